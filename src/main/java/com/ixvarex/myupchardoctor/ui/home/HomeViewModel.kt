/*
 * Home-screen state: the constructor builds five bottom-bar tabs, and the class exposes LiveData
 * for the doctor profile, the thread result, a TC-doctor flag and a badge count. Each fetch runs
 * its request on the io scheduler and writes the result to LiveData on the main thread. Failures
 * are wrapped in the same response type, so observers get one stream for success and error. All
 * subscriptions go into one CompositeDisposable, which is emptied in onCleared.
 */
package com.ixvarex.myupchardoctor.ui.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixvarex.bottombar.TabItem as BottomBarItem
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.api.ApiFactory
import com.ixvarex.myupchardoctor.api.Model.consult.GetThreadRes
import com.ixvarex.myupchardoctor.api.Model.onboarding.SignupResponse
import com.ixvarex.myupchardoctor.utils.GlobalFunctions

class HomeViewModel(private val apiManager: ApiFactory) : ViewModel() {
    /**
     * Tabs in order Home, Consultations, Payments, My Account, Feeds, with ids "1" to "5"; only
     * Home passes 1 as the last argument.
     */
    val menuItems = ArrayList<BottomBarItem>()
    private val disposables = io.reactivex.disposables.CompositeDisposable()
    val doctorProfileData = MutableLiveData<SignupResponse>()
    val threadResultData = MutableLiveData<GetThreadRes>()
    val isTcDoctor = MutableLiveData<Boolean>()
    /**
     * Starts at 0 rather than null, so a new observer gets a number at once.
     */
    val badgeCount = MutableLiveData<Int>(0)

    init {
        menuItems.add(
            BottomBarItem(
                "1",
                "Home",
                "",
                R.drawable.ic_home,
                1
            )
        )
        menuItems.add(
            BottomBarItem(
                "2",
                "Consultations",
                "",
                R.drawable.ic_discussions,
                0
            )
        )
        menuItems.add(
            BottomBarItem(
                "3",
                "Payments",
                "",
                R.drawable.ic_payments,
                0
            )
        )
        menuItems.add(
            BottomBarItem(
                "4",
                "My Account",
                "",
                R.drawable.ic_profile,
                0
            )
        )
        menuItems.add(
            BottomBarItem(
                "5",
                "Feeds",
                "",
                R.drawable.ic_feeds,
                0
            )
        )
    }

    override fun onCleared() {
        // Disposes every pending request, so none writes to LiveData after the ViewModel is gone.
        disposables.clear()
    }

    /**
     * subscribeOn works wherever it sits in the chain, so this call, like fetchDoctorProfile,
     * requests on io and delivers on the main thread. A failure becomes GetThreadRes(throwable),
     * so observers must read the object to tell success from error.
     */
    fun fetchThread(token: String, threadId: String){

        disposables.add(
            apiManager.getAuthService().getThread(token, threadId)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(
                    {
                        threadResultData.value = it
                    },
                    {
                        val error = GetThreadRes(it)
                        threadResultData.value = error
                    }
                )
        )

    }

    /**
     * Sends the app version from GlobalFunctions.getVersion with the token; failures are wrapped
     * by SignupResponse.error.
     */
    fun fetchDoctorProfile(token: String) {
        disposables.add(
            apiManager.getAuthService().getDoctorProfileWithVersionName(token, GlobalFunctions.getVersion())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        doctorProfileData.value = it
                    },
                    { error ->
                        doctorProfileData.value = SignupResponse.error(error)
                    }
                )
        )
    }

}
