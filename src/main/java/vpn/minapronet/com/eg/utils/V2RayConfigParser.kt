/*
 * Turns a text body of share links into PublicServer entries through AngConfigManager. Each
 * trimmed, non-empty line is parsed and invalid profiles are dropped. A leading flag emoji is
 * split off the remark into flag and country, with a globe when there is none.
 */
package vpn.minapronet.com.eg.utils

import vpn.minapronet.com.eg.model.PublicServer
import xyz.landenia.v2ray.config.AngConfigManager

object V2RayConfigParser {

    /** Reads a served list of share links, one a line, into servers; lines it cannot read are skipped. */
    fun parseMultipleConfigs(body: String): List<PublicServer> {
        // The index counts every non-empty line, including dropped ones, so ids can skip, e.g.
        // "vless-0" and then "vless-2".
        return body.lines().map { it.trim() }.filter { it.isNotEmpty() }.mapIndexedNotNull { index, link ->
            val profile = AngConfigManager.parseConfig(link, false)
            if (!profile.isValid) return@mapIndexedNotNull null
            val remark = profile.remarks.trim()
            val flag = flagOf(remark)
            // Without a flag, the whole remark becomes the country.
            val country = remark.removePrefix(flag ?: "").trim()
            // For vmess and vless the profile's password value is stored as uuid and password is
            // left empty; for other types it is the other way round.
            PublicServer(
                id = "${profile.configType}-$index",
                name = remark.ifEmpty { "${profile.server}:${profile.serverPort}" },
                country = country,
                flag = flag ?: "🌐",
                protocol = profile.configType,
                host = profile.server,
                port = profile.serverPort.toString(),
                uuid = if (profile.configType == "vmess" || profile.configType == "vless") profile.password else "",
                password = if (profile.configType == "vmess" || profile.configType == "vless") "" else profile.password,
                security = profile.security.ifEmpty { "none" },
                sni = profile.sni,
                flow = profile.flow,
                network = profile.network,
                path = profile.path,
                configUri = link,
                remark = remark
            )
        }
    }

    /** The flag emoji (two regional indicator letters) a remark starts with, if any. */
    private fun flagOf(remark: String): String? {
        // A flag is two supplementary code points, four UTF-16 chars, so shorter remarks cannot
        // start with one.
        if (remark.length < 4) return null
        val first = remark.codePointAt(0)
        // The second code point starts after the first one's chars, which is 2 for a regional
        // indicator.
        val second = remark.codePointAt(Character.charCount(first))
        val isIndicator = { cp: Int -> cp in 0x1F1E6..0x1F1FF }
        // substring(0, 4) takes both surrogate pairs, the whole flag.
        return if (isIndicator(first) && isIndicator(second)) remark.substring(0, 4) else null
    }
}
