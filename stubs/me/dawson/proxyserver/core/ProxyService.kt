// Replacement for the proxyserver library (me.dawson.proxyserver), which no registry here serves:
// a small working HTTP proxy (plain requests and CONNECT) on port 8080, started and stopped
// through the binder, which is the IProxyControl.
package me.dawson.proxyserver.core

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.os.RemoteException
import java.io.InputStream
import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URI
import kotlin.concurrent.thread

/**
 * Runs an HTTP proxy on port 8080: the binder's start binds the server socket and a daemon accept
 * thread giving each client its own thread, and stop closes it and joins that thread. Each
 * connection reads its header block and opens the upstream socket; CONNECT replies 200 first,
 * while other requests are resent in origin form without Proxy- headers. It then pipes bytes both
 * ways.
 */
interface IProxyControl {
    @get:Throws(RemoteException::class)
    val isRunning: Boolean

    @Throws(RemoteException::class)
    fun start(): Boolean

    @Throws(RemoteException::class)
    fun stop(): Boolean
}

class ProxyService : Service() {

    private val binder = ProxyBinder()
    @Volatile
    private var server: ServerSocket? = null
    private var acceptor: Thread? = null

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onDestroy() {
        binder.stop()
        super.onDestroy()
    }

    inner class ProxyBinder : Binder(), IProxyControl {
        override val isRunning: Boolean get() = server?.isClosed == false

        @Synchronized
        override fun start(): Boolean {
            if (isRunning) return true
            val socket = try {
                ServerSocket().apply { reuseAddress = true; bind(InetSocketAddress(PORT)) }
            } catch (e: Exception) {
                return false
            }
            server = socket
            acceptor = thread(name = "ProxyService", isDaemon = true) {
                while (!socket.isClosed) {
                    val client = try { socket.accept() } catch (e: Exception) { break }
                    thread(isDaemon = true) { serve(client) }
                }
            }
            return true
        }

        @Synchronized
        override fun stop(): Boolean {
            val socket = server ?: return false
            server = null
            socket.close()
            // the port is free only once the blocked accept has returned
            acceptor?.join()
            return true
        }
    }

    private fun serve(client: Socket) {
        client.use {
            val input = client.getInputStream()
            val head = readHead(input) ?: return
            val requestLine = head.substringBefore("\r\n").split(" ")
            if (requestLine.size < 3) return
            val (method, target, version) = requestLine
            val upstream: Socket
            if (method.equals("CONNECT", ignoreCase = true)) {
                upstream = Socket(target.substringBeforeLast(":"), target.substringAfterLast(":").toInt())
                client.getOutputStream().write("$version 200 Connection Established\r\n\r\n".toByteArray())
            } else {
                val uri = URI(target)
                upstream = Socket(uri.host, if (uri.port > 0) uri.port else 80)
                val path = (uri.rawPath?.ifEmpty { "/" } ?: "/") + (uri.rawQuery?.let { "?$it" } ?: "")
                val headers = head.substringAfter("\r\n").lines()
                    .filter { it.isNotEmpty() && !it.startsWith("Proxy-", ignoreCase = true) }
                upstream.getOutputStream().write(("$method $path $version\r\n" + headers.joinToString("\r\n") + "\r\n\r\n").toByteArray())
            }
            upstream.use {
                val back = thread(isDaemon = true) { pipe(upstream.getInputStream(), client.getOutputStream()) }
                pipe(input, upstream.getOutputStream())
                back.join()
            }
        }
    }

    private fun readHead(input: InputStream): String? {
        val head = StringBuilder()
        while (!head.endsWith("\r\n\r\n")) {
            val byte = input.read()
            if (byte < 0) return null
            head.append(byte.toChar())
        }
        return head.toString()
    }

    private fun pipe(from: InputStream, to: OutputStream) {
        try {
            from.copyTo(to)
            to.flush()
        } catch (e: Exception) {
            // the other side closed
        }
    }

    companion object {
        const val PORT = 8080
    }
}
