/*
 * Tests the security helpers on the Robolectric app. SecureAssets must round-trip bytes with no
 * plaintext visible. SecureKeyStorage must store an SSH key only after initialize, keep it
 * encrypted in shared preferences, and lose it when its keys are regenerated. SecureMemory must
 * zero and release what it holds. AppIntegrityChecker must report seven checks, with failedChecks
 * being exactly the failed ones.
 */
package vpn.minapronet.com.eg.security

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SecurityHelpersTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun assetsEncryptionRoundTrips() {
        val plain = "ssh key material".toByteArray()
        val encrypted = SecureAssets.encrypt(app, plain)
        // The ciphertext must not contain the plaintext as readable text.
        assertFalse(String(encrypted).contains("ssh key material"))
        assertArrayEquals(plain, SecureAssets.decrypt(app, encrypted))
        // The Base64 pair must round-trip the same bytes as the raw pair.
        assertArrayEquals(plain, SecureAssets.decryptBase64(app, SecureAssets.encryptFileToBase64(app, plain)))
    }

    @Test
    fun sshKeyIsStoredEncryptedUnderAKeystoreKey() {
        val key = "-----BEGIN BAR KEY-----"
        // the SSH key's alias exists only once initialize made it
        assertFalse(SecureKeyStorage.saveSSHKey(app, key))
        SecureKeyStorage.initialize(app)
        assertTrue(SecureKeyStorage.saveSSHKey(app, key))
        assertTrue(SecureKeyStorage.hasSSHKey(app))
        // Reads the raw preference and decodes it as Base64, to show that the text written to disk
        // holds no readable key text.
        val stored = app.getSharedPreferences("secure_keys", 0).getString("encrypted_ssh_key", null)!!
        assertFalse(String(java.util.Base64.getDecoder().decode(stored)).contains("BAR KEY"))
        assertEquals(key, SecureKeyStorage.loadSSHKey(app))

        // new keystore keys leave the stored text unreadable
        SecureKeyStorage.regenerateKeys()
        // After regenerateKeys, loading gives null rather than throwing or returning wrong text.
        assertNull(SecureKeyStorage.loadSSHKey(app))
        SecureKeyStorage.deleteSSHKey(app)
        assertFalse(SecureKeyStorage.hasSSHKey(app))
    }

    @Test
    fun secureMemoryHoldsAndClearsItsData() {
        val data = byteArrayOf(1, 2, 3)
        // clearBytes zeros the array in place, so the caller's own reference sees zeros.
        SecureMemory.clearBytes(data)
        assertArrayEquals(byteArrayOf(0, 0, 0), data)

        val hidden = SecureMemory.ObfuscatedData.create("secret".toByteArray())
        assertEquals("secret", hidden.getDataString())
        hidden.close()
        // After close, getData returns null instead of the old bytes.
        assertNull(hidden.getData())

        val text = SecureMemory.SecureString.wrap("p@ss")
        assertEquals("p@ss", text.getValue())
        text.close()
        // A closed SecureString reports itself as not valid.
        assertFalse(text.isValid())

        // a secret split into parts comes back whole, its own trailing zero byte included
        val secret = byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 0)
        assertArrayEquals(secret, SecureMemory.SplitSecret.split(secret).reconstruct())
    }

    @Test
    fun integrityChecksOnTheRunningApp() {
        assertTrue(AppIntegrityChecker.verifyPackageName(app).passed)
        // as installed from the store
        shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, null, "com.android.vending")
        assertTrue(AppIntegrityChecker.verifyInstaller(app).passed)
        val result = AppIntegrityChecker.performFullIntegrityCheck(app)
        // The full check runs seven checks, and failedChecks must equal the failing subset in the
        // same order.
        assertEquals(7, result.allResults.size)
        assertEquals(result.allResults.filter { !it.passed }, result.failedChecks)
    }
}
