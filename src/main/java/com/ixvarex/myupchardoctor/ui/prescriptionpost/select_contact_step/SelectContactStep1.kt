/*
 * Collects a new patient's details in a form, submits them to the auth service, then opens a
 * follow-up screen chosen by the caller's source string. onCreate reads phone, name, email and
 * source from the "patient_detail" bundle, and fetchExistingUser looks the phone number up;
 * depending on which fields the found record holds, it either prefills the form or goes straight
 * to navigateBySource. Pressing the add button copies every view into the string properties,
 * validateInput checks them, and addPatient2 posts them and navigates on success. Both network
 * calls run on the io scheduler, deliver on the main thread and are held in one
 * CompositeDisposable released in onDestroy.
 */
package com.ixvarex.myupchardoctor.ui.prescriptionpost.select_contact_step

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.widget.Toolbar
import com.google.android.material.textfield.TextInputEditText
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.ResourceIds
import com.ixvarex.myupchardoctor.api.ApiClient
import com.ixvarex.myupchardoctor.api.Model.patient.Patient
import com.ixvarex.myupchardoctor.api.Model.prescription.GetAddPatientResponseModel
import com.ixvarex.myupchardoctor.parentview.ButtonParent
import com.ixvarex.myupchardoctor.parentview.EditTextParent
import com.ixvarex.myupchardoctor.repository.CrashReporter
import com.ixvarex.myupchardoctor.ui.base.BaseActivity
import com.ixvarex.myupchardoctor.ui.notes.NoteActivity
import com.ixvarex.myupchardoctor.ui.patient.Activity.PatientDetailsActivity
import com.ixvarex.myupchardoctor.ui.prescription.Test.ReportRequest
import com.ixvarex.myupchardoctor.ui.prescriptionpost.CreateBillStep3
import com.ixvarex.myupchardoctor.ui.prescriptionpost.WritePrescriptionActivity
import com.ixvarex.myupchardoctor.utils.GlobalFunctions
import com.ixvarex.myupchardoctor.utils.ResourceUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class SelectContactStep1 : BaseActivity() {
    /**
     * These form values are shared by the lookup, the click handler, validation and the request.
     * They start from the bundle and are overwritten from the views on each submit.
     */
    private var patientName: String? = null
    private var email: String? = null
    private var phone: String? = null
    private var age: String? = null
    private var heightInches: String? = null
    private var heightFeet: String? = null
    private var weight: String? = null
    private var gender: String? = null
    /**
     * Decides which screen navigateBySource opens. Null or any string outside the five handled
     * values falls through to WritePrescriptionActivity.
     */
    private var source: String? = null

    private var genderButton: RadioButton? = null
    private var submitted: Boolean = false
    /**
     * Assigned only in showProgressDialog. dismissProgressDialog reads it, so showProgressDialog
     * has to run first; fetchExistingUser does this from onCreate.
     */
    private lateinit var progressDialog: AlertDialog
    /**
     * Holds both the lookup and the add request, so onDestroy can release them together.
     */
    private var disposables = CompositeDisposable()
    lateinit var mContext: Context

    /**
     * Returns the activity set in onCreate. Calling it before onCreate throws, because mContext is
     * lateinit.
     */
    fun getContext(): Context {
        return mContext
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        setContentView(R.layout.activity_add_patient)

        val myToolbar: Toolbar = findViewById(ResourceIds.toolbar)

        setupToolbar(myToolbar, ResourceUtils.getString2(mContext, R.string.addPatientTitle))

        CrashReporter.initialize(mContext)

        // Runs before fetchExistingUser reads the "token" entry for its request.
        sharedPref.load()


        // Without the bundle, phone, name, email and source stay null, and the lookup below still
        // runs with a null phone.
        val bundle: Bundle? = intent.getBundleExtra("patient_detail")
        try {
            bundle?.let {
                phone = bundle.getString("phoneNo")
                patientName = bundle.getString("name")
                email = bundle.getString("email")
                source = bundle.getString("source")
            }
        } catch (e: Exception) {
            GlobalFunctions.logException("SelectContactStep1", e)
        }
        // Starts the lookup and its progress dialog before the add button is wired, so the form
        // can be prefilled while the user waits.
        fetchExistingUser()
        val addPatientBtn = findViewById<ButtonParent>(ResourceIds.add_patient_button)
        addPatientBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                analyticsEvent.recordClickEvent(
                    "SelectContactStep1",
                    getString(R.string.ADD_PATIENT_ADD)
                )
                submitted = true

                patientName = findViewById<EditTextParent>(ResourceIds.add_patient_name).text.toString()

                // An empty email field leaves email at its earlier value, which may have come from
                // the bundle or from fillFormFromModel.
                if (!TextUtils.isEmpty(findViewById<EditTextParent>(ResourceIds.add_patient_email).text.toString()))
                    email = findViewById<EditTextParent>(ResourceIds.add_patient_email).text.toString()

                phone = findViewById<EditTextParent>(ResourceIds.add_patient_phone).text.toString()
                age = findViewById<EditTextParent>(ResourceIds.add_patient_age).text.toString()
                weight = findViewById<EditTextParent>(ResourceIds.add_patient_weight).text.toString()
                heightInches =
                    findViewById<EditTextParent>(ResourceIds.add_patient_height_in).text.toString()
                heightFeet =
                    findViewById<TextInputEditText>(ResourceIds.add_patient_height_ft).text.toString()
                // checkedRadioButtonId is the id of the selected button in the group, and its
                // label becomes the gender string sent to the server.
                val selectedId = findViewById<RadioGroup>(ResourceIds.add_patient_gender).checkedRadioButtonId
                genderButton = findViewById(selectedId)
                gender = genderButton!!.text.toString()
                // On failure, only the first failing field gets an error message, no request is
                // sent, and the progress bar stays hidden.
                if (validateInput()) {
                    val pb: ProgressBar = findViewById(ResourceIds.add_patient_progress_bar)
                    pb.visibility = View.VISIBLE
                    addPatient2()
                }

            }

        })


    }

    /**
     * Sends every form field with the stored token. On success it hides the progress bar and hands
     * the response to navigateBySource, the same routing the lookup uses.
     */
    private fun addPatient2() {
        val pb: ProgressBar = findViewById(ResourceIds.add_patient_progress_bar)
        pb.visibility = View.VISIBLE
        val apiClient = ApiClient.getInstance()
        // subscribeOn runs the request on the io scheduler, and observeOn brings the results back
        // to the main thread so the callbacks can touch views.
        disposables.add(apiClient.getAuthService()
            .addPatient(
                sharedPref.getString("token", null),
                phone,
                gender,
                patientName,
                weight,
                heightFeet,
                heightInches,
                email,
                age,
                ""
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                try {
                    val p: ProgressBar = findViewById(ResourceIds.add_patient_progress_bar)
                    p.visibility = View.GONE
                    // Any exception thrown while hiding the bar or navigating is logged here
                    // instead of reaching the Rx error handler.
                    navigateBySource(it)
                } catch (e: Exception) {
                    e.printStackTrace()
                    GlobalFunctions.logException("SelectContactStep1", e)
                }
            }, {
                // The views are touched only when GlobalFunctions.isActivityAlive reports the
                // activity alive. dismissProgressDialog also closes the lookup dialog if it is
                // still open.
                if (GlobalFunctions.isActivityAlive(getContext() as Activity)) {
                    var p: ProgressBar = findViewById(ResourceIds.add_patient_progress_bar)
                    p.visibility = View.GONE
                    dismissProgressDialog()
                    GlobalFunctions.logThrowableIfAlive(it, getContext() as Activity?)
                }
            })
        )
    }


    /**
     * The isShowing check makes repeated calls do nothing after the first dismissal.
     */
    private fun dismissProgressDialog() {
        if (progressDialog.isShowing)
            progressDialog!!.dismiss()
    }

    /**
     * Looks up the patient by phone and decides between prefilling the form and skipping it.
     */
    private fun fetchExistingUser() {
        showProgressDialog()
        val apiClient = ApiClient.getInstance()

        disposables.add(apiClient.getAuthService()
            .findUser(sharedPref.getString("token", null), phone, "")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                try {

                    dismissProgressDialog()

                    // With no record, the form is filled only from the non-empty bundle values.
                    if (it.data != null) {
                        // If the record has at least one of gender, weight, feet or inches, the
                        // inner test decides. If it has none of them, the form is prefilled.
                        if (!TextUtils.isEmpty(it.data.gender) || !TextUtils.isEmpty(it.data.weight)
                            || it.data.height_in_ft != 0 || it.data.height_in_in != 0
                        ) {


                            // Example: gender "Male", weight "", 5 ft 7 in. The outer test passes
                            // on gender and this test passes on the empty weight, so navigation
                            // happens at once. With all four present, the form is prefilled
                            // instead.
                            if (TextUtils.isEmpty(it.data.gender) || TextUtils.isEmpty(it.data.weight)
                                || it.data.height_in_ft == 0 || it.data.height_in_in == 0
                            ) {
                                navigateBySource(it)

                            } else {

                                fillFormFromModel(it)
                            }
                        } else {
                            fillFormFromModel(it)

                        }


                    } else {

                        if (!TextUtils.isEmpty(patientName))
                            (findViewById<EditTextParent>(ResourceIds.add_patient_name)).setText(patientName)
                        if (!TextUtils.isEmpty(phone))
                            (findViewById<EditTextParent>(ResourceIds.add_patient_phone)).setText(phone)
                        if (!TextUtils.isEmpty(email))
                            (findViewById<EditTextParent>(ResourceIds.add_patient_email)).setText(email)


                    }


                } catch (e: Exception) {
                    GlobalFunctions.logException("SelectContactStep1", e)
                }
            }, {
                // This error path uses the same alive check as addPatient2, so views are not
                // touched after the activity has gone.
                if (GlobalFunctions.isActivityAlive(this)) {
                    dismissProgressDialog()
                    GlobalFunctions.logThrowableIfAlive(it, getContext() as Activity?)
                }
            }))
    }

    /**
     * Checks run in order and the first failure wins. Example: a name and phone with email "abc"
     * fails the pattern check, so only the email field shows an error. An empty email passes.
     */
    private fun validateInput(): Boolean {


        return when {
            TextUtils.isEmpty(patientName) -> {
                (findViewById<EditTextParent>(ResourceIds.add_patient_name)).setError(
                    "Please enter patient's full name"
                )
                false
            }

            TextUtils.isEmpty(phone) -> {
                (findViewById<EditTextParent>(ResourceIds.add_patient_phone)).setError("Please enter phone number")
                false
            }

            !TextUtils.isEmpty(email) && !android.util.Patterns.EMAIL_ADDRESS.matcher(
                email
            ).matches() -> {
                (findViewById<EditTextParent>(ResourceIds.add_patient_email)).setError("Please enter correct Email Address")

                false
            }

            else -> true

        }

    }

    override fun onDestroy() {
        super.onDestroy()


        ApiClient.disposeQuietly(disposables)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }


    /**
     * Every branch reads user_id from model.data. Only the "patientDetail" branch checks data for
     * null first.
     */
    private fun navigateBySource(model: GetAddPatientResponseModel) {
        when (source) {
            "invoice" -> {
                // The user id is passed as a string, together with the current patientName.
                CreateBillStep3.start(
                    mContext,
                    model.data!!.user_id.toString(),
                    patientName,
                    "patient",
                    "",
                    true
                )
            }
            "prescription" -> {
                WritePrescriptionActivity.startPatient(
                    mContext,
                    model.data!!.user_id,
                    patientName,
                    false
                )
            }
            "note" -> {

                // Reassigns the activity's own intent property. The "note" branch leaves this
                // screen open, while "report" and "patientDetail" call finish.
                intent = Intent(mContext, NoteActivity::class.java)
                intent.putExtra("id", model.data!!.user_id.toString())
                intent.putExtra("add_patient_full_name", patientName)
                intent.putExtra("source", "patient")
                startActivity(intent)
            }
            "report" -> {
                intent = Intent(mContext, ReportRequest::class.java)
                intent.putExtra("id", model.data!!.user_id.toString())
                intent.putExtra("add_patient_full_name", patientName)
                intent.putExtra("source", "patient")
                startActivity(intent)
                finish()
            }
            "patientDetail" -> {
                // Builds a Patient from the record's name, gender and age, but uses the locally
                // held phone. It is passed as an extra next to the raw user_id.
                if (model.data != null) {
                    val patient = Patient(
                        model.data!!.user_id.toLong(),
                        model.data.name,
                        phone,
                        model.data.gender,
                        model.data.age,
                        null
                    )
                    intent = Intent(mContext, PatientDetailsActivity::class.java)
                    intent.putExtra("id", model.data.user_id)
                    intent.putExtra("add_patient_full_name", patientName)
                    intent.putExtra("source", "patient")
                    intent.putExtra("patient_detail", patient)
                    startActivity(intent)
                    finish()

                }
            }
            else -> {
                WritePrescriptionActivity.startPatient(
                    mContext,
                    model.data!!.user_id,
                    patientName,
                    false
                )
            }
        }

    }

    /**
     * Replaces patientName with the record's name even when the bundle supplied one, then fills
     * only the fields that have values.
     */
    private fun fillFormFromModel(it: GetAddPatientResponseModel) {
        patientName = it.data!!.name

        if (!TextUtils.isEmpty(patientName))
            (findViewById<EditTextParent>(ResourceIds.add_patient_name)).setText(patientName)
        if (!TextUtils.isEmpty(phone))
            (findViewById<EditTextParent>(ResourceIds.add_patient_phone)).setText(phone)
        // A non-empty bundle email takes priority. The record's email is stored in email even when
        // it is not displayed.
        if (!TextUtils.isEmpty(email))
            (findViewById<EditTextParent>(ResourceIds.add_patient_email)).setText(email)
        else if (!TextUtils.isEmpty(it.data.email)) {
            email = it.data.email
            // Placeholder addresses built from the phone number are not shown
            if (it.data.email != phone + "@clinic.example") {
                (findViewById<EditTextParent>(ResourceIds.add_patient_email)).setText(it.data.email)
            }

        }

        // Checks the radio button whose label equals the stored gender. If no label matches, the
        // group keeps its current selection.
        if (!TextUtils.isEmpty(it.data.gender)) {
            val radioButtonGroup = findViewById<RadioGroup>(ResourceIds.add_patient_gender)!!
            for (i in 0 until radioButtonGroup.childCount) {
                val o = radioButtonGroup.getChildAt(i)
                if (o is RadioButton) {
                    if (o.text == it.data.gender) {
                        o.isChecked = true

                    }
                }
            }
        }
        // An Int's string is never empty, so only the non-zero test decides here. A stored 0 feet
        // leaves the field blank.
        if (!TextUtils.isEmpty(it.data.height_in_ft.toString()) && it.data.height_in_ft != 0)
            (findViewById<TextInputEditText>(ResourceIds.add_patient_height_ft)).setText(it.data.height_in_ft.toString())

        if (!TextUtils.isEmpty(it.data.height_in_in.toString()) && it.data.height_in_in != 0)
            (findViewById<EditTextParent>(ResourceIds.add_patient_height_in)).setText(it.data.height_in_in.toString())

        // Weight is stored as a string and copied only when it is non-empty.
        if (!TextUtils.isEmpty(it.data.weight))
            (findViewById<EditTextParent>(ResourceIds.add_patient_weight)).setText(it.data.weight)
    }

    /**
     * Each call builds a fresh dialog from the custom layout and replaces the progressDialog
     * reference. Here it is called only from fetchExistingUser.
     */
    private fun showProgressDialog() {
        val builder = AlertDialog.Builder(this)
        val inflater = this.layoutInflater
        val linear = inflater.inflate(R.layout.custom_progress_bar_dialog, null)
        builder.setView(linear)
        progressDialog = builder.create()
        progressDialog!!.show()
    }
}
