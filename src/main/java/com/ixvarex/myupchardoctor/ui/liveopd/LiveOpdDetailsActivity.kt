package com.ixvarex.myupchardoctor.ui.liveopd

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.Toast

import com.google.gson.Gson
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.api.ApiManager
import com.ixvarex.myupchardoctor.api.Model.Timings.AllDoctorTimings
import com.ixvarex.myupchardoctor.api.Model.Timings.SendDoctorTimings
import com.ixvarex.myupchardoctor.ui.base.BaseActivity
import com.ixvarex.myupchardoctor.utils.GlobalFunctions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONObject

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Screen for viewing and editing a doctor's weekly live OPD timings. It loads the saved timings,
 * ticks the matching day check boxes and posts timings back to the server.
 */
class LiveOpdDetailsActivity : BaseActivity(), View.OnClickListener {
    var activity: Activity? = null
    private var progressBar: ProgressBar? = null
    private var compositeDisposable: CompositeDisposable? = CompositeDisposable()
    /**
     * Holds one Data(dayIndex, timing) entry per day found in the fetched timings. Entries keep
     * the order the server sent them in, not 0..6 order.
     */
    var doctorTimings: ArrayList<SendDoctorTimings.Data>? = null


    /**
     * Each flag is set to true when the fetched timings include that day, in step with the day's
     * check box.
     */
    var mondayChecked = false
    var tuesdayChecked = false
    var wednesdayChecked = false
    var sundayChecked = false
    var thursdayChecked = false
    var fridayChecked = false
    var saturdayChecked = false
    var mondaySession2 = false
    var tuesdaySession2 = false
    var wednesdaySession2 = false
    var thursdaySession2 = false
    var fridaySession2 = false
    var saturdaySession2 = false
    var sundaySession2 = false

    /**
     * Turns a server timestamp into a 24-hour "HH:mm" string, e.g. "...T14:05:00.000Z" becomes
     * "14:05". The 'Z' is matched as literal text, not as a zone. Parser and formatter both use
     * the default time zone, so the hour and minute come out exactly as written. A string that
     * doesn't match the pattern, including "null", makes parse throw; callers rely on their own
     * catch.
     */
    private fun formatSessionTime(value: String): String {
        val parser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH)
        val formatter = SimpleDateFormat("HH:mm")
        return formatter.format(parser.parse(value)).toString()
    }

    /**
     * Posts the timings JSON to doctor/add_timings. The token goes in the query string, not in the
     * body.
     */
    private fun submitTimings(data: JSONObject) {
        val token = getSharedPref().getString("token", null)
        val resourceUrl = "doctor/add_timings?token=$token"
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        val body: RequestBody = RequestBody.create(mediaType, data.toString())
        Log.e("TAG_FINAL", "" + body)

        // The request runs on the io scheduler and results arrive on the main thread, so views can
        // be touched in the callbacks. The trailing !! throws if AddTimings returns null, before
        // anything is added to the disposable.
        compositeDisposable!!.add(
            ApiManager
                .get_instance()
                .authService
                .AddTimings(resourceUrl, body)
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribeOn(Schedulers.io())
                ?.subscribe(
                    { grc ->
                        try {
                            // Only status 200 hides the loader, shows the server message and
                            // closes the screen. Any other status leaves the screen unchanged.
                            if (grc != null && grc.status == 200) {
                                progressBar!!.visibility = View.GONE
                                Toast.makeText(this, grc.message, Toast.LENGTH_LONG).show()
                                finish()

                            }

                        } catch (grcError: java.lang.Exception) {
                            // A failure while handling the response shows the error view and a
                            // toast, then still closes the screen.
                            findViewById<View>(R.id.errorView)!!.visibility = View.VISIBLE
                            Toast.makeText(this, grcError.message, Toast.LENGTH_LONG)
                                .show()
                            grcError.printStackTrace()
                            GlobalFunctions.logException("TAG", grcError)
                            finish()
                        }
                    },
                    { throwable ->
                        try {
                            // On a network error the loader is hidden and the screen stays open.
                            hideLoader()
                            GlobalFunctions.logCrash(throwable, activity)
                        } catch (throwable: Exception) {
                            GlobalFunctions.logException("TAG", throwable)

                        }
                    }
                )!!
        )

    }

    //get timing
    private fun fetchOnlineTimings() {
        // The loader stays visible until the success loop finishes or one of the error paths hides
        // it.
        progressBar!!.visibility = View.VISIBLE
        compositeDisposable!!.add(
            ApiManager
                .get_instance()
                .anonymousService
                .get_online_timings(
                    getSharedPref().getString("token", null),
                    getSharedPref().getString("lat", null),
                    getSharedPref().getString("longi", null)
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { doctorResponse: AllDoctorTimings ->
                        if (GlobalFunctions.isActivityAlive(this@LiveOpdDetailsActivity)) {
                            // One try covers the whole loop. If any day fails to parse, the days
                            // handled before it keep their list entries and ticked boxes, and the
                            // loader is hidden in the catch.
                            try {
                                // Reset on every fetch so a reload doesn't add duplicate days.
                                doctorTimings = arrayListOf()

                                // Day index sent to the server: 0 = Monday ... 6 = Sunday
                                for (timings in doctorResponse.data!!.timings!!) {
                                    // Days are matched with contains, so the day text only has to
                                    // include the English day name. A day that matches none of the
                                    // names is skipped.
                                    if (timings.day.contains("Tuesday")) {
                                        val timing = SendDoctorTimings.Data.Timing()
                                        timing.session_1_from =
                                            formatSessionTime(
                                                timings.session_1_from.toString()
                                            )
                                        timing.session_1_to = formatSessionTime((timings.session_1_to.toString()))
                                        // Session 2 is copied only when its start is present. If
                                        // the start is set but its end is missing, the end formats
                                        // as "null", which throws.
                                        if (timings.session_2_from != null) {
                                            timing.session_2_from =
                                                (formatSessionTime(timings.session_2_from.toString()))
                                            timing.session_2_to =
                                                formatSessionTime((timings.session_2_to.toString()))
                                        }
                                        val data = SendDoctorTimings.Data(1, timing)
                                        doctorTimings!!.add(data)
                                        tuesdayChecked = true
                                        findViewById<CheckBox>(R.id.checkTuesday).isChecked = true
                                    } else if (timings.day.contains("Wednesday")) {
                                        val timing = SendDoctorTimings.Data.Timing()
                                        timing.session_1_from =
                                            formatSessionTime(
                                                timings.session_1_from.toString()
                                            )
                                        timing.session_1_to = formatSessionTime((timings.session_1_to.toString()))
                                        if (timings.session_2_from != null) {
                                            timing.session_2_from =
                                                (formatSessionTime(timings.session_2_from.toString()))
                                            timing.session_2_to = formatSessionTime((timings.session_2_to.toString()))
                                        }
                                        val data = SendDoctorTimings.Data(2, timing)
                                        doctorTimings!!.add(data)
                                        wednesdayChecked = true
                                        findViewById<CheckBox>(R.id.checkWednesday).isChecked = true
                                    } else if (timings.day.contains("Thursday")) {
                                        thursdayChecked = true
                                        findViewById<CheckBox>(R.id.checkThurday).isChecked = true
                                        val timing = SendDoctorTimings.Data.Timing()
                                        timing.session_1_from =
                                            formatSessionTime(
                                                timings.session_1_from.toString()
                                            )
                                        timing.session_1_to = formatSessionTime((timings.session_1_to.toString()))
                                        if (timings.session_2_from != null) {
                                            timing.session_2_from =
                                                (formatSessionTime(timings.session_2_from.toString()))
                                            timing.session_2_to =
                                                formatSessionTime((timings.session_2_to.toString()))
                                        }
                                        val data = SendDoctorTimings.Data(3, timing)
                                        doctorTimings!!.add(data)
                                    } else if (timings.day.contains("Monday")) {
                                        val timing = SendDoctorTimings.Data.Timing()
                                        timing.session_1_from =
                                            formatSessionTime(
                                                timings.session_1_from.toString()
                                            )
                                        timing.session_1_to = formatSessionTime((timings.session_1_to.toString()))
                                        if (timings.session_2_from != null) {
                                            timing.session_2_from =
                                                formatSessionTime(timings.session_2_from.toString())
                                            timing.session_2_to =
                                                formatSessionTime((timings.session_2_to.toString()))
                                        }

                                        val data = SendDoctorTimings.Data(0, timing)
                                        doctorTimings!!.add(data)
                                        mondayChecked = true
                                        findViewById<CheckBox>(R.id.checkMonday).isChecked = true
                                    } else if (timings.day.contains("Sunday")) {
                                        sundayChecked = true
                                        findViewById<CheckBox>(R.id.checkSunday).isChecked = true
                                        val timing = SendDoctorTimings.Data.Timing()
                                        timing.session_1_from =
                                            formatSessionTime(
                                                timings.session_1_from.toString()
                                            )
                                        timing.session_1_to = formatSessionTime((timings.session_1_to.toString()))
                                        if (timings.session_2_from != null) {
                                            timing.session_2_from =
                                                formatSessionTime((timings.session_2_from.toString()))
                                            timing.session_2_to =
                                                formatSessionTime((timings.session_2_to.toString()))
                                        }
                                        val data = SendDoctorTimings.Data(6, timing)
                                        doctorTimings!!.add(data)
                                    } else if (timings.day.contains("Saturday")) {
                                        val timing = SendDoctorTimings.Data.Timing()
                                        timing.session_1_from =
                                            formatSessionTime(
                                                timings.session_1_from.toString()
                                            )
                                        timing.session_1_to = formatSessionTime((timings.session_1_to.toString()))
                                        if (timings.session_2_from != null) {
                                            timing.session_2_from =
                                                (formatSessionTime(timings.session_2_from.toString()))
                                            timing.session_2_to =
                                                formatSessionTime((timings.session_2_to.toString()))
                                        }
                                        val data = SendDoctorTimings.Data(5, timing)
                                        doctorTimings!!.add(data)
                                        saturdayChecked = true
                                        findViewById<CheckBox>(R.id.checkSaturday).isChecked = true


                                    } else if (timings.day.contains("Friday")) {
                                        val timing = SendDoctorTimings.Data.Timing()
                                        timing.session_1_from =
                                            formatSessionTime(
                                                timings.session_1_from.toString()
                                            )
                                        timing.session_1_to = formatSessionTime((timings.session_1_to.toString()))
                                        if (timings.session_2_from != null) {
                                            timing.session_2_from =
                                                (formatSessionTime(timings.session_2_from.toString()))
                                            timing.session_2_to =
                                                formatSessionTime((timings.session_2_to.toString()))
                                        }
                                        val data = SendDoctorTimings.Data(4, timing)
                                        doctorTimings!!.add(data)
                                        fridayChecked = true
                                        findViewById<CheckBox>(R.id.checkFriday).isChecked = true
                                    }

                                    val gson = Gson()
                                    val json = gson.toJson(doctorTimings!!)
                                    val timingJson = gson.toJson(doctorResponse)
                                    val data = JSONObject()
                                    val array = JSONArray(json)

                                    data.put(
                                        "token",
                                        getSharedPref().getString(
                                            "token",
                                            null
                                        )
                                    )
                                    data.put("data", array)
                                }
                                // Reached only when every day parsed, because exceptions jump
                                // straight to the catch.
                                progressBar!!.visibility = View.GONE

                            } catch (e: Exception) {
                                e.printStackTrace()
                                progressBar!!.visibility = View.GONE
                                GlobalFunctions.logException(
                                    "DoctorProfileActivity.TAG",
                                    e
                                )
                            }
                        }
                    },
                    { throwable: Throwable ->
                        GlobalFunctions.logCrash(throwable, this@LiveOpdDetailsActivity)
                        // The loader is hidden before the alive check, so this runs even if the
                        // screen is finishing.
                        progressBar!!.visibility = View.GONE
                        if (GlobalFunctions.isActivityAlive(this@LiveOpdDetailsActivity)) {
                            throwable.printStackTrace()
                            progressBar!!.visibility = View.GONE
                        }
                    }
                )
        )
    }


    override fun onClick(view: View?) {
        when (view!!.id) {
            // Delete works in two steps. If session 2 is visible, the first press hides only
            // session 2. Otherwise the press hides session 1 and clears all the day boxes.
            R.id.deleteSession -> {
                if (findViewById<LinearLayout>(R.id.laySession2).visibility == View.VISIBLE) {
                    findViewById<LinearLayout>(R.id.laySession2).visibility = View.GONE
                    findViewById<RadioButton>(R.id.radioTimings).isChecked = false
                } else {
                    findViewById<LinearLayout>(R.id.laySession1).visibility = View.GONE
                    // Only the check boxes are cleared here; the *Checked fields and doctorTimings
                    // keep their values.
                    findViewById<CheckBox>(R.id.checkMonday)!!.isChecked = false
                    findViewById<CheckBox>(R.id.checkTuesday)!!.isChecked = false
                    findViewById<CheckBox>(R.id.checkWednesday)!!.isChecked = false
                    findViewById<CheckBox>(R.id.checkThurday)!!.isChecked = false
                    findViewById<CheckBox>(R.id.checkFriday)!!.isChecked = false
                    findViewById<CheckBox>(R.id.checkSaturday)!!.isChecked = false
                    findViewById<CheckBox>(R.id.checkSunday)!!.isChecked = false
                }


            }
            R.id.imgBack -> {
                finish()
            }


        }

    }
}
