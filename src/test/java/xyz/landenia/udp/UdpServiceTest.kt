package xyz.landenia.udp

import android.content.Intent
import com.google.gson.Gson
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import vpn.minapronet.com.eg.KNTApp
import vpn.minapronet.com.eg.R
import vpn.minapronet.com.eg.ShadowVpnBuilder
import vpn.minapronet.com.eg.ShadowVpnBuilder.Companion.routed
import vpn.minapronet.com.eg.awaitCondition
import vpn.minapronet.com.eg.constant.Manager
import vpn.minapronet.com.eg.model.MinaConfig
import vpn.minapronet.com.eg.model.NetworksList
import vpn.minapronet.com.eg.repository.AppRepository
import xyz.landenia.kntinjector.logger.ChzLog

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowVpnBuilder::class])
class UdpServiceTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // the Hysteria client stand-in, installed where the app keeps its native binaries
        app.applicationInfo.nativeLibraryDir = File("stubs/native").absolutePath
        Manager.saveData("max_log", "100")
        Manager.saveData("socks_port", "1091")
        ChzLog.updateStateString("STOPED", "STOPED")
        ShadowVpnBuilder.routes.clear()
        ShadowVpnBuilder.allowed.clear()
    }

    private fun select(upDown: String) {
        val network = NetworksList(
            "UDP", "", "udp", "", "", "", "", "", "", "", "127.0.0.1", "5666", "salt", "pass", upDown,
            "", "", "", "", "", "", "", isOpenVpn = false, isHysteria = false, isUdp = true, isPsiphon = false,
            isV2ray = false, isSlowDns = false, isSsh = false, isPayload = false, isProxy = false, isSni = false,
            isV2rayDns = false, isSelected = false
        )
        Manager.saveConfig(MinaConfig(1, "", mutableListOf(), mutableListOf(network)))
        Manager.saveSelectedNetworkPosition(0)
        Manager.setCustomSetup(false)
    }

    private fun await(condition: () -> Boolean) = awaitCondition(condition = condition)

    private fun awaitState(state: String) = await { ChzLog.state == state }

    private fun hysteriaClients() =
        ProcessHandle.current().descendants().filter { it.info().commandLine().orElse("").contains("libtkudp client") }.count().toInt()

    private fun send(action: String) =
        Robolectric.buildService(UdpService::class.java, Intent().setAction(action)).create().startCommand(0, 1)

    /** STOP goes to the running service, as startService hands it on a device. */
    private fun stop(service: UdpService) = service.onStartCommand(Intent().setAction("STOP"), 0, 2)

    @Test
    fun startWritesTheNetworkIntoTheClientConfigAndConnects() {
        select("20:80")
        Manager.saveData("tun_dns_custom", true)
        Manager.saveData("tun_dns1_value", "192.168.1.1")
        val service = send("START").get()
        awaitState("CONNECTED")
        val config = JSONObject(File(app.filesDir, "config_udp.json").readText())
        assertEquals("127.0.0.1:5666", config.getString("server"))
        assertEquals("salt", config.getString("obfs"))
        assertEquals(Manager.processString("pass"), config.getString("auth_str"))
        assertEquals(20, config.getInt("up_mbps"))
        assertEquals(80, config.getInt("down_mbps"))
        assertEquals("127.0.0.1:1091", config.getJSONObject("socks5").getString("listen"))
        // then the tun step, which Robolectric cannot complete: it logs the failure
        await { ChzLog.getlogbuffer().any { it.message == "Failed estbalish Vpn" } }
        // the first run's routes: the internet goes in, the listed private ranges stay out, and
        // a DNS server inside one of them is still reached through the tun
        assertTrue(routed("1.1.1.1"))
        assertTrue(routed("192.168.1.1"))
        assertFalse(routed("192.168.1.2") || routed("10.1.2.3") || routed("172.20.0.1"))

        // stopping ends the Hysteria client too, as keep_tun is not set on a first run
        assertTrue(hysteriaClients() > 0)
        stop(service)
        awaitState("STOPED")
        await { hysteriaClients() == 0 }
    }

    @Test
    fun downDefaultsWhenTheNetworkGivesOnlyUp() {
        select("30")
        val service = send("START").get()
        awaitState("CONNECTED")
        val config = JSONObject(File(app.filesDir, "config_udp.json").readText())
        assertEquals(30, config.getInt("up_mbps"))
        assertEquals(50, config.getInt("down_mbps"))
        stop(service)
        awaitState("STOPED")
    }

    @Test
    fun perAppModeRoutesOnlyTheSelectedApps() {
        select("10:10")
        Manager.saveData("enable_per_app", true)
        Manager.saveData("bypass_mode", false)
        AppRepository(app.packageManager, KNTApp.chzCore(), Gson()).saveSelectedApp("com.example.chat", true)
        val service = send("START").get()
        await { ChzLog.getlogbuffer().any { it.message == "Failed estbalish Vpn" } }
        assertEquals(listOf("com.example.chat"), ShadowVpnBuilder.allowed)
        assertTrue(routed("1.1.1.1"))
        stop(service)
        awaitState("STOPED")
    }

    @Test
    fun aClientThatCannotBeLoadedIsLogged() {
        app.applicationInfo.nativeLibraryDir = File("target").absolutePath
        select("10:10")
        val service = send("START").get()
        await { ChzLog.getlogbuffer().any { it.message == "[HYSTERIA-UDP] " + app.getString(R.string.error_core_binary, "libtkudp") } }
        stop(service)
        awaitState("STOPED")
    }

    @Test
    fun clientLinesThatEndTheSessionStopTheService() {
        select("10:10")
        for (line in listOf("auth error: bad password", "too many connections", "Failed to parse client configuration")) {
            val service = send("START").get()
            awaitState("CONNECTED")
            UdpServiceOnLineListener(service).onLine(line)
            awaitState("STOPED")
        }
    }
}
