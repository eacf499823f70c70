/*
 * Application subclass that, on creation, publishes itself and its context through companion
 * properties, enables vector drawables from resources for AppCompat, sets up Google Analytics and
 * Amplitude, and runs the app signature helper. The analytics tracker is built on first request
 * and cached in the companion, so every caller shares the same one.
 */
package com.ixvarex.myupchardoctor

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import com.amplitude.api.Amplitude
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker
import com.ixvarex.myupchardoctor.utils.AppSignatureHelper
import com.ixvarex.myupchardoctor.utils.ResourceUtils

class MvvmApp : BaseApplication() {

    companion object {
        var appContext: Context? = null
            private set
        private var analytics: GoogleAnalytics? = null
        private var tracker: Tracker? = null
            private set
        var instance: MvvmApp? = null
            private set
    }

    /**
     * Synchronized so that concurrent first calls build only one tracker. The analytics instance
     * is set only in onCreate, so calling this before then throws.
     */
    @Synchronized
    fun getDefaultTracker(): Tracker? {
        if (tracker == null) {
            val analytics = analytics!!
            tracker = analytics.newTracker(R.xml.global_tracker)
        }

        return tracker
    }


    override fun onCreate() {
        super.onCreate()
        appContext = this
        instance = this
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        analytics = GoogleAnalytics.getInstance(this)
        val amplitude = Amplitude.getInstance()
        amplitude.initialize(this, ResourceUtils.getString2(this, R.string.Amplitude))
        amplitude.enableForegroundTracking(this)
        val appSignatureHelper = AppSignatureHelper(this)
        appSignatureHelper.getAppSignatures()
    }


}
