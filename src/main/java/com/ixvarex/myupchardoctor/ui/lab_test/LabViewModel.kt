/*
 * Wraps the lab-test calls of apiClient.authService so that screens can start a request and watch
 * its result through LiveData. Each public method starts one RxJava request and writes the
 * response into the LiveData field paired with that method, or null when the request fails. Every
 * subscription goes into one CompositeDisposable, which is handed to disposeQuietly when the
 * ViewModel is cleared. Observers are called only once a value is set, so a null they receive
 * marks a failed request.
 */
package com.ixvarex.myupchardoctor.ui.lab_test

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixvarex.myupchardoctor.api.ApiFactory
import com.ixvarex.myupchardoctor.api.Model.lab_v2.CityDataRes
import com.ixvarex.myupchardoctor.api.Model.lab_v2.LabAutoSuggestResults
import com.ixvarex.myupchardoctor.api.Model.lab_v2.dashboard.LabDataResponse
import com.ixvarex.myupchardoctor.api.Model.lab_v2.dashboard.PackageSearchResponse
import com.ixvarex.myupchardoctor.api.Model.lab_v2.order_overview.LabOrderResponse
import com.ixvarex.myupchardoctor.api.Model.lab_v2.test_list.TestListResponse
import com.ixvarex.myupchardoctor.api.Model.patient.PatientRes
import com.ixvarex.myupchardoctor.api.ApiClient.disposeQuietly
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class LabViewModel(private var apiClient: ApiFactory) : ViewModel() {

    /**
     * Holds every request started here so that all of them can be released together in onCleared.
     * It grows by one entry per call and is not pruned when a request completes.
     */
    private val disposables = CompositeDisposable()
    val cityData: MutableLiveData<CityDataRes?> = MutableLiveData()
    val patientsData: MutableLiveData<PatientRes?> = MutableLiveData()
    /**
     * myLabOrderData, labOrderOverviewData and labOrderDetailsData all carry LabOrderResponse.
     * They are kept apart so that an observer of one never receives the response of another
     * request.
     */
    val myLabOrderData: MutableLiveData<LabOrderResponse?> = MutableLiveData()
    val labDashboardData: MutableLiveData<LabDataResponse?> = MutableLiveData()
    val autoSuggestData: MutableLiveData<List<LabAutoSuggestResults>?> = MutableLiveData()

    val packageSearchData: MutableLiveData<PackageSearchResponse?> = MutableLiveData()
    val testListData: MutableLiveData<TestListResponse?> = MutableLiveData()
    val labOrderOverviewData: MutableLiveData<LabOrderResponse?> = MutableLiveData()
    val labOrderDetailsData: MutableLiveData<LabOrderResponse?> = MutableLiveData()


    fun fetchPatient(token: String, patient_id: Int) {
        // subscribeOn puts the network call on the IO scheduler wherever it sits in the chain.
        // observeOn moves both callbacks to the main thread, which LiveData.value requires;
        // without it, the assignment would throw off the main thread.
        val disposable = apiClient.authService.getPatients(
                token,
                patient_id
        )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ resp -> patientsData.value = resp }, { patientsData.value = null })


        disposables.add(disposable)
    }

    /**
     * Calling this again before an earlier search returns starts a second request. Whichever
     * response arrives last decides what autoSuggestData holds, and that need not be the latest
     * keyword.
     */
    fun searchAutoSuggest(token: String, keyword: String, type: String, app_type: String) {
        val disposable = apiClient.authService.getAutoSearchResults(
                token,
                keyword,
                type,
                app_type
        )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ resp -> autoSuggestData.value = resp }, { autoSuggestData.value = null })


        disposables.add(disposable)
    }

    /**
     * Only type comes from the caller; the second argument of getCity is fixed here.
     */
    fun fetchCity(token: String, type: String) {
        val disposable = apiClient.authService.getCity(
                token,
                "",
                type
        )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ resp -> cityData.value = resp }, { cityData.value = null })
        disposables.add(disposable)
    }

    fun fetchLabDashboard(token: String, location: String, type: String) {
        val disposable = apiClient.authService.getLabDashBoardData(token, location, type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ resp -> labDashboardData.value = resp }, { labDashboardData.value = null })
        disposables.add(disposable)
    }

    /**
     * token may be null and is passed on unchanged.
     */
    fun fetchLabOrderDetails(token: String?, order_id: Int) {
        val disposable = apiClient.authService.getLabOrderDetails(token, order_id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ resp -> labOrderDetailsData.value = resp }, { labOrderDetailsData.value = null })
        disposables.add(disposable)
    }

    /**
     * Both arrays and city are forwarded as given, nulls included; none of them is checked here.
     */
    fun fetchLabOrderOverview(token: String?, lab_id: IntArray?, test_id: IntArray?, city: String?) {
        val disposable = apiClient.authService.getLabOrderOverview(token, lab_id, test_id, city)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ resp -> labOrderOverviewData.value = resp }, { labOrderOverviewData.value = null })
        disposables.add(disposable)
    }

    fun fetchMyLabOrders(token: String) {
        val disposable = apiClient.authService.getMyLabOrder(token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ resp -> myLabOrderData.value = resp }, { myLabOrderData.value = null })
        disposables.add(disposable)
    }


    /**
     * Each page replaces packageSearchData instead of being appended, so a caller that loads
     * several pages must merge the results itself.
     */
    fun searchPackages(
            token: String,
            pin_code: String?,
            tag_id: String?,
            pageNo: Int,
            query: String?,
            app_type: String
    ) {
        val disposable = apiClient.authService.getPackageSearchResults(token, pin_code, tag_id, pageNo, query, app_type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ resp -> packageSearchData.value = resp }, { packageSearchData.value = null })
        disposables.add(disposable)
    }


    /**
     * ids is handed to the service as the same list the caller passed.
     */
    fun searchTests(
            token: String,
            ids: ArrayList<Int>,
            city: String,
            app_type: String
    ) {
        val disposable = apiClient.authService.getTestSearchResults(token, ids, city, app_type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ resp -> testListData.value = resp }, { testListData.value = null })
        disposables.add(disposable)
    }

    /**
     * Runs once, when the owning screen goes away for good. The composite is handed to
     * disposeQuietly so that requests still in flight end with the ViewModel.
     */
    override fun onCleared() {
        disposeQuietly(disposables)

    }

}
