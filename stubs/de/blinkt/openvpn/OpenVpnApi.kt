// Stand-in for the OpenVPN library's API (de.blinkt.openvpn), which no registry here serves: only
// the members the app calls. An engine stand-in: it refuses a config without a remote line, as
// the library would, and otherwise keeps the started profile until OpenVPNThread.stop(); it
// carries no traffic.
package de.blinkt.openvpn

import android.content.Context
import android.os.RemoteException
import android.util.Log

object OpenVpnApi {

    class Profile(val config: String, val name: String, val username: String, val password: String)

    /** The profile of the running tunnel, null when none runs. */
    @Volatile
    var activeProfile: Profile? = null
        internal set

    @JvmStatic
    @Throws(RemoteException::class)
    fun startVpn(context: Context, inlineConfig: String?, sCountry: String, userName: String, pw: String) {
        val config = inlineConfig.orEmpty()
        if (config.lines().none { it.trim().startsWith("remote ") }) {
            throw RemoteException("Error reading config: no remote server")
        }
        activeProfile = Profile(config, sCountry, userName, pw)
        Log.i("OpenVpnApi", "Tunnel started: $sCountry")
    }
}
