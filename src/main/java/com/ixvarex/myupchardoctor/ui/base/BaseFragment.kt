/*
 * Abstract fragment base that gets the same three injected dependencies as BaseActivity and starts
 * the analytics trackers in onCreate; unlike the activity, it records no screen visit.
 */
package com.ixvarex.myupchardoctor.ui.base

import android.os.Bundle
import com.ixvarex.myupchardoctor.AnalyticsTracker
import com.ixvarex.myupchardoctor.preference.AppPreferences
import com.ixvarex.myupchardoctor.repository.NetworkRepository
import javax.inject.Inject

/**
base fragment with all codes which are common to all fragments
 */
abstract class BaseFragment : InjectableFragment() {

    @Inject
    lateinit var analyticsEvent: AnalyticsTracker
    @Inject
    lateinit var sessionManager: NetworkRepository
    @Inject
    lateinit var sharedPref: AppPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        analyticsEvent.initTrackers()
    }

}
