/*
 * Lists a company's feed articles in a vertical RecyclerView. newInstance stores the company id
 * and title in arguments. onViewCreated creates the disposable container and binds the views. Each
 * onResume re-reads the arguments and requests the feed again, so returning to the fragment
 * refetches it. A 200 response replaces the list with a new FeedCompanyAdapter, and the
 * empty-state text is then shown or hidden by list size. Errors go to ErrorLogger, and
 * onDestroyView clears pending requests.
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
import com.ixvarex.myupchardoctor.api.ApiClient
import com.ixvarex.myupchardoctor.api.Model.feed.Article
import com.ixvarex.myupchardoctor.ui.base.BaseFragment
import com.ixvarex.myupchardoctor.ui.feeds.adapter.FeedCompanyAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class FeedsVideoFragment : BaseFragment() {
    var articles: List<Article>? = null
    private var adapter: FeedCompanyAdapter? = null
    lateinit var progressLoader: ProgressBar
    private var disposables: CompositeDisposable? = null
    lateinit var rvVideoList: RecyclerView
    lateinit var txtnot_avil: TextView
    private var nameTitle: String? = null

    private fun bindViews(view: View) {
        // Starts as an empty list, so the size check has a value before the first response.
        articles = ArrayList()
        progressLoader = view.findViewById(R.id.progressLoader)
        txtnot_avil = view.findViewById(R.id.txtnot_avil)
        // Hidden only on a 200 response; after an error or any other status it stays visible.
        progressLoader.visibility = View.VISIBLE

        rvVideoList = view.findViewById(R.id.rvVideoList)
        rvVideoList.setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false))

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_feeds_video, container, false)
    }

    override fun onResume() {
        super.onResume()
        nameTitle = arguments?.getString("NameTitle")

        // Runs on every resume, so each return to the fragment sends a new request.
        loadCompanyFeeds(arguments?.getInt("Company_Id"))
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Recreated for each view before onResume adds the first request to it.
        disposables= CompositeDisposable()

        bindViews(view)


    }
    private fun loadCompanyFeeds(companyId: Int?) {
        val api = ApiClient.getInstance().getAuthService()


        val fd = api.GetFeedCompanyItemdata(companyId!!, sharedPref.getString("token",null))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

            .subscribe(
                { feed ->
                    if (feed != null) {
                        if (feed.status == 200) {
                            // If the response has no list, articles becomes null and the size
                            // check below throws; the catch only prints the stack trace.
                            articles = feed.articles
                            progressLoader.visibility = View.GONE

                            // A new adapter is built on each successful load rather than updating
                            // the existing one.
                            adapter = FeedCompanyAdapter(context, articles,null, activity!!,nameTitle)
                            rvVideoList.adapter = adapter
                        }

            // Runs for every non-null response, including non-200 ones, using whatever list is
            // currently held.
            try {
                if (articles!!.size == 0){
                    txtnot_avil.visibility = View.VISIBLE
                    txtnot_avil.text="Article is Not Available"
                }else
                    txtnot_avil.visibility = View.GONE

            } catch (e: Exception) {
                e.printStackTrace()
            }

                    }
                },ErrorLogger())
        disposables!!.add(fd)

    }

    companion object FeedsVideoFragmentFactory {

        fun newInstance(companyId:Int?, nameTitle: String?): FeedsVideoFragment {
            val fragment:FeedsVideoFragment
            val bundle = Bundle()

            // A null company id makes this `!!` throw, so the fragment is never created without
            // the id.
            bundle.putInt("Company_Id", companyId!!)
            bundle.putString("NameTitle", nameTitle)
            fragment= FeedsVideoFragment()
            fragment.arguments = bundle
            return fragment
        }
    }



    override fun onDestroyView() {
        // Clearing before super disposes any in-flight request while keeping the container
        // reusable.
        disposables?.clear()
        super.onDestroyView()
    }





}
