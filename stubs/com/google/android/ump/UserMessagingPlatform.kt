// Stand-in for Google's User Messaging Platform (consent), which no registry here serves: the
// consent state says that ads may be requested and no form is ever required.
package com.google.android.ump

import android.content.Context

object UserMessagingPlatform {
    @JvmStatic
    fun getConsentInformation(context: Context): ConsentInformation = ConsentInformation
}

object ConsentInformation {
    fun canRequestAds(): Boolean = true
}
