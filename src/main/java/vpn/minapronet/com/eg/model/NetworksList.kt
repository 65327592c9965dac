/*
 * Holds one network entry as a flat, immutable record of string settings, with Boolean flags
 * beside them for the kinds of connection and options the entry uses and whether it is selected.
 */
package vpn.minapronet.com.eg.model

/**
 * Every property is a val, so changing one, such as isSelected, needs copy(...), and data-class
 * equality compares all fields.
 */
data class NetworksList(
    val name: String,
    val info: String,
    val type: String,
    val payload: String,
    val proxy: String,
    val sni: String,
    val slowDnsDNS: String,
    val psiphonEntry: String,
    val psiphonAuth: String,
    val v2rayEntry: String,
    val udpServer: String,
    val udpPort: String,
    val udpObfs: String,
    val udpAuth: String,
    val udpUpDown: String,
    val slowDnsDNSV2ray :String,
    val slowDnsNSV2ray:String,
    val slowDnsPubKeyV2ray:String,
    val slowDnsLinkV2ray:String,
    val hysteriaLink:String,
    val openUserPass:String,
    val openVPNCfg:String,
    val isOpenVpn: Boolean,
    val isHysteria: Boolean,
    val isUdp: Boolean,
    val isPsiphon: Boolean,
    val isV2ray: Boolean,
    val isSlowDns: Boolean,
    val isSsh: Boolean,
    val isPayload: Boolean,
    val isProxy: Boolean,
    val isSni: Boolean,
    val isV2rayDns: Boolean,
    val isSelected: Boolean
)
