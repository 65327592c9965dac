/*
 * Shows this device's local IP address and a fixed port as text and as a QR code, and lets the
 * user copy or share them. It also switches a bound proxy service on and off. onCreate binds to
 * ProxyService; once the binder arrives, updateProxy compares the saved "key_proxy_enable" flag
 * with the service's state, starts or stops the service, and syncs the switch. Toggling the switch
 * saves the flag first and then runs the same reconciliation, so the preference records what the
 * user asked for. While the activity is resumed, a main-thread runnable reads device-wide traffic
 * counters every two seconds and shows speeds and a running total. A successful start posts an
 * ongoing notification, and a successful stop cancels it.
 */
package vpn.minapronet.com.eg.ui.activities

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.graphics.Color
import android.net.TrafficStats
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.RemoteException
import android.view.View
import android.widget.CompoundButton

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationCompat

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

import dagger.hilt.android.AndroidEntryPoint

import java.text.DecimalFormat

import me.dawson.proxyserver.core.IProxyControl
import me.dawson.proxyserver.core.ProxyService

import vpn.minapronet.com.eg.GoogleMobileAdsConsentManager
import vpn.minapronet.com.eg.R
import vpn.minapronet.com.eg.databinding.ActivityWifiShareBinding
import vpn.minapronet.com.eg.utils.Utils
import vpn.minapronet.com.eg.utils.VpnUtils
import vpn.minapronet.com.eg.views.visible

@AndroidEntryPoint
class WiFiShareActivity : AppCompatActivity(), ServiceConnection, CompoundButton.OnCheckedChangeListener {
    
    companion object {
        @JvmField
        val TAG: String = WiFiShareActivity::class.java.simpleName
        /**
         * The port is never read from the service; this constant is shown, encoded in the QR code,
         * copied and shared as it stands.
         */
        private const val DEFAULT_PORT = 8080
        /**
         * Serves as both the tick delay and the divisor in the speed formula, so computed speeds
         * assume ticks exactly this far apart.
         */
        private const val UPDATE_INTERVAL = 2000L // 2 seconds
    }
    
    private lateinit var binding: ActivityWifiShareBinding
    /**
     * Null until onServiceConnected stores the binder, and null again after onServiceDisconnected.
     */
    private var proxyControl: IProxyControl? = null
    private lateinit var googleMobileAdsConsentManager: GoogleMobileAdsConsentManager
    
    // Statistics
    private var lastTxBytes: Long = 0
    /**
     * Holds, with lastTxBytes, the counter values from the previous tick; zero marks a missing
     * baseline, and the next tick then only records counters instead of computing speeds.
     */
    private var lastRxBytes: Long = 0
    /**
     * Sum of tx and rx deltas, reset only by a successful startProxy; it survives pause and
     * resume.
     */
    private var totalDataTransferred: Long = 0
    /**
     * Bound to the main looper, so the runnable may update views directly.
     */
    private val handler = Handler(Looper.getMainLooper())
    
    /**
     * Each run reschedules itself, so one post starts a loop that ends only when removeCallbacks
     * runs in onPause or onDestroy.
     */
    private val updateStatsRunnable = object : Runnable {
        override fun run() {
            updateStatistics()
            handler.postDelayed(this, UPDATE_INTERVAL)
        }
    }
    
    /**
     * The same id is used by notify in startProxy and cancel in stopProxy, so stopping removes the
     * notification that starting posted.
     */
    val NOTIFICATION_ID = 20140701
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(applicationContext)
        binding = ActivityWifiShareBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        setSupportActionBar(binding.toolBar)
        supportActionBar?.title = "WiFi Share"
        binding.toolBar.setNavigationOnClickListener { onBackClick() }
        
        // Back press and toolbar navigation both end in finish, which also plays the slide
        // animation.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
            }
        })
        
        // Setup UI
        setupUI()
        
        // Bind to proxy service
        bindService()
        
        if (googleMobileAdsConsentManager.canRequestAds) {
            loadBanner()
        }
        
        // Initialize statistics
        lastTxBytes = TrafficStats.getTotalTxBytes()
        // Seeds the baseline so that the first tick, posted from onResume, already has something
        // to compare against.
        lastRxBytes = TrafficStats.getTotalRxBytes()
    }
    
    private fun setupUI() {
        // The address is read here and again only on refresh; copy and share later read it back
        // from the label.
        val ipAddress = Utils.localIpAddress()
        binding.ipAddress.text = ipAddress
        binding.portNumber.text = DEFAULT_PORT.toString()
        
        // Generate and display QR Code
        generateQRCode("$ipAddress:$DEFAULT_PORT")
        
        // Setup listeners
        binding.switchInternetSharing.setOnCheckedChangeListener(this)
        // Reads the label rather than a field, so copy and share follow whatever refreshInfo last
        // wrote.
        binding.buttonCopyAddress.setOnClickListener { view -> 
            onCopyAddressClick(binding.ipAddress.text.toString(), view)
        }
        binding.buttonShareAddress.setOnClickListener { view -> 
            onShareAddressClick(binding.ipAddress.text.toString(), view)
        }
        binding.buttonRefresh.setOnClickListener { onRefreshClick() }
        binding.openWifiTethering.setOnClickListener { view -> 
            onOpenTetheringClick(view)
        }
        // The binding exposes this button as nullable, so the listener is attached only when the
        // inflated layout contains it.
        binding.buttonOpenHotspot?.setOnClickListener { onOpenHotspotClick() }
    }
    
    private fun generateQRCode(text: String) {
        try {
            val writer = QRCodeWriter()
            // Width and height are taken from the returned matrix below rather than assumed to be
            // 512; the bitmap is filled pixel by pixel, black for set modules.
            val bitMatrix = writer.encode(text, BarcodeFormat.QR_CODE, 512, 512)
            val width = bitMatrix.width
            val height = bitMatrix.height
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            
            for (x in 0 until width) {
                for (y in 0 until height) {
                    bitmap.setPixel(x, y, if (bitMatrix[x, y]) Color.BLACK else Color.WHITE)
                }
            }
            
            binding.qrCodeImage.setImageBitmap(bitmap)
            binding.qrCodeImage.visible()
        } catch (e: Exception) {
            e.printStackTrace()
            binding.qrCodeImage.visibility = View.GONE
        }
    }
    
    private fun onShareAddressClick(ipAddress: String?, view: View) {
        // The port is always DEFAULT_PORT; the address may be null and would then be inserted as
        // text.
        shareConnectionInfo(ipAddress, DEFAULT_PORT)
    }
    
    private fun onCopyAddressClick(ipAddress: String?, view: View) {
        // Produces "ip:8080", the same form that the QR code encodes.
        val address = "$ipAddress:$DEFAULT_PORT"
        copyToClipboard(address)
        Utils.showToast(this, "📋 Address copied: $address")
    }
    
    private fun onRefreshClick() {
        refreshInfo()
        Utils.showToast(this, "🔄 Refreshed")
    }
    
    private fun refreshInfo() {
        val ipAddress = Utils.localIpAddress()
        binding.ipAddress.text = ipAddress
        generateQRCode("$ipAddress:$DEFAULT_PORT")
        // Runs a statistics tick at once, which also moves the baseline, so the next scheduled
        // tick measures from this point.
        updateStatistics()
    }
    
    private fun copyToClipboard(text: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("Proxy Address", text)
        clipboard.setPrimaryClip(clip)
    }
    
    private fun shareConnectionInfo(ipAddress: String?, port: Int) {
        // Lists the address and port as an HTTP proxy, with manual setup steps; trimIndent strips
        // the common leading indentation.
        val shareText = """
            📱 WiFi Share - SkyLink

            🌐 IP Address: $ipAddress
            🔌 Port: $port

            📋 Proxy Configuration:
            • Host: $ipAddress
            • Port: $port
            • Type: HTTP Proxy

            🔧 Setup Instructions:
            1. Connect to the same WiFi network
            2. Configure your device proxy:
               - Manual proxy configuration
               - Host: $ipAddress
               - Port: $port
            3. Save and enjoy!

            ⚡ Powered by SkyLink VPN
        """.trimIndent()
        
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, "WiFi Share - Connection Info")
            putExtra(Intent.EXTRA_TEXT, shareText)
        }
        
        startActivity(Intent.createChooser(shareIntent, "Share connection info via"))
    }
    
    private fun onOpenTetheringClick(view: View) {
        val intent = Intent()
        // Names an explicit settings component; where it does not exist, startActivity throws and
        // the catch shows a toast instead.
        intent.setClassName("com.android.settings", "com.android.settings.TetherSettings")
        try {
            startActivity(intent)
        } catch (e: Exception) {
            Utils.showToast(this, "Unable to open WiFi settings")
        }
    }
    
    private fun onOpenHotspotClick() {
        openHotspotSettings()
    }
    
    private fun openHotspotSettings() {
        try {
            // Try multiple intents for different devices
            val intents = listOf(
                Intent("android.settings.WIFI_AP_SETTINGS"),
                Intent("android.settings.WIRELESS_SETTINGS"),
                Intent("android.settings.WIFI_SETTINGS")
            )
            
            // Tries the three actions in order and returns at the first that startActivity
            // accepts; the fallback toast appears only when all three throw.
            for (intent in intents) {
                try {
                    startActivity(intent)
                    return
                } catch (e: Exception) {
                    // Try next intent
                }
            }
            
            Utils.showToast(this, "Please enable WiFi Hotspot manually")
        } catch (e: Exception) {
            Utils.showToast(this, "Unable to open hotspot settings")
        }
    }
    
    private fun onBackClick() {
        finish()
    }
    
    private fun bindService() {
        val intent = Intent(this, ProxyService::class.java)
        // BIND_AUTO_CREATE creates the service if needed; the binder arrives later,
        // asynchronously, in onServiceConnected.
        bindService(intent, this, Context.BIND_AUTO_CREATE)
    }
    
    private fun updateProxy() {
        // Nothing can be reconciled without the binder; onServiceConnected calls this again once
        // it is set.
        val proxyControl = this.proxyControl ?: return
        
        // A failed remote call counts as not running, so an enabled flag leads to a start attempt.
        var proxyRunning = try {
            proxyControl.isRunning
        } catch (e: RemoteException) {
            e.printStackTrace()
            false
        }
        
        val prefs = getSharedPreferences("prefs_proxy", MODE_PRIVATE)
        // A missing preference reads as false, so on a first connection a running proxy is
        // stopped.
        val proxyEnable = prefs.getBoolean("key_proxy_enable", false)
        
        // Acts only on a mismatch; when flag and state already agree, nothing is started, notified
        // or toasted.
        if (proxyEnable && !proxyRunning) {
            startProxy()
        } else if (!proxyEnable && proxyRunning) {
            stopProxy()
        }
        
        // Reads the state again because start or stop may have failed; if this call throws, the
        // value from before the call remains.
        try {
            proxyRunning = this.proxyControl!!.isRunning
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
        // Changing isChecked here fires onCheckedChanged, so a failed start turns the switch off
        // and saves false to the preference; the nested updateProxy call then finds no mismatch
        // and does nothing more.
        binding.switchInternetSharing.isChecked = proxyRunning
        
        updateConnectionStatus()
    }
    
    private fun updateConnectionStatus() {
        try {
            // A null binder shows as Inactive; a RemoteException from isRunning is caught below.
            val isRunning = proxyControl?.isRunning ?: false
            if (isRunning) {
                binding.textStatus.text = "🟢 Active"
                binding.textStatus.setTextColor(getColor(android.R.color.holo_green_dark))
            } else {
                binding.textStatus.text = "⚪ Inactive"
                binding.textStatus.setTextColor(getColor(android.R.color.darker_gray))
                // updateStatistics calls this after writing speeds, so while inactive every tick
                // ends with zero speeds while the total keeps growing.
                binding.textUploadSpeed.text = "0 KB/s"
                binding.textDownloadSpeed.text = "0 KB/s"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    private fun updateStatistics() {
        try {
            // These are device-wide totals since boot for all apps and interfaces, not only proxy
            // traffic.
            val currentTxBytes = TrafficStats.getTotalTxBytes()
            val currentRxBytes = TrafficStats.getTotalRxBytes()
            
            // Skipped after a pause, which zeroes the baseline, and whenever a counter read was
            // not positive.
            if (lastTxBytes > 0 && lastRxBytes > 0) {
                val txDiff = currentTxBytes - lastTxBytes
                val rxDiff = currentRxBytes - lastRxBytes
                
                // Calculate speed (bytes per second)
                val uploadSpeed = txDiff * 1000 / UPDATE_INTERVAL
                // Example: 600,000 bytes sent in one tick gives 600,000 × 1000 / 2000 = 300,000
                // B/s, shown as "292.97 KB/s"; the arithmetic uses Long integer division.
                val downloadSpeed = rxDiff * 1000 / UPDATE_INTERVAL
                
                // Update total data transferred
                totalDataTransferred += txDiff + rxDiff
                
                // Update UI
                binding.textUploadSpeed.text = formatSpeed(uploadSpeed.toDouble())
                binding.textDownloadSpeed.text = formatSpeed(downloadSpeed.toDouble())
                binding.textTotalData.text = formatBytes(totalDataTransferred)
            }
            
            // The baseline moves forward on every tick, including ticks that skipped the
            // calculation, so each delta covers only the time since the previous tick.
            lastTxBytes = currentTxBytes
            lastRxBytes = currentRxBytes
            
            // Runs on every tick, so the status text follows the service's state without a
            // separate listener.
            updateConnectionStatus()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    private fun formatSpeed(bytesPerSecond: Double): String {
        // Uses binary thresholds: 1,572,864 gives "1.50 MB/s" and 512 gives "512 B/s";
        // String.format follows the default locale's decimal separator.
        return when {
            bytesPerSecond >= 1024 * 1024 -> 
                String.format("%.2f MB/s", bytesPerSecond / (1024 * 1024))
            bytesPerSecond >= 1024 -> 
                String.format("%.2f KB/s", bytesPerSecond / 1024)
            else -> 
                String.format("%.0f B/s", bytesPerSecond)
        }
    }
    
    private fun formatBytes(bytes: Long): String {
        // "#.##" drops trailing zeros: 1,536 bytes gives "1.5 KB" and 1,048,576 gives "1 MB".
        val df = DecimalFormat("#.##")
        return when {
            bytes >= 1024 * 1024 * 1024 -> 
                df.format(bytes / (1024.0 * 1024 * 1024)) + " GB"
            bytes >= 1024 * 1024 -> 
                df.format(bytes / (1024.0 * 1024)) + " MB"
            bytes >= 1024 -> 
                df.format(bytes / 1024.0) + " KB"
            else -> "$bytes B"
        }
    }
    
    private fun startProxy() {
        try {
            // A false return or a RemoteException skips the notification, toast and statistics
            // reset; updateProxy then re-reads isRunning for the switch.
            if (!proxyControl!!.start()) {
                return
            }
        } catch (e: RemoteException) {
            e.printStackTrace()
            return
        }
        
        // Show notification
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        
        // From API 26 a notification is shown only on a channel; the tunnels' one is used.
        val notification = NotificationCompat.Builder(this, VpnUtils.notificationChannel(this)).build()
        // Icon, extras, content intent and flags are set directly on the built Notification rather
        // than through the builder.
        notification.icon = R.drawable.ic_stat_proxy
        val title = resources.getString(2131820615)
        val message = resources.getString(2131820907)
        val notifyIntent = Intent(this, WiFiShareActivity::class.java)
        // Tapping the notification brings this activity to the front and clears any activities
        // stacked above an existing instance.
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // FLAG_IMMUTABLE meets the platform's requirement that PendingIntents declare mutability
        // on recent API levels.
        val notifyPendingIntent = PendingIntent.getActivity(
            this, 0, notifyIntent, 
            PendingIntent.FLAG_IMMUTABLE
        )
        
        notification.extras.putCharSequence(Notification.EXTRA_TITLE, title)
        notification.extras.putCharSequence(Notification.EXTRA_TEXT, message)
        notification.contentIntent = notifyPendingIntent
        // Marked ongoing, so the user cannot swipe it away; only the cancel in stopProxy removes
        // it.
        notification.flags = notification.flags or Notification.FLAG_ONGOING_EVENT
        notificationManager.notify(NOTIFICATION_ID, notification)
        
        Utils.showToast(this, "✅ ${resources.getString(2131821161)}")
        
        // Reset statistics
        totalDataTransferred = 0
        lastTxBytes = TrafficStats.getTotalTxBytes()
        lastRxBytes = TrafficStats.getTotalRxBytes()
    }
    
    private fun stopProxy() {
        try {
            // A false return or a RemoteException leaves the notification in place and shows no
            // toast.
            if (!proxyControl!!.stop()) {
                return
            }
        } catch (e: RemoteException) {
            e.printStackTrace()
            return
        }
        
        // Cancel notification
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(NOTIFICATION_ID)
        
        Utils.showToast(this, "⛔ ${resources.getString(2131821162)}")
    }
    
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val preferences = getSharedPreferences("prefs_proxy", MODE_PRIVATE)
        // commit writes synchronously, so updateProxy, called next, reads the new value.
        preferences.edit().putBoolean("key_proxy_enable", isChecked).commit()
        updateProxy()
    }
    
    override fun onServiceConnected(className: ComponentName?, service: IBinder?) {
        // Casts the binder to IProxyControl; a null binder leaves the field null and skips
        // reconciliation.
        proxyControl = service as IProxyControl?
        if (proxyControl != null) {
            updateProxy()
        }
    }
    
    override fun onServiceDisconnected(className: ComponentName?) {
        // No view is updated here; the next tick shows Inactive through the null fallback in
        // updateConnectionStatus.
        proxyControl = null
    }
    
    override fun onDestroy() {
        // Ends this activity's binding; whether the service keeps running depends on its other
        // clients or on its started state.
        unbindService(this)
        binding.adsBannerView?.destroy()
        // Removes any pending tick so none runs after the activity is destroyed.
        handler.removeCallbacks(updateStatsRunnable)
        super.onDestroy()
    }
    
    override fun onPause() {
        super.onPause()
        binding.adsBannerView?.pause()
        handler.removeCallbacks(updateStatsRunnable)
        // The first tick after resume records a new baseline, so the pause is not read as speed.
        lastTxBytes = 0
        lastRxBytes = 0
    }
    
    override fun onResume() {
        super.onResume()
        binding.adsBannerView?.resume()
        // post runs the first tick right after resume instead of two seconds later.
        handler.post(updateStatsRunnable)
    }
    
    override fun finish() {
        super.finish()
        // Runs after every finish, so back press and toolbar navigation both animate.
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left)
    }
    
    private fun loadBanner() {
        // Skips the request when offline; the banner is made visible only once an ad actually
        // loads.
        if (Utils.isNetworkOnline()) {
            binding.adsBannerView.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    binding.adsBannerView.visible()
                }
            }
            binding.adsBannerView.loadAd(AdRequest.Builder().build())
        }
    }
}
