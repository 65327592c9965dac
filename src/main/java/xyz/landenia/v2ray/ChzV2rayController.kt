/*
 * Starts and stops the V2Ray VPN service by sending command intents, optionally with a DNS thread
 * alongside. Each entry point launches a new IO coroutine and returns at once, so back-to-back
 * calls may finish in any order. Start parses the link into a profile, builds the JSON config, and
 * sends both as extras with COMMAND "start". If no config comes back, start tears down the DNS
 * thread it created. Stop interrupts and clears the shared mDnsThread, then sends COMMAND "stop".
 */
package xyz.landenia.v2ray

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.content.ContextCompat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import vpn.minapronet.com.eg.constant.Manager

import xyz.landenia.kntinjector.core.DNSThread
import xyz.landenia.kntinjector.logger.ChzLog
import xyz.landenia.v2ray.config.AngConfigManager
import xyz.landenia.v2ray.config.V2rayConfigManager
import xyz.landenia.v2ray.dto.ProfileItem

object ChzV2rayController {
    private const val TAG = "ChzV2RayController"

    /**
     * Only one DNS thread is tracked, so a second start replaces the reference without
     * interrupting the earlier thread.
     */
    @SuppressLint("StaticFieldLeak")
    internal var mDnsThread: DNSThread? = null

    /**
     * Parses the config string into a profile item
     */
    internal fun parseMe(context: Context, link: String, isV2rayDns: Boolean): ProfileItem {
        // With custom setup on, the link is parsed exactly as given; otherwise
        // Manager.processString transforms it first.
        return AngConfigManager.parseConfig(
            if (Manager.getCustomSetup()) link
            else Manager.processString(link), isV2rayDns
        )
    }

    /**
     * Reports only VrayService's own running state.
     */
    fun isRunning(): Boolean {
        return VrayService.isRunning()
    }

    fun startV2RayNow(context: Context, remark: String, link: String, isV2rayDns: Boolean) {
        CoroutineScope(Dispatchers.IO).launch {
            // Start DNS thread
            if (isV2rayDns) {
                mDnsThread = DNSThread(context)
                mDnsThread?.start()
            }
            // Parse the config and start the service
            val profileItem = parseMe(context, link, isV2rayDns)
            val json = V2rayConfigManager.getV2rayNonCustomConfig(context, profileItem)
            if (json != null) {
                val vpnIntent = Intent(context, VrayService::class.java)
                vpnIntent.putExtra("COMMAND", "start")
                vpnIntent.putExtra("VCONFIG", json)
                vpnIntent.putExtra("PFITEM", profileItem)
                // Above API 25 (Android 8.0 and later), the intent goes through
                // startForegroundService; older versions use a plain startService.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                    ContextCompat.startForegroundService(context, vpnIntent)
                } else {
                    context.startService(vpnIntent)
                }
            } else {
                // Clears the DNS thread started above, so a failed parse leaves nothing running.
                if (mDnsThread != null) {
                    mDnsThread?.interrupt()
                    mDnsThread = null
                }
                ChzLog.logInfo("[V2Ray] Failed to parse configuration")
            }
        }
    }

    /**
     * The stop command also goes through startForegroundService on newer Android, so the service
     * receives both commands the same way.
     */
    fun stopV2RayNow(context: Context) {
        CoroutineScope(Dispatchers.IO).launch {
            // Stop DNS thread
            ChzLog.logInfo("[V2Ray] Stopping core.")
            if (mDnsThread != null) {
                mDnsThread?.interrupt()
                mDnsThread = null
            }
            // Stop V2Ray service
            val vpnIntent = Intent(context, VrayService::class.java)
            vpnIntent.putExtra("COMMAND", "stop")
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                ContextCompat.startForegroundService(context, vpnIntent)
            } else {
                context.startService(vpnIntent)
            }
        }
    }
}
