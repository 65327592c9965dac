package xyz.landenia.kntinjector.core

import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Runs with no su on the PATH (see the without-root execution in pom.xml). */
@RunWith(RobolectricTestRunner::class)
class TetherCoreTest {

    @Test
    fun withoutRootNoRuleRunsAndTheErrorIsAnswered() {
        // Never reach the host's firewall: run only where no su can be found.
        val path = System.getenv("PATH").orEmpty().split(":").filter { it.isNotEmpty() }
        assertTrue("su is on the PATH: run this test through its own execution", path.none { File(it, "su").canExecute() })
        val tether = TetherCore(RuntimeEnvironment.getApplication())
        val error = "Error: Root access is required but not available."
        assertEquals(error, tether.startHotspot("1.1.1.1", "8.8.8.8'; reboot; '"))
        assertEquals(error, tether.stopHotspot("1.1.1.1", "8.8.8.8"))
    }
}
