/*
 * Runs the app's integrity, root, debugger and tamper checks and decides what happens when one
 * fails. initialize runs its checks once until cleanup, choosing cumulative check groups by level,
 * and PARANOID also starts runtime monitoring through AntiTamper. Each group stops at its first
 * violation and hands it to onSecurityViolation, which passes it to the registered callback or,
 * with no callback, ends the process. performSecurityCheck and getSecurityStatus only collect
 * findings into a result and take no action.
 */
package vpn.minapronet.com.eg.security

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import kotlin.system.exitProcess

object SecurityManager {

    private const val TAG = "SecurityManager"

    enum class SecurityLevel {
        NONE,
        LOW,
        MEDIUM,
        HIGH,
        PARANOID
    }

    /**
     * Guards initialize against running twice; only cleanup resets it.
     */
    private var isInitialized = false
    /**
     * Set by initialize and setSecurityLevel; changing it does not rerun or stop any checks.
     */
    private var currentLevel = SecurityLevel.HIGH
    private var securityCallback: SecurityCallback? = null

    interface SecurityCallback {
        fun onSecurityViolation(reason: String)
        fun onSecurityWarning(warning: String)
    }

        fun initialize(context: Context, level: SecurityLevel = SecurityLevel.HIGH, callback: SecurityCallback? = null) {
        if (isInitialized) return

        // The callback is stored before any check runs, so violations raised during this call
        // already reach it.
        currentLevel = level
        securityCallback = callback
        isInitialized = true

        when (level) {
            SecurityLevel.NONE -> {
                Log.w(TAG, "Security disabled - FOR DEBUG ONLY")
            }
            SecurityLevel.LOW -> {
                performBasicChecks(context)
            }
            SecurityLevel.MEDIUM -> {
                performBasicChecks(context)
                performStandardChecks(context)
            }
            SecurityLevel.HIGH -> {
                performBasicChecks(context)
                performStandardChecks(context)
                performAdvancedChecks(context)
            }
            SecurityLevel.PARANOID -> {
                performBasicChecks(context)
                performStandardChecks(context)
                performAdvancedChecks(context)
                startContinuousMonitoring(context)
            }
        }
    }

        /**
         * Runs every probe without stopping early or reporting; integrity failures and debugger,
         * tracer and memory findings count as violations, root findings only as warnings, and
         * isSecure is true only with no violations.
         */
        fun performSecurityCheck(context: Context): SecurityCheckResult {
        val violations = mutableListOf<String>()
        val warnings = mutableListOf<String>()

        val integrityResult = AppIntegrityChecker.performFullIntegrityCheck(context)
        integrityResult.failedChecks.forEach { failedCheck ->
            violations.add("${failedCheck.checkName}: ${failedCheck.message}")
        }

        val rootResult = RootDetector.performSecurityCheck(context)
        warnings.addAll(rootResult.issues)

        if (AntiTamper.isDebuggerAttached()) {
            violations.add("Debugger attached")
        }
        if (AntiTamper.isTracerAttached()) {
            violations.add("Process being traced")
        }
        if (AntiTamper.areMemoryMapsModified()) {
            violations.add("Memory hooks detected")
        }

        return SecurityCheckResult(
            isSecure = violations.isEmpty(),
            violations = violations,
            warnings = warnings
        )
    }

        private fun performBasicChecks(context: Context) {
        val signatureResult = AppIntegrityChecker.verifySignature(context)
        // A failed signature result whose message contains "Config needed" is not treated as a
        // violation.
        if (!signatureResult.passed && !signatureResult.message.contains("Config needed")) {
            onSecurityViolation("Signature verification failed: ${signatureResult.message}")
            return
        }

        val packageResult = AppIntegrityChecker.verifyPackageName(context)
        if (!packageResult.passed) {
            onSecurityViolation("Package name modified")
            return
        }

        val debugResult = AppIntegrityChecker.checkDebuggable(context)
        if (!debugResult.passed) {
            onSecurityViolation("App is debuggable")
            return
        }
    }

        /**
         * Root issues only produce a warning through the callback and never end the process;
         * debugger and tracer detection are violations.
         */
        private fun performStandardChecks(context: Context) {
        val rootResult = RootDetector.performSecurityCheck(context)
        if (!rootResult.isSecure) {
            val warning = rootResult.issues.joinToString(", ")
            securityCallback?.onSecurityWarning("Device security issues: $warning")
        }

        if (AntiTamper.isDebuggerAttached()) {
            onSecurityViolation("Debugger detected")
            return
        }

        if (AntiTamper.isTracerAttached()) {
            onSecurityViolation("Process tracer detected")
            return
        }
    }

        private fun performAdvancedChecks(context: Context) {
        val integrityResult = AppIntegrityChecker.performFullIntegrityCheck(context)
        if (!integrityResult.passed) {
            val failedCheckMessages = integrityResult.failedChecks.map {"${it.checkName}: ${it.message}"}
            onSecurityViolation("Integrity check failed: ${failedCheckMessages.joinToString("; ")}")
            return
        }

        if (AntiTamper.areMemoryMapsModified()) {
            onSecurityViolation("Memory hooks detected")
            return
        }

        if (AntiTamper.isStackTraceCompromised()) {
            onSecurityViolation("Stack trace compromised")
            return
        }

        if (!AntiTamper.verifyNativeIntegrity(context)) {
            onSecurityViolation("Native libraries compromised")
            return
        }
    }

        private fun startContinuousMonitoring(context: Context) {
        // Runtime tamper reports take the same violation path, so with no callback a later
        // detection also ends the process.
        AntiTamper.startProtection(context, object : AntiTamper.TamperCallback {
            override fun onTamperDetected(reason: String) {
                onSecurityViolation("Runtime tamper detected: $reason")
            }
        })
    }

        private fun onSecurityViolation(reason: String) {
        Log.e(TAG, "Security violation: $reason")

        // Without a callback, a violation ends the process
        securityCallback?.onSecurityViolation(reason) ?: run {
            terminateApp()
        }
    }

        /**
         * Quick yes-or-no probe that skips the integrity checks and never reports or terminates;
         * it returns false if any one of the four probes fires.
         */
        fun isSafeEnvironment(context: Context): Boolean {
        return !RootDetector.isDeviceRooted() &&
                !AntiTamper.isDebuggerAttached() &&
                !RootDetector.isFridaDetected() &&
                !RootDetector.isXposedInstalled(context)
    }

        fun setSecurityLevel(level: SecurityLevel) {
        currentLevel = level
    }

        /**
         * Violations outrank warnings: a single failed integrity check gives COMPROMISED even when
         * root warnings are also present.
         */
        fun getSecurityStatus(context: Context): SecurityStatus {
        val checkResult = performSecurityCheck(context)

        return when {
            checkResult.violations.isNotEmpty() -> SecurityStatus.COMPROMISED
            checkResult.warnings.isNotEmpty() -> SecurityStatus.WARNING
            else -> SecurityStatus.SECURE
        }
    }

        /**
         * Stops monitoring and clears the flag so initialize can run again; the level and callback
         * keep their values.
         */
        fun cleanup() {
        AntiTamper.stopProtection()
        isInitialized = false
    }

    private fun terminateApp() {
        clearSensitiveData()

        // The kill is posted to the main looper, so terminateApp returns first and the process
        // ends when that message runs; exitProcess follows killProcess inside it.
        Handler(Looper.getMainLooper()).post {
            android.os.Process.killProcess(android.os.Process.myPid())
            exitProcess(1)
        }
    }

        private fun clearSensitiveData() {
    }

        data class SecurityCheckResult(
        val isSecure: Boolean,
        val violations: List<String>,
        val warnings: List<String>
    )

        enum class SecurityStatus {
        SECURE,
        WARNING,
        COMPROMISED
    }
}
