/*
 * Wraps one private SharedPreferences file as a process-wide singleton, which initialize must
 * create before chzdev is used. Every typed encode goes through put, which writes the value and,
 * beside it under key#expiry, either writes a deadline in epoch milliseconds or removes any old
 * one. Every decode first asks isLive, which deletes the pair once the deadline has passed. Writes
 * are applied asynchronously with apply.
 */
package xyz.landenia.kntinjector.core.chzcore

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.util.Base64

/**
 * The app's key-value store, kept in private SharedPreferences. A value written with an
 * expirationTime (seconds) above 0 reads as the caller's default once that time has passed.
 */
class CHZCORE private constructor(context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE)

    companion object {
        private const val STORE_NAME = "CHZCORE"
        private const val EXPIRY_SUFFIX = "#expiry"

        @SuppressLint("StaticFieldLeak")
        private var instance: CHZCORE? = null

        @JvmStatic
        fun initialize(context: Context) {
            // Keeps the application context so the stored instance does not hold an Activity; a
            // later call replaces the instance.
            instance = CHZCORE(context.applicationContext)
        }

        @JvmStatic
        fun chzdev(): CHZCORE {
            return instance ?: throw IllegalStateException("CHZCORE.initialize was not called")
        }
    }

    /**
     * An expirationTime of 0 or less also deletes an expiry left by an earlier write, so the new
     * value never lapses.
     */
    fun encode(key: String, value: String, expirationTime: Int = 0) = put(key, expirationTime) { putString(key, value) }
    fun encode(key: String, value: Int, expirationTime: Int = 0) = put(key, expirationTime) { putInt(key, value) }
    fun encode(key: String, value: Boolean, expirationTime: Int = 0) = put(key, expirationTime) { putBoolean(key, value) }
    fun encode(key: String, value: Float, expirationTime: Int = 0) = put(key, expirationTime) { putFloat(key, value) }
    fun encode(key: String, value: Long, expirationTime: Int = 0) = put(key, expirationTime) { putLong(key, value) }

    /**
     * If the key holds a value of another type, SharedPreferences throws ClassCastException
     * instead of returning the default.
     */
    fun decodeString(key: String, defaultValue: String? = null): String? =
        if (isLive(key)) prefs.getString(key, defaultValue) else defaultValue
    fun decodeInt(key: String, defaultValue: Int = 0): Int =
        if (isLive(key)) prefs.getInt(key, defaultValue) else defaultValue
    fun decodeBool(key: String, defaultValue: Boolean = false): Boolean =
        if (isLive(key)) prefs.getBoolean(key, defaultValue) else defaultValue
    fun decodeFloat(key: String, defaultValue: Float = 0f): Float =
        if (isLive(key)) prefs.getFloat(key, defaultValue) else defaultValue
    fun decodeLong(key: String, defaultValue: Long = 0L): Long =
        if (isLive(key)) prefs.getLong(key, defaultValue) else defaultValue

    fun remove(key: String) {
        prefs.edit().remove(key).remove(key + EXPIRY_SUFFIX).apply()
    }

    /** Obfuscates text for the config export format; ii reverses it. */
    fun i(value: String): String? {
        // Reverses the UTF-8 bytes, then Base64-encodes them without line breaks. ii decodes and
        // reverses again, and gives null for text that is not valid Base64.
        val bytes = value.toByteArray(Charsets.UTF_8).reversedArray()
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    fun ii(value: String): String? {
        return try {
            String(Base64.decode(value, Base64.NO_WRAP).reversedArray(), Charsets.UTF_8)
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    private fun put(key: String, expirationTime: Int, write: SharedPreferences.Editor.() -> Unit) {
        val editor = prefs.edit()
        editor.write()
        if (expirationTime > 0) {
            // Example: expirationTime 60 stores now plus 60000 ms. The multiply is done in Long,
            // so large second counts do not overflow Int.
            editor.putLong(key + EXPIRY_SUFFIX, System.currentTimeMillis() + expirationTime * 1000L)
        } else {
            editor.remove(key + EXPIRY_SUFFIX)
        }
        editor.apply()
    }

    private fun isLive(key: String): Boolean {
        val expiry = prefs.getLong(key + EXPIRY_SUFFIX, 0L)
        // A key with no expiry reads 0 and stays live. An expired key is removed during this read,
        // so a decode can change stored data.
        if (expiry > 0 && System.currentTimeMillis() >= expiry) {
            remove(key)
            return false
        }
        return true
    }
}
