/*
 * Builds an Android VPN interface and runs tun2socks on it, so that routed traffic reaches the
 * local SOCKS port set in Manager. onStartCommand with action "START" records the instance in the
 * static weak reference. establish() then configures the Builder from stored settings (MTU,
 * routes, DNS, per-app lists) and keeps the descriptor in tunFd. Only when that succeeds does
 * startTun2Socks detach the descriptor and hand it to ChzTun2Socks on a new thread. onDestroy
 * stops tun2socks, closes the descriptor and clears the reference, so isRunning and protectSocket
 * report no tun.
 */
package vpn.minapronet.com.eg.service

import android.content.Intent
import android.os.ParcelFileDescriptor
import android.system.OsConstants
import android.text.TextUtils
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.Socket
import javax.inject.Inject
import vpn.minapronet.com.eg.KNTApp
import vpn.minapronet.com.eg.R
import vpn.minapronet.com.eg.constant.Manager
import vpn.minapronet.com.eg.repository.AppRepository
import vpn.minapronet.com.eg.utils.Utils
import vpn.minapronet.com.eg.utils.VpnUtils
import xyz.landenia.kntinjector.core.CIDRIP
import xyz.landenia.kntinjector.core.ChzTun2Socks
import xyz.landenia.kntinjector.core.NetworkSpace
import xyz.landenia.kntinjector.logger.ChzLog

/**
 * The tun of the SSH tunnel: it routes the device (or the selected apps) into tun2socks, which
 * hands the traffic to the SOCKS port that CHZProxyService serves.
 */
class CHZSSHService : Hilt_CHZSSHService() {

    @Inject
    lateinit var appRepository: AppRepository

    /**
     * Set by establish and detached by startTun2Socks; closeTun closes it and resets it to null.
     */
    private var tunFd: ParcelFileDescriptor? = null
    private var tun2socksThread: Thread? = null
    /**
     * Kept so startTun2Socks passes tun2socks the same address the interface was given.
     */
    private var mPrivateAddress: VpnUtils.PrivateAddress? = null
    /**
     * Replaced by tun_mtu on each establish and passed to tun2socks too, so the interface and
     * tun2socks use one MTU.
     */
    private var mMtu = 1500

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent or any other action only stops the service.
        if (intent?.action == "START") {
            // Set before establishing, so isRunning is already true during setup; onDestroy clears
            // it.
            isRunn = WeakReference(this)
            if (establish()) startTun2Socks() else stopSelf()
        } else {
            stopSelf()
        }
        // After a kill the system does not restart the service on its own.
        return START_NOT_STICKY
    }

    /**
     * Called when the VPN permission is withdrawn; stopSelf leads to onDestroy, which tears the
     * tun down.
     */
    override fun onRevoke() {
        stopSelf()
        super.onRevoke()
    }

    override fun onDestroy() {
        closeTun()
        isRunn = null
        super.onDestroy()
    }

    private fun establish(): Boolean {
        ChzLog.logInfo(getString(R.string.kntlog_establish_vpn_tunnel))
        return try {
            // A missing or non-numeric tun_mtu falls back to 1500, e.g. "abc" gives 1500.
            mMtu = Manager.getString("tun_mtu")?.toIntOrNull() ?: 1500
            val address = VpnUtils.selectPrivateAddress().also { mPrivateAddress = it }
            val routes = NetworkSpace()
            routes.addIP(CIDRIP("0.0.0.0", 0), true)
            val builder = Builder()
                .setSession(Utils.getApplicationName()!!)
                .setMtu(mMtu)
                .addAddress(address.mIpAddress!!, address.mPrefixLength)
                .allowFamily(OsConstants.AF_INET)
            Manager.getString("routes_list")?.split(",")?.forEach { route ->
                val parts = route.trim().split("/")
                if (parts.size == 2 && Utils.isValidIP(parts[0].trim()) && Utils.isValidSubnet(parts[1].trim())) {
                    routes.addIP(CIDRIP(parts[0].trim(), parts[1].trim().toInt()), false)
                } else {
                    ChzLog.logInfo("[VPN] Invalid format: ${route.trim()}")
                }
            }
            // The tun's own subnet is marked excluded as well.
            routes.addIP(CIDRIP(address.mSubnet, address.mPrefixLength), false)
            // Each DNS server is passed to the builder and also marked as an included /32, even if
            // it lies inside an excluded range.
            if (Manager.getBoolean("tun_dns")) {
                val dnsServers = if (Manager.getBoolean("tun_dns_custom")) {
                    listOf(Manager.getString("tun_dns1_value"), Manager.getString("tun_dns2_value"))
                } else {
                    VpnUtils.getNetworkDnsServer(this)
                }
                dnsServers.filterNotNull().filter { it.isNotBlank() }.forEach { dns ->
                    builder.addDnsServer(dns)
                    routes.addIP(CIDRIP(dns, 32), true)
                }
            }
            // Only getPositiveIPList becomes builder routes, so excluded ranges act only through
            // what that list leaves out.
            for (ip in routes.getPositiveIPList()) {
                builder.addRoute(ip.getIPv4Address(), ip.getNetworkMask())
            }
            // A builder cannot mix allowed and disallowed apps, so the app excludes itself only
            // when no allow-list will be applied.
            if (!Manager.getBoolean("enable_per_app") || Manager.getBoolean("bypass_mode") || appRepository.selectedAppsList.isEmpty())
                builder.addDisallowedApplication(KNTApp.appContext!!.packageName)
            if (Manager.getBoolean("enable_per_app")) {
                for (packageName in appRepository.selectedAppsList) {
                    // In bypass mode the listed apps skip the tun; otherwise only they use it.
                    if (Manager.getBoolean("bypass_mode")) builder.addDisallowedApplication(packageName)
                    else builder.addAllowedApplication(packageName)
                }
            }
            ChzLog.logInfo(getString(R.string.kntlog_include_routes) + TextUtils.join(", ", routes.getNetworks(true)))
            ChzLog.logInfo(getString(R.string.kntlog_exclude_routes) + TextUtils.join(", ", routes.getNetworks(false)))
            // establish() returns null without VPN permission; the thrown IOException sends that
            // case to the catch, which returns false.
            tunFd = builder.establish() ?: throw IOException(getString(R.string.kntlog_failed_setup_vpn_interface))
            true
        } catch (e: Throwable) {
            // Platform errors (no tun device, an unsupported host) end the step as exceptions do.
            ChzLog.logInfo(getString(R.string.error_state_message) + (e.localizedMessage ?: e.toString()))
            false
        }
    }

    private fun startTun2Socks() {
        ChzLog.logInfo("<b>[VPN] ${getString(R.string.running_tun2socks)}")
        // After detachFd the native side owns the descriptor, and closing tunFd later no longer
        // closes it.
        val fd = tunFd!!.detachFd()
        // socks_port must hold a number here.
        val socksAddr = "127.0.0.1:" + Manager.getString("socks_port")!!.toInt()
        val enableUdpgw = Manager.getBoolean("tun_udpgw")
        val udpgw = if (enableUdpgw) Manager.getString("tun_udp_value") ?: "127.0.0.1:7300" else "127.0.0.1:0"
        tun2socksThread = Thread {
            // Runs on its own thread so onStartCommand can return.
            ChzTun2Socks.Start(fd, mMtu, mPrivateAddress!!.mIpAddress, "255.255.255.0", socksAddr, udpgw, null, true, false, enableUdpgw, 3)
        }.also { it.start() }
    }

    private fun closeTun() {
        // Stop is only called when a thread was started.
        if (tun2socksThread != null) {
            ChzTun2Socks.Stop()
            tun2socksThread = null
        }
        try { tunFd?.close() } catch (_: IOException) {}
        tunFd = null
    }

    companion object {
        /**
         * A weak reference, so the companion does not keep a destroyed service alive.
         */
        private var isRunn: WeakReference<CHZSSHService>? = null

        @JvmStatic
        fun isRunning(): Boolean = isRunn?.get() != null

        /** Keeps a socket of the tunnel itself out of the tun; false while no tun runs. */
        @JvmStatic
        fun protectSocket(socket: Socket): Boolean = isRunn?.get()?.protect(socket) ?: false
    }
}
