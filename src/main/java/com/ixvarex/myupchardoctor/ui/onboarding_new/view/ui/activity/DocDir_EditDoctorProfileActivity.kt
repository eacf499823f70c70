/*
 * Runs a screen where a doctor edits a profile that arrives as a serialized SignupResponse inside
 * the launching intent. onCreate binds the views, copies the model into the form and lists, and
 * starts loading the specialization catalogue from the API. Specialization and service dialogs,
 * the four child activities and the camera or gallery pickers all change the one shared
 * doctorResponse object, which the labels and adapters read back. Request codes connect each
 * started activity to its branch in onActivityResult. Saving either uploads changed images or
 * validates the form and posts the personal details. Requests are held in compositeDisposable
 * until onDestroy.
 */
package com.ixvarex.myupchardoctor.ui.onboarding_new.view.ui.activity

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ixvarex.myupchardoctor.GlideHelper
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.api.ApiClient
import com.ixvarex.myupchardoctor.api.Model.ResponseModel
import com.ixvarex.myupchardoctor.api.Model.onboarding.GenericResponseClass
import com.ixvarex.myupchardoctor.api.Model.onboarding.SignupResponse
import com.ixvarex.myupchardoctor.api.Model.onboarding.UploadDocumentResponsModel
import com.ixvarex.myupchardoctor.api.Model.prescription.ResponseModelContent
import com.ixvarex.myupchardoctor.ui.base.BaseActivity
import com.ixvarex.myupchardoctor.ui.doctordirectory.adapter.AwardsAdapter
import com.ixvarex.myupchardoctor.ui.doctordirectory.adapter.CouncilRegistrationAdapter
import com.ixvarex.myupchardoctor.ui.doctordirectory.adapter.ExperienceAdapter
import com.ixvarex.myupchardoctor.ui.doctordirectory.adapter.QualificationAdapter
import com.ixvarex.myupchardoctor.ui.doctordirectory.adapter.ServiceSelectionAdapter
import com.ixvarex.myupchardoctor.ui.doctordirectory.adapter.SpecializationServiceAdapter
import com.ixvarex.myupchardoctor.ui.doctordirectory.model.CouncilRegistration
import com.ixvarex.myupchardoctor.ui.doctordirectory.model.Degree
import com.ixvarex.myupchardoctor.ui.doctordirectory.model.Experience
import com.ixvarex.myupchardoctor.ui.doctordirectory.model.Award
import com.ixvarex.myupchardoctor.ui.picker.PickListener
import com.ixvarex.myupchardoctor.ui.onbording.DateOfBirthDialogFragment
import com.ixvarex.myupchardoctor.parentview.ButtonParent
import com.ixvarex.myupchardoctor.utils.DialogHelper
import com.ixvarex.myupchardoctor.utils.FileUtils
import com.ixvarex.myupchardoctor.utils.GlobalFunctions
import com.ixvarex.myupchardoctor.utils.IntentUtils
import com.ixvarex.myupchardoctor.utils.ImageFileUtils
import com.ixvarex.myupchardoctor.utils.PermissionHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONException

/**
 * Implements PickListener so the date-of-birth dialog can report a date through onPick. Implements
 * OnItemSelectedListener for the medical speciality spinner, whose listener is set to this
 * activity in setupSpecialitySpinner.
 */
class DocDir_EditDoctorProfileActivity : BaseActivity(), PickListener,
    AdapterView.OnItemSelectedListener {

    /**
     * Both change flags turn true only after a new image has been shown from a camera or gallery
     * result. The save button checks them, together with the matching file, to choose between
     * uploading documents and submitting personal details.
     */
    private var profileImageChanged = false
    private var panImageChanged = false
    /**
     * The model every editor on this screen changes in place: dialogs sync its service and
     * specialization lists, and onActivityResult appends to its certificate, degree, experience
     * and award lists. Many methods dereference it with !!, so it must have been read from the
     * intent in onCreate.
     */
    private var doctorResponse: SignupResponse? = null
    lateinit var permissionHelper: PermissionHelper
    var activity: Activity? = null
        private set
    private var serviceSelectionAdapter: ServiceSelectionAdapter? = null
    /**
     * Written by calculateAge as a side effect. The save handler reads this field after the call,
     * not the call's return value.
     */
    var age: Int = 0
        private set
    /**
     * Holds whichever selection dialog was created last. Both dialog submit handlers dismiss
     * through it, and they run only after the matching create and show have assigned it.
     */
    private var selectionDialog: AlertDialog? = null
    private lateinit var fullNameEditText: EditText
    private var specializationsAdapter: SpecializationServiceAdapter? = null
    private lateinit var dobEditText: EditText
    private lateinit var pincodeEditText: EditText
    private lateinit var phoneEditText: EditText
    private var awardsAdapter: AwardsAdapter? = null
    private lateinit var emailEditText: EditText
    private lateinit var selectFromGalleryButton: ImageView
    private lateinit var addImageButton: ImageView
    private lateinit var takePictureButton: ImageView
    private lateinit var cancelPanCardButton: ImageView
    private lateinit var doctorImage: ImageView
    private lateinit var profileImageSelectLayout: RelativeLayout
    private lateinit var takePanCardText: TextView
    private lateinit var addPanCardText: TextView
    private lateinit var chooseFromGalleryPanCardText: TextView
    private lateinit var panCardImage: ImageView
    private lateinit var panCardImageLayout: LinearLayout
    private lateinit var selectPanCardImageLayout: LinearLayout
    private lateinit var experienceSpinner: Spinner
    private lateinit var toolbar: Toolbar
    private var selectedGenderRadio: RadioButton? = null
    private lateinit var progressBar: ProgressBar
    private lateinit var genderRadioGroup: RadioGroup
    /**
     * Holds a yyyy-MM-dd string from the stored profile or from onPick. It is passed to
     * calculateAge on save and then sent with the personal details.
     */
    private var dateOfBirth: String? = null
    private var gender: String? = null
    private var experienceYears: List<String> = ArrayList()
    private var experience: String? = null
    private var experienceSelected = false
    private var experienceYearsAdapter: ArrayAdapter<String>? = null
    private lateinit var addPanCardLayout: RelativeLayout
    private lateinit var compositeDisposable: CompositeDisposable
    private lateinit var saveButton: Button
    /**
     * These two flags route the next camera (code 5) or gallery (code 3) result. The pan card
     * handlers clear the profile flag, but the profile handlers do not clear the pan flag, so when
     * both are set the profile branch in onActivityResult runs first.
     */
    private var pickingProfileImage: Boolean = false
    private var pickingPanImage: Boolean = false
    private lateinit var noInternetView: View
    private lateinit var retryButton: ButtonParent
    private lateinit var addQualificationLayout: LinearLayout
    /**
     * Receives the file the camera writes into, or the local copy of a gallery pick, before it is
     * handed to profileImageFile or panImageFile.
     */
    private var cameraFile: File? = null
    private lateinit var context: Context
    private var profileImageFile: File? = null
    private var panImageFile: File? = null
    /**
     * Maps a specialization id to the services fetched for it. The services row reuses an entry
     * instead of fetching again; loadServices stores the response list itself under the current
     * specializationId.
     */
    val serviceCache = hashMapOf<Int, ArrayList<ResponseModelContent>>()
    /**
     * The id lists sent by submitDoctorDetails, which first fills them from doctorResponse's
     * service and specialization lists without adding duplicates.
     */
    val specializationIds = ArrayList<Int>()
    val serviceIds = ArrayList<Int>()
    /**
     * services is the list the services dialog edits and shows. specializations is the whole
     * catalogue from the API. specializationNames backs the speciality spinner, with the prompt at
     * index 0 followed by the names in the same order as specializations.
     */
    val services = ArrayList<ResponseModelContent>()
    val specializations = ArrayList<ResponseModelContent>()
    val specializationNames = ArrayList<String>()
    /**
     * The main specialization id, with 0 meaning none is chosen. It comes from the profile and
     * from the spinner, and it keys both the services request and serviceCache.
     */
    var specializationId: Int = 0
        private set
    private var medicalCertificatesAdapter: CouncilRegistrationAdapter? = null
    private var qualificationsAdapter: QualificationAdapter? = null
    private var experiencesAdapter: ExperienceAdapter? = null

    /**
     * Used for the negative button of the wrong-format dialog. The listener does nothing;
     * AlertDialog closes itself after a button click.
     */
    private object DialogDismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {}
    }

    /**
     * Leaves specializationId as it is when the spinner loses its selection.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    /**
     * start nests the profile bundle under "bundle" and the model under "edit_profile_details".
     * onCreate reads back through the same two keys.
     */
    companion object Launcher {
        /**
         * Used as the log tag and toast tag for this screen.
         */
        private const val screenTitle: String = "Doctor profile"

        fun start(mContext: Context, signupResponse: SignupResponse) {
            val bundle = Bundle()
            bundle.putSerializable("edit_profile_details", signupResponse)
            val intent = Intent(mContext, DocDir_EditDoctorProfileActivity::class.java)
            intent.putExtra("bundle", bundle)
            mContext.startActivity(intent)
        }
    }

    /**
     * Fetches the catalogue at most once per non-empty result: a filled specializations list
     * returns at once. On success it fills the names for the spinner, reselects the stored
     * speciality, and opens the dialog when openDialog is true. On failure it shows the
     * no-internet view.
     */
    private fun loadSpecializations(openDialog: Boolean) {
        if (specializations.size > 0) {
            return
        }

        noInternetView.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
        // subscribeOn puts the network call on the io scheduler whatever its place in the chain,
        // and observeOn delivers both callbacks on the main thread, where views are touched.
        compositeDisposable.add(
            ApiClient.getInstance().authService.getDoc_Specialization(
                sharedPref.getString(
                    "token",
                    null
                )
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ response: ResponseModel ->
                    if (GlobalFunctions.isActivityAlive(this)) {
                        progressBar.visibility = View.GONE
                        if (!GlobalFunctions.isActivityAlive(context)) {
                            return@subscribe
                        }

                        // A null or empty data list leaves specializations empty, so the next call
                        // to this method fetches again instead of returning early.
                        specializations.clear()
                        if (response.data != null && response.data.size > 0) {
                            specializations.addAll(response.data)
                        }

                        val availableSpecializationIds = ArrayList<Int>()

                        // Names are appended after the prompt, and availableSpecializationIds runs
                        // parallel to specializations. A spinner position p therefore maps to
                        // specializations[p - 1]. A null name throws at the !!.
                        for (content in specializations) {
                            specializationNames.add(content.name!!)
                            availableSpecializationIds.add(content.id)
                        }
                        (findViewById<Spinner>(R.id.spMedicalSpeciality).adapter as? ArrayAdapter<*>)?.notifyDataSetChanged()

                        // Example: loaded ids [7, 12, 30] with a stored specializationId of 12
                        // match at index 1, which selects spinner position 2. That selection
                        // reaches onItemSelected with the same id, so the doctor's services are
                        // kept.
                        if (specializationId != 0) {
                            for (index in availableSpecializationIds.indices) {
                                if (availableSpecializationIds[index] == specializationId) {
                                    // the spinner's first entry is the prompt
                                    findViewById<Spinner>(R.id.spMedicalSpeciality).setSelection(
                                        index + 1
                                    )
                                    break
                                }
                            }
                        }

                        // true when the specialization row was tapped before the catalogue had
                        // loaded, so the dialog opens once the data is in.
                        if (openDialog)
                            showSpecializationDialog()
                    }
                }, { throwable: Throwable ->
                    progressBar.visibility = View.GONE
                    noInternetView.visibility = View.VISIBLE
                    GlobalFunctions.logThrowable(screenTitle, throwable)
                })
        )
    }

    /**
     * Points the retry button at reloading both the catalogue and these services, with the same
     * openDialog value. It then fetches services for the current specializationId, replaces
     * services, caches the response, and opens the dialog when asked.
     */
    private fun loadServices(openDialog: Boolean) {
        retryButton.setOnClickListener {
            loadSpecializations(false)
            loadServices(openDialog)
        }
        noInternetView.visibility = View.GONE
        progressBar.visibility = View.VISIBLE

        compositeDisposable.add(
            ApiClient.getInstance().authService.getDoc_Services(
                sharedPref.getString("token", null),
                specializationId.toString()
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { response: ResponseModel ->
                        progressBar.visibility = View.GONE

                        // Replaces the dialog's list with the response.
                        services.clear()
                        services.addAll(response.data)

                        // Stores the response list instance itself, cast to ArrayList, so a later
                        // cache hit copies from this same list.
                        serviceCache[specializationId] = response.data as ArrayList<ResponseModelContent>
                        if (openDialog)
                            showServicesDialog()
                    }
                ) { throwable: Throwable ->
                    try {
                        progressBar.visibility = View.GONE
                        noInternetView.visibility = View.VISIBLE
                        GlobalFunctions.logThrowableIfAlive(throwable, activity)
                    } catch (e: Exception) {
                        GlobalFunctions.logException(screenTitle, e)
                    }
                })
    }

    /**
     * Both profile and pan gallery picks use request code 3. The picking flags, set before this
     * call, decide which image the result becomes. The action that takes effect is
     * ACTION_GET_CONTENT, set on the line after the type.
     */
    private fun openImageChooser(requestCode: Int) {
        var intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(Intent.createChooser(intent, "Select  Picture"), requestCode)
    }

    /**
     * Builds the service picker over services and the doctor's current doc_services. On submit it
     * makes doc_services follow each item's isSelected flag: selected items missing from it are
     * added, and unselected items present in it are removed. Then the label is refreshed.
     */
    private fun showServicesDialog() {
        val builder = AlertDialog.Builder(context)

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(R.layout.dialog_common_specialization_services, null)
        builder.setView(view)
        builder.setCancelable(true)

        val submitButton = view.findViewById<Button>(R.id.submit)
        val title = view.findViewById<TextView>(R.id.tvTitle)
        val recyclerView = view.findViewById<RecyclerView>(R.id.rvList)
        title.text = getString(R.string.selectServices)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        serviceSelectionAdapter =
            ServiceSelectionAdapter(context, services, doctorResponse!!.doc_services)
        recyclerView.adapter = serviceSelectionAdapter

        submitButton.setOnClickListener {
            val serviceNames = ArrayList<String>()

            for (content in services) {
                if (content.isSelected) {
                    // contains and remove depend on how ResponseModelContent compares for
                    // equality, so a service matches only if that comparison says so.
                    if (!doctorResponse!!.doc_services.contains(content)) {
                        doctorResponse!!.doc_services.add(content)
                    }
                    serviceIds.add(content.id)
                } else {
                    if (doctorResponse!!.doc_services.contains(content)) {
                        doctorResponse!!.doc_services.remove(content)
                    }
                }

                serviceIds.remove(content.id)

                if (content.isSelected)
                    serviceNames.add(content.name!!)
            }

            // Rebuilds the label from doc_services, not from serviceNames, so it shows the synced
            // model.
            updateServicesText()

            selectionDialog!!.dismiss()
        }

        selectionDialog = builder.create();
        selectionDialog!!.show();
    }

    /**
     * Same flow as showServicesDialog, but over the full catalogue and doc_specialization. The
     * label text is set directly from the names selected here.
     */
    private fun showSpecializationDialog() {
        val builder = AlertDialog.Builder(context)

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(R.layout.dialog_common_specialization_services, null)
        builder.setView(view)
        builder.setCancelable(true)

        val submitButton = view.findViewById<Button>(R.id.submit)
        val title = view.findViewById<TextView>(R.id.tvTitle)
        val recyclerView = view.findViewById<RecyclerView>(R.id.rvList)
        title.text = getString(R.string.selectSpecialization)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        specializationsAdapter = SpecializationServiceAdapter(
            context,
            specializations,
            doctorResponse!!.doc_specialization
        )
        recyclerView.adapter = specializationsAdapter

        submitButton.setOnClickListener {
            // This local list hides the field of the same name, so the spinner's backing list is
            // not touched by the dialog.
            val specializationNames = ArrayList<String>()

            for (content in specializations) {
                if (content.isSelected) {
                    if (!doctorResponse!!.doc_specialization.contains(content)) {
                        doctorResponse!!.doc_specialization.add(content)
                    }
                    specializationIds.add(content.id)
                } else {
                    if (doctorResponse!!.doc_specialization.contains(content)) {
                        doctorResponse!!.doc_specialization.remove(content)
                    }
                }

                // submitDoctorDetails rebuilds specializationIds from doc_specialization before
                // sending, so the request follows the model as synced above.
                specializationIds.remove(content.id)

                if (content.isSelected)
                    specializationNames.add(content.name!!)
            }

            // Items are joined with " , ", for example ["Cardiology", "Neurology"] gives
            // "Cardiology , Neurology". An empty selection leaves an empty label, which the save
            // check reports.
            findViewById<TextView>(R.id.tvSpecialization).text =
                TextUtils.join(" , ", specializationNames)

            selectionDialog!!.dismiss()
        }

        selectionDialog = builder.create();
        selectionDialog!!.show();
    }

    /**
     * Binds the four section lists to doctorResponse's lists, sets up the experience spinner and
     * wires the profile and pan card pickers. Everything runs in one try, so an exception skips
     * the remaining wiring and is only logged.
     */
    private fun populateSections() {
        try {
            if (doctorResponse != null) {

                findViewById<RecyclerView>(R.id.rvMedicalCouncilCertificate).layoutManager =
                    LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                // Each adapter receives the model's own list. onActivityResult appends to those
                // same lists and then passes them back through the adapter's setter.
                medicalCertificatesAdapter =
                    CouncilRegistrationAdapter(this, doctorResponse!!.doc_medical_certificates)
                findViewById<RecyclerView>(R.id.rvMedicalCouncilCertificate).adapter =
                    medicalCertificatesAdapter

                findViewById<RecyclerView>(R.id.rvQualification).layoutManager =
                    LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                qualificationsAdapter =
                    QualificationAdapter(this, doctorResponse!!.doc_degrees)
                findViewById<RecyclerView>(R.id.rvQualification).adapter = qualificationsAdapter

                findViewById<RecyclerView>(R.id.rvExperience).layoutManager =
                    LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                experiencesAdapter =
                    ExperienceAdapter(this, doctorResponse!!.doc_experiences)
                findViewById<RecyclerView>(R.id.rvExperience).adapter = experiencesAdapter

                findViewById<RecyclerView>(R.id.rvAwards).layoutManager =
                    LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                awardsAdapter =
                    AwardsAdapter(this, doctorResponse!!.doc_awards)
                findViewById<RecyclerView>(R.id.rvAwards).adapter = awardsAdapter



                // Needs doctorResponse for preselection, which is why it is called inside the
                // non-null block.
                setupExperienceSpinner()

                // Shows the camera and gallery choices. Setting a new profile image in
                // onActivityResult hides them again.
                addImageButton.setOnClickListener {
                    profileImageSelectLayout.visibility = View.VISIBLE
                }
                // The flag is set before the permission check. The chooser or camera opens only
                // when the check returns true. Otherwise onRequestPermissionsResult does not
                // reopen it, and the user taps again.
                selectFromGalleryButton.setOnClickListener {
                    pickingProfileImage = true
                    if (permissionHelper.checkOrRequestPermissions(permissionHelper.cameraStoragePermissions)) {
                        openImageChooser(3)
                    }
                }
                takePictureButton.setOnClickListener {
                    pickingProfileImage = true
                    if (permissionHelper.checkOrRequestPermissions(permissionHelper.cameraStoragePermissions)) {
                        openCamera()
                    }
                }

                // Pan card
                if (TextUtils.isEmpty(doctorResponse!!.panUrl) or (doctorResponse!!.panUrl == getString(
                        R.string.pan_url
                    ))
                ) {
                    addPanCardLayout.visibility = View.VISIBLE
                    panCardImageLayout.visibility = View.GONE
                } else {
                    //get file extension

                    val url = doctorResponse!!.panUrl
                    // Example: ".../pan.pdf" gives the extension ".pdf", taken from the last dot
                    // to the end.
                    val position = doctorResponse!!.panUrl.lastIndexOf(".")
                    val extension = url.substring(position)

                    // A PDF cannot be drawn as an image, so a bundled PDF icon is shown instead of
                    // loading the URL. Other extensions load the URL, sized to 400 by 240.
                    if (extension == ".pdf") {
                        GlideHelper.getGlideRequestsForContext(context)
                            .load(R.drawable.pdf).placeholder(R.drawable.place_holder_image)
                            .skipMemoryCache(true).override(400, 240)
                            .diskCacheStrategy(DiskCacheStrategy.ALL).into(panCardImage)
                    } else {
                        GlideHelper.getGlideRequestsForContext(context)
                            .load(doctorResponse!!.panUrl).placeholder(R.drawable.place_holder_image)
                            .skipMemoryCache(true).override(400, 240)
                            .diskCacheStrategy(DiskCacheStrategy.ALL).into(panCardImage)
                    }

                    // A verified profile shows the card but hides the cancel and replace controls,
                    // so it cannot be changed here. An unverified one keeps both controls.
                    if (doctorResponse!!.is_verified == 1) {
                        addPanCardText.visibility = View.GONE
                        panCardImageLayout.visibility = View.VISIBLE
                        cancelPanCardButton.visibility = View.GONE
                        selectPanCardImageLayout.visibility = View.GONE
                        GlobalFunctions.logVerbose(
                            screenTitle,
                            "message..." + doctorResponse!!.panUrl
                        )

                    } else {
                        addPanCardText.visibility = View.GONE
                        panCardImageLayout.visibility = View.VISIBLE
                        cancelPanCardButton.visibility = View.VISIBLE
                        selectPanCardImageLayout.visibility = View.VISIBLE
                    }
                }

                addPanCardLayout.setOnClickListener {
                    panCardImageLayout.visibility = View.VISIBLE
                    addPanCardText.visibility = View.GONE
                }
                // Cancel only hides the card view and shows the add controls again. It does not
                // clear panImageFile or panImageChanged.
                cancelPanCardButton.setOnClickListener {
                    panCardImageLayout.visibility = View.GONE
                    addPanCardLayout.visibility = View.VISIBLE
                    addPanCardText.visibility = View.VISIBLE
                }

                // The pan pickers clear the profile flag so the result is routed to the pan card.
                takePanCardText.setOnClickListener {
                    pickingPanImage = true
                    pickingProfileImage = false
                    if (permissionHelper.checkOrRequestPermissions(permissionHelper.cameraStoragePermissions)) {
                        openCamera()
                    }
                }

                chooseFromGalleryPanCardText.setOnClickListener {
                    pickingPanImage = true
                    pickingProfileImage = false
                    if (permissionHelper.checkOrRequestPermissions(permissionHelper.cameraStoragePermissions)) {
                        openImageChooser(3)
                    }
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().log("" + e.message)
        }
    }

    /**
     * Parses birthDate as yyyy-MM-dd, stores the whole years in the age field and returns them.
     */
    private fun calculateAge(birthDate: String): Int {
        val fmt = SimpleDateFormat("yyyy-MM-dd")
        var date: Date? = null
        try {
            date = fmt.parse(birthDate)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        // An unparseable string returns 0 and leaves the age field as it was.
        if (date == null) return 0

        val dob = Calendar.getInstance()
        val today = Calendar.getInstance()

        dob.time = date

        dob.set(dob.get(Calendar.YEAR), dob.get(Calendar.MONTH), dob.get(Calendar.DAY_OF_MONTH))

        // Starts from the difference in years, then takes one off if this year's birthday has not
        // yet come. Example: a year difference of 24, with today's day-of-year at 70 and the birth
        // day-of-year at 228, gives 23.
        age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR)

        if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)) {
            age--
        }

        return age
    }

    /**
     * Copies the model into the form, locks the fields that must not be edited, and sets
     * specializationId. An exception is logged and leaves the remaining fields unfilled.
     */
    private fun populateExistingProfile() {
        try {
            if (doctorResponse != null) {
                if (!TextUtils.isEmpty(doctorResponse!!.userImageUrl)) {
                    // An image URL equal to the user_url string resource is handled like an empty
                    // one, and the default placeholder is shown.
                    if (doctorResponse!!.userImageUrl != getString(R.string.user_url)) {
                        GlideHelper.getGlideRequestsForContext(context)
                            .load(doctorResponse!!.userImageUrl)
                            .apply(RequestOptions.circleCropTransform())
                            .placeholder(R.drawable.defaultplaceholder).skipMemoryCache(true)
                            .override(180, 180).diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(doctorImage)
                    } else {
                        doctorImage.setImageDrawable(getDrawable(R.drawable.defaultplaceholder))
                    }
                } else {
                    doctorImage.setImageDrawable(getDrawable(R.drawable.defaultplaceholder))
                }
                // A verified doctor cannot change the photo or the name. The add-image button is
                // hidden and the name field disabled.
                if (doctorResponse!!.is_verified == 1) {

                    addImageButton.visibility = View.GONE
                    fullNameEditText.isEnabled = false
                }
                if (!TextUtils.isEmpty(doctorResponse!!.fullName)) {
                    fullNameEditText.setText(doctorResponse!!.fullName)
                }

                // Checks the radio button whose label equals the stored gender. The loop stops at
                // the match, and buttons before it are enabled when is_verified is not 0. Checking
                // the button also fires the group listener set in onCreate; gender is assigned
                // again below whether or not a label matched.
                if (!TextUtils.isEmpty(doctorResponse!!.gender)) {
                    val childCount = genderRadioGroup.childCount
                    for (x in 0 until childCount) {
                        val btn = genderRadioGroup.getChildAt(x)
                        if (btn is RadioButton) {
                            if (btn.text == doctorResponse!!.gender) {
                                btn.isChecked = true
                                break
                            } else {
                                if (doctorResponse!!.is_verified != 0)
                                    btn.isEnabled = true
                            }
                        }
                    }
                    gender = doctorResponse!!.gender
                }

                if (!TextUtils.isEmpty(doctorResponse!!.dateOfBirth)) {
                    dobEditText.setText(doctorResponse!!.dateOfBirth)
                    dateOfBirth = dobEditText.text.toString()
                }

                // A stored pincode is shown read-only with the cursor at its end. Without a
                // pincode the whole row is hidden.
                if (!TextUtils.isEmpty(doctorResponse!!.pincode)) {
                    findViewById<LinearLayout>(R.id.llPincodeLayout).visibility = View.VISIBLE
                    pincodeEditText.setText(doctorResponse!!.pincode)
                    pincodeEditText.setSelection(pincodeEditText.text.length)
                    pincodeEditText.isEnabled = false
                    pincodeEditText.text.toString()
                } else {
                    findViewById<LinearLayout>(R.id.llPincodeLayout).visibility = View.GONE
                }
                if (!TextUtils.isEmpty(doctorResponse!!.phoneNo)) {
                    phoneEditText.setText(doctorResponse!!.phoneNo)
                    phoneEditText.isEnabled = false
                }

                // The email comes from shared preferences under "user_email", not from the model,
                // and is read-only when present.
                if (!TextUtils.isEmpty(sharedPref.getString("user_email", null))) {
                    emailEditText.setText(sharedPref.getString("user_email", null))
                    emailEditText.isEnabled = false
                }

                specializationId = doctorResponse!!.specialization
            }

        } catch (e: Exception) {
            e.printStackTrace()
            GlobalFunctions.logException(screenTitle, e)
        }
    }

    /**
     * Merges the ids from the model's service and specialization lists into the id lists, then
     * posts them with gender, date of birth, experience and specializationId. The caller shows the
     * progress bar first. A 200 or 201 status closes the screen; any other status shows the
     * server's message.
     */
    @Throws(JSONException::class)
    private fun submitDoctorDetails() {
        // contains keeps the merge free of duplicates. Example: serviceIds [4] and doc_services
        // ids 4 and 9 give [4, 9], and saving again adds nothing.
        for (service in doctorResponse!!.doc_services) {
            if (!serviceIds.contains(service.id))
                serviceIds.add(service.id)
        }

        for (spz in doctorResponse!!.doc_specialization) {
            if (!specializationIds.contains(spz.id))
                specializationIds.add(spz.id)
        }

        compositeDisposable.add(
            ApiClient.getInstance().authService.setDoctorPersonalDetails(
                gender,
                dateOfBirth,
                sharedPref.getString("token", null),
                experience,
                specializationId,
                serviceIds.toIntArray(),
                specializationIds.toIntArray()
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ response: GenericResponseClass ->
                    if (GlobalFunctions.isActivityAlive(this)) {
                        try {
                            progressBar.visibility = View.GONE
                            if (response.status == 200 || response.status == 201) {
                                finish()
                            } else {
                                DialogHelper.showMessage(response.message, this)
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                            GlobalFunctions.logException(screenTitle, e)
                        }
                    }
                }, { error: Throwable ->
                    GlobalFunctions.logThrowableIfAlive(error, this)
                    if (GlobalFunctions.isActivityAlive(this)) {
                        progressBar.visibility = View.GONE
                        GlobalFunctions.showToastRes(screenTitle, context, R.string.woops)
                    }
                })
        )
    }

    /**
     * Fills the spinner from GlobalFunctions.getYears and preselects the entry whose text equals
     * the stored experience exactly. The listener then records the selected text.
     */
    private fun setupExperienceSpinner() {
        experienceYears = GlobalFunctions.getYears()

        experienceYearsAdapter = ArrayAdapter(
            this,
            R.layout.textview_for_spinner,
            experienceYears
        )
        experienceYearsAdapter!!.setDropDownViewResource(R.layout.textview_for_spinner)
        experienceSpinner.adapter = experienceYearsAdapter

        if (!TextUtils.isEmpty(doctorResponse!!.experience)) {
            for (idx in experienceYears.indices) {
                if (experienceYears[idx] == doctorResponse!!.experience) {
                    GlobalFunctions.logVerbose(
                        screenTitle,
                        "Experience.." + experienceYears[idx] + " Experience.." + doctorResponse!!.experience
                    )
                    experienceSpinner.setSelection(idx)
                    break
                }
            }
        }

        // The spinner reports its selection at layout, after this listener is set, so the
        // preselected entry still reaches experience. Position 0 also sets experience, while
        // experienceSelected turns true only for positions above 0.
        experienceSpinner.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                experience = parent!!.getItemAtPosition(pos) as String
                if (pos > 0) {
                    experienceSelected = true
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
    }

    /**
     * The adapter wraps the shared specializationNames list, so the names loadSpecializations
     * appends later appear after notifyDataSetChanged.
     */
    private fun setupSpecialitySpinner() {
        findViewById<Spinner>(R.id.spMedicalSpeciality).onItemSelectedListener = this
        val dataAdapter = ArrayAdapter(
            this,
            R.layout.module2_spinner,
            R.id.text_Spinner,
            specializationNames
        )
        dataAdapter.setDropDownViewResource(R.layout.module2_dropdown_spinner)
        findViewById<Spinner>(R.id.spMedicalSpeciality).adapter = dataAdapter
    }

    private fun openCamera() {

        cameraFile = FileUtils.createImageFile("", this)

        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (intent.resolveActivity(this.packageManager) != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val authority = this.resources.getString(R.string.authority)
                intent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(this, authority, cameraFile!!)
                )
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile))
            }
            startActivityForResult(intent, 5)
        } else {
            GlobalFunctions.showToastRes(
                screenTitle,
                this,
                R.string.noCameraApp
            )
        }
    }

    /**
     * Each image becomes a multipart part, "userImageUrl" or "panUrl", only when its mime type is
     * not null. The other part is sent as null. A 200 or 201 status closes the screen, any other
     * status shows a failure dialog, and errors hide the progress bar.
     */
    private fun uploadDocuments(mimeTypeProfileImage: String?, mimeTypePanImage: String?) {
        progressBar.visibility = View.VISIBLE
        var profileImageFilePart: MultipartBody.Part? = null
        var panImageFilePart: MultipartBody.Part? = null

        if (mimeTypeProfileImage != null) {
            val requestProfileImageFile: RequestBody =
                profileImageFile!!.asRequestBody(mimeTypeProfileImage.toMediaTypeOrNull())
            profileImageFilePart = requestProfileImageFile?.let {
                MultipartBody.Part.createFormData(
                    "userImageUrl",
                    profileImageFile!!.name, it
                )
            }
        }

        if (mimeTypePanImage != null) {
            val requestPanImageFile: RequestBody =
                panImageFile!!.asRequestBody(mimeTypePanImage.toMediaTypeOrNull())
            panImageFilePart = requestPanImageFile?.let {
                MultipartBody.Part.createFormData(
                    "panUrl",
                    panImageFile!!.name, it
                )
            }
        }

        compositeDisposable.add(
            ApiClient.getInstance().createService().uploadDocuments(
                profileImageFilePart,
                panImageFilePart,
                sharedPref.getString("token", null)
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { response: UploadDocumentResponsModel ->
                        try {
                            progressBar.visibility = View.GONE
                            GlobalFunctions.logDebug(screenTitle, "response.." + response.status)

                            if (response.status == 200 || response.status == 201) {
                                finish()
                            } else {
                                DialogHelper.showMessage(getString(R.string.whoops_failed), context)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            GlobalFunctions.logException(screenTitle, e)
                        }
                    }, { throwable: Throwable ->
                        GlobalFunctions.logThrowableIfAlive(throwable, this)
                        if (GlobalFunctions.isActivityAlive(context))
                            progressBar.visibility = View.GONE
                    })
        )
    }

    /**
     * Clearing drops pending callbacks so they cannot run against a destroyed screen.
     */
    override fun onDestroy() {
        compositeDisposable.clear()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The toolbar's home arrow closes the screen without saving.
        if (id == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Called with the picked date. The text field and dateOfBirth are updated together so the save
     * check sees the shown value.
     */
    override fun onPick(position: Int, value: String) {
        if (GlobalFunctions.isActivityAlive(this)) {
            dobEditText.setText(value)
            dateOfBirth = value
        }
    }

    /**
     * Position 0 is ignored. Picking a different speciality empties doc_services, because services
     * are fetched per specialization, and clears the label. Example: position 3 selects
     * specializations[2]. An index outside the list is caught and logged.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        try {
            if (position > 0) {
                // the spinner's first entry is the prompt
                if (specializationId != specializations[position - 1].id) {
                    doctorResponse!!.doc_services.clear()
                    updateServicesText()
                }
                specializationId = specializations[position - 1].id
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().log(e.message + "")
        }
    }

    /**
     * Returns early on any result other than RESULT_OK, then branches on the request code given to
     * startActivityForResult.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode != Activity.RESULT_OK)
            return
        // Code 1 comes from MedicalCouncilActivity. The extra keys must match what that activity
        // puts in its result. The new entry is appended to the model list, the adapter is
        // refreshed and the model is passed to saveSignupResponse.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                val medicalCouncilName = data!!.getStringExtra("council_name")
                val medicalRegNo = data.getStringExtra("reg_no")
                val medicalRegYear = data.getStringExtra("reg_year")
                val medicalExpiryYear = data.getStringExtra("expiry_year")
                val medicalImage = data.getStringExtra("medical_image")

                val councilRegistration = CouncilRegistration()
                councilRegistration.councilName = medicalCouncilName
                councilRegistration.regYear = medicalRegYear
                councilRegistration.regNo = medicalRegNo
                councilRegistration.expiryYear = medicalExpiryYear
                councilRegistration.medicalImage = medicalImage

                if (doctorResponse != null) {
                    // A null certificate list drops the new entry silently. The degree, experience
                    // and award branches use their lists without this check.
                    if (doctorResponse!!.doc_medical_certificates != null) {
                        val councilRegistrations = doctorResponse!!.doc_medical_certificates
                        councilRegistrations.add(councilRegistration)
                        doctorResponse!!.doc_medical_certificates = councilRegistrations
                        medicalCertificatesAdapter!!.setRegistrations(doctorResponse!!.doc_medical_certificates)
                        sharedPref.saveSignupResponse(doctorResponse)
                    }
                }
            }
        } else if (requestCode == 2) {
            // Code 2 comes from QualificationActivity. The college name is written into the
            // Degree's nested collegeName object.
            if (resultCode == Activity.RESULT_OK) {
                val educationCollege = data!!.getStringExtra("college_name")
                val educationDegree = data.getStringExtra("degree")
                val educationYear = data.getStringExtra("year")

                val degree = Degree()
                degree.collegeName.name = educationCollege
                degree.degreeOfEducation = educationDegree
                degree.yearOfDegree = educationYear

                val docDegrees = doctorResponse!!.doc_degrees
                docDegrees.add(degree)
                doctorResponse!!.doc_degrees = docDegrees
                qualificationsAdapter!!.setQualifications(doctorResponse!!.doc_degrees)
                sharedPref.saveSignupResponse(doctorResponse)
            }
        } else if (requestCode == 6) {
            // Code 6 comes from ExperienceActivity. This local experience hides the field that
            // holds the spinner value.
            if (resultCode == Activity.RESULT_OK) {
                val organisationName = data!!.getStringExtra("org_name")
                val role = data.getStringExtra("role")
                val startDate = data.getStringExtra("start_date")
                val endDate = data.getStringExtra("end_date")

                val experience = Experience();
                experience.orgName = organisationName
                experience.role = role
                experience.startDate = startDate
                experience.endDate = endDate

                val experiences = doctorResponse!!.doc_experiences
                experiences.add(experience)
                doctorResponse!!.doc_experiences = experiences
                experiencesAdapter!!.setExperiences(doctorResponse!!.doc_experiences)
                sharedPref.saveSignupResponse(doctorResponse)
            }
        } else if (requestCode == 4) {
            // Code 4 comes from AwardsActivity. The award is appended, the adapter refreshed, and
            // the model saved the same way as the other sections.
            if (resultCode == Activity.RESULT_OK) {
                val title = data!!.getStringExtra("title")
                val awardedBy = data.getStringExtra("awardedBy")
                val receivedYear = data.getStringExtra("year")

                val award = Award()
                award.title = title
                award.awardedBy = awardedBy
                award.receivedYear = receivedYear

                val awards = doctorResponse!!.doc_awards
                awards.add(award)
                doctorResponse!!.doc_awards = awards

                awardsAdapter!!.setAwards(doctorResponse!!.doc_awards)

                sharedPref.saveSignupResponse(doctorResponse)
            }
        }

        else if (requestCode == 5) {
            // Code 5 is the camera. cameraFile is the file openCamera created. The profile flag
            // wins over the pan flag. When neither flag is set, the photo is not used.
            try {
                if (cameraFile != null) {
                    when {
                        pickingProfileImage -> {

                            profileImageFile = cameraFile

                            GlideHelper.getGlideRequestsForContext(context)
                                .load(profileImageFile!!.absolutePath)
                                .apply(RequestOptions.circleCropTransform())
                                .placeholder(R.drawable.ic_user).skipMemoryCache(true)
                                .override(180, 180).diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(doctorImage)

                            // Setting the change flag here is what makes the save button upload
                            // instead of submitting details. Clearing the picking flag stops a
                            // later result from being routed here again.
                            profileImageChanged = true
                            pickingProfileImage = false
                            profileImageSelectLayout.visibility = View.GONE
                        }
                        pickingPanImage -> {
                            panImageFile = cameraFile
                            GlideHelper.getGlideRequestsForContext(context)
                                .load(panImageFile!!.absolutePath).placeholder(R.drawable.place_holder_image)
                                .skipMemoryCache(true).override(400, 240)
                                .diskCacheStrategy(DiskCacheStrategy.ALL).into(panCardImage)

                            panImageChanged = true
                            pickingPanImage = false
                        }
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().log(e.message.toString() + "")
            }
        } else if (requestCode == 3) {
            try {
                // Code 3 is the gallery. The chosen content is copied into a local file through
                // FileUtils.copyUriToFile. A missing uri throws at data?.data!! and is caught
                // below.
                cameraFile = null
                val uri = data?.data!!
                val fileName = FileUtils.getFileName(this, uri)
                val mimeType = this.contentResolver.getType(uri)
                val localFile = FileUtils.copyUriToFile(
                    context, data.data!!,
                    3, fileName
                )

                if (localFile != null) {
                    // A pick is accepted when the uri's name looks like an image or the resolver's
                    // mime type is an image type. Example: a ".jpg" name passes even with a null
                    // mime type, while a PDF reported as application/pdf does not.
                    val isImageFile = ImageFileUtils.isImageFileName(uri.toString())

                    if (!isImageFile && (mimeType == null || !ImageFileUtils.isImageMimeType(
                            mimeType.lowercase()
                        ))
                    ) {
                        val builder = androidx.appcompat.app.AlertDialog.Builder(context)
                        builder.setMessage(R.string.image_in_wrong_format)
                        builder.setCancelable(true)
                        // Retry opens the alternate chooser under the same request code, so its
                        // result comes back to this branch. The picking flags are still set,
                        // because nothing cleared them.
                        builder.setPositiveButton(
                            R.string.retry
                        ) { _, _ ->
                            startActivityForResult(
                                IntentUtils.createFileChooserAlt(
                                    context,
                                    "image/*", context.resources.getString(R.string.select_image)
                                ),
                                requestCode
                            )
                        }
                        builder.setNegativeButton(
                            R.string.cancel,
                            DialogDismissListener
                        )
                        val dialog = builder.create()
                        dialog.show()
                    } else {
                        // The copied file is handed to the profile or pan image in the same way as
                        // a camera result, without the fixed 180 by 180 or 400 by 240 size.
                        cameraFile = File(localFile)

                        if (pickingProfileImage) {

                            profileImageFile = cameraFile

                            GlideHelper.getGlideRequestsForContext(context)
                                .load(profileImageFile!!.absolutePath)
                                .apply(RequestOptions.circleCropTransform())
                                .placeholder(R.drawable.ic_user).skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(doctorImage)

                            profileImageChanged = true
                            profileImageSelectLayout.visibility = View.GONE
                            pickingProfileImage = false
                        } else if (pickingPanImage) {
                            panImageFile = cameraFile
                            GlideHelper.getGlideRequestsForContext(context)
                                .load(panImageFile!!.absolutePath).placeholder(R.drawable.place_holder_image)
                                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(panCardImage)

                            panImageChanged = true
                            pickingPanImage = false
                        }
                    }
                } else {
                    // A copy that produced no file ends with a toast, and nothing is assigned.
                    GlobalFunctions.showToastRes(screenTitle, context, R.string.woops)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().log("" + e.message)
            }
        }
    }

    /**
     * For request code 112, permissions and grantResults are read pair by pair at the same index.
     * A denied storage or camera permission opens the settings dialog. Other request codes are
     * ignored, and a granted permission does not reopen the picker.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            112 -> for (p in 0 until permissions.size) {
                val permission = permissions[p]
                val grantResult = grantResults[p]
                if (permission == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        permissionHelper.showSettingsDialog(
                            context,
                            R.string.permission_Storage, R.string.permission_Storage_msg
                        )
                    }
                } else if (permission == Manifest.permission.CAMERA) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        permissionHelper.showSettingsDialog(
                            context,
                            R.string.permission_camera, R.string.permission_camera_msg
                        )
                    }
                }
            }
        }
    }

    /**
     * Views are bound before the model is read, because populateExistingProfile and
     * populateSections write into them. The gender listener is also set first, so the radio button
     * checked while populating fires it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_docdir_edit_doctor_profile)

        context = this
        activity = this
        permissionHelper = PermissionHelper(this)
        noInternetView = findViewById(R.id.fmNoInternet)
        retryButton = findViewById(R.id.BTNretry)
        compositeDisposable = CompositeDisposable()
        doctorImage = findViewById(R.id.doctor_image)
        selectFromGalleryButton = findViewById(R.id.select_form_gallery)
        takePictureButton = findViewById(R.id.take_picture_add)
        addImageButton = findViewById(R.id.add_image)
        profileImageSelectLayout = findViewById(R.id.profile_image_select_layout)
        fullNameEditText = findViewById(R.id.doctor_name)
        dobEditText = findViewById(R.id.doctor_edit_profile_dob)
        genderRadioGroup = findViewById(R.id.doctor_edit_profile_radio_button_group)
        phoneEditText = findViewById(R.id.doctor_edit_profile_contact_number)
        emailEditText = findViewById(R.id.doctor_edit_profile_email)
        pincodeEditText = findViewById(R.id.doctor_edit_profile_pincode)
        progressBar = findViewById(R.id.doctor_edit_profile_progress_bar)
        experienceSpinner = findViewById(R.id.doctor_edit_profile_experience_years)
        addPanCardLayout = findViewById(R.id.add_pan_card) //rl
        val medicalRegistrationLayout =
            findViewById<LinearLayout>(R.id.add_council_registration) //ll
        panCardImageLayout = findViewById(R.id.pan_card_image_layout)
        takePanCardText = findViewById(R.id.take_pan_card)
        val takeRegistrationImageText = findViewById<TextView>(R.id.take_registration_image)
        chooseFromGalleryPanCardText = findViewById(R.id.choose_from_gallery_pan_card)
        val chooseFromGalleryRegistrationText =
            findViewById<TextView>(R.id.choose_from_gallery_registration_no)
        panCardImage = findViewById(R.id.pan_card_image)
        val uploadRegistrationImage = findViewById<ImageView>(R.id.upload_registration_image)
        selectPanCardImageLayout = findViewById(R.id.select_pancard_image_layout)
        addPanCardText = findViewById(R.id.add_pan_card_text)
        cancelPanCardButton = findViewById(R.id.cancel_pan_card_layout)
        val selectMedicalRegText = findViewById<TextView>(R.id.select_medical_reg_text)
        addQualificationLayout = findViewById(R.id.add_qualification)//ll
        val selectQualificationText = findViewById<TextView>(R.id.qualification_text)

        toolbar = findViewById(R.id.toolbar)
        setupToolbar(toolbar, " ")
        saveButton = findViewById(R.id.save_edit_profile)

        Environment.getExternalStorageState()

        genderRadioGroup.setOnCheckedChangeListener { group, checkedId ->
            selectedGenderRadio = group.findViewById(checkedId)
            gender = selectedGenderRadio!!.text.toString()
        }

        try {
            // A missing bundle or extra is caught and printed. doctorResponse then stays null, and
            // both populate methods are skipped.
            intent.getBundleExtra("bundle")!!.apply {
                val details = getSerializable("edit_profile_details") as SignupResponse
                doctorResponse = details
                // Set here as well as in populateExistingProfile, so the stored id is in place
                // even if that method fails partway.
                specializationId = details.specialization

                populateExistingProfile()
                populateSections()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The prompt is inserted after the request starts, but the response is delivered on the
        // main thread after onCreate returns. The prompt is therefore at index 0 before any names
        // are appended.
        loadSpecializations(false)
        specializationNames.add(0, "Select Medical Speciality")

        // Opens the dialog at once when the catalogue is loaded. Otherwise it loads the catalogue
        // and opens the dialog afterwards.
        findViewById<RelativeLayout>(R.id.specialization).setOnClickListener {
            if (specializations.size > 0)
                showSpecializationDialog()
            else
                loadSpecializations(true)
        }

        // Services need a chosen specialization. A cache hit refills services from the cached list
        // and shows the dialog. A miss fetches the services and then shows it.
        findViewById<RelativeLayout>(R.id.services).setOnClickListener {
            if (specializationId != 0) {
                if (serviceCache.containsKey(specializationId)) {
                    services.clear()
                    services.addAll(serviceCache[specializationId]!!)
                    showServicesDialog()
                } else
                    loadServices(true)
            } else
                Toast.makeText(context, "Select your specialization first.", Toast.LENGTH_SHORT)
                    .show()
        }

        // Runs after the prompt has been inserted, so the adapter starts with it at index 0.
        setupSpecialitySpinner()

        // The request codes here, 1, 2, 6 and 4, must match the branches in onActivityResult that
        // read each activity's result.
        findViewById<LinearLayout>(R.id.add_council_registration).setOnClickListener {
            val intent = Intent(context, MedicalCouncilActivity::class.java)
            startActivityForResult(intent, 1)
        }

        addQualificationLayout.setOnClickListener {
            val intent = Intent(context, QualificationActivity::class.java)
            startActivityForResult(intent, 2)
        }

        findViewById<LinearLayout>(R.id.add_experience).setOnClickListener {
            val intent = Intent(context, ExperienceActivity::class.java)
            startActivityForResult(intent, 6)
        }

        findViewById<LinearLayout>(R.id.add_awards).setOnClickListener {
            val intent = Intent(context, AwardsActivity::class.java)
            startActivityForResult(intent, 4)
        }

// dob
        dobEditText.setOnClickListener {
            // Passes the current date so the dialog can start from it. The picked value comes back
            // through onPick.
            val args = Bundle()
            args.putString("dateofBirth", dateOfBirth)
            args.putString("source", "edit")
            val fragmentManager = supportFragmentManager
            val newFragment = DateOfBirthDialogFragment()
            newFragment.arguments = args
            newFragment.setRetainInstance(true)
            newFragment.show(fragmentManager, "fragment_name")
        }

        saveButton.setOnClickListener {
            try {


                // When a changed image exists, only the upload runs. The age and field checks and
                // submitDoctorDetails are skipped on that tap.
                if ((profileImageChanged && profileImageFile != null) || (panImageChanged && panImageFile != null))
                    uploadDocuments(
                        FileUtils.getMimeType(profileImageFile),
                        FileUtils.getMimeType(panImageFile)
                    )
                else {

                    // dateOfBirth must be in yyyy-MM-dd form here. That is the format
                    // calculateAge parses, and it is the value onPick and the profile
                    // data supply.
                    calculateAge(dateOfBirth.toString())

                    // 22 is the minimum accepted age. Example: an age of 21 sets the error on the
                    // date field and shows the dateAlert toast.
                    if (age >= 22) {
                        dobEditText.error = null
                        // Checks run in order: specialization label, gender, services label, then
                        // the speciality spinner still on its prompt. The first failure shows a
                        // toast and stops.
                        if (TextUtils.isEmpty(findViewById<TextView>(R.id.tvSpecialization).text.toString()))
                            Toast.makeText(
                                context,
                                "Choose Any Specialization",
                                Toast.LENGTH_SHORT
                            ).show()
                        else if (TextUtils.isEmpty(gender))
                            Toast.makeText(context, "Choose Any Gender", Toast.LENGTH_SHORT).show()
                        else if (TextUtils.isEmpty(findViewById<TextView>(R.id.tvServices).text.toString()))
                            Toast.makeText(context, "Choose Any Services", Toast.LENGTH_SHORT)
                                .show()
                        else if (findViewById<Spinner>(R.id.spMedicalSpeciality).selectedItemPosition == 0)
                            Toast.makeText(
                                context,
                                "Select Medical Speciality",
                                Toast.LENGTH_LONG
                            ).show()
                        else {
                            // Shown here and hidden by the callbacks of submitDoctorDetails.
                            progressBar.visibility = View.VISIBLE
                            submitDoctorDetails()
                        }
                    } else {
                        dobEditText.error = getString(R.string.date_of_birth_error)
                        Toast.makeText(context, getString(R.string.dateAlert), Toast.LENGTH_LONG)
                            .show()
                    }
                }
            } catch (ex: JSONException) {
                GlobalFunctions.logException(screenTitle, ex)
            }
        }

        // Fills both labels from the model so the save checks see the existing selections.
        updateSpecializationText()
        updateServicesText()
    }

    /**
     * Joins the model's service names with " , ". Example: ["ECG", "X-Ray"] gives "ECG , X-Ray".
     * An empty or null list gives an empty label, which the save check treats as no services
     * chosen. A null doctorResponse leaves the label unchanged.
     */
    fun updateServicesText() {
        val servicesNames = ArrayList<String>()
        if (doctorResponse != null) {
            if ((doctorResponse!!.doc_services != null)) {
                if (doctorResponse!!.doc_services.size > 0) {
                    for (content in doctorResponse!!.doc_services) {
                        servicesNames.add(content.name!!)
                    }
                }
            }
            findViewById<TextView>(R.id.tvServices).text =
                TextUtils.join(" , ", servicesNames)
        }
    }

    /**
     * Same as updateServicesText, but for doc_specialization and tvSpecialization. This local list
     * hides the spinner's backing field, so the spinner is unchanged.
     */
    fun updateSpecializationText() {
        val specializationNames = ArrayList<String>()
        if (doctorResponse != null) {
            if ((doctorResponse!!.doc_specialization != null)) {
                if (doctorResponse!!.doc_specialization.size > 0) {
                    for (content in doctorResponse!!.doc_specialization) {
                        specializationNames.add(content.name!!)
                    }
                }
            }
            findViewById<TextView>(R.id.tvSpecialization).text =
                TextUtils.join(" , ", specializationNames)
        }
    }
}
