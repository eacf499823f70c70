/*
 * Lets the user search clinics by name and pick one, which is returned to the calling activity as
 * a result. Text typed into the search field goes through an Rx pipeline that normalizes and
 * debounces it, then resets paging and fetches page 1. Scrolling down near the end fetches further
 * pages into the same list. The fields searchText, page, loading and lastPage coordinate these two
 * triggers with the asynchronous responses, which are dropped if the query changed in the
 * meantime.
 */
package com.ixvarex.myupchardoctor.ui.clinic

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.ResourceIds
import com.ixvarex.myupchardoctor.api.ApiClient
import com.ixvarex.myupchardoctor.api.Model.Clinic.ClinicModel
import com.ixvarex.myupchardoctor.api.Model.Clinic.GetClinicList
import com.ixvarex.myupchardoctor.ui.base.BaseActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class SearchClinicsActivity : BaseActivity(), ClinicAdapter.ClinicSelectListener {
    private lateinit var context: Context
    private lateinit var compositeDisposable: CompositeDisposable
    private var visibleItemCount = 0
    private var totalItemCount = 0
    private var lastVisibleItem = 0
    /**
     * Set when a page comes back empty, which stops further scroll loads until a new query resets
     * it.
     */
    private var lastPage = false
    private var searchText: String? = null
    private lateinit var adapter: ClinicAdapter
    private lateinit var layoutManager: LinearLayoutManager
    private val clinics = ArrayList<ClinicModel>()
    private var page = 1
    /**
     * Starts true so the scroll listener cannot request more pages before the first response for a
     * query arrives; each response or error sets it false.
     */
    private var loading = true
    private var no_res_view: TextView? = null

    // Loads the current page of clinics matching the search text.
    private fun requestClinics(searchText: String?) {
        if (!TextUtils.isEmpty(searchText)) {
            // The progress bar shows only when a list is already displayed, that is for later
            // pages or for a new query replacing earlier results.
            if (clinics.size != 0) {
                findViewById<ProgressBar>(ResourceIds.progressBar3).visibility = View.VISIBLE
            }
            loading = true
            // The query and page are captured so the callbacks know which request they answer even
            // if the fields change while it is running.
            val requestText = searchText
            val requestPage = page
            val apiManager = ApiClient.getInstance()
            val disposable = apiManager.getAuthService()
                .getClinicName(sharedPref.getString("token", null), searchText, page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer<GetClinicList> { response ->
                    // A response for an earlier query is ignored.
                    if (requestText != this@SearchClinicsActivity.searchText) return@Consumer
                    loading = false
                    if (response.status == 200) {
                        // Page 1 replaces the list; later pages append to it.
                        if (requestPage == 1) clinics.clear()
                        clinics.addAll(response.clinicModelList)
                        adapter.notifyDataSetChanged()
                        // The no-results text appears only for an empty first page, so an empty
                        // later page just ends paging.
                        if (requestPage == 1 && clinics.size == 0) {
                            no_res_view!!.visibility = View.VISIBLE
                        } else no_res_view!!.visibility = View.GONE
                        if (response.clinicModelList.size == 0) lastPage = true
                    }
                    // Hidden for any status, including non-200 responses, which leave the list
                    // untouched.
                    findViewById<ProgressBar>(ResourceIds.progressBar3).visibility = View.GONE
                }, Consumer<Throwable> {
                    if (requestText != this@SearchClinicsActivity.searchText) return@Consumer
                    loading = false
                    // The failed page is requested again on the next scroll.
                    if (requestPage > 1) page = requestPage - 1
                    findViewById<ProgressBar>(ResourceIds.progressBar3).visibility = View.GONE
                })
            compositeDisposable.add(disposable)
        }
    }

    private fun setupRecyclerView() {
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(ResourceIds.clinicsRecyclerView).layoutManager = layoutManager
        findViewById<RecyclerView>(ResourceIds.clinicsRecyclerView).addItemDecoration(DividerItemDecoration(context, RecyclerView.VERTICAL))
        adapter = ClinicAdapter(context, clinics, this)
        findViewById<RecyclerView>(ResourceIds.clinicsRecyclerView).adapter = adapter
    }

    /**
     * A null selection is ignored; otherwise the clinic is returned under the "ClinicModel" extra
     * and the screen closes.
     */
    override fun onClinicSelected(model: ClinicModel?) {
        if (model != null) {
            val intent = Intent()
            intent.putExtra("ClinicModel", model)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_clinic)
        no_res_view = findViewById(R.id.no_res_view)
        context = this
        compositeDisposable = CompositeDisposable()
        setupRecyclerView()
        // Each text change in the search field is emitted as a string.
        val observable = Observable.create<String> { subscriber ->
            findViewById<EditText>(ResourceIds.searchEditText).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    subscriber.onNext(s.toString())
                }

                override fun afterTextChanged(s: Editable?) {}
            })
        }

        // Example: typing " Abc " yields "abc" once 250 ms pass with no further typing; text that
        // is blank after trimming is dropped.
        val debouncedOservable = observable
            .map { text ->
                text.lowercase().trim()
            }
            .debounce(250, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .filter { text -> !text.isBlank() }
        debouncedOservable.subscribe(Consumer<String> { text ->
            if (text != "") {
                // searchText updates even for short input, so a response for an older, longer
                // query is then discarded; only three or more characters, such as "abc" but not
                // "ab", start a new search from page 1.
                searchText = text.toString()
                if (searchText!!.length > 2) {
                    page = 1
                    lastPage = false
                    requestClinics(searchText)
                }
            }
        })
        findViewById<RecyclerView>(ResourceIds.clinicsRecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls can trigger a load.
                if (dy > 0) {
                    visibleItemCount = layoutManager.childCount
                    totalItemCount = layoutManager.itemCount
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                    // Request the next page once the end of the list is reached
                    if (!loading && !lastPage && visibleItemCount + lastVisibleItem >= totalItemCount) {
                        // Example: 5 children visible, last visible position 15, 20 items in
                        // total: 5 + 15 >= 20, so page advances by one and the next page is
                        // requested.
                        page++
                        requestClinics(searchText)
                    }
                }
            }
        })
        findViewById<ImageView>(ResourceIds.backImageView).setOnClickListener {
            val intent = Intent()
            setResult(Activity.RESULT_CANCELED, intent)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes pending clinic requests so their callbacks do not touch the views of a
        // destroyed activity.
        ApiClient.disposeQuietly(compositeDisposable)
    }

    /**
     * System back does nothing here; the user leaves through the back icon or by choosing a
     * clinic.
     */
    override fun onBackPressed() {}
    /**
     * Once the screen is no longer visible the activity finishes, so it is not kept to return to
     * later.
     */
    override fun onStop() {
        super.onStop()
        finish()
    }
}
