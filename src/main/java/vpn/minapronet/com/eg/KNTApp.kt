/*
 * Sets up the application process at startup and shows an app-open ad when the app comes to the
 * foreground. onCreate runs crash logging, security checks, CHZCORE setup and first-install
 * defaults before the Hilt base onCreate. It then registers the app for both per-activity and
 * process-wide lifecycle callbacks and starts the Mobile Ads SDK. Activity callbacks keep
 * currentActivity pointing at the latest started activity, and the process onStart uses it to show
 * a cached ad. The inner AppOpenAdManager owns the single cached AppOpenAd with its loading,
 * showing, age and retry state; every load and show from this class goes through it.
 */
package vpn.minapronet.com.eg

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.StrictMode
import android.util.Log

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.appopen.AppOpenAd

import dagger.hilt.android.HiltAndroidApp

import java.util.Date

import vpn.minapronet.com.eg.constant.Manager
import vpn.minapronet.com.eg.security.AppIntegrityChecker
import vpn.minapronet.com.eg.security.SecurityManager
import vpn.minapronet.com.eg.ui.activities.MainActivity
import vpn.minapronet.com.eg.utils.CrashLogger

import xyz.landenia.kntinjector.core.chzcore.CHZCORE

/**
 * Ad unit passed to every AppOpenAd.load call in AppOpenAdManager.
 */
private const val AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000"
private const val LOG_TAG = "KNTApp"

/**
 * Implements both callback interfaces: per-activity callbacks track which activity is in front,
 * and process-wide callbacks react once each time the whole app returns to the foreground.
 */
@HiltAndroidApp(Application::class)
class KNTApp : Hilt_KNTApp(), Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {

    companion object {
        /**
         * Assigned in attachBaseContext, which runs before onCreate, so code running during
         * onCreate can already read it.
         */
        lateinit var instance: KNTApp

        /**
         * Stays null until onCreate assigns it, and only this class can set it.
         */
        var appContext: Context? = null
            private set
        /**
         * lateinit, so chzCore() throws UninitializedPropertyAccessException if it is called
         * before onCreate assigns chzcore.
         */
        @SuppressLint("StaticFieldLeak")
        private lateinit var chzcore: CHZCORE

        @JvmStatic
        fun chzCore(): CHZCORE {
            return chzcore
        }
    }

    /**
     * Created near the end of onCreate; loadAd and showAdIfAvailable on the app delegate to it.
     */
    private lateinit var appOpenAdManager: AppOpenAdManager
    /**
     * Latest started activity, used as the host for loading and showing ads. It is cleared when
     * that activity is destroyed.
     */
    private var currentActivity: Activity? = null
    /**
     * Becomes true only inside the SDK initialization callback, so later calls to
     * initializeMobileAds return early.
     */
    private var isMobileAdsInitialized = false

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        instance = this
    }

    @SuppressLint("RestrictedApi")
    override fun onCreate() {
        // ✅ Initialize crash logging FIRST
        CrashLogger.initialize(this)
        // CrashLogger is initialized just above so that this step and the security setup below can
        // write to it.
        CrashLogger.log("Application onCreate started")

        initializeSecurity()
        // ✅ PRINT PREVIOUS CRASH (if any)
        printPreviousCrashLog()

        appContext = this
        // initialize must run before chzdev() is asked for the instance.
        CHZCORE.initialize(this)
        chzcore = CHZCORE.chzdev()

        // Migration runs before loadDefaultsOnFirstInstall, which reads its flag through Manager.
        Manager.migrateToCHZCore(applicationContext)
        loadDefaultsOnFirstInstall()
        StrictMode.setThreadPolicy(
            StrictMode.ThreadPolicy.Builder()
                .permitAll()
                .build()
        )

        // Hilt's generated base performs its injection here, so every step above runs before
        // injection.
        super<Hilt_KNTApp>.onCreate()
        CrashLogger.log("Application onCreate completed")
        registerActivityLifecycleCallbacks(this)
        // The process observer's onStart fires when the first activity starts after the app was in
        // the background, not on each activity switch.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        appOpenAdManager = AppOpenAdManager()

        initializeMobileAds()
    }

    private fun initializeMobileAds() {
        if (isMobileAdsInitialized) {
            return
        }

        // Leaves the child-directed and under-age tags unspecified and caps ad content at the G
        // rating for every request.
        val requestConfiguration = RequestConfiguration.Builder()
            .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED)
            .setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_UNSPECIFIED)
            .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G)
            .build()
        MobileAds.setRequestConfiguration(requestConfiguration)

        MobileAds.initialize(this) { initializationStatus ->
            isMobileAdsInitialized = true
            val statusMap = initializationStatus.adapterStatusMap
            for (adapterClass in statusMap.keys) {
                val status = statusMap[adapterClass]
                Log.d(
                        LOG_TAG, String.format(
                        "Adapter name: %s, Description: %s, Latency: %d",
                        adapterClass, status?.description, status?.latency
                )
                )
            }
            // Preloads an ad if an activity has already started by the time the SDK reports it is
            // ready.
            currentActivity?.let { appOpenAdManager.loadAd(it) }

            Log.d(LOG_TAG, "✅ Mobile Ads SDK initialized successfully")
        }
    }

    private fun initializeSecurity() {
        // Any exception from the signature check or security setup is logged and swallowed, so app
        // startup continues.
        try {
            Log.d(LOG_TAG, "Current signature hash: ${AppIntegrityChecker.getCurrentSignatureHash(this)}")

            SecurityManager.initialize(
                this,
                SecurityManager.SecurityLevel.HIGH,
                object : SecurityManager.SecurityCallback {
                    // Violations and warnings are only logged here; this callback does not stop
                    // the app.
                    override fun onSecurityViolation(reason: String) {
                        Log.e(LOG_TAG, "Security violation: $reason")
                        CrashLogger.log("Security violation: $reason")
                    }

                    override fun onSecurityWarning(warning: String) {
                        Log.w(LOG_TAG, "Security warning: $warning")
                        CrashLogger.log("Security warning: $warning")
                    }
                }
            )

            CrashLogger.log("Security system initialized successfully")

        } catch (e: Exception) {
            CrashLogger.logError("Security initialization failed", e)
        }
    }

    private fun loadDefaultsOnFirstInstall() {
        // Defaults load only when the stored "first_time" flag reads false; saving true afterwards
        // makes later launches skip this step.
        val firstTimeInstall = Manager.getBoolean("first_time")
        if (!firstTimeInstall) {
            MainActivity().loadDefaultValue()
            Manager.saveData("first_time", true)
        }
    }

    private fun printPreviousCrashLog() {
        if (CrashLogger.hasCrashLog()) {
            val crashContent = CrashLogger.getCrashLogContent()

            // ✅ PRINT TO LOGCAT
            Log.e("CRASH_LOG", "========== PREVIOUS CRASH LOG ==========")
            // Logs the previous crash one line at a time and skips blank lines.
            crashContent.lines().forEach { line ->
                if (line.isNotBlank()) {
                    Log.e("CRASH_LOG", line)
                }
            }
            Log.e("CRASH_LOG", "========== END CRASH LOG ==========")
        }
    }

    fun loadAd(activity: Activity) {
        appOpenAdManager.loadAd(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        // Not updated while an ad is on screen, so the activity the ad opens does not replace the
        // tracked host.
        if (!appOpenAdManager.isShowingAd) {
            currentActivity = activity
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onCreate(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        // Shows a cached ad with a no-op completion listener whenever the app returns to the
        // foreground.
        currentActivity?.let { appOpenAdManager.showAdIfAvailable(it) }
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    // ActivityLifecycleCallbacks
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {
        // Compares by identity, so destroying some other activity leaves the tracked one in place.
        if (currentActivity === activity) currentActivity = null
    }
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}

    /**
     * Called once the ad flow ends: on dismissal, on a failure to show, or at once when no ad is
     * ready.
     */
    interface OnShowAdCompleteListener {
        fun onShowAdComplete()
    }

    fun showAdIfAvailable(activity: Activity, onShowAdCompleteListener: OnShowAdCompleteListener) {
        appOpenAdManager.showAdIfAvailable(activity, onShowAdCompleteListener)
    }

    inner class AppOpenAdManager {
        private var appOpenAd: AppOpenAd? = null
        private var isLoadingAd = false
        /**
         * Public so the app's onActivityStarted can read it.
         */
        var isShowingAd = false
        /**
         * Starts at 0; while appOpenAd is null the age check is never reached.
         */
        private var loadTime: Long = 0

        private var googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(applicationContext)

        // Retry state for failed loads
        private var loadRetryCount = 0
        /**
         * Caps each chain of failed loads, counting the first attempt, at three.
         */
        private val maxRetryCount = 3

        /** Check if ad exists and is less than 4 hours old */
        private fun isAdAvailable(): Boolean {
            // An ad counts as usable only if one is cached and it was loaded less than 4 hours
            // ago.
            return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4)
        }

        private fun wasLoadTimeLessThanNHoursAgo(numHours: Long): Boolean {
            val dateDifference = Date().time - loadTime
            val numMilliSecondsPerHour: Long = 3600000
            // Example: an ad loaded 3 h 59 min ago gives 14,340,000 < 14,400,000, so it is usable;
            // at exactly 4 h it is not.
            return dateDifference < numHours * numMilliSecondsPerHour
        }

        fun loadAd(context: Context) {
            // Prevents a second load while one is in flight and keeps a fresh cached ad from being
            // replaced.
            if (isLoadingAd || isAdAvailable()) {
                Log.d(LOG_TAG, "App Open Ad: Already loaded or loading")
                return
            }

            // Check consent before loading
            if (!googleMobileAdsConsentManager.canRequestAds) {
                Log.d(LOG_TAG, "App Open Ad: Cannot request ads - consent not given")
                return
            }

            // Set before the asynchronous load so that overlapping calls return at the guard
            // above.
            isLoadingAd = true
            val request = AdRequest.Builder().build()
            val startTime = System.currentTimeMillis()

            AppOpenAd.load(
                context,
                AD_UNIT_ID,
                request,
                object : AppOpenAd.AppOpenAdLoadCallback() {
                    override fun onAdLoaded(ad: AppOpenAd) {
                        appOpenAd = ad
                        isLoadingAd = false
                        // Records when the ad loaded, for the 4-hour age check.
                        loadTime = Date().time
                        loadRetryCount = 0 // Reset retry count on success

                        val loadDuration = System.currentTimeMillis() - startTime
                        Log.d(LOG_TAG, "✅ App Open Ad loaded successfully in ${loadDuration}ms")
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        isLoadingAd = false
                        loadRetryCount++

                        Log.e(LOG_TAG, "❌ App Open Ad failed to load: ${loadAdError.message} " +
                                "(Code: ${loadAdError.code}, Domain: ${loadAdError.domain})")

                        if (loadRetryCount < maxRetryCount) {
                            // The delay grows linearly. The first failure waits 2000 ms and logs
                            // attempt 2/3, the second waits 4000 ms and logs attempt 3/3, and the
                            // third failure reaches 3, which is not below 3, so it gives up.
                            val retryDelay = loadRetryCount * 2000L
                            Log.d(LOG_TAG, "Retrying ad load in ${retryDelay}ms (Attempt ${loadRetryCount + 1}/$maxRetryCount)")

                            android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                                loadAd(context)
                            }, retryDelay)
                        } else {
                            Log.e(LOG_TAG, "Max retry count reached. Giving up on loading App Open Ad.")
                            // Reset so that a later loadAd call starts a fresh three-attempt
                            // sequence.
                            loadRetryCount = 0
                        }
                    }
                }
            )
        }

        /**
         * Overload used by the process onStart when the caller needs no completion signal.
         */
        fun showAdIfAvailable(activity: Activity) {
            showAdIfAvailable(activity, object : OnShowAdCompleteListener {
                override fun onShowAdComplete() {
                    // Empty by default
                }
            })
        }

        fun showAdIfAvailable(
            activity: Activity,
            onShowAdCompleteListener: OnShowAdCompleteListener
        ) {
            // Don't show if already showing
            if (isShowingAd) {
                Log.d(LOG_TAG, "❌ App Open Ad: Already showing")
                return
            }

            // Don't show if not ready
            if (!isAdAvailable()) {
                Log.d(LOG_TAG, "⚠️ App Open Ad: Not ready yet")
                // The listener fires at once, so callers waiting to continue are not blocked when
                // no ad is ready.
                onShowAdCompleteListener.onShowAdComplete()
                // Try to load for next time
                if (googleMobileAdsConsentManager.canRequestAds) {
                    loadAd(activity)
                }
                return
            }

            Log.d(LOG_TAG, "📺 Showing App Open Ad...")

            // A fresh callback is attached on each show, so it captures this call's listener and
            // activity.
            appOpenAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // Clearing the ad makes isAdAvailable false, so the loadAd call below is not
                    // stopped by its guard.
                    appOpenAd = null
                    isShowingAd = false
                    Log.d(LOG_TAG, "✅ App Open Ad dismissed")
                    onShowAdCompleteListener.onShowAdComplete()

                    // Load next ad after dismissal
                    if (googleMobileAdsConsentManager.canRequestAds) {
                        loadAd(activity)
                    }
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    appOpenAd = null
                    isShowingAd = false
                    Log.e(LOG_TAG, "❌ App Open Ad failed to show: ${adError.message} " +
                            "(Code: ${adError.code}, Domain: ${adError.domain})")
                    onShowAdCompleteListener.onShowAdComplete()

                    // Load next ad after failure
                    if (googleMobileAdsConsentManager.canRequestAds) {
                        loadAd(activity)
                    }
                }

                override fun onAdImpression() {
                    Log.d(LOG_TAG, "📊 App Open Ad impression recorded")
                }

                override fun onAdShowedFullScreenContent() {
                    Log.d(LOG_TAG, "📺 App Open Ad displayed")
                }
            }

            // Set before show so that onActivityStarted ignores the activity the ad opens and a
            // second show is refused.
            isShowingAd = true
            appOpenAd?.show(activity)
        }
    }
}
