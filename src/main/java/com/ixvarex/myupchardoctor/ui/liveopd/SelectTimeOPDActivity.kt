/*
 * Lists the doctor's online OPD timings fetched from the API and lets the doctor delete one after
 * confirming in a dialog. onResume and each successful delete call loadTimings, which rebuilds the
 * RecyclerView with a fresh TimingsAdapter over the shared timings list. Network calls run on the
 * io scheduler and deliver results on the main thread. Every subscription goes into a
 * CompositeDisposable that onDestroy disposes, and callbacks also check the activity is alive
 * before touching views.
 */
package com.ixvarex.myupchardoctor.ui.liveopd

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.api.ApiClient
import com.ixvarex.myupchardoctor.api.Model.Timings.AllDoctorTimings
import com.ixvarex.myupchardoctor.preference.AppPreferences
import com.ixvarex.myupchardoctor.ui.base.BaseActivity
import com.ixvarex.myupchardoctor.utils.GlobalFunctions
import timings.adapter.TimingsAdapter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class SelectTimeOPDActivity : BaseActivity(), TimingsAdapter.TimingClickListener {
    var activity: Activity? = null
    private var disposables: CompositeDisposable? = null
    var adapter: TimingsAdapter? = null
    var timings: ArrayList<AllDoctorTimings.Data.Timing>? = null
    private var progressBar: ProgressBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_time_opdactivity)
        activity = this
        // This must be created before onResume triggers loadTimings, because loadTimings
        // dereferences it with !!.
        disposables = CompositeDisposable()
        progressBar = findViewById(R.id.add_degree_progress_bar)
        sharedPref = AppPreferences(this)
        timings = ArrayList()
        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.addTiming).setOnClickListener {
            startActivity(Intent(activity, LiveOpdDetailsActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume also refreshes the list after returning from
        // LiveOpdDetailsActivity, where a timing may have been added.
        loadTimings()
    }

    override fun onDestroy() {
        disposables?.dispose()
        super.onDestroy()
    }

    /**
     * The clicked adapter position is passed straight to RemoveTimings as its first argument,
     * together with the stored token.
     */
    private fun deleteTiming(position: Int) {
        val disposable = ApiClient.getInstance().anonymousService.RemoveTimings(
            position,
            sharedPref.getString("token",null)
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ doctorResponse ->
                if (GlobalFunctions.isActivityAlive(this@SelectTimeOPDActivity)) {
                    try {

                        progressBar!!.visibility = View.GONE
                        // Reloading from the server, rather than removing the row locally, keeps
                        // the list in step with what the server holds.
                        loadTimings()

                    } catch (e: Exception) {
                        e.printStackTrace()
                        GlobalFunctions.logException("DoctorProfileActivity.TAG", e)
                    }
                }
            }) { throwable ->
                GlobalFunctions.logThrowableIfAlive(throwable,this@SelectTimeOPDActivity)

                if (GlobalFunctions.isActivityAlive(this@SelectTimeOPDActivity)) {
                    throwable.printStackTrace()

                    // The error path also hides the bar, so the spinner is not left running after
                    // a failed call.
                    progressBar!!.visibility = View.GONE
                }
            }
        disposables!!.add(disposable)
    }

    private fun loadTimings() {
        progressBar!!.visibility = View.VISIBLE
        val disposable = ApiClient.getInstance().anonymousService.get_online_timings(
            sharedPref.getString("token",null),
            sharedPref.getString("lat", null),
            sharedPref.getString("longi", null)
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ doctorResponse: AllDoctorTimings ->
                if (GlobalFunctions.isActivityAlive(this@SelectTimeOPDActivity)) {
                    try {

                        progressBar!!.visibility = View.GONE

                        // Clearing before addAll makes the list hold only the latest response,
                        // with no copies left over from earlier loads.
                        timings!!.clear()
                        Log.e("TAG", "" + doctorResponse.data!!.timings!!.size)
                        timings!!.addAll(doctorResponse.data!!.timings!!)
                        findViewById<RecyclerView>(R.id.rvTimingslist).layoutManager = LinearLayoutManager(this@SelectTimeOPDActivity, RecyclerView.VERTICAL,false)
                        // A new adapter is built on each load. The activity is passed both as
                        // context and as the TimingClickListener, so taps reach onItemClick.
                        adapter = TimingsAdapter(
                             this@SelectTimeOPDActivity,
                            timings!!,
                            this@SelectTimeOPDActivity
                        )
                        findViewById<RecyclerView>(R.id.rvTimingslist).adapter =adapter
                    } catch (e: Exception) {
                        // If the response lacks data or timings, a !! above throws and control
                        // lands here. The progress bar is already hidden by then, and the existing
                        // adapter, if any, is just redrawn.
                        adapter?.notifyDataSetChanged()
                        e.printStackTrace()
                        GlobalFunctions.logException("DoctorProfileActivity.TAG", e)
                    }
                }
            }) { throwable: Throwable ->
                GlobalFunctions.logThrowableIfAlive(throwable,this@SelectTimeOPDActivity)

                if (GlobalFunctions.isActivityAlive(this@SelectTimeOPDActivity)) {
                    throwable.printStackTrace()

                    progressBar!!.visibility = View.GONE
                }
            }
        disposables!!.add(disposable)
    }

    /**
     * pos is the clicked position from TimingsAdapter. Only the positive button deletes; the
     * negative button just closes the dialog.
     */
    override fun onItemClick(pos: Int) {
        var builder: AlertDialog.Builder = AlertDialog.Builder(this);
        builder.setTitle("Delete");
        builder.setMessage("Are you sure you want to delete?");
        builder.setPositiveButton(android.R.string.yes) { dialog, which ->
            deleteTiming(pos)
            dialog.cancel()
        }
        builder.setNegativeButton(
            android.R.string.no,
            DialogInterface.OnClickListener { dialog, which -> dialog.cancel() })
        builder.show();
    }
}
