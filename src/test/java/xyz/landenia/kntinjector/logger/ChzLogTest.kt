package xyz.landenia.kntinjector.logger

import android.os.Looper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import vpn.minapronet.com.eg.constant.Manager
import vpn.minapronet.com.eg.model.LogItem
import vpn.minapronet.com.eg.model.LogLevel

@RunWith(RobolectricTestRunner::class)
class ChzLogTest {

    @Test
    fun bufferKeepsTheLatestEntriesAndListenersHearEveryChange() {
        val heard = mutableListOf<String>()
        val listener = object : ChzLog.LogListener {
            override fun newLog(logMessage: LogItem) { heard.add(logMessage.message) }
            override fun onClear() { heard.add("<clear>") }
        }
        ChzLog.addLogListener(listener)
        try {
            Manager.saveData("max_log", "3")
            ChzLog.clearLog()
            ChzLog.logInfo("one")
            ChzLog.logDebug("two")
            ChzLog.logException(IllegalStateException("three"))
            ChzLog.logInfo("four")

            val buffer = ChzLog.getlogbuffer().toList()
            assertEquals(listOf("two", "Error: three", "four"), buffer.map { it.message })
            assertEquals(listOf(LogLevel.DEBUG, LogLevel.DEBUG, LogLevel.INFO), buffer.map { it.level })
            assertEquals(listOf("<clear>", "one", "two", "Error: three", "four"), heard)

            ChzLog.clearLog()
            assertEquals(0, ChzLog.getlogbuffer().size)
        } finally {
            ChzLog.removeLogListener(listener)
        }
    }

    @Test
    fun stateStringDecidesWhetherTheTunnelIsActive() {
        ChzLog.updateStateString("CONNECTING", "CONNECTING")
        assertFalse(ChzLog.isTunnelActive())
        ChzLog.updateStateString("CONNECTED", "CONNECTED")
        assertTrue(ChzLog.isTunnelActive())
        assertEquals("CONNECTED", ChzLog.getlogbuffer().last().message)
        ChzLog.updateStateString("STOPED", "STOPED")
        assertFalse(ChzLog.isTunnelActive())
    }

    @Test
    fun aNewLogLevelFiltersTheShownEntriesAgain() {
        val app = RuntimeEnvironment.getApplication()
        ChzLog.clearLog()
        ChzLog.logInfo("info line")
        ChzLog.logDebug("debug line")
        val adapter = LogsAdapter(LinearLayoutManager(app), app, RecyclerView(app))
        assertEquals(2, adapter.itemCount)
        adapter.setLogLevel(LogLevel.INFO.value)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, adapter.itemCount)
        ChzLog.removeLogListener(adapter)
    }
}
