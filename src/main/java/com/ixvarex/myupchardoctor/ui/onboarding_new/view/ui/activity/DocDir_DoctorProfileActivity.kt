/*
 * Shows the signed-in doctor's own profile and refreshes it from the server each time the screen
 * resumes. onResume calls loadDoctorProfile, which fetches the profile with the stored token and
 * passes it to bindProfile to fill the views. It then calls loadSpecializations, which reads the
 * saved doctorProfile to find the primary specialization's name. Both requests run on the io
 * scheduler, deliver results on the main thread, and are tracked in disposables, which onDestroy
 * disposes. The edit icon opens the edit screen with the most recently loaded profile.
 */
package com.ixvarex.myupchardoctor.ui.onboarding_new.view.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.RequestOptions
import com.ixvarex.myupchardoctor.GlideHelper
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.ResourceIds
import com.ixvarex.myupchardoctor.api.ApiClient
import com.ixvarex.myupchardoctor.api.Model.ResponseModel
import com.ixvarex.myupchardoctor.api.Model.onboarding.SignupResponse
import com.ixvarex.myupchardoctor.api.Model.prescription.ResponseModelContent
import com.ixvarex.myupchardoctor.parentview.TextViewParent
import com.ixvarex.myupchardoctor.ui.base.BaseActivity
import com.ixvarex.myupchardoctor.ui.doctordirectory.adapter.AwardsAdapter
import com.ixvarex.myupchardoctor.ui.doctordirectory.adapter.ExperienceAdapter
import com.ixvarex.myupchardoctor.ui.doctordirectory.adapter.CouncilRegistrationAdapter
import com.ixvarex.myupchardoctor.ui.doctordirectory.adapter.QualificationAdapter
import com.ixvarex.myupchardoctor.utils.GlobalFunctions

import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class DocDir_DoctorProfileActivity : BaseActivity() {

    private var toolbar: Toolbar? = null
    private var doctorProfileImage: CircleImageView? = null
    private var doctorName: TextView? = null
    private var doctorEditProfile: ImageView? = null
    private var doctorSpeciality: TextView? = null
    private var doctorAbout: TextView? = null
    private var doctorGender: TextView? = null
    private var doctorEmail: TextView? = null
    private var doctorPhoneNumber: TextView? = null
    private var doctorDateOfBirth: TextView? = null
    private var doctorPincode: TextView? = null
    private var doctorMedicalRegistrationNo: TextView? = null
    private var doctorExperience: TextView? = null


    private var doctorProfileLayout: LinearLayout? = null
    private var doctorProfileProgressbar: ProgressBar? = null

    /**
     * Holds every request subscription so onDestroy can cancel them all; each onResume adds one
     * more.
     */
    private var disposables: CompositeDisposable? = null
    /**
     * Set only by a successful profile response; the edit button and loadSpecializations both read
     * it.
     */
    private var doctorProfile: SignupResponse? = null

    private var councilAdapter: CouncilRegistrationAdapter? = null
    private var awardsAdapter: AwardsAdapter? = null

    private var qualificationAdapter: QualificationAdapter? = null
    private var experienceAdapter: ExperienceAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_docdir_doctor_profile)
        // The container must exist before onResume, because every load adds its subscription to
        // it.
        disposables = CompositeDisposable()

        val medicalRegAre = findViewById<LinearLayout>(R.id.medicalRegArea)

        doctorName = findViewById<TextView>(R.id.doctor_name)
        doctorSpeciality = findViewById<TextView>(R.id.doctor_speciality)
        doctorAbout = findViewById(R.id.doctor_about)
        doctorGender = findViewById<TextView>(R.id.doctor_gender)
        doctorEmail = findViewById<TextView>(R.id.doctor_email)
        doctorPhoneNumber = findViewById<TextView>(R.id.doctor_phone_number)
        doctorDateOfBirth = findViewById<TextView>(R.id.doctor_date_of_birth)
        doctorPincode = findViewById<TextView>(R.id.doctor_pincode)
        doctorMedicalRegistrationNo = findViewById<TextView>(R.id.doctor_medical_registration_no)
        doctorExperience = findViewById<TextView>(R.id.doctor_experience)
        doctorProfileImage = findViewById<CircleImageView>(R.id.doctor_profile_image)
        doctorEditProfile = findViewById(R.id.doctor_edit_profile)

        doctorProfileProgressbar = findViewById(R.id.doctor_profile_progressbar)
        doctorProfileLayout = findViewById(R.id.doctor_profile_layout)


        toolbar = findViewById(R.id.toolbar)
        // A single space is passed as the title, so no screen name appears in the toolbar.
        setupToolbar(toolbar, " ")

        // The spinner stays visible until the first profile response or error hides it.
        doctorProfileProgressbar!!.visibility = View.VISIBLE

        doctorEditProfile!!.setOnClickListener {
            val bundle = Bundle()
            // Sends whatever profile is stored when the icon is tapped, as a Serializable inside a
            // nested bundle under the key "bundle".
            bundle.putSerializable("edit_profile_details", doctorProfile)
            val intent = Intent(
                this,
                DocDir_EditDoctorProfileActivity::class.java
            )
            intent.putExtra("bundle", bundle)
            startActivity(intent)
        }

    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow closes this screen instead of navigating to a parent
            // activity.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun loadDoctorProfile() {
        // Shows the spinner on every reload, so returning from the edit screen shows progress
        // again.
        doctorProfileProgressbar!!.visibility = View.VISIBLE

        val apiClient: ApiClient = ApiClient.getInstance()
        val compositedisposable = apiClient
            .anonymousService
            .getDoctorProfileWithVersionName(
                sharedPref.getString("token", null),
                GlobalFunctions.getVersion()
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ signupResponse: SignupResponse ->
                if (!GlobalFunctions.isActivityAlive(this)) return@subscribe
                try {

                    doctorProfileProgressbar!!.visibility = View.GONE
                    doctorProfileLayout!!.visibility = View.VISIBLE
                    // Must be stored before loadSpecializations runs, because that method
                    // dereferences doctorProfile with !!.
                    doctorProfile = signupResponse
                    //update views
                    try {
                        // Binding comes before loadSpecializations so its empty-list branch can
                        // still hide the other-specialities section that bindProfile may have
                        // shown.
                        bindProfile(doctorProfile!!)
                        loadSpecializations()
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                    GlobalFunctions.logException(TAG, exception)
                }
            }, { error: Throwable ->
                GlobalFunctions.logThrowableIfAlive(error, this)
                if (!GlobalFunctions.isActivityAlive(this)) return@subscribe
                error.printStackTrace()
                doctorProfileProgressbar!!.visibility = View.GONE
            })
        disposables!!.add(compositedisposable)
    }

    /**
     * The list is cleared and refilled from each response, so it only ever holds the latest server
     * list.
     */
    val specializations = ArrayList<ResponseModelContent>()

     /**
      * Resolves the profile's specialization id to a display name by searching the full
      * specialization list from the server.
      */
     private fun loadSpecializations() {

        val apiClient: ApiClient = ApiClient.getInstance()
        val compositedisposable = apiClient.authService
            .getDoc_Specialization(sharedPref.getString("token", null))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ docSpecializationResponse: ResponseModel ->
                try {
                    if (!GlobalFunctions.isActivityAlive(this)) return@subscribe

                    // handleLoaded
                    specializations.clear()
                    // A null or empty list hides the other-specialities section and leaves the
                    // name lookup below with nothing to match.
                    if (docSpecializationResponse.data != null && docSpecializationResponse.data.size > 0) {
                        specializations.addAll(docSpecializationResponse.data)
                    } else {
                        val relat = findViewById<LinearLayout>(ResourceIds.llOtherSpecialities)
                        relat.setVisibility(View.GONE)
                    }

                    //find specialization for doctor
                    var docSpecializationName = ""
                    // Appends the name of every entry whose id matches, without a separator, so
                    // two entries sharing one id give both names run together; no match leaves an
                    // empty label.
                    for (docSpecialization in specializations) {
                        if (doctorProfile!!.specialization != null && doctorProfile!!.specialization == docSpecialization.id) {
                            docSpecializationName += docSpecialization.name
                        }
                    }
                    doctorSpeciality!!.text = docSpecializationName
                } catch (e: Exception) {
                    e.printStackTrace()
                    GlobalFunctions.logException(TAG, e)
                }
            }) { throwable: Throwable? ->
                try {
                    // The spinner is hidden from inside a try, because this handler may run after
                    // the activity's views are gone.
                    doctorProfileProgressbar!!.visibility = View.GONE
                    GlobalFunctions.logThrowableIfAlive(throwable, this)
                } catch (ex: Exception) {

                    GlobalFunctions.logException(TAG, ex)

                }
            }
        disposables!!.add(compositedisposable)
    }


    /**
     * Copies the server profile into the views. Most text fields are written only when non-empty,
     * so an empty value keeps the text from the previous load rather than clearing it.
     */
    private fun bindProfile(updatedProfile: SignupResponse) {
        if (!TextUtils.isEmpty(updatedProfile.fullName)) {
            doctorName!!.text = updatedProfile.fullName
        }
        // Gender is the one field whose view is hidden when empty; its text is still assigned in
        // both branches.
        if (!TextUtils.isEmpty(updatedProfile.gender)) {
            doctorGender!!.visibility = View.VISIBLE
            doctorGender!!.text = updatedProfile.gender
        } else {
            doctorGender!!.visibility = View.GONE
            doctorGender!!.text = updatedProfile.gender
        }
        if (!TextUtils.isEmpty(updatedProfile.pincode)) {

            // The pincode is also written through ResourceIds.doctor_pincode as a TextViewParent,
            // and this view is hidden when the pincode is empty.
            findViewById<TextViewParent>(ResourceIds.doctor_pincode).setVisibility(View.VISIBLE)
            findViewById<TextViewParent>(ResourceIds.doctor_pincode).setText(updatedProfile.pincode)

        } else {
            findViewById<TextViewParent>(ResourceIds.doctor_pincode).setVisibility(View.GONE)
        }

        if (!TextUtils.isEmpty(updatedProfile.about)) {
            // The about text is parsed as HTML, so tags in it are rendered rather than shown
            // literally.
            doctorAbout!!.text = Html.fromHtml(updatedProfile.about)
        }
        // The email comes from shared preferences under "user_email", not from the profile
        // response.
        if (!TextUtils.isEmpty(sharedPref.getString("user_email", null))) {
            doctorEmail!!.text = sharedPref.getString("user_email", null)
        }
        if (!TextUtils.isEmpty(updatedProfile.phoneNo)) {
            doctorPhoneNumber!!.text = updatedProfile.phoneNo
        }
        if (!TextUtils.isEmpty(updatedProfile.dateOfBirth)) {
            doctorDateOfBirth!!.text = updatedProfile.dateOfBirth
        }
        if (!TextUtils.isEmpty(updatedProfile.pincode)) {
            doctorPincode!!.text = updatedProfile.pincode
        }

        // A non-empty service list takes priority over doc_services_string; if neither has
        // content, the services section is hidden.
        if (updatedProfile.doc_services != null && updatedProfile.doc_services.size > 0) {

            val relat = findViewById<LinearLayout>(ResourceIds.llServiceLayout)
            relat.visibility = View.VISIBLE

            var servicesString = ""
            for (docService in updatedProfile.doc_services) {
                // Each name is followed by ", ". For example, "Consult" and "Surgery" give
                // "Consult, Surgery, ".
                servicesString += docService.name + ", "
            }

            // Cutting at the last comma drops the trailing ", ". In the example it sits at index
            // 16, so substring(0, 16) gives "Consult, Surgery".
            val lastCommaIn = servicesString.lastIndexOf(",")
            servicesString = servicesString.substring(0, lastCommaIn)

            var docServies_tv =  findViewById<TextView>(ResourceIds.tvServices)
            docServies_tv.text = servicesString
        } else if (!TextUtils.isEmpty(updatedProfile.doc_services_string)) {
            val relat = findViewById<LinearLayout>(ResourceIds.llServiceLayout)
            relat.visibility = View.VISIBLE
            var docServies_tv =  findViewById<TextView>(ResourceIds.tvServices)
            docServies_tv.text = Html.fromHtml(updatedProfile.doc_services_string)

        } else {
            val relat = findViewById<LinearLayout>(ResourceIds.llServiceLayout)
            relat.visibility = View.GONE
        }

        // Same join-and-trim steps as for services. When the list is empty the section is hidden,
        // since there is no string fallback here.
        if (updatedProfile.doc_specialization != null && updatedProfile.doc_specialization.size > 0) {

            val relat = findViewById<LinearLayout>(ResourceIds.llOtherSpecialities)
            relat.visibility = View.VISIBLE

            var specializaionString = ""
            for (docService in updatedProfile.doc_specialization) {
                specializaionString += docService.name + ", "
            }

            val lastCommaIn = specializaionString.lastIndexOf(",")
            specializaionString = specializaionString.substring(0, lastCommaIn)

            var docservice_tv =  findViewById<TextView>(ResourceIds.tvSpecialization)
            docservice_tv.text = specializaionString
        } else {

            val relat = findViewById<LinearLayout>(ResourceIds.llOtherSpecialities)
            relat.visibility = View.GONE
        }


        if (!TextUtils.isEmpty(updatedProfile.medicalRegistartionNumber)) {
            doctorMedicalRegistrationNo!!.text = updatedProfile.medicalRegistartionNumber
        }
        // The experience value is always shown, converted with toString and followed by " years",
        // so 5 becomes "5 years".
        doctorExperience!!.text = updatedProfile.experience.toString() + " years"

        //Load Doctor Profile Image

        if (!TextUtils.isEmpty(updatedProfile.userImageUrl) && updatedProfile.userImageUrl != getString(R.string.user_url)) {
            // Glide crops to a circle and requests a 180×180 size before placing the image in the
            // profile view.
            GlideHelper.getGlideRequestsForContext(this)
                .asDrawable()
                .apply(RequestOptions.circleCropTransform())
                .override(180, 180)
                .load(updatedProfile.userImageUrl)
                .into(doctorProfileImage!!)

        } else {
            doctorProfileImage!!.setImageDrawable(
                getDrawable(
                    R.drawable.defaultplaceholder
                )
            )
        }

            // The PAN section is hidden when the URL is empty or equals the pan_url string
            // resource; otherwise the image loads at 400×200.
            if (TextUtils.isEmpty(updatedProfile.panUrl) || updatedProfile.panUrl == getString(R.string.pan_url)) {
                val relat = findViewById<LinearLayout>(ResourceIds.llPanCardLayout)
                relat.visibility = View.GONE
            } else {
                val relat = findViewById<LinearLayout>(ResourceIds.llPanCardLayout)
                relat.visibility = View.VISIBLE
                GlideHelper.getGlideRequestsForContext(this)
                    .asDrawable()
                    .override(400, 200)
                    .load(updatedProfile.panUrl)
                    .into(findViewById<ImageView>(ResourceIds.panCardImage))
            }
            // A non-empty certificate list uses the RecyclerView and hides the older
            // single-certificate layout. Otherwise the older layout shows the registration text
            // and one council image.
            if (updatedProfile.doc_medical_certificates != null && updatedProfile.doc_medical_certificates.size > 0) {

                val relat = findViewById<LinearLayout>(ResourceIds.llOldMedicalCertificate)
                relat.visibility = View.GONE

                findViewById<RecyclerView>(ResourceIds.rvMedicalCouncilCertificate).visibility = View.VISIBLE
                findViewById<RecyclerView>(ResourceIds.rvMedicalCouncilCertificate).setLayoutManager(
                    LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false))
                // A new adapter is built on every bind, because each resume reloads the profile.
                councilAdapter = CouncilRegistrationAdapter(this, updatedProfile.doc_medical_certificates)
                findViewById<RecyclerView>(ResourceIds.rvMedicalCouncilCertificate).setAdapter(councilAdapter)


            } else  {
                val relat = findViewById<LinearLayout>(ResourceIds.llOldMedicalCertificate)
                relat.visibility = View.VISIBLE
                findViewById<RecyclerView>(ResourceIds.rvMedicalCouncilCertificate).visibility = View.GONE

                if (!TextUtils.isEmpty(updatedProfile.doc_medical_certificates_string)) {
                    findViewById<TextView>(ResourceIds.tvRegNo).text = updatedProfile.doc_medical_certificates_string
                }

                // The council image falls back to the placeholder when its URL is empty or matches
                // the council_registration_certificate_url resource.
                if (TextUtils.isEmpty(updatedProfile.medical_image_2) || updatedProfile.medical_image_2 == getString(R.string.council_registration_certificate_url)) {
                    findViewById<ImageView>(ResourceIds.medicl_council_image).setImageDrawable(
                        getDrawable(
                            R.drawable.defaultplaceholder
                        )
                    )
                } else {
                    GlideHelper.getGlideRequestsForContext(this)
                        .asDrawable()
                        .override(400, 200)
                        .load(updatedProfile.medical_image_2)
                        .into(findViewById<ImageView>(ResourceIds.medicl_council_image))

                }
            }


        // The qualification header appears only when degrees exist. An empty list hides the header
        // but leaves the list view as it was.
        if (updatedProfile.doc_degrees != null && updatedProfile.doc_degrees.size > 0) {
            findViewById<TextView>(ResourceIds.hdQualificationTitle).visibility = View.VISIBLE
            findViewById<RecyclerView>(ResourceIds.rvQualification).setLayoutManager(
                LinearLayoutManager(
                    this,
                    LinearLayoutManager.VERTICAL,
                    false
                )
            )
            qualificationAdapter = QualificationAdapter(this, updatedProfile.doc_degrees)
            findViewById<RecyclerView>(ResourceIds.rvQualification).setAdapter(qualificationAdapter)
        } else {
            findViewById<TextView>(ResourceIds.hdQualificationTitle).visibility = View.GONE
        }

        // The experience section follows the same rule as qualifications: the header appears only
        // for a non-empty list, and a new adapter is built each time.
        if (updatedProfile.doc_experiences != null && updatedProfile.doc_experiences.size > 0) {
            findViewById<TextView>(ResourceIds.hdExperienceTitle).visibility = View.VISIBLE
            findViewById<RecyclerView>(ResourceIds.rvExperience).setLayoutManager(
                LinearLayoutManager(
                    this,
                    LinearLayoutManager.VERTICAL,
                    false
                )
            )
            experienceAdapter = ExperienceAdapter(this, updatedProfile.doc_experiences)
            findViewById<RecyclerView>(ResourceIds.rvExperience).setAdapter(experienceAdapter)
        } else {
            findViewById<TextView>(ResourceIds.hdExperienceTitle).visibility = View.GONE
        }


        // An awards HTML string takes priority over the awards list. If neither has content, the
        // awards layout keeps whatever visibility it already had.
        if (!TextUtils.isEmpty(updatedProfile.doc_awards_string) && updatedProfile.doc_awards_string != "") {

            val relat = findViewById<LinearLayout>(ResourceIds.llAwardsLayout)
            relat.visibility = View.VISIBLE

            findViewById<RecyclerView>(ResourceIds.rvAwards).visibility = View.GONE
            findViewById<TextView>(ResourceIds.tvAwardString).visibility = View.VISIBLE
            findViewById<TextView>(ResourceIds.tvAwardString).text =
                Html.fromHtml(updatedProfile.doc_awards_string)
        } else if (updatedProfile.doc_awards != null && updatedProfile.doc_awards.size > 0) {
            val relat = findViewById<LinearLayout>(ResourceIds.llAwardsLayout)
            relat.visibility = View.VISIBLE

            findViewById<RecyclerView>(ResourceIds.rvAwards).visibility = View.VISIBLE
            findViewById<TextView>(ResourceIds.tvAwardString).visibility = View.GONE
            findViewById<RecyclerView>(ResourceIds.rvAwards).setLayoutManager(
                LinearLayoutManager(
                    this,
                    LinearLayoutManager.VERTICAL,
                    false
                )
            )
            awardsAdapter = AwardsAdapter(this, updatedProfile.doc_awards)
            findViewById<RecyclerView>(ResourceIds.rvAwards).setAdapter(awardsAdapter)
        }

    }

    /**
     * Reloading here, rather than in onCreate, refreshes the profile after returning from the edit
     * screen.
     */
    override fun onResume() {
        super.onResume()
        loadDoctorProfile()
    }

    override fun onDestroy() {
        // Cancels pending requests so no callback runs after destruction; the safe call covers the
        // case where the container was never created.
        disposables?.dispose()
        super.onDestroy()
    }

    companion object {

        private val TAG = DocDir_DoctorProfileActivity::class.java.simpleName
    }
}
