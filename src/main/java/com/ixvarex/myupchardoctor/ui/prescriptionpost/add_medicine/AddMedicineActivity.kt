/*
 * Lets the user pick a drug through a debounced autocomplete search, set its dose, unit,
 * frequency, meal timing and course duration, and then either send it to the server (source
 * "MyMedicine") or hand it back to the calling screen as an activity result. Typed text is
 * debounced by SearchTextWatcher and written to viewModel.query, and observeDrugList rebuilds the
 * dropdown from each products result. Picking a suggestion runs applyMedicineSelection, which
 * records the brand and variation ids and requests recommendations; picking a recommendation logs
 * it with the logId from that response. The save button runs validateInput, builds a
 * MedicineClass, and then either posts requestParams through saveMedicine or finishes with the
 * result directly. The shared fields selectedVariationId and selectedDrugName link the current
 * selection to validation.
 */
package com.ixvarex.myupchardoctor.ui.prescriptionpost.add_medicine

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.AdapterView.OnItemClickListener
import android.widget.AdapterView.OnItemSelectedListener
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.api.Model.prescription.DrugModel
import com.ixvarex.myupchardoctor.api.Model.prescription.MedicineClass
import com.ixvarex.myupchardoctor.ui.base.BaseActivity
import com.ixvarex.myupchardoctor.ui.onboarding_new.view.ui.activity.DocDir_EditDoctorProfileActivity
import com.ixvarex.myupchardoctor.ui.prescriptionpost.DrugSelectListener
import com.ixvarex.myupchardoctor.ui.prescriptionpost.RecommendedMedicineAdapter
import com.ixvarex.myupchardoctor.utils.GlobalFunctions
import com.ixvarex.myupchardoctor.utils.Status
import kotlinx.android.synthetic.main.activity_add_medicine.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Implements PermissionCallback so the activity itself can act as profileEditListener for the
 * unverified-user alert; the alert's action comes back to onProceed.
 */
class AddMedicineActivity : BaseActivity(), BaseActivity.PermissionCallback {

    private val TAG = "AddMyMedicineActivity"
    private val searchEnabled = true
    /**
     * Entries from the user's saved medicine list, filled by loadMyMedicines and searched by exact
     * name in applyMedicineSelection to prefill the whole form.
     */
    private val savedMedicines: ArrayList<MedicineClass> = ArrayList()
    private var drugNameAdapter: ArrayAdapter<*>? = null
    private var mealAdapter: ArrayAdapter<*>? = null
    private var frequencyAdapter: ArrayAdapter<*>? = null
    private var doseUnitAdapter: ArrayAdapter<*>? = null
    private var courseDurationAdapter: ArrayAdapter<*>? = null
    /**
     * Starts as the "medicine" extra when an existing entry is being edited, is replaced by the
     * newly built entry on save, and is returned to the caller under "medicine".
     */
    private var medicineClass: MedicineClass? = null
    /**
     * The four resource arrays back the spinners, and fillFormFromMedicine matches saved strings
     * against them; index 0 of each is treated as "nothing chosen" by validateInput and the
     * spinner listeners.
     */
    private lateinit var mealArray: Array<String>
    private lateinit var frequencyArray: Array<String>
    private lateinit var doseUnitArray: Array<String>
    private lateinit var courseDurationArray: Array<String>
    private var searchText: String? = null
    private var source: String? = null
    /**
     * Comes from the launching intent and is set to "delete" by the delete button; saveMedicine
     * and deleteMedicine use it to choose the toast and whether to put "editOrDelete" into the
     * result.
     */
    private var editOrDelete: String? = null
    /**
     * Set to true only in the prescription-edit branch of the save button and returned as the
     * "edit" extra.
     */
    private var isEdit = false
    private var drugBrandId: Long = 0
    private var drugBrandVariationId: Long = 0
    /**
     * Scratch values for the dose buttons, parsed from doseText on each press.
     */
    private var decreasedDose: Double? = null
    private var increasedDose: Double? = null
    /**
     * Variation id of the medicine originally passed in; later selections do not change it, so the
     * caller gets back the id of the entry being replaced.
     */
    private var editDrugBrandVariationId: Long = 0
    /**
     * The four spinner values are assigned only when a non-zero position is selected, so each
     * stays null until a real choice is made.
     */
    private var doseUnit: String? = null
    private var frequency: String? = null
    private var courseDuration: String? = null
    private var meal: String? = null
    private var profileEditListener: BaseActivity.PermissionCallback? = null
    /**
     * Zero means no drug has been picked from a list; validateInput rejects typed text while this
     * is still zero.
     */
    private var selectedVariationId: Long = 0
    private var appContext: Context? = null
    private var searchWatcher: TextWatcher? = null

    /**
     * drugNames backs the dropdown adapter, and medicineList holds the matching drug records; both
     * are cleared and refilled together so that a name can be looked up in medicineList.
     */
    private val drugNames = ArrayList<String>()
    private val medicineList = ArrayList<DrugModel>()
    /**
     * Reused by both the save and the delete request and cleared before each is filled.
     */
    private val requestParams = HashMap<String, String>()
    /**
     * Name of the last picked drug; validateInput compares it to the field text ignoring case.
     */
    private var selectedDrugName = ""
    private var selectedIngredient = ""

    val viewModel by viewModels<AddMedicineViewModel>()

    private var recommendationAdapter: RecommendedMedicineAdapter? = null
    private val recommendedDrugs = ArrayList<DrugModel>()
    /**
     * Id returned with the last recommendation response, sent with logRecommendation and returned
     * as "log_id"; stays 0 if no recommendations were loaded.
     */
    private var logId = 0

    /**
     * Fetches the user's saved medicines with the stored token; on success it replaces drugNames
     * and medicineList with those entries and appends them to savedMedicines so a later pick can
     * prefill the form.
     */
    private fun loadMyMedicines() {
        viewModel.getMedicineList(sharedPref.getString("token", null))
            .observe(this, { result ->
                when (result.status) {
                    Status.SUCCESS -> {
                        progressBar.visibility = View.GONE
                        drugNames.clear()
                        medicineList.clear()
                        val drugsModel = result.data
                        // On SUCCESS the response data is assumed to be present.
                        for (drugModel in drugsModel!!.drugs) {
                            // Entries with an empty name are skipped, so they never reach the
                            // dropdown or the name lookup.
                            if (!TextUtils.isEmpty(drugModel.name)) {
                                savedMedicines.add(drugModel)

                                drugNames.add(drugModel.name)
                                val drugBrandId = drugModel.drug_brand_id
                                val drugBrandVariationId = drugModel.drug_brand_variation_id
                                val ingredient = drugModel.ingredient
                                val model =
                                    DrugModel(drugModel.name, drugBrandId, drugBrandVariationId, ingredient)
                                medicineList.add(model)

                                // With a threshold of 1 the dropdown can filter after a single
                                // typed character.
                                automedicine.threshold = 1
                            }
                        }
                    }
                    Status.LOADING -> progressBar.visibility = View.VISIBLE
                    Status.ERROR -> {
                        progressBar.visibility = View.GONE
                        GlobalFunctions.logError(TAG, result.message)
                    }
                }
            })
    }

    /**
     * Posts requestParams as an add or update; only a response status of 200 counts as saved, and
     * in that case the result intent carries the medicine and the original variation id before the
     * screen finishes.
     */
    private fun saveMedicine() {
        viewModel.addMedicine(requestParams).observe(this, { result ->
            when (result.status) {
                Status.SUCCESS -> {
                    val mySaveMedicineResponseModel = result.data
                    if(mySaveMedicineResponseModel!!.status == 200 ){
                        val intent = Intent()
                        // Chooses the toast from editOrDelete: for example "delete" also puts
                        // "editOrDelete"="delete" into the result, while an empty value shows the
                        // "added" message.
                        if (!TextUtils.isEmpty(editOrDelete)) {
                            if (editOrDelete == "editOrDelete") {
                                showToast("Medicine updated sucessfully")
                            } else if (editOrDelete == "delete") {
                                intent.putExtra("editOrDelete", "delete")
                                showToast("Medicine deleted sucessfully")
                            }
                        } else
                            showToast("Medicine Added sucessfully")
                        intent.putExtra("medicine", medicineClass)
                        intent.putExtra(
                            "edit_drug_brand_variation_id",
                            editDrugBrandVariationId
                        )
                        setResult(RESULT_OK, intent)
                        finish()
                    } else {
                        progressBar.visibility = View.GONE
                        showToast("Unable to save medicine")
                    }
                }
                Status.LOADING -> progressBar.visibility = View.VISIBLE
                Status.ERROR -> {
                    progressBar.visibility = View.GONE
                    GlobalFunctions.logError(TAG, result.message)
                }
            }
        })
    }


    /**
     * Same flow as saveMedicine but for removal; the result omits the original variation id.
     */
    private fun deleteMedicine(param: HashMap<String, String>) {
        viewModel.deleteMedicine(param).observe(this, { result ->
            when (result.status) {
                Status.SUCCESS -> {
                    val mySaveMedicineResponseModel = result.data
                    if(mySaveMedicineResponseModel!!.status == 200 ){
                        val intent = Intent()
                        if (!TextUtils.isEmpty(editOrDelete)) {
                            if (editOrDelete == "editOrDelete") {
                                showToast("Medicine updated sucessfully")
                            } else if (editOrDelete == "delete") {
                                intent.putExtra("editOrDelete", "delete")
                                showToast("Medicine deleted sucessfully")
                            }
                        } else
                            showToast("Medicine Added sucessfully")
                        intent.putExtra("medicine", medicineClass)
                        setResult(RESULT_OK, intent)
                        finish()
                    } else {
                        // No local Intent exists in this branch, so this reads the launching
                        // intent and restores editOrDelete from it, undoing the "delete" set by
                        // the button so a later save uses the original mode.
                        editOrDelete = intent.getStringExtra("editOrDelete")
                        progressBar.visibility = View.GONE
                        showToast("Unable to delete medicine")
                    }
                }
                Status.LOADING -> progressBar.visibility = View.VISIBLE
                Status.ERROR -> {
                    // Restores the launch-time mode after a failed delete, as in the non-200
                    // branch above.
                    editOrDelete = intent.getStringExtra("editOrDelete")
                    progressBar.visibility = View.GONE
                    GlobalFunctions.logError(TAG, result.message)
                }
            }
        })
    }

    /**
     * Turns each search result from viewModel.products into the dropdown: it refills drugNames and
     * medicineList, builds a new adapter over drugNames, and opens the list. Exceptions inside are
     * printed and sent to Crashlytics rather than stopping the screen.
     */
    private fun observeDrugList() {
        viewModel.products.observe(this, { resource ->
            when (resource.status) {
                Status.SUCCESS -> {
                    progressBar_cyclic_body.visibility = View.GONE
                    try {
                        // A result with zero drugs returns early, so the previous suggestions and
                        // adapter stay as they were.
                        if (resource.data?.drugs?.size == 0)
                            return@observe
                        medicineList.clear()
                        drugNames.clear()
                        for (drugModel in resource.data!!.drugs) {
                            // Search results carry the display name in n; rows with an empty n are
                            // dropped from both lists.
                            if (!TextUtils.isEmpty(drugModel.n)) {
                                drugNames.add(drugModel.n)
                                medicineList.add(drugModel)
                            }
                        }
                        drugNameAdapter = ArrayAdapter<String>(
                            this,
                            R.layout.textview_for_spinner,
                            drugNames
                        )
                        automedicine.setAdapter(drugNameAdapter)
                        // Opens the list right away, because results arrive after the user has
                        // stopped typing.
                        automedicine.showDropDown()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        FirebaseCrashlytics.getInstance().log("" + e.message)
                    }
                }
                Status.ERROR -> {
                    progressBar.visibility = View.GONE
                    progressBar_cyclic_body.visibility = View.GONE
                    GlobalFunctions.logError(TAG, resource.message)
                }
                // The same body spinner is also shown by the search watcher when a debounced query
                // fires.
                Status.LOADING -> progressBar_cyclic_body.visibility = View.VISIBLE
            }
        })
    }


    /**
     * Reports which recommended variation the user chose, together with logId from the
     * recommendation response. Nothing in the UI depends on it, and LOADING is ignored.
     */
    private fun logRecommendation(drugBrandVariationId: Long) {
        viewModel.saveRecommendationLog(
            sharedPref.getString("token", null),
            "$logId",
            "$drugBrandVariationId"
        ).observe(this, { result ->
            when (result.status) {
                Status.SUCCESS -> {
                    Log.e(
                        TAG,
                        "myMedicineResponseModel" + result
                    ) // No UI action needed, just log success
                }
                Status.ERROR -> GlobalFunctions.logError(TAG, result.message)
                else -> Unit
            }
        })
    }

    /**
     * Asks for drugs recommended for the given variation. The container is hidden first so that a
     * previous set does not stay on screen when the new call fails or returns nothing.
     */
    private fun loadRecommendations(drugBrandVariationId: Long) {
        recommendation_container.visibility = View.GONE

        viewModel.getRecommendedMedicine(
            sharedPref.getString("token", null),
            "$drugBrandVariationId"
        ).observe(this, { result ->
            when (result.status) {
                Status.SUCCESS -> {
                    val medicineRecommendation = result.data
                    // The container is shown only for status 200 with at least one drug; otherwise
                    // it stays hidden.
                    if (medicineRecommendation!!.status == 200 && medicineRecommendation.drugs.isNotEmpty()) {
                        recommendedDrugs.clear()
                        recommendation_container.visibility = View.VISIBLE
                        recommendedDrugs.addAll(medicineRecommendation.drugs)
                        // The adapter must already exist; setupRecommendations creates it at the
                        // end of onCreate, before any user selection can call this.
                        recommendationAdapter!!.notifyDataSetChanged()
                        logId = medicineRecommendation.recommended_medicine_log_id
                    }
                }
                Status.ERROR -> {
                    GlobalFunctions.logError(TAG, result.message)
                }
                else -> Unit
            }
        })
    }

    /**
     * Returns true only when every check passes. The first failing check sets a field error or
     * shows a toast, and the method then returns false. For example, empty drug text fails on the
     * first branch, and the text "para" with no list pick fails on the second.
     */
    private fun validateInput(): Boolean {
        // Trimmed text of the manual duration field, used only by the custom range check below.
        val manualDuration = manuall_entry.text.toString().trim { it <= ' ' }

        when {
            TextUtils.isEmpty(automedicine.text) -> {
                automedicine.error = getString(R.string.medicine_toast_text)
            }
            !TextUtils.isEmpty(automedicine.text) && selectedVariationId == 0L -> {
                automedicine.error = getString(R.string.medicine_proper_selection)
            }
            else -> {
                if (selectedVariationId != 0L) {
                    // Case-insensitive comparison
                    val enteredMedicine = automedicine.text.toString().trim { it <= ' ' }
                    // Text edited after a pick must still equal the picked name ignoring case and
                    // surrounding spaces; for example, picking "Dolo 650" and then shortening the
                    // text to "Dolo" fails.
                    if (!enteredMedicine.equals(selectedDrugName, ignoreCase = true)) {
                        automedicine.error = getString(R.string.medicine_proper_selection)
                        return false
                    }
                }

                // Continue validation for other fields
                when {
                    // "0.0" is the starting dose and the value restored when the search text is
                    // cleared, so it means no dose was set.
                    doseText.text == "0.0" -> {
                        Toast.makeText(this, getString(R.string.dose_toast), Toast.LENGTH_SHORT).show()
                    }

                    // Position 0 of each spinner is the placeholder entry, so leaving any spinner
                    // on it fails.
                    frequencySpinner.selectedItemPosition == 0 -> {
                        Toast.makeText(this, getString(R.string.frequency_toast), Toast.LENGTH_SHORT).show()
                    }

                    doseUnitSpinner.selectedItemPosition == 0 -> {
                        Toast.makeText(this, getString(R.string.dose_toast), Toast.LENGTH_SHORT).show()
                    }

                    timingSpinner.selectedItemPosition == 0 -> {
                        Toast.makeText(this, getString(R.string.timings_toast), Toast.LENGTH_SHORT).show()
                    }

                    courseDurationSpinner.selectedItemPosition == 0 -> {
                        Toast.makeText(this, getString(R.string.course_duration_toast), Toast.LENGTH_SHORT)
                            .show()
                    }

                    // Custom duration validation
                    !TextUtils.isEmpty(courseDuration) &&
                            courseDuration.equals("custom", ignoreCase = true) &&
                            TextUtils.isEmpty(manuall_entry.text.toString()) -> {
                        manuall_entry.error = getString(R.string.error_duration_title)
                    }

                    // Manual duration range validation
                    courseDuration.equals("custom", ignoreCase = true) &&
                            (manualDuration.toInt() <= 6 || manualDuration.toInt() > 45) -> {
                        Toast.makeText(
                            this,
                            getString(R.string.error_manual_duration_title),
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                    else -> return true
                }
            }
        }

        // Reached by every branch that only reported an error.
        return false
    }


    /**
     * Resolves a picked name in two passes. A match in savedMedicines prefills every field, and
     * then a match in medicineList sets the brand, variation and selection fields. Because the
     * second pass runs later, its ids win when the name is in both lists. When callRecommend is 1,
     * recommendations load for the resolved id, which stays 0 if the name matched neither list.
     */
    private fun applyMedicineSelection(name: String, callRecommend: Int) {
        var drugBrandVariationId: Long = 0

        for (medicineClass in savedMedicines) {
            if (medicineClass.name == name) {
                drugBrandVariationId = medicineClass.drug_brand_variation_id
                selectedIngredient = medicineClass.ingredient
                fillFormFromMedicine(medicineClass)
                break
            }
        }

        // Move cursor to end of autocompleted text
        automedicine.setSelection(automedicine.text.length)

        // Set selection details
        for (i in medicineList.indices) {
            // Names are compared exactly, and only the first match is used.
            if (medicineList[i].n == name) {
                drugBrandId = medicineList[i].drug_brand_id
                drugBrandVariationId = medicineList[i].drug_brand_variation_id
                this.drugBrandVariationId = drugBrandVariationId
                selectedVariationId = medicineList[i].drug_brand_variation_id
                selectedDrugName = medicineList[i].n
                selectedIngredient = medicineList[i].ingredient
                break
            }
        }

        // If selected from suggestions, load recommendations
        if (callRecommend == 1) {
            // Only the dropdown item click passes 1.
            loadRecommendations(drugBrandVariationId)
        }

        // Hide keyboard
        GlobalFunctions.hideKeyboard(this, automedicine)
    }

    /**
     * Debounces search input. Each keystroke of three or more characters records the trimmed text
     * as lastSearch and starts a 500 ms coroutine, which only queries if the text has not changed
     * since. For example, if "par" and "para" are typed within 500 ms, the first coroutine sees
     * "para" and does nothing, and the second one queries "para".
     */
    private inner class SearchTextWatcher : TextWatcher {
        private var lastSearch = ""

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            GlobalFunctions.logVerbose(TAG, "Response.. before$s")
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            GlobalFunctions.logVerbose(TAG, "Response.. onText1$s")

            // Text inserted by choosing a dropdown item is recorded but not searched, so the
            // chosen name does not start a new search.
            if (automedicine.isPerformingCompletion) {
                lastSearch = s.toString().trim()
                return
            }

            // The length check uses the untrimmed text, so spaces count toward the three
            // characters.
            if (s.toString().length > 2) {
                searchText = s.toString()
                val currentSearch = s.toString().trim()
                // A change that trims to the text already searched, such as an added trailing
                // space, is ignored.
                if (currentSearch == lastSearch) return
                lastSearch = currentSearch
                // Earlier coroutines are not cancelled; they finish without querying because
                // lastSearch no longer matches.
                lifecycleScope.launch {
                    delay(500) // Debounce delay
                    if (currentSearch == lastSearch) {
                        progressBar_cyclic_body.visibility = View.VISIBLE
                        // Hands the settled text to the view model as the search query.
                        viewModel.query.value = lastSearch
                    }
                }
            }
        }

        override fun afterTextChanged(s: Editable) {
            if (s.toString().length > 2) {
                // Tell the user when no suggestions are shown
                if (!searchEnabled && !automedicine.isPopupShowing) {
                    Toast.makeText(applicationContext, "No results", Toast.LENGTH_SHORT).show()
                }
            } else if (s.toString().isEmpty()) {
                doseText.text = "0.0"
                doseUnitSpinner.setSelection(0)
                frequencySpinner.setSelection(0)
                timingSpinner.setSelection(0)
                courseDurationSpinner.setSelection(0)
            }
        }
    }

    /**
     * Creates the adapter over recommendedDrugs, which loadRecommendations then updates in place.
     * Choosing a recommendation fills the field and selection fields, hides the container and logs
     * the choice; unlike applyMedicineSelection, it does not prefill dose or spinners.
     */
    private fun setupRecommendations() {
        recommendedDrugs.clear()
        recommendationAdapter =
            RecommendedMedicineAdapter(appContext!!, recommendedDrugs, object : DrugSelectListener {
                override fun onDrugSelected(drugModel: DrugModel) {
                    // The watcher is removed while the text is set in code so that setting the
                    // name does not start a search, and it is re-added afterwards.
                    automedicine.removeTextChangedListener(searchWatcher)
                    automedicine.setText(drugModel.n)
                    automedicine.setSelection(automedicine.text.length)
                    automedicine.setSelection(automedicine.text.length)

                    drugBrandId = drugModel.drug_brand_id
                    drugBrandVariationId = drugModel.drug_brand_variation_id
                    selectedVariationId = drugModel.drug_brand_variation_id
                    selectedDrugName = drugModel.n
                    selectedIngredient = drugModel.ingredient

                    recommendation_container.visibility = View.GONE
                    automedicine.addTextChangedListener(searchWatcher)
                    logRecommendation(drugModel.drug_brand_variation_id)
                }
            })

        recyclerView_food.adapter = recommendationAdapter
    }

    /**
     * Copies a stored medicine into the form. Each spinner is moved to the first array entry equal
     * to the stored string; with no match, the spinner keeps its current position. The stored name
     * is trimmed for the later validation comparison.
     */
    private fun fillFormFromMedicine(savedMedicine: MedicineClass) {
        automedicine.setText(savedMedicine.name)
        automedicine.setSelection(automedicine.text.length)

        selectedVariationId = savedMedicine.drug_brand_variation_id
        selectedDrugName = savedMedicine.name.trim { it <= ' ' }
        doseText.text = savedMedicine.dose

        for (i in doseUnitArray.indices) {
            if (doseUnitArray[i] == savedMedicine.dose_unit) {
                doseUnitSpinner.setSelection(i)
                break
            }
        }

        for (i in frequencyArray.indices) {
            if (frequencyArray[i] == savedMedicine.frequency) {
                frequencySpinner.setSelection(i)
                break
            }
        }

        for (i in courseDurationArray.indices) {
            var duration = savedMedicine.course_duration

            // If custom course, set to "Custom"
            if (savedMedicine.course_duration.endsWith(" days")) {
                val numDays =
                    savedMedicine.course_duration.replace(" days", "").trim { it <= ' ' }.toInt()
                if (numDays > 6) {
                    duration = "Custom"
                }
            }

            if (courseDurationArray[i] == duration) {
                courseDurationSpinner.setSelection(i)
                break
            }
        }

        for (i in mealArray.indices) {
            if (mealArray[i] == savedMedicine.meal) {
                timingSpinner.setSelection(i)
                break
            }
        }

        // Restores the raw custom day count that the save button stored as manualDuration.
        manuall_entry.setText(savedMedicine.manualDuration)
    }

    private fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Called from the unverified-user alert; opens the profile editor with the signup response
     * passed in a bundle under "bundle".
     */
    override fun onProceed() {
        val bundle = Bundle()
        bundle.putSerializable("edit_profile_details", sharedPref.signupResponse)
        val intent = Intent(this, DocDir_EditDoctorProfileActivity::class.java)
        intent.putExtra("bundle", bundle)
        startActivity(intent)
    }

    /**
     * Order matters here. The spinner arrays are loaded before the form is prefilled, because the
     * prefill reads them as lateinit fields. The search watcher is attached only after the
     * prefill, so setting the saved name does not start a search. The recommendation adapter is
     * created last, once appContext is set.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_medicine)
        appContext = this
        profileEditListener = this

        // The token goes into the view model before the drug-list observer starts.
        viewModel.token.setValue(sharedPref.getString("token", null))

        observeDrugList()

        removeAddMedicine.visibility = View.GONE
        setupToolbar(mainToolbar, " ")

        // Setup spinner tap listeners
        lay_frequency.setOnClickListener { v: View? -> frequencySpinner.performClick() }
        lay_duration.setOnClickListener { v: View? -> courseDurationSpinner.performClick() }
        lay_time.setOnClickListener { v: View? -> timingSpinner.performClick() }
        lay_dose_unit.setOnClickListener { v: View? -> doseUnitSpinner.performClick() }

        // Load dropdown data
        mealArray = resources.getStringArray(R.array.meal)
        frequencyArray = resources.getStringArray(R.array.frequency)
        doseUnitArray = resources.getStringArray(R.array.dose_unit)
        courseDurationArray = resources.getStringArray(R.array.duration)

        doseUnitAdapter = ArrayAdapter<Any?>(
            this,
            R.layout.textview_for_spinner,
            doseUnitArray
        )
        doseUnitSpinner.setAdapter(doseUnitAdapter)

        frequencyAdapter = ArrayAdapter<Any?>(
            this,
            R.layout.textview_for_spinner,
            frequencyArray
        )
        frequencySpinner.setAdapter(frequencyAdapter)

        mealAdapter = ArrayAdapter<Any?>(
            this,
            R.layout.textview_for_spinner,
            mealArray
        )
        timingSpinner.setAdapter(mealAdapter)

        courseDurationAdapter = ArrayAdapter<Any?>(
            this,
            R.layout.textview_for_spinner, courseDurationArray
        )
        courseDurationSpinner.setAdapter(courseDurationAdapter)


        val intent = intent
        // A "medicine" extra means an existing entry is being edited; "source" chooses between
        // saving to the server and returning a result.
        medicineClass = intent.getParcelableExtra("medicine")
        source = intent.getStringExtra("source")
        editOrDelete = intent.getStringExtra("editOrDelete")

        // Prefills the form and the ids from the edited entry; editDrugBrandVariationId is fixed
        // here and does not change later.
        medicineClass?.let {
            fillFormFromMedicine(it)
            drugBrandId = it.drug_brand_id
            drugBrandVariationId = it.drug_brand_variation_id
            selectedIngredient = it.ingredient
            editDrugBrandVariationId = it.drug_brand_variation_id
        }

        // Autocomplete search
        searchWatcher = SearchTextWatcher()
        automedicine.addTextChangedListener(searchWatcher)
        // The clicked row's text is the drug name that applyMedicineSelection resolves.
        automedicine.onItemClickListener = OnItemClickListener { parent: AdapterView<*>, view1: View?, position: Int, arg3: Long ->
            val name = parent.getItemAtPosition(position) as String
            applyMedicineSelection(name, 1)
        }

        // Returning true consumes the touch, so the field's default touch handling is skipped. The
        // keyboard is opened explicitly, and the dropdown opens only when names are already
        // loaded.
        automedicine.setOnTouchListener { v, _ ->
            if (medicineList != null && drugNames.size != 0) {
                automedicine.showDropDown()
            }
            GlobalFunctions.showKeyboard(this, automedicine)
            true
        }

        // Starts with an adapter over drugNames so that names filled in place by loadMyMedicines
        // can appear; search results later replace this adapter.
        drugNameAdapter = ArrayAdapter<String>(
            this,
            R.layout.textview_for_spinner,
            drugNames
        )
        automedicine.setAdapter(drugNameAdapter)

        // Dose +/- buttons
        increase_dose_btn.setOnClickListener { v1: View? ->
            GlobalFunctions.hideKeyboard(this, automedicine)
            // Each press adds 0.5, so "1.0" becomes "1.5".
            val tv = doseText.text.toString()
            increasedDose = tv.toDouble()
            increasedDose = increasedDose!! + 0.5
            doseText.text = increasedDose.toString()
        }

        decrease_dose_btn.setOnClickListener { v1: View? ->
            GlobalFunctions.hideKeyboard(this, automedicine)
            val tv = doseText.text.toString()
            decreasedDose = tv.toDouble()
            // Decreasing stops at zero: "0.5" becomes "0.0", and further presses leave it there.
            if (decreasedDose != 0.0) {
                decreasedDose = decreasedDose!! - 0.5
                doseText.text = decreasedDose.toString()
            }
        }

        // Spinner listeners
        doseUnitSpinner.onItemSelectedListener = object : OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>,
                view1: View?,
                i: Int,
                l: Long
            ) {
                // Choosing the placeholder leaves the previously chosen unit in place.
                if (i > 0) {
                    doseUnit = adapterView.getItemAtPosition(i).toString()
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {
                GlobalFunctions.hideKeyboard(this@AddMedicineActivity, automedicine)
            }
        }

        frequencySpinner.onItemSelectedListener = object : OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>,
                view1: View?,
                i: Int,
                l: Long
            ) {
                if (i > 0) {
                    frequency = adapterView.getItemAtPosition(i).toString()
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {
                GlobalFunctions.hideKeyboard(this@AddMedicineActivity, automedicine)
            }
        }

        timingSpinner.onItemSelectedListener = object : OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>,
                view1: View?,
                i: Int,
                l: Long
            ) {
                if (i > 0) {
                    meal = adapterView.getItemAtPosition(i).toString()
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {
                GlobalFunctions.hideKeyboard(this@AddMedicineActivity, automedicine)
            }
        }

        courseDurationSpinner.onItemSelectedListener = object : OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>,
                view1: View?,
                i: Int,
                l: Long
            ) {
                if (i > 0) {
                    courseDuration = adapterView.getItemAtPosition(i).toString()
                    // "Custom", in any case, reveals the manual day field; any other real choice
                    // clears and hides it, so the text of an old custom count is not kept.
                    if (courseDuration.equals("custom", ignoreCase = true)) {
                        manuall_entry.visibility = View.VISIBLE
                    } else {
                        manuall_entry.setText("")
                        manuall_entry.visibility = View.GONE
                    }
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {
                GlobalFunctions.hideKeyboard(this@AddMedicineActivity, automedicine)
            }
        }

        // Save button
        buy_my_medicine.setOnClickListener { v1: View? ->
            if (validateInput()) {
                // A custom choice is stored as the typed count plus " days". For example, "10"
                // becomes "10 days", the form that fillFormFromMedicine maps back to Custom.
                val courseDur =
                    if (courseDuration.equals("custom", ignoreCase = true)) {
                        manuall_entry.text.toString() + " days"
                    } else {
                        courseDuration
                    }

                // All branches build the entry from the same form fields; only the edit of a
                // prescription entry also sets isEdit.
                medicineClass = when {
                    medicineClass != null && source == "prescription" -> {
                        isEdit = true
                        MedicineClass(
                            automedicine.text.toString(),
                            doseText.text.toString(),
                            doseUnit,
                            frequency.toString(),
                            courseDur,
                            manuall_entry.text.toString(),
                            meal,
                            drugBrandId,
                            drugBrandVariationId,
                            selectedIngredient
                        )
                    }
                    source == "MyMedicine" -> {
                        MedicineClass(
                            automedicine.text.toString(),
                            doseText.text.toString(),
                            doseUnit,
                            frequency.toString(),
                            courseDur,
                            manuall_entry.text.toString(),
                            meal,
                            drugBrandId,
                            drugBrandVariationId,
                            selectedIngredient
                        )
                    }
                    else -> {
                        MedicineClass(
                            automedicine.text.toString(),
                            doseText.text.toString(),
                            doseUnit.toString(),
                            frequency.toString(),
                            courseDur,
                            manuall_entry.text.toString(),
                            meal,
                            drugBrandId,
                            drugBrandVariationId,
                            selectedIngredient
                        )
                    }
                }

                // Only "MyMedicine" saves to the server; every other source returns the entry to
                // the caller through the activity result.
                if (source == "MyMedicine") {
                    requestParams.clear()
                    requestParams["token"] = sharedPref.getString("token", null)
                    requestParams["name"] = medicineClass!!.name
                    requestParams["drug_brand_id"] = medicineClass!!.drug_brand_id.toString()
                    requestParams["drug_brand_variation_id"] =
                        medicineClass!!.drug_brand_variation_id.toString()
                    requestParams["dose"] = medicineClass!!.dose
                    requestParams["dose_unit"] = medicineClass!!.dose_unit
                    requestParams["frequency"] = medicineClass!!.frequency
                    requestParams["meal"] = medicineClass!!.meal
                    requestParams["course_duration"] = medicineClass!!.course_duration
                    requestParams["manual_duration"] = medicineClass!!.manualDuration

                    // Unverified users see an alert instead of a save. Its action leads to
                    // onProceed through profileEditListener.
                    val signupResponse = sharedPref.signupResponse
                    // Any is_verified value other than 1 shows the alert instead of saving.
                    if (signupResponse.is_verified != 1) {
                        BaseActivity.showAlertThen(this, profileEditListener)
                    } else {
                        progressBar.visibility = View.VISIBLE
                        saveMedicine()
                    }
                } else {
                    // The caller receives the edit flag, the entry, the recommendation log id and
                    // the original variation id.
                    val returnIntent = Intent()
                    returnIntent.putExtra("edit", isEdit)
                    returnIntent.putExtra("medicine", medicineClass)
                    returnIntent.putExtra("log_id", logId)
                    returnIntent.putExtra(
                        "edit_drug_brand_variation_id",
                        editDrugBrandVariationId
                    )
                    setResult(RESULT_OK, returnIntent)
                    finish()
                }
            }
        }

        // Only the prescription source loads the saved list, which both fills the dropdown and
        // lets a pick prefill the form.
        if (!source.isNullOrEmpty() && source == "prescription") {
            loadMyMedicines()
        }

        // Delete medicine
        delete_medicine.setOnClickListener {
            // Deletion works on the entry passed in at launch; the name is asserted non-null, so
            // an entry must have been supplied. Setting "delete" makes the success path add the
            // delete extra to the result.
            requestParams.clear()
            editOrDelete = "delete"
            requestParams["token"] = sharedPref.getString("token", null)
            requestParams["name"] = medicineClass?.name!!
            requestParams["drug_brand_id"] = medicineClass?.drug_brand_id.toString()
            requestParams["drug_brand_variation_id"] =
                medicineClass?.drug_brand_variation_id.toString()
            deleteMedicine(requestParams)
        }

        setupRecommendations()
    }

    /**
     * The Up button finishes without calling setResult, so the caller receives RESULT_CANCELED.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
