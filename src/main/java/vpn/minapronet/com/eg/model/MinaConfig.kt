/*
 * Holds a config version, a message and mutable server and network lists; servers can be appended
 * or replaced in place.
 */
package vpn.minapronet.com.eg.model

data class MinaConfig(
    val version: Int = 0,
    val message: String = "",
    var serversList: MutableList<ServerList> = mutableListOf(),
    var networksList: MutableList<NetworksList> = mutableListOf()
) {
    fun addServer(server: ServerList) {
        serversList.add(server)
    }

    fun editServer(position: Int, newServer: ServerList) {
        // A position outside the list is ignored without error.
        if (position >= 0 && position < serversList.size) {
            serversList[position] = newServer
        }
    }
}
