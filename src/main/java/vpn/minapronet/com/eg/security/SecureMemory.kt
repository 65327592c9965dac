/*
 * Keeps sensitive bytes and characters in forms that are wiped after use. Helpers overwrite arrays
 * in place, and copy-and-wipe wrappers limit a value to the life of one block. Three AutoCloseable
 * holders keep data as a private copy, as data XOR a random mask, or split across several masked
 * parts. Each holder's close() clears its arrays and drops them, after which its getters return
 * null and use returns null without running the block. Byte arrays handed out by getters are fresh
 * copies that the caller must clear itself.
 */
package vpn.minapronet.com.eg.security

import java.security.SecureRandom
import java.util.Arrays

object SecureMemory {

    /**
     * Shared generator for the overwrite passes; the masks made below use their own SecureRandom
     * instances.
     */
    private val secureRandom = SecureRandom()

    // Overwrites with random data and zeros, twice
    fun clearBytes(data: ByteArray?) {
        // Null is accepted so the holders can pass fields that close() may already have set to
        // null.
        if (data == null) return

        secureRandom.nextBytes(data)
        Arrays.fill(data, 0.toByte())
        secureRandom.nextBytes(data)
        Arrays.fill(data, 0.toByte())
    }

    /**
     * Char form of clearBytes; each random pass draws a full 16-bit value for every position, from
     * 0 to 65535.
     */
    fun clearChars(data: CharArray?) {
        if (data == null) return

        for (i in data.indices) {
            data[i] = secureRandom.nextInt(65536).toChar()
        }
        Arrays.fill(data, 0.toChar())
        for (i in data.indices) {
            data[i] = secureRandom.nextInt(65536).toChar()
        }
        Arrays.fill(data, 0.toChar())
    }

    /**
     * Runs block on a copy of value and wipes only that copy, even if block throws; the caller's
     * array is left as it was, and block must not keep its argument after returning.
     */
    inline fun <T> withSecureBytes(value: ByteArray, block: (ByteArray) -> T): T {
        val secured = value.copyOf()
        return try {
            block(secured)
        } finally {
            clearBytes(secured)
        }
    }

    /**
     * The String itself cannot be overwritten; only the char array made from it is cleared after
     * block.
     */
    inline fun <T> withSecureString(value: String, block: (CharArray) -> T): T {
        val secured = value.toCharArray()
        return try {
            block(secured)
        } finally {
            clearChars(secured)
        }
    }

    class ObfuscatedData private constructor(
        private var obfuscated: ByteArray?,
        private var mask: ByteArray?
    ) : AutoCloseable {

        companion object {
            /**
             * Consumes its argument: the caller's array is wiped after masking, so pass a copy if
             * those bytes are still needed.
             */
            fun create(data: ByteArray): ObfuscatedData {
                val mask = ByteArray(data.size)
                SecureRandom().nextBytes(mask)

                val obfuscated = ByteArray(data.size)
                for (i in data.indices) {
                    obfuscated[i] = (data[i].toInt() xor mask[i].toInt()).toByte()
                }

                clearBytes(data)

                return ObfuscatedData(obfuscated, mask)
            }

            fun create(data: String): ObfuscatedData {
                return create(data.toByteArray(Charsets.UTF_8))
            }
        }

        /**
         * XORs the two arrays back into a new array on every call; the caller owns the result and
         * should clear it. Returns null once close() has run.
         */
        fun getData(): ByteArray? {
            val obf = obfuscated ?: return null
            val msk = mask ?: return null

            val result = ByteArray(obf.size)
            for (i in obf.indices) {
                result[i] = (obf[i].toInt() xor msk[i].toInt()).toByte()
            }
            return result
        }

        fun getDataString(): String? {
            return getData()?.let {
                val str = String(it, Charsets.UTF_8)
                clearBytes(it)
                str
            }
        }

        /**
         * Decodes into a temporary array that is wiped after block, but the holder stays usable,
         * unlike SecureBytes.use.
         */
        fun <T> use(block: (ByteArray) -> T): T? {
            val data = getData() ?: return null
            return try {
                block(data)
            } finally {
                clearBytes(data)
            }
        }

        override fun close() {
            clearBytes(obfuscated)
            clearBytes(mask)
            obfuscated = null
            mask = null
        }
    }

    /**
     * Holds its own copy of the bytes; wrap copies its input, so close() never clears the caller's
     * array.
     */
    class SecureBytes private constructor(private var bytes: ByteArray?) : AutoCloseable {

        companion object {
            fun allocate(size: Int): SecureBytes {
                return SecureBytes(ByteArray(size))
            }

            fun wrap(value: ByteArray): SecureBytes {
                return SecureBytes(value.copyOf())
            }
        }

        fun getBytes(): ByteArray? = bytes?.copyOf()

        fun isValid(): Boolean = bytes != null

        fun length(): Int = bytes?.size ?: 0

        /**
         * Single use: close() runs afterwards, so later calls return null and isValid() becomes
         * false.
         */
        fun <T> use(block: (ByteArray) -> T): T? {
            return try {
                bytes?.let { block(it) }
            } finally {
                close()
            }
        }

        override fun close() {
            clearBytes(bytes)
            bytes = null
        }
    }

    /**
     * Char form of SecureBytes; getValue builds a String that cannot be wiped, while getChars
     * returns a copy the caller can clear.
     */
    class SecureString private constructor(private var chars: CharArray?) : AutoCloseable {

        companion object {
            fun wrap(value: String): SecureString {
                return SecureString(value.toCharArray())
            }

            fun wrap(value: CharArray): SecureString {
                return SecureString(value.copyOf())
            }
        }

        fun getChars(): CharArray? = chars?.copyOf()

        fun getValue(): String? = chars?.let { String(it) }

        fun isValid(): Boolean = chars != null

        fun length(): Int = chars?.size ?: 0

        fun <T> use(block: (CharArray) -> T): T? {
            return try {
                chars?.let { block(it) }
            } finally {
                close()
            }
        }

        override fun close() {
            clearChars(chars)
            chars = null
        }
    }

    /**
     * Holds numParts - 1 masked chunks plus one part with every mask, so no part alone reveals the
     * secret; length is the original byte count, used to trim padding.
     */
    class SplitSecret private constructor(private val parts: MutableList<ByteArray>, private val length: Int) : AutoCloseable {

        companion object {

            fun split(secret: ByteArray, numParts: Int = 3): SplitSecret {
                // At least two parts keeps the divisor numParts - 1 from being zero.
                require(numParts >= 2) { "Need at least 2 parts" }

                // Ceiling division over the numParts - 1 data parts: a 10-byte secret in 3 parts
                // gives chunkSize 5, two 5-byte data chunks and a 10-byte mask part.
                val chunkSize = (secret.size + numParts - 2) / (numParts - 1)
                val parts = mutableListOf<ByteArray>()

                val masks = mutableListOf<ByteArray>()
                for (i in 0 until numParts - 1) {
                    val mask = ByteArray(chunkSize)
                    SecureRandom().nextBytes(mask)
                    masks.add(mask)
                }

                for (i in 0 until numParts - 1) {
                    val part = ByteArray(chunkSize)
                    for (j in 0 until chunkSize) {
                        val srcIdx = i * chunkSize + j
                        // Positions past the end are padded with zero before masking; a 9-byte
                        // secret in 3 parts gets chunkSize 5, so index 9 of the second chunk is
                        // padding.
                        val srcByte = if (srcIdx < secret.size) secret[srcIdx] else 0.toByte()
                        part[j] = (srcByte.toInt() xor masks[i][j].toInt()).toByte()
                    }
                    parts.add(part)
                }

                // The last part holds all masks concatenated
                val lastPart = ByteArray(chunkSize * (numParts - 1))
                for (i in masks.indices) {
                    System.arraycopy(masks[i], 0, lastPart, i * chunkSize, chunkSize)
                }
                parts.add(lastPart)

                // The masks now live only in lastPart, so the working copies are wiped.
                for (mask in masks) {
                    clearBytes(mask)
                }

                return SplitSecret(parts, secret.size)
            }

            fun split(secret: String, numParts: Int = 3): SplitSecret {
                return split(secret.toByteArray(Charsets.UTF_8), numParts)
            }
        }

        fun reconstruct(): ByteArray? {
            // After close() the list is empty, so this returns null.
            if (parts.size < 2) return null

            val numParts = parts.size
            // The chunk size comes from the first data part and matches the slices split wrote
            // into the last part.
            val chunkSize = parts[0].size

            val lastPart = parts.last()
            val masks = mutableListOf<ByteArray>()

            for (i in 0 until numParts - 1) {
                // Each mask is a copy sliced from the last part and is wiped right after its chunk
                // is decoded.
                val mask = lastPart.copyOfRange(i * chunkSize, (i + 1) * chunkSize)
                masks.add(mask)
            }

            val result = ByteArray(chunkSize * (numParts - 1))
            for (i in masks.indices) {
                for (j in 0 until chunkSize) {
                    result[i * chunkSize + j] = (parts[i][j].toInt() xor masks[i][j].toInt()).toByte()
                }
                clearBytes(masks[i])
            }

            // Strip the zero padding added by split; the secret's own trailing zero bytes stay
            var len = result.size
            while (len > length && result[len - 1] == 0.toByte()) {
                len--
            }

            return result.copyOf(len)
        }

        fun reconstructString(): String? {
            // The decoded bytes are wiped once the String is built; the String itself stays in
            // memory.
            return reconstruct()?.let {
                val str = String(it, Charsets.UTF_8)
                clearBytes(it)
                str
            }
        }

        /**
         * Wipes and drops every part, so reconstruct returns null afterwards.
         */
        override fun close() {
            parts.forEach { clearBytes(it) }
            parts.clear()
        }
    }
}
