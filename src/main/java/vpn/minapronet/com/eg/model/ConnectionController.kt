package vpn.minapronet.com.eg.model

import java.net.Socket

/**
 * Joins the running tunnel service to the parts that carry its traffic: sockets are protected
 * through it, a relay that ends notifies it, and a stop from outside cleans it up.
 */
object ConnectionController {

    interface SocketHandler {
        /** Keeps the socket's traffic out of the tun; false when it cannot. */
        fun handleSocket(socket: Socket): Boolean

        /** Closes the tunnel and everything it started. */
        fun cleanupSocket()
    }

    @Volatile
    private var handler: SocketHandler? = null

    @JvmStatic
    fun setHandler(socketHandler: SocketHandler?) {
        handler = socketHandler
    }

    /**
     * With no handler registered, the socket is left as it is and false is returned.
     */
    @JvmStatic
    fun protect(socket: Socket): Boolean = handler?.handleSocket(socket) ?: false

    /** A relay of the tunnel ended: the service stops the tunnel. */
    @JvmStatic
    fun notifyDisconnection() {
        // The handler stays registered, unlike in cleanupSocketHandler.
        handler?.cleanupSocket()
    }

    @JvmStatic
    fun cleanupSocketHandler() {
        // The handler is cleared before its cleanup runs, so protect and notifyDisconnection do
        // nothing from then on.
        val socketHandler = handler
        handler = null
        socketHandler?.cleanupSocket()
    }
}

/** Posted on EventBus when a tunnel connects or is torn down. */
data class ConnectAndDisconnect(val isConnect: Boolean)
