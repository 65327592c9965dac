/*
 * Layers TLS over the proxy service's open proxySocket and stores the resulting SSLSocket back on
 * the service, so the factory and the service share that field. The "tls_forcing" setting picks
 * the protocol. With "Auto", the context is "TLS" and the socket keeps its default enabled
 * protocols. Any other value is used both as the context name and as the only enabled protocol.
 * Only the two createSocket overloads that take a host String build a socket; the InetAddress
 * overloads return null.
 */
package xyz.landenia.kntinjector.core

import android.annotation.SuppressLint

import java.net.InetAddress
import java.net.Socket
import java.security.SecureRandom
import java.security.cert.X509Certificate

import javax.net.ssl.HandshakeCompletedEvent
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager

import vpn.minapronet.com.eg.KNTApp
import vpn.minapronet.com.eg.R
import vpn.minapronet.com.eg.constant.Manager
import vpn.minapronet.com.eg.service.CHZProxyService

import xyz.landenia.kntinjector.logger.ChzLog

@Suppress("unused")
class CustomSSLSocketFactory(private val proxyService: CHZProxyService) : SSLSocketFactory() {

    private val sslContext: SSLContext
    private val injectorSecureRandom = true

    init {
        // A null setting other than "Auto" throws at !! and fails construction.
        val tlsforce = if (Manager.getString("tls_forcing") == "Auto") "TLS" else Manager.getString("tls_forcing")!!
        sslContext = SSLContext.getInstance(tlsforce)
        val trustManagers = arrayOf<TrustManager>(CustomTrustManager())
        sslContext.init(null, trustManagers, SecureRandom())
    }

    @SuppressLint("CustomX509TrustManager")
    class CustomTrustManager : X509TrustManager {
        @SuppressLint("TrustAllX509TrustManager")
        override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        }

        @SuppressLint("TrustAllX509TrustManager")
        override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        }

        override fun getAcceptedIssuers(): Array<X509Certificate>? {
            return null
        }
    }

    override fun getSupportedCipherSuites(): Array<String> = arrayOf()

    override fun getDefaultCipherSuites(): Array<String> = arrayOf()

    override fun createSocket(host: String?, port: Int): Socket? {
        try {
            // With autoClose true, closing the SSL socket also closes proxyService.proxySocket.
            configureSocket(host, port, true)
        } catch (e: Exception) {
            // A failure is only logged, and the service's sslSocket is still returned, so it may
            // be null or left over from an earlier call.
            ChzLog.logDebug("SocketFactory createSocket: " + e.message)
        }
        return proxyService.sslSocket
    }

    override fun createSocket(host: String?, port: Int, localHost: InetAddress?, localPort: Int): Socket? {
        return null
    }

    override fun createSocket(host: InetAddress?, port: Int): Socket? {
        return null
    }

    override fun createSocket(host: InetAddress?, port: Int, localHost: InetAddress?, localPort: Int): Socket? {
        return null
    }

    private fun configureSocket(host: String?, port: Int, autoClose: Boolean) {
        // host and port name the TLS peer for the session; the bytes travel over proxySocket, not
        // over a new connection to host:port.
        proxyService.sslSocket = sslContext.socketFactory.createSocket(
            proxyService.proxySocket,
            host,
            port,
            autoClose
        ) as SSLSocket
        // LinkedHashSet keeps the socket's default protocol order and drops duplicates.
        val enabledProtocols: MutableSet<String> = LinkedHashSet()
        if (Manager.getString("tls_forcing") == "Auto") {
            enabledProtocols.addAll(listOf(*proxyService.sslSocket!!.enabledProtocols))
        } else {
            enabledProtocols.add(Manager.getString("tls_forcing")!!)
        }
        proxyService.sslSocket!!.enabledProtocols = enabledProtocols.toTypedArray()

        val enableTLS = String.format(KNTApp.appContext!!.getString(R.string.enable_tls), proxyService.sslSocket!!.enabledProtocols.joinToString(", "))
        val checkHandshake = KNTApp.appContext!!.getString(R.string.enable_handshake_event)
        ChzLog.logInfo(enableTLS)
        ChzLog.logInfo(checkHandshake)
        // The listener fires only once the handshake actually runs, which happens on first I/O or
        // startHandshake, not here.
        proxyService.sslSocket!!.addHandshakeCompletedListener { event -> logHandshakeCompleted(event) }
    }

    override fun createSocket(socket: Socket, host: String, port: Int, autoClose: Boolean): Socket {
        try {
            // The caller's socket is closed and discarded, and the TLS layer is built over
            // proxyService.proxySocket instead.
            socket.close()
        } catch (e: Exception) {
            // Ignore exception
        }
        configureSocket(host, port, autoClose)
        return proxyService.sslSocket!!
    }

    companion object {
        private fun logHandshakeCompleted(event: HandshakeCompletedEvent) {
            val context = KNTApp.appContext!!
            val completedHandshake = context.getString(R.string.completed_handshake)
            ChzLog.logInfo(completedHandshake)
        }
    }
}
