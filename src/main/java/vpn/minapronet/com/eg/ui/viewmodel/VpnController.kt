/*
 * Chooses one tunnel backend from the selected network's flags. SSH and slow DNS use
 * CHZProxyService, UDP uses UdpService, Psiphon uses PsiphonService, V2Ray, V2Ray-DNS and hysteria
 * use ChzV2rayController, and OpenVPN uses OpenVPNController. Start and stop each read
 * Manager.getSelectedNetwork() again, so stopping acts on whatever network is selected at that
 * moment. Both check the branches in the same order, so a network with several flags set always
 * goes to the first branch that matches.
 */
package vpn.minapronet.com.eg.ui.viewmodel

import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.content.ContextCompat
import vpn.minapronet.com.eg.constant.Manager
import vpn.minapronet.com.eg.model.ConnectionController
import vpn.minapronet.com.eg.service.CHZProxyService
import vpn.minapronet.com.eg.service.CHZSSHService
import xyz.landenia.kntinjector.logger.ChzLog
import xyz.landenia.openvpn.OpenVPNController
import xyz.landenia.psiphon.PsiphonData
import xyz.landenia.psiphon.PsiphonService
import xyz.landenia.udp.UdpService
import xyz.landenia.v2ray.ChzV2rayController

/**
 * Starts and stops the tunnel that matches Manager.getSelectedNetwork(). With no selection, or a type
 * no branch matches, both calls do nothing.
 */
class VpnController(private val context: Context) {

    /**
     * Each Intent is built once per controller and reused. Its action is overwritten just before
     * every send.
     */
    private val chzProxyServiceIntent = Intent(context, CHZProxyService::class.java)
    private val psiphonServiceIntent = Intent(context, PsiphonService::class.java)
    private val udpServiceIntent = Intent(context, UdpService::class.java)


    fun startControllerService() {
        val networks = Manager.getSelectedNetwork()
        // This flag comes from isV2rayDns and leads to the V2Ray branch. isSlowDns is a different
        // flag and leads to the SSH branch.
        val slowDns = networks?.isV2rayDns == true
        val hysteria = networks?.isHysteria == true

        when {
            // Branch order decides the backend: a network with both isSsh and isV2ray set is
            // started as SSH.
            networks?.isSsh == true || networks?.isSlowDns == true -> {
                // When the "clear_log" preference is true, every start branch clears the log
                // before launching its tunnel.
                if (Manager.getBoolean("clear_log")) ChzLog.clearLog()
                startOrStop(true)
            }

            networks?.isUdp == true -> {
                if (Manager.getBoolean("clear_log")) ChzLog.clearLog()
                udpServiceIntent.action = "START"
                // UDP is stopped the same way, through startService with the action "STOP", so
                // UdpService handles both commands itself.
                context.startService(udpServiceIntent)
            }

            networks?.isPsiphon == true -> {
                if (Manager.getBoolean("clear_log")) ChzLog.clearLog()
                startPsiphonNow()
            }

            networks?.isV2ray == true || slowDns || hysteria -> {
                if (Manager.getBoolean("clear_log")) ChzLog.clearLog()
                if (slowDns) {
                    // The V2Ray-DNS path passes slowDnsLinkV2ray with true as the last argument.
                    // The other V2Ray path passes false.
                    ChzV2rayController.startV2RayNow(
                        context,
                        networks?.name!!,
                        networks.slowDnsLinkV2ray,
                        true
                    )
                } else {
                    // When isHysteria is set, hysteriaLink is used instead of v2rayEntry. Both the
                    // name and the chosen link must be non-null, because !! throws otherwise.
                    val link = if (hysteria) networks?.hysteriaLink else networks?.v2rayEntry
                    ChzV2rayController.startV2RayNow(context, networks?.name!!, link!!, false)
                }
            }

            networks?.isOpenVpn == true -> {
                if (Manager.getBoolean("clear_log")) ChzLog.clearLog()
                // A new OpenVPNController is created for each start and each stop. No instance is
                // kept between the two calls.
                OpenVPNController(context).also { it.startOpenVPN() }
            }
        }
    }

    fun stopControllerService() {
        stopSelectedService()
    }

    private fun startOrStop(start: Boolean) {
        try {
            if (start) {
                chzProxyServiceIntent.action = "START"
                // From API 26 a service started from the background must go through
                // startForegroundService, and the service must then call startForeground promptly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ContextCompat.startForegroundService(context, chzProxyServiceIntent)
                } else {
                    context.startService(chzProxyServiceIntent)
                }
            } else {
                // Stop existing service
                if (CHZSSHService.isRunning()) {
                    // On stop, the socket handler is cleaned up only while the SSH service runs,
                    // and the proxy service is stopped only while it runs.
                    ConnectionController.cleanupSocketHandler()
                }
                if (CHZProxyService.isRunning()) {
                    context.stopService(chzProxyServiceIntent)
                }
            }
        } catch (e: Exception) {
            // Any exception while starting or stopping is logged with the "[SSH]" prefix and goes
            // no further.
            ChzLog.logInfo("[SSH] ${e.localizedMessage ?: e.toString()}")
        }
    }

    private fun startPsiphonNow() {
        // Psiphon is set to tunnel the whole device before its service starts. If psiphonData is
        // null, this step and the tunnel-manager step are skipped, but the service is still
        // started.
        updateWholeDevice()
        psiphonServiceIntent.action = "START"
        context.startService(psiphonServiceIntent)
        PsiphonData.psiphonData?.setStartingTunnelManager()
    }


    private fun stopSelectedService() {
        val networks = Manager.getSelectedNetwork()
        val slowDns = networks?.isV2rayDns == true
        val hysteria = networks?.isHysteria == true
        when {
            networks?.isSsh == true || networks?.isSlowDns == true -> {
                startOrStop(false)
            }

            networks?.isUdp == true -> {
                udpServiceIntent.action = "STOP"
                context.startService(udpServiceIntent)
            }

            networks?.isPsiphon == true -> {
                // The tunnel manager is told to stop first, and only then is the service stopped.
                PsiphonData.psiphonData?.currentTunnelManager?.signalStopService()
                psiphonServiceIntent.action = "STOP"
                context.stopService(psiphonServiceIntent)
            }

            networks?.isV2ray == true || slowDns || hysteria -> {
                ChzV2rayController.stopV2RayNow(context)
            }

            networks?.isOpenVpn == true -> {
                val openVPN = OpenVPNController(context)
                openVPN.stopOpenVPN()
            }
        }

    }

    private fun updateWholeDevice() {
        PsiphonData.psiphonData?.setTunnelWholeDevice(true)
    }


}
