package xyz.landenia.psiphon

/** What the app and the Psiphon service share: the running tunnel manager and how it tunnels. */
class PsiphonData private constructor() {

    var currentTunnelManager: TunnelManager? = null
        private set
    var isStarting = false
        private set
    /**
     * TunnelManager reads this on connect to decide whether to route a tun.
     */
    var tunnelWholeDevice = false
        private set

    fun setCurrentTunnelManager(tunnelManager: TunnelManager?) {
        currentTunnelManager = tunnelManager
    }

    /** Marks that a start was asked for; the tunnel manager clears it once the tunnel is up or down. */
    fun setStartingTunnelManager() {
        isStarting = true
    }

    fun clearStarting() {
        isStarting = false
    }

    fun setTunnelWholeDevice(wholeDevice: Boolean) {
        tunnelWholeDevice = wholeDevice
    }

    companion object {
        /**
         * The single shared instance is created when the class loads, so the value is never null.
         */
        @JvmStatic
        val psiphonData: PsiphonData? = PsiphonData()
    }
}
