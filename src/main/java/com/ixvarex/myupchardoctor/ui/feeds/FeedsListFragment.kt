/*
 * Lists feed brands in a vertical RecyclerView inside HomeActivity. setupViews creates the
 * preferences, the empty brand list and the adapter, and it must run before loadBrands, which uses
 * all three. loadBrands fetches the brands on the io scheduler with the stored token. It then
 * appends them on the main thread and refreshes the adapter. The request is kept in a
 * CompositeDisposable that onDestroyView clears.
 */
package com.ixvarex.myupchardoctor.ui.feeds

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.api.ApiClient
import com.ixvarex.myupchardoctor.api.Model.feed.Brand
import com.ixvarex.myupchardoctor.preference.AppPreferences
import com.ixvarex.myupchardoctor.ui.feeds.adapter.BrandAdapter
import com.ixvarex.myupchardoctor.ui.home.HomeActivity
import com.ixvarex.myupchardoctor.utils.GlobalFunctions
import com.ixvarex.myupchardoctor.utils.TAG

class FeedsListFragment : Fragment(), View.OnClickListener {
    lateinit var rvFeedsList: RecyclerView
    private var adapter: BrandAdapter? = null
    lateinit var progressLoader: ProgressBar
    /**
     * Created empty in setupViews and handed to the adapter; loadBrands appends to it and then
     * calls notifyDataSetChanged.
     */
    var brandList: ArrayList<Brand>? = null
    private var compositeDisposable: io.reactivex.disposables.CompositeDisposable? = null
    lateinit var sharedPref: AppPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
        // Created here so that it exists before onViewCreated starts the fetch.
        this.compositeDisposable = io.reactivex.disposables.CompositeDisposable()

    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_feeds_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
        loadBrands()
    }

    override fun onDestroyView() {
        compositeDisposable?.clear()
        super.onDestroyView()
    }

    /**
     * Only a 200 response updates the screen, and it must carry brands or the assert throws into
     * the error handler. Any other status leaves the loader visible, and errors are only logged.
     */
    private fun loadBrands() {

        val apiClient = ApiClient.getInstance()
        val authService = apiClient.authService
        val token = sharedPref.getString("token", null)
        val disposable = authService
                .GetFeedBrandList(token)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(
                        { response ->
                            if (response != null) {
                                val status = response.status
                                if (status != null && status == 200) {
                                    val brands = response.brands
                                    // Appends to the list made in setupViews. setupViews creates a
                                    // fresh list each time the view is created, so one fetch fills
                                    // it once.
                                    brandList!!.addAll(brands!!)
                                    progressLoader.visibility = View.GONE
                                    adapter!!.notifyDataSetChanged()

                                }
                            }
                        },
                        { throwable -> GlobalFunctions.logThrowable(TAG, throwable) }
                )
        compositeDisposable!!.add(disposable)
    }

    /**
     * Also sets the action bar title, so the host must be a HomeActivity with an action bar or the
     * cast and the assert throw.
     */
    private fun setupViews(view: View) {
        // Order matters here: sharedPref and brandList must exist before loadBrands runs.
        sharedPref = AppPreferences.getInstance(activity)
        brandList = ArrayList()
        rvFeedsList = view.findViewById(R.id.rvFeedsList)
        progressLoader = view.findViewById(R.id.progressLoader)
        progressLoader.visibility = View.VISIBLE
        val linearLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        rvFeedsList.layoutManager = linearLayoutManager
        this.adapter = BrandAdapter(context, brandList, activity!!)
        rvFeedsList.adapter = adapter
        adapter!!.notifyDataSetChanged()






        (activity!! as HomeActivity).supportActionBar!!.setTitle("Feeds")
    }


    override fun onClick(v: View?) {
    }
}
