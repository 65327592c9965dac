package vpn.minapronet.com.eg.model

/** An installed app as the per-app routing list shows it. */
data class AppInfo(
    val appName: String,
    val packageName: String,
    val isSystem: Boolean,
    val usesInternet: Boolean
) {
    /**
     * Same value as isSystem. AppRepository's filters call this.
     */
    fun isSystemApp(): Boolean = isSystem
}
