/*
 * Runs a doctor's consultation chat screen that switches between a chat fragment and a summary
 * fragment, and offers popups to set a thread's status, close it with a reason, report it as spam
 * or open the terms. onCreate reads the user and thread data from shared preferences and stores it
 * on ChatWindowViewModel. That view model holds one PopupWindow that every popup method reuses, so
 * each method sets its own content view, size and listeners before showing it. Back navigation
 * depends on viewModel.chatState and the companion-level dialogState. When the chat is idle, the
 * socket is closed on the view model's handler and the activity finishes; otherwise the status
 * popup is shown instead. Popup choices end in the view model calls setDoctorResponse2,
 * closeThread2 or reportThread2, each made after a loading dialog is shown.
 */
package com.ixvarex.myupchardoctor.ui.consult.window

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.parentview.TextViewParent
import com.ixvarex.myupchardoctor.service.MyFirebaseMessagingService
import com.ixvarex.myupchardoctor.preference.AppPreferences
import com.ixvarex.myupchardoctor.ui.base.BaseActivity
import com.ixvarex.myupchardoctor.ui.consult.ChatWindowViewModel
import com.ixvarex.myupchardoctor.ui.onboarding_new.view.ui.activity.DocDir_EditDoctorProfileActivity
import com.ixvarex.myupchardoctor.ui.patient.Activity.UserProfileActivity
import com.ixvarex.myupchardoctor.ui.prescription.Activity.PDFWebViewActivity
import com.ixvarex.myupchardoctor.utils.GlobalFunctions
import com.ixvarex.myupchardoctor.utils.ImageLoader
import com.ixvarex.myupchardoctor.utils.KeyboardUtils
import com.ixvarex.myupchardoctor.utils.DialogHelper
import com.ixvarex.myupchardoctor.utils.PermissionHelper
import com.ixvarex.myupchardoctor.utils.PopupWindowUtils
import com.ixvarex.myupchardoctor.utils.ResourceUtils

import de.hdodenhof.circleimageview.CircleImageView

/**
 * Implements the fragment's listener so ChatWindowFragment can report when the chat has loaded,
 * and PermissionCallback so verification prompts lead to profile editing.
 */
class ChatActivity : Hilt_ChatActivity(), View.OnClickListener,
        ChatWindowFragment.ChatWindowListener, BaseActivity.PermissionCallback {

    /**
     * Assigned to this at the start of onCreate; every other method reads it, so none of them may
     * run before onCreate.
     */
    private lateinit var mContext: Context
    /**
     * Scoped to this activity through viewModels, so the popup, thread, token and socket it holds
     * outlive configuration changes of the activity.
     */
    val viewModel by viewModels<ChatWindowViewModel>()

    /**
     * Read from the "tcThread" intent extra and passed on to the chat fragment as an argument
     * under the same key.
     */
    private var isTcThread = false
    /**
     * Each fragment is created once per activity instance; showFragment uses its class name as
     * both the fragment tag and the back-stack entry name.
     */
    private var summaryFragment: ConsultChatSummaryFragment = ConsultChatSummaryFragment()
    private var chatFragment: ChatWindowFragment = ChatWindowFragment()

    /**
     * The edit action stays hidden until the chat fragment reports it has loaded, so the chat menu
     * cannot open before thread data is ready.
     */
    override fun onChatLoaded() {
        val editAction = findViewById<ImageView>(R.id.editAction)
        editAction.visibility = View.VISIBLE
    }

    /**
     * Builds a two-level close form: the top group chooses between prescription given and
     * prescription not required, and choosing not required reveals a second group of reasons that
     * must be answered before submitting.
     */
    fun showCloseConsultDialog() {
        try {
            analyticsEvent.recordClickEvent(TAG, getString(R.string.CONSULT_MSG_CLOSE_CON))
            KeyboardUtils.hideKeyboard(mContext as Activity)
            val li = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val popupView: View = li.inflate(R.layout.dialog_chat_close, null)

           viewModel. popup.contentView = popupView
           viewModel. popup.width = ViewGroup.LayoutParams.WRAP_CONTENT
           viewModel. popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
           viewModel. popup.isFocusable = true
           viewModel. popup.isOutsideTouchable = true
           viewModel. popup.isFocusable = true
           viewModel. popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // These locals are captured by the listeners below and start fresh on each call,
            // because every call inflates a new form.
            var selected = 0
            var reason: String=""
            val rgBottom= popupView.findViewById(R.id.radioGroup) as RadioGroup
            val rgpBottom: RadioGroup
            rgpBottom=popupView.findViewById(R.id.rgpReason) as RadioGroup

            // Picking prescription given hides and clears the reason group, so a reason left over
            // from an earlier pick is not checked when the form is submitted.
            rgBottom.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->
                if (rgBottom.checkedRadioButtonId == R.id.prescriptionGiven) {
                    selected = 0
                    reason = ""
                    setReasonRequired(false)
                    rgpBottom.visibility = View.GONE
                    // clearCheck fires the reason group's listener with -1, which matches no
                    // branch of its when, so nothing further happens.
                    rgpBottom.clearCheck()
                }
                if (rgBottom.checkedRadioButtonId == R.id.prescriptionNotRequire) {
                    rgpBottom.visibility = View.VISIBLE
                }
            })
            // Every reason button sets reason back to an empty string, so only the checked state
            // of the reason group counts at submit time.
            rgpBottom.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->
                when (rgpBottom.checkedRadioButtonId) {
                    R.id.rbInappropriate -> {
                        reason = ""
                        setReasonRequired(true)
                    }
                    R.id.rbphysicalConsultation -> {
                        reason = ""
                        setReasonRequired(true)
                    }
                    R.id.rbAbortion -> {
                        reason = ""
                        setReasonRequired(true)
                    }
                    R.id.rbOthers -> {
                        reason = ""
                        setReasonRequired(true)
                    }
                }
            })

            val submitBtn: Button = popupView.findViewById(R.id.submitBtn)

            submitBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Validation: if prescription not required is chosen but no reason is checked,
                    // a toast appears and the popup stays open for another try.
                    if (rgBottom.checkedRadioButtonId == R.id.prescriptionNotRequire && rgpBottom.checkedRadioButtonId == -1 && reason.length == 0) {
                        Toast.makeText(mContext, "Please Select Any Reason", Toast.LENGTH_LONG).show()
                        return
                    }
                    // Prescription given sends status 0 with no reason; sendCloseRequest then
                    // posts "0" as the close reason, because the empty reason makes it fall back
                    // to the status code.
                    if (rgBottom.checkedRadioButtonId == R.id.prescriptionGiven) {
                        sendCloseRequest(0, "")
                    } else if (rgBottom.checkedRadioButtonId == R.id.prescriptionNotRequire && rgpBottom.checkedRadioButtonId == -1 && (reason == "" || reason == "" || reason == "" || reason.equals(""))) {
                        Toast.makeText(mContext, "Please Select Any Reason", Toast.LENGTH_LONG).show()
                        return
                    } else {
                        sendCloseRequest(0, reason)
                    }
                }
            })

           // The popup is anchored on the chat progress bar, and then the window behind it is
           // dimmed through PopupWindowUtils.
           viewModel. popup.update()
           viewModel. popup.showAtLocation(findViewById<ProgressBar>(R.id.chat_progerss_bar), Gravity.CENTER, 0, 0)
           viewModel. popup.showAsDropDown(
                    findViewById<ProgressBar>(R.id.chat_progerss_bar)
            )
            PopupWindowUtils.dimPopupBackground(viewModel.popup)
        } catch (e: Exception) {
            // Any exception while building or showing the popup is logged and swallowed, so the
            // screen stays open without the popup.
            GlobalFunctions.logException(TAG, e)
        }
    }

    /**
     * Hands this activity to BaseActivity.showAlertThen as the callback; confirming that alert
     * reaches onDialogConfirmed, either directly or through onProceed.
     */
    override fun onVerificationRequired() {
        BaseActivity.showAlertThen(mContext, this)
    }

    /**
     * This status popup is shown by onBackPressed when the chat is not idle. Its options map to
     * codes: response awaited 0, follow-up needed 1, closed consultation 2, physical consultation
     * 3.
     */
    fun showAlertDialog() {

        try {
            KeyboardUtils.hideKeyboard(mContext as Activity)
            val layoutInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            val popupView: View = layoutInflater.inflate(R.layout.dialog_chat_alert, null)
            viewModel.popup.contentView = popupView
            viewModel.popup.width = ViewGroup.LayoutParams.WRAP_CONTENT
            viewModel.popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
            viewModel.popup.isFocusable = true
            viewModel.popup.isOutsideTouchable = true
            viewModel.popup.isFocusable = true
            viewModel.popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            // -1 means nothing is picked yet; submit ignores taps until one option is checked.
            var selected = -1
            val rgBottom = popupView.findViewById(R.id.radioGroup) as RadioGroup
            // The close option and its divider are hidden when the thread does not allow closing
            // or when dialogState is 2.
            if (!(viewModel.chatThread.close_applicable) || dialogState == 2) {
                val closedConsulation: AppCompatRadioButton = popupView.findViewById(R.id.closedConsulation)
                closedConsulation.visibility = View.GONE
                val viewBelowClose: View = popupView.findViewById(R.id.view_below_close)
                viewBelowClose.visibility = View.GONE
            }

            rgBottom.setOnCheckedChangeListener { group, checkedId ->
                when (rgBottom.checkedRadioButtonId) {
                    R.id.responseAwaited -> {
                        selected = 0
                        analyticsEvent.recordClickEvent(TAG, getString(R.string.CONSULT_MSG_MARK_RESPONSE_AWAITED))
                    }
                    R.id.followupNeeded -> {
                        selected = 1
                        analyticsEvent.recordClickEvent(TAG, getString(R.string.CONSULT_MSG_MARK_FOLLOWUP_NEEDED))
                    }
                    R.id.closedConsulation -> selected = 2
                    R.id.physicalConsulation -> selected = 3
                }
            }

            val submitBtn: Button = popupView.findViewById(R.id.submitBtn)

            submitBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (selected != -1) {
                        viewModel.popup.dismiss()
                        // Code 3 closes at once and posts "3" as the reason. Code 2 dismisses this
                        // popup and opens the close form in the same PopupWindow. Codes 0 and 1
                        // are sent as strings to setDoctorResponse2 together with the thread id.
                        if (selected == 3) {
                            sendCloseRequest(selected, "")
                        } else if (selected == 2) {
                            showCloseConsultDialog()
                        } else {
                            viewModel.dialogFragment.showProgress(ResourceUtils.getString2(mContext, R.string.dlg_loading), true)
                            viewModel.setDoctorResponse2(viewModel.token, "" + viewModel.chatThread.community_thread_id, "" + selected)
                        }
                    }
                }
            })
            viewModel.popup.update()
            viewModel.popup.showAtLocation(findViewById<ProgressBar>(R.id.chat_progerss_bar), Gravity.CENTER, 0, 0)
            viewModel.popup.showAsDropDown(
                    findViewById<ProgressBar>(R.id.chat_progerss_bar))

            PopupWindowUtils.dimPopupBackground(viewModel.popup)
        } catch (e: Exception) {
            GlobalFunctions.logException(TAG, e)
        }
    }

    /**
     * Only the view model's three request codes are forwarded, and only when the fragment
     * currently in frameLayout is the chat fragment; super is still called for every code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val currentFragment = supportFragmentManager.findFragmentById(R.id.frameLayout)
        if ((requestCode == viewModel.requestCodeFirst ||requestCode == viewModel.requestCodeThird ||
                        requestCode == viewModel.requestCodeSecond)) {
            if (currentFragment is ChatWindowFragment) {
                currentFragment.onActivityResult(requestCode, resultCode, data)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }



    /**
     * Leaves only when chatState is at most 0 and dialogState is 0. Any other state shows the
     * status popup, so the doctor must pick a status instead of leaving.
     */
    override fun onBackPressed() {
        if (viewModel.chatState <= 0 && dialogState == 0) {
            // The socket is closed by a task posted to the view model's handler. The handler is
            // asserted non-null, so the view model must have one before back is pressed.
            viewModel.handler!!.post(object : Runnable {
                override fun run() {
                    if (viewModel.chatSocket!= null) {
                        if ( viewModel.chatSocket!!.isOpen()) {
                            viewModel.chatSocket!!.close()
                        }
                    }
                }
            })
            // While isLoading is set, the thread is written back to the same preference slot
            // onCreate reads it from, and RESULT_OK is returned to the caller.
            if (viewModel.isLoading) {
                sharedPref.saveThreadTemp(viewModel.chatThread)
                setResult(Activity.RESULT_OK, Intent())
            }
            finish()

        } else {
            showAlertDialog()
        }
        // onCreate set this to the thread id; it is set back to 0 on every back press, including
        // the case where the popup is shown instead of finishing.
        MyFirebaseMessagingService.lastTargetId = 0L
    }

    /**
     * Switches tabs: the chosen tab gets the filled green shape and white text, the other loses
     * its background and gets green text, and then the matching fragment is shown.
     */
    override fun onClick(view: View?) {

        if (view == null) {
            return
        }
        when (view.id) {
            R.id.back -> onBackPressed()
            R.id.patientChatBtn -> {
                findViewById<TextView>(R.id.patientChatBtn).setBackgroundResource(R.drawable.shape_green_consult_button)
                findViewById<TextView>(R.id.patientChatBtn).setTextColor(ResourceUtils.getColor2(mContext, R.color.white))
                findViewById<TextView>(R.id.summaryBtn).setBackgroundResource(0)
                findViewById<TextView>(R.id.summaryBtn).setTextColor(ResourceUtils.getColor2(mContext, R.color.green_color))
                showFragment(chatFragment)
            }
            R.id.summaryBtn -> {
                findViewById<TextView>(R.id.summaryBtn).setBackgroundResource(R.drawable.shape_green_consult_button_right_round)
                findViewById<TextView>(R.id.summaryBtn).setTextColor(ResourceUtils.getColor2(mContext, R.color.white))
                findViewById<TextView>(R.id.patientChatBtn).setBackgroundResource(0)
                findViewById<TextView>(R.id.patientChatBtn).setTextColor(ResourceUtils.getColor2(mContext,R.color.green_color))
                showFragment(summaryFragment)
            }

        }
    }

    /**
     * Order matters here: mContext is set before the popup is built, and chatThread is loaded
     * before lastTargetId and the header views are set from it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        mContext = this

        viewModel.popup = PopupWindow(mContext)
        // A missing user id falls back to "0" and becomes 0L; a stored value that is not numeric
        // makes toLong throw.
        viewModel.currentUserId = sharedPref.getString(AppPreferences.KEY_USER_ID, "0").toLong()
        viewModel.token = sharedPref.getString(AppPreferences.KEY_TOKEN, "")
        viewModel.emailMd5 = "" + sharedPref.getString("email_md5", "")
        viewModel.currentUserImageUrl = sharedPref.getString("user_image", "")
        viewModel.currentUserName = sharedPref.getString("user_name", "")
        viewModel.permissionChecker = PermissionHelper(mContext)
        viewModel.dialogFragment = DialogHelper(mContext)
        // The thread comes from the temporary preference slot that onBackPressed writes back when
        // isLoading is set.
        viewModel.chatThread = sharedPref.threadTemp
        MyFirebaseMessagingService.lastTargetId = viewModel.chatThread.community_thread_id.toLong()

        findViewById<TextView>(R.id.patientChatBtn).setOnClickListener(this)
        findViewById<ImageView>(R.id.back).setOnClickListener(this)
        findViewById<TextView>(R.id.summaryBtn).setOnClickListener(this)
        // The flag is set as the fragment's arguments before showFragment adds the fragment, so
        // the fragment can read it when it is created.
        isTcThread = intent.getBooleanExtra("tcThread", false)
        val bundle = Bundle()
        bundle.putBoolean("tcThread", isTcThread)
        chatFragment.setArguments(bundle)

        showFragment(chatFragment)

        findViewById<ImageView>(R.id.editAction).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showChatPopup()
            }
        })


        // The thread image is loaded with ic_user as the default unless isEmptyOrUserUrl rejects
        // the URL, in which case ic_user is set directly.
        if (!GlobalFunctions.isEmptyOrUserUrl(mContext, viewModel.chatThread.image_url)) {
            ImageLoader.loadImageWithDefault(mContext, viewModel.chatThread.image_url, findViewById<CircleImageView>(R.id.otherUserImage), R.drawable.ic_user)
        } else {
            findViewById<CircleImageView>(R.id.otherUserImage).setImageResource(R.drawable.ic_user)
        }
        findViewById<TextViewParent>(R.id.otherUsername).setText(viewModel.chatThread.name)

        // Tapping the patient header opens the profile with the patient id as a string and the
        // relative-profile flag.
        findViewById<RelativeLayout>(R.id.patientInfoLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                analyticsEvent.recordClickEvent(TAG, getString(R.string.CONSULT_MSG_PATIENTS_PRO))
                UserProfileActivity.start(mContext, viewModel.chatThread.patient_id.toString(),viewModel.chatThread.isRelativeProfile)
            }
        })


    }

    /**
     * Closes the socket on the handler here too, so it is closed even when the activity ends
     * without going through onBackPressed.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel.handler!!.post(object : Runnable {
            override fun run() {
                if (viewModel.chatSocket  != null) {
                    if (viewModel.chatSocket!!.isOpen()) {
                        viewModel.chatSocket!!.close()
                    }
                }
            }
        })
    }

     /**
      * INVISIBLE keeps the bar's space in the layout; the same bar is the anchor for the status
      * and close popups.
      */
     fun hideProgress() {
        val progressBar = findViewById<ProgressBar>(R.id.chat_progerss_bar)
        progressBar.visibility = View.INVISIBLE
    }

    /**
     * First tries to pop the back stack to an entry named after the fragment's class, and stops if
     * anything was popped. Example: with chat then summary on the stack, tapping chat pops summary
     * and returns. Otherwise the fragment is added by replace only when no fragment with that tag
     * exists yet, which keeps a second tap on the current tab from adding it again.
     */
    private fun showFragment(frag: Fragment) {
        val fragName = frag.javaClass.name
        val sm = supportFragmentManager

        if (sm.popBackStackImmediate(fragName, 0)) {
            return
        }

        if (sm.findFragmentByTag(fragName) == null) {


            val ft = sm.beginTransaction()

            ft.replace(R.id.frameLayout, frag, fragName)
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            ft.addToBackStack(fragName)

            ft.commit()
        }

    }

    /**
     * Makes the progress bar visible again; hideProgress only sets it INVISIBLE, so the bar keeps
     * its place and stays usable as the popup anchor.
     */
    fun showProgress() {
        val progressBar = findViewById<ProgressBar>(R.id.chat_progerss_bar)
        progressBar.visibility = View.VISIBLE
    }

    /**
     * Opens the doctor profile editor with the stored signup response; onProceed is routed here as
     * well.
     */
    override fun onDialogConfirmed() {
        DocDir_EditDoctorProfileActivity.start(mContext, sharedPref.signupResponse)
    }

    override fun onProceed() = onDialogConfirmed()

    /**
     * Status -1 sends nothing. When chatState is 1, the "isClosed" preference is set first. A
     * non-empty reason is sent in place of the status; otherwise the status is sent as a string,
     * for example status 3 with reason "" posts "3".
     */
    private fun sendCloseRequest(status: Int, reason: String) {
        if (status != -1) {
            if (viewModel.chatState == 1) {
                sharedPref.putBoolean("isClosed", true)
            }

            viewModel.popup.dismiss()
            viewModel.dialogFragment.showProgress(ResourceUtils.getString2(mContext, R.string.dlg_loading), true)
            if (!TextUtils.isEmpty(reason)) {
                viewModel.closeThread2(viewModel.token,
                        "" + viewModel.chatThread.community_thread_id, reason)
            } else {
                viewModel.closeThread2(viewModel.token,
                        "" + viewModel.chatThread.community_thread_id, "" + status)
            }
        }
    }

    /**
     * Casts the fragment currently in frameLayout to ChatWindowFragment, so it may only be called
     * while the chat tab is shown; with the summary tab shown the cast throws.
     */
    fun passMessage(userId: String, messageId: String, isUser: Boolean, videoJson: String?) {
        (supportFragmentManager.findFragmentById(R.id.frameLayout) as ChatWindowFragment).fetchPatientDetails(userId, messageId, isUser, videoJson)
    }

    fun setReasonRequired(required: Boolean) {

    }

/**
 * Chat menu opened from the edit action. Report and close appear only when the thread has a
 * non-zero recipient equal to the current user and the thread is not closed; close is also hidden
 * when the thread does not allow closing or dialogState is 2.
 */
fun showChatPopup() {
    try {
        val layoutInflater = mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val popupView: View = layoutInflater.inflate(R.layout.chat_window_popup, null)

        viewModel.popup.contentView = popupView
        viewModel.popup.width = ViewGroup.LayoutParams.WRAP_CONTENT
        viewModel.popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
        viewModel.popup.isFocusable = true
        viewModel.popup.isOutsideTouchable = true
        viewModel.popup.isFocusable = true
        viewModel.popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val reportSpam: TextView = popupView.findViewById(R.id.reportSpam)
        val closeConversion: TextView = popupView.findViewById(R.id.closeConversion)
        val viewBelowTnc: View = popupView.findViewById(R.id.viewBelowtnc)
        val viewBelowSpan: View = popupView.findViewById(R.id.viewBelowSpan)
        val termCondition: TextView = popupView.findViewById(R.id.term_condition)

        if (viewModel.chatThread.recipient_id != 0L && viewModel.chatThread.recipient_id == viewModel.currentUserId && !viewModel.isThreadClosed) {
            if (!viewModel.chatThread.close_applicable || dialogState == 2)
                closeConversion.visibility = View.GONE
        } else {
            reportSpam.visibility = View.GONE
            closeConversion.visibility = View.GONE
            viewBelowSpan.visibility = View.GONE
        }

        // Dismisses the menu and opens the doctor terms URL string resource in the PDF web view,
        // with the terms title.
        termCondition.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                viewModel.popup.dismiss()
                PDFWebViewActivity.start(mContext, ResourceUtils.getString2(this@ChatActivity, R.string.tnl_doctor_url), false, ResourceUtils.getString2(this@ChatActivity, R.string.tnc))
            }
        })

        // Reporting asks for confirmation first and goes ahead only when isDoctorOnline is true;
        // otherwise a toast explains why and nothing is sent.
        reportSpam.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                val builder = AlertDialog.Builder(mContext)
                builder.setMessage(R.string.are_you_sure_want_to_report_spam)
                builder.setCancelable(true)
                builder.setPositiveButton(R.string.reportUser, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        viewModel.popup.dismiss()
                        if (viewModel.isDoctorOnline) {
                            viewModel.dialogFragment.showProgress(ResourceUtils.getString2(mContext, R.string.dlg_loading), false)
                            viewModel.reportThread2(viewModel.token, "" + viewModel.chatThread.community_thread_id)
                        } else {
                            GlobalFunctions.showToastRes(TAG, mContext, R.string.close_validation_chat)
                        }
                    }
                })
                builder.setNegativeButton(R.string.cancel) { dialog, which ->
                    viewModel.popup.dismiss()
                }
                val dialog = builder.create()
                dialog.show()
            }
        })

        // Closing also needs confirmation and an online doctor; after that it opens the close
        // form, which reuses the same PopupWindow.
        closeConversion.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val builder = AlertDialog.Builder(mContext)
                builder.setMessage(R.string.promptForCloseThread)
                builder.setCancelable(true)
                builder.setPositiveButton(R.string.markComplete, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        viewModel.popup.dismiss()
                        if (viewModel.isDoctorOnline) {
                            showCloseConsultDialog()
                        } else {
                            GlobalFunctions.showToastRes(TAG, mContext, R.string.close_validation_chat)
                        }

                    }

                })
                builder.setNegativeButton(R.string.cancel) { dialog, which ->
                    viewModel.popup.dismiss()
                }
                val dialog = builder.create()
                dialog.show()
            }
        })

        viewModel.popup.update()
        // Shown as a dropdown below the edit action, aligned to the left.
        viewModel.popup.showAsDropDown(
                findViewById<ImageView>(R.id.editAction), 0, 0, Gravity.LEFT)
        // The popup's decor view sits one level higher from API 23 on
        val container: View
        // A null parent chain makes the cast throw; the surrounding catch logs it, and the menu
        // then stays undimmed.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            container = viewModel.popup.contentView?.parent?.parent as View
        } else {
            container = viewModel.popup.contentView?.parent as View
        }


        // Adds FLAG_DIM_BEHIND with dimAmount 0.3 to the popup window's params and applies them
        // through WindowManager, which dims the activity behind the menu.
        val p = container.layoutParams as WindowManager.LayoutParams
        p.flags = p.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        p.dimAmount = 0.3f
        val windowManager = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.updateViewLayout(container, p)

    } catch (e: Exception) {
        GlobalFunctions.logException(TAG, e)
    }

}

/**
 * TAG is used for logging and analytics events. dialogState belongs to the class, not to an
 * instance, so it is shared by every ChatActivity and survives recreation while the process lives;
 * setState and reset are the only code shown that writes it. A value of 2 hides the close options,
 * and any non-zero value stops back from finishing the screen directly.
 */
companion object{
    private const val TAG = "ChatActivity"
    private var dialogState = 0
    fun reset() {
        setState(0)
    }

    /**
     * The parameter shadows the field, so the class-qualified name is needed to write the
     * companion field.
     */
    fun setState(dialogState: Int) {
        ChatActivity.dialogState = dialogState
    }
}
}
