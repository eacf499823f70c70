package com.ixvarex.myupchardoctor.ui.onbording.login

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.ixvarex.myupchardoctor.MvvmApp
import com.ixvarex.myupchardoctor.api.ApiFactory
import com.ixvarex.myupchardoctor.api.ApiManager
import com.ixvarex.myupchardoctor.api.Model.onboarding.GenericResponseClass
import com.ixvarex.myupchardoctor.api.Model.onboarding.SignupResponse
import com.ixvarex.myupchardoctor.utils.GlobalFunctions

import j.b.g0.f_2

/**
 * The injected apiManager serves requestOtp and resendOtp. Results and errors are delivered
 * through the LiveData fields below, never returned.
 */
class LoginViewModel
    (
    private var apiManager: ApiFactory
) : ViewModel() {

     val loginType: Int = 1

    private val disposables = j.b.e0.a()

    // For requestOtp, verifyOtp and resendOtp, both success and failure arrive on the same
    // LiveData, with a Throwable wrapped in the response type. Observers must tell the two apart
    // from the object itself.
    val otpLiveData = MutableLiveData<GenericResponseClass>()
    val resendFirstLiveData = MutableLiveData<SignupResponse>()
    val verifyLiveData = MutableLiveData<GenericResponseClass>()
    val resendSecondLiveData = MutableLiveData<SignupResponse>()

    // Runs when the ViewModel is discarded. Every subscription added to disposables is handed to
    // ApiManager.disposeQuietly here.
    override fun onCleared() {
        ApiManager.disposeQuietly(disposables)

    }

     fun requestOtp(phoneNumber : String,token: String) {
        // subscribeOn applies to the upstream request wherever it sits in the chain, so its
        // position after observeOn does not change where the call runs.
        disposables.b(
            apiManager.getAuthService()
                .requestOtpOnCall(
                    phoneNumber,token
                )
                .observeOn(j.b.d0.b.a.a())
                .subscribeOn(j.b.l0.a.a())
                .subscribe(
                    object : f_2<GenericResponseClass> {
                        override fun c(grc: GenericResponseClass) {
                            otpLiveData.o(grc)
                        }
                    },
                    object : f_2<Throwable> {
                        override fun c(e: Throwable) {
                            otpLiveData.o(GenericResponseClass(e))
                        }
                    }
                )
        )
    }


    fun resendOtp(
        phoneNumber: String,
        resend: Int
    ) {
        // The Android ID and app version are read at call time, and "doctor" is sent as a fixed
        // argument.
        disposables.b(
            apiManager.getAuthService().docdir_resendOTP(
                phoneNumber, GlobalFunctions.getAndroidId(
                    MvvmApp.getAppContext()
                ), GlobalFunctions.getVersion(), null, "doctor"
            )
                .observeOn(j.b.d0.b.a.a())
                .subscribeOn(j.b.l0.a.a())
                .subscribe(
                    object : f_2<SignupResponse> {
                        override fun c(otpResponse: SignupResponse) {
                            // Only a resend value of exactly 1 routes to resendFirstLiveData.
                            // Every other value, including 0 and 2, goes to resendSecondLiveData,
                            // on success and on error alike.
                            if (resend == 1) {
                                resendFirstLiveData.o(otpResponse)
                            } else {
                                resendSecondLiveData.o(otpResponse)

                            }
                        }
                    },
                    object : f_2<Throwable> {
                        override fun c(e: Throwable) {
                            if (resend == 1) {
                                resendFirstLiveData.o(SignupResponse(e))

                            } else {
                                resendSecondLiveData.o(SignupResponse(e))

                            }
                        }
                    }
                )
        )
    }

    fun verifyOtp(
        token: String,
        otp: String,
        fireBaseToken: String,
        utmSource: String, utmMedium: String
    ) {
        // This request goes through ApiManager.get_instance(), not the constructor's apiManager.
        val apiService = ApiManager.get_instance()
        val disposable = apiService.getAuthService()
            .verifyOTP(token, otp, fireBaseToken, utmSource, utmMedium)
            .observeOn(j.b.d0.b.a.a())
            .subscribeOn(j.b.l0.a.a())
            .subscribe(
                object : f_2<GenericResponseClass> {
                    override fun c(grc: GenericResponseClass) {
                        verifyLiveData.o(grc)

                    }
                }, object : f_2<Throwable> {
                    override fun c(e: Throwable) {
                        verifyLiveData.o(GenericResponseClass(e))

                    }
                }
            )

        // Passed to disposables, the same container onCleared releases.
        disposables.b(disposable)
    }

}
