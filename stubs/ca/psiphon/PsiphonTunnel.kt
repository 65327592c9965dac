// Stand-in for the Psiphon tunnel library (ca.psiphon.PsiphonTunnel), which no registry here
// serves: only the members TunnelManager calls. An engine stand-in: it refuses server entries that
// the library could not read (each line hex-encoded JSON with an ipAddress) and a config that is
// not JSON, and otherwise reports the tunnel connected on its SOCKS port; it carries no traffic.
package ca.psiphon

import android.content.Context
import org.json.JSONObject

class PsiphonTunnel private constructor(private val hostService: HostService) {

    interface HostService {
        fun getAppName(): String
        fun getContext(): Context
        fun getPsiphonConfig(): String
        fun onDiagnosticMessage(message: String) {}
        fun onConnecting() {}
        fun onConnected() {}
        fun onListeningSocksProxyPort(port: Int) {}
        fun onExiting() {}
    }

    @Volatile
    private var running = false

    @Throws(Exception::class)
    fun startTunneling(embeddedServerEntries: String) {
        val entries = embeddedServerEntries.lines().filter { it.isNotBlank() }
        if (entries.isEmpty() || entries.any { !isServerEntry(it.trim()) }) {
            throw Exception("startTunneling failed: no valid server entries")
        }
        val config = try {
            JSONObject(hostService.getPsiphonConfig())
        } catch (e: Exception) {
            throw Exception("startTunneling failed: invalid config: ${e.message}")
        }
        running = true
        hostService.onDiagnosticMessage("tunnel-core started, ${entries.size} server entries")
        hostService.onConnecting()
        hostService.onListeningSocksProxyPort(config.optInt("LocalSocksProxyPort", 1080))
        hostService.onConnected()
    }

    fun stop() {
        if (!running) return
        running = false
        hostService.onExiting()
    }

    private fun isServerEntry(line: String): Boolean {
        if (line.length % 2 != 0 || line.any { Character.digit(it, 16) < 0 }) return false
        val text = String(line.chunked(2).map { it.toInt(16).toByte() }.toByteArray())
        val json = text.substringAfter("{", "").let { if (it.isEmpty()) return false else "{$it" }
        return try {
            JSONObject(json).optString("ipAddress").isNotEmpty()
        } catch (e: Exception) {
            false
        }
    }

    companion object {
        @JvmStatic
        fun newPsiphonTunnel(hostService: HostService): PsiphonTunnel = PsiphonTunnel(hostService)
    }
}
