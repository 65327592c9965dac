/*
 * Runs a native Hysteria client as a child process on its own thread and sends every output line
 * to one listener. run() extracts the bundled binary into the app's files directory and resolves
 * the server host to its first IPv4 address. It then writes a CA file and a JSON config, launches
 * the binary, and blocks until the binary exits. interrupt() undoes this from another thread: it
 * deletes the config, destroys the process and kills the binary by file. Both methods share
 * mProcess and fileUDPHysteria. If no IPv4 address is found, run() interrupts itself and returns
 * without starting anything.
 */
package xyz.landenia.udp

import android.content.Context

import java.io.File
import java.io.IOException
import java.io.PrintWriter
import java.net.Inet4Address
import java.net.InetAddress

import vpn.minapronet.com.eg.R
import vpn.minapronet.com.eg.constant.Manager
import vpn.minapronet.com.eg.utils.CustomNativeLoader
import vpn.minapronet.com.eg.utils.StreamGobbler
import vpn.minapronet.com.eg.utils.VpnUtils

import xyz.landenia.kntinjector.logger.ChzLog

/**
 * The up and down limits must be integer strings, because toInt() converts them while the config
 * is built. A non-numeric value throws NumberFormatException, which run() catches and logs, so the
 * client never starts. serverHysteria is a var because run() replaces the host with "ip:port".
 */
class UDPHysteriaThread(
    private val context: Context,
    private val listeners: StreamGobbler.OnLineListener?,
    private var serverHysteria: String,
    private val portHysteria: String,
    private val obfsHysteria: String,
    private val authHysteria: String,
    private val upLimitHysteria: String,
    private val downLimitHysteria: String
) :
    Thread() {
    /**
     * PEM text is written as-is to ca.cert, and the config's "ca" field points at that file.
     */
    private val cert = "-----BEGIN CERTIFICATE-----\n" +
            "MIIDizCCAnOgAwIBAgIUGxLl5Ou4dR1h3c9lUcaM5bp4ZBswDQYJKoZIhvcNAQEL\n" +
            "BQAwVTELMAkGA1UEBhMCQ04xCzAJBgNVBAgMAkdEMQswCQYDVQQHDAJTWjEUMBIG\n" +
            "A1UECgwLWklWUE4sIEluYy4xFjAUBgNVBAMMDVpJVlBOIFJvb3QgQ0EwHhcNMjMw\n" +
            "MjExMDkwMjM1WhcNMzMwMjA4MDkwMjM1WjBVMQswCQYDVQQGEwJDTjELMAkGA1UE\n" +
            "CAwCR0QxCzAJBgNVBAcMAlNaMRQwEgYDVQQKDAtaSVZQTiwgSW5jLjEWMBQGA1UE\n" +
            "AwwNWklWUE4gUm9vdCBDQTCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEB\n" +
            "AMQsHTq2UD4WDOvNUFGQuKd0PEitgQzSh12qH9aJ5jnCtbWjqVNDRQSW0ietg4Po\n" +
            "qOfKLOBvGOJcGkrYlAAynnwsufdkZd2Jj2+FAXloAbMBK5cjqRANfPJ7ns3S5zL2\n" +
            "t2+Xv/O6H58NL5QksyIHb2Vcosfelwuvj5Lq+MvyqGZikce5IaykgjjV0OsrBnsC\n" +
            "eK4yAeoxsqVixGwmcJDLGOIJDGYcDdaElqJqFCyOjOhLLDymx9JbeOb3DpiRNFNN\n" +
            "lwXi2rfvpnmpGNwNt9sclWAQTL3cfV4GsCovT02r1qxcAqqRE4U1nqMRqk0KfyQn\n" +
            "UebOat/0jNJI9YxJByuVBK0CAwEAAaNTMFEwHQYDVR0OBBYEFGk91bjhFZfcKkpm\n" +
            "5SxVkqnSGhXBMB8GA1UdIwQYMBaAFGk91bjhFZfcKkpm5SxVkqnSGhXBMA8GA1Ud\n" +
            "EwEB/wQFMAMBAf8wDQYJKoZIhvcNAQELBQADggEBAEr4aeE0ib5/7neEcRWCE1pg\n" +
            "w0j/958bdaSdQJJvYEpc7brCHhp5lmNJA+MjVcCXCL4/8KfuEcyGNPPSPo7wbuYJ\n" +
            "O9jsJmQOklfyvlKGJschvc8AZ0E0AGdrgGam1KApjrb6Xly5bqgV4KPBQ7KttBVw\n" +
            "wFfTm0yjD3nAjaSXi3I/MG+gMGnUXoTMZa3iS2pomBMHLdTksiujbbH7RP9mzPT3\n" +
            "7UvyVmtw7eQFEjEYceVWHlhXCjL9gpcJiX/wu9XzREDpNCqY2R3zb+ZGYuQD0L5h\n" +
            "zv0u1CF+Cfkkg8luxol+aWc+1ac/8TGLV1WOGj4FuEMfxQPXWFqhc8VEyxZ/r/w=\n" +
            "-----END CERTIFICATE-----"
    /**
     * run() sets this only after both files are written, and interrupt() and the end of run()
     * clear it, so null means no client is being waited on.
     */
    private var mProcess: Process? = null

    /**
     * Returns the first IPv4 entry in resolver order. It returns null when the array is empty or
     * holds only IPv6 addresses, so IPv6 results are never used.
     */
    private fun getIPv4Address(addresses: Array<InetAddress>): Inet4Address? {
        for (address in addresses) {
            if (address is Inet4Address) {
                return address
            }
        }
        return null
    }

    /**
     * PrintWriter creates or truncates the file, and println adds a line separator after the
     * content. Any exception is logged and returned as false instead of being thrown.
     */
    private fun writeToFile(file: File, input: String): Boolean {
        return try {
            PrintWriter(file).use { wr ->
                wr.println(input)
            }
            true
        } catch (e: Exception) {
            e.message?.let { ChzLog.logDebug(it) }
            return false
        }
    }

    /**
     * super.interrupt() comes first, so a pending waitFor() in run() throws InterruptedException,
     * which run() ignores. Every exception during cleanup is swallowed, so interrupt never throws.
     */
    override fun interrupt() {
        super.interrupt()
        try {
            val fileCfg = File(context.filesDir.path, "config_udp.json")
            if (fileCfg.exists()) {
                fileCfg.delete()
            }
            mProcess?.destroy()
            try{
                // Errors from killProcess are ignored, so the two fields below are still cleared.
                fileUDPHysteria?.let { VpnUtils.killProcess(it) }
            }catch (e: Exception){}

            mProcess = null
            fileUDPHysteria = null
        } catch (e: Exception) {

        }
    }

    /**
     * Holds the extracted binary for both run() and interrupt(). It is null before loading and
     * after cleanup.
     */
    private var fileUDPHysteria: File? = null

    override fun run() {
        try {
            fileUDPHysteria =
                CustomNativeLoader.loadNativeBinary(
                    context, UDPHysteria_BIN, File(
                        context.filesDir,
                        UDPHysteria_BIN
                    )
                )
            // A null result from the loader becomes an IOException with a localized message, which
            // the generic catch below logs.
            if (fileUDPHysteria == null)
                throw IOException(context.getString(R.string.error_core_binary, UDPHysteria_BIN))
            val path = context.filesDir.path
            val certFile = File(path, "ca.cert")
            // An unresolvable host throws UnknownHostException here, which the generic catch logs.
            val ips: Array<InetAddress> = InetAddress.getAllByName(serverHysteria)
            val ipv4 = getIPv4Address(ips)
            val ip: String? = ipv4?.hostAddress
            if (ip == null) {
                interrupt()
                return
            }
            serverHysteria = "$ip:$portHysteria"
            // The SOCKS listener is bound to loopback on the port stored in Manager under
            // "socks_port".
            val socks = "127.0.0.1:" + Manager.getString("socks_port")
            val ca = "$path/ca.cert"

            // trimIndent strips the shared leading whitespace, and toInt() makes the bandwidth
            // limits bare JSON numbers, for example "50" becomes 50.
            val cfg = """
                {
                "server": "$serverHysteria",
                "obfs": "$obfsHysteria",
                "auth_str": "$authHysteria",
                "up_mbps": ${upLimitHysteria.toInt()},
                "down_mbps": ${downLimitHysteria.toInt()},
                "retry": -1,
                "retry_interval": 1,
                "quit_on_disconnect": false,
                "socks5": {
                "listen": "$socks"
                },
                "insecure": true,
                "ca": "$ca",
                "recv_window_conn": 196608,
                "recv_window": 491520
                }
                """.trimIndent()

            val fileCfg = File(path, "config_udp.json")
            if (fileCfg.exists()) {
                fileCfg.delete()
            }

            // Because && short-circuits, a failed certificate write skips the config write, and
            // the thread ends without launching anything.
            if (writeToFile(certFile, cert) && writeToFile(fileCfg, cfg)) {
                // Runtime.exec(String) splits this command on whitespace into the binary path,
                // "client", "--config" and the config path.
                val cmds =
                    "${fileUDPHysteria!!.canonicalPath} client --config ${fileCfg.absolutePath}"
                mProcess = Runtime.getRuntime().exec(cmds)
                // stdout and stderr both go to the same listener, each on its own gobbler thread,
                // so both pipes are drained while this thread waits.
                val stdOutGobbler = StreamGobbler(mProcess?.inputStream, listeners)
                val stdErrGobbler = StreamGobbler(mProcess?.errorStream, listeners)
                stdOutGobbler.setInterrupted(false)
                stdOutGobbler.start()
                stdErrGobbler.setInterrupted(false)
                stdErrGobbler.start()
                mProcess?.waitFor()
            }
        } catch (e: InterruptedException) {
        } catch (e: Exception) {
            ChzLog.logInfo("[HYSTERIA-UDP] ${e.localizedMessage ?: e.toString()}")
        }
        // Reached on every path except the early return for a missing IPv4 address.
        mProcess = null
    }

    // Constants
    companion object {
        /**
         * Used both as the name given to the loader and as the file name inside filesDir.
         */
        private const val UDPHysteria_BIN = "libtkudp"
    }

}
