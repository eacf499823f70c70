/*
 * Runs the third registration step, where a doctor supplies a PAN card number and image and lists
 * medical council registrations, then moves on to step four. onCreate reads the saved
 * SignupResponse from sharedPref, previews any stored PAN image, shows either the stored
 * certificate text or an editable certificate list, and wires the buttons. The camera and gallery
 * buttons set awaitingPick and launch other activities; onActivityResult then keeps the chosen
 * image in selectedFile and sets hasSelectedFile. The register and skip buttons call
 * goToNextScreen, which uploads that file through uploadPanCard and saves the returned URL before
 * moving on, or opens step four directly when no file was picked. New council entries returned by
 * MedicalCouncilActivity are appended to the stored response and saved back to sharedPref.
 */
package com.ixvarex.myupchardoctor.ui.onboarding_new.view.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ixvarex.myupchardoctor.GlideHelper
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.ResourceIds
import com.ixvarex.myupchardoctor.api.ApiClient
import com.ixvarex.myupchardoctor.api.Model.onboarding.SignupResponse
import com.ixvarex.myupchardoctor.ui.base.BaseActivity
import com.ixvarex.myupchardoctor.ui.doctordirectory.model.CouncilRegistration
import com.ixvarex.myupchardoctor.ui.doctordirectory.adapter.CouncilRegistrationAdapter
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
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

class DocDir_RegistrationStep3 : BaseActivity() {

    /**
     * File the camera writes into. openCamera creates it before sending the capture intent, and
     * the request-code-5 branch reads it back. A gallery pick also overwrites it with the copied
     * file.
     */
    private var cameraImageFile: File? = null
    /**
     * File that uploadPanCard sends. It is set only when a camera or gallery result arrives while
     * awaitingPick is true.
     */
    private var selectedFile: File? = null
    /**
     * Created in onCreate. Both pick buttons use it to check or request cameraStoragePermissions,
     * and onRequestPermissionsResult uses it to show the settings dialogs.
     */
    lateinit var marshmallowPermission: PermissionHelper

    private var uploadLayout: LinearLayout? = null
    private var takePanCardView: TextView? = null
    private var chooseGalleryView: TextView? = null

    lateinit var addMedicalRegistrationLayout: LinearLayout
    private var panCardImage: ImageView? = null
    private var progressBar: ProgressBar? = null
    private var panCardInput: EditText? = null
    private var registerButton: Button? = null
    /**
     * Holds the upload subscription. It is created in onCreate and disposed in onDestroy, so a
     * pending upload stops delivering callbacks once the screen is destroyed.
     */
    private var disposables: CompositeDisposable? = null
    /**
     * Built only when the stored certificate string is empty. When that string is set, this stays
     * null, but the add-registration layout is hidden in that case, so no council entry can be
     * started from it.
     */
    private var medicalCertificateAdapter: CouncilRegistrationAdapter? = null

    /**
     * Snapshot taken from sharedPref in onCreate. Uploads and council additions change it in place
     * and write it back with saveSignupResponse.
     */
    private var signupResponse: SignupResponse? = null

    private val TAG = "DocDir_RegistrationStep3"


    /**
     * Set to true by either pick button before it launches. The result branches for codes 3 and 5
     * accept a file only while this is true and then reset it, so each click accepts one result.
     */
    private var awaitingPick: Boolean = false
    /**
     * Read together with selectedFile by goToNextScreen to choose between uploading and navigating
     * straight to step four.
     */
    private var hasSelectedFile = false
    /**
     * Set to this in onCreate and null before that. activityContext returns the same value.
     */
    private var context: Context? = null
    val activityContext: Context?
        get() = context

    /**
     * Comes from the "source" extra. "doctorProfile" hides the upload layout, and "onboarding"
     * lets the register button skip PAN validation.
     */
    private var source: String? = ""
        set(value) {
            field = value
        }
        get() = field

    /**
     * Comes from the "step1" boolean extra. When true, the register button skips PAN validation.
     */
    var isStep1 = true
        private set

    /**
     * Accepts any non-empty input of exactly 10 characters; the content itself is not checked
     * further.
     */
    private fun validatePanInput(): Boolean {
        val tempPanNumber = panCardInput!!.text.toString()
        // For example, "ABCDE1234F" has 10 characters and passes, while "ABC" fails. A false
        // result sets the error on the field and stops the register click from calling
        // goToNextScreen.
        return when {

            TextUtils.isEmpty(panCardInput!!.text.toString()) -> {
                panCardInput!!.error = "Please enter PanCard No"

                false
            }

            (tempPanNumber.length != 10) -> {
                panCardInput!!.error = getString(R.string.pincode_invaild)

                false
            }


            else -> {

                true
            }


        }
    }

    private fun openGalleryPicker(requestCode: Int) {

        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(Intent.createChooser(intent, "Select  Picture"), requestCode)

    }

    private fun goToNextScreen() {

        // Upload the picked PAN card image first; without one, move straight on
        if (hasSelectedFile && selectedFile != null) {
            // The MIME type comes from FileUtils and becomes the multipart media type in
            // uploadPanCard.
            val mimeType = FileUtils.getMimeType(selectedFile!!)
            uploadPanCard(mimeType)
        } else {
            // Unlike the successful upload path, this branch does not finish this screen.
            val intent = Intent(
                context,
                DocDir_RegistrationStep4::class.java
            )
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra("source", "onboarding")
            startActivity(intent)
        }
    }

    private fun showMedicalCertificates(response: SignupResponse) {

        // A non-empty certificate string selects a read-only view showing the number and the
        // council image. An empty string selects an editable list with the add button.
        if (!TextUtils.isEmpty(response.doc_medical_certificates_string)) {
            findViewById<LinearLayout>(ResourceIds.llOldMedicalCertificate).visibility =
                View.VISIBLE
            findViewById<RecyclerView>(ResourceIds.rvMedicalRegistration).visibility =
                View.GONE
            addMedicalRegistrationLayout.visibility = View.GONE
            // The condition repeats the outer one, so in this branch the number row is shown with
            // the string as its text.
            if(!TextUtils.isEmpty(response.doc_medical_certificates_string)){
                findViewById<LinearLayout>(ResourceIds.llMedicalRegNoLayout).visibility = View.VISIBLE
                findViewById<TextView>(ResourceIds.tvRegNo).text=response.doc_medical_certificates_string
            }else{
                findViewById<LinearLayout>(ResourceIds.llMedicalRegNoLayout).visibility = View.GONE
            }
            // A missing image, or one equal to the council_registration_certificate_url string
            // resource, shows the default placeholder. Any other value is loaded scaled to
            // 400x200.
            if (TextUtils.isEmpty(response.medical_image_2) || response.medical_image_2 == getString(R.string.council_registration_certificate_url)) {
                findViewById<ImageView>(ResourceIds.medicl_council_image)!!.setImageDrawable(
                    getDrawable(R.drawable.defaultplaceholder))
            } else {
                val requestBuilder =
                    GlideHelper.getGlideRequestsForContext(this).asDrawable().override(400, 200).load(response.medical_image_2)
                requestBuilder.into(findViewById<ImageView>(ResourceIds.medicl_council_image)!!)

            }

        } else {
            findViewById<RecyclerView>(ResourceIds.rvMedicalRegistration).visibility =
                View.VISIBLE
            addMedicalRegistrationLayout.visibility = View.VISIBLE
            findViewById<LinearLayout>(ResourceIds.llOldMedicalCertificate).visibility = View.GONE
            // The adapter is handed the response's doc_medical_certificates list, which is the
            // same list onActivityResult appends to.
            findViewById<RecyclerView>(ResourceIds.rvMedicalRegistration).layoutManager =
                LinearLayoutManager(context, LinearLayout.VERTICAL, false)
            medicalCertificateAdapter =
                CouncilRegistrationAdapter(
                    context,
                    response.doc_medical_certificates
                )
            findViewById<RecyclerView>(ResourceIds.rvMedicalRegistration).adapter =
                medicalCertificateAdapter
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_docdir_step3)
        context = this
        // The stored response must be read before the view setup below, which uses it to fill the
        // images and the certificate section.
        signupResponse = sharedPref.signupResponse

        marshmallowPermission = PermissionHelper(context)

        val headerText = findViewById<TextView>(R.id.certificateLebal)
        addMedicalRegistrationLayout = findViewById(R.id.add_MedicalRegistration)

        // Records 3 under the "stage" key in sharedPref each time this screen is created.
        sharedPref.putInt("stage",3)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val title = findViewById<TextView>(R.id.toolbar_text)
        val skipbutton = findViewById<TextView>(R.id.skip)
        title.text = getString(R.string.step3_title)


        // The skip button records the same DOCUMENT_SUBMIT event as the register button but never
        // validates the PAN input.
        skipbutton.setOnClickListener {
            analyticsEvent.recordClickEvent(
                TAG,
                getString(R.string.DOCUMENT_SUBMIT)
            )
            goToNextScreen()
        }
        // Request code 1; the new registration comes back in onActivityResult.
        addMedicalRegistrationLayout.setOnClickListener {
            val intent = Intent(activityContext, MedicalCouncilActivity::class.java)
            startActivityForResult(intent, 1)
        }

        val isSDPresent = android.os.Environment.getExternalStorageState() ==
                android.os.Environment.MEDIA_MOUNTED
        disposables = CompositeDisposable()

        takePanCardView = findViewById(R.id.take_pan_card)
        chooseGalleryView = findViewById(R.id.choose_from_gallery_pan_card)

        panCardImage = findViewById(R.id.pan_card_image)
        panCardInput = findViewById(R.id.sign_up_upload_pancard_text)
        uploadLayout = findViewById(R.id.upload_profile_layout)
        registerButton = findViewById(R.id.sign_up_register)

        progressBar = findViewById(R.id.progress_bar_upload)
        // When there is no "step1" extra, isStep1 becomes false. The field's initial true remains
        // only if this block throws before the assignment.
        try {
            source = intent.getStringExtra("source")
            if (intent != null) {
                isStep1 = intent.getBooleanExtra("step1", false)

            }

        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().log("" + e.message)
        }



        try {
            // When no response is stored, the PAN preview, the certificate section and the
            // doctorProfile hiding are all skipped.
            if (signupResponse != null) {
                if (!TextUtils.isEmpty(signupResponse!!.panUrl)) {
                    // A panUrl equal to the pan_url string resource is treated as having no image.
                    if (!signupResponse!!.panUrl!!.equals(getString(R.string.pan_url))) {
                        // The suffix starts at the last dot, e.g. "files/pan.pdf" gives ".pdf". A
                        // URL with no dot throws here, and the catch below then skips the rest of
                        // this block, including showMedicalCertificates.
                        val type =
                            signupResponse!!.panUrl!!.substring(
                                signupResponse!!.panUrl!!.lastIndexOf(".")
                            )
                        // A PDF shows the bundled pdf icon instead of loading the file. Any other
                        // suffix loads the URL itself. Both requests skip the memory cache and are
                        // sized to 400x240.
                        if (type == ".pdf") {
                            val requestBuilder = GlideHelper.getGlideRequestsForContext(context as DocDir_RegistrationStep3)
                                .load(R.drawable.pdf)
                                .placeholder(R.drawable.place_holder_image).skipMemoryCache(true)
                                .override(400, 240)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                            requestBuilder.into(panCardImage!!)

                        } else {
                            val requestBuilder = GlideHelper.getGlideRequestsForContext(context as DocDir_RegistrationStep3)
                                .load(signupResponse!!.panUrl)
                                .placeholder(R.drawable.place_holder_image).skipMemoryCache(true)
                                .override(400, 240)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                            requestBuilder.into(panCardImage!!)

                        }
                    }
                }
                if (!source.isNullOrEmpty()) {
                    if (source == "doctorProfile") {
                        uploadLayout!!.visibility = View.GONE
                    }
                }
                // This runs only when nothing earlier in the try block threw.
                showMedicalCertificates(signupResponse!!)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // This activity's onRequestPermissionsResult does not open the camera after a grant. The
        // user must tap again, and awaitingPick stays true until then.
        takePanCardView!!.setOnClickListener {
            awaitingPick = true
            val hasPermission = marshmallowPermission.checkOrRequestPermissions(
                marshmallowPermission
                    .cameraStoragePermissions
            )
            if (hasPermission!!) {
                openCamera()
            }
        }
        // Picking from the gallery also requests the full cameraStoragePermissions set.
        chooseGalleryView!!.setOnClickListener {
            awaitingPick = true
            val hasPermission = marshmallowPermission.checkOrRequestPermissions(
                marshmallowPermission
                    .cameraStoragePermissions
            )
            if (hasPermission!!) {
                openGalleryPicker(3)
            }
        }
        registerButton!!.setOnClickListener {
            analyticsEvent.recordClickEvent(
                TAG,
                getString(R.string.DOCUMENT_SUBMIT)
            )
            // PAN validation runs only when isStep1 is false and source is not "onboarding".
            if (isStep1 || source == "onboarding") {
                goToNextScreen()
            } else {
                if (validatePanInput()) {
                    goToNextScreen()
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.pop_menu, menu)
        return true
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // Disposes any upload still in flight so that its callbacks do not touch views after
        // destroy.
        ApiClient.disposeQuietly(disposables)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {

        // Only request code 112 is handled. permissions and grantResults are read with the same
        // index, and each denied storage or camera permission opens its own settings dialog. Other
        // permissions are ignored.
        if (requestCode == 112) {

            for (i in permissions.indices) {

                val permission = permissions[i]
                val grantResult = grantResults[i]

                when (permission) {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE -> if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        marshmallowPermission.showSettingsDialog(
                            context,
                            R.string.permission_Storage,
                            R.string.permission_Storage_msg
                        )
                    }
                    Manifest.permission.CAMERA -> if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        marshmallowPermission.showSettingsDialog(
                            context,
                            R.string.permission_camera,
                            R.string.permission_camera_msg
                        )
                    }
                }
            }
        }

    }

    private fun openCamera() {

        // The file is created and stored before the check for a camera app, so it is assigned even
        // when no camera app is found.
        val cameraImageFile = FileUtils.createImageFile("", context)

        this.cameraImageFile = cameraImageFile
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (takePictureIntent.resolveActivity(context!!.packageManager) != null) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val authority = context!!.resources.getString(R.string.authority)
                val photoURI = FileProvider.getUriForFile(
                    context!!,
                    authority,
                    cameraImageFile!!
                )
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            } else {
                takePictureIntent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(cameraImageFile)
                )
            }

            // Request code 5. The camera writes into cameraImageFile, and onActivityResult reads
            // that file rather than the returned intent.
            startActivityForResult(
                takePictureIntent, 5
            )
        } else {

            GlobalFunctions.showToastRes(TAG, context, R.string.noCameraApp)
        }


    }

    /**
     * If mimeType is null, no multipart part is built and the request is sent with a null body.
     */
    private fun uploadPanCard(mimeType: String?) {

        // The file is sent in the "panUrl" form field under its own file name.
        var body: MultipartBody.Part? = null
        if (mimeType != null) {
            val mediaType = mimeType.toMediaTypeOrNull()

            val reqFile: RequestBody = RequestBody.create(mediaType, selectedFile!!)
            body = MultipartBody.Part.createFormData("panUrl", selectedFile!!.name, reqFile)

        }
        progressBar!!.visibility = View.VISIBLE

        // The upload is sent with the "token" value from sharedPref. It runs on the io scheduler
        // and delivers results on the main thread.
        val disp = ApiClient.getInstance().createService().uploadDocuments(
            body,
            null,
            sharedPref.getString("token", null)
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                // Views are touched only if the activity is still alive when the response arrives.
                if (GlobalFunctions.isActivityAlive(activityContext)) {
                    try {
                        progressBar!!.visibility = View.GONE
                        GlobalFunctions.logDebug(TAG, "response.." + it.status)
                        // On status 200 or 201, panUrl is replaced only by a non-empty value, then
                        // the response is saved and step four is opened. finishAffinity also
                        // closes the activities below this one that share its affinity.
                        if (it.status == 200 || it.status == 201) {
                            if (!TextUtils.isEmpty(it.panUrl)) {
                                signupResponse!!.panUrl = it.panUrl
                            }
                            sharedPref.saveSignupResponse(signupResponse)
                            GlobalFunctions.logVerbose(TAG, "PanImageUrl => " + sharedPref.signupResponse.panUrl)
                            val intent = Intent(
                                this@DocDir_RegistrationStep3,
                                DocDir_RegistrationStep4::class.java
                            )
                            intent.putExtra("source", "onboarding")
                            startActivity(intent)
                            finishAffinity()
                        } else {
                            // Any other status shows a failure dialog and keeps this screen and
                            // selectedFile, so pressing register again retries the upload.
                            DialogHelper.showMessage(
                                getString(R.string.whoops_failed),
                                activityContext
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        GlobalFunctions.logException(TAG, e)
                    }
                }
            }, {
                // On a network error, the progress bar is hidden and the user stays on this
                // screen.
                GlobalFunctions.logThrowableIfAlive(it, this)
                if (GlobalFunctions.isActivityAlive(activityContext)) {
                    progressBar!!.visibility = View.GONE
                }
            })
        disposables!!.add(disp)

    }

    // Request codes: 1 = medical council entry, 3 = gallery pick, 5 = camera capture
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled results are ignored for every request code, so awaitingPick stays true after a
        // cancelled pick.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Reads the five string extras returned by MedicalCouncilActivity.
                val council = data!!.getStringExtra("council_name");
                val regNo = data.getStringExtra("reg_no");
                val regYear = data.getStringExtra("reg_year");
                val expiryYear = data.getStringExtra("expiry_year");
                val medicalImage = data.getStringExtra("medical_image");
                val registration = CouncilRegistration()
                registration.setCouncilName(council);
                registration.setRegYear(regYear);
                registration.setRegNo(regNo);
                registration.setExpiryYear(expiryYear);
                registration.setMedicalImage(medicalImage);
                // Appends to the stored list, for example taking two entries to three. It then
                // refreshes the adapter and saves the response so the new entry is kept.
                val registrationList = signupResponse!!.doc_medical_certificates
                registrationList.add(registration);
                signupResponse!!.doc_medical_certificates = registrationList
                medicalCertificateAdapter!!.setRegistrations(signupResponse!!.doc_medical_certificates)
                sharedPref.saveSignupResponse(signupResponse)
            }

        }
        else if (requestCode == 3) {
            try {

                // Cleared first so that a gallery pick replaces any earlier camera capture.
                cameraImageFile = null
                val selectedFileUri = data!!.data

                val fileName = FileUtils.getFileName(context, selectedFileUri)


                val cr = context!!.contentResolver
                val mimeType = cr.getType(selectedFileUri!!)

                // Copies the picked content into a local file so it can be uploaded as a File. A
                // null path shows the woops toast instead.
                val filePath = FileUtils.copyUriToFile(
                    context, selectedFileUri,
                    3, fileName
                )

                if (filePath != null) {
                    // The file name is checked first and the MIME type second. For example, a name
                    // without an extension still passes if its type is "image/jpeg".
                    var isImage = ImageFileUtils.isImageFileName(selectedFileUri.toString())
                    if (!isImage) {
                        isImage = mimeType != null && ImageFileUtils.isImageMimeType(
                            mimeType.lowercase()
                        )
                    }

                    // For a non-image, the retry button reopens a chooser under the same request
                    // code 3. The return leaves selectedFile and awaitingPick unchanged.
                    if (!isImage) {
                        val builder = AlertDialog.Builder(context!!)
                        builder.setMessage(R.string.image_in_wrong_format)
                        builder.setCancelable(true)
                        builder.setPositiveButton(R.string.retry) { _: DialogInterface?, _: Int ->

                            val i = IntentUtils.createFileChooserAlt(
                                activityContext,
                                "image/*",
                                activityContext!!.resources.getString(R.string.select_image)
                            )
                            startActivityForResult(
                                i,
                                requestCode
                            )
                        }
                        builder.setNegativeButton(R.string.cancel) { _: DialogInterface?, _: Int -> }

                        builder.create().show()
                        return
                    }


                    val file = File(filePath)
                    cameraImageFile = file
                    if (awaitingPick) {

                        selectedFile = file
                        val requestBuilder = GlideHelper.getGlideRequestsForContext(context!!)
                            .load(file.absolutePath)
                            .placeholder(com.ixvarex.myupchardoctor.R.drawable.place_holder_image).skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                        requestBuilder.into(panCardImage!!)
                        hasSelectedFile = true
                        awaitingPick = false
                    }
                } else {
                    GlobalFunctions.showToastRes(TAG, context, R.string.woops)
                }

            } catch (e: Exception) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().log("" + e.message)
            }

        } else if (requestCode == 5) {

            try {

                // Uses the file that openCamera prepared before the capture was launched.
                val file = cameraImageFile

                if (file != null && awaitingPick) {

                    selectedFile = file
                    val ctx = context
                    // With a null context, no preview is drawn, but the file is still marked as
                    // selected for upload.
                    if (ctx != null) {
                        val requestBuilder = GlideHelper.getGlideRequestsForContext(ctx)
                                .load(file.absolutePath)
                                .placeholder(com.ixvarex.myupchardoctor.R.drawable.place_holder_image).skipMemoryCache(true).override(400, 240)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                        requestBuilder.into(panCardImage!!)
                    }
                    hasSelectedFile = true
                    awaitingPick = false

                }

            } catch (e: Exception) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().log("" + e.message)
            }


        }
    }

    override fun onResume() {
        super.onResume()

    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The menu skip opens step four without a "source" extra and finishes this screen,
            // unlike the toolbar skip text.
            R.id.skip -> {
                val intent = Intent(this, DocDir_RegistrationStep4::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
}
