package xyz.landenia.kntinjector.core

import android.util.Log

/**
 * A wrapper for the `hev-socks5-tunnel` native library, providing control over the SOCKS5 tunnel.
 * It acts as a bridge between the Kotlin application and the native library.
 */
object TProxyService {

    private const val TAG = "TProxyService"

    /**
     * Static initializer to load the native library when the class is first accessed.
     */
    init {
        try {
            // A load failure is only logged, so later calls to the native methods throw
            // UnsatisfiedLinkError.
            System.loadLibrary("hev-socks5-tunnel")
            Log.i(TAG, "hev-socks5-tunnel library loaded successfully")
        } catch (e: UnsatisfiedLinkError) {
            Log.e(TAG, "Failed to load hev-socks5-tunnel library: ${e.message}")
        }
    }

    /**
     * Starts the socks5 tunnel with the given config.
     * This is a direct mapping to the native `TProxyStartService` JNI method.
     *
     * @param configPath The path to the hev-socks5-tunnel config file.
     * @param fd The file descriptor handed to the native tunnel.
     */
    fun start(configPath: String, fd: Int) {
        // The catch covers Exception only, and UnsatisfiedLinkError is an Error, so a missing
        // library still escapes from here.
        try {
            Log.i(TAG, "Starting HevSocks5Tunnel via JNI")
            Log.d(TAG, "Config: $configPath, FD: $fd")
            // Direct JNI call to native method
            TProxyStartService(configPath, fd)
        } catch (e: Exception) {
            Log.e(TAG, "HevSocks5Tunnel start error: ${e.message}")
        }
    }

    /**
     * Stops the socks5 tunnel service.
     * This is a direct mapping to the native `TProxyStopService` JNI method.
     */
    fun stop() {
        // Like start, an unloaded library still surfaces as an Error rather than being logged
        // here.
        try {
            Log.i(TAG, "Stopping HevSocks5Tunnel")
            // Direct JNI call to native method
            TProxyStopService()
        } catch (e: Exception) {
            Log.e(TAG, "HevSocks5Tunnel stop error: ${e.message}")
        }
    }

    /**
     * Retrieves connection statistics from the socks5 tunnel.
     * This is a direct mapping to the native `TProxyGetStats` JNI method.
     *
     * @return A LongArray containing connection statistics, or null in case of an error.
     */
    fun getStats(): LongArray? {
        // Null can mean either a caught exception or a null returned by the native call.
        return try {
            TProxyGetStats()
        } catch (e: Exception) {
            Log.e(TAG, "HevSocks5Tunnel getStats error: ${e.message}")
            null
        }
    }

    /**
     * The native method for starting the socks5 tunnel on a given fd.
     *
     * @param configPath The path to the hev-socks5-tunnel config file.
     * @param fd The file descriptor handed to the native tunnel.
     */
    @JvmStatic
    private external fun TProxyStartService(configPath: String, fd: Int)

    /**
     * The native method for stopping the socks5 tunnel service.
     */
    @JvmStatic
    private external fun TProxyStopService()

    /**
     * The native method for retrieving traffic statistics of the socks5 tunnel.
     *
     * @return A LongArray of statistics, or null.
     */
    @JvmStatic
    private external fun TProxyGetStats(): LongArray?
}
