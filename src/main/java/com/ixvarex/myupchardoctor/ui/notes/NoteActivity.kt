/*
 * Lets the user write a formatted note in a KnifeText editor, attach one photo from the camera or
 * the gallery, and upload the text and image together as a multipart request. The add-photo button
 * checks permissions and opens a chooser. That chooser starts the camera with request code 5 or
 * the gallery with request code 3, and onActivityResult turns either result into photoFile plus a
 * preview. The submit button sends text and photoFile through uploadNote, whose subscription is
 * held in compositeDisposable until onDestroy. photoFile and previousPhotoFile are shared by
 * openCamera and onActivityResult, so a cancelled or impossible camera launch can put the earlier
 * photo back.
 */
package com.ixvarex.myupchardoctor.ui.notes

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ixvarex.myupchardoctor.GlideHelper
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.ResourceIds
import com.ixvarex.myupchardoctor.api.ApiClient
import com.ixvarex.myupchardoctor.ui.base.BaseActivity
import com.ixvarex.myupchardoctor.utils.DialogHelper
import com.ixvarex.myupchardoctor.utils.FileUtils
import com.ixvarex.myupchardoctor.utils.GlobalFunctions
import com.ixvarex.myupchardoctor.utils.IntentUtils
import com.ixvarex.myupchardoctor.utils.ImageFileUtils
import com.ixvarex.myupchardoctor.utils.PermissionHelper

import io.github.mthli.knife.KnifeText

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.Locale

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

class NoteActivity : BaseActivity() {

    /**
     * Checks and requests the camera and storage permissions before the photo chooser opens, and
     * shows the settings dialog when onRequestPermissionsResult sees a denial.
     */
    lateinit var marsemallowPermission: PermissionHelper
    /**
     * Holds the upload subscription so onDestroy can clear it. Being lazy, it is only created on
     * first use.
     */
    private val compositeDisposable: CompositeDisposable by lazy { CompositeDisposable() }

    private lateinit var context: Context
    /**
     * The image that uploadNote sends. A gallery pick sets it to the copied file, and openCamera
     * sets it to the file the camera will write into before the camera starts.
     */
    private var photoFile: File? = null
    /**
     * The value photoFile had just before the latest openCamera call. It is restored when the
     * camera result is not RESULT_OK or when no camera app resolves the intent.
     */
    private var previousPhotoFile: File? = null
    /**
     * Read from the launching intent's "id" extra and passed unchanged to the upload call; it is
     * null when the extra is absent.
     */
    private var noteId: String? = null

    companion object {
        private const val TAG = "Note Activity"
    }

    private var chosenOption = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_note)

        context = this

        marsemallowPermission = PermissionHelper(this)

        // The "id" extra is read once here, so a new intent delivered to this same instance would
        // not change noteId.
        noteId = intent.getStringExtra("id")

        findViewById<ImageView>(ResourceIds.backButton).setOnClickListener {
            finish()
        }
        setupAddPhotoButton()
        setupBoldButton()
        setupItalicButton()
        setupUnderlineButton()
        setupBulletButton()
        setupLinkButton()
        setupClearButton()
        setupUndoButton()
        setupRedoButton()

        // Submit needs non-empty text first and then an attached photo. With text but no photo,
        // the click does nothing; with empty text, the editor shows an error instead.
        findViewById<TextView>(ResourceIds.submitButton).setOnClickListener {
            if (TextUtils.isEmpty(findViewById<KnifeText>(ResourceIds.noteText).text.toString())) {
                findViewById<KnifeText>(ResourceIds.noteText).error = "Please enter some notes "
            } else if (photoFile != null) {
                val mimeType = FileUtils.getMimeType(photoFile)
                uploadNote(mimeType)
            }
        }
    }

    /**
     * Any result other than RESULT_OK returns here. A cancelled camera capture restores the
     * photoFile that was set before openCamera ran; other results keep photoFile as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) {
            // Request code 5 is the camera launch from openCamera. For a gallery cancel (code 3),
            // photoFile is left as it was.
            if (requestCode == 5) {
                photoFile = previousPhotoFile
            }
            return
        }
        // Image picked from the gallery
        if (requestCode == 3) {
            try {
                // Cleared before the copy, so a failed copy, a wrong-format pick or an exception
                // leaves no photo attached, even if one was attached earlier.
                photoFile = null
                findViewById<ProgressBar>(ResourceIds.progressBar).visibility = View.GONE

                // If the result carries no data or no Uri, the !! throws and the catch below only
                // logs it, so the user sees no message.
                val selectedUri = data!!.data
                val fileName = FileUtils.getFileName(context, selectedUri)
                val contentResolver = context.contentResolver

                // getType may return null, for example for some file Uris. The format check below
                // then rests on the Uri string alone.
                val mimeType = contentResolver.getType(selectedUri!!)

                // Copies the picked content into a local file and returns its path, or null when
                // the copy fails. The null case shows the "woops" toast.
                val fileDiskPath = FileUtils.copyUriToFile(
                    context,
                    selectedUri,
                    3,
                    fileName
                )

                if (fileDiskPath != null) {

                    // The pick is accepted as an image if either the Uri string passes
                    // ImageFileUtils.isImageFileName or the resolver's MIME type, lowercased, passes
                    // isImageMimeType. It is rejected only when both checks fail.
                    val isImageFileName = ImageFileUtils.isImageFileName(selectedUri.toString())

                    if (!isImageFileName && !(mimeType != null && ImageFileUtils.isImageMimeType(
                            mimeType.lowercase(
                                Locale.getDefault()
                            )
                        ))
                    ) {
                        findViewById<ProgressBar>(ResourceIds.progressBar).visibility = View.GONE
                        val alertDialog = androidx.appcompat.app.AlertDialog.Builder(context)
                        alertDialog.setMessage(R.string.image_in_wrong_format)
                        alertDialog.setCancelable(true)
                        // Retry opens the chooser again with the same requestCode (3), so the new
                        // pick comes back through this same branch.
                        alertDialog.setPositiveButton(R.string.retry) { _, _ ->
                            val photoPickerIntent = IntentUtils.createFileChooserAlt(
                                context,
                                "image/*",
                                context.resources.getString(R.string.select_image)
                            )
                            startActivityForResult(photoPickerIntent, requestCode)
                        }
                        alertDialog.setNegativeButton(
                            R.string.cancel
                        ) { _, _ -> }
                        val alert: Dialog = alertDialog.create()
                        alert.show()
                        return
                    }

                    photoFile = File(fileDiskPath)
                    // skipMemoryCache makes Glide load from the file instead of reusing an
                    // in-memory bitmap cached for the same path. override(600, 300) limits the
                    // decoded size of the preview.
                    GlideHelper.getGlideRequestsForContext(context)
                        .load(photoFile!!.absolutePath)
                        .placeholder(R.drawable.ic_user)
                        .skipMemoryCache(true).override(600, 300)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(findViewById<ImageView>(ResourceIds.noteImage))
                    findViewById<View>(ResourceIds.noteImage).visibility = View.VISIBLE

                } else {
                    findViewById<ProgressBar>(ResourceIds.progressBar).visibility = View.GONE
                    GlobalFunctions.showToastRes(TAG, context, R.string.woops)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().log("" + e.message)
            }

        } else if (requestCode == 5) {
            // Photo taken with the camera
            try {
                // The camera app wrote the image into the file that openCamera stored in photoFile
                // via EXTRA_OUTPUT. The result Intent is not used here.
                if (photoFile != null) {
                    GlideHelper.getGlideRequestsForContext(context)
                        .load(photoFile!!.absolutePath)
                        .placeholder(R.drawable.ic_user).skipMemoryCache(true).override(600, 300)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(findViewById<ImageView>(ResourceIds.noteImage))
                    findViewById<View>(ResourceIds.noteImage).visibility = View.VISIBLE
                } else {
                    GlobalFunctions.showToastRes(TAG, context, R.string.woops)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().log("" + e.message)
            }
        }
    }

    override fun onDestroy() {
        // Clears the upload subscription so its callbacks no longer run and touch views once the
        // activity is gone.
        compositeDisposable.clear()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only request code 112 is handled. Each permission in the result is checked on its own,
        // so denying both storage and camera shows two settings dialogs, one after the other.
        if (requestCode == 112) {
            for (i in permissions.indices) {
                val permission = permissions[i]
                val grantResult = grantResults[i]
                when (permission) {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            marsemallowPermission.showSettingsDialog(
                                context,
                                R.string.permission_Storage,
                                R.string.permission_Storage_msg
                            )
                        }
                    }
                    Manifest.permission.CAMERA -> {
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            marsemallowPermission.showSettingsDialog(
                                context,
                                R.string.permission_camera,
                                R.string.permission_camera_msg
                            )
                        }
                    }
                    else -> {
                        //do nothing
                    }
                }
            }
        }
    }

    /**
     * Requires photoFile to be non-null, which the submit handler checks before calling. The file
     * goes in a multipart part named "imageUrl", sent with noteId, the note text and the "token"
     * stored in sharedPref.
     */
    private fun uploadNote(mimeType: String) {

        findViewById<ProgressBar>(ResourceIds.progressBar).visibility = View.VISIBLE
        val fileBody = RequestBody.create(mimeType.toMediaTypeOrNull(), photoFile!!)
        val filePart: MultipartBody.Part =
            MultipartBody.Part.createFormData("imageUrl", photoFile!!.name, fileBody)
        val disposable =
            ApiClient.getInstance().createService().createNoteUsingMultipart(filePart, noteId,
                findViewById<KnifeText>(ResourceIds.noteText).text.toString(), sharedPref.getString("token", null))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ response ->
                    try {
                        findViewById<ProgressBar>(ResourceIds.progressBar).visibility = View.GONE
                        GlobalFunctions.logDebug(TAG, "response.." + response.status)

                        // Only 200 and 201 count as success. For example, a 204 or a 400 body
                        // shows the failure dialog.
                        if (response.status != 200 && response.status
                            != 201
                        ) {
                            DialogHelper.showMessage(getString(R.string.whoops_failed), context)
                        } else {
                            // On success, Ok closes the activity and Cancel only closes the
                            // dialog, leaving the note on screen.
                            val builder1 = AlertDialog.Builder(this)
                            builder1.setTitle("Message")
                            builder1.setMessage("Notes generated sucessfully")
                            builder1.setNegativeButton(
                                "Cancel"
                            ) { _, _ -> }

                            builder1.setPositiveButton(
                                "Ok"
                            ) { _, _ ->
                                finish()
                            }

                            builder1.show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        GlobalFunctions.logException(TAG, e)
                    }
                }) { throwable ->
                    GlobalFunctions.logThrowableIfAlive(throwable, this)
                    // Views are touched only while the activity is alive, because the error can
                    // arrive after the screen is gone.
                    if (GlobalFunctions.isActivityAlive(context)) {
                        findViewById<ProgressBar>(ResourceIds.progressBar).visibility = View.GONE
                    }
                }
        compositeDisposable.add(disposable)
    }


    /**
     * Request code 3 routes the picked content to the gallery branch of onActivityResult.
     */
    private fun openGallery() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(Intent.createChooser(intent, "Select  Picture"), 3)
    }

    private fun showPhotoChooser() {
        val items =
            arrayOf<CharSequence>("Take Photo", "Choose from Library", "Cancel")
        val builder =
            AlertDialog.Builder(
                this
            )
        builder.setTitle("Add Photo!")
        // The tapped item is found by comparing its text with the literals in items, so any label
        // change must be made in both places.
        builder.setItems(items) { dialog, item ->
            if (items[item] == "Take Photo") {
                setChosenOption("Take Photo")
                openCamera()
            } else if (items[item] == "Choose from Library") {
                setChosenOption("Choose from Library")
                openGallery()
            } else if (items[item] == "Cancel") {
                dialog.dismiss()
            }
        }
        builder.show()
    }

    /**
     * Tapping redo steps forward through the editor's history. A long press shows a hint toast
     * that uses the same string as the clear button.
     */
    private fun setupRedoButton() {
        findViewById<ImageButton>(R.id.redo).setOnClickListener {
            findViewById<KnifeText>(ResourceIds.noteText).redo()
        }

        findViewById<ImageButton>(R.id.redo).setOnLongClickListener {
            Toast.makeText(this, R.string.toast_format_clear, Toast.LENGTH_SHORT).show()
            true
        }
    }

    /**
     * The chooser opens only when checkOrRequestPermissions returns true. When it returns false,
     * nothing else happens here and the user has to tap again.
     */
    private fun setupAddPhotoButton() {
        findViewById<ImageButton>(ResourceIds.addPhotoButton).setOnClickListener {
            if (marsemallowPermission.checkOrRequestPermissions(marsemallowPermission.cameraStoragePermissions)) {
                showPhotoChooser()
            }
        }
    }

    /**
     * Tapping undo steps back through the editor's history. A long press shows the same hint
     * string that redo and clear use.
     */
    private fun setupUndoButton() {
        findViewById<ImageButton>(R.id.undo).setOnClickListener {
            findViewById<KnifeText>(ResourceIds.noteText).undo()
        }

        findViewById<ImageButton>(R.id.undo).setOnLongClickListener {
            Toast.makeText(this, R.string.toast_format_clear, Toast.LENGTH_SHORT).show()
            true
        }
    }

    /**
     * Works as a toggle: when the selection already contains bold it calls bold(false), otherwise
     * bold(true).
     */
    private fun setupBoldButton() {
        findViewById<ImageButton>(R.id.bold).setOnClickListener {
            findViewById<KnifeText>(ResourceIds.noteText).bold(!findViewById<KnifeText>(ResourceIds.noteText).contains(
                    KnifeText.FORMAT_BOLD))
        }

        findViewById<ImageButton>(R.id.bold).setOnLongClickListener {
            Toast.makeText(this, R.string.toast_bold, Toast.LENGTH_SHORT).show()
            true
        }
    }

    /**
     * Toggles bullet formatting in the same way as bold, driven by contains(FORMAT_BULLET).
     */
    private fun setupBulletButton() {
        findViewById<ImageButton>(R.id.bullet).setOnClickListener {
            findViewById<KnifeText>(ResourceIds.noteText).bullet(!findViewById<KnifeText>(ResourceIds.noteText).contains(
                    KnifeText.FORMAT_BULLET))
        }

        findViewById<ImageButton>(R.id.bullet).setOnLongClickListener {
            Toast.makeText(this, R.string.toast_bullet, Toast.LENGTH_SHORT).show()
            true
        }
    }

    /**
     * Removes formatting from the editor; the long-press toast explains the button.
     */
    private fun setupClearButton() {
        findViewById<ImageButton>(R.id.clear).setOnClickListener {
            findViewById<KnifeText>(ResourceIds.noteText).clearFormats()
        }

        findViewById<ImageButton>(R.id.clear).setOnLongClickListener {
            Toast.makeText(this, R.string.toast_format_clear, Toast.LENGTH_SHORT).show()
            true
        }
    }

    /**
     * Toggles italics in the same way as bold, driven by contains(FORMAT_ITALIC).
     */
    private fun setupItalicButton() {
        findViewById<ImageButton>(R.id.italic).setOnClickListener {
            findViewById<KnifeText>(ResourceIds.noteText).italic(!findViewById<KnifeText>(ResourceIds.noteText).contains(
                    KnifeText.FORMAT_ITALIC))
        }

        findViewById<ImageButton>(R.id.italic).setOnLongClickListener {
            Toast.makeText(this, R.string.toast_italic, Toast.LENGTH_SHORT).show()
            true
        }
    }

    private fun setupLinkButton() {
        findViewById<ImageButton>(R.id.link).setOnClickListener {
            insertLink()
        }

        findViewById<ImageButton>(R.id.link).setOnLongClickListener {
            Toast.makeText(this, R.string.toast_insert_link, Toast.LENGTH_SHORT).show()
            true
        }
    }

    /**
     * Toggles underline in the same way as bold, driven by contains(FORMAT_UNDERLINED).
     */
    private fun setupUnderlineButton() {
        findViewById<ImageButton>(R.id.underline).setOnClickListener {
            findViewById<KnifeText>(ResourceIds.noteText).underline(!findViewById<KnifeText>(ResourceIds.noteText).contains(
                    KnifeText.FORMAT_UNDERLINED))
        }

        findViewById<ImageButton>(R.id.underline).setOnLongClickListener {
            Toast.makeText(this, R.string.toast_underline, Toast.LENGTH_SHORT).show()
            true
        }
    }

    /**
     * Records which chooser entry was picked. showPhotoChooser sets it just before starting the
     * camera or the gallery.
     */
    fun setChosenOption(option: String) {
        chosenOption = option
    }

    private fun insertLink() {
        // The selection is read before the dialog opens, so the link is applied to the range that
        // was selected at that moment, whatever happens while the dialog is shown.
        val selectionStart = findViewById<KnifeText>(ResourceIds.noteText).selectionStart
        val selectionEnd = findViewById<KnifeText>(ResourceIds.noteText).selectionEnd
        val builder = AlertDialog.Builder(this)
        builder.setCancelable(false)
        val inflater = layoutInflater
        val dialogView: View = inflater.inflate(R.layout.dialog_link, null, false)
        val linkText = dialogView.findViewById<EditText>(R.id.edit)
        builder.setView(dialogView)
        builder.setTitle(R.string.dialog_title)
        builder.setPositiveButton(R.string.dialog_button_ok) { _: DialogInterface?, _: Int ->
            val text = linkText.text.toString().trim { it <= ' ' }
            if (TextUtils.isEmpty(text)) {
                return@setPositiveButton
            }
            findViewById<KnifeText>(ResourceIds.noteText).link(text, selectionStart, selectionEnd)
        }
        builder.setNegativeButton(R.string.dialog_button_cancel) { _: DialogInterface?, _: Int -> }
        val dialog = builder.create()
        dialog.show()
    }


    private fun openCamera() {
        // photoFile is set before launching because the camera result does not carry the file. It
        // goes back to the earlier photo when no camera app is found.
        previousPhotoFile = photoFile
        // If this call throws, the activity is not kept alive by any catch here, and
        // previousPhotoFile already holds the old photo.
        photoFile = FileUtils.createImageFile("", context)
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Ensure that there's a camera activity to handle the intent
        if (cameraIntent.resolveActivity(context.packageManager) != null) {
            val photoURI: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(
                    context,
                    context.resources.getString(R.string.authority),
                    photoFile!!
                )
            } else {
                Uri.fromFile(photoFile)
            }
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            // Request code 5 sends the result to the camera branch of onActivityResult, which
            // loads photoFile and ignores the returned Intent.
            startActivityForResult(cameraIntent, 5)
        } else {
            photoFile = previousPhotoFile
            GlobalFunctions.showToastRes(TAG, context, R.string.noCameraApp)
        }
    }
}
