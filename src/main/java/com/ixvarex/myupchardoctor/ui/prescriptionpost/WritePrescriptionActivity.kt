/*
 * Builds a prescription for a community thread or a patient. Symptom, diagnosis and test lists are
 * loaded into three multi-select spinners, and each diagnosis change fetches packages and a
 * recommended template. Medicines come back from AddMedicineActivity (request 1) and packages from
 * AddPackageActivity (request 2). The assembled data is submitted through the view model. Medicine
 * data is held as eight parallel view-model lists that must stay index-aligned: medicines,
 * medicineNames, drugBrandIds, symptomArray, diseaseArray, doseUnits, testArray and
 * medicineNameList. removeMedicine, handleRecTemplateResponse and addOrUpdateMedicine each change
 * all of them together. onCreate must read the intent extras and assign viewModel.callback before
 * any fetch or result handling, since later code dereferences callback with !!.
 */
package com.ixvarex.myupchardoctor.ui.prescriptionpost

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.api.Model.add_package_model.PackageDetailsModel
import com.ixvarex.myupchardoctor.api.Model.onboarding.GenericResponseClass
import com.ixvarex.myupchardoctor.api.Model.prescription.MedicineClass
import com.ixvarex.myupchardoctor.api.Model.prescription.RecTemplateDetailResponse
import com.ixvarex.myupchardoctor.api.Model.prescription.ResponseModelContent
import com.ixvarex.myupchardoctor.api.Model.prescription.SymptomsDiagnosisTestRes
import com.ixvarex.myupchardoctor.parentview.ButtonParent
import com.ixvarex.myupchardoctor.parentview.TextViewParent
import com.ixvarex.myupchardoctor.ui.consult.window.ChatActivity
import com.ixvarex.myupchardoctor.ui.onboarding_new.view.ui.activity.DocDir_EditDoctorProfileActivity
import com.ixvarex.myupchardoctor.ui.prescription.adapter.MedicineAdapter
import com.ixvarex.myupchardoctor.ui.prescriptionpost.add_medicine.AddMedicineActivity
import com.ixvarex.myupchardoctor.ui.prescriptionpost.add_package.AddPackageActivity
import com.ixvarex.myupchardoctor.ui.prescriptionpost.add_package.PackageActionListener
import com.ixvarex.myupchardoctor.ui.prescriptionpost.add_package.SelectedPackageAdapter
import com.ixvarex.myupchardoctor.ui.prescriptionpost.signature_activity.SignatureActivity
import com.ixvarex.myupchardoctor.ui.base.BaseActivity
import com.ixvarex.myupchardoctor.utils.GlobalFunctions
import com.ixvarex.myupchardoctor.utils.ToastUtils
import com.ixvarex.myupchardoctor.utils.multiSpinner.MultiSpinnerSearch
import com.ixvarex.myupchardoctor.utils.multiSpinner.SelectionListener
import com.ixvarex.myupchardoctor.utils.multiSpinner.SpinnerItem
import com.ixvarex.myupchardoctor.utils.Status

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Implements PermissionCallback (onProceed) and PackageActionListener (deletePackage,
 * editPackage), so the base class and the package adapter call back into this activity.
 */
class WritePrescriptionActivity : PrescriptionPostActivityBase(), BaseActivity.PermissionCallback,
    PackageActionListener {

    /**
     * Holds all selection and medicine state, so the lists and the progress dialog reference
     * outlive configuration changes of the activity.
     */
    val viewModel by viewModels<WritePrescriptionViewModel>()
    private val tag = "Prescription"
    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var mContext: Context
    /**
     * Rebuilt from scratch on every symptom spinner change and holds each selected item's id as a
     * string.
     */
    private val symptomIds = ArrayList<String>()
    /**
     * Rebuilt on every diagnosis spinner change. It is sent to fetchTemplateOrPackage and passed
     * to AddPackageActivity as the "DiagnosisList" extra.
     */
    private val diagnosisIds = ArrayList<String>()
    /**
     * Stays empty until a template response carries a nonzero template_log_id; sent with the
     * prescription.
     */
    private var templateLogId: String = ""
    /**
     * Empty means no follow-up; otherwise holds a yyyy-MM-dd string set by the date picker, and
     * savePrescription derives isFollowUp from it.
     */
    private var followUpDate = ""
    /**
     * Zero until a package response lists at least one template; then it holds the first
     * template's id, which fetchRecTemplate sends.
     */
    private var templateId: Int = 0
    /**
     * Created on first use with this activity for both arguments. Edits and deletes in the list
     * therefore arrive back in deletePackage and editPackage.
     */
    private val selectedPackageAdapter: SelectedPackageAdapter by lazy {
        SelectedPackageAdapter(this, this)
    }

    /**
     * Both getters return the live lists, not copies, so callers see later spinner changes and any
     * change they make affects this screen.
     */
    val diagnosisIdsList: ArrayList<String> get() = diagnosisIds
    val symptomIdsList: ArrayList<String> get() = symptomIds

    companion object Launcher {
        /**
         * Marks the source as "community", which makes savePrescription and fetchRecTemplate send
         * the id as a community id. The name and age extras prefill the form in onCreate.
         */
        fun startCommunity(context: Context, threadId: String, name: String?, age: String?) {
            val intent = Intent(context, WritePrescriptionActivity::class.java)
            intent.putExtra("id", threadId)
            intent.putExtra("name", name)
            intent.putExtra("age", age)
            intent.putExtra(
                "source",
                "community"
            )
            context.startActivity(intent)
        }

        /**
         * Sends an empty age, so onCreate leaves the age field blank. When newTask is set, the
         * flags are replaced with FLAG_ACTIVITY_CLEAR_TASK alone.
         */
        fun startPatient(context: Context, id: String?, name: String?, newTask: Boolean) {
            val intent = Intent(context, WritePrescriptionActivity::class.java)
            intent.putExtra("source", "patient")
            intent.putExtra("id", id)
            intent.putExtra("age", "")
            intent.putExtra("name", name)
            if (newTask) {
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            context.startActivity(intent)
        }

    }

    /**
     * Ignores the passed group and hands the base class the parent_layout view instead. The cast
     * throws if that view is not a RelativeLayout.
     */
    override fun setContentGroup(group: ViewGroup?) {
        val viewGroup = findViewById<View>(R.id.parent_layout) as RelativeLayout
        super.setContentGroup(viewGroup)
    }

    /**
     * symptomNames holds package ids as strings and is the duplicate set checked by addPackage.
     * Removing the id lets the same package be added again later.
     */
    override fun deletePackage(adapterPosition: Int, packageId: Int) {
        viewModel.packages.removeAt(adapterPosition)
        viewModel.symptomNames.remove(packageId.toString())
        selectedPackageAdapter.setPackages(viewModel.packages)
    }

    /**
     * Removes the package first and then reopens package selection with request 2. If that
     * activity returns without RESULT_OK, the package stays removed.
     */
    override fun editPackage(adapterPosition: Int, packageId: Int) {
        viewModel.packages.removeAt(adapterPosition)
        viewModel.symptomNames.remove(packageId.toString())
        selectedPackageAdapter.setPackages(viewModel.packages)
        val intent = Intent(this, AddPackageActivity::class.java)
        intent.putExtra("DiagnosisList", diagnosisIds)
        startActivityForResult(intent, 2)
    }

    /**
     * The medicines removal is unguarded and throws for an out-of-range position. Each other
     * parallel list is only trimmed when it is long enough, so a shorter list is left as it is
     * rather than causing a crash.
     */
    fun removeMedicine(position: Int) {
        viewModel.medicines.removeAt(position)
        if (viewModel.testArray.size > position)
            viewModel.testArray.removeAt(position)
        if (viewModel.medicineNames.size > position)
            viewModel.medicineNames.removeAt(position)
        if (viewModel.doseUnits.size > position)
            viewModel.doseUnits.removeAt(position)
        if (viewModel.diseaseArray.size > position)
            viewModel.diseaseArray.removeAt(position)
        if (viewModel.symptomArray.size > position)
            viewModel.symptomArray.removeAt(position)
        if (viewModel.medicineNameList.size > position)
            viewModel.medicineNameList.removeAt(position)

        if (viewModel.drugBrandIds.size > position)
            viewModel.drugBrandIds.removeAt(position)

        // Throws if onCreate has not yet assigned the adapter.
        viewModel.callback!!.notifyDataSetChanged()
    }

    /**
     * Loads the symptom, diagnosis and test lists. Nothing happens without a stored token, and the
     * no-internet view stays hidden in that case. LOADING shows the progress bar. ERROR and any
     * non-200 success show the no-internet view, whose retry button calls this method again.
     */
    fun fetchSymptoms() {
        findViewById<View>(R.id.fmNoInternet).visibility = View.GONE
        if (sharedPref.getString("token", null) != null) {
            val token = sharedPref.getString("token", null)
            viewModel.fetchTestSymptomDiseases(token).observe(this) {
                when (it.status) {
                    Status.ERROR -> {
                        findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                        findViewById<View>(R.id.fmNoInternet).visibility = View.VISIBLE
                        GlobalFunctions.logError(tag, it.message)
                    }
                    Status.SUCCESS -> {
                        findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                        val res = it.data
                        if (res != null && res.status == 200) {
                            // Skips UI work if the activity is already finishing or gone by the
                            // time the response arrives.
                            if (GlobalFunctions.isActivityAlive(this)) {
                                findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                                handleSymptomsResponse(it.data)
                            }
                        } else {
                            findViewById<View>(R.id.fmNoInternet).visibility = View.VISIBLE
                        }
                    }
                    Status.LOADING ->
                        findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE

                }
            }
        }
    }

    /**
     * Opens profile editing with the stored signup response.
     */
    override fun onProceed() {
        DocDir_EditDoctorProfileActivity.start(mContext, sharedPref.signupResponse)
    }


    /**
     * Any exception from here or from handleDiseaseResponse, including a failed ArrayList cast or
     * a null list, is caught and shown as the no-internet view. clear() empties the previous list
     * object before the reference is replaced.
     */
    private fun handleSymptomsResponse(res: SymptomsDiagnosisTestRes) {
        try {
            viewModel.recommendedContents.clear()
            viewModel.symptomsDiagnosis = res
            viewModel.recommendedContents = res.symptom as ArrayList<ResponseModelContent>
            setupSymptomSpinner()
            handleDiseaseResponse(viewModel.symptomsDiagnosis!!)

        } catch (e: Exception) {
            findViewById<View>(R.id.fmNoInternet).visibility = View.VISIBLE
            GlobalFunctions.logException(tag, e)
        }
    }

    /**
     * Builds the diagnosis spinner and then the test spinner from the same response. The symptom
     * spinner is built a second time only when it came out empty.
     */
    private fun handleDiseaseResponse(res: SymptomsDiagnosisTestRes) {
        viewModel.prescribedContents.clear()
        viewModel.prescribedContents = res.disease as ArrayList<ResponseModelContent>
        setupDiagnosisSpinner()
        if (viewModel.diseaseItems.size == 0) {
            setupSymptomSpinner()
        }
        setupTestSpinner(viewModel.symptomsDiagnosis)
    }

    /**
     * Test items are stored in viewModel.symptomItems. Each selection change rebuilds
     * viewModel.diseaseNames with the names of the selected tests. Picking more than 10 only shows
     * a toast and keeps the selection; validateInputs rejects it at save time.
     */
    private fun setupTestSpinner(res: SymptomsDiagnosisTestRes?) {
        viewModel.templateContents.clear()
        // Throws if the response or its test list is null; the caller's try block catches this.
        viewModel.templateContents = res!!.test as ArrayList<ResponseModelContent>
        viewModel.symptomItems.clear()
        for (i in viewModel.templateContents.indices) {
            val spinnerItem = SpinnerItem()
            spinnerItem.id = viewModel.templateContents[i].id.toLong()
            spinnerItem.name = viewModel.templateContents[i].name
            spinnerItem.selected = false
            viewModel.symptomItems.add(spinnerItem)
        }
        val symptomsBox = findViewById<MultiSpinnerSearch>(R.id.select_test_spinner)
        // Every item starts unselected, so re-running this after a new response drops earlier test
        // selections.
        symptomsBox!!.setItems(viewModel.symptomItems, -1, object : SelectionListener {
            override fun onSelectionChanged(inSomething: List<SpinnerItem>) {
                viewModel.diseaseNames.clear()
                for (j in inSomething.indices) {
                    if (inSomething[j].selected) {
                        viewModel.diseaseNames.add(inSomething[j].name)
                    }
                }
                if (viewModel.diseaseNames.size > 10) {
                    ToastUtils.showToastMessage(mContext, "You cannot select more than 10 test")
                }
            }
        })
    }

    /**
     * Disables the template button, and only a 200 response re-enables it, so a failed fetch
     * leaves it disabled. For any source other than "community", the community id is sent as an
     * empty string.
     */
    private fun fetchRecTemplate() {
        findViewById<ButtonParent>(R.id.btnShowRecTemplateMed).isEnabled = false
        findViewById<View>(R.id.fmNoInternet).visibility = View.GONE
        var communityId: String? = ""
        if (viewModel.source == "community") {
            communityId = viewModel.id
        }
        val token = sharedPref.getString("token", null)
        viewModel.fetchRecTemplateDetails(
            token, communityId!!, templateId
        ).observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    // The loader is hidden before the response is applied, so a null or non-200
                    // body still ends the loading state.
                    hideLoader()
                    handleRecTemplateResponse(it.data)
                }
                Status.ERROR -> {
                    hideLoader()
                    findViewById<View>(R.id.fmNoInternet).visibility = View.VISIBLE
                    GlobalFunctions.logError(tag, it.message)
                }
                Status.LOADING -> showLoader()
            }

        }
    }

    /**
     * A non-empty medicine_array replaces every parallel medicine list. Each field goes to the
     * same list that addOrUpdateMedicine uses: dose to symptomArray, dose_unit to diseaseArray,
     * frequency to doseUnits, meal to testArray and course_duration to medicineNameList. An empty
     * or null array leaves the current medicines as they are.
     */
    private fun handleRecTemplateResponse(detailsRes: RecTemplateDetailResponse?) {
        if (detailsRes != null && detailsRes.status == 200) {
            findViewById<CardView>(R.id.cvRecTemplate).visibility = View.GONE
            findViewById<ButtonParent>(R.id.btnShowRecTemplateMed).isEnabled = true
            val prescriptionValuesTmp = detailsRes.prescription_values
            if (prescriptionValuesTmp != null) {
                if (prescriptionValuesTmp.medicine_array != null) {
                    if (prescriptionValuesTmp.medicine_array.size > 0) {
                        viewModel.medicines.clear()
                        viewModel.medicineNames.clear()
                        viewModel.drugBrandIds.clear()
                        viewModel.symptomArray.clear()
                        viewModel.diseaseArray.clear()
                        viewModel.doseUnits.clear()
                        viewModel.testArray.clear()
                        viewModel.medicineNameList.clear()

                        viewModel.medicines.addAll(prescriptionValuesTmp.medicine_array)
                        for (i in viewModel.medicines.indices) {
                            viewModel.medicineNames.add(viewModel.medicines[i].name)
                            // Narrows the brand variation id to Int to match the drugBrandIds list
                            // sent at save time.
                            viewModel.drugBrandIds.add(viewModel.medicines[i].drug_brand_variation_id.toInt())
                            viewModel.symptomArray.add(viewModel.medicines[i].dose)
                            viewModel.diseaseArray.add(viewModel.medicines[i].dose_unit)
                            viewModel.doseUnits.add(viewModel.medicines[i].frequency)
                            viewModel.testArray.add(viewModel.medicines[i].meal)
                            viewModel.medicineNameList.add(viewModel.medicines[i].course_duration)
                        }
                        viewModel.callback!!.notifyDataSetChanged()
                    }
                }
                if (prescriptionValuesTmp.package_array != null) {
                    if (prescriptionValuesTmp.package_array.size > 0) {
                        findViewById<LinearLayout>(R.id.packageLl).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.package_list_view).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.package_list_view).layoutManager
                        findViewById<RecyclerView>(R.id.package_list_view).isNestedScrollingEnabled = false
                        // Packages from a template are added with showError false, so ones already
                        // selected are skipped without a toast.
                        findViewById<RecyclerView>(R.id.package_list_view).adapter = selectedPackageAdapter

                        for (pck in prescriptionValuesTmp.package_array) {
                            addPackage(pck, false)
                        }
                    }
                }
                // Empty template comments leave whatever the doctor has already typed.
                if (!TextUtils.isEmpty(prescriptionValuesTmp.comments)) {
                    findViewById<EditText>(R.id.comments).setText(prescriptionValuesTmp.comments)
                }
                // Marks each test spinner item whose id matches a template test and appends that
                // test's name to diseaseNames without clearing it first. For example, spinner ids
                // 5, 7 and 9 with template test 7 select the item at index 1 and add its name.
                if (prescriptionValuesTmp.test_array != null) {
                    if (prescriptionValuesTmp.test_array.size > 0) {
                        var index: Int
                        var selectedItemId: Int
                        var selectedItemName: String?
                        val symptomNames = ArrayList<String>()
                        val symptomsBox =
                            viewModel.symptomItems
                        for (j in symptomsBox.indices) {
                            for (i in prescriptionValuesTmp.test_array.indices) {
                                selectedItemId = prescriptionValuesTmp.test_array[i].id
                                selectedItemName = prescriptionValuesTmp.test_array[i].name
                                if (selectedItemId == symptomsBox[j].id.toInt()) {
                                    index = j
                                    val item = symptomsBox[j]
                                    item.selected = true
                                    symptomsBox[index] = item
                                    viewModel.diseaseNames.add(selectedItemName!!)
                                }
                            }
                        }
                        // Replaces the test spinner's adapter with a single comma-joined label of
                        // the selected tests.
                        updateTestLabel()
                    }
                }
            }

            // A zero log id keeps any value set by an earlier template load.
            if (detailsRes.template_log_id != 0) {
                templateLogId = "" + detailsRes.template_log_id
            }

        } else {
            findViewById<CardView>(R.id.cvRecTemplate).visibility = View.GONE
            findViewById<View>(R.id.fmNoInternet).visibility = View.VISIBLE
        }
    }

    /**
     * Passing an empty string clears the follow-up, so savePrescription will send isFollowUp
     * false.
     */
    fun setFollowUpDate(followUp: String) {
        followUpDate = followUp
    }

    /**
     * Runs on every non-empty diagnosis change. On 200, the template card is shown only when
     * templates exist, and its first entry's id is kept for fetchRecTemplate. A non-empty package
     * list only reveals the selected-package area, because packages are added elsewhere. An empty
     * package list clears both package lists in the view model.
     */
    private fun fetchPackageDetails() {
        findViewById<View>(R.id.fmNoInternet).visibility = View.GONE
        val token = sharedPref.getString("token", null)
        viewModel.fetchTemplateOrPackage(token, diagnosisIds).observe(this) {
            when (it.status) {
                Status.LOADING -> showLoader()
                Status.ERROR -> {
                    hideLoader()
                    findViewById<View>(R.id.fmNoInternet).visibility = View.VISIBLE
                    GlobalFunctions.logError(tag, it.message)
                }
                Status.SUCCESS -> {
                    hideLoader()
                    val pckgResponse = it.data
                    if (pckgResponse != null && pckgResponse.status == 200) {
                        if (pckgResponse.templates.isNotEmpty()) {
                            findViewById<CardView>(R.id.cvRecTemplate).visibility = View.VISIBLE
                            setTemplateName(pckgResponse.templates[0].template_name)
                            templateId = pckgResponse.templates[0].template_id
                        } else {
                            findViewById<CardView>(R.id.cvRecTemplate).visibility = View.GONE
                        }
                        if (pckgResponse.packages.isNotEmpty()) {
                            findViewById<LinearLayout>(R.id.packageLl).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.package_list_view).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.package_list_view).layoutManager
                            findViewById<RecyclerView>(R.id.package_list_view).isNestedScrollingEnabled = false
                            findViewById<RecyclerView>(R.id.package_list_view).adapter = selectedPackageAdapter
                        } else {
                            findViewById<LinearLayout>(R.id.packageLl).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.package_list_view).visibility = View.GONE
                            viewModel.symptomNames.clear()
                            viewModel.packages.clear()
                        }
                    } else if (pckgResponse != null && pckgResponse.status == 500) {
                        viewModel.packages.clear()
                        viewModel.symptomNames.clear()
                        findViewById<CardView>(R.id.cvRecTemplate).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.packageLl).visibility = View.GONE
                    } else {
                        findViewById<CardView>(R.id.cvRecTemplate).visibility = View.GONE
                        findViewById<View>(R.id.fmNoInternet).visibility = View.VISIBLE
                    }
                }
            }
        }
    }


    /**
     * An unrecognised source leaves both ids null. Blank name and age are sent as null. Medicine
     * rows come from the parallel lists, package ids from symptomNames, and test names from
     * diseaseNames. The brand ids and log ids are converted to IntArrays at call time.
     */
    private fun savePrescription() {
        var communityId: String? = null
        var patientId: String? = null

        when (viewModel.source) {
            "community" -> communityId = viewModel.id
            "patient" -> patientId = viewModel.id
        }

        var name: String? = null
        var age: String? = null
        name = findViewById<EditText>(R.id.patient_name).text.toString()
        if (name.isEmpty()) {
            name = null
        }
        age = findViewById<EditText>(R.id.patient_age).text.toString()
        if (age.isEmpty()) {
            age = null
        }

        var isFollowUp = false
        if (!TextUtils.isEmpty(followUpDate)) {
            isFollowUp = true
        }
        val recommendation = findViewById<EditText>(R.id.comments)
        val instructions = recommendation!!.text.toString()

        val token = sharedPref.getString("token", null)
        viewModel.createPrescription(
            instructions,
            token,
            viewModel.diseaseValues,
            viewModel.testNames,
            viewModel.medicineNames,
            viewModel.symptomArray,
            viewModel.diseaseArray,
            viewModel.medicineNameList,
            viewModel.doseUnits,
            viewModel.testArray,
            viewModel.diseaseNames,
            communityId,
            patientId,
            viewModel.drugBrandIds.toIntArray(),
            viewModel.recommendedLogIds.toIntArray(),
            templateLogId,
            name,
            age,
            isFollowUp,
            followUpDate,
            viewModel.symptomNames
        ).observe(this) {
            when (it.status) {
                Status.LOADING -> {
                    showProgressDialog()
                }
                Status.ERROR -> {
                    // Relies on a LOADING emission having already set viewModel.dialog through
                    // showProgressDialog; a null dialog here throws. An error only closes the
                    // dialog and shows no message.
                    if (viewModel.dialog!!.isShowing)
                        viewModel.dialog!!.dismiss()
                }
                Status.SUCCESS -> {
                    if (viewModel.dialog!!.isShowing)
                        viewModel.dialog!!.dismiss()
                    handleSaveResponse(
                        it.data, isFollowUp
                    )
                }
            }
        }
    }

    /**
     * Each call builds a new dialog and overwrites the stored reference. Touches outside do not
     * close it, but the back key still can.
     */
    fun showProgressDialog() {
        val dialogBuilder = AlertDialog.Builder(this@WritePrescriptionActivity)
        val inflater = this.layoutInflater
        val dialogView: View =
            inflater.inflate(R.layout.custom_progress_bar_dialog, null)
        val progressBarText =
            dialogView.findViewById<TextView>(R.id.add_patient_progress_bar_text)
        progressBarText.text = "Generating prescription.."
        dialogBuilder.setView(dialogView)
        viewModel.dialog = dialogBuilder.create()
        viewModel.dialog!!.setCanceledOnTouchOutside(false)
        viewModel.dialog!!.show()

    }

    /**
     * Does nothing unless the status is 200. A signature value of 0 always leads to
     * SignatureActivity with the id, name and source, after setting the chat state to 2 for a
     * follow-up or 1 otherwise. For any other signature value, community prescriptions set the
     * same chat state and just close this screen.
     */
    private fun handleSaveResponse(res: GenericResponseClass?, followUp: Boolean) {

        if (res != null && res.status == 200) {
            if (res.signature == 0) {
                viewModel.name = findViewById<EditText>(R.id.patient_name).text.toString()
                if (followUp) {
                    ChatActivity.setState(2)
                } else {
                    ChatActivity.setState(1)
                }
                val intent = Intent(this@WritePrescriptionActivity, SignatureActivity::class.java)
                intent.putExtra("id", viewModel.id)
                intent.putExtra("name", viewModel.name)
                intent.putExtra("source", viewModel.source)
                startActivity(intent)
                finish()
            } else {
                if (!TextUtils.isEmpty(viewModel.source) &&
                    viewModel.source!!.contains("community")
                ) {
                    if (followUp) {
                        ChatActivity.setState(2)
                    } else {
                        ChatActivity.setState(1)
                    }
                    finish()
                } else {
                    if (res.signature == 0) {
                        SignatureActivity.start(
                            mContext,
                            viewModel.id,
                            viewModel.name,
                            viewModel.source,
                            "" + res.prescription_id,
                            true
                        )
                    } else {
                        // Non-community prescriptions with a nonzero signature go on to billing
                        // with the new prescription id.
                        CreateBillStep3.start(
                            mContext,
                            viewModel.id,
                            viewModel.name,
                            viewModel.source,
                            "" + res.prescription_id,
                            true
                        )
                    }
                }
            }
        }
    }

    /**
     * Checks run in order and the first failure shows its toast and returns false. Symptoms
     * (diseaseValues) and diagnoses (testNames) must each number 1 to 10. At least one test,
     * medicine or package must be present, and there can be at most 10 tests. For example, 3
     * symptoms, 2 diagnoses, no tests, no medicines and 1 package passes.
     */
    private fun validateInputs(): Boolean {
        if (viewModel.diseaseValues.size == 0) {
            ToastUtils.showToastMessage(mContext, "Please select symptoms")
            return false
        } else if (viewModel.diseaseValues.size > 10) {
            ToastUtils.showToastMessage(mContext, "You cannot select more than 10 symptoms")
            return false
        } else if (viewModel.testNames.size == 0) {
            ToastUtils.showToastMessage(mContext, "Please select diagnosis")
            return false
        } else if (viewModel.testNames.size > 10) {
            ToastUtils.showToastMessage(mContext, "You cannot select more than 10 diagnosis")
            return false
        }
        if (viewModel.diseaseNames.size == 0 && viewModel.medicines.isEmpty() && viewModel.symptomNames.isEmpty()) {
            ToastUtils.showToastMessage(mContext, "Please add medicine or add lab test")
            return false
        } else if (viewModel.diseaseNames.size > 0 && viewModel.diseaseNames.size > 10) {
            ToastUtils.showToastMessage(mContext, "You cannot select more than 10 test")
            return false
        }

        return true
    }

    /**
     * Diagnosis items are stored in viewModel.medicineItems. Each change rebuilds testNames and
     * diagnosisIds. A non-empty selection re-fetches packages and templates; an empty one only
     * hides those sections and leaves already chosen packages in the view model.
     */
    private fun setupDiagnosisSpinner() {
        viewModel.medicineItems.clear()
        for (i in viewModel.prescribedContents.indices) {
            val spinnerItem = SpinnerItem()
            spinnerItem.id = viewModel.prescribedContents[i].id.toLong()
            spinnerItem.name = viewModel.prescribedContents[i].name
            spinnerItem.selected = false
            viewModel.medicineItems.add(spinnerItem)
        }
        val categoriesBox = findViewById<MultiSpinnerSearch>(R.id.select_diagnosis_spinner)
        categoriesBox!!.setItems(viewModel.medicineItems, -1, object : SelectionListener {
            override fun onSelectionChanged(item: List<SpinnerItem>) {
                diagnosisIds.clear()
                viewModel.testNames.clear()
                for (i in item.indices) {
                    if (item[i].selected) {
                        viewModel.testNames.add(item[i].name)
                        diagnosisIds.add("" + item[i].id)
                    }
                }

                if (diagnosisIds.size > 0)
                    fetchPackageDetails()
                else {
                    findViewById<CardView>(R.id.cvRecTemplate).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.packageLl).visibility = View.GONE
                }
                // Selecting more than 10 only shows a toast; the selection is kept and
                // validateInputs rejects it when saving.
                if (viewModel.testNames.size > 10) {
                    Toast.makeText(
                        this@WritePrescriptionActivity,
                        "Please select at least one diagnosis",
                        Toast.LENGTH_SHORT
                    ).show()
                }

            }
        })
    }

    /**
     * Symptom items are stored in viewModel.diseaseItems. Each change rebuilds the selected names
     * in diseaseValues and their ids in symptomIds.
     */
    private fun setupSymptomSpinner() {
        viewModel.diseaseItems.clear()
        for (i in viewModel.recommendedContents.indices) {
            val spinnerItem = SpinnerItem()
            spinnerItem.id = viewModel.recommendedContents[i].id.toLong()
            spinnerItem.name = viewModel.recommendedContents[i].name
            spinnerItem.selected = false
            viewModel.diseaseItems.add(spinnerItem)
        }
        val symptomsBox = findViewById<MultiSpinnerSearch>(R.id.select_symptoms_spinner)
        symptomsBox!!.setItems(viewModel.diseaseItems, -1, object : SelectionListener {
            override fun onSelectionChanged(inSomething: List<SpinnerItem>) {
                symptomIds.clear()
                viewModel.diseaseValues.clear()
                for (j in inSomething.indices) {
                    if (inSomething[j].selected) {
                        viewModel.diseaseValues.add(inSomething[j].name)
                        symptomIds.add("" + inSomething[j].id)
                        GlobalFunctions.logDebug(
                            tag,
                            "symptomps list.." + viewModel.diseaseValues.size
                        )
                    }
                }

            }
        })

    }

    /**
     * Joins the names with ", " and drops the trailing separator. For example, CBC and ECG become
     * "CBC, ECG, " and then "CBC, ECG". An empty list gives an empty label.
     */
    private fun updateTestLabel() {
        val testString = StringBuilder()
        for (i in viewModel.diseaseNames.indices) {
            testString.append(viewModel.diseaseNames[i]).append(", ")
        }
        val testNameText: String = if (testString.length > 2) {
            testString.toString()
                .substring(0, testString.toString().length - 2)
        } else {
            ""
        }
        val dataAdapter = ArrayAdapter(
            mContext,
            R.layout.textview_for_spinner, arrayOf(testNameText)
        )
        val testSpinner = findViewById<MultiSpinnerSearch>(R.id.select_test_spinner)
        testSpinner.adapter = dataAdapter
    }

    // The template name is not shown on this screen.
    fun setTemplateName(templateName: String) {
    }

    /**
     * Duplicates are detected by package id string in symptomNames. A new package is kept only if
     * it has a name and a non-empty medicine detail list; any other new package is dropped without
     * a message. showError is true only for packages returned from AddPackageActivity.
     */
    private fun addPackage(
        pck: PackageDetailsModel.Package,
        showError: Boolean
    ) {
        val exists = viewModel.symptomNames.contains(pck.package_id.toString())
        if (!exists) {
            if (pck.package_medicine_details != null) {
                if (pck.package_medicine_details!!.isNotEmpty()) {
                    if (pck.package_name != null) {
                        viewModel.packages.add(pck)
                        viewModel.symptomNames.add(pck.package_id.toString())
                        selectedPackageAdapter.setPackages(viewModel.packages)
                    }
                }
            }
        } else {
            if (showError)
                Toast.makeText(
                    this,
                    "You cannot select same package multiple times",
                    Toast.LENGTH_SHORT
                ).show()
        }

    }

    /**
     * For edits, drugBrandVariationId is the id of the row being edited. When the returned
     * medicine has a different id, -2 marks that the old row should be searched for. The loop
     * stops at the first row whose id equals the new medicine's id. For example, with ids 10, 30
     * and 20, editing 30 into 20 records the old row at index 1, finds the edit target at index 2,
     * removes index 1, shifts the target to 1, and overwrites it, leaving 10 and 20.
     */
    private fun addOrUpdateMedicine(
        med: MedicineClass, editFlag: Boolean,
        logId: Int, drugBrandVariationId: Long
    ) {
        var duplicateIndex = -1
        var isEditIndex = false
        if (editFlag) {
            if (drugBrandVariationId != med.drug_brand_variation_id) {
                duplicateIndex = -2
            }
            for (i in viewModel.medicines.indices) {
                if (duplicateIndex == -2 && drugBrandVariationId == viewModel.medicines[i].drug_brand_variation_id) {
                    duplicateIndex = i
                }
                if (viewModel.medicines[i].drug_brand_variation_id == med.drug_brand_variation_id) {
                    isEditIndex = true
                    viewModel.selectedPosition = i
                    break
                }
            }
        }
        if (duplicateIndex >= 0) {
            removeMedicine(duplicateIndex)
            // Removing a row before the edit target shifts the target down by one, so the stored
            // position has to follow it.
            if (isEditIndex && duplicateIndex < viewModel.selectedPosition) {
                viewModel.selectedPosition -= 1
            }
        }
        // Overwrites the same index in every parallel list. A list shorter than medicines makes
        // the assignment throw.
        if (isEditIndex) {
            viewModel.medicines[viewModel.selectedPosition] = med
            viewModel.callback!!.notifyDataSetChanged()
            viewModel.medicineNames[viewModel.selectedPosition] = med.name
            viewModel.drugBrandIds[viewModel.selectedPosition] = med.drug_brand_variation_id.toInt()
            viewModel.symptomArray[viewModel.selectedPosition] = med.dose
            viewModel.diseaseArray[viewModel.selectedPosition] = med.dose_unit
            viewModel.doseUnits[viewModel.selectedPosition] = med.frequency
            viewModel.testArray[viewModel.selectedPosition] = med.meal
            viewModel.medicineNameList[viewModel.selectedPosition] = med.course_duration
        } else {
            viewModel.medicines.add(med)
            viewModel.medicineNames.add(med.name)
            viewModel.drugBrandIds.add(med.drug_brand_variation_id.toInt())
            viewModel.symptomArray.add(med.dose)
            viewModel.diseaseArray.add(med.dose_unit)
            viewModel.doseUnits.add(med.frequency)
            viewModel.testArray.add(med.meal)
            viewModel.medicineNameList.add(med.course_duration)
            viewModel.callback!!.notifyDataSetChanged()
        }
        // A log id is recorded once, however many medicines share it. A missing extra records 0.
        if (!viewModel.recommendedLogIds.contains(logId)) {
            viewModel.recommendedLogIds.add(logId)
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // The "edit" extra decides between updating an existing row and appending;
            // "edit_drug_brand_variation_id" defaults to 0 when absent.
            1 -> if (resultCode == RESULT_OK && data != null && data.hasExtra("medicine")) {
                val med = data.getParcelableExtra<Parcelable>("medicine") as MedicineClass
                viewModel.hasChanges = data.getBooleanExtra("edit", false)

                var brandVariationId = 0L
                if (data.hasExtra("edit_drug_brand_variation_id")) {
                    brandVariationId = data.getLongExtra("edit_drug_brand_variation_id", 0L)
                }
                if (med != null) {
                    addOrUpdateMedicine(
                        med,
                        viewModel.hasChanges,
                        data.getIntExtra("log_id", 0),
                        brandVariationId
                    )
                }
            }
            // Packages returned here are checked for duplicates with an error toast.
            2 -> {
                if (resultCode == RESULT_OK && data != null && data.hasExtra("package")) {
                    val pck: PackageDetailsModel.Package? = data.getParcelableExtra("package")
                    addPackage(pck!!, true)
                }
            }
        }
    }

    /**
     * readIntentExtras must run before anything that reads source, id, name or age. For community
     * sources the alternative progress area is shown. fetchSymptoms starts immediately, and the
     * medicine adapter wraps viewModel.medicines and is stored as viewModel.callback before any
     * activity result can use it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_prescription)
        mContext = this@WritePrescriptionActivity
        viewModel.readIntentExtras(getIntent())
        setupToolbar(findViewById<Toolbar>(R.id.toolbar), "")

        if (!TextUtils.isEmpty(viewModel.source) &&
            viewModel.source!!.contains(
                "community"
            )
        ) {
            findViewById<View>(R.id.progressArea).visibility = View.GONE
            findViewById<View>(R.id.progressAreaWithoutbill).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.progressArea).visibility = View.VISIBLE
            findViewById<View>(R.id.progressAreaWithoutbill).visibility = View.GONE
        }

        findViewById<ButtonParent>(R.id.retry_button).setOnClickListener({
            fetchSymptoms()
        })

        fetchSymptoms()

        // Tapping the surrounding row opens the spinner inside it, so the whole row acts as the
        // spinner's touch target.
        findViewById<LinearLayout>(R.id.symptoms_layout).setOnClickListener({
            findViewById<MultiSpinnerSearch>(R.id.select_symptoms_spinner).performClick()
        })

        findViewById<LinearLayout>(R.id.diagnosis_layout).setOnClickListener({
            findViewById<MultiSpinnerSearch>(R.id.select_diagnosis_spinner).performClick()
        })

        findViewById<LinearLayout>(R.id.test_layout).setOnClickListener({
            findViewById<MultiSpinnerSearch>(R.id.select_test_spinner).performClick()

        })

        val mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.setAutoMeasureEnabled(true)
        findViewById<RecyclerView>(R.id.medicine_list_view).setLayoutManager(mLayoutManager)
        findViewById<RecyclerView>(R.id.medicine_list_view).setNestedScrollingEnabled(false)
        // The adapter shares the view model's medicines list, so changes made through that list
        // appear after notifyDataSetChanged.
        viewModel.callback = MedicineAdapter(viewModel.medicines, this)
        findViewById<RecyclerView>(R.id.medicine_list_view)!!.setAdapter(viewModel.callback)


        findViewById<CardView>(R.id.add_medicine_card)!!.setOnClickListener({
            analyticsEvent.recordClickEvent(tag, getString(R.string.PRESCRIPTION_ADD_MED))
            val intent =
                Intent(this@WritePrescriptionActivity, AddMedicineActivity::class.java)
            intent.putExtra("source", "prescription")
            startActivityForResult(intent, 1)
        })

        findViewById<CardView>(R.id.add_package_card).setOnClickListener({
            analyticsEvent.recordClickEvent(tag, getString(R.string.PRESCRIPTION_ADD_PACK))
            val intent =
                Intent(this@WritePrescriptionActivity, AddPackageActivity::class.java)
            intent.putExtra("DiagnosisList", diagnosisIds)
            startActivityForResult(intent, 2)
        })

        findViewById<MaterialButton>(R.id.save_prescription_button).setOnClickListener({
            analyticsEvent!!.recordClickEvent(
                AddNumberFragment.TAG,
                getString(R.string.PRESCRIPTION_SAVE)
            )
            // Only verified doctors can save; everyone else is sent to BaseActivity.showAlertThen
            // with this activity as callback.
            if (sharedPref.signupResponse.is_verified == 1) {
                if (validateInputs())
                    savePrescription()
            } else {
                BaseActivity.showAlertThen(mContext, this)
            }

        })

        updatePermissionLayout(
            findViewById<View>(R.id.permission_text) as TextViewParent,
            mContext,
            this
        )

        findViewById<ButtonParent>(R.id.btnShowRecTemplateMed).setOnClickListener({
            fetchRecTemplate()
        })

        if (!TextUtils.isEmpty(viewModel.name)) {
            findViewById<EditText>(R.id.patient_name).setText(viewModel.name)
        }
        if (!TextUtils.isEmpty(viewModel.age)) {
            findViewById<EditText>(R.id.patient_age).setText(viewModel.age)
        }

        // Choosing "yes" only reveals the picker, so isFollowUp stays false until a date is
        // actually picked. Choosing "no" hides the picker and clears any picked date.
        findViewById<RadioGroup>(R.id.follow_up_radio_group).setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.follow_up_yes) {
                findViewById<LinearLayout>(R.id.calendar_picker_view).visibility = View.VISIBLE
            } else if (checkedId == R.id.follow_up_no) {
                findViewById<LinearLayout>(R.id.calendar_picker_view).visibility = View.GONE
                setFollowUpDate("")
            }
        }

        // The stored date uses yyyy-MM-dd with Locale.US so its digits do not depend on the device
        // locale. The label uses MM/dd/yyyy in the default locale.
        findViewById<ImageView>(R.id.calendar_icon).setOnClickListener {
            val myCalendar = Calendar.getInstance()
            val date_picker =
                DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                    myCalendar[Calendar.YEAR] = year
                    myCalendar[Calendar.MONTH] = month
                    myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
                    val format =
                        SimpleDateFormat("MM/dd/yyyy", Locale.getDefault())
                    val format1 =
                        SimpleDateFormat("yyyy-MM-dd", Locale.US)
                    setFollowUpDate("" + format1.format(myCalendar.time))
                    findViewById<TextView>(R.id.follow_up_date).text =
                        "Follow-up on: " + format.format(myCalendar.time)
                }

            val datePickerDialog = DatePickerDialog(
                mContext,
                date_picker,
                myCalendar[Calendar.YEAR],
                myCalendar[Calendar.MONTH],
                myCalendar[Calendar.DAY_OF_MONTH]
            )
            // The earliest date is now; the calendar is then moved six days ahead for the maximum,
            // so today plus six days is the latest selectable date.
            datePickerDialog.datePicker.minDate = myCalendar.timeInMillis
            myCalendar.add(Calendar.DAY_OF_MONTH, 6)
            datePickerDialog.datePicker.maxDate = myCalendar.timeInMillis
            datePickerDialog.show()

        }
    }

    /**
     * Dismisses any open progress dialog so its window is not left attached to the destroyed
     * activity, and drops the reference held by the view model.
     */
    override fun onDestroy() {
        viewModel.dialog?.dismiss()
        viewModel.dialog = null
        super.onDestroy()
    }

    /**
     * The toolbar's up arrow simply closes this screen without saving.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
