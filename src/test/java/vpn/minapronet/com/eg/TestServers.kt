package vpn.minapronet.com.eg

import android.util.Base64
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import vpn.minapronet.com.eg.constant.Manager

/** Local servers for the example hosts that the code names (see src/test/resources/hosts). */
object TestServers {

    /** An HTTPS server on 127.0.0.1:[port] answering every GET with [body]; stop it when done. */
    fun https(body: () -> String, port: Int = 443): HttpsServer {
        return HttpsServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            httpsConfigurator = HttpsConfigurator(serverTls())
            createContext("/") { exchange ->
                val bytes = body().toByteArray()
                // body() runs on every request and is sent with a fixed length.
                exchange.sendResponseHeaders(200, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
            start()
        }
    }

    /** The server side of TLS with the build's self-signed certificate for the example hosts. */
    fun serverTls(): SSLContext {
        val keyStore = KeyStore.getInstance("PKCS12", "SUN")
        // The keystore path comes from the test.tls.keystore property; if it is unset, this line
        // fails.
        File(System.getProperty("test.tls.keystore")).inputStream().use { keyStore.load(it, PASSWORD) }
        val keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE")
            .apply { init(keyStore, PASSWORD) }.keyManagers
        // No trust managers are given, so clients are not asked for certificates.
        return SSLContext.getInstance("TLS", "SunJSSE").apply { init(keyManagers, null, null) }
    }

    /** Encodes text as the update server does, so that Manager.getter reads it back. */
    fun serverEncode(text: String, password: String = "m"): String {
        // ecr is private, so it is reached by reflection.
        val ecr = Manager::class.java.getDeclaredMethod("ecr", String::class.java, String::class.java)
            .apply { isAccessible = true }
        val hidden = KNTApp.chzCore().i(ecr.invoke(Manager, text, password) as String)!!
        val encoded = Base64.encodeToString(hidden.toByteArray(), Base64.NO_WRAP)
        // "X1y" goes in at 20, and the later "Z2w" at 5 moves it to 23. Encoded text shorter than
        // 20 characters throws here.
        val inserted = encoded.substring(0, 20) + "X1y" + encoded.substring(20)
        return inserted.substring(0, 5) + "Z2w" + inserted.substring(5)
    }

    private val PASSWORD = "changeit".toCharArray()
}
