// Stand-in for the OpenVPN library's management thread (see de.blinkt.openvpn.OpenVpnApi).
package de.blinkt.openvpn.core

import de.blinkt.openvpn.OpenVpnApi

object OpenVPNThread {
    @JvmStatic
    fun stop() {
        OpenVpnApi.activeProfile = null
    }
}
