/*
 * Abstract base activity that receives an analytics tracker, a network repository and app
 * preferences by injection. In onCreate it starts the trackers and records a visit under the
 * subclass's simple name. A centred image loader is built on first use, added to a content group
 * and reused. While the loader shows, the window ignores touches, and hideLoader lets touches
 * through again. The companion's showAlertThen uses a stored message and flag to decide whether a
 * dialog stands before the callback, and updatePermissionLayout sends taps on an unverified user's
 * permission layout into it.
 */
package com.ixvarex.myupchardoctor.ui.base

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import com.ixvarex.myupchardoctor.AnalyticsTracker
import com.ixvarex.myupchardoctor.GlideHelper
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.parentview.TextViewParent
import com.ixvarex.myupchardoctor.preference.AppPreferences
import com.ixvarex.myupchardoctor.repository.NetworkRepository
import javax.inject.Inject

abstract class BaseActivity : InjectableActivity() {


    @Inject
    lateinit var analyticsEvent: AnalyticsTracker
    @Inject
    lateinit var sessionManager: NetworkRepository
    @Inject
    lateinit var sharedPref: AppPreferences

    /**
     * Null until the first showLoader call, then reused; until then hideLoader does nothing.
     */
    private var loaderView: ImageView? = null
    /**
     * If still null when showLoader runs, it is filled from the activity's content frame.
     */
    private var contentGroup: ViewGroup? = null


    /**
     * Acts only when the loader is VISIBLE: it hides the loader and clears FLAG_NOT_TOUCHABLE so
     * the window takes input again. Exceptions are printed and swallowed.
     */
    fun hideLoader() {
        try {
            loaderView?.let {
                if (it.visibility == View.VISIBLE) {
                    it.visibility = View.GONE
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Null picks the first child of android.R.id.content, which is the root of the layout given to
     * setContentView; the cast needs that root to be a ViewGroup.
     */
    open fun setContentGroup(view: ViewGroup?) {
        when {
            view == null -> contentGroup = (findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0) as ViewGroup
            else -> contentGroup = view
        }
    }


    /**
     * The toolbar becomes the support action bar first, so the up button and the ic_back indicator
     * apply to it.
     */
    fun setupToolbar(toolbar: Toolbar?, title: String) {
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        toolbar?.setTitle(title)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_back)
    }



    fun showLoader() {
        try {
            if (contentGroup == null) {
                setContentGroup(null)
            }

            // The first call builds a 100x100 ImageView, loads R.drawable.loader into it through
            // Glide (with the same drawable as placeholder) and adds it to contentGroup; later
            // calls skip all of this.
            if (loaderView == null) {
                loaderView = ImageView(applicationContext)
                // setElevation exists only from API 21, so older devices skip it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    loaderView!!.setElevation(2.0f)
                }

                val layoutParams = LinearLayout.LayoutParams(100, 100)
                loaderView!!.layoutParams = layoutParams
                GlideHelper.getGlideRequestsForContext(applicationContext)
                    .load(R.drawable.loader)
                    .override(100, 100)
                    .placeholder(R.drawable.loader)
                    .into(loaderView!!)

                // CENTER_IN_PARENT takes effect only when contentGroup is a RelativeLayout.
                val params = RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                params.addRule(RelativeLayout.CENTER_IN_PARENT)
                contentGroup!!.addView(loaderView, params)
            }

            // The window ignores touches while the loader is visible
            if (loaderView!!.visibility == View.GONE || loaderView!!.visibility == View.INVISIBLE) {
                loaderView!!.visibility = View.VISIBLE
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object Companion {

        /**
         * Shows the stored read message, if any; the callback then runs on OK only when the
         * stored flag is 1. Without a message the callback runs at once.
         */
        fun showAlertThen(mContext: Context, callback: PermissionCallback?) {
            // Trace: empty message, so onProceed runs at once. Message set and KEY_RFLAG 0, so the
            // dialog shows only OK, which does nothing. Flag 1, so CANCEL and OK show and OK calls
            // onProceed. mContext is cast to Activity, so any other Context throws.
            if (AppPreferences.getInstance(mContext).getString(AppPreferences.KEY_READ_MESSAGE, "")?.isNotEmpty() == true) {
                val mFlag: Int = AppPreferences.getInstance(mContext).getInt(AppPreferences.KEY_RFLAG, 0)
                val build = AlertDialog.Builder(mContext as Activity)
                build.setMessage(AppPreferences.getInstance(mContext).getString(AppPreferences.KEY_READ_MESSAGE, ""))
                if (mFlag == 1) {
                    build.setNegativeButton("CANCEL", CancelClickListener)
                }
                build.setPositiveButton("OK", OkClickListener(mFlag, callback))
                build.show()
            } else {
                callback?.onProceed()
            }
        }

        /**
         * Empty handler; the dialog closes itself when a button is pressed.
         */
        object CancelClickListener : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, i: Int) {}
        }

        /**
         * Holds the flag read when the dialog was built, so later changes to KEY_RFLAG do not
         * affect an open dialog.
         */
        class OkClickListener(private val flag: Int, private val callback: PermissionCallback?) : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, i: Int) {
                if (flag == 1) {
                    callback?.onProceed()
                }
            }
        }

    }

    interface PermissionCallback {
        /**
         * Called when the action may go ahead.
         */
        fun onProceed()
    }

    /**
     * Trackers start before the visit is recorded; the screen name is the runtime subclass's name,
     * not BaseActivity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        analyticsEvent.initTrackers()
        analyticsEvent.recordScreenVisit(javaClass.simpleName)
    }

    /**
     * Does nothing when signupResponse is null, which leaves the layout's visibility unchanged.
     * The click handler checks is_verified again, so a user verified after binding gets no alert.
     */
    fun updatePermissionLayout(
        permissionLayout: TextViewParent,
        context: Context, permissionCallback: PermissionCallback
    ) {
        if (sharedPref.signupResponse != null) {
            if (sharedPref.signupResponse.is_verified != 1) {
                permissionLayout.visibility = View.VISIBLE
                permissionLayout.setOnClickListener {
                    if (sharedPref.signupResponse.is_verified != 1) {
                        showAlertThen(context, permissionCallback)
                    }
                }
            } else {
                permissionLayout.visibility = View.GONE
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
