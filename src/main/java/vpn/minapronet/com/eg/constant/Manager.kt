/*
 * Manager is an app-wide singleton that keeps settings in the CHZCORE key-value store, runs a
 * persisted countdown timer, and packs and unpacks configs as text. Configs are stored as Gson
 * JSON under keys "m" and "c". exportTest encrypts a custom config with AES-CBC, passes it through
 * chzcore.i, Base64-encodes it and inserts two random three-character groups; importTest and
 * getter undo these steps in reverse order. The timer keeps startTime, endTime and timerJob, which
 * startTimer, the add functions and stopTimer all change. processString rewrites the id in vmess,
 * vless and trojan links, or a whole text, by shifting each letter and digit back one place.
 */
package vpn.minapronet.com.eg.constant

import android.content.Context
import android.util.Base64
import android.util.Log

import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson

import java.security.SecureRandom

import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject


import vpn.minapronet.com.eg.KNTApp
import vpn.minapronet.com.eg.model.ConfigCustom
import vpn.minapronet.com.eg.model.MinaConfig
import vpn.minapronet.com.eg.model.NetworksList
import vpn.minapronet.com.eg.model.ServerList

import xyz.landenia.kntinjector.core.chzcore.CHZCORE
import xyz.landenia.kntinjector.logger.ChzLog
import xyz.landenia.v2ray.util.V2RayUtils

object Manager {
    /**
     * Resolved on first use. The init block reads from it at once, so KNTApp must be able to
     * supply the store whenever Manager is first touched.
     */
    private val chzcore: CHZCORE by lazy { KNTApp.chzCore() }
    // Timer Variables
    private var startTime: Long = 0
    /**
     * endTime is a duration in milliseconds, not a clock instant: remaining = endTime - (now -
     * startTime).
     */
    private var endTime: Long = 0
    /**
     * Only one countdown runs at a time, because startTimer cancels this job before it launches a
     * new one.
     */
    private var timerJob: Job? = null
    private val gson = Gson()
    private val _remainingTime = MutableLiveData<Long>()
    /**
     * Called on the main thread when the countdown ends. It can be set directly or through
     * setTimerListener.
     */
    internal var timerListener: TimerListener? = null

    // Encryption Constants
    private const val ALGO = "AES/CBC/PKCS7Padding"
    /**
     * PBKDF2 with HMAC-SHA1, 10000 iterations and 256 output bits, so the cipher gets an AES-256
     * key.
     */
    private const val KEY_ALGO = "PBKDF2WithHmacSHA1"
    private const val ITERATE = 10000
    private const val KEY_LENGTH = 256
    val protocols = listOf(
        "ALL", "SSH", "OSSH", "TLS-OSSH", "UNFRONTED-MEEK-OSSH", "UNFRONTED-MEEK-HTTPS-OSSH",
        "UNFRONTED-MEEK-SESSION-TICKET-OSSH", "FRONTED-MEEK-OSSH",
        "FRONTED-MEEK-HTTP-OSSH", "QUIC-OSSH", "FRONTED-MEEK-QUIC-OSSH", "TAPDANCE-OSSH", "CONJURE-OSSH"
    )
    /**
     * regions and imageRegion both have 31 entries aligned by position: index 1 is "Austria" and
     * "at", and index 30 is "United States" and "us".
     */
    val regions = listOf(
        "Random", "Austria", "Australia", "Belgium", "Bulgaria", "Canada",
        "Switzerland", "Czech", "Germany", "Denmark", "Estonia", "Spain", "Finland",
        "France", "United Kingdom", "Hungary", "Ireland", "India", "Italy", "Japan",
        "Latvia", "Netherlands", "Norway", "Poland", "Romania", "Serbia", "Swedem",
        "Singapore", "Slovakia", "Ukraine", "United States"
    )
    val imageRegion = listOf(
        "all","at","au","be", "bg", "ca", "ch", "cz", "de", "dk", "ee", "es", "fi", "fr", "gb", "hu",
        "ie", "in", "it", "jp", "lv", "nl", "no", "pl", "ro", "rs", "se",
        "sg", "sk", "ua", "us",
    )
    /**
     * The countdown coroutines run on this IO scope. LiveData updates from it use postValue for
     * that reason.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    init {

        // Posts the persisted remaining time so observers see it before any timer starts. Values
        // of 1000 ms or less count as none, the same threshold startTimer uses.
        val savedTime = getLong("it", 0)
        if (savedTime > 1000) {
            _remainingTime.postValue(savedTime)
        }
    }

    /**
     * Returns null when the stored custom config already has i set, or when any step throws, for
     * example Base64 text shorter than 20 characters.
     */
    fun exportTest(
        n: Boolean,
        t: String,
        m: String,
        p: Boolean,
        pw: String,
        h: Boolean,
        hw: String
    ): String? {
      return try {

            val config = getConfigCustom()
            if (config != null && config.i) return null
            // The copy carries the new values and i = true. The stored config itself is not
            // changed here.
            val jsonString = gson.toJson(
                config?.copy(
                    t = t,
                    list = m,
                    pw = pw,
                    hwid = hw,
                    n = n,
                    p = p,
                    h = h,
                    i = true
                )
            )

           // Passphrase "u" must match the one importTest passes to dc.
           val encrypted = ecr(jsonString, "u")
            val obfuscatedData = chzcore.i(encrypted)

            // Three characters: uppercase letter, digit, lowercase letter, for example "K7q".
            val garbage = "${('A'..'Z').random()}${(0..9).random()}${(('a'..'z').random())}"
            val garbageX = Base64.encodeToString(obfuscatedData?.toByteArray(), Base64.NO_WRAP)

            // With Base64 text B and group g, the result is B[0,5) + g + B[5,20) + g + B[20,), six
            // characters longer than B. The import side removes indices 5..7 first, then 20..22.
            val insertPosition = 20
            val garbageInserted = garbageX.substring(0, insertPosition) + garbage + garbageX.substring(insertPosition)
            garbageInserted.substring(0, 5) + garbage + garbageInserted.substring(5)
        } catch (e: Exception) {
            null
        }

    }

    fun importTest(
        data: String,
        result: ((String, ConfigCustom?) -> Unit)? = null
    ) {
        try {
            // Dropping indices 5..7 removes the group inserted last. The group at 20..22 then sits
            // back at the position it had after the first insertion.
            val x = data.substring(0, 5)
            val y = data.substring(8)
            val guz = x + y
            val ebf = guz.substring(0, 20)
            val egg = guz.substring(23)
            val decoded = Base64.decode(ebf + egg, Base64.NO_WRAP)
            val decodedString = String(decoded)
            // The steps mirror exportTest in reverse. A null from chzcore.ii leads to a null
            // model, whose field access throws into the catch below.
            val deObfuscated = chzcore.ii(decodedString)?.let { dc(it, "u") }
            val m = gson.fromJson(deObfuscated, ConfigCustom::class.java)

            // Reports "i" with the config when t is a future time in milliseconds or "0", and "e"
            // otherwise. Any exception passes its message, when it has one.
            if (System.currentTimeMillis() < m.t.toLong() || m.t == "0" || m.t.isEmpty()) {
                result?.invoke("i", m)
            } else {
                result?.invoke("e", null)
            }
        } catch (e: Exception) {
            (e.localizedMessage)?.let { result?.invoke(it, null) }
        }
    }

    /**
     * Same unwrapping as importTest, but the passphrase is a parameter (default "m") and the
     * decrypted text is returned directly. Any failure yields an empty string.
     */
    fun getter(input: String, pw: String = "m"): String {
        return try {
            // Removes the random characters inserted on export before decoding
            val x = input.substring(0, 5)
            val y = input.substring(8)
            val joined = x + y
            val head = joined.substring(0, 20)
            val tail = joined.substring(23)
            val decoded = Base64.decode(head + tail, Base64.NO_WRAP)
            val decodedString = String(decoded, Charsets.UTF_8)
            // A null from chzcore.ii becomes "", which decodes to zero bytes. copyOfRange then
            // throws and the catch returns "".
            dc(chzcore.ii(decodedString) ?: "", pw)
        } catch (e: Exception) {
            ""
        }
    }

    /**********================================= Timer Functions =========================**********/
    // LiveData that is available for other classes
    val remainingTime: LiveData<Long> get() = _remainingTime

    interface TimerListener {
        fun onTimeFinished()
    }

    fun setTimerListener(listener: TimerListener) {
        timerListener = listener
    }

    /**
     * Resumes from the saved remaining time when it is above 1000 ms, otherwise starts 30 minutes
     * (1_800_000 ms). For example, a saved 90_000 counts down 90 seconds.
     */
    fun startTimer() {
        val savedTime = getLong("it", 0)
        endTime = if(savedTime>1000){
            savedTime
        } else {
           1_800_000
        }
         startTime = System.currentTimeMillis()

        // Without this, two loops would tick and both write "it".
        timerJob?.cancel()  // Cancel previous job if exists

        timerJob = scope.launch {
            while (isActive) {
                val remaining = calculateRemainingTime()
                _remainingTime.postValue(remaining)
                // Persisting every tick lets the remaining time survive a restart. init and the
                // next startTimer read it back.
                saveData("it", remaining)
                // Ticks are a second apart, so the first value at or below 1000 ms ends the
                // countdown. For example, 900 is replaced by a saved 0 and the listener is
                // notified.
                if (remaining <= 1000) {
                    saveData("it", 0L)
                    // The listener runs on the main thread. stopTimer cancels this same coroutine,
                    // and the break leaves the loop regardless.
                    withContext(Dispatchers.Main) {
                        timerListener?.onTimeFinished()
                        stopTimer()
                    }
                    break
                }
                delay(1000)  // Wait 1 second
            }
        }
    }

    /**
     * Adds ms to the persisted total. If the tunnel is active and the timer running, endTime grows
     * by the same amount, so the next tick's saved value includes it. If the tunnel is active but
     * the timer stopped, startTimer resumes from the new total. Without a tunnel, the total is
     * only published.
     */
    fun addTimeInMillis(ms: Long) {
        val currentSavedTime = getLong("it", 0)
        val newTime = currentSavedTime + ms
        saveData("it", newTime)
        if (ChzLog.isTunnelActive()) {
            if (timerJob?.isActive == true) {
                endTime += ms
            } else {
                startTimer()
            }
        } else {
            val savedTime = getLong("it", 0)
            _remainingTime.postValue(savedTime)
        }
    }
    /**
     * Same flow as addTimeInMillis in hours: 2 hours adds 7_200_000 ms. hours * 3600 is computed
     * as Int before the Long multiply, so it stays exact only up to 596523 hours.
     */
    fun addTimer(hours: Int) {
        val savedTime = getLong("it", 0)
        val newTime = savedTime + hours * 3600 * 1000L
        saveData("it", newTime)
        if (ChzLog.isTunnelActive()) {
            if (timerJob?.isActive == true) {
                endTime += hours * 3600 * 1000L
            } else {
                startTimer()
            }
        } else {
            val savedTime = getLong("it", 0)
            _remainingTime.postValue(savedTime)
        }
    }
    /**
     * Example: endTime 90_000 and 30_000 ms elapsed give 60_000. The result goes negative once
     * elapsed passes endTime.
     */
    internal fun calculateRemainingTime(): Long {
        val elapsed = System.currentTimeMillis() - startTime
        return endTime - elapsed
    }

    /**
     * Does not touch "it", so the last saved tick stays and a later startTimer resumes from it.
     */
    fun stopTimer() {
        timerJob?.cancel()
    }

    /**********================================ Dev Obfuscation =========================**********/

    private fun processKey(
        key: String,
        charProcessor: (Char) -> Char
    ): String {
        // Applies charProcessor only to lines strictly between the BEGIN and END marker lines.
        // Marker lines and lines outside pass through unchanged.
        val lines = key.lines()
        // First line after the BEGIN marker, or 0 when the marker is missing
        val index = lines.indexOfFirst { it.contains("BEGIN RSA PRIVATE KEY") } + 1
        val endIndex = lines.indexOfFirst { it.contains("END RSA PRIVATE KEY") }
        // Returns " Invalid Format", with its leading space, when either marker is missing or END
        // is not after BEGIN.
        if (index == 0 || endIndex == -1 || index >= endIndex) return " Invalid Format"

        return lines.mapIndexed { i, line ->
            if (i in index until endIndex) {
                line.map(charProcessor).joinToString("")
            } else {
                line
            }
        }.joinToString("\n")

    }
    /**
     * Moves ASCII letters back one within their case and digits back one, wrapping around: 'b' to
     * 'a', 'A' to 'Z', '0' to '9'. Non-ASCII letters and all other characters stay unchanged.
     */
    private fun dpt(c: Char): Char {
        return when {
            c.isLetter() -> {
                val uppercase = if (c.isUpperCase()) "ABCDEFGHIJKLMNOPQRSTUVWXYZ" else "abcdefghijklmnopqrstuvwxyz"
                val index = uppercase.indexOf(c)
                if (index != -1) uppercase[(index + 25) % 26] else c
            }
            c.isDigit() -> {
                val digits = "0123456789"
                val index = digits.indexOf(c)
                digits[(index + 9) % 10]
            }
            else -> c
        }
    }

    /**
     * Expects Base64 of 16-byte salt, 16-byte IV and ciphertext, the layout ecr writes. Input
     * under 32 decoded bytes throws from copyOfRange, and callers catch it.
     */
    private fun dc(encryptedStringFull: String, cityKey: String): String {
        val decoded = Base64.decode(encryptedStringFull, Base64.NO_WRAP)

        val salt = decoded.copyOfRange(0, 16)
        val iv = decoded.copyOfRange(16, 32)
        val ciphertext = decoded.copyOfRange(32, decoded.size)

        val key = generateKey(cityKey, salt)

        val cipher = Cipher.getInstance(ALGO)
        cipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(iv))

        val plaintext = cipher.doFinal(ciphertext)

        return String(plaintext, Charsets.UTF_8)
    }

    /**
     * A fresh random salt and IV each call make the same plaintext encrypt differently. They are
     * prepended so dc can rebuild the key and IV.
     */
    private fun ecr(plaintext: String, cityKey: String): String {
        val salt = ByteArray(16)
        SecureRandom().nextBytes(salt)

        val iv = ByteArray(16)
        SecureRandom().nextBytes(iv)

        val key = generateKey(cityKey, salt)

        val cipher = Cipher.getInstance(ALGO)
        cipher.init(Cipher.ENCRYPT_MODE, key, IvParameterSpec(iv))

        val ciphertext = cipher.doFinal(plaintext.toByteArray(Charsets.UTF_8))
        val b = salt
        return Base64.encodeToString(b + iv + ciphertext, Base64.NO_WRAP)
    }

    /**
     * The 32 PBKDF2 bytes serve directly as the AES key. The same passphrase and salt always give
     * the same key.
     */
    private fun generateKey(cityKey: String, salt: ByteArray): SecretKeySpec {
        val factory = SecretKeyFactory.getInstance(KEY_ALGO)
        val spec = PBEKeySpec(cityKey.toCharArray(), salt, ITERATE, KEY_LENGTH)
        val keyBytes = factory.generateSecret(spec).encoded
        return SecretKeySpec(keyBytes, "AES")
    }

    /**
     * For RSA private key text, only the body lines between the markers are shifted. Any other
     * text is shifted character by character.
     */
    private fun dcx(data: String): String {
        if (data.contains("BEGIN RSA PRIVATE KEY")) {
            return processKey(data) { dpt(it) }
        }
        return  data.map(::dpt).joinToString("")
    }

    /**
     * Chooses the handler by scheme prefix. Text without a known prefix goes whole to dcx.
     */
    fun processString(data: String): String{
        return  when{

            data.startsWith("vmess://") -> vmessId(data)
            data.startsWith("vless://") -> vlessId(data)
            data.startsWith("trojan://") -> trojanId(data)
            else-> dcx(data)
        }
    }
    /**
     * Decodes the part after the prefix with V2RayUtils, rewrites the JSON "id" with dcx and
     * re-encodes without line wraps. A missing id or a bad payload is logged and gives "".
     */
    private fun vmessId(vmessConfig: String): String {
        try {
            val trimmedJson = vmessConfig.substringAfter("vmess://")
            val decoded = V2RayUtils.decode(trimmedJson)
            val jsonObject = JSONObject(decoded)
            val idValue = jsonObject.getString("id")
            jsonObject.put("id", dcx(idValue))
            return "vmess://" + Base64.encodeToString(jsonObject.toString().toByteArray(), Base64.NO_WRAP)
        }catch (e: Exception){
            e.localizedMessage?.let { Log.e("Manager", it) }
        }
return ""
    }
    private fun vlessId(vmessConfig: String): String {
        val vlessCon = vmessConfig.substringAfter("vless://")
        val parts = vlessCon.split("@", limit = 2)
        if(parts.size != 2){return "Invalid Vless URL"}
        val uuid = parts[0]
        val dest = parts[1]
        val modifiedUuid = dcx(uuid)
        return "vless://$modifiedUuid@$dest"
    }
    /**
     * Same split as vlessId. Only the part before the first "@" goes through dcx.
     */
    private fun trojanId(trojanConfig: String): String {
        val trojanCon = trojanConfig.substringAfter("trojan://")
        val parts = trojanCon.split("@", limit = 2)
        if(parts.size != 2){return "Invalid Trojan URL"}
        val uuid = parts[0]
        val dest = parts[1]
        val modifiedUuid = dcx(uuid)
        return "trojan://$modifiedUuid@$dest"
    }

    fun getLong(key: String, defVal: Long = 0): Long =  chzcore.decodeLong(key, defVal)


    /**
     * Only String, Int, Boolean, Float and Long are written. Other types, such as Double, match no
     * branch and are not stored.
     */
    fun saveData(key: String, value: Any, expirationTime: Int = 0) {
        when (value) {
            is String -> chzcore.encode(key, value, expirationTime)
            is Int -> chzcore.encode(key, value, expirationTime)
            is Boolean -> chzcore.encode(key, value, expirationTime)
            is Float -> chzcore.encode(key, value, expirationTime)
            is Long -> chzcore.encode(key, value, expirationTime)
        }
    }

    fun getString(key: String, defVal: String = ""): String? {
        return chzcore.decodeString(key, defVal)
    }
    fun getInt(key: String, defVal: Int = 0): Int {
      return  chzcore.decodeInt(key, defVal)
    }
    fun getBoolean(key: String, defVal: Boolean = false): Boolean {
      return  chzcore.decodeBool(key, defVal)
    }
    fun getFloat(key: String, defVal: Float = 0f): Float {
       return  chzcore.decodeFloat(key, defVal)
    }

    /**
     * Copies each "ChzDev" preference into CHZCORE under the same key, then clears that file.
     * Entries of other types, such as string sets, match no branch but are still cleared.
     */
    fun migrateToCHZCore(context: Context) {
        val chzcore = KNTApp.chzCore()
        val prefs = context.getSharedPreferences("ChzDev", Context.MODE_PRIVATE)
        for (key in prefs.all.keys) {
            when (val valueT = prefs.all[key]) {
                is String -> chzcore.encode(key, valueT)
                is Int -> chzcore.encode(key, valueT)
                is Boolean -> chzcore.encode(key, valueT)
                is Float -> chzcore.encode(key, valueT)
                is Long -> chzcore.encode(key, valueT)
            }
        }
        context.getSharedPreferences("ChzDev", Context.MODE_PRIVATE).edit {
            clear()
        }
    }

    fun saveConfig(config: MinaConfig) {
        val configJson = gson.toJson(config)
         saveData("m", configJson)
    }

    fun saveConfigCustom(customConfig: ConfigCustom): Boolean {
        return try {
            val jsonConfig = gson.toJson(customConfig)
             saveData("c", jsonConfig)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Passing true throws NullPointerException after the read. Null comes back only for a null or
     * empty stored string; the "{}" default parses to an empty MinaConfig.
     */
    fun getConfig(nullPointer: Boolean? = null): MinaConfig? {
        val configJson = getString("m", "{}")
        if (nullPointer == true) {
            throw NullPointerException()
        }
        return if (configJson.isNullOrEmpty()) null else gson.fromJson(configJson, MinaConfig::class.java)
    }

    fun saveSelectedNetworkPosition(position: Int) {
        saveData("networkPosition", position)
    }

    fun getSelectedNetworkPosition(): Int {
        return getInt("networkPosition")
    }

    fun saveSelectedServerPosition(position: Int) {
        saveData("serverPosition", position)
    }

    /**
     * getSelectedNetwork reads this switch to decide whether to overlay the custom config.
     */
    fun setCustomSetup(isCustomSetup: Boolean) {
        saveData("customSetupSwitch", isCustomSetup)
    }

    fun getCustomSetup(): Boolean {
        return getBoolean("customSetupSwitch", false)
    }

    /**
     * Removes the custom config along with the two psiphon position keys.
     */
    fun resetCustom() {
        chzcore.remove("c")
        chzcore.remove("protocol_psiphon_position")
        chzcore.remove("region_psiphon_position")
    }

    /**
     * Same parsing rules as getConfig, under key "c".
     */
    fun getConfigCustom(): ConfigCustom? {
        val configJson = getString("c", "{}")
        return if (configJson.isNullOrEmpty()) null else gson.fromJson(configJson, ConfigCustom::class.java)
    }

    fun getSelectedServerPosition(): Int {
        return  getInt("serverPosition", 0)
    }

    /**
     * Null when there is no config, the saved position is outside serversList, or parsing throws.
     */
    fun getSelectedServer(): ServerList? {
        return try {
            val config = getConfig()
            val position = getSelectedServerPosition()

            config?.serversList?.takeIf { position in it.indices }?.get(position)

        } catch (e: Exception) {
            null

        }
    }

    /**
     * With custom setup on and a custom config present, the chosen network comes back with custom
     * fields overlaid. The overlay goes into the freshly parsed list only and is never saved.
     */
    fun getSelectedNetwork(): NetworksList? {
        return try {
            val config = getConfig() ?: return null
            val position = getSelectedNetworkPosition()

            if (config.networksList.indices.contains(position)) {
                if (getCustomSetup()) {
                    getConfigCustom()?.let { customConfig ->
                        config.networksList[position] =
                            updateNetworkWithCustomConfig(config.networksList[position], customConfig)
                    }
                }
                return config.networksList[position]
            }
            null
        } catch (e: Exception) {
            null

        }
    }

    /**
     * copy keeps every field not listed from the network and takes each listed field from the
     * custom config, leaving both inputs unchanged.
     */
    private fun updateNetworkWithCustomConfig(networksList: NetworksList, configCustom: ConfigCustom): NetworksList {
        return networksList.copy(
            payload= configCustom.payload,
            proxy = configCustom.proxy,
            sni = configCustom.sni,
            slowDnsDNS = configCustom.slowDnsDNS,
            psiphonEntry = configCustom.psiphonEntry,
            psiphonAuth = configCustom.psiphonAuth,
            v2rayEntry = configCustom.v2rayEntry,
            udpServer = configCustom.udpServer,
            udpPort = configCustom.udpPort,
            udpObfs = configCustom.udpObfs,
            udpAuth = configCustom.udpAuth,
            udpUpDown = configCustom.udpUpDown,
            slowDnsDNSV2ray= configCustom.slowDnsDNSV2ray,
            slowDnsNSV2ray= configCustom.slowDnsNSV2ray,
            slowDnsPubKeyV2ray= configCustom.slowDnsPubKeyV2ray,
            slowDnsLinkV2ray= configCustom.slowDnsLinkV2ray,
            hysteriaLink = configCustom.hysteriaLink,
            openUserPass = configCustom.openUserPass,
            openVPNCfg = configCustom.openVPNCfg,
            isOpenVpn = configCustom.isOpenVpn,
            isHysteria = configCustom.isHysteria,
            isUdp = configCustom.isUdp,
            isPsiphon = configCustom.isPsiphon,
            isV2ray = configCustom.isV2ray,
            isSlowDns = configCustom.isSlowDns,
            isSsh = configCustom.isSsh,
            isPayload = configCustom.isPayload,
            isProxy = configCustom.isProxy,
            isSni = configCustom.isSni,
            isV2rayDns= configCustom.isV2rayDns,
            isSelected = configCustom.isSelected
        )
    }
}
