/*
 * A stateless singleton of helpers for a VPN-style app. It holds validators for IPv4 addresses,
 * ports, port ranges, proxies, subnets and numeric settings, and formatters for byte counts,
 * speeds and elapsed time. It also queries the device and network, shows toasts, and restarts
 * activities. Helpers that read KNTApp.appContext use !!, so that context must be set before they
 * are called. recreateActivity depends on SleepyTime to run its work later on the calling thread.
 */
package vpn.minapronet.com.eg.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.util.Patterns
import android.widget.Toast
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.regex.Pattern
import vpn.minapronet.com.eg.KNTApp
import xyz.landenia.kntinjector.logger.ChzLog

object Utils {

    /**
     * Sleeps on a new thread, then posts run to a Handler bound to the calling thread's Looper.
     * The caller must therefore be on a Looper thread, such as the main thread, or Handler()
     * throws. An interrupt only shortens the wait; run is still posted.
     */
    fun SleepyTime(run: Runnable, millisecond: Int) {
        val handlerLog = Handler()
        object : Thread() {
            override fun run() {
                try {
                    sleep(millisecond.toLong())
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                handlerLog.post(run)
            }
        }.start()
    }

    /**
     * Returns the textual form of the first address the resolver yields; an IP literal comes back
     * unchanged. Any exception, such as an unknown host, gives null.
     */
    fun convertHostToIP(host: String?): String? {
        return try {
            val inetAddress = InetAddress.getByName(host)
            inetAddress.hostAddress
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Divides by 1024 until the value is below 1024 or the unit reaches TB/s. For example,
     * 1,572,864 becomes 1536 KB/s and then "1.50 MB/s". Negative input stays in B/s, and the
     * decimal separator follows the default locale.
     */
    fun convertSpeedToReadableFormat(speedInBytesPerSecond: Long): String {
        val units = arrayOf("B/s", "KB/s", "MB/s", "GB/s", "TB/s")
        var speed = speedInBytesPerSecond.toDouble()
        var unitIndex = 0

        // Convert speed to appropriate units
        while (speed >= 1024 && unitIndex < units.size - 1) {
            speed /= 1024
            unitIndex++
        }

        // Format speed to two decimal places
        return String.format("%.2f %s", speed, units[unitIndex])
    }

    /**
     * finishAffinity closes this activity and those below it in its task, but the process keeps
     * running. exitAll also ends the process with System.exit(0).
     */
    fun exit(activity: Activity) {
        activity.finishAffinity()
    }

    fun exitAll(activity: Activity) {
        activity.finishAffinity()
        System.exit(0)
    }

    /**
     * Uses integer division and does not wrap hours at 24. For example, 90,061,000 ms is 90,061 s,
     * which prints as "25h:01m:01s".
     */
    fun formatElapsedTime(millisecond: Long): String {
        val hours = millisecond / 1000 / 3600
        val minutes = millisecond / 1000 % 3600 / 60
        val seconds = millisecond / 1000 % 60

        return String.format(
            "%02dh:%02dm:%02ds",
            hours,
            minutes,
            seconds
        )
    }

    @Suppress("DEPRECATION")
    fun fromHtml(html: String?): Spanned {
        return if (html == null) {
            // return an empty spannable if the html is null
            SpannableString("")
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY is the behaviour that was used for versions below android N
            // we are using this flag to give a consistent behaviour
            Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(html)
        }
    }

    /**
     * If anything throws, including the cast of the label to String, the exception's message is
     * returned instead, and that message may be null.
     */
    fun getApplicationName(): String? {
        return try {
            val packageManager = KNTApp.appContext!!.packageManager
            val applicationInfo = packageManager.getApplicationInfo(
                KNTApp.appContext!!.packageName,
                0
            )
            packageManager.getApplicationLabel(applicationInfo) as String
        } catch (e: Exception) {
            e.message
        }
    }

    /**
     * Formats local time as 14 digits: year, month, day, 24-hour hour, minute, second. The result
     * therefore sorts chronologically as plain text.
     */
    @SuppressLint("SimpleDateFormat")
    fun getCurrentDate(): String {
        val calendar = Calendar.getInstance()
        val mdformat = SimpleDateFormat("yyyyMMddHHmmss")
        return mdformat.format(calendar.time)
    }

    /**
     * Because % binds tighter than +, each field except SERIAL and HARDWARE contributes a single
     * digit from 0 to 4. For example, a BOARD of length 7 adds "2". The combined string is hashed
     * to 32 hex characters.
     */
    fun getID(): String {
        var identifier = ""
        identifier += Build.SERIAL + Build.BOARD.length % 5
        identifier += Build.BRAND.length % 5
        identifier += Build.DEVICE.length % 5
        identifier += Build.MANUFACTURER.length % 5
        identifier += Build.MODEL.length % 5
        identifier += Build.PRODUCT.length % 5
        identifier += Build.HARDWARE

        return md5(identifier).lowercase(Locale.getDefault())
    }

    /**
     * Checks if the input is a valid hostname.
     * Hostname validation is typically less strict than IP address validation.
     */
    fun isHostname(input: String): Boolean {
        // Basic hostname check (not too strict)
        // Allows letters, numbers, periods, and hyphens
        val hostnamePattern =
            "^[a-zA-Z0-9.-]+$"

        return input.matches(Regex(hostnamePattern)) && !isIPv4Address(input)
    }

    /**
     * Checks if the input is a valid IPv4 address.
     */
    fun isIPv4Address(input: String): Boolean {
        // Regex pattern for IPv4 address
        return input.matches(Regex("^(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$"))
    }


    /**
     * Returns true only when the active network reports Wi-Fi or cellular transport. Other
     * transports such as Ethernet give false. Whether the network actually reaches the internet is
     * not checked.
     */
    fun isNetworkOnline(): Boolean {
        val connectivityManager = KNTApp.appContext!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false

        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
    }

    fun isTextNotEmpty(string: String): Boolean {
        return string.isNotEmpty()
    }
    fun isBuildDebug(): Boolean {
        return false
    }

    fun isValidIP(ip: String): Boolean {
        val pattern = Pattern.compile(
            "^((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\$"
        )
        return pattern.matcher(ip).matches()
    }

    fun isValidIpPort(input: String): Boolean {
        val ipPortPattern = "^(?:\\d{1,3}\\.){3}\\d{1,3}:\\d{1,5}$"
        if (!ipPortPattern.toRegex().matches(input)) return false

        val parts = input.split(":")
        val ipParts = parts[0].split(".")
        val port = parts[1].toInt()

        ipParts.forEach {
            val num = it.toInt()
            if (num !in 0..255) return false
        }
        if (port !in 0..65535) return false
        return true
    }

    /**
     * Accepts 50 to 1500 inclusive; blank or non-numeric text gives false.
     */
    fun isValidMaxLog(maxLog: String): Boolean {
        return try {
            maxLog.toInt() in 50..1500
        } catch (e: NumberFormatException) {
            false
        }
    }

    /**
     * Validates if the max reconnection attempt is in range
     */
    fun isValidMaxReconnect(recon: String): Boolean {
        // toIntOrNull turns non-numeric text into null, and the accepted range is 0 to 200
        // inclusive.
        val max = recon.toIntOrNull()
        return max != null && max >= 0 && max < 201
    }

    fun isValidPortNumber(port: String): Boolean {
        return try {
            port.toInt() in 1..65535
        } catch (e: NumberFormatException) {
            false
        }
    }

    /**
     * The whole string must be "start-end", and each bound must be 1–65535. Order is not checked,
     * so "9000-80" passes. Digit runs too long for Int become null and fail.
     */
    fun isValidPortUdp(portRange: String): Boolean {
        val regex = "(\\d+)-(\\d+)".toRegex()
        val matchResult = regex.matchEntire(portRange) ?: return false
        val (start, end) = matchResult.destructured

        val startPort = start.toIntOrNull()
        val endPort = end.toIntOrNull()

        return if (startPort != null && endPort != null) {
            startPort in 1..65535 && endPort in 1..65535
        } else {
            false
        }
    }

    fun isValidProxy(proxy: String): Boolean {
        val proxyPattern =
            "^([\\w.-]+):(\\d{1,5})(@([\\w.-]+):([\\w.-]+))?$"
        return proxy.matches(proxyPattern.toRegex())
    }


    /**
     * Accepts 0–32, the range of IPv4 CIDR prefix lengths.
     */
    fun isValidSubnet(subnet: String): Boolean {
        val subnetParts = subnet.toIntOrNull()

        return (subnetParts != null && subnetParts >= 0 && subnetParts < 33)
    }

    /**
     * Accepts 5 to 60 inclusive.
     */
    fun isValidTimeOut(timeOut: String): Boolean {
        return try {
            timeOut.toInt() in 5..60
        } catch (e: NumberFormatException) {
            false
        }
    }

    fun isValidURL(url: String): Boolean {
        return Patterns.WEB_URL.matcher(url).matches()
    }

    /**
     * Same rules as isValidPortUdp, but the bounds are separated by ':' instead of '-'.
     */
    fun isValidUpDownUdp(portRange: String): Boolean {
        val regex = "(\\d+):(\\d+)".toRegex()
        val matchResult = regex.matchEntire(portRange) ?: return false
        val (start, end) = matchResult.destructured

        val startPort = start.toIntOrNull()
        val endPort = end.toIntOrNull()

        return if (startPort != null && endPort != null) {
            startPort in 1..65535 && endPort in 1..65535
        } else {
            false
        }
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, whichever
     * interface that is. If none is found or a SocketException occurs, the fixed text is returned.
     */
    fun localIpAddress(): String {
        try {
            val en = NetworkInterface.getNetworkInterfaces()
            while (en.hasMoreElements()) {
                val enumIpAddress =
                    en.nextElement().inetAddresses
                while (enumIpAddress.hasMoreElements()) {
                    val inetAddress = enumIpAddress.nextElement()
                    if (!inetAddress.isLoopbackAddress && inetAddress is Inet4Address) {
                        return inetAddress.getHostAddress()
                    }
                }
            }
        } catch (ex: SocketException) {
        }
        return "No IP Available"
    }

    /**
     * Masking with 0xFF turns each signed byte into 0–255, and padding keeps it to two characters.
     * For example, -1 becomes "ff" and 10 becomes "0a". The result is 32 lowercase hex characters.
     * The input bytes are UTF-8, and "" is returned if MD5 is unavailable.
     */
    fun md5(str: String): String {
        try {
            val digest = MessageDigest.getInstance("MD5")
            digest.update(str.toByteArray())
            val messageDigest = digest.digest()

            val hexString = StringBuilder()
            for (aMessageDigest in messageDigest) {
                var h = Integer.toHexString(0xFF and aMessageDigest.toInt())
                while (h.length < 2) h = "0$h"
                hexString.append(h)
            }
            return hexString.toString()

        } catch (e: NoSuchAlgorithmException) {
        }
        return ""
    }

    /**
     * Splits on both ':' and '@', so "h:8080@u:p" becomes [h, 8080, u, p]. Missing parts are null,
     * and tokens after the fourth are dropped.
     */
    fun parseProxyString(input: String): Array<String?> {
        val tokens = input.split(":", "@")

        val proxyAddress = tokens.getOrNull(0)
        val proxyPort = tokens.getOrNull(1)
        val username = tokens.getOrNull(2)
        val password = tokens.getOrNull(3)

        return arrayOf(proxyAddress, proxyPort, username, password)
    }

    fun processAddresses(input: String) {
        val addresses = input.split(",")
        for (address in addresses) {
            val parts = address.split("/")
            if (parts.size == 2 && isValidIP(parts[0]) && isValidSubnet(parts[1])) {
                // valid address with subnet, nothing is logged
            } else {
                ChzLog.logInfo("[VPN] Invalid IP or subnet: $address")
            }
        }
    }

    /**
     * The return inside the inline useLines lambda leaves the function only after useLines closes
     * the reader. The whole asset is held in memory, and a missing asset throws.
     */
    fun readTextFromAssets(name: String): Array<String> {
        KNTApp.appContext!!.assets.open(name).bufferedReader()
            .useLines { seq ->
                val data = mutableListOf<String>()
                seq.forEach { line ->
                    data.add(line)
                }
                return data.toTypedArray()
            }
    }

    fun recreateActivity(
        mContext: Context,
        clazz: Class<*>,
        bundle: Bundle?
    ) {
        // Runs after 200 ms through SleepyTime, so it must be called from a Looper thread. A
        // non-Activity context does nothing. The bundle is nested under the "recreate" extra, and
        // the current activity is not finished here.
        SleepyTime(Runnable {
            if (mContext is Activity) {
                val intent = Intent(mContext, clazz)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                if (bundle != null) {
                    intent.putExtra("recreate", bundle)
                }
                mContext.overridePendingTransition(
                    android.R.anim.fade_in,
                    android.R.anim.fade_out
                )
                mContext.startActivity(intent)
                mContext.overridePendingTransition(
                    android.R.anim.fade_in,
                    android.R.anim.fade_out
                )
            }
        }, 200)
    }

    /**
     * Despite its name, returns an absolute epoch time: now plus seconds × 1000, so 30 gives now +
     * 30,000. Widening to Long before multiplying avoids Int overflow.
     */
    fun secondsToMillis(second: Int): Long {
        val millis = second.toLong() * 1000
        return millis + System.currentTimeMillis()
    }

    /**
     * Uses the application context and must run on a Looper thread. The error and success variants
     * build identical toasts.
     */
    fun showErrorToast(message: String, duration: Int = Toast.LENGTH_LONG) {
        Toast.makeText(
            KNTApp.appContext,
            message,
            duration
        ).show()
    }
    fun showSuccessToast(message: String, duration: Int = Toast.LENGTH_LONG) {
        Toast.makeText(
            KNTApp.appContext,
            message,
            duration
        ).show()
    }
    fun showToast(context: Context, message: String, duration: Int = Toast.LENGTH_SHORT) {
        Toast.makeText(
            context,
            message,
            duration
        ).show()
    }

    /**
     * Same loop as convertSpeedToReadableFormat without "/s". For example, 2048 gives "2.00 KB".
     */
    fun totalDataToReadable(totalBytes: Long): String {
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        var speed = totalBytes.toDouble()
        var unitIndex = 0

        // Convert speed to appropriate units
        while (speed >= 1024 && unitIndex < units.size - 1) {
            speed /= 1024
            unitIndex++
        }

        // Format speed to two decimal places and return the readable format
        return String.format("%.2f %s", speed, units[unitIndex])
    }
}
