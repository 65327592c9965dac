package xyz.landenia.udp

/** Shows the connected (1) or the disconnected toast of the UDP tunnel on the main thread. */
class ToastRunnable(private val type: Int) : Runnable {
    override fun run() {
        // Every type other than 1 shows the disconnected toast.
        if (type == 1) UdpServiceOnLineListener.showConnectedToast() else UdpServiceStopAllTask.showDisconnectedToast()
    }
}
