/*
 * Checks the public server list in two steps: parsing share links with V2RayConfigParser, then
 * PublicServersActivity working on a list fetched from a local HTTPS server. In the activity the
 * test searches, filters by protocol, sorts by ping and hands one server over as the custom V2Ray
 * setup. Two links point at a port with a live listening socket and one at a port that was opened
 * and closed again, so their reachability differs. Each step waits on the count text or the
 * adapter size before going on. tearDown stops the HTTPS server and closes the socket.
 */
package vpn.minapronet.com.eg.ui

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.sun.net.httpserver.HttpsServer
import java.net.ServerSocket
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import vpn.minapronet.com.eg.R
import vpn.minapronet.com.eg.TestServers
import vpn.minapronet.com.eg.awaitCondition
import vpn.minapronet.com.eg.constant.Manager
import vpn.minapronet.com.eg.ui.activities.PublicServersActivity
import vpn.minapronet.com.eg.utils.V2RayConfigParser

@RunWith(RobolectricTestRunner::class)
class PublicServersTest {

    /**
     * Stays open for the whole test so connections to its port can succeed.
     */
    private val open = ServerSocket(0)
    /**
     * Binds a free port and closes it at once, leaving a port number where nothing listens.
     */
    private val closedPort = ServerSocket(0).use { it.localPort }
    private var server: HttpsServer? = null
    /**
     * The third line has no host and must be dropped. The fragments are percent-encoded, and the
     * parser test expects the first one to split into a flag and a country name.
     */
    private val links = listOf(
        "vless://11111111-2222-3333-4444-555555555555@127.0.0.1:${open.localPort}?security=tls&type=ws#%F0%9F%87%A9%F0%9F%87%AA%20Germany",
        "trojan://secret@127.0.0.1:$closedPort?sni=front.example#%F0%9F%87%AF%F0%9F%87%B5%20Japan",
        "vless://broken line without a host",
        "vless://66666666-2222-3333-4444-555555555555@127.0.0.1:${open.localPort}?security=reality&type=grpc#Austria"
    )

    @After
    fun tearDown() {
        server?.stop(0)
        open.close()
    }

    private fun await(condition: () -> Boolean) = awaitCondition(condition = condition)

    @Test
    fun servedListIsParsedAndABrokenLineIsSkipped() {
        val servers = V2RayConfigParser.parseMultipleConfigs(links.joinToString("\n"))
        // Three results, in input order, because the broken line is skipped rather than failing
        // the whole parse.
        assertEquals(listOf("vless", "trojan", "vless"), servers.map { it.protocol })
        assertEquals("🇩🇪", servers[0].flag)
        assertEquals("Germany", servers[0].country)
        assertEquals("secret", servers[1].password)
        // configUri keeps the original link text unchanged, which the "use server" step later
        // stores.
        assertEquals(links[3], servers[2].configUri)
    }

    @Test
    fun listIsFetchedFilteredSortedAndAServerIsUsed() {
        // The handler serves the four links as one newline-joined body, which the activity fetches
        // on start.
        server = TestServers.https({ links.joinToString("\n") })
        val activity = Robolectric.buildActivity(PublicServersActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.serversRecyclerView)
        val count = activity.findViewById<TextView>(R.id.serverCountText)
        // Three, not four: the broken line is also dropped on this path.
        await { count.text.toString() == "Available Servers: 3" }

        activity.findViewById<TextInputEditText>(R.id.searchEditText).setText("japan")
        // The lowercase query still finds the Japan entry, so the search is expected to ignore
        // case.
        await { count.text.toString() == "Available Servers: 1" }
        activity.findViewById<TextInputEditText>(R.id.searchEditText).setText("")
        await { count.text.toString() == "Available Servers: 3" }

        // protocol filter: Trojan
        activity.findViewById<android.view.View>(R.id.chip_protocol).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.let { it.performItemClick(it, 3, 3L) }
        // Item 3 of the protocol dialog is taken as Trojan, which matches only the Japan link.
        await { count.text.toString() == "Available Servers: 1" }
        // Shadowsocks ("ss") keeps no vless server
        activity.findViewById<android.view.View>(R.id.chip_protocol).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.let { it.performItemClick(it, 4, 4L) }
        // The count text is not checked here; the adapter size shows the list is empty.
        await { list.adapter!!.itemCount == 0 }
        // Item 0 brings all three servers back before sorting; the check at adapter position 2
        // depends on it.
        activity.findViewById<android.view.View>(R.id.chip_protocol).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.let { it.performItemClick(it, 0, 0L) }

        // sort by ping puts the unreachable server last
        activity.findViewById<android.view.View>(R.id.chip_sort).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.let { it.performItemClick(it, 2, 2L) }
        // Idling applies the sort chosen with item 2 of the sort dialog before layout.
        shadowOf(Looper.getMainLooper()).idle()
        // Measuring and laying out with a fixed size makes the RecyclerView create view holders;
        // without it findViewHolderForAdapterPosition finds none.
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        // Position 2 is the last of three. The Japan link uses the closed port, so its ping fails
        // and it sorts last.
        val last = list.findViewHolderForAdapterPosition(2)!!.itemView
        assertTrue(last.findViewById<TextView>(R.id.serverName).text.contains("Japan"))

        // details, then use: the link becomes the custom V2Ray config
        last.performClick()
        // Idling lets the details dialog appear before its button is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<MaterialButton>(R.id.btnUseServer).performClick()
        assertEquals(links[1], Manager.getConfigCustom()!!.v2rayEntry)
        assertTrue(Manager.getConfigCustom()!!.isV2ray)
        assertTrue(Manager.getCustomSetup())
        assertTrue(Manager.getBoolean("open_v2ray_input"))
        // Using a server stores the link as a custom V2Ray entry, turns custom setup on, asks the
        // home screen to open the V2Ray input and closes this screen.
        assertTrue(activity.isFinishing)
    }
}
