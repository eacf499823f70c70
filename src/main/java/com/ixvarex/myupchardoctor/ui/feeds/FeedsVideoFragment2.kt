/*
 * Shows one company's videos in a vertical list. Each time the fragment resumes, it requests the
 * company's feed items with the stored token and, on a status-200 response, hands the video list
 * to a FeedCompanyAdapter. The company id and title travel in the arguments bundle set by
 * newInstance and are read back in onResume. onViewCreated must run first, because it creates the
 * CompositeDisposable and binds the views that the response callbacks touch. onPause clears the
 * pending subscription.
 */
package com.ixvarex.myupchardoctor.ui.feeds

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.api.APIService
import com.ixvarex.myupchardoctor.api.ApiClient
import com.ixvarex.myupchardoctor.api.Model.feed.FeedItemData
import com.ixvarex.myupchardoctor.api.Model.feed.Video
import com.ixvarex.myupchardoctor.ui.base.BaseFragment
import com.ixvarex.myupchardoctor.ui.feeds.adapter.FeedCompanyAdapter
import com.ixvarex.myupchardoctor.utils.GlobalFunctions
import com.ixvarex.myupchardoctor.utils.TAG

class FeedsVideoFragment2 : BaseFragment() {

    /**
     * Starts as the empty list set in initViews and is replaced with the response's video list on
     * each status-200 response.
     */
    var videos: List<Video>? = null
    lateinit var progressLoader: ProgressBar
    lateinit var rvVideoList: RecyclerView
    /**
     * Holds the request subscription. It is created in onViewCreated and cleared in onPause, so a
     * request still running when the fragment pauses is disposed and its callbacks no longer reach
     * the views.
     */
    private var disposables: io.reactivex.disposables.CompositeDisposable? = null
    private var title: String? = null
    private var txtnot_avil: TextView? = null
    private var adapter: FeedCompanyAdapter? = null

    /**
     * The companion object is named, so callers reach the factory as
     * FeedsVideoFragment2.FACTORY.newInstance, as FeedPagerAdapter does.
     */
    companion object FACTORY {
        fun newInstance(
            companyId: Int?,
            title: String?
        ): FeedsVideoFragment2 {
            val fragment = FeedsVideoFragment2()

            // Supply the company id and title as arguments.
            val args = Bundle()
            // A null companyId throws here, so no fragment is built without an id.
            args.putInt("Company_Id", companyId!!)
            // The keys "Company_Id" and "NameTitle" must match the ones onResume reads back.
            args.putString("NameTitle", title)
            fragment.setArguments(args)
            return fragment
        }
    }

    /**
     * Runs after onViewCreated, so the views and the disposable container already exist. The list
     * is fetched again on every resume, not only the first.
     */
    override fun onResume() {
        super.onResume()
        title = arguments?.getString("NameTitle")
        // If the argument is missing, this passes null, and companyId!! in loadVideos then throws.
        loadVideos(arguments?.getInt("Company_Id"))
    }

    override fun onPause() {
        // clear() disposes the pending request but leaves the container usable, so the next
        // onResume can add a new subscription to it.
        disposables?.clear()
        super.onPause()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(
            R.layout.fragment_feeds_video,
            container,
            false
        )
    }


    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        disposables = io.reactivex.disposables.CompositeDisposable()
        initViews(view)
    }

    /**
     * The list is attached only for a non-null response with status 200. Any other status leaves the
     * progress loader showing and no adapter attached; an error hides the loader and shows the
     * empty-state text.
     */
    private fun loadVideos(companyId: Int?) {
        val retrofit = ApiClient.getInstance()
        val authService: APIService
        authService = retrofit.getAuthService()
        // The network call runs on the io scheduler and results arrive on the main thread, which
        // the view updates in both callbacks need. The token is the "token" value from sharedPref,
        // or null when it is absent.
        val disposable = authService
            .GetFeedCompanyItemdata(
                companyId!!,
                sharedPref.getString(
                    "token", null
                )
            )
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe({ compnayItemdata: FeedItemData? ->
                if (compnayItemdata != null) {
                    if (compnayItemdata.status != null) {
                        if (compnayItemdata.status == 200) {
                            progressLoader.visibility = View.GONE
                            videos = compnayItemdata.videos
                            // Passing null for articles makes the adapter take its video branch
                            // for count, binding and clicks. A new adapter is built with the new
                            // list on each response, and activity!! requires the fragment to be
                            // attached.
                            adapter = FeedCompanyAdapter(
                                context,
                                null,
                                videos,
                                activity!!,
                                title
                            )
                            // Any exception from the empty check, such as one from a null list, is
                            // printed, and the code still goes on to attach the adapter.
                            try {
                                if (videos!!.size == 0) {
                                    txtnot_avil!!.visibility = View.VISIBLE
                                    txtnot_avil!!.text =
                                        "Video Link is Not Available.."
                                } else {
                                    txtnot_avil!!.visibility = View.GONE
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            rvVideoList.adapter = adapter
                        }
                    }
                }
            }, { throwable ->
                GlobalFunctions.logThrowable(TAG, throwable)
                // On any failure the loader is hidden and the same empty-state message is shown,
                // while the list keeps whatever adapter it already had.
                progressLoader.visibility = View.GONE
                txtnot_avil?.visibility = View.VISIBLE
                txtnot_avil?.text = "Video Link is Not Available.."
            })
        // This relies on onViewCreated having created the container before onResume calls
        // loadVideos.
        disposables!!.add(disposable)
    }

    private fun initViews(view: View) {
        videos = ArrayList()
        rvVideoList = view.findViewById(R.id.rvVideoList)
        txtnot_avil = view.findViewById(R.id.txtnot_avil)
        progressLoader = view.findViewById(R.id.progressLoader)
        // The loader stays visible until a status-200 response or an error hides it.
        progressLoader.visibility = View.VISIBLE
        rvVideoList.layoutManager = LinearLayoutManager(
            activity,
            RecyclerView.VERTICAL, false
        )
    }
}
