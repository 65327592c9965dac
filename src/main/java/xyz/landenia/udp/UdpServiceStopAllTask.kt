/*
 * Performs the full session shutdown for UdpService, normally on the IO coroutine started by
 * stopAll. It stops the tunnel parts through stopVpn unless keep_tun is set, leaves the foreground
 * state, stops the timer and data tracking, resets the static running flags and posts the
 * disconnected state.
 */
package xyz.landenia.udp

import android.os.Build
import android.os.Handler
import android.os.Looper

import vpn.minapronet.com.eg.constant.Manager
import org.greenrobot.eventbus.EventBus
import vpn.minapronet.com.eg.model.ConnectAndDisconnect
import vpn.minapronet.com.eg.utils.Utils

import xyz.landenia.kntinjector.core.datausage.DataUsageTracker
import xyz.landenia.kntinjector.logger.ChzLog
import xyz.landenia.psiphon.ForegroundCompat

class UdpServiceStopAllTask(private val service: UdpService) {
    fun run() {
        ChzLog.updateStateString("STOPPING", "STOPPING")
        // The tun and helpers are torn down here unless "keep_tun" is set, which keeps them until
        // a later stopVpn.
        if (!Manager.getBoolean("keep_tun")) {
            service.stopVpn()
        }
        service.apply {
            // ForegroundCompat handles API 24 and up; older releases use the boolean
            // stopForeground, which also removes the notification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ForegroundCompat.stopForegroundCompat(service)
            } else {
                stopForeground(true)
            }
            Manager.stopTimer()
            DataUsageTracker.stopTracking()
            // Clearing both flags makes isRunning false and lets the next START skip its stopAll.
            UdpService.isRunn = null
            UdpService.isServiceRunning = false
            notificationManager?.cancel(UdpService.NOTIFICATION_ID)
            ChzLog.logInfo("<b>[VPN] Disconnected")
            ChzLog.updateStateString("STOPED", "STOPED")
            EventBus.getDefault().post(ConnectAndDisconnect(true))
            // The runnable goes to the main looper because run executes off the main thread when
            // launched by stopAll.
            Handler(Looper.getMainLooper()).post(ToastRunnable(0))
        }
    }

    companion object {
        fun showDisconnectedToast() {
            Utils.showErrorToast("Disconnected")
        }
    }
}
