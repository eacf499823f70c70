/*
 * Lets the user enter one work-experience entry (organisation, role, start date, end date), offers
 * role suggestions fetched from the server in an autocomplete field, and posts the entry to the
 * server. onCreate binds the views, creates the disposable container and starts the role request,
 * then wires the date pickers, the exit image, the role field and the save button. Saving runs
 * validateInput, then a date-order check, then submitExperience. On status 200 the entered values
 * go back to the calling activity as a RESULT_OK result. Both requests deliver callbacks on the
 * main thread and are disposed in onDestroy.
 */
package com.ixvarex.myupchardoctor.ui.onboarding_new.view.ui.activity

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.ResourceIds
import com.ixvarex.myupchardoctor.api.ApiClient
import com.ixvarex.myupchardoctor.api.Model.prescription.ResponseModelContent
import com.ixvarex.myupchardoctor.ui.base.BaseActivity
import com.ixvarex.myupchardoctor.utils.GlobalFunctions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class ExperienceActivity : BaseActivity() {
    /**
     * Both host fields are set to this in onCreate; the callbacks use them as the context for
     * dialogs, toasts, the adapter and the liveness checks.
     */
    private var hostActivity: Activity? = null
    private var hostContext: Context? = null
    private lateinit var exitImage:ImageView
    /**
     * These hold today's date only while a picker is being built; the picker callbacks declare
     * their own year parameter, which shadows this field.
     */
    private  var year:Int = 0
    private   var day:Int = 0
    private   var month:Int = 0
    /**
     * Role names are copied from roleModels into this list, which backs the autocomplete adapter.
     */
    private val roleNames:ArrayList<String> = ArrayList()
    private val roleModels:ArrayList<ResponseModelContent> = ArrayList()
    private var roleAdapter: ArrayAdapter<String>? = null
    /**
     * Created in onCreate before loadRoles runs, because both requests add their subscriptions to
     * it.
     */
    private lateinit var disposables : CompositeDisposable
    private lateinit var saveButton: Button
    private lateinit var progressBar: ProgressBar
    private val tag = "ExperienceActivity"

    fun getHostActivity():Activity?{
        return hostActivity
    }
    fun getHostContext():Context?{
        return hostContext
    }

    /**
     * Posts the stored token and the four field texts, with the role read once before the call. On
     * status 200 it returns the values under the keys org_name, role, start_date and end_date and
     * closes the screen. Any other outcome shows errorView.
     */
    private fun submitExperience(){

        progressBar.visibility = View.VISIBLE

        // Role is read once and reused for both the request and the result
        val role = findViewById<AutoCompleteTextView>(ResourceIds.add_role).takeIf { it.text != null }?.text?.toString()

        // The token is read from sharedPref without a fallback, so it is sent as null if it was
        // never stored.
        val disposable = ApiClient.getInstance().authService.addExperience(sharedPref.getString("token",null),
        findViewById<EditText>(ResourceIds.etOrganisationName).text.toString(),
        role,
        findViewById<TextView>(ResourceIds.tvStartDate).text.toString(),
        findViewById<TextView>(ResourceIds.tvEndDate).text.toString())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({experience->

                try {
                    // A null response or any status other than 200 goes to the else branch.
                    if(experience != null && experience.status == 200){

                        hideLoader()
                        progressBar.visibility = View.GONE
                        val intent = Intent()
                        // The organisation and date fields are read again when the response
                        // arrives, not when the request was sent.
                        intent.putExtra("org_name",findViewById<EditText>(ResourceIds.etOrganisationName).text.toString())
                        intent.putExtra("role",role)
                        intent.putExtra("start_date",findViewById<TextView>(ResourceIds.tvStartDate).text.toString())
                        intent.putExtra("end_date",findViewById<TextView>(ResourceIds.tvEndDate).text.toString())

                        setResult(Activity.RESULT_OK,intent)
                        finish()
                    } else {
                        hideLoader()
                        progressBar.visibility = View.GONE
                        findViewById<View>(ResourceIds.errorView).apply { visibility = View.VISIBLE }
                    }
                }catch (e : Exception){
                    // Reached if building the result throws; the error view is shown and the
                    // exception is logged.
                    progressBar.visibility = View.GONE
                    findViewById<View>(ResourceIds.errorView).apply { visibility = View.VISIBLE }

                    e.printStackTrace()
                    GlobalFunctions.logException(tag, e)

                }
            },{
              try {
                  // Network or stream errors end up here; the throwable is passed on to
                  // GlobalFunctions.logThrowableIfAlive.
                  hideLoader()
                  progressBar.visibility = View.GONE
                  findViewById<View>(ResourceIds.errorView).apply { visibility = View.VISIBLE }
                    GlobalFunctions.logThrowableIfAlive(it,getHostActivity())
              }catch (e : Exception){
                  GlobalFunctions.logException(tag,e)
              }
            })

            // Keeping the subscription here lets onDestroy dispose it.
            disposables.add(disposable)
    }

    /**
     * Fetches the role list with the stored token and attaches the role names to the autocomplete
     * field as an adapter.
     */
    private fun loadRoles(){
        progressBar.visibility = View.VISIBLE

        val  disposable = ApiClient.getInstance().authService.getDoc_Role(sharedPref.getString("token",null))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({doc_response->
                try {

                    progressBar.visibility = View.GONE
                    // roleModels is replaced only when the activity is still alive, but the loop
                    // below runs either way and appends names from whatever roleModels holds.
                    if(GlobalFunctions.isActivityAlive(getHostContext())){
                        roleModels.clear()
                        // A null data list or a null name throws at the double-bang operators; the
                        // catch below then hides the loader and logs the exception.
                        roleModels.addAll(doc_response.data!!)
                    }

                    for (roleModel in roleModels){
                        roleNames.add(roleModel.name!!)
                    }


                    roleAdapter = ArrayAdapter(
                        getHostActivity() as Activity,
                        R.layout.textview_for_spinner,
                        roleNames)
                    val roleAutoTextView = findViewById<AutoCompleteTextView>(ResourceIds.add_role)
                    roleAutoTextView.setAdapter(roleAdapter)
                }catch (e : Exception){
                    hideLoader()

                    e.printStackTrace()
                    GlobalFunctions.logException(tag, e)
                }
            },{
                try {
                    progressBar.visibility = View.GONE

                    findViewById<View>(ResourceIds.errorView).apply { visibility = View.VISIBLE }
                    GlobalFunctions.logThrowableIfAlive(it,getHostActivity())
                }catch (e : Exception){
                    GlobalFunctions.logException(tag,e)
                }
            })


        disposables.add(disposable)
    }

    /**
     * Checks the fields in screen order and stops at the first empty one. The two text fields get
     * an inline error; the two date fields get a toast instead.
     */
    private fun validateInput():Boolean{

        findViewById<EditText>(ResourceIds.etOrganisationName).apply{
            if(TextUtils.isEmpty(text.toString())){
                error = "Enter the Organisation Name"
                return false
            }
        }

        findViewById<AutoCompleteTextView>(ResourceIds.add_role).apply{
            if (TextUtils.isEmpty(text)) {
                error = "Enter the Role"
                return false
            }
        }

        findViewById<TextView>(ResourceIds.tvStartDate).apply{
            if (TextUtils.isEmpty(text.toString())) {
                Toast.makeText(hostContext,"Select StartDate",Toast.LENGTH_LONG).show()
                return false
            }
        }

        findViewById<TextView>(ResourceIds.tvEndDate).apply{
            if (TextUtils.isEmpty(text.toString())) {
                Toast.makeText(hostContext,"Select EndDate",Toast.LENGTH_LONG).show()
                return false
            }
        }
        return true
    }

        override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_docdir_experience)
        hostContext = this
        hostActivity = this
        // The progress bar and disposables must be assigned before loadRoles, which uses both
        // straight away.
        progressBar = findViewById(R.id.add_degree_progress_bar)
        disposables = CompositeDisposable()
        saveButton = findViewById(R.id.saveData)
        exitImage = findViewById(R.id.exitScreen)
        loadRoles()

        findViewById<TextView>(ResourceIds.tvStartDate).apply {
            setOnClickListener {
                // Each time it opens, the picker starts at the current date, not at the date
                // chosen earlier.
                val cal = Calendar.getInstance()
                year = cal[Calendar.YEAR]
                month = cal[Calendar.MONTH]
                day = cal[Calendar.DATE]
                // monthOfYear is zero-based, hence the +1: a monthOfYear of 2 is written as 3. Day
                // and month are not zero-padded.
                val datePickerDialog = DatePickerDialog(
                    getHostContext() as Activity, DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                        findViewById<TextView>(ResourceIds.tvStartDate).setText("" + dayOfMonth + "-" + (monthOfYear + 1) + "-" + year)
                    }, year, month, day
                )
                datePickerDialog.show()
            }
        }

        findViewById<TextView>(ResourceIds.tvEndDate).apply{
            setOnClickListener {

                val cal = Calendar.getInstance()
                year = cal[Calendar.YEAR]
                month = cal[Calendar.MONTH]
                day = cal[Calendar.DATE]

                val datePickerDialog = DatePickerDialog(
                    getHostContext() as Activity, DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                        findViewById<TextView>(ResourceIds.tvEndDate).text = "" + dayOfMonth + "-" + (monthOfYear + 1) + "-" + year
                    }, year, month, day
                )

                datePickerDialog.show()
            }

        }

            exitImage.apply {
                setOnClickListener {
                    onBackPressed()
                }
            }

        saveButton.apply {
            setOnClickListener {
                if(validateInput()) {
                        try {

                            // This pattern also accepts the unpadded day and month that the
                            // pickers write, because SimpleDateFormat parses numeric fields
                            // separated by dashes.
                            val sdf = SimpleDateFormat("dd-MM-yyyy")
                            val firstDate: Date
                            firstDate = sdf.parse(this@ExperienceActivity.findViewById<TextView>(ResourceIds.tvStartDate).text.toString())


                            val secondDate =  sdf.parse(this@ExperienceActivity.findViewById<TextView>(ResourceIds.tvEndDate).text.toString())

                            // Only a start date strictly before the end date is submitted. Equal
                            // dates or a start after the end show the same toast.
                            if (firstDate == secondDate) {
                                Toast.makeText(getHostContext(),"Incorrect Date Selection",Toast.LENGTH_LONG).show()
                            } else if (firstDate.after(secondDate)) {
                                Toast.makeText(getHostContext(),"Incorrect Date Selection",Toast.LENGTH_LONG).show()
                            }
                            else{
                                submitExperience()
                            }
                        } catch (ex: Exception) {
                            Log.i("IssueOccurred", "parse exception")
                        }
                    }
                }
            }

        findViewById<AutoCompleteTextView>(ResourceIds.add_role).apply {
            // Returning true consumes every touch, so any touch opens the drop-down list of roles.
            setOnTouchListener { view, motionEvent ->
                showDropDown()
                true
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes both requests, so their callbacks cannot touch views after the activity is
        // destroyed.
        ApiClient.disposeQuietly(disposables)
    }
}
