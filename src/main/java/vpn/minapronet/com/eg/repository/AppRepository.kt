/*
 * Lists installed packages and keeps the selected package names as a JSON set under one CHZCORE
 * key. Each read parses that JSON again and each change writes the whole set back, so callers see
 * what was stored last. The bulk actions merge in or subtract the packages that a FilterType picks
 * from the installed list.
 */
package vpn.minapronet.com.eg.repository

import android.Manifest
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import vpn.minapronet.com.eg.model.AppInfo
import vpn.minapronet.com.eg.model.FilterType
import xyz.landenia.kntinjector.core.chzcore.CHZCORE

/** The installed apps, and the ones selected for per-app routing, kept in CHZCORE. */
@Singleton
class AppRepository @Inject constructor(
    private val packageManager: PackageManager,
    private val chzCore: CHZCORE,
    private val gson: Gson
) {

    /**
     * A copy taken at the time of the call; later selection changes don't alter a list that was
     * already returned.
     */
    val selectedAppsList: List<String>
        get() = selectedApps().toList()

    suspend fun loadApps(): List<AppInfo> = withContext(Dispatchers.IO) { installedApps() }

    fun isAppSelected(packageName: String): Boolean = packageName in selectedApps()

    /**
     * Adding a name already present, or removing one that is absent, leaves the set as it was but
     * still rewrites it.
     */
    fun saveSelectedApp(packageName: String, isChecked: Boolean) {
        val selected = selectedApps()
        if (isChecked) selected.add(packageName) else selected.remove(packageName)
        saveSelectedApps(selected)
    }

    /**
     * Takes the union with the filtered apps, so selections outside the filter stay. For example,
     * selected {a} with system apps {b, c} saves {a, b, c}.
     */
    suspend fun selectAllAppsByFilter(filterType: FilterType) = withContext(Dispatchers.IO) {
        saveSelectedApps(selectedApps().apply { addAll(filter(installedApps(), filterType).map { it.packageName }) })
    }

    /**
     * Removes only the filtered apps' names; a selected package that is no longer installed stays
     * selected.
     */
    suspend fun unselectAllAppsByFilter(filterType: FilterType) = withContext(Dispatchers.IO) {
        saveSelectedApps(selectedApps().apply { removeAll(filter(installedApps(), filterType).map { it.packageName }.toSet()) })
    }

    private fun installedApps(): List<AppInfo> {
        // GET_PERMISSIONS fills requestedPermissions, which usesInternet needs; packages without
        // applicationInfo are dropped.
        return packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS).mapNotNull { info ->
            val app = info.applicationInfo ?: return@mapNotNull null
            // An app counts as using the internet only when it requests INTERNET; a null
            // permission list gives false.
            AppInfo(
                appName = app.loadLabel(packageManager).toString(),
                packageName = info.packageName,
                isSystem = app.flags and ApplicationInfo.FLAG_SYSTEM != 0,
                usesInternet = info.requestedPermissions?.contains(Manifest.permission.INTERNET) == true
            )
        }
    }

    private fun filter(apps: List<AppInfo>, filterType: FilterType): List<AppInfo> = when (filterType) {
        FilterType.ALL -> apps
        FilterType.SYSTEM -> apps.filter { it.isSystemApp() }
        FilterType.NON_SYSTEM -> apps.filter { !it.isSystemApp() }
        FilterType.INTERNET -> apps.filter { it.usesInternet }
    }

    private fun selectedApps(): MutableSet<String> {
        // With no stored value the result is an empty set; a JSON null, for which Gson returns
        // null, is treated the same way.
        val json = chzCore.decodeString(SELECTED_APPS, null) ?: return mutableSetOf()
        // The TypeToken carries the generic type, so Gson builds a mutable set of strings.
        return gson.fromJson<MutableSet<String>>(json, object : TypeToken<MutableSet<String>>() {}.type) ?: mutableSetOf()
    }

    private fun saveSelectedApps(selected: Set<String>) {
        chzCore.encode(SELECTED_APPS, gson.toJson(selected))
    }

    companion object {
        private const val SELECTED_APPS = "selected_apps"
    }
}
