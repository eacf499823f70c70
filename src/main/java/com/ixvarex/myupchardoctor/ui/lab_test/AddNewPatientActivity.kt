/*
 * Runs a form where the user enters a patient's mobile number, looks that number up on the server
 * and then saves a patient record. Keystrokes in the mobile field go through an RxJava stream that
 * clears the detail fields, waits for a pause in typing and checks the length before
 * checkMobileNumber calls the API. The lookup answer either fills the fields and locks some of
 * them through fillPatientsDetailFields, or unlocks them all, and in both cases shows the Save
 * button. Saving validates the form, posts a JSON body and, on success, returns a Patient to the
 * caller as the activity result. The gender field, kept in step with the radio group, and a
 * CompositeDisposable holding the network subscriptions are the state shared across these steps.
 */
package com.ixvarex.myupchardoctor.ui.lab_test

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.api.ApiClient
import com.ixvarex.myupchardoctor.api.Model.lab_v2.order_overview.Data
import com.ixvarex.myupchardoctor.api.Model.patient.Patient
import com.ixvarex.myupchardoctor.api.Model.patient.PatientRes
import com.ixvarex.myupchardoctor.ui.base.BaseActivity
import com.ixvarex.myupchardoctor.utils.GlobalFunctions
import com.ixvarex.myupchardoctor.utils.KeyboardUtils

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

import org.json.JSONObject

class AddNewPatientActivity : BaseActivity() {
    
    private var context: Context? = null
    /**
     * Holds the lookup and save subscriptions. It is created in onCreate, so the !! in
     * checkMobileNumber and savePatient relies on onCreate having run first.
     */
    private var disposables: CompositeDisposable? = null
    private val TAG = "AddNewPatientActivity"
    /**
     * Exposed for GlobalFunctions.logThrowableIfAlive in the save error handler.
     */
    var activity: Activity? = null
        private set
    private lateinit var radioButtonGender: RadioButton
    /**
     * The last mobile text that passed the debounce, lowercased and trimmed. It is read only
     * inside the watcher's subscriber, which hands it to checkMobileNumber.
     */
    private var phoneNumber: String? = null
    /**
     * Set from the checked radio button's label by the group listener and cleared to null by
     * prepareFieldsForNewPatient. validateForm refuses to save while it is empty, and the value is
     * sent as "sex" and copied into the returned Patient.
     */
    var gender: String? = null
    /**
     * Listeners are wired first. lockFields then disables name, age, address, locality, pin code
     * and landmark, so only the mobile number and the gender radios start out usable. The phone
     * watcher is attached last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_patientlocation_form)
        context = this
        activity = this
        disposables = CompositeDisposable()
        val toolbar = findViewById<View>(R.id.toolbarLabTest)
        toolbar.visibility = View.VISIBLE
        val ll = findViewById<LinearLayout>(R.id.ll)
        ll.setBackgroundDrawable(resources.getDrawable(R.drawable.shape_grey_rectangle))
        val name = findViewById<TextView>(R.id.tvTitle)
        name.text = resources.getString(R.string.addNewPatient)
        setUpListeners()
        lockFields()
        setupPhoneWatcher()
    }

    override fun onBackPressed() {
        // Hides the soft keyboard before the default back handling closes the screen.
        KeyboardUtils.hideKeyboard(this)
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The lookup and save subscriptions live in this composite, which is passed to
        // ApiClient.disposeQuietly when the screen is destroyed.
        ApiClient.disposeQuietly(disposables)
    }

    private fun setupPhoneWatcher() {
        // Each text change is pushed into the stream, lowercased and trimmed, then debounced for
        // 250 ms on the main thread, so only the text left after a pause reaches the subscriber.
        // Blank text is then dropped. Because the debounce runs on the main thread, the subscriber
        // can touch views directly.
        Observable.create(ObservableOnSubscribe { emitter: ObservableEmitter<String> ->
            val etMobile = findViewById<EditText>(R.id.etMobileNo)
            etMobile.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Each keystroke clears the patient fields before the debounce, so details
                    // filled from an earlier lookup are wiped as soon as the number is edited.
                    // Landmark is cleared too, and the Save button stays hidden until the next lookup.
                    emitter.onNext(s.toString())
                    findViewById<Button>(R.id.btnSavePatient).visibility = View.GONE
                    val etName = findViewById<EditText>(R.id.etName)
                    val etAge = findViewById<EditText>(R.id.etAge)
                    val etAddress = findViewById<EditText>(R.id.etPatientAddress)
                    val etLocality = findViewById<EditText>(R.id.patientLocality)
                    val etPincode = findViewById<EditText>(R.id.etPincode)
                    val etLandmark = findViewById<EditText>(R.id.etLandMark)
                    etName.setText("")
                    etAge.setText("")
                    etAddress.setText("")
                    etLocality.setText("")
                    etPincode.setText("")
                    etLandmark.setText("")
                }

                override fun afterTextChanged(s: Editable?) {}
            })
        })
                .map { text: String -> text.lowercase(Locale.getDefault()).trim() }
                .debounce(250, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .filter { text: String -> !text.isBlank() }
                .subscribe { text: String ->
                    if (text != "") {
                        phoneNumber = text
                        // Worked example: 9 digits do nothing, 10 digits start a lookup, and 11
                        // digits pass this gate but fail isValidPhone, which marks the field and
                        // shows a toast. In effect only exactly 10 characters reach
                        // checkMobileNumber.
                        if (phoneNumber!!.length >= 10) {
                            if (isValidPhone(phoneNumber!!)) {
                                checkMobileNumber(phoneNumber)
                            } else {
                                Toast.makeText(applicationContext, "Phone number is not valid", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
    }

    private val list = ArrayList<Any>()
    /**
     * Runs before filling lookup data. It disables the address block (address, locality, pin code,
     * landmark), enables name, age and both gender buttons, and resets gender, so
     * fillPatientsDetailFields only needs to re-enable the address fields the server left empty.
     */
    private fun prepareFieldsForNewPatient() {
        val etAddress = findViewById<EditText>(R.id.etPatientAddress)
        val etLocality = findViewById<EditText>(R.id.patientLocality)
        val etPincode = findViewById<EditText>(R.id.etPincode)
        val etLandmark = findViewById<EditText>(R.id.etLandMark)
        val etAge = findViewById<EditText>(R.id.etAge)
        val etPatientName = findViewById<EditText>(R.id.etName)
        val etFemale = findViewById<RadioButton>(R.id.doctor_edit_profile_female_radio_button)
        val etMale = findViewById<RadioButton>(R.id.doctor_edit_profile_male_radio_button)
        etAddress.isEnabled = false
        etLocality.isEnabled = false
        etPincode.isEnabled = false
        etLandmark.isEnabled = false
        etAge.isEnabled = true
        etPatientName.isEnabled = true
        etFemale.isEnabled = true
        etMale.isEnabled = true
        // Neither button is checked and the gender is cleared, so the user has to pick one.
        findViewById<RadioGroup>(R.id.patient_gendergroup).clearCheck()
        gender = null
    }

    /**
     * Disables the six text fields only. The gender radio buttons are not touched here, so they
     * stay enabled.
     */
    private fun lockFields() {
        val etPatientName = findViewById<EditText>(R.id.etName)
        val etAge = findViewById<EditText>(R.id.etAge)
        val etAddress = findViewById<EditText>(R.id.etPatientAddress)
        val etLocality = findViewById<EditText>(R.id.patientLocality)
        val etPinCode = findViewById<EditText>(R.id.etPincode)
        val etLandMark = findViewById<EditText>(R.id.etLandMark)
        etPatientName.isEnabled = false
        etAge.isEnabled = false
        etAddress.isEnabled = false
        etLocality.isEnabled = false
        etPinCode.isEnabled = false
        etLandMark.isEnabled = false
    }

    /**
     * The checks run as an else-if chain in this order: name, mobile, age, gender. Only the first
     * failure is flagged and focused. Address, locality, landmark and pin code are not required.
     */
    private fun validateForm(): Boolean {
        var valid = true
        val etPatientName = findViewById<EditText>(R.id.etName)
        val mobile = findViewById<EditText>(R.id.etMobileNo)
        val etAge = findViewById<EditText>(R.id.etAge)
        if (TextUtils.isEmpty(etPatientName.text.toString())) {
            etPatientName.error = "Name should not be empty"
            etPatientName.requestFocus()
            valid = false
        } else if (TextUtils.isEmpty(mobile.text.toString())) {
            mobile.error = "MobileNo should not be empty"
            mobile.requestFocus()
            valid = false
        } else if (TextUtils.isEmpty(etAge.text.toString())) {
            etAge.error = "Age should not be empty"
            etAge.requestFocus()
            valid = false
        } else if (TextUtils.isEmpty(gender)) {
            Toast.makeText(this, "Please Select Gender", Toast.LENGTH_LONG).show()
            valid = false
        }
        return valid
    }

    /**
     * Returns true only for a string of 6 to 10 characters that is not made wholly of letters. A
     * too-short or too-long number also gets an error set on the mobile field.
     */
    private fun isValidPhone(phone: String): Boolean {
        var check = false
        // Pattern.matches tests the whole string, so only text that is entirely letters is
        // rejected here. Any other text is judged by its length alone.
        if (!Pattern.matches("[a-zA-Z]+", phone)) {
            if (phone.length < 6 || phone.length > 10) {
                findViewById<EditText>(R.id.etMobileNo).error = "Not Valid Number"
                check = false
            } else {
                check = true
            }
        }
        return check
    }

    private fun setUpListeners() {
        val etGendergroup = findViewById<RadioGroup>(R.id.patient_gendergroup)
        etGendergroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                // clearCheck reports -1. Returning early leaves gender as it is, and the callers
                // of clearCheck set it to null themselves.
                if (checkedId == -1) return
                radioButtonGender = group.findViewById(checkedId)
                gender = radioButtonGender.text.toString()
            }
        })
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        // Save is only visible after a lookup has answered with status 200. The click builds the
        // JSON body straight from the current field texts once validateForm passes.
        findViewById<Button>(R.id.btnSavePatient).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (validateForm()) {
                    val patientInfo = JSONObject()
                    val etPatientName = findViewById<EditText>(R.id.etName)
                    val mobile = findViewById<EditText>(R.id.etMobileNo)
                    val etAddress = findViewById<EditText>(R.id.etPatientAddress)
                    val etLocality = findViewById<EditText>(R.id.patientLocality)
                    val etLandMark = findViewById<EditText>(R.id.etLandMark)
                    val etAge = findViewById<EditText>(R.id.etAge)
                    val etPinCode = findViewById<EditText>(R.id.etPincode)
                    patientInfo.put("name", etPatientName.text.toString())
                    patientInfo.put("mobile", mobile.text.toString())
                    patientInfo.put("address", etAddress.text.toString())
                    patientInfo.put("locality", etLocality.text.toString())
                    patientInfo.put("landmark", etLandMark.text.toString())
                    patientInfo.put("age", etAge.text.toString())
                    patientInfo.put("sex", gender)
                    patientInfo.put("pin_code", etPinCode.text.toString())
                    println("PatientDetails= $patientInfo")
                    savePatient(patientInfo)
                }
            }
        })
    }

    /**
     * A null argument leaves the form as it is. For each field, a value from the server is written
     * in, while an empty one makes that field editable. Name and age are already enabled by
     * prepareFieldsForNewPatient, so they stay editable even when filled.
     */
    private fun fillPatientsDetailFields(patient: Data?) {
        if (patient != null) {
            prepareFieldsForNewPatient()
            val etName = findViewById<EditText>(R.id.etName)
            val etFemale = findViewById<RadioButton>(R.id.doctor_edit_profile_female_radio_button)
            val etMale = findViewById<RadioButton>(R.id.doctor_edit_profile_male_radio_button)
            val etAge = findViewById<EditText>(R.id.etAge)
            val etAddress = findViewById<EditText>(R.id.etPatientAddress)
            val etLocality = findViewById<EditText>(R.id.patientLocality)
            val etPincode = findViewById<EditText>(R.id.etPincode)
            val etLandmark = findViewById<EditText>(R.id.etLandMark)
            if (!TextUtils.isEmpty(patient.name)) {
                etName.setText(patient.name)
            } else {
                etName.isEnabled = true
            }
            if (!TextUtils.isEmpty(patient.sex)) {
                // Only "male", "Male", "female" and "Female" match. Checking a button fires the
                // group listener, which sets gender from the button's label. Any other value, such
                // as "MALE", checks nothing, so gender stays null and the user must pick one.
                if (patient.sex == "male" || patient.sex == "Male") {
                    etMale.isChecked = true
                } else if (patient.sex == "female" || patient.sex == "Female") {
                    etFemale.isChecked = true
                }
            } else {
                // With no sex on record, both buttons are enabled and the selection is cleared
                // again, so the user has to choose.
                etFemale.isEnabled = true
                etMale.isEnabled = true
                findViewById<RadioGroup>(R.id.patient_gendergroup).clearCheck()
                gender = null
            }
            if (!TextUtils.isEmpty(patient.age)) {
                etAge.setText(patient.age)
            } else {
                etAge.isEnabled = true
            }
            if (!TextUtils.isEmpty(patient.pickup_address)) {
                etAddress.setText(patient.pickup_address)
            } else {
                etAddress.isEnabled = true
            }
            if (!TextUtils.isEmpty(patient.locality)) {
                etLocality.setText(patient.locality)
            } else {
                etLocality.isEnabled = true
            }
            if (!TextUtils.isEmpty(patient.pincode)) {
                etPincode.setText(patient.pincode)
            } else {
                etPincode.isEnabled = true
            }
            if (!TextUtils.isEmpty(patient.landmark)) {
                etLandmark.setText(patient.landmark)
            } else {
                etLandmark.isEnabled = true
            }
        }
    }

    /**
     * Shows the loader, posts the details with the stored token and reacts to the status code in
     * the response body.
     */
    private fun savePatient(patientDetails: JSONObject?) {
        showLoader()
        if (patientDetails != null) {
            val client = ApiClient.getInstance()
            // subscribeOn puts the request on the io scheduler, wherever it sits in the chain.
            // observeOn delivers the answer on the main thread, so the handlers can read views.
            val disposable = client.getAuthService().addNewPatient(
                    sharedPref.getString("token", null),
                    patientDetails)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe({ patient: Patient ->
                        try {
                            // On 200 the result Patient is built from the form fields as they are
                            // now, not from the request body, with the server's patient_id as
                            // user_id.
                            if (patient.status == 200) {
                                hideLoader()
                                val patient1 = Patient()
                                // patient_id from the response is converted to Long to fill
                                // user_id.
                                patient1.user_id = patient.patient_id.toLong()
                                val patientName = findViewById<EditText>(R.id.etName)
                                patient1.name = patientName.text.toString()
                                val address = findViewById<EditText>(R.id.etPatientAddress)
                                patient1.address = address.text.toString()
                                val locality = findViewById<EditText>(R.id.patientLocality)
                                patient1.locality = locality.text.toString()
                                val pincode = findViewById<EditText>(R.id.etPincode)
                                patient1.pincode = pincode.text.toString()
                                val mobile = findViewById<EditText>(R.id.etMobileNo)
                                patient1.phoneNo = mobile.text.toString()
                                val age = findViewById<EditText>(R.id.etAge)
                                patient1.age = age.text.toString()
                                val landmark = findViewById<EditText>(R.id.etLandMark)
                                patient1.landmark = landmark.text.toString()
                                patient1.gender = gender
                                Toast.makeText(this@AddNewPatientActivity, patient.msg, Toast.LENGTH_SHORT).show()
                                val intent = Intent()
                                // The caller gets the whole Patient under the "PatientName" extra
                                // with RESULT_OK, and the screen closes after showing the server
                                // message.
                                intent.putExtra("PatientName", patient1)
                                setResult(RESULT_OK, intent)
                                finish()
                            } else if (patient.status == 201) {
                                hideLoader()
                                val toast = Toast.makeText(this@AddNewPatientActivity, patient.msg, Toast.LENGTH_LONG)
                                toast.setGravity(Gravity.CENTER, 0, 0)
                                toast.show()
                            } else if (patient.status == 202) {
                                hideLoader()
                                val toast = Toast.makeText(this@AddNewPatientActivity, patient.msg, Toast.LENGTH_LONG)
                                toast.setGravity(Gravity.CENTER, 0, 0)
                                toast.show()
                            } else {
                                hideLoader()
                            }
                        } catch (e: Exception) {
                            // If building the result throws, the pbAddPatient bar is hidden and
                            // the exception is logged, and the screen stays open.
                            val progressBar = findViewById<ProgressBar>(R.id.pbAddPatient)
                            progressBar.visibility = View.GONE
                            e.printStackTrace()
                            GlobalFunctions.logException(TAG, e)
                        }
                    }) { throwable: Throwable ->
                        try {
                            // On a network or parse error the progress bar and loader are hidden,
                            // and the throwable is passed with the activity reference to
                            // GlobalFunctions.logThrowableIfAlive.
                            val progressBar = findViewById<ProgressBar>(R.id.pbAddPatient)
                            progressBar.visibility = View.GONE
                            hideLoader()
                            GlobalFunctions.logThrowableIfAlive(throwable, activity)
                        } catch (e: Exception) {
                            GlobalFunctions.logException(TAG, e)
                        }
                    }
            disposables!!.add(disposable)
        }
    }

    private fun checkMobileNumber(s: String?) {//CHECK IF USER IS EXISTING
        // An empty number makes no request. Otherwise the loader stays up until either handler
        // hides it.
        if (!TextUtils.isEmpty(s)) {
            showLoader()
            val client = ApiClient.getInstance()
            val dispo = client.getAuthService().checkTelephoneMobileNo(sharedPref.getString("token", null), s)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe({ patientDatails: PatientRes ->
                        hideLoader()
                        // Only status 200 changes the form. Any other status leaves the fields
                        // locked and Save hidden.
                        if (patientDatails.status == 200) {
                            if (patientDatails.data != null) {
                                fillPatientsDetailFields(patientDatails.data)
                                val savePatientButton = findViewById<Button>(R.id.btnSavePatient)
                                savePatientButton.visibility = View.VISIBLE
                            } else {
                                val etPatientName = findViewById<EditText>(R.id.etName)
                                val etAge = findViewById<EditText>(R.id.etAge)
                                val etAddress = findViewById<EditText>(R.id.etPatientAddress)
                                val etLocality = findViewById<EditText>(R.id.patientLocality)
                                val etPinCode = findViewById<EditText>(R.id.etPincode)
                                val etLandMark = findViewById<EditText>(R.id.etLandMark)
                                val etMale = findViewById<RadioButton>(R.id.doctor_edit_profile_male_radio_button)
                                val etFemale = findViewById<RadioButton>(R.id.doctor_edit_profile_female_radio_button)
                                val savePatientButton = findViewById<Button>(R.id.btnSavePatient)
                                etPatientName.isEnabled = true
                                etAge.isEnabled = true
                                etAddress.isEnabled = true
                                etLocality.isEnabled = true
                                etPinCode.isEnabled = true
                                etLandMark.isEnabled = true
                                etMale.isEnabled = true
                                etFemale.isEnabled = true
                                savePatientButton.visibility = View.VISIBLE
                            }
                        }
                    }) { throwable: Throwable ->
                        hideLoader()
                        // A failed lookup leaves the fields and Save as the last keystroke left
                        // them, cleared and with Save hidden.
                        Toast.makeText(this@AddNewPatientActivity, "Could not check mobile number", Toast.LENGTH_SHORT).show()
                    }
            // Each lookup adds its own subscription, so several may be pending at once. All of
            // them are released with the composite in onDestroy.
            disposables!!.add(dispo)
        }
    }
}
