/*
 * Declares the callbacks a tunnel implementation invokes with a Context: showing a browser, an
 * optional notification Intent, tunnel start and stop, unexpected disconnects and handshake
 * success.
 */
package xyz.landenia.psiphon

import android.content.Context
import android.content.Intent
import android.net.Uri

interface IEvents {
  fun displayBrowser(context: Context)

  fun pendingSignalNotification(context: Context): Intent?

  fun displayBrowser(context: Context, urlString: Uri?)

  fun signalUnexpectedDisconnect(context: Context)

  fun signalTunnelStarting(context: Context)

  fun signalTunnelStopping(context: Context)

  fun signalHandshakeSuccess(context: Context, isReconnect: Boolean)
}
