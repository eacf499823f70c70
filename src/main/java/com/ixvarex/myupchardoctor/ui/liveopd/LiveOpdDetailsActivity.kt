/*
 * Lets a doctor edit weekly live OPD hours, held as SendDoctorTimings.Data entries with a day
 * index from 0 (Monday) to 6 (Sunday) and up to two sessions. fetchOnlineTimings loads the saved
 * hours as HH:mm times into doctorTimings and ticks each day's check box. That box's listener
 * copies the day's times into the four shared spinners and marks the day as the one being edited.
 * Each spinner listener rebuilds the edited day's entry from all four picks. The save button
 * deduplicates doctorTimings, wraps it with the stored token and hands it to submitTimings, which
 * posts it and closes the screen on status 200.
 */
package com.ixvarex.myupchardoctor.ui.liveopd

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.Toast

import com.google.gson.Gson
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.api.ApiClient
import com.ixvarex.myupchardoctor.api.Model.Timings.AllDoctorTimings
import com.ixvarex.myupchardoctor.api.Model.Timings.SendDoctorTimings
import com.ixvarex.myupchardoctor.preference.AppPreferences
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
 * The live OPD timings screen.
 *
 * Screen for viewing and editing a doctor's weekly live OPD timings. It loads the saved timings,
 * ticks the matching day check boxes and posts timings back to the server.
 *
 * The doctor picks the weekdays of the live OPD and up to two session
 * time slots per day, then submits them.
 */
class LiveOpdDetailsActivity : BaseActivity(), View.OnClickListener {
    var activity: Activity? = null
    /**
     * Shown while the fetch or a save is in progress and hidden by their callbacks. Every use
     * dereferences it with !!, so onCreate binds it before fetchOnlineTimings starts and before
     * the save button can be pressed.
     */
    private var progressBar: ProgressBar? = null
    /**
     * Collects the subscriptions of fetchOnlineTimings and submitTimings so onDestroy can dispose
     * them. onCreate swaps in a new instance before either request is made, so nothing is ever
     * added to this first one.
     */
    private var compositeDisposable: CompositeDisposable? = CompositeDisposable()
    /**
     * Holds one Data(dayIndex, timing) entry per day found in the fetched timings. Entries keep
     * the order the server sent them in, not 0..6 order.
     *
     * Timings collected on this screen, with day 0 (Monday) to 6 (Sunday) in each Data. The
     * spinner listeners remove a day's entry and append a new one when its times change. The save
     * button deduplicates the list before sending it.
     */
    var doctorTimings: ArrayList<SendDoctorTimings.Data>? = null
    /**
     * Holds the label most recently picked in any of the four timing spinners. Each spinner
     * listener writes it through setSelectedTiming before doing anything else.
     */
    private var selectedTiming: String? = null


    /**
     * fetchOnlineTimings sets a day's flag to true just before ticking that day's box, and that is
     * what sends the box's listener into its restore branch. This class only ever sets these seven
     * flags to true. A loaded day that is unticked and then ticked again therefore takes the
     * restore branch once more, but the untick removed the day's entry, so the loop finds nothing
     * to copy.
     */
    var mondayChecked = false
    var tuesdayChecked = false
    var wednesdayChecked = false
    var sundayChecked = false
    var thursdayChecked = false
    var fridayChecked = false
    var saturdayChecked = false
    // Flags marking the weekday whose timings are being edited. Each weekday
    // checkbox sets its own flag and clears the flags of the other days.
    var mondaySession2 = false
    var tuesdaySession2 = false
    var wednesdaySession2 = false
    var thursdaySession2 = false
    var fridaySession2 = false
    var saturdaySession2 = false
    var sundaySession2 = false

    /**
     * Builds the whole screen: the save button, the second-session radio button, seven weekday
     * check boxes that share one set of four time spinners, and one listener per spinner that
     * writes the picks into doctorTimings. The listeners cooperate only through the activity's
     * fields: doctorTimings, the *Checked flags and the *Session2 flags.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_opd_details)

        // The back arrow is handled by onClick, whose arrow_back branch finishes the activity
        // without saving.
        findViewById<ImageView>(R.id.arrow_back)
            .setOnClickListener(this)

        // A fresh container for this screen's two network subscriptions; onDestroy clears it.
        compositeDisposable = CompositeDisposable()
        // The preferences supply the "token" sent by both requests and the "lat" and "longi"
        // values sent by fetchOnlineTimings. All three are read when each request is built, not
        // cached in fields here.
        sharedPref = AppPreferences(this)

        ArrayList<SendDoctorTimings.Data>()
        // Starts empty so the spinner listeners have a list to write to before any response
        // arrives. fetchOnlineTimings later replaces it with a new list. Every listener reads the
        // field afresh, so they all follow the replacement.
        doctorTimings = ArrayList()
        // Bound before fetchOnlineTimings runs, because that method makes the bar visible at once
        // through !!.
        progressBar = findViewById(R.id.add_degree_progress_bar)

        // Submit the selected timings.
        findViewById<Button>(R.id.save)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The bar stays visible until the callback in submitTimings hides it, or until
                    // the screen closes after a success.
                    progressBar!!.setVisibility(View.VISIBLE)

                    // Drop duplicate entries before submitting.
                    val timingsSet = HashSet<SendDoctorTimings.Data>()
                    timingsSet.addAll(doctorTimings!!)
                    // Cleared and refilled in place, so the field still points at the same list
                    // object the spinner listeners edit. The list stays deduplicated even if the
                    // request later fails.
                    doctorTimings!!.clear()
                    doctorTimings!!.addAll(timingsSet)

                    val parentObject = JSONObject()
                    // Gson turns the list into a JSON string and JSONArray parses it back into an
                    // org.json array, so each element has day and timings members named as Gson
                    // writes the model's fields. session_2_from and session_2_to left null are
                    // omitted, because Gson skips null fields by default.
                    val jsonArray = JSONArray(Gson().toJson(doctorTimings!!))
                    // The token travels twice: here in the body, and in the URL that submitTimings
                    // builds. If the stored token is null, JSONObject.put removes the "token" key
                    // instead of writing a null value.
                    parentObject.put("token", sharedPref.getString("token", null))
                    parentObject.put("data", jsonArray)

                    Log.e("TAG_ARRAY", "" + jsonArray)

                    // The request runs asynchronously, so the click handler returns at once and
                    // the screen waits for the response callback.
                    submitTimings(parentObject)
                }
            })

        // The action icon is routed to the same onClick as the back arrow; onClick reacts only to
        // the view ids listed in its when.
        findViewById<ImageView>(R.id.actionIcon).setOnClickListener(this)

        // The second-session row may only be opened while a day is being edited, which this
        // listener judges by laySession1 being visible.
        findViewById<RadioButton>(R.id.radioTimings)
            .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    if (isChecked) {
                        // laySession1 is hidden by the deleteSession branch of onClick; while it
                        // is gone, ticking this button is refused.
                        if (findViewById<View>(R.id.laySession1).getVisibility() == View.GONE) {
                            val radioTimings: RadioButton = findViewById(R.id.radioTimings)
                            // Unticking re-enters this listener with isChecked false, which does
                            // nothing, so the refusal cannot loop.
                            radioTimings.setChecked(false)
                            Toast.makeText(
                                this@LiveOpdDetailsActivity,
                                "Please Select the day for Timing",
                                Toast.LENGTH_LONG
                            ).show()
                        } else {
                            // Only reveals the row; doctorTimings changes once a session-2 spinner
                            // is picked. The deleteSession branch of onClick hides the row again
                            // and unticks this button so it can be used once more.
                            findViewById<View>(R.id.laySession2).setVisibility(View.VISIBLE)
                        }
                    }
                }
            })

        // The response is delivered through the main-thread scheduler, so it is handled only after
        // onCreate returns. By then the check box and spinner listeners registered below are in
        // place to react when the fetched days tick their boxes.
        fetchOnlineTimings()

        findViewById<CheckBox>(R.id.checkMonday)
            .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                // Runs on every change of the Monday box's state: a tap, fetchOnlineTimings
                // ticking it, or the deleteSession branch of onClick unticking it.
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    // Restoring needs both the isChecked argument and mondayChecked.
                    if (isChecked && mondayChecked) {
                        try {
                            // Replay any previously saved timing for this
                            // weekday into the spinners when it is selected.
                            for (item in doctorTimings!!) {
                                // Every day-0 entry is applied in turn, so if two were present,
                                // the later one's times are the ones left in the spinners.
                                if (item.day != null && item.day == 0) {
                                    // The box is already ticked at this point, so this call does
                                    // not change its state and does not call the listener again.
                                    findViewById<CheckBox>(R.id.checkMonday).setChecked(true)

                                    // Stored times are HH:mm text, either from formatSessionTime
                                    // or from a spinner, and they are looked up by exact text in
                                    // timings_array. indexOf returns -1 when the text is not one
                                    // of its entries.
                                    val spinnerTimings = resources
                                        .getStringArray(R.array.timings_array)
                                        .toList()

                                    val startPos1 = spinnerTimings.indexOf(item.timings!!.session_1_from.toString())
                                    val endPos1 = spinnerTimings.indexOf(item.timings!!.session_1_to.toString())
                                    // Changing a spinner's selection fires its listener below.
                                    // That listener compares the picks with the stored entry of
                                    // whichever day is active when it runs.
                                    findViewById<Spinner>(R.id.SelectStartTiming).setSelection(startPos1)
                                    findViewById<Spinner>(R.id.SelectEndTiming).setSelection(endPos1)

                                    // Restore second-session times only when
                                    // the saved timing has a second session.
                                    if (item.timings!!.session_2_from != null) {
                                        val startPos2 = spinnerTimings.indexOf(item.timings!!.session_2_from.toString())
                                        val endPos2 = spinnerTimings.indexOf(item.timings!!.session_2_to.toString())
                                        findViewById<Spinner>(R.id.Select2StartTiming).setSelection(startPos2)
                                        findViewById<Spinner>(R.id.Select2EndTiming).setSelection(endPos2)

                                        // Makes the restored second session visible; the else
                                        // branch leaves the row's visibility as it was.
                                        findViewById<View>(R.id.laySession2).setVisibility(View.VISIBLE)
                                    } else {
                                        // A day without a second session puts both session-2
                                        // spinners back to position 0, so picks shown for a
                                        // previously restored day do not carry over into this one.
                                        findViewById<Spinner>(R.id.Select2StartTiming).setSelection(0)
                                        findViewById<Spinner>(R.id.Select2EndTiming).setSelection(0)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            // An exception, such as a null timings hit by !!, ends the loop and is
                            // printed. The flag updates after this if/else still run.
                            e.printStackTrace()
                        }
                    } else {
                        // Day unchecked: reset spinners and hide session 2.
                        if (!isChecked) doctorTimings!!.removeAll { it.day == 0 }
                        // Position 0 on all four spinners and a hidden session-2 row give the day
                        // a blank form, whether the box was unticked or ticked without saved
                        // times.
                        findViewById<Spinner>(R.id.SelectStartTiming).setSelection(0)
                        findViewById<Spinner>(R.id.SelectEndTiming).setSelection(0)
                        findViewById<Spinner>(R.id.Select2StartTiming).setSelection(0)
                        findViewById<Spinner>(R.id.Select2EndTiming).setSelection(0)
                        findViewById<View>(R.id.laySession2).setVisibility(View.GONE)
                    }

                    // Mark this weekday as the active one being edited and
                    // clear the flags for all other days.
                    mondaySession2 = true
                    tuesdaySession2 = false
                    wednesdaySession2 = false
                    thursdaySession2 = false
                    fridaySession2 = false
                    saturdaySession2 = false
                    sundaySession2 = false
                }
            })

        // The other weekdays below follow the same pattern as Monday above:
        //   * day checked → restore saved session_1_from/to and optional
        //     session_2_from/to for that weekday.
        //   * unchecked → reset the timing spinners and hide session 2.
        //   * the day's own flag is set to true; every other day's flag is
        //     cleared, marking which day is being edited.
        findViewById<CheckBox>(R.id.checkTuesday)
            .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                // Tuesday uses day index 1. The only order difference from Monday is that its
                // entry is removed after the spinners are reset rather than before.
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    // Within this class, tuesdayChecked becomes true only when the fetched
                    // response contained a Tuesday entry.
                    if (isChecked && tuesdayChecked) {
                        try {
                            for (item in doctorTimings!!) {
                                // Example: with fetched entries [Data(3, Thursday), Data(1,
                                // Tuesday)], only the second passes this test, so the spinners
                                // receive Tuesday's times.
                                if (item.day != null && item.day == 1) {
                                    findViewById<CheckBox>(R.id.checkTuesday).setChecked(true)

                                    val spinnerTimings = resources
                                        .getStringArray(R.array.timings_array)
                                        .toList()

                                    // indexOf compares with equals, so "09:00" matches only an
                                    // identical timings_array entry; a stored "9:00" would give
                                    // -1.
                                    val startPos1 = spinnerTimings.indexOf(item.timings!!.session_1_from.toString())
                                    val endPos1 = spinnerTimings.indexOf(item.timings!!.session_1_to.toString())
                                    findViewById<Spinner>(R.id.SelectStartTiming).setSelection(startPos1)
                                    findViewById<Spinner>(R.id.SelectEndTiming).setSelection(endPos1)

                                    // Session 2 is restored only when the saved session_2_from is
                                    // present; session_2_to is then looked up without a check of
                                    // its own.
                                    if (item.timings!!.session_2_from != null) {
                                        val startPos2 = spinnerTimings.indexOf(item.timings!!.session_2_from.toString())
                                        val endPos2 = spinnerTimings.indexOf(item.timings!!.session_2_to.toString())
                                        findViewById<Spinner>(R.id.Select2StartTiming).setSelection(startPos2)
                                        findViewById<Spinner>(R.id.Select2EndTiming).setSelection(endPos2)

                                        // The row stays visible after the restore; only the else
                                        // branch or onClick hides it again.
                                        findViewById<View>(R.id.laySession2).setVisibility(View.VISIBLE)
                                    } else {
                                        findViewById<Spinner>(R.id.Select2StartTiming).setSelection(0)
                                        findViewById<Spinner>(R.id.Select2EndTiming).setSelection(0)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            // The try wraps the whole loop, so a failure on one entry also skips
                            // any later Tuesday entries.
                            e.printStackTrace()
                        }
                    } else {
                        findViewById<Spinner>(R.id.SelectStartTiming).setSelection(0)
                        findViewById<Spinner>(R.id.SelectEndTiming).setSelection(0)
                        findViewById<Spinner>(R.id.Select2StartTiming).setSelection(0)
                        findViewById<Spinner>(R.id.Select2EndTiming).setSelection(0)
                        findViewById<View>(R.id.laySession2).setVisibility(View.GONE)
                        // Runs after the resets. Either order leaves the list without day 1 once
                        // the box is unticked.
                        if (!isChecked) doctorTimings!!.removeAll { it.day == 1 }
                    }

                    mondaySession2 = false
                    // Tuesday is now the day the spinners write to, whichever branch ran above.
                    tuesdaySession2 = true
                    wednesdaySession2 = false
                    thursdaySession2 = false
                    fridaySession2 = false
                    saturdaySession2 = false
                    sundaySession2 = false
                }
            })

        findViewById<CheckBox>(R.id.checkWednesday)
            .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    // wednesdayChecked is true only when the fetch returned a Wednesday entry.
                    // Ticking a Wednesday that was not loaded therefore goes to the reset branch.
                    if (isChecked && wednesdayChecked) {
                        // For Wednesday the try sits inside the loop. A failure on one entry is
                        // printed and skips only that entry, and the loop moves on to the next entry.
                        for (item in doctorTimings!!) {
                            // Day 2 is Wednesday under the index scheme fetchOnlineTimings uses
                            // when it builds the entries.
                            if (item.day != null && item.day == 2) {
                                try {
                                    findViewById<CheckBox>(R.id.checkWednesday).setChecked(true)

                                    val spinnerTimings = resources
                                        .getStringArray(R.array.timings_array)
                                        .toList()

                                    val startPos1 = spinnerTimings.indexOf(item.timings!!.session_1_from.toString())
                                    val endPos1 = spinnerTimings.indexOf(item.timings!!.session_1_to.toString())
                                    findViewById<Spinner>(R.id.SelectStartTiming).setSelection(startPos1)
                                    findViewById<Spinner>(R.id.SelectEndTiming).setSelection(endPos1)

                                    if (item.timings!!.session_2_from != null) {
                                        val startPos2 = spinnerTimings.indexOf(item.timings!!.session_2_from.toString())
                                        val endPos2 = spinnerTimings.indexOf(item.timings!!.session_2_to.toString())
                                        findViewById<Spinner>(R.id.Select2StartTiming).setSelection(startPos2)
                                        findViewById<Spinner>(R.id.Select2EndTiming).setSelection(endPos2)

                                        findViewById<View>(R.id.laySession2).setVisibility(View.VISIBLE)
                                    } else {
                                        findViewById<Spinner>(R.id.Select2StartTiming).setSelection(0)
                                        findViewById<Spinner>(R.id.Select2EndTiming).setSelection(0)
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    } else {
                        findViewById<Spinner>(R.id.SelectStartTiming).setSelection(0)
                        findViewById<Spinner>(R.id.SelectEndTiming).setSelection(0)
                        findViewById<Spinner>(R.id.Select2StartTiming).setSelection(0)
                        findViewById<Spinner>(R.id.Select2EndTiming).setSelection(0)
                        findViewById<View>(R.id.laySession2).setVisibility(View.GONE)
                        // Unticking Wednesday removes every entry with day 2, so none of them is
                        // sent on save.
                        if (!isChecked) doctorTimings!!.removeAll { it.day == 2 }
                    }

                    mondaySession2 = false
                    tuesdaySession2 = false
                    wednesdaySession2 = true
                    thursdaySession2 = false
                    fridaySession2 = false
                    saturdaySession2 = false
                    sundaySession2 = false
                }
            })

        findViewById<CheckBox>(R.id.checkThurday)
            .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    // Example: a response with a Thursday entry sets thursdayChecked, and ticking
                    // the box then copies Thursday's saved times into the spinners.
                    if (isChecked && thursdayChecked) {
                        try {
                            for (item in doctorTimings!!) {
                                if (item.day != null && item.day == 3) {
                                    findViewById<CheckBox>(R.id.checkThurday).setChecked(true)

                                    val spinnerTimings = resources
                                        .getStringArray(R.array.timings_array)
                                        .toList()

                                    // Session 1 is applied before the session-2 check, so a
                                    // Thursday with only one session still restores its first
                                    // pair.
                                    val startPos1 = spinnerTimings.indexOf(item.timings!!.session_1_from.toString())
                                    val endPos1 = spinnerTimings.indexOf(item.timings!!.session_1_to.toString())
                                    findViewById<Spinner>(R.id.SelectStartTiming).setSelection(startPos1)
                                    findViewById<Spinner>(R.id.SelectEndTiming).setSelection(endPos1)

                                    if (item.timings!!.session_2_from != null) {
                                        val startPos2 = spinnerTimings.indexOf(item.timings!!.session_2_from.toString())
                                        val endPos2 = spinnerTimings.indexOf(item.timings!!.session_2_to.toString())
                                        findViewById<Spinner>(R.id.Select2StartTiming).setSelection(startPos2)
                                        findViewById<Spinner>(R.id.Select2EndTiming).setSelection(endPos2)

                                        findViewById<View>(R.id.laySession2).setVisibility(View.VISIBLE)
                                    } else {
                                        findViewById<Spinner>(R.id.Select2StartTiming).setSelection(0)
                                        findViewById<Spinner>(R.id.Select2EndTiming).setSelection(0)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            // Catches failures from the whole loop, including a null timings on
                            // any Thursday entry.
                            e.printStackTrace()
                        }
                    } else {
                        findViewById<Spinner>(R.id.SelectStartTiming).setSelection(0)
                        findViewById<Spinner>(R.id.SelectEndTiming).setSelection(0)
                        findViewById<Spinner>(R.id.Select2StartTiming).setSelection(0)
                        findViewById<Spinner>(R.id.Select2EndTiming).setSelection(0)
                        findViewById<View>(R.id.laySession2).setVisibility(View.GONE)
                        // After this, the list has no Thursday entry, so a later save sends no day
                        // 3.
                        if (!isChecked) doctorTimings!!.removeAll { it.day == 3 }
                    }

                    mondaySession2 = false
                    tuesdaySession2 = false
                    wednesdaySession2 = false
                    thursdaySession2 = true
                    fridaySession2 = false
                    saturdaySession2 = false
                    sundaySession2 = false
                }
            })

        findViewById<CheckBox>(R.id.checkFriday)
            .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    // Friday, day index 4, makes the same restore-or-reset choice as the other
                    // days.
                    if (isChecked && fridayChecked) {
                        try {
                            for (item in doctorTimings!!) {
                                // Entries for other days are passed over; only day 4 drives the
                                // spinners here.
                                if (item.day != null && item.day == 4) {
                                    findViewById<CheckBox>(R.id.checkFriday).setChecked(true)

                                    val spinnerTimings = resources
                                        .getStringArray(R.array.timings_array)
                                        .toList()

                                    val startPos1 = spinnerTimings.indexOf(item.timings!!.session_1_from.toString())
                                    val endPos1 = spinnerTimings.indexOf(item.timings!!.session_1_to.toString())
                                    findViewById<Spinner>(R.id.SelectStartTiming).setSelection(startPos1)
                                    findViewById<Spinner>(R.id.SelectEndTiming).setSelection(endPos1)

                                    // A Friday saved with one session leaves the session-2
                                    // spinners at position 0 through the else branch.
                                    if (item.timings!!.session_2_from != null) {
                                        val startPos2 = spinnerTimings.indexOf(item.timings!!.session_2_from.toString())
                                        val endPos2 = spinnerTimings.indexOf(item.timings!!.session_2_to.toString())
                                        findViewById<Spinner>(R.id.Select2StartTiming).setSelection(startPos2)
                                        findViewById<Spinner>(R.id.Select2EndTiming).setSelection(endPos2)

                                        findViewById<View>(R.id.laySession2).setVisibility(View.VISIBLE)
                                    } else {
                                        findViewById<Spinner>(R.id.Select2StartTiming).setSelection(0)
                                        findViewById<Spinner>(R.id.Select2EndTiming).setSelection(0)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        findViewById<Spinner>(R.id.SelectStartTiming).setSelection(0)
                        findViewById<Spinner>(R.id.SelectEndTiming).setSelection(0)
                        findViewById<Spinner>(R.id.Select2StartTiming).setSelection(0)
                        findViewById<Spinner>(R.id.Select2EndTiming).setSelection(0)
                        findViewById<View>(R.id.laySession2).setVisibility(View.GONE)
                        // Entries are matched by day only, so every Friday entry goes, whatever
                        // its times.
                        if (!isChecked) doctorTimings!!.removeAll { it.day == 4 }
                    }

                    mondaySession2 = false
                    tuesdaySession2 = false
                    wednesdaySession2 = false
                    thursdaySession2 = false
                    fridaySession2 = true
                    saturdaySession2 = false
                    sundaySession2 = false
                }
            })

        findViewById<CheckBox>(R.id.checkSaturday)
            .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    // Saturday uses day index 5; saturdayChecked is set only by
                    // fetchOnlineTimings.
                    if (isChecked && saturdayChecked) {
                        try {
                            for (item in doctorTimings!!) {
                                if (item.day != null && item.day == 5) {
                                    findViewById<CheckBox>(R.id.checkSaturday).setChecked(true)

                                    val spinnerTimings = resources
                                        .getStringArray(R.array.timings_array)
                                        .toList()

                                    val startPos1 = spinnerTimings.indexOf(item.timings!!.session_1_from.toString())
                                    val endPos1 = spinnerTimings.indexOf(item.timings!!.session_1_to.toString())
                                    findViewById<Spinner>(R.id.SelectStartTiming).setSelection(startPos1)
                                    findViewById<Spinner>(R.id.SelectEndTiming).setSelection(endPos1)

                                    // Example: a saved Saturday with session 2 from 14:00 to 16:00
                                    // puts both session-2 spinners on those items and shows the
                                    // row.
                                    if (item.timings!!.session_2_from != null) {
                                        val startPos2 = spinnerTimings.indexOf(item.timings!!.session_2_from.toString())
                                        val endPos2 = spinnerTimings.indexOf(item.timings!!.session_2_to.toString())
                                        findViewById<Spinner>(R.id.Select2StartTiming).setSelection(startPos2)
                                        findViewById<Spinner>(R.id.Select2EndTiming).setSelection(endPos2)

                                        findViewById<View>(R.id.laySession2).setVisibility(View.VISIBLE)
                                    } else {
                                        findViewById<Spinner>(R.id.Select2StartTiming).setSelection(0)
                                        findViewById<Spinner>(R.id.Select2EndTiming).setSelection(0)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        findViewById<Spinner>(R.id.SelectStartTiming).setSelection(0)
                        findViewById<Spinner>(R.id.SelectEndTiming).setSelection(0)
                        findViewById<Spinner>(R.id.Select2StartTiming).setSelection(0)
                        findViewById<Spinner>(R.id.Select2EndTiming).setSelection(0)
                        findViewById<View>(R.id.laySession2).setVisibility(View.GONE)
                        // Removing day 5 here is what drops an unticked Saturday from the request
                        // the save button builds.
                        if (!isChecked) doctorTimings!!.removeAll { it.day == 5 }
                    }

                    mondaySession2 = false
                    tuesdaySession2 = false
                    wednesdaySession2 = false
                    thursdaySession2 = false
                    fridaySession2 = false
                    saturdaySession2 = true
                    sundaySession2 = false
                }
            })

        findViewById<CheckBox>(R.id.checkSunday)
            .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    // Sunday uses day index 6, the last in the index scheme.
                    if (isChecked && sundayChecked) {
                        try {
                            for (item in doctorTimings!!) {
                                // Only day 6 entries are used here; the fetch adds one for each
                                // Sunday entry in the response.
                                if (item.day != null && item.day == 6) {
                                    findViewById<CheckBox>(R.id.checkSunday).setChecked(true)

                                    val spinnerTimings = resources
                                        .getStringArray(R.array.timings_array)
                                        .toList()

                                    val startPos1 = spinnerTimings.indexOf(item.timings!!.session_1_from.toString())
                                    val endPos1 = spinnerTimings.indexOf(item.timings!!.session_1_to.toString())
                                    findViewById<Spinner>(R.id.SelectStartTiming).setSelection(startPos1)
                                    findViewById<Spinner>(R.id.SelectEndTiming).setSelection(endPos1)

                                    if (item.timings!!.session_2_from != null) {
                                        val startPos2 = spinnerTimings.indexOf(item.timings!!.session_2_from.toString())
                                        val endPos2 = spinnerTimings.indexOf(item.timings!!.session_2_to.toString())
                                        findViewById<Spinner>(R.id.Select2StartTiming).setSelection(startPos2)
                                        findViewById<Spinner>(R.id.Select2EndTiming).setSelection(endPos2)

                                        findViewById<View>(R.id.laySession2).setVisibility(View.VISIBLE)
                                    } else {
                                        findViewById<Spinner>(R.id.Select2StartTiming).setSelection(0)
                                        findViewById<Spinner>(R.id.Select2EndTiming).setSelection(0)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        // The spinners are reset first and the entry removed afterwards, as for
                        // the other days after Monday.
                        findViewById<Spinner>(R.id.SelectStartTiming).setSelection(0)
                        findViewById<Spinner>(R.id.SelectEndTiming).setSelection(0)
                        findViewById<Spinner>(R.id.Select2StartTiming).setSelection(0)
                        findViewById<Spinner>(R.id.Select2EndTiming).setSelection(0)
                        findViewById<View>(R.id.laySession2).setVisibility(View.GONE)
                        if (!isChecked) doctorTimings!!.removeAll { it.day == 6 }
                    }

                    mondaySession2 = false
                    tuesdaySession2 = false
                    wednesdaySession2 = false
                    thursdaySession2 = false
                    fridaySession2 = false
                    saturdaySession2 = false
                    // When onClick unticks all boxes in Monday-to-Sunday order and Sunday was
                    // ticked, this assignment runs last, leaving Sunday as the active day.
                    sundaySession2 = true
                }
            })

        // Session-1 "from" timing selected.
        findViewById<Spinner>(R.id.SelectStartTiming)
            ?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                // Fires when the session-1 start spinner changes selection, whether from a tap or
                // from a check box listener restoring saved times.
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // The label is recorded before any of the checks below, even when nothing ends
                    // up stored.
                    setSelectedTiming(parent!!.getItemAtPosition(position).toString())

                    // Nothing is stored until both session-1 spinners show a time. Example: a
                    // start of 09:00 with the end still at "Select Time" leaves doctorTimings
                    // untouched.
                    if (!(findViewById<Spinner>(R.id.SelectStartTiming).selectedItem.equals("Select Time"))) {
                        if (!(findViewById<Spinner>(R.id.SelectEndTiming).selectedItem.equals("Select Time"))) {
                            // With both session-2 spinners set, the entry carries two sessions.
                            // With either one unset, the else branch stores session 1 alone.
                            if (!(findViewById<Spinner>(R.id.Select2StartTiming).selectedItem.equals("Select Time")) &&
                                !(findViewById<Spinner>(R.id.Select2EndTiming).selectedItem.equals("Select Time"))) {
                                // One Timing is built from all four picks, so changing only the
                                // start still writes the current end and session-2 picks as well.
                                val timings = SendDoctorTimings.Data.Timing().apply {
                                    session_1_from = findViewById<Spinner>(R.id.SelectStartTiming).selectedItem.toString()
                                    session_1_to = findViewById<Spinner>(R.id.SelectEndTiming).selectedItem.toString()
                                    session_2_from = findViewById<Spinner>(R.id.Select2StartTiming).selectedItem.toString()
                                    session_2_to = findViewById<Spinner>(R.id.Select2EndTiming).selectedItem.toString()
                                }
                                // Index 0 makes this Data Monday's. The other days wrap the same
                                // Timing in a Data with their own index.
                                val data = SendDoctorTimings.Data(0, timings)

                                // A non-empty list is first searched for the active day's stored
                                // entry. An empty list gets the new entry appended directly in the
                                // else branch.
                                if (doctorTimings!!.size > 0) {
                                    // Only the first true flag in Monday-to-Sunday order is used.
                                    if (mondaySession2) {
                                        var isDayFound = false
                                        var pos = 0
                                        // The scan sets the found flag when the active day's stored
                                        // session_1_from already equals the current start pick.
                                        // Otherwise that day's entries (none for a newly ticked
                                        // day) are replaced, and other days' entries stay.
                                        for (i in doctorTimings!!.indices) {
                                            if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 0) {
                                                // Calling equals on the stored String with the
                                                // selected item matches only when that item is a
                                                // String with the same text. The !! throws if a
                                                // stored Monday entry has no session_1_from.
                                                if (doctorTimings!!.get(i).timings!!.session_1_from!!.equals(findViewById<Spinner>(R.id.SelectStartTiming).selectedItem)) {
                                                    isDayFound = true
                                                }
                                                pos = i
                                            }
                                        }
                                        if (isDayFound) {
                                            // This day already exists with this start
                                            // time — leave the existing entry as-is
                                            // rather than overwriting it.
                                        } else {
                                            // removeAll drops every day-0 entry, so Monday ends up
                                            // with exactly one entry after the add.
                                            doctorTimings!!.removeAll { it.day == 0 }
                                            // The day's old entry is removed and the new one
                                            // appended, so an edited day moves to the end of the
                                            // list: [Mon, Tue, Wed] with Tuesday's start changed
                                            // becomes [Mon, Wed, Tue].
                                            doctorTimings!!.add(data)
                                        }
                                    } else if (tuesdaySession2) {
                                        // Example for Tuesday: the stored start is 10:00 and the
                                        // new pick is 11:00. They do not match, so the old day-1
                                        // entry is removed and Data(1, 11:00 onward) is appended.
                                        var isDayFound = false
                                        var pos = 0
                                        for (i in doctorTimings!!.indices) {
                                            if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 1) {
                                                if (doctorTimings!!.get(i).timings!!.session_1_from!!.equals(findViewById<Spinner>(R.id.SelectStartTiming).selectedItem)) {
                                                    isDayFound = true
                                                }
                                                pos = i
                                            }
                                        }
                                        // A match keeps the stored entry even if its other times
                                        // differ. With 10:00 to 12:00 stored and the spinners now
                                        // at 10:00 to 13:00, the list keeps 12:00 until the end
                                        // spinner's own listener replaces the entry.
                                        if (isDayFound) {
                                            // Already saved for this day's start time — keep it.
                                        } else {
                                            doctorTimings!!.removeAll { it.day == 1 }
                                            // The new Data reuses the Timing built above; only its
                                            // day index differs from the Monday object.
                                            doctorTimings!!.add(SendDoctorTimings.Data(1, timings))
                                        }
                                    } else if (wednesdaySession2) {
                                        // Wednesday, day 2: the scan sets the match flag if any
                                        // stored day-2 entry has the same start, even when a later
                                        // one does not.
                                        var isDayFound = false
                                        var pos = 0
                                        for (i in doctorTimings!!.indices) {
                                            if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 2) {
                                                if (doctorTimings!!.get(i).timings!!.session_1_from!!.equals(findViewById<Spinner>(R.id.SelectStartTiming).selectedItem)) {
                                                    isDayFound = true
                                                }
                                                pos = i
                                            }
                                        }
                                        if (isDayFound) {
                                            // Already saved for this day's start time — keep it.
                                        } else {
                                            doctorTimings!!.removeAll { it.day == 2 }
                                            // Because the entry is appended at the end, Wednesday
                                            // now follows every day stored before this edit.
                                            doctorTimings!!.add(SendDoctorTimings.Data(2, timings))
                                        }
                                    } else if (thursdaySession2) {
                                        // Thursday, day 3: with no stored Thursday yet, the scan
                                        // finds nothing and the removeAll below removes nothing
                                        // before the append.
                                        var isDayFound = false
                                        var pos = 0
                                        for (i in doctorTimings!!.indices) {
                                            if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 3) {
                                                if (doctorTimings!!.get(i).timings!!.session_1_from!!.equals(findViewById<Spinner>(R.id.SelectStartTiming).selectedItem)) {
                                                    isDayFound = true
                                                }
                                                pos = i
                                            }
                                        }
                                        if (isDayFound) {
                                            // Already saved for this day's start time — keep it.
                                        } else {
                                            doctorTimings!!.removeAll { it.day == 3 }
                                            doctorTimings!!.add(SendDoctorTimings.Data(3, timings))
                                        }
                                    } else if (fridaySession2) {
                                        // Friday, day 4. Example: [Data(0), Data(4, 08:00 onward)]
                                        // with a new start of 09:00 becomes [Data(0), Data(4,
                                        // 09:00 onward)].
                                        var isDayFound = false
                                        var pos = 0
                                        for (i in doctorTimings!!.indices) {
                                            if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 4) {
                                                if (doctorTimings!!.get(i).timings!!.session_1_from!!.equals(findViewById<Spinner>(R.id.SelectStartTiming).selectedItem)) {
                                                    isDayFound = true
                                                }
                                                pos = i
                                            }
                                        }
                                        if (isDayFound) {
                                            // Already saved for this day's start time — keep it.
                                        } else {
                                            doctorTimings!!.removeAll { it.day == 4 }
                                            doctorTimings!!.add(SendDoctorTimings.Data(4, timings))
                                        }
                                    } else if (saturdaySession2) {
                                        // Saturday, day 5: a stored Saturday whose start already
                                        // equals the pick is left untouched, including its
                                        // session-2 times.
                                        var isDayFound = false
                                        var pos = 0
                                        for (i in doctorTimings!!.indices) {
                                            if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 5) {
                                                if (doctorTimings!!.get(i).timings!!.session_1_from!!.equals(findViewById<Spinner>(R.id.SelectStartTiming).selectedItem)) {
                                                    isDayFound = true
                                                }
                                                pos = i
                                            }
                                        }
                                        if (isDayFound) {
                                            // Already saved for this day's start time — keep it.
                                        } else {
                                            doctorTimings!!.removeAll { it.day == 5 }
                                            doctorTimings!!.add(SendDoctorTimings.Data(5, timings))
                                        }
                                    } else if (sundaySession2) {
                                        // Sunday, day 6, is the last flag tested; it is reached
                                        // only when no earlier day's flag is true.
                                        var isDayFound = false
                                        var pos = 0
                                        for (i in doctorTimings!!.indices) {
                                            if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 6) {
                                                if (doctorTimings!!.get(i).timings!!.session_1_from!!.equals(findViewById<Spinner>(R.id.SelectStartTiming).selectedItem)) {
                                                    isDayFound = true
                                                }
                                                pos = i
                                            }
                                        }
                                        if (isDayFound) {
                                            // Already saved for this day's start time — keep it.
                                        } else {
                                            doctorTimings!!.removeAll { it.day == 6 }
                                            doctorTimings!!.add(SendDoctorTimings.Data(6, timings))
                                        }
                                    } else {
                                        // Reached when no day flag is true, which holds until some
                                        // check box listener has run.
                                        Toast.makeText(this@LiveOpdDetailsActivity, "Please Select Day", Toast.LENGTH_SHORT).show()
                                    }
                                } else {
                                    // An empty list has nothing to compare against, so the entry
                                    // is appended for the active day. Example: no days were
                                    // fetched, Friday is ticked and the picks are 09:00 to 11:00
                                    // with both session-2 spinners set, giving [Data(4, 09:00 to
                                    // 11:00 plus session 2)].
                                    if (mondaySession2) {
                                        doctorTimings!!.add(data)
                                    } else if (tuesdaySession2) {
                                        doctorTimings!!.add(SendDoctorTimings.Data(1, timings))
                                    } else if (wednesdaySession2) {
                                        doctorTimings!!.add(SendDoctorTimings.Data(2, timings))
                                    } else if (thursdaySession2) {
                                        doctorTimings!!.add(SendDoctorTimings.Data(3, timings))
                                    } else if (fridaySession2) {
                                        doctorTimings!!.add(SendDoctorTimings.Data(4, timings))
                                    } else if (saturdaySession2) {
                                        doctorTimings!!.add(SendDoctorTimings.Data(5, timings))
                                    } else if (sundaySession2) {
                                        doctorTimings!!.add(SendDoctorTimings.Data(6, timings))
                                    } else {
                                        Toast.makeText(this@LiveOpdDetailsActivity, "Please Select Day", Toast.LENGTH_SHORT).show()
                                    }
                                }
                            } else {
                                // Session 2 is incomplete, so the second pair is set to null
                                // explicitly. The new entry never carries session-2 times that the
                                // spinners do not both show.
                                val timings = SendDoctorTimings.Data.Timing().apply {
                                    session_1_from = findViewById<Spinner>(R.id.SelectStartTiming).selectedItem.toString()
                                    session_1_to = findViewById<Spinner>(R.id.SelectEndTiming).selectedItem.toString()
                                    session_2_from = null
                                    session_2_to = null
                                }
                                val data = SendDoctorTimings.Data(0, timings)

                                // Uses the same day dispatch as the two-session branch, comparing
                                // session_1_from. A match keeps the stored entry, including any
                                // second session it already had.
                                if (doctorTimings!!.size > 0) {
                                    if (mondaySession2) {
                                        var isDayFound = false
                                        var pos = 0
                                        for (i in doctorTimings!!.indices) {
                                            if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 0) {
                                                // Example: Monday is stored as 09:00 to 11:00 plus
                                                // 14:00 to 16:00, the session-2 end is back at
                                                // "Select Time" and the start is picked as 09:00.
                                                // That is a match, so the two-session entry survives
                                                // although the spinners now describe one session.
                                                if (doctorTimings!!.get(i).timings!!.session_1_from!!.equals(findViewById<Spinner>(R.id.SelectStartTiming).selectedItem)) {
                                                    isDayFound = true
                                                }
                                                pos = i
                                            }
                                        }
                                        if (isDayFound) {
                                            // Already saved for this day's start time — keep it.
                                        } else {
                                            // Replacing the entry is the only way this listener
                                            // takes a stored second session away from a day.
                                            doctorTimings!!.removeAll { it.day == 0 }
                                            doctorTimings!!.add(data)
                                        }
                                    } else if (tuesdaySession2) {
                                        var isDayFound = false
                                        var pos = 0
                                        for (i in doctorTimings!!.indices) {
                                            if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 1) {
                                                if (doctorTimings!!.get(i).timings!!.session_1_from!!.equals(findViewById<Spinner>(R.id.SelectStartTiming).selectedItem)) {
                                                    isDayFound = true
                                                }
                                                pos = i
                                            }
                                        }
                                        if (isDayFound) {
                                            // Already saved for this day's start time — keep it.
                                        } else {
                                            // Example: Tuesday is stored as 10:00 to 12:00, the
                                            // start changes to 10:30 and session 2 is unset. The
                                            // entry is replaced by Data(1, 10:30 to 12:00, no
                                            // session 2).
                                            doctorTimings!!.removeAll { it.day == 1 }
                                            doctorTimings!!.add(SendDoctorTimings.Data(1, timings))
                                        }
                                    } else if (wednesdaySession2) {
                                        var isDayFound = false
                                        var pos = 0
                                        for (i in doctorTimings!!.indices) {
                                            if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 2) {
                                                if (doctorTimings!!.get(i).timings!!.session_1_from!!.equals(findViewById<Spinner>(R.id.SelectStartTiming).selectedItem)) {
                                                    isDayFound = true
                                                }
                                                pos = i
                                            }
                                        }
                                        if (isDayFound) {
                                            // Already saved for this day's start time — keep it.
                                        } else {
                                            doctorTimings!!.removeAll { it.day == 2 }
                                            doctorTimings!!.add(SendDoctorTimings.Data(2, timings))
                                        }
                                    } else if (thursdaySession2) {
                                        var isDayFound = false
                                        var pos = 0
                                        for (i in doctorTimings!!.indices) {
                                            if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 3) {
                                                if (doctorTimings!!.get(i).timings!!.session_1_from!!.equals(findViewById<Spinner>(R.id.SelectStartTiming).selectedItem)) {
                                                    isDayFound = true
                                                }
                                                pos = i
                                            }
                                        }
                                        if (isDayFound) {
                                            // Already saved for this day's start time — keep it.
                                        } else {
                                            doctorTimings!!.removeAll { it.day == 3 }
                                            doctorTimings!!.add(SendDoctorTimings.Data(3, timings))
                                        }
                                    } else if (fridaySession2) {
                                        var isDayFound = false
                                        var pos = 0
                                        for (i in doctorTimings!!.indices) {
                                            if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 4) {
                                                if (doctorTimings!!.get(i).timings!!.session_1_from!!.equals(findViewById<Spinner>(R.id.SelectStartTiming).selectedItem)) {
                                                    isDayFound = true
                                                }
                                                pos = i
                                            }
                                        }
                                        if (isDayFound) {
                                            // Already saved for this day's start time — keep it.
                                        } else {
                                            doctorTimings!!.removeAll { it.day == 4 }
                                            doctorTimings!!.add(SendDoctorTimings.Data(4, timings))
                                        }
                                    } else if (saturdaySession2) {
                                        var isDayFound = false
                                        var pos = 0
                                        for (i in doctorTimings!!.indices) {
                                            if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 5) {
                                                if (doctorTimings!!.get(i).timings!!.session_1_from!!.equals(findViewById<Spinner>(R.id.SelectStartTiming).selectedItem)) {
                                                    isDayFound = true
                                                }
                                                pos = i
                                            }
                                        }
                                        if (isDayFound) {
                                            // Already saved for this day's start time — keep it.
                                        } else {
                                            doctorTimings!!.removeAll { it.day == 5 }
                                            doctorTimings!!.add(SendDoctorTimings.Data(5, timings))
                                        }
                                    } else if (sundaySession2) {
                                        var isDayFound = false
                                        var pos = 0
                                        for (i in doctorTimings!!.indices) {
                                            if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 6) {
                                                if (doctorTimings!!.get(i).timings!!.session_1_from!!.equals(findViewById<Spinner>(R.id.SelectStartTiming).selectedItem)) {
                                                    isDayFound = true
                                                }
                                                pos = i
                                            }
                                        }
                                        if (isDayFound) {
                                            // Already saved for this day's start time — keep it.
                                        } else {
                                            doctorTimings!!.removeAll { it.day == 6 }
                                            doctorTimings!!.add(SendDoctorTimings.Data(6, timings))
                                        }
                                    } else {
                                        // The same guard as in the two-session branch: with no
                                        // active day, nothing is stored.
                                        Toast.makeText(this@LiveOpdDetailsActivity, "Please Select Day", Toast.LENGTH_SHORT).show()
                                    }
                                } else {
                                    // Empty list: the one-session entry is appended for the active
                                    // day without comparison.
                                    if (mondaySession2) {
                                        doctorTimings!!.add(data)
                                    } else if (tuesdaySession2) {
                                        doctorTimings!!.add(SendDoctorTimings.Data(1, timings))
                                    } else if (wednesdaySession2) {
                                        doctorTimings!!.add(SendDoctorTimings.Data(2, timings))
                                    } else if (thursdaySession2) {
                                        doctorTimings!!.add(SendDoctorTimings.Data(3, timings))
                                    } else if (fridaySession2) {
                                        doctorTimings!!.add(SendDoctorTimings.Data(4, timings))
                                    } else if (saturdaySession2) {
                                        doctorTimings!!.add(SendDoctorTimings.Data(5, timings))
                                    } else if (sundaySession2) {
                                        doctorTimings!!.add(SendDoctorTimings.Data(6, timings))
                                    } else {
                                        Toast.makeText(this@LiveOpdDetailsActivity, "Please Select Day", Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }
                        }
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                    // Do nothing.
                }
            }

        // Session-1 "to" timing selected.
        findViewById<Spinner>(R.id.SelectEndTiming)
            ?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                // Follows the same flow as the start spinner's listener, but the scan compares the
                // stored session_1_to with this spinner. Its one-session branch also requires
                // start and end to differ.
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    setSelectedTiming(parent!!.getItemAtPosition(position).toString())

                    if (!(findViewById<Spinner>(R.id.SelectStartTiming).selectedItem.equals("Select Time"))) {
                        if (!(findViewById<Spinner>(R.id.SelectEndTiming).selectedItem.equals("Select Time"))) {
                            // Session-2 picks are complete, so the two-session Timing is stored
                            // without comparing the session-1 start with its end.
                            if (!(findViewById<Spinner>(R.id.Select2StartTiming).selectedItem.equals("Select Time")) &&
                                !(findViewById<Spinner>(R.id.Select2EndTiming).selectedItem.equals("Select Time"))) {
                                val timings = SendDoctorTimings.Data.Timing().apply {
                                    session_1_from = findViewById<Spinner>(R.id.SelectStartTiming).selectedItem.toString()
                                    session_1_to = findViewById<Spinner>(R.id.SelectEndTiming).selectedItem.toString()
                                    session_2_from = findViewById<Spinner>(R.id.Select2StartTiming).selectedItem.toString()
                                    session_2_to = findViewById<Spinner>(R.id.Select2EndTiming).selectedItem.toString()
                                }
                                val data = SendDoctorTimings.Data(0, timings)

                                if (doctorTimings!!.size > 0) {
                                    if (mondaySession2) {
                                        var isDayFound = false
                                        var pos = 0
                                        for (i in doctorTimings!!.indices) {
                                            if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 0) {
                                                // Example: Monday is stored as 09:00 to 11:00 and
                                                // the end spinner is now 12:00. "11:00" differs from
                                                // "12:00", so Monday's entry is replaced with the
                                                // current picks.
                                                if (doctorTimings!!.get(i).timings!!.session_1_to!!.equals(findViewById<Spinner>(R.id.SelectEndTiming).selectedItem)) {
                                                    isDayFound = true
                                                }
                                                pos = i
                                            }
                                        }
                                        if (isDayFound) {
                                            // Already saved for this day's end time — keep it.
                                        } else {
                                            doctorTimings!!.removeAll { it.day == 0 }
                                            doctorTimings!!.add(data)
                                        }
                                    } else if (tuesdaySession2) {
                                        var isDayFound = false
                                        var pos = 0
                                        for (i in doctorTimings!!.indices) {
                                            if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 1) {
                                                // For Tuesday, the end is matched by text only; the
                                                // scan does not compare start or session-2 times.
                                                if (doctorTimings!!.get(i).timings!!.session_1_to!!.equals(findViewById<Spinner>(R.id.SelectEndTiming).selectedItem)) {
                                                    isDayFound = true
                                                }
                                                pos = i
                                            }
                                        }
                                        if (isDayFound) {
                                            // Already saved for this day's end time — keep it.
                                        } else {
                                            doctorTimings!!.removeAll { it.day == 1 }
                                            doctorTimings!!.add(SendDoctorTimings.Data(1, timings))
                                        }
                                    } else if (wednesdaySession2) {
                                        var isDayFound = false
                                        var pos = 0
                                        for (i in doctorTimings!!.indices) {
                                            if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 2) {
                                                if (doctorTimings!!.get(i).timings!!.session_1_to!!.equals(findViewById<Spinner>(R.id.SelectEndTiming).selectedItem)) {
                                                    isDayFound = true
                                                }
                                                pos = i
                                            }
                                        }
                                        if (isDayFound) {
                                            // Already saved for this day's end time — keep it.
                                        } else {
                                            doctorTimings!!.removeAll { it.day == 2 }
                                            doctorTimings!!.add(SendDoctorTimings.Data(2, timings))
                                        }
                                    } else if (thursdaySession2) {
                                        var isDayFound = false
                                        var pos = 0
                                        for (i in doctorTimings!!.indices) {
                                            if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 3) {
                                                if (doctorTimings!!.get(i).timings!!.session_1_to!!.equals(findViewById<Spinner>(R.id.SelectEndTiming).selectedItem)) {
                                                    isDayFound = true
                                                }
                                                pos = i
                                            }
                                        }
                                        if (isDayFound) {
                                            // Already saved for this day's end time — keep it.
                                        } else {
                                            doctorTimings!!.removeAll { it.day == 3 }
                                            doctorTimings!!.add(SendDoctorTimings.Data(3, timings))
                                        }
                                    } else if (fridaySession2) {
                                        var isDayFound = false
                                        var pos = 0
                                        for (i in doctorTimings!!.indices) {
                                            if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 4) {
                                                if (doctorTimings!!.get(i).timings!!.session_1_to!!.equals(findViewById<Spinner>(R.id.SelectEndTiming).selectedItem)) {
                                                    isDayFound = true
                                                }
                                                pos = i
                                            }
                                        }
                                        if (isDayFound) {
                                            // Already saved for this day's end time — keep it.
                                        } else {
                                            doctorTimings!!.removeAll { it.day == 4 }
                                            doctorTimings!!.add(SendDoctorTimings.Data(4, timings))
                                        }
                                    } else if (saturdaySession2) {
                                        var isDayFound = false
                                        var pos = 0
                                        for (i in doctorTimings!!.indices) {
                                            if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 5) {
                                                if (doctorTimings!!.get(i).timings!!.session_1_to!!.equals(findViewById<Spinner>(R.id.SelectEndTiming).selectedItem)) {
                                                    isDayFound = true
                                                }
                                                pos = i
                                            }
                                        }
                                        if (isDayFound) {
                                            // Already saved for this day's end time — keep it.
                                        } else {
                                            doctorTimings!!.removeAll { it.day == 5 }
                                            doctorTimings!!.add(SendDoctorTimings.Data(5, timings))
                                        }
                                    } else if (sundaySession2) {
                                        var isDayFound = false
                                        var pos = 0
                                        for (i in doctorTimings!!.indices) {
                                            if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 6) {
                                                if (doctorTimings!!.get(i).timings!!.session_1_to!!.equals(findViewById<Spinner>(R.id.SelectEndTiming).selectedItem)) {
                                                    isDayFound = true
                                                }
                                                pos = i
                                            }
                                        }
                                        if (isDayFound) {
                                            // Already saved for this day's end time — keep it.
                                        } else {
                                            doctorTimings!!.removeAll { it.day == 6 }
                                            doctorTimings!!.add(SendDoctorTimings.Data(6, timings))
                                        }
                                    } else {
                                        // Reached only when no day flag is set; the picks are
                                        // dropped.
                                        Toast.makeText(this@LiveOpdDetailsActivity, "Please Select Day", Toast.LENGTH_SHORT).show()
                                    }
                                } else {
                                    // Empty list: the two-session entry is appended for the active
                                    // day directly.
                                    if (mondaySession2) {
                                        doctorTimings!!.add(data)
                                    } else if (tuesdaySession2) {
                                        doctorTimings!!.add(SendDoctorTimings.Data(1, timings))
                                    } else if (wednesdaySession2) {
                                        doctorTimings!!.add(SendDoctorTimings.Data(2, timings))
                                    } else if (thursdaySession2) {
                                        doctorTimings!!.add(SendDoctorTimings.Data(3, timings))
                                    } else if (fridaySession2) {
                                        doctorTimings!!.add(SendDoctorTimings.Data(4, timings))
                                    } else if (saturdaySession2) {
                                        doctorTimings!!.add(SendDoctorTimings.Data(5, timings))
                                    } else if (sundaySession2) {
                                        doctorTimings!!.add(SendDoctorTimings.Data(6, timings))
                                    } else {
                                        Toast.makeText(this@LiveOpdDetailsActivity, "Please Select Day", Toast.LENGTH_SHORT).show()
                                    }
                                }
                            } else {
                                // The fields are filled in below only after the start-versus-end
                                // check passes.
                                val timings = SendDoctorTimings.Data.Timing()
                                // The second-session row is shown as soon as session 1 is complete
                                // and session 2 is not, so the doctor can go on to a second pair.
                                // This happens even when the check below rejects the times.
                                findViewById<View>(R.id.laySession2).setVisibility(View.VISIBLE)

                                // Start and end must differ. Example: 09:00 to 09:00 stores
                                // nothing and resets both session-1 spinners to position 0 with a
                                // toast, while 09:00 to 11:00 goes on to be stored.
                                if (!(findViewById<Spinner>(R.id.SelectStartTiming).selectedItem.equals(findViewById<Spinner>(R.id.SelectEndTiming).selectedItem))) {
                                    timings.session_1_from = findViewById<Spinner>(R.id.SelectStartTiming).selectedItem.toString()
                                    timings.session_1_to = findViewById<Spinner>(R.id.SelectEndTiming).selectedItem.toString()
                                    timings.session_2_from = null
                                    timings.session_2_to = null
                                    // Index 0 makes this Monday's Data; the other days build their
                                    // own around the same Timing.
                                    val data = SendDoctorTimings.Data(0, timings)

                                    if (doctorTimings!!.size > 0) {
                                        if (mondaySession2) {
                                            var isDayFound = false
                                            var pos = 0
                                            for (i in doctorTimings!!.indices) {
                                                if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 0) {
                                                    // Example: Monday's stored end is 11:00. A pick of
                                                    // 11:00 matches and the entry is kept; a pick of
                                                    // 12:00 replaces it with a one-session Data(0, start
                                                    // to 12:00).
                                                    if (doctorTimings!!.get(i).timings!!.session_1_to!!.equals(findViewById<Spinner>(R.id.SelectEndTiming).selectedItem)) {
                                                        isDayFound = true
                                                    }
                                                    pos = i
                                                }
                                            }
                                            if (isDayFound) {
                                                // Already saved for this day's end time — keep it.
                                            } else {
                                                // The replacement also clears any stored second
                                                // session for Monday, because the new Timing has its
                                                // session-2 fields set to null.
                                                doctorTimings!!.removeAll { it.day == 0 }
                                                doctorTimings!!.add(data)
                                            }
                                        } else if (tuesdaySession2) {
                                            var isDayFound = false
                                            var pos = 0
                                            for (i in doctorTimings!!.indices) {
                                                if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 1) {
                                                    if (doctorTimings!!.get(i).timings!!.session_1_to!!.equals(findViewById<Spinner>(R.id.SelectEndTiming).selectedItem)) {
                                                        isDayFound = true
                                                    }
                                                    pos = i
                                                }
                                            }
                                            if (isDayFound) {
                                                // Already saved for this day's end time — keep it.
                                            } else {
                                                doctorTimings!!.removeAll { it.day == 1 }
                                                doctorTimings!!.add(SendDoctorTimings.Data(1, timings))
                                            }
                                        } else if (wednesdaySession2) {
                                            var isDayFound = false
                                            var pos = 0
                                            for (i in doctorTimings!!.indices) {
                                                if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 2) {
                                                    if (doctorTimings!!.get(i).timings!!.session_1_to!!.equals(findViewById<Spinner>(R.id.SelectEndTiming).selectedItem)) {
                                                        isDayFound = true
                                                    }
                                                    pos = i
                                                }
                                            }
                                            if (isDayFound) {
                                                // Already saved for this day's end time — keep it.
                                            } else {
                                                doctorTimings!!.removeAll { it.day == 2 }
                                                doctorTimings!!.add(SendDoctorTimings.Data(2, timings))
                                            }
                                        } else if (thursdaySession2) {
                                            var isDayFound = false
                                            var pos = 0
                                            for (i in doctorTimings!!.indices) {
                                                if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 3) {
                                                    if (doctorTimings!!.get(i).timings!!.session_1_to!!.equals(findViewById<Spinner>(R.id.SelectEndTiming).selectedItem)) {
                                                        isDayFound = true
                                                    }
                                                    pos = i
                                                }
                                            }
                                            if (isDayFound) {
                                                // Already saved for this day's end time — keep it.
                                            } else {
                                                doctorTimings!!.removeAll { it.day == 3 }
                                                doctorTimings!!.add(SendDoctorTimings.Data(3, timings))
                                            }
                                        } else if (fridaySession2) {
                                            var isDayFound = false
                                            var pos = 0
                                            for (i in doctorTimings!!.indices) {
                                                if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 4) {
                                                    if (doctorTimings!!.get(i).timings!!.session_1_to!!.equals(findViewById<Spinner>(R.id.SelectEndTiming).selectedItem)) {
                                                        isDayFound = true
                                                    }
                                                    pos = i
                                                }
                                            }
                                            if (isDayFound) {
                                                // Already saved for this day's end time — keep it.
                                            } else {
                                                doctorTimings!!.removeAll { it.day == 4 }
                                                doctorTimings!!.add(SendDoctorTimings.Data(4, timings))
                                            }
                                        } else if (saturdaySession2) {
                                            var isDayFound = false
                                            var pos = 0
                                            for (i in doctorTimings!!.indices) {
                                                if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 5) {
                                                    if (doctorTimings!!.get(i).timings!!.session_1_to!!.equals(findViewById<Spinner>(R.id.SelectEndTiming).selectedItem)) {
                                                        isDayFound = true
                                                    }
                                                    pos = i
                                                }
                                            }
                                            if (isDayFound) {
                                                // Already saved for this day's end time — keep it.
                                            } else {
                                                doctorTimings!!.removeAll { it.day == 5 }
                                                doctorTimings!!.add(SendDoctorTimings.Data(5, timings))
                                            }
                                        } else if (sundaySession2) {
                                            var isDayFound = false
                                            var pos = 0
                                            for (i in doctorTimings!!.indices) {
                                                if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 6) {
                                                    if (doctorTimings!!.get(i).timings!!.session_1_to!!.equals(findViewById<Spinner>(R.id.SelectEndTiming).selectedItem)) {
                                                        isDayFound = true
                                                    }
                                                    pos = i
                                                }
                                            }
                                            if (isDayFound) {
                                                // Already saved for this day's end time — keep it.
                                            } else {
                                                doctorTimings!!.removeAll { it.day == 6 }
                                                doctorTimings!!.add(SendDoctorTimings.Data(6, timings))
                                            }
                                        } else {
                                            Toast.makeText(this@LiveOpdDetailsActivity, "Please Select Day", Toast.LENGTH_SHORT).show()
                                        }
                                    } else {
                                        // Empty list: the entry is appended for the active day
                                        // with session 2 null.
                                        if (mondaySession2) {
                                            doctorTimings!!.add(data)
                                        } else if (tuesdaySession2) {
                                            doctorTimings!!.add(SendDoctorTimings.Data(1, timings))
                                        } else if (wednesdaySession2) {
                                            doctorTimings!!.add(SendDoctorTimings.Data(2, timings))
                                        } else if (thursdaySession2) {
                                            doctorTimings!!.add(SendDoctorTimings.Data(3, timings))
                                        } else if (fridaySession2) {
                                            doctorTimings!!.add(SendDoctorTimings.Data(4, timings))
                                        } else if (saturdaySession2) {
                                            doctorTimings!!.add(SendDoctorTimings.Data(5, timings))
                                        } else if (sundaySession2) {
                                            doctorTimings!!.add(SendDoctorTimings.Data(6, timings))
                                        } else {
                                            Toast.makeText(this@LiveOpdDetailsActivity, "Please Select Day", Toast.LENGTH_SHORT).show()
                                        }
                                    }
                                } else {
                                    // Same start and end time: reset both and warn the user.
                                    findViewById<Spinner>(R.id.SelectEndTiming).setSelection(0)
                                    findViewById<Spinner>(R.id.SelectStartTiming).setSelection(0)

                                    Toast.makeText(this@LiveOpdDetailsActivity, "Please Enter Diffrent Timing", Toast.LENGTH_LONG).show()
                                }
                            }
                        }
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                    // Do nothing.
                }
            }

        // Session-2 "from" timing selected.
        findViewById<Spinner>(R.id.Select2StartTiming)
            ?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                // Fires when the session-2 start spinner changes. It stores nothing while either
                // session-1 spinner or this spinner shows "Select Time".
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    setSelectedTiming(parent!!.getItemAtPosition(position).toString())

                    if (!(findViewById<Spinner>(R.id.SelectStartTiming).selectedItem.equals("Select Time"))) {
                        if (!(findViewById<Spinner>(R.id.SelectEndTiming).selectedItem.equals("Select Time"))) {
                            if (!(findViewById<Spinner>(R.id.Select2StartTiming).selectedItem.equals("Select Time"))) {
                                // With both session-2 picks set, the entry carries two sessions.
                                // This listener does not compare the two session-2 times; the end
                                // spinner's listener does.
                                if (!(findViewById<Spinner>(R.id.Select2EndTiming).selectedItem.equals("Select Time"))) {
                                    val timings = SendDoctorTimings.Data.Timing().apply {
                                        session_1_from = findViewById<Spinner>(R.id.SelectStartTiming).selectedItem.toString()
                                        session_1_to = findViewById<Spinner>(R.id.SelectEndTiming).selectedItem.toString()
                                        session_2_from = findViewById<Spinner>(R.id.Select2StartTiming).selectedItem.toString()
                                        session_2_to = findViewById<Spinner>(R.id.Select2EndTiming).selectedItem.toString()
                                    }
                                    val data = SendDoctorTimings.Data(0, timings)

                                    if (doctorTimings!!.size > 0) {
                                        if (mondaySession2) {
                                            var isDayFound = false
                                            var pos = 0
                                            for (i in doctorTimings!!.indices) {
                                                if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 0) {
                                                    // Stored entries with no session_2_to are skipped,
                                                    // so a day stored with one session never matches and
                                                    // is replaced. Example: Monday is stored as 09:00 to
                                                    // 11:00 only and session 2 is now 14:00 to 16:00, so
                                                    // Monday is replaced by the two-session entry.
                                                    if (doctorTimings!!.get(i).timings!!.session_2_to != null) {
                                                        // The !! throws if an entry has a session_2_to but
                                                        // no session_2_from.
                                                        if (doctorTimings!!.get(i).timings!!.session_2_from!!.equals(findViewById<Spinner>(R.id.Select2StartTiming).selectedItem)) {
                                                            isDayFound = true
                                                        }
                                                        pos = i
                                                    }
                                                }
                                            }
                                            if (isDayFound) {
                                                // Already saved for this day's second-session start time — keep it.
                                            } else {
                                                doctorTimings!!.removeAll { it.day == 0 }
                                                doctorTimings!!.add(data)
                                            }
                                        } else if (tuesdaySession2) {
                                            var isDayFound = false
                                            var pos = 0
                                            for (i in doctorTimings!!.indices) {
                                                if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 1) {
                                                    if (doctorTimings!!.get(i).timings!!.session_2_to != null) {
                                                        // For Tuesday, only session_2_from is compared, so a
                                                        // match keeps the stored entry even if its session-2
                                                        // end differs.
                                                        if (doctorTimings!!.get(i).timings!!.session_2_from!!.equals(findViewById<Spinner>(R.id.Select2StartTiming).selectedItem)) {
                                                            isDayFound = true
                                                        }
                                                        pos = i
                                                    }
                                                }
                                            }
                                            if (isDayFound) {
                                                // Already saved for this day's second-session start time — keep it.
                                            } else {
                                                doctorTimings!!.removeAll { it.day == 1 }
                                                doctorTimings!!.add(SendDoctorTimings.Data(1, timings))
                                            }
                                        } else if (wednesdaySession2) {
                                            var isDayFound = false
                                            var pos = 0
                                            for (i in doctorTimings!!.indices) {
                                                if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 2) {
                                                    if (doctorTimings!!.get(i).timings!!.session_2_to != null) {
                                                        if (doctorTimings!!.get(i).timings!!.session_2_from!!.equals(findViewById<Spinner>(R.id.Select2StartTiming).selectedItem)) {
                                                            isDayFound = true
                                                        }
                                                        pos = i
                                                    }
                                                }
                                            }
                                            if (isDayFound) {
                                                // Already saved for this day's second-session start time — keep it.
                                            } else {
                                                doctorTimings!!.removeAll { it.day == 2 }
                                                doctorTimings!!.add(SendDoctorTimings.Data(2, timings))
                                            }
                                        } else if (thursdaySession2) {
                                            var isDayFound = false
                                            var pos = 0
                                            for (i in doctorTimings!!.indices) {
                                                if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 3) {
                                                    if (doctorTimings!!.get(i).timings!!.session_2_to != null) {
                                                        if (doctorTimings!!.get(i).timings!!.session_2_from!!.equals(findViewById<Spinner>(R.id.Select2StartTiming).selectedItem)) {
                                                            isDayFound = true
                                                        }
                                                        pos = i
                                                    }
                                                }
                                            }
                                            if (isDayFound) {
                                                // Already saved for this day's second-session start time — keep it.
                                            } else {
                                                doctorTimings!!.removeAll { it.day == 3 }
                                                doctorTimings!!.add(SendDoctorTimings.Data(3, timings))
                                            }
                                        } else if (fridaySession2) {
                                            var isDayFound = false
                                            for (i in doctorTimings!!.indices) {
                                                // Friday applies the same test to day 4; a match
                                                // needs the stored session_2_from to equal the
                                                // pick's text.
                                                if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 4) {
                                                    if (doctorTimings!!.get(i).timings!!.session_2_to != null) {
                                                        if (doctorTimings!!.get(i).timings!!.session_2_from!!.equals(findViewById<Spinner>(R.id.Select2StartTiming).selectedItem)) {
                                                            isDayFound = true
                                                        }
                                                    }
                                                }
                                            }
                                            if (isDayFound) {
                                                // Already saved for this day's second-session start time — keep it.
                                            } else {
                                                doctorTimings!!.removeAll { it.day == 4 }
                                                doctorTimings!!.add(SendDoctorTimings.Data(4, timings))
                                            }
                                        } else if (saturdaySession2) {
                                            var isDayFound = false
                                            for (i in doctorTimings!!.indices) {
                                                if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 5) {
                                                    if (doctorTimings!!.get(i).timings!!.session_2_to != null) {
                                                        if (doctorTimings!!.get(i).timings!!.session_2_from!!.equals(findViewById<Spinner>(R.id.Select2StartTiming).selectedItem)) {
                                                            isDayFound = true
                                                        }
                                                    }
                                                }
                                            }
                                            if (isDayFound) {
                                                // Already saved for this day's second-session start time — keep it.
                                            } else {
                                                doctorTimings!!.removeAll { it.day == 5 }
                                                doctorTimings!!.add(SendDoctorTimings.Data(5, timings))
                                            }
                                        } else if (sundaySession2) {
                                            var isDayFound = false
                                            for (i in doctorTimings!!.indices) {
                                                if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 6) {
                                                    if (doctorTimings!!.get(i).timings!!.session_2_to != null) {
                                                        if (doctorTimings!!.get(i).timings!!.session_2_from!!.equals(findViewById<Spinner>(R.id.Select2StartTiming).selectedItem)) {
                                                            isDayFound = true
                                                        }
                                                    }
                                                }
                                            }
                                            if (isDayFound) {
                                                // Already saved for this day's second-session start time — keep it.
                                            } else {
                                                doctorTimings!!.removeAll { it.day == 6 }
                                                doctorTimings!!.add(SendDoctorTimings.Data(6, timings))
                                            }
                                        } else {
                                            Toast.makeText(this@LiveOpdDetailsActivity, "Please Select Day", Toast.LENGTH_SHORT).show()
                                        }
                                    } else {
                                        // Empty list: the entry is appended for the active day
                                        // without comparison.
                                        if (mondaySession2) {
                                            doctorTimings!!.add(data)
                                        } else if (tuesdaySession2) {
                                            doctorTimings!!.add(SendDoctorTimings.Data(1, timings))
                                        } else if (wednesdaySession2) {
                                            doctorTimings!!.add(SendDoctorTimings.Data(2, timings))
                                        } else if (thursdaySession2) {
                                            doctorTimings!!.add(SendDoctorTimings.Data(3, timings))
                                        } else if (fridaySession2) {
                                            doctorTimings!!.add(SendDoctorTimings.Data(4, timings))
                                        } else if (saturdaySession2) {
                                            doctorTimings!!.add(SendDoctorTimings.Data(5, timings))
                                        } else if (sundaySession2) {
                                            doctorTimings!!.add(SendDoctorTimings.Data(6, timings))
                                        } else {
                                            Toast.makeText(this@LiveOpdDetailsActivity, "Please Select Day", Toast.LENGTH_SHORT).show()
                                        }
                                    }
                                } else {
                                    // The session-2 end is still at "Select Time", so a
                                    // one-session Timing is built. The scan below still compares
                                    // the stored session_2_from with this spinner.
                                    val timings = SendDoctorTimings.Data.Timing().apply {
                                        session_1_from = findViewById<Spinner>(R.id.SelectStartTiming).selectedItem.toString()
                                        session_1_to = findViewById<Spinner>(R.id.SelectEndTiming).selectedItem.toString()
                                        session_2_from = null
                                        session_2_to = null
                                    }
                                    val data = SendDoctorTimings.Data(0, timings)

                                    if (doctorTimings!!.size > 0) {
                                        if (mondaySession2) {
                                            var isDayFound = false
                                            var pos = 0
                                            for (i in doctorTimings!!.indices) {
                                                if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 0) {
                                                    // Example: Monday is stored with a session 2
                                                    // starting at 14:00, this spinner is now at 14:00
                                                    // and the end is unset. That is a match, so the
                                                    // stored two-session entry stays as it was.
                                                    if (doctorTimings!!.get(i).timings!!.session_2_to != null) {
                                                        if (doctorTimings!!.get(i).timings!!.session_2_from!!.equals(findViewById<Spinner>(R.id.Select2StartTiming).selectedItem)) {
                                                            isDayFound = true
                                                        }
                                                        pos = i
                                                    }
                                                }
                                            }
                                            if (isDayFound) {
                                                // Already saved for this day's second-session start time — keep it.
                                            } else {
                                                // On a miss, Monday's entry is replaced by one
                                                // without a second session, even if one was stored.
                                                doctorTimings!!.removeAll { it.day == 0 }
                                                doctorTimings!!.add(data)
                                            }
                                        } else if (tuesdaySession2) {
                                            var isDayFound = false
                                            var pos = 0
                                            for (i in doctorTimings!!.indices) {
                                                if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 1) {
                                                    if (doctorTimings!!.get(i).timings!!.session_2_to != null) {
                                                        if (doctorTimings!!.get(i).timings!!.session_2_from!!.equals(findViewById<Spinner>(R.id.Select2StartTiming).selectedItem)) {
                                                            isDayFound = true
                                                        }
                                                        pos = i
                                                    }
                                                }
                                            }
                                            if (isDayFound) {
                                                // Already saved for this day's second-session start time — keep it.
                                            } else {
                                                doctorTimings!!.removeAll { it.day == 1 }
                                                doctorTimings!!.add(SendDoctorTimings.Data(1, timings))
                                            }
                                        } else if (wednesdaySession2) {
                                            var isDayFound = false
                                            var pos = 0
                                            for (i in doctorTimings!!.indices) {
                                                if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 2) {
                                                    if (doctorTimings!!.get(i).timings!!.session_2_to != null) {
                                                        if (doctorTimings!!.get(i).timings!!.session_2_from!!.equals(findViewById<Spinner>(R.id.Select2StartTiming).selectedItem)) {
                                                            isDayFound = true
                                                        }
                                                        pos = i
                                                    }
                                                }
                                            }
                                            if (isDayFound) {
                                                // Already saved for this day's second-session start time — keep it.
                                            } else {
                                                doctorTimings!!.removeAll { it.day == 2 }
                                                doctorTimings!!.add(SendDoctorTimings.Data(2, timings))
                                            }
                                        } else if (thursdaySession2) {
                                            var isDayFound = false
                                            var pos = 0
                                            for (i in doctorTimings!!.indices) {
                                                if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 3) {
                                                    if (doctorTimings!!.get(i).timings!!.session_2_to != null) {
                                                        if (doctorTimings!!.get(i).timings!!.session_2_from!!.equals(findViewById<Spinner>(R.id.Select2StartTiming).selectedItem)) {
                                                            isDayFound = true
                                                        }
                                                        pos = i
                                                    }
                                                }
                                            }
                                            if (isDayFound) {
                                                // Already saved for this day's second-session start time — keep it.
                                            } else {
                                                doctorTimings!!.removeAll { it.day == 3 }
                                                doctorTimings!!.add(SendDoctorTimings.Data(3, timings))
                                            }
                                        } else if (fridaySession2) {
                                            var isDayFound = false
                                            for (i in doctorTimings!!.indices) {
                                                if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 4) {
                                                    if (doctorTimings!!.get(i).timings!!.session_2_to != null) {
                                                        if (doctorTimings!!.get(i).timings!!.session_2_from!!.equals(findViewById<Spinner>(R.id.Select2StartTiming).selectedItem)) {
                                                            isDayFound = true
                                                        }
                                                    }
                                                }
                                            }
                                            if (isDayFound) {
                                                // Already saved for this day's second-session start time — keep it.
                                            } else {
                                                doctorTimings!!.removeAll { it.day == 4 }
                                                doctorTimings!!.add(SendDoctorTimings.Data(4, timings))
                                            }
                                        } else if (saturdaySession2) {
                                            var isDayFound = false
                                            for (i in doctorTimings!!.indices) {
                                                if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 5) {
                                                    if (doctorTimings!!.get(i).timings!!.session_2_to != null) {
                                                        if (doctorTimings!!.get(i).timings!!.session_2_from!!.equals(findViewById<Spinner>(R.id.Select2StartTiming).selectedItem)) {
                                                            isDayFound = true
                                                        }
                                                    }
                                                }
                                            }
                                            if (isDayFound) {
                                                // Already saved for this day's second-session start time — keep it.
                                            } else {
                                                doctorTimings!!.removeAll { it.day == 5 }
                                                doctorTimings!!.add(SendDoctorTimings.Data(5, timings))
                                            }
                                        } else if (sundaySession2) {
                                            var isDayFound = false
                                            for (i in doctorTimings!!.indices) {
                                                if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 6) {
                                                    if (doctorTimings!!.get(i).timings!!.session_2_to != null) {
                                                        if (doctorTimings!!.get(i).timings!!.session_2_from!!.equals(findViewById<Spinner>(R.id.Select2StartTiming).selectedItem)) {
                                                            isDayFound = true
                                                        }
                                                    }
                                                }
                                            }
                                            if (isDayFound) {
                                                // Already saved for this day's second-session start time — keep it.
                                            } else {
                                                doctorTimings!!.removeAll { it.day == 6 }
                                                doctorTimings!!.add(SendDoctorTimings.Data(6, timings))
                                            }
                                        } else {
                                            Toast.makeText(this@LiveOpdDetailsActivity, "Please Select Day", Toast.LENGTH_SHORT).show()
                                        }
                                    } else {
                                        // Empty list: the one-session entry is appended for the
                                        // active day.
                                        if (mondaySession2) {
                                            doctorTimings!!.add(data)
                                        } else if (tuesdaySession2) {
                                            doctorTimings!!.add(SendDoctorTimings.Data(1, timings))
                                        } else if (wednesdaySession2) {
                                            doctorTimings!!.add(SendDoctorTimings.Data(2, timings))
                                        } else if (thursdaySession2) {
                                            doctorTimings!!.add(SendDoctorTimings.Data(3, timings))
                                        } else if (fridaySession2) {
                                            doctorTimings!!.add(SendDoctorTimings.Data(4, timings))
                                        } else if (saturdaySession2) {
                                            doctorTimings!!.add(SendDoctorTimings.Data(5, timings))
                                        } else if (sundaySession2) {
                                            doctorTimings!!.add(SendDoctorTimings.Data(6, timings))
                                        } else {
                                            Toast.makeText(this@LiveOpdDetailsActivity, "Please Select Day", Toast.LENGTH_SHORT).show()
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                    // Do nothing.
                }
            }

        // Session-2 "to" timing selected.
        findViewById<Spinner>(R.id.Select2EndTiming)
            ?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                // Fires when the session-2 end spinner changes. It checks session 1 first, then
                // whether both session-2 picks are set, and refuses equal start and end times for
                // whichever session it is about to store.
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    setSelectedTiming(parent!!.getItemAtPosition(position).toString())

                    if (!(findViewById<Spinner>(R.id.SelectStartTiming).selectedItem.equals("Select Time"))) {
                        if (!(findViewById<Spinner>(R.id.SelectEndTiming).selectedItem.equals("Select Time"))) {
                            if (!(findViewById<Spinner>(R.id.Select2StartTiming).selectedItem.equals("Select Time")) &&
                                !(findViewById<Spinner>(R.id.Select2EndTiming).selectedItem.equals("Select Time"))) {
                                // With both session-2 picks set, they must differ. Example: 14:00
                                // to 14:00 resets both session-2 spinners to position 0 with a
                                // toast, while 14:00 to 16:00 goes on.
                                if (!(findViewById<Spinner>(R.id.Select2StartTiming).selectedItem.equals(findViewById<Spinner>(R.id.Select2EndTiming).selectedItem))) {
                                    val timings = SendDoctorTimings.Data.Timing().apply {
                                        session_1_from = findViewById<Spinner>(R.id.SelectStartTiming).selectedItem.toString()
                                        session_1_to = findViewById<Spinner>(R.id.SelectEndTiming).selectedItem.toString()
                                        session_2_from = findViewById<Spinner>(R.id.Select2StartTiming).selectedItem.toString()
                                        session_2_to = findViewById<Spinner>(R.id.Select2EndTiming).selectedItem.toString()
                                    }
                                    val data = SendDoctorTimings.Data(0, timings)

                                    // This branch writes only when doctorTimings already holds
                                    // entries; with an empty list, this listener does not store
                                    // the picks.
                                    if (doctorTimings!!.size > 0) {
                                        if (mondaySession2) {
                                            var isDayFound = false
                                            var pos = 0
                                            for (i in doctorTimings!!.indices) {
                                                if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 0) {
                                                    if (doctorTimings!!.get(i).timings!!.session_2_to != null) {
                                                        // Example: Monday's stored session 2 ends at 16:00.
                                                        // A pick of 16:00 keeps the entry; a pick of 17:00
                                                        // replaces Monday with the four current picks.
                                                        if (doctorTimings!!.get(i).timings!!.session_2_to!!.equals(findViewById<Spinner>(R.id.Select2EndTiming).selectedItem)) {
                                                            isDayFound = true
                                                        }
                                                        pos = i
                                                    }
                                                }
                                            }
                                            if (isDayFound) {
                                                // Already saved for this day's second-session end time — keep it.
                                            } else {
                                                doctorTimings!!.removeAll { it.day == 0 }
                                                doctorTimings!!.add(data)
                                            }
                                        } else if (tuesdaySession2) {
                                            var isDayFound = false
                                            for (i in doctorTimings!!.indices) {
                                                if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 1) {
                                                    // For Tuesday, entries without a second session are
                                                    // passed over, so a one-session Tuesday is always
                                                    // replaced here.
                                                    if (doctorTimings!!.get(i).timings!!.session_2_to != null) {
                                                        if (doctorTimings!!.get(i).timings!!.session_2_to!!.equals(findViewById<Spinner>(R.id.Select2EndTiming).selectedItem)) {
                                                            isDayFound = true
                                                        }
                                                    }
                                                }
                                            }
                                            if (isDayFound) {
                                                // Already saved for this day's second-session end time — keep it.
                                            } else {
                                                doctorTimings!!.removeAll { it.day == 1 }
                                                doctorTimings!!.add(SendDoctorTimings.Data(1, timings))
                                            }
                                        } else if (wednesdaySession2) {
                                            var isDayFound = false
                                            var pos = 0
                                            for (i in doctorTimings!!.indices) {
                                                if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 2) {
                                                    if (doctorTimings!!.get(i).timings!!.session_2_to != null) {
                                                        if (doctorTimings!!.get(i).timings!!.session_2_to!!.equals(findViewById<Spinner>(R.id.Select2EndTiming).selectedItem)) {
                                                            isDayFound = true
                                                        }
                                                    }
                                                    pos = i
                                                }
                                            }
                                            if (isDayFound) {
                                                // Already saved for this day's second-session end time — keep it.
                                            } else {
                                                doctorTimings!!.removeAll { it.day == 2 }
                                                doctorTimings!!.add(SendDoctorTimings.Data(2, timings))
                                            }
                                        } else if (thursdaySession2) {
                                            var isDayFound = false
                                            var pos = 0
                                            for (i in doctorTimings!!.indices) {
                                                if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 3) {
                                                    if (doctorTimings!!.get(i).timings!!.session_2_to != null) {
                                                        if (doctorTimings!!.get(i).timings!!.session_2_to!!.equals(findViewById<Spinner>(R.id.Select2EndTiming).selectedItem)) {
                                                            isDayFound = true
                                                        }
                                                    }
                                                    pos = i
                                                }
                                            }
                                            if (isDayFound) {
                                                // Already saved for this day's second-session end time — keep it.
                                            } else {
                                                doctorTimings!!.removeAll { it.day == 3 }
                                                doctorTimings!!.add(SendDoctorTimings.Data(3, timings))
                                            }
                                        } else if (fridaySession2) {
                                            var isDayFound = false
                                            var pos = 0
                                            for (i in doctorTimings!!.indices) {
                                                if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 4) {
                                                    if (doctorTimings!!.get(i).timings!!.session_2_to != null) {
                                                        if (doctorTimings!!.get(i).timings!!.session_2_to!!.equals(findViewById<Spinner>(R.id.Select2EndTiming).selectedItem)) {
                                                            isDayFound = true
                                                        }
                                                    }
                                                    pos = i
                                                }
                                            }
                                            if (isDayFound) {
                                                // Already saved for this day's second-session end time — keep it.
                                            } else {
                                                doctorTimings!!.removeAll { it.day == 4 }
                                                doctorTimings!!.add(SendDoctorTimings.Data(4, timings))
                                            }
                                        } else if (saturdaySession2) {
                                            var isDayFound = false
                                            var pos = 0
                                            for (i in doctorTimings!!.indices) {
                                                if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 5) {
                                                    if (doctorTimings!!.get(i).timings!!.session_2_to != null) {
                                                        if (doctorTimings!!.get(i).timings!!.session_2_to!!.equals(findViewById<Spinner>(R.id.Select2EndTiming).selectedItem)) {
                                                            isDayFound = true
                                                        }
                                                    }
                                                    pos = i
                                                }
                                            }
                                            if (isDayFound) {
                                                // Already saved for this day's second-session end time — keep it.
                                            } else {
                                                doctorTimings!!.removeAll { it.day == 5 }
                                                doctorTimings!!.add(SendDoctorTimings.Data(5, timings))
                                            }
                                        } else if (sundaySession2) {
                                            var isDayFound = false
                                            var pos = 0
                                            for (i in doctorTimings!!.indices) {
                                                if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 6) {
                                                    if (doctorTimings!!.get(i).timings!!.session_2_to != null) {
                                                        if (doctorTimings!!.get(i).timings!!.session_2_to!!.equals(findViewById<Spinner>(R.id.Select2EndTiming).selectedItem)) {
                                                            isDayFound = true
                                                        }
                                                    }
                                                    pos = i
                                                }
                                            }
                                            if (isDayFound) {
                                                // Already saved for this day's second-session end time — keep it.
                                            } else {
                                                doctorTimings!!.removeAll { it.day == 6 }
                                                doctorTimings!!.add(SendDoctorTimings.Data(6, timings))
                                            }
                                        } else {
                                            Toast.makeText(this@LiveOpdDetailsActivity, "Please Select Day", Toast.LENGTH_SHORT).show()
                                        }
                                    }
                                } else {
                                    // Same start/end time for session 2: reset
                                    // both spinners and warn the user.
                                    findViewById<Spinner>(R.id.Select2StartTiming).setSelection(0)
                                    findViewById<Spinner>(R.id.Select2EndTiming).setSelection(0)

                                    Toast.makeText(this@LiveOpdDetailsActivity, "Please Enter Diffrent Timing", Toast.LENGTH_LONG).show()
                                }
                            } else {
                                // Session 2 is incomplete, so session 1's start and end must
                                // differ before anything is stored.
                                if (!(findViewById<Spinner>(R.id.SelectStartTiming).selectedItem.equals(findViewById<Spinner>(R.id.SelectEndTiming).selectedItem))) {
                                    // Reached only when the session-2 start is at "Select Time"
                                    // and its end is set; session 1 is then stored alone. With the
                                    // end also at "Select Time", nothing is stored.
                                    if (!(findViewById<Spinner>(R.id.Select2EndTiming).selectedItem.equals("Select Time"))) {
                                        val timings = SendDoctorTimings.Data.Timing().apply {
                                            session_1_from = findViewById<Spinner>(R.id.SelectStartTiming).selectedItem.toString()
                                            session_1_to = findViewById<Spinner>(R.id.SelectEndTiming).selectedItem.toString()
                                            session_2_from = null
                                            session_2_to = null
                                        }
                                        val data = SendDoctorTimings.Data(0, timings)

                                        // Like the two-session branch, this one writes only into a
                                        // non-empty list.
                                        if (doctorTimings!!.size > 0) {
                                            if (mondaySession2) {
                                                var isDayFound = false
                                                var pos = 0
                                                for (i in doctorTimings!!.indices) {
                                                    if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 0) {
                                                        // Stored days without a second session never match,
                                                        // so they are replaced by the one-session picks. A
                                                        // stored day whose session-2 end equals this pick is
                                                        // kept along with its second session.
                                                        if (doctorTimings!!.get(i).timings!!.session_2_to != null) {
                                                            if (doctorTimings!!.get(i).timings!!.session_2_to!!.equals(findViewById<Spinner>(R.id.Select2EndTiming).selectedItem)) {
                                                                isDayFound = true
                                                            }
                                                            pos = i
                                                        }
                                                    }
                                                }
                                                if (isDayFound) {
                                                    // Already saved for this day's second-session end time — keep it.
                                                } else {
                                                    doctorTimings!!.removeAll { it.day == 0 }
                                                    doctorTimings!!.add(data)
                                                }
                                            } else if (tuesdaySession2) {
                                                var isDayFound = false
                                                for (i in doctorTimings!!.indices) {
                                                    if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 1) {
                                                        if (doctorTimings!!.get(i).timings!!.session_2_to != null) {
                                                            if (doctorTimings!!.get(i).timings!!.session_2_to!!.equals(findViewById<Spinner>(R.id.Select2EndTiming).selectedItem)) {
                                                                isDayFound = true
                                                            }
                                                        }
                                                    }
                                                }
                                                if (isDayFound) {
                                                    // Already saved for this day's second-session end time — keep it.
                                                } else {
                                                    doctorTimings!!.removeAll { it.day == 1 }
                                                    doctorTimings!!.add(SendDoctorTimings.Data(1, timings))
                                                }
                                            } else if (wednesdaySession2) {
                                                var isDayFound = false
                                                var pos = 0
                                                for (i in doctorTimings!!.indices) {
                                                    if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 2) {
                                                        if (doctorTimings!!.get(i).timings!!.session_2_to != null) {
                                                            if (doctorTimings!!.get(i).timings!!.session_2_to!!.equals(findViewById<Spinner>(R.id.Select2EndTiming).selectedItem)) {
                                                                isDayFound = true
                                                            }
                                                        }
                                                        pos = i
                                                    }
                                                }
                                                if (isDayFound) {
                                                    // Already saved for this day's second-session end time — keep it.
                                                } else {
                                                    doctorTimings!!.removeAll { it.day == 2 }
                                                    doctorTimings!!.add(SendDoctorTimings.Data(2, timings))
                                                }
                                            } else if (thursdaySession2) {
                                                var isDayFound = false
                                                var pos = 0
                                                for (i in doctorTimings!!.indices) {
                                                    if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 3) {
                                                        if (doctorTimings!!.get(i).timings!!.session_2_to != null) {
                                                            if (doctorTimings!!.get(i).timings!!.session_2_to!!.equals(findViewById<Spinner>(R.id.Select2EndTiming).selectedItem)) {
                                                                isDayFound = true
                                                            }
                                                        }
                                                        pos = i
                                                    }
                                                }
                                                if (isDayFound) {
                                                    // Already saved for this day's second-session end time — keep it.
                                                } else {
                                                    doctorTimings!!.removeAll { it.day == 3 }
                                                    doctorTimings!!.add(SendDoctorTimings.Data(3, timings))
                                                }
                                            } else if (fridaySession2) {
                                                var isDayFound = false
                                                var pos = 0
                                                for (i in doctorTimings!!.indices) {
                                                    if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 4) {
                                                        if (doctorTimings!!.get(i).timings!!.session_2_to != null) {
                                                            if (doctorTimings!!.get(i).timings!!.session_2_to!!.equals(findViewById<Spinner>(R.id.Select2EndTiming).selectedItem)) {
                                                                isDayFound = true
                                                            }
                                                        }
                                                        pos = i
                                                    }
                                                }
                                                if (isDayFound) {
                                                    // Already saved for this day's second-session end time — keep it.
                                                } else {
                                                    doctorTimings!!.removeAll { it.day == 4 }
                                                    doctorTimings!!.add(SendDoctorTimings.Data(4, timings))
                                                }
                                            } else if (saturdaySession2) {
                                                var isDayFound = false
                                                var pos = 0
                                                for (i in doctorTimings!!.indices) {
                                                    if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 5) {
                                                        if (doctorTimings!!.get(i).timings!!.session_2_to != null) {
                                                            if (doctorTimings!!.get(i).timings!!.session_2_to!!.equals(findViewById<Spinner>(R.id.Select2EndTiming).selectedItem)) {
                                                                isDayFound = true
                                                            }
                                                        }
                                                        pos = i
                                                    }
                                                }
                                                if (isDayFound) {
                                                    // Already saved for this day's second-session end time — keep it.
                                                } else {
                                                    doctorTimings!!.removeAll { it.day == 5 }
                                                    doctorTimings!!.add(SendDoctorTimings.Data(5, timings))
                                                }
                                            } else if (sundaySession2) {
                                                var isDayFound = false
                                                var pos = 0
                                                for (i in doctorTimings!!.indices) {
                                                    if (doctorTimings!!.get(i).day != null && doctorTimings!!.get(i).day == 6) {
                                                        if (doctorTimings!!.get(i).timings!!.session_2_to != null) {
                                                            if (doctorTimings!!.get(i).timings!!.session_2_to!!.equals(findViewById<Spinner>(R.id.Select2EndTiming).selectedItem)) {
                                                                isDayFound = true
                                                            }
                                                        }
                                                        pos = i
                                                    }
                                                }
                                                if (isDayFound) {
                                                    // Already saved for this day's second-session end time — keep it.
                                                } else {
                                                    doctorTimings!!.removeAll { it.day == 6 }
                                                    doctorTimings!!.add(SendDoctorTimings.Data(6, timings))
                                                }
                                            } else {
                                                Toast.makeText(this@LiveOpdDetailsActivity, "Please Select Day", Toast.LENGTH_SHORT).show()
                                            }
                                        }
                                    }
                                } else {
                                    // Same start and end time for session 1:
                                    // reset both spinners and warn the user.
                                    findViewById<Spinner>(R.id.SelectEndTiming).setSelection(0)
                                    findViewById<Spinner>(R.id.SelectStartTiming).setSelection(0)

                                    Toast.makeText(this@LiveOpdDetailsActivity, "Please Enter Diffrent Timing", Toast.LENGTH_LONG).show()
                                }
                            }
                        }
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                    // Do nothing.
                }
            }
    }

    /**
     * The toolbar home button acts like the system back button; other items go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> {
                // Do nothing
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Clearing disposes a fetch or submit still in flight, so their callbacks no longer run
     * against this destroyed activity.
     */
    override fun onDestroy() {
        compositeDisposable?.clear()
        super.onDestroy()
    }

    fun setSelectedTiming(timing: String) {
        selectedTiming = timing
    }

    /**
     * Turns a server timestamp into the HH:mm text used by timings_array. The 'Z' is matched as a
     * literal letter, not read as a zone, and the parser and formatter both use the default time
     * zone, so the clock digits pass through unchanged: a time part of T09:30:00.000Z gives 09:30.
     * Text that does not fit the pattern, including "null", makes parse throw ParseException,
     * which the catch in fetchOnlineTimings handles.
     */
    private fun formatSessionTime(value: String): String {
        val parser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH)
        // HH is the 24-hour, zero-padded hour, so a time of 14:05 stays 14:05 and nine o'clock
        // gives 09:00.
        val formatter = SimpleDateFormat("HH:mm")
        return formatter.format(parser.parse(value)).toString()
    }

    /**
     * Posts the JSON built by the save button to doctor/add_timings through the authenticated
     * service, with the token also in the query. The request runs on the io scheduler, and its
     * callbacks run on the main thread, where they touch the views.
     */
    private fun submitTimings(data: JSONObject) {
        val token = sharedPref.getString("token", null)
        // If the token is null, the string template writes the text "null" into the query.
        val resourceUrl = "doctor/add_timings?token=$token"
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        // OkHttp encodes the text with the charset named in the media type, UTF-8 here, and sends
        // it with that content type.
        val body: RequestBody = RequestBody.create(mediaType, data.toString())
        Log.e("TAG_FINAL", "" + body)

        // Added to compositeDisposable so onDestroy can cancel it. The safe calls allow AddTimings
        // to return null, and the final !! then throws. subscribeOn moves the request to the io
        // scheduler wherever it stands in the chain, and observeOn delivers both callbacks on the
        // main thread.
        compositeDisposable!!.add(
            ApiClient
                .getInstance()
                .authService
                .AddTimings(resourceUrl, body)
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribeOn(Schedulers.io())
                ?.subscribe(
                    { grc ->
                        try {
                            // Only status 200 hides the loader, shows the server message and
                            // closes the screen. Any other status hides the loader, shows the message and stays open.
                            if (grc != null && grc.status == 200) {
                                progressBar!!.visibility = View.GONE
                                Toast.makeText(this, grc.message, Toast.LENGTH_LONG).show()
                                // Runs only after a 200 status, once the server's message has been
                                // shown.
                                finish()

                            } else {
                                progressBar!!.visibility = View.GONE
                                // A null response also reaches this branch, and the toast text is
                                // then null.
                                Toast.makeText(this, grc?.message, Toast.LENGTH_LONG).show()
                            }

                        } catch (grcError: java.lang.Exception) {
                            // Any exception while handling the response shows errorView, toasts
                            // the exception message, logs it and closes the screen.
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
                            // The failure path hides both loaders and hands the throwable to
                            // GlobalFunctions. The inner catch keeps any exception from leaving
                            // this callback and logs it instead.
                            hideLoader()
                            progressBar!!.visibility = View.GONE
                            GlobalFunctions.logThrowableIfAlive(throwable, this@LiveOpdDetailsActivity)
                        } catch (throwable: Exception) {
                            GlobalFunctions.logException("TAG", throwable)

                        }
                    }
                )!!
        )

    }

    //get timing
    private fun fetchOnlineTimings() {
        // Loads the saved timings and rebuilds doctorTimings from them; the bar shown here is
        // hidden on both success and failure. Each recognised weekday becomes a Data with its day
        // index and HH:mm times. Its *Checked flag is set and its box ticked, which makes that
        // box's listener copy the times into the spinners.
        progressBar!!.visibility = View.VISIBLE
        compositeDisposable!!.add(
            ApiClient
                .getInstance()
                .anonymousService
                .get_online_timings(
                    sharedPref.getString("token", null),
                    sharedPref.getString("lat", null),
                    sharedPref.getString("longi", null)
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { doctorResponse: AllDoctorTimings ->
                        if (GlobalFunctions.isActivityAlive(this@LiveOpdDetailsActivity)) {
                            // The response touches fields and views only while
                            // GlobalFunctions.isActivityAlive reports the activity alive;
                            // otherwise it is dropped and the bar is left as it is.
                            try {
                                // A new list replaces the one the listeners were using, so
                                // anything a spinner listener stored before the response arrived
                                // is dropped.
                                doctorTimings = arrayListOf()

                                // Day index sent to the server: 0 = Monday ... 6 = Sunday
                                for (timings in doctorResponse.data!!.timings!!) {
                                    // Days are matched by substring and case matters: "Every
                                    // Tuesday" matches, while "tuesday" matches none of the
                                    // branches and adds no entry. No weekday name contains
                                    // another, so the order of these branches does not change the
                                    // result.
                                    if (timings.day!!.contains("Tuesday")) {
                                        val timing = SendDoctorTimings.Data.Timing()
                                        // Each time is converted with formatSessionTime so that it
                                        // equals a timings_array entry when the check box listener
                                        // looks it up.
                                        timing.session_1_from =
                                            formatSessionTime(
                                                timings.session_1_from.toString()
                                            )
                                        timing.session_1_to = formatSessionTime((timings.session_1_to.toString()))
                                        // The second pair is copied only when session_2_from is
                                        // present, and session_2_to is then formatted too. If
                                        // session_2_to is missing, its "null" text fails to parse
                                        // and ends the loop in the catch below.
                                        if (timings.session_2_from != null) {
                                            timing.session_2_from =
                                                (formatSessionTime(timings.session_2_from.toString()))
                                            timing.session_2_to =
                                                formatSessionTime((timings.session_2_to.toString()))
                                        }
                                        // Index 1 is the value the Tuesday check box listener
                                        // searches for.
                                        val data = SendDoctorTimings.Data(1, timing)
                                        doctorTimings!!.add(data)
                                        // The flag must be set before the box is ticked, because
                                        // the listener reads it to choose between restoring and
                                        // resetting.
                                        tuesdayChecked = true
                                        // Ticking runs the Tuesday listener at once, while this
                                        // loop is still going, so it sees the entries added so
                                        // far, Tuesday's included. If the box is already ticked,
                                        // no listener runs.
                                        findViewById<CheckBox>(R.id.checkTuesday).isChecked = true
                                    } else if (timings.day!!.contains("Wednesday")) {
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
                                        // Index 2 for Wednesday, the value the Wednesday listener
                                        // searches for.
                                        val data = SendDoctorTimings.Data(2, timing)
                                        doctorTimings!!.add(data)
                                        wednesdayChecked = true
                                        // If the response has two Wednesday entries, both are
                                        // added. The second tick does not change the box, so only
                                        // the first triggers a restore, and a save sends both
                                        // unless they compare equal.
                                        findViewById<CheckBox>(R.id.checkWednesday).isChecked = true
                                    } else if (timings.day!!.contains("Thursday")) {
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
                                        // Index 3 for Thursday, the value the Thursday listener
                                        // searches for.
                                        val data = SendDoctorTimings.Data(3, timing)
                                        doctorTimings!!.add(data)
                                        thursdayChecked = true
                                        findViewById<CheckBox>(R.id.checkThurday).isChecked = true
                                    } else if (timings.day!!.contains("Monday")) {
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

                                        // Monday is tested after Tuesday to Thursday but still
                                        // gets index 0, the first in the scheme.
                                        val data = SendDoctorTimings.Data(0, timing)
                                        doctorTimings!!.add(data)
                                        mondayChecked = true
                                        findViewById<CheckBox>(R.id.checkMonday).isChecked = true
                                    } else if (timings.day!!.contains("Sunday")) {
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
                                        // Index 6 for Sunday, the value the Sunday listener
                                        // searches for.
                                        val data = SendDoctorTimings.Data(6, timing)
                                        doctorTimings!!.add(data)
                                        sundayChecked = true
                                        findViewById<CheckBox>(R.id.checkSunday).isChecked = true
                                    } else if (timings.day!!.contains("Saturday")) {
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
                                        // Index 5 for Saturday, the value the Saturday listener
                                        // searches for.
                                        val data = SendDoctorTimings.Data(5, timing)
                                        doctorTimings!!.add(data)
                                        saturdayChecked = true
                                        findViewById<CheckBox>(R.id.checkSaturday).isChecked = true


                                    } else if (timings.day!!.contains("Friday")) {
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
                                        // Index 4 for Friday, the value the Friday listener
                                        // searches for.
                                        val data = SendDoctorTimings.Data(4, timing)
                                        doctorTimings!!.add(data)
                                        fridayChecked = true
                                        // When several days arrive, each tick overwrites the four
                                        // spinners and the day flags. The spinners end on the
                                        // times of the last day restored, and that day is the one
                                        // being edited.
                                        findViewById<CheckBox>(R.id.checkFriday).isChecked = true
                                    }

                                    val gson = Gson()
                                    val json = gson.toJson(doctorTimings!!)
                                    val timingJson = gson.toJson(doctorResponse)
                                    val data = JSONObject()
                                    val array = JSONArray(json)

                                    data.put(
                                        "token",
                                        sharedPref.getString(
                                            "token",
                                            null
                                        )
                                    )
                                    data.put("data", array)
                                }
                                // Hidden after the loop. With an empty timings list, the boxes
                                // stay unticked and doctorTimings stays empty.
                                progressBar!!.visibility = View.GONE

                            } catch (e: Exception) {
                                // A null data or timings list (the !! calls) or an unparseable
                                // time lands here; entries added and boxes ticked before the
                                // failure remain.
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
                        GlobalFunctions.logThrowableIfAlive(throwable, this@LiveOpdDetailsActivity)
                        // The bar is hidden whether or not the activity is alive; the stack trace
                        // is printed only when it is.
                        progressBar!!.visibility = View.GONE
                        if (GlobalFunctions.isActivityAlive(this@LiveOpdDetailsActivity)) {
                            throwable.printStackTrace()
                            progressBar!!.visibility = View.GONE
                        }
                    }
                )
        )
    }


    /**
     * Handles delete and back by view id; view!! throws for a null view.
     */
    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.deleteSession -> {
                // Delete works in two steps. With session 2 showing, a press removes only the
                // second-session row; with it hidden, a press removes session 1 and unticks every
                // day.
                if (findViewById<LinearLayout>(R.id.laySession2).visibility == View.VISIBLE) {
                    findViewById<LinearLayout>(R.id.laySession2).visibility = View.GONE
                    // Unticking lets the radio button open the row again later; its listener
                    // ignores the untick.
                    findViewById<RadioButton>(R.id.radioTimings).isChecked = false
                } else {
                    // With laySession1 hidden, the radio button refuses to open session 2.
                    findViewById<LinearLayout>(R.id.laySession1).visibility = View.GONE
                    // Only the check boxes are cleared here; the *Checked fields keep their values,
                    // and each box's listener drops its day from doctorTimings.
                    findViewById<CheckBox>(R.id.checkMonday)!!.isChecked = false
                    // The boxes change in Monday-to-Sunday order, and each listener that runs
                    // marks its own day active, so the last box that was ticked ends as the day
                    // being edited. Boxes that were already unticked fire nothing.
                    findViewById<CheckBox>(R.id.checkTuesday)!!.isChecked = false
                    findViewById<CheckBox>(R.id.checkWednesday)!!.isChecked = false
                    findViewById<CheckBox>(R.id.checkThurday)!!.isChecked = false
                    findViewById<CheckBox>(R.id.checkFriday)!!.isChecked = false
                    findViewById<CheckBox>(R.id.checkSaturday)!!.isChecked = false
                    findViewById<CheckBox>(R.id.checkSunday)!!.isChecked = false
                }


            }
            R.id.imgBack, R.id.arrow_back -> {
                // Leaves without saving; doctorTimings is not sent.
                finish()
            }


        }

    }
}
