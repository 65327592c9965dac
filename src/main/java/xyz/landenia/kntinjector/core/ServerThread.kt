/*
 * Runs a small local HTTP endpoint on a port chosen by the system: each accepted connection has
 * its request headers read up to the blank line, gets a fixed "HTTP/1.1 200 CONNECTED" reply and
 * is closed. Connections are served one at a time on this thread, so a slow client delays the next
 * accept. stopServer clears isRunning and closes both sockets, which makes a blocked accept throw
 * and ends run through its catch.
 */
package xyz.landenia.kntinjector.core

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.SocketAddress

import xyz.landenia.kntinjector.logger.ChzLog

class ServerThread : Thread() {
    private var clientSocket: Socket? = null
    private var serverSocket: ServerSocket? = null
    @Volatile
    private var isRunning: Boolean = true

    private fun handleClientConnection(socket: Socket) {
        try {
            BufferedReader(InputStreamReader(socket.getInputStream())).use { `in` ->
                socket.getOutputStream().use { out ->
                    var line: String?
                    while (`in`.readLine().also { line = it } != null && line!!.isNotEmpty());
                    out.write("HTTP/1.1 200 CONNECTED\r\n\r\n".toByteArray())
                    out.flush()
                }
            }
        } catch (ex: Exception) {
            ChzLog.logDebug("serverThred: ${ex.message}")
        } finally {
            try {
                if (!socket.isClosed) {
                    socket.close()
                }
            } catch (ignored: Exception) { }
        }
    }

    private fun logException(e: Exception) {
        ChzLog.logDebug("Server Error: ${e.localizedMessage ?: e.toString()}")
    }

    private fun logServerStarted(port: Int) {
        ChzLog.logDebug("Server started on port: $port")
    }

    /**
     * Only valid after run has created the socket; called earlier, the !! throws.
     */
    fun getLocalSocketAddress(): SocketAddress = serverSocket!!.localSocketAddress

    override fun run() {
        try {
            serverSocket = ServerSocket()
            serverSocket!!.apply {
                reuseAddress = true
                // Port 0 lets the system pick a free port; callers read it back through
                // getLocalSocketAddress.
                bind(InetSocketAddress(0))
                logServerStarted(localPort)
                while (isRunning) {
                    clientSocket = accept()
                    handleClientConnection(clientSocket!!)
                }
            }
        } catch (ex: Exception) {
            ChzLog.logDebug("serverThred: ${ex.message}")
        }
    }

    @Synchronized
    fun stopServer() {
        isRunning = false

        try {
            clientSocket?.let {
                if (!it.isClosed) {
                    it.close()
                }
            }
        } catch (ignored: Exception) { }

        try {
            serverSocket?.let {
                if (!it.isClosed) {
                    it.close()
                }
            }
        } catch (ignored: Exception) { }
    }
}
