/*
 * Tests AppRepository over Robolectric's package manager. It installs three packages that differ
 * in the system flag and in the INTERNET permission, then loads them and selects and unselects
 * apps by filter. Last, it reads the saved selection from a second repository over the same store,
 * which is the list the tunnels use.
 */
package vpn.minapronet.com.eg.repository

import android.Manifest
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import vpn.minapronet.com.eg.KNTApp
import vpn.minapronet.com.eg.model.FilterType

@RunWith(RobolectricTestRunner::class)
class AppRepositoryTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun install(packageName: String, system: Boolean, internet: Boolean) {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            this.packageName = packageName
            // usesInternet follows the requested permissions, and null means none were requested.
            requestedPermissions = if (internet) arrayOf(Manifest.permission.INTERNET) else null
            applicationInfo = ApplicationInfo().apply {
                this.packageName = packageName
                // FLAG_SYSTEM is what makes isSystemApp true for the dialer.
                flags = if (system) ApplicationInfo.FLAG_SYSTEM else 0
            }
        })
    }

    @Test
    fun selectionFollowsTheFilterAndIsKept() = runBlocking {
        install("com.example.browser", system = false, internet = true)
        install("com.example.notes", system = false, internet = false)
        install("android.system.dialer", system = true, internet = true)
        val repository = AppRepository(app.packageManager, KNTApp.chzCore(), Gson())

        val apps = repository.loadApps().associateBy { it.packageName }
        assertTrue(apps.getValue("android.system.dialer").isSystemApp())
        assertFalse(apps.getValue("com.example.notes").usesInternet)

        // NON_SYSTEM selects both user apps whatever their permission, and leaves the system
        // dialer out.
        repository.selectAllAppsByFilter(FilterType.NON_SYSTEM)
        assertTrue(repository.isAppSelected("com.example.browser"))
        assertTrue(repository.isAppSelected("com.example.notes"))
        assertFalse(repository.isAppSelected("android.system.dialer"))

        // Trace: after the previous step {browser, notes} is selected. Unselecting INTERNET apps
        // drops the browser but does not touch the dialer, which was not selected. Selecting the
        // dialer by hand then gives {notes, dialer}.
        repository.unselectAllAppsByFilter(FilterType.INTERNET)
        repository.saveSelectedApp("android.system.dialer", true)
        // what the tunnels read, from a fresh repository over the same store
        assertEquals(
            setOf("com.example.notes", "android.system.dialer"),
            AppRepository(app.packageManager, KNTApp.chzCore(), Gson()).selectedAppsList.toSet()
        )
    }
}
