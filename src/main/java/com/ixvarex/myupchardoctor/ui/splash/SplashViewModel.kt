/*
 * Runs the splash screen's background requests and owns their subscriptions. The FCM token update
 * is sent and its outcome dropped. Splash adds its own profile request to the same disposables, so
 * clearing the ViewModel disposes both.
 */
package com.ixvarex.myupchardoctor.ui.splash

import androidx.lifecycle.ViewModel
import com.ixvarex.myupchardoctor.api.ApiClient
import com.ixvarex.myupchardoctor.api.ApiFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * ViewModel for [Splash]
 */
class SplashViewModel(private val apiManager: ApiFactory) : ViewModel() {

    /**
     * Public so Splash can add its profile request here.
     */
    val disposables = CompositeDisposable()

    /**
     * Update FCM token to server
     */
    fun updateFcmToken(fcmToken: String, token: String) {
        // Fire-and-forget: both the success and the error callbacks are empty, so a failed update
        // is not retried or reported.
        disposables.add(
            apiManager.authService.updateFcmToken(fcmToken, token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(
                    // Result and errors are ignored
                    { },
                    { }
                )
        )
    }

    override fun onCleared() {
        // Disposes every subscription added here, including the ones added by Splash.
        ApiClient.disposeQuietly(disposables)
    }
}
