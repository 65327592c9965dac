/*
 * Sets up and tears down root-level routing for a Wi-Fi hotspot, so that tethered clients are
 * forwarded out through a tun interface or the cellular interface and their DNS queries go to two
 * servers the caller supplies. startHotspot and stopHotspot each check root first. They then
 * detect the data, AP and tun interfaces and the AP's IPv4 address again, build a list of iptables
 * and ip rule commands, and write them in order into one su shell through executeCommands. Stop's
 * list is built to delete start's rules, largely in reverse order. isHotspotEnabled is a separate
 * read-only probe that issues no commands.
 */
package xyz.landenia.kntinjector.core

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.util.Log
import java.io.DataOutputStream
import java.io.IOException
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.Collections

/**
 * Keeps no state between calls except the Context, so each public call detects the interfaces
 * again.
 */
class TetherCore(private val context: Context) {
    private val TAG = "TetherCore"

    /**
     * Writes every command to the stdin of a single su process and ends with exit, so all commands
     * share one root shell. The returned log holds only the command text that was sent, never the
     * shell's output. If writing fails partway, the log holds the commands sent before the
     * failure, followed by an Error line.
     */
    private fun executeCommands(commands: Array<String>): String {
        val log = StringBuilder()
        try {
            val process = Runtime.getRuntime().exec("su")
            val os = DataOutputStream(process.outputStream)
            for (command in commands) {
                os.writeBytes(command + "\n")
                os.flush()
                log.append(command).append("\n")
            }
            os.writeBytes("exit\n")
            os.flush()
            // Blocks until the shell has run the exit line, so the commands have finished when
            // this method returns.
            process.waitFor()
        } catch (e: Exception) {
            Log.e(TAG, "Error executing commands", e)
            log.append("Error: ").append(e.message).append("\n")
        }
        return log.toString()
    }

    /**
     * Wraps the value in single quotes and turns each embedded quote into '\'' so the shell sees
     * one literal word. For example, a'b becomes 'a'\''b'.
     */
    private fun shellQuote(value: String): String {
        return "'" + value.replace("'", "'\\''") + "'"
    }

    /**
     * Returns the first tun interface that is up, in enumeration order. If none is found it
     * returns tun0, so callers always get a name even with no VPN running.
     */
    private fun getActiveTunInterface(): String {
        val interfaces = NetworkInterface.getNetworkInterfaces()
        while (interfaces.hasMoreElements()) {
            val networkInterface = interfaces.nextElement()
            if (networkInterface.name.startsWith("tun") && networkInterface.isUp) {
                Log.d(TAG, "Active TUN interface found: ${networkInterface.name}")
                return networkInterface.name
            }
        }
        Log.d(TAG, "No active TUN interface found, using default: tun0")
        return "tun0"
    }

    /**
     * Runs ifconfig as root and splits its output into per-interface blocks at blank lines. The
     * first word of a block is taken as the interface name, so a block starting with "wlan0
     * Link encap" yields wlan0.
     */
    private fun getApInterface(): String {
        try {
            val process = Runtime.getRuntime().exec("su -c ifconfig")
            val output = process.inputStream.bufferedReader().use { it.readText() }
            process.waitFor()
            
            val lines = output.split("\n\n")
            
            for (line in lines) {
                // First pass: only blocks mentioning ap0, wlan0 or swlan0 that are RUNNING and
                // carry a 192.168. address. The wlan0 test also matches swlan0.
                if ((line.contains("ap0") || line.contains("wlan0") || line.contains("swlan0")) 
                    && line.contains("RUNNING") && line.contains("192.168.")) {
                    
                    val interfaceName = line.split(" ")[0]
                    Log.d(TAG, "AP interface found: $interfaceName")
                    return interfaceName
                }
            }
            
            // Second pass: any RUNNING block with a 192.168. address, used only when the first
            // pass found nothing.
            for (line in lines) {
                if (line.contains("RUNNING") && line.contains("192.168.")) {
                    val interfaceName = line.split(" ")[0]
                    Log.d(TAG, "Possible AP interface found: $interfaceName")
                    return interfaceName
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error executing ifconfig command", e)
        }
        
        Log.d(TAG, "No AP interface found, using default: wlan0")
        return "wlan0"
    }

    private fun getHostSubnet(apInterface: String, includePrefix: Boolean): String {
        val interfaces = NetworkInterface.getNetworkInterfaces()
        for (intf in Collections.list(interfaces)) {
            if (intf.isLoopback || intf.name != apInterface) continue
            val addrs = intf.interfaceAddresses
            for (addr in addrs) {
                val address = addr.address
                val maskLength = addr.networkPrefixLength
                if (address is Inet4Address) {
                    if (!address.isLoopbackAddress) {
                        val result = if (includePrefix) {
                            "${address.hostAddress}/$maskLength"
                        } else {
                            address.hostAddress
                        }
                        Log.d(TAG, "Host subnet: $result")
                        return result
                    }
                }
            }
        }
        Log.d(TAG, "No suitable host subnet found")
        return ""
    }

    /**
     * Counts as rooted only when su -c "echo test" prints exactly test after trimming. Only
     * IOException and InterruptedException are turned into false; any other exception reaches the
     * caller.
     */
    private fun hasRootAccess(): Boolean {
        return try {
            val process = Runtime.getRuntime().exec(arrayOf("su", "-c", "echo test"))
            val output = process.inputStream.bufferedReader().use { it.readText() }
            process.waitFor()
            output.trim() == "test"
        } catch (e: IOException) {
            Log.e(TAG, "Error checking root access", e)
            false
        } catch (e: InterruptedException) {
            Log.e(TAG, "Error checking root access", e)
            false
        }
    }

    /**
     * Prefers a cellular-transport network whose interface is an rmnet_data interface with at
     * least one address. If there is none, it scans all interfaces for such a name with an
     * address, and it falls back to rmnet_data0 last.
     */
    fun getActiveDataInterface(): String {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networks = connectivityManager.allNetworks
        for (n in networks) {
            val networkCapabilities = connectivityManager.getNetworkCapabilities(n)
            if (networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                val linkProperties = connectivityManager.getLinkProperties(n)
                if (linkProperties != null) {
                    val interfaceName = linkProperties.interfaceName
                    if (interfaceName != null && interfaceName.startsWith("rmnet_data")) {
                        val networkInterface = NetworkInterface.getByName(interfaceName)
                        if (networkInterface != null && networkInterface.inetAddresses.hasMoreElements()) {
                            Log.d(TAG, "Active data interface: $interfaceName")
                            return interfaceName
                        }
                    }
                }
            }
        }
        val interfaces = NetworkInterface.getNetworkInterfaces()
        while (interfaces.hasMoreElements()) {
            val networkInterface = interfaces.nextElement()
            if (networkInterface.name.startsWith("rmnet_data") && networkInterface.inetAddresses.hasMoreElements()) {
                Log.d(TAG, "Active data interface (manual search): ${networkInterface.name}")
                return networkInterface.name
            }
        }
        Log.d(TAG, "No active rmnet_data interface found, using default: rmnet_data0")
        return "rmnet_data0"
    }

    /**
     * Tries three hidden framework methods through reflection, and moves to the next one only when
     * the previous one throws. The first one that returns a value decides the result, so a false
     * from isWifiApEnabled ends the check. If all three throw, the result is false.
     */
    fun isHotspotEnabled(): Boolean {
        val wm = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        
        try {
            val method = wm.javaClass.getMethod("isWifiApEnabled")
            method.isAccessible = true
            return method.invoke(wm) as Boolean
        } catch (e: Exception) {
            Log.e(TAG, "isWifiApEnabled err: ", e)
        }
        
        try {
            val method = wm.javaClass.getMethod("getWifiApState")
            method.isAccessible = true
            val status = method.invoke(wm) as Int
            // 13 is the hidden WIFI_AP_STATE_ENABLED value
            return status == 13
        } catch (e: Exception) {
            Log.e(TAG, "getWifiApState err: ", e)
        }
        
        try {
            val method = cm.javaClass.getMethod("getTetheredIfaces")
            val array = method.invoke(cm) as Array<*>
            // Any tethered interface counts as enabled, not just a Wi-Fi one.
            return array.isNotEmpty()
        } catch (e: Exception) {
            Log.e(TAG, "getTetheredIfaces err: ", e)
        }
        
        return false
    }

    fun startHotspot(dnsOne: String, dnsTwo: String): String {
        if (!hasRootAccess()) {
            return "Error: Root access is required but not available."
        }

        val rules = mutableListOf<String>()
        // The custom forward chain is created and hooked into FORWARD before any rule is added to
        // it.
        rules.add("iptables -N vpnhotspot_fwd_idkgaming")
        rules.add("iptables -t filter -I FORWARD -j vpnhotspot_fwd_idkgaming")

        val dataInterface = getActiveDataInterface()
        val apInterface = getApInterface()
        val subnetWithPrefix = getHostSubnet(apInterface, true)
        val subnetWithoutPrefix = getHostSubnet(apInterface, false)
        val vpnInterface = getActiveTunInterface()

        // The order of -I and -A sets the final chain order. After these three lines the chain
        // reads: the ESTABLISHED,RELATED rule, then the plain -i ACCEPT rule, then the appended -i
        // with ! -o rule.
        rules.add("iptables -t filter -I vpnhotspot_fwd_idkgaming -i $apInterface -j ACCEPT")
        rules.add("iptables -t filter -I vpnhotspot_fwd_idkgaming -o $apInterface -m state --state ESTABLISHED,RELATED -j ACCEPT")
        rules.add("iptables -t filter -A vpnhotspot_fwd_idkgaming -i $apInterface ! -o $apInterface -j ACCEPT")

        rules.add("iptables -t nat -N vpnhotspot_masquerade_idkgaming")
        rules.add("iptables -t nat -I POSTROUTING -j vpnhotspot_masquerade_idkgaming")

        // ip rule checks lower priority numbers first. AP traffic therefore tries the DNS
        // destination rules (17700, 17701), then the tun table (17800), then the data table
        // (17900), and reaches unreachable (17980) only if none of those tables routes it.
        rules.add("ip rule add iif $apInterface unreachable priority 17980")
        rules.add("ip rule add iif $apInterface lookup $dataInterface priority 17900")
        // Both masquerade rules match only source addresses inside the AP subnet, so they need the
        // prefixed form of the host address.
        rules.add("iptables -t nat -A vpnhotspot_masquerade_idkgaming -s $subnetWithPrefix -o $dataInterface -j MASQUERADE")
        rules.add("ip rule add iif $apInterface lookup $vpnInterface priority 17800")
        rules.add("iptables -t nat -A vpnhotspot_masquerade_idkgaming -s $subnetWithPrefix -o $vpnInterface -j MASQUERADE")

        val dnsOneArg = shellQuote(dnsOne)
        val dnsTwoArg = shellQuote(dnsTwo)

        // The DNS server addresses are shell-quoted because they come from the caller and are
        // embedded in shell text.
        rules.add("ip rule add to $dnsOneArg iif $apInterface lookup $vpnInterface priority 17700")
        rules.add("ip rule add to $dnsTwoArg iif $apInterface lookup $vpnInterface priority 17701")

        // The -d value is the hotspot host's own AP address, so DNS sent to the host on port 53 is
        // rewritten to a configured server. Both servers get TCP and UDP rules.
        rules.add("iptables -t nat -A PREROUTING -i $apInterface -p tcp -d $subnetWithoutPrefix --dport 53 -j DNAT --to-destination $dnsOneArg")
        rules.add("iptables -t nat -A PREROUTING -i $apInterface -p udp -d $subnetWithoutPrefix --dport 53 -j DNAT --to-destination $dnsOneArg")
        rules.add("iptables -t nat -A PREROUTING -i $apInterface -p tcp -d $subnetWithoutPrefix --dport 53 -j DNAT --to-destination $dnsTwoArg")
        rules.add("iptables -t nat -A PREROUTING -i $apInterface -p udp -d $subnetWithoutPrefix --dport 53 -j DNAT --to-destination $dnsTwoArg")

        return executeCommands(rules.toTypedArray())
    }

    /**
     * iptables -D removes only a rule whose specification exactly matches, so the interfaces,
     * subnet and DNS values detected here must equal those used at start.
     */
    fun stopHotspot(dnsOne: String, dnsTwo: String): String {
        if (!hasRootAccess()) {
            return "Error: Root access is required but not available."
        }

        val rules = mutableListOf<String>()
        val dataInterface = getActiveDataInterface()
        val apInterface = getApInterface()
        val subnetWithPrefix = getHostSubnet(apInterface, true)
        val subnetWithoutPrefix = getHostSubnet(apInterface, false)
        val vpnInterface = getActiveTunInterface()

        val dnsOneArg = shellQuote(dnsOne)
        val dnsTwoArg = shellQuote(dnsTwo)

        rules.add("iptables -t nat -D PREROUTING -i $apInterface -p udp -d $subnetWithoutPrefix --dport 53 -j DNAT --to-destination $dnsOneArg")
        rules.add("iptables -t nat -D PREROUTING -i $apInterface -p tcp -d $subnetWithoutPrefix --dport 53 -j DNAT --to-destination $dnsOneArg")
        rules.add("ip rule del to $dnsOneArg iif $apInterface priority 17700")
        rules.add("iptables -t nat -D PREROUTING -i $apInterface -p udp -d $subnetWithoutPrefix --dport 53 -j DNAT --to-destination $dnsTwoArg")
        rules.add("iptables -t nat -D PREROUTING -i $apInterface -p tcp -d $subnetWithoutPrefix --dport 53 -j DNAT --to-destination $dnsTwoArg")
        rules.add("ip rule del to $dnsTwoArg iif $apInterface priority 17701")

        // Priority-based ip rule del removes the entry with that iif and priority without
        // repeating its lookup target.
        rules.add("ip rule del iif $apInterface unreachable priority 17980")
        rules.add("iptables -t nat -D vpnhotspot_masquerade_idkgaming -s $subnetWithPrefix -o $dataInterface -j MASQUERADE")
        rules.add("ip rule del iif $apInterface priority 17900")
        rules.add("iptables -t nat -D vpnhotspot_masquerade_idkgaming -s $subnetWithPrefix -o $vpnInterface -j MASQUERADE")
        rules.add("ip rule del iif $apInterface priority 17800")

        // The jump from POSTROUTING is removed by its exact specification, the same way it was
        // added.
        rules.add("iptables -t nat -D POSTROUTING -j vpnhotspot_masquerade_idkgaming")

        // The forward chain is emptied and its FORWARD jump removed before iptables -X, which
        // refuses to delete a chain that still has rules or references.
        rules.add("iptables -t filter -D vpnhotspot_fwd_idkgaming -i $apInterface ! -o $apInterface -j ACCEPT")
        rules.add("iptables -t filter -D vpnhotspot_fwd_idkgaming -o $apInterface -m state --state ESTABLISHED,RELATED -j ACCEPT")
        rules.add("iptables -t filter -D vpnhotspot_fwd_idkgaming -i $apInterface -j ACCEPT")

        rules.add("iptables -t filter -D FORWARD -j vpnhotspot_fwd_idkgaming")
        rules.add("iptables -X vpnhotspot_fwd_idkgaming")

        return executeCommands(rules.toTypedArray())
    }
}
