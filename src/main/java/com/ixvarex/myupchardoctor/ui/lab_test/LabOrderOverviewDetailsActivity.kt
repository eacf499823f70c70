/*
 * Shows one lab order's details and lets the user download its report. onCreate reads the order id
 * from the intent, builds two lists that share one tests collection, asks the view model for the
 * order and observes the reply. A 200 or 201 reply refills the shared list, refreshes both
 * adapters and fills the text fields. The report URL it stores decides whether the download row
 * shows, and tapping that row checks storage permission before handing the file to
 * DownloadManager.
 */
package com.ixvarex.myupchardoctor.ui.lab_test

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.api.Model.lab_v2.order_overview.Data
import com.ixvarex.myupchardoctor.api.Model.lab_v2.order_overview.Test
import com.ixvarex.myupchardoctor.preference.AppPreferences
import com.ixvarex.myupchardoctor.ui.lab_test.adapter.TestCashbackAdapter
import com.ixvarex.myupchardoctor.ui.lab_test.adapter.TestCartAdapter
import com.ixvarex.myupchardoctor.utils.NumberFormatter
import com.ixvarex.myupchardoctor.utils.PermissionHelper

class LabOrderOverviewDetailsActivity : LabOrderOverviewDetailsActivityBase() {
    /**
     * Stays 0 when the intent has no "OrderId" extra, and is then sent to the fetch unchanged.
     */
    private var orderId = 0
    /**
     * Overwritten only by a non-null report_url, so an earlier value survives a reply without one;
     * null or empty hides the download row.
     */
    private var reportUrl: String? = null
    var marshmallowPermission: PermissionHelper? = null
    private lateinit var context: Context
    /**
     * The one list instance given to both adapters; it is changed in place, so replacing it with a
     * new list would leave the adapters showing stale data.
     */
    private val tests = ArrayList<Test>()
    /**
     * Passed to TestCartAdapter when it is created; it is not reassigned in this class.
     */
    private var cartEditable = true

    private lateinit var testCartAdapter: TestCartAdapter
    private lateinit var testCashbackAdapter: TestCashbackAdapter

    val viewModel: LabViewModel by viewModels()
    private lateinit var userSession: AppPreferences

    // Bind data to views
    private fun bindOrderDetails(data: Data) {
        // Each field is written only for non-empty values, so a missing value leaves whatever text
        // the layout already holds.
        if (!TextUtils.isEmpty(data.labName)) findViewById<TextView>(R.id.lab_name).text = data.labName

        if (!TextUtils.isEmpty(data.patient_name)) findViewById<TextView>(R.id.patient_name).text = data.patient_name

        if (!TextUtils.isEmpty(data.payment_mode)) findViewById<TextView>(R.id.tvPaymentMode).text = data.payment_mode

        if (!TextUtils.isEmpty(data.pickup_date)) findViewById<TextView>(R.id.test_date).text = data.pickup_date

        if (!TextUtils.isEmpty(data.pickup_time)) findViewById<TextView>(R.id.test_time).text = data.pickup_time

        if (!TextUtils.isEmpty(data.pickup_address)) findViewById<TextView>(R.id.patient_address).text = data.pickup_address

        // The report price row appears only for a non-zero price; the checkbox is hidden in both
        // branches.
        if (data.printReportPrice != 0.0) {
            var formatedPrice = NumberFormatter.formatDecimal(data.printReportPrice)
            findViewById<TextView>(R.id.tvreport_price).visibility = View.VISIBLE
            findViewById<CheckBox>(R.id.print_report_checkbox).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.tvreport_price).visibility = View.GONE
            findViewById<CheckBox>(R.id.print_report_checkbox).visibility = View.GONE
        }

        // An amount of exactly 0.0 leaves the text as it was; for example, sub_total 250.5 is
        // formatted by NumberFormatter and put into the rupee string resource.
        if (data.sub_total != 0.0) findViewById<TextView>(R.id.mrp_price).text = getString(R.string.rupesSymbol, NumberFormatter.formatDecimal(data.sub_total))

        if (data.earnings != 0.0) findViewById<TextView>(R.id.total_cashback).text = getString(R.string.rupesSymbol, NumberFormatter.formatDecimal(data.earnings))

        if (data.printReportPrice != 0.0) findViewById<TextView>(R.id.report_price).text = getString(R.string.rupesSymbol, NumberFormatter.formatDecimal(data.printReportPrice))

        if (data.payable_amount != 0.0) findViewById<TextView>(R.id.final_price).text = getString(R.string.rupesSymbol, NumberFormatter.formatDecimal(data.payable_amount))

        // A null URL keeps the value stored earlier.
        if (data.report_url != null){
            reportUrl = data.report_url
        }

        // Offer the download only when a report is available
        if (!TextUtils.isEmpty(reportUrl)) {
            findViewById<LinearLayout>(R.id.llDownloadLabReport).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvShowReportPending).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.llDownloadLabReport).visibility = View.GONE
            findViewById<TextView>(R.id.tvShowReportPending).visibility = View.VISIBLE
        }
    }

    // Function to handle file download
    private fun downloadReport() {
        // Taps before a report URL arrives do nothing.
        if (reportUrl == null) return
        val downloadManager = context.getSystemService(DOWNLOAD_SERVICE) as DownloadManager
        val uri = Uri.parse(reportUrl)
        val request = DownloadManager.Request(uri).apply {
            allowScanningByMediaScanner()
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

            // Takes the file name from the URL, guided by its extension, so a URL ending in
            // report.pdf is saved as report.pdf.
            val fileName = URLUtil.guessFileName(
                uri.toString(),
                null,
                MimeTypeMap.getFileExtensionFromUrl(uri.toString())
            )
            // Writes the file to the shared public Downloads folder.
            setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)

            allowScanningByMediaScanner()
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        }

        // The returned download id is not kept; the system carries out the transfer and shows a
        // notification when it finishes.
        downloadManager.enqueue(request)
    }

    private fun fetchOrderDetails() {
        // The loader is hidden on every emission, including null or failed replies.
        showLoader()
        viewModel.fetchLabOrderDetails(userSession.token,orderId)
    }

    private fun observeOrderResponse() {
        viewModel.labOrderDetailsData.observe(this, Observer { response ->
            hideLoader()
            // Other statuses leave the list and fields unchanged, and only the loader is hidden.
            if (response != null && (response.status == 200 || response.status == 201)) {
                // Clearing and refilling in place keeps the shared list that both adapters hold.
                tests.clear()
                val data = response.data
                tests.addAll(data.tests)
                testCartAdapter.notifyDataSetChanged()
                testCashbackAdapter.notifyDataSetChanged()
                bindOrderDetails(data)
            }
        })
    }

    private fun setupRecyclerViews() {
        // Must run before any reply is observed, because the adapters are lateinit and the
        // observer notifies them.
        findViewById<RecyclerView>(R.id.tests_recyclerview).apply {
            layoutManager = LinearLayoutManager(this@LabOrderOverviewDetailsActivity)
            testCartAdapter = TestCartAdapter(this@LabOrderOverviewDetailsActivity.context, tests, cartEditable)
            adapter = testCartAdapter
        }

        findViewById<RecyclerView>(R.id.rvSelectedTest).apply {
            layoutManager = LinearLayoutManager(this@LabOrderOverviewDetailsActivity)
            testCashbackAdapter = TestCashbackAdapter(this@LabOrderOverviewDetailsActivity, tests)
            adapter = testCashbackAdapter
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_laborder_details)
        // Must be set before setupRecyclerViews and downloadReport use it.
        context = this
        marshmallowPermission = PermissionHelper(this)

        findViewById<TextView>(R.id.tvTitle).text = "Order Overview"

        findViewById<View>(R.id.view_line).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llPaymentMode).visibility = View.VISIBLE

        findViewById<TextView>(R.id.tvPaymentAmtTitle).text = "Payable Amount"

        // Retrieve the data from the intent
        val intent = intent
        if (intent != null) orderId = intent.getIntExtra("OrderId", 0)

        // Set up back navigation
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { onBackPressed() }

        // Must be set before fetchOrderDetails reads its token.
        userSession = AppPreferences.getInstance(this)

        setupRecyclerViews()

        fetchOrderDetails()

        observeOrderResponse()

        // Download report
        findViewById<LinearLayout>(R.id.llDownloadLabReport).setOnClickListener(View.OnClickListener {
            // Check for storage permissions
            if (marshmallowPermission!!.checkOrRequestPermissions(marshmallowPermission!!.storagePermissions)) {
                // Runs only when the permission check returns true; otherwise this tap starts no
                // download.
                Toast.makeText(context, "Downloading...", Toast.LENGTH_LONG).show()
                downloadReport()
            }
        })
    }
}
