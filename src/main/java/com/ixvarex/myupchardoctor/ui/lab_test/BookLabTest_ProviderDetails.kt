/*
 * Collects the provider details for a lab test booking: the patient, whether the test happens at
 * the doctor's clinic or at the patient's location, a date and a time slot. onCreate builds the
 * time-slot list, starts observing the view model's patient data and loads the clinic list through
 * RxJava, and onResume fetches patients again each time the screen returns. Choosing a patient,
 * from the search dialog or from a result with request code 2, fills the form and locks the fields
 * that already hold data. The continue button validates the form for the checked option and stores
 * the choices in shared preferences. On the patient-location path it first sends the form through
 * addNewPatient, and it opens LabOrderOverviewActivity only on a 200 reply.
 */
package com.ixvarex.myupchardoctor.ui.lab_test

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.RadioButton
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.api.ApiClient
import com.ixvarex.myupchardoctor.api.Model.Clinic.GetClinicList
import com.ixvarex.myupchardoctor.api.Model.patient.Patient
import com.ixvarex.myupchardoctor.api.Model.patient.PatientRes
import com.ixvarex.myupchardoctor.preference.AppPreferences
import com.ixvarex.myupchardoctor.ui.PatientSearchDialogFragment
import com.ixvarex.myupchardoctor.ui.lab_test.adapter.ClinicAdapter
import com.ixvarex.myupchardoctor.utils.GlobalFunctions
import com.ixvarex.myupchardoctor.utils.KeyboardUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_booktest_providerdetails.*
import org.json.JSONObject
import java.util.ArrayList
import java.util.Calendar

/**
 * Acts as the picker's listener through onPatientSelected and as the time spinner's listener
 * through onItemSelected and onNothingSelected.
 */
class BookLabTest_ProviderDetails : BookLabTestActivityBase(), PatientSearchDialogFragment.PatientSelectListener, AdapterView.OnItemSelectedListener
{
    private val tag="BookLabTest_ProviderDetails"
    private var activity: Activity? = null
    // day, month and year are set to today when the calendar is opened and give the date picker
    // its starting date; a picked date does not change them.
    private var day:Int=0
    private var month:Int=0
    private var year:Int=0
    // Holds the chosen patient's user_id after conversion to Int, and the clinic path copies it
    // into the saved Patient.
    private var patientId:Int=0
    private var selectedPatient: Patient? = null
    // Holds the text of the checked gender button, and is null after any reset; the
    // patient-location path sends it as "sex".
    private var gender: String? = null
    // Holds the text of the checked rbGroup button, which is compared against the DoctorClinic and
    // patientlocation strings to pick the booking path.
    private var selectedOption: String? = null
    // The same list instance is handed to ClinicAdapter, so loadClinicList refills it in place
    // with clear and addAll and then only needs notifyDataSetChanged.
    private val clinicList=ArrayList<GetClinicList>()
    private val patientList=ArrayList<Patient>()
    private var context: Context? = null
    private var clinicAdapter: ClinicAdapter? = null
    private var compositeDisposable: CompositeDisposable? = null
    private var layoutManager: LinearLayoutManager? = null
    private lateinit var  radioButtonGender: RadioButton
    private var  hostContext: Context? = null
    // Index 0 holds the "select your time" placeholder, and both validators treat spinner position
    // 0 as no time chosen.
    private var timeSlots:ArrayList<String> = ArrayList()
    val viewModel: LabViewModel by viewModels()
    private var prefManager: AppPreferences? = null

    fun getActivity():Activity? { return this.activity }
    fun getDay():Int { return this.day }
    fun getMonth():Int { return this.month }
    fun getYear() : Int{ return this.year }
    fun getPatientId():Int {return this.patientId }
    fun getGender():String? {return this.gender }
    fun getSelectedOption():String? {return this.selectedOption }

    // Must run before loadClinicList, whose success callback dereferences clinicAdapter with !!.
    private fun setupRecyclerView() {
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        clinicAdapter = ClinicAdapter(clinicList)
        recyclerView.adapter = clinicAdapter

    }




    // Handles two request codes: 2 returns a chosen Patient, and 4 returns a clinic from
    // AddNewClinicAddress_Activity. Any exception in either branch is caught and printed, so the
    // screen stays open.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try
        {
            if (requestCode == 2)
            {
                if (resultCode == Activity.RESULT_OK)
                {
                    // A null intent throws at data!! and ends up in the catch below, so the form
                    // is left as it was.
                    selectedPatient = data!!.getSerializableExtra("PatientName") as Patient?

                    if (selectedPatient != null) {
                        // Resets the lock state first, so each field's final enabled state below
                        // depends only on whether this patient has a value for it.
                        enablePatientForm()

                        tvSelectedPatient.text = selectedPatient!!.name
                        // A null user_id throws here, before any field is filled, and ends up in
                        // the catch.
                        this.patientId = selectedPatient!!.user_id!!.toInt()

                        // Name and age are filled but not locked, because enablePatientForm left
                        // them enabled. The fields after them (mobile, address, locality, pincode,
                        // landmark) are locked when filled and cleared and unlocked when empty.
                        if (selectedPatient!!.name != null && !TextUtils.isEmpty(selectedPatient!!.name))
                        {
                            etName.setText(selectedPatient!!.name)

                        } else
                        {
                            etName.setText("")
                            etName.isEnabled = true

                        }

                        if (selectedPatient!!.age != null && !TextUtils.isEmpty(selectedPatient!!.age))
                        {
                            etAge.setText(selectedPatient!!.age)

                        } else
                        {
                            etAge.setText("")
                            etAge.isEnabled = true

                        }

                        if (selectedPatient!!.phoneNo != null && !TextUtils.isEmpty(selectedPatient!!.phoneNo)) {
                            etMobileNo.setText(selectedPatient!!.phoneNo)

                            etMobileNo.isEnabled = false
                        } else {
                            etMobileNo.setText("")
                            etMobileNo.isEnabled = true
                        }

                        if (selectedPatient!!.address != null && !TextUtils.isEmpty(selectedPatient!!.address))
                        {
                            etPatientAddress.setText(selectedPatient!!.address)
                            etPatientAddress.isEnabled = false

                        } else
                        {
                            etPatientAddress.setText("")
                            etPatientAddress.isEnabled = true

                        }

                        if (selectedPatient!!.locality != null && !TextUtils.isEmpty(selectedPatient!!.locality))
                        {
                            patientLocality.setText(selectedPatient!!.locality)
                            patientLocality.isEnabled = false

                        } else
                        {
                            patientLocality.setText("")
                            patientLocality.isEnabled = true

                        }

                        if (selectedPatient!!.pincode != null && !TextUtils.isEmpty(selectedPatient!!.pincode))
                        {
                            etPincode.setText(selectedPatient!!.pincode)
                            etPincode.isEnabled = false

                        } else
                        {
                            etPincode.setText("")
                            etPincode.isEnabled = true

                        }
                        if (selectedPatient!!.landmark != null && !TextUtils.isEmpty(selectedPatient!!.landmark))
                        {
                            etLandMark.setText(selectedPatient!!.landmark)
                            etLandMark.isEnabled = false

                        } else
                        {
                            etLandMark.setText("")
                            etLandMark.isEnabled = true

                        }
                        // Only "male", "Male", "female" and "Female" check a button, which fires
                        // the radiogroupOptions listener and sets gender. Any other non-empty
                        // value leaves the group cleared by enablePatientForm, with gender still
                        // null.
                        if (selectedPatient!!.gender != null && !TextUtils.isEmpty(selectedPatient!!.gender)) {
                            if (selectedPatient!!.gender == "male" || selectedPatient!!.gender == "Male") {
                                doctor_edit_profile_male_radio_button.isChecked = true
                            } else if (selectedPatient!!.gender == "female" || selectedPatient!!.gender == "Female") {
                                doctor_edit_profile_female_radio_button.isChecked = true
                            }
                        } else {

                            doctor_edit_profile_female_radio_button.isEnabled = true
                            doctor_edit_profile_male_radio_button.isEnabled = true
                            radiogroupOptions.clearCheck()
                            gender = null
                        }
                    }
                }
            }



            if (requestCode == 4) {
                if (resultCode == Activity.RESULT_OK) {
                    // The clinic request finishes later on the main thread and then refills
                    // clinicList. updateClinics below is called straight away with the list as it
                    // is at that moment.
                    loadClinicList()
                    if (data != null) {

                        // Defaults to 0 when the extra is missing.
                        val newClinicId = data.getIntExtra("NewClinicId", 0)
                        val newClinicName = data.getStringExtra("NewClinicName")
                        val newClinicAddress = data.getStringExtra("NewClinicAddress")

                        analyticsEvent.recordFirebaseEvent(getString(R.string.DOC_SELECTED_CLINIC_NAME), tag, newClinicId.toString())

                        clinicAdapter!!.updateClinics(clinicList, newClinicId)

                        // Stores the new clinic as the current choice under the same keys that
                        // saveSelectedClinic writes.
                        sharedPref.putInt("ClinicId", newClinicId)
                        sharedPref.putString("ClinicName", newClinicName)
                        sharedPref.putString("ClinicAddress", newClinicAddress)

                    }
                }
            }
        }
        catch (e:Exception)
        {
            e.printStackTrace()
        }

    }

    // Called by PatientSearchDialogFragment. disablePatientFields locks the text fields first, and
    // fillPatientForm then re-enables name and age and sets every other field by whether the
    // patient has a value.
    override fun onPatientSelected(selectedValue: String, patient: Patient) {
        tvSelectedPatient.text = selectedValue


        val name=getString(R.string.DOC_SELECTED_PATIENT_NAME)
        analyticsEvent.recordFirebaseEvent(name, tag, selectedValue)

        disablePatientFields()

        fillPatientForm(patient)
    }

    override fun onBackPressed() {
        // Hides the soft keyboard before the activity finishes so it does not stay on the next
        // screen.
        KeyboardUtils.hideKeyboard(this)

        super.onBackPressed()
    }

    // Called at the start of both patient-fill paths. The mobile field is not touched here, so its
    // state comes only from the per-field branch that follows.
    private fun enablePatientForm()
    {
        // Address, locality, pincode and landmark start locked, while name and age start open.
        // Gender buttons are reset to enabled and unchecked, and the gender is cleared.
        etPatientAddress.isEnabled = false
        patientLocality.isEnabled = false
        etPincode.isEnabled = false
        etLandMark.isEnabled = false
        etAge.isEnabled = true
        etName.isEnabled  = true

        doctor_edit_profile_female_radio_button.isEnabled = true
        doctor_edit_profile_male_radio_button.isEnabled = true
        radiogroupOptions.clearCheck()
        gender = null

    }

    // Locks the six patient text fields but leaves mobile and the gender buttons as they are; the
    // patient-location listener locks mobile itself.
    private fun disablePatientFields()
    {



        etName.isEnabled = false


        etAge.isEnabled = false

        etPatientAddress.isEnabled = false
        patientLocality.isEnabled = false
        etPincode.isEnabled = false

        etLandMark.isEnabled = false

    }

    // A null patient changes nothing. Checking rb_PatientLocation fires the rbGroup listener,
    // which switches the screen to the patient section before the fields are filled.
    private fun fillPatientForm(selectedPatient: Patient?)
    {
        if (selectedPatient != null)
        {
            this.enablePatientForm()
            rb_PatientLocation.isChecked = true


            if (!TextUtils.isEmpty(selectedPatient.user_id.toString()))
            {
                this.patientId = selectedPatient.user_id!!.toInt()
                selectedPatient.user_id = patientId.toLong()
            }


            if (selectedPatient.name != null && !TextUtils.isEmpty(selectedPatient.name))
            {
                etName.setText(selectedPatient.name)

            } else
            {
                etName.setText("")
                etName.isEnabled = true

            }



            // Gender is handled before the other fields here, while onActivityResult handles it
            // last; the order does not change the outcome, because each branch sets different
            // views.
            if (selectedPatient.gender != null && !TextUtils.isEmpty(selectedPatient.gender))
            {
                if (selectedPatient.gender == "male" || selectedPatient.gender == "Male")
                {
                    doctor_edit_profile_male_radio_button.isChecked = true
                } else if (selectedPatient.gender == "female" || selectedPatient.gender == "Female")
                {
                    doctor_edit_profile_female_radio_button.isChecked = true
                }
            } else
            {
                doctor_edit_profile_female_radio_button.isEnabled = true
                doctor_edit_profile_male_radio_button.isEnabled = true
                radiogroupOptions.clearCheck()
                gender = null
            }

            if (selectedPatient.age != null && !TextUtils.isEmpty(selectedPatient.age))
            {
                etAge.setText(selectedPatient.age)

            } else
            {
                etAge.setText("")
                etAge.isEnabled = true

            }


            if (selectedPatient.address != null && !TextUtils.isEmpty(selectedPatient.address))
            {
                etPatientAddress.setText(selectedPatient.address)
                etPatientAddress.isEnabled = false

            } else {
                etPatientAddress.setText("")
                etPatientAddress.isEnabled = true

            }

            if (selectedPatient.locality != null && !TextUtils.isEmpty(selectedPatient.locality))
            {
                patientLocality.setText(selectedPatient.locality)
                patientLocality.isEnabled = false

            } else {
                patientLocality.setText("")
                patientLocality.isEnabled = true

            }
            if (selectedPatient.pincode != null && !TextUtils.isEmpty(selectedPatient.pincode))
            {
                etPincode.setText(selectedPatient.pincode)
                etPincode.isEnabled = false

            } else {
                etPincode.setText("")
                etPincode.isEnabled = true

            }

            if (selectedPatient.landmark != null && !TextUtils.isEmpty(selectedPatient.landmark))
            {
                etLandMark.setText(selectedPatient.landmark)
                etLandMark.isEnabled = false

            } else {
                etLandMark.setText("")
                etLandMark.isEnabled = true

            }

            if (selectedPatient.phoneNo != null && !TextUtils.isEmpty(selectedPatient.phoneNo)) {
                etMobileNo.setText(selectedPatient.phoneNo)
                etMobileNo.isEnabled = false

            } else {
                etMobileNo.setText("")
                etMobileNo.isEnabled = true
            }


        }
    }

    // setContentView must come first, because every synthetic view reference below needs the
    // inflated layout.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        setContentView(R.layout.activity_booktest_providerdetails)
        this.hostContext = this
        this.activity=this

        prefManager = AppPreferences.getInstance(this)

        compositeDisposable = CompositeDisposable()
        setupRecyclerView()

        setupListeners()


        // The placeholder is inserted at index 0 before the loop appends the hourly slots after
        // it.
        timeSlots.add(0, resources.getString(R.string.selectyourtime))
        // Runs i from 6 to 21 and builds 16 one-hour slots, 17 entries with the placeholder. For
        // example, 6 gives "6:00 AM - 7:00 AM", 11 gives "11:00 AM - 12:00 PM", 12 gives "12:00 PM
        // - 1:00 PM", and 21 gives "9:00 PM - 10:00 PM".
        var i:Int=6

        while(i<=21)
        {
            var slots:String?=null
            slots=if(i<11){i.toString()+":00 AM - "+(i+1) +":00 AM"}else if (i==11){ i.toString()+":00 AM - "+(i+1)+":00 PM" }else if (i==12){ i.toString()+":00 PM - "+(1)+":00 PM" }else{ (i-12).toString()+":00 PM - "+(i+1-12)+":00 PM"}


            timeSlots.add(slots)
            // Reuses slots only for the log line; the entry already added to timeSlots is not
            // affected.
            slots = "Time SlotArray is= $timeSlots"
            println(slots)
            i=i+1
        }


        observePatients()
        loadClinicList()


        // The listener is attached before setupTimeSpinner gives the spinner its adapter, so
        // onItemSelected sees the spinner's selections from its first position on.
        sbSelectedTimerSlot.onItemSelectedListener=this
        setupTimeSpinner()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Every subscription from loadClinicList and addNewPatient2 is held in this one container
        // and released here together.
        ApiClient.disposeQuietly(compositeDisposable)
    }


    // The result does not come back here. It arrives through viewModel.patientsData, which
    // observePatients is watching. This runs on every onResume, so the list is refreshed each time
    // the screen returns.
    private fun loadPatients()
    {
        if (sharedPref != null)
        {
            // The guard tests sharedPref, but the token is read from prefManager, which onCreate
            // has set before onResume runs.
            val token = prefManager!!.token

           viewModel.fetchPatient(token, 0)

        }
    }

    // Registered once in onCreate with the activity as lifecycle owner. Only a non-null response
    // with status 200 hides the loader and replaces patientList; any other response leaves both
    // unchanged. The try covers only the registration, not the callback.
    private fun observePatients()
    {
        try {
            viewModel.patientsData.observe(this, Observer { patientResponse ->

                    if (patientResponse != null && patientResponse.status == 200)
                    {
                        hideLoader()
                        patientList.clear()
                        patientList.addAll(patientResponse.patients)


                    }

            })
        } catch (e: Exception) {
            Log.d("Testing=", e.printStackTrace().toString())
        }
    }



    private fun setupListeners()
    {
        radiogroupOptions.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == -1) return@setOnCheckedChangeListener
            radioButtonGender = group.findViewById<RadioButton>(checkedId)
            setGender(radioButtonGender.text.toString())
        }
        // Switches between the clinic and patient sections and records each choice to analytics.
        rbGroup.setOnCheckedChangeListener { _, newCheckedId ->
            val checkedButton = findViewById<RadioButton>(newCheckedId)
            setSelectedOption(checkedButton.text.toString())

            if (selectedOption.equals(resources.getString(R.string.DoctorClinic))) {
                val name = getString(R.string.DOC_PICKUP_ADDRESS_OPTION)
                analyticsEvent.recordFirebaseEvent(name, tag, selectedOption!!)
                llpatientHeading.visibility = View.GONE
                llPatientSection.visibility = View.GONE
                llDoctorSection.visibility = View.VISIBLE

            } else if (selectedOption.equals(resources.getString(R.string.patientlocation))) {
                val name = getString(R.string.DOC_PICKUP_ADDRESS_OPTION)
                analyticsEvent.recordFirebaseEvent(name, tag, selectedOption!!)
                // With no patient chosen yet, all seven patient text fields, mobile included, are
                // locked until a patient is picked.
                if (TextUtils.isEmpty(tvSelectedPatient.text.toString())) {

                    disablePatientFields()

                    etMobileNo.isEnabled = false
                    Toast.makeText(this, "Please Select Any Patient", Toast.LENGTH_LONG).show()
                }
                // -1 means no clinic, and the clinic path checks for it, so leaving the clinic
                // option drops any earlier clinic choice.
                clinicAdapter!!.selectedClinicId = -1
                llpatientHeading.visibility = View.VISIBLE
                llDoctorSection.visibility = View.GONE
                rb_DoctorClinic.isChecked = false
                llPatientSection.visibility = View.VISIBLE
            }
        }

        addClinicView.setOnClickListener {
            val intent = Intent(activity, AddNewClinicAddress_Activity::class.java)
                startActivityForResult(intent, 4)
        }

        // saveSelectedOption reads rbGroup again and expects an option to be checked. If the text
        // matches neither option string, the click does nothing.
        lnBtn.setOnClickListener {

            saveSelectedOption()

               if (selectedOption.equals(resources.getString(R.string.DoctorClinic)))
            {
                if (validateBooking())
                {
                    // -1 is the marker for no clinic chosen, set by the patient-location listener.
                    if (clinicAdapter!!.selectedClinicId == -1)
                    {
                        GlobalFunctions.showToastText(tag, this, "Select Clinic")
                    }
                    else
                    {
                        // The clinic path builds the patient only from the form and patientId and
                        // makes no server call before opening the overview.
                        val selectedPatient=Patient()
                        selectedPatient.user_id = patientId.toLong()
                        selectedPatient.name = etName.text.toString()
                        selectedPatient.address = etPatientAddress.text.toString()
                        selectedPatient.locality = patientLocality.text.toString()
                        selectedPatient.pincode = etPincode.text.toString()
                        selectedPatient.phoneNo = etMobileNo.text.toString()
                        selectedPatient.landmark = etLandMark.text.toString()
                        selectedPatient.age = etAge.text.toString()
                        selectedPatient.gender = gender
                        sharedPref.savePatient(selectedPatient)

                        val intent = Intent(activity, LabOrderOverviewActivity::class.java)
                        startActivity(intent)
                    }
                }
            }
            else if (selectedOption.equals(resources.getString(R.string.patientlocation)))
            {
                if (validatePatientForm())
                {
                    // The patient-location path clears the stored clinic (empty name and address,
                    // id 0), so the overview does not see a clinic left from an earlier choice.
                    sharedPref.putString("ClinicName","")
                    sharedPref.putString("ClinicAddress","")
                    sharedPref.putInt("ClinicId", 0)

                    // The JSON keys are the ones the addNewPatient request sends; gender travels
                    // as "sex", and a null gender is already rejected by validatePatientForm.
                    val postParameters = JSONObject()

                    postParameters.put("name",etName.text.toString())
                    postParameters.put("mobile",etMobileNo.text.toString())
                    postParameters.put("address",etPatientAddress.text.toString())
                    postParameters.put("locality",patientLocality.text.toString())
                    postParameters.put("age",etAge.text.toString())
                    postParameters.put("landmark",etLandMark.text.toString())
                    postParameters.put("sex",gender)
                    postParameters.put("pin_code",etPincode.text.toString())
                    val PatientDetails = "PatientDetails= $postParameters"
                    println(PatientDetails)
                    // Navigation on this path happens only inside addNewPatient2's success
                    // callback.
                    addNewPatient2(postParameters)

                }
            }
        }
        



        patientDetails.setOnClickListener {

            if (viewModel.patientsData != null)
            {
                // The value can still be null before the first fetch finishes; showPatientPicker
                // then builds an empty name list.
                showPatientPicker(viewModel.patientsData.value)
            }
        }

        calendarView.setOnClickListener {
            // Get Current Date
            val c = Calendar.getInstance()
            year = c.get(Calendar.YEAR)
            month = c.get(Calendar.MONTH)
            day = c.get(Calendar.DAY_OF_MONTH)

            // The lambda's year parameter shadows the field, so picking a date changes only the
            // text and the stored string. monthOfYear is 0-based, so day 5 with month index 2 is
            // shown as "5-3-" followed by the year, with no zero padding.
            val datePickerDialog = DatePickerDialog(
                this,
                { _, year, monthOfYear, dayOfMonth ->
                    tvShowDate.text = dayOfMonth.toString() + "-" + (monthOfYear + 1) + "-" + year
                    sharedPref.putString("SelectedDate", dayOfMonth.toString() + "-" + (monthOfYear + 1) + "-" + year)
                },
                this.year,
                this.month,
                this.day + 1
            )

            // Only dates from tomorrow on can be picked
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.DAY_OF_YEAR, 1)

            val tomorrow = calendar.time
            // minDate uses tomorrow at the current time of day, which rules out today and all
            // earlier dates in the picker.
            datePickerDialog.datePicker.minDate = tomorrow.time

            datePickerDialog.show()
        }
        back.setOnClickListener {
           onBackPressed()
        }
    }

    private fun setupTimeSpinner()
    {
        // The spinner's adapter reads timeSlots, so the list must be complete before this runs, as
        // it is in onCreate.
        val adapter = ArrayAdapter(this, R.layout.module2_spinner, R.id.text_Spinner, timeSlots)
        adapter.setDropDownViewResource(R.layout.module2_dropdown_spinner) //use dropdown_spinner to set  inner colour of spinner...
        sbSelectedTimerSlot.adapter = adapter
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Stores the text at any position, including the placeholder at 0; the validators, not
        // this method, reject position 0.
        val textSelcted = parent!!.getItemAtPosition(position).toString()
        sharedPref.putString("SelectedTime",textSelcted)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }


    // Shows the loader and requests clinics for "doctor_lab" with the token from sharedPref. The
    // request runs on the io scheduler and the result is handled on the main thread.
    private fun  loadClinicList()
    {
        showLoader()
        val apiService = ApiClient.getInstance().authService



        val call = apiService.getClinicList(sharedPref.getString("token", null), "doctor_lab")
        val disposable = call.observeOn(AndroidSchedulers.mainThread())
           .subscribeOn(Schedulers.io()).subscribe({ results ->
                try
                {
                   hideLoader()
                        // Status 200 or 201 replaces the list in place. Any other status hides the
                        // loader but leaves the list and adapter unchanged.
                        if (results.status == 200 || results.status == 201) {

                        clinicList.clear()
                        clinicList.addAll(results.clinics_list)
                        clinicAdapter!!.notifyDataSetChanged()

                    }



                }
                catch (e: Exception)
                {
                    // On an exception or a request error, only progressBar is hidden directly, and
                    // the error is logged.
                    progressBar.visibility = View.GONE
                    e.printStackTrace()
                    GlobalFunctions.logException(tag, e)
                }
            }, { throwable ->
                try {
                    progressBar.visibility = View.GONE
                    GlobalFunctions.logThrowableIfAlive(throwable, activity)
                } catch (e: Exception) {
                    GlobalFunctions.logException(tag, e)
                }
            })

        // compositeDisposable is created in onCreate before the first call here, so the !! holds
        // for calls made after onCreate.
        compositeDisposable!!.add(disposable)
    }



    // Checks only the clinic path's needs, in order: patient, date, time. The first failure shows
    // a toast and returns false, and form fields are not checked.
    private fun validateBooking(): Boolean
    {
        if (TextUtils.isEmpty(tvSelectedPatient.text.toString()))
        {
            Toast.makeText(this, "Please Select Any Patient", Toast.LENGTH_LONG).show()
            return false
        }
        else if (TextUtils.isEmpty(tvShowDate.text.toString()))
        {
            Toast.makeText(this, "Please Select Any Date", Toast.LENGTH_LONG).show()
            return false
        }
        else if (sbSelectedTimerSlot.selectedItemPosition == 0)
        {
            Toast.makeText(this,"Please Select Any Time",Toast.LENGTH_LONG).show()
            return false
        }

        return true
    }

    // Text fields are checked first (name, mobile, age), each showing an inline error and taking
    // focus. Then gender, patient, time and date are checked with toasts. Only the first failure
    // is reported per click.
    private fun validatePatientForm(): Boolean
    {
        if (TextUtils.isEmpty(etName.text.toString()))
        {
            etName.error = "Name should not be empty"
            etName.requestFocus()
            return false
        }
        else if (TextUtils.isEmpty(etMobileNo.text.toString()))
        {
            etMobileNo.error = "MobileNo should not be empty"
            etMobileNo.requestFocus()
            return false
        }
        
        else if (TextUtils.isEmpty(etAge.text.toString()))
        {
            etAge.error = "Age should not be empty"
            etAge.requestFocus()
            return false
        }

        else if (TextUtils.isEmpty(gender)) {
            Toast.makeText(this, "Please Select Gender", Toast.LENGTH_LONG).show()

            return false
        }
        else if (TextUtils.isEmpty(tvSelectedPatient.text.toString()))
        {
            Toast.makeText(this, "Please Select Any Patient", Toast.LENGTH_LONG).show()
            return false
        }
        else if (sbSelectedTimerSlot.selectedItemPosition == 0)
        {
            Toast.makeText(this,"Please Select Any Time",Toast.LENGTH_LONG).show()
            return false
        }
        else if (TextUtils.isEmpty(tvShowDate.text.toString()))
        {
            Toast.makeText(this, "Please Select Any Date", Toast.LENGTH_LONG).show()
            return false
        }

        return true
    }

    // Sends the patient-location form and, on status 200, saves a Patient built from the form.
    // That Patient carries the server's patient_id and address_id, and then
    // LabOrderOverviewActivity opens.
    private fun addNewPatient2(jsonObject: JSONObject?) {

        showLoader()
        if (jsonObject != null)
        {
            val apiService = ApiClient.getInstance().authService

            val call = apiService.addNewPatient(sharedPref.getString("token", null), jsonObject)
            val disposable = call.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe({ resultsProfile ->
                    try {

                        if (resultsProfile.status == 200)
                        {

                            hideLoader()
                            val patient = Patient()
                            // The id comes from the server reply, not from patientId, so the saved
                            // patient is the record the server just returned.
                            patient.user_id = resultsProfile.patient_id.toLong()
                            patient.name = etName.text.toString()
                            patient.address = etPatientAddress.text.toString()
                            patient.locality = patientLocality.text.toString()
                            patient.pincode = etPincode.text.toString()
                            patient.phoneNo = etMobileNo.text.toString()
                            patient.landmark = etLandMark.text.toString()
                            patient.age = etAge.text.toString()
                            patient.gender = gender
                            patient.address_id = resultsProfile.address_id
                            sharedPref.savePatient(patient)


                            val intent = Intent(getActivity(), LabOrderOverviewActivity::class.java)

                            startActivity(intent)
                        } else if (resultsProfile.status == 201)
                        {
                            hideLoader()
                            val toast = Toast.makeText(this, resultsProfile.msg, Toast.LENGTH_LONG)

                            toast.setGravity(Gravity.CENTER, 0, 0)
                            toast.show()
                        } else if (resultsProfile.status == 202)
                        {
                            hideLoader()
                            val toast = Toast.makeText(this, resultsProfile.msg, Toast.LENGTH_LONG)

                            toast.setGravity(Gravity.CENTER, 0, 0)
                            toast.show()
                        }

                    } catch (e: Exception) {
                        progressBar.visibility = View.GONE
                        e.printStackTrace()
                        GlobalFunctions.logException(tag, e)
                    }
                }, { throwable ->
                    try {
                        progressBar.visibility = View.GONE
                        GlobalFunctions.logThrowableIfAlive(throwable, getActivity())
                    } catch (e: Exception) {
                        GlobalFunctions.logException(tag, e)
                    }
                })

            compositeDisposable!!.add(disposable)
        }
    }

    override fun onResume() {
        super.onResume()

        // Fetches patients again on every resume, including the first after onCreate, so the
        // picker gets current data.
        loadPatients()
    }

    fun setDay(day: Int) {
        this.day = day
    }

    fun setMonth(month: Int) {
        this.month = month
    }

    fun setYear(year: Int) {
        this.year = year
    }

    // Writes the text of the checked option to sharedPref under "OptionSelected" before the
    // continue button branches on it.
    private fun saveSelectedOption() {
        // get selected radio button from radioGroup
        val selectedId = rbGroup.checkedRadioButtonId

        // find the radiobutton by returned id
        val radioButton = findViewById(selectedId) as RadioButton

        this.selectedOption = radioButton.text.toString()

        sharedPref.putString("OptionSelected", selectedOption)
    }

    fun setGender(gender: String) {
        // Receives the checked button's text from the radio listener, so gender holds the button
        // label, not the "male" or "female" value read from a patient.
        this.gender = gender
    }

    fun setSelectedOption(selectedOption: String) {
        this.selectedOption = selectedOption
    }

    // Saves the selected clinic
    fun saveSelectedClinic(clinicId: Int, getClinicList: GetClinicList)
    {
        // Clinic id 0 never overwrites the stored clinic. Any earlier ClinicId, ClinicName and
        // ClinicAddress remain.
        if (clinicId != 0) {
            // Stores the id from getClinicList, not the clinicId argument, which is only tested
            // against 0.
            sharedPref.putInt("ClinicId", getClinicList.id)
            sharedPref.putString("ClinicName", getClinicList.name)
            sharedPref.putString("ClinicAddress", getClinicList.address)
        }
    }

    // Builds the name list shown in the picker, using "" for a patient with no name. The chosen
    // patient comes back through onPatientSelected.
    private fun showPatientPicker(patientRes: PatientRes?)
    {
        try {
            val clist=ArrayList<String>()
            if(patientRes !=null && patientRes.patients!=null && patientRes.patients.size>0)
            {
                for( i in patientRes.patients.indices )
                {
                    clist.add(patientRes.patients[i].name ?: "")

                }
            }

            val items = clist
                .toTypedArray()

            val dialog = PatientSearchDialogFragment.newInstance(
                viewModel.patientsData.value, items,
                resources.getString(R.string.selectyourPatient)
            )
            // If newInstance returns null, nothing is shown. An IllegalStateException from
            // building or showing the dialog is caught below and leaves the screen unchanged.
            dialog?.show(supportFragmentManager, "SELECT_CITY_DIALOG")
        } catch (e: IllegalStateException) {
            // Nothing to see here. Move along.
        }

    }
}
