package xyz.landenia.kntinjector.core

/**
 * The networks the tun routes (included) or leaves out (excluded); getPositiveIPList gives the
 * included networks with every excluded one that is at least as specific cut out of them.
 */
class NetworkSpace {

    class IpAddress(ip: CIDRIP, val included: Boolean) {
        val network: Long = ip.getInt() and CIDRIP.maskOf(ip.len)
        private val prefix: Int = ip.len

        private val lastAddress: Long get() = network + (1L shl (32 - prefix)) - 1

        fun containsNet(other: IpAddress): Boolean =
            prefix <= other.prefix && network <= other.network && other.lastAddress <= lastAddress

        fun split(): Pair<IpAddress, IpAddress> {
            val half = CIDRIP(CIDRIP.longToIp(network), prefix + 1)
            val second = CIDRIP(CIDRIP.longToIp(network + (1L shl (31 - prefix))), prefix + 1)
            return IpAddress(half, included) to IpAddress(second, included)
        }

        fun getIPv4Address(): String = CIDRIP.longToIp(network)

        fun getNetworkMask(): Int = prefix

        override fun toString(): String = "${getIPv4Address()}/$prefix"
    }

    private val ipAddresses = mutableListOf<IpAddress>()

    fun addIP(ip: CIDRIP, include: Boolean) {
        ipAddresses.add(IpAddress(ip, include))
    }

    fun clear() {
        ipAddresses.clear()
    }

    fun getNetworks(included: Boolean): List<IpAddress> = ipAddresses.filter { it.included == included }

    fun getPositiveIPList(): List<IpAddress> {
        val result = mutableListOf<IpAddress>()
        for (route in getNetworks(true)) {
            // An excluded network cuts an included one only where it is at least as specific,
            // so a DNS server's /32 stays in even inside an excluded range.
            val excluded = getNetworks(false).filter { it.getNetworkMask() >= route.getNetworkMask() }
            val pending = ArrayDeque(listOf(route))
            while (pending.isNotEmpty()) {
                val net = pending.removeFirst()
                when {
                    excluded.any { it.containsNet(net) } -> Unit
                    excluded.any { net.containsNet(it) } -> net.split().let { pending.addFirst(it.second); pending.addFirst(it.first) }
                    else -> result.add(net)
                }
            }
        }
        return result
    }
}
