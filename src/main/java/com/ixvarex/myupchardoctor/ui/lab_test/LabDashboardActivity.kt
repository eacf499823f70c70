/*
 * Works out which city the user is in and then shows the lab dashboard for that city: a list of
 * written tests and a grid of up to six categories. onCreate sets up both lists, starts city
 * resolution and subscribes to the ViewModel's two LiveData streams. A GPS fix, a one-second
 * timeout or a city chosen in the search dialog all end in either a dashboard request or a
 * city-list request. The locationResolved flag makes the GPS result and the timeout exclusive, so
 * only the first of them acts. cityName, categoryList and cityPickerRequested sit in the
 * companion, so they are shared by every instance and outlive the activity.
 */
package com.ixvarex.myupchardoctor.ui.lab_test

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.api.ApiClient
import com.ixvarex.myupchardoctor.api.Model.lab_v2.CityDataRes
import com.ixvarex.myupchardoctor.api.Model.lab_v2.dashboard.Category
import com.ixvarex.myupchardoctor.api.Model.lab_v2.dashboard.WrittenTest
import com.ixvarex.myupchardoctor.preference.AppPreferences
import com.ixvarex.myupchardoctor.ui.SearchDialogFragment
import com.ixvarex.myupchardoctor.ui.lab_test.adapter.CategoryAdapter
import com.ixvarex.myupchardoctor.ui.lab_test.adapter.PopularTestAdapter
import com.ixvarex.myupchardoctor.utils.LocationUtils
import com.ixvarex.myupchardoctor.utils.LocationUtils2
import com.ixvarex.myupchardoctor.utils.LocationUtils2.LocationCallback
import com.ixvarex.myupchardoctor.utils.PermissionHelper
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_lab_dashboard.*

class LabDashboardActivity : LabDashboardActivityBase(), LocationCallback,
        SearchDialogFragment.SearchListener {

    // Set to true by whichever runs first, onLocation or the fallback timer, and never reset. Any
    // later location callback or timer tick is ignored.
    var locationResolved = false

    // Created only in checkLocationServices when GPS is on. onRequestPermissionsResult uses it to
    // show the settings dialog.
    private var locationHelper: PermissionHelper? = null
    private var gridLayoutManager: GridLayoutManager? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    private lateinit var popularTestAdapter: PopularTestAdapter
    private lateinit var packageCategoriesAdapter: CategoryAdapter
    private var prefManager: AppPreferences? = null

    private val disposables = CompositeDisposable()
    private val logTag = "LabDashboardActivity"

    // The adapters are built with these two instances in setupRecyclerViews. The dashboard
    // observer clears and refills them in place rather than assigning new lists.
    private var writtenTests: ArrayList<WrittenTest> = ArrayList()
    private var categories: ArrayList<Category> = ArrayList()

    // Holds "city" or "category" and is set just before a dialog opens. Both dialogs are the same
    // SearchDialogFragment under the same tag, so onSearchItemSelected reads this to tell them
    // apart. While it is empty, a selection does nothing.
    private var pendingPicker = ""

    companion object {
        /**
         * Holds the full category list from the last dashboard response and feeds the category
         * dialog. Before the first response the dialog opens empty.
         */
        val categoryList: ArrayList<Category> = ArrayList()
        var cityName = ""
        /**
         * Stays false until the user taps the location text. Until then the city dialog cannot be
         * cancelled, which forces a choice. Because it lives in the companion, it stays true for
         * later instances.
         */
        var cityPickerRequested = false
    }

    private val viewModel: LabViewModel by viewModels()

    // If the GPS provider check throws, gps_enabled stays false and the city list is fetched
    // instead.
    private fun checkLocationServices() {
        val lm = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        var gps_enabled = false
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (ex: Exception) {
        }
        if (gps_enabled) {
            locationHelper = PermissionHelper(this)
            // When the permission check returns false, nothing more happens here. A location is
            // requested again only from onRequestPermissionsResult.
            if (locationHelper!!.checkOrRequestPermissions(locationHelper!!.locationPermissions)!!) {
                // Skips the location request if a city is already on screen.
                if (TextUtils.isEmpty(location_text.text)) {
                    LocationUtils2.getCurrentLocation(this, this)
                    scheduleLocationFallback()
                }
            }
        } else {
            fetchCityList()
        }
    }

    private fun showCategoryDialog() {
        hideLoader()
        try {
            // Set before the fragment is shown, so the selection callback sees "category".
            pendingPicker = "category"
            val categoryNames = categoryList.map { it.name }
            val fragment = SearchDialogFragment.newInstance(
                categoryNames.toTypedArray(),
                resources.getString(R.string.select_category_title)
            )
            fragment.show(supportFragmentManager, "SELECT_CITY_DIALOG")
        } catch (ignore: IllegalStateException) {
        }
    }

    private fun showCityDialog(res: CityDataRes?) {
        hideLoader()
        try {
            pendingPicker = "city"
            val fragment = SearchDialogFragment.newInstance(
                res!!.data.toTypedArray(),
                resources.getString(R.string.select_city_title_new)
            )
            // false on the automatic prompt, so the user cannot dismiss it without a city. true
            // once the user opened it by tapping.
            fragment.setCancelable(cityPickerRequested)
            fragment.show(supportFragmentManager, "SELECT_CITY_DIALOG")
        } catch (ignore: IllegalStateException) {
        }
    }

    override fun onSearchItemSelected(selectedValue: String) {
        if (pendingPicker == "city") {
            // Content stays hidden until the dashboard observer gets status 200 for the new city.
            parent_view.visibility = View.GONE
            location_text.text = selectedValue
            cityName = selectedValue
            analyticsEvent.recordFirebaseEvent(
                getString(R.string.DOC_PICK_LOCATION_CITYNAME),
                logTag,
                selectedValue
            )
            showLoader()
            loadLabData(selectedValue)
        } else if (pendingPicker == "category") {
            // A linear scan where the last item with a matching name wins. If no category matches,
            // the id stays 0.
            var selectCategoryId = 0
            for (i in categoryList.indices) {
                if (selectedValue == categoryList[i].name) {
                    selectCategoryId = categoryList[i].categoryId
                }
            }
            // LabPackageSearchActivity receives the category through its static setters, so they
            // must be called before it starts.
            LabPackageSearchActivity.setCategoryName(selectedValue)
            LabPackageSearchActivity.setCategoryId(selectCategoryId)
            LabPackageSearchActivity.setDialogShown(true)
            analyticsEvent.recordFirebaseEvent(
                getString(R.string.DOC_SEE_AND_CHOOSE_TEST_CAT_NAME),
                logTag,
                selectedValue
            )
            startActivity(Intent(this, LabPackageSearchActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lab_dashboard)
        prefManager = AppPreferences.getInstance(this)

        // Title and search toggle
        tvTitle.text = resources.getString(R.string.bookLabTest)
        lab_search.visibility = View.VISIBLE
        lab_test_search.visibility = View.GONE

        lab_search.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_search, 0, 0, 0
        )

        // Drawables for location
        pick_location.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_location_white, 0, 0, 0
        )
        location_text.setCompoundDrawablesWithIntrinsicBounds(
            0, 0, R.drawable.ic_drop_down, 0
        )

        // Must come before observeViewModel. The observers call notifyDataSetChanged on the
        // lateinit adapters, which throw if those are uninitialized.
        setupRecyclerViews()

        // 1. Start area resolution.
        checkLocationServices()

        // 2. Link ViewModel to the views
        observeViewModel()

        // Adding Event Listeners
        // Lab Search Layout...
        lab_search.setOnClickListener {
            // Clears the shared set of selected test ids so each search starts empty.
            LabTestSearchActivity.getTestIds().clear()
            startActivity(
                Intent(
                    this@LabDashboardActivity,
                    LabTestSearchActivity::class.java
                )
            )
        }

        // Select city Dialog...
        location_text.setOnClickListener {
            cityPickerRequested = true
            // Reuses the city list already cached in the ViewModel and only goes to the network
            // when there is none.
            if (viewModel.cityData.value != null) {
                showCityDialog(viewModel.cityData.value)
            } else {
                fetchCityList()
            }
        }

        view_all_categories.setOnClickListener { showCategoryDialog() }

        // Back Button Listener logic
        iv_back.setOnClickListener { finish() }
    }

    // The loader shown here is hidden by the cityData observer.
    private fun fetchCityList() {
        showLoader()
        viewModel.fetchCity(prefManager!!.token, "doctor_lab")
    }

    private fun loadLabData(city: String) {
        showLoader()
        viewModel.fetchLabDashboard(prefManager!!.token, city, "doctor_lab")
    }

    private fun observeViewModel() {
        // Status 200 opens the city picker. Status 201 replaces the whole screen with the server
        // message. Any other status only hides the loader.
        viewModel.cityData.observe(this, Observer { res ->
            hideLoader()
            if (res != null) {
                if (res.status == 200) {
                    showCityDialog(res)
                } else if (res.status == 201) {
                    parent_view.visibility = View.GONE
                    toolbar.visibility = View.GONE
                    tvServiceAlert.visibility = View.VISIBLE
                    tvServiceAlert.text = res.msg
                }
            }
        })

        viewModel.labDashboardData.observe(this, Observer { response ->
            hideLoader()
            if (response != null) {
                if (response.status == 200) {
                    parent_view.visibility = View.VISIBLE
                    // Clearing and notifying first means tests from a previous city disappear even
                    // when the new response has none.
                    writtenTests.clear()
                    popularTestAdapter.notifyDataSetChanged()
                    if (response.data != null) {
                        // A "suggested" list changes the heading text. Any other non-empty list
                        // keeps the layout's own heading text.
                        if (response.data.list_type.equals("suggested") && response.data.written_tests != null && response.data.written_tests.size > 0) {
                            tvWrittenTest.visibility = View.VISIBLE
                            tvWrittenTest.text = "Suggested Test for you"
                            writtenTests.addAll(response.data.written_tests)
                            popularTestAdapter.notifyDataSetChanged()
                        } else if (response.data.written_tests != null && response.data.written_tests.size > 0) {
                            tvWrittenTest.visibility = View.VISIBLE
                            writtenTests.addAll(response.data.written_tests)
                            popularTestAdapter.notifyDataSetChanged()
                        } else {
                            tvWrittenTest.visibility = View.GONE
                        }
                    }
                    categories.clear()
                    // The dashboard shows at most six categories; the full list backs the category dialog.
                    val allCategories = response.data?.categories.orEmpty()
                    // Example: 10 categories give size 6, two rows in the 3-column grid. 4
                    // categories give size 4. The dialog still gets all 10 through categoryList.
                    val size = if (allCategories.size < 6) allCategories.size else 6
                    categoryList.clear()
                    categoryList.addAll(allCategories)
                    for (i in 0 until size) categories.add(allCategories[i])
                    packageCategoriesAdapter.notifyDataSetChanged()
                    // Nothing here makes categories_layout visible again, so it stays hidden for
                    // later cities that do have categories.
                    if (categories.size == 0) categories_layout.visibility = View.GONE
                } else if (response.status == 201) {
                    parent_view.visibility = View.GONE
                    toolbar.visibility = View.GONE
                    tvServiceAlert.visibility = View.VISIBLE
                    tvServiceAlert.text = response.msg
                }
            }
        })
    }

    private fun setupRecyclerViews() {
        linearLayoutManager = LinearLayoutManager(this)
        popular_test_recyclerview.layoutManager = linearLayoutManager
        popularTestAdapter = PopularTestAdapter(this, writtenTests, analyticsEvent)
        popular_test_recyclerview.adapter = popularTestAdapter

        // Three columns, so six categories fill exactly two rows.
        gridLayoutManager = GridLayoutManager(this, 3)
        category_recyclerview.layoutManager = gridLayoutManager
        packageCategoriesAdapter = CategoryAdapter(this, categories, analyticsEvent)
        category_recyclerview.adapter = packageCategoriesAdapter
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs the dispose step on the shared CompositeDisposable when the activity is destroyed.
        ApiClient.disposeQuietly(disposables)
    }

    override fun onRequestPermissionsResult(
            requestCode: Int, permissions: Array<String>,
            grantResults: IntArray
    ) {
        var showDialog = false
        when (requestCode) {
            // Only the coarse-location entry of request 112 is checked. Other permissions in the
            // result are ignored.
            112 -> for (i in permissions.indices) {
                if (permissions[i] == Manifest.permission.ACCESS_COARSE_LOCATION) {
                    // A denial opens the settings dialog after the loop. A grant requests a
                    // location only if no city is known yet.
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        showDialog = true
                    } else {
                        if (TextUtils.isEmpty(cityName)) {
                            LocationUtils2.getCurrentLocation(this, this)
                            scheduleLocationFallback()
                        }
                    }
                }
            }
        }
        if (showDialog) {
            locationHelper!!.showSettingsDialog(
                this, R.string.empty, R.string.overLayPermission
            )
        }
    }


    override fun onResume() {
        super.onResume()
        // Restores the shared cityName, which a picker choice or an earlier GPS result may have
        // set, including in another instance.
        location_text.text = cityName
    }

    // The first call resolves a city from the coordinates through LocationUtils.getLocality. If
    // the location is null or the locality is empty, it falls back to the city picker. In every
    // case it sets locationResolved.
    override fun onLocation(location: Location?) {
        if (!locationResolved) {
            if (location != null) {
                var city = ""
                city += LocationUtils.getLocality(location.latitude, location.longitude)
                if (!TextUtils.isEmpty(city)) {
                    location_text.text = city
                    cityName = city
                    analyticsEvent.recordFirebaseEvent(
                        getString(R.string.DOC_PICK_LOCATION_CITYNAME),
                        logTag,
                        cityName
                    )
                    loadLabData(city)
                } else {
                    fetchCityList()
                }
            } else {
                fetchCityList()
            }
            locationResolved = true
        }
    }

    // Falls back to the city list if no location has arrived after one second.
    fun scheduleLocationFallback() {
        Handler().postDelayed({
            if (!locationResolved) {
                locationResolved = true
                fetchCityList()
            }
        }, 1000)
    }
}
