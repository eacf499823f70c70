/*
 * Shows the lab orders for the token stored in AppPreferences in a vertical list, loaded through
 * LabViewModel.fetchMyLabOrders and delivered by its myLabOrderData LiveData. onCreate reads the
 * fromOrderOverview extra, builds the list and its adapter over the labOrders array, and starts
 * the request with a loader shown. It then registers the observer that refills the array or shows
 * the server message. The toolbar back icon either opens HomeActivity or finishes, depending on
 * that extra, while the system back action always opens HomeActivity.
 */
package com.ixvarex.myupchardoctor.ui.lab_test

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.api.Model.lab_v2.order_overview.LabOrderResponse
import com.ixvarex.myupchardoctor.api.Model.lab_v2.order_overview.MyLabOrder
import com.ixvarex.myupchardoctor.api.ApiClient.disposeQuietly
import com.ixvarex.myupchardoctor.preference.AppPreferences
import com.ixvarex.myupchardoctor.ui.home.HomeActivity
import com.ixvarex.myupchardoctor.ui.lab_test.adapter.LabOrderAdapter
import io.reactivex.disposables.CompositeDisposable

class MyLabOrderActivity : MyLabOrderActivityBase() {

    private var disposables: CompositeDisposable? = null
    private var context: Context? = null
    private var layoutManager: LinearLayoutManager? = null
    private var adapter: LabOrderAdapter? = null
    /**
     * Shared by reference with LabOrderAdapter. The observer clears and refills it in place, so
     * the adapter shows the new rows after notifyDataSetChanged.
     */
    private val labOrders = ArrayList<MyLabOrder>()
    val viewModel: LabViewModel by viewModels()

    private var prefManager: AppPreferences? = null
    var activity: Activity? = null
    /**
     * Read from the launching intent and false when the extra is absent. When it is true, the
     * toolbar back icon opens HomeActivity instead of finishing.
     */
    var fromOrderOverview = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mylaborder)
        context = this
        activity = this
        // Must be set before fetchOrders, which reads the token through prefManager!!.
        prefManager = AppPreferences.getInstance(this)
        disposables = CompositeDisposable()
        val tool_bar_title = findViewById<TextView>(R.id.tvTitle)
        tool_bar_title.text = "Lab Order"

        intent?.let {
            fromOrderOverview = it.getBooleanExtra("fromOrderOverview", false)
        }
        // The adapter has to exist before the observer runs, since the observer uses adapter!!.
        // Fetching before observing is fine: the response arrives later on the main thread, and
        // LiveData delivers its latest value to a new observer anyway.
        setupRecyclerView()
        fetchOrders()
        observeViewModel()
        setupBackButton()
    }

    private fun fetchOrders() {
        showLoader()
        val token = prefManager!!.token
        viewModel.fetchMyLabOrders(token)
    }

    private fun observeViewModel() {
        // Each delivery hides the loader shown in fetchOrders, including a null after a failed
        // request. Status 200 replaces the list and 201 shows msg in toast_message; any other
        // status leaves the screen as it was.
        viewModel.myLabOrderData.observe(this, Observer<LabOrderResponse?> { response ->
            hideLoader()
            response?.let {
                if (it.status == 200) {
                    hideLoader()
                    labOrders.clear()
                    // For example, a 200 response listing three orders leaves exactly those three
                    // in labOrders, whatever was shown before.
                    labOrders.addAll(it.data.patient_order_list)
                    adapter!!.notifyDataSetChanged()
                } else if (it.status == 201) {
                    hideLoader()
                    findViewById<TextView>(R.id.toast_message).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.toast_message).text = it.msg
                }
            }
        })

    }

    private fun setupBackButton() {
        val back_button_layout = findViewById<ImageView>(R.id.back_button_layout)
        back_button_layout.setOnClickListener {
            if (fromOrderOverview) {
                // HomeActivity is started on top of this screen, which is not finished.
                val intent = Intent(activity, HomeActivity::class.java)
                startActivity(intent)
            } else {
                finish()
            }
        }
    }

    fun setupRecyclerView() {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.lastest_order_list).layoutManager = layoutManager
        adapter = LabOrderAdapter(labOrders, context, analyticsEvent)
        findViewById<RecyclerView>(R.id.lastest_order_list).adapter = adapter
    }

    override fun onBackPressed() {
        // Unlike the toolbar icon, this ignores fromOrderOverview and always opens HomeActivity.
        val intent = Intent(activity, HomeActivity::class.java)
        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposeQuietly(disposables)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Starts HomeActivity and returns true, so the back key counts as handled. Every other key
        // falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val intent = Intent(activity, HomeActivity::class.java)
            startActivity(intent)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
