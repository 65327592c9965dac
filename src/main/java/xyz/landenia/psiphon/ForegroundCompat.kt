package xyz.landenia.psiphon

import android.app.Service

object ForegroundCompat {
    /** Leaves the foreground and removes the service's notification. */
    fun stopForegroundCompat(service: Service) {
        // With STOP_FOREGROUND_REMOVE, the notification goes along with the foreground state.
        service.stopForeground(Service.STOP_FOREGROUND_REMOVE)
    }
}
