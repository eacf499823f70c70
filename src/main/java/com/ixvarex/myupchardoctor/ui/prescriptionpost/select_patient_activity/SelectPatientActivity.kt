/*
 * Lists patients in a paged view so one can be picked for a new prescription, and offers a dialog
 * for adding a number. onCreate sets up the recycler view, adapter and scroll listener, then
 * requests page 1. Each request goes through the view model's LiveData and reaches
 * handlePatientResponse, which appends the results. The fields page, loading and loadedCount hold
 * the paging state: the scroll listener reads them to decide whether to fetch again, and the
 * response and error paths update them. A page value of 0 means no further pages will be
 * requested.
 */
package com.ixvarex.myupchardoctor.ui.prescriptionpost.select_patient_activity

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.api.Model.patient.Patient
import com.ixvarex.myupchardoctor.api.Model.patient.PatientRes
import com.ixvarex.myupchardoctor.parentview.TextViewParent
import com.ixvarex.myupchardoctor.ui.base.BaseActivity.PermissionCallback
import com.ixvarex.myupchardoctor.ui.onboarding_new.view.ui.activity.DocDir_EditDoctorProfileActivity
import com.ixvarex.myupchardoctor.ui.patient.adapter.PatientAdapter
import com.ixvarex.myupchardoctor.ui.prescriptionpost.AddNumberFragment
import com.ixvarex.myupchardoctor.ui.prescriptionpost.WritePrescriptionActivity
import com.ixvarex.myupchardoctor.utils.GlobalFunctions
import com.ixvarex.myupchardoctor.utils.Status.ERROR
import com.ixvarex.myupchardoctor.utils.Status.LOADING
import com.ixvarex.myupchardoctor.utils.Status.SUCCESS
import kotlinx.android.synthetic.main.activity_select_patient.*

class SelectPatientActivity : SelectPatientBaseActivity(), PermissionCallback {

    private val viewModel by viewModels<SelectPatientViewModel>()
    private lateinit var mContext: Context
    val tag: String = "SelectPatientActivity"
    private var patientAdapter: PatientAdapter? = null
    // Backing list handed to the adapter; it is changed in place and the adapter is notified, so
    // it must not be replaced with a new list.
    private val patients = ArrayList<Patient>()
    // Page to request next or last requested; 1 is the first page and 0 means paging has stopped.
    private var page: Int = 1
    // Starts true so scrolling cannot start a second fetch before the first request from onCreate
    // answers; it is cleared only by a 200 response or an error.
    private var loading = true
    private var visibleItemCount: Int = 0
    private var totalItemCount: Int = 0
    private var lastVisibleItem: Int = 0
    // Running total of patients received across all pages, shown in patient_count_text.
    private  var loadedCount = 0
    private var layoutManager: LinearLayoutManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_patient)

        mContext = this

        setupToolbar(toolbar, "")

        layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.VERTICAL,
            false
        )
        select_patient_recycler_view!!.layoutManager = layoutManager

        // Opens the add-number dialog, which can be dismissed by the user.
        add_patient_card.setOnClickListener {
            val fm: FragmentManager = supportFragmentManager
            val addPatientFragment = AddNumberFragment()
            addPatientFragment.isCancelable = true
            addPatientFragment.show(fm, AddNumberFragment.TAG)
        }
        patientAdapter = PatientAdapter(
            patients,
            "selectPatient",
            object : PatientAdapter.OnPatientClickListener {
                // Opens the prescription screen for the tapped patient, passing the user id as a
                // string along with the name.
                override fun onPatientSelected(patient: Patient) {
                    WritePrescriptionActivity.startPatient(
                        mContext,
                        patient.user_id.toString(),
                        patient.name,
                        true
                    )
                }
            })
        select_patient_recycler_view!!.isNestedScrollingEnabled = true
        select_patient_recycler_view!!.adapter = patientAdapter

        select_patient_recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls can trigger paging.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = layoutManager!!.getChildCount()
                    totalItemCount = layoutManager!!.getItemCount()
                    lastVisibleItem = layoutManager!!.findLastVisibleItemPosition()

                    if (!loading && page != 0
                    ) {
                        // Fetches when the visible child count plus the last visible position
                        // reaches three short of the item count: for 5 children, last visible
                        // position 12 and 20 items, 5 + 12 = 17 >= 17, so the next page is
                        // requested.
                        if (visibleItemCount + lastVisibleItem >= totalItemCount - 3) {
                            page++
                            loading = true
                            fetchPatients()
                            // Do pagination.. i.e. fetch new data

                        }
                    }
                }
            }
        })

        // Initial load of page 1; later pages come from the scroll listener.
        fetchPatients()

        updatePermissionLayout(permission_text as TextViewParent, mContext, this)
    }

    // Each call creates and observes a new LiveData bound to this activity's lifecycle, so the
    // result for each requested page arrives through its own observer.
    private fun fetchPatients() {
        viewModel.fetchPatients(
            sharedPref.getString("token", null),
            page
        ).observe(this, {
            it?.let { resource ->
                when (resource.status) {
                    SUCCESS -> {
                        handlePatientResponse(resource.data!!)
                    }
                    ERROR -> {
                        hideLoader()
                        select_patient_progress_bar.visibility = View.GONE
                        // Undoes the scroll listener's increment so the same page is requested
                        // again on the next qualifying scroll; page 1 stays as it is.
                        if (page > 1) page--
                        loading = false
                        GlobalFunctions.logError(tag, resource.message)
                    }
                    LOADING -> {
                        select_patient_progress_bar.visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    private fun handlePatientResponse(patientResponse: PatientRes) {

        try {

            // Only 200 and 201 are handled; for any other status loading stays true, so the scroll
            // listener requests no more pages.
            if (patientResponse.status == 200) {
                select_patient_progress_bar.visibility = View.GONE
                loading = false

                // A first page replaces whatever is currently listed.
                if (page == 1) {
                    patients.clear()
                    patients.clear()

                }
                // no more pages to load
                if (page >= patientResponse.total_results) {
                    // Setting page to 0 stops the scroll listener, which fetches only while page
                    // != 0; this happens once page reaches total_results.
                    page = 0
                }
                patients.addAll(patientResponse.patients)
                patientAdapter?.notifyDataSetChanged()
                // Example: pages of 10 and 7 patients give loadedCount 17 and the text "17
                // Patients".
                loadedCount += patientResponse.patients.size
                GlobalFunctions.logVerbose(tag, "Patients.." + patientResponse.patients.size)
                patient_count_text.text = loadedCount.toString() + " Patients"
            } else if (patientResponse.status == 201) {
                // Status 201 shows the response message in toast_message; loading is left true, so
                // no more pages are requested.
                select_patient_progress_bar.visibility = View.GONE
                toast_message.visibility = View.VISIBLE
                toast_message.text = patientResponse.message
            }


        } catch (e: Exception) {
            // A failure while applying the response hides the loader and is logged; the progress
            // bar and loading flag keep their current values.
            hideLoader()
            GlobalFunctions.logException(tag, e)
        }

    }

    // PermissionCallback hook, with this activity passed as the callback to
    // updatePermissionLayout; it opens the profile editor only when a signup response is stored.
    override fun onProceed() {
        sharedPref?.signupResponse?.let {
            DocDir_EditDoctorProfileActivity.start(mContext, it)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up button closes this screen.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
