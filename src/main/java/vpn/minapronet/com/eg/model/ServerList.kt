/*
 * Holds one server entry with direct, SSL and Dropbear ports, SlowDNS settings and credentials.
 * Unlike PublicServer, every field is required and has no default.
 */
package vpn.minapronet.com.eg.model

data class ServerList(
    val flag             : String,
    val name             : String,
    val info             : String,
    val host             : String,
    val portDirect       : String,
    val portSSL          : String,
    val portDropbear     : String,
    val slowDnsNS        : String,
    val slowDnsPubKey    : String,
    val username         : String,
    val password         : String,
    val pubkey           : String,
    val isCustomServer   : Boolean
)
