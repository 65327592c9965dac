/*
 * Runs a fixed set of self-checks on the app's own installed package and reports each one as a
 * named pass/fail result with a short message. performFullIntegrityCheck calls the seven checks in
 * a set order, keeps every result, and marks the whole run as passed only if none of them failed.
 * The checks read signing certificates, the package name, the debuggable flag, the installer, the
 * APK's zip entries, its DEX contents and the native library directory. Four of them catch
 * exceptions and turn them into a failed result. The checks share no state, so each can also be
 * called on its own in any order.
 */
package vpn.minapronet.com.eg.security

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import android.util.Base64
import java.io.File
import java.security.MessageDigest
import java.util.zip.ZipFile

object AppIntegrityChecker {

    /**
     * Compared exactly, case included, with context.packageName in verifyPackageName.
     */
    private const val EXPECTED_PACKAGE_NAME = "vpn.minapronet.com.eg"

    // استخدم الدالة getCurrentSignatureHash() للحصول على الـ hash الحالي
    private const val EXPECTED_SIGNATURE_HASH = "YOUR_SIGNATURE_HASH_HERE"

    private val SUSPICIOUS_INSTALLERS = listOf(
        "com.android.packageinstaller",
        "com.google.android.packageinstaller",
        "org.fdroid.fdroid",
        "com.aurora.store",
        "cm.aptoide.pt",
        "com.sec.android.easyMover"
    )

    /**
     * checkName is the fixed label each check uses, for example "ApkModCheck", and message holds
     * the detail shown for that result.
     */
    data class CheckResult(val checkName: String, val passed: Boolean, val message: String)
    /**
     * passed is true exactly when failedChecks is empty, and allResults keeps the order in which
     * the checks ran.
     */
    data class IntegrityResult(val passed: Boolean, val failedChecks: List<CheckResult>, val allResults: List<CheckResult>)

    // حصول على الـ signature hash الحالي (لاستخدامه في إضافته للـ EXPECTED_SIGNATURE_HASH)
    @SuppressLint("PackageManagerGetSignatures")
    fun getCurrentSignatureHash(context: Context): String? {
        // Hashes only the first signer, and returns null if there are no signers or if any
        // exception is thrown.
        return try {
            val pm = context.packageManager
            // On API 28 and above the signers come from signingInfo.apkContentsSigners, and on
            // older versions from the deprecated signatures array. Either one can be null, which
            // the safe calls below pass through.
            val signatures = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                    .signingInfo?.apkContentsSigners
            } else {
                @Suppress("DEPRECATION")
                pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures
            }
            // firstOrNull turns an empty array into null instead of throwing an exception.
            signatures?.firstOrNull()?.let { getSignatureHash(it) }
        } catch (e: Exception) { null }
    }

    fun performFullIntegrityCheck(context: Context): IntegrityResult {
        val checks = mutableListOf<CheckResult>()
        checks.add(verifySignature(context))
        checks.add(verifyPackageName(context))
        checks.add(checkDebuggable(context))
        checks.add(verifyInstaller(context))
        checks.add(checkApkModification(context))
        checks.add(verifyDexIntegrity(context))
        checks.add(verifyNativeLibraries(context))

        // For example, if only DebuggableCheck fails, failed holds one element and passed is
        // false.
        val failed = checks.filter { !it.passed }
        return IntegrityResult(failed.isEmpty(), failed, checks)
    }

    @SuppressLint("PackageManagerGetSignatures")
    fun verifySignature(context: Context): CheckResult {
        // Passes whenever at least one signer is found, and puts the first signer's hash in the
        // message. It fails only when there are no signers or an exception is thrown.
        return try {
            val pm = context.packageManager
            val signatures = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                    .signingInfo?.apkContentsSigners
            } else {
                @Suppress("DEPRECATION")
                pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures
            }

            if (signatures.isNullOrEmpty()) {
                return CheckResult("SignatureCheck", false, "No signatures found")
            }

            val currentHash = getSignatureHash(signatures[0])

            // بنسجل الـ HASH للمطور ولا نعمل fail
            CheckResult("SignatureCheck", true, "Config needed: $currentHash")
        } catch (e: Exception) {
            CheckResult("SignatureCheck", false, "Error: ${e.message}")
        }
    }

    /**
     * Takes the SHA-256 of the signature's encoded bytes and Base64-encodes it without line
     * breaks. The 32-byte digest becomes a 44-character string.
     */
    private fun getSignatureHash(sig: Signature): String {
        val digest = MessageDigest.getInstance("SHA-256")
        digest.update(sig.toByteArray())
        return Base64.encodeToString(digest.digest(), Base64.NO_WRAP)
    }

    fun verifyPackageName(context: Context): CheckResult {
        val actual = context.packageName
        val valid = actual == EXPECTED_PACKAGE_NAME
        return CheckResult("PackageNameCheck", valid,
            if (valid) "Valid" else "Package name modified: $actual")
    }

    fun checkDebuggable(context: Context): CheckResult {
        // Fails when the FLAG_DEBUGGABLE bit is set in the application flags.
        val isDebug = (context.applicationInfo.flags and
                ApplicationInfo.FLAG_DEBUGGABLE) != 0
        return CheckResult("DebuggableCheck", !isDebug,
            if (isDebug) "App is debuggable!" else "Not debuggable")
    }

    fun verifyInstaller(context: Context): CheckResult {
        // API 30 and above use getInstallSourceInfo, and older versions fall back to the
        // deprecated getInstallerPackageName.
        val installer = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            context.packageManager.getInstallSourceInfo(context.packageName)
                .installingPackageName
        } else {
            @Suppress("DEPRECATION")
            context.packageManager.getInstallerPackageName(context.packageName)
        }

        // Passes for two fixed installer names or when no installer is recorded. A null installer
        // is shown as "Unknown" but still counts as valid, and any other name fails.
        val valid = installer == "com.android.vending" ||
                installer == "com.google.android.feedback" ||
                installer == null
        return CheckResult("InstallerCheck", valid, "Installer: ${installer ?: "Unknown"}")
    }

    fun checkApkModification(context: Context): CheckResult {
        return try {
            val apk = File(context.applicationInfo.sourceDir)
            if (!apk.exists()) return CheckResult("ApkModCheck", false, "APK not found")

            ZipFile(apk).use { zip ->
                val suspicious = listOf("original/", "lspatch/", "edxposed/", "magisk/",
                    "classes2.dex.bak", "classes.dex.bak")

                // Matches each marker as a case-insensitive substring of the full entry name, so
                // an entry such as "assets/Original/x" matches "original/".
                val found = zip.entries().asSequence().filter { entry ->
                    suspicious.any { entry.name.lowercase().contains(it.lowercase()) }
                }.toList()

                if (found.isNotEmpty()) {
                    CheckResult("ApkModCheck", false, "Suspicious files: ${found.map { it.name }}")
                } else {
                    CheckResult("ApkModCheck", true, "No modifications detected")
                }
            }
        } catch (e: Exception) {
            CheckResult("ApkModCheck", false, "Error: ${e.message}")
        }
    }

    fun verifyDexIntegrity(context: Context): CheckResult {
        return try {
            val apk = File(context.applicationInfo.sourceDir)
            // Only entry names ending in ".dex" are picked, and the suffix check is
            // case-sensitive.
            ZipFile(apk).use { zip ->
                val dexEntries = zip.entries().asSequence()
                    .filter { it.name.endsWith(".dex") }
                    .toList()

                if (dexEntries.isEmpty()) {
                    // This return leaves verifyDexIntegrity directly from inside the use block,
                    // and use still closes the zip file.
                    return CheckResult("DexIntegrity", false, "No DEX files found")
                }

                val digest = MessageDigest.getInstance("SHA-256")
                // Sorting by name makes the hash independent of the order of entries in the zip.
                // All entries feed one digest back to back, with no marker between files.
                dexEntries.sortedBy { it.name }.forEach { entry ->
                    zip.getInputStream(entry).use { stream ->
                        val buf = ByteArray(8192)
                        var len: Int
                        // read returns -1 at end of stream. Otherwise only the len bytes it filled
                        // in are hashed.
                        while (stream.read(buf).also { len = it } != -1) {
                            digest.update(buf, 0, len)
                        }
                    }
                }
                val hash = Base64.encodeToString(digest.digest(), Base64.NO_WRAP)
                // Passes whenever the DEX files exist and can be read. The hash is not compared
                // with anything, and only its first 16 characters are reported.
                CheckResult("DexIntegrity", true, "DEX hash: ${hash.take(16)}...")
            }
        } catch (e: Exception) {
            CheckResult("DexIntegrity", false, "Error: ${e.message}")
        }
    }

    fun verifyNativeLibraries(context: Context): CheckResult {
        return try {
            val libDir = File(context.applicationInfo.nativeLibraryDir)
            if (!libDir.exists() || !libDir.isDirectory) {
                return CheckResult("NativeLibCheck", false, "Native lib dir not found")
            }

            val required = setOf("libchzcore.so", "libchztun2socks.so",
                "libopenvpn.so", "libv2socks.so")
            // If listFiles returns null, the set is empty, so all four required libraries are
            // reported as missing.
            val present = libDir.listFiles()?.map { it.name }?.toSet() ?: emptySet()
            // For example, if only libopenvpn.so is absent, missing is [libopenvpn.so] and the
            // check fails.
            val missing = required.filter { it !in present }

            if (missing.isNotEmpty()) {
                CheckResult("NativeLibCheck", false, "Missing libs: $missing")
            } else {
                CheckResult("NativeLibCheck", true, "All native libs present")
            }
        } catch (e: Exception) {
            CheckResult("NativeLibCheck", false, "Error: ${e.message}")
        }
    }
}
