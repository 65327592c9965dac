package vpn.minapronet.com.eg

import android.net.VpnService
import android.os.ParcelFileDescriptor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import xyz.landenia.kntinjector.core.CIDRIP
import xyz.landenia.kntinjector.core.NetworkSpace

/**
 * The tun builder of a device with no tun: the JVM lacks the address parser and the package service
 * that the platform's builder uses, so routes are recorded here, and establish is refused as a
 * system would.
 */
@Implements(VpnService.Builder::class)
class ShadowVpnBuilder {
    /**
     * Each method returns the real builder so chained calls keep working.
     */
    @RealObject
    private lateinit var builder: VpnService.Builder

    @Implementation
    fun addAddress(address: String, prefixLength: Int): VpnService.Builder = builder

    @Implementation
    fun addRoute(address: String, prefixLength: Int): VpnService.Builder = builder.also { routes += "$address/$prefixLength" }

    @Implementation
    fun addDnsServer(address: String): VpnService.Builder = builder

    /**
     * Per builder. routes and allowed are shared by all builders and tests, so callers clear them.
     */
    private var disallowed = false

    @Implementation
    fun addDisallowedApplication(packageName: String): VpnService.Builder = builder.also { disallowed = true }

    /** The platform refuses an allowed app once an app was disallowed. */
    @Implementation
    fun addAllowedApplication(packageName: String): VpnService.Builder {
        if (disallowed) throw UnsupportedOperationException("addDisallowedApplication already called")
        return builder.also { allowed += packageName }
    }

    @Implementation
    fun establish(): ParcelFileDescriptor? = null

    companion object {
        val routes = java.util.concurrent.CopyOnWriteArrayList<String>()
        val allowed = java.util.concurrent.CopyOnWriteArrayList<String>()

        /** Whether a route given to the tun holds the address. */
        fun routed(ip: String) = routes.any { route ->
            val (network, prefix) = route.split("/")
            NetworkSpace.IpAddress(CIDRIP(network, prefix.toInt()), true).containsNet(NetworkSpace.IpAddress(CIDRIP(ip, 32), true))
        }
    }
}
