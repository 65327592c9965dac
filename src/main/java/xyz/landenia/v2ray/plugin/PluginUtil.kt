package xyz.landenia.v2ray.plugin

import android.app.Service
import xyz.landenia.kntinjector.logger.ChzLog
import xyz.landenia.v2ray.dto.ProfileItem

/** Plugins beside the core: every profile type of this version runs inside the core itself. */
object PluginUtil {
    /**
     * Holds the last profile passed in. Nothing is started or stopped here; stopPlugin only clears
     * it.
     */
    private var running: ProfileItem? = null

    fun runPlugin(service: Service, profileItem: ProfileItem, domainPort: String?) {
        running = profileItem
        ChzLog.logDebug("[V2Ray] ${profileItem.configType} to $domainPort runs in the core")
    }

    fun stopPlugin() {
        running = null
    }
}
