/*
 * Drives one Psiphon tunnel for PsiphonService. onStartCommand starts the library on a worker
 * thread, and the library calls back through the HostService methods for its config, log lines,
 * SOCKS port and connection. State changes reach ChzLog through the events object. After
 * onConnected, if PsiphonData asks for whole-device tunnelling, a tun is built and tun2socks
 * forwards it to the SOCKS port reported earlier. signalStopService undoes all of this and stops
 * the service.
 */
package xyz.landenia.psiphon

import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.ParcelFileDescriptor
import ca.psiphon.PsiphonTunnel
import org.json.JSONArray
import org.json.JSONObject
import vpn.minapronet.com.eg.R
import vpn.minapronet.com.eg.constant.Manager
import vpn.minapronet.com.eg.utils.Utils
import vpn.minapronet.com.eg.utils.VpnUtils
import xyz.landenia.kntinjector.core.ChzTun2Socks
import xyz.landenia.kntinjector.logger.ChzLog

/**
 * Runs the Psiphon tunnel for PsiphonService with what the selected network and the custom setup
 * give; with whole-device tunnelling it routes a tun to the library's SOCKS port.
 */
class TunnelManager(private val service: PsiphonService) : PsiphonTunnel.HostService {

    private var tunnel: PsiphonTunnel? = null
    /**
     * Stays 0 until onListeningSocksProxyPort reports a port; routeThroughTunnel uses whatever
     * value is here when onConnected runs.
     */
    private var socksPort = 0
    private var tunFd: ParcelFileDescriptor? = null
    private var tun2socksThread: Thread? = null

    /** The tunnel's life, as the app shows it: state strings and log lines. */
    private val events: IEvents = object : IEvents {
        override fun displayBrowser(context: Context) {}
        override fun pendingSignalNotification(context: Context): Intent? = null
        override fun displayBrowser(context: Context, urlString: Uri?) {}
        override fun signalUnexpectedDisconnect(context: Context) = ChzLog.logInfo("[PSIPHON] Disconnected unexpectedly")
        override fun signalTunnelStarting(context: Context) = ChzLog.updateStateString("CONNECTING", "CONNECTING")
        override fun signalTunnelStopping(context: Context) = ChzLog.updateStateString("STOPPING", "STOPPING")
        override fun signalHandshakeSuccess(context: Context, isReconnect: Boolean) =
            ChzLog.updateStateString("CONNECTED", "CONNECTED")
    }

    fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent, or any action other than START, stops the tunnel and the service.
        if (intent?.action != "START") {
            signalStopService()
            return Service.START_NOT_STICKY
        }
        events.signalTunnelStarting(service)
        UtilsPP.initializeSecureRandom()
        UtilsPP.extractPsiphonStuff()
        val network = Manager.getSelectedNetwork()
        // A missing network gives an empty entry. The entry is used as is when the custom setup is
        // on; otherwise Manager.processString transforms it first.
        val entry = network?.psiphonEntry.orEmpty().let { if (Manager.getCustomSetup()) it else Manager.processString(it) }
        ChzLog.logInfo("[PSIPHON] Starting")
        // startTunneling runs off the caller's thread; a failure is logged and signalStopService
        // is called from this worker.
        Thread {
            try {
                tunnel = PsiphonTunnel.newPsiphonTunnel(this).also { it.startTunneling(entry) }
            } catch (e: Exception) {
                ChzLog.logInfo("[PSIPHON] Failed: ${e.localizedMessage}")
                signalStopService()
            }
        }.start()
        return Service.START_NOT_STICKY
    }

    /**
     * Order: the state shows STOPPING, the library stops, tun2socks and the tun close, the
     * starting flag clears, then STOPED is stored and the service stops itself.
     */
    fun signalStopService() {
        events.signalTunnelStopping(service)
        tunnel?.stop()
        tunnel = null
        closeTun()
        PsiphonData.psiphonData?.clearStarting()
        ChzLog.logInfo("[PSIPHON] Disconnected")
        ChzLog.updateStateString("STOPED", "STOPED")
        service.stopSelf()
    }

    fun onDestroy() {
        // Runs the stop path only while a tunnel object exists; signalStopService nulls it, so a
        // stop already done is not repeated.
        if (tunnel != null) signalStopService()
    }

    override fun getAppName(): String = Utils.getApplicationName() ?: "Psiphon"

    override fun getContext(): Context = service

    /** The library's config: region, protocol, authorization and upstream proxy from the settings. */
    override fun getPsiphonConfig(): String {
        // A missing or non-numeric socks_port setting is passed on as port 0.
        val config = JSONObject()
            .put("ClientPlatform", "Android")
            .put("PropagationChannelId", "FFFFFFFFFFFFFFFF")
            .put("SponsorId", "FFFFFFFFFFFFFFFF")
            .put("LocalSocksProxyPort", Manager.getString("socks_port")?.toIntOrNull() ?: 0)
            .put("DataRootDirectory", service.filesDir.absolutePath)
        val region = Manager.getInt("region_psiphon_position", 0)
        // Position 0 of each list adds no key, and an out-of-range position is ignored; region 3,
        // for example, sends imageRegion[3] upper-cased as EgressRegion.
        if (region in 1 until Manager.imageRegion.size) config.put("EgressRegion", Manager.imageRegion[region].uppercase())
        val protocol = Manager.getInt("protocol_psiphon_position", 0)
        if (protocol in 1 until Manager.protocols.size) config.put("LimitTunnelProtocols", JSONArray().put(Manager.protocols[protocol]))
        val auth = UtilsPP.extractAuth(Manager.getSelectedNetwork()?.psiphonAuth.orEmpty())
        // An empty result from extractAuth leaves Authorizations out of the config.
        if (auth.isNotEmpty()) config.put("Authorizations", JSONArray().put(auth))
        val custom = Manager.getConfigCustom()
        if (custom != null && custom.useUpstreamProxy && custom.upstreamProxyHost.isNotBlank()) {
            val credentials = if (custom.useUpstreamProxyAuth) {
                // Username and password are URL-encoded so characters such as @ or : cannot break
                // the proxy URL; for example, user a@b with password x gives a%40b:x@.
                Uri.encode(custom.upstreamProxyUsername) + ":" + Uri.encode(custom.upstreamProxyPassword) + "@"
            } else ""
            config.put("UpstreamProxyUrl", "http://$credentials${custom.upstreamProxyHost}:${custom.upstreamProxyPort}")
            if (custom.useUpstreamProxyHeaders) {
                val headers = JSONObject()
                // Lines without a colon are skipped. Only the first colon splits, so "X-Key: v1"
                // becomes "X-Key": ["v1"]; a repeated header name keeps its last line.
                custom.upstreamProxyHeaders.lines().filter { it.contains(":") }.forEach { line ->
                    headers.put(line.substringBefore(":").trim(), JSONArray().put(line.substringAfter(":").trim()))
                }
                config.put("CustomHeaders", headers)
            }
        }
        return config.toString()
    }

    override fun onDiagnosticMessage(message: String) = ChzLog.logDebug("[PSIPHON] $message")

    /**
     * Only records the port, for routeThroughTunnel to use later.
     */
    override fun onListeningSocksProxyPort(port: Int) {
        socksPort = port
        ChzLog.logInfo("[PSIPHON] Socks local: 127.0.0.1:$port")
    }

    override fun onConnected() {
        PsiphonData.psiphonData?.clearStarting()
        events.signalHandshakeSuccess(service, false)
        // The handshake is reported first, so CONNECTED is shown even if building the tun then
        // fails; that failure is only logged.
        if (PsiphonData.psiphonData?.tunnelWholeDevice == true) routeThroughTunnel()
    }

    private fun routeThroughTunnel() {
        ChzLog.logInfo(service.getString(R.string.kntlog_establish_vpn_tunnel))
        try {
            val address = VpnUtils.selectPrivateAddress()
            val mtu = Manager.getString("tun_mtu")?.toIntOrNull() ?: 1500
            tunFd = VpnUtils.establishWholeDevice(service.newBuilder(), getAppName(), address, mtu)
                ?: throw IllegalStateException(service.getString(R.string.kntlog_failed_setup_vpn_interface))
            // detachFd hands the raw descriptor to tun2socks. tunFd no longer owns it, so closing
            // tunFd later does not close this descriptor.
            val fd = tunFd!!.detachFd()
            tun2socksThread = Thread {
                // Runs on its own thread. The arguments give the tun descriptor, its MTU, the tun
                // address with a /24 mask and the local SOCKS endpoint.
                ChzTun2Socks.Start(fd, mtu, address.mIpAddress, "255.255.255.0", "127.0.0.1:$socksPort", "127.0.0.1:0", null, true, false, false, 3)
            }.also { it.start() }
        } catch (e: Throwable) {
            // Platform errors (no tun device, an unsupported host) end the step as exceptions do.
            ChzLog.logInfo(service.getString(R.string.error_state_message) + (e.localizedMessage ?: e.toString()))
        }
    }

    private fun closeTun() {
        // Stop is called only when a tun2socks thread was started here.
        if (tun2socksThread != null) {
            ChzTun2Socks.Stop()
            tun2socksThread = null
        }
        try { tunFd?.close() } catch (_: Exception) {}
        tunFd = null
    }
}
