package xyz.landenia.kntinjector.core

import java.io.File
import java.net.Inet4Address
import java.net.NetworkInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Runs with the root shell stand-in (stubs/root/su) alone on the PATH (see pom.xml). */
@RunWith(RobolectricTestRunner::class)
class TetherCoreRootShellTest {

    private val record = File(System.getenv("SU_RECORD").orEmpty())

    private fun fed(run: () -> String): List<String> {
        record.delete()
        val sent = run().lines().filter { it.isNotEmpty() }
        val lines = record.readLines()
        assertEquals(sent, lines)
        return lines
    }

    @Test
    fun hotspotRulesForTheApInterfaceAndTheirDeletionsGoToTheRootShell() {
        // Never reach the host's firewall: only the stand-in may answer as su.
        assertEquals(File("stubs/root").absolutePath, System.getenv("PATH"))
        val tether = TetherCore(RuntimeEnvironment.getApplication())

        val start = fed { tether.startHotspot("1.1.1.1", "9.9.9.9") }
        assertTrue(start.contains("iptables -t filter -I vpnhotspot_fwd_idkgaming -i ap0 -j ACCEPT"))
        assertTrue(start.any { it.startsWith("ip rule add to '9.9.9.9' iif ap0 lookup ") })
        assertTrue(start.any { it.startsWith("iptables -t nat -A PREROUTING -i ap0 -p udp") && it.endsWith("--to-destination '1.1.1.1'") })
        // the masquerade and DNS rules take the hotspot's own address, never another interface's
        val others = NetworkInterface.getNetworkInterfaces().toList().filter { !it.isLoopback && it.name != "ap0" }
            .flatMap { it.inetAddresses.toList() }.filterIsInstance<Inet4Address>().map { it.hostAddress }
        assertTrue(start.none { rule -> others.any { "-s $it/" in rule || "-d $it " in rule } })

        // each rule is deleted as it was added; the nat chain itself stays
        val stop = fed { tether.stopHotspot("1.1.1.1", "9.9.9.9") }
        start.filter { it.startsWith("iptables") && " -N " !in it }
            .forEach { assertTrue(it, it.replace(" -A ", " -D ").replace(" -I ", " -D ") in stop) }
        assertEquals(start.count { it.startsWith("ip rule add") }, stop.count { it.startsWith("ip rule del") })
        assertTrue(stop.contains("ip rule del to '9.9.9.9' iif ap0 priority 17701"))
        assertEquals("iptables -X vpnhotspot_fwd_idkgaming", stop.last())
    }
}
