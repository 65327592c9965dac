/*
 * Wraps a server-list reply; if fields are missing, the defaults give false, an empty message and
 * no servers.
 */
package vpn.minapronet.com.eg.model

import com.google.gson.annotations.SerializedName

data class PublicServerResponse(
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("message") val message: String  = "",
    @SerializedName("servers") val servers: List<PublicServer> = emptyList(),
)
