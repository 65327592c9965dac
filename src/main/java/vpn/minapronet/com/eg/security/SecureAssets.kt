/*
 * Derives an AES-256 key by hashing a fixed byte sequence with the Android ID, and uses it with
 * AES-GCM on byte arrays laid out as a 12-byte IV followed by ciphertext and tag. Asset readers
 * open APK assets and pass them through decrypt. They return bytes, a stream, or a copy in the
 * cache directory, which cleanupTempFiles later sweeps by name prefix. Other helpers compare
 * Base64 SHA-256 digests of assets or native libraries with expected values. Each call derives the
 * key again, so no state is kept between calls.
 */
package vpn.minapronet.com.eg.security

import android.content.Context
import android.provider.Settings
import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Secure Assets Manager
 *
 * Provides AES-256-GCM encryption for asset files and secure file access.
 */
object SecureAssets {

    private const val ALGORITHM = "AES/GCM/NoPadding"
    /**
     * The tag length is in bits, so each ciphertext carries 16 extra bytes: encrypting 100 bytes
     * yields 12 + 100 + 16 = 128 bytes.
     */
    private const val GCM_TAG_LENGTH = 128
    private const val GCM_IV_LENGTH = 12
    private const val KEY_LENGTH = 256

    // Device-bound key derivation parts
    private val KEY_PARTS = arrayOf(
        byteArrayOf(0x00, 0x00, 0x00, 0x00),
        byteArrayOf(0x00, 0x00, 0x00, 0x00),
        byteArrayOf(0x00, 0x00, 0x00, 0x00),
        byteArrayOf(0x00, 0x00, 0x00, 0x00)
    )

    private fun assembleKeyParts(): ByteArray {
        val result = ByteArrayOutputStream()
        // Each byte of part idx is XORed with idx * 0x0D and masked to 0..255, so part 0 passes
        // unchanged and the output is all parts concatenated, 16 bytes for four 4-byte parts.
        KEY_PARTS.forEachIndexed { idx, part ->
            part.forEach { byte ->
                result.write((byte.toInt() xor (idx * 0x0D)) and 0xFF)
            }
        }
        return result.toByteArray()
    }

    /** Generate encryption key bound to device identifier */
    private fun generateKey(context: Context): SecretKeySpec {
        val deviceId = getDeviceIdentifier(context)
        val baseKey = assembleKeyParts()
        // Appending the device identifier makes the key depend on it, so data encrypted under one
        // identifier fails to decrypt under another.
        val combined = baseKey + deviceId.toByteArray()
        val digest = MessageDigest.getInstance("SHA-256")
        // SHA-256 always yields 32 bytes, which is what makes this an AES-256 key whatever the
        // input length.
        val keyBytes = digest.digest(combined)
        return SecretKeySpec(keyBytes, "AES")
    }

    private fun getDeviceIdentifier(context: Context): String {
        return try {
            // A null result or any exception falls back to a fixed string, so the key can still be
            // derived but no longer varies by device.
            Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            ) ?: "default_device_id"
        } catch (e: Exception) {
            "default_device_id"
        }
    }

    /**
     * Decrypt encrypted asset file and return as InputStream.
     */
    fun createDecryptingInputStream(context: Context, inputStream: InputStream): InputStream {
        // The whole stream is read into memory and is not closed here, and exceptions from decrypt
        // reach the caller instead of becoming null.
        val encryptedData = inputStream.readBytes()
        val decryptedData = decrypt(context, encryptedData)
        return ByteArrayInputStream(decryptedData)
    }

    /**
     * Decrypt encrypted asset to temp file.
     * Call cleanupTempFiles() to remove such files.
     */
    fun decryptAssetToTempFile(context: Context, assetName: String, outputFileName: String): File? {
        return try {
            // readEncryptedAsset already returns decrypted bytes, so plaintext is what gets
            // written; a missing asset or failed decryption returns null.
            val encryptedData = readEncryptedAsset(context, assetName) ?: return null
            // cleanupTempFiles only removes names starting with "decrypted_", so outputFileName
            // needs that prefix to be swept; an existing file of that name is overwritten.
            val outputFile = File(context.cacheDir, outputFileName)
            FileOutputStream(outputFile).use { fos ->
                fos.write(encryptedData)
            }
            // Make the file readable and executable by the owner only
            outputFile.setReadable(false, false)
            outputFile.setReadable(true, true)
            outputFile.setExecutable(false, false)
            outputFile.setExecutable(true, true)
            outputFile
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Delete decrypted temp files from the cache directory.
     */
    fun cleanupTempFiles(context: Context) {
        try {
            // If listFiles returns null the ?. call does nothing, and delete results are ignored.
            context.cacheDir.listFiles()?.forEach { file ->
                if (file.name.startsWith("decrypted_")) {
                    file.delete()
                }
            }
        } catch (e: Exception) {
            // Ignore cleanup errors
        }
    }

    data class AssetResult(
        val success: Boolean,
        val data: ByteArray? = null,
        val hash: String? = null,
        val error: String? = null
    )

    /** Read asset and check its SHA-256 hash against the expected one, if given */
    fun readAssetWithIntegrityCheck(
        context: Context,
        assetName: String,
        expectedHash: String? = null
    ): AssetResult {
        return try {
            // Because use is inline, the return inside it exits the whole function and the stream
            // is still closed.
            context.assets.open(assetName).use { inputStream ->
                val data = inputStream.readBytes()
                val digest = MessageDigest.getInstance("SHA-256")
                // A 32-byte digest encodes to 44 Base64 characters with no line breaks, the form
                // expectedHash must use.
                val hash = Base64.encodeToString(digest.digest(data), Base64.NO_WRAP)

                // A null expectedHash skips the check, so the result just reports the computed
                // hash.
                if (expectedHash != null && hash != expectedHash) {
                    return AssetResult(success = false, error = "Integrity check failed")
                }

                AssetResult(success = true, data = data, hash = hash)
            }
        } catch (e: Exception) {
            // e.message may be null, leaving error null on failure.
            AssetResult(success = false, error = e.message)
        }
    }

    /** Read encrypted asset and return decrypted bytes */
    fun readEncryptedAsset(context: Context, assetName: String): ByteArray? {
        return try {
            context.assets.open(assetName).use { inputStream ->
                val encryptedData = inputStream.readBytes()
                decrypt(context, encryptedData)
            }
        } catch (e: Exception) {
            null
        }
    }

    /** Decrypt data with AES-256-GCM (expects a 12-byte IV prefix) */
    fun decrypt(context: Context, encryptedData: ByteArray): ByteArray {
        // Inputs of 12 to 27 bytes pass this check but cannot hold a 16-byte tag, so doFinal
        // throws for them instead.
        if (encryptedData.size < GCM_IV_LENGTH) {
            throw IllegalArgumentException("Invalid encrypted data")
        }

        val key = generateKey(context)
        val iv = encryptedData.copyOfRange(0, GCM_IV_LENGTH)
        val ciphertext = encryptedData.copyOfRange(GCM_IV_LENGTH, encryptedData.size)

        val cipher = Cipher.getInstance(ALGORITHM)
        val gcmSpec = GCMParameterSpec(GCM_TAG_LENGTH, iv)
        cipher.init(Cipher.DECRYPT_MODE, key, gcmSpec)
        // doFinal checks the tag and throws AEADBadTagException if the data, IV or key does not
        // match.
        return cipher.doFinal(ciphertext)
    }

    /** Decode Base64 input and decrypt it; null on failure */
    fun decryptBase64(context: Context, base64Data: String): ByteArray? {
        return try {
            val encryptedData = Base64.decode(base64Data, Base64.NO_WRAP)
            // Any Base64 or decryption exception, tag mismatches included, becomes null.
            decrypt(context, encryptedData)
        } catch (e: Exception) {
            null
        }
    }

    /** Encrypt data with AES-256-GCM and prepend the random 12-byte IV */
    fun encrypt(context: Context, plainData: ByteArray): ByteArray {
        val key = generateKey(context)
        val cipher = Cipher.getInstance(ALGORITHM)

        val iv = ByteArray(GCM_IV_LENGTH)
        // GCM must not reuse an IV with the same key, so each call draws a fresh one.
        SecureRandom().nextBytes(iv)
        val gcmSpec = GCMParameterSpec(GCM_TAG_LENGTH, iv)
        cipher.init(Cipher.ENCRYPT_MODE, key, gcmSpec)

        val ciphertext = cipher.doFinal(plainData)
        // Prepending the IV gives exactly the layout decrypt splits apart.
        return iv + ciphertext
    }

    fun encryptFileToBase64(context: Context, data: ByteArray): String {
        val encrypted = encrypt(context, data)
        // The result decodes back through decryptBase64 only under the same device identifier.
        return Base64.encodeToString(encrypted, Base64.NO_WRAP)
    }

    /** Verify native library integrity by its SHA-256 hash */
    fun verifyNativeLibrary(context: Context, libName: String, expectedHash: String?): Boolean {
        return try {
            val libDir = File(context.applicationInfo.nativeLibraryDir)
            val libFile = File(libDir, libName)
            if (!libFile.exists()) return false

            val digest = MessageDigest.getInstance("SHA-256")
            FileInputStream(libFile).use { fis ->
                val buffer = ByteArray(8192)
                var bytesRead: Int
                // The also block stores the count before the comparison, and the loop ends when
                // read returns -1.
                while (fis.read(buffer).also { bytesRead = it } != -1) {
                    digest.update(buffer, 0, bytesRead)
                }
            }
            val actualHash = Base64.encodeToString(digest.digest(), Base64.NO_WRAP)
            // A null expectedHash never equals the computed string, so it always gives false.
            actualHash == expectedHash
        } catch (e: Exception) {
            false
        }
    }
}
