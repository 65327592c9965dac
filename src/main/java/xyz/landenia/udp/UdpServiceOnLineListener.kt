/*
 * Handles each line StreamGobbler passes in while a UDPHysteriaThread runs, matching fixed
 * substrings in order, with the first match winning. A running line marks the session connected
 * and only then builds the tun through callEstablish and startVpnTunneling. Connection-loss lines
 * restart the client through reconnectUdp. Configuration, auth and connection-limit errors end the
 * session through stopAll. Other lines are ignored.
 */
package xyz.landenia.udp

import android.os.Handler
import android.os.Looper

import org.greenrobot.eventbus.EventBus
import vpn.minapronet.com.eg.model.ConnectAndDisconnect
import vpn.minapronet.com.eg.utils.StreamGobbler
import vpn.minapronet.com.eg.utils.Utils

import xyz.landenia.kntinjector.logger.ChzLog

class UdpServiceOnLineListener(private val service: UdpService) : StreamGobbler.OnLineListener {
    override fun onLine(line: String?) {
        if (line == null) return
        if (line.contains("UDP running")) {
            ChzLog.logInfo("[HYSTERIA-UDP] <font color='green'><strong>Connected</strong></font>")
            service.updateNotification("UDP Connected")
            ChzLog.updateStateString("CONNECTED", "CONNECTED")
            EventBus.getDefault().post(ConnectAndDisconnect(true))
            // Posted to the main looper because lines can arrive on a background thread.
            Handler(Looper.getMainLooper()).post(ToastRunnable(1))
            try {
                // A false result stops here, so startVpnTunneling never runs without an
                // established tun.
                if (!service.callEstablish()) {
                    ChzLog.logInfo("Failed estbalish Vpn"); return
                }
                service.startVpnTunneling()
            } catch (e: Exception) {
                ChzLog.logInfo("[VPN] ${e.localizedMessage ?: e.toString()}")
            }
        } else if (line.contains("no recent network activity")) {
            ChzLog.logInfo("[HYSTERIA-UDP] <font color='red'><strong>Connection Lost</strong></font>")
            // reconnectUdp stops the tun first, so the next running line builds it again.
            service.reconnectUdp()
        } else if (line.contains("Connection to server lost") || line.contains("handshake did not complete in time")) {
            ChzLog.logInfo("[HYSTERIA-UDP] <font color='red'><strong>Please wait reconnecting</strong></font>")
            service.reconnectUdp()
        } else if (line.contains("Failed to parse client configuration")) {
            ChzLog.logInfo("[HYSTERIA-UDP] <font color='red'><strong>Invalid setting</strong></font>")
            service.stopAll()
        } else if (line.contains("auth error")) {
            ChzLog.logInfo("[HYSTERIA-UDP] <font color='red'><strong>Authentication failed, invalid password/expired/may logged-in on another device</strong></font>")
            service.stopAll()
        } else if (line.contains("too many connections")) {
            ChzLog.logInfo("[HYSTERIA-UDP] <font color='red'><strong>Same account on multi-device not support</strong></font>")
            service.stopAll()
        }
    }

    companion object {
        fun showConnectedToast() {
            Utils.showSuccessToast("Connected")
        }
    }
}
