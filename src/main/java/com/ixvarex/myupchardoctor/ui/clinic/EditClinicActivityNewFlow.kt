/*
 * Lets the user add a new clinic or edit an existing one: name, address, pin code, locality, two
 * consultation fees, an online payment choice, weekly timings and an optional logo image, all sent
 * to the server through RxJava calls. onCreate binds the views and reads the "editOrAdd" extra. In
 * edit mode it fills the form from a GetClinicList. Otherwise it shows the clinic search entry,
 * whose picked result comes back through onActivityResult and locks the fields it supplies. Typing
 * a six-digit pin code fetches localities that feed the autocomplete and set localityId, while
 * timings arrive from SelectTimingDialogFragment through onTimingsSelected and are flattened by
 * buildTimingsJson. The save button validates and then picks one of four upload methods by mode
 * and by whether a new image was accepted; every request is held in compositeDisposable, which
 * onDestroy clears.
 */
package com.ixvarex.myupchardoctor.ui.clinic

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ixvarex.myupchardoctor.GlideHelper
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.api.ApiClient
import com.ixvarex.myupchardoctor.api.Model.Clinic.ClinicModel
import com.ixvarex.myupchardoctor.api.Model.Clinic.GetClinicList
import com.ixvarex.myupchardoctor.api.Model.Clinic.Locality
import com.ixvarex.myupchardoctor.api.Model.onboarding.SelectTimingModel
import com.ixvarex.myupchardoctor.ui.base.BaseActivity
import com.ixvarex.myupchardoctor.ui.onbording.SelectTimingDialogFragment
import com.ixvarex.myupchardoctor.utils.GlobalFunctions
import com.ixvarex.myupchardoctor.utils.ImageFileUtils
import com.ixvarex.myupchardoctor.utils.FileUtils
import com.ixvarex.myupchardoctor.utils.IntentUtils
import com.ixvarex.myupchardoctor.utils.PermissionHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/**
 * Implements OnTimingsSelectedListener so the SelectTimingDialogFragment it shows can hand the
 * chosen timings back through onTimingsSelected.
 */
class EditClinicActivityNewFlow : BaseActivity(), SelectTimingDialogFragment.OnTimingsSelectedListener {

    /**
     * Passed as the tag to every GlobalFunctions logging and toast call in this activity.
     */
    private val tag = "EditClinicActivityNewFlow"

    //region Member Variables
    private var imageFile: File? = null

    /**
     * Looked up once in onCreate. The !! dereferences in the upload, validation and fill methods
     * rely on onCreate having run first.
     */
    private var clinicPinCodeField: EditText? = null
    private var clinicAddressField: EditText? = null
    private var consultationFeeField: EditText? = null
    private var ixvarexConsultationFeeField: EditText? = null
    /**
     * Set only in edit mode from the "editclinic" extra. The two edit upload methods read
     * clinic!!.id, so they are only reached when editOrAdd is "edit".
     */
    private var clinic: GetClinicList? = null
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Filled from the "ClinicModel" extra returned by SearchClinicsActivity under request code 15.
     */
    private var clinicModel: ClinicModel? = null
    /**
     * Holds the name copied from a searched clinic. When non-empty, the add methods send it
     * instead of the view text; the same rule applies to the address, pin code and locality fields
     * below.
     */
    private var clinicNameText: String? = null
    private var clinicAddressText: String? = null
    private var clinicPinCodeText: String? = null
    private var localityText: String? = null
    /**
     * Id of the clinic chosen in the search screen. It stays 0 when nothing was picked, and it is
     * sent as the clinic id by both add methods.
     */
    private var clinicId: Int = 0

    /**
     * Assigned to this activity in onCreate. It is used where a Context is needed inside listeners
     * and dialogs.
     */
    private lateinit var context: Context

    //fields
    private lateinit var localityAdapter: ArrayAdapter<String>
    /**
     * Filled by fetchLocalitiesByPinCode. After a successful fetch, localityNames[i] is the
     * locality text of localityList[i], so an index or name in the adapter maps back to a
     * Locality.
     */
    private val localityList: ArrayList<Locality> = ArrayList()
    /**
     * Backing list for localityAdapter. It starts with the "Clinic locality" placeholder added in
     * onCreate, and the pin code watcher and every successful fetch clear it.
     */
    private val localityNames = ArrayList<String>()

    /**
     * Text of the last autocomplete item the user tapped. It is used only to look up its
     * localityId.
     */
    private var selectedLocality: String? = null
    /**
     * Sent by all four uploads. It comes from populateFields in edit mode, from the first name
     * match after a fetch, or from the last name match when an item is tapped.
     */
    private var localityId: Int = 0

    private lateinit var progressBar: ProgressBar
    /**
     * Text of the checked payment radio button, or the stored status in edit mode.
     */
    var onlinePaymentStatus: String? = null
    /**
     * Derived from onlinePaymentStatus: 1 when it equals "Yes" ignoring case, else 0. For example,
     * "yes" gives 1 and "No" gives 0.
     */
    var onlinePaymentType = 0

    /**
     * Read from the intent. Only "edit" and "add" lead the save button to send a request.
     */
    private var editOrAdd: String? = null

    //this is to check whether edit image or not
    private var imageChanged: Boolean = false

    //views
    private lateinit var chooseFromGalleryView: TextView
    private lateinit var titleView: TextView
    private lateinit var takePictureView: TextView
    private lateinit var clinicLogoImage: ImageView
    private lateinit var selectTimingsView: TextView
    private lateinit var timingRecyclerView: RecyclerView
    private lateinit var timingAdapter: SelectedTimingAdapter
    private lateinit var saveButton: Button
    private lateinit var toolbar: Toolbar
    /**
     * Updated by the payment group's change listener. Its text becomes onlinePaymentStatus.
     */
    var selectedRadioButton: RadioButton? = null

    //data
    private val timingList: ArrayList<SelectTimingModel> = ArrayList()


    //permission
    private lateinit var permissionHelper: PermissionHelper


    /**
     * Created in onCreate before any listener can start a request. Every subscription is added
     * here so onDestroy can dispose them together.
     */
    private lateinit var compositeDisposable: CompositeDisposable

    //endregion

    private fun addClinicWithoutImage() {
        // Prefers the value taken from a searched clinic; when that is null or empty, it falls
        // back to whatever is typed in the view. The address, pin code and locality below follow
        // the same rule.
        val clinicName = if (!clinicNameText.isNullOrEmpty()) clinicNameText as String
        else findViewById<EditText>(R.id.clinic_name).text.toString()

        val clinicAddressValue = if (!clinicAddressText.isNullOrEmpty()) clinicAddressText as String
        else clinicAddressField!!.text.toString()

        val clinicPinCodeValue = if (!clinicPinCodeText.isNullOrEmpty()) clinicPinCodeText as String
        else clinicPinCodeField!!.text.toString()

        val clinicLocalityValue = if (!localityText.isNullOrEmpty()) localityText as String
        else findViewById<AutoCompleteTextView>(R.id.clinic_locality).text.toString()

        // Equals clinicId in both branches, so it is 0 when no clinic was picked from the search
        // screen.
        val finalClinicId = if (clinicId == 0) 0 else clinicId

        // The two multipart uploads use createService() instead of authService.
        val apiService = ApiClient.getInstance().authService
        // Subscribes on the io scheduler and observes on the main thread, so both handlers may
        // touch views directly. The last argument is the fixed string "doctor_lab".
        val d = apiService.addClinicWitoutImage(
            clinicName,
            localityId,
            clinicAddressValue,
            clinicPinCodeValue,
            consultationFeeField!!.text.toString(),
            ixvarexConsultationFeeField!!.text.toString(),
            sharedPref!!.getString("token", null),
            clinicLocalityValue,
            buildTimingsJson(),
            finalClinicId,
            onlinePaymentType,
            "doctor_lab"
        )
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(
                Consumer { response ->
                    try {
                        progressBar.visibility = View.GONE
                        // The toast and finish run only when GlobalFunctions.isActivityAlive
                        // returns true for this activity.
                        if (GlobalFunctions.isActivityAlive(this))
                            // Only status 200 closes the form here, while the other three uploads
                            // also accept 201. Any other status only hides the progress bar and
                            // leaves the form open.
                            if (response.status == 200) {
                                Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show()
                                finish()
                            }
                    } catch (e: java.lang.Exception) {
                        // An exception thrown inside the success handler is logged here instead of
                        // reaching the subscription's error handler.
                        progressBar.visibility = View.GONE
                        e.printStackTrace()
                        GlobalFunctions.logException(tag, e)
                    }
                },
                Consumer { throwable ->
                    try {
                        // Only hides the progress bar and passes the error to logThrowableIfAlive. The form
                        // stays open.
                        progressBar.visibility = View.GONE
                        GlobalFunctions.logThrowableIfAlive(throwable, this)
                    } catch (e: Exception) {
                        GlobalFunctions.logException(tag, e)
                    }

                })

        // Registering the subscription lets onDestroy dispose it if the activity goes away before
        // the response arrives.
        compositeDisposable.add(d)
    }

    /**
     * Sends the same values as addClinicWithoutImage plus the new logo as a multipart part. The
     * save button calls it only when imageChanged is true and imageFile is set.
     */
    private fun addClinicWithImage() {
        val clinicName = if (!clinicNameText.isNullOrEmpty()) clinicNameText as String
        else findViewById<EditText>(R.id.clinic_name).text.toString()

        val clinicAddressValue = if (!clinicAddressText.isNullOrEmpty()) clinicAddressText as String
        else clinicAddressField!!.text.toString()

        val clinicPinCodeValue = if (!clinicPinCodeText.isNullOrEmpty()) clinicPinCodeText as String
        else clinicPinCodeField!!.text.toString()

        val clinicLocalityValue = if (!localityText.isNullOrEmpty()) localityText as String
        else findViewById<AutoCompleteTextView>(R.id.clinic_locality).text.toString()

        val finalClinicId = if (clinicId == 0) 0 else clinicId

        // getMimeType(...)!! throws when no type is found. That exception propagates into the save
        // click handler's try block, so it is printed and nothing is sent.
        var mimeType = FileUtils.getMimeType(imageFile)!!

        // create RequestBody instance from file
        val requestFile = RequestBody.create(mimeType.toMediaTypeOrNull(), imageFile!!)

        // MultipartBody.Part is used to send also the actual file name
        val image = MultipartBody.Part.createFormData("asset", imageFile!!.name, requestFile)
        // Unlike the add request without an image, this upload shows the progress bar before it
        // starts.
        progressBar.visibility = View.VISIBLE

        val apiService = ApiClient.getInstance().createService()
        val d = apiService.addClinic(
            image,
            clinicName,
            localityId,
            clinicAddressValue,
            clinicPinCodeValue,
            consultationFeeField!!.text.toString(),
            ixvarexConsultationFeeField!!.text.toString(),
            sharedPref!!.getString("token", null),
            clinicLocalityValue,
            buildTimingsJson(),
            finalClinicId,
            onlinePaymentType,
            "doctor_lab"
        )
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(
                Consumer { response ->
                    try {
                        progressBar.visibility = View.GONE
                        if (GlobalFunctions.isActivityAlive(this))
                            // A 200 or a 201 counts as success and closes the form.
                            if (response.status == 200 || response.status == 201) {
                                Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show()
                                finish()
                            }
                    } catch (e: java.lang.Exception) {
                        progressBar.visibility = View.GONE
                        e.printStackTrace()
                        GlobalFunctions.logException(tag, e)
                    }
                },
                Consumer { throwable ->
                    try {
                        progressBar.visibility = View.GONE
                        GlobalFunctions.logThrowableIfAlive(throwable, this)
                    } catch (e: Exception) {
                        GlobalFunctions.logException(tag, e)
                    }

                })

        compositeDisposable.add(d)
    }

    /**
     * Reads every value straight from the views and ignores the values copied from a searched
     * clinic. It targets clinic!!.id.
     */
    private fun editClinicWithoutImage() {
        progressBar.visibility = View.VISIBLE
        val apiService = ApiClient.getInstance().authService
        // The argument order differs from the add calls: onlinePaymentType comes before the
        // timings JSON, and there is no clinic id from search or source string.
        val d = apiService.editClinicWithoutImage(
            clinic!!.id,
            findViewById<EditText>(R.id.clinic_name).text.toString(),
            localityId,
            clinicAddressField!!.text.toString(),
            clinicPinCodeField!!.text.toString(),
            consultationFeeField!!.text.toString(),
            ixvarexConsultationFeeField!!.text.toString(),
            sharedPref!!.getString("token", null),
            findViewById<AutoCompleteTextView>(R.id.clinic_locality).text.toString(),
            onlinePaymentType,
            buildTimingsJson()
        )
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(
                Consumer { response ->
                    try {
                        progressBar.visibility = View.GONE
                        if (GlobalFunctions.isActivityAlive(this))
                            if (response.status == 200 || response.status == 201) {
                                Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show()
                                finish()
                            }
                    } catch (e: java.lang.Exception) {
                        progressBar.visibility = View.GONE
                        e.printStackTrace()
                        GlobalFunctions.logException(tag, e)
                    }
                },
                Consumer { throwable ->
                    try {
                        progressBar.visibility = View.GONE
                        GlobalFunctions.logThrowableIfAlive(throwable, this)
                    } catch (e: Exception) {
                        GlobalFunctions.logException(tag, e)
                    }

                })

        compositeDisposable.add(d)
    }


    /**
     * Edit upload that also sends the new logo as a multipart "asset" part. It runs when
     * imageChanged is true and imageFile is not null.
     */
    private fun editClinicWithImage() {
        var mimeType = FileUtils.getMimeType(imageFile)!!

        // create RequestBody instance from file
        val requestFile = RequestBody.create(mimeType.toMediaTypeOrNull(), imageFile!!)

        // MultipartBody.Part is used to send also the actual file name
        val image = MultipartBody.Part.createFormData("asset", imageFile!!.name, requestFile)

        progressBar.visibility = View.VISIBLE
        val apiService = ApiClient.getInstance().createService()
        val d = apiService.editClinic(
            image,
            clinic!!.id,
            findViewById<EditText>(R.id.clinic_name).text.toString(),
            localityId,
            clinicAddressField!!.text.toString(),
            clinicPinCodeField!!.text.toString(),
            consultationFeeField!!.text.toString(),
            ixvarexConsultationFeeField!!.text.toString(),
            sharedPref!!.getString("token", null),
            findViewById<AutoCompleteTextView>(R.id.clinic_locality).text.toString(),
            onlinePaymentType,
            buildTimingsJson()
        )
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(
                Consumer { response ->
                    try {
                        progressBar.visibility = View.GONE
                        if (GlobalFunctions.isActivityAlive(this))
                            // A 200 or a 201 counts as success; any other status leaves the form
                            // open with the progress bar hidden.
                            if (response.status == 200 || response.status == 201) {
                                Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show()
                                finish()
                            }
                    } catch (e: java.lang.Exception) {
                        progressBar.visibility = View.GONE
                        e.printStackTrace()
                        GlobalFunctions.logException(tag, e)
                    }
                },
                Consumer { throwable ->
                    try {
                        progressBar.visibility = View.GONE
                        GlobalFunctions.logThrowableIfAlive(throwable, this)
                    } catch (e: Exception) {
                        GlobalFunctions.logException(tag, e)
                    }

                })

        compositeDisposable.add(d)


    }

    /**
     * Looks up localities for the current pin code text. The pin code watcher calls it once the
     * text reaches six characters, and its result rebuilds the autocomplete suggestions.
     */
    private fun fetchLocalitiesByPinCode() {
        progressBar.visibility = View.VISIBLE
        val apiService = ApiClient.getInstance().authService
        val d = apiService.getLocality(
            clinicPinCodeField!!.text.toString(),
            sharedPref!!.getString("token", null)
        )
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(
                Consumer { response ->
                    try {
                        progressBar.visibility = View.GONE
                        if (GlobalFunctions.isActivityAlive(this)) {
                            if (response.status == 200) {
                                // Both lists are cleared and rebuilt in the same order. This keeps
                                // the names aligned with localityList by index and drops the
                                // "Clinic locality" placeholder.
                                localityNames.clear()
                                localityList.clear();
                                localityList.addAll(response.clinic_locality);
                                for (i in 0 until localityList.size) {
                                    val locality = localityList[i]
                                    localityNames.add(locality.locality)
                                }
                                // The adapter wraps localityNames directly, so notifying it is
                                // enough to refresh the suggestions.
                                localityAdapter.notifyDataSetChanged()
                                // Suggestions filter only after three characters are typed. The
                                // touch listener in onCreate still opens the full dropdown.
                                findViewById<AutoCompleteTextView>(R.id.clinic_locality).threshold =
                                    3;
                                // In edit mode, this maps the stored locality name to its id. The
                                // loop breaks, so with duplicate names the first match wins; for
                                // example, two "Sector 5" entries with ids 11 and 12 set
                                // localityId to 11.
                                if (clinic != null && !TextUtils.isEmpty(clinic!!.locality)) {
                                    for (i in 0 until localityList.size) {
                                        if (localityList.get(i).locality == clinic!!.locality) {
                                            localityId = localityList.get(i).locality_id
                                            break
                                        }
                                    }
                                }
                            } else if (response.status == 204) {
                                Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show()
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        // Failures while rebuilding the lists are logged, and the suggestions may
                        // be left partly filled.
                        progressBar.visibility = View.GONE
                        e.printStackTrace()
                        GlobalFunctions.logException(tag, e)
                    }
                },
                Consumer { throwable ->
                    try {
                        progressBar.visibility = View.GONE
                        GlobalFunctions.logThrowableIfAlive(throwable, this)
                    } catch (e: Exception) {
                        GlobalFunctions.logException(tag, e)
                    }

                })

        compositeDisposable.add(d)
    }

    /**
     * Checks, in this order, the pin code, the locality, the consultation fee and the ixvarex fee.
     * The first empty field gets an error and focus, and the method returns false. It checks only
     * emptiness; the save handler parses the two fees as numbers afterwards.
     */
    private fun validateForm(): Boolean {

        if (TextUtils.isEmpty(clinicPinCodeField!!.text.toString())) {
            clinicPinCodeField!!.error = "Clinic pincode should not be empty"
            clinicPinCodeField!!.requestFocus()
            return false
        }

        // The locality view is looked up again here, unlike the other fields, which are kept in
        // members.
        val localityField = findViewById<AutoCompleteTextView>(R.id.clinic_locality)

        if (TextUtils.isEmpty(localityField!!.text.toString())) {
            localityField.error = "Clinic locality should not be empty"
            localityField.requestFocus()
            return false
        }

        if (TextUtils.isEmpty(consultationFeeField!!.text.toString())) {
            consultationFeeField!!.error = "Consultation fees should not be empty"
            consultationFeeField!!.requestFocus()
            return false
        }

        if (TextUtils.isEmpty(ixvarexConsultationFeeField!!.text.toString())) {
            ixvarexConsultationFeeField!!.error = "ixvarex Consultation fees should not be empty"
            ixvarexConsultationFeeField!!.requestFocus()
            return false
        }

        return true
    }


    /**
     * The intent is built for ACTION_OPEN_DOCUMENT, but its action is then replaced, so
     * ACTION_GET_CONTENT is what the chooser sends. The picked image returns to onActivityResult
     * under requestCode, which is 3 from the gallery button.
     */
    private fun startGalleryPicker(requestCode: Int) {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(
            Intent.createChooser(intent, "Select  Picture"),
            requestCode
        )
    }

    /**
     * Copies only the non-empty text values of the clinic into the form, so any empty value leaves
     * its field as the layout set it. It runs before the pin code watcher is attached, so setting
     * the pin code here starts no locality fetch.
     */
    private fun populateFields(clinic: GetClinicList) {
        if (!TextUtils.isEmpty(clinic.name)) {
            findViewById<EditText>(R.id.clinic_name).setText(clinic.name);
        }

        if (!TextUtils.isEmpty(clinic.address))
            clinicAddressField!!.setText(clinic.address)

        if (!TextUtils.isEmpty(clinic.consultation_fees))
            consultationFeeField!!.setText(clinic.consultation_fees)

        if (!TextUtils.isEmpty(clinic.myupcharconsultation_fees))
            ixvarexConsultationFeeField!!.setText(clinic.myupcharconsultation_fees)

        if (!TextUtils.isEmpty(clinic.pincode))
            clinicPinCodeField!!.setText(clinic.pincode)
        // The locality id is copied unconditionally, even when the clinic has no locality text.
        localityId = clinic.locality_id
    }

    /**
     * Negative button handler for the wrong-format dialog. It does nothing itself; the dialog
     * closes as any AlertDialog button press does.
     */
    private object CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {

        }
    }


    /**
     * Creates a file for the photo, hands its URI to a camera app as EXTRA_OUTPUT, and waits for
     * request code 5.
     */
    private fun startCameraCapture() {
        imageFile = FileUtils.createImageFile("", context)
        // Reset here so that a capture that ends without RESULT_OK leaves imageChanged false. Save
        // then takes the upload path without an image, even though imageFile points at the new
        // file.
        imageChanged = false
        val takePictureIntent = Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // When no app can handle the capture intent, only the noCameraApp toast is shown.
        if (takePictureIntent.resolveActivity(context.packageManager) != null) {
            // From API 24 the file is shared as a content URI through FileProvider, using the
            // authority in R.string.authority. Older versions get a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val descriptionUri = FileProvider.getUriForFile(
                    context,
                    context.resources.getString(
                        R.string.authority
                    ), imageFile!!
                )
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, descriptionUri)
            } else {
                val descriptionUri = Uri.fromFile(imageFile)
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, descriptionUri)
            }
            startActivityForResult(takePictureIntent, 5)
        } else
            GlobalFunctions.showToastRes(
                tag,
                context,
                R.string.noCameraApp
            )

    }


    /**
     * Handles three request codes: 3 for a gallery pick, 5 for a camera capture and 15 for a
     * clinic chosen in SearchClinicsActivity.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result other than RESULT_OK returns here for every request code, including 15, so
        // cancelling changes nothing.
        if (resultCode != Activity.RESULT_OK)
            return;

        when (requestCode) {
            3 -> {
                try {
                    if (data != null && data.data != null) {
                        // Cleared before copying, so a pick that fails or is rejected leaves
                        // imageFile null. Save then skips the image upload, even if imageChanged
                        // is still true from an earlier pick.
                        imageFile = null
                        val uri = data.data
                        val cR = this.contentResolver
                        val mime = cR.getType(uri!!)
                        // Copies the picked content into a local file. When no path comes back,
                        // nothing else happens for this pick.
                        val path = FileUtils.copyUriToFile(
                            this,
                            uri,
                            requestCode,
                            FileUtils.getFileName(this, uri)
                        )
                        if (path != null) {
                            // The URI string is tested as a file name first; the MIME type
                            // reported by the resolver is consulted only when that test fails.
                            var imageOK = ImageFileUtils.isImageFileName(uri.toString())
                            if (!imageOK && mime != null)
                                imageOK = ImageFileUtils.isImageMimeType(mime.lowercase())

                            if (!imageOK) {

                                val builder =
                                    AlertDialog.Builder(context)
                                builder.setMessage(R.string.image_in_wrong_format)
                                builder.setCancelable(true)
                                // Retry reopens a file chooser under the same request code, so the
                                // next pick comes back through this branch again.
                                builder.setPositiveButton(
                                    R.string.retry
                                ) { _, _ ->
                                    startActivityForResult(
                                        IntentUtils.createFileChooserAlt(
                                            context,
                                            "image/*",
                                            context.resources.getString(R.string.select_image)
                                        ),
                                        requestCode
                                    )
                                }
                                builder.setNegativeButton(
                                    R.string.cancel,
                                    CancelClickListener
                                )

                                val alertDialog = builder.create()
                                alertDialog.show()
                                return
                            }

                            // The copied file becomes the upload source and is previewed in the
                            // logo view.
                            imageFile = File(path)
                            val requests = GlideHelper.getGlideRequestsForContext(applicationContext)
                            requests.load(imageFile!!.absolutePath)
                                .placeholder(R.drawable.place_holder_image)
                                .into(clinicLogoImage)
                            // Marks the image as replaced; save then picks the upload with an
                            // image, since imageFile is set.
                            imageChanged = true
                        }
                    }
                } catch (e: Exception) {
                    // Exceptions during the copy or preview go to Crashlytics as a log line, and
                    // the current preview stays.
                    e.printStackTrace()
                    FirebaseCrashlytics.getInstance().log("" + e.message)
                }

            }

            // The camera wrote directly into imageFile through EXTRA_OUTPUT, so the file only
            // needs loading into the preview.
            5 -> {
                try {
                    if (imageFile != null) {
                        val requests = GlideHelper.getGlideRequestsForContext(applicationContext)
                        requests.load(imageFile!!.absolutePath)
                            .placeholder(R.drawable.place_holder_image)
                            .into(clinicLogoImage)
                        imageChanged = true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    FirebaseCrashlytics.getInstance().log("" + e.message)
                }

            }

        }

        // Result of the clinic search started from tv_search_clinic.
        if (requestCode == 15 && resultCode == Activity.RESULT_OK && data != null) {
            clinicModel = data.getSerializableExtra("ClinicModel") as ClinicModel?

            clinicModel?.let {
                // Sent as the clinic id by the add methods.
                clinicId = it.id

                // Each of the four properties follows one pattern. When non-empty, the value is
                // stored, shown, locked and greyed. When empty, the stored value becomes null and
                // the field is emptied and locked but not greyed, so the add methods then send ""
                // from the view.
                if (clinicModel!!.name.isNullOrEmpty().not() && !TextUtils.isEmpty(clinicModel!!.name)) {
                    clinicNameText = clinicModel!!.name
                    findViewById<EditText>(R.id.clinic_name).setText(clinicNameText)
                    findViewById<EditText>(R.id.clinic_name).isEnabled = false
                    findViewById<EditText>(R.id.clinic_name).setTextColor(
                        resources.getColor(R.color.hint_color)
                    )
                } else {
                    clinicNameText = null
                    findViewById<EditText>(R.id.clinic_name).setText("")
                    findViewById<EditText>(R.id.clinic_name).isEnabled = false
                }

                if (clinicModel!!.address.isNullOrEmpty().not() && !TextUtils.isEmpty(
                        clinicModel!!.address
                    )
                ) {
                    clinicAddressText = clinicModel!!.address
                    clinicAddressField!!.setText(clinicAddressText)
                    clinicAddressField!!.isEnabled = false
                    clinicAddressField!!.setTextColor(resources.getColor(R.color.hint_color))
                } else {
                    clinicAddressText = null
                    clinicAddressField!!.setText("")
                    clinicAddressField!!.isEnabled = false
                }

                if (clinicModel!!.localityName.isNullOrEmpty()
                        .not() && !TextUtils.isEmpty(clinicModel!!.localityName)
                ) {
                    localityText = clinicModel!!.localityName
                    findViewById<AutoCompleteTextView>(R.id.clinic_locality).setText(localityText)
                    findViewById<AutoCompleteTextView>(R.id.clinic_locality).isEnabled = false
                    findViewById<AutoCompleteTextView>(R.id.clinic_locality).setTextColor(
                        resources.getColor(R.color.hint_color)
                    )
                } else {
                    localityText = null
                    findViewById<AutoCompleteTextView>(R.id.clinic_locality).setText("")
                    findViewById<AutoCompleteTextView>(R.id.clinic_locality).isEnabled = false
                }

                if (clinicModel!!.pincode.isNullOrEmpty()
                        .not() && !TextUtils.isEmpty(clinicModel!!.pincode)
                ) {
                    clinicPinCodeText = clinicModel!!.pincode
                    clinicPinCodeField!!.setText(clinicPinCodeText)
                    clinicPinCodeField!!.isEnabled = false
                    clinicPinCodeField!!.setTextColor(resources.getColor(R.color.hint_color))
                } else {
                    clinicPinCodeText = null
                    clinicPinCodeField!!.setText("")
                    clinicPinCodeField!!.isEnabled = false
                }

            }

        }

    }

    /**
     * Builds the form, fills it for edit or add mode, and attaches every listener. The mode setup
     * runs before the pin code watcher and the payment group listener are attached, so values set
     * there trigger neither.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_edit_clinic)
        context = this
        permissionHelper = PermissionHelper(this)

        clinicAddressField = findViewById(
            R.id.clinic_address
        )
        clinicPinCodeField = findViewById(
            R.id.clinic_pincode
        )
        consultationFeeField = findViewById(
            R.id.clinic_consultation_fee
        )


        ixvarexConsultationFeeField = findViewById(
            R.id.ixvarexConsultation_fee
        )

        takePictureView = findViewById(
            R.id.take_profile_picture
        )

        chooseFromGalleryView = findViewById(
            R.id.choose_from_gallery
        )

        clinicLogoImage = findViewById(
            R.id.clinic_logo_image
        )

        progressBar = findViewById(
            R.id.progress_bar_clinic
        )

        selectTimingsView = findViewById(
            R.id.select_clinic_timings
        )

        timingRecyclerView = findViewById(
            R.id.timing_recycler_view
        )

        saveButton = findViewById(
            R.id.save_clinic
        )
        titleView = findViewById(
            R.id.title
        )
        toolbar = findViewById(R.id.toolbar)
        // Uses a single space as the toolbar title; titleView carries the visible heading.
        setupToolbar(toolbar, " ")

        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        timingRecyclerView.layoutManager = layoutManager
        // Nested scrolling is turned off for the timing list.
        timingRecyclerView.isNestedScrollingEnabled = false

        timingAdapter = SelectedTimingAdapter(timingList)
        timingRecyclerView.adapter = timingAdapter
        // Must exist before any request can be started. The watcher and the save button that start
        // requests are attached further down.
        compositeDisposable = CompositeDisposable()

        Environment.getExternalStorageState()

        // Opens the clinic search for request code 15, whose result locks the fields it supplies.
        findViewById<TextView>(R.id.tv_search_clinic).setOnClickListener {
            startActivityForResult(
                Intent(
                    context,
                    SearchClinicsActivity::class.java
                ), 15
            )
        }

        // Any exception during mode setup, such as a missing or mistyped "editclinic" extra, is
        // printed and skipped. The listeners below are still attached.
        try {
            editOrAdd = intent.getStringExtra("editOrAdd")

            if (editOrAdd == "edit") {
                val layout = findViewById<LinearLayout>(R.id.llSearchYourClinic)
                layout.visibility = View.GONE

                titleView.text = getString(R.string.edit_details)
                // A missing extra makes this cast throw, and the catch below then stops the rest
                // of the edit setup.
                clinic = this.intent.getSerializableExtra("editclinic") as GetClinicList


                clinicAddressField = findViewById(
                    R.id.clinic_address
                )
                clinicPinCodeField = findViewById(
                    R.id.clinic_pincode
                )
                consultationFeeField = findViewById(
                    R.id.clinic_consultation_fee
                )

                // Preloads the saved timings. The timing dialog then receives them as its starting
                // list, and buildTimingsJson sends them back if they are left unchanged.
                if (clinic!!.internalList.size != 0) {
                    timingList.addAll(clinic!!.internalList)
                    timingAdapter.notifyDataSetChanged()
                }

                // An editable value of 1 leaves name, address, pin code and locality open. Any
                // other value locks and greys them; the fees and the image stay changeable.
                if (clinic!!.editable == 1) {
                    populateFields(clinic!!)
                    clinicAddressField!!.isEnabled = true
                    clinicPinCodeField!!.isEnabled = true
                    findViewById<AutoCompleteTextView>(R.id.clinic_locality).isEnabled = true
                    findViewById<EditText>(R.id.clinic_name).isEnabled = true

                } else {
                    populateFields(clinic!!)
                    clinicAddressField!!.isEnabled = false
                    clinicPinCodeField!!.isEnabled = false
                    findViewById<AutoCompleteTextView>(R.id.clinic_locality).isEnabled = false
                    findViewById<EditText>(R.id.clinic_name).isEnabled = false

                    clinicAddressField!!.setTextColor(resources.getColor(R.color.hint_color))
                    clinicPinCodeField!!.setTextColor(resources.getColor(R.color.hint_color))
                    findViewById<AutoCompleteTextView>(R.id.clinic_locality).setTextColor(
                        resources.getColor(
                            R.color.hint_color
                        )
                    )
                    findViewById<EditText>(R.id.clinic_name).setTextColor(
                        resources.getColor(
                            R.color.hint_color
                        )
                    )


                }

                // No image is loaded when the URL is empty or equals the R.string.user_url text.
                // Otherwise it loads at 400 by 240 and bypasses Glide's memory cache.
                if (!TextUtils.isEmpty(clinic!!.image_url)) {
                    if (clinic!!.image_url != getString(R.string.user_url)) {
                        val requests = GlideHelper.getGlideRequestsForContext(this)
                        requests.load(clinic!!.image_url)
                            .placeholder(R.drawable.place_holder_image)
                            .skipMemoryCache(true)
                            .override(400, 240)
                            .into(clinicLogoImage)
                    }
                }


                // The button text is compared with the stored status. This runs before the group's
                // change listener is attached at the end of onCreate, so it sets the checked
                // button, onlinePaymentStatus and onlinePaymentType itself.
                if (!TextUtils.isEmpty(clinic!!.online_payment_status)) {
                    val rgInsideScroll: RadioGroup = findViewById(R.id.online_payment_status_group)
                    for (idx in 0 until rgInsideScroll.childCount) {
                        val v = rgInsideScroll.getChildAt(idx)
                        if (v is RadioButton) {
                            val btn = v
                            if (btn.text == clinic!!.online_payment_status) {
                                btn.isChecked = true
                                break
                            }
                        }
                    }
                    onlinePaymentStatus = clinic!!.online_payment_status
                    onlinePaymentType = if ("Yes".equals(onlinePaymentStatus, ignoreCase = true)) 1 else 0
                }

                if (!TextUtils.isEmpty(clinic!!.address)) {
                    // This branch runs only when the clinic has an address. For a verified doctor
                    // the ixvarex fee is filled and locked; otherwise the field stays editable.
                    if (sharedPref!!.signupResponse.is_verified == 1) {
                        ixvarexConsultationFeeField!!.setText(clinic!!.myupcharconsultation_fees)
                        ixvarexConsultationFeeField!!.isEnabled = false
                    } else
                        ixvarexConsultationFeeField!!.isEnabled = true
                }


                // Only the locality text is set here; localityId already came from populateFields,
                // since no fetch runs in edit setup.
                if (!TextUtils.isEmpty(
                        clinic!!.locality
                    )
                ) {
                    findViewById<AutoCompleteTextView>(R.id.clinic_locality).setText(clinic!!.locality)

                }
            } else {
                // Add mode shows the search row so an existing clinic can be picked before filling
                // the rest.
                val layout = findViewById<LinearLayout>(R.id.llSearchYourClinic)
                layout.visibility = View.VISIBLE

                titleView.text = getString(R.string.add_details)
                findViewById<TextView>(R.id.tvSearchYourClinic).text =
                    getString(R.string.searchYourClinis)
                findViewById<TextView>(R.id.tv_add_details).text =
                    getString(R.string.addNew)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }


        // Placeholder suggestion shown until the first successful locality fetch clears the list.
        localityNames.add("Clinic locality")

        //Set adapter
        localityAdapter =
            ArrayAdapter(this, R.layout.textview_for_spinner, localityNames);
        // The adapter shares the localityNames list, so the fetch only needs to call
        // notifyDataSetChanged.
        findViewById<AutoCompleteTextView>(R.id.clinic_locality).setAdapter(localityAdapter)
        // Maps the tapped name back to its id. The loop has no break, so with duplicate names the
        // last match wins; for two entries with ids 11 and 12, localityId becomes 12.
        findViewById<AutoCompleteTextView>(R.id.clinic_locality).onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                selectedLocality =
                    parent.getItemAtPosition(position) as String

                for (i in 0 until localityList.size) {
                    if (localityList[i].locality == selectedLocality) {
                        localityId = localityList[i].locality_id
                    }
                }
            }

        // Any touch opens the full dropdown when names exist. Returning true marks the touch as
        // handled.
        findViewById<AutoCompleteTextView>(R.id.clinic_locality).setOnTouchListener { v, event ->
            if (localityNames.size != 0)
                findViewById<AutoCompleteTextView>(R.id.clinic_locality).showDropDown()
            true
        }


        // Attached after populateFields and the search result handling, so filling the pin code in
        // code before this point starts no fetch; later typing does.
        clinicPinCodeField!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // For a single edit, onTextChanged runs before afterTextChanged. The names are
                // therefore cleared after a fetch has been started, and the response rebuilds
                // them.
                localityNames.clear()
            }

            override fun beforeTextChanged(
                s: CharSequence, start: Int,
                count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence, start: Int,
                before: Int, count: Int
            ) {

                // Only an exact length of six starts a fetch. Typing the sixth digit fires once, a
                // seventh digit does not, and deleting back to six fires again.
                if (s.length == 6) {
                    fetchLocalitiesByPinCode()
                }

            }

        })



        //on add timing click

        selectTimingsView.setOnClickListener {
            // Shows the timing dialog; its chosen list comes back through onTimingsSelected.
            val fragmentManager: FragmentManager? = getSupportFragmentManager()
            val exampleDialogFragment = SelectTimingDialogFragment()
            val bundle = Bundle()

            // The current timings are passed in only when there are some, and "listAdded" tells
            // the dialog whether the "timings" argument is present.
            if (timingList.size != 0) {
                bundle.putSerializable("timings", timingList)
                bundle.putBoolean("listAdded", true)
            } else {
                bundle.putBoolean("listAdded", false)
            }

            exampleDialogFragment.setArguments(bundle)
            // Asks the fragment manager to keep the dialog fragment instance across configuration
            // changes.
            exampleDialogFragment.setRetainInstance(true)
            exampleDialogFragment.show(fragmentManager!!, "fragment_name")
        }


        takePictureView.setOnClickListener {

            // Starts the camera only when the camera and storage permissions are granted.
            // Otherwise nothing starts, and the user has to tap again once they are granted.
            val granted = permissionHelper.checkOrRequestPermissions(permissionHelper.cameraStoragePermissions)!!;
            if (granted)
                startCameraCapture();

        }

        chooseFromGalleryView.setOnClickListener {

            val granted =
                permissionHelper.checkOrRequestPermissions(permissionHelper.cameraStoragePermissions)!!;
            if (granted)
                // Request code 3 matches the gallery branch in onActivityResult.
                startGalleryPicker(3);

        }


        // Validates the form, compares the fees, requires timings, and then dispatches to one of
        // the four uploads.
        saveButton.setOnClickListener {

            try {
                if (validateForm()) {
                    // The clinic fee must be strictly higher than the ixvarex fee. 500 against
                    // 400 saves, while 400 against 400 shows consultPriceBeMore.
                    if (consultationFeeField?.text.toString()
                            .toInt() > ixvarexConsultationFeeField?.text.toString().toInt()
                    ) {
                        // At least one timing entry is required; otherwise the selectTimingAlert
                        // toast is shown and nothing is sent.
                        if (timingList.size > 0) {
                            // Any editOrAdd value other than "edit" or "add", including null,
                            // sends nothing.
                            if (editOrAdd == "edit") {
                                // The image variant runs only when a new picture was accepted and
                                // its file exists.
                                if (imageChanged && imageFile != null) {
                                    editClinicWithImage()
                                } else {
                                    editClinicWithoutImage()
                                }
                            } else if (editOrAdd == "add") {
                                if (imageChanged && imageFile != null) {
                                    addClinicWithImage()
                                } else {
                                    addClinicWithoutImage()
                                }
                            }
                        } else {
                            GlobalFunctions.showToastRes(
                                tag,
                                context,
                                R.string.selectTimingAlert
                            )
                        }
                    } else {
                        GlobalFunctions.showToastRes(
                            tag,
                            context,
                            R.string.consultPriceBeMore
                        )
                    }
                }
            } catch (e: Exception) {
                // Fee text that is not a whole number makes toInt throw NumberFormatException. It
                // is caught here, so the click does nothing visible.
                e.printStackTrace()
            }

        }


        //checked change listener for online payment group

        val onlinePaymentGroup: RadioGroup = findViewById(R.id.online_payment_status_group)

        // Keeps the payment status and type in step with the checked button for every later
        // change.
        onlinePaymentGroup.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->
            selectedRadioButton = group.findViewById(checkedId)
            // The status is the button's text, so the type depends on the button labelled "Yes".
            onlinePaymentStatus = selectedRadioButton!!.text.toString()

            onlinePaymentType = if (onlinePaymentStatus != null && "Yes".equals(
                    onlinePaymentStatus,
                    ignoreCase = true
                )
            ) {
                1
            } else {
                0
            }
        })
    }

    /**
     * The toolbar's home button closes the form without saving; other items go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Disposes every pending request, so no handler runs against the destroyed activity.
     */
    override fun onDestroy() {
        compositeDisposable.clear()
        super.onDestroy()
    }

    /**
     * Only results for request code 112 are examined. Each denied storage or camera permission
     * shows its own settings dialog, so both denied shows two; other permissions are ignored.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {

        if (requestCode == 112) {
            for (i in permissions.indices) {
                val permission = permissions[i]
                val grantResult = grantResults[i]

                if (permission == android.Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        permissionHelper.showSettingsDialog(
                            context,
                            R.string.permission_Storage,
                            R.string.permission_Storage_msg
                        )


                    }
                } else if (permission == android.Manifest.permission.CAMERA) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        permissionHelper.showSettingsDialog(
                            context,
                            R.string.permission_camera,
                            R.string.permission_camera_msg
                        )


                    }
                }

            }


        }


    }

    /**
     * Flattens the timings into one JSON object per day, each carrying that entry's two session
     * ranges. For example, one entry with days Mon and Tue and sessions 09:00–13:00 and
     * 17:00–20:00 gives two objects with the same four times. An empty timingList gives an empty
     * array.
     */
    fun buildTimingsJson(): JSONArray {
        val jArray = JSONArray()
        for (i in timingList.indices) {
            for (j in timingList[i].days.indices) {
                val jsonObject = JSONObject()

                jsonObject.put("day", timingList[i].days[j])
                jsonObject.put("session_1_from", timingList[i].startTimeSession1)
                jsonObject.put("session_1_to", timingList[i].endTimeSession1)
                jsonObject.put("session_2_from", timingList[i].startTimeSession2)
                jsonObject.put("session_2_to", timingList[i].endTimeSession2)
                jArray.put(jsonObject)
            }
        }
        return jArray
    }

    /**
     * Replaces the whole timing list with the dialog's selection and redraws it. The next save
     * sends this list through buildTimingsJson.
     */
    override fun onTimingsSelected(list: ArrayList<SelectTimingModel>) {
        GlobalFunctions.logVerbose(tag, "List..." + list.size)
        timingList.clear();
        timingList.addAll(list);
        timingAdapter.notifyDataSetChanged();
    }

}
