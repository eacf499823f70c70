/*
 * Lists the doctor's clinics during onboarding, lets the doctor edit, delete or add clinics, and
 * then finishes registration. Each time the screen resumes, it fetches the clinic list with the
 * stored token. Each clinic's per-day session rows are regrouped into SelectTimingModel entries
 * that share the same four session times. The result fills clinicList, which ClinicAddressAdapter
 * reads directly. A delete request removes the row and then reloads the list. Next and Skip both
 * mark registration complete and open HomeActivity. Every request is added to disposables, which
 * are disposed in onDestroy.
 */
package com.ixvarex.myupchardoctor.ui.onbording

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.api.ApiClient
import com.ixvarex.myupchardoctor.api.Model.Clinic.GetClinicList
import com.ixvarex.myupchardoctor.api.Model.Clinic.GetClinicListModel
import com.ixvarex.myupchardoctor.api.Model.onboarding.GenericResponseClass
import com.ixvarex.myupchardoctor.api.Model.onboarding.SelectTimingModel
import com.ixvarex.myupchardoctor.api.Model.onboarding.SignupResponse
import com.ixvarex.myupchardoctor.ui.base.BaseActivity
import com.ixvarex.myupchardoctor.ui.clinic.EditClinicActivityNewFlow
import com.ixvarex.myupchardoctor.ui.home.HomeActivity
import com.ixvarex.myupchardoctor.utils.GlobalFunctions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class RegStep3_MyClinicActivity : BaseActivity() {
    private lateinit var addAnotherClinicView: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var adapter: ClinicAddressAdapter
    private lateinit var progressBar: ProgressBar
    private lateinit var disposables: CompositeDisposable
    private var selectedClinicId: Int = 0
    lateinit var btnNext: Button
    lateinit var activity: Activity

    private var signupResponse: SignupResponse? = null
    private val TAG = "RegStep3_MyClinicActivity"


    /**
     * Backing list shared by reference with the adapter; it is changed in place and followed by
     * notifyDataSetChanged, so it must not be replaced with a new instance.
     */
    private val clinicList: ArrayList<GetClinicList> = ArrayList()

    /**
     * Asks the server to delete clinicId using the stored token; position is the adapter index
     * captured when the delete was tapped. The caller shows the progress bar, and both callbacks
     * here hide it.
     */
    private fun deleteClinic3(clinicId: Int, position: Int) {
        val apiClient = ApiClient.getInstance()
        val myApis = apiClient.getAuthService()
        // The request runs on the io scheduler and results are delivered on the main thread, so
        // the callbacks can touch views and the list.
        val disposable = myApis.deleteClinic(sharedPref.getString("token", null), clinicId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer { genericResponse: GenericResponseClass? ->
                try {
                    progressBar!!.visibility = View.GONE
                    // Skips all UI work if the activity has gone away while the request was in
                    // flight; the progress bar is still hidden before this check.
                    if (GlobalFunctions.isActivityAlive(this@RegStep3_MyClinicActivity)) {
                        if (genericResponse!!.status == 200) { // OK
                            // Removes the row at once for immediate feedback; the reload below
                            // then replaces the whole list with the server's copy.
                            clinicList.removeAt(position)
                            adapter.notifyDataSetChanged()
                            Toast.makeText(
                                this@RegStep3_MyClinicActivity,
                                genericResponse.message,
                                Toast.LENGTH_SHORT
                            ).show()
                            loadClinicList()
                        } else {
                            // On any status other than 200, only the server's message is shown and
                            // the list is left untouched.
                            Toast.makeText(
                                this@RegStep3_MyClinicActivity,
                                genericResponse.message,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                } catch (e: Exception) {
                    progressBar!!.visibility = View.GONE
                    e.printStackTrace()
                    GlobalFunctions.logException(TAG, e)
                }
            }, Consumer<Throwable> { throwable: Throwable? ->
                try {
                    progressBar!!.visibility = View.GONE
                    // Network or parse errors end up here and are reported only while the activity
                    // is alive.
                    GlobalFunctions.logThrowableIfAlive(throwable, this@RegStep3_MyClinicActivity)
                } catch (ex: Exception) {
                    GlobalFunctions.logException(TAG, ex)
                }
            })
        disposables.add(disposable)
    }

    /**
     * Fetches all clinics and rebuilds clinicList, grouping each clinic's timings by identical
     * session hours before handing them to the adapter.
     */
    private fun loadClinicList() {
        val apiClient = ApiClient.getInstance()
        val myApis = apiClient.getAuthService()
        val disposable = myApis.getClinicList(sharedPref.getString("token", null), null)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer { getClinicListModel: GetClinicListModel? ->
                try {
                    progressBar!!.visibility = View.GONE
                    if (GlobalFunctions.isActivityAlive(this@RegStep3_MyClinicActivity)) {
                        // Both 200 and 201 count as success; any other status leaves the current
                        // list as it was.
                        if (getClinicListModel!!.status == 200 || getClinicListModel.status == 201) { // OK
                            // Clearing first keeps repeated loads, one per onResume, from
                            // duplicating rows.
                            clinicList.clear()

                            for (i in getClinicListModel.clinics_list.indices) {
                                // Collects the distinct timings of clinic i, each with the list of
                                // days that use it.
                                val list = ArrayList<SelectTimingModel>()

                                for (j in getClinicListModel.clinics_list[i].clinicModelList.indices) {
                                    val session1From = getClinicListModel.clinics_list[i].clinicModelList[j].session_1_from
                                    val session1To = getClinicListModel.clinics_list[i].clinicModelList[j].session_1_to
                                    val session2From = getClinicListModel.clinics_list[i].clinicModelList[j].session_2_from
                                    val session2To = getClinicListModel.clinics_list[i].clinicModelList[j].session_2_to
                                    val selectTimingModel = SelectTimingModel(session1From, session1To, session2From, session2To)

                                    // The lookup uses SelectTimingModel equality. For example, Mon
                                    // and Tue both 09:00-12:00 and 17:00-20:00 collapse into one
                                    // entry with days [Mon, Tue] when those models compare equal.
                                    // A Wed with a different second session gets its own entry.
                                    if (list.contains(selectTimingModel)) {
                                        val selectTimingModel1 = list[list.indexOf(selectTimingModel)]
                                        val days = selectTimingModel1.days
                                        // Adds the day to the existing entry's days list in place,
                                        // since that list is held by the entry.
                                        days.add(getClinicListModel.clinics_list[i].clinicModelList[j].day)
                                    } else {
                                        val days = ArrayList<String>()
                                        days.add(getClinicListModel.clinics_list[i].clinicModelList[j].day)
                                        // The days list is attached only after the lookup, so a
                                        // new entry starts with its first day.
                                        selectTimingModel.days = days
                                        list.add(selectTimingModel)
                                    }
                                }
                                // Overwrites any grouping left from an earlier load of the same
                                // model object.
                                getClinicListModel.clinics_list[i].internalList = list
                            }
                            clinicList.addAll(getClinicListModel.clinics_list)
                            adapter.notifyDataSetChanged()
                        }
                    }
                } catch (e: Exception) {
                    progressBar!!.visibility = View.GONE
                    e.printStackTrace()
                    GlobalFunctions.logException(TAG, e)
                }
            }, Consumer<Throwable> { throwable: Throwable? ->
                try {
                    progressBar!!.visibility = View.GONE
                    GlobalFunctions.logThrowableIfAlive(throwable, this@RegStep3_MyClinicActivity)
                } catch (ex: Exception) {
                    GlobalFunctions.logException(TAG, ex)
                }
            })
        disposables.add(disposable)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_regstep3_myclinic)
        activity = this
        addAnotherClinicView = findViewById(R.id.add_another_clinic)
        recyclerView = findViewById(R.id.recycler_view_clinic)
        progressBar = findViewById(R.id.progress_bar_my_clinic)
        btnNext = findViewById(R.id.btnNext)
        signupResponse = sharedPref.getSignupResponse()
        disposables = CompositeDisposable()

        intent?.getBooleanExtra("step1", false)

        val toolbarText = findViewById<TextView>(R.id.toolbar_text)
        val skipbtn=findViewById<TextView>(R.id.skip)
        toolbarText.text = getString(R.string.step5_title)



        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = layoutManager

        // Delete and edit actions from the rows come back through this listener with the tapped
        // item and its position.
        adapter = ClinicAddressAdapter(clinicList, object : ClinicAddressAdapter.ClinicActionListener {
            override fun onDelete(getClinicList: GetClinicList, itemPos: Int) {
                selectedClinicId = getClinicList.id
                // Shown here and hidden by deleteClinic3's callbacks once the server answers.
                progressBar!!.visibility = View.VISIBLE
                deleteClinic3(getClinicList.id, itemPos)
            }

            override fun onEdit(getClinicList: GetClinicList, itemPos: Int) {
                val intent = Intent(this@RegStep3_MyClinicActivity, EditClinicActivityNewFlow::class.java)
                intent.putExtra("editOrAdd", "edit")
                // The whole clinic object is passed so the edit screen can prefill its fields.
                intent.putExtra("editclinic", getClinicList) // when edit
                startActivity(intent)
            }
        })
        recyclerView.adapter = adapter


        // Opens the same editor in add mode; the new clinic appears when onResume reloads the list
        // on return.
        addAnotherClinicView.setOnClickListener { val intent = Intent(this@RegStep3_MyClinicActivity, EditClinicActivityNewFlow::class.java)
            intent.putExtra("editOrAdd", "add")
            startActivity(intent)

        }
        btnNext.setOnClickListener {
            progressBar!!.visibility = View.VISIBLE
            // Sets the completion flag and saves the signup response before leaving.
            // finishAffinity then closes the onboarding activities, so Back from Home cannot
            // return here.
            sharedPref.putBoolean("isRegistrationComplete",true)
            sharedPref.saveSignupResponse(signupResponse)
            val intent = Intent(activity, HomeActivity::class.java)
            startActivity(intent)
            finishAffinity()
        }
        // Skip does exactly what Next does, so registration is marked complete even with no
        // clinics.
        skipbtn.setOnClickListener{
            progressBar!!.visibility = View.VISIBLE
            sharedPref.putBoolean("isRegistrationComplete",true)
            sharedPref.saveSignupResponse(signupResponse)
            val intent = Intent(activity, HomeActivity::class.java)
            startActivity(intent)
            finishAffinity()
        }



    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow closes only this screen and returns to the previous
            // onboarding step.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, including the return from the edit or add screen, so changes
        // made there show up here.
        progressBar.visibility = View.VISIBLE
        loadClinicList()
    }

    override fun onDestroy() {
        // Cancels any request still in flight so its callbacks do not run against a destroyed
        // activity.
        disposables.dispose()
        super.onDestroy()
    }
}
