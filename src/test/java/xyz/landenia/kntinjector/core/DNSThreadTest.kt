/*
 * Runs DNSThread against a SlowDNS setup stored through Manager and checks what it logs to ChzLog.
 * The first test points the native library directory at stubs/native, where the dnstt client
 * binary is looked up. It then waits for the log lines giving the listen address, resolver, domain
 * and public key. The second points the directory at one without that binary and expects the
 * cannot-load message.
 */
package xyz.landenia.kntinjector.core

import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import vpn.minapronet.com.eg.R
import vpn.minapronet.com.eg.awaitCondition
import vpn.minapronet.com.eg.constant.Manager
import vpn.minapronet.com.eg.model.MinaConfig
import vpn.minapronet.com.eg.model.NetworksList
import vpn.minapronet.com.eg.model.ServerList
import xyz.landenia.kntinjector.logger.ChzLog

@RunWith(RobolectricTestRunner::class)
class DNSThreadTest {

    @Test
    fun slowDnsStartsTheClientToTheLocalSshPort() {
        val app = RuntimeEnvironment.getApplication()
        // the dnstt client stand-in, installed where the app keeps its native binaries
        app.applicationInfo.nativeLibraryDir = File("stubs/native").absolutePath
        Manager.saveData("max_log", "100")
        // The domain and public key fields of this server must come back in the resolver log line.
        val server = ServerList("eg", "DNS", "", "127.0.0.1", "22", "443", "", "ns.tunnel.example", "ab12cd", "u", "p", "", true)
        val network = NetworksList(
            "SlowDNS", "", "dns", "", "", "", "9.9.9.9", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            isOpenVpn = false, isHysteria = false, isUdp = false, isPsiphon = false, isV2ray = false, isSlowDns = true,
            isSsh = false, isPayload = false, isProxy = false, isSni = false, isV2rayDns = false, isSelected = false
        )
        Manager.saveConfig(MinaConfig(1, "", mutableListOf(server), mutableListOf(network)))
        Manager.saveSelectedServerPosition(0)
        Manager.saveSelectedNetworkPosition(0)
        Manager.setCustomSetup(false)

        val thread = DNSThread(app).also { it.start() }
        // Waits for the client's listen line before checking the resolver line.
        awaitCondition { ChzLog.getlogbuffer().any { it.message == "[DNSTT]: listening on 127.0.0.1:2222" } }
        assertTrue(ChzLog.getlogbuffer().any { it.message == "[DNSTT]: resolver 9.9.9.9:53, domain ns.tunnel.example, public key ab12cd" })
        // The thread is interrupted rather than joined, so the test does not wait on the running
        // client.
        thread.interrupt()
    }

    @Test
    fun aClientThatCannotBeLoadedIsLogged() {
        val app = RuntimeEnvironment.getApplication()
        app.applicationInfo.nativeLibraryDir = File("target").absolutePath
        // Waits up to 5 s for the thread to log that the binary could not be loaded.
        DNSThread(app).apply { start(); join(5000) }
        assertTrue(ChzLog.getlogbuffer().any { it.message == "[DNSTT] " + app.getString(R.string.cannot_load_bin, "libdnstt") })
    }
}
