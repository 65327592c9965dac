/*
 * Wraps the User Messaging Platform's consent information in one process-wide instance;
 * canRequestAds reads the current consent answer on each access.
 */
package vpn.minapronet.com.eg

import android.content.Context
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform

/** Tells whether ads may be requested, from the user's consent state. */
class GoogleMobileAdsConsentManager private constructor(context: Context) {
    private val consentInformation: ConsentInformation =
        UserMessagingPlatform.getConsentInformation(context)

    val canRequestAds: Boolean
        get() = consentInformation.canRequestAds()

    companion object {
        @Volatile
        private var instance: GoogleMobileAdsConsentManager? = null

        fun getInstance(context: Context): GoogleMobileAdsConsentManager =
            instance ?: synchronized(this) {
                // Checked again under the lock so that two threads that both saw null create only
                // one instance. The application context is stored, so no activity is held.
                instance ?: GoogleMobileAdsConsentManager(context.applicationContext).also { instance = it }
            }
    }
}
