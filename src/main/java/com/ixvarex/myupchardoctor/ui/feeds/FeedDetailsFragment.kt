/*
 * Shows one video feed article. The id passed through newInstance is read once the view exists,
 * and the article is fetched in the background. Its title, date, HTML description and Vimeo video
 * then fill the layout on the main thread. Requests are held in a CompositeDisposable that is
 * created in onCreate and cleared in onDestroyView, so responses arriving later are dropped. The
 * action bar title comes from the company name argument, and the fullscreen button opens
 * VimeoPlayerActivity. Each resume and pause records an open or close analytics event carrying the
 * same article id.
 */
package com.ixvarex.myupchardoctor.ui.feeds

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.text.HtmlCompat
import com.ct7ct7ct7.androidvimeoplayer.view.VimeoPlayerActivity
import com.ct7ct7ct7.androidvimeoplayer.view.VimeoPlayerView
import com.ixvarex.myupchardoctor.MvvmApp
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.api.ApiClient
import com.ixvarex.myupchardoctor.preference.AppPreferences
import com.ixvarex.myupchardoctor.ui.home.HomeActivity
import com.ixvarex.myupchardoctor.utils.GlobalFunctions
import com.ixvarex.myupchardoctor.utils.TAG
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date

class FeedDetailsFragment : BaseFeedsDetailFragment(), View.OnClickListener {

    lateinit var mVimeoPlayer: VimeoPlayerView
    lateinit var mtxtHeadline: TextView
    lateinit var txtdescription: TextView
    /**
     * Request code sent with the fullscreen player launch, so its result can be matched to this
     * request.
     */
    private val requestCode: Int = 1234
    /**
     * Article id sent with the analytics events; it stays "0" until onViewCreated copies it from
     * the arguments, which happens before the first onResume.
     */
    private var videoId:String="0"

    lateinit var txtSubtitle: TextView
    lateinit var progressLoader: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
        this.compositeDisposable = io.reactivex.disposables.CompositeDisposable()

    }

    companion object {
        /**
         * Both arguments are stored only when id is non-null; with a null id the bundle is empty,
         * so later getInt("videoid") reads 0 and the name reads null.
         */
        fun newInstance(id: Int?,name:String?): FeedDetailsFragment {
            val args = Bundle()
            if (id != null) {
                args.putInt("videoid", id)
                args.putString("NameCompany",name)

            }
            return FeedDetailsFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * Created in onCreate rather than here; loadFeedDetails asserts it is non-null, so the fetch
     * must not start before onCreate.
     */
    private var compositeDisposable: io.reactivex.disposables.CompositeDisposable? = null


    /**
     * Fetches the article on the io scheduler and delivers the result on the main thread, where
     * the views bound in bindViews are written. The id arrives as a string and is parsed back to
     * Int, so it must be numeric. A throw inside the success lambda is routed by RxJava to the
     * error lambda, which only logs and hides the loader.
     */
    private fun loadFeedDetails(id: String) {
        val apiClient = ApiClient.getInstance()
        val authService = apiClient.authService
        val token = this.sharedPref.getString("token", null)
        val disposable = authService
                .Feeddetails(id!!.toInt(), token)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe({ response ->
                    if (response != null) {

                        val status = response.status
                        // The loader is hidden whatever the status is. The fields below are filled
                        // whatever the status is.
                        progressLoader!!.visibility = View.GONE
                        // A 200 status only produces a log line; any other status still reaches
                        // the code below.
                        if (status != null && status == 200) {
                            Log.e("TAG___", "Sucess")
                        }


                        // The response must carry an article and a numeric vimeoId; otherwise the
                        // asserts throw and the error handler runs instead.
                        val article = response.articles!!

                        txtdescription.text = HtmlCompat.fromHtml(article.description.toString(), 0).toString()
                        txtSubtitle.text = article.publishDate
                        mtxtHeadline.text = article.title
                        val vimeoId = article.vimeoId
                        // vimeoId must parse as an Int, for example "123456" becomes 123456,
                        // before the player is initialized with it.
                        mVimeoPlayer.initialize(vimeoId!!.toInt(), "?h=ac59e012a8", "https://vimeo.com/")
                    }
                },
                        { throwable ->
                            GlobalFunctions.logThrowable(TAG, throwable)
                            progressLoader.visibility = View.GONE
                        }
        )

        // Registering the subscription lets onDestroyView cancel it once the views are gone.
        compositeDisposable!!.add(disposable)
    }


    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {


        return inflater.inflate(R.layout.fragment_feeds_details, container, false)
    }

    override fun onDestroyView() {
        // clear disposes pending requests but keeps the container usable, so a later view of the
        // same fragment can add new ones.
        compositeDisposable?.clear()
        super.onDestroyView()
    }

    /**
     * Binds the views and then starts the fetch; the fetch must come after binding because its
     * callbacks write to these lateinit fields.
     */
    private fun bindViews(view: View) {



        mVimeoPlayer=view.findViewById(R.id.vimeoplayere)
        mtxtHeadline=view.findViewById(R.id.txtHeadline)
        txtSubtitle=view.findViewById(R.id.txtSubtitle)
        txtdescription=view.findViewById(R.id.txtdescription)
        // Observing the view lifecycle ties the player to the view rather than to the fragment,
        // which can outlive its view.
        viewLifecycleOwner.lifecycle.addObserver(mVimeoPlayer)
        progressLoader = view.findViewById(R.id.progressLoader)


        progressLoader.visibility = View.VISIBLE
        // The loader is shown before the request starts and is hidden by either callback.
        loadFeedDetails(requireArguments().getInt("videoid").toString())


        // If the host is not a FeedsListActivity the cast throws, so control lands in the catch
        // block, which sets up the HomeActivity toolbar with the company name instead.
        try {
            if (activity as FeedsListActivity
                        !=
                        null) {
                (activity as FeedsListActivity).supportActionBar!!.setTitle(requireArguments().getString("NameCompany"))
            } else
                (activity as HomeActivity).supportActionBar!!.setTitle(requireArguments().getString("NameCompany"))
        } catch (e: Exception) {

            (activity as HomeActivity).setupToolbar((activity as HomeActivity).findViewById<Toolbar>(R.id.toolbar),
                    requireArguments().getString("NameCompany").toString())

        }
        mVimeoPlayer.r()
        mVimeoPlayer.setFullscreenVisibility(true)
        // Fullscreen opens VimeoPlayerActivity built from the current player, launched for a
        // result tagged with requestCode.
        mVimeoPlayer.setFullscreenClickListener( View.OnClickListener {
            this@FeedDetailsFragment.startActivityForResult(VimeoPlayerActivity.createIntent(
                    this@FeedDetailsFragment.activity,
                    "REQUEST_ORIENTATION_AUTO",
                    mVimeoPlayer
            ), requestCode)

        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)


        // Set after bindViews, so the fetch above reads the argument directly; this copy serves
        // the analytics events.
        videoId = requireArguments().getInt("videoid").toString()

    }


    override fun onClick(v: View?) {
    }

    /**
     * Records a close event with the doctor id, the current time and the article id. The stored
     * user id defaults to "0" and must parse as a Long.
     */
    override fun onPause() {
        super.onPause()


        val sharedPref = AppPreferences.getInstance(MvvmApp.instance)
        val user_id = sharedPref.getString(AppPreferences.KEY_USER_ID, "0")
        val longID = user_id.toLong()
        // The pattern gives an unpadded month and a 12-hour hour, so day 5 of month 3 at 14:07:09
        // prints as 05/3/yyyy 02:07:09 with the year filled in.
        val format = SimpleDateFormat("dd/M/yyyy hh:mm:ss")
        val currentDate = format.format(Date())

        println(" C DATE is  $currentDate")


        val type =   "video"

        val params: MutableMap<String, String> = HashMap()
        params["doctor_id"] =  longID. toString()
        params["article_type"] = type
        params["timestamp"] = currentDate
        params["open"] = "video"
        params["article_id"] = videoId.toString()
        // The map becomes a JSONObject because the analytics call takes JSON; every key and value
        // stays a string.
        val jsonObject = JSONObject(params as Map<*, *>?)


        analyticsEvent.recordAmplitudeEvent("DOC_ARTICLE_CLOSE", jsonObject)
    }


    /**
     * Mirrors onPause but uses the open event name, so each visible period yields one open and one
     * close event with the same article id.
     */
    override fun onResume() {
        super.onResume()


        val sharedPref = AppPreferences.getInstance(MvvmApp.instance)
        val user_id = sharedPref.getString(AppPreferences.KEY_USER_ID, "0")
        val longID = user_id.toLong()

        val format = SimpleDateFormat("dd/M/yyyy hh:mm:ss")
        val currentDate = format.format(Date())

        println(" C DATE is  $currentDate")


        val type =   "video"

        val params: MutableMap<String, String> = HashMap()
        params["doctor_id"] =  longID. toString()
        params["article_type"] = type
        params["timestamp"] = currentDate
        params["open"] = "video"
        params["article_id"] = videoId.toString()
        val jsonObject = JSONObject(params as Map<*, *>?)


        analyticsEvent.recordAmplitudeEvent("DOC_ARTICLE_OPEN", jsonObject)

    }

}
