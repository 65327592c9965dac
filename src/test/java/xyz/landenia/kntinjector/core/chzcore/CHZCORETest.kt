package xyz.landenia.kntinjector.core.chzcore

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CHZCORETest {

    private fun store(): CHZCORE {
        CHZCORE.initialize(RuntimeEnvironment.getApplication())
        return CHZCORE.chzdev()
    }

    @Test
    fun eachTypeIsKeptAndMissingKeysGiveTheDefault() {
        val core = store()
        core.encode("s", "text")
        core.encode("i", 7)
        core.encode("b", true)
        core.encode("f", 1.5f)
        core.encode("l", 9_000_000_000L)
        assertEquals("text", core.decodeString("s", ""))
        assertEquals(7, core.decodeInt("i", 0))
        assertTrue(core.decodeBool("b", false))
        assertEquals(1.5f, core.decodeFloat("f", 0f))
        assertEquals(9_000_000_000L, core.decodeLong("l", 0L))
        assertEquals("none", core.decodeString("missing", "none"))
        assertEquals(-1, core.decodeInt("missing", -1))

        core.remove("s")
        assertNull(core.decodeString("s", null))
        // the store is persisted: a new instance reads what the old one wrote
        assertEquals(7, store().decodeInt("i", 0))
    }

    @Test
    fun valueWithExpiryReadsAsDefaultOnceExpired() {
        val core = store()
        core.encode("token", "abc", 60)
        core.encode("kept", "xyz")
        assertEquals("abc", core.decodeString("token", ""))
        // a rewrite without expiry clears the old deadline
        core.encode("token", "abc", 0)
        core.encode("short", 5, 1)
        Thread.sleep(1100)
        assertEquals(0, core.decodeInt("short", 0))
        assertEquals("abc", core.decodeString("token", ""))
        assertEquals("xyz", core.decodeString("kept", ""))
    }

    @Test
    fun exportPairIsReversible() {
        val core = store()
        val text = "{\"t\":\"0\",\"payload\":\"GET / [crlf]\"} ümlaut"
        val hidden = core.i(text)!!
        assertFalse(hidden.contains("payload"))
        assertEquals(text, core.ii(hidden))
        assertNull(core.ii("not base64 !!"))
    }
}
