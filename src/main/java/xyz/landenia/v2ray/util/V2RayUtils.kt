package xyz.landenia.v2ray.util

import android.content.Context
import android.provider.Settings
import android.util.Base64
import java.io.File
import java.security.MessageDigest
import vpn.minapronet.com.eg.KNTApp

object V2RayUtils {

    /** Where the core looks for its geo files. */
    fun userAssetPath(context: Context?): String {
        // External files dir first, then filesDir/assets when external storage is unavailable.
        // With no context the path is "".
        val dir = context?.getExternalFilesDir("assets") ?: File(context?.filesDir ?: return "", "assets")
        dir.mkdirs()
        return dir.absolutePath
    }

    /** A per-device key for XUDP, derived from the device id. */
    fun getDeviceIdForXUDPBaseKey(): String {
        val androidId = Settings.Secure.getString(KNTApp.appContext?.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        val digest = MessageDigest.getInstance("SHA-256").digest(androidId.toByteArray())
        // A 32-byte SHA-256 digest as URL-safe, unpadded, unwrapped base64 is always 43
        // characters.
        return Base64.encodeToString(digest, Base64.NO_PADDING or Base64.URL_SAFE or Base64.NO_WRAP)
    }

    /** Decodes base64 text of either alphabet, padded or not; an undecodable text gives "". */
    fun decode(text: String): String {
        val trimmed = text.trim()
        // Standard alphabet first, then URL-safe. The first that decodes wins, so text valid in
        // both reads as standard.
        for (flags in intArrayOf(Base64.NO_WRAP, Base64.NO_WRAP or Base64.URL_SAFE)) {
            try {
                // Bytes that are not valid UTF-8 become replacement characters rather than an
                // error.
                return String(Base64.decode(trimmed, flags), Charsets.UTF_8)
            } catch (e: IllegalArgumentException) {
                // try the next alphabet
            }
        }
        return ""
    }
}
