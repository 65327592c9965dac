/*
 * Runs on its own thread, repeatedly opening a TCP connection to port 80 of the host stored under
 * Manager's "auto_ping_value" setting. Each time it sends a bare HTTP GET and logs the first
 * response line with its round-trip time, then sleeps 10 to 15 seconds. close() clears the running
 * flag, closes the current socket and interrupts the thread, so the loop ends after the current
 * cycle.
 */
package xyz.landenia.kntinjector.core

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.Socket
import java.util.Random

import vpn.minapronet.com.eg.constant.Manager

import xyz.landenia.kntinjector.logger.ChzLog

class Pinger : Thread() {
    companion object {
        private const val COLOR_RED = "#FF0000"
        private const val COLOR_YELLOW = "#FFFF00"
        private const val COLOR_GREEN = "#00FF00"
    }

    private var socket: Socket? = null
    private var running = false

    private val randomSleepTime: Int
        get() {
            // nextInt(6) yields 0..5, so the pause is 10000 to 15000 ms; for example, 3 gives
            // 13000.
            return 1000 * (10 + Random().nextInt(6))
        }

    /**
     * Colours the latency: under 200 ms is green, 200 to 350 inclusive is yellow and anything
     * above is red, so 350 is yellow and 351 is red.
     */
    private fun logLatency(pingTime: Long): String {
        return when {
            pingTime < 200L -> " (<font color=\"$COLOR_GREEN\">$pingTime</font>) ms"
            pingTime <= 350L -> " (<font color=\"$COLOR_YELLOW\">$pingTime</font>) ms"
            else -> " (<font color=\"$COLOR_RED\">$pingTime</font>) ms"
        }
    }

    @Synchronized
    fun close() {
        running = false
        try {
            // Closing the socket unblocks a pending connect or readLine in run(), which then
            // throws and is logged as a timeout.
            socket?.close()
            socket = null
        } catch (e: Exception) {
            ChzLog.logDebug("[PING] Failed to close socket: $e")
        }
        ChzLog.logDebug("[PING] Pinger stopped")
        // The interrupt wakes run() from its sleep so the cleared flag is checked at once.
        interrupt()
    }

    override fun run() {
        val destinationIp = Manager.getString("auto_ping_value", "")
        ChzLog.logDebug("[PING] Pinger started")
        ChzLog.logDebug("[PING] Destination: $destinationIp")

        running = true

        while (running) {
            try {
                socket = Socket(destinationIp, 80)
                socket!!.soTimeout = 20000

                val outputStream = socket!!.getOutputStream()
                val stringBuilder = StringBuilder()
                stringBuilder.append("GET / HTTP/1.1\r\n")
                stringBuilder.append("Host: $destinationIp\r\n")
                stringBuilder.append("\r\n")

                val requestMessage = stringBuilder.toString()
                outputStream.use {
                    val reader = BufferedReader(InputStreamReader(socket!!.getInputStream()))
                    reader.use {
                        // Timing starts just before the write, so it covers the send plus the
                        // first response line but not the connect.
                        val start = System.currentTimeMillis()
                        outputStream.write(requestMessage.toByteArray())
                        outputStream.flush()
                        val readLine = reader.readLine()
                        val end = System.currentTimeMillis()

                        // readLine returns null when the server closes without sending a line.
                        ChzLog.logInfo("[PING-RESPONSE] ${readLine?.let { readLine + logLatency(end - start) } ?: "[PING-RESPONSE] No Data"}")
                    }
                }

                socket!!.close()
            } catch (e: Exception) {
                // Any failure, including a refused connection or unknown host, is logged as a
                // timeout.
                ChzLog.logInfo("[PING-RESPONSE] Request time out.")
            }

            try {
                sleep(randomSleepTime.toLong())
            } catch (e: InterruptedException) {
                // Restores the interrupt flag; the loop then exits if close() cleared running.
                Thread.currentThread().interrupt()
            }
        }
    }
}
