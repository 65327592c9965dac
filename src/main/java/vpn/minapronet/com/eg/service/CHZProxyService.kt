/*
 * onStartCommand with action START moves the service to the foreground, registers it with
 * ConnectionController and runs startTunnel on a worker thread. startTunnel chooses the SSH
 * address from the selected network, gets its underlying socket from openTunnelSocket (proxy, TLS,
 * payload), logs in, opens the dynamic forwarder and then starts CHZSSHService. A failure, a relay
 * end reported through ConnectionController, or onDestroy leads to stopTunnel. stopTunnel does its
 * work once per start, closing each piece and stopping CHZSSHService.
 */
package vpn.minapronet.com.eg.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.trilead.ssh2.Connection
import com.trilead.ssh2.DynamicPortForwarder
import com.trilead.ssh2.ProxyData
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import javax.net.ssl.SSLSession
import javax.net.ssl.SSLSocket
import vpn.minapronet.com.eg.constant.Manager
import vpn.minapronet.com.eg.model.ConnectionController
import vpn.minapronet.com.eg.model.NetworksList
import vpn.minapronet.com.eg.utils.VpnUtils
import xyz.landenia.kntinjector.core.CustomSSLSocketFactory
import xyz.landenia.kntinjector.core.DNSThread
import xyz.landenia.kntinjector.core.Pinger
import xyz.landenia.kntinjector.core.ProxyThread
import xyz.landenia.kntinjector.logger.ChzLog

/**
 * The SSH tunnel: it reaches the server the selected network asks for (direct, payload, proxy,
 * SNI or SlowDNS), logs in with SSH and serves SOCKS on 127.0.0.1:socks_port by dynamic port
 * forwarding; CHZSSHService then routes the tun to that port.
 */
class CHZProxyService : Service(), ConnectionController.SocketHandler {

    /**
     * The raw socket to the server or proxy, kept so stopTunnel can close it even while SSH is
     * still connecting.
     */
    var proxySocket: Socket? = null
    var sslSocket: SSLSocket? = null

    private var connection: Connection? = null
    private var portForwarder: DynamicPortForwarder? = null
    private var dnsThread: DNSThread? = null
    private var pinger: Pinger? = null
    private var worker: Thread? = null
    /**
     * Read on the worker thread and set inside stopTunnel's lock. Once it is true, errors caused
     * by sockets being closed are not treated as failures.
     */
    @Volatile
    private var stopping = false

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Any other action, or a null intent, stops the service at once.
        if (intent?.action != "START") {
            stopSelf()
            return START_NOT_STICKY
        }
        // The service goes foreground before the worker starts, so it is already foreground while
        // connecting.
        startForeground(NOTIFICATION_ID, VpnUtils.tunnelNotification(this, "SSH"))
        isRunn = WeakReference(this)
        stopping = false
        // From here on, ConnectionController's protect and notifyDisconnection reach this
        // instance.
        ConnectionController.setHandler(this)
        ChzLog.updateStateString("CONNECTING", "CONNECTING")
        // Connecting and logging in block, so they run off the main thread.
        worker = Thread({ startTunnel() }, "CHZProxyService").also { it.start() }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        stopTunnel()
        super.onDestroy()
    }

    /**
     * Hands the socket to CHZSSHService.protectSocket and returns its result unchanged.
     */
    override fun handleSocket(socket: Socket): Boolean = CHZSSHService.protectSocket(socket)

    /**
     * stopTunnel runs before stopSelf, so the stopTunnel call in onDestroy that follows returns at
     * once.
     */
    override fun cleanupSocket() {
        stopTunnel()
        stopSelf()
    }

    private fun startTunnel() {
        try {
            // A missing server or network throws into the catch below, which logs the message and
            // stops the service.
            val server = Manager.getSelectedServer() ?: throw IOException("No server selected")
            val network = Manager.getSelectedNetwork() ?: throw IOException("No network selected")
            // Custom servers, and a custom setup, keep host and credentials as typed; every other
            // value passes through Manager.processString first.
            val plain = server.isCustomServer || Manager.getCustomSetup()
            fun value(text: String) = if (plain) text else Manager.processString(text)

            val host = value(server.host)
            val (sshHost, sshPort) = when {
                network.isSlowDns -> {
                    dnsThread = DNSThread(this).also { it.start() }
                    ChzLog.logInfo("[SLOWDNS] 127.0.0.1:2222")
                    "127.0.0.1" to 2222
                }
                // SNI networks use the server's TLS port and others use the direct port. A
                // non-numeric port throws NumberFormatException, which the catch below handles.
                network.isSni -> host to server.portSSL.toInt()
                else -> host to server.portDirect.toInt()
            }
            ChzLog.logInfo("[SSH] Connecting to $sshHost:$sshPort")
            val ssh = Connection(sshHost, sshPort)
            connection = ssh
            if (!network.isSlowDns) {
                // The connection's socket comes from openTunnelSocket, which receives the target
                // host, port and timeout.
                ssh.setProxyData(ProxyData { targetHost, targetPort, timeout -> openTunnelSocket(network, targetHost, targetPort, timeout) })
            }
            // The 30-second limit applies both to connecting and to the key exchange.
            ssh.connect(null, CONNECT_TIMEOUT, CONNECT_TIMEOUT)
            ChzLog.logInfo("[SSH] Authenticating as ${value(server.username)}")
            if (!ssh.authenticateWithPassword(value(server.username), value(server.password))) {
                throw IOException("Authentication failed")
            }
            // A missing or non-numeric socks_port throws here and goes down the failure path; the
            // SOCKS listener binds to loopback only.
            val socksPort = Manager.getString("socks_port")!!.toInt()
            portForwarder = ssh.createDynamicPortForwarder(InetSocketAddress("127.0.0.1", socksPort))
            ChzLog.logInfo(String.format("[SSH] Socks local: 127.0.0.1:%d", socksPort))
            ChzLog.updateStateString("CONNECTED", "CONNECTED")

            // The tun service starts only after the forwarder is listening, so its traffic has a
            // SOCKS port to reach.
            startService(Intent(this, CHZSSHService::class.java).setAction("START"))
            if (Manager.getBoolean("auto_ping", false)) pinger = Pinger().also { it.start() }
        } catch (e: Exception) {
            // When the failure comes from stopTunnel closing things, nothing is logged and no
            // second cleanup runs.
            if (!stopping) {
                ChzLog.logInfo("[SSH] ${e.localizedMessage ?: e.toString()}")
                e.cause?.let { ChzLog.logDebug("[SSH] ${it.localizedMessage ?: it.toString()}") }
                cleanupSocket()
            }
        }
    }

    /**
     * The socket SSH runs over: to the server or the network's proxy, through TLS with the
     * network's SNI, with the payload sent first. With a payload or proxy the answer is relayed by
     * ProxyThread, which replaces a non-200 status.
     */
    private fun openTunnelSocket(network: NetworksList, host: String, port: Int, timeout: Int): Socket {
        val (connectHost, connectPort) = if (network.isProxy) {
            network.proxy.substringBeforeLast(":") to network.proxy.substringAfterLast(":").trim().toInt()
        } else {
            host to port
        }
        ChzLog.logInfo(if (network.isProxy) "[PROXY] $connectHost:$connectPort" else "[DIRECT] $connectHost:$connectPort")
        val socket = Socket()
        // The socket is protected before it connects, so the connection itself does not go into
        // the tun; the result is ignored.
        handleSocket(socket)
        socket.connect(InetSocketAddress(connectHost, connectPort), timeout)
        proxySocket = socket

        var remote: Socket = socket
        if (network.isSni) {
            ChzLog.logInfo("[SNI] ${network.sni}")
            // The TLS socket comes from CustomSSLSocketFactory for the SNI name and connectPort,
            // and its handshake finishes before any payload is written.
            remote = CustomSSLSocketFactory(this).createSocket(network.sni, connectPort)!!
            (remote as SSLSocket).startHandshake()
        }
        // Without a payload or proxy, SSH uses the socket, plain or TLS, as it is. A proxy without
        // a payload gets an HTTP CONNECT request; for host h and port 22 this fills to "CONNECT
        // h:22 HTTP/1.1" followed by two CRLFs.
        val payload = when {
            network.isPayload -> network.payload
            network.isProxy -> "CONNECT [host_port] [protocol][crlf][crlf]"
            else -> return remote
        }
        val output = remote.getOutputStream()
        // Placeholders are filled first, then the text is cut at [split], and each non-empty part
        // is written and flushed on its own. For example, "A[split]B" goes out as two writes.
        for (part in fillPayload(payload, host, port).split(SPLIT)) {
            if (part.isEmpty()) continue
            output.write(part.toByteArray())
            output.flush()
        }
        ChzLog.logInfo("[PAYLOAD] Sent")
        // SSH reads from a loopback socket, and the relay threads carry the bytes between it and
        // the remote socket.
        return relay(remote)
    }

    private fun relay(remote: Socket): Socket {
        // The listener uses an ephemeral loopback port with a backlog of 1. The local socket
        // connects and accept returns its peer; the listener is closed afterwards while the
        // connected pair stays open.
        val (local, accepted) = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { server ->
            Socket(InetAddress.getLoopbackAddress(), server.localPort) to server.accept()
        }
        // The remote-to-local direction is flagged true; both threads use 32 KiB buffers.
        ProxyThread(remote.getInputStream(), accepted.getOutputStream(), true, BUFFER_SIZE, BUFFER_SIZE).start()
        ProxyThread(accepted.getInputStream(), remote.getOutputStream(), false, BUFFER_SIZE, BUFFER_SIZE).start()
        return local
    }

    /**
     * Synchronized together with the stopping flag, so concurrent calls from the worker, a relay
     * and onDestroy close everything only once.
     */
    @Synchronized
    private fun stopTunnel() {
        // Later calls return at once; onStartCommand clears the flag for the next start.
        if (stopping) return
        stopping = true
        ChzLog.updateStateString("STOPPING", "STOPPING")
        pinger?.close()
        pinger = null
        try { portForwarder?.close() } catch (_: Exception) {}
        portForwarder = null
        try { connection?.close() } catch (_: Exception) {}
        connection = null
        // Each socket is closed separately, so a failure on one still lets the other be closed.
        for (socket in listOf(sslSocket, proxySocket)) try { socket?.close() } catch (_: Exception) {}
        sslSocket = null
        proxySocket = null
        dnsThread?.interrupt()
        dnsThread = null
        // The tun service stops together with the tunnel.
        stopService(Intent(this, CHZSSHService::class.java))
        ChzLog.logInfo("[SSH] Disconnected")
        ChzLog.updateStateString("STOPED", "STOPED")
        // isRunning turns false only here, after everything has been closed.
        isRunn = null
    }

    companion object {
        private const val NOTIFICATION_ID = 993
        /**
         * In milliseconds; used for both the connect limit and the key-exchange limit.
         */
        private const val CONNECT_TIMEOUT = 30000
        private const val BUFFER_SIZE = 32768
        /**
         * Marks where a payload is cut into separate writes.
         */
        private const val SPLIT = "[split]"
        private const val USER_AGENT = "Mozilla/5.0 (Linux; Android) AppleWebKit/537.36 (KHTML, like Gecko) Chrome Mobile Safari/537.36"
        /**
         * A weak reference, so a destroyed service is not kept alive; set on start and cleared by
         * stopTunnel.
         */
        private var isRunn: WeakReference<CHZProxyService>? = null

        @JvmStatic
        fun isRunning(): Boolean = isRunn?.get() != null

        /** SNI fronts present certificates of their own, so the tunnel accepts any host name. */
        @JvmStatic
        fun verifyHostname(hostname: String?, session: SSLSession?): Boolean {
            // Only logs the session's peer host, or the given name when there is no session,
            // before accepting.
            ChzLog.logDebug("[SNI] Peer ${session?.peerHost ?: hostname}")
            return true
        }

        /** Fills the payload's placeholders for the target host and port. */
        @JvmStatic
        fun fillPayload(payload: String, host: String, port: Int): String = payload
            .replace("[crlf]", "\r\n")
            .replace("[cr]", "\r")
            .replace("[lf]", "\n")
            .replace("[host_port]", "$host:$port")
            .replace("[host]", host)
            .replace("[port]", port.toString())
            .replace("[protocol]", "HTTP/1.1")
            .replace("[ua]", USER_AGENT)
    }
}
