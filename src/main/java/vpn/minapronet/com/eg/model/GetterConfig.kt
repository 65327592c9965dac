package vpn.minapronet.com.eg.model

/**
 * The update server's answer: the config, encoded as Manager.getter decodes it, with the key and
 * the security checks that come with it. Each encoded field of appSecurity decodes, with the
 * decoded serverPass as key, to a comma-separated list (fileValue to one path).
 */
data class GetterConfig(
    val serverPass: String? = null,
    val config: String? = null,
    val appSecurity: AppSecurity? = null
)

/**
 * Every field is nullable with a default, so Gson leaves absent keys null. Each is* flag can
 * therefore be true, false or unset.
 */
data class AppSecurity(
    val appClasses: String? = null,
    val fileValues: String? = null,
    val fileValue: String? = null,
    val fileCheck: String? = null,
    val zipFileCheck: String? = null,
    val mndpClasses: String? = null,
    val isAppCheck: Boolean? = null,
    val isFileValues: Boolean? = null,
    val isFileCheck: Boolean? = null,
    val isZipFileCheck: Boolean? = null,
    val isMndpCheck: Boolean? = null,
    val isMain: Boolean? = null,
    val isGson: Boolean? = null,
    val isNull: Boolean? = null
)
