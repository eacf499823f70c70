/*
 * Shows a summary of a lab order before payment and then places the order. onCreate reads the
 * clinic choice from sharedPref and fills in the patient details. It attaches two lists that share
 * the same testList, asks viewModel for the overview, and registers an observer that refills the
 * lists and shows the totals. The print-report checkbox keeps payableAmount and printReportChecked
 * in step; the pay button later reads both and sends them with submitOrder. A successful order
 * opens MyLabOrderActivity, closes the current task's activities and resets the stored clinic
 * values.
 */
package com.ixvarex.myupchardoctor.ui.lab_test

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.app.TaskStackBuilder
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.util.ArrayUtils
import com.google.gson.Gson
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.ResourceIds
import com.ixvarex.myupchardoctor.api.ApiClient
import com.ixvarex.myupchardoctor.api.Model.lab_v2.order_overview.Data
import com.ixvarex.myupchardoctor.api.Model.lab_v2.order_overview.Test
import com.ixvarex.myupchardoctor.preference.AppPreferences
import com.ixvarex.myupchardoctor.ui.lab_test.adapter.TestCashbackAdapter
import com.ixvarex.myupchardoctor.ui.lab_test.adapter.TestCartAdapter
import com.ixvarex.myupchardoctor.utils.GlobalFunctions
import com.ixvarex.myupchardoctor.utils.NumberFormatter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import java.util.ArrayList

class LabOrderOverviewActivity : LabOrderOverviewActivityBase() {
    /**
     * Set to this at the start of onCreate and read with !! afterwards, so it must be assigned
     * before setupRecyclerViews or submitOrder use it.
     */
    private var context: Context? = null
    private val disposables = CompositeDisposable()
    /**
     * The amount sent with the order. bindPaymentToggle and the checkbox listener set it, and
     * submitOrder reads it.
     */
    private var payableAmount: Double = 0.0
    private var orderType: String? = null
    /**
     * Whether the printed report is added to the order. It is sent as-is in the create-order
     * request and survives overview reloads.
     */
    private var printReportChecked: Boolean = false
    private val allowRemoval: Boolean = false
    /**
     * 0 is the default when no ClinicId is stored.
     */
    var clinicId : Int = 0
    private var clinicName: String?  = null
    private var clinicAddress: String? = null
    var addressId = 0
    val viewModel: LabViewModel by viewModels()

    private val logTag = "LabOrderOverviewActivity"
    private lateinit var testCartAdapter: TestCartAdapter
    private lateinit var testCashbackAdapter: TestCashbackAdapter
    /**
     * The one list instance shared by both adapters; it is refilled in place, never reassigned.
     */
    private var testList: ArrayList<Test> = ArrayList()
    private lateinit var sharedPrefs: AppPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lab_order_overview)
        // Must come before setupRecyclerViews, which dereferences context with !!.
        context = this


        findViewById<TextView>(ResourceIds.tvTitle).text = "Order Overview"
        findViewById<ImageView>(ResourceIds.ivBack).setOnClickListener {
            onBackPressed()
        }
        sharedPref.getInt("ClinicId", 0);
        clinicId = sharedPref.getInt("ClinicId", 0);
        println("Selected NewClinicId= " + clinicId)
        if (sharedPref.getString("ClinicName", null) != null){
            clinicName = sharedPref.getString("ClinicName", null);
            println("Selected NewClinicName= " + clinicName)

        }
        if (sharedPref.getString("ClinicAddress", null) != null){
            clinicAddress = sharedPref.getString("ClinicAddress", null);
            println("Selected NewClinicAddress= " + clinicAddress)

        }

        // sharedPrefs is lateinit and must be set before loadOrderTests reads the selected ids and
        // the package flag.
        sharedPrefs = AppPreferences.getInstance(this)
        showPatientDetails()
        setupRecyclerViews()
        // The observer is registered after the request starts. setupRecyclerViews must already
        // have run, because the observer notifies both lateinit adapters.
        loadOrderTests()
        observeOrderResponse()
        setupPayButton()

    }


    private fun setupRecyclerViews() {
        findViewById<RecyclerView>(ResourceIds.tests_recyclerview).layoutManager = LinearLayoutManager(this)
        // allowRemoval is a constant false here, so the cart adapter is always built with that
        // flag.
        testCartAdapter = TestCartAdapter(context!!, testList, allowRemoval)
        findViewById<RecyclerView>(ResourceIds.tests_recyclerview).adapter = testCartAdapter

        findViewById<RecyclerView>(ResourceIds.rvSelectedTest).layoutManager = LinearLayoutManager(this)
        testCashbackAdapter = TestCashbackAdapter(this, testList)
        findViewById<RecyclerView>(ResourceIds.rvSelectedTest).adapter = testCashbackAdapter
    }

    private fun loadOrderTests() {
        showLoader()
        // The same orderType is reused by submitOrder, so the overview request and the order
        // request carry the same type.
        orderType = if (sharedPrefs.isPackage) "package" else "test"
        viewModel.fetchLabOrderOverview(sharedPrefs.token,sharedPrefs.getIntArray("SELECTED_IDS") , sharedPrefs.getIntArray("LAB_IDS") , orderType )
    }

    private fun observeOrderResponse() {
        viewModel.labOrderOverviewData.observe(this, Observer { response ->
            hideLoader()
            // A null response, or any status other than 200 or 201, hides the loader but leaves
            // the previous list and totals on screen.
            if (response != null && (response.status == 200 || response.status == 201)) {
                // Refilling in place keeps the instance handed to both adapters; each adapter is
                // then notified of the new contents.
                testList.clear()
                testList.addAll(response.data.tests)
                testCartAdapter.notifyDataSetChanged()
                testCashbackAdapter.notifyDataSetChanged()
                showOrderTotals(response.data)
            }
        })
    }

    private fun showOrderTotals(data: Data) {
        if (!TextUtils.isEmpty(data.labName)) {
            findViewById<TextView>(ResourceIds.lab_name).text = data.labName
        }
        if (data.printReportPrice != 0.0) {
            NumberFormatter.formatDecimal(data.printReportPrice)
        }
        // Each total is written only when it is non-zero. For example, earnings of 0.0 leave that
        // TextView showing whatever text it had before.
        if ( data.sub_total != 0.0) {
            findViewById<TextView>(ResourceIds.sub_total).text = getString(R.string.rupesSymbol, NumberFormatter.formatDecimal(data.sub_total))
        }
        if ( data.earnings != 0.0) {
            findViewById<TextView>(ResourceIds.earnings).text = getString(R.string.rupesSymbol, NumberFormatter.formatDecimal(data.earnings))
        }

        if ( data.printReportPrice != 0.0) {
            findViewById<TextView>(ResourceIds.print_report_price).text = getString(R.string.rupesSymbol, NumberFormatter.formatDecimal(data.printReportPrice))

        }

        if ( data.payable_amount != 0.0) {
            findViewById<TextView>(ResourceIds.final_price).text = getString(R.string.rupesSymbol, NumberFormatter.formatDecimal(data.payable_amount))
        }
        // Runs on every successful response, so the checkbox listener is replaced each time with
        // one bound to the newest data.
        bindPaymentToggle(data)
    }

    private fun bindPaymentToggle(data: Data) {
        findViewById<CheckBox>(ResourceIds.print_report_checkbox).isEnabled = true
        // Starts from the amount for the current checkbox state. The pay button and submitOrder use this field,
        // not the text shown.
        payableAmount = if (printReportChecked) data.payable_amount + data.printReportPrice else data.payable_amount
        // When unchecked, final_price already shows payable_amount from showOrderTotals, so only
        // the checked case needs rewriting.
        if (printReportChecked) {
            findViewById<TextView>(ResourceIds.final_price).text = getString(R.string.rupesSymbol, NumberFormatter.formatDecimal(payableAmount))
        }

        findViewById<Button>(ResourceIds.payNowButton).text = getString(R.string.pay_amount_and_mycash, NumberFormatter.formatDecimal(payableAmount))

        // Example: payable_amount 500.0 and printReportPrice 50.0 give 550.0 when checked and
        // 500.0 when unchecked, on both the final price and the button. Only the checked branch
        // writes "Total Amount Payable" to sharedPref; unchecking leaves the last stored value.
        findViewById<CheckBox>(ResourceIds.print_report_checkbox).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                findViewById<TextView>(ResourceIds.final_price).text = getString(R.string.rupesSymbol, NumberFormatter.formatDecimal(data.payable_amount + data.printReportPrice))
                payableAmount = data.payable_amount + data.printReportPrice
                sharedPref.putString("Total Amount Payable", payableAmount.toString())
                printReportChecked = true
                findViewById<Button>(ResourceIds.payNowButton).text = getString(R.string.pay_amount_and_mycash, NumberFormatter.formatDecimal(payableAmount))
            } else {
                findViewById<TextView>(ResourceIds.final_price).text = getString(R.string.rupesSymbol, NumberFormatter.formatDecimal(data.payable_amount))
                payableAmount = data.payable_amount
                printReportChecked = false
                findViewById<Button>(ResourceIds.payNowButton).text = getString(R.string.pay_amount_and_mycash, NumberFormatter.formatDecimal(payableAmount))
            }
        }
    }

    private fun setupPayButton() {
        findViewById<Button>(ResourceIds.payNowButton).setOnClickListener {
            // addressId is sent with the order as a string. It carries the clinic id read in
            // onCreate, or 0 when none was stored.
            if(clinicId!=0){
                addressId = clinicId

            }
            else{
                addressId = 0
            }
            println("Selected Date= " + sharedPref.getString("SelectedDate", null))
            println("Selected Time= " + sharedPref.getString("SelectedTime", null))
            println("Doctor Clinic AdddressID= " + addressId.toString())
            var patient = sharedPref.getPatient()
            if (patient !=null){
                println("PatientName =" + patient.name)
                println("PatientAddress =" + patient.address)
                println("PatientPincode =" + patient.pincode)
                println("PatientLocality =" + patient.locality)
                println("PatientUserId =" + patient.user_id)
                println("PatientPhoneNo =" + patient.phoneNo)
                println("PatientGender =" + patient.gender)
                println("PatientAge =" + patient.age)
                println("PatientAddressId =" + patient.address_id)
                println("doctor_Clinic_AddressId =" + addressId.toString())

            }

            // The println calls above only log values; the order is built inside submitOrder.
            submitOrder()
        }
    }

    private fun submitOrder() {
        showLoader()
        // The stored patient is turned into a JSONObject through its Gson form. With no patient,
        // an empty object is sent and userId is null.
        val patientJson = sharedPref.getPatient()?.let { JSONObject(Gson().toJson(it)) } ?: JSONObject()
        val userId = sharedPref.getPatient()?.user_id?.toString()
        // The selected test ids and lab ids are read again from sharedPrefs, so any removals made
        // through removeTestAndRefresh are included.
        val disposable = ApiClient.getInstance().authService.getCreateOrder(
            sharedPref.getString("token", null),
            sharedPrefs.getIntArray("SELECTED_IDS"),
            sharedPrefs.getIntArray("LAB_IDS"),
            orderType,
            sharedPref.getString("SelectedDate", null),
            sharedPref.getString("SelectedTime", null),
            userId,
            printReportChecked,
            addressId.toString(),
            payableAmount.toString(),
            patientJson
        ).observeOn(AndroidSchedulers.mainThread())

            .subscribeOn(Schedulers.io()).subscribe(
                { response ->
                    try {
                        hideLoader()
                        // Other statuses only hide the loader, with no message to the user.
                        if (response.status == 200 || response.status == 201) {
                            val alertDialogBuilder: AlertDialog.Builder =
                                AlertDialog.Builder(context)

                            alertDialogBuilder.setMessage(response!!.message)
                            // The dialog cannot be dismissed without pressing OK, so the
                            // navigation below runs only from that button.
                            alertDialogBuilder.setCancelable(false)
                            alertDialogBuilder.setPositiveButton("OK") { _, _ ->

                                if (response.message != null) {
                                    analyticsEvent.recordFirebaseEvent(
                                        getString(R.string.DOC_PLACE_ORDER_MESSAGE),
                                        logTag,
                                        response.message
                                    )
                                }
                                val intent = Intent(
                                    this,
                                    MyLabOrderActivity::class.java
                                )
                                intent.putExtra("fromOrderOverview", true)
                                // NEW_TASK with CLEAR_TOP, followed by finishAffinity, leaves
                                // MyLabOrderActivity in place of this activity and those below it
                                // in the task that share its affinity.
                                intent.flags =
                                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                                startActivity(intent)
                                finishAffinity()
                                // The clinic values are overwritten rather than removed. The next
                                // onCreate reads them back as non-null, so clinicName becomes an
                                // empty string.
                                sharedPref.putString("ClinicName","")
                                sharedPref.putString("ClinicAddress","")
                                sharedPref.putInt("ClinicId",0)

                            }

                            val dialog: AlertDialog = alertDialogBuilder.create()
                            dialog.show()

                        }
                    } catch (e: Exception) {
                        hideLoader()
                        e.printStackTrace()
                        GlobalFunctions.logException(logTag, e)
                    }
                },
                {
                    // Request errors hide the loader, show the error toast and are logged here.
                    try {
                        hideLoader()
                        GlobalFunctions.showToastRes(logTag, this, R.string.woops)
                        GlobalFunctions.logThrowableIfAlive(it, this);
                    } catch (e: Exception) {
                        GlobalFunctions.logException(logTag, e)
                    }

                }
            )
        // Keeping the subscription here lets onDestroy dispose of a pending request, so its
        // callbacks do not run after the activity is gone.
        disposables.add(disposable);
    }

    override fun onDestroy() {
        // clear disposes every tracked subscription but leaves the container usable.
        disposables.clear()
        super.onDestroy()
    }
    private fun openLabDashboard() {
        // Starts the dashboard through a one-entry task stack; this activity is not finished here.
        val upIntent = Intent(this, LabDashboardActivity::class.java)
        val taskStackBuilder = TaskStackBuilder.create(this)
        taskStackBuilder.addNextIntent(upIntent)
        taskStackBuilder.startActivities()
    }
    private fun showPatientDetails() {
        // If OptionSelected is missing, the nullable equals returns false for both checks, so
        // neither branch runs and the layout's text stays.
        if (sharedPref.getString("OptionSelected", null).equals(getString(R.string.DoctorClinic))) {
            val patientDetails = sharedPref.getPatient()
            // The name falls back to clinicName when the stored patient has no name.
            if (patientDetails != null && !TextUtils.isEmpty(patientDetails.name)) {
                findViewById<TextView>(ResourceIds.patient_name).text = patientDetails.name
            } else if (clinicName != null) {
                findViewById<TextView>(ResourceIds.patient_name).text = clinicName
            }

            if (clinicName != null) {
                findViewById<TextView>(ResourceIds.patient_address).text = "$clinicName , $clinicAddress"
            }
            findViewById<TextView>(ResourceIds.test_date).text = sharedPref.getString("SelectedDate", null)
            findViewById<TextView>(ResourceIds.test_time).text = sharedPref.getString("SelectedTime", null)

        } else if (sharedPref.getString(
                "OptionSelected",
                null
            ).equals(getString(R.string.patientlocation))
        ) {
            val patientDetails = sharedPref.getPatient()
            findViewById<TextView>(ResourceIds.patient_name).text = patientDetails!!.name
            // The address row is shown only for a non-empty address. It joins address, locality,
            // landmark and pincode with " , " separators.
            if (patientDetails.address != null && patientDetails.address.isNotEmpty()) {
                findViewById<TextView>(ResourceIds.patient_address).text =
                    "${patientDetails.address} , ${patientDetails.locality} , ${patientDetails.landmark} , ${patientDetails.pincode}"
                findViewById<LinearLayout>(ResourceIds.address_layout).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(ResourceIds.address_layout).visibility = View.GONE
            }
            findViewById<TextView>(ResourceIds.test_date).text = sharedPref.getString("SelectedDate", null)
            findViewById<TextView>(ResourceIds.test_time).text = sharedPref.getString("SelectedTime", null)

        }
    }
    // Drops the test from the stored selection, then reloads the overview or returns to the dashboard when none is left.
    fun removeTestAndRefresh(removedTestId: Int) {
        // The stored array is copied into a list so that a single value can be removed.
        val fullTestIds: IntArray = sharedPrefs.getIntArray("SELECTED_IDS")
        val updatedTestIds = ArrayList<Int>().apply {
            for (id in fullTestIds) add(id)
        }
        // On a list of Int, this overload removes by value and only the first match. For example,
        // [4, 7, 4] minus 4 gives [7, 4]. An id that is not present leaves the list unchanged, and
        // the overview still reloads.
        updatedTestIds.remove(removedTestId)
        val updatedTestIdArray = ArrayUtils.toPrimitiveArray(updatedTestIds)
        // The smaller selection is saved before loadOrderTests, because that method reads
        // SELECTED_IDS from sharedPrefs.
        sharedPrefs.putIntArray("SELECTED_IDS", updatedTestIdArray)
        if (updatedTestIdArray.isNotEmpty()) {
            loadOrderTests()
        } else {
            openLabDashboard()
        }
    }

}
