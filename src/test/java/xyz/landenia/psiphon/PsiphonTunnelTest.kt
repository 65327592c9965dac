package xyz.landenia.psiphon

import android.content.Intent
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import vpn.minapronet.com.eg.awaitCondition
import vpn.minapronet.com.eg.constant.Manager
import vpn.minapronet.com.eg.model.ConfigCustom
import vpn.minapronet.com.eg.model.MinaConfig
import vpn.minapronet.com.eg.model.NetworksList
import xyz.landenia.kntinjector.logger.ChzLog

@RunWith(RobolectricTestRunner::class)
class PsiphonTunnelTest {

    private val entry = """0 0 0 0 {"ipAddress":"127.0.0.1","sshPort":22}""".toByteArray().joinToString("") { "%02x".format(it) }

    @Before
    fun setUp() {
        Manager.saveData("max_log", "100")
        Manager.saveData("socks_port", "1095")
    }

    private fun select(serverEntry: String) {
        val network = NetworksList(
            "Psiphon", "", "psiphon", "", "", "", "", serverEntry, "[\"auth-token\"]", "", "", "", "", "", "",
            "", "", "", "", "", "", "", isOpenVpn = false, isHysteria = false, isUdp = false, isPsiphon = true,
            isV2ray = false, isSlowDns = false, isSsh = false, isPayload = false, isProxy = false, isSni = false,
            isV2rayDns = false, isSelected = false
        )
        Manager.saveConfig(MinaConfig(1, "", mutableListOf(), mutableListOf(network)))
        Manager.saveSelectedNetworkPosition(0)
        Manager.setCustomSetup(true)
        Manager.saveConfigCustom(ConfigCustom(psiphonEntry = serverEntry, psiphonAuth = "[\"auth-token\"]",
            useUpstreamProxy = true, upstreamProxyHost = "10.1.1.1", upstreamProxyPort = "3128",
            useUpstreamProxyAuth = true, upstreamProxyUsername = "me", upstreamProxyPassword = "p w"))
        Manager.saveData("region_psiphon_position", Manager.imageRegion.indexOf("de"))
        Manager.saveData("protocol_psiphon_position", Manager.protocols.indexOf("OSSH"))
        PsiphonData.psiphonData?.setTunnelWholeDevice(true)
    }

    private fun await(condition: () -> Boolean) = awaitCondition(condition = condition)

    @Test
    fun startConnectsWithTheStoredRegionAndProtocolAndStops() {
        select(entry)
        Robolectric.buildService(PsiphonService::class.java, Intent().setAction("START")).create().startCommand(0, 1)
        await { ChzLog.state == "CONNECTED" }

        val manager = PsiphonData.psiphonData!!.currentTunnelManager!!
        val config = JSONObject(manager.getPsiphonConfig())
        assertEquals("DE", config.getString("EgressRegion"))
        assertEquals("OSSH", config.getJSONArray("LimitTunnelProtocols").getString(0))
        assertEquals("auth-token", config.getJSONArray("Authorizations").getString(0))
        assertEquals("http://me:p%20w@10.1.1.1:3128", config.getString("UpstreamProxyUrl"))
        assertEquals(1095, config.getInt("LocalSocksProxyPort"))
        // whole-device tunnelling then asks for a tun, which Robolectric cannot make
        await { ChzLog.getlogbuffer().any { it.message.startsWith("[VPN] Error:") } }

        manager.signalStopService()
        assertEquals("STOPED", ChzLog.state)
    }

    @Test
    fun serverEntryTheLibraryRefusesEndsInALoggedFailure() {
        select("not-a-server-entry")
        Robolectric.buildService(PsiphonService::class.java, Intent().setAction("START")).create().startCommand(0, 1)
        await { ChzLog.getlogbuffer().any { it.message.startsWith("[PSIPHON] Failed:") } }
        await { ChzLog.state == "STOPED" }
    }
}
