package vpn.minapronet.com.eg.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.VpnService
import android.os.Build
import android.os.ParcelFileDescriptor
import androidx.core.app.NotificationCompat
import vpn.minapronet.com.eg.KNTApp
import vpn.minapronet.com.eg.R
import vpn.minapronet.com.eg.constant.Manager
import java.io.File
import java.net.NetworkInterface

object VpnUtils {

    /** The tun's own address: mIpAddress in the /mPrefixLength network mSubnet. */
    class PrivateAddress(val mIpAddress: String?, val mSubnet: String, val mPrefixLength: Int)

    private val CANDIDATES = listOf("10.0.0", "172.16.0", "192.168.42", "10.255.0")

    /** A private /24 that no interface of the device uses yet. */
    fun selectPrivateAddress(): PrivateAddress {
        /**
         * Listing interfaces can throw. In that case every candidate counts as free, and the first
         * one is picked.
         */
        val used = try {
            NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
                .flatMap { it.interfaceAddresses.orEmpty() }
                .mapNotNull { it.address?.hostAddress }
        } catch (e: Exception) {
            emptyList()
        }
        /**
         * The trailing dot makes the whole third octet match. IPv6 addresses never match. When all
         * four candidates are in use, 10.0.0 is taken anyway.
         */
        val prefix = CANDIDATES.firstOrNull { candidate -> used.none { it.startsWith("$candidate.") } } ?: CANDIDATES[0]
        return PrivateAddress("$prefix.1", "$prefix.0", 24)
    }

    /**
     * Establishes a tun that routes the whole device but the app itself, with the first tun DNS
     * setting (8.8.8.8 when blank); null when the system refuses it.
     */
    fun establishWholeDevice(builder: VpnService.Builder, session: String, address: PrivateAddress, mtu: Int): ParcelFileDescriptor? {
        builder.setSession(session)
            .setMtu(mtu)
            .addAddress(address.mIpAddress!!, address.mPrefixLength)
            .addRoute("0.0.0.0", 0)
            .addDnsServer(Manager.getString("tun_dns1_value")?.ifBlank { null } ?: "8.8.8.8")
            .addDisallowedApplication(KNTApp.appContext!!.packageName)
        // VpnService.Builder.establish gives null when the app is not prepared or its VPN
        // permission was revoked.
        return builder.establish()
    }

    /** Creates the "KNT" channel that the app's notifications are posted on (API 26+) and returns its id. */
    fun notificationChannel(context: Context): String {
        // Channels exist only from API 26. Below that, the id is just passed to the builder.
        // Creating a channel with an existing id leaves that channel in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager::class.java)
                .createNotificationChannel(NotificationChannel("KNT", "KNT", NotificationManager.IMPORTANCE_DEFAULT))
        }
        return "KNT"
    }

    /** A tunnel service's foreground notification on the "KNT" channel; swipeable only with service_notif. */
    fun tunnelNotification(context: Context, text: String): Notification {
        return NotificationCompat.Builder(context, notificationChannel(context))
            .setSmallIcon(R.drawable.ic_notification_bar)
            .setContentTitle(Utils.getApplicationName())
            .setContentText(text)
            .setOngoing(!Manager.getBoolean("service_notif"))
            .build()
    }

    /** The DNS servers of the active network. */
    fun getNetworkDnsServer(context: Context): List<String?> {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, this gives an empty list.
        val network = connectivityManager.activeNetwork ?: return emptyList()
        return connectivityManager.getLinkProperties(network)?.dnsServers.orEmpty().map { it.hostAddress }
    }

    /**
     * Kills every process that runs the given binary: its path comes first in the command line, or
     * second when an interpreter runs it as a script.
     */
    fun killProcess(binary: File) {
        val path = binary.canonicalPath
        // Only the numeric entries of /proc are processes.
        File("/proc").listFiles()?.filter { it.name.all(Char::isDigit) }?.forEach { proc ->
            val command = try {
                // cmdline holds NUL-separated arguments, and the first two are argv[0] and
                // argv[1]. A process that exits before this read throws and is skipped.
                File(proc, "cmdline").readText().split('\u0000').take(2)
            } catch (e: Exception) {
                return@forEach
            }
            // The match is on the exact canonical path string.
            if (path in command) Runtime.getRuntime().exec(arrayOf("kill", "-9", proc.name)).waitFor()
        }
    }
}
