/*
 * Lets the user find lab packages by a typed suggestion, a chosen category or a city, and loads
 * results one page at a time. Each user action sets searchLabId, categoryIdFilter or the shared
 * LabDashboardActivity.cityName, resets pageNumber, then calls fetchPackages, which asks
 * LabViewModel. The observers in observeViewModel write the replies into the packages and
 * autoSuggestResults lists that the adapters display. Companion fields keep a category or
 * suggestion id across instances, and onCreate applies it at launch. setupViews must run before
 * observeViewModel and any fetch, because the observers use the lateinit labPackageAdapter.
 */
package com.ixvarex.myupchardoctor.ui.lab_test

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.api.Model.lab_v2.CityDataRes
import com.ixvarex.myupchardoctor.api.Model.lab_v2.LabAutoSuggestResults
import com.ixvarex.myupchardoctor.api.Model.lab_v2.dashboard.Package
import com.ixvarex.myupchardoctor.preference.AppPreferences
import com.ixvarex.myupchardoctor.ui.SearchDialogFragment
import com.ixvarex.myupchardoctor.ui.lab_test.adapter.AutoSuggestAdapter
import com.ixvarex.myupchardoctor.ui.lab_test.adapter.LabPackageAdapter
import com.ixvarex.myupchardoctor.utils.KeyboardUtils

class LabPackageSearchActivity : LabPackageSearchActivityBase(),
    SearchDialogFragment.SearchListener {

    val viewModel: LabViewModel by viewModels()

    /**
     * Set in onCreate; the fetch methods use it with !!, so none of them may run before onCreate.
     */
    private var prefManager: AppPreferences? = null
    private lateinit var labPackageAdapter: LabPackageAdapter
    private lateinit var autoSuggestAdapter: AutoSuggestAdapter

    /**
     * The adapter shares this list, so it is changed in place and then notifyDataSetChanged is
     * called, never replaced.
     */
    private val packages = ArrayList<Package>()
    private val autoSuggestResults = ArrayList<LabAutoSuggestResults>()

    /**
     * Starts true, so the scroll listener cannot request a page until a first package reply clears
     * it.
     */
    private var isLoading = true
    private var isEndOfList = false
    private var visibleCount = 0
    private var firstVisiblePosition = 0
    private var totalCount = 0
    /**
     * One-based page index; reset to 1 for every new search and stepped back when a later page
     * fails.
     */
    private var pageNumber = 1

    /**
     * Last text sent for suggestions; the text watcher compares against it to avoid repeating the
     * same request.
     */
    private var searchText = ""
    /**
     * A suggestion choice sets searchLabId and nulls categoryIdFilter, and a category choice does
     * the reverse; a city choice keeps both.
     */
    private var searchLabId: String? = null
    private var categoryIdFilter: String? = null
    /**
     * Both pickers share one listener and one fragment tag, so this value tells
     * onSearchItemSelected which list the chosen item came from.
     */
    private var pendingDialogType: String = ""
    // Set by a tap on the location text; only then does a city result open the picker.
    private var cityPickerPending = false

    /**
     * Static state outlives each activity instance, so values given through the setters before
     * this screen opens are read in onCreate.
     */
    companion object {
        private var selectedCategoryName = ""
        private var selectedCategoryId = 0
        private var selectedSuggestionId = 0
        private var reloadOnResume: Boolean = false
        fun setDialogShown(shown: Boolean) {
        }
        fun setSuggestionId(id: Int) { selectedSuggestionId = id }

        fun setCategoryId(id: Int) {
            selectedCategoryId = id
        }
        fun setCategoryName(name: String) {
            selectedCategoryName = name
        }
    }

    /**
     * Builds the names in the order of LabDashboardActivity.categoryList. An
     * IllegalStateException, for example when the state is already saved, is caught and no dialog
     * appears.
     */
    private fun showCategoryDialog() {
        try {
            pendingDialogType = "category"
            val categories = ArrayList<String>()
            for (i in LabDashboardActivity.categoryList.indices) {
                categories.add(LabDashboardActivity.categoryList[i].name)
            }
            val categoriesArray: Array<String> = categories.toTypedArray()
            val dialogFragment = SearchDialogFragment.newInstance(
                categoriesArray,
                resources.getString(R.string.select_category_title)
            )
            dialogFragment.show(supportFragmentManager, "SELECT_CITY_DIALOG")
        } catch (e: IllegalStateException) {
            // Activity no longer in valid state to show dialog
        }
    }

    /**
     * Clears cityPickerPending first, so a later cityData emission does not open the picker a
     * second time.
     */
    private fun showCities(res: CityDataRes) {
        hideLoader()
        cityPickerPending = false
        try {
            pendingDialogType = "city"
            val citiesArray: Array<String> = res.data.toTypedArray()
            val dialogFragment = SearchDialogFragment.newInstance(
                citiesArray,
                resources.getString(R.string.select_city_title_new)
            )
            dialogFragment.show(supportFragmentManager, "SELECT_CITY_DIALOG")
        } catch (e: IllegalStateException) {
            // Activity no longer in valid state to show dialog
        }
    }

    /**
     * The spinner shown here is hidden by the autoSuggestData observer when results arrive.
     */
    private fun fetchSuggestions() {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        viewModel.searchAutoSuggest(prefManager!!.token, searchText, "package", "doctor_lab")
    }

    private fun fetchCities() {
        showLoader()
        viewModel.fetchCity(prefManager!!.token, "doctor_lab")
    }

    private fun fetchPackages() {
        // The full-screen loader appears only for an empty list; later pages show the small bottom
        // spinner instead.
        if (packages.size == 0) showLoader() else findViewById<ProgressBar>(R.id.recycleViewProgressBar).visibility = View.VISIBLE
        // Blocks further scroll-triggered pages until the packageSearchData observer sets this
        // back to false.
        isLoading = true
        viewModel.searchPackages(
            prefManager!!.token,
            searchLabId,
            categoryIdFilter,
            pageNumber,
            LabDashboardActivity.cityName,
            "doctor_lab"
        )
    }

    private fun observeViewModel() {
        // A null result keeps the old suggestions. Otherwise the adapter is rebuilt around the
        // refreshed list and the dropdown is forced open.
        viewModel.autoSuggestData.observe(this, Observer { results ->
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            if (results != null) {
                autoSuggestResults.clear()
                autoSuggestResults.addAll(results)
                autoSuggestAdapter = AutoSuggestAdapter(
                    this@LabPackageSearchActivity,
                    R.layout.activity_lab_test_search,
                    R.id.listTextViewSpinner, autoSuggestResults
                )
                findViewById<AutoCompleteTextView>(R.id.lab_test_search).setAdapter(autoSuggestAdapter)
                findViewById<AutoCompleteTextView>(R.id.lab_test_search).showDropDown()
            }
        })

        viewModel.packageSearchData.observe(this, Observer { response ->
            hideLoader()
            findViewById<NestedScrollView>(R.id.parent_view).visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.recycleViewProgressBar).visibility = View.GONE
            isLoading = false
            // A 200 or 201 reply replaces the list on page 1 and appends on later pages. An empty
            // page marks the end, so scrolling stops requesting more.
            if (response != null && (response.status == 200 || response.status == 201)) {
                if (pageNumber == 1) packages.clear()
                packages.addAll(response.data)
                labPackageAdapter.notifyDataSetChanged()
                if (response.data.size == 0) isEndOfList = true
            } else if (pageNumber > 1) {
                pageNumber--
            }
        })

        viewModel.cityData.observe(this, Observer { res ->
            hideLoader()
            // City data that arrives without a tap on the location text is ignored, so only a user
            // request opens the picker.
            if (res != null && res.status == 200 && cityPickerPending) {
                showCities(res)
            }
        })
    }

    private fun setupViews() {
        findViewById<RecyclerView>(R.id.package_search_recyclerview).layoutManager = LinearLayoutManager(this)
        // The outer NestedScrollView does the scrolling, and paging is driven from its scroll
        // listener rather than from the RecyclerView.
        findViewById<RecyclerView>(R.id.package_search_recyclerview).isNestedScrollingEnabled = false
        labPackageAdapter = LabPackageAdapter(this@LabPackageSearchActivity, packages, analyticsEvent)
        findViewById<RecyclerView>(R.id.package_search_recyclerview).adapter = labPackageAdapter
        autoSuggestAdapter = AutoSuggestAdapter(
            this@LabPackageSearchActivity,
            R.layout.activity_lab_test_search,
            R.id.listTextViewSpinner, autoSuggestResults
        )
        findViewById<AutoCompleteTextView>(R.id.lab_test_search).setAdapter(autoSuggestAdapter)

        // Load the next page once the list is scrolled to the bottom
        findViewById<NestedScrollView>(R.id.parent_view).setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                val view = v.getChildAt(0)
                // Fires only at the exact bottom: with content 2400 px tall and a 1600 px
                // viewport, this holds at scrollY 800.
                if (scrollY == view.measuredHeight - v.measuredHeight) {
                    if (!isLoading && !isEndOfList) {
                        if (firstVisiblePosition + visibleCount >= totalCount) {
                            // The page is advanced before the request; the observer rolls it back
                            // if the request fails.
                            pageNumber++
                            fetchPackages()
                        }
                    }
                }
            }
        })
    }

    /**
     * Both pickers end here; pendingDialogType decides whether the item is a city name or a
     * category name.
     */
    override fun onSearchItemSelected(item: String?) {
        if (pendingDialogType == "city") {
            // Stored in the shared field so that fetchPackages sends it as the city; the current
            // suggestion or category filter stays.
            LabDashboardActivity.cityName = item!!
            (findViewById<TextView>(R.id.location_text)).text = item
        } else if (pendingDialogType == "category") {
            var id = 0
            // The id is matched by name, and the last match wins. With no match the id stays 0 and
            // "0" is sent as the category filter.
            for (i in LabDashboardActivity.categoryList.indices) {
                if (item == LabDashboardActivity.categoryList[i].name) {
                    id = LabDashboardActivity.categoryList[i].categoryId
                }
            }
            selectedCategoryName = item!!
            selectedCategoryId = id
            searchLabId = null
            categoryIdFilter = id.toString()
            findViewById<TextView>(R.id.select_category).text = item
        }
        // Every pick restarts from page 1 and hides the results until the package observer shows
        // them again.
        packages.clear()
        pageNumber = 1
        findViewById<NestedScrollView>(R.id.parent_view).visibility = View.GONE
        fetchPackages()
    }

    /**
     * Clears the static category id and reload flag so that the next opening of this screen does
     * not reapply them.
     */
    override fun onBackPressed() {
        searchText = ""
        selectedCategoryId = 0
        reloadOnResume = false
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lab_package_search)
        prefManager = AppPreferences.getInstance(this@LabPackageSearchActivity)

        // The layout offers both a plain field and an autocomplete field; only the autocomplete
        // one is used here.
        findViewById<EditText>(R.id.lab_search).visibility = View.GONE
        findViewById<AutoCompleteTextView>(R.id.lab_test_search).visibility = View.VISIBLE
        findViewById<AutoCompleteTextView>(R.id.lab_test_search).setHint(R.string.package_search_hint_title)
        findViewById<TextView>(R.id.tvTitle).text = resources.getString(R.string.bookLabTest)

        findViewById<ImageView>(R.id.ivBack).setOnClickListener { onBackPressed() }

        findViewById<AutoCompleteTextView>(R.id.lab_test_search).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search, 0, 0, 0)
        findViewById<TextView>(R.id.location_label).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_location_white, 0, 0, 0)
        findViewById<TextView>(R.id.location_text).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_drop_down, 0)
        findViewById<TextView>(R.id.select_category).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_down, 0)

        setupViews()
        observeViewModel()

        if (!TextUtils.isEmpty(LabDashboardActivity.cityName)) {
            (findViewById<TextView>(R.id.location_text)).text = LabDashboardActivity.cityName
        }

        // A launch category takes precedence over a launch suggestion id when both are non-zero.
        // Each path sets one filter and clears the other before loading.
        if (selectedCategoryId != 0) {
            categoryIdFilter = selectedCategoryId.toString()
            searchLabId = null
            (findViewById<TextView>(R.id.select_category)).text = selectedCategoryName
            fetchPackages()
        } else if (selectedSuggestionId != 0) {
            categoryIdFilter = null
            searchLabId = selectedSuggestionId.toString()
            (findViewById<TextView>(R.id.select_category)).text = selectedCategoryName
            fetchPackages()
        }

        if (reloadOnResume) {
            fetchPackages()
        }

        findViewById<TextView>(R.id.select_category).setOnClickListener { showCategoryDialog() }

        // Tapping the right (cancel) drawable clears the search text
        findViewById<AutoCompleteTextView>(R.id.lab_test_search).setOnTouchListener(object : View.OnTouchListener {
            // The end drawable exists only while there is text, because the text watcher adds it.
            // A tap inside its width clears the field and consumes the event; other touches return
            // false so editing goes on normally.
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_UP) {
                    if ((findViewById<AutoCompleteTextView>(R.id.lab_test_search)).compoundDrawables[2] != null) {
                        if (event.rawX >= findViewById<AutoCompleteTextView>(R.id.lab_test_search).right - (findViewById<AutoCompleteTextView>(R.id.lab_test_search)).compoundDrawables[2].bounds.width()) {
                            (findViewById<AutoCompleteTextView>(R.id.lab_test_search)).setText("")
                            return true
                        }
                    }
                }
                return false
            }
        })

        findViewById<AutoCompleteTextView>(R.id.lab_test_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // Any text clears the static category id. A request is sent only from three characters
            // on and only for new text: typing a, ab, abc fetches once, at abc.
            override fun afterTextChanged(s: Editable) {
                if (s.length > 0) {
                    setCategoryId(0)
                    findViewById<AutoCompleteTextView>(R.id.lab_test_search).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search, 0, R.drawable.ic_cancel, 0)
                    if (s.length >= 3 && searchText != findViewById<AutoCompleteTextView>(R.id.lab_test_search).text.toString()) {
                        searchText = findViewById<AutoCompleteTextView>(R.id.lab_test_search).text.toString()
                        fetchSuggestions()
                    }
                } else {
                    findViewById<AutoCompleteTextView>(R.id.lab_test_search).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search, 0, 0, 0)
                    // Emptying the field clears the results and the suggestion filter;
                    // categoryIdFilter is kept.
                    packages.clear()
                    labPackageAdapter.notifyDataSetChanged()
                    pageNumber = 1
                    searchLabId = null
                }
            }
        })

        findViewById<AutoCompleteTextView>(R.id.lab_test_search).onItemClickListener = object : AdapterView.OnItemClickListener {
            // Starts a fresh page-1 search for the chosen suggestion's id and resets the category
            // label, because the two filters exclude each other.
            override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                packages.clear()
                labPackageAdapter.notifyDataSetChanged()
                pageNumber = 1
                val results = parent.getItemAtPosition(position) as LabAutoSuggestResults
                // Set before setText so that the text watcher sees unchanged text and does not
                // fetch suggestions again.
                searchText = results.name.toString()
                findViewById<AutoCompleteTextView>(R.id.lab_test_search).setText(results.name)
                // Moves the cursor to the end of the inserted name.
                findViewById<AutoCompleteTextView>(R.id.lab_test_search).setSelection(findViewById<AutoCompleteTextView>(R.id.lab_test_search).text.length)
                searchLabId = results.id.toString()
                categoryIdFilter = null
                (findViewById<TextView>(R.id.select_category)).text = getString(R.string.select_lab_test_category)
                KeyboardUtils.hideKeyboard(this@LabPackageSearchActivity)
                fetchPackages()
            }
        }

        // Marks the request both in the shared dashboard flag and in the local one. Cached city
        // data opens the picker at once; otherwise the cityData observer opens it after the fetch.
        findViewById<TextView>(R.id.location_text).setOnClickListener {
            LabDashboardActivity.cityPickerRequested = true
            cityPickerPending = true
            val current = viewModel.cityData.value
            if (current != null) showCities(current) else fetchCities()
        }
    }

    /**
     * Opens BookLabTest_ProviderDetails with an intent that carries no extras.
     */
    fun openProviderDetails() {
        startActivity(Intent(this, BookLabTest_ProviderDetails::class.java))
    }
}
