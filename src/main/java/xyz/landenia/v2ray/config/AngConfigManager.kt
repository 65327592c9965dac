/*
 * Turns a shared proxy link into a ProfileItem according to its scheme. vmess links carry Base64
 * JSON; the other schemes are URIs whose user info, host, port, fragment and query supply the
 * fields. Every parse error is caught and becomes an empty profile, so callers check isValid.
 */
package xyz.landenia.v2ray.config

import java.net.URI
import java.net.URLDecoder
import org.json.JSONObject
import vpn.minapronet.com.eg.constant.Manager
import xyz.landenia.v2ray.dto.ProfileItem
import xyz.landenia.v2ray.util.V2RayUtils

object AngConfigManager {

    /**
     * Reads a vmess://, vless://, trojan:// or hysteria link into a profile; a link it cannot read
     * gives an empty profile (isValid false). With isV2rayDns the profile goes to
     * 127.0.0.1:port_vmess, where the dnstt client forwards.
     */
    fun parseConfig(link: String, isV2rayDns: Boolean): ProfileItem {
        val profile = try {
            val text = link.trim()
            when {
                text.startsWith("vmess://") -> parseVmess(text)
                text.startsWith("vless://") -> parseUri(text, "vless")
                text.startsWith("trojan://") -> parseUri(text, "trojan")
                text.startsWith("hysteria2://") || text.startsWith("hy2://") -> parseUri(text, "hysteria2")
                else -> ProfileItem()
            }
        } catch (e: Exception) {
            ProfileItem()
        }
        if (!isV2rayDns || !profile.isValid) return profile
        // Only host and port change, with port 0 when port_vmess is unset; other fields, such as
        // the SNI, stay as given by the link.
        return profile.copy(server = "127.0.0.1", serverPort = Manager.getInt("port_vmess", 0))
    }

    private fun parseVmess(link: String): ProfileItem {
        // V2RayUtils.decode unwraps the text after the scheme. Non-JSON text, or a port that is
        // not a number, throws here, and the catch above turns that into an empty profile.
        val json = JSONObject(V2RayUtils.decode(link.substringAfter("vmess://")))
        return ProfileItem(
            configType = "vmess",
            remarks = json.optString("ps"),
            server = json.optString("add"),
            serverPort = json.optString("port").toInt(),
            password = json.optString("id"),
            method = json.optString("scy").ifEmpty { "auto" },
            network = json.optString("net").ifEmpty { "tcp" },
            headerType = json.optString("type"),
            host = json.optString("host"),
            path = json.optString("path"),
            security = json.optString("tls"),
            sni = json.optString("sni"),
            alpn = json.optString("alpn"),
            fingerPrint = json.optString("fp")
        )
    }

    private fun parseUri(link: String, type: String): ProfileItem {
        val uri = URI(link)
        // Pairs without = are dropped. Keys and values are percent-decoded, and a repeated key
        // keeps its last value; for example, ?type=ws&path=%2Fws gives type ws and path /ws.
        val query = uri.rawQuery.orEmpty().split("&").filter { it.contains("=") }
            .associate { decode(it.substringBefore("=")) to decode(it.substringAfter("=")) }
        // security defaults to tls for trojan and hysteria2 but to empty for vless. path falls
        // back to serviceName and sni to peer. A URI without a port gives -1 as serverPort.
        return ProfileItem(
            configType = type,
            remarks = decode(uri.rawFragment.orEmpty()),
            server = uri.host.orEmpty().removePrefix("[").removeSuffix("]"),
            serverPort = uri.port,
            password = decode(uri.rawUserInfo.orEmpty()),
            method = query["encryption"].orEmpty(),
            flow = query["flow"].orEmpty(),
            network = query["type"].orEmpty().ifEmpty { "tcp" },
            headerType = query["headerType"].orEmpty(),
            host = query["host"].orEmpty(),
            path = query["path"] ?: query["serviceName"].orEmpty(),
            security = query["security"] ?: if (type == "vless") "" else "tls",
            sni = query["sni"] ?: query["peer"].orEmpty(),
            alpn = query["alpn"].orEmpty(),
            fingerPrint = query["fp"].orEmpty(),
            publicKey = query["pbk"].orEmpty(),
            shortId = query["sid"].orEmpty(),
            spiderX = query["spx"].orEmpty(),
            obfsPassword = query["obfs-password"].orEmpty(),
            insecure = query["insecure"] == "1" || query["allowInsecure"] == "1"
        )
    }

    /**
     * URLDecoder also turns + into a space.
     */
    private fun decode(text: String): String = URLDecoder.decode(text, "UTF-8")
}
