/*
 * Thread that reads text lines from a stream until it ends, a read fails or the stop flag is set,
 * handing each line to a list or a listener, and closes the reader on exit.
 */
package vpn.minapronet.com.eg.utils

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

class StreamGobbler : Thread {
    private var listener: OnLineListener? = null
    private val reader: BufferedReader
    /**
     * Volatile so a stop set from another thread is seen by the loop; it is checked only between
     * reads, so a blocked readLine still waits for the next line or end of stream.
     */
    @Volatile
    private var interrupted: Boolean = false

    constructor(inputStream: InputStream?, onLineListener: OnLineListener?) {
        reader = BufferedReader(InputStreamReader(inputStream))
        this.listener = onLineListener
    }

    private var writer: MutableList<String>? = null

    constructor(inputStream: InputStream?, outputList: MutableList<String>?) {
        reader = BufferedReader(InputStreamReader(inputStream))
        this.writer = outputList
    }

    fun setInterrupted(bool: Boolean) {
        interrupted = bool
    }

    override fun run() {
        try {
            while (true) {
                if (interrupted) break

                val line = reader.readLine()
                if (line == null) break

                // Each constructor sets only one of writer and listener, so one of these two calls
                // does nothing.
                this.writer?.add(line)

                listener?.onLine(line)
            }
        } catch (e: IOException) {
        } finally {
            try {
                reader.close()
            } catch (e: IOException) {
            }
        }
    }

    fun interface OnLineListener {
        fun onLine(log: String?)
    }
}
