/*
 * Shows a full-screen dialog with the user's referral code, terms, referred-doctor count and
 * earnings, all fetched from the server. onViewCreated starts loadReferral, which requests on an
 * io thread, fills views on the main thread through findCachedView, and wires the share and
 * earnings buttons. On failure it shows a layout whose retry button calls loadReferral again.
 * Subscriptions live in a CompositeDisposable disposed in onDestroy. The view cache is emptied in
 * onDestroyView so a recreated view never gets stale references. Both buttons act only for
 * verified users; others get BaseActivity.showAlertThen, with this fragment as the callback.
 */
package com.ixvarex.myupchardoctor.ui.referral

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import com.ixvarex.myupchardoctor.AnalyticsTracker
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.ResourceIds
import com.ixvarex.myupchardoctor.api.ApiClient
import com.ixvarex.myupchardoctor.api.Model.referral.ReferralRes
import com.ixvarex.myupchardoctor.parentview.ButtonParent
import com.ixvarex.myupchardoctor.parentview.ImageViewParent
import com.ixvarex.myupchardoctor.parentview.TextViewParent
import com.ixvarex.myupchardoctor.preference.AppPreferences
import com.ixvarex.myupchardoctor.ui.base.BaseActivity
import com.ixvarex.myupchardoctor.ui.onboarding_new.view.ui.activity.DocDir_EditDoctorProfileActivity
import com.ixvarex.myupchardoctor.utils.GlobalFunctions
import com.ixvarex.myupchardoctor.utils.HtmlUtils
import com.ixvarex.myupchardoctor.utils.IntentUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * Implements PermissionCallback so the fragment itself can be passed to
 * BaseActivity.showAlertThen; its onProceed is defined below.
 */
class ReferralFragment : DialogFragment(), BaseActivity.PermissionCallback {

    /**
     * Maps view ids to views found in the current root view. findCachedView fills it lazily, and
     * clearViewCache empties it when the view is destroyed.
     */
    private var viewCache: HashMap<Int, View>? = null
    private var dialog: Dialog? = null
    /**
     * Collects every loadReferral subscription, including retries, so onDestroy can dispose them
     * all at once.
     */
    private val disposables = CompositeDisposable()
    lateinit var sharedPref: AppPreferences
    private var analyticsTracker: AnalyticsTracker? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        analyticsTracker = AnalyticsTracker(context)
        analyticsTracker?.initTrackers()
        sharedPref = AppPreferences.getInstance(activity)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {


        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_referral, container, false)

    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onProceed() {
        // Invoked through the PermissionCallback. It opens profile editing with the signup
        // response held in preferences.
        DocDir_EditDoctorProfileActivity.start(activity!!, sharedPref.signupResponse)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // The fetch starts only once a view exists, because results are written through
        // findCachedView, which returns null while getView() is null.
        loadReferral()

        val imb_back = findCachedView(ResourceIds.imb_back) as ImageViewParent
        imb_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
            }
        })

        val bt_retry = findCachedView(ResourceIds.retryButton) as ButtonParent
        bt_retry.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                loadReferral()
            }
        })

    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val linearLayout1 = LinearLayout(this.activity)
        linearLayout1.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // A titleless dialog with a white background whose window is stretched to match_parent in
        // both directions, giving a full-screen look.
        dialog = Dialog(this.activity!!)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setContentView(linearLayout1)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.WHITE))

        dialog!!.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )


        return dialog as Dialog

    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        dialog.dismiss()
    }

    fun loadReferral() {


        // The error layout is hidden at the start of every attempt, so a retry starts from the
        // normal state; both failure paths below show it again.
        findCachedView(ResourceIds.noIntentLayout)!!.visibility = View.GONE
        // The token is read from preferences under "token". Work is subscribed on the io scheduler
        // and observed on the main thread, so both consumers may touch views.
        val disposable = ApiClient.getInstance().authService.getReferral(sharedPref.getString("token", null))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                Consumer<ReferralRes> { referralRes ->
                    try {

                        // The response can arrive after the activity has gone; in that case
                        // nothing is bound.
                        if (!GlobalFunctions.isActivityAlive(activity)) {
                            return@Consumer
                        }

                        val titleView = findCachedView(ResourceIds.screenTitle) as TextViewParent
                        titleView.text = referralRes.screenTitle
                        val referalView = findCachedView(ResourceIds.referCode) as TextViewParent
                        referalView.text = referralRes.referCode
                        val tncleView = findCachedView(ResourceIds.tncText) as TextViewParent
                        tncleView.text = referralRes.tncText
                        val shareBtn = findCachedView(ResourceIds.shareButton) as ButtonParent
                        shareBtn.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                analyticsTracker!!.recordClickEvent(TAG, getString(R.string.INVITE_INVITE_AND_EARN))

                                // Sharing only happens when is_verified is exactly 1. Any other
                                // value, including 0, shows the alert with this fragment as the
                                // PermissionCallback.
                                if(sharedPref.getSignupResponse().is_verified==1)
                                    IntentUtils.shareReferral(activity, referralRes)
                                else
                                    BaseActivity.showAlertThen(
                                        activity!!,
                                        this@ReferralFragment
                                    )
                            }
                        })

                        // The label depends on the total. An empty string gives "Doctor Refferd:
                        // ", and anything else gives "Doctors Referred: ". For example, a total of
                        // "5" displays "Doctors Referred: 5", parsed as HTML, so the total may
                        // carry markup.
                        val title = if ((referralRes).getTotalActivatedDoctor() == "" || (referralRes).getTotalActivatedDoctor() == "") {
                            "Doctor Refferd: "
                        } else {
                            "Doctors Referred: "
                        }

                        val totalDoctorTextView = findCachedView(ResourceIds.totalReferred) as TextViewParent
                        totalDoctorTextView.text = HtmlUtils.parseHtml(title + referralRes.getTotalActivatedDoctor())

                        val totalEarn = findCachedView(ResourceIds.totalEarn) as TextViewParent
                        totalEarn.visibility = View.VISIBLE
                        // totalEarn is passed as the format argument of the referralTotalEarn
                        // string resource.
                        totalEarn.text = getString(R.string.referralTotalEarn, referralRes!!.totalEarn)

                        totalEarn.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                analyticsTracker!!.recordClickEvent(TAG, getString(R.string.INVITE_REF_EARNING))
                                if(sharedPref.getSignupResponse().is_verified==1) {
                                    // The earnings screen opens and paymentInfo is toasted only
                                    // when paymentInfo is non-empty. A null or "" value makes a
                                    // verified user's click do nothing.
                                    if (!TextUtils.isEmpty(referralRes.paymentInfo)) {
                                        val intent = Intent(context, RefferalActivity::class.java)
                                        startActivity(intent)

                                        GlobalFunctions.showToastText(TAG, activity, referralRes.paymentInfo)
                                    }
                                } else
                                    BaseActivity.showAlertThen(
                                        activity!!,
                                        this@ReferralFragment
                                    )
                            }
                        })

                    } catch (e: Throwable) {
                        // Any failure while binding is logged and the retry layout shown. This
                        // includes a view missing from the layout, whose null fails the cast.
                        GlobalFunctions.logThrowable(TAG, e)
                        findCachedView(ResourceIds.noIntentLayout)!!.visibility = View.VISIBLE

                    }
                },
                Consumer<Throwable> { throwable ->
                    try {

                        findCachedView(ResourceIds.noIntentLayout)!!.visibility = View.VISIBLE
                        // Request errors also show the retry layout. Anything thrown here, such as
                        // a null activity, is swallowed.
                        GlobalFunctions.logThrowableIfAlive(throwable, activity!!)
                    } catch (ex: Exception) {
                    }
                }
            )

        disposables.add(disposable)

    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed view hierarchy. Clearing forces the next
        // findCachedView to look them up in the new root.
        clearViewCache()
    }

    fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    /**
     * Returns the cached view for the id, or finds it in getView() and caches it. When the
     * fragment has no view, it returns null without caching. A null findViewById result is stored,
     * but reads back as absent, so that lookup is retried on every call.
     */
    fun findCachedView(viewID: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view: View? = viewCache!![viewID]
        if (view == null) {
            val rootView = getView() ?: return null
            view = rootView.findViewById<View>(viewID)
            viewCache!![viewID] = view
        }
        return view

    }


    companion object {
        /**
         * Used as the analytics screen name in recordClickEvent and as the log tag; exposed
         * read-only through tag.
         */
        private var TAG = "Referral"

        val tag: String
            get() = TAG

        /**
         * Creates the fragment with an empty arguments Bundle; nothing in the fragment reads its
         * arguments.
         */
        @JvmStatic
        fun newInstance(): ReferralFragment {
            val fragment = ReferralFragment()
            val args = Bundle()

            fragment.arguments = args
            return fragment
        }
    }
}
