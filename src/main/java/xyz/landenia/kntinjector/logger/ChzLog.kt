/*
 * Keeps a bounded in-memory list of log entries under the object's lock. Each new entry is stored
 * first, then pushed to the registered listeners on the caller's thread. The listener list is
 * copy-on-write, so adding or removing a listener during a dispatch does not disturb that
 * dispatch.
 */
package xyz.landenia.kntinjector.logger

import android.util.Log
import java.util.LinkedList
import java.util.concurrent.CopyOnWriteArrayList
import vpn.minapronet.com.eg.constant.Manager
import vpn.minapronet.com.eg.model.LogItem
import vpn.minapronet.com.eg.model.LogLevel

/**
 * The app's log: a buffer of the latest entries, handed to every LogListener as they arrive, and
 * the tunnel state that the services report with updateStateString.
 */
object ChzLog {
    private const val TAG = "ChzLog"
    private val logbuffer = LinkedList<LogItem>()
    private val logListeners = CopyOnWriteArrayList<LogListener>()

    /**
     * Starts as STOPED; isTunnelActive is true only while it equals CONNECTED.
     */
    @Volatile
    var state: String = "STOPED"
        private set

    interface LogListener {
        fun newLog(logMessage: LogItem)
        fun onClear()
    }

    @JvmStatic
    fun addLogListener(listener: LogListener) {
        logListeners.add(listener)
    }

    @JvmStatic
    fun removeLogListener(listener: LogListener) {
        logListeners.remove(listener)
    }

    @JvmStatic
    fun getlogbuffer(): Array<LogItem> = synchronized(this) { logbuffer.toTypedArray() }

    @JvmStatic
    fun logInfo(message: String) = newLogItem(LogItem(LogLevel.INFO, message))

    @JvmStatic
    fun logDebug(message: String) = newLogItem(LogItem(LogLevel.DEBUG, message))

    @JvmStatic
    fun logException(e: Throwable) = logDebug("Error: ${e.localizedMessage ?: e.toString()}")

    @JvmStatic
    fun clearLog() {
        synchronized(this) { logbuffer.clear() }
        for (listener in logListeners) listener.onClear()
    }

    /** Stores the tunnel state (CONNECTING, CONNECTED, STOPPING, STOPED) and logs its message. */
    @JvmStatic
    fun updateStateString(state: String, message: String) {
        this.state = state
        logInfo(message)
    }

    @JvmStatic
    fun isTunnelActive(): Boolean = state == "CONNECTED"

    private fun newLogItem(item: LogItem) {
        Log.d(TAG, item.message)
        synchronized(this) {
            logbuffer.add(item)
            // max_log is read again for every entry; a missing or non-numeric value caps the
            // buffer at 100, and the oldest entries are dropped first.
            val max = Manager.getString("max_log")?.toIntOrNull() ?: 100
            while (logbuffer.size > max) logbuffer.removeFirst()
        }
        // Listeners are called outside the lock, so a slow listener does not block other threads
        // from logging.
        for (listener in logListeners) listener.newLog(item)
    }
}
