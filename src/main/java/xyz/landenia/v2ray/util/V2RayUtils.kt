package xyz.landenia.v2ray.util

import android.util.Base64

object V2RayUtils {

    /** Decodes base64 text of either alphabet, padded or not; an undecodable text gives "". */
    fun decode(text: String): String {
        val trimmed = text.trim()
        for (flags in intArrayOf(Base64.NO_WRAP, Base64.NO_WRAP or Base64.URL_SAFE)) {
            try {
                return String(Base64.decode(trimmed, flags), Charsets.UTF_8)
            } catch (e: IllegalArgumentException) {
                // try the next alphabet
            }
        }
        return ""
    }
}
