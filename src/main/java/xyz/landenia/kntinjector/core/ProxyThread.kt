/*
 * Copies bytes from one stream to another on its own thread until the input ends or fails. With
 * isClient set it checks chunks that start with HTTP/: the first such status with a code other
 * than 200 is dropped and a fixed 200 Connection Established line is written instead, and later
 * ones are logged. The client-side instance reports the end of the relay to ConnectionController,
 * on normal end of stream and on error.
 */
package xyz.landenia.kntinjector.core

import java.io.InputStream
import java.io.OutputStream

import vpn.minapronet.com.eg.model.ConnectionController

import xyz.landenia.kntinjector.logger.ChzLog

class ProxyThread(
    private val inputStream: InputStream,
    private val outputStream: OutputStream,
    private val isClient: Boolean,
    private val bufferSend: Int,
    private val bufferReceive: Int
) : Thread() {
    private var debug: Boolean = false

    /**
     * Splits the first line of data on spaces, so "HTTP/1.1 403 Forbidden" gives ["HTTP/1.1",
     * "403", "Forbidden"]; data with no space, or any exception while splitting, gives null.
     */
    private fun parseHttpStatus(data: String): Array<String>? {
        try {
            if (!data.contains(" ")) {
                return null
            }

            val delimiter = when {
                data.contains("\\r\\n") -> "\\r\\n"
                data.contains("\\r") -> "\\r"
                else -> "\\n"
            }

            val firstLine = data.split(delimiter.toRegex()).dropLastWhile { it.isEmpty() }[0]
            return firstLine.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        } catch (e: Exception) {
            ChzLog.logDebug("Parse HTTP Exception: ${e.localizedMessage}")

            return null
        }
    }

    /**
     * Only logs. A chunk holding a full header block (CRLF CRLF) logs its status line if it starts
     * with HTTP/, otherwise the part before the blank line with CR and LF escaped; other chunks
     * are logged at debug level with line breaks removed, cut to 200 characters.
     */
    private fun processResponse(data: String) {
        if (data.contains("\r\n\r\n")) {
            if (data.contains("\r\n") && data.startsWith("HTTP/")) {
                val firstLine = data.lineSequence().first()
                ChzLog.logInfo("[PROXY] Response: $firstLine")
            } else {
                val head = data.split("\r\n\r\n".toRegex())
                    .dropLastWhile { it.isEmpty() }[0]
                val headPart = "\n                $head\n                \n                \n                "
                    .trimIndent()
                    .replace("\r", "\\r")
                    .replace("\n", "\\n")
                ChzLog.logInfo("[PROXY] Response2: $headPart")
            }
        } else {
            if (data.length >= 200) {
                val truncatedData = data.substring(0, 200).replace("\r", "").replace("\n", "")
                ChzLog.logDebug("truncatedData: $truncatedData")
            } else {
                val modifiedData = data.replace("\r", "").replace("\n", "")
                ChzLog.logDebug("modifiedData: $modifiedData")
            }
        }
    }

    /**
     * Discards only what the input reports as readable right now; bytes that arrive later are
     * still relayed.
     */
    private fun skipAvailableBytes() {
        val available = inputStream.available().toLong()

        if (available > 0) {
            inputStream.skip(available)
        }
    }

    private fun writeToOutputStream(data: ByteArray) {
        outputStream.write(data)
        outputStream.flush()
    }

    override fun run() {
        try {
            // A client-side thread reads with bufferReceive, the other with bufferSend.
            val bufferSize = if (isClient) bufferReceive else bufferSend
            val buffer = ByteArray(bufferSize)
            var bytesRead: Int
            var firstRead = true

            while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                // Decoded with the platform charset only for inspection and logging; forwarding
                // writes the raw bytes.
                val currentData = String(buffer, 0, bytesRead)

                if (isClient && currentData.startsWith("HTTP/", ignoreCase = true)) {
                    // A later HTTP/ chunk is logged, bytes already queued behind it are dropped,
                    // and the chunk itself still falls through to the write below.
                    if (!firstRead) {
                        processResponse(currentData)
                        skipAvailableBytes()
                    } else {
                        firstRead = false

                        val httpStatus = parseHttpStatus(currentData)

                        // Example: a first chunk starting "HTTP/1.1 407 Proxy Authentication
                        // Required" gives code "407", so its bytes are never forwarded and the
                        // fixed 200 line goes out instead; a 200 reply passes unchanged.
                        if (httpStatus != null && httpStatus.size > 1 && httpStatus[1] != "200") {
                            processResponse(currentData)
                            val status = "HTTP/1.0 200 Connection Established\r\n\r\n"
                            ChzLog.logInfo("[PROXY] Replaced: ${status.replace("\r\n", "\\r\\n")}")

                            val customResponse = status.toByteArray()
                            writeToOutputStream(customResponse)

                            continue
                        } else {
                            writeToOutputStream(buffer, bytesRead)
                            processResponse(currentData)

                            continue
                        }
                    }
                }

                writeToOutputStream(buffer, bytesRead)

                if (debug) {
                    processResponse(currentData)
                }
            }

            // Reached when read returns -1; only the client-side instance notifies, as on the
            // error path below.
            if (isClient) {
                ConnectionController.notifyDisconnection()
            }
        } catch (ex: Exception) {
            ChzLog.logDebug("Proxy Relay: ${ex.message}")

            if (isClient) {
                ConnectionController.notifyDisconnection()
            }
        } finally {
            if (isAlive) {
                interrupt()
            }
        }
    }

    private fun writeToOutputStream(buffer: ByteArray, length: Int) {
        outputStream.write(buffer, 0, length)
        outputStream.flush()
    }
}
