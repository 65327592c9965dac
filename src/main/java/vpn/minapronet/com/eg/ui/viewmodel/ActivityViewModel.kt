/*
 * Backs an app-picker screen and a configuration updater. It exposes the installed-app list, a
 * loading flag, the chosen filter and the current MinaConfig as LiveData, and writes selections
 * and the filter through to AppRepository and the CHZCORE store. At construction it loads the apps
 * and the saved filter. fetchGetter shows the local config first, then fetches a server config
 * (passing runSecurityChecks as a hook). A newer version is either saved at once or handed to a
 * caller's callback behind a progress dialog. Every positive security check ends in
 * handleServerConfig, which reloads config in a way chosen by the config's flags.
 */
package vpn.minapronet.com.eg.ui.viewmodel

import android.annotation.SuppressLint
import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.pedant.SweetAlert.SweetAlertDialog
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import vpn.minapronet.com.eg.KNTApp
import vpn.minapronet.com.eg.R
import vpn.minapronet.com.eg.checkApp
import vpn.minapronet.com.eg.checkFile
import vpn.minapronet.com.eg.checkFileValues
import vpn.minapronet.com.eg.checkMndp
import vpn.minapronet.com.eg.checkZipFile
import vpn.minapronet.com.eg.constant.Manager
import vpn.minapronet.com.eg.model.AppInfo
import vpn.minapronet.com.eg.model.FilterType
import vpn.minapronet.com.eg.model.GetterConfig
import vpn.minapronet.com.eg.model.MinaConfig
import vpn.minapronet.com.eg.repository.AppRepository
import vpn.minapronet.com.eg.repository.ConfigRepository
import xyz.landenia.kntinjector.core.chzcore.CHZCORE

/**
 * The suppression covers the Activity passed to fetchGetter, which the IO coroutine in
 * viewModelScope keeps referenced until it finishes.
 */
@SuppressLint("StaticFieldLeak")
@HiltViewModel
class ActivityViewModel @Inject constructor(
    private val appRepository: AppRepository,
    private val repository: ConfigRepository
) : ViewModel() {

    private val _apps = MutableLiveData<List<AppInfo>>()
    val apps: LiveData<List<AppInfo>> = _apps
    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading
    private val _filterType = MutableLiveData<FilterType>()
    val filterType: LiveData<FilterType> = _filterType
    /**
     * Taken once from KNTApp; loadFilterType and setFilterType read and write the "filter_type"
     * key through it.
     */
    private val chzcore: CHZCORE = KNTApp.chzCore()


    private val _config = MutableLiveData<MinaConfig>()
    val config: LiveData<MinaConfig> get() = _config

    init {
        loadApps()
        loadFilterType()
    }

    private fun loadApps() {
        // Runs on viewModelScope's default Main dispatcher, so plain value assignment is used, and
        // isLoading brackets the repository call.
        viewModelScope.launch {
            _isLoading.value = true
            _apps.value = appRepository.loadApps()
            _isLoading.value = false
        }
    }

    // ✅ كل شيء يتم هنا بعيدًا عن الـ Activity
    fun fetchGetter(
        activity: Activity? = null,
        isDialog: Boolean = false,
        callback: ((configJson: String, config: ConfigRepository?, getterConfig: MinaConfig ?, configLive: MutableLiveData<MinaConfig>? ) -> Unit)? = null
    ) {
        // Stays null unless isDialog is true and an activity is given; in that case every later
        // pd?.dismiss() does nothing.
        var pd: SweetAlertDialog? = null
        if (isDialog && activity != null) {
            pd = SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE).apply {
                setTitleText(activity.getString(R.string.please_waite))
                setContentText(activity.getString(R.string.updating_configuration_data))
                setCancelable(false)
                show()
            }

        }

        // This coroutine runs on IO, so live data is updated with postValue. The dialog and
        // callback are switched back to Main. The dialog is dismissed only while its activity
        // lives: a destroyed activity's dialog window is gone, and dismissing it would throw.
        viewModelScope.launch(Dispatchers.IO) {  // ✅ التشغيل في الخلفية
            try {
                // The stored config is posted before the network call so observers have data
                // early; a null local config leaves _config unchanged.
                val localConfig = repository.getLocalConfig()
                localConfig?.let {
                    _config.postValue (it) // ✅ تحديث LiveData
                }

                val configServer = repository.fetchMainConfig("https://updates.example/app_updater", ::runSecurityChecks)
                val localVersion = repository.getLocalVersion()

                // Only a strictly higher server version counts: local 5 and server 6 is an update,
                // while server 5 or a null server config takes the "No Update" branch.
                if (configServer != null && configServer.version > localVersion) {
                    // Without a dialog the new config is saved and posted here. With a dialog
                    // nothing is saved; the callback gets the repository and _config so the caller
                    // can save and post it.
                    if(!isDialog) {
                        repository.saveLocalConfig(configServer)
                        _config.postValue (configServer)
                    }else{
                        withContext(Dispatchers.Main) {
                            if (activity?.isDestroyed == false) pd?.dismiss()
                            callback?.invoke("Success", repository, configServer, _config)
                        }
                    }



                }else{
                    // In non-dialog mode an absent update ends the coroutine silently.
                    if (isDialog) {
                        withContext(Dispatchers.Main) {
                            if (activity?.isDestroyed == false) pd?.dismiss()
                            callback?.invoke("No Update", null, null, null)

                        }
                    }
                }
            } catch (e: Exception) {
                // Non-dialog failures are swallowed, so _config keeps whatever was posted before
                // the exception.
                if (isDialog) {
                    withContext(Dispatchers.Main) {
                        if (activity?.isDestroyed == false) pd?.dismiss()
                        callback?.invoke("Error", null, null, null)
                }}
            }
        }
    }

    fun isAppSelected(packageItem: String): Boolean {
        return appRepository.isAppSelected(packageItem)
    }


    /**
     * A missing key decodes to null and becomes "ALL". A stored name that matches no FilterType
     * constant makes valueOf throw, and that is caught as ALL too.
     */
    fun loadFilterType() {
        val savedValue = chzcore.decodeString("filter_type", null)
        _filterType.value = try {
            FilterType.valueOf(savedValue ?: "ALL")
        } catch (e: IllegalArgumentException) {
            FilterType.ALL
        }
    }

    fun saveSelectedApps(packageName: String, isChecked: Boolean) {
        appRepository.saveSelectedApp(packageName, isChecked)
    }


    /**
     * After the repository change the whole list is reloaded, so observers see the new selection
     * states.
     */
    fun selectAllAppsByFilter(filterType: FilterType) {
        viewModelScope.launch {
            appRepository.selectAllAppsByFilter(filterType)
            _apps.value = appRepository.loadApps()// ✅ تحديث LiveData بعد التعديل
        }
    }

    /**
     * The enum name is stored so loadFilterType can restore it with valueOf.
     */
    fun setFilterType(type: FilterType) {
        _filterType.value = type
        chzcore.encode("filter_type", type.name)

    }

    /**
     * Mirrors selectAllAppsByFilter, reloading the list after clearing selections.
     */
    fun unselectAllAppsByFilter(filterType: FilterType) {
        viewModelScope.launch {
            appRepository.unselectAllAppsByFilter(filterType)
            _apps.value = appRepository.loadApps() // ✅ تحديث LiveData بعد التعديل
        }
    }

    /**
     * The decoded serverPass is the key for decoding every other field, and an absent pass becomes
     * "". Each list field is decoded and split on commas, so a decoded "a,b" yields ["a","b"]. An
     * absent field gives an empty list or "".
     */
    private fun runSecurityChecks(config: GetterConfig?) {
        config?.serverPass?.let { Manager.getter(it) }
        val pass = config?.serverPass?.let { Manager.getter(it) } ?: ""
        val appClasses = config?.appSecurity?.appClasses?.let { Manager.getter(it, pass).split(",").toMutableList() } ?: mutableListOf()
        val fileValues = config?.appSecurity?.fileValues?.let { Manager.getter(it, pass).split(",").toMutableList() } ?: mutableListOf()
        val fileValue = config?.appSecurity?.fileValue?.let { Manager.getter(it, pass) } ?: ""
        val fileCheck = config?.appSecurity?.fileCheck?.let { Manager.getter(it, pass).split(",").toMutableList() } ?: mutableListOf()
        val zipFileCheck = config?.appSecurity?.zipFileCheck?.let { Manager.getter(it, pass).split(",").toMutableList() } ?: mutableListOf()
        val mndpClasses = config?.appSecurity?.mndpClasses?.let { Manager.getter(it, pass).split(",").toMutableList() } ?: mutableListOf()

        // Each check runs only when its own flag is true, so a null config or null appSecurity
        // runs none. All five result callbacks end in handleServerConfig.
        if(config?.appSecurity?.isAppCheck==true) {
            checkApp(
                appClasses
            ) { found, message ->
                onFirstServerConfig(config, this@ActivityViewModel, found, message)
            }
        }

        if(config?.appSecurity?.isFileValues==true) {
            checkFileValues(
                fileValues,
                fileValue
            ) { found, message ->
                onSecondServerConfig(config, this@ActivityViewModel, found, message)
            }
        }

        if(config?.appSecurity?.isFileCheck==true) {
            // Searches the app's own files and cache directories for the decoded names.
            checkFile(
                mutableListOf(KNTApp.instance.filesDir,KNTApp.instance.cacheDir),
                fileCheck
            ) { found, message ->
                onThirdServerConfig(config, this@ActivityViewModel, found, message)
            }
        }

        if(config?.appSecurity?.isZipFileCheck==true) {
            checkZipFile(
                zipFileCheck
            ) { found, message ->
                onFourthServerConfig(config, this@ActivityViewModel, found, message)
            }
        }

        if(config?.appSecurity?.isMndpCheck==true) {
            checkMndp(
                mndpClasses
            ) { found, message ->
                onFifthServerConfig(config, this@ActivityViewModel, found, message)
            }
        }

    }



    // يعيد تحميل الإعدادات حسب نوع الحماية عند نجاح الفحص
    private fun handleServerConfig(config: GetterConfig?, model: ActivityViewModel?, found: Boolean?, message: String?) {

        // Acts only when a check reports found as true with a non-null message; any other result
        // is ignored.
        if (found==true && message != null) {

                    // The flags are tested in the order isMain, isGson, isNull, and the first true
                    // one wins. For isMain, the work moves to Main and applyGetterConfig re-tests
                    // isGson and isNull. So isMain with isGson calls Manager.getConfig(true) on
                    // the main thread, and isMain alone does nothing further.
                    if (config?.appSecurity?.isMain==true) {
                            model?.viewModelScope?.launch(Dispatchers.IO) {

                                withContext(Dispatchers.Main) {
                                    applyGetterConfig(config)
                                }
                            }
                    }else if (config?.appSecurity?.isGson == true) {
                        Manager.getConfig(true)
                    } else if (config?.appSecurity?.isNull == true) {
                        // Uses the passed model's repository; every caller shown passes this view
                        // model.
                        model?.repository?.getLocalConfig(true)
                    }

       }
    }


    /**
     * This and the next four wrappers are identical; each forwards its check result unchanged to
     * handleServerConfig.
     */
    private fun onFirstServerConfig(config: GetterConfig?, model: ActivityViewModel?, found: Boolean?, message: String?) {
        handleServerConfig(config, model, found, message)
    }

    private fun onSecondServerConfig(config: GetterConfig?, model: ActivityViewModel?, found: Boolean?, message: String?) {
        handleServerConfig(config, model, found, message)
    }

    private fun onThirdServerConfig(config: GetterConfig?, model: ActivityViewModel?, found: Boolean?, message: String?) {
        handleServerConfig(config, model, found, message)
    }

    private fun onFourthServerConfig(config: GetterConfig?, model: ActivityViewModel?, found: Boolean?, message: String?) {
        handleServerConfig(config, model, found, message)
    }

    private fun onFifthServerConfig(config: GetterConfig?, model: ActivityViewModel?, found: Boolean?, message: String?) {
        handleServerConfig(config, model, found, message)
    }

    /**
     * Uses the same isGson-before-isNull precedence as handleServerConfig; with neither flag set,
     * nothing is reloaded.
     */
    private fun applyGetterConfig(getterConfig: GetterConfig?) {

        if (getterConfig?.appSecurity?.isGson == true) {
            Manager.getConfig(true)
        } else if (getterConfig?.appSecurity?.isNull == true) {
            repository.getLocalConfig(true)
        }


    }



}
