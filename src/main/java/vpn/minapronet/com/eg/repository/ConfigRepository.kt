package vpn.minapronet.com.eg.repository

import com.google.gson.Gson
import javax.inject.Inject
import okhttp3.OkHttpClient
import okhttp3.Request
import vpn.minapronet.com.eg.constant.Manager
import vpn.minapronet.com.eg.model.GetterConfig
import vpn.minapronet.com.eg.model.MinaConfig

/** The config on the update server and the one stored by Manager. */
class ConfigRepository @Inject constructor(
    private val client: OkHttpClient,
    private val gson: Gson
) {

    /**
     * Fetches the server's answer, hands it to the security checks and returns the config it
     * carries; null when the server answers with an error or carries no config. A body that is
     * not the server's format throws.
     */
    fun fetchMainConfig(url: String, checks: (GetterConfig?) -> Unit): MinaConfig? {
        val request = Request.Builder().url(url).build()
        // use closes the response on every return and on a throw.
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) return null
            // A missing body hands null to Gson, which returns null. The checks still run, with
            // null.
            val getterConfig = gson.fromJson(response.body?.string(), GetterConfig::class.java)
            // The checks run before the config is decoded, and even when the answer carries no
            // config.
            checks(getterConfig)
            val configJson = getterConfig?.config?.let { Manager.getter(it) }
            // An absent config field and one that decodes to empty both end here with null.
            if (configJson.isNullOrEmpty()) return null
            return gson.fromJson(configJson, MinaConfig::class.java)
        }
    }

    fun getLocalConfig(nullPointer: Boolean? = null): MinaConfig? = Manager.getConfig(nullPointer)

    fun saveLocalConfig(config: MinaConfig) = Manager.saveConfig(config)

    /**
     * 0 when no config is stored.
     */
    fun getLocalVersion(): Int = Manager.getConfig()?.version ?: 0
}
