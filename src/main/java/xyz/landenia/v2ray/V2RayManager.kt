/*
 * Runs a V2Ray core on behalf of an Android VPN service that is held through a soft reference.
 * Assigning serviceControl sets the Go runtime context and the core environment, so it has to
 * happen before startCore. startCore checks the config, loads it into the shared v2rayPoint, runs
 * the loop and then starts a plugin. stopCore stops the loop on a background coroutine and stops
 * the plugin. The nested callback is handed to v2rayPoint when it is created, and its setup,
 * shutdown and protect reach the service through the same serviceControl.
 */
package xyz.landenia.v2ray

import android.os.Build
import android.util.Log

import chzPsiphonAndV2ray.ChzPsiphonAndV2ray
import chzPsiphonAndV2ray.V2RayPoint
import chzPsiphonAndV2ray.V2RayVPNServiceSupportsSet

import go.Seq

import java.lang.ref.SoftReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import vpn.minapronet.com.eg.utils.CrashLogger

import xyz.landenia.kntinjector.logger.ChzLog
import xyz.landenia.v2ray.dto.ConfigResult
import xyz.landenia.v2ray.dto.ProfileItem
import xyz.landenia.v2ray.plugin.PluginUtil
import xyz.landenia.v2ray.util.V2RayUtils

object V2RayManager {

    /**
     * The service sits behind a SoftReference, so the garbage collector may clear it under memory
     * pressure. Every reader goes through get() and treats a cleared referent like a null
     * reference.
     */
    var serviceControl: SoftReference<IServiceControl>? = null
        set(value) {
            // The setup below runs on every assignment, including null. Any exception is logged
            // and swallowed, so the field keeps the new value even when setup fails.
            field = value
            // Seq context and the V2Ray environment are both set up here
            try {
                Log.d(TAG, "Setting Seq context...")
                CrashLogger.logV2Ray("Setting Seq context...")
                // When value or its referent is null, this context is null and is passed to
                // Seq.setContext unchanged.
                val context = value?.get()?.getService()?.applicationContext
                Seq.setContext(context)
                Log.d(TAG, "Seq context set successfully")
                CrashLogger.logV2Ray("Seq context set successfully")

                // Initialize V2Ray environment (asset paths and XUDP base key)
                Log.d(TAG, "Initializing V2Ray environment...")
                CrashLogger.logV2Ray("Initializing V2Ray environment...")
                val assetPath = V2RayUtils.userAssetPath(value?.get()?.getService())
                val xudpKey = V2RayUtils.getDeviceIdForXUDPBaseKey()
                ChzPsiphonAndV2ray.initV2Env(assetPath, xudpKey)
                Log.d(TAG, "V2Ray environment initialized successfully")
                CrashLogger.logV2Ray("V2Ray environment initialized successfully")
            } catch (e: Exception) {
                Log.e(TAG, "Failed to initialize V2Ray: ${e.message}", e)
                CrashLogger.logV2RayError("Failed to initialize V2Ray: ${e.message}", e)
            }
        }

    /**
     * This is created once, when the object is first accessed. The flag is true on API level 25
     * (N_MR1) and above.
     */
    internal val v2rayPoint: V2RayPoint = ChzPsiphonAndV2ray.newV2RayPoint(
        V2RayCallback(),
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1
    )

    /**
     * This is set only after the core reports that it is running in startCore, and stopCore does
     * not clear it.
     */
    var currentConfig: ProfileItem? = null

    /**
     * Returns false when the service is gone, when the config test throws, when loading or the
     * plugin throws, or when the loop does not report running. Returns true when the core was
     * already running, in which case the new config is not loaded and currentConfig is not
     * changed, or when the core started.
     */
    fun startCore(configResult: ConfigResult, profileItem: ProfileItem): Boolean {
        Log.d(TAG, "startCore called")
        CrashLogger.logV2Ray("startCore called")
        
        val service = serviceControl?.get()?.getService()
        if (service == null) {
            Log.e(TAG, "Service is null, cannot start core")
            CrashLogger.logV2RayError("Service is null, cannot start core")
            return false
        }

        ChzLog.logInfo("[V2Ray] Starting Service")
        Log.d(TAG, "ProfileItem: $profileItem")
        Log.d(TAG, "ConfigResult status: ${configResult.status}, content length: ${configResult.content.length}")
        CrashLogger.logV2Ray("ProfileItem: $profileItem")
        CrashLogger.logV2Ray("ConfigResult status: ${configResult.status}, content length: ${configResult.content.length}")
        ChzLog.updateStateString("CONNECTING", "CONNECTING")

        if (v2rayPoint.isRunning) {
            Log.d(TAG, "V2Ray is already running")
            CrashLogger.logV2Ray("V2Ray is already running")
        } else {
            try {
                Log.d(TAG, "Testing config...")
                CrashLogger.logV2Ray("Testing config...")
                // An exception from the test is caught by the outer catch, which returns false
                // before anything is written to v2rayPoint.
                ChzPsiphonAndV2ray.testConfig(configResult.content)
                Log.d(TAG, "Config test passed")
                CrashLogger.logV2Ray("Config test passed")
                try {
                    v2rayPoint.configureFileContent = configResult.content
                    v2rayPoint.domainName = configResult.domainPort

                    Log.d(TAG, "Starting runLoop...")
                    CrashLogger.logV2Ray("Starting runLoop...")
                    // An exception from runLoop is only logged. The isRunning check that follows
                    // is what decides success.
                    try {
                        v2rayPoint.runLoop(false)
                    } catch (e: Exception) {
                        Log.e(TAG, "runLoop exception: ${e.message}", e)
                        CrashLogger.logV2RayError("runLoop exception: ${e.message}", e)
                    }
                    
                    if (!v2rayPoint.isRunning) {
                        Log.e(TAG, "V2Ray failed to start - isRunning is false")
                        CrashLogger.logV2RayError("V2Ray failed to start - isRunning is false")
                        return false
                    }
                    Log.d(TAG, "V2Ray is running successfully")
                    CrashLogger.logV2Ray("V2Ray is running successfully - CONNECTED")

                    // currentConfig and the plugin are set only once the core is confirmed
                    // running. If runPlugin throws, the middle catch returns false even though the
                    // core is still running.
                    currentConfig = profileItem
                    PluginUtil.runPlugin(service, profileItem, configResult.domainPort)

                    ChzLog.logInfo("[V2Ray] <strong><font color='green'>CONNECTED</font></strong>")
                    ChzLog.updateStateString("CONNECTED", "CONNECTED")
                } catch (e: Exception) {
                    Log.e(TAG, "Failed to start V2Ray: ${e.message}", e)
                    CrashLogger.logV2RayError("Failed to start V2Ray: ${e.message}", e)
                    return false
                }
            } catch (e: Exception) {
                Log.e(TAG, "Config test failed: ${e.message}", e)
                CrashLogger.logV2RayError("Config test failed: ${e.message}", e)
                return false
            }
        }
        return true
    }

    fun stopCore() {
        // If the service reference is empty, nothing is stopped, not even the plugin.
        val service = serviceControl?.get()?.getService() ?: return

        if (v2rayPoint.isRunning) {
            // The stop runs inside the launched coroutine, while stopPlugin below runs straight
            // away, so the plugin may stop before the core loop does.
            CoroutineScope(Dispatchers.Default).launch {
                try {
                    v2rayPoint.stopLoop()
                    ChzLog.logInfo("[V2Ray] DISCONNECTED")
                    ChzLog.updateStateString("STOPED", "STOPED")
                } catch (e: Exception) {
                    Log.e(TAG, "failed stopCore: $e")
                }
            }
        }

        PluginUtil.stopPlugin()
    }

    private const val TAG = "V2RayManager"

    /**
     * setup and shutdown use 0 for success and -1 for failure, while prepare and onEmitStatus
     * always return 0.
     */
    class V2RayCallback : V2RayVPNServiceSupportsSet {
        override fun onEmitStatus(p0: Long, p1: String?): Long {
            Log.d(TAG, "V2RayCallback.onEmitStatus: p0=$p0, p1=$p1")
            return 0
        }

        override fun protect(p0: Long): Boolean {
            // When serviceControl or its referent is gone, this returns true without calling
            // vpnProtect. The Long descriptor is narrowed to Int before the call.
            return serviceControl?.get()?.vpnProtect(p0.toInt()) ?: true
        }

        /**
         * The string argument is not used. This only starts the service through serviceControl,
         * and a missing reference or an exception gives -1.
         */
        override fun setup(p0: String?): Long {
            Log.d(TAG, "V2RayCallback.setup() called")
            CrashLogger.logV2Ray("V2RayCallback.setup() called")
            val service = serviceControl?.get()
            if (service == null) {
                Log.e(TAG, "V2RayCallback.setup(): serviceControl is null!")
                CrashLogger.logV2RayError("V2RayCallback.setup(): serviceControl is null!")
                return -1
            }
            return try {
                Log.d(TAG, "V2RayCallback.setup(): calling startService()...")
                CrashLogger.logV2Ray("V2RayCallback.setup(): calling startService()...")
                service.startService()
                Log.d(TAG, "V2RayCallback.setup(): startService() completed")
                CrashLogger.logV2Ray("V2RayCallback.setup(): startService() completed")
                0
            } catch (e: Exception) {
                Log.e(TAG, "V2RayCallback.setup() CRASHED: ${e.message}", e)
                CrashLogger.logV2RayError("V2RayCallback.setup() CRASHED: ${e.message}", e)
                -1
            }
        }

        /**
         * This works like setup but calls stopService, and it logs only to Log, not to
         * CrashLogger.
         */
        override fun shutdown(): Long {
            Log.d(TAG, "V2RayCallback.shutdown() called")
            val service = serviceControl?.get()
            if (service == null) {
                Log.e(TAG, "V2RayCallback.shutdown(): serviceControl is null!")
                return -1
            }
            return try {
                service.stopService()
                0
            } catch (e: Exception) {
                Log.e(TAG, "V2RayCallback.shutdown() failed: ${e.message}", e)
                -1
            }
        }

        override fun prepare(): Long {
            return 0
        }
    }
}
