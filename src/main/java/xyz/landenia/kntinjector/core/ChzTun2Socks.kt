/*
 * Wraps the native tun2socks library. Start turns its Boolean switches into 0/1 ints and passes a
 * tun file descriptor and address strings to the native start routine. Native code calls back into
 * chzLogTun2Socks with log lines.
 */
package xyz.landenia.kntinjector.core

import xyz.landenia.kntinjector.logger.ChzLog

object ChzTun2Socks {

    init {
        // The library is loaded once, on first use of the object, so every native call below
        // depends on this load succeeding.
        System.loadLibrary("chztun2socks")
    }

    private external fun chzStartTun2Socks(
        tunfd: Int,
        mtu: Int,
        netif: String?,
        netmask: String?,
        socksAddr: String?,
        udpgwAddr: String?,
        dnsgwAddr: String?,
        transparentDns: Int,
        dnsgwEnable: Int,
        udpgwEnable: Int,
        logLevel: Int
    ): Int

    private external fun chzStopTun2Socks()

    @JvmStatic
    fun Start(
        tunfd: Int,
        mtu: Int,
        netif: String?,
        netmask: String?,
        socksAddr: String?,
        udpgwAddr: String?,
        dnsgwAddr: String?,
        transparentDns: Boolean,
        enableDnsgw: Boolean,
        udpgwEnable: Boolean,
        logLevel: Int
    ) {
        // A descriptor of -1 skips the start silently, and the native return value is thrown away
        // in every case.
        if (tunfd != -1) {
            chzStartTun2Socks(
                tunfd, mtu, netif, netmask, socksAddr, udpgwAddr, dnsgwAddr,
                if (transparentDns) 1 else 0,
                if (enableDnsgw) 1 else 0,
                if (udpgwEnable) 1 else 0,
                logLevel
            )
        }
    }

    @JvmStatic
    fun Stop() {
        chzStopTun2Socks()
    }

    // Called from native code with tun2socks log lines
    @JvmStatic
    fun chzLogTun2Socks(level: String, channel: String, msg: String) {
        // Lines from any other channel are dropped, and the level argument is ignored.
        if (channel == "tun2socks") {
            ChzLog.logInfo(String.format("[TUN2SOCKS]: %s", msg))
        }
    }
}
