package xyz.landenia.v2ray.dto

import java.io.Serializable

/** One server as a share link describes it: vmess, vless, trojan or hysteria2. */
data class ProfileItem(
    val configType: String = "",
    val remarks: String = "",
    val server: String = "",
    val serverPort: Int = 0,
    val password: String = "",
    val method: String = "",
    val flow: String = "",
    val network: String = "tcp",
    val headerType: String = "",
    val host: String = "",
    val path: String = "",
    val security: String = "",
    val sni: String = "",
    val alpn: String = "",
    val fingerPrint: String = "",
    val publicKey: String = "",
    val shortId: String = "",
    val spiderX: String = "",
    val obfsPassword: String = "",
    val insecure: Boolean = false
) : Serializable {
    /**
     * Only type, server, port and password are checked. The defaults, port 0 and empty strings,
     * always fail, while transport fields can be left empty.
     */
    val isValid: Boolean get() = configType.isNotEmpty() && server.isNotEmpty() && serverPort in 1..65535 && password.isNotEmpty()
}

/** The core's JSON config for a profile; domainPort is the server it reaches. */
data class ConfigResult(
    val status: Boolean,
    val content: String = "",
    val domainPort: String? = null
) : Serializable
