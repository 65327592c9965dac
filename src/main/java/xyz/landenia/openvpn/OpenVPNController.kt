package xyz.landenia.openvpn

import android.content.Context
import de.blinkt.openvpn.OpenVpnApi
import de.blinkt.openvpn.core.OpenVPNThread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import vpn.minapronet.com.eg.constant.Manager
import xyz.landenia.kntinjector.logger.ChzLog

class OpenVPNController(private val context: Context) {

  fun startOpenVPN() {
    // Runs off the main thread; a failure is logged and the state is left as it was.
    CoroutineScope(Dispatchers.IO).launch {
      try {
        val selectedNetwork = Manager.getSelectedNetwork()
        // Credentials are stored as "user:pass"
        val (username, password) = (selectedNetwork?.openUserPass ?: "").split(":", limit = 2).let {
          it.getOrNull(0).orEmpty() to it.getOrNull(1).orEmpty()
        }

        OpenVpnApi.startVpn(
          context,
          selectedNetwork?.openVPNCfg,
          "Country",
          username,
          password
        )
        ChzLog.updateStateString("CONNECTED", "CONNECTED")
      } catch (e: Exception) {
        ChzLog.logInfo("[OpenVPN] ${e.localizedMessage ?: e.toString()}")
      }
    }
  }

  fun stopOpenVPN() {
    CoroutineScope(Dispatchers.IO).launch {
      try {
        // Failures while stopping are ignored.
        OpenVPNThread.stop()
        ChzLog.updateStateString("STOPED", "STOPED")
      } catch (e: Exception) {
      }
    }
  }
}
