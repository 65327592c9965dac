/*
 * Encrypts strings with AES-GCM under 256-bit AES keys held in the Android Keystore, and keeps one
 * encrypted SSH key in private shared preferences. encryptString creates its key on demand, but
 * the SSH encrypt and decrypt paths only fetch an existing key, so initialize or regenerateKeys
 * must run before saveSSHKey. Ciphertext and IV travel together as Base64 strings in
 * EncryptedData, and decryption rebuilds the GCM spec from that IV. Errors are caught and returned
 * as null or false. SecureSSHKey holds a key as a char array that can be wiped after use.
 */
package vpn.minapronet.com.eg.security

import android.content.Context
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import kotlin.text.Charsets

object SecureKeyStorage {

    private const val KEYSTORE_PROVIDER = "AndroidKeyStore"
    private const val KEY_ALIAS_SSH = "ssh_key_encryption_key"
    private const val KEY_ALIAS_CONFIG = "config_encryption_key"
    private const val PREF_NAME = "secure_keys"
    private const val PREF_SSH_KEY = "encrypted_ssh_key"
    private const val PREF_SSH_IV = "ssh_key_iv"
    private const val ALGORITHM = "AES/GCM/NoPadding"
    private const val GCM_IV_LENGTH = 12
    /**
     * Tag length is in bits, as GCMParameterSpec expects; the 16-byte tag is appended to each
     * ciphertext, so a 10-byte input becomes 26 bytes, or 36 Base64 characters.
     */
    private const val GCM_TAG_LENGTH = 128

    /**
     * Both fields are Base64 without line wraps; the IV must stay with its data because decryption
     * needs the exact IV used.
     */
    data class EncryptedData(val data: String, val iv: String)

    private fun createKeyIfNotExists(alias: String) {
        val keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER).apply { load(null) }

        /**
         * Returning early keeps the existing key, so data encrypted earlier under this alias stays
         * readable.
         */
        if (keyStore.containsAlias(alias)) return

        val keyGenerator = KeyGenerator.getInstance(
            KeyProperties.KEY_ALGORITHM_AES,
            KEYSTORE_PROVIDER
        )

        val spec = KeyGenParameterSpec.Builder(
            alias,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        )
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setKeySize(256)
            .setRandomizedEncryptionRequired(true)
            .apply {
                // StrongBox selection exists only from API 28; any exception is ignored so key
                // generation still goes ahead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    try {
                        setIsStrongBoxBacked(false)
                    } catch (_: Exception) {}
                }
            }
            .build()

        keyGenerator.init(spec)
        keyGenerator.generateKey()
    }

    private fun getKey(alias: String): SecretKey {
        val keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER).apply { load(null) }
        // If the alias is missing, getKey yields null and the cast throws, which the callers' try
        // blocks turn into a null or false result.
        return keyStore.getKey(alias, null) as SecretKey
    }

    fun encryptString(context: Context, plainText: String, keyAlias: String = KEY_ALIAS_CONFIG): EncryptedData? {
        return try {
            createKeyIfNotExists(keyAlias)
            val key = getKey(keyAlias)
            val cipher = Cipher.getInstance(ALGORITHM)
            // No IV is passed because the key requires randomized encryption; the provider picks a
            // fresh IV, read back from cipher.iv below.
            cipher.init(Cipher.ENCRYPT_MODE, key)

            val encryptedBytes = cipher.doFinal(plainText.toByteArray(Charsets.UTF_8))
            val encryptedBase64 = Base64.encodeToString(encryptedBytes, Base64.NO_WRAP)
            val ivBase64 = Base64.encodeToString(cipher.iv, Base64.NO_WRAP)

            EncryptedData(encryptedBase64, ivBase64)
        } catch (e: Exception) {
            null
        }
    }

    fun decryptString(context: Context, encryptedData: EncryptedData, keyAlias: String = KEY_ALIAS_CONFIG): String? {
        return try {
            val key = getKey(keyAlias)
            val cipher = Cipher.getInstance(ALGORITHM)
            // A wrong IV, altered data or a different key makes doFinal fail the GCM tag check,
            // which ends as a null return.
            val spec = GCMParameterSpec(GCM_TAG_LENGTH, Base64.decode(encryptedData.iv, Base64.NO_WRAP))
            cipher.init(Cipher.DECRYPT_MODE, key, spec)

            val decryptedBytes = cipher.doFinal(Base64.decode(encryptedData.data, Base64.NO_WRAP))
            String(decryptedBytes, Charsets.UTF_8)
        } catch (e: Exception) {
            null
        }
    }

    fun encryptSSHKey(context: Context, sshKey: String): EncryptedData? {
        return try {
            // Unlike encryptString, this does not create the key, so without a prior initialize or
            // regenerateKeys it throws and returns null.
            val key = getKey(KEY_ALIAS_SSH)
            val cipher = Cipher.getInstance(ALGORITHM)
            cipher.init(Cipher.ENCRYPT_MODE, key)
            val iv = cipher.iv

            val encryptedBytes = cipher.doFinal(sshKey.toByteArray(Charsets.UTF_8))
            val encryptedBase64 = Base64.encodeToString(encryptedBytes, Base64.NO_WRAP)
            val ivBase64 = Base64.encodeToString(iv, Base64.NO_WRAP)

            EncryptedData(encryptedBase64, ivBase64)
        } catch (e: Exception) {
            null
        }
    }

    fun decryptSSHKey(context: Context, encryptedData: EncryptedData): String? {
        return try {
            val key = getKey(KEY_ALIAS_SSH)
            val cipher = Cipher.getInstance(ALGORITHM)
            val spec = GCMParameterSpec(GCM_TAG_LENGTH, Base64.decode(encryptedData.iv, Base64.NO_WRAP))
            cipher.init(Cipher.DECRYPT_MODE, key, spec)

            val decryptedBytes = cipher.doFinal(Base64.decode(encryptedData.data, Base64.NO_WRAP))
            String(decryptedBytes, Charsets.UTF_8)
        } catch (e: Exception) {
            null
        }
    }

    fun saveSSHKey(context: Context, sshKey: String): Boolean {
        return try {
            // Nothing is written to preferences if encryption fails.
            val encrypted = encryptSSHKey(context, sshKey) ?: return false
            context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(PREF_SSH_KEY, encrypted.data)
                .putString(PREF_SSH_IV, encrypted.iv)
                .apply()
            // apply writes asynchronously, so true means the edit was queued, not that it reached
            // disk.
            true
        } catch (e: Exception) {
            false
        }
    }

    fun loadSSHKey(context: Context): String? {
        return try {
            val prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            // Both entries must exist; a missing data or IV entry gives null rather than a partial
            // read.
            val encrypted = prefs.getString(PREF_SSH_KEY, null) ?: return null
            val iv = prefs.getString(PREF_SSH_IV, null) ?: return null
            decryptSSHKey(context, EncryptedData(encrypted, iv))
        } catch (e: Exception) {
            null
        }
    }

    fun hasSSHKey(context: Context): Boolean {
        // Checks only the data entry, so this can be true while loadSSHKey returns null because
        // the IV is absent or decryption fails.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .contains(PREF_SSH_KEY)
    }

    fun deleteSSHKey(context: Context) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .edit()
            .remove(PREF_SSH_KEY)
            .remove(PREF_SSH_IV)
            .apply()
    }

    fun isHardwareSecurityAvailable(): Boolean {
        return try {
            val keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER).apply { load(null) }
            // With no SSH key yet, or below API 31, the method returns true without reading the
            // key's security level.
            if (keyStore.containsAlias(KEY_ALIAS_SSH)) {
                val entry = keyStore.getEntry(KEY_ALIAS_SSH, null) as? KeyStore.SecretKeyEntry
                if (entry != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    val keyInfo = SecretKeyFactory.getInstance(
                        entry.secretKey.algorithm,
                        KEYSTORE_PROVIDER
                    ).getKeySpec(entry.secretKey, android.security.keystore.KeyInfo::class.java)
                            as android.security.keystore.KeyInfo
                    keyInfo.securityLevel >= 1
                } else true
            } else {
                true
            }
        } catch (e: Exception) {
            false
        }
    }

    fun regenerateKeys() {
        try {
            val keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER).apply { load(null) }
            // Deleting an alias leaves every value encrypted under it undecryptable, including a
            // stored SSH key whose preference entries stay in place.
            if (keyStore.containsAlias(KEY_ALIAS_SSH)) keyStore.deleteEntry(KEY_ALIAS_SSH)
            if (keyStore.containsAlias(KEY_ALIAS_CONFIG)) keyStore.deleteEntry(KEY_ALIAS_CONFIG)
            createKeyIfNotExists(KEY_ALIAS_SSH)
            createKeyIfNotExists(KEY_ALIAS_CONFIG)
        } catch (_: Exception) {}
    }

    fun initialize(context: Context) {
        createKeyIfNotExists(KEY_ALIAS_SSH)
        createKeyIfNotExists(KEY_ALIAS_CONFIG)
    }

    /**
     * The key is held in a mutable array so it can be wiped; after close every accessor returns
     * null.
     */
    class SecureSSHKey private constructor(private var keyData: CharArray?) : AutoCloseable {

        companion object {
            fun wrap(key: String): SecureSSHKey {
                return SecureSSHKey(key.toCharArray())
            }
        }

        fun getKey(): CharArray? {
            // Returns a copy, which close does not wipe, so the caller must clear it.
            return keyData?.clone()
        }

        fun getKeyString(): String? {
            // The resulting String is immutable and is not cleared by close.
            return keyData?.let { String(it) }
        }

        /**
         * Runs block on the live array rather than a copy, then closes even if block throws, so
         * the wrapper cannot be used again.
         */
        fun <T> use(block: (CharArray) -> T): T? {
            return try {
                keyData?.let(block)
            } finally {
                close()
            }
        }

        override fun close() {
            keyData?.let { data ->
                val random = java.security.SecureRandom()
                val overwrite = ByteArray(data.size)
                data.indices.forEach { data[it] = overwrite[it].toInt().toChar() }
                random.nextBytes(overwrite)
                // Every character ends as zero before the reference is dropped.
                data.fill('\u0000')
            }
            keyData = null
        }
    }
}
