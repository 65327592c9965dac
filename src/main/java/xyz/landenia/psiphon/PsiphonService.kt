/*
 * A VpnService that hosts one TunnelManager for its lifetime. onCreate records a weak
 * self-reference and registers the manager with PsiphonData, start commands go straight to the
 * manager, and onDestroy unregisters it before calling the manager's onDestroy. Binds carrying the
 * platform VPN interface action get the VpnService binder, and any other bind gets a LocalBinder
 * that returns this instance.
 */
package xyz.landenia.psiphon

import android.content.Intent
import android.net.VpnService
import android.os.Binder
import android.os.IBinder
import java.lang.ref.WeakReference
import xyz.landenia.kntinjector.logger.ChzLog

class PsiphonService : VpnService() {

  companion object {
    private var isRunn: WeakReference<PsiphonService>? = null
    /**
     * True only while the weak reference still points to an instance; onDestroy and onRevoke clear
     * it early.
     */
    fun isRunning(): Boolean {
      if (isRunn == null) {
        return false
      }
      if (isRunn!!.get() != null) {
        return true
      }
      // The service was collected; drop the stale reference
      isRunn = null
      return false
    }
  }

  private val m_binder: IBinder = LocalBinder()

  inner class LocalBinder : Binder() {
    val service: PsiphonService
      get() = this@PsiphonService
  }

  private val m_Manager = TunnelManager(this)
  fun newBuilder(): Builder {
    return Builder()
  }

  override fun onBind(intent: Intent): IBinder? {
    val action = intent.action
    return if (action != null && action == SERVICE_INTERFACE) {
      super.onBind(intent)
    } else m_binder
  }

  override fun onCreate() {
    isRunn = WeakReference(this)
    PsiphonData.psiphonData?.setCurrentTunnelManager(m_Manager)
  }

  override fun onDestroy() {
    PsiphonData.psiphonData?.setCurrentTunnelManager(null)
    isRunn = null
    m_Manager.onDestroy()
  }

  override fun onRevoke() {
    ChzLog.logDebug("Psiphon Service Revoked")
    // Clearing here makes isRunning false before stopSelf leads to onDestroy.
    isRunn = null
    stopSelf()
  }

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    return m_Manager.onStartCommand(intent, flags, startId)
  }

  override fun onTaskRemoved(rootIntent: Intent?) {
    super.onTaskRemoved(rootIntent)
    ChzLog.logDebug("Task removed")
  }
}
