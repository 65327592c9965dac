/*
 * startProtection runs the debugger, tracer, memory-map and native-library checks on a daemon
 * thread every five seconds and passes the first finding of each pass to the callback.
 * stopProtection interrupts that thread. Starting again stops the earlier thread first, so a
 * second start replaces the first monitor. The stack check can only be called directly.
 */
package vpn.minapronet.com.eg.security

import android.content.Context
import android.os.Debug
import java.io.File

/**
 * Runtime tamper checks: debugger, tracer, hooking libraries in the process maps and in the stack,
 * and the app's native library folder. startProtection repeats the runtime checks on a thread.
 */
object AntiTamper {

    private const val MONITOR_INTERVAL_MS = 5000L
    private val HOOK_MARKERS = listOf("frida", "xposed", "substrate", "lsposed")

    @Volatile
    private var monitor: Thread? = null

    interface TamperCallback {
        fun onTamperDetected(reason: String)
    }

    fun isDebuggerAttached(): Boolean = Debug.isDebuggerConnected() || Debug.waitingForDebugger()

    fun isTracerAttached(): Boolean {
        return try {
            // TracerPid holds the id of the process tracing this one, and 0 when nothing traces
            // it; a missing line, a non-number or an unreadable file reads as not traced.
            File("/proc/self/status").readLines()
                .firstOrNull { it.startsWith("TracerPid:") }
                ?.substringAfter(":")?.trim()?.toIntOrNull()?.let { it != 0 } ?: false
        } catch (e: Exception) {
            false
        }
    }

    fun areMemoryMapsModified(): Boolean {
        return try {
            val maps = File("/proc/self/maps").readText().lowercase()
            // Matches names such as libfrida or frida-agent anywhere in the lowercased maps.
            HOOK_MARKERS.any { maps.contains("lib$it") || maps.contains("$it-agent") }
        } catch (e: Exception) {
            false
        }
    }

    fun isStackTraceCompromised(): Boolean {
        // A new Throwable captures the current thread's call chain, so any class whose name
        // contains a marker is detected.
        return Throwable().stackTrace.any { element ->
            HOOK_MARKERS.any { element.className.lowercase().contains(it) }
        }
    }

    /** False when the app's native library folder holds a hooking library. */
    fun verifyNativeIntegrity(context: Context): Boolean {
        // A missing folder, or one that cannot be listed, counts as intact.
        val libs = context.applicationInfo.nativeLibraryDir?.let { File(it).listFiles() } ?: return true
        return libs.none { lib -> HOOK_MARKERS.any { lib.name.lowercase().contains(it) } }
    }

    fun startProtection(context: Context, callback: TamperCallback) {
        stopProtection()
        monitor = Thread {
            try {
                while (!Thread.currentThread().isInterrupted) {
                    // Only the first check that fires in a pass is reported, so a connected
                    // debugger masks the later findings. The callback runs on the monitor thread.
                    when {
                        isDebuggerAttached() -> callback.onTamperDetected("Debugger attached")
                        isTracerAttached() -> callback.onTamperDetected("Process being traced")
                        areMemoryMapsModified() -> callback.onTamperDetected("Memory hooks detected")
                        !verifyNativeIntegrity(context) -> callback.onTamperDetected("Native libraries modified")
                    }
                    // After stopProtection interrupts, either the loop condition sees the flag or
                    // sleep throws InterruptedException; both end the thread.
                    Thread.sleep(MONITOR_INTERVAL_MS)
                }
            } catch (e: InterruptedException) {
                // stopProtection ends the loop
            }
        }.apply {
            // A daemon thread does not keep the process alive.
            isDaemon = true
            start()
        }
    }

    fun stopProtection() {
        monitor?.interrupt()
        monitor = null
    }
}
