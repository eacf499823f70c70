/*
 * Collects a medical council registration (council name, registration number, registration and
 * expiry dates, and an optional image), submits it to the API and hands the entered values back to
 * the caller. Buttons open date pickers, the camera or a gallery chooser. onActivityResult turns
 * the chosen or captured picture into imageFile. The save button validates the form, checks that
 * the registration date falls before the expiry date, and then picks the multipart or plain
 * request depending on whether imageFile is set. A successful response finishes the screen with
 * RESULT_OK and an Intent of extras, and pending requests are tracked in disposables so they can
 * be cleared in onDestroy.
 */
package com.ixvarex.myupchardoctor.ui.onboarding_new.view.ui.activity

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ixvarex.myupchardoctor.GlideHelper
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.api.ApiClient
import com.ixvarex.myupchardoctor.preference.AppPreferences
import com.ixvarex.myupchardoctor.ui.base.BaseActivity
import com.ixvarex.myupchardoctor.ui.doctordirectory.adapter.YearAdapter
import com.ixvarex.myupchardoctor.ui.doctordirectory.model.CouncilRegistration
import com.ixvarex.myupchardoctor.utils.FileUtils
import com.ixvarex.myupchardoctor.utils.GlobalFunctions
import com.ixvarex.myupchardoctor.utils.IntentUtils
import com.ixvarex.myupchardoctor.utils.ImageFileUtils
import com.ixvarex.myupchardoctor.utils.PermissionHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

class MedicalCouncilActivity : BaseActivity(), YearAdapter.YearSelectionListener {

    /**
     * Holds this same activity once onCreate runs; the listeners, the file helpers and the dialogs
     * all use it as their Context.
     */
    var context: Context? = null
    var activity: Activity? = null
    /**
     * Wraps the permission checks; it is created in onCreate, so no listener may use it before
     * then.
     */
    lateinit var marsemallowPermission: PermissionHelper

    lateinit var alertdialog: AlertDialog

    private var progressBar: ProgressBar? = null
    private var disposables: CompositeDisposable? = null
    private var saveButton: Button? = null
    private var exitButton: ImageView? = null

    private var registrationImageView: ImageView? = null
    private var takeImageButton: TextView? = null
    private var galleryButton: TextView? = null
    /**
     * The image that will be uploaded. While it is null, a save goes through submitWithoutImage;
     * once a gallery pick or camera capture succeeds, it goes through submitWithImage.
     */
    private var imageFile: File? = null
    /**
     * Target file for the camera. openCamera creates it before launching the capture, and result
     * code 5 reads it back. The gallery path reuses it to hold the copied file.
     */
    private var cameraFile: File? = null
    /**
     * Chooses which text view onYearSelected fills. While it is false, a selected year goes to the
     * expiry field.
     */
    private var pickingRegistrationYear: Boolean = false
    /**
     * Set to today just before each date picker opens and passed as the picker's starting date.
     * The onDateSet parameters shadow these names, so a picked date never writes back into these
     * fields.
     */
    private var year: Int = 0
    private var month: Int = 0
    private var day: Int = 0

    private val tag = "MedicalCouncilActivity"
    /**
     * Both image buttons set this to true before any permission check. onActivityResult only
     * copies the result into imageFile and shows the preview while it is true.
     */
    private var showImagePreview: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_medicalcouncil_registration)

        context = this
        activity = this
        sharedPref = AppPreferences.getInstance(this)

        marsemallowPermission = PermissionHelper(context)
        progressBar = findViewById(R.id.add_degree_progress_bar)
        disposables = CompositeDisposable()
        saveButton = findViewById(R.id.saveData)
        exitButton = findViewById(R.id.exitScreen)

        registrationImageView = findViewById(R.id.upload_registration_image)
        takeImageButton = findViewById(R.id.take_registration_image)
        galleryButton = findViewById(R.id.choose_from_gallery_registration_no)



        // Must run after the findViewById calls above, because setupListeners dereferences those
        // views with !!.
        setupListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passes the composite holding every in-flight request to ApiClient, so that subscriptions
        // added in the submit methods are not left attached to a destroyed activity.
        ApiClient.disposeQuietly(disposables)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only request code 112 is handled here. permissions and grantResults are parallel arrays,
        // so index i pairs each permission with its outcome.
        if (requestCode == 112) {
            val length = permissions.size

            for (i in 0 until length) {
                val permission = permissions[i]
                val result = grantResults[i]
                if (android.Manifest.permission.WRITE_EXTERNAL_STORAGE == permission) {
                    // A denial opens the helper's settings dialog with storage-specific texts. A
                    // grant does nothing here, so the user has to tap the camera or gallery button
                    // again to continue.
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        marsemallowPermission.showSettingsDialog(context,
                                R.string.permission_Storage,
                                R.string.permission_Storage_msg)
                    }
                } else if (android.Manifest.permission.CAMERA == permission) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        marsemallowPermission.showSettingsDialog(context,
                                R.string.permission_camera,
                                R.string.permission_camera_msg)
                    }
                }

            }


        }
    }


    /**
     * Wires every click handler. Date texts are written as day-month-year without zero padding,
     * and the save handler parses them back in that same order.
     */
    private fun setupListeners() {
        exitButton!!.setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.tvRegistrationYear).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Reads the current date so that the picker opens on today rather than on a
                // previously chosen date.
                val c = Calendar.getInstance()
                year = c.get(Calendar.YEAR)
                month = c.get(Calendar.MONTH)
                day = c.get(Calendar.DAY_OF_MONTH)
                DatePickerDialog(
                        context as Activity,
                        object : DatePickerDialog.OnDateSetListener {
                            override fun onDateSet(picker: DatePicker?, year: Int, month: Int, day: Int) {
                                // DatePicker months are zero-based, so picking December 31, 2024
                                // arrives as month 11 and is written as "31-12-2024".
                                findViewById<TextView>(R.id.tvRegistrationYear).setText(day.toString() + "-" + (month + 1) + "-" + year)
                            }
                        }, year, month, day).show()
            }
        })

        findViewById<TextView>(R.id.tvExpiryYear).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val c = Calendar.getInstance()
                year = c.get(Calendar.YEAR)
                month = c.get(Calendar.MONTH)
                day = c.get(Calendar.DAY_OF_MONTH)

                val datePickerDialog = DatePickerDialog(
                        context!!,
                        object : DatePickerDialog.OnDateSetListener {
                            override fun onDateSet(picker: DatePicker?, year: Int, month: Int, day: Int) {
                                findViewById<TextView>(R.id.tvExpiryYear).setText(day.toString() + "-" + (month + 1) + "-" + year)
                            }
                        }, year, month, day)
                datePickerDialog.show()

            }
        })
        takeImageButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showImagePreview = true
                // checkOrRequestPermissions returns a nullable Boolean. The camera opens only when
                // it is already true; otherwise the request goes out and the answer arrives in
                // onRequestPermissionsResult.
                if (marsemallowPermission.checkOrRequestPermissions(marsemallowPermission.cameraStoragePermissions)!!) {
                    openCamera()
                }
            }
        })

        galleryButton!!.setOnClickListener(View.OnClickListener {
            analyticsEvent.recordClickEvent(tag, getString(R.string.DOCUMENT_CERT_GALLERY))
            showImagePreview = true
            if (marsemallowPermission.checkOrRequestPermissions(marsemallowPermission.cameraStoragePermissions)!!) {
                // Request code 3 must match the gallery branch of onActivityResult.
                openGalleryPicker(3)
            }
        })

        // Validation runs first. After that, both branches apply the same date rule and differ
        // only in which submit method they call, based on whether imageFile was set.
        saveButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (validateInput()) {
                    // The parse and the submit call share one try block. An exception thrown
                    // inside submitWithImage, such as a null MIME type hitting !!, also lands in
                    // the catch, which hides the progress bar and shows the generic error toast.
                    if (imageFile != null) {
                        try {
                            val dateFormat = SimpleDateFormat("dd-MM-yyyy")
                            // The picker writes unpadded text such as "5-3-2024", and this still
                            // parses with "dd-MM-yyyy" because SimpleDateFormat ignores the letter
                            // count when parsing unless adjacent fields need separating. If either
                            // parse throws, an error toast is shown and nothing is submitted.
                            val strt = dateFormat.parse(findViewById<TextView>(R.id.tvRegistrationYear).getText().toString())
                            val end = dateFormat.parse(findViewById<TextView>(R.id.tvExpiryYear).getText().toString())

                            // Registration must be strictly before expiry. For example, 1-1-2020
                            // against 1-1-2020 hits this equality branch, and 2-1-2020 against
                            // 1-1-2020 hits the after branch; both only show a toast.
                            if (strt == end) {
                                Toast.makeText(context, "Incorrect Date Selection", Toast.LENGTH_LONG).show()
                            } else if (strt.after(end)) {
                                Toast.makeText(context, "Incorrect Date Selection", Toast.LENGTH_LONG).show()
                            } else {
                                submitWithImage()
                            }
                        } catch (e: Exception) {
                            Log.i("IssueOccurred", "parse exception")
                            progressBar!!.setVisibility(View.GONE)
                            GlobalFunctions.showToastRes(tag, context, R.string.woops)
                        }

                    } else {
                        try {
                            val dateFormat = SimpleDateFormat("dd-MM-yyyy")
                            val strt = dateFormat.parse(findViewById<TextView>(R.id.tvRegistrationYear).getText().toString())
                            val end = dateFormat.parse(findViewById<TextView>(R.id.tvExpiryYear).getText().toString())
                            if (strt == end) {
                                Toast.makeText(context, "Incorrect Date Selection", Toast.LENGTH_LONG).show()
                            } else if (strt.after(end)) {
                                Toast.makeText(context, "Incorrect Date Selection", Toast.LENGTH_LONG).show()
                            } else {
                                submitWithoutImage()
                            }
                        } catch (e: Exception) {
                            Log.i("IssueOccurred", "parse exception")
                            progressBar!!.setVisibility(View.GONE)
                            GlobalFunctions.showToastRes(tag, context, R.string.woops)
                        }

                    }
                }
            }
        })
    }

    /**
     * Because ACTION_GET_CONTENT is assigned after the constructor, it replaces
     * ACTION_OPEN_DOCUMENT, and the chooser is built for ACTION_GET_CONTENT with an image MIME
     * filter.
     */
    private fun openGalleryPicker(requestCode: Int) {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(Intent.createChooser(intent, "Select  Picture"), requestCode)
    }

    private fun openCamera() {
        // The file is created before checking for a camera app, so cameraFile is set even when no
        // app can handle the capture.
        cameraFile = FileUtils.createImageFile("", context)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)


        if (intent.resolveActivity(context!!.packageManager) != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val authority = context!!.resources.getString(R.string.authority)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context!!, authority, cameraFile!!))
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile))
            }
            // Request code 5 must match the camera branch of onActivityResult. The camera app
            // writes straight into cameraFile, so no image comes back in the result Intent.
            startActivityForResult(intent, 5)
        } else {
            GlobalFunctions.showToastRes(tag, context, R.string.noCameraApp)
        }
    }

    /**
     * Checks the fields in on-screen order and stops at the first empty one. The text inputs get
     * an inline error, while the two date texts, which are not editable, get a toast.
     */
    private fun validateInput(): Boolean {
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.etCouncilName).getText().toString())) {
            findViewById<EditText>(R.id.etCouncilName).setError("Enter the Council Name")
            return false
        }

        if (TextUtils.isEmpty(findViewById<EditText>(R.id.etRegistrationNo).getText().toString())) {
            findViewById<EditText>(R.id.etRegistrationNo).setError("Enter the Registartion No")
            return false
        }

        if (TextUtils.isEmpty(findViewById<TextView>(R.id.tvRegistrationYear).getText().toString())) {
            Toast.makeText(context, "Select Registration Year", Toast.LENGTH_LONG).show()
            return false
        }

        if (TextUtils.isEmpty(findViewById<TextView>(R.id.tvExpiryYear).getText().toString())) {
            Toast.makeText(context, "Select Expiry Year", Toast.LENGTH_LONG).show()
            return false
        }

        return true
    }

    private fun submitWithoutImage() {
        progressBar!!.setVisibility(View.VISIBLE)
        val apiService = ApiClient.getInstance().authService
        // subscribeOn runs the request on the io scheduler, and observeOn delivers both callbacks
        // on the main thread, so the views can be touched inside them.
        val apiObserver = apiService.addMedicalCouncilWitoutImage(
                findViewById<EditText>(R.id.etCouncilName).getText().toString(),
                findViewById<EditText>(R.id.etRegistrationNo).getText().toString(),
                findViewById<TextView>(R.id.tvRegistrationYear).getText().toString(),
                findViewById<TextView>(R.id.tvExpiryYear).getText().toString(),
                1, sharedPref!!.getString("token", null)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(object : Consumer<CouncilRegistration> {

                    override fun accept(councilResponse: CouncilRegistration) {
                        try {
                            progressBar!!.setVisibility(View.GONE)

                            // Skips the result when the activity is no longer alive, so finish and
                            // setResult are not called on a dead screen.
                            if (GlobalFunctions.isActivityAlive(context)) {

                                // Only status 200 counts as success here. Any other status simply
                                // hides the progress bar and leaves the form open for another try.
                                if (councilResponse.status == 200) {
                                    val intent = Intent()
                                    intent.putExtra("council_name", findViewById<EditText>(R.id.etCouncilName).getText().toString())
                                    intent.putExtra("reg_no", findViewById<EditText>(R.id.etRegistrationNo).getText().toString())
                                    intent.putExtra("reg_year", findViewById<TextView>(R.id.tvRegistrationYear).getText().toString())
                                    intent.putExtra("expiry_year", findViewById<TextView>(R.id.tvExpiryYear).getText().toString())
                                    intent.putExtra("medical_image", councilResponse.medicalImage)
                                    // The caller receives the values as typed, plus whatever image
                                    // reference the server returned under "medical_image". Here no
                                    // image was sent, so that value comes only from the response.
                                    setResult(Activity.RESULT_OK, intent)
                                    finish()
                                }
                            }
                        } catch (e: Exception) {
                            progressBar!!.setVisibility(View.GONE)
                            e.printStackTrace()
                            GlobalFunctions.logException(tag, e)
                        }

                    }
                }, object : Consumer<Throwable> {
                    override fun accept(throwable: Throwable) {
                        try {
                            progressBar!!.setVisibility(View.GONE)
                            GlobalFunctions.logThrowableIfAlive(throwable, activity)
                        } catch (exception: Exception) {
                            GlobalFunctions.logException(tag, exception)
                        }

                    }
                })

        // Adding the subscription ties it to onDestroy's cleanup.
        disposables!!.add(apiObserver)
    }

    private fun submitWithImage() {
        progressBar!!.setVisibility(View.VISIBLE)
        // The MIME type is derived from the file, and the file is streamed as the body of the
        // multipart part.
        val reqBody = RequestBody.create(FileUtils.getMimeType(imageFile)!!.toMediaTypeOrNull(), imageFile!!)
        // The form field name "medical_image" and the original file name are what the server
        // receives for the upload.
        val filePart = MultipartBody.Part.createFormData("medical_image", imageFile!!.getName(), reqBody)


        // Uses createService here rather than the authService used by submitWithoutImage. The
        // remaining arguments match that call one for one.
        val apiService = ApiClient.getInstance().createService()
        val apiObserver = apiService.addMedicalCouncil(
                filePart, findViewById<EditText>(R.id.etCouncilName).getText().toString(),
                findViewById<EditText>(R.id.etRegistrationNo).getText().toString(),
                findViewById<TextView>(R.id.tvRegistrationYear).getText().toString(),
                findViewById<TextView>(R.id.tvExpiryYear).getText().toString(),
                1, sharedPref!!.getString("token", null)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(object : Consumer<CouncilRegistration> {

                    override fun accept(response: CouncilRegistration) {
                        try {
                            progressBar!!.setVisibility(View.GONE)

                            if (GlobalFunctions.isActivityAlive(context)) {

                                // Unlike the no-image path, both 200 and 201 are accepted as
                                // success here.
                                if (response.status == 200 || response.status == 201) {
                                    println("Medical URL =>" + response.medicalImage)
                                    println("whole =>$response")
                                    println("result=>" + response.toString())
                                    val intent = Intent()
                                    intent.putExtra("council_name", findViewById<EditText>(R.id.etCouncilName).getText().toString())
                                    intent.putExtra("reg_no", findViewById<EditText>(R.id.etRegistrationNo).getText().toString())
                                    intent.putExtra("reg_year", findViewById<TextView>(R.id.tvRegistrationYear).getText().toString())
                                    intent.putExtra("expiry_year", findViewById<TextView>(R.id.tvExpiryYear).getText().toString())
                                    intent.putExtra("medical_image", response.medicalImage)
                                    setResult(Activity.RESULT_OK, intent)
                                    finish()
                                }
                            }
                        } catch (e: Exception) {
                            progressBar!!.setVisibility(View.GONE)
                            e.printStackTrace()
                            GlobalFunctions.logException(tag, e)
                        }

                    }
                }, object : Consumer<Throwable> {
                    override fun accept(throwable: Throwable) {
                        try {
                            progressBar!!.setVisibility(View.GONE)
                            GlobalFunctions.logThrowableIfAlive(throwable, activity)
                        } catch (exception: Exception) {
                            GlobalFunctions.logException(tag, exception)
                        }

                    }
                })

        disposables!!.add(apiObserver)
    }

    /**
     * YearAdapter callback. It writes the chosen year string as it is, without the day-month-year
     * format that the save handler parses, and then closes alertdialog.
     */
    override fun onYearSelected(selectedYear: String) {
        if (pickingRegistrationYear) {
            findViewById<TextView>(R.id.tvRegistrationYear).setText(selectedYear)
        } else {
            findViewById<TextView>(R.id.tvExpiryYear).setText(selectedYear)
        }
        alertdialog.dismiss()
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Gallery result. resultCode is not checked. If the chooser is cancelled, data is
            // null, the !! throws, and the catch only prints the trace.
            3 -> try {
                // Cleared first so that a failed pick does not leave an earlier camera file behind
                // to be mistaken for this one.
                cameraFile = null
                val fileName = FileUtils.getFileName(context, data!!.getData())
                val cr = context!!.contentResolver
                val imageType = cr.getType(data.getData()!!)

                // The content URI is copied into a local file before the type check, because the
                // upload needs a real File to build the request body.
                val imagePath = FileUtils.copyUriToFile(context, data.getData(), 3, fileName)
                if (imagePath != null) {
                    // Accept the file if either its URI or its reported MIME type looks like an image
                    val validType = ImageFileUtils.isImageFileName(data.getData().toString()) || (imageType != null && ImageFileUtils.isImageMimeType(imageType.lowercase()))
                    // A URI that looks like an image, or a reported image MIME type, is enough.
                    // Only when both fail does the retry dialog appear, and imageFile keeps
                    // whatever value it had before.
                    if (!validType) {
                        val listener = object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                // Retry relaunches a chooser with the same request code 3, so its
                                // result comes back through this same branch.
                                startActivityForResult(IntentUtils.createFileChooserAlt(context, "image/*", context!!.getResources().getString(R.string.select_image)), requestCode)
                            }

                        }
                        AlertDialog.Builder(context).setMessage(R.string.image_in_wrong_format).setCancelable(true).setPositiveButton(R.string.retry, listener).setNegativeButton(R.string.cancel, NoOpClickListener).create().show()
                        return
                    }
                    // The copied file is stored in cameraFile, and it is promoted to imageFile
                    // only while a preview is wanted.
                    cameraFile = File(imagePath)
                    if (showImagePreview) {
                        imageFile = cameraFile
                        // skipMemoryCache makes Glide load the file from disk, so a new file at a
                        // reused path is not served from a stale in-memory copy.
                        val requestBuilder = GlideHelper.getGlideRequestsForContext(context!!).load(imageFile!!.absolutePath).placeholder(R.drawable.place_holder_image).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL)
                        requestBuilder.into(registrationImageView!!)
                    }

                } else {
                    GlobalFunctions.showToastRes(tag, context, R.string.woops)
                }
            } catch (e: Exception) {
                e.printStackTrace()

            }

            5 -> try {
                // All three conditions are required. A cancelled capture leaves an empty or absent
                // file, so RESULT_OK is what confirms that cameraFile now holds a photo.
                if (resultCode == Activity.RESULT_OK && cameraFile != null && showImagePreview) {
                    imageFile = cameraFile
                    // Unlike the gallery preview, the camera preview is resized by override(400,
                    // 240) before it is shown.
                    val requestBuilder = GlideHelper.getGlideRequestsForContext(context!!).load(imageFile!!.absolutePath).placeholder(R.drawable.place_holder_image).skipMemoryCache(true).override(400, 240).diskCacheStrategy(DiskCacheStrategy.ALL)
                    requestBuilder.into(registrationImageView!!)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }


        }
    }

    /**
     * Negative button handler that does nothing. The dialog closes on its own when the button is
     * pressed, so Cancel only dismisses it.
     */
    internal object NoOpClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {

        }
    }

}
