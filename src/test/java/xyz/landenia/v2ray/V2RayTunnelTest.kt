package xyz.landenia.v2ray

import android.content.Intent
import android.util.Base64
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import vpn.minapronet.com.eg.awaitCondition
import vpn.minapronet.com.eg.constant.Manager
import xyz.landenia.kntinjector.logger.ChzLog
import xyz.landenia.v2ray.config.AngConfigManager
import xyz.landenia.v2ray.config.V2rayConfigManager

@RunWith(RobolectricTestRunner::class)
class V2RayTunnelTest {

    private val app = RuntimeEnvironment.getApplication()
    private val vless = "vless://b831381d-6324-4d53-ad4f-8cda48b30811@edge.example:443" +
        "?encryption=none&security=tls&sni=cdn.example&type=ws&host=cdn.example&path=%2Fray#Edge%201"

    @Before
    fun setUp() {
        Manager.saveData("socks_port", "10810")
        Manager.saveData("port_vmess", 7000)
        Manager.saveData("max_log", "100")
        Manager.setCustomSetup(true)
    }

    private fun await(condition: () -> Boolean) = awaitCondition(condition = condition)

    @Test
    fun eachLinkKindIsReadAndABrokenOneIsNot() {
        val vmessJson = """{"v":"2","ps":"VM","add":"vm.example","port":"8443","id":"uuid-1","net":"grpc","path":"svc","tls":"tls"}"""
        val vmess = AngConfigManager.parseConfig("vmess://" + Base64.encodeToString(vmessJson.toByteArray(), Base64.NO_WRAP), false)
        assertEquals(listOf("vmess", "vm.example", "8443", "uuid-1", "grpc", "tls"),
            listOf(vmess.configType, vmess.server, vmess.serverPort.toString(), vmess.password, vmess.network, vmess.security))

        val parsedVless = AngConfigManager.parseConfig(vless, false)
        assertEquals(listOf("vless", "edge.example", "443", "ws", "/ray", "cdn.example", "Edge 1"),
            listOf(parsedVless.configType, parsedVless.server, parsedVless.serverPort.toString(), parsedVless.network,
                parsedVless.path, parsedVless.sni, parsedVless.remarks))

        val trojan = AngConfigManager.parseConfig("trojan://p%40ss@tr.example:443?sni=front.example#T", false)
        assertEquals(listOf("trojan", "p@ss", "tls", "front.example"), listOf(trojan.configType, trojan.password, trojan.security, trojan.sni))

        val hysteria = AngConfigManager.parseConfig("hysteria2://secret@hy.example:8443?obfs=salamander&obfs-password=salt&insecure=1", false)
        assertEquals(listOf("hysteria2", "secret", "salt", "true"),
            listOf(hysteria.configType, hysteria.password, hysteria.obfsPassword, hysteria.insecure.toString()))

        assertFalse(AngConfigManager.parseConfig("vless://not a link", false).isValid)
        assertFalse(AngConfigManager.parseConfig("ss://whatever", false).isValid)
    }

    @Test
    fun configHasTheSocksInboundAndTheProfileOutbound() {
        val config = JSONObject(V2rayConfigManager.getV2rayNonCustomConfig(app, AngConfigManager.parseConfig(vless, false))!!.content)
        assertEquals(10810, config.getJSONArray("inbounds").getJSONObject(0).getInt("port"))
        val outbound = config.getJSONArray("outbounds").getJSONObject(0)
        assertEquals("vless", outbound.getString("protocol"))
        val server = outbound.getJSONObject("settings").getJSONArray("vnext").getJSONObject(0)
        assertEquals("edge.example", server.getString("address"))
        assertEquals("b831381d-6324-4d53-ad4f-8cda48b30811", server.getJSONArray("users").getJSONObject(0).getString("id"))
        val stream = outbound.getJSONObject("streamSettings")
        assertEquals("/ray", stream.getJSONObject("wsSettings").getString("path"))
        assertEquals("cdn.example", stream.getJSONObject("tlsSettings").getString("serverName"))

        // V2Ray over SlowDNS goes to the local end of the dnstt client
        val overDns = V2rayConfigManager.getV2rayNonCustomConfig(app, AngConfigManager.parseConfig(vless, true))!!
        assertEquals("127.0.0.1:7000", overDns.domainPort)
        assertNull(V2rayConfigManager.getV2rayNonCustomConfig(app, AngConfigManager.parseConfig("trojan://", false)))
    }

    @Test
    fun startReachesConnectedAndStopReachesStopped() {
        ChzV2rayController.startV2RayNow(app, "Edge", vless, false)
        var intent: Intent? = null
        await { shadowOf(app).nextStartedService?.also { intent = it } != null }
        val service = Robolectric.buildService(VrayService::class.java, intent).create().startCommand(0, 1)
        assertEquals("CONNECTED", ChzLog.state)
        assertTrue(ChzV2rayController.isRunning())

        ChzV2rayController.stopV2RayNow(app)
        var stop: Intent? = null
        await { shadowOf(app).nextStartedService?.also { stop = it } != null }
        service.get().onStartCommand(stop, 0, 2)
        await { ChzLog.state == "STOPED" }
        service.destroy()

        ChzV2rayController.startV2RayNow(app, "Broken", "vless://not a link", false)
        await { ChzLog.getlogbuffer().any { it.message == "[V2Ray] Failed to parse configuration" } }
        assertNull(shadowOf(app).nextStartedService)
    }
}
