/*
 * Holds one tunnel configuration as a single immutable value, with connection strings,
 * per-protocol entries and boolean switches; it contains no logic of its own.
 */
package vpn.minapronet.com.eg.model

/**
 * As a data class, it generates equals, hashCode, copy and componentN from every constructor
 * property, so two configs match only when all fields match, and edits go through copy. Every
 * parameter has a default, so ConfigCustom() yields a complete instance. Number-like values such
 * as t "0", udpPort "1-65535", upstreamProxyPort and udpUpDown "1:1" stay strings, so nothing
 * checks their format here. The payload default keeps its bracketed tokens as literal text.
 */
data class ConfigCustom(
    val mode: Int = 0,
    val t: String = "0",
    val pw: String = "",
    val hwid: String = "",
    val message: String = "",
    val payload: String = "GET / HTTP/1.1[crlf]Host: [host][crlf]Connection: Upgrade[crlf]User-Agent: [ua][crlf]Upgrade: websocket[crlf][crlf]",
    val proxy: String = "www.bughost.com:80",
    val sni: String = "www.bughost.com",
    val slowDnsDNS: String = "1.1.1.1",
    val psiphonEntry: String = "",
    val psiphonAuth: String = "",
    val v2rayEntry: String = "",
    val udpServer: String = "",
    val udpPort: String = "1-65535",
    val udpObfs: String = "",
    val udpAuth: String = "",
    val udpUpDown: String = "1:1",
    val slowDnsDNSV2ray: String = "1.1.1.1",
    val slowDnsNSV2ray: String = "",
    val slowDnsPubKeyV2ray: String = "",
    val slowDnsLinkV2ray: String = "",
    val hysteriaLink: String = "",
    val openUserPass: String = "",
    val openVPNCfg: String = "",
    val useUpstreamProxy: Boolean = false,
    val upstreamProxyHost: String = "",
    val upstreamProxyPort: String = "",
    val useUpstreamProxyAuth: Boolean = false,
    val upstreamProxyUsername: String = "",
    val upstreamProxyPassword: String = "",
    val useUpstreamProxyHeaders: Boolean = false,
    val upstreamProxyHeaders: String = "",
    val isOpenVpn: Boolean = false,
    val isHysteria: Boolean = false,
    val isUdp: Boolean = false,
    val isPsiphon: Boolean = false,
    val isV2ray: Boolean = false,
    val isSlowDns: Boolean = false,
    val isSsh: Boolean = false,
    val isPayload: Boolean = false,
    val isProxy: Boolean = false,
    val isSni: Boolean = false,
    val isV2rayDns: Boolean = false,
    val isSelected: Boolean = false,
    val i: Boolean = false,
    val usePassCfg: Boolean = false,
    val useHwidCfg: Boolean = false,
    val list: String = "",
    val n: Boolean = false,
    val p: Boolean = false,
    val h: Boolean = false
)
