/*
 * Parses a dotted IPv4 address into a 32-bit value held in a Long, then masks it by the prefix
 * length to give the network address and its text form.
 */
package xyz.landenia.kntinjector.core

/** An IPv4 network: address and prefix length, such as 10.0.0.0/8. */
class CIDRIP(ip: String, val len: Int) {
    val mIp: String = ip

    fun getInt(): Long = ipToLong(mIp)

    fun getIPv4Address(): String = longToIp(getInt() and maskOf(len))

    fun getNetworkMask(): Int = len

    override fun toString(): String = "${getIPv4Address()}/$len"

    companion object {
        fun maskOf(len: Int): Long = if (len == 0) 0L else (0xFFFFFFFFL shl (32 - len)) and 0xFFFFFFFFL

        fun ipToLong(ip: String): Long =
            ip.split(".").fold(0L) { acc, part -> (acc shl 8) or (part.trim().toLong() and 0xFF) }

        fun longToIp(value: Long): String =
            (3 downTo 0).joinToString(".") { ((value shr (it * 8)) and 0xFF).toString() }
    }
}
