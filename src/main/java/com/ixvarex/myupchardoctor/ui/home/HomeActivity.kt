/*
 * Runs the home screen: a bottom bar whose tab clicks swap fragments into home_frame_layout, a
 * toolbar menu, and a chain of prompts shown at launch. onCreate sets up the bar, reads intent
 * extras and observes two view-model LiveData streams. The profile stream copies the response into
 * shared preferences and picks updateMode before the Play in-app update check runs. The thread
 * stream opens a chat with request code 22, and onActivityResult routes that result back to the
 * current fragment. onResume applies any pending tab, re-fetches the profile and resumes an
 * immediate update already in progress. The overlay-permission dialog leads to the autostart
 * check, which asks at most until "autostartup" is cleared.
 */
package com.ixvarex.myupchardoctor.ui.home

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.facebook.appevents.AppEventsLogger
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.ixvarex.bottombar.BottomBarMainViewGroup
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.api.Model.consult.GetThreadRes
import com.ixvarex.myupchardoctor.api.Model.onboarding.SignupResponse
import com.ixvarex.myupchardoctor.parentview.TextViewParent
import com.ixvarex.myupchardoctor.preference.AppPreferences
import com.ixvarex.myupchardoctor.ui.consult.ConsultFragment
import com.ixvarex.myupchardoctor.ui.consult.window.ChatActivity
import com.ixvarex.myupchardoctor.ui.dashboard.DashboardFragment
import com.ixvarex.myupchardoctor.ui.drawer.ProfileSettingsActivity
import com.ixvarex.myupchardoctor.ui.feeds.FeedDetailsFragment
import com.ixvarex.myupchardoctor.ui.feeds.FeedsListFragment
import com.ixvarex.myupchardoctor.ui.feeds.FeedsTabsFragment
import com.ixvarex.myupchardoctor.ui.invoice.MyInvoiceFragment
import com.ixvarex.myupchardoctor.ui.onboarding_new.view.ui.activity.DocDir_EditDoctorProfileActivity
import com.ixvarex.myupchardoctor.ui.base.BaseActivity.PermissionCallback
import com.ixvarex.myupchardoctor.ui.prescriptionpost.AddNumberFragment
import com.ixvarex.myupchardoctor.ui.prescriptionpost.select_patient_activity.SelectPatientActivity
import com.ixvarex.myupchardoctor.ui.feedback2.RatingDialogFragment
import com.ixvarex.myupchardoctor.ui.video.PostVideoSelectActivity
import com.ixvarex.myupchardoctor.utils.IntentUtils
import com.ixvarex.myupchardoctor.utils.DialogHelper
import com.ixvarex.myupchardoctor.utils.GlobalFunctions
import com.ixvarex.myupchardoctor.utils.LocationUtils
import com.ixvarex.myupchardoctor.utils.LocationUtils2
import com.ixvarex.myupchardoctor.utils.PermissionHelper
import com.ixvarex.myupchardoctor.utils.PopupWindowUtils
import com.ixvarex.myupchardoctor.utils.ResourceUtils
import com.ixvarex.myupchardoctor.utils.S3ClientProvider
import com.ixvarex.myupchardoctor.utils.ServiceStarter

/**
 * Used both as the log tag and as the screen name passed to analyticsEvent.recordClickEvent.
 */
private const val TAG = "HomeActivity"



/**
 * Implements PermissionCallback through onProceed and LocationUtils2.LocationCallback through
 * onLocation.
 */
class HomeActivity : HomeActivityBase(), PermissionCallback, LocationUtils2.LocationCallback {

    /**
     * Assigned to this activity in onCreate before setupBottomBar and handleIntentExtras run,
     * because both read it; reading it earlier throws because it is lateinit.
     */
    private lateinit var context: Context

    /**
     * Rebuilt on every getDashboardFragment call, so returning to tab 0 always shows a new
     * instance.
     */
    private var dashboardFragment: DashboardFragment? = null
    /**
     * Rebuilt on every getFeedsFragment call, like the dashboard.
     */
    private var feedsListFragment: FeedsListFragment? = null
    /**
     * Created once and kept, so the consult tab keeps the same instance across tab switches.
     */
    private var consultFragment: ConsultFragment? = null
    /**
     * Created once and kept, like the consult fragment.
     */
    private var invoiceFragment: MyInvoiceFragment? = null
    /**
     * Created in onCreate and reused by each showCloseThreadPopup call; onDestroy dismisses it if
     * it is still showing.
     */
    private var popupWindow: PopupWindow? = null

    /**
     * Activity-scoped through viewModels, so its LiveData and badgeCount outlive configuration
     * changes of this activity.
     */
    val viewModel by viewModels<HomeViewModel>()



    /**
     * Shows the progress dialog in fetchThreadFromIntent; handleThreadResult dismisses it on both
     * success and error.
     */
    lateinit var dialogParent: DialogHelper
    /**
     * Null until onCreateOptionsMenu runs. onResume checks it for null, while
     * updateNotificationBadge uses !! and must only run after the menu exists.
     */
    private var notificationBadge: TextView? = null
    private lateinit var permissioChkObj: PermissionHelper
    /**
     * Together with longitude, keeps the last non-zero value from onLocation; 0.0 means no fix
     * yet.
     */
    private var latitude = 0.0
    private var longitude = 0.0

    /**
     * Shared by the autostart and overlay dialogs. Each builder overwrites it, and the button
     * listeners dismiss whatever it references when they are clicked.
     */
    private var alertDialog: AlertDialog? = null

    // When set, the next back press only clears this flag
    private var pendingClose = false

    // To manage menu items
    private var optionsMenu: Menu? = null

    // Last resolved locality
    private var currentLocality = ""

    /**
     * 1 asks for an immediate update and 2 for a flexible one. In onActivityResult, cancelling the
     * update flow finishes the activity only in mode 1. onResume resumes an in-progress update
     * only in mode 1. Before the first profile response arrives the value stays 1.
     */
    var updateMode = 1
    /**
     * Compared case-insensitively against the manufacturer names in checkAutostartPermission and
     * openAutostartSettings.
     */
    private  val manufacturer = Build.MANUFACTURER
    /**
     * Passed to both update flows; onActivityResult matches it to detect a cancelled immediate
     * update.
     */
    val updateRequestCode = 120

    // Lazy-init appUpdateManager
    private val appUpdateManager by lazy { AppUpdateManagerFactory.create(this) }

    /**
     * Its state is static, so it is shared by every HomeActivity instance in the process and
     * survives recreation of the activity.
     */
    companion object Launcher {
        /**
         * Written by onLocation. Once non-empty, a later location-permission grant skips a new
         * location request.
         */
        private var lastLocality = ""
        /**
         * -1 means no pending tab; onResume applies any other value to the bottom bar and then
         * resets it to -1.
         */
        private var pendingTabIndex = -1;

        fun createIntent(context: Context): Intent {
            return Intent(context, HomeActivity::class.java)
        }

        /**
         * Adds the boolean extra "video" = true to the plain launch intent.
         */
        fun createVideoIntent(context: Context): Intent {
            return Intent(context, HomeActivity::class.java).putExtra("video", true)
        }

        /**
         * The index takes effect on the next onResume of a HomeActivity, not right away.
         */
        fun setPendingTab(index: Int) {
            pendingTabIndex = index
        }
    }

    /**
     * PermissionCallback hook: opens profile editing with the signup response stored in
     * preferences.
     */
    override fun onProceed() {
        DocDir_EditDoctorProfileActivity.start(context, sharedPref.signupResponse);

    }

    fun getBottomBar(): BottomBarMainViewGroup {
        return findViewById(R.id.bb_main_container)
    }


    /**
     * Cached once created. A new ConsultFragment is made only while badgeCount is null or not -1.
     */
    fun getConsultFragment(): ConsultFragment {
        if (consultFragment == null) {
            val badge = viewModel.badgeCount.value
            if (badge == null || badge != -1) {
                consultFragment = ConsultFragment()
            }
        }
        // When no fragment is cached and badgeCount holds -1, nothing is created and the !!
        // throws, so callers must not reach this point with -1 before the fragment exists.
        return consultFragment!!
    }

    fun getDashboardFragment(): DashboardFragment {
        dashboardFragment = DashboardFragment();
        return dashboardFragment!!;
    }

    fun getFeedsFragment(): FeedsListFragment {
        feedsListFragment = FeedsListFragment();
        return feedsListFragment!!;
    }

    fun getInvoiceFragment(): MyInvoiceFragment {
        if (invoiceFragment == null)
            invoiceFragment = MyInvoiceFragment()
        return invoiceFragment!!
    }

    fun getTextViewParent(): TextViewParent {
        return findViewById(R.id.permissionView)
    }


    /**
     * Request code 22 is the chat launch in handleThreadResult, 101 is the overlay-settings launch
     * in showOverlayPermissionDialog, and updateRequestCode belongs to the Play update flows.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 22) {
            // The result is forwarded only when the fragment in home_frame_layout is the dashboard
            // or consult fragment; any other fragment does not receive it.
            val fragment: Fragment? = supportFragmentManager.findFragmentById(R.id.home_frame_layout)
            if (fragment is DashboardFragment) {
                fragment.onActivityResult(requestCode, resultCode, data)
            } else if (fragment is ConsultFragment) {
                fragment.onActivityResult(requestCode, resultCode, data)
            }
        } else if (requestCode == 101) {
            // Returning from overlay settings continues the prompt chain with the autostart check,
            // whatever the overlay result was.
            checkAutostartPermission()
        } else if (requestCode == updateRequestCode && resultCode == RESULT_CANCELED && updateMode == 1) {
            Log.e(TAG, "Cancelled")
            finish()
        }
    }


    /**
     * Checks in order: the pending-close flag, a fragment in detailsFrag, a dashboard in
     * home_frame_layout, feeds fragments in newFrag, and otherwise the dashboard tab.
     */
    override fun onBackPressed() {
        // A set flag uses up this back press, so nothing else happens on it.
        if (pendingClose) {
            resetPendingClose()
            return
        }
        val currentFragment = supportFragmentManager.findFragmentById(R.id.home_frame_layout)

            // Before popping the details fragment, the toolbar and Up icon are restored and only
            // the notification item is shown, as on the home tab.
            if (supportFragmentManager.findFragmentById(R.id.detailsFrag) != null) {
                findViewById<Toolbar>(R.id.toolbar).visibility = View.VISIBLE
                supportActionBar!!.setDisplayHomeAsUpEnabled(true)
                supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_ixvarex_logo)
                showNotificationOnly()
                analyticsEvent.recordClickEvent(TAG, getString(R.string.HOME_TAB_HOME))
                super.onBackPressed()
            } else if (currentFragment is DashboardFragment) {
                val startMain = Intent(Intent.ACTION_MAIN)
                startMain.addCategory(Intent.CATEGORY_HOME)
                startMain.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(startMain)
            } else {
                // Feed tabs or feed details in newFrag are popped from the back stack; any other
                // screen asks the bottom bar to select tab 0.
                val fragment:Fragment? = supportFragmentManager.findFragmentById(R.id.newFrag)
                if (fragment is FeedsTabsFragment) {
                    super.onBackPressed()
                } else if (fragment is FeedDetailsFragment) {
                    super.onBackPressed()
                } else {
                    findViewById<BottomBarMainViewGroup>(R.id.bb_main_container).selectTab(0)
                }
            }

    }

    /**
     * The layout must be set before any findViewById call. The profile and thread observers are
     * registered after the intent extras are handled, and the dialogs run last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_bar_home_activiity)
        // Seeds isTcDoctor from the stored flag until the profile response writes a newer value in
        // handleSignupResponse.
        viewModel.isTcDoctor.setValue(sharedPref.getBoolean("is_tc_doctor", false))
        context = this
        pendingClose = false
        dialogParent = DialogHelper(this)
        permissioChkObj = PermissionHelper(this)
        popupWindow = PopupWindow(context)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_ixvarex_logo)

        setupBottomBar()
        trackHomeScreenVisit()

        handleIntentExtras()
        // Requests the helper's phone and overlay permission set separately from the overlay
        // dialog below.
        permissioChkObj.checkOrRequestPermissions(permissioChkObj.phoneOverlayPermissions)

        viewModel.doctorProfileData.observe(this, Observer {
            handleSignupResponse(it)
        })

        viewModel.threadResultData.observe(this, Observer {
            handleThreadResult(it)
        })

        setupClickListeners()
        // Both can show dialogs when the screen opens; the overlay dialog may also start the
        // autostart dialog right away.
        showRatingDialogIfDue()
        showOverlayPermissionDialog()
    }

    /**
     * A null result also takes the first branch because res?.throwable is null; res!! then throws
     * inside the try, and the exception is only logged after the progress dialog has been
     * dismissed.
     */
    private fun handleThreadResult(res: GetThreadRes?) {
        if (res?.throwable == null) {
            try {
                dialogParent.dismissProgress()
                if (GlobalFunctions.isActivityAlive(context)) {
                    // The chat state is reset and the thread is stored in preferences before
                    // launch. Request code 22 lets onActivityResult pass the result to the current
                    // fragment.
                    ChatActivity.reset()
                    val prefs = AppPreferences.getInstance(context)
                    prefs.saveThreadTemp(res!!.data)
                    startActivityForResult(Intent(context, ChatActivity::class.java).putExtra("tcThread",res.data.isTc_thread), 22)
                }
            } catch (ex: java.lang.Exception) {
                GlobalFunctions.logException(TAG, ex)
            }
        } else {
            dialogParent.dismissProgress()
            // The cast holds because context is this activity.
            GlobalFunctions.logThrowableIfAlive(res.throwable, context as Activity)
        }
    }

    /**
     * A null response takes the first branch but matches neither status, so nothing happens.
     * Status 403 logs out. Status 200 copies the fields into preferences, saves the whole object,
     * refreshes the permission layout and analytics, and starts the update check. Any other status
     * does nothing.
     */
    private fun handleSignupResponse(signupResponse: SignupResponse?) {
        if (signupResponse?.error == null) {
            try {
                if (signupResponse != null && signupResponse.status == 403) {
                    sharedPref?.logout(this@HomeActivity)
                } else if (signupResponse != null && signupResponse.status == 200) {
                    sharedPref.putBoolean("is_tc_doctor", signupResponse.is_tc_doctor)

                    if (!TextUtils.isEmpty(signupResponse.chat_domain_url)) {
                        sharedPref.putString("chat_domain_url", signupResponse.chat_domain_url)
                    }

                    if (!TextUtils.isEmpty(signupResponse.userImageUrl)) {
                        // When the image URL equals this fixed path it is not stored. Instead, the
                        // response gets the image URL that was saved earlier, which may be null.
                        if (signupResponse.userImageUrl != "/assets/original/missing.png") {
                            signupResponse.userImageUrl =
                                signupResponse.userImageUrl
                            sharedPref.putString("user_image", signupResponse.userImageUrl)
                        } else {
                            signupResponse.userImageUrl =
                                sharedPref.getString("user_image", null)
                        }
                    }
                    sharedPref.putString("user_name", signupResponse.fullName)
                    sharedPref.putString("email_md5", signupResponse.email_md5)
                    sharedPref.putString(AppPreferences.KEY_USER_ID, signupResponse.userID)
                    sharedPref.putString(AppPreferences.KEY_READ_MESSAGE, signupResponse.missing)
                    sharedPref.putString(AppPreferences.KEY_GST_MSG, signupResponse.gst)
                    sharedPref.putInt(AppPreferences.KEY_RFLAG, signupResponse.is_edit)

                    signupResponse.fullName = signupResponse.fullName
                    // The email is not taken from the response: it is filled from the stored
                    // "user_email" before the object is saved.
                    signupResponse.email = sharedPref.getString("user_email", "")
                    // This must run before sharedPref.signupResponse is read below, since the
                    // verification status comes from the stored object.
                    sharedPref.saveSignupResponse(signupResponse)
                    val layout: TextViewParent =
                        findViewById<TextViewParent>(R.id.permissionView)
                    updatePermissionLayout(
                        layout,
                        context,
                        this@HomeActivity
                    )
                    analyticsEvent.setUserId(sharedPref.getString("token", null))
                    val response: SignupResponse = sharedPref.signupResponse
                    analyticsEvent.setVerificationStatus(response.is_verified)
                    sharedPref.putInt("is_saathi_filter", signupResponse.is_saathi_filter)
                    // A response that needs an update or is under maintenance forces the immediate
                    // flow (mode 1); otherwise the flexible flow (mode 2) is offered, limited by
                    // the two-day interval.
                    if (signupResponse.isApp_needs_update || signupResponse.isUnder_maintenance) {
                        updateMode = 1
                        checkForAppUpdate()
                    } else {
                        updateMode = 2
                        checkForAppUpdate()
                    }

                    sharedPref?.putString("auth_token", signupResponse.auth_token)
                }
            } catch (ex: java.lang.Exception) {
                GlobalFunctions.logException(TAG, ex)
            }
        } else {
            // signupResponse cannot be null here, because this branch needs a non-null error.
            GlobalFunctions.logThrowableIfAlive(signupResponse.error, context as Activity)

        }
    }

    /**
     * Each listener clears pendingClose first, so a tap on any shortcut cancels the back-press
     * swallow in onBackPressed.
     */
    private fun setupClickListeners() {
        findViewById<LinearLayout>(R.id.layout_saathi).setOnClickListener {
            resetPendingClose()
            selectConsultTab()
        }

        findViewById<LinearLayout>(R.id.layout_add_video).setOnClickListener {
            resetPendingClose()
            context.startActivity(Intent(context, PostVideoSelectActivity::class.java))
        }

        findViewById<LinearLayout>(R.id.layout_add_prescription).setOnClickListener {
            resetPendingClose()
            context.startActivity(Intent(context, SelectPatientActivity::class.java))
        }

        findViewById<LinearLayout>(R.id.layout_add_number).setOnClickListener {
            resetPendingClose()
            val dialog = AddNumberFragment()
            // Retained across configuration changes and shown under the tag "fragment_name", the
            // same tag the rating dialog uses.
            dialog.setRetainInstance(true)
            dialog.show(supportFragmentManager, "fragment_name")
        }

        // Tapping the group itself only clears pendingClose.
        findViewById<View>(R.id.fab_group).setOnClickListener { resetPendingClose() }
    }

    /**
     * Uses "new_noti", while onResume decides the same badge from "isNotification".
     */
    private fun updateNotificationBadge() {
        if (sharedPref.getBoolean("new_noti", false)) {
            notificationBadge!!.visibility = View.VISIBLE
        } else {
            notificationBadge!!.visibility = View.GONE
        }
    }

    /**
     * When optionsMenu is still null, as before onCreateOptionsMenu, these helpers do nothing.
     */
    private fun hideAllMenuItems() {
        optionsMenu?.findItem(R.id.id_more_icon)?.setVisible(false)
        optionsMenu?.findItem(R.id.id_notification)?.setVisible(false)
    }

    private fun showNotificationOnly() {
        optionsMenu?.findItem(R.id.id_more_icon)?.setVisible(false)
        optionsMenu?.findItem(R.id.id_notification)?.setVisible(true)
    }

    private fun showAllMenuItems() {
        optionsMenu?.findItem(R.id.id_more_icon)?.setVisible(true)
        optionsMenu?.findItem(R.id.id_notification)?.setVisible(true)
    }

    /**
     * Mode 1 starts an immediate update whenever one is available and allowed, and logs failures.
     * Mode 2 offers a flexible update at most once per 172800 seconds and has no failure listener.
     * Both report to onActivityResult through updateRequestCode.
     */
    private fun checkForAppUpdate() {
        if (updateMode == 1) {
            val result = appUpdateManager.appUpdateInfo
            result.addOnSuccessListener { appUpdateInfo ->
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
                ) {
                    // The request code set here is the one whose cancellation finishes the
                    // activity in onActivityResult.
                    Log.e(TAG, "Immediate Call")
                    appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        AppUpdateType.IMMEDIATE,
                        this,
                        updateRequestCode
                    )
                }
            }
            result.addOnFailureListener { Log.e(TAG, "Failed to check for updates:- " + it) }
        } else {
            appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
                ) {
                    try {
                        val now = System.currentTimeMillis()
                        // A missing timestamp defaults to 0, so the first offer shows. Example: a
                        // value stored 3 days ago gives 259,200,000 ms / 1000 = 259200 s, which
                        // exceeds 172800, so the prompt shows and the new time is stored. A
                        // non-numeric value throws and is swallowed, so no prompt shows.
                        val last =
                            sharedPref.getString("last_update_request", "0").toLong()
                        // The millisecond gap is converted to seconds before the comparison with
                        // interval.
                        val difference = ((now - last) / 1000).toInt()
                        var interval = 172800 //two days
                        if (difference > interval) {
                            updateMode = 2
                            // The time is stored before the flow starts, so a new offer waits
                            // another two days however the user answers this one.
                            sharedPref.putString("last_update_request", "" + now)
                            appUpdateManager.startUpdateFlowForResult(
                                appUpdateInfo,
                                AppUpdateType.FLEXIBLE,
                                this,
                                updateRequestCode
                            )
                        }
                    } catch (_: java.lang.Exception) {
                    }
                }
            }
        }
    }

    /**
     * Runs from onCreate and onNewIntent. Only a true "question" extra does anything. With "tab"
     * it opens the consult tab with index 2 for a stored tc doctor or 1 otherwise; without "tab"
     * it selects tab 1 and loads the thread named by "threadID".
     */
    private fun handleIntentExtras() {
        val qs = "question"
        if (intent.getBooleanExtra(qs, false)) {
            if (intent.getBooleanExtra("tab", false)) {
                if (sharedPref.getBoolean("is_tc_doctor", false)) {
                    openTab(2)
                } else {
                    openTab(1)
                }
            } else {
                findViewById<BottomBarMainViewGroup>(R.id.bb_main_container).selectTab(1)
                fetchThreadFromIntent()
            }
        }
    }

    /**
     * Tab titles and order come from viewModel.menuItems, and every tab click goes to selectTab
     * with its position. The last call asks the bar to start on tab 0.
     */
    private fun setupBottomBar() {
        findViewById<BottomBarMainViewGroup>(R.id.bb_main_container).setColors(
            ResourceUtils.getColor2(context, R.color.color_light_grey),
            ResourceUtils.getColor2(context, R.color.ColorPrimary)
        )
        findViewById<BottomBarMainViewGroup>(R.id.bb_main_container).setTabs(viewModel.menuItems)
        findViewById<BottomBarMainViewGroup>(R.id.bb_main_container)
            .setOnTabClickListener(object : BottomBarMainViewGroup.OnTabClickListener {
                override fun onTabSelected(position: Int) {
                    selectTab(position)
                }
            })
        findViewById<BottomBarMainViewGroup>(R.id.bb_main_container).selectTab(0)
    }

    /**
     * Each replace is put on the back stack, so every tab switch adds an entry that the back
     * button can pop.
     */
    private fun showFragment(f: Fragment) {
        val trans = supportFragmentManager.beginTransaction()
        trans.replace(R.id.home_frame_layout, f)
        trans.addToBackStack(null)
        trans.commit()
    }

    /**
     * A missing or empty "threadID" does nothing. Otherwise a progress dialog shows until the
     * threadResultData observer calls handleThreadResult.
     */
    private fun fetchThreadFromIntent() {
        val threadId = intent.getStringExtra("threadID")
        if (!TextUtils.isEmpty(threadId)) {
            dialogParent.showProgress(ResourceUtils.getString2(context, R.string.please_wait), true)
            viewModel.fetchThread(sharedPref.getString("token", ""), threadId!!)
        }
    }

    /**
     * position indexes viewModel.menuItems, so it must be within that list. 0 is dashboard, 1
     * consult, 2 invoice and 4 feeds. Any other index, such as 3, opens ProfileSettingsActivity
     * and leaves the current fragment in place.
     */
    private fun selectTab(position: Int) {
        var fragment: Fragment? = null
        val toolbar: Toolbar = findViewById<Toolbar>(R.id.toolbar)
        // An index outside menuItems throws here, before any branch runs.
        val menuItem = viewModel.menuItems.get(position)
        val title = menuItem.title
        toolbar.title = title

        // While the activity is finishing no branch runs and fragment stays null, so only the
        // toolbar title changes.
        if (context != null && !isFinishing) {
            when (position) {
                0 -> {
                    toolbar.visibility = View.VISIBLE
                    supportActionBar!!.setDisplayHomeAsUpEnabled(true)
                    supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_ixvarex_logo)
                    showNotificationOnly()
                    analyticsEvent.recordClickEvent(TAG, getString(R.string.HOME_TAB_HOME))
                    fragment = getDashboardFragment()
                }
                1 -> {
                    toolbar.visibility = View.VISIBLE
                    supportActionBar!!.setDisplayHomeAsUpEnabled(true)
                    supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_ixvarex_logo)
                    showAllMenuItems()
                    analyticsEvent.recordClickEvent(TAG, getString(R.string.HOME_TAB_CONSULT))
                    fragment = getConsultFragment()
                }
                2 -> {
                    toolbar.visibility = View.VISIBLE
                    supportActionBar!!.setDisplayHomeAsUpEnabled(true)
                    supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_ixvarex_logo)
                    showNotificationOnly()
                    analyticsEvent.recordClickEvent(TAG, getString(R.string.HOME_TAB_PAYMENT))
                    fragment = getInvoiceFragment()
                }
                // Unlike the other tabs, this one does not set the toolbar visibility. It removes
                // the Up icon and hides both menu items, and its fixed title replaces the menu
                // item's title.
                4 -> {
                    supportActionBar!!.setDisplayHomeAsUpEnabled(false)
                    toolbar.title = "   Feeds"
                    supportActionBar!!.setHomeAsUpIndicator(null)
                    hideAllMenuItems()
                    analyticsEvent.recordClickEvent(TAG, getString(R.string.FEEDS_TAB_VIDEO))
                    fragment = getFeedsFragment()
                }
                else -> {
                    toolbar.visibility = View.VISIBLE
                    supportActionBar!!.setDisplayHomeAsUpEnabled(true)
                    supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_ixvarex_logo)
                    showNotificationOnly()
                    analyticsEvent.recordClickEvent(TAG, getString(R.string.HOME_PROFILE))
                    // No fragment is set in this branch, so the fragment already in
                    // home_frame_layout stays.
                    ProfileSettingsActivity.start(context, 0)
                }
            }
        }
        fragment?.let { showFragment(it) }

    }

    /**
     * The index is written to viewModel.badgeCount before tab 1 is selected; getConsultFragment
     * reads the same value when it first creates the fragment.
     */
    fun openTab(index: Int) {
        viewModel.badgeCount.setValue(index)
        selectConsultTab()
    }

    /**
     * Continue dismisses the dialog and opens the manufacturer's settings. Cancel only dismisses,
     * so "autostartup" stays true and the dialog comes back on the next check.
     */
    fun showAutostartDialog() {
        val alertDialogBuilder = AlertDialog.Builder(this)
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val complexView = inflater.inflate(R.layout.permission_layout, null)
        alertDialogBuilder.setView(complexView)
        val continueTv = complexView.findViewById<Button>(R.id.continue_next)
        val titleTv = complexView.findViewById<TextView>(R.id.text)
        val iv = complexView.findViewById<ImageView>(R.id.image_view)
        iv.setImageDrawable(getDrawable(R.drawable.ic_1))
        val cancel = complexView.findViewById<ImageView>(R.id.cancel)
        titleTv.text = getString(R.string.permission1)
        continueTv.setOnClickListener {
            // alertDialog is assigned below before the dialog is shown, so it is set whenever this
            // listener can run.
            alertDialog!!.dismiss()
            openAutostartSettings()
        }
        cancel.setOnClickListener { alertDialog!!.dismiss() }
        alertDialog = alertDialogBuilder.create()
        alertDialog!!.show()
    }


    /**
     * Sets an explicit settings component for each listed manufacturer; oppo is handed to
     * IntentUtils and skips the lookup. "autostartup" is cleared on every path that throws no
     * exception, so the prompt is not repeated. An exception is only logged and leaves the flag
     * true.
     */
    private fun openAutostartSettings() {

        try {
            val intent = Intent()
            // true when no matching settings screen has to be looked up
            var canRun = false
            when {
                "xiaomi".equals(manufacturer, ignoreCase = true) -> {
                    intent.component = ComponentName(
                        "com.miui.securitycenter",
                        "com.miui.permcenter.autostart.AutoStartManagementActivity"
                    )
                }
                "oppo".equals(manufacturer, ignoreCase = true) -> {
                    IntentUtils().openAutoStartSettings(context)
                    canRun = true
                }
                "vivo".equals(manufacturer, ignoreCase = true) -> {
                    intent.component = ComponentName(
                        "com.vivo.permissionmanager",
                        "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"
                    )
                }
                "Letv".equals(manufacturer, ignoreCase = true) -> {
                    intent.component = ComponentName(
                        "com.letv.android.letvsafe",
                        "com.letv.android.letvsafe.AutobootManageActivity"
                    )
                }
                "Honor".equals(manufacturer, ignoreCase = true) -> {
                    intent.component = ComponentName(
                        "com.huawei.systemmanager",
                        "com.huawei.systemmanager.optimize.process.ProtectActivity"
                    )
                }
                "huawei".equals(manufacturer, ignoreCase = true) -> {
                    intent.component = ComponentName(
                        "com.huawei.systemmanager",
                        "com.huawei.systemmanager.optimize.process.ProtectActivity"
                    )
                }
            }
            if (!canRun) {
                // Starts the activity only when the component resolves on this device; when it
                // does not resolve, the flag is still cleared and no screen opens.
                val list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                if (list.size > 0) {
                    startActivity(intent)
                    sharedPref.putBoolean("autostartup", false)
                } else {
                    sharedPref.putBoolean("autostartup", false)
                }
            } else {
                sharedPref.putBoolean("autostartup", false)
            }
        } catch (e: Exception) {
            Log.e("exc", e.toString())
        }
    }

    /**
     * Only while "rateUs" is false. A sessionCount of exactly 4, or exactly 2 with "isRemind" set,
     * resets the count to 0 and shows the dialog. For example, 3 shows nothing, and 2 without
     * "isRemind" also shows nothing.
     */
    private fun showRatingDialogIfDue() {
        if (!sharedPref.getBoolean("rateUs", false)) {
            if (sharedPref.getInt("sessionCount", 0) == 4) {
                sharedPref.putInt("sessionCount", 0)
                RatingDialogFragment().apply {
                    setRetainInstance(true)
                    show(supportFragmentManager, "fragment_name")
                }
            } else if (sharedPref.getInt("sessionCount", 0) == 2 && sharedPref.getBoolean("isRemind", false)) {
                sharedPref.putInt("sessionCount", 0)
                RatingDialogFragment().apply {
                    setRetainInstance(true)
                    show(supportFragmentManager, "fragment_name")
                }
            }
        }
    }

    /**
     * On API 23 and up without overlay permission, a dialog leads to the overlay settings with
     * request code 101, and the autostart check runs only after returning through
     * onActivityResult. In every other case the autostart check runs at once. Cancelling the
     * overlay dialog skips the autostart check for this launch.
     */
    fun showOverlayPermissionDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {
                val alertDialogBuilder = AlertDialog.Builder(this)
                val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val complexView = inflater.inflate(R.layout.permission_overlaylayout, null)
                alertDialogBuilder.setView(complexView)
                val continueTv = complexView.findViewById<Button>(R.id.continue_next)
                val iv = complexView.findViewById<ImageView>(R.id.image_view)
                iv.setImageDrawable(getDrawable(R.drawable.ic_shield))
                val titleTv = complexView.findViewById<TextView>(R.id.text)
                val cancel = complexView.findViewById<ImageView>(R.id.cancel)
                titleTv.text = getString(R.string.permission1)
                continueTv.setOnClickListener {
                    try {
                        alertDialog!!.dismiss()
                        val intent = Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:$packageName")
                        )
                        startActivityForResult(intent, 101)
                    } catch (ignored: Exception) {
                    }
                }
                cancel.setOnClickListener { alertDialog!!.dismiss() }
                alertDialog = alertDialogBuilder.create()
                // A freshly created dialog is not showing yet, so this check passes and the dialog
                // is shown.
                if (!alertDialog!!.isShowing) {
                    alertDialog!!.show()
                }
            } else {
                if (sharedPref.getBoolean("autostartup", true)) {
                    checkAutostartPermission()
                }
            }
        } else {
            if (sharedPref.getBoolean("autostartup", true)) {
                checkAutostartPermission()
            }
        }
    }

    /**
     * Listed manufacturers get the autostart dialog while the flag is true. Any other manufacturer
     * clears the flag on the first check, so it is never asked.
     */
    private fun checkAutostartPermission() {
        if (sharedPref.getBoolean("autostartup", true)) {
            if (("xiaomi".equals(manufacturer, ignoreCase = true)
                        || "oppo".equals(manufacturer, ignoreCase = true)
                        || "vivo".equals(manufacturer, ignoreCase = true)
                        || "Letv".equals(manufacturer, ignoreCase = true)
                        || "honor".equals(manufacturer, ignoreCase = true)) || "huawei".equals(manufacturer, ignoreCase = true)
            ) {
                showAutostartDialog()
            } else {
                sharedPref.putBoolean("autostartup", false)
            }
        }
    }

    /**
     * Clears the flag that makes onBackPressed swallow one back press.
     */
    private fun resetPendingClose() {
        if (!pendingClose) return
        pendingClose = false
    }

    /**
     * The menu is kept in optionsMenu for the show/hide helpers. The bell clears both notification
     * flags and opens settings page 1. Because the method ends with showNotificationOnly, the menu
     * starts with only the notification item visible, whatever tab was selected before it existed.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        optionsMenu = menu
        menuInflater.inflate(R.menu.select_profile_menu, menu)
        val menuItemView = menu.findItem(R.id.id_notification)
        notificationBadge = menuItemView.actionView.findViewById<TextView>(R.id.notif_count)
        val iconView = menuItemView.actionView.findViewById<ImageView>(R.id.hotlist_bell)
        if (sharedPref.getBoolean("new_noti", false)) {
            notificationBadge!!.visibility = View.VISIBLE
        } else {
            notificationBadge!!.visibility = View.GONE
        }
        // Sets the same visibility from "new_noti" a second time, after the check above.
        updateNotificationBadge()
        iconView.setOnClickListener {
            AppPreferences.getInstance(getApplicationContext())
                .putBoolean("isNotification", false)
            sharedPref.putBoolean("new_noti", false)
            ProfileSettingsActivity.start(context, 1)
        }
        showNotificationOnly()
        return true
    }

    /**
     * Lets the S3 popup banner show again, and dismisses a still-showing popup so it does not
     * outlive this window.
     */
    override fun onDestroy() {
        super.onDestroy()
        S3ClientProvider.showPopupBanner = true
        if (popupWindow != null && popupWindow!!.isShowing) {
            popupWindow!!.dismiss()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so handleIntentExtras and fetchThreadFromIntent read the new
        // extras and not the launch intent.
        setIntent(intent)
        handleIntentExtras()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // Returns at once, so the cases below do not run.
        if (id == R.id.id_more_icon) {
            showCloseThreadPopup()
            return true
        }
        if (id == R.id.id_profile) {
            analyticsEvent.recordClickEvent(TAG, getString(R.string.HOME_PROFILE))
            ProfileSettingsActivity.start(context, 0)
            return true
        }
        // Up follows the same rules as the back button for the dashboard and the newFrag
        // fragments, without the pending-close and detailsFrag checks.
        if (id == android.R.id.home) {
            if (supportFragmentManager.findFragmentById(R.id.home_frame_layout) is DashboardFragment) {
                val startMain = Intent(Intent.ACTION_MAIN)
                startMain.addCategory(Intent.CATEGORY_HOME)
                startMain.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(startMain)
            } else {
                val fragment:Fragment? = supportFragmentManager.findFragmentById(R.id.newFrag)
                if (fragment is FeedsTabsFragment) {
                    super.onBackPressed()
                } else if (fragment is FeedDetailsFragment) {
                    super.onBackPressed()
                } else {
                    findViewById<BottomBarMainViewGroup>(R.id.bb_main_container).selectTab(
                        0
                    )
                }
            }
        } else {
            findViewById<Toolbar>(R.id.toolbar).visibility = View.VISIBLE
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_ixvarex_logo)
            showNotificationOnly()
            analyticsEvent.recordClickEvent(TAG, getString(R.string.HOME_TAB_HOME))
            super.onBackPressed()

        }

        return super.onOptionsItemSelected(item)
    }

    // Permissions result
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request code 112: grantResults is read in step with permissions. A denied
        // coarse-location permission offers a path to app settings. A granted one requests a
        // location only while the shared lastLocality is still empty.
        if (requestCode == 112) {
            for (i in permissions.indices) {
                val permission = permissions[i]
                val result = grantResults[i]
                if (permission == Manifest.permission.ACCESS_COARSE_LOCATION) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        AlertDialog.Builder(this)
                                .setTitle(R.string.permission_location)
                                .setMessage(R.string.permission_location_msg)
                                .setCancelable(true)
                                .setPositiveButton(
                                        resources.getString(R.string.setting)
                                ) { _, _ -> permissioChkObj.openAppSettings() }
                                .setNegativeButton(
                                        resources.getString(R.string.cancel)
                                ) { dialog, _ -> dialog.dismiss() }
                                .show()
                    } else {
                        if (TextUtils.isEmpty(lastLocality))
                            LocationUtils2.getCurrentLocation(this, this)
                    }
                }
            }
        }
    }


    /**
     * Runs on each return to the screen. It applies any pending tab, refreshes the permission
     * layout and re-fetches the profile, whose response runs handleSignupResponse and the update
     * check again.
     */
    override fun onResume() {
        super.onResume()
        ServiceStarter.startHangingService(context)

        if (pendingTabIndex != -1){
            findViewById<BottomBarMainViewGroup>(R.id.bb_main_container).selectTab(pendingTabIndex)
            pendingTabIndex = -1
        }

        updatePermissionLayout(
            findViewById<TextViewParent>(R.id.permissionView),
            context,
            this
        )
        // A null token is passed straight through when none is stored.
        viewModel.fetchDoctorProfile(sharedPref.getString("token", null))

        if (notificationBadge != null) {
            if (AppPreferences.getInstance(getApplicationContext())
                    .getBoolean("isNotification", false)
            ) {
                notificationBadge!!.visibility = View.VISIBLE
            } else {
                notificationBadge!!.visibility = View.GONE
            }
        }
        // An immediate update that is still in progress is restarted only in mode 1. Because
        // updateMode starts at 1, this also applies on the first resume, before any profile
        // response.
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                if (updateMode == 1) {
                    Log.e(TAG, "Proceed Resume")
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, updateRequestCode)
                }
            }
        }
    }

    // Location callback implementation
    override fun onLocation(location: Location?) {
        // Zero coordinates are treated as missing and are not stored. The locality lookup runs
        // only once both stored values are non-zero.
        if (location != null) {
            if (location.latitude != 0.0) {
                latitude = location.latitude
                sharedPref.putString("lat", "" + latitude)
            }
            if (location.longitude != 0.0) {
                longitude = location.longitude
                sharedPref.putString("longi", "" + longitude)
            }
            if (latitude != 0.0 && longitude != 0.0) {
                // Written into the shared companion field, so later location-permission grants in
                // any instance skip the location request.
                lastLocality = "" + LocationUtils.GeoLookup.getSubLocality(latitude, longitude)
                if (lastLocality != null) currentLocality = lastLocality
                sharedPref.putString("locality", currentLocality)
            }
        }
    }


    /**
     * Logs a single "HomeScreenVisit" event with the Facebook AppEventsLogger; a failure is only
     * logged.
     */
    fun trackHomeScreenVisit() {
        try {
            AppEventsLogger.newLogger(context).logEvent("HomeScreenVisit")
        } catch (e:Exception) {
            GlobalFunctions.logException(TAG, e)
        }
    }

    /**
     * Reuses the popup created in onCreate with a newly inflated close_thread view each time. A
     * tap on the view dismisses the popup and opens settings page 5. Both show calls are anchored
     * to app_bar, and the background is dimmed afterwards. Any exception is logged.
     */
    fun showCloseThreadPopup() {
        try {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layout = inflater.inflate(R.layout.close_thread, null)
            popupWindow?.contentView = layout
            popupWindow?.width = LinearLayout.LayoutParams.WRAP_CONTENT
            popupWindow?.height = LinearLayout.LayoutParams.WRAP_CONTENT
            popupWindow?.isFocusable = true
            popupWindow?.isOutsideTouchable = true
            popupWindow?.isFocusable = true
            popupWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            layout.setOnClickListener { v: View? ->
                popupWindow?.dismiss()
                ProfileSettingsActivity.start(context, 5)
            }
            popupWindow?.update()
            popupWindow?.showAtLocation(
                findViewById<View>(R.id.app_bar), Gravity.TOP, 200, 150)
            popupWindow?.showAsDropDown(findViewById<View>(R.id.app_bar))
            PopupWindowUtils.dimPopupBackground(popupWindow)
        } catch (e: Exception) {
            Log.e("TAG", "" + e.message!!)
        }
    }

    /**
     * Used by the saathi shortcut and openTab; it goes through the bottom bar instead of calling
     * selectTab directly.
     */
    fun selectConsultTab() {
        findViewById<BottomBarMainViewGroup>(R.id.bb_main_container).selectTab(1)
    }
}
