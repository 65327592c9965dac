/*
 * Describes one server entry read from JSON, with every field a string that has a default. The
 * computed properties at the bottom derive display values from those raw strings each time they
 * are read, and store nothing.
 */
package vpn.minapronet.com.eg.model

import com.google.gson.annotations.SerializedName
import java.util.Locale

data class PublicServer(
    @SerializedName("id")         val id: String         = "",
    @SerializedName("name")       val name: String       = "",
    @SerializedName("country")    val country: String    = "",
    @SerializedName("flag")       val flag: String       = "🌐",
    @SerializedName("protocol")   val protocol: String   = "",
    @SerializedName("host")       val host: String       = "",
    @SerializedName("port")       val port: String       = "",
    @SerializedName("uuid")       val uuid: String       = "",
    @SerializedName("password")   val password: String   = "",
    @SerializedName("security")   val security: String   = "",
    @SerializedName("sni")        val sni: String        = "",
    @SerializedName("flow")       val flow: String       = "",
    @SerializedName("network")    val network: String    = "",
    @SerializedName("path")       val path: String       = "",
    @SerializedName("cipher")     val cipher: String     = "",
    @SerializedName("ping")       val ping: String       = "auto ping",
    @SerializedName("status")     val status: String     = "online",
    @SerializedName("config_uri") val configUri: String  = "",
    @SerializedName("remark")     val remark: String     = "",
) {
    /**
     * Falls back to name when country is empty, so an entry without a country still shows a label.
     */
    val displayName:    String get() = if (country.isNotEmpty()) country else name
    /**
     * Strips "ms" and parses the rest, so "120ms" gives 120; the default "auto ping" or any other
     * non-number gives 999.
     */
    val pingValue:      Int    get() = ping.replace("ms", "").trim().toIntOrNull() ?: 999
    /**
     * Matching ignores case; unknown protocols are uppercased, so "hysteria" gives "HYSTERIA".
     */
    val protocolName:   String get() = when (protocol.lowercase()) {
        "vless"  -> "VLESS"
        "vmess"  -> "VMess"
        "trojan" -> "Trojan"
        "ss"     -> "Shadowsocks"
        else     -> protocol.uppercase()
    }
    /**
     * Unlike protocolName, unknown values are returned unchanged rather than uppercased.
     */
    val securityName:   String get() = when (security.lowercase()) {
        "tls"     -> "TLS"
        "none"    -> "None"
        "reality" -> "Reality"
        else      -> security
    }
    /**
     * A case-sensitive substring check, so "Online" is false and the default "online" is true.
     */
    val isOnline:       Boolean get() = status.contains("online")
}
