/*
 * Collects one qualification (college, degree and completion year) from the user and posts it to
 * the server through ApiClient's auth service. On creation it requests the degree list and the
 * college list at the same time; the degrees fill a spinner behind a placeholder entry, and the
 * colleges feed an autocomplete field. The completion year comes from a dialog that pages through
 * decades and reports the chosen year back through the YearAdapter callback. The add button
 * validates all three inputs first. On a status of 200 the entered values go back to the caller as
 * the activity result and the screen closes.
 */
package com.ixvarex.myupchardoctor.ui.onboarding_new.view.ui.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.api.ApiClient
import com.ixvarex.myupchardoctor.api.Model.ResponseModel
import com.ixvarex.myupchardoctor.api.Model.onboarding.DegreeResponseModel
import com.ixvarex.myupchardoctor.api.Model.prescription.ResponseModelContent
import com.ixvarex.myupchardoctor.parentview.ImageViewParent
import com.ixvarex.myupchardoctor.preference.AppPreferences
import com.ixvarex.myupchardoctor.ui.base.BaseActivity
import com.ixvarex.myupchardoctor.ui.doctordirectory.adapter.ContentSpinnerAdapter
import com.ixvarex.myupchardoctor.ui.doctordirectory.adapter.YearAdapter
import com.ixvarex.myupchardoctor.utils.GlobalFunctions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.Calendar

/**
 * Implements YearAdapter.YearSelectionListener so the year grid in the dialog can report a tap
 * through onYearSelected.
 */
class QualificationActivity : BaseActivity(),
    YearAdapter.YearSelectionListener {
    /**
     * Holds every network subscription the screen starts. It is created in onCreate, so the load
     * and add methods must not run before that.
     */
    private var compositeDisposable: CompositeDisposable? = null
    private var context: Context? = null
    private var activity: Activity? = null

    /**
     * Selects the decade shown in the year dialog, from 1 to 4. onCreate starts it at 1. It is not
     * reset when the dialog reopens, so the dialog shows the decade that was on screen last.
     */
    private var rangeIndex: Int = 0
    lateinit var adapter: YearAdapter

    /**
     * Set only by onYearSelected, so it stays null until a year is picked in the dialog.
     */
    private var completionYear: String? = null
    private var degree: String? = null
    lateinit var alertDialog: AlertDialog
    private var degreeAdapter: ArrayAdapter<String>? = null
    private lateinit var collegeAdapter: ContentSpinnerAdapter
    /**
     * collegeId and collegeName are filled only when an entry is picked from the college dropdown.
     * Typing a name by hand leaves them as they were.
     */
    private var collegeId: String? = null
    private var collegeName: String?=null
    /**
     * Used to decide which decades can be shown and whether the forward arrow appears.
     */
    private var currentYear: Int = 0
    private val TAG = "AwardsActivity"

    /**
     * This one list instance is handed to YearAdapter and then refilled in place by
     * updateYearRangeFrom. That is why a notifyDataSetChanged call is enough to show a new decade.
     */
    private val years = ArrayList<Int>()
    /**
     * Each range is inclusive, so every decade yields exactly ten years, for example 1990..1999.
     */
    private val range1Start = 1990
    private val range1End = 1999
    private val range2Start = 2000
    private val range2End = 2009
    private val range3Start = 2010
    private val range3End = 2019
    private val range4Start = 2020
    private val range4End = 2029

    /**
     * Replaced by setupDegreeSpinner with the server's degrees plus a leading placeholder.
     */
    private var degrees = ArrayList<String>()
    /**
     * Cleared and refilled on each college response. The autocomplete adapter reads from this
     * list.
     */
    private val colleges = ArrayList<ResponseModelContent>()


    fun setCollegeId(collegeId: String?){
        this.collegeId=collegeId
    }

    fun setCollegeName(collegeName: String?){
        this.collegeName=collegeName
    }
    fun setDegree(degree: String?) {
        this.degree = degree
    }

    /**
     * Sends the qualification to the server and, on a status of 200, returns the same values to
     * the caller. It assumes validateInput has already passed.
     */
    private fun addQualification2() {
        // A name picked from the dropdown takes precedence over the text in the field. If nothing
        // was picked, the typed text is sent, and collegeId may still be null.
        var collegeName= ""
        if (this.collegeName != null){
            collegeName = this.collegeName.toString()
        }else{
            collegeName = findViewById<AutoCompleteTextView>(R.id.add_college_name).text.toString()
        }
        findViewById<ProgressBar>(R.id.prgressBar).visibility = View.VISIBLE
        val apiClient = ApiClient.getInstance()
        // subscribeOn runs the request on the io scheduler, and observeOn delivers the result on
        // the main thread so the handlers can touch views.
        val subscription = apiClient.authService.addQualification(
            sharedPref.getString("token", null),
            collegeName,
            collegeId,
            degree,
            completionYear
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer {
                // The catch hides the progress bar again, so a failure inside the handler does not
                // leave the spinner showing.
                try {
                    if (it != null) {
                        // Only status 200 counts as success. A null response falls through both
                        // branches and leaves the progress bar visible.
                        if (it.status == 200) {
                            findViewById<ProgressBar>(R.id.prgressBar)!!.visibility = View.GONE
                            // The caller reads the result under the keys college_name, degree and
                            // year. The college name is the one that was actually sent.
                            val intent = Intent()
                            intent.putExtra("college_name",collegeName)
                            intent.putExtra("degree", this.degree)
                            intent.putExtra("year", completionYear)
                            setResult(RESULT_OK,intent)
                            finish()
                        } else {
                            findViewById<ProgressBar>(R.id.prgressBar)!!.visibility = View.GONE
                            // On a non-200 status the screen stays open with the entered values,
                            // so the user can press add again.
                            Toast.makeText(context, "Could not add qualification", Toast.LENGTH_LONG).show()
                        }
                    }
                } catch (e: Exception) {
                    // Exceptions thrown while building the result are logged, not rethrown.
                    findViewById<ProgressBar>(R.id.prgressBar)!!.visibility = View.GONE
                    e.printStackTrace()
                    GlobalFunctions.logException(TAG, e)
                }
            }, Consumer { throwable: Throwable ->
                //hide progress circular bar on api error
                try {
                    // A transport or parsing error hides the progress bar and hands the throwable
                    // to GlobalFunctions.logThrowableIfAlive along with the activity.
                    findViewById<ProgressBar>(R.id.prgressBar).visibility = View.GONE
                    GlobalFunctions.logThrowableIfAlive(throwable, activity)
                } catch (e: Exception) {
                    GlobalFunctions.logException(TAG, e)
                }
            })

        // The subscription is tracked so that onDestroy can release it.
        compositeDisposable!!.add(subscription)
    }

    /**
     * Reads the year from the device clock once. The dialog logic compares it against the decade
     * bounds.
     */
    private fun initCurrentYear() {
        currentYear = Calendar.getInstance().get(Calendar.YEAR)
    }

    /**
     * Fetches the college list with the stored token and binds it to the autocomplete field.
     */
    private fun loadColleges() {
        showLoader()
        val apiClient: ApiClient = ApiClient.getInstance()
        val subscription: Disposable = apiClient.authService.getDoc_College(
            sharedPref.getString(
                "token",
                null
            )
        )
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer { responseModel: ResponseModel ->
                try {
                    // The response is applied only if the activity is still alive. Otherwise the
                    // loader is left as it is and the views are not touched.
                    if (GlobalFunctions.isActivityAlive(getActivityContext())) {
                        hideLoader()
                        // The list is cleared before adding, so a repeated load replaces the
                        // entries instead of appending duplicates.
                        colleges.clear()
                        colleges.addAll(responseModel.data)
                        // A new adapter is built on every response and wraps the shared colleges
                        // list. It uses the given layout and row text view for each entry.
                        collegeAdapter = ContentSpinnerAdapter(
                            getActivityContext()!!, R.layout.activity_lab_test_search, R.id.listTextViewSpinner,
                            colleges
                        )
                        findViewById<AutoCompleteTextView>(R.id.add_college_name).apply {
                            setAdapter(collegeAdapter)
                        }
                    }
                } catch (e: Exception) {
                    hideLoader()
                    e.printStackTrace()
                    GlobalFunctions.logException(TAG, e)
                }
            }, Consumer { throwable: Throwable ->
                //hide progress circular bar on api error
                try {
                    hideLoader()
                    GlobalFunctions.logThrowableIfAlive(throwable, activity)
                } catch (e: Exception) {
                    GlobalFunctions.logException(TAG, e)
                }
            })
        compositeDisposable!!.add(subscription)
    }

    /**
     * Fetches the degree names with the stored token. Unlike loadColleges, it shows progress on
     * the prgressBar view instead of showLoader.
     */
    private fun loadDegrees() {
        findViewById<ProgressBar>(R.id.prgressBar).visibility = View.VISIBLE
        val apiClient: ApiClient = ApiClient.getInstance()
        val subscription: Disposable = apiClient.authService.getDoc_Degree(
            sharedPref.getString(
                "token",
                null
            )
        )
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer { degreeResponseModel: DegreeResponseModel? ->
                try {
                    findViewById<ProgressBar>(R.id.prgressBar).visibility =
                        View.GONE
                    // A null response makes the !! throw, which lands in the catch below. That
                    // hides the progress bar and leaves the spinner without an adapter.
                    setupDegreeSpinner(degreeResponseModel!!.degree)
                } catch (e: Exception) {
                    findViewById<ProgressBar>(R.id.prgressBar).visibility =
                        View.GONE
                    // hideLoader is also called here, in case the college load's loader is still
                    // showing.
                    hideLoader()
                    e.printStackTrace()
                    GlobalFunctions.logException(TAG, e)
                }
            }, Consumer { throwable: Throwable ->
                //hide progress circular bar on api error
                try {
                    findViewById<ProgressBar>(R.id.prgressBar).visibility =
                        View.GONE
                    GlobalFunctions.logThrowableIfAlive(throwable, activity)
                } catch (e: Exception) {
                    GlobalFunctions.logException(TAG, e)
                }
            })
        compositeDisposable!!.add(subscription)
    }

    // Shows the decade selected by rangeIndex and fills the year list with it
    private fun updateYearRangeFrom(
        tvDialog: TextView,
        ivRemove: ImageView,
        ivAdd: ImageView
    ) {
        // rangeIndex 1, 2, 3 and 4 map to the 1990s, 2000s, 2010s and 2020s. The back arrow is hidden
        // at 1 and the forward arrow at 4 (and at 3 before the 2020s begin), so the buttons keep the
        // index within 1..4. If a decade
        // hasn't started yet, years and the title keep their previous contents.
        if (rangeIndex == 1) {
            ivRemove.visibility = View.GONE
            ivAdd.visibility = View.VISIBLE
            if (currentYear >= range1Start) {
                years.clear()
                tvDialog.text = "$range1Start - $range1End"
                for (i in range1Start..range1End)
                    years += (i)
            }
        }
        if (rangeIndex == 2) {
            ivAdd.visibility = View.VISIBLE
            ivRemove.visibility = View.VISIBLE
            if (currentYear >= range2Start) {
                years.clear()
                tvDialog.text = "$range2Start - $range2End"
                for (i in range2Start..range2End)
                    years += (i)
            }
        }
        if (rangeIndex == 3) {
            ivAdd.visibility = if (currentYear >= range4Start) View.VISIBLE else View.GONE
            ivRemove.visibility = View.VISIBLE
            if (currentYear >= range3Start) {
                years.clear()
                tvDialog.text = "$range3Start - $range3End"
                for (i in range3Start..range3End)
                    years += (i)
            }
        }
        if (rangeIndex == 4) {
            ivAdd.visibility = View.GONE
            ivRemove.visibility = View.VISIBLE
            if (currentYear >= range4Start) {
                years.clear()
                tvDialog.text = "$range4Start - $range4End"
                for (i in range4Start..range4End)
                    years += i
            }
        }
    }

    /**
     * Checks, in order, the college text, the degree spinner and the year text, and stops at the
     * first failure. Only the college check marks the field itself; the other two show a toast.
     */
    private fun validateInput(): Boolean {
        if (TextUtils.isEmpty(findViewById<AutoCompleteTextView>(R.id.add_college_name).text)) {
            findViewById<AutoCompleteTextView>(R.id.add_college_name).error =
                "Enter the College Name"
            return false
        }
        // Position 0 is the "Select Degree" placeholder inserted by setupDegreeSpinner; -1 means
        // the spinner is empty.
        if (findViewById<Spinner>(R.id.spDegree).selectedItemPosition <= 0) {
            Toast.makeText(context, "Select Any Degree", Toast.LENGTH_LONG).show()
            return false
        }
        // The year check reads the label text, which is filled only by onYearSelected.
        if (TextUtils.isEmpty(findViewById<TextView>(R.id.tvCompletionYear).text.toString())) {
            Toast.makeText(context, "Select ReceivedYear", Toast.LENGTH_LONG).show()
            return false
        }
        return true
    }

    /**
     * Builds the degree spinner from the server array and records the user's choice into degree.
     */
    private fun setupDegreeSpinner(degreeList: Array<String>) {
        // The array is copied into a new list, so inserting the placeholder does not change the
        // caller's array.
        degrees = ArrayList(listOf(*degreeList))
        // The placeholder shifts every server entry down by one. For example, ["MBBS","MD"]
        // becomes ["Select Degree","MBBS","MD"], and position 2 selects "MD".
        degrees.add(0, "Select Degree")
        degreeAdapter = ArrayAdapter(
            context!!, R.layout.textview_for_spinner,
            degrees
        )
        degreeAdapter!!.setDropDownViewResource(R.layout.textview_for_spinner)
        findViewById<Spinner>(R.id.spDegree).adapter = degreeAdapter
        findViewById<Spinner>(R.id.spDegree).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>, view: View,
                position: Int, id: Long
            ) {
                // Selecting the placeholder (position 0) leaves degree unchanged, so it keeps any
                // earlier real choice.
                if (position > 0) {
                    val selectedItem = parent.getItemAtPosition(position) as String
                    setDegree(selectedItem)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
    }

    /**
     * Builds the year picker dialog and wires the decade arrows to rangeIndex. A new dialog and a
     * new adapter are created on every open.
     */
    private fun showYearDialog() {
        val inflater = layoutInflater
        val view = inflater.inflate(R.layout.custom_year_dialog, null)
        val builder = AlertDialog.Builder(context)
        builder.setView(view)
        val tv_dialog =
            view.findViewById(R.id.tv_years) as TextView
        val ivRemove =
            view.findViewById(R.id.iv_remove) as ImageView
        val ivAdd =
            view.findViewById(R.id.iv_add) as ImageView
        val rv_years =
            view.findViewById(R.id.rv_years) as RecyclerView
        // The decade is filled before the adapter is created, so the first layout already shows
        // the current rangeIndex.
        updateYearRangeFrom(tv_dialog, ivRemove, ivAdd)
        // The adapter shares the years list and gets this activity as the listener, so a tap ends
        // up in onYearSelected.
        adapter = YearAdapter(years, context, this)
        rv_years.setHasFixedSize(true)
        // Three rows, laid out horizontally, so a ten-year decade fills four columns (3 + 3 + 3 + 1).
        val gridLayoutManager = GridLayoutManager(applicationContext, 3)
        gridLayoutManager.setOrientation(RecyclerView.HORIZONTAL)
        rv_years.layoutManager = gridLayoutManager
        rv_years.adapter = adapter
        ivRemove.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The back arrow is visible only when rangeIndex is 2, 3 or 4, so this never drops
                // below 1.
                rangeIndex--
                updateYearRangeFrom(tv_dialog, ivRemove, ivAdd)
                adapter.notifyDataSetChanged()
            }
        })
        ivAdd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The forward arrow is hidden at index 4, so this never goes past the 2020s.
                rangeIndex++
                updateYearRangeFrom(tv_dialog, ivRemove, ivAdd)
                adapter.notifyDataSetChanged()
            }
        })
        // alertDialog is kept in a field so that onYearSelected can dismiss it.
        alertDialog = builder.create()
        alertDialog.show()
    }

    /**
     * Shows the picked year, stores it for the request, and closes the dialog. alertDialog has
     * been created by showYearDialog, which is the only place the year grid exists.
     */
    override fun onYearSelected(selectedYear: String) {
        findViewById<TextView>(R.id.tvCompletionYear).text = selectedYear
        completionYear = selectedYear
        alertDialog.dismiss()
    }

    /**
     * Sets up the shared fields and preferences before any listener or request can use them. It
     * then starts both list loads.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_qualification)
        context = this
        activity = this
        sharedPref = AppPreferences.getInstance(this)
        compositeDisposable = CompositeDisposable()

        //Back Press
        findViewById<ImageViewParent>(R.id.iv_back)!!.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }

        })

        // Starts the year dialog at the 1990s. initCurrentYear must run before the dialog opens,
        // because updateYearRangeFrom reads currentYear.
        rangeIndex = 1
        initCurrentYear()
        findViewById<TextView>(R.id.tvCompletionYear).setOnClickListener(
            object :
                View.OnClickListener {
                override fun onClick(v: View?) {
                    showYearDialog()
                }

            })

        // The two loads run at the same time, and either response can arrive first.
        loadDegrees()
        loadColleges()

        // Every touch opens the full college list, moves the cursor to the end of the text and
        // raises the keyboard.
        findViewById<AutoCompleteTextView>(R.id.add_college_name).setOnTouchListener { _, _ ->
            findViewById<AutoCompleteTextView>(R.id.add_college_name).apply {
                showDropDown()
                setSelection(text.length)
                GlobalFunctions.showKeyboard(getActivityContext()!!, this)
            }
            // Returning true consumes the touch, so the field's own touch handling does not run
            // and the code above handles it instead.
            true
        }
        findViewById<AutoCompleteTextView>(R.id.add_college_name).setOnItemClickListener { parent,
                                                                                          view,
                                                                                          position,
                                                                                          id ->
            val college: ResponseModelContent = parent.getItemAtPosition(position) as ResponseModelContent
            // Stores the picked college's name and id, so addQualification2 sends these instead of
            // the typed text.
            setCollegeName(college.name)
            setCollegeId(college.id.toString())
            System.out.println("CollegeId => " + college.id)
            // Replaces any partial text with the picked name, which keeps the field matching what
            // will be sent.
            findViewById<AutoCompleteTextView>(R.id.add_college_name).setText(college.name)
        }

        // add qualification2 in the server
        findViewById<Button>(R.id.button_add_qualification)!!.setOnClickListener {
            // Nothing is sent unless all three inputs pass validation.
            val inputValidated: Boolean = validateInput()
            if (inputValidated) addQualification2()
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Releases every subscription this screen started, so a late response does not reach a
        // destroyed activity.
        ApiClient.disposeQuietly(compositeDisposable)
    }

    fun getCompletionYear(): String? {
        return completionYear
    }

    fun getDegree(): String? {
        return degree
    }

    /**
     * Returns the context stored in onCreate. It is null before onCreate runs, which the !! uses
     * in this class depend on.
     */
    fun getActivityContext(): Context? {
        return context
    }

    fun getActivity(): Activity? {
        return activity
    }
}
