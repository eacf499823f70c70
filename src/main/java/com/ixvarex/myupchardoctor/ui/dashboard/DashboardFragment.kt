/*
 * Runs the doctor's home dashboard. On every resume it requests summary data for the chosen
 * period, a preset month or seven-day filter or a custom day range, and fills count views, a
 * three-line chart of bills, answers and videos, a live-user card, a home banner and a popup
 * banner shown at most once. filterType, startTimestamp and endTimestamp are the shared state: the
 * filter popup writes them and fetchDashboardData reads them. Request subscriptions go into one
 * CompositeDisposable that is created in onCreate and released in onStop. The duty switch updates
 * its own UI at once, sends the new status, and reverts the UI if the request fails.
 */
package com.ixvarex.myupchardoctor.ui.dashboard

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.ixvarex.myupchardoctor.GlideHelper
import com.ixvarex.myupchardoctor.MvvmApp
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.api.ApiClient
import com.ixvarex.myupchardoctor.api.Model.DashboardModel.DashBoardModel
import com.ixvarex.myupchardoctor.api.Model.DashboardModel.DataCoordinateModel
import com.ixvarex.myupchardoctor.api.Model.DashboardModel.HomeBanner
import com.ixvarex.myupchardoctor.api.Model.DashboardModel.Model
import com.ixvarex.myupchardoctor.api.Model.DashboardModel.PopupBanner
import com.ixvarex.myupchardoctor.api.Model.consult.ThreadModel
import com.ixvarex.myupchardoctor.api.Model.onboarding.GenericResponseClass
import com.ixvarex.myupchardoctor.parentview.ImageViewParent
import com.ixvarex.myupchardoctor.parentview.TextViewParent
import com.ixvarex.myupchardoctor.preference.AppPreferences
import com.ixvarex.myupchardoctor.ui.picker.DatePickerFragment
import com.ixvarex.myupchardoctor.ui.consult.window.ChatActivity
import com.ixvarex.myupchardoctor.ui.dashboard2.QuestionAdapter
import com.ixvarex.myupchardoctor.ui.drawer.ProfileSettingsActivity
import com.ixvarex.myupchardoctor.ui.feeds.ArticleDetailFragment
import com.ixvarex.myupchardoctor.ui.feeds.FeedDetailsFragment
import com.ixvarex.myupchardoctor.ui.feeds.FeedsTabsFragment
import com.ixvarex.myupchardoctor.ui.home.HomeActivity
import com.ixvarex.myupchardoctor.ui.lab_test.LabDashboardActivity
import com.ixvarex.myupchardoctor.ui.liveopd.SelectTimeOPDActivity
import com.ixvarex.myupchardoctor.ui.prescriptionpost.AddNumberFragment
import com.ixvarex.myupchardoctor.ui.prescriptionpost.select_patient_activity.SelectPatientActivity
import com.ixvarex.myupchardoctor.utils.ChartMarkerView
import com.ixvarex.myupchardoctor.utils.GlobalFunctions
import com.ixvarex.myupchardoctor.utils.ImageLoader
import com.ixvarex.myupchardoctor.utils.KeyboardUtils
import com.ixvarex.myupchardoctor.utils.ListAxisFormatter
import com.ixvarex.myupchardoctor.utils.PopupWindowUtils
import com.ixvarex.myupchardoctor.utils.S3ClientProvider
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import java.util.TimeZone
import kotlin.math.max

/**
 * The fragment is its own click listener only for the OPD timing row; see onClick. sharedPref,
 * used for the auth token and the signup response, is not declared in this class.
 */
class DashboardFragment : HiltFragmentBase(), View.OnClickListener {
    /**
     * Captured in onViewCreated and null before then; used as the context for every AlertDialog
     * builder, the Toast and ImageLoader.
     */
    private var fragmentContext: Context? = null
    /**
     * Always this fragment once onViewCreated runs; chat launches reach the context and host
     * activity through it.
     */
    private var fragment: Fragment? = null
    /**
     * Cast from the host activity and dereferenced with !! throughout, so the fragment must be
     * hosted by HomeActivity.
     */
    private var homeActivity: HomeActivity? = null
    /**
     * Starts as an empty HomeBanner and is replaced by each response; the feed info image click
     * reads its type, id and name.
     */
    private var homeBanner: HomeBanner? = null
    /**
     * Shows "Last Seven Days", "Current Month" or the picked custom range.
     */
    private lateinit var filteredTextView: TextView
    /**
     * Raw day strings from the range picker, in the "yyyy.MM.dd" form parsed in onDaySelected;
     * they are handed back to the picker the next time it opens.
     */
    private var startDate: String? = null
    private var endDate: String? = null
    private lateinit var chart: LineChart
    private lateinit var prescriptionCountView: TextView
    private lateinit var labTestCountView: TextView
    private lateinit var patientCountView: TextView
    private lateinit var billCountView: TextView
    private lateinit var paidBillCountView: TextView
    private lateinit var answerCountView: TextView
    private lateinit var approvedAnswerView: TextView
    private lateinit var videoCountView: TextView
    private lateinit var uploadedCountView: TextView
    private lateinit var paidBillAmountView: TextView
    private lateinit var paidAnswerAmountView: TextView
    private lateinit var paidVideoAmountView: TextView
    private lateinit var dayMonthFormat: SimpleDateFormat
    private lateinit var isoDateFormat: SimpleDateFormat
    /**
     * X-axis labels taken only from the bills series dates; answers and videos are drawn at the
     * same indexes, so all three series line up by position.
     */
    private val chartLabels: MutableList<String> = ArrayList()
    /**
     * Legend names for the three datasets, set again on every bind.
     */
    private var billsLabel: String? = null
    private var answersLabel: String? = null
    private var videosLabel: String? = null
    /**
     * Sums of the truncated counts in each series; they fill the paid-amount views, and a series
     * shows point values only when its sum is nonzero.
     */
    private var billsTotal: Long = 0
    private var answersTotal: Long = 0
    private var videosTotal: Long = 0

    /**
     * Every request subscription is added here; onStop passes it to ApiClient.disposeQuietly so
     * callbacks stop once the screen is left.
     */
    private var disposables: CompositeDisposable? = null

    /**
     * Replaced in full by each response's recent threads; onActivityResult swaps in an updated
     * entry returned from chat.
     */
    private val recentThreads: MutableList<ThreadModel> = ArrayList()
    private lateinit var feedInfoImage: ImageView
    private lateinit var feedInfoCard: CardView
    /**
     * Built only if recentThreads already holds threads when the view is created.
     */
    private var threadAdapter: QuestionAdapter? = null
    /**
     * A new PopupWindow on each showFilterPopup call; dismissed after a choice and in onStop.
     */
    private var filterPopup: PopupWindow? = null
    private lateinit var loaderProgressBar: ProgressBar
    private lateinit var graphProgressBar: ProgressBar
    private var sharedPrefs: AppPreferences? = null

    /**
     * 1 for on duty and 0 for off; mirrors the switch and is what updateOnlineStatus sends.
     */
    private var onlineStatus = 0
    /**
     * Read from preferences (default "0"); compared with the live user's recipient_id to decide
     * whether to show the unread badge.
     */
    private var userId = 0L

    /**
     * The live user from the latest response; read by the live card click and by the TC icon
     * click.
     */
    private var liveUser: ThreadModel? = null
    /**
     * One reference shared by the live consultation, TC thread and select-patient dialogs; each
     * show overwrites it, and its close buttons dismiss whichever dialog was created last.
     */
    private var activeDialog: AlertDialog? = null
    /**
     * Kept apart from activeDialog so a popup banner can be dismissed before a new one is shown.
     */
    private var popupBannerDialog: AlertDialog? = null

    /**
     * "this_month", "last_seven_days", or null while a custom range is active; sent to the server
     * as the filter.
     */
    var filterType: String? = null
    /**
     * Unix seconds as strings for a custom range; both are null for the presets.
     */
    var startTimestamp: String? = null
    var endTimestamp: String? = null

    // logs
    private val logTag = "DashboardFragment"
    /**
     * Holds the same text as logTag; used as the screen name for the select-patient analytics
     * events.
     */
    private val screenName = "DashboardFragment"

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Created here, before onResume first calls fetchDashboardData and adds to it.
        disposables = CompositeDisposable()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_dashboard, container, false)
    }

    override fun onStop() {
        super.onStop()
        // Stops pending requests from reaching views after the screen is left, and closes the
        // filter popup so it does not outlive the window.
        ApiClient.disposeQuietly(disposables)
        if (filterPopup != null) filterPopup!!.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Refetches on every resume, so counts refresh after returning from chat, lab tests or OPD
        // timing; the current filter fields are kept.
        fetchDashboardData()
        homeActivity!!.analyticsEvent.recordScreenVisit(logTag)
    }

    /**
     * Sets up axes for one bind. lableCount is the number of bills points and is forced as the
     * exact x label count. The left axis runs from 0 to maxY with exactly 5 labels, so maxY 1200
     * gives labels at 0, 300, 600, 900 and 1200.
     */
    fun setupChart(maxY: Float, lableCount: Int) {

        val description = chart.description
        description.isEnabled = false

        chart.setTouchEnabled(true)

        // A touched point shows the custom_marker_view layout; the marker is given the chart it
        // belongs to.
        val mv = ChartMarkerView(context, R.layout.custom_marker_view)
        mv.chartView = chart
        chart.marker = mv


        val xAxis = chart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM

        xAxis.setDrawGridLines(false)

        xAxis.setLabelCount(lableCount, true)
        xAxis.setDrawLabels(true)
        xAxis.setDrawAxisLine(false)

        val leftAxis = chart.axisLeft
        // The minimum is reset and then pinned at 0 so filled areas start from the baseline.
        leftAxis.resetAxisMinimum()
        leftAxis.axisMaximum = maxY

        leftAxis.axisMinimum = 0f
        leftAxis.setLabelCount(5, true)
        leftAxis.setDrawGridLines(false)
        leftAxis.setDrawZeroLine(false)
        leftAxis.granularity = 50f
        leftAxis.setDrawLabels(true)

        val rightAxis = chart.axisRight
        // Every dataset uses AxisDependency.LEFT, so the right axis is turned off.
        rightAxis.isEnabled = false

        // A 2.5 second draw-in animation that runs again on every bind, that is, on every
        // response.
        chart.animateX(2500)

        val l = chart.legend
        l.form = Legend.LegendForm.LINE
    }

    /**
     * Binds all views and click listeners and sets the default filter. The data itself is loaded
     * later by onResume, which runs after this method.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Saved for later use as the context of dialogs built in click handlers.
        fragmentContext = getContext()
        fragment = this

        // Throws ClassCastException if the host is not a HomeActivity.
        homeActivity = activity as HomeActivity?


        homeActivity!!.analyticsEvent.initTrackers()
        // Trackers are initialised before the first screen visit is recorded.
        homeActivity!!.analyticsEvent.recordScreenVisit(logTag)

        // Used later for the stored online_status and to write the value the server returns.
        sharedPrefs = AppPreferences.getInstance(activity)
        // A placeholder so homeBanner is non-null before the first response arrives.
        homeBanner = HomeBanner()

        // The dashboard always shows the host's bottom bar.
        homeActivity!!.getBottomBar().visibility = View.VISIBLE

        // Initialize chart
        chart = view.findViewById(R.id.dashboard_graph)


        feedInfoImage = view.findViewById(R.id.imgfeedinfo)
        feedInfoCard = view.findViewById(R.id.cvfeedinfo)

        loaderProgressBar = view.findViewById(R.id.progressLoader)

        // The banner opens ArticleDetailFragment when article_type is exactly "Article"
        // (case-sensitive), otherwise FeedDetailsFragment, in detailsFrag. A missing id or name,
        // or an id that cannot become an Int, throws inside the try and is only printed.
        feedInfoImage.setOnClickListener {
            try {

                if (homeBanner!!.article_type.equals("Article")) {

                    // The back stack entry is named after FeedsTabsFragment; a new instance is
                    // created only to read its class name.
                    requireActivity().supportFragmentManager.beginTransaction()
                        .replace(
                            R.id.detailsFrag,
                            ArticleDetailFragment.newInstance(
                                homeBanner!!.id!!.toInt(),
                                homeBanner!!.name!!
                            )
                        )
                        .addToBackStack(FeedsTabsFragment().javaClass.name)
                        .commit()
                } else {

                    requireActivity().supportFragmentManager.beginTransaction()
                        .replace(
                            R.id.detailsFrag,
                            FeedDetailsFragment.newInstance(
                                homeBanner!!.id!!.toInt(),
                                homeBanner!!.name!!
                            )
                        )
                        .addToBackStack(FeedsTabsFragment().javaClass.name)
                        .commit()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        filteredTextView = view.findViewById<TextView>(R.id.filteredText)

        graphProgressBar = view.findViewById(R.id.progress_bar_graph)


        // UI References
        prescriptionCountView =
            view.findViewById(R.id.dashboard_prescription_count)
        patientCountView =
            view.findViewById(R.id.dashboard_patient_count)

        val viewPrescriptionView: TextView =
            view.findViewById(R.id.dashboard_generate_prescription)
        labTestCountView =
            view.findViewById(R.id.dashboard_booklabTest_count)
        val viewPatientView: TextView =
            view.findViewById(R.id.dashboard_new_patient)

        // Opens the first consult tab.
        requireView().findViewById<TextView>(R.id.meetings_count).setOnClickListener {
            homeActivity!!.apply {
                openTab(0)
            }
        }

        // Consult page indexes shift by one when the New TC tab shows: unanswered is page 2 instead of 1.
        requireView().findViewById<TextView>(R.id.unanswered_view).setOnClickListener {
            homeActivity!!.apply {
                if (viewModel.isTcDoctor.value as Boolean){
                    openTab(2)
                }else{
                    openTab(1)
                }
            }
        }

        // Follow-ups are page 3 instead of 2 when the New TC tab shows.
        requireView().findViewById<TextView>(R.id.follow_up_count).setOnClickListener {
            homeActivity!!.apply {
                if (viewModel.isTcDoctor.value as Boolean){
                    openTab(3)
                }else{
                    openTab(2)
                }
            }
        }

        // Resets to the current month whenever the view is rebuilt; the custom range fields
        // startDate and endDate are not cleared.
        filterType = "this_month"
        startTimestamp = null
        endTimestamp = null

        // Analytics Views
        billCountView =
            view.findViewById(R.id.dashboard_bill_count)
        paidBillCountView =
            view.findViewById(R.id.dashboard_paid_bill_count)
        answerCountView =
            view.findViewById(R.id.dashboard_answer_count)
        approvedAnswerView =
            view.findViewById(R.id.dashboard_approved_answer)
        videoCountView =
            view.findViewById(R.id.dashboard_video_count)
        uploadedCountView =
            view.findViewById(R.id.dashboard_uploaded_count)
        paidBillAmountView =
            view.findViewById(R.id.dashboard_paid_bill_amount)
        paidAnswerAmountView =
            view.findViewById(R.id.dashboard_paid_answer_amount)
        paidVideoAmountView =
            view.findViewById(R.id.dashboard_paid_video_amount)
        // The video count opens the doctor's videos (ProfileSettingsActivity type 6).
        videoCountView.setOnClickListener { ProfileSettingsActivity.start(requireContext(), 6) }

        // Date formats
        dayMonthFormat = SimpleDateFormat("dd MMM")
        isoDateFormat = SimpleDateFormat("yyyy-MM-dd")
        isoDateFormat.timeZone = TimeZone.getTimeZone("IST")
        dayMonthFormat.timeZone = TimeZone.getTimeZone("IST")

        // OPD timing click
        requireView().findViewById<LinearLayout>(R.id.laySelectTiming).setOnClickListener(this)

        // Happens only when the view is recreated after an earlier response already filled
        // recentThreads.
        if (recentThreads.size > 0) {
            threadAdapter = QuestionAdapter(
                recentThreads,
                DashboardThreadListener(),
                true,
                fragment,analyticsEvent
            )
        }


        // lab test
        requireView().findViewById<TextView>(R.id.dashboard_book_lab_test).setOnClickListener {
            // Records the lab test click and then opens the lab dashboard.
            homeActivity!!.analyticsEvent.recordClickEvent(
                getString(R.string.DOC_BOOKLABTEST_SELECTED),
                logTag
            )

            val intent = Intent(activity, LabDashboardActivity::class.java)
            startActivity(intent)
        }

        // Filter
        requireView().findViewById<LinearLayout>(R.id.filter_layout).setOnClickListener {
            // Preset choices fetch at once; the custom choice fetches only after a range is
            // picked.
            showFilterPopup()
        }

        // prescription
        requireView().findViewById<TextView>(R.id.dashboard_write_prescription).setOnClickListener {
            homeActivity!!.analyticsEvent.recordClickEvent(
                logTag,
                getString(R.string.HOME_PRESCRIPTION)
            )
            // The prescription shortcut first asks whether to pick from the community or from the
            // doctor's own patients.
            showSelectPatientDialog()
        }

         requireView().findViewById<ImageView>(R.id.live_consultation_info).setOnClickListener {
             // Shows the doctor's own profile as patients see it in live consultation.
             showLiveConsultationDialog()
         }

        val appPreferences = AppPreferences.getInstance(
            MvvmApp.appContext
        )
        // A stored id that is not numeric makes toLong throw here.
        userId = appPreferences.getString(AppPreferences.KEY_USER_ID, "0").toLong()

        // An animated alarm GIF that is visible only while the doctor is on duty.
        Glide
            .with(requireContext())
            .asGif()
            .load(R.drawable.alarm)
            .into(requireView().findViewById<ImageView>(R.id.GifImageView))

        // A stored "1" (any case) means on duty; null or any other value means off duty.
        if (sharedPrefs!!.getString("online_status", null)
                .equals("1", true)
        ) {
            requireView().findViewById<Switch>(R.id.switchButton).isChecked = true
            requireView().findViewById<Switch>(R.id.switchButton).text = "ON DUTY"
            requireView().findViewById<ImageView>(R.id.GifImageView).visibility = View.VISIBLE

        } else {
            requireView().findViewById<Switch>(R.id.switchButton).isChecked = false
            requireView().findViewById<Switch>(R.id.switchButton).text = "OFF DUTY"
            requireView().findViewById<ImageView>(R.id.GifImageView).visibility = View.GONE

        }

        // The click arrives after the switch has toggled, so isChecked is already the new state.
        // The UI changes at once, and updateOnlineStatus reverts it if the request fails.
        requireView().findViewById<Switch>(R.id.switchButton).setOnClickListener {
            if (requireView().findViewById<Switch>(R.id.switchButton).isChecked) {
                requireView().findViewById<Switch>(R.id.switchButton).text = "ON DUTY"
                setOnlineStatus(1)
                view.findViewById<ImageView>(R.id.GifImageView).visibility = View.VISIBLE
                // Sends the value just stored by setOnlineStatus.
                updateOnlineStatus(getOnlineStatus())
            } else {
                requireView().findViewById<Switch>(R.id.switchButton).text = "OFF DUTY"
                setOnlineStatus(0)
                view.findViewById<ImageView>(R.id.GifImageView).visibility = View.GONE
                updateOnlineStatus(getOnlineStatus())
            }
        }


        // Saves the live thread to preferences, opens ChatActivity with its TC flag, and handles
        // the returned thread in onActivityResult (request 22). The card is visible only when a
        // live user exists, since bindDashboardModel hides it otherwise.
        requireView().findViewById<LinearLayout>(R.id.dashboard_live_user_layout).setOnClickListener(View.OnClickListener {

            ChatActivity.Companion.reset()
            AppPreferences.getInstance(fragment?.context).saveThreadTemp(getLiveUser())
            val intent = Intent(fragment?.context, ChatActivity::class.java)
            intent.putExtra("tcThread", getLiveUser()!!.isTc_thread)
            startActivityForResult(intent, 22)
        })

        // Available only while the TC icon is enabled; bindDashboardModel turns it off for closed
        // TC threads.
        requireView().findViewById<ImageViewParent>(R.id.iv_tc_thread).setOnClickListener(View.OnClickListener {
            showTcThreadDialog(getLiveUser())

        })

        // This view and the one below open the same AddNumberFragment dialog under the tag
        // "fragment_name".
        requireView().findViewById<TextView>(R.id.dashboard_add_number).setOnClickListener {
            requireActivity().supportFragmentManager.let {
                AddNumberFragment().apply {
                    showsDialog = true
                }.show(
                    it,
                    "fragment_name"
                )
            }
        }



        requireView().findViewById<TextView>(R.id.dashboard_add_number_text).setOnClickListener {
            requireActivity().supportFragmentManager.let {
                AddNumberFragment().apply {
                    showsDialog = true
                }.show(
                    it,
                    "fragment_name"
                )
            }
        }


    }

    /**
     * Sets the preset label, shows both spinners, and requests dashboard details with the token
     * and the current filter fields. The work runs on the IO scheduler and results come back on
     * the main thread. On success it fills counts, the chart, the live card, the banners and
     * recentThreads; on failure it only hides the spinners.
     */
    private fun fetchDashboardData() {
        Log.e(
            "TAG_DEVICED",
            "" + Settings.Secure.getString(activity!!.contentResolver, Settings.Secure.ANDROID_ID)
        )

        // Changes the label only for the presets; for a custom range the picker callback sets the
        // label.
        updateFilterLabel()


        // Both spinners are hidden again in the success handler, and in the error handler only
        // while the activity is alive.
        graphProgressBar.visibility = View.VISIBLE
        loaderProgressBar.visibility = View.VISIBLE
        // For presets both timestamps are null; for a custom range filterType is null and the
        // timestamps carry the range.
        disposables!!.add(
            ApiClient.getInstance().getAuthService()
                .getDashboardDetails(
                    sharedPref.getString("token", null),
                    filterType,
                    startTimestamp,
                    endTimestamp
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    Consumer<Model> { dashBoardModel: Model ->
                        try {
                            loaderProgressBar.visibility = View.GONE
                            // These three top-level counts belong to the views whose clicks open
                            // the consult tabs.
                            requireView().findViewById<TextView>(R.id.follow_up_count).text = "" + dashBoardModel.follow_up_needed_count
                            requireView().findViewById<TextView>(R.id.unanswered_view).text = "" + dashBoardModel.un_answer_count
                            requireView().findViewById<TextView>(R.id.meetings_count).text = "" + dashBoardModel.new_consultation_count
                            graphProgressBar.visibility = View.GONE
                             // let always runs here, because the model is non-null.
                             dashBoardModel.let {  model: Model ->

                               prescriptionCountView.setText("" + model.total.prescriptions)
                                // Totals come from model.total; per-day series and the live user
                                // are in the same object.
                                labTestCountView.text = "" + model.total.lab_tests
                                patientCountView.setText("" + model.total.patients)
                                billCountView.setText("" + model.total.bills.total)
                                paidBillCountView.setText("" + model.total.bills.paid)
                                answerCountView.setText("" + model.total.answers.total)
                                approvedAnswerView.setText("" + model.total.answers.approved)
                                videoCountView.setText("" + model.total.videos.total)
                                uploadedCountView.setText("" + model.total.videos.approved)
                                // Clearing before addAll replaces the list rather than growing it
                                // across fetches.
                                recentThreads.clear()
                                recentThreads.addAll(model.total.recent)
                                // May be null; bindDashboardModel then hides the live card and the
                                // card click never fires.
                                setLiveUser(model.total.live_user)

                                homeBanner = model.homeBanner
                                // Rebuilds the chart and the live-user card from the same totals
                                // object.
                                bindDashboardModel(model.total)

                                //show and hide of info banner
                                if (model.homeBanner.banner != null && !model.homeBanner.banner.equals(
                                        ""
                                    )
                                ) {
                                    // The card is visible only for a non-null, non-empty banner
                                    // URL.
                                    feedInfoCard.visibility = View.VISIBLE
                                } else {
                                    feedInfoCard.visibility = View.GONE
                                }

                                // The load runs even when the card is hidden.
                                Glide.with(this@DashboardFragment)
                                    .load(model.homeBanner.banner)
                                    .into(feedInfoImage)

                                try {
                                    // S3ClientProvider.showPopupBanner is set to false inside
                                    // showPopupBannerDialog, so the popup appears only once while
                                    // that flag stays false. The inner try keeps a popup failure
                                    // from skipping the steps that follow.
                                    if (S3ClientProvider.showPopupBanner && !model.popupBanner.banner.equals(
                                            ""
                                        )
                                    ) {
                                        showPopupBannerDialog(model.popupBanner)
                                    }

                                } catch (e: java.lang.Exception) {
                                    e.printStackTrace()
                                }


                                loaderProgressBar.visibility = View.GONE

                                threadAdapter!!.notifyDataSetChanged()

                            }
                        } catch (e: java.lang.Exception) {
                            // An exception ends binding where it happened; views already filled
                            // keep their new values.
                            GlobalFunctions.logException(logTag, e)
                        }
                    },
                    Consumer<Throwable> { e: Throwable ->
                        GlobalFunctions.logThrowableIfAlive(e, activity)
                        // Logged through GlobalFunctions whether or not the activity is alive;
                        // views are touched only while it is.
                        if (GlobalFunctions.isActivityAlive(activity)) {
                            graphProgressBar.visibility = View.GONE

                            loaderProgressBar.visibility = View.GONE
                        }
                    }
                )
        )
    }

    /**
     * Sends the requested status with the token. A success with a non-empty message stores the
     * server's online_status and shows the message. A success with an empty message changes
     * nothing, so the next view creation reads the old stored value.
     */
    private fun updateOnlineStatus(status: Int) {

        disposables!!.add(
            ApiClient.getInstance()
                .getAuthService().callOnlineStatus(sharedPref.getString("token", null), status)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { grc: GenericResponseClass? ->
                        if (grc != null) {
                            if (!TextUtils.isEmpty(grc.message)) {
                                getSharedPrefs()!!.putString("online_status", grc.online_status)

                                Toast.makeText(
                                    getDashboardContext()!!,
                                    grc.message,
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    }
                ) { e: Throwable? ->
                    GlobalFunctions.logThrowable(logTag, e)
                    // The opposite of the requested status: a failed request to go on duty (1)
                    // gives online false, so the switch shows OFF DUTY, the GIF is hidden and
                    // onlineStatus becomes 0.
                    val online = status != 1
                    // view is null once the view is destroyed, and these null-checked calls then
                    // skip the UI changes.
                    view?.findViewById<Switch>(R.id.switchButton)?.let {
                        it.isChecked = online
                        it.text = if (online) "ON DUTY" else "OFF DUTY"
                    }
                    view?.findViewById<ImageView>(R.id.GifImageView)?.visibility =
                        if (online) View.VISIBLE else View.GONE
                    setOnlineStatus(if (online) 1 else 0)
                }
        )

    }

    /**
     * Set by the range picker callback and read back when the picker opens again.
     */
    fun setEndDate(endDate: String?) {
        this.endDate = endDate
    }

    fun setStartDate(startDate: String?) {
        this.startDate = startDate
    }

    fun getEndDate(): String? {
        return endDate
    }

    fun getStartDate(): String? {
        return startDate
    }

    /**
     * Declares no members, so it uses whatever ThreadClickListener provides by default.
     */
    private inner class DashboardThreadListener : QuestionAdapter.ThreadClickListener

    // Helper to find the maximum count value
    private fun findMaxCount(revenueList: List<DataCoordinateModel>): Float {
        // Starting at 0 means an empty list, or one with only negative counts, gives 0; counts
        // 120, 80 and 300 give 300.
        var max = 0f
        for (i in revenueList.indices) {
            if (max < revenueList[i].count) {
                max = revenueList[i].count
            }
        }
        return max
    }

    // Filter popup method
    private fun showFilterPopup() {
        // Builds a new popup on each call; any failure while building or showing it is logged and
        // no popup appears.
        try {
            // Closes the soft keyboard so it does not cover the dropdown.
            KeyboardUtils.hideKeyboard(requireActivity())
            val inflater =
                requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = inflater.inflate(R.layout.filter_option_home_screen, null)
            filterPopup = PopupWindow(requireContext())
            filterPopup!!.setContentView(view)
            filterPopup!!.width = ViewGroup.LayoutParams.WRAP_CONTENT
            filterPopup!!.height = ViewGroup.LayoutParams.WRAP_CONTENT
            filterPopup!!.isFocusable = true
            filterPopup!!.isOutsideTouchable = true
            filterPopup!!.setFocusable(true)
            // A background drawable is set so that touches outside the popup can dismiss it.
            filterPopup!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            filterPopup!!.update()

            // Radio buttons
            val lastSevenDaysRadioButton =
                view.findViewById<View>(R.id.lastSevenDays) as AppCompatRadioButton
            val presentMonthRadioButton =
                view.findViewById<View>(R.id.thisMonth) as AppCompatRadioButton
            val customOptionRadioButton =
                view.findViewById<View>(R.id.customOption) as AppCompatRadioButton

            // Set initial selection based on filterType
            if (!TextUtils.isEmpty(filterType) && filterType.equals(
                    "last_seven_days",
                    ignoreCase = true
                )
            ) {
                lastSevenDaysRadioButton.isChecked = true
            } else if (!TextUtils.isEmpty(filterType) && filterType.equals(
                    "this_month",
                    ignoreCase = true
                )
            ) {
                presentMonthRadioButton.isChecked = true
            } else if (!TextUtils.isEmpty(startTimestamp)) {
                customOptionRadioButton.isChecked = true
            }

            // The timestamps are cleared before fetching so a preset request carries no leftover
            // range.
            presentMonthRadioButton.setOnClickListener {
                startTimestamp = null
                endTimestamp = null
                filterType = "this_month"
                fetchDashboardData()
                if (filterPopup != null) filterPopup!!.dismiss()
            }

            lastSevenDaysRadioButton.setOnClickListener {
                startTimestamp = null
                endTimestamp = null
                filterType = "last_seven_days"
                fetchDashboardData()
                if (filterPopup != null) filterPopup!!.dismiss()
            }

            // Only opens the range picker; the popup stays open until a range is picked.
            customOptionRadioButton.setOnClickListener {
                // The last chosen days are passed in the picker's two unused text arguments.
                DatePickerFragment.show(
                    parentFragmentManager,
                    getStartDate(),
                    getEndDate(),
                    object : pyxis.uzuki.live.sectioncalendarview.impl.OnDaySelectedListener {
                        // Each day string is parsed as "yyyy.MM.dd" at midnight GMT and turned
                        // into epoch seconds, so 1,700,000,000,000 ms becomes "1700000000". The
                        // end timestamp is also the start of its day.
                        override fun onDaySelected(startDay: String, endDay: String) {
                            try {
                                startDate = startDay
                                endDate = endDay
                                Log.e(logTag, " startDay $startDay")
                                Log.e(logTag, " endDay $endDay")

                                val format: DateFormat =
                                    SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())
                                format.timeZone = TimeZone.getTimeZone("GMT")
                                startTimestamp = "" + format.parse(startDay).time / 1000
                                endTimestamp = "" + format.parse(endDay).time / 1000
                                // A null filterType makes the server use the timestamps, and it
                                // also makes updateFilterLabel leave the label alone.
                                filterType = null
                                // The request starts before the label is set; the label shows the
                                // start as "dd MMM" and the end as "dd MMM yyyy", joined by " - ".
                                fetchDashboardData()
                                val format1: DateFormat = SimpleDateFormat(
                                    "dd MMM",
                                    Locale.getDefault()
                                )
                                val format2: DateFormat = SimpleDateFormat(
                                    "dd MMM yyyy",
                                    Locale.getDefault()
                                )
                                filteredTextView.setText(
                                    format1.format(format.parse(startDay)) + " - " + format2.format(format.parse(endDay))
                                )
                                if (filterPopup != null) filterPopup!!.dismiss()
                            } catch (e: Exception) {
                                // A parse failure stops here: the popup stays open, and steps
                                // already taken in this callback keep their values.
                                GlobalFunctions.logException(logTag, e)
                            }

                        }

                        override fun b() {
                        }
                    }
                )

            }

            // Anchored under the filter row with no offset and aligned to the left.
            filterPopup!!.showAsDropDown(
                requireView().findViewById<LinearLayout>(R.id.filter_layout),
                0,
                0,
                Gravity.LEFT
            )
            // Dims the screen behind the popup.
            PopupWindowUtils.dimPopupBackground(filterPopup)
        } catch (e: Exception) {
            GlobalFunctions.logException(logTag, e)
        }
    }

    // Helper to update filter UI label
    private fun updateFilterLabel() {
        if (!TextUtils.isEmpty(filterType) && filterType.equals(
                "last_seven_days",
                ignoreCase = true
            )
        ) {
            filteredTextView.text = "Last Seven Days"
        } else if (!TextUtils.isEmpty(filterType) && filterType.equals(
                "this_month",
                ignoreCase = true
            )
        ) {
            filteredTextView.text = "Current Month"
        }
    }

    /**
     * Fills the dialog from the stored signup response. Each field is set only when non-empty, so
     * empty fields keep the layout's defaults.
     */
    private fun showLiveConsultationDialog() {
        val dialog = AlertDialog.Builder(fragmentContext)

        val inflater =
            requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.dialog_live_consultation_info, null)
        dialog.setView(view)

        val nameView = view.findViewById<TextView>(R.id.name)
        val statusView = view.findViewById<TextView>(R.id.liveStatus)
        val imageView = view.findViewById<CircleImageView>(R.id.doctor_image)
        val specializationView = view.findViewById<TextView>(R.id.tvSpeciality)
        val degreeView = view.findViewById<TextView>(R.id.degree)
        val experienceView = view.findViewById<TextView>(R.id.tvExperience)
        val cancelButton = view.findViewById<ImageView>(R.id.cancel)


        // When no signup response is stored, the dialog shows the layout's defaults.
        if (sharedPref.getSignupResponse() != null){
            val s = sharedPref.getSignupResponse()

            if (!TextUtils.isEmpty(s.fullName)) {
                nameView.setText(s.fullName)
            }
            if (!TextUtils.isEmpty(s.experience)) {
                experienceView.setText(s.experience + " year of experience")
            }
            if (!TextUtils.isEmpty(s.userImageUrl)) {
                // No image is loaded when the URL equals the user_url string resource.
                if (s.userImageUrl != getString(R.string.user_url)) {
                    val glide = GlideHelper.getGlideRequestsForContext(requireContext())
                        .load(s.userImageUrl)
                    glide.into(imageView)
                }
            }
            if (s.doc_degrees.isNotEmpty()) {
                // Degrees are joined by commas with no spaces, so A and B become "A,B";
                // specializations below are joined the same way.
                degreeView.setText(s.doc_degrees.joinToString(",") { "" + it.degreeOfEducation })
            }
            if (s.doc_specialization.isNotEmpty()) {
                specializationView.setText(s.doc_specialization.joinToString(",") { "" + it.name })
            }
        }


        // activeDialog is assigned below before the dialog shows, so by the time of a tap it
        // refers to this dialog.
        cancelButton.setOnClickListener { view1: View? -> activeDialog!!.dismiss() }

        activeDialog = dialog.create()
        activeDialog!!.show()
    }

    /**
     * Clears the chart, recomputes the totals, sets the y range from the highest count across all
     * three series, and builds three filled cubic line sets. It then shows or hides the live-user
     * card and fills it with fallbacks for missing fields.
     */
    private fun bindDashboardModel(data: DashBoardModel) {
        // Removes the previous response's data before new datasets are built.
        chart.clear()

        // Reset
        billsTotal = 0
        answersTotal = 0
        videosTotal = 0
        chartLabels.clear()
        graphProgressBar.visibility = View.GONE

        // Calculate max values for Y-axis
        val maxY = max(findMaxCount(data.bills.revenue), findMaxCount(data.answers.revenue)).toFloat()
        val yMax = max(maxY, findMaxCount(data.videos.revenue)) + 200
        // The x label count follows the bills series only.
        setupChart(yMax, data.bills.revenue.size)

        // Entries
        val yValues1: MutableList<Entry> =
            ArrayList() // Bills
        val yValues2: MutableList<Entry> =
            ArrayList() // Answers
        val yValues3: MutableList<Entry> =
            ArrayList() // Videos

        // Populate data
        for (i in data.bills.revenue.indices) {
            // Each Float count is truncated before summing, so 12.7 adds 12.
            billsTotal += data.bills.revenue[i].count.toLong()
            // Only bills supply dates; the answers and videos loops reuse index i as their x
            // position.
            chartLabels.add(data.bills.revenue[i].date)
            yValues1.add(
                Entry(
                    i.toFloat(), data.bills.revenue[i].count
                )
            )
        }

        for (i in data.answers.revenue.indices) {
            answersTotal += data.answers.revenue[i].count.toLong()
            yValues2.add(Entry(i.toFloat(), data.answers.revenue[i].count))
        }

        for (i in data.videos.revenue.indices) {
            videosTotal += data.videos.revenue[i].count.toLong()
            yValues3.add(Entry(i.toFloat(), data.videos.revenue[i].count))
        }

        // Configure X-axis
        chart.xAxis.valueFormatter = ListAxisFormatter(
            chartLabels
        )

        // Labels
        billsLabel = " Bills"
        // The legend names are fixed text; only the bills name starts with a space.
        answersLabel = "Answer"
        videosLabel = "Video"

        // Update totals UI
        paidBillAmountView.text = "" + billsTotal
        // Each amount view shows the truncated sum of one series.
        paidAnswerAmountView.text = "" + answersTotal
        paidVideoAmountView.text = "" + videosTotal

        // Datasets
        val set1 = LineDataSet(yValues1, billsLabel)
        // All three sets share the left axis, whose range was set from their common maximum.
        set1.axisDependency = YAxis.AxisDependency.LEFT
        set1.color = requireContext().resources.getColor(R.color.orange_color)
        set1.setCircleColor(requireContext().resources.getColor(R.color.orange_color))
        set1.lineWidth = 1.5f
        set1.mode = LineDataSet.Mode.CUBIC_BEZIER
        set1.setDrawCircles(false)
        // Point values are drawn only when the series has a nonzero sum.
        set1.setDrawValues(billsTotal != 0L)
        set1.setDrawFilled(true)
        set1.fillAlpha = 65
        set1.fillColor = requireContext().resources.getColor(R.color.orange_color)
        set1.highLightColor = Color.rgb(244, 117, 117)
        set1.setDrawHighlightIndicators(false)

        val set2 = LineDataSet(yValues2, answersLabel)
        // Configured like the bills set apart from its color and label.
        set2.axisDependency = YAxis.AxisDependency.LEFT
        set2.color = requireContext().resources.getColor(R.color.purple_color)
        set2.setCircleColor(requireContext().resources.getColor(R.color.purple_color))
        set2.lineWidth = 1.5f
        set2.setDrawCircles(false)
        set2.setDrawFilled(true)
        set2.mode = LineDataSet.Mode.CUBIC_BEZIER
        set2.setDrawValues(answersTotal != 0L)
        set2.fillAlpha = 65
        set2.fillColor = requireContext().resources.getColor(R.color.purple_color)
        set2.highLightColor = Color.rgb(244, 117, 117)
        set2.setDrawHighlightIndicators(false)

        val set3 = LineDataSet(yValues3, videosLabel)
        // Configured like the bills set apart from its color and label.
        set3.axisDependency = YAxis.AxisDependency.LEFT
        set3.color = requireContext().resources.getColor(R.color.green_light_color)
        set3.setCircleColor(requireContext().resources.getColor(R.color.green_light_color))
        set3.lineWidth = 1.5f
        set3.setDrawCircles(false)
        set3.setDrawFilled(true)
        set3.mode = LineDataSet.Mode.CUBIC_BEZIER
        set3.setDrawValues(videosTotal != 0L)
        set3.fillAlpha = 65
        set3.fillColor = requireContext().resources.getColor(R.color.green_light_color)
        set3.highLightColor = Color.rgb(244, 117, 117)
        set3.setDrawHighlightIndicators(false)

        // Combine all sets
        val data_ = LineData(set1, set2, set3)
        data_.setDrawValues(true)
        // Value text for all three sets is black at size 9.
        data_.setValueTextColor(Color.BLACK)
        data_.setValueTextSize(9f)

        // Assigning the data replaces what chart.clear() removed at the start.
        chart.data = data_

        // Live user UI
        if (data.live_user != null){
            requireView().findViewById<RelativeLayout>(R.id.dashboard_live_user).visibility =
                View.VISIBLE
            // Falls back to ic_user when the image URL cannot be loaded.
            ImageLoader.loadImageWithDefault(fragmentContext, data.live_user.image_url, requireView().findViewById<CircleImageView>(
                R.id.dashboard_patient_image), R.drawable.ic_user)

            // Empty name or time fields fall back to "User" and "Time".
            if (!TextUtils.isEmpty(data.live_user.name)) {
                requireView().findViewById<TextViewParent>(R.id.dashboard_patient_name).text = data.live_user.name
            }else{
                requireView().findViewById<TextViewParent>(R.id.dashboard_patient_name).text = "User"
            }

            if (!TextUtils.isEmpty(data.live_user.time)) {
                requireView().findViewById<TextViewParent>(R.id.dashboard_question_time).text = data.live_user.time
            }else{
                requireView().findViewById<TextViewParent>(R.id.dashboard_question_time).text = "Time"
            }

            // The TC icon appears only for TC threads.
            if (data.live_user.isTc_thread){
                requireView().findViewById<ImageViewParent>(R.id.iv_tc_thread).visibility = View.VISIBLE
            }else{
                requireView().findViewById<ImageViewParent>(R.id.iv_tc_thread).visibility = View.GONE
            }

            // A closed TC thread (is_closed equal to "1") keeps the icon visible but turns it off,
            // so its click does not open the dialog.
            if (data.live_user.isTc_thread && data.live_user.is_closed.equals("1")) {
                requireView().findViewById<ImageViewParent>(R.id.iv_tc_thread).isEnabled = false
            }else{
                requireView().findViewById<ImageViewParent>(R.id.iv_tc_thread).isEnabled = true
            }

            // The badge appears only when this doctor is the recipient and the unread count is
            // nonzero.
            if ((data.live_user.recipient_id == userId) && (data.live_user.recipient_unread != 0)) {
                requireView().findViewById<TextViewParent>(R.id.unreadCount).visibility = View.VISIBLE
                requireView().findViewById<TextViewParent>(R.id.unreadCount).text = "" + data.live_user.recipient_unread
            }else{
                requireView().findViewById<TextViewParent>(R.id.unreadCount).visibility = View.GONE
            }

            // A media type containing "video" shows the video label in place of the question text.
            if (!TextUtils.isEmpty(data.live_user.body_media_type) && data.live_user.body_media_type.contains("video")){
                requireView().findViewById<TextViewParent>(R.id.dashboard_question_consumer_video_question).visibility = View.VISIBLE
                requireView().findViewById<TextViewParent>(R.id.dashboard_question_consumer_question).visibility = View.GONE
            }else{
                requireView().findViewById<TextViewParent>(R.id.dashboard_question_consumer_question).visibility = View.VISIBLE
                requireView().findViewById<TextViewParent>(R.id.dashboard_question_consumer_video_question).visibility = View.GONE

                if (!TextUtils.isEmpty(data.live_user.body)) {
                    // Leading and trailing whitespace and control characters are trimmed; an empty
                    // body shows "Question".
                    requireView().findViewById<TextViewParent>(R.id.dashboard_question_consumer_question).text = data.live_user.body.trim { it <= ' ' }
                }else{
                    requireView().findViewById<TextViewParent>(R.id.dashboard_question_consumer_question).text = "Question"
                }
            }
        }else{
            requireView().findViewById<RelativeLayout>(R.id.dashboard_live_user).visibility =
                View.GONE
        }
    }

    /**
     * Opens a dialog whose button dismisses it and starts ChatActivity for the given thread. The
     * thread is saved to preferences first, and the launch passes request code 22.
     */
    private fun showTcThreadDialog(p: ThreadModel?) {
        val builder = AlertDialog.Builder(fragmentContext)
        val inflater =
            requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_tc_thread_view, null)
        builder.setView(dialogView)
        // Back or an outside tap can close the dialog without opening the thread.
        builder.setCancelable(true)

        val btnViewThread = dialogView.findViewById<Button>(R.id.btnViewThread)

        btnViewThread.setOnClickListener { v: View? ->
            activeDialog!!.dismiss()
            ChatActivity.Companion.reset()
            AppPreferences.getInstance(fragment?.context).saveThreadTemp(p)
            val intent = Intent(fragment?.context, ChatActivity::class.java)
            // p must be non-null; the icon that leads here is shown only when a live user exists.
            intent.putExtra("tcThread", p!!.isTc_thread)
            // Started through the host activity, so the result goes to the activity's
            // onActivityResult.
            fragment?.activity?.startActivityForResult(
                intent,
                22
            )
        }

        activeDialog = builder.create()
        activeDialog!!.show()
    }

    fun getSharedPrefs(): AppPreferences? {
        return sharedPrefs
    }

    /**
     * Set by the duty switch and by the revert in the error handler of updateOnlineStatus.
     */
    public fun setOnlineStatus(onlineStatus: Int) {
        this.onlineStatus = onlineStatus
    }

    public fun getDashboardContext(): Context? {
        return fragmentContext
    }

    public fun getOnlineStatus(): Int {
        return onlineStatus
    }


    fun getLiveUser(): ThreadModel? {
        return liveUser
    }

    /**
     * Set from each response and may be null.
     */
    fun setLiveUser(liveUser: ThreadModel?) {
        this.liveUser = liveUser
    }

    /**
     * Shows the popup banner over a transparent window. Any popup still showing is dismissed
     * first, so only one is ever shown. A tap on the image opens the article or feed details,
     * using the same "Article" rule as the home banner.
     */
    fun showPopupBannerDialog(p: PopupBanner) {
        if (popupBannerDialog != null) {
            if (popupBannerDialog!!.isShowing) {
                popupBannerDialog!!.dismiss()
            }
        }

        val dialog = AlertDialog.Builder(fragmentContext)

        val inflater =
            requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val infoBanner = inflater.inflate(R.layout.info_video_layout, null)
        dialog.setView(infoBanner)

        val close = infoBanner.findViewById<ImageView>(R.id.imgclose)
        val banner = infoBanner.findViewById<ImageView>(R.id.imgBanner)
        // Tied to this fragment, so the image load stops with the fragment's lifecycle.
        Glide.with(this).load(p.banner).into(banner)

        close.setOnClickListener(View.OnClickListener { view: View? ->
            popupBannerDialog!!.dismiss()
        })

        banner.setOnClickListener(View.OnClickListener { view: View ->
            popupBannerDialog!!.dismiss()

            // An article_type of exactly "Article" opens ArticleDetailFragment; any other value
            // opens FeedDetailsFragment.
            if (p.article_type.equals("Article")) {
                requireActivity().supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.detailsFrag,
                        ArticleDetailFragment.newInstance(p.id!!.toInt(), p.name!!)
                    )
                    .addToBackStack(FeedsTabsFragment()::class.java.name)
                    .commit()
            } else {
                requireActivity().supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.detailsFrag,
                        FeedDetailsFragment.newInstance(p.id!!.toInt(), p.name!!)
                    )
                    .addToBackStack(FeedsTabsFragment()::class.java.name)
                    .commit()
            }
        })

        // Cleared before the dialog is shown, so later fetches in the same process skip the popup.
        S3ClientProvider.showPopupBanner = false
        popupBannerDialog = dialog.create()
        // window is non-null once the dialog is created; the transparent background leaves only
        // the banner layout visible.
        popupBannerDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupBannerDialog!!.show()
    }

    override fun onClick(v: View) {
        // Only the OPD timing row is registered with this listener.
        if (v.id == R.id.laySelectTiming) {
            val intent: Intent = Intent(activity, SelectTimeOPDActivity::class.java)
            startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 22 is the request code used by the live-card chat launch.
        if (requestCode == 22) {

            if (data != null && data.getSerializableExtra("chatMessageModel") != null) {
                if (resultCode == Activity.RESULT_OK){
                    val respMessage =
                        data.getSerializableExtra("chatMessageModel") as ThreadModel
                    // contains and indexOf depend on how ThreadModel defines equality, because the
                    // returned thread is a deserialized copy. A thread that is not in the list is
                    // ignored.
                    if (recentThreads.contains(respMessage)) {
                        recentThreads[recentThreads.indexOf(respMessage)] = respMessage
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Closes the dialogs so they are not left attached to a window that no longer has a view.
        activeDialog?.dismiss()
        popupBannerDialog?.dismiss()
    }

    /**
     * Offers two ways to start a prescription. The community choice only records an event, hides
     * the host loader and closes the dialog. The patient choice opens SelectPatientActivity.
     */
    private fun showSelectPatientDialog() {
        homeActivity!!.analyticsEvent.recordScreenVisit(screenName)
        val dialog = AlertDialog.Builder(fragmentContext)

        val inflater =
            requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.select_patient_layout, null)
        dialog.setView(view)

        val chooseCommunity = view.findViewById<TextView>(R.id.choose_community)
        val yourPatient = view.findViewById<TextView>(R.id.your_patient)
        val close = view.findViewById<ImageView>(R.id.close)

        chooseCommunity.setOnClickListener(View.OnClickListener { e: View? ->
            homeActivity!!.analyticsEvent.recordClickEvent(
                screenName,
                getString(R.string.SELECT_OPT_QUESTION)
            )

            // No screen is opened for this choice.
            homeActivity!!.hideLoader()
            activeDialog!!.dismiss()
        })

        yourPatient.setOnClickListener(View.OnClickListener { v: View? ->
            homeActivity!!.analyticsEvent.recordClickEvent(
                screenName,
                getString(R.string.SELECT_OPT_PATIENTS)
            )

            val intent = Intent(activity, SelectPatientActivity::class.java)
            startActivity(intent)
            activeDialog!!.dismiss()
        })

        close.setOnClickListener { v: View? ->
            homeActivity!!.analyticsEvent.recordClickEvent(
                screenName,
                getString(R.string.SELECT_OPT_CANCEL)
            )

            activeDialog!!.dismiss()
        }

        // Stored in activeDialog so the three handlers above can dismiss it.
        activeDialog = dialog.create()
        activeDialog!!.show()
    }
}
