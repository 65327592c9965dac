/*
 * Handles the service's lifecycle. The start command goes foreground and registers this service as
 * the core's control before starting the core; the core later calls startService and stopService
 * on it. tunFd is owned here from establish until closeTun, which both onDestroy and stopService
 * run. isRunning reports whether a live instance has been registered.
 */
package xyz.landenia.v2ray

import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.ParcelFileDescriptor
import java.io.File
import java.lang.ref.SoftReference
import java.lang.ref.WeakReference
import vpn.minapronet.com.eg.R
import vpn.minapronet.com.eg.constant.Manager
import vpn.minapronet.com.eg.utils.Utils
import vpn.minapronet.com.eg.utils.VpnUtils
import xyz.landenia.kntinjector.core.TProxyService
import xyz.landenia.kntinjector.logger.ChzLog
import xyz.landenia.v2ray.dto.ConfigResult
import xyz.landenia.v2ray.dto.ProfileItem

/**
 * The V2Ray tunnel's VpnService: COMMAND "start" hands VCONFIG and PFITEM to the core through
 * V2RayManager; when the core sets up, the tun is built and handed to hev-socks5-tunnel, which
 * sends it to the core's SOCKS inbound.
 */
class VrayService : android.net.VpnService(), IServiceControl {

    private var tunFd: ParcelFileDescriptor? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A missing COMMAND, or any value other than start, is treated as a stop request.
        when (intent?.getStringExtra("COMMAND")) {
            "start" -> {
                val config = intent.getSerializableExtra("VCONFIG") as? ConfigResult
                val profile = intent.getSerializableExtra("PFITEM") as? ProfileItem
                // Going foreground comes first on every start path, even one that then fails and
                // stops.
                goForeground()
                isRunn = WeakReference(this)
                V2RayManager.serviceControl = SoftReference(this)
                // A missing or wrongly typed extra fails the same way as a core that will not
                // start.
                if (config == null || profile == null || !V2RayManager.startCore(config, profile)) {
                    ChzLog.logInfo("[V2Ray] Failed to start the core")
                    ChzLog.updateStateString("STOPED", "STOPED")
                    stopService()
                }
            }
            else -> {
                V2RayManager.stopCore()
                // The service stops here only when the core is already not running; otherwise it
                // is left for the core's stopService call.
                if (!V2RayManager.v2rayPoint.isRunning) stopService()
            }
        }
        return START_NOT_STICKY
    }

    override fun onRevoke() {
        // When the system revokes the VPN, the core is stopped before the platform's own handling
        // runs.
        V2RayManager.stopCore()
        super.onRevoke()
    }

    override fun onDestroy() {
        closeTun()
        isRunn = null
        super.onDestroy()
    }

    override fun getService(): Service = this

    /** Called by the core once it runs: builds the tun and starts hev-socks5-tunnel on it. */
    override fun startService() {
        ChzLog.logInfo(getString(R.string.kntlog_establish_vpn_tunnel))
        try {
            val address = VpnUtils.selectPrivateAddress()
            val mtu = Manager.getString("tun_mtu")?.toIntOrNull() ?: 1500
            // The session name falls back to V2Ray when the app name is null.
            tunFd = VpnUtils.establishWholeDevice(Builder(), Utils.getApplicationName() ?: "V2Ray", address, mtu)
                ?: throw IllegalStateException(getString(R.string.kntlog_failed_setup_vpn_interface))
            val configFile = File(filesDir, "hev-socks5-tunnel.yaml")
            configFile.writeText(
                """
                tunnel:
                  mtu: $mtu
                  ipv4: ${address.mIpAddress}
                socks5:
                  port: ${Manager.getString("socks_port")}
                  address: 127.0.0.1
                  udp: 'udp'
                """.trimIndent()
            )
            // Unlike the Psiphon path, the descriptor is not detached: tunFd keeps ownership, so
            // closeTun stops hev-socks5-tunnel before closing it.
            TProxyService.start(configFile.absolutePath, tunFd!!.fd)
        } catch (e: Throwable) {
            // Platform errors (no tun device, an unsupported host) end the step as exceptions do.
            ChzLog.logInfo(getString(R.string.error_state_message) + (e.localizedMessage ?: e.toString()))
        }
    }

    /** Called by the core when it stops, and when a start fails. */
    override fun stopService() {
        closeTun()
        // Removes the foreground notification before stopSelf. onDestroy then runs closeTun again,
        // which does nothing once tunFd is null.
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    override fun vpnProtect(socket: Int): Boolean = protect(socket)

    private fun closeTun() {
        if (tunFd != null) {
            TProxyService.stop()
            try { tunFd?.close() } catch (_: Exception) {}
            tunFd = null
        }
    }

    private fun goForeground() {
        val notification = VpnUtils.tunnelNotification(this, "V2Ray")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android 10 the foreground call must name a service type; data sync is used
            // here.
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
    }

    companion object {
        private const val NOTIFICATION_ID = 995
        /**
         * Set at start and cleared in onDestroy. As a weak reference, a collected instance also
         * reads as not running.
         */
        private var isRunn: WeakReference<VrayService>? = null

        @JvmStatic
        fun isRunning(): Boolean = isRunn?.get() != null
    }
}
