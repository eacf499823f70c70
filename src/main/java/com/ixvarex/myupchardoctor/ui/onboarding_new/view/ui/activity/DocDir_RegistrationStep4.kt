/*
 * Runs step 4 of registration, where the user lists degrees, work experience and awards. onCreate
 * loads a stored signup response and binds each of its lists to a RecyclerView. It also makes each
 * add row open an entry screen for a result. onActivityResult turns a returned entry into a model
 * object and appends it to the matching list. It then refreshes that list's adapter and saves the
 * whole response back. Skip and register both move on to step 5, and the response and adapters are
 * the state these methods share.
 */
package com.ixvarex.myupchardoctor.ui.onboarding_new.view.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.api.ApiClient
import com.ixvarex.myupchardoctor.api.Model.onboarding.SignupResponse
import com.ixvarex.myupchardoctor.parentview.ButtonParent
import com.ixvarex.myupchardoctor.ui.base.BaseActivity
import com.ixvarex.myupchardoctor.ui.doctordirectory.model.Award
import com.ixvarex.myupchardoctor.ui.doctordirectory.model.Degree
import com.ixvarex.myupchardoctor.ui.doctordirectory.model.Experience
import com.ixvarex.myupchardoctor.ui.doctordirectory.adapter.AwardsAdapter
import com.ixvarex.myupchardoctor.ui.doctordirectory.adapter.ExperienceAdapter
import com.ixvarex.myupchardoctor.ui.doctordirectory.adapter.QualificationAdapter
import com.ixvarex.myupchardoctor.utils.multiSpinner.MultiSpinnerSearch
import com.ixvarex.myupchardoctor.utils.GlobalFunctions
import io.reactivex.disposables.CompositeDisposable

class DocDir_RegistrationStep4 : BaseActivity() {
    private var experienceLayout: LinearLayout? = null
    private var qualificationLayout: LinearLayout? = null
    private var registerButton: Button? = null
    /**
     * Adapters are built in onCreate only when a signup response was loaded, and awardsAdapter
     * only when the response has no awards text.
     */
    private var experienceAdapter: ExperienceAdapter? = null
    private var awardsAdapter: AwardsAdapter? = null
    private var degreeAdapter: QualificationAdapter? = null
    /**
     * Working copy of the signup data, read in onCreate; each result handler appends to one of its
     * lists and then writes the whole object back to sharedPref.
     */
    private var signupResponse: SignupResponse? = null

    /**
     * Assigned in onCreate and used by the click listeners to build intents for the entry screens.
     */
    lateinit var context: Context
    private lateinit var disposables: CompositeDisposable
    private val tag: String = "DocDir_RegistrationStep4"


    /**
     * Shared by skip and register, so both lead to the same place; neither checks the lists before
     * leaving this step.
     */
    private fun openStep5() {
        try {
            val intent: Intent =
                Intent(this, DocDir_RegistrationStep5::class.java)
            // With CLEAR_TOP, if step 5 is already in this task's back stack, the activities above
            // it are closed instead of stacking a second copy.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra("source", "onboarding")
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            GlobalFunctions.logException(tag, e)
        }
    }


    /**
     * Request codes match the listeners set in onCreate: 1 qualification, 2 experience, 3 awards.
     * Results other than RESULT_OK, or any result when no signup response was loaded, change
     * nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK && signupResponse != null) {
                // Keys must match those the entry screen puts in its result; a missing extra reads
                // as null and is stored as null.
                val college_name: String? = data!!.getStringExtra("college_name")
                val degree: String? = data.getStringExtra("degree")
                val year: String? = data.getStringExtra("year")
                val m = Degree()

                // The college name goes on the nested object that collegeName returns, not on the
                // degree itself.
                m.collegeName.setName(college_name)
                m.setDegreeOfEducation(degree)
                m.setYearOfDegree(year)
                // The new degree is appended and the list assigned back, so the adapter and the
                // saved response both receive the list with the new entry.
                var docDegrees = signupResponse!!.doc_degrees
                docDegrees.add(m)
                signupResponse!!.doc_degrees = docDegrees
                degreeAdapter!!.setQualifications(signupResponse!!.doc_degrees)
                // Saving after each addition means leaving and reopening this step reloads the
                // entry from sharedPref.
                sharedPref.saveSignupResponse(signupResponse)
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK && signupResponse != null) {
                val org_name: String? = data!!.getStringExtra("org_name")
                val role: String? = data.getStringExtra("role")
                // Dates are kept as the strings returned; no parsing or ordering check happens
                // here.
                val startDate: String? = data.getStringExtra("start_date")
                val endDate: String? = data.getStringExtra("end_date")
                val m: Experience = Experience()
                m.setOrgName(org_name)
                m.setRole(role)
                m.setStartDate(startDate)
                m.setEndDate(endDate)
                var docExperiences = signupResponse!!.doc_experiences
                docExperiences.add(m)
                signupResponse!!.doc_experiences = docExperiences
                experienceAdapter!!.setExperiences(signupResponse!!.doc_experiences)
                sharedPref.saveSignupResponse(signupResponse)
            }
        } else if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK && signupResponse != null) {
                // The awards result uses "year", the same key as the qualification result, and
                // stores it as the received year.
                val title: String? = data!!.getStringExtra("title")
                val awardedBy: String? = data.getStringExtra("awardedBy")
                val receivedYear: String? = data.getStringExtra("year")
                val m: Award = Award()
                m.setTitle(title)
                m.setAwardedBy(awardedBy)
                m.setReceivedYear(receivedYear)
                var docAwards = signupResponse!!.doc_awards
                docAwards.add(m)
                signupResponse!!.doc_awards = docAwards
                // The add-awards row is shown only on the branch of onCreate that creates
                // awardsAdapter, so a result with code 3 follows that setup.
                awardsAdapter!!.setAwards(signupResponse!!.doc_awards)
                sharedPref.saveSignupResponse(signupResponse)
            }
        }
    }

    public override fun onBackPressed() {
        super.onBackPressed()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_docdir_step4)
        context = this

        // If nothing is stored, this is null: no list is bound, and every result handler skips its
        // work.
        signupResponse = sharedPref.getSignupResponse()
        val toolbar: Toolbar = findViewById(R.id.toolbar)


        val addQualification: TextView = findViewById(R.id.test_add_qualification)
        registerButton = findViewById(R.id.sign_up_register)
        val progressBar = findViewById<ProgressBar>(R.id.personal_detail_extension_pprogress_bar)
        val degree = findViewById<MultiSpinnerSearch>(R.id.sign_up_professional_detail_degree)
        val fmNoInternet = findViewById<View>(R.id.fmNoInternet)
        val BTNretry = findViewById<ButtonParent>(R.id.BTNretry)
        qualificationLayout = findViewById<LinearLayout>(R.id.add_qualification)
        experienceLayout = findViewById<LinearLayout>(R.id.add_MoreExperience)
        val toolbarTitle =
            findViewById<TextView>(R.id.qualification_text)
        disposables = CompositeDisposable()
        // Records under "stage" that the user has reached step 4.
        sharedPref.putInt("stage", 4)
        val toolbar_text: TextView = findViewById(R.id.toolbar_text)
        val skip: TextView = findViewById(R.id.skip)

        toolbar_text.text = getString(R.string.step4_title)

        //setting qualification adapter
        try {
            if (signupResponse != null) {
                var recyclerView: RecyclerView =
                    findViewById<RecyclerView>(R.id.rvDegree)
                recyclerView.layoutManager = (LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))


                // The adapter starts with the response's degree list; later additions reach it
                // through setQualifications.
                degreeAdapter = QualificationAdapter(
                    this,
                    signupResponse!!.doc_degrees
                )
                recyclerView =
                    findViewById<RecyclerView>(R.id.rvDegree)
                recyclerView.adapter = (degreeAdapter)


                //setting experience adapter
                recyclerView =
                    findViewById<RecyclerView>(R.id.rvExperience)
                recyclerView.layoutManager = (LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))


                experienceAdapter = ExperienceAdapter(
                    this,
                    signupResponse!!.doc_experiences
                )
                recyclerView =
                    findViewById<RecyclerView>(R.id.rvExperience)


                recyclerView.adapter = (experienceAdapter)
                // If the response holds awards as text, it is shown as HTML in tvAwardString, and
                // the awards list and add row are hidden. For example, a non-empty
                // doc_awards_string leaves awardsAdapter null; an empty or null one shows the list
                // and the add row.
                if (!TextUtils.isEmpty(signupResponse!!.doc_awards_string)) {
                    findViewById<RecyclerView>(R.id.rvAwards).visibility = (View.GONE)
                    findViewById<LinearLayout>(R.id.add_Awards).visibility = (View.GONE)
                    findViewById<TextView>(R.id.tvAwardString).visibility = (View.VISIBLE)
                    findViewById<TextView>(R.id.tvAwardString).text =
                        (Html.fromHtml(signupResponse!!.doc_awards_string))
                } else {
                    findViewById<RecyclerView>(R.id.rvAwards).visibility = (View.VISIBLE)
                    findViewById<LinearLayout>(R.id.add_Awards).visibility = (View.VISIBLE)
                    findViewById<TextView>(R.id.tvAwardString).visibility = (View.GONE)

                    //setting Awards adapter
                    recyclerView = findViewById<RecyclerView>(R.id.rvAwards)
                    recyclerView.layoutManager =
                        (LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
                    awardsAdapter = AwardsAdapter(
                        this, signupResponse!!
                            .doc_awards
                    )
                    recyclerView =
                        findViewById<RecyclerView>(R.id.rvAwards)
                    recyclerView.adapter = (awardsAdapter)
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
            GlobalFunctions.logException(tag, e)
        }
        skip.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                openStep5()
            }
        })

        registerButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                openStep5()
            }
        })

        // Each add row starts its entry screen for a result; the codes 1, 2 and 3 passed here are
        // the ones onActivityResult checks.
        qualificationLayout!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent: Intent =
                    Intent(context, QualificationActivity::class.java)
                this@DocDir_RegistrationStep4.startActivityForResult(
                    intent,
                    1
                )
            }
        })
        experienceLayout!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent: Intent =
                    Intent(context, ExperienceActivity::class.java)
                this@DocDir_RegistrationStep4.startActivityForResult(
                    intent,
                    2
                )
            }
        })
        // This row is GONE whenever awards text is present, so it cannot be tapped then.
        findViewById<LinearLayout>(R.id.add_Awards).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent: Intent =
                    Intent(context, AwardsActivity::class.java)
                this@DocDir_RegistrationStep4.startActivityForResult(
                    intent,
                    3
                )
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases whatever the disposables container, created in onCreate, holds when the
        // activity is destroyed.
        ApiClient.disposeQuietly(disposables)
    }

    override fun onResume() {
        super.onResume()
    }
}
