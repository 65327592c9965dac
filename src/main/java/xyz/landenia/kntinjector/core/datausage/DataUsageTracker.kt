/*
 * Samples the TrafficStats byte counters of the app's uid once a second on a daemon timer. It
 * reports to the single listener how much they grew since startTracking, plus the elapsed
 * milliseconds.
 */
package xyz.landenia.kntinjector.core.datausage

import android.net.TrafficStats
import android.os.Process
import java.util.Timer
import kotlin.concurrent.fixedRateTimer

data class Quadruple<A, B, C, D>(val first: A, val second: B, val third: C, val fourth: D)

interface DataUsageListener {
    fun onDataUsageUpdated(rxBytes: Long, txBytes: Long, connectionType: String, elapsedTime: Long)
}

/**
 * While a tunnel runs, reports every second the bytes the app received and sent since the start
 * and the time elapsed (ms).
 */
object DataUsageTracker {
    private const val CONNECTION_TYPE = "VPN"
    private var listener: DataUsageListener? = null
    private var timer: Timer? = null

    fun setDataListener(dataListener: DataUsageListener?) {
        listener = dataListener
    }

    @Synchronized
    fun startTracking() {
        // A restart cancels the old timer and takes a new baseline, so the counts begin again from
        // zero.
        stopTracking()
        val uid = Process.myUid()
        // An unsupported counter returns a negative value; clamping to 0 keeps the baseline and
        // the later readings non-negative.
        val startRx = TrafficStats.getUidRxBytes(uid).coerceAtLeast(0)
        val startTx = TrafficStats.getUidTxBytes(uid).coerceAtLeast(0)
        val startTime = System.currentTimeMillis()
        // With an initial delay of 0, the first report, with zeros, is sent at once.
        timer = fixedRateTimer("DataUsageTracker", true, 0L, 1000L) {
            val rx = TrafficStats.getUidRxBytes(uid).coerceAtLeast(0) - startRx
            val tx = TrafficStats.getUidTxBytes(uid).coerceAtLeast(0) - startTx
            listener?.onDataUsageUpdated(rx, tx, CONNECTION_TYPE, System.currentTimeMillis() - startTime)
        }
    }

    @Synchronized
    fun stopTracking() {
        timer?.cancel()
        timer = null
    }
}
