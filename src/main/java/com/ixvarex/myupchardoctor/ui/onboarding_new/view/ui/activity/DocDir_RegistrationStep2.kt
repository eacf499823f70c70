/*
 * Second onboarding step for a doctor: it collects gender, date of birth, years of experience, one
 * medical speciality, any number of specializations and the services offered, then posts them and
 * opens DocDir_RegistrationStep3. onCreate reads the saved SignupResponse, prefills the views from
 * it and fetches the specialization list, which feeds both the speciality spinner and the
 * specialization dialog. Picking a speciality sets specializationId, and that id keys the services
 * request and servicesCache. Both picker dialogs edit signupResponse's lists in place, and
 * validateAndSubmit builds the request from those lists.
 */
package com.ixvarex.myupchardoctor.ui.onboarding_new.view.ui.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.api.ApiClient
import com.ixvarex.myupchardoctor.api.Model.ResponseModel
import com.ixvarex.myupchardoctor.api.Model.onboarding.GenericResponseClass
import com.ixvarex.myupchardoctor.api.Model.onboarding.SignupResponse
import com.ixvarex.myupchardoctor.api.Model.prescription.ResponseModelContent
import com.ixvarex.myupchardoctor.parentview.ButtonParent
import com.ixvarex.myupchardoctor.ui.base.BaseActivity
import com.ixvarex.myupchardoctor.ui.doctordirectory.adapter.ServiceSelectionAdapter
import com.ixvarex.myupchardoctor.ui.doctordirectory.adapter.SpecializationServiceAdapter
import com.ixvarex.myupchardoctor.ui.picker.PickListener
import com.ixvarex.myupchardoctor.ui.onbording.DateOfBirthDialogFragment
import com.ixvarex.myupchardoctor.utils.DialogHelper
import com.ixvarex.myupchardoctor.utils.GlobalFunctions
import com.ixvarex.myupchardoctor.utils.multiSpinner.MultiSpinnerSearch

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import org.json.JSONException

/**
 * Implements PickListener so onPick can receive a picked date string. It is also the speciality
 * spinner's OnItemSelectedListener, while the experience spinner gets its own anonymous listener.
 */
class DocDir_RegistrationStep2 : BaseActivity(),
    PickListener, AdapterView.OnItemSelectedListener {
    private var dobInput: EditText? = null
    /**
     * Holds the checked radio button's text or the saved gender, and is sent as-is in the submit
     * request, so it stays null if neither exists.
     */
    private var gender: String? = null
    /**
     * Comes from the saved profile or from onPick; calculateAge parses it as yyyy-MM-dd.
     */
    private var dateOfBirth: String? = null
    private var experienceSpinner: Spinner? = null
    /**
     * Text of the experience spinner's current item, set on every selection including position 0.
     */
    private var experience: String? = null
    /**
     * Becomes true once a position above 0 is chosen and is never reset.
     */
    private var experienceSelected = false
    private var experienceAdapter: ArrayAdapter<String>? = null
    private var genderGroup: RadioGroup? = null
    private var selectedGenderButton: RadioButton? = null
    private var proceedButton: Button? = null

    /**
     * Saved signup profile read in onCreate. The dialogs add to and remove from its
     * doc_specialization and doc_services lists in place, and most methods dereference it with !!.
     */
    private var signupResponse: SignupResponse? = null
    private var progressBar: ProgressBar? = null
    /**
     * Collects every request subscription so onDestroy can release them together.
     */
    private var disposables: CompositeDisposable? = null
    /**
     * Panel shown when a load fails. retryButton inside it calls loadSpecializations from onCreate
     * until loadServices rebinds it.
     */
    private var noInternetView: View? = null
    private var retryButton: ButtonParent? = null
    /**
     * Set to this activity in onCreate and used for dialogs, inflation and toasts; it is null
     * before that.
     */
    var context: Context? = null
    /**
     * Holds only the most recently built picker dialog, and each submit button dismisses whatever
     * this field holds.
     */
    private var dialog: AlertDialog? = null

    private var specializationAdapter: SpecializationServiceAdapter? = null
    private var servicesAdapter: ServiceSelectionAdapter? = null

    /**
     * Written by calculateAge as a side effect; validateAndSubmit reads this field, not the return
     * value.
     */
    private var age = 0

    private val tag = "DocDir_RegistrationStep2"
    private var experienceOptions: MutableList<String> = ArrayList()
    /**
     * Specialization list from the server, in response order. Spinner position p maps to index p -
     * 1 because of the hint entry.
     */
    val specializations = ArrayList<ResponseModelContent>()
    /**
     * Services shown in the services dialog for the current speciality, refilled from the network
     * or servicesCache before each dialog.
     */
    val services = ArrayList<ResponseModelContent>()
    /**
     * Service lists keyed by the speciality id they were requested for.
     */
    val servicesCache = HashMap<Int, ArrayList<ResponseModelContent>>()
    /**
     * Spinner labels: index 0 is the hint added in onCreate, followed by one name per
     * specialization appended by loadSpecializations. The speciality adapter wraps this same list.
     */
    val specializationNames = ArrayList<String>()

    /**
     * Specialization ids sent on submit. The specialization dialog fills part of it, and
     * submitDetails adds the rest from doc_specialization.
     */
    val specializationIds = ArrayList<Int>()

    /**
     * Id of the chosen speciality. It stays 0 until a spinner position above 0 is picked, gates
     * the services picker and keys the services request.
     */
    var specializationId = 0


    /**
     * Shows the services list through ServiceSelectionAdapter, which gets both the current
     * services and signupResponse.doc_services. It needs context and signupResponse to be set.
     */
    private fun buildServicesDialog() {

        val builder = AlertDialog.Builder(context)
        val inflater =
            context!!.getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout =
            inflater.inflate(R.layout.dialog_common_specialization_services, null)
        builder.setView(layout)
        builder.setCancelable(true)

        val submit = layout.findViewById<Button>(R.id.submit)
        val tvTitle = layout.findViewById<TextView>(R.id.tvTitle)
        val recyclerView = layout.findViewById<RecyclerView>(R.id.rvList)

        tvTitle.text = getString(R.string.selectServices)

        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        servicesAdapter = ServiceSelectionAdapter(context, services, signupResponse!!.doc_services)
        recyclerView.adapter = servicesAdapter



        // A selected model missing from doc_services is added, and a deselected one that is
        // present is removed; contains and remove use ResponseModelContent equality. Entries that
        // are not in the current services list are left untouched.
        submit.setOnClickListener {


            val selectedTexts = ArrayList<String>()
            if (services.size > 0) {
                for (i in services.indices) {
                    val model = services[i]
                    if (model.isSelected) {


                        if (!signupResponse!!.doc_services.contains(model)) {
                            signupResponse!!.doc_services.add(model)
                        }
                    } else {
                        if (signupResponse!!.doc_services.contains(model)) {
                            signupResponse!!.doc_services.remove(model)
                        }
                    }
                    if (model.isSelected) selectedTexts.add(model.getName()!!)
                }
            }


            // The label is rebuilt from doc_services, so it shows every kept service, including
            // ones outside the current list.
            updateServicesText()




            dialog!!.dismiss()
        }

        // Stored in the shared dialog field before any submit click can run, so dismiss reaches
        // this dialog.
        dialog = builder.create()
        dialog!!.show()


    }

    /**
     * Same layout and flow as the services dialog, but over specializations and
     * doc_specialization.
     */
    private fun buildSpecializationDialog() {

        val builder = AlertDialog.Builder(context)
        val inflater =
            context!!.getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout =
            inflater.inflate(R.layout.dialog_common_specialization_services, null)
        builder.setView(layout)
        builder.setCancelable(true)

        val submit = layout.findViewById<Button>(R.id.submit)
        val tvTitle = layout.findViewById<TextView>(R.id.tvTitle)
        val recyclerView = layout.findViewById<RecyclerView>(R.id.rvList)

        tvTitle.text = getString(R.string.selectSpecialization)

        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        specializationAdapter = SpecializationServiceAdapter(
            context,
            specializations,
            signupResponse!!.doc_specialization
        );
        recyclerView.adapter = specializationAdapter

        submit.setOnClickListener {

            // Cleared, then given only the models newly added in this pass. Example: with 3 and 5
            // already in doc_specialization and 7 newly ticked, this holds just 7, and
            // submitDetails adds 3 and 5 back.
            specializationIds.clear()
            val selectedTexts = ArrayList<String>()


            for (i in specializations.indices) {
                val model = specializations[i]
                if (model.isSelected) {


                    if (!signupResponse!!.doc_specialization.contains(model)) {
                        signupResponse!!.doc_specialization.add(model)
                        specializationIds!!.add(model.getId())
                    }
                } else {
                    if (signupResponse!!.doc_specialization.contains(model)) {
                        signupResponse!!.doc_specialization.remove(model)
                        specializationIds!!.remove(Integer.valueOf(model.getId()))
                    }
                }
                if (model.isSelected) selectedTexts.add(model.getName()!!)


            }

            // Unlike the services dialog, this label lists only selected items of the fetched
            // list.
            findViewById<TextView>(R.id.tvSpecialization).text =
                TextUtils.join(" , ", selectedTexts)

            dialog!!.dismiss()
        }

        dialog = builder.create()
        dialog!!.show()


    }

    /**
     * Returns whole years between dob and today and also stores them in age. A string that does
     * not parse as yyyy-MM-dd returns 0.
     */
    private fun calculateAge(dob: String?): Int {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        var date: Date? = null
        try {
            date = sdf.parse(dob)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        if (date == null) return 0
        val dobCalendar = Calendar.getInstance()
        val today = Calendar.getInstance()
        dobCalendar.setTime(date)

        val year = dobCalendar[Calendar.YEAR]
        val month = dobCalendar[Calendar.MONTH]
        val day = dobCalendar[Calendar.DAY_OF_MONTH]
        // This sets the calendar to the same year, month and day. The day-of-year
        // comparison below uses that date.
        dobCalendar[year, month] = day
        // The year difference is reduced by one while today's day of year is still before the
        // birth day of year. Example: a birth year 22 years back with the birthday still ahead
        // gives 21, which validateAndSubmit rejects.
        age = today[Calendar.YEAR] - dobCalendar[Calendar.YEAR]
        if (today[Calendar.DAY_OF_YEAR] < dobCalendar[Calendar.DAY_OF_YEAR]) {
            age--
        }
        return age
    }

    /**
     * Requests specializations with the stored token, running the call on an IO thread and
     * handling the result on the main thread. Success refills specializations and names and
     * reselects the saved speciality; any failure shows the no-internet panel.
     */
    private fun loadSpecializations() {

        noInternetView!!.visibility = View.GONE
        progressBar!!.visibility = View.VISIBLE

        val apiClient = ApiClient.getInstance()

        disposables!!.add(
            apiClient.getAuthService()
                .getDoc_Specialization(sharedPref.getString("token", null))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(
                    Schedulers.io()
                )
                .subscribe({ responseModel: ResponseModel ->
                    try {
                        progressBar!!.visibility = View.GONE
                        // The progress bar is hidden before this check, and a result that arrives
                        // after the activity is gone is dropped.
                        if (!GlobalFunctions.isActivityAlive(this)) return@subscribe
                        specializations.clear()
                        // A null or empty data list leaves specializations empty, so a tap on the
                        // specialization row fetches again.
                        if (responseModel.getData() != null && responseModel.getData().size > 0) {
                            specializations.addAll(responseModel.getData())
                        }
                        // intIds mirrors specializations index for index, so i + 1 below is the
                        // spinner position of specializations[i].
                        val intIds: MutableList<Int> = ArrayList()
                        for (i in specializations.indices) {
                            specializationNames.add(specializations[i].getName()!!)
                            intIds.add(specializations[i].getId())
                        }
                        // The spinner's first entry is the hint, so positions are shifted by one
                        if (signupResponse!!.specialization != 0) for (i in intIds.indices) {
                            val id = intIds[i]
                            if (id == signupResponse!!.specialization) {
                                // Selecting the saved speciality lets onItemSelected set
                                // specializationId to it.
                                findViewById<Spinner>(R.id.spMedicalSpeciality).setSelection(
                                    i + 1
                                )
                                // Leaves the callback early only on a match; with no match the
                                // loop just ends.
                                return@subscribe
                            }
                        }
                    } catch (e: Exception) {
                        // Any exception while applying the result is treated like a failed load.
                        progressBar!!.visibility = View.GONE
                        noInternetView!!.visibility = View.VISIBLE
                        e.printStackTrace()
                        GlobalFunctions.logException(tag, e)
                    }
                }, { e: kotlin.Throwable? ->
                    try {
                        progressBar!!.visibility = View.GONE
                        noInternetView!!.visibility = View.VISIBLE
                        GlobalFunctions.logThrowableIfAlive(e, this)
                    } catch (ex: Exception) {
                        GlobalFunctions.logException(tag, ex)
                    }
                })
        )

    }


    /**
     * Fetches services for specializationId, caches them under that id and, when openDialog is
     * true, opens the services dialog.
     */
    private fun loadServices(openDialog: Boolean) {
        // From now on, retry repeats this services load with the same openDialog flag, replacing
        // the specialization retry set in onCreate.
        retryButton!!.setOnClickListener { v: View? -> loadServices(openDialog) }
        // Captured before the request, so the cache key and the dialog check below use the id that
        // was asked for even if the spinner changes meanwhile.
        val requestedId = specializationId
        noInternetView!!.visibility = View.GONE
        progressBar!!.visibility = View.VISIBLE

        val apiClient = ApiClient.getInstance()

        disposables!!.add(
            apiClient.getAuthService()
                .getDoc_Services(
                    sharedPref.getString("token", null),
                    requestedId.toString() + ""
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(
                    Schedulers.io()
                )
                .subscribe({ responseModel: ResponseModel ->
                    try {
                        progressBar!!.visibility = View.GONE
                        if (!GlobalFunctions.isActivityAlive(this)) return@subscribe
                        services.clear()
                        // A null data list throws here and ends in the catch, which shows the
                        // no-internet panel.
                        services.addAll(responseModel.getData())
                        // Results are cached under the speciality they were requested for. A
                        // later click on serviceParent reuses them without a request.
                        servicesCache[requestedId] =
                            responseModel.getData() as ArrayList<ResponseModelContent>
                        // Example: a request for id 4 returns after the user has switched to 9, so
                        // the list is cached under 4 and no dialog opens.
                        if (openDialog && requestedId == specializationId) buildServicesDialog()
                    } catch (e: Exception) {
                        progressBar!!.visibility = View.GONE
                        noInternetView!!.visibility = View.VISIBLE
                        e.printStackTrace()
                        GlobalFunctions.logException(tag, e)
                    }
                }, { e: kotlin.Throwable? ->
                    try {
                        progressBar!!.visibility = View.GONE
                        noInternetView!!.visibility = View.VISIBLE
                        GlobalFunctions.logThrowableIfAlive(e, this)
                    } catch (ex: Exception) {
                        GlobalFunctions.logException(tag, ex)
                    }
                })
        )

    }

    /**
     * Checks age, specialization label, speciality spinner and services in that order. It shows a
     * toast for the first unmet check and calls submitDetails once all pass.
     */
    private fun validateAndSubmit() {
        try {
            // A null dateOfBirth becomes the text "null", which does not parse.
            calculateAge(dateOfBirth.toString())
            // Ages of 22 or more pass; anything lower puts an error on the date field.
            if (age >= 22) {
                dobInput!!.error = null
                val specialization =
                    findViewById<TextView>(R.id.tvSpecialization).text.toString()


                // The label is empty when no specialization is selected, as both the dialog submit
                // and updateSpecializationText join only selected names.
                if (TextUtils.isEmpty(specialization)) {
                    Toast.makeText(context, "Select Any Specialization", Toast.LENGTH_SHORT).show()
                } else if (findViewById<Spinner>(R.id.spMedicalSpeciality).selectedItemPosition == 0) {
                    Toast.makeText(context, "Select Medical Speciality", Toast.LENGTH_LONG).show()
                } else {
                    val intIds = ArrayList<Int>()
                    // When the profile carries doc_services_string, the services picker is hidden
                    // in onCreate and an empty id list is submitted.
                    if (!TextUtils.isEmpty(signupResponse!!.doc_services_string)) {
                        submitDetails(intIds)
                    } else if (signupResponse!!.doc_services != null && signupResponse!!.doc_services.size > 0) {
                        // Otherwise the service ids come from doc_services in list order.
                        for (i in signupResponse!!.doc_services.indices) {
                            val sDetail = signupResponse!!.doc_services[i]
                            intIds.add(sDetail.getId())
                        }
                        submitDetails(intIds)
                    } else {
                        progressBar!!.visibility = View.GONE
                        Toast.makeText(context, "Select Services", Toast.LENGTH_LONG).show()
                    }
                }
            } else {
                dobInput!!.error = getString(R.string.date_of_birth_error)
                Toast.makeText(context, getString(R.string.dateAlert), Toast.LENGTH_LONG).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            GlobalFunctions.logException(tag, e)
        }
    }

    /**
     * Posts the details with the service ids and the combined specialization ids. Status 200
     * copies the values into signupResponse, saves it and opens step 3; any other status shows the
     * server message.
     */
    @Throws(JSONException::class)
    private fun submitDetails(intIds: ArrayList<Int>) {
        progressBar!!.visibility = View.VISIBLE

        // Adds each doc_specialization id not already present, so ids kept from the saved profile
        // are sent along with those ticked in the dialog, without duplicates.
        if (signupResponse!!.doc_specialization != null && signupResponse!!.doc_specialization!!.size > 0) {
            for (specialization in signupResponse!!.doc_specialization!!) {
                if (!specializationIds.contains(specialization.getId())) specializationIds.add(specialization.getId())
            }
        }

        val apiClient = ApiClient.getInstance()

        disposables!!.add(
            apiClient.getAuthService().setDoctorPersonalDetails(
                gender,
                dateOfBirth,
                sharedPref.getString("token", null),
                experience,
                specializationId,
                intIds.toIntArray(),
                specializationIds.toIntArray()
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(
                    Schedulers.io()
                )
                .subscribe({ grc: GenericResponseClass ->
                    if (!GlobalFunctions.isActivityAlive(this)) return@subscribe
                    // The alive check above returns before the progress bar is touched if the
                    // activity is gone.
                    try {
                        progressBar!!.visibility = View.GONE
                        // Only status 200 counts as success, and these values are written to
                        // signupResponse just before it is saved.
                        if (grc.status == 200) {
                            signupResponse!!.setDateOfBirth(dateOfBirth)
                            signupResponse!!.setGender(gender)
                            signupResponse!!.setExperience(experience)
                            signupResponse!!.setSpecialization(specializationId)
                            signupResponse!!.setIntIds(specializationIds)
                            sharedPref.saveSignupResponse(signupResponse)
                            val i = Intent(
                                this@DocDir_RegistrationStep2,
                                DocDir_RegistrationStep3::class.java
                            )
                            // Step 3 is started with FLAG_ACTIVITY_CLEAR_TOP and source
                            // "onboarding"; this activity is not finished here.
                            i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            i.putExtra("source", "onboarding")
                            startActivity(i)
                        } else {
                            DialogHelper.showMessage(
                                grc.message,
                                this@DocDir_RegistrationStep2
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        GlobalFunctions.logException(tag, e)
                    }
                }, { e: kotlin.Throwable? ->
                    GlobalFunctions.logThrowableIfAlive(e, this)
                    // Views are touched only while the activity is alive.
                    if (GlobalFunctions.isActivityAlive(this)) {
                        progressBar!!.visibility = View.GONE
                        Toast.makeText(context, "Could not submit details, please try again", Toast.LENGTH_LONG).show()
                    }
                })
        )

    }

    /**
     * Fills the experience spinner from GlobalFunctions.getYears() and preselects the saved
     * experience by exact text match. It installs the listener last.
     */
    private fun setupExperienceSpinner() {

        experienceOptions = GlobalFunctions.getYears()
        experienceAdapter = ArrayAdapter(
            this@DocDir_RegistrationStep2,

            R.layout.textview_for_spinner, experienceOptions
        )
        experienceAdapter!!.setDropDownViewResource(R.layout.textview_for_spinner)
        experienceSpinner!!.adapter = experienceAdapter
        GlobalFunctions.logVerbose(tag, "c" + signupResponse!!.experience)
        if (!TextUtils.isEmpty(signupResponse!!.experience)) {
            for (i in experienceOptions.indices) {
                if (experienceOptions[i] == signupResponse!!.experience) {
                    GlobalFunctions.logVerbose(
                        tag,
                        "Experience.." + experienceOptions[i] + " Experience.." + signupResponse!!.experience
                    )
                    // Without a match the spinner stays at position 0.
                    experienceSpinner!!.setSelection(i)
                    break
                }
            }
        }
        experienceSpinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Any position, including 0, sets experience, so the first entry's text can be
                // submitted as the experience value.
                experience = parent.getItemAtPosition(position) as String
                if (position > 0) experienceSelected = true
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
    }

    /**
     * Builds the speciality spinner on specializationNames with this activity as listener. The
     * adapter wraps that same list, so names appended later become its entries.
     */
    private fun setupSpecialitySpinner() {
        val specialityAdapter = ArrayAdapter<String>(
            this,
            R.layout.module2_spinner, R.id.text_Spinner, specializationNames
        )
        specialityAdapter.setDropDownViewResource(R.layout.module2_dropdown_spinner)
        val spinner: Spinner = findViewById(R.id.spMedicalSpeciality)
        spinner.onItemSelectedListener = this
        spinner.adapter = specialityAdapter
    }

    /**
     * Ignores picks that arrive after the activity is gone. Otherwise the picked text becomes
     * dateOfBirth, and it must be yyyy-MM-dd for the age check to pass.
     */
    override fun onPick(pickCode: Int, result: String) {
        if (!GlobalFunctions.isActivityAlive(this)) return
        dobInput!!.setText(result)
        dateOfBirth = result
    }

    /**
     * Joins doc_services names with " , "; the label is empty when there are none.
     */
    fun updateServicesText() {
        val selectedTexts = ArrayList<String>()
        if (signupResponse!!.doc_services != null && signupResponse!!.doc_services.size > 0) {
            for (i in signupResponse!!.doc_services.indices) {
                val model = signupResponse!!.doc_services.get(i)
                selectedTexts.add(model.getName()!!)
            }
        }
        findViewById<TextView>(R.id.tvServices).text = TextUtils.join(" , ", selectedTexts)
    }

    /**
     * Same as updateServicesText, for doc_specialization and the specialization label.
     */
    fun updateSpecializationText() {
        val selectedTexts = ArrayList<String>()
        if (signupResponse!!.doc_specialization != null && signupResponse!!.doc_specialization.size > 0) {
            for (i in signupResponse!!.doc_specialization.indices) {
                val model = signupResponse!!.doc_specialization.get(i)
                selectedTexts.add(model.getName()!!)
            }
        }
        findViewById<TextView>(R.id.tvSpecialization).text =
            TextUtils.join(" , ", selectedTexts)
    }

    /**
     * Order matters here: signupResponse must be read before anything dereferences it, and the
     * hint must sit at index 0 before loadSpecializations appends names.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_docdir_step2)
        context = this
        signupResponse = sharedPref.getSignupResponse()
        genderGroup = findViewById(R.id.sign_up_radio_button_group)
        dobInput = findViewById(R.id.sign_up_dob)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        proceedButton =
            findViewById(R.id.sign_up_personal_detail_extension_proceed)
        progressBar =
            findViewById(R.id.personal_detail_extension_pprogress_bar)
        val degreeName = findViewById<MultiSpinnerSearch>(R.id.sign_up_professional_detail_degree)
        val collegeName =
            findViewById<Spinner>(R.id.sign_up_professional_detail_compltion_year)
        val specialization =
            findViewById<Spinner>(R.id.sign_up_professional_detail_specialization)
        experienceSpinner =
            findViewById(R.id.sign_up_professional_detail_experience_years)
        noInternetView = findViewById(R.id.fmNoInternet)
        retryButton = findViewById(R.id.BTNretry)
        val speciality =
            findViewById<EditText>(R.id.sign_up_personal_detail_extension_service)
        disposables = CompositeDisposable()
        // Stores 2 under "stage" each time the activity is created.
        sharedPref.putInt("stage", 2)
        val toolbarText = findViewById<TextView>(R.id.toolbar_text)
        val tvSkip = findViewById<TextView>(R.id.skip)
        toolbarText.text = getString(R.string.step2_title)
        // Prefill, loading and picker wiring all run only when a saved profile exists.
        if (signupResponse != null) {
            if (!TextUtils.isEmpty(signupResponse!!.gender)) {
                var i = 0
                while (i < genderGroup!!.childCount) {
                    val radioButton = genderGroup!!.getChildAt(i)
                    if (radioButton is RadioButton) {
                        // A verified profile (is_verified != 0) disables every gender button. The
                        // saved gender is matched by exact button text.
                        if (signupResponse!!.is_verified != 0) radioButton.isEnabled = false
                        if (radioButton.getText() == signupResponse!!.gender) {
                            radioButton.setChecked(true)
                        }
                    }
                    i++
                }
                gender = signupResponse!!.gender
            }
            if (!TextUtils.isEmpty(signupResponse!!.dateOfBirth)) {
                dobInput!!.setText(signupResponse!!.dateOfBirth)
                dateOfBirth = dobInput!!.text.toString()
                // The field is not focusable, so taps reach the click listener that opens the date
                // dialog; it is disabled for verified profiles.
                dobInput!!.isFocusable = false
                dobInput!!.isEnabled = signupResponse!!.is_verified == 0
            }

            // A saved free-text services string replaces the services picker.
            if (!TextUtils.isEmpty(signupResponse!!.doc_services_string)) {
                findViewById<View>(R.id.serviceParent).visibility = View.GONE
                findViewById<View>(R.id.tvServicesString).visibility = View.VISIBLE
                (findViewById<View>(R.id.tvServicesString) as TextView).text =
                    signupResponse!!.doc_services_string
            } else {
                findViewById<View>(R.id.serviceParent).visibility = View.VISIBLE
                findViewById<View>(R.id.tvServicesString).visibility = View.GONE
            }
            setupExperienceSpinner()

            specializationNames.add(0, "Select Medical Speciality")

            retryButton!!.setOnClickListener { v: View? -> loadSpecializations() }
            loadSpecializations()
            // Opens the dialog once specializations are loaded; before that, a tap only fetches
            // them and the user must tap again.
            findViewById<View>(R.id.layout_specialization).setOnClickListener { v: View? ->
                if (specializations.size > 0) buildSpecializationDialog() else loadSpecializations()
            }
            setupSpecialitySpinner()
            // Requires a chosen speciality. Services come from servicesCache when present;
            // otherwise they are fetched with openDialog set to true.
            findViewById<View>(R.id.serviceParent).setOnClickListener { v: View? ->
                if (specializationId != 0) {
                    // Reuse services already fetched for this speciality
                    if (servicesCache.containsKey(specializationId)) {


                        services.clear()
                        services.addAll(servicesCache.get(specializationId)!!)

                        buildServicesDialog()
                    } else loadServices(true)
                } else {
                    Toast.makeText(
                        context,
                        "Select your specialization first.",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

        // Skip runs the same validation and submit as Proceed; only the recorded analytics label
        // differs.
        tvSkip.setOnClickListener {
            analyticsEvent.recordClickEvent(
                tag,
                getString(R.string.REGI_STEP2_SKIP)
            )
            validateAndSubmit()
        }

        genderGroup!!.setOnCheckedChangeListener { group: RadioGroup, checkedId: Int ->
            selectedGenderButton = group.findViewById(checkedId)
            // Gender follows the checked button's text.
            gender = selectedGenderButton!!.getText().toString()
        }
        dobInput!!.setOnClickListener { v: View? ->
            val bundle = Bundle()
            // The dialog receives the current dateOfBirth and the source "register".
            bundle.putString("dateofBirth", dateOfBirth)
            bundle.putString("source", "register")
            val manager = supportFragmentManager
            val birthDialogFragment = DateOfBirthDialogFragment()
            birthDialogFragment.setArguments(bundle)
            birthDialogFragment.setRetainInstance(true)
            birthDialogFragment.show(manager, "fragment_name")
        }
        proceedButton!!.setOnClickListener {
            analyticsEvent.recordClickEvent(
                tag,
                getString(R.string.REGI_STEP2_SUBMIT)
            )
            validateAndSubmit()
        }

        // The labels are filled from the saved lists after all wiring is done.
        updateSpecializationText()
        updateServicesText()


    }

    override fun onDestroy() {
        super.onDestroy()
        // Outstanding request subscriptions are handed to ApiClient.disposeQuietly.
        ApiClient.disposeQuietly(disposables)
    }

    // Choosing a different speciality drops the services picked for the previous one
    override fun onItemSelected(adapterView: AdapterView<*>, view: View?, i: Int, l: Long) {
        // Position 0 is the hint and changes nothing.
        if (i > 0) {
            // The clear happens only when a different real speciality was already chosen. The
            // first selection, made while specializationId is still 0, keeps the saved services.
            if (specializationId != 0 && specializationId != specializations[i - 1].id)

            {
                signupResponse!!.doc_services.clear()
                updateServicesText()
            }
            // Uses index i - 1 because spinner position i is offset by the hint.
            specializationId = specializations[i - 1].id
        }
    }

    override fun onNothingSelected(adapterView: AdapterView<*>?) {}
    override fun onResume() {
        super.onResume()
    }
}
