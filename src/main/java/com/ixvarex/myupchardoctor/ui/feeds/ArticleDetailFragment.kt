/*
 * Shows one feed article fetched by id, with an optional PDF preview. The factory stores the
 * article id and company name in arguments; onViewCreated binds the views, sets the toolbar title
 * and starts loadArticle. loadArticle requests the detail on an IO thread and fills the image,
 * headline, date, plain-text description and PDF section on the main thread. Requests go into a
 * CompositeDisposable that is created in onCreate and cleared in onDestroyView. The opened flag
 * lets onResume send an open analytics event once per instance, and onDestroyView sends a close
 * event only when the flag is set and the article has loaded.
 */
package com.ixvarex.myupchardoctor.ui.feeds

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.text.HtmlCompat
import com.bumptech.glide.Glide
import com.github.barteksc.pdfviewer.PDFView
import com.ixvarex.myupchardoctor.MvvmApp
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.api.ApiClient
import com.ixvarex.myupchardoctor.preference.AppPreferences
import com.ixvarex.myupchardoctor.ui.home.HomeActivity
import com.ixvarex.myupchardoctor.utils.GlobalFunctions.logThrowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONObject

class ArticleDetailFragment : BaseFeedsFragment(), View.OnClickListener {

    /**
     * Read from the "article" argument in bindViews, which runs before onResume; onResume sends no
     * open event while it is 0.
     */
    private var articleId: Int = 0

    /**
     * Assigned only on a 200 response, so onDestroyView checks isInitialized before reading it.
     */
    lateinit var Article: com.ixvarex.myupchardoctor.api.Model.feed.Article
    lateinit var mImageArticls: ImageView
    lateinit var mtxtHeadline: TextView
    lateinit var txtSubtitle: TextView
    lateinit var txtdescription: TextView
    lateinit var activity_main_pdf_view: PDFView
    lateinit var relPdf: RelativeLayout
    /**
     * Created in onCreate, so the `!!` in loadArticle depends on onCreate having run first.
     */
    private var disposables: CompositeDisposable? = null
    lateinit var progressLoader: ProgressBar
    private val TAG = "ArticledetailFragment"


    /**
     * Set on the first onResume so the open event fires once per instance; it also gates the close
     * event in onDestroyView.
     */
    private var opened = false

    private fun bindViews(view: View) {
        analyticsEvent.recordScreenVisit(TAG)
        mImageArticls = view.findViewById(R.id.imgarticls)
        relPdf = view.findViewById(R.id.relPdf)
        mtxtHeadline = view.findViewById(R.id.txtHeadline)
        txtSubtitle = view.findViewById(R.id.txtSubtitle)
        txtdescription = view.findViewById(R.id.txtdescription)
        activity_main_pdf_view = view.findViewById(R.id.pdfView)

        articleId = requireArguments().getInt("article")


    // When the host is not a FeedsListActivity the cast throws, and the catch sets up the
    // HomeActivity toolbar with the company name instead.
    try {
        if (activity as FeedsListActivity != null){
            (activity as FeedsListActivity?)!!.supportActionBar!!.title =
                requireArguments().getString("NameCompany")

        }else{
            (activity as HomeActivity?)!!.supportActionBar!!.title =
                requireArguments().getString("NameCompany")
        }

    } catch (e: Exception) {
       (activity as HomeActivity?)!!.setupToolbar(
            (activity as HomeActivity?)!!.findViewById<Toolbar>(R.id.toolbar_companyfeeds),requireArguments().getString(
                "NameCompany").toString())

    }

        // Stays hidden until a response carries a non-empty PDF URL.
        relPdf.visibility = View.GONE

        progressLoader = view.findViewById(R.id.progressLoader)
        // Hidden again by either the success or the error callback.
        progressLoader.visibility = View.VISIBLE
        loadArticle(articleId)

    }

    @SuppressLint("WrongConstant")
    private fun loadArticle(articleId: Int) {



        val api = ApiClient.getInstance().getAuthService()

        // The token comes from sharedPref with a null default; the network call runs on IO and the
        // callbacks run on the main thread.
        val fd = api.Feeddetails(articleId, sharedPref.getString("token",null))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

            .subscribe(
                { feed ->
                     if (feed != null) {
                        // Hidden for any non-null response, even one whose status is not 200.
                        progressLoader.visibility = View.GONE
                        // Any other status leaves the views empty.
                        if (feed.status == 200) {



                            Article = feed.articles!!
                            Glide.with(context!!).load(Article.image).into(mImageArticls)
                            mtxtHeadline.text = Article.title
                            txtSubtitle.text = Article.publishDate
                            // The HTML is parsed and then flattened with toString, so only the
                            // text is shown and the markup is dropped.
                            txtdescription.text = HtmlCompat.fromHtml(
                                Article.description.toString(),
                                HtmlCompat.FROM_HTML_MODE_LEGACY
                            ).toString()



                            // A null or empty PDF URL keeps the section hidden.
                            if (Article.pdf.isNullOrEmpty()) {
                                relPdf.visibility = View.GONE
                            } else {
                                relPdf.visibility = View.VISIBLE
                                activity_main_pdf_view.fromUri(Uri.parse(Article.pdf))


                                // The URL is handed to PdfDownloadTask, which receives the same
                                // PDFView.
                                PdfDownloadTask(activity_main_pdf_view).execute(Article.pdf.toString())
                                // The listener is attached only after Article is assigned, so
                                // onClick can read Article.pdf directly.
                                activity_main_pdf_view.setOnClickListener(this@ArticleDetailFragment)
                            }

                        }
                    }
                },{ t ->
                    logThrowable(TAG, t)
                    // On failure the loader is hidden and the views stay empty.
                    progressLoader.visibility = View.GONE
                }
                )
        // Kept so that onDestroyView can dispose the request before the views go away.
        disposables!!.add(fd)


    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }


        disposables= CompositeDisposable()

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_articls_feeds_details, container, false)
    }

    companion object ArticleDetailFragmentFactory{
        /**
         * The "article" and "NameCompany" keys match those read in bindViews and onClick.
         */
        fun newInstance(articleId:Int, nameCompany: String?): ArticleDetailFragment {

            val bundle = Bundle()
            bundle.putInt("article", articleId)
            bundle.putString("NameCompany", nameCompany)
            val f = ArticleDetailFragment()
            f.arguments = bundle
            return f
        }
    }


    override fun onStart() {
        super.onStart()


    }

    override fun onResume() {
        super.onResume()
        if (!opened) {
            opened = true
            Log.e("TAG", "onResume   " + articleId)
            if (articleId != 0) {
                // A missing user id defaults to "0" and gives 0; a stored value that is not
                // numeric makes toLong throw.
                val userId = AppPreferences.getInstance(MvvmApp.appContext)
                    .getString(AppPreferences.KEY_USER_ID, "0").toLong()

                // The pattern has an unpadded month and a 12-hour hour field with no AM/PM marker.
                val timestamp: String =
                    SimpleDateFormat("dd/M/yyyy hh:mm:ss").format(Date())
                System.out.println(" C DATE is  $timestamp")

                val jsonObject = JSONObject(
                    hashMapOf(
                        "doctor_id" to userId.toString(),
                        "article_type" to "article", "timestamp" to timestamp,
                        "open" to "article",
                        "article_id" to articleId.toString()
                    )
                )
                // The open event carries the id from the arguments, so it does not wait for the
                // article to load.
                analyticsEvent.recordAmplitudeEvent("DOC_ARTICLE_OPEN", jsonObject)
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindViews(view)
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Disposes the pending request, so its callbacks never touch views after they are
        // destroyed.
        disposables?.clear()
        // The close event is sent only if the open event was sent and the article loaded; it uses
        // the id from the response.
        if (opened && this::Article.isInitialized) {
            Log.e("TAG", "onPause")

            val userId = AppPreferences.getInstance(MvvmApp.appContext)
                .getString(AppPreferences.KEY_USER_ID, "0").toLong()

            val timestamp: String =
                SimpleDateFormat("dd/M/yyyy hh:mm:ss").format(Date())
            System.out.println(" C DATE is  $timestamp")

                         val jsonObject = JSONObject(
                hashMapOf(
                    "doctor_id" to userId.toString(), "article_type" to "article",
                    "timestamp" to timestamp, "open" to "article",
                    "article_id" to Article.id.toString()
                )
            )
            analyticsEvent.recordAmplitudeEvent("DOC_ARTICLE_CLOSE", jsonObject)
        }
    }


    /**
     * Only the PDF view gets this listener, and only once it is shown.
     */
    override fun onClick(view: View?) {

        when (view?.id) {

            R.id.pdfView -> {
                opened = true
                val intent = Intent(context, PdfViewActivity::class.java)
                // Passes the PDF URL and company name on to PdfViewActivity.
                intent.putExtra("PDF_URL", Article.pdf)
                intent.putExtra("NameCompany", requireArguments().getString("NameCompany"))
                context!!.startActivity(intent)
            }



        }

    }


}
