/*
 * Smoke test of app start-up. It checks that the application is KNTApp and that Manager holds the
 * defaults socks_port "1080" and first_time true. It then checks that MainActivity shows the Home
 * and Log tabs, and that a line logged through ChzLog appears in the Log tab's list.
 */
package vpn.minapronet.com.eg

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import vpn.minapronet.com.eg.constant.Manager
import vpn.minapronet.com.eg.ui.activities.MainActivity
import xyz.landenia.kntinjector.logger.ChzLog

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun appStartsAndMainActivityShowsHomeAndLogTabs() {
        assertTrue(RuntimeEnvironment.getApplication() is KNTApp)
        assertEquals("1080", Manager.getString("socks_port"))
        assertTrue(Manager.getBoolean("first_time"))

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("Home", "Log"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        // Page 1 is the Log tab, and idling lets it attach before anything is logged.
        activity.findViewById<ViewPager2>(R.id.viewPager).currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        ChzLog.logInfo("tunnel log line")
        shadowOf(Looper.getMainLooper()).idle()

        val logs = activity.findViewById<RecyclerView>(R.id.rv_logger)
        // The RecyclerView is measured and laid out at 1080x1920 by hand so that it creates child
        // rows to read.
        logs.measure(0, 0)
        logs.layout(0, 0, 1080, 1920)
        val shown = (0 until logs.childCount).map { logs.getChildAt(it).findViewById<TextView>(R.id.log_text).text.toString() }
        // endsWith allows for whatever the row shows before the message; the failure message lists
        // the rows that were shown.
        assertTrue(shown.toString(), shown.any { it.endsWith("tunnel log line") })
    }
}
