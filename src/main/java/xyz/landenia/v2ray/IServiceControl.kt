/*
 * Lets callers get the hosting Service, start it (which may throw NameNotFoundException), stop it,
 * and pass a socket descriptor to vpnProtect.
 */
package xyz.landenia.v2ray

import android.app.Service
import android.content.pm.PackageManager

interface IServiceControl {
    fun getService(): Service
    @Throws(PackageManager.NameNotFoundException::class) fun startService()
    fun stopService()
    fun vpnProtect(socket: Int) : Boolean
}
