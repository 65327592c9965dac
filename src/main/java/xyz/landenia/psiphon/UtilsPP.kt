/*
 * Static helpers for formatting times, pulling a quoted token out of text, seeding the Psiphon
 * datastore from an asset, naming the active network and a once-only secure-random setup flag.
 * checkSecureRandom throws unless initializeSecureRandom has already run in this process. The file
 * and network helpers read KNTApp.appContext and assume it is set.
 */
package xyz.landenia.psiphon

import android.content.Context
import android.net.ConnectivityManager
import android.util.Log
import de.schildbach.wallet.util.LinuxSecureRandom
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import vpn.minapronet.com.eg.KNTApp

object UtilsPP {
  private var m_initializedSecureRandom = false
  @JvmStatic
  fun getLocalTimeString(date: Date?): String? {
    // A new formatter is made on each call, since SimpleDateFormat is not thread-safe. A null date
    // returns null.
    val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.US)
    return if (date != null) timeFormat.format(date) else null
  }

  fun checkSecureRandom() {
    if (!m_initializedSecureRandom) {
      throw RuntimeException("failed to call Utils.initializeSecureRandom")
    }
  }

  fun extractAuth(input: String): String {
    // Non-greedy match on the first bracketed, quoted group: for x["ab"]["cd"] the result is ab.
    // When nothing matches, the result is an empty string.
    val pattern = Regex("\\[\"(.+?)\"\\]")
    val matchResult = pattern.find(input)
    var result = ""
    if (matchResult != null) {
      result = matchResult.groups[1]?.value ?: ""
    }
    return result
  }

  fun extractPsiphonStuff() {
    try {
      val datastoreDir =
        File(
          KNTApp.appContext!!.filesDir,
          "ca.psiphon.PsiphonTunnel.tunnel-core/ca.psiphon.PsiphonTunnel.tunnel-core/datastore"
        )
      if (!datastoreDir.exists()) {
        datastoreDir.mkdirs()
      }

      val outputFile =
        File(
          KNTApp.appContext!!.filesDir,
          "ca.psiphon.PsiphonTunnel.tunnel-core/ca.psiphon.PsiphonTunnel.tunnel-core/datastore/psiphon.boltdb"
        )
      // An existing database is never overwritten, so the asset is copied only when the file is
      // absent.
      if (outputFile.exists()) return
      val assetManager = KNTApp.appContext!!.assets
      val fileName = "psiphon.boltdb"

      assetManager.open(fileName).use { inputStream ->
        outputFile.parentFile?.mkdirs() // Ensure the parent directory exists
        FileOutputStream(outputFile).use { outputStream -> inputStream.copyTo(outputStream) }
      }
    } catch (ex: Exception) {
      // Any failure, including a missing asset, is only logged.
      Log.e("UTILSPP", "pp err: " + ex.localizedMessage)
    }
  }

  val networkTypeName: String
    get() {
      val cm =
        KNTApp.appContext!!.getSystemService(Context.CONNECTIVITY_SERVICE) as
          ConnectivityManager
      val netInfo = cm.activeNetworkInfo
      var netName = ""
      if (netInfo != null) {
        netName = netInfo.typeName
      }
      return netName
    }

  fun initializeSecureRandom() {
    if (!m_initializedSecureRandom) {
      LinuxSecureRandom()
      m_initializedSecureRandom = true
    }
  }
}
