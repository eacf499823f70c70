/*
 * Fetches packages for the diagnoses passed in the DiagnosisList extra, lists them, and returns
 * the picked one to the caller as an activity result. onCreate starts the fetch through the view
 * model and observes it. Loading shows the progress bar, success stores the packages and hands
 * them to the adapter, and error hides the bar and logs the message. The adapter reports a tapped
 * row back through onPackageSelected.
 */
package com.ixvarex.myupchardoctor.ui.prescriptionpost.add_package

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.ResourceIds
import com.ixvarex.myupchardoctor.api.Model.add_package_model.PackageDetailsModel
import com.ixvarex.myupchardoctor.utils.GlobalFunctions
import com.ixvarex.myupchardoctor.utils.Resource
import com.ixvarex.myupchardoctor.utils.Status

class AddPackageActivity : AddPackageActivityBase(), PackageSelectListener {
    private lateinit var packageAdapter: PackageListAdapter
    /**
     * Assigned only on a successful fetch; onPackageSelected reads it, relying on the adapter
     * having no rows before then.
     */
    private lateinit var packageData: List<PackageDetailsModel.Package>
    val viewModel: AddPackageViewModel by viewModels()
    override fun onPackageSelected(packagePosition: Int) {
        val resultIntent = Intent()
        // Returned under the package key with RESULT_OK, which the caller receives in its activity
        // result.
        resultIntent.putExtra("package", packageData[packagePosition])
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_package)
        setupToolbar(findViewById<Toolbar>(ResourceIds.toolbar), "")
        findViewById<RecyclerView>(ResourceIds.recyclerView).layoutManager
        packageAdapter = PackageListAdapter(this, this)
        findViewById<RecyclerView>(ResourceIds.recyclerView).setAdapter(packageAdapter)
        val diseaseValues = ArrayList<String>()
        diseaseValues.add("1974")
        // The observer is bound to this activity's lifecycle; the DiagnosisList extra must be
        // present or the !! throws.
        viewModel.fetchTemplateOrPackage(
            sharedPref.getString("token", null),
            intent.getStringArrayListExtra("DiagnosisList")!!
        ).observe(this, { resource: Resource<PackageDetailsModel?> ->
            when (resource.status) {
                Status.SUCCESS -> {
                    // Throws if the response or its package list is null.
                    packageData = resource.data?.packages!!
                    packageAdapter.setPackages(packageData)
                    findViewById<ProgressBar>(ResourceIds.prescription_progress_bar).visibility = View.GONE
                }
                Status.ERROR -> {
                    findViewById<ProgressBar>(ResourceIds.prescription_progress_bar).visibility = View.GONE
                    GlobalFunctions.logError(TAG, resource.message)
                }
                Status.LOADING -> findViewById<ProgressBar>(ResourceIds.prescription_progress_bar).visibility = View.VISIBLE
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up button closes the screen without setting a result, so the caller
            // gets RESULT_CANCELED.
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private const val TAG = "AddPackageActivity"
    }
}
