/*
 * Exercises the VPN home screen and its controller under Robolectric. The data is one local server
 * and five networks stored through Manager, which VpnController and MainActivity read back. setUp
 * saves that config, resets the log state and empties the queue of started services, so every test
 * starts the same way. Each test selects a network by its list position and starts it, either
 * through the controller or the Start button. It then polls with awaitCondition until a started
 * service intent or OpenVPN's active profile shows the expected result.
 */
package vpn.minapronet.com.eg.ui

import android.content.Intent
import android.os.Looper
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import de.blinkt.openvpn.OpenVpnApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import vpn.minapronet.com.eg.R
import vpn.minapronet.com.eg.awaitCondition
import vpn.minapronet.com.eg.constant.Manager
import vpn.minapronet.com.eg.model.MinaConfig
import vpn.minapronet.com.eg.model.NetworksList
import vpn.minapronet.com.eg.model.ServerList
import vpn.minapronet.com.eg.service.CHZProxyService
import vpn.minapronet.com.eg.ui.activities.MainActivity
import vpn.minapronet.com.eg.ui.viewmodel.VpnController
import xyz.landenia.kntinjector.logger.ChzLog
import xyz.landenia.psiphon.PsiphonService
import xyz.landenia.udp.UdpService
import xyz.landenia.v2ray.VrayService
import xyz.landenia.v2ray.dto.ProfileItem

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {

    private val app = RuntimeEnvironment.getApplication()
    private val vless = "vless://b831381d-6324-4d53-ad4f-8cda48b30811@edge.example:443?security=tls&type=tcp#Edge"

    /**
     * The type string sets exactly one of the udp, psiphon, v2ray or ssh flags. "openvpn" matches
     * none of them, so only the openVpn argument marks it. Every network shares the same
     * credentials, remote line and V2Ray link, so whichever one is selected has the fields it
     * needs.
     */
    private fun network(type: String, v2ray: String = "", openVpn: Boolean = false) = NetworksList(
        type, "", type, "", "", "", "", "", "", v2ray, "", "", "", "", "", "", "", "", "", "",
        "user:pass", "remote 127.0.0.1 1194", isOpenVpn = openVpn, isHysteria = false, isUdp = type == "udp",
        isPsiphon = type == "psiphon", isV2ray = type == "v2ray", isSlowDns = false, isSsh = type == "ssh",
        isPayload = false, isProxy = false, isSni = false, isV2rayDns = false, isSelected = false
    )

    @Before
    fun setUp() {
        val server = ServerList("eg", "Local", "", "127.0.0.1", "22", "443", "", "", "", "u", "p", "", true)
        // Positions 0 to 4 are ssh, udp, psiphon, v2ray and openvpn in that order, and the tests
        // select networks by these positions.
        val networks = listOf("ssh", "udp", "psiphon", "v2ray", "openvpn").map { network(it, vless, it == "openvpn") }
        Manager.saveConfig(MinaConfig(1, "", mutableListOf(server), networks.toMutableList()))
        Manager.saveSelectedServerPosition(0)
        Manager.setCustomSetup(false)
        Manager.saveData("clear_log", false)
        // Puts the shared connection state back to stopped, so the button and status checks in
        // later tests start from the same state.
        ChzLog.updateStateString("STOPED", "STOPED")
        // Each call to nextStartedService removes one intent, so the empty loop drains intents
        // left by earlier work and later reads see only this test's starts.
        while (shadowOf(app).nextStartedService != null) Unit
    }

    private fun await(condition: () -> Boolean) = awaitCondition(condition = condition)

    @Test
    fun eachNetworkTypeStartsItsService() {
        val controller = VpnController(app)
        // Expected service class for positions 0 to 3. Position 4, OpenVPN, starts no such intent
        // and is checked through OpenVpnApi.activeProfile instead.
        val expected = listOf(CHZProxyService::class.java, UdpService::class.java, PsiphonService::class.java, VrayService::class.java)
        expected.forEachIndexed { position, service ->
            Manager.saveSelectedNetworkPosition(position)
            controller.startControllerService()
            var started: Intent? = null
            // The intent is captured inside the condition because reading nextStartedService also
            // removes it from the queue.
            await { shadowOf(app).nextStartedService?.also { started = it } != null }
            assertEquals(service.name, started!!.component!!.className)
        }
        Manager.saveSelectedNetworkPosition(4)
        controller.startControllerService()
        await { OpenVpnApi.activeProfile != null }
        controller.stopControllerService()
        // Stopping must clear the active profile, which is how the OpenVPN path shows it has
        // ended.
        await { OpenVpnApi.activeProfile == null }
    }

    @Test
    fun customV2rayLinkIsSavedMergedAndStarted() {
        // Position 0 is the ssh network, which the custom setup below turns into V2Ray.
        Manager.saveSelectedNetworkPosition(0)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<Switch>(R.id.enable_custom_setup).isChecked = true
        activity.findViewById<Spinner>(R.id.spinner_custom_mode).setSelection(2)
        // Idling lets the switch and spinner listeners run, so the link field is ready before text
        // goes into it.
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<TextInputEditText>(R.id.v2rayLinkEditText).setText(vless)
        activity.findViewById<android.view.View>(R.id.button_start).performClick()

        // the SSH network now runs as V2Ray with the pasted link
        val merged = Manager.getSelectedNetwork()!!
        assertTrue(merged.isV2ray && !merged.isSsh)
        assertEquals(vless, merged.v2rayEntry)
        var started: Intent? = null
        await { shadowOf(app).nextStartedService?.also { started = it } != null }
        // The started intent carries the parsed profile under "PFITEM". Its server must be
        // edge.example, the host part of the pasted vless link.
        assertEquals("edge.example", (started!!.getSerializableExtra("PFITEM") as ProfileItem).server)

        // and the Home screen shows the stored field again when it opens
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A fresh MainActivity must fill the field from the stored custom entry, not from the
        // first activity's view.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(vless, again.findViewById<TextInputEditText>(R.id.v2rayLinkEditText).text.toString())
    }

    @Test
    fun openVpnShowsConnectedAndStopsOnThePressOrWhenTimeRunsOut() {
        // Position 4 is the OpenVPN network.
        Manager.saveSelectedNetworkPosition(4)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val button = activity.findViewById<TextView>(R.id.button_start)
        // Every click is followed by idling the main looper, so click handlers and posted UI
        // updates run before the next check.
        fun press() = button.performClick().also { shadowOf(Looper.getMainLooper()).idle() }

        press()
        await { button.text == "Stop" }
        assertEquals("Connected", activity.findViewById<TextView>(R.id.connection_status).text.toString())
        assertNotNull(OpenVpnApi.activeProfile)
        press()
        await { button.text == "Start" }
        assertNull(OpenVpnApi.activeProfile)

        // with 1.5 s left, the timer that Connected starts ends the tunnel
        Manager.saveData("it", 1500L)
        press()
        await { button.text == "Stop" }
        // The first wait confirms the tunnel came up before the timer fires; this one needs both
        // the cleared profile and the reset button.
        await { OpenVpnApi.activeProfile == null && button.text == "Start" }
        // The log line shows the stop came from the timer, not from a press.
        assertTrue(ChzLog.getlogbuffer().any { it.message == "[TIMER] Time is up" })
    }
}
