/*
 * End-to-end tests of CHZProxyService in SSH mode against servers inside the test. An Apache MINA
 * SSHD server listens on a free loopback port, accepts only tunnel/secret and allows all
 * forwarding; a plain HTTP server is the target. select writes a one-server, one-network
 * MinaConfig into Manager and resets ChzLog's state, and start launches the service with action
 * START. Each test waits on ChzLog.state and then fetches the page through the SOCKS port the
 * service opens. Variants cover a direct connection, an HTTP proxy with a payload, a TLS front
 * with SNI, and a wrong password.
 */
package vpn.minapronet.com.eg.service

import android.content.Intent
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ServerSocket
import java.net.Socket
import java.nio.file.Paths
import kotlin.concurrent.thread
import org.apache.sshd.server.SshServer
import org.apache.sshd.server.forward.AcceptAllForwardingFilter
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import vpn.minapronet.com.eg.ShadowVpnBuilder
import vpn.minapronet.com.eg.ShadowVpnBuilder.Companion.routed
import vpn.minapronet.com.eg.TestServers
import vpn.minapronet.com.eg.awaitCondition
import vpn.minapronet.com.eg.constant.Manager
import vpn.minapronet.com.eg.model.MinaConfig
import vpn.minapronet.com.eg.model.NetworksList
import vpn.minapronet.com.eg.model.ServerList
import xyz.landenia.kntinjector.logger.ChzLog

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowVpnBuilder::class])
class SshTunnelTest {

    private lateinit var sshd: SshServer
    private lateinit var web: HttpServer
    /**
     * Binding port 0 and closing at once picks a free port for the service to bind later; another
     * process could take it in between.
     */
    private val socksPort = ServerSocket(0).use { it.localPort }

    @Before
    fun startServers() {
        sshd = SshServer.setUpDefaultServer().apply {
            host = "127.0.0.1"
            port = 0
            // The host key is kept in the temp directory, so it is generated once and reused
            // across tests and runs.
            keyPairProvider = SimpleGeneratorHostKeyProvider(Paths.get(System.getProperty("java.io.tmpdir"), "ssh-test-hostkey.ser"))
            // Only user "tunnel" with password "secret" is accepted; the wrong-password test
            // depends on this.
            setPasswordAuthenticator { user, password, _ -> user == "tunnel" && password == "secret" }
            // Forwarding must be allowed, or the tunnel could not open channels to the web server
            // for SOCKS clients.
            forwardingFilter = AcceptAllForwardingFilter.INSTANCE
            start()
        }
        web = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                val body = "hello through the tunnel".toByteArray()
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        // Points the service's SOCKS listener at the free port chosen above.
        Manager.saveData("socks_port", socksPort.toString())
        Manager.saveData("max_log", "100")
    }

    @After
    fun stopServers() {
        sshd.stop(true)
        web.stop(0)
    }

    /**
     * isPayload, isProxy and isSni follow from whether their text is non-empty, so one helper
     * builds each variant.
     */
    private fun network(proxy: String = "", payload: String = "", sni: String = "") = NetworksList(
        "SSH", "", "ssh", payload, proxy, sni, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
        isOpenVpn = false, isHysteria = false, isUdp = false, isPsiphon = false, isV2ray = false, isSlowDns = false,
        isSsh = true, isPayload = payload.isNotEmpty(), isProxy = proxy.isNotEmpty(), isSni = sni.isNotEmpty(), isV2rayDns = false, isSelected = false
    )

    private fun select(network: NetworksList, password: String = "secret", sslPort: Int = 443) {
        // ChzLog's state carries over between tests, so it is reset to STOPED before each run to
        // keep awaitState from matching an old value.
        ChzLog.updateStateString("STOPED", "STOPED")
        val server = ServerList("eg", "Local", "", "127.0.0.1", sshd.port.toString(), sslPort.toString(), "", "", "", "tunnel", password, "", true)
        Manager.saveConfig(MinaConfig(1, "", mutableListOf(server), mutableListOf(network)))
        // Position 0 selects the only server and the only network.
        Manager.saveSelectedServerPosition(0)
        Manager.saveSelectedNetworkPosition(0)
    }

    /**
     * awaitCondition polls up to 400 times, 50 ms apart, and on failure reports the state and the
     * log.
     */
    private fun awaitState(vararg states: String) = awaitCondition { ChzLog.state in states }

    /**
     * The JDK socket speaks SOCKS to the service. HTTP/1.0 makes the web server close after its
     * reply, so readText returns.
     */
    private fun fetchThroughSocks(): String {
        Socket(Proxy(Proxy.Type.SOCKS, InetSocketAddress("127.0.0.1", socksPort))).use { socket ->
            socket.connect(InetSocketAddress("127.0.0.1", web.address.port), 10_000)
            socket.getOutputStream().write("GET / HTTP/1.0\r\nHost: 127.0.0.1\r\n\r\n".toByteArray())
            return socket.getInputStream().bufferedReader().readText()
        }
    }

    /**
     * startCommand is called with flags 0 and start id 1, on an intent whose action is START.
     */
    private fun start() = Robolectric.buildService(CHZProxyService::class.java, Intent().setAction("START"))
        .create().startCommand(0, 1)

    @Test
    fun directSshServesSocksUntilStopped() {
        select(network())
        val service = start()
        awaitState("CONNECTED")
        assertTrue(fetchThroughSocks().endsWith("hello through the tunnel"))

        // the tun step that CHZProxyService asks for: the first run's routes take the internet
        // and leave the listed private ranges out; the tun itself is refused, which is logged
        val tunIntent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        // When connected, the service starts CHZSSHService for the tun, and that intent is taken
        // and run here by hand.
        assertEquals(CHZSSHService::class.java.name, tunIntent.component?.className)
        // routes lives in ShadowVpnBuilder's companion and outlives each test, so it is cleared so
        // only this run's routes count.
        ShadowVpnBuilder.routes.clear()
        Robolectric.buildService(CHZSSHService::class.java, tunIntent).create().startCommand(0, 1)
        assertTrue(routed("1.1.1.1"))
        assertFalse(routed("192.168.1.2"))
        // The shadow's establish returns null, and the service logs that as "[VPN] Error:".
        assertTrue(ChzLog.getlogbuffer().any { it.message.startsWith("[VPN] Error:") })

        service.destroy()
        assertEquals("STOPED", ChzLog.state)
        // Once the service is destroyed its SOCKS port is closed, so a new fetch must fail.
        assertTrue(runCatching { fetchThroughSocks() }.isFailure)
    }

    @Test
    fun payloadGoesThroughTheProxyWithItsPlaceholdersFilled() {
        val request = StringBuilder()
        // A one-connection fake HTTP proxy on loopback; its thread fills request, and the test
        // reads it after CONNECTED.
        val proxy = ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())
        thread {
            proxy.accept().use { client ->
                val input = client.getInputStream()
                // Reads one byte at a time up to the blank line that ends the header, so no SSH
                // bytes after it are used up.
                while (!request.endsWith("\r\n\r\n")) request.append(input.read().toChar())
                // a front that refuses with 403 still carries the bytes; ProxyThread answers 200
                client.getOutputStream().write("HTTP/1.1 403 Forbidden\r\n\r\n".toByteArray())
                // ProxyThread replaces the whole first read: the server's banner must come in a later one
                java.util.concurrent.CountDownLatch(1).await(300, java.util.concurrent.TimeUnit.MILLISECONDS)
                // After the pause the fake proxy connects to SSHD and relays both ways until
                // either side closes.
                Socket("127.0.0.1", sshd.port).use { upstream ->
                    val back = thread { upstream.getInputStream().copyTo(client.getOutputStream()) }
                    runCatching { input.copyTo(upstream.getOutputStream()) }
                    back.join(1000)
                }
            }
        }
        select(network(proxy = "127.0.0.1:${proxy.localPort}", payload = "CONNECT [host_port] [protocol][crlf]Host: [host][crlf][crlf]"))
        val service = start()
        awaitState("CONNECTED")
        assertEquals("CONNECT 127.0.0.1:${sshd.port} HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\n", request.toString())
        // The log must show the proxy's first reply replaced by a 200 status line.
        assertTrue(ChzLog.getlogbuffer().any { it.message.startsWith("[PROXY] Replaced: HTTP/1.0 200") })
        assertTrue(fetchThroughSocks().endsWith("hello through the tunnel"))
        service.destroy()
        proxy.close()
    }

    @Test
    fun sniFrontCarriesSshOverTls() {
        // A TLS server socket with the certificate from TestServers stands in for the front.
        val front = TestServers.serverTls().serverSocketFactory.createServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())
        var serverName = ""
        thread {
            (front.accept() as javax.net.ssl.SSLSocket).use { client ->
                client.startHandshake()
                // Records the SNI host names the client sent in its handshake.
                serverName = (client.session as javax.net.ssl.ExtendedSSLSession).requestedServerNames
                    .joinToString { String((it as javax.net.ssl.SNIHostName).encoded) }
                Socket("127.0.0.1", sshd.port).use { upstream ->
                    val back = thread { runCatching { upstream.getInputStream().copyTo(client.getOutputStream()) } }
                    runCatching { client.getInputStream().copyTo(upstream.getOutputStream()) }
                    back.join(1000)
                }
            }
        }
        // sslPort points the server's TLS port at the front, and the network asks for SNI
        // "front.example".
        select(network(sni = "front.example"), sslPort = front.localPort)
        val service = start()
        awaitState("CONNECTED")
        // serverName is set on the front's thread during the handshake, which comes before
        // CONNECTED is reached.
        assertEquals("front.example", serverName)
        assertTrue(fetchThroughSocks().endsWith("hello through the tunnel"))
        service.destroy()
        front.close()
    }

    @Test
    fun wrongPasswordEndsStoppedWithTheFailureLogged() {
        select(network(), password = "wrong")
        start()
        // A failed login ends with the state back at STOPED, and the reason must be in the log.
        awaitState("STOPED")
        assertTrue(ChzLog.getlogbuffer().any { it.message == "[SSH] Authentication failed" })
    }
}
