/*
 * Lets a doctor attach a profile photo, a PAN card image and a council registration certificate,
 * each from the camera or the gallery, and sends whichever were chosen, with the PAN number, as
 * one multipart upload. onCreate reads the stored SignupResponse from shared preferences, previews
 * any document URLs already saved, and wires the buttons. Each pick button clears the three
 * picking flags and sets its own, and onActivityResult uses that flag to decide which slot
 * receives the file held in cameraFile. submitDocuments either uploads or, when nothing new was
 * chosen, marks registration complete and opens HomeActivity. A successful upload merges the
 * returned URLs into the stored response before the same handoff, and the upload subscription
 * lives in compositeDisposable until onDestroy.
 */
package com.ixvarex.myupchardoctor.ui.onbording;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ixvarex.myupchardoctor.GlideHelper;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.ApiClient;
import com.ixvarex.myupchardoctor.api.Model.onboarding.SignupResponse;
import com.ixvarex.myupchardoctor.api.Model.onboarding.UploadDocumentResponsModel;
import com.ixvarex.myupchardoctor.ui.base.BaseActivity;
import com.ixvarex.myupchardoctor.ui.home.HomeActivity;
import com.ixvarex.myupchardoctor.utils.DialogHelper;
import com.ixvarex.myupchardoctor.utils.FileUtils;
import com.ixvarex.myupchardoctor.utils.GlobalFunctions;
import com.ixvarex.myupchardoctor.utils.ImageFileUtils;
import com.ixvarex.myupchardoctor.utils.IntentUtils;
import com.ixvarex.myupchardoctor.utils.PermissionHelper;

import java.io.File;
import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UploadDocumentActivityMultipart extends BaseActivity {


    private HashMap pParams = new HashMap();
    private Gson gson = new Gson();
    PermissionHelper permissionHelper;
    private ImageView certificateImageView;
    private ImageView profileImageView;
    private ProgressBar progressBar;
    private TextView certificateLabel;
    Context context;
    private EditText panNumberEditText;
    private Button registerButton;
    /**
     * Taken from the "source" intent extra and possibly null: "doctorProfile" hides the profile
     * photo section, and "onboarding" lets the register button skip PAN validation.
     */
    private String source = "";
    private ImageView panCardImageView;
    private TextView takeProfilePictureView, takePanCardView, takeRegistrationView;
    private TextView chooseProfilePictureView, choosePanCardView, chooseRegistrationView;
    /**
     * cameraFile passes a picked file from the pick step to onActivityResult: openCamera sets it
     * to the capture target before launching, and the gallery branch replaces it with a local
     * copy. The result is then assigned to exactly one of userImageFile, panFile or
     * certificateFile, depending on which picking flag is set.
     */
    private File cameraFile, userImageFile = null, panFile, certificateFile = null;
    private SignupResponse signupResponse;
    /**
     * Read from the "step1" extra, defaulting to false; when true, the register button submits
     * without checking the PAN number.
     */
    boolean isStep1 = true;

    private LinearLayout profileLayout;

    /**
     * Set only in onActivityResult after a file has been assigned to its slot; submitDocuments
     * needs both the flag and the file to count a slot as chosen.
     */
    private boolean hasProfileImage = false, hasPanImage = false, hasCertificateImage = false;
    private CompositeDisposable compositeDisposable;
    private String tag = UploadDocumentActivityMultipart.class.getSimpleName();
    /**
     * At most one of these is true at a time, since every pick button clears all three first; the
     * slot's flag is reset once its file has been stored.
     */
    private boolean pickingProfileImage = false, pickingPanCard = false, pickingCertificate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_document);
        context = this;
        permissionHelper = new PermissionHelper(this);
        certificateLabel = findViewById(R.id.certificateLebal);

        // Records stage 4 in shared preferences every time this screen is created.
        getSharedPref().putInt("stage", 4);
        // May be null if no signup response was saved; the preview block below is guarded for that
        // case.
        signupResponse = getSharedPref().getSignupResponse();
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbar_text = findViewById(R.id.toolbar_text);
        TextView skip = findViewById(R.id.skip);


        toolbar_text.setText(getString(R.string.step4_title));

        skip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                getAnalyticsEvent().recordClickEvent(tag, getString(R.string.DOCUMENT_SUBMIT));
                submitDocuments();
            }
        });


        String state = Environment.getExternalStorageState();

        compositeDisposable = new CompositeDisposable();

        takeProfilePictureView = findViewById(R.id.take_profile_picture);
        takePanCardView = findViewById(R.id.take_pan_card);
        takeRegistrationView = findViewById(R.id.take_registration_image);
        chooseProfilePictureView = findViewById(R.id.choose_from_gallery_profile_picture);
        choosePanCardView = findViewById(R.id.choose_from_gallery_pan_card);
        chooseRegistrationView = findViewById(R.id.choose_from_gallery_registration_no);
        profileImageView = findViewById(R.id.upload_profile_image);
        panCardImageView = findViewById(R.id.pan_card_image);
        certificateImageView = findViewById(R.id.upload_registration_image);
        panNumberEditText = findViewById(R.id.sign_up_upload_pancard_text);
        profileLayout = findViewById(R.id.upload_profile_layout);

        registerButton = findViewById(R.id.sign_up_register);
        progressBar = findViewById(R.id.progress_bar_upload);

        // show the documents already saved for this doctor
        try {

            // getStringExtra returns null when the extra is absent; the later checks on source
            // compare in a null-tolerant way.
            source = getIntent().getStringExtra("source");
            if (getIntent() != null) {
                isStep1 = getIntent().getBooleanExtra("step1", false);
            }
            if (signupResponse != null) {

                // The preview is skipped when the URL is empty or equals the user_url string
                // resource, and the placeholder stays in place.
                if ((!TextUtils.isEmpty(signupResponse.getUserImageUrl())) && (!signupResponse.getUserImageUrl().equals(getString(R.string.user_url)))) {
                    GlideHelper.getGlideRequestsForContext(context)
                        .load(signupResponse.getUserImageUrl())
                        .placeholder (R.drawable.place_holder_image)
                        .skipMemoryCache (true)
                        .diskCacheStrategy (DiskCacheStrategy.ALL)
                        .into(profileImageView);
                }
                // Runs inside the null guard because updateCertificateLabel reads signupResponse
                // without checking it.
                updateCertificateLabel();
                if ((!TextUtils.isEmpty(signupResponse.getCouncilRegistrationCertificateUrl())) && (!signupResponse.getCouncilRegistrationCertificateUrl().equals(getString(R.string.council_registration_certificate_url)))) {
                    // The extension is the substring from the last dot, so ".../cert.pdf" gives
                    // ".pdf" and the generic pdf drawable is shown instead of loading the file. A
                    // URL with no dot makes lastIndexOf return -1 and substring throw, which the
                    // outer catch absorbs, skipping the remaining previews.
                    if (signupResponse.getCouncilRegistrationCertificateUrl().substring(signupResponse.getCouncilRegistrationCertificateUrl().lastIndexOf(".")).equals(".pdf")) {
                        GlideHelper.getGlideRequestsForContext(context)
                            .load (R.drawable.pdf)
                            .placeholder (R.drawable.place_holder_image)
                            .skipMemoryCache (true)
                            .override (400, 240)
                            .diskCacheStrategy (DiskCacheStrategy.ALL)
                            .into(certificateImageView);
                    } else {
                        GlideHelper.getGlideRequestsForContext(context)
                            .load(signupResponse.getCouncilRegistrationCertificateUrl())
                            .placeholder (R.drawable.place_holder_image)
                            .skipMemoryCache (true)
                            .override (400, 240)
                            .diskCacheStrategy (DiskCacheStrategy.ALL)
                            .into(certificateImageView);
                    }
                }
                if ((!TextUtils.isEmpty(signupResponse.getPanUrl())) && (!signupResponse.getPanUrl().equals(getString(R.string.pan_url)))) {
                    // Same extension test as for the certificate: a PAN URL ending in ".pdf" shows
                    // the pdf drawable, and anything else is loaded as an image.
                    if (signupResponse.getPanUrl().substring(signupResponse.getPanUrl().lastIndexOf(".")).equals(".pdf")) {
                        GlideHelper.getGlideRequestsForContext(context)
                            .load (R.drawable.pdf)
                            .placeholder (R.drawable.place_holder_image)
                            .skipMemoryCache (true)
                            .override (400, 240)
                            .diskCacheStrategy (DiskCacheStrategy.ALL)
                            .into(panCardImageView);
                    } else {
                        GlideHelper.getGlideRequestsForContext(context)
                            .load(signupResponse.getPanUrl())
                            .placeholder (R.drawable.place_holder_image)
                            .skipMemoryCache (true)
                            .override (400, 240)
                            .diskCacheStrategy (DiskCacheStrategy.ALL)
                            .into(panCardImageView);
                    }
                }


                if (!TextUtils.isEmpty(signupResponse.getPan_number())) {
                    panNumberEditText.setText(signupResponse.getPan_number());
                    // Puts the cursor after the prefilled PAN number, so typing continues at the
                    // end.
                    panNumberEditText.setSelection(panNumberEditText.getText().length());
                }

                // When opened from the doctor profile, the profile photo section is hidden and
                // only the PAN and certificate slots can be changed.
                if (source != null && source.equals("doctorProfile")) {
                    profileLayout.setVisibility(View.GONE);

                }

            }
        } catch (Exception e) {
            // Any failure while prefilling is logged to Crashlytics and the screen continues with
            // whatever was filled before the exception.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log("" + e.getMessage());
        }


        // The camera and gallery buttons all follow one pattern. If checkOrRequestPermissions
        // returns false, nothing opens, and onRequestPermissionsResult does not reopen the picker,
        // so the user taps again after granting.
        takeProfilePictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearPickingFlags();
                pickingProfileImage = true;
                if (permissionHelper.checkOrRequestPermissions(permissionHelper.cameraStoragePermissions)) {
                    openCamera();
                }
            }
        });


        chooseProfilePictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAnalyticsEvent().recordClickEvent(tag, getString(R.string.DOCUMENT_PROFILE_GALLERY));
                clearPickingFlags();
                pickingProfileImage = true;
                if (permissionHelper.checkOrRequestPermissions(permissionHelper.cameraStoragePermissions)) {
                    // Request code 3 routes the result to the gallery branch of onActivityResult.
                    openGallery(3);
                }
            }
        });

        takePanCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearPickingFlags();
                pickingPanCard = true;
                if (permissionHelper.checkOrRequestPermissions(permissionHelper.cameraStoragePermissions)) {
                    openCamera();
                }
            }
        });

        choosePanCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearPickingFlags();
                pickingPanCard = true;
                if (permissionHelper.checkOrRequestPermissions(permissionHelper.cameraStoragePermissions)) {
                    openGallery(3);
                }
            }
        });


        takeRegistrationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearPickingFlags();
                pickingCertificate = true;
                if (permissionHelper.checkOrRequestPermissions(permissionHelper.cameraStoragePermissions)) {
                    openCamera();
                }
            }
        });
        chooseRegistrationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAnalyticsEvent().recordClickEvent(tag, getString(R.string.DOCUMENT_CERT_GALLERY));
                clearPickingFlags();
                pickingCertificate = true;
                if (permissionHelper.checkOrRequestPermissions(permissionHelper.cameraStoragePermissions)) {
                    openGallery(3);
                }
            }
        });

        panNumberEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the soft keyboard explicitly when the PAN field is tapped.
                InputMethodManager imm = (InputMethodManager) getSystemService(context.INPUT_METHOD_SERVICE);

                imm.showSoftInput(panNumberEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAnalyticsEvent().recordClickEvent(tag, getString(R.string.DOCUMENT_SUBMIT));
                // PAN validation applies only when the screen is neither in step1 mode nor opened
                // with source "onboarding"; otherwise an empty or short PAN number is still
                // submitted.
                if ((isStep1) || ("onboarding".equals(source))) {
                    submitDocuments();
                } else {
                    if (validatePanNumber()) {
                        submitDocuments();
                    }
                }
            }
        });
    }

    /**
     * Chooses the certificate caption: certificateLebal2 when the specialization equals 29 or 30,
     * otherwise certificateLebal1, including when the specialization is null.
     */
    private void updateCertificateLabel() {
        if ((signupResponse.getSpecialization() != null) && ((signupResponse.getSpecialization().equals(29)) || (signupResponse.getSpecialization().equals(30)))) {
            certificateLabel.setText(R.string.certificateLebal2);
        } else {
            certificateLabel.setText(R.string.certificateLebal1);
        }

    }

    private void submitDocuments() {
        // A slot counts only when its has-flag is set and its file is non-null. One chosen slot is
        // enough to upload, and the MIME type of every file is still passed on, with
        // uploadDocuments leaving out any part whose type string is null.
        if ((((hasProfileImage) && (userImageFile != null)) || ((hasPanImage) && (panFile != null)) || ((hasCertificateImage) && (certificateFile != null)))) {
            // submit documents
            uploadDocuments(FileUtils.getMimeType(userImageFile), FileUtils.getMimeType(panFile), FileUtils.getMimeType(certificateFile), panNumberEditText.getText().toString());
        } else {
            // send doctor to home activity
            progressBar.setVisibility(View.VISIBLE);
            getSharedPref().putBoolean("isRegistrationComplete", true);
            getSharedPref().saveSignupResponse(signupResponse);
            startActivity(new Intent(this, HomeActivity.class));
            // finishAffinity finishes this activity and the ones below it in the task, so back
            // from HomeActivity does not return to onboarding.
            finishAffinity();
        }
    }

    /**
     * Accepts only non-empty text of exactly ten characters. Anything else puts an error on the
     * field and returns false.
     */
    private boolean validatePanNumber() {
        String pinCode = panNumberEditText.getText().toString();
        if (TextUtils.isEmpty(panNumberEditText.getText().toString())) {
            panNumberEditText.setError("Please enter PanCard No");
            return false;
        } else if (pinCode.length() != 10) {
            panNumberEditText.setError(getString(R.string.pincode_invaild));
            return false;
        }

        return true;
    }

    /**
     * Each *Path argument holds a MIME type string from submitDocuments, not a path. A non-null
     * type produces a form part built from the matching file field under the names userImageUrl,
     * panUrl or councilRegistrationCertificateUrl; a null type leaves that part null.
     */
    private void uploadDocuments(String userImagePath, String panImagePath, String certificateImagePath, String panNumber) {

        MultipartBody.Part yourImage = null, panImage = null, certificateImage = null;

        if (userImagePath != null) {
            RequestBody requestFile = RequestBody.create(MediaType.parse(userImagePath), userImageFile);
            yourImage = MultipartBody.Part.createFormData("userImageUrl", userImageFile.getName(), requestFile);

        }
        if (panImagePath != null) {
            RequestBody requestFile = RequestBody.create(MediaType.parse(panImagePath), panFile);
            panImage = MultipartBody.Part.createFormData("panUrl", panFile.getName(), requestFile);
        }
        if (certificateImagePath != null) {
            RequestBody requestFile = RequestBody.create(MediaType.parse(certificateImagePath), certificateFile);
            certificateImage = MultipartBody.Part.createFormData("councilRegistrationCertificateUrl", certificateFile.getName(), requestFile);

        }



        // The progress bar is hidden again by handleUploadResponse or handleUploadError.
        progressBar.setVisibility(View.VISIBLE);
        // The token comes from the "token" preference, null if absent. The request runs on the io
        // scheduler and the results are delivered on the main thread, because both handlers touch
        // views.
        Disposable disposable = ApiClient.getInstance()
            .createService()
            .uploadSelectedDocuments(yourImage, panImage, certificateImage, panNumber, getSharedPref().getString("token", null))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(uploadDocumentResponsModel -> handleUploadResponse(uploadDocumentResponsModel), throwable -> handleUploadError(throwable));
        // compositeDisposable is handed to ApiClient.disposeQuietly in onDestroy.
        compositeDisposable.add(disposable);


    }

    private void handleUploadResponse(UploadDocumentResponsModel responsModel) throws Exception {
        // The response can arrive after the activity has gone away; isActivityAlive guards every
        // view and navigation call below.
        if (GlobalFunctions.isActivityAlive(context)) {
            try {
                progressBar.setVisibility(View.GONE);
                GlobalFunctions.logDebug(tag, "response.." + responsModel.getStatus());
                // Only statuses 200 and 201 count as success. Any other status shows the failure
                // dialog and leaves the user on this screen with the picked files still set, so a
                // retry resends them.
                if (responsModel.getStatus() == 200 || responsModel.getStatus() == 201) {

                    // Each returned field overwrites the stored one only when it is non-empty, so
                    // a slot not uploaded this time keeps its earlier URL.
                    if (!TextUtils.isEmpty(responsModel.getUserImageUrl())) {
                        signupResponse.setUserImageUrl(responsModel.getUserImageUrl());
                    }
                    if (!TextUtils.isEmpty(responsModel.getCouncilRegistrationCertificateUrl())) {
                        signupResponse.setCouncilRegistrationCertificateUrl(responsModel.getCouncilRegistrationCertificateUrl());
                    }
                    if (!TextUtils.isEmpty(responsModel.getPanUrl())) {
                        signupResponse.setPanUrl(responsModel.getPanUrl());
                    }
                    if (!TextUtils.isEmpty(responsModel.getPan_number())) {
                        signupResponse.setPan_number(responsModel.getPan_number());
                    }


                    getSharedPref().putBoolean("isRegistrationComplete", true);
                    getSharedPref().saveSignupResponse(signupResponse);
                    // Reads the response back from preferences, so the log shows what was actually
                    // saved.
                    GlobalFunctions.logVerbose(tag, "image url.." + getSharedPref().getSignupResponse().getUserImageUrl());
                    startActivity(new Intent(this, HomeActivity.class));
                    finishAffinity();
                } else {
                    DialogHelper.showMessage(getString(R.string.whoops_failed), context);
                }
            } catch (Exception e) {
                e.printStackTrace();
                GlobalFunctions.logException(tag, e);
            }
        }
    }

    private void handleUploadError(Throwable t) throws Exception {
        // Hides the progress bar when the activity is still alive, leaving the picked files in
        // place so the user can submit again.
        GlobalFunctions.logThrowableIfAlive(t, this);
        if (GlobalFunctions.isActivityAlive(context)) {
            progressBar.setVisibility(View.GONE);
            return;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pop_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Unlike the toolbar skip text, which goes through submitDocuments, this menu item opens
        // HomeActivity directly, without uploading or setting isRegistrationComplete.
        if (id == R.id.skip) {
            Intent i = new Intent(this, HomeActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Clears all three picking flags, so the one flag a button sets next alone decides the slot.
     */
    private void clearPickingFlags() {
        pickingProfileImage = false;
        pickingPanCard = false;
        pickingCertificate = false;
    }

    private void openCamera() {
        // The target file is created before the camera starts, so cameraFile already names it when
        // the camera result comes back.
        cameraFile = FileUtils.createImageFile("", context);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(context,
                        context.getResources().getString(R.string.authority), cameraFile));
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            }
            // Request code 5 routes the result to the camera branch of onActivityResult.
            startActivityForResult(intent, 5);
        } else {
            // No app can handle image capture, so only a toast is shown and no result will arrive.
            GlobalFunctions.showToastRes(tag, context, R.string.noCameraApp);
        }
    }

    private void openGallery(int requestCode) {
        Intent photoPickerIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(photoPickerIntent, "Select  Picture"), requestCode);
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // On cancel or failure nothing changes, and the picking flag set by the button stays set.
        if (resultCode != RESULT_OK) {
            return;
        }
        // 3: image picked from the gallery, 5: photo taken with the camera
        switch (requestCode) {
            case 3: {
                try {
                    // Cleared first so that a copy failure or a rejected format leaves no stale
                    // file to assign to a slot.
                    cameraFile = null;
                    Uri uri = data.getData();
                    String name = FileUtils.getFileName(context, uri);
                    String mimeType = context.getContentResolver().getType(uri);
                    // The content is copied to a local file, because the upload builds its request
                    // bodies from File objects; a null path means the copy failed.
                    String imgPath = FileUtils.copyUriToFile(context, uri, 3, name);

                    if (imgPath == null) {
                        GlobalFunctions.showToastRes(tag, context, R.string.woops);
                        return;
                    }
                    // A pick is rejected only when both checks fail. For example, a content URI
                    // with no image extension but a type of image/jpeg is accepted, while a name
                    // without an image extension and a null MIME type is rejected.
                    if (!ImageFileUtils.isImageFileName(uri.toString()) && (mimeType == null || !ImageFileUtils.isImageMimeType(mimeType.toLowerCase()))) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(R.string.image_in_wrong_format);
                        builder.setCancelable(true);
                        builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Context context = UploadDocumentActivityMultipart.this.context;
                                // Retrying reuses the same request code, so the new result lands
                                // in this branch again; the picking flag is still set because it
                                // is cleared only after a file has been stored.
                                startActivityForResult(IntentUtils.createFileChooserAlt(context, "image/*", context.getResources().getString(R.string.select_image)), requestCode);
                            }
                        });
                        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.create().show();
                        return;
                    } else {
                        cameraFile = new File(imgPath);
                    }


                    // The flag set by the tapped button selects the slot; if no flag is set, the
                    // copied file is left in cameraFile and not used.
                    if (pickingProfileImage) {
                        userImageFile = cameraFile;
                        GlideHelper.getGlideRequestsForContext(context)
                            .load(userImageFile.getAbsolutePath())
                            .apply(RequestOptions.circleCropTransform())
                            .placeholder (R.drawable.ic_user)
                            .skipMemoryCache(true)
                            .diskCacheStrategy (DiskCacheStrategy.ALL)
                            .into(profileImageView);

                        hasProfileImage = true;
                        pickingProfileImage = false;
                    } else if (pickingPanCard) {
                        panFile = cameraFile;
                        GlideHelper.getGlideRequestsForContext(context)
                            .load(panFile.getAbsolutePath())
                            .placeholder (R.drawable.place_holder_image)
                            .skipMemoryCache(true)
                            .diskCacheStrategy (DiskCacheStrategy.ALL)
                            .into(panCardImageView);
                        hasPanImage = true;
                        pickingPanCard = false;
                    } else if (pickingCertificate) {
                        certificateFile = cameraFile;
                        GlideHelper.getGlideRequestsForContext(context)
                            .load(certificateFile.getAbsolutePath())
                            .placeholder (R.drawable.place_holder_image)
                            .skipMemoryCache(true)
                            .diskCacheStrategy (DiskCacheStrategy.ALL)
                            .into(certificateImageView);
                        hasCertificateImage = true;
                        pickingCertificate = false;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log("" + e.getMessage());
                }

                break;
            }


            case 5: {
                try {
                    // Uses the file prepared in openCamera rather than the returned intent, since
                    // the photo was written to the EXTRA_OUTPUT target.
                    if (cameraFile != null) {
                        // Same slot selection as the gallery branch, with fixed override sizes
                        // applied to the previews.
                        if (pickingProfileImage) {
                            userImageFile = cameraFile;
                            GlideHelper.getGlideRequestsForContext(context)
                                .load(userImageFile.getAbsolutePath())
                                .apply(RequestOptions.circleCropTransform())
                                .placeholder (R.drawable.ic_user)
                                .skipMemoryCache(true)
                                .override (180, 180)
                                .diskCacheStrategy (DiskCacheStrategy.ALL)
                                .into(profileImageView);

                            hasProfileImage = true;
                            pickingProfileImage = false;
                        } else if (pickingPanCard) {
                            panFile = cameraFile;
                            GlideHelper.getGlideRequestsForContext(context)
                                .load(panFile.getAbsolutePath())
                                .placeholder (R.drawable.place_holder_image)
                                .skipMemoryCache(true)
                                .override (400, 240)
                                .diskCacheStrategy (DiskCacheStrategy.ALL)
                                .into(panCardImageView);
                            hasPanImage = true;
                            pickingPanCard = false;
                        } else if (pickingCertificate) {
                            certificateFile = cameraFile;
                            GlideHelper.getGlideRequestsForContext(context)
                                .load(certificateFile.getAbsolutePath())
                                .placeholder (R.drawable.place_holder_image)
                                .skipMemoryCache(true)
                                .override (400, 240)
                                .diskCacheStrategy (DiskCacheStrategy.ALL)
                                .into(certificateImageView);
                            hasCertificateImage = true;
                            pickingCertificate = false;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log("" + e.getMessage());
                }

                break;
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the upload subscriptions to ApiClient.disposeQuietly when the activity is destroyed.
        ApiClient.disposeQuietly(compositeDisposable);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // request code used when asking for camera and storage permissions
            case 112: {
                // permissions[i] and grantResults[i] describe the same request. A denied storage
                // or camera permission opens the settings dialog for it, and other permissions in
                // the result are ignored.
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    int grantResult = grantResults[i];

                    if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            permissionHelper.showSettingsDialog(context, R.string.permission_Storage,
                                R.string.permission_Storage_msg);
                        }
                    } else if (permission.equals(Manifest.permission.CAMERA)) {
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            permissionHelper.showSettingsDialog(context, R.string.permission_camera,
                                R.string.permission_camera_msg);
                        }
                    }

                }
                break;
            }
        }
    }


}
