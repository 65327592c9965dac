/*
 * Unit checks for helper utilities: CrashLogger's debug and crash logs, TaskExecutor's result and
 * error callbacks, StreamGobbler's line reader thread, and the validators in Utils. The
 * asynchronous checks wait on a CountDownLatch or a thread join with a timeout, so a missing
 * callback fails the test instead of hanging it.
 */
package vpn.minapronet.com.eg.utils

import java.io.ByteArrayInputStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HelpersTest {

    @Test
    fun crashLoggerKeepsTheLogAndThePreviousCrash() {
        // KNTApp initialized it at start
        CrashLogger.clearLogs()
        CrashLogger.log("first line")
        CrashLogger.logError("it failed", IllegalStateException("boom"))
        val debug = CrashLogger.getDebugLogContent()
        assertTrue(debug.contains("first line"))
        assertTrue(debug.contains("ERROR: it failed") && debug.contains("IllegalStateException: boom"))

        assertFalse(CrashLogger.hasCrashLog())
        val crash = Thread { throw IllegalArgumentException("crashed on purpose") }
        // The thread hands its exception to the process default handler, which the test expects to
        // write the crash log.
        crash.setUncaughtExceptionHandler { t, e -> Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(t, e) }
        runCatching { crash.start(); crash.join() }
        assertTrue(CrashLogger.hasCrashLog())
        assertTrue(CrashLogger.getCrashLogContent().contains("crashed on purpose"))
        CrashLogger.clearLogs()
        // After clearing, the content call returns this fixed message rather than an empty string.
        assertEquals("No crash log found", CrashLogger.getCrashLogContent())
    }

    @Test
    fun taskExecutorReportsResultsAndErrors() {
        val done = CountDownLatch(2)
        var result: Int? = null
        var error: Throwable? = null
        TaskExecutor.executeAsync({ 6 * 7 }) { result = it; done.countDown() }
        // On failure the callback gets a null value and the error.
        TaskExecutor.executeAsyncProvideError<Int>({ throw IllegalStateException("no") }) { value, e ->
            assertNull(value); error = e; done.countDown()
        }
        assertTrue(done.await(5, TimeUnit.SECONDS))
        assertEquals(42, result)
        // The whole cause chain is searched, so the test passes whether the error arrives as
        // thrown or wrapped.
        assertTrue(generateSequence(error) { it.cause }.any { it.message == "no" })
    }

    @Test
    fun streamGobblerHandsOnEveryLine() {
        val lines = mutableListOf<String?>()
        val gobbler = StreamGobbler(ByteArrayInputStream("one\ntwo\n".toByteArray())) { lines.add(it) }
        gobbler.start()
        // Joins with a timeout; the thread ends once the stream runs out.
        gobbler.join(5000)
        assertEquals(listOf("one", "two"), lines)
    }

    @Test
    fun validatorsAcceptOnlyWellFormedValues() {
        assertTrue(Utils.isValidIP("192.168.1.1"))
        // 256 is above the 0 to 255 range of an octet.
        assertFalse(Utils.isValidIP("256.1.1.1"))
        assertTrue(Utils.isValidIpPort("10.0.0.1:8080"))
        // 70000 is above the largest port, 65535; port 0 below is also rejected.
        assertFalse(Utils.isValidIpPort("10.0.0.1:70000"))
        assertTrue(Utils.isValidPortNumber("443"))
        assertFalse(Utils.isValidPortNumber("0"))
        assertTrue(Utils.isValidPortUdp("1-65535"))
        assertFalse(Utils.isValidPortUdp("1-70000"))
        assertTrue(Utils.isValidUpDownUdp("10:50"))
        assertTrue(Utils.isValidProxy("proxy.example:8080"))
        assertFalse(Utils.isValidProxy("proxy.example"))
        assertTrue(Utils.isValidSubnet("24"))
        // 33 is above the 32 bits of an IPv4 prefix.
        assertFalse(Utils.isValidSubnet("33"))
        assertTrue(Utils.isValidMaxLog("100"))
        // 20 is rejected while 100 passes, so the maximum log size has a lower bound.
        assertFalse(Utils.isValidMaxLog("20"))
        assertTrue(Utils.isValidTimeOut("30"))
        assertTrue(Utils.isValidURL("https://updates.example/app"))
    }
}
