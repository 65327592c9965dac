/*
 * Runs one pdnsd process on its own thread. It loads the binary into the app's files, writes a
 * config for it, starts it and blocks until it exits, sending its output to the log. The listener
 * hears onStart once the process is launched and onStop when run ends, whether pdnsd exited or
 * setup failed. interrupt ends the process from another thread.
 */
package xyz.landenia.kntinjector.core

import android.content.Context
import java.io.File
import vpn.minapronet.com.eg.utils.CustomNativeLoader
import vpn.minapronet.com.eg.utils.StreamGobbler
import vpn.minapronet.com.eg.utils.VpnUtils
import xyz.landenia.kntinjector.logger.ChzLog

/** Runs the pdnsd binary: a DNS relay on listenIp:listenPort to the given servers over TCP. */
class Pdnsd(
    private val context: Context,
    private val dnsServers: List<String?>,
    private val dnsPort: Int,
    private val listenIp: String?,
    private val listenPort: Int
) : Thread() {

    interface OnPdnsdListener {
        fun onStart()
        fun onStop()
    }

    private var listener: OnPdnsdListener? = null
    private var process: Process? = null
    private var binary: File? = null

    fun setOnPdnsdListener(onPdnsdListener: OnPdnsdListener) {
        listener = onPdnsdListener
    }

    override fun run() {
        try {
            binary = CustomNativeLoader.loadNativeBinary(context, PDNSD_BIN, File(context.filesDir, PDNSD_BIN))
                ?: throw IllegalStateException("Cannot load binary $PDNSD_BIN")
            val cacheDir = File(context.filesDir, "pdnsd").apply { mkdirs() }
            // Null entries are dropped and the rest are comma-joined into the ip list of the
            // single server block, so every server is reached on the same dnsPort.
            val servers = dnsServers.filterNotNull().joinToString(",")
            val config = File(cacheDir, "pdnsd.conf")
            config.writeText(
                """
                global { perm_cache = 2048; cache_dir = "${cacheDir.path}"; server_ip = $listenIp; server_port = $listenPort; query_method = tcp_only; min_ttl = 15m; max_ttl = 1w; timeout = 10; daemon = off; }
                server { label = "upstream"; ip = $servers; port = $dnsPort; uptest = none; }
                """.trimIndent()
            )
            process = Runtime.getRuntime().exec(arrayOf(binary!!.canonicalPath, "-v9", "-c", config.path))
            listener?.onStart()
            val log = object : StreamGobbler.OnLineListener {
                override fun onLine(log: String?) {
                    log?.let { ChzLog.logDebug("[PDNSD] $it") }
                }
            }
            StreamGobbler(process?.inputStream, log).start()
            StreamGobbler(process?.errorStream, log).start()
            // This thread blocks until pdnsd exits or interrupt destroys it. An exception anywhere
            // in setup skips straight to the log line and then onStop.
            process?.waitFor()
        } catch (e: Exception) {
            ChzLog.logDebug("[PDNSD] ${e.localizedMessage}")
        }
        listener?.onStop()
    }

    override fun interrupt() {
        super.interrupt()
        process?.destroy()
        process = null
        // Also kills, by scanning /proc, every process still running this binary's path, including
        // one that destroy did not end.
        binary?.let { try { VpnUtils.killProcess(it) } catch (_: Exception) {} }
    }

    companion object {
        private const val PDNSD_BIN = "libpdnsd"
    }
}
