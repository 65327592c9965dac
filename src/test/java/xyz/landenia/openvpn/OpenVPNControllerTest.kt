package xyz.landenia.openvpn

import de.blinkt.openvpn.OpenVpnApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import vpn.minapronet.com.eg.awaitCondition
import vpn.minapronet.com.eg.constant.Manager
import vpn.minapronet.com.eg.model.MinaConfig
import vpn.minapronet.com.eg.model.NetworksList
import xyz.landenia.kntinjector.logger.ChzLog

@RunWith(RobolectricTestRunner::class)
class OpenVPNControllerTest {

    private fun await(condition: () -> Boolean) = awaitCondition(condition = condition)

    private fun select(config: String) {
        val network = NetworksList(
            "OpenVPN", "", "ovpn", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "vpnuser:pa:ss", config, isOpenVpn = true, isHysteria = false, isUdp = false,
            isPsiphon = false, isV2ray = false, isSlowDns = false, isSsh = false, isPayload = false, isProxy = false,
            isSni = false, isV2rayDns = false, isSelected = false
        )
        Manager.saveConfig(MinaConfig(1, "", mutableListOf(), mutableListOf(network)))
        Manager.saveSelectedNetworkPosition(0)
        Manager.setCustomSetup(false)
    }

    @Test
    fun credentialsAreSplitAtTheFirstColonAndStopEndsTheTunnel() {
        select("client\nremote 127.0.0.1 1194 udp\n")
        val controller = OpenVPNController(RuntimeEnvironment.getApplication())

        controller.startOpenVPN()
        await { OpenVpnApi.activeProfile != null }
        val profile = OpenVpnApi.activeProfile!!
        assertEquals("vpnuser", profile.username)
        assertEquals("pa:ss", profile.password)
        assertTrue(profile.config.contains("remote 127.0.0.1 1194"))

        controller.stopOpenVPN()
        await { OpenVpnApi.activeProfile == null }
        assertNull(OpenVpnApi.activeProfile)
    }

    @Test
    fun aConfigTheLibraryRefusesIsLogged() {
        select("client\n")
        OpenVPNController(RuntimeEnvironment.getApplication()).startOpenVPN()
        await { ChzLog.getlogbuffer().any { it.message == "[OpenVPN] Error reading config: no remote server" } }
        assertNull(OpenVpnApi.activeProfile)
    }
}
