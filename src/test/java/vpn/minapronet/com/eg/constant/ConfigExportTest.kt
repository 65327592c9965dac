/*
 * Tests Manager's export and import of ConfigCustom and its getter for text in the update server's
 * format. import turns the callback API into a pair of result code and config. In these tests "i"
 * means imported and "e" means expired, and any other non-empty code reports damage.
 */
package vpn.minapronet.com.eg.constant

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import vpn.minapronet.com.eg.TestServers
import vpn.minapronet.com.eg.model.ConfigCustom

@RunWith(RobolectricTestRunner::class)
class ConfigExportTest {

    private fun import(data: String): Pair<String, ConfigCustom?> {
        var result: Pair<String, ConfigCustom?> = "" to null
        // The callback is read just after importTest returns, so the test relies on it being
        // called before the return.
        Manager.importTest(data) { code, config -> result = code to config }
        return result
    }

    @Test
    fun exportedConfigImportsBackAndCannotBeExportedAgain() {
        Manager.saveConfigCustom(ConfigCustom(payload = "GET / [crlf][crlf]", v2rayEntry = "vless://x@h:1", isV2ray = true))
        // Exports the stored config with the first flag true and expiry "0"; that text still
        // imports with code "i".
        val exported = Manager.exportTest(true, "0", "Hello", true, "pw", false, "")!!
        val (code, config) = import(exported)
        assertEquals("i", code)
        assertEquals("vless://x@h:1", config!!.v2rayEntry)
        assertEquals("GET / [crlf][crlf]", config.payload)
        assertEquals("Hello", config.list)
        // The import marks the config it returns.
        assertTrue(config.i)

        // once imported and stored, the config is marked and export refuses it
        Manager.saveConfigCustom(config)
        // Export gives null once the stored config carries the mark set on import.
        assertNull(Manager.exportTest(true, "0", "", false, "", false, ""))
    }

    @Test
    fun expiredOrDamagedTextGivesNoConfig() {
        Manager.saveConfigCustom(ConfigCustom())
        // With the first flag false, an expiry one second in the past imports as "e" with no
        // config, while one a minute ahead imports as "i".
        val expired = Manager.exportTest(false, (System.currentTimeMillis() - 1000).toString(), "", false, "", false, "")!!
        assertEquals("e" to null, import(expired))

        val future = Manager.exportTest(false, (System.currentTimeMillis() + 60_000).toString(), "", false, "", false, "")!!
        assertEquals("i", import(future).first)

        // Two characters at offsets 40 and 41 are replaced, which must give no config and a code
        // other than "i" or "e".
        val (error, config) = import(future.substring(0, 40) + "!!" + future.substring(42))
        assertNull(config)
        assertTrue(error.isNotEmpty() && error != "i" && error != "e")
    }

    @Test
    fun getterReadsTheServerFormat() {
        assertEquals("{\"version\":7}", Manager.getter(TestServers.serverEncode("{\"version\":7}")))
        // Text that is not in the server format gives an empty string, not null or an exception.
        assertEquals("", Manager.getter("damaged"))
        assertNotNull(Manager.getter(TestServers.serverEncode("a,b", "key"), "key"))
        // A text encoded with a password decodes only when the same password is passed to getter.
        assertEquals("a,b", Manager.getter(TestServers.serverEncode("a,b", "key"), "key"))
    }
}
