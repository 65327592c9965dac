// Replacement for bitcoinj's LinuxSecureRandom: a SecureRandom that reads /dev/urandom, installed
// as the first provider the way the original does.
package de.schildbach.wallet.util

import java.io.DataInputStream
import java.io.FileInputStream
import java.security.Provider
import java.security.SecureRandomSpi
import java.security.Security

/**
 * Serves random bytes straight from /dev/urandom and ignores supplied seeds; class initialization
 * registers its provider at first position.
 */
class LinuxSecureRandom : SecureRandomSpi() {
    private val urandom = DataInputStream(FileInputStream("/dev/urandom"))

    override fun engineSetSeed(seed: ByteArray) {}

    override fun engineNextBytes(bytes: ByteArray) {
        synchronized(urandom) { urandom.readFully(bytes) }
    }

    override fun engineGenerateSeed(numBytes: Int): ByteArray = ByteArray(numBytes).also { engineNextBytes(it) }

    private class LinuxSecureRandomProvider : Provider("LinuxSecureRandom", "1.0", "A Linux specific random number provider that uses /dev/urandom") {
        init {
            put("SecureRandom.LinuxSecureRandom", LinuxSecureRandom::class.java.name)
        }
    }

    companion object {
        init {
            if (Security.getProvider("LinuxSecureRandom") == null) Security.insertProviderAt(LinuxSecureRandomProvider(), 1)
        }
    }
}
