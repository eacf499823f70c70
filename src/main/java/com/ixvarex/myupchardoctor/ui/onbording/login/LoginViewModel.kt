/*
 * Runs the OTP login network calls and publishes each result through LiveData for the login screen
 * to observe. Each public method builds an RxJava request on the io scheduler, delivers the
 * outcome on the main thread, and adds the subscription to one CompositeDisposable that onCleared
 * disposes. Success and failure land in the same LiveData field. On error, the Throwable is
 * wrapped in the response class, so an observer gets one object either way and must check it for
 * an error. resendOtp splits its result between two LiveData fields according to its resend
 * argument.
 */
package com.ixvarex.myupchardoctor.ui.onbording.login

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.ixvarex.myupchardoctor.MvvmApp
import com.ixvarex.myupchardoctor.api.ApiFactory
import com.ixvarex.myupchardoctor.api.ApiClient
import com.ixvarex.myupchardoctor.api.Model.onboarding.GenericResponseClass
import com.ixvarex.myupchardoctor.api.Model.onboarding.SignupResponse
import com.ixvarex.myupchardoctor.utils.GlobalFunctions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class LoginViewModel
    (
    private var apiManager: ApiFactory
) : ViewModel() {

     val loginType: Int = 1

    private val disposables = CompositeDisposable()

    // Each of these fields carries both the successful response and the wrapped error for a single
    // kind of request.
    val otpLiveData = MutableLiveData<GenericResponseClass>()
    val resendFirstLiveData = MutableLiveData<SignupResponse>()
    val verifyLiveData = MutableLiveData<GenericResponseClass>()
    val resendSecondLiveData = MutableLiveData<SignupResponse>()

    // Runs when the ViewModel is discarded. Every subscription added to disposables is handed to
    // ApiClient.disposeQuietly here.
    override fun onCleared() {
        ApiClient.disposeQuietly(disposables)

    }

     // Both arguments go straight to requestOtpOnCall, and the response or the wrapped error is
     // delivered to otpLiveData.
     fun requestOtp(phoneNumber : String,token: String) {
        disposables.add(
            apiManager.getAuthService()
                .requestOtpOnCall(
                    phoneNumber,token
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    object : Consumer<GenericResponseClass> {
                        override fun accept(grc: GenericResponseClass) {
                            otpLiveData.setValue(grc)
                        }
                    },
                    object : Consumer<Throwable> {
                        override fun accept(e: Throwable) {
                            otpLiveData.setValue(GenericResponseClass(e))
                        }
                    }
                )
        )
    }


    // resend chooses where the result goes: 1 sends it to resendFirstLiveData, and any other
    // value, such as 0 or 2, sends it to resendSecondLiveData. This holds for both success and
    // error.
    fun resendOtp(
        phoneNumber: String,
        resend: Int
    ) {
        // Sends the device id from GlobalFunctions.getAndroidId, the app version, null as the
        // fourth argument, and the literal "doctor".
        disposables.add(
            apiManager.getAuthService().docdir_resendOTP(
                phoneNumber, GlobalFunctions.getAndroidId(
                    MvvmApp.appContext
                ), GlobalFunctions.getVersion(), null, "doctor"
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    object : Consumer<SignupResponse> {
                        override fun accept(otpResponse: SignupResponse) {
                            if (resend == 1) {
                                resendFirstLiveData.setValue(otpResponse)
                            } else {
                                resendSecondLiveData.setValue(otpResponse)

                            }
                        }
                    },
                    object : Consumer<Throwable> {
                        override fun accept(e: Throwable) {
                            if (resend == 1) {
                                resendFirstLiveData.setValue(SignupResponse(e))

                            } else {
                                resendSecondLiveData.setValue(SignupResponse(e))

                            }
                        }
                    }
                )
        )
    }

    // The inputs go straight to verifyOTP, and the success or the wrapped error is delivered to
    // verifyLiveData.
    fun verifyOtp(
        token: String,
        otp: String,
        fireBaseToken: String,
        utmSource: String, utmMedium: String
    ) {
        // This request goes through ApiClient.getInstance(), not the constructor's apiManager.
        val apiService = ApiClient.getInstance()
        val disposable = apiService.getAuthService()
            .verifyOTP(token, otp, fireBaseToken, utmSource, utmMedium)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                object : Consumer<GenericResponseClass> {
                    override fun accept(grc: GenericResponseClass) {
                        verifyLiveData.setValue(grc)

                    }
                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        verifyLiveData.setValue(GenericResponseClass(e))

                    }
                }
            )

        // This request uses a different service source but is added to the same disposables, so
        // onCleared disposes it too.
        disposables.add(disposable)
    }

}
