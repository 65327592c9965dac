/*
 * Checks that the silent update MainActivity asks for on launch replaces the stored MinaConfig
 * only when the answer carries a higher version and passes its check. Each test stores a config
 * through Manager and starts a local HTTPS server from TestServers that gives a prepared answer.
 * It then opens the activity, waits until the server has been hit, and reads both Manager and the
 * server spinner.
 */
package vpn.minapronet.com.eg

import android.os.Looper
import android.widget.Spinner
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import vpn.minapronet.com.eg.constant.Manager
import vpn.minapronet.com.eg.model.MinaConfig
import vpn.minapronet.com.eg.model.ServerList
import vpn.minapronet.com.eg.ui.activities.MainActivity
import com.sun.net.httpserver.HttpsServer

@RunWith(RobolectricTestRunner::class)
class ConfigUpdateTest {

    /**
     * Kept so that stopServer can free the port after each test; the next test binds the same port
     * again.
     */
    private var server: HttpsServer? = null
    /**
     * Volatile because the server's handler thread increments it while the test thread polls it.
     */
    @Volatile private var served = 0

    @After
    fun stopServer() {
        server?.stop(0)
    }

    private fun config(version: Int, serverName: String) = MinaConfig(
        version = version,
        serversList = mutableListOf(ServerList("eg", serverName, "", "127.0.0.1", "22", "443", "", "", "", "u", "p", "", false))
    )

    /**
     * appSecurity defaults to a bare JSON null, so the answer carries no security check; config
     * and serverPass are encoded the way Manager.getter reads them.
     */
    private fun answer(version: Int, serverName: String, appSecurity: String = "null") =
        """{"config":"${TestServers.serverEncode(Gson().toJson(config(version, serverName)))}",""" +
            """"serverPass":"${TestServers.serverEncode("key")}","appSecurity":$appSecurity}"""

    /** Opens MainActivity (which asks for a silent update) and waits until the server has answered. */
    private fun openAppAgainst(body: String): MainActivity {
        server = TestServers.https({ served++; body })
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val deadline = System.currentTimeMillis() + 15_000
        // This waits up to 15 s for the first request; the extra 500 ms and the looper idle let
        // the reply be handled and the UI updates that were posted to the main thread run.
        while (served == 0 && System.currentTimeMillis() < deadline) Thread.sleep(50)
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun shownServer(activity: MainActivity) =
        activity.findViewById<Spinner>(R.id.spinner_server).selectedItem?.toString()

    @Test
    fun newerVersionIsSavedAndShownOnHome() {
        Manager.saveConfig(config(1, "Old server"))
        val activity = openAppAgainst(answer(2, "New server"))
        assertEquals(2, Manager.getConfig()?.version)
        assertEquals("New server", shownServer(activity))
    }

    @Test
    fun equalVersionOrBrokenAnswerKeepsTheStoredConfig() {
        Manager.saveConfig(config(3, "Stored server"))
        openAppAgainst(answer(3, "Same version")).finish()
        assertEquals("Stored server", Manager.getConfig()?.serversList?.first()?.name)

        // The first server must be stopped first, because the second binds the same port 443.
        server?.stop(0)
        served = 0
        val activity = openAppAgainst("<html>not the server's format</html>")
        assertEquals("Stored server", Manager.getConfig()?.serversList?.first()?.name)
        assertEquals("Stored server", shownServer(activity))
    }

    @Test
    fun checkThatFindsItsTargetKeepsTheUpdateOut() {
        Manager.saveConfig(config(1, "Old server"))
        // The class list is encoded with "key", the same text sent as serverPass. With this check
        // in the answer, version 9 must not replace the stored version 1.
        val security = """{"isMndpCheck":true,"isGson":true,"mndpClasses":"${TestServers.serverEncode("com.example.Missing,java.lang.String", "key")}"}"""
        openAppAgainst(answer(9, "Checked server", security))
        assertEquals(1, Manager.getConfig()?.version)
    }
}
