/*
 * performSecurityCheck runs four checks in a fixed order and records one message for each that
 * fires. The result is secure only when no message was recorded. Each check can also be called on
 * its own.
 */
package vpn.minapronet.com.eg.security

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import java.io.File

/**
 * Looks for signs of a rooted device: su binaries, root manager apps, test-keys builds, Frida and
 * Xposed. Findings are reported, never acted on here.
 */
object RootDetector {

    private val SU_PATHS = listOf(
        "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su",
        "/su/bin/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su"
    )

    private val ROOT_PACKAGES = listOf(
        "com.topjohnwu.magisk", "eu.chainfire.supersu", "com.koushikdutta.superuser",
        "com.noshufou.android.su", "com.kingroot.kinguser"
    )

    private val XPOSED_PACKAGES = listOf(
        "de.robv.android.xposed.installer", "org.lsposed.manager", "io.va.exposed"
    )

    data class RootCheckResult(val isSecure: Boolean, val issues: List<String>)

    fun performSecurityCheck(context: Context): RootCheckResult {
        val issues = mutableListOf<String>()
        if (isDeviceRooted()) issues.add("Root binaries found")
        if (ROOT_PACKAGES.any { isInstalled(context, it) }) issues.add("Root manager installed")
        if (isFridaDetected()) issues.add("Frida detected")
        if (isXposedInstalled(context)) issues.add("Xposed detected")
        return RootCheckResult(issues.isEmpty(), issues)
    }

    fun isDeviceRooted(): Boolean {
        // Counts as rooted if any listed su path exists or the build tags contain test-keys; a
        // null Build.TAGS counts as not rooted.
        return SU_PATHS.any { File(it).exists() } || Build.TAGS?.contains("test-keys") == true
    }

    fun isFridaDetected(): Boolean {
        val maps = File("/proc/self/maps")
        return try {
            // Reads this process's own memory maps, ignoring case; missing or unreadable maps
            // count as no finding.
            maps.exists() && maps.readText().contains("frida", ignoreCase = true)
        } catch (e: Exception) {
            false
        }
    }

    fun isXposedInstalled(context: Context): Boolean {
        // The manager apps are checked first. The class lookup then finds the framework when it is
        // loaded into this process.
        if (XPOSED_PACKAGES.any { isInstalled(context, it) }) return true
        return try {
            Class.forName("de.robv.android.xposed.XposedBridge")
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    private fun isInstalled(context: Context, packageName: String): Boolean {
        return try {
            // Flags of 0 mean only the package's existence is queried.
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
