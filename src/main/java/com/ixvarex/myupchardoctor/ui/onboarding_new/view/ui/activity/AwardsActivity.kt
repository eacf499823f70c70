/*
 * Collects an award's title, awarding body and year, sends them to the authenticated API, and
 * returns them to the calling screen when the server answers with status 200. Tapping the year
 * field opens a dialog that shows one decade at a time from the shared years list. The add and
 * remove icons step rangeIndex between decades, and updateYearRange refills the list for the new
 * decade. Picking a year calls onYearSelected, which stores the year and closes the dialog. The
 * save button runs validateInput and then saveAwards, and the pending request is kept in
 * compositeDisposable until onDestroy.
 */
package com.ixvarex.myupchardoctor.ui.onboarding_new.view.ui.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.api.APIService
import com.ixvarex.myupchardoctor.api.ApiClient
import com.ixvarex.myupchardoctor.preference.AppPreferences
import com.ixvarex.myupchardoctor.ui.base.BaseActivity
import com.ixvarex.myupchardoctor.ui.doctordirectory.adapter.YearAdapter
import com.ixvarex.myupchardoctor.ui.doctordirectory.model.Award
import com.ixvarex.myupchardoctor.utils.GlobalFunctions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_docdir_awards.*
import java.util.Calendar

class AwardsActivity : BaseActivity(), YearAdapter.YearSelectionListener {
    private var progressBar: ProgressBar? = null
    private var compositeDisposable: CompositeDisposable? = null
    private var saveButton: Button? = null
    private var context: Context? = null
    var activity: Activity? = null
        private set
    private var exitImage: ImageView? = null
    lateinit var adapter: YearAdapter
    lateinit var alertdialog: AlertDialog
    /**
     * updateYearRange clears and refills this one list in place instead of replacing it, and each
     * icon click then calls notifyDataSetChanged on the adapter built from it.
     */
    private val years = ArrayList<Int>()
    /**
     * Only these four decades are offered, so a year outside 1990–2029 cannot be picked.
     */
    private val firstRangeStart = 1990
    private val firstRangeEnd = 1999
    private val secondRangeStart = 2000
    private val secondRangeEnd = 2009
    private val thirdRangeStart = 2010
    private val thirdRangeEnd = 2019
    private val fourthRangeStart = 2020
    private val fourthRangeEnd = 2029
    private var rangeIndex = 0 // 1 = 1990-1999, 2 = 2000-2009, etc.
    /**
     * Stays 0 until initCurrentYear runs, and at 0 every decade fails its check in
     * updateYearRange, so years stays empty.
     */
    private var currentYear = 0
    /**
     * Stays null until a year is picked. It is sent to addAwards and put in the result intent as
     * it is, while validateInput checks tvReceivedYear's text instead.
     */
    var receivedYear: String? = null
        private set

    private val tag = "AwardsActivity"

    /**
     * The token is read from sharedPref, with null as the default when it is missing. The field
     * texts are read now, and read again when the success branch builds the result.
     */
    private fun saveAwards() {
        progressBar!!.visibility = View.VISIBLE
        val mApiService: APIService = ApiClient.getInstance().getAuthService()
        val token = sharedPref.getString("token", null)
        val awardTitle = etAwardsTitle.text.toString()
        val awardedBy = etAwardedBy.text.toString()

        // subscribeOn runs the request on the io scheduler, and observeOn delivers both callbacks
        // on the main thread so they can touch views.
        val singleDisposable =
            mApiService.addAwards(token, awardTitle, awardedBy, receivedYear)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ result: Award? ->
                    try {
                        if (result != null) {
                            // Only a non-null result with status 200 closes the screen; any other
                            // result leaves it open and shows the error layout.
                            if (result.status == 200) {
                                progressBar!!.visibility = View.GONE
                                // Return the entered award to the caller
                                val resultIntent = Intent()
                                resultIntent.putExtra("title", etAwardsTitle.text.toString())
                                resultIntent.putExtra("awardedBy", etAwardedBy.text.toString())
                                resultIntent.putExtra("year", receivedYear)
                                setResult(RESULT_OK, resultIntent)
                                finish()
                            } else {
                                progressBar!!.visibility = View.GONE
                                errorLayout!!.visibility = View.VISIBLE
                            }
                        } else {
                            progressBar!!.visibility = View.GONE
                            errorLayout!!.visibility = View.VISIBLE
                        }
                    } catch (e: Exception) {
                        progressBar!!.visibility = View.GONE
                        errorLayout!!.visibility = View.VISIBLE
                        e.printStackTrace()
                        GlobalFunctions.logException(tag, e)
                    }
                }
                ) { throwable: Throwable ->
                    try {
                        // The failure path also calls BaseActivity's hideLoader and passes the
                        // activity set in onCreate to logThrowableIfAlive.
                        hideLoader()
                        progressBar!!.visibility = View.GONE
                        errorLayout!!.visibility = View.VISIBLE
                        GlobalFunctions.logThrowableIfAlive(throwable, activity)
                    } catch (e: Exception) {
                        GlobalFunctions.logException(tag, e)
                    }
                }
        // Keeping the subscription here lets onDestroy hand it to ApiClient.disposeQuietly while
        // the request is still pending.
        compositeDisposable!!.add(singleDisposable)
    }

    private fun initCurrentYear() {
        val calendar = Calendar.getInstance()
        currentYear = calendar[Calendar.YEAR]
    }

    /**
     * Example: with currentYear 2024 and rangeIndex 4, the add icon is hidden, the remove icon is
     * shown, the label reads "2020 - 2029" and years holds the ten values 2020 to 2029. When
     * currentYear is earlier than a decade's start, only the icons change, and the label and years
     * keep the previous decade.
     */
    private fun updateYearRange(yearText: TextView, addIcon: ImageView, removeIcon: ImageView) {
        // The icons bound the decade: remove is hidden at 1 and add is hidden at 4, so clicking
        // moves rangeIndex only between 1 and 4.
        if (rangeIndex == 1) {
            removeIcon.visibility = View.GONE
            addIcon.visibility = View.VISIBLE
            if (currentYear >= firstRangeStart) {
                years.clear()
                yearText.text = "$firstRangeStart - $firstRangeEnd"
                for (i in firstRangeStart..firstRangeEnd) {
                    years.add(i)
                }
            }
        }
        if (rangeIndex == 2) {
            addIcon.visibility = View.VISIBLE
            removeIcon.visibility = View.VISIBLE
            if (currentYear >= secondRangeStart) {
                years.clear()
                yearText.text = "$secondRangeStart - $secondRangeEnd"
                for (i in secondRangeStart..secondRangeEnd) {
                    years.add(i)
                }
            }
        }
        if (rangeIndex == 3) {
            addIcon.visibility = View.VISIBLE
            removeIcon.visibility = View.VISIBLE
            if (currentYear >= thirdRangeStart) {
                years.clear()
                yearText.text = "$thirdRangeStart - $thirdRangeEnd"
                for (i in thirdRangeStart..thirdRangeEnd) {
                    years.add(i)
                }
            }
        }
        if (rangeIndex == 4) {
            addIcon.visibility = View.GONE
            removeIcon.visibility = View.VISIBLE
            if (currentYear >= fourthRangeStart) {
                years.clear()
                yearText.text = "$fourthRangeStart - $fourthRangeEnd"
                for (i in fourthRangeStart..fourthRangeEnd) {
                    years.add(i)
                }
            }
        }
    }

    /**
     * Checks the fields in order and returns false at the first empty one, so only that field gets
     * an error or a toast. The year check passes only after onYearSelected has filled
     * tvReceivedYear.
     */
    private fun validateInput(): Boolean {
        if (TextUtils.isEmpty(etAwardsTitle.text.toString())) {
            etAwardsTitle.error = "Enter the Award Title"
            return false
        } else if (TextUtils.isEmpty(etAwardedBy.text.toString())) {
            etAwardedBy.error = "Enter the Awarded By"
            return false
        } else if (TextUtils.isEmpty(tvReceivedYear.text.toString())) {
            // The year is picked in a dialog rather than typed, so this case gets a toast instead
            // of a field error.
            Toast.makeText(context, "Select ReceivedYear", Toast.LENGTH_LONG).show()
            return false
        }
        return true
    }

    /**
     * Each call builds a new view, adapter and dialog, but rangeIndex is kept between calls, so
     * the dialog opens at the decade that was shown last.
     */
    private fun showYearDialog() {
        val layoutInflater = layoutInflater
        val view = layoutInflater.inflate(R.layout.custom_year_dialog, null)

        val alertDialogBuilder = AlertDialog.Builder(
            context
        )
        alertDialogBuilder.setView(view)

        val yearsText = view.findViewById<View>(R.id.tv_years) as TextView
        val removeIcon = view.findViewById<View>(R.id.iv_remove) as ImageView
        val addIcon = view.findViewById<View>(R.id.iv_add) as ImageView

        val recyclerView = view.findViewById<View>(R.id.rv_years) as RecyclerView

        // This fills years for the current rangeIndex before the adapter is built on it.
        updateYearRange(yearsText, addIcon, removeIcon)

        adapter = YearAdapter(years, context, this)

        recyclerView.setHasFixedSize(true)
        // Three rows, laid out horizontally, take a ten-year decade as columns of 3, 3, 3 and 1.
        val layoutManager: LinearLayoutManager = GridLayoutManager(getApplicationContext(), 3)
        // With a horizontal orientation, the span count of 3 sets the number of rows.
        layoutManager.setOrientation(RecyclerView.HORIZONTAL)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        removeIcon.setOnClickListener {
            // The index changes before updateYearRange runs, so the new decade and its icon
            // visibility are applied together.
            rangeIndex--
            updateYearRange(yearsText, addIcon, removeIcon)
            adapter.notifyDataSetChanged()
        }

        addIcon.setOnClickListener {
            rangeIndex++
            updateYearRange(yearsText, addIcon, removeIcon)
            adapter.notifyDataSetChanged()
        }

        // onYearSelected dismisses this stored dialog, so it relies on a dialog having been
        // created here first.
        alertdialog = alertDialogBuilder.create()
        alertdialog.show()
    }

    /**
     * This listener callback from YearAdapter sets the visible text that validateInput checks and
     * the receivedYear value that saveAwards sends.
     */
    override fun onYearSelected(selectedYear: String) {
        tvReceivedYear.text = selectedYear
        receivedYear = selectedYear
        alertdialog.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_docdir_awards)
        context = this
        activity = this
        // saveAwards reads the token from this sharedPref, so it must be set before the save
        // button can be used.
        sharedPref = AppPreferences.getInstance(this)
        progressBar = findViewById(R.id.add_degree_progress_bar)
        compositeDisposable = CompositeDisposable()
        saveButton = findViewById(R.id.saveData)
        exitImage = findViewById(R.id.exitScreen)

        exitImage!!.setOnClickListener { onBackPressed() }
        // Starting at 1 with the current year loaded makes the first dialog open on 1990–1999 with
        // the remove icon hidden.
        rangeIndex = 1
        initCurrentYear()

        tvReceivedYear.setOnClickListener {
            showYearDialog()
        }

        saveButton!!.setOnClickListener {
            if (validateInput())
                saveAwards()
        }
    }

    /**
     * Disposes any request still pending so its callbacks do not touch this finished screen's
     * views.
     */
    override fun onDestroy() {
        super.onDestroy()
        ApiClient.disposeQuietly(compositeDisposable)
    }
}
