/*
 * Builds the JSON config that the v2ray core runs for one ProfileItem. getV2rayNonCustomConfig
 * checks the profile and reads the SOCKS port from Manager, then joins a loopback SOCKS inbound
 * with two outbounds. Of these, outbound picks the protocol settings by configType, and
 * streamSettings adds the transport and the TLS or REALITY layer. The object keeps no state, and
 * each call builds new JSON objects.
 */
package xyz.landenia.v2ray.config

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import vpn.minapronet.com.eg.constant.Manager
import xyz.landenia.v2ray.dto.ConfigResult
import xyz.landenia.v2ray.dto.ProfileItem

object V2rayConfigManager {

    /**
     * The core's config for a profile: a SOCKS inbound on 127.0.0.1:socks_port and the profile's
     * outbound; null when the profile is not usable.
     */
    fun getV2rayNonCustomConfig(context: Context, profile: ProfileItem): ConfigResult? {
        // isValid needs a non-empty configType, server and password and a port in 1..65535, so a
        // profile with serverPort 0 gives null here.
        if (!profile.isValid) return null
        // A missing or non-numeric socks_port, such as "abc", also gives null rather than a config
        // with no port.
        val socksPort = Manager.getString("socks_port")?.toIntOrNull() ?: return null
        // The inbound listens on loopback only, with no authentication and with UDP on, and it
        // sniffs HTTP and TLS to override the destination.
        val inbound = JSONObject()
            .put("tag", "socks")
            .put("listen", "127.0.0.1")
            .put("port", socksPort)
            .put("protocol", "socks")
            .put("settings", JSONObject().put("auth", "noauth").put("udp", true))
            .put("sniffing", JSONObject().put("enabled", true).put("destOverride", JSONArray().put("http").put("tls")))
        // The proxy outbound is placed first, so the core uses it as the default route; the
        // freedom outbound tagged "direct" comes second.
        val config = JSONObject()
            .put("log", JSONObject().put("loglevel", "warning"))
            .put("inbounds", JSONArray().put(inbound))
            .put("outbounds", JSONArray().put(outbound(profile)).put(JSONObject().put("tag", "direct").put("protocol", "freedom")))
        // domainPort joins server and port with a colon, for example "example.com:443".
        return ConfigResult(true, config.toString(), "${profile.server}:${profile.serverPort}")
    }

    private fun outbound(profile: ProfileItem): JSONObject {
        // vmess and vless share the vnext layout and trojan uses a servers list; every other type,
        // hysteria2 included, gets a flat object with address, port, password and obfs.
        val settings = when (profile.configType) {
            "vmess", "vless" -> {
                // For vmess and vless the profile's password field carries the user id.
                val user = JSONObject().put("id", profile.password)
                // An empty method falls back to "auto" for vmess and to "none" for vless; flow is
                // written only for vless.
                if (profile.configType == "vmess") user.put("alterId", 0).put("security", profile.method.ifEmpty { "auto" })
                else user.put("encryption", profile.method.ifEmpty { "none" }).put("flow", profile.flow)
                JSONObject().put("vnext", JSONArray().put(
                    JSONObject().put("address", profile.server).put("port", profile.serverPort).put("users", JSONArray().put(user))
                ))
            }
            "trojan" -> JSONObject().put("servers", JSONArray().put(
                JSONObject().put("address", profile.server).put("port", profile.serverPort).put("password", profile.password)
            ))
            else -> JSONObject().put("address", profile.server).put("port", profile.serverPort).put("password", profile.password)
                .put("obfs", profile.obfsPassword)
        }
        // The protocol name is configType as given, so it must be a name the core knows.
        return JSONObject()
            .put("tag", "proxy")
            .put("protocol", profile.configType)
            .put("settings", settings)
            .put("streamSettings", streamSettings(profile))
    }

    private fun streamSettings(profile: ProfileItem): JSONObject {
        // ProfileItem defaults network to "tcp", so a profile without a network still gets a valid
        // value.
        val stream = JSONObject().put("network", profile.network)
        // Only ws, grpc, and tcp with an http header get extra settings, and grpc takes path as
        // its serviceName; any other network keeps only its name.
        when (profile.network) {
            "ws" -> stream.put("wsSettings", JSONObject().put("path", profile.path).put("headers", JSONObject().put("Host", profile.host)))
            "grpc" -> stream.put("grpcSettings", JSONObject().put("serviceName", profile.path))
            "tcp" -> if (profile.headerType == "http") {
                // An empty path becomes "/", and the Host header goes in as a one-element array.
                stream.put("tcpSettings", JSONObject().put("header", JSONObject().put("type", "http")
                    .put("request", JSONObject().put("path", JSONArray().put(profile.path.ifEmpty { "/" }))
                        .put("headers", JSONObject().put("Host", JSONArray().put(profile.host))))))
            }
        }
        // The server name falls back from sni to host to server: with sni "" and host
        // "cdn.example" it is "cdn.example".
        val serverName = profile.sni.ifEmpty { profile.host.ifEmpty { profile.server } }
        // alpn is split on commas and blanks are dropped, so "h2,,http/1.1" gives
        // ["h2","http/1.1"] and "" gives []. REALITY defaults the fingerprint to "chrome". Any
        // other security value adds no security block.
        when (profile.security) {
            "tls" -> stream.put("security", "tls").put("tlsSettings", JSONObject()
                .put("serverName", serverName)
                .put("allowInsecure", profile.insecure)
                .put("fingerprint", profile.fingerPrint)
                .put("alpn", JSONArray(profile.alpn.split(",").filter { it.isNotBlank() })))
            "reality" -> stream.put("security", "reality").put("realitySettings", JSONObject()
                .put("serverName", serverName)
                .put("fingerprint", profile.fingerPrint.ifEmpty { "chrome" })
                .put("publicKey", profile.publicKey)
                .put("shortId", profile.shortId)
                .put("spiderX", profile.spiderX))
        }
        return stream
    }
}
