/*
 * Lets the user pick lab tests from server autocomplete suggestions and lists the labs that offer
 * the picked tests in a chosen city. Typed text of three or more characters goes to the
 * LabViewModel as a suggestion search. Picking a suggestion adds a chip, and each change to the
 * picked set reruns the lab search, whose LiveData result refills the list. The city comes from
 * LabDashboardActivity.cityName, from a reverse-geocoded device location, or from a picker dialog
 * filled by the city request. Companion fields carry a pending single test or a cached list of
 * tests into the next launch, and onCreate seeds the selection from them.
 */
package com.ixvarex.myupchardoctor.ui.lab_test

import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.api.ApiClient
import com.ixvarex.myupchardoctor.api.Model.lab_v2.CityDataRes
import com.ixvarex.myupchardoctor.api.Model.lab_v2.FirebaseLabIdsModel
import com.ixvarex.myupchardoctor.api.Model.lab_v2.LabAutoSuggestResults
import com.ixvarex.myupchardoctor.api.Model.lab_v2.test_list.Datum
import com.ixvarex.myupchardoctor.preference.AppPreferences
import com.ixvarex.myupchardoctor.ui.SearchDialogFragment
import com.ixvarex.myupchardoctor.ui.base.BaseActivity
import com.ixvarex.myupchardoctor.ui.lab_test.adapter.AutoSuggestAdapter
import com.ixvarex.myupchardoctor.ui.lab_test.adapter.LabListAdapter
import com.ixvarex.myupchardoctor.ui.lab_test.adapter.LabListAdapter2
import com.ixvarex.myupchardoctor.utils.KeyboardUtils
import com.ixvarex.myupchardoctor.utils.LocationUtils2
import com.ixvarex.myupchardoctor.utils.PermissionHelper
import io.reactivex.disposables.CompositeDisposable

class LabTestSearchActivity : BaseActivity(), LabListAdapter2.OnLabRemoveListener,
    SearchDialogFragment.SearchListener, LocationUtils2.LocationCallback {

    val viewModel: LabViewModel by viewModels()
    private lateinit var labTestAdapter: LabListAdapter
    private var prefManager: AppPreferences? = null
    private lateinit var autoSuggestAdapter: AutoSuggestAdapter
    /**
     * The last text sent for suggestions. A change event carrying the same text does not search
     * again.
     */
    private var searchQuery: String = ""
    private val suggestions = ArrayList<LabAutoSuggestResults>()
    private var testList = ArrayList<Datum>()
    /**
     * Ids of the picked tests, as sent to the lab search. Kept in step with selectedSuggestions,
     * which the chip row is built from.
     */
    private val selectedIds = ArrayList<Int>()
    private val selectedSuggestions = ArrayList<LabAutoSuggestResults>()
    private lateinit var selectedAdapter: LabListAdapter2
    private var searchCleared: Boolean = false
    private val disposables = CompositeDisposable()

    /**
     * Id of the newest pick whose lab search has not yet succeeded, with 0 meaning none. If the
     * test-list result comes back null, the observer drops this pick again.
     */
    private var lastSelectedId: Int = 0
    /**
     * Settles the race between onLocation and the one-second fallback in requestLocationDelayed.
     * Whichever runs first acts, and the other then does nothing.
     */
    private var locationFetched: Boolean = false
    // Set when the city list is requested; only then does a city result open the picker.
    private var cityPickerPending = false

    private val TAG = "LabTestSearchActivity"


    /**
     * Drops a chip's test from both selection lists and clears the shown labs before deciding
     * whether to search again.
     */
    override fun onLabRemoved(item: LabAutoSuggestResults) {
        // With an Int argument on a list of Int, Kotlin picks removal of that element, not removal
        // at an index.
        selectedIds.remove(item.id)
        selectedSuggestions.remove(item)
        lastSelectedId = 0
        testList.clear()
        labTestAdapter.notifyDataSetChanged()
        // With tests left, the lab search reruns and its success path refreshes the chips and the
        // count. With none left, only the count is updated, which hides the chip bar, and the
        // keyboard reopens for a new search.
        if (selectedIds.size > 0)
            fetchLabsForSelectedTests()
        else {
            updateSelectedCount()

            labTestAdapter.notifyDataSetChanged()
            KeyboardUtils.showKeyboard(
                findViewById<AutoCompleteTextView>(R.id.lab_test_search),
                this@LabTestSearchActivity
            )

        }
    }

    override fun onBackPressed() {
        KeyboardUtils.hideKeyboard(this)
        // Clearing the companion's pending test stops a later launch from preselecting it again.
        pendingLabId = 0
        pendingSearchText = ""
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lab_test_search)
        prefManager = AppPreferences.getInstance(this)

        // The plain search field is hidden, so all typing goes through the autocomplete field.
        findViewById<EditText>(R.id.lab_search).visibility = View.GONE
        findViewById<AutoCompleteTextView>(R.id.lab_test_search).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvTitle).text = resources.getString(R.string.bookLabTest)
        findViewById<AutoCompleteTextView>(R.id.lab_test_search)
            .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search, 0, 0, 0)
        findViewById<TextView>(R.id.locationHint).setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_location_white, 0, 0, 0
        )
        findViewById<TextView>(R.id.location_text).setCompoundDrawablesWithIntrinsicBounds(
            0, 0, R.drawable.ic_drop_down, 0
        )

        setupRecyclers()
        observeViewModel()
        findViewById<ImageView>(R.id.backButton).setOnClickListener {
            onBackPressed()
        }
        if (!TextUtils.isEmpty(LabDashboardActivity.cityName)) {
            findViewById<TextView>(R.id.location_text).text = LabDashboardActivity.cityName
        }

        // --- Initial State & Location Logic ---
        selectedIds.clear()
        selectedSuggestions.clear()

        // A pending test takes precedence over the cached list. It is searched at once, even if no
        // city is set yet.
        if (TextUtils.isEmpty(pendingSearchText).not() && pendingLabId != 0) {
            val testItem = LabAutoSuggestResults(pendingLabId, pendingSearchText)
            selectedSuggestions.add(0, testItem)
            selectedIds.add(pendingLabId)
            fetchLabsForSelectedTests()
        } else if (cachedTestIds.isNotEmpty()) {
            // Chips are inserted at the front while ids are appended. For example, cached A, B, C
            // gives chips C, B, A but ids A, B, C.
            for (i in 0 until cachedTestIds.size) {
                val testItem = LabAutoSuggestResults(cachedTestIds[i].id, cachedTestIds[i].name)
                selectedSuggestions.add(0, testItem)
                selectedIds.add(cachedTestIds[i].id)
            }
            // Location detection runs only when no city is known, neither as a name nor as a
            // loaded city list. Otherwise the labs are fetched straight away.
            if (TextUtils.isEmpty(LabDashboardActivity.cityName)
                && viewModel.cityData.value == null
            ) {
                //autoDetermine user location
                checkLocationPermission()
            } else {
                fetchLabsForSelectedTests()
            }
        } else {
            Handler().postDelayed({
                KeyboardUtils.showKeyboard(
                    findViewById<AutoCompleteTextView>(R.id.lab_test_search),
                    this
                )
            }, 200)
        }

        // A lift inside the right-hand drawable clears the field. For example, with a right edge
        // of 1000 and a drawable 48 wide, a raw x of 952 or more counts as a tap on it. The event
        // is consumed so no other touch handling runs.
        findViewById<AutoCompleteTextView>(R.id.lab_test_search).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP &&
                findViewById<AutoCompleteTextView>(R.id.lab_test_search).compoundDrawables[2] != null &&
                event.rawX >= findViewById<AutoCompleteTextView>(R.id.lab_test_search).right -
                findViewById<AutoCompleteTextView>(R.id.lab_test_search).compoundDrawables[2].bounds.width()
            ) {
                searchCleared = true
                findViewById<AutoCompleteTextView>(R.id.lab_test_search).setText("")
                return@setOnTouchListener true
            }
            false
        }

        findViewById<AutoCompleteTextView>(R.id.lab_test_search).addTextChangedListener(object :
            TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {
                // The cancel icon is added whenever the field has text. Emptying the field does
                // not remove it here.
                if (s.isNotEmpty()) {
                    findViewById<AutoCompleteTextView>(R.id.lab_test_search)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_search,
                            0,
                            R.drawable.ic_cancel,
                            0
                        )
                    // A search needs at least three characters and text that differs from the last
                    // query. For example, "cb" does nothing, and "cbc" searches once.
                    if (s.length >= 3 && searchQuery != findViewById<AutoCompleteTextView>(R.id.lab_test_search).text.toString()) {
                        searchQuery = findViewById<AutoCompleteTextView>(R.id.lab_test_search).text.toString()
                        searchLabTests()
                    }
                }
            }
        })

        findViewById<AutoCompleteTextView>(R.id.lab_test_search).onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                val selectedTest = parent.getItemAtPosition(position) as LabAutoSuggestResults

                KeyboardUtils.hideKeyboard(this@LabTestSearchActivity)
                searchCleared = false
                // The field is emptied before the duplicate check, so picking an already chosen
                // test just closes the suggestion.
                findViewById<AutoCompleteTextView>(R.id.lab_test_search).setText("")
                if (selectedIds.contains(selectedTest.id)) return@OnItemClickListener
                // The new pick goes to the front of both lists and is remembered in
                // lastSelectedId, so a failed search can undo it.
                selectedIds.add(0, selectedTest.id)
                lastSelectedId = selectedTest.id
                selectedSuggestions.add(0, selectedTest)

                fetchLabsForSelectedTests()
            }
        // Marks the picker as asked for, then reuses an already loaded city list, or requests one
        // if none has arrived yet.
        findViewById<TextView>(R.id.location_text).setOnClickListener {
            LabDashboardActivity.cityPickerRequested = true
            if (viewModel.cityData.value != null) {
                showCities(viewModel.cityData.value)
            } else

                fetchCities()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases any subscriptions held in the composite when the activity ends.
        ApiClient.disposeQuietly(disposables)

    }

    /**
     * A fallback for when no location callback arrives within one second. It marks location as
     * handled and opens the city picker through a city request.
     */
    fun requestLocationDelayed() {
        android.os.Handler().postDelayed(Runnable {
            if (!isLocationFetched()) {
                setLocationFetched(true)
                fetchCities()
            }
        }, 1000)
    }

    fun setLocationFetched(locationFetched: Boolean) {
        this.locationFetched = locationFetched
    }

    fun isLocationFetched(): Boolean  {
        return locationFetched
    }
    /**
     * Ignored once location has been handled. A usable locality becomes the city and triggers the
     * lab search. A missing fix or an empty locality falls back to the city picker.
     */
    override fun onLocation(location: Location?) {
        if (locationFetched)
            return

        if (location != null) {
            // Reverse-geocodes the fix into a locality name that is used as the city.
            val currentLocal = com.ixvarex.myupchardoctor.utils.LocationUtils.GeoLookup.getLocality(
                location!!.latitude,
                location!!.longitude
            ) + ""

            if (TextUtils.isEmpty(currentLocal).not()) {

                findViewById<TextView>(R.id.location_text).text = currentLocal

                LabDashboardActivity.cityName = currentLocal
                fetchLabsForSelectedTests()
            }
            else
                fetchCities()
        }else
            fetchCities()
        // Set on every path, so the delayed fallback does nothing afterwards.
        locationFetched = true
    }

    /**
     * Hands one lab's result to the booking screen through preferences rather than through intent
     * extras.
     */
    fun saveAndOpenProvider(data: Datum) {
        // For example, a lab whose test list holds tests 11 and 14 stores [11, 14] under
        // SELECTED_IDS and a one-element array with its lab id under LAB_IDS.
        val selectedTestsArray = data.testList.map { it.testId }.toIntArray()
        val labIdArray = intArrayOf(data.labId)
        prefManager!!.putIntArray("SELECTED_IDS", selectedTestsArray)
        prefManager!!.putIntArray("LAB_IDS", labIdArray)
        prefManager!!.isPackage = false
        startActivity(Intent(this, BookLabTest_ProviderDetails::class.java))
    }

    /**
     * State kept across instances: a single pending test set before launch, and a cached list of
     * tests. onCreate reads the pending test first and the cached list second.
     */
    companion object {
        private var pendingSearchText = ""
        private var pendingLabId = 0
        private val cachedTestIds = ArrayList<FirebaseLabIdsModel>()
        /**
         * Returns the list object itself, so callers can fill it in place before this screen
         * opens.
         */
        fun getTestIds(): ArrayList<FirebaseLabIdsModel> {
            return cachedTestIds
        }

        fun setPendingLabId(labId: Int) {
            pendingLabId = labId
        }

        fun setPendingSearchText(text: String) {
            pendingSearchText = text
        }
    }

    /**
     * Chooses between detecting the location, searching with the current city, and asking for a
     * city.
     */
    private fun checkLocationPermission() {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        var isGpsEnabled = false
        try {
            // If the provider check throws, GPS counts as off and the city picker path is taken.
            isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (ex: Exception) {
        }

        if (isGpsEnabled) {
            locationHelper = PermissionHelper(this)
            // When permission still has to be requested, the search runs at once with whatever
            // city is set.
            if (locationHelper!!.checkOrRequestPermissions(locationHelper!!.locationPermissions)) {
                // Detection starts only when no city label is shown yet. Otherwise the shown city
                // is used.
                if (TextUtils.isEmpty(findViewById<TextView>(R.id.location_text).text)) {
                    LocationUtils2.getCurrentLocation(this,this)
                    requestLocationDelayed()

                } else {
                    fetchLabsForSelectedTests()
                }
            } else {
                fetchLabsForSelectedTests()
            }
        } else {
            // With GPS off, the user is asked for a city instead.
            fetchCities()
        }
    }

    private var locationHelper: PermissionHelper? = null
    /**
     * Clears the pending flag and opens the city picker dialog. An IllegalStateException from
     * showing it is caught, and the dialog is then just not shown.
     */
    private fun showCities(cityRes: CityDataRes?) {
        hideLoader()
        cityPickerPending = false
        try {
            SearchDialogFragment.newInstance(
                cityRes!!.data.toTypedArray(),
                resources.getString(R.string.select_city_title_new)
            ).show(supportFragmentManager, "SELECT_CITY_DIALOG")
        } catch (ex: IllegalStateException) {
        }
    }

    /**
     * Hides the chip bar for no tests and chooses the singular or plural title otherwise. For
     * example, 1 gives selectedTitle with "1", and 3 gives selectedTitleMultiple with "3".
     */
    private fun updateSelectedCount() {
        findViewById<LinearLayout>(R.id.seletedTestList).visibility = View.VISIBLE

        if (selectedIds.size == 0) {
            findViewById<LinearLayout>(R.id.seletedTestList).visibility = View.GONE
        } else if (selectedIds.size == 1) {
            findViewById<TextView>(R.id.no_of_selectedtest).text =
                getString(R.string.selectedTitle, selectedIds.size.toString() + "")
        } else {
            findViewById<TextView>(R.id.no_of_selectedtest).text =
                getString(R.string.selectedTitleMultiple, selectedIds.size.toString() + "")
        }
    }

    private fun searchLabTests() {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE

        // The progress bar shown here is hidden again by the suggestion observer.
        viewModel.searchAutoSuggest(
            prefManager!!.getToken(),
            searchQuery,
            "lab", "doctor_lab"
        )
    }

    private fun fetchCities() {
        // The flag is set before the request, so the city observer opens the picker only for
        // results that were asked for, not for a value the LiveData delivers again later.
        cityPickerPending = true
        showLoader()
        viewModel.fetchCity(prefManager!!.getToken(), "doctor_lab")
    }

    override fun onSearchItemSelected(selectedData: String?) {
        // Saves the chosen city globally and refreshes the labs only when at least one test is
        // picked. Old results are cleared and the pane hidden until the new list arrives.
        LabDashboardActivity.cityName = selectedData!!
        findViewById<TextView>(R.id.location_text).text = selectedData
        if (selectedIds.size != 0) {
            testList.clear()
            labTestAdapter.notifyDataSetChanged()
            findViewById<NestedScrollView>(R.id.parent_view_test).visibility = View.GONE
            fetchLabsForSelectedTests()
        }
    }

    private fun fetchLabsForSelectedTests() {
        // The loader is hidden by the test-list or city observer. The result arrives through
        // testListData.
        showLoader()
        viewModel.searchTests(
            prefManager!!.getToken(),
            selectedIds,
            LabDashboardActivity.cityName,
            "doctor_lab"
        )
    }

    /**
     * Wires all three LiveData streams. Each stream hides its own loading indicator before it
     * looks at the data.
     */
    private fun observeViewModel() {
        viewModel.autoSuggestData.observe(this, Observer { data ->
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE

            data?.let {
                Log.e(TAG, it.toString())

                suggestions.clear()
                suggestions.addAll(it)
                // A fresh adapter is built and set for every result, and the dropdown is forced
                // open. A null result keeps the old suggestions.
                autoSuggestAdapter = AutoSuggestAdapter(
                    this@LabTestSearchActivity,
                    R.layout.activity_lab_test_search,
                    R.id.listTextViewSpinner,
                    suggestions
                )
                findViewById<AutoCompleteTextView>(R.id.lab_test_search).setAdapter(autoSuggestAdapter)
                findViewById<AutoCompleteTextView>(R.id.lab_test_search).showDropDown()
            }
        })

        viewModel.testListData.observe(this, Observer { results ->
            hideLoader()
            findViewById<NestedScrollView>(R.id.parent_view_test).visibility = View.VISIBLE
            KeyboardUtils.hideKeyboard(this@LabTestSearchActivity)
            if (results != null) {
                // Only statuses 200 and 201 replace the list. Any other status leaves the list and
                // lastSelectedId as they were.
                if (results.status == 200 || results.status == 201) {
                    testList.clear()
                    testList.addAll(results.data)
                    // Clearing the id confirms the pick, so a later null result cannot remove it.
                    lastSelectedId = 0

                    labTestAdapter.notifyDataSetChanged()
                    selectedAdapter.notifyDataSetChanged()
                    updateSelectedCount()
                }
            } else {
                // A null result is treated as a failed fetch, and a still-pending pick is dropped
                // from both the ids and the chips.
                if (lastSelectedId != 0) {
                    selectedIds.remove(lastSelectedId)
                    selectedSuggestions.removeAll { it.id == lastSelectedId }
                    lastSelectedId = 0
                    selectedAdapter.notifyDataSetChanged()
                    updateSelectedCount()
                }
            }
        })

        viewModel.cityData.observe(this, Observer { results ->
            hideLoader()
            if (results != null) {
                // Only a 200 result that is still awaited opens the picker.
                if (results.status == 200 && cityPickerPending) {
                    showCities(results)
                }
            }
        })
    }

    /**
     * The adapters are built over the activity's own lists, which the rest of the class changes in
     * place before notifying them.
     */
    private fun setupRecyclers() {
        // Selected tests recycler (horizontal)
        val selectedRecycler = findViewById<RecyclerView>(R.id.selectedTestRecycler)
        selectedRecycler.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        selectedAdapter = LabListAdapter2(this, selectedSuggestions, this)
        selectedRecycler.adapter = selectedAdapter

        // Test search recycler
        val recyclerView = findViewById<RecyclerView>(R.id.test_search_recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(this)
        labTestAdapter = LabListAdapter(
            this@LabTestSearchActivity,
            testList,
            analyticsEvent
        )
        recyclerView.adapter = labTestAdapter

        // Initialize autocomplete adapter
        autoSuggestAdapter = AutoSuggestAdapter(
            this@LabTestSearchActivity,
            R.layout.activity_lab_test_search,
            R.id.listTextViewSpinner,
            suggestions
        )
        // Starts with an empty suggestion list. Each suggestion result installs a new adapter.
        findViewById<AutoCompleteTextView>(R.id.lab_test_search).setAdapter(autoSuggestAdapter)
    }

}
