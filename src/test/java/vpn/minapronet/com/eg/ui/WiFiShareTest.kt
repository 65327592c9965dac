/*
 * Follows Wi-Fi sharing from the main drawer to WiFiShareActivity and checks that its switch
 * starts and stops a local HTTP proxy on port 8080. ProxyService is created by Robolectric and its
 * binder is registered for bindService, so the screen binds to a real instance. The test decodes
 * the QR image with ZXing and sends a request through the proxy to a local HttpServer. It also
 * checks the notification and clipboard, then confirms port 8080 refuses connections once the
 * switch is off. The web server is stopped in finally even if an assertion fails.
 */
package vpn.minapronet.com.eg.ui

import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import com.google.android.material.navigation.NavigationView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.URL
import me.dawson.proxyserver.core.ProxyService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import vpn.minapronet.com.eg.R
import vpn.minapronet.com.eg.ui.activities.MainActivity
import vpn.minapronet.com.eg.ui.activities.WiFiShareActivity

@RunWith(RobolectricTestRunner::class)
class WiFiShareTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun drawerOpensTheScreenAndItsSwitchRunsTheProxy() {
        val proxyService = Robolectric.buildService(ProxyService::class.java).create().get()
        // Robolectric connects a bindService call only to a binder registered for that component,
        // so the screen's binding reaches this service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, ProxyService::class.java), proxyService.onBind(Intent())
        )
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_wifi_share, 0)
        // The shadow records the activity the drawer item tried to start instead of launching it.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(WiFiShareActivity::class.java.name, intent.component!!.className)

        // Built with the recorded intent so the screen gets whatever extras the drawer passed.
        val screen = Robolectric.buildActivity(WiFiShareActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val ip = screen.findViewById<TextView>(R.id.ip_address).text.toString()
        assertEquals("8080", screen.findViewById<TextView>(R.id.port_number).text.toString())
        val qr = (screen.findViewById<ImageView>(R.id.qr_code_image).drawable as BitmapDrawable).bitmap
        // getPixels copies ARGB values row by row, with the stride equal to the width, into the
        // array ZXing reads.
        val pixels = IntArray(qr.width * qr.height).also { qr.getPixels(it, 0, qr.width, 0, 0, qr.width, qr.height) }
        val decoded = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(qr.width, qr.height, pixels))))
        // The QR code must encode the shown IP and port joined as "ip:8080".
        assertEquals("$ip:8080", decoded.text)

        // Port 0 lets the system pick a free port. The handler sends a fixed body with its exact
        // length.
        val web = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                val body = "served through the shared proxy".toByteArray()
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        try {
            screen.findViewById<Switch>(R.id.switch_internet_sharing).isChecked = true
            assertTrue(screen.findViewById<TextView>(R.id.text_status).text.contains("Active"))
            // single() also checks that exactly one notification was posted.
            val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
            assertEquals(app.getString(R.string.proxy_notification_title), notification.extras.getCharSequence("android.title").toString())
            assertEquals("KNT", app.getSystemService(NotificationManager::class.java).getNotificationChannel(notification.channelId)?.id)

            val proxy = Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", 8080))
            // The page only arrives if the proxy on 8080 forwards the plain HTTP request to the
            // web server.
            val page = URL("http://127.0.0.1:${web.address.port}/").openConnection(proxy).getInputStream().bufferedReader().readText()
            assertEquals("served through the shared proxy", page)

            screen.findViewById<android.view.View>(R.id.button_copy_address).performClick()
            val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            assertEquals("$ip:8080", clipboard.primaryClip!!.getItemAt(0).text.toString())

            screen.findViewById<Switch>(R.id.switch_internet_sharing).isChecked = false
            assertTrue(screen.findViewById<TextView>(R.id.text_status).text.contains("Inactive"))
            // runCatching turns a refused connection into a failure, which proves the proxy port
            // closed.
            assertTrue(runCatching { java.net.Socket("127.0.0.1", 8080).close() }.isFailure)
        } finally {
            web.stop(0)
        }
    }
}
