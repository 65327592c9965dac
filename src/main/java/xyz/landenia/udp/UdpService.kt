/*
 * Runs an Android VpnService that first starts a UDPHysteriaThread for the selected network and
 * builds the tun interface when UdpServiceOnLineListener sees that thread report UDP running.
 * onStartCommand starts the thread. The listener then calls callEstablish, which fills a
 * VpnService.Builder and the shared NetworkSpace in mRoutes, and then startVpnTunneling, which
 * hands the tun descriptor to ChzTun2Socks alongside an optional Pdnsd relay. Network callbacks
 * and listener lines lead to reconnectUdp, which tears down through stopVpn and starts a fresh
 * thread. Full shutdown goes through stopAll, and the companion flags record whether a session is
 * active.
 */
package xyz.landenia.udp

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.VpnService
import android.os.Build
import android.os.ParcelFileDescriptor
import android.system.OsConstants
import android.text.TextUtils

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat

import dagger.hilt.android.AndroidEntryPoint

import java.io.IOException
import java.lang.ref.WeakReference
import java.net.Socket
import java.util.Locale

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import vpn.minapronet.com.eg.KNTApp
import vpn.minapronet.com.eg.R
import vpn.minapronet.com.eg.constant.Manager
import vpn.minapronet.com.eg.model.ConnectionController
import vpn.minapronet.com.eg.repository.AppRepository
import vpn.minapronet.com.eg.ui.activities.MainActivity
import vpn.minapronet.com.eg.utils.Utils
import vpn.minapronet.com.eg.utils.VpnUtils

import xyz.landenia.kntinjector.core.CIDRIP
import xyz.landenia.kntinjector.core.ChzTun2Socks
import xyz.landenia.kntinjector.core.NetworkSpace
import xyz.landenia.kntinjector.core.Pdnsd
import xyz.landenia.kntinjector.core.Pinger
import xyz.landenia.kntinjector.core.datausage.DataUsageTracker
import xyz.landenia.kntinjector.logger.ChzLog

@AndroidEntryPoint(VpnService::class)
class UdpService : Hilt_UdpService(), ConnectionController.SocketHandler {
    /**
     * One listener instance is shared by every UDPHysteriaThread this service starts, so
     * reconnected threads report to the same handler.
     */
    private val onLineListener = UdpServiceOnLineListener(this)

    @Inject
    lateinit var appRepository: AppRepository

    /**
     * Set by createNotificationChannel only on API 26 and up, and again by each
     * updateNotification; until then it stays null and the cancel in UdpServiceStopAllTask does
     * nothing.
     */
    internal var notificationManager: NotificationManager? = null

    /**
     * Holds the established tun interface; after startVpnTunneling calls detachFd the native
     * descriptor belongs to ChzTun2Socks, and closing this object no longer closes it.
     */
    private var tunFd: ParcelFileDescriptor? = null
    private var mPrivateAddress: VpnUtils.PrivateAddress? = null
    /**
     * Read from the tun_mtu setting on each callEstablish, with 1500 used when the value is
     * missing or not a number, for example "abc".
     */
    private var mMtu: Int = 1500
    private var pinger: Pinger? = null
    private var mPdnsd: Pdnsd? = null
    /**
     * Route set filled by callEstablish; onStartCommand makes a new one, and callEstablish clears
     * it right before establish, so each call starts from empty.
     */
    private var mRoutes: NetworkSpace? = null
    /**
     * DNS servers chosen in callEstablish and reused by startVpnTunneling when it creates Pdnsd.
     */
    private var mServerDNS: List<String?>? = null
    private var dns1: String? = null
    private var dns2: String? = null

    private var tun2socksThread: Thread? = null
    private var udpHysteriaThread: UDPHysteriaThread? = null

    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    /**
     * Snapshot of the system's networks taken by the network callback; it only reaches the tun as
     * underlying networks on the next callEstablish.
     */
    private var availableNetworks: Array<Network>? = null

    /**
     * Builds and establishes the tun in four guarded stages: builder setup, route collection, DNS
     * and route registration, then establish. A failure in the first stage sets builder to null,
     * so later builder?. calls do nothing and establish yields null, which becomes an IOException
     * and a false result. Failures in the route and DNS stages are only logged, and establishing
     * still goes ahead. Returns true only when establish returned a descriptor.
     */
    internal fun callEstablish(): Boolean {
        var builder: Builder? = null
        return try {
            ChzLog.logInfo(getString(R.string.kntlog_establish_vpn_tunnel))
            // An English default locale makes later String.format calls with %d, such as the
            // addresses built in startVpnTunneling, use ASCII digits whatever the device language
            // is.
            Locale.setDefault(Locale.ENGLISH)
            try {
                mMtu = Manager.getString("tun_mtu")?.toIntOrNull() ?: 1500
                mPrivateAddress = VpnUtils.selectPrivateAddress()
                builder = Builder()
                // A null application name throws here and is caught below, which discards the
                // whole builder.
                builder.setSession(Utils.getApplicationName()!!)
                // extra builder setup on API 29+
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) builder.setMetered(false)
                availableNetworks?.let { builder.setUnderlyingNetworks(it) }
                builder.setMtu(mMtu)
                // An address only goes on the interface when selectPrivateAddress returned one
                // with an IP; its prefix length comes from the same object.
                mPrivateAddress?.let { address -> address.mIpAddress?.let { builder.addAddress(it, address.mPrefixLength) } }
                builder.allowFamily(OsConstants.AF_INET)
                // The app's own package is excluded, so its own sockets never loop back into the
                // tunnel; when only the selected apps are routed it is left out of them instead.
                if (!Manager.getBoolean("enable_per_app") || Manager.getBoolean("bypass_mode") || appRepository.selectedAppsList.isEmpty())
                    builder.addDisallowedApplication(KNTApp.appContext!!.packageName)
                // In bypass mode the selected apps are kept out of the tunnel; otherwise only they
                // use it. An empty list adds nothing in either mode, which leaves every app routed
                // apart from this package.
                if (Manager.getBoolean("enable_per_app")) {
                    val packagesList = appRepository.selectedAppsList
                    if (Manager.getBoolean("bypass_mode")) {
                        for (packageName in packagesList) {
                            builder.addDisallowedApplication(packageName)
                            ChzLog.logInfo("[VPN] Disabled for App: $packageName")
                        }
                    } else {
                        for (packageName in packagesList) {
                            builder.addAllowedApplication(packageName)
                            ChzLog.logInfo("[VPN] Only for App: $packageName")
                        }
                    }
                }
            } catch (e: Throwable) {
                e.localizedMessage?.let { ChzLog.logInfo(it) }
                // Any setup failure, including a package name the builder rejects, discards the
                // builder rather than establishing a partial interface.
                builder = null
            }

            try {
                mRoutes?.let {
                    it.addIP(CIDRIP("0.0.0.0", 0), true)
                    // A null private address throws here, and the catch below then skips the whole
                    // routes_list step.
                    it.addIP(CIDRIP(mPrivateAddress!!.mSubnet, mPrivateAddress!!.mPrefixLength), false)
                }
                val routeString = Manager.getString("routes_list")
                routeString?.split(",")?.forEach { route ->
                    val trimmedRoute = route.trim()
                    val parts = trimmedRoute.split("/")
                    if (parts.size != 2) {
                        ChzLog.logInfo("[VPN] Invalid format: $trimmedRoute")
                        return@forEach
                    }
                    val ip = parts[0].trim()
                    val subnet = parts[1].trim()
                    if (Utils.isValidIP(ip) && Utils.isValidSubnet(subnet)) {
                        mRoutes?.addIP(CIDRIP(ip, subnet.toInt()), false)
                    } else {
                        ChzLog.logInfo("[VPN] Invalid IP or Subnet -> $trimmedRoute")
                    }
                }
            } catch (e: Exception) {
                e.localizedMessage?.let { ChzLog.logInfo(it) }
            }

            try {
                val tunDns = Manager.getBoolean("tun_dns")
                val customDns = Manager.getBoolean("tun_dns_custom")
                // With tun_dns on, the servers are the two configured values when tun_dns_custom
                // is set, otherwise the current network's servers from VpnUtils. With tun_dns off,
                // no DNS server is added.
                if (tunDns) {
                    dns1 = Manager.getString("tun_dns1_value")
                    dns2 = Manager.getString("tun_dns2_value")
                    mServerDNS = if (customDns) listOf(dns1, dns2) else VpnUtils.getNetworkDnsServer(this@UdpService)
                    var i = 1
                    // A null list from VpnUtils throws here, and the catch below then also skips
                    // adding every route to the builder.
                    mServerDNS!!.forEach { dns ->
                        if (!dns.isNullOrEmpty()) {
                            try {
                                builder?.addDnsServer(dns)
                                // Each DNS server also gets an included /32 route, so traffic to
                                // it goes through the tunnel.
                                mRoutes?.addIP(CIDRIP(dns, 32), true)
                                // i only counts servers that were added, so the first successful
                                // one is logged as primary even when an earlier entry was empty or
                                // failed.
                                if (i == 1) ChzLog.logInfo(getString(R.string.kntlog_vpn_dns_primary) + dns)
                                else ChzLog.logInfo(getString(R.string.kntlog_vpn_dns_secondary) + dns)
                                i++
                            } catch (e: Exception) {
                                ChzLog.logDebug("[UDP] Error adding DNS server $dns: ${e.message}")
                            }
                        }
                    }
                }
                val positiveIPList = mRoutes?.getPositiveIPList() ?: emptyList()
                // routes inside the multicast range are skipped
                val multicastRange = NetworkSpace.IpAddress(CIDRIP("224.0.0.0", 3), true)
                for (ip in positiveIPList) {
                    try {
                        if (!multicastRange.containsNet(ip)) {
                            // addRoute throws IllegalArgumentException for a route it rejects;
                            // that route is logged and skipped while the rest are still added.
                            builder?.addRoute(ip.getIPv4Address(), ip.getNetworkMask())
                        }
                    } catch (e: IllegalArgumentException) {
                        ChzLog.logDebug(String.format(getString(R.string.kntlog_route_rejected), ip, e.localizedMessage))
                    }
                }
            } catch (e: Exception) {
                e.localizedMessage?.let { ChzLog.logInfo(it) }
            }

            try {
                // mRoutes is set by onStartCommand; if it is null this throws and callEstablish
                // returns false.
                ChzLog.logInfo(getString(R.string.kntlog_include_routes) + TextUtils.join(", ", mRoutes!!.getNetworks(true)))
                ChzLog.logInfo(getString(R.string.kntlog_exclude_routes) + TextUtils.join(", ", mRoutes!!.getNetworks(false)))
                // Any earlier interface is closed before a new one is established, and mRoutes is
                // cleared because its entries are already in the builder.
                closeTunFd()
                mRoutes?.clear()
                // establish returns null when the app is not prepared as the VPN, and that ends as
                // a false result here.
                tunFd = builder?.establish()
                if (tunFd == null) throw IOException(getString(R.string.kntlog_failed_setup_vpn_interface))
                true
            } catch (e: Throwable) {
                e.localizedMessage?.let { ChzLog.logInfo(it) }
                false
            }
        } catch (e: Exception) {
            ChzLog.logInfo(getString(R.string.error_state_message) + e.message)
            false
        }
    }

    /**
     * Closes and forgets the current interface; close errors are only printed, and tunFd is
     * cleared either way so repeat calls do nothing.
     */
    private fun closeTunFd() {
        tunFd?.let {
            try { it.close() } catch (e: IOException) { e.printStackTrace() }
            tunFd = null
        }
    }

    /**
     * Registered with ConnectionController in onStartCommand. VpnService.protect keeps the
     * socket's traffic outside this tunnel, and its boolean result is passed back.
     */
    override fun handleSocket(socket: Socket): Boolean = protect(socket)

    /**
     * Builds the notification used both for the foreground start and for later updates; tapping it
     * opens MainActivity in a fresh task.
     */
    private fun createNotification(content: String): Notification {
        val resultIntent = Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        // FLAG_IMMUTABLE is required for PendingIntents from API 31 on, and FLAG_UPDATE_CURRENT
        // reuses one intent across updates.
        val resultPendingIntent: PendingIntent? = PendingIntent.getActivity(
            this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val builder = NotificationCompat.Builder(this, CHANNEL_ID).apply {
            setSmallIcon(R.drawable.ic_notification_bar)
            setContentTitle(Utils.getApplicationName())
            setContentText(content)
            // Each notification built here gets a new post time, so the elapsed time shown
            // restarts whenever updateNotification rebuilds it.
            setUsesChronometer(true)
            // Turning on the service_notif setting makes the notification dismissible; otherwise
            // it is ongoing.
            setOngoing(!Manager.getBoolean("service_notif"))
            setPriority(NotificationCompat.PRIORITY_DEFAULT)
            setContentIntent(resultPendingIntent)
        }
        return builder.build()
    }

    /**
     * Notification channels exist only from API 26, so older releases skip both the channel and
     * setting notificationManager.
     */
    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(CHANNEL_ID, "KNT", NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager?.createNotificationChannel(channel)
        }
    }

    /**
     * The channel is created before super.onCreate, and the network callback is registered after
     * it, once Hilt has injected appRepository.
     */
    override fun onCreate() {
        createNotificationChannel()
        super.onCreate()
        registerNetworkCallback()
    }

    /**
     * Releases the tracking, the timer and the network callback, ignoring unregister errors; the
     * tunnel itself is torn down by stopAll, not here.
     */
    override fun onDestroy() {
        super.onDestroy()
        DataUsageTracker.stopTracking()
        Manager.stopTimer()
        if (networkCallback != null) {
            val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            try { connectivityManager.unregisterNetworkCallback(networkCallback!!) } catch (e: Exception) {}
        }
    }

    /**
     * Called by the system when the VPN permission is taken away, for example when another VPN
     * starts; stopSelf follows at once without waiting for the teardown coroutine.
     */
    override fun onRevoke() {
        super.onRevoke()
        stopAll()
        stopSelf()
    }

    /**
     * ConnectionController handler callback; it ends the session the same way onRevoke does.
     */
    override fun cleanupSocket() {
        stopAll()
        stopSelf()
    }

    @RequiresApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            if (intent != null && intent.action != null && intent.action == "START") {
                DataUsageTracker.startTracking()
                Manager.startTimer()
                val notification = createNotification("Connecting")
                // From API 33 the typed startForeground overload is used with the data sync type;
                // older releases use the untyped one.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) startForeground(NOTIFICATION_ID, notification)
                else startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)

                ChzLog.updateStateString("CONNECTING", "CONNECTING")
                // Registering as handler lets ConnectionController call handleSocket and
                // cleanupSocket on this instance.
                ConnectionController.setHandler(this)
                isRunn = WeakReference(this)
                if (isServiceRunning) stopAll()
                isServiceRunning = true

                Locale.setDefault(Locale("en"))
                // Each session gets a new NetworkSpace, which callEstablish fills later.
                mRoutes = NetworkSpace()

                val accSelected = Manager.getSelectedNetwork()
                ChzLog.logInfo("[HYSTERIA-UDP] Starting...")
                if (accSelected != null) {
                    var udpAuth = accSelected.udpAuth
                    if (!Manager.getCustomSetup()) udpAuth = Manager.processString(udpAuth)
                    // udpUpDown holds "up:down": "20:100" gives 20 and 100, "20" with no colon
                    // gives 20 and the default 50, and with limit 2, "1:2:3" gives 1 and "2:3".
                    val udpUpDown = accSelected.udpUpDown.split(":", limit = 2)
                    val udpUp = udpUpDown.getOrElse(0) { "10" }
                    val udpDown = udpUpDown.getOrElse(1) { "50" }
                    udpHysteriaThread = UDPHysteriaThread(this, onLineListener, accSelected.udpServer, accSelected.udpPort, accSelected.udpObfs, udpAuth, udpUp, udpDown)
                    udpHysteriaThread?.start()
                }
                return START_STICKY
            } else {
                stopAll()
            }
        } catch (ex: Exception) {
            ChzLog.logInfo("StartChzService: ${ex.localizedMessage}")
        }
        return START_NOT_STICKY
    }

    /**
     * Tears down the tun, helpers and current thread through stopVpn, then starts a new
     * UDPHysteriaThread using the same parsing as onStartCommand. The tun is rebuilt only when the
     * new thread reports UDP running again. With no selected network, it only stops.
     */
    internal fun reconnectUdp() {
        stopVpn()
        val acc = Manager.getSelectedNetwork() ?: return
        var udpAuth = acc.udpAuth
        if (!Manager.getCustomSetup()) udpAuth = Manager.processString(udpAuth)
        val udpUpDown = acc.udpUpDown.split(":", limit = 2)
        val udpUp = udpUpDown.getOrElse(0) { "10" }
        val udpDown = udpUpDown.getOrElse(1) { "50" }
        udpHysteriaThread = UDPHysteriaThread(this, onLineListener, acc.udpServer, acc.udpPort, acc.udpObfs, udpAuth, udpUp, udpDown)
        udpHysteriaThread?.start()
    }

    private fun registerNetworkCallback() {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build()
        // onAvailable refreshes the network snapshot and reconnects an active session; onLost only
        // refreshes the snapshot, so losing a network does not by itself restart the thread.
        networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                updateAvailableNetworks()
                handleNetworkChange()
            }
            override fun onLost(network: Network) {
                super.onLost(network)
                updateAvailableNetworks()
            }
        }
        // registerNetworkCallback also reports networks that are already up through onAvailable;
        // handleNetworkChange only acts while isServiceRunning is set.
        connectivityManager.registerNetworkCallback(request, networkCallback!!)
    }

    private fun handleNetworkChange() {
        if (isServiceRunning) reconnectUdp()
    }

    /**
     * Starts the helpers that read the established tun: an optional Pdnsd relay, the tun2socks
     * thread and an optional Pinger. callEstablish must have succeeded first, since tunFd and
     * mPrivateAddress are dereferenced with !!.
     */
    internal fun startVpnTunneling() {
        val enableUDPGW = Manager.getBoolean("tun_udpgw")
        val customDNS = Manager.getBoolean("tun_dns")
        if (customDNS) {
            // Pdnsd gets the servers picked in callEstablish and port 53, plus the tun's private
            // address and port 9092, the same address:port that is logged as the relay and passed
            // to tun2socks as dnsgwAddr. With no server list, no Pdnsd is created.
            mPdnsd = mServerDNS?.let { dns ->
                Pdnsd(this, dns, 53, mPrivateAddress!!.mIpAddress, 9092)
            }
            val pdnsdListenAddress = String.format("%s:%d", mPrivateAddress!!.mIpAddress, 9092)
            mPdnsd?.setOnPdnsdListener(object : Pdnsd.OnPdnsdListener {
                override fun onStart() { ChzLog.logInfo("[VPN] Dnsgw Relay: $pdnsdListenAddress") }
                override fun onStop() {}
            })
            mPdnsd?.start()
        }
        val udpGW = if (enableUDPGW) Manager.getString("tun_udp_value") ?: "127.0.0.1:7300" else "127.0.0.1:0"
        if (enableUDPGW) {
            ChzLog.logInfo("[VPN] Udpgw: $udpGW")
            // socks_port must hold a number; a null or non-numeric value throws, and the caller in
            // UdpServiceOnLineListener catches and logs it.
            val socksPort = Manager.getString("socks_port")!!.toInt()
            ChzLog.logInfo(String.format("[VPN] Socks local: 127.0.0.1:%d", socksPort))
        }
        ChzLog.logInfo("<b>[VPN] ${getString(R.string.running_tun2socks)}")

        tun2socksThread = Thread {
            // detachFd hands the raw descriptor to ChzTun2Socks, so closeTunFd no longer closes
            // it; stopVpn calls ChzTun2Socks.Stop and then joins this thread.
            val fd = tunFd!!.detachFd()
            val port = Manager.getString("socks_port")!!.toInt()
            val socksAddr = String.format("%s:%d", "127.0.0.1", port)
            val dnsgwAddr = String.format("%s:%d", mPrivateAddress!!.mIpAddress, 9092)
            ChzTun2Socks.Start(fd, mMtu, mPrivateAddress!!.mIpAddress, "255.255.255.0", socksAddr, udpGW, dnsgwAddr, true, true, enableUDPGW, 3)
        }.also { it.start() }

        if (Manager.getBoolean("auto_ping", false)) {
            // Any earlier Pinger is closed before a new one starts, so repeated calls keep only
            // one running.
            pinger?.close()
            pinger = Pinger().also { it.start() }
        }
    }

    private fun updateAvailableNetworks() {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        availableNetworks = connectivityManager.allNetworks
    }

    /**
     * Returns at once; callers cannot assume the tunnel is down when this returns.
     */
    internal fun stopAll() {
        // shutdown runs inside a coroutine
        CoroutineScope(Dispatchers.IO).launch { UdpServiceStopAllTask(this@UdpService).run() }
    }

    /**
     * Stops the session parts in order: closes the tun object, interrupts Pdnsd, closes the
     * Pinger, interrupts the Hysteria thread, then stops tun2socks and waits for its thread. Each
     * field is cleared so a later start builds fresh ones. An InterruptedException from the join
     * restores the interrupt flag; other exceptions are dropped.
     */
    internal fun stopVpn() {
        try {
            try {
                closeTunFd()
                mPdnsd?.let { dnsd -> try { dnsd.interrupt() } catch (e: Exception) { e.printStackTrace() }; mPdnsd = null }
                pinger?.let { it.close(); pinger = null }
                udpHysteriaThread?.let { it.interrupt(); udpHysteriaThread = null }
                if (tun2socksThread != null) {
                    ChzTun2Socks.Stop(); tun2socksThread?.join(); tun2socksThread = null
                }
            } catch (e: InterruptedException) {
                Thread.currentThread().interrupt()
            }
        } catch (e: Exception) {}
    }

    /**
     * Rebuilds the notification with the new text and posts it under the foreground ID, replacing
     * the current one; the manager is fetched each time, so this also works below API 26.
     */
    internal fun updateNotification(message: String) {
        val notification = createNotification(message)
        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager?.notify(NOTIFICATION_ID, notification)
    }

    companion object {
        private const val CHANNEL_ID = "KNT"
        internal const val NOTIFICATION_ID = 994
        /**
         * A weak reference, so the static field does not keep a destroyed service alive; it is set
         * on START and cleared by the stop task.
         */
        var isRunn: WeakReference<UdpService>? = null
        /**
         * Volatile because it is written on the stop coroutine's IO thread and read on other
         * threads.
         */
        @Volatile var isServiceRunning = false

        @JvmStatic
        val isRunning: Boolean
            get() {
                if (isRunn == null) return false
                if (isRunn!!.get() != null) return true
                isRunn = null
                return false
            }
    }
}
