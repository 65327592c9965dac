package vpn.minapronet.com.eg

import android.os.Looper
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import xyz.landenia.kntinjector.logger.ChzLog

/**
 * Waits until [condition] holds, idling the main looper between checks; fails with the log when
 * it never does. Robolectric runs a clock of its own, so the wait counts real pauses. The
 * condition is checked once a pause, so one that consumes what it looks at is safe.
 */
fun awaitCondition(pauses: Int = 400, condition: () -> Boolean) {
    // Never counted down, so await is a plain 50 ms pause.
    val pause = CountDownLatch(1)
    var met = condition()
    var waits = 0
    // With the default 400 this makes at most 401 checks, about 20 s of pauses plus idle time.
    while (!met && waits++ < pauses) {
        pause.await(50, TimeUnit.MILLISECONDS)
        shadowOf(Looper.getMainLooper()).idle()
        met = condition()
    }
    assertTrue("state ${ChzLog.state}: " + ChzLog.getlogbuffer().joinToString { it.message }, met)
}
