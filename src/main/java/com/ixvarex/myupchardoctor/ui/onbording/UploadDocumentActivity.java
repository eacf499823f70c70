/*
 * Collects a profile photo, a PAN card image, a council registration certificate image and a PAN
 * number during onboarding, then either uploads what changed or goes straight to the home screen.
 * Each image comes from the camera (result code 5, written to a file from createImageFile) or a
 * content picker (result code 3, copied into tempImageFile). It is decoded to a bitmap, shown,
 * Base64-encoded and kept in a per-slot field and, for most slots, in uploadParams. The picking
 * flags set by the tapped button choose which slot a result fills, and a permission prompt can
 * defer the camera or picker until onRequestPermissionsResult. On create, images already stored in
 * the saved signup response are shown and fetched in the background to prefill the Base64 fields.
 * A successful upload merges the returned URLs back into that response before HomeActivity opens.
 */
package com.ixvarex.myupchardoctor.ui.onbording;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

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
import com.ixvarex.myupchardoctor.utils.GlobalFunctions;
import com.ixvarex.myupchardoctor.utils.ImageUtils;
import com.ixvarex.myupchardoctor.utils.image.ImageFileNames;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class UploadDocumentActivity extends BaseActivity {

    /**
     * Together with pickingPanCard and pickingCertificate, marks which slot the next activity
     * result fills; a button handler sets it and onActivityResult clears it once the image is
     * applied.
     */
    private boolean pickingProfileImage = false;
    private TextView takeProfilePictureText;
    private TextView takePanCardText;
    private TextView takeRegistrationText;
    private TextView galleryProfilePictureText;
    private TextView galleryRegistrationText;
    private TextView galleryPanCardText;
    private boolean pickingPanCard = false;
    private boolean pickingCertificate = false;
    /**
     * Fixed-name scratch file that gallery picks are copied into, decoded from and then deleted,
     * so every pick reuses the same path; onCreate places it in the app's external files directory
     * when storage is mounted and in internal files otherwise.
     */
    private File tempImageFile;
    private String storageState;
    /**
     * Request body for uploadImage. Nothing here removes entries, so each pick overwrites only its
     * own keys and every entry put earlier in this activity's life is sent with the next submit.
     */
    private HashMap<String, String> uploadParams = new HashMap<>();
    private ProgressBar progressBar;
    /**
     * These three hold the Base64 JPEG of each slot's current image, filled either by a pick in
     * onActivityResult or by ImageDownloadTask from the stored URL; null until one of those runs.
     */
    private String panImageBase64;
    private String profileImageBase64;
    private String certificateImageBase64;
    private String logTag = "UploadDocument";
    private ImageView profileImageView;
    private ImageView panCardImageView;
    private ImageView registrationImageView;
    private LinearLayout profileLayout;
    private EditText panNumberEdit;
    /**
     * Saved response read from shared preferences in onCreate and may be null; a successful upload
     * copies returned values into it and saves it back.
     */
    private SignupResponse signupResponse;
    /**
     * Intent extra "source"; the value "doctorProfile" hides the profile picture section.
     */
    private String source;
    /**
     * Holds the bitmap most recently decoded by any ImageDownloadTask, since every task writes
     * this one field.
     */
    private Bitmap downloadedBitmap = null;
    private Button registerButton;
    private CompositeDisposable disposables;
    /**
     * These change flags decide in submitDocuments whether an upload is needed; the image flags
     * are set by onActivityResult, panNumberChanged by submitDocuments itself.
     */
    private boolean profileImageChanged = false;
    private boolean certificateChanged = false;
    private boolean panCardChanged = false;
    private boolean panNumberChanged = false;
    private TextView certificateLabel;

    /**
     * Target file for the current camera capture; openCamera creates it and the code 5 branch of
     * onActivityResult decodes it, treating null as no image.
     */
    private File cameraOutputFile=null;

    public UploadDocumentActivity() {
        new Gson();
    }

    private void openImagePicker(int requestCode)
    {

        // The one-element MIME list feeds both branches below, so adding a type here widens the
        // picker on every version.
        String[] mimetypes =
                {"image/*"
                };

        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);

        intent.addCategory(Intent.CATEGORY_OPENABLE);

        // From KitKat on, the first type goes in setType and the full list in EXTRA_MIME_TYPES,
        // which lets the picker accept several types at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            intent.setType(mimetypes[0]);

            if (mimetypes.length > 0) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
            }
        }

        else {

            String mimeTypesStr = "";

            for (String mimeType : mimetypes) {
                mimeTypesStr += mimeType + "|";
            }

            intent.setType(mimeTypesStr.substring(0, mimeTypesStr.length() - 1));
        }

        // The chosen document comes back to onActivityResult under the given request code.
        startActivityForResult(intent,requestCode);
    }

    /** storage permissions
     and get the status of permissions */
    private boolean checkCameraPermissions(){
        // Returns true only when CAMERA is granted, whatever the read-storage state. Otherwise it
        // requests CAMERA alone (code 4) when read storage is granted, or both (code 2) when
        // neither is, and returns false; on versions below M those branches request nothing and
        // still return false.
        int grantedCamerapermission = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int grantedReadExternalStoragePermission = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int version=Build.VERSION.SDK_INT;

        if (grantedCamerapermission != PackageManager.PERMISSION_GRANTED &&
                grantedReadExternalStoragePermission == PackageManager.PERMISSION_GRANTED) {
            if (version >= Build.VERSION_CODES.M) {
                // The explanation dialog appears only when the system suggests a rationale for
                // both permissions; its yes button makes the same request the else branch makes
                // directly.
                if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) &&
                        shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(this);
                    builder.setCancelable(true);
                    builder.setTitle("Permission necessary");
                    builder.setMessage("Camera permission is necessary");

                    builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // Code 4 is routed to the camera-only case of
                                // onRequestPermissionsResult, which opens the camera once granted.
                                requestPermissions(new String[]{Manifest.permission.CAMERA},
                                        4);
                            }
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } else {
                    requestPermissions(
                            new String[]{Manifest.permission.CAMERA},
                            4);
                }
            }
        }
        else if (grantedCamerapermission != PackageManager.PERMISSION_GRANTED &&
                grantedReadExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {


            // for M and greater we need to show the rationale and then request permission
            if (version >= Build.VERSION_CODES.M) {



                // If the user has denied the permission previously your code will come to this block
                //  Here you can explain why you need this permission
                //  Explain here why you need this permission
                if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) &&
                        shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(this);

                    builder.setCancelable(true);
                    builder.setTitle("Permission necessary");
                    builder.setMessage("External storage permission is necessary");

                    builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                // Code 2 is routed to the combined case of
                                // onRequestPermissionsResult, which opens the camera when the
                                // first result is granted.
                                requestPermissions(new String[]{Manifest.permission.CAMERA,
                                                Manifest.permission.READ_EXTERNAL_STORAGE},
                                        2);
                            }
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                }


                // And finally ask for the permission
                else {
                    requestPermissions(
                            new String[]{Manifest.permission.CAMERA,
                                    Manifest.permission.READ_EXTERNAL_STORAGE},
                            2);
                }
            }
        }
        else {
            // camera permission is granted
            return true;
        }

        return false;
    }

    /**
     * Checks WRITE_EXTERNAL_STORAGE only from M on and returns true below it. When the permission
     * is missing it asks for it, directly or after a rationale dialog, under the caller's request
     * code and returns false, so the gallery opens later from onRequestPermissionsResult; every
     * caller here passes 1.
     */
    private boolean checkStoragePermission(final int requestCode){

        int version=Build.VERSION.SDK_INT;

        // for M and greater we need to show the rationale and then request permission
        if (version >= Build.VERSION_CODES.M) {
            int grantedStoragePermission = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (!(grantedStoragePermission == PackageManager.PERMISSION_GRANTED)) {

                // If the user has denied the permission previously your code will come to this block
                //  Here you can explain why you need this permission
                //  Explain here why you need this permission
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(this);

                    builder.setCancelable(true);
                    builder.setTitle("Permission necessary");
                    builder.setMessage("External storage permission is necessary");

                    builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        requestCode);
                            }
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                }


                // And finally ask for the permission
                else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            requestCode);
                }

                return false;
            }
        }

        return true;
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String imageFileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
        // The app-specific Pictures directory needs no storage permission and must be covered by
        // the FileProvider paths used in openCamera.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        image.getAbsolutePath();
        return image;
    }

    /**
     * Runs on the main thread because uploadDocuments observes there. The progress bar is hidden
     * before the liveness check, and any exception inside is logged and swallowed, so the error
     * consumer never sees it.
     */
    private void onUploadSuccess(UploadDocumentResponsModel signupResponseModel) throws Exception {


        progressBar.setVisibility(View.GONE);

        if (GlobalFunctions.isActivityAlive(this)) {

            try {

                // Only status 200 counts as success; any other status leaves the stored response
                // untouched and shows the failure message.
                if (signupResponseModel.getStatus() == 200) {

                    // A missing "defaultCommunity" key also reads as 0, so registration is marked
                    // complete unless a non-zero community is stored.
                    if (getSharedPref().getInt("defaultCommunity", 0) == 0) {
                        getSharedPref().putBoolean("isRegistrationComplete", true);
                    }

                    // Each returned value replaces the stored one only when non-empty, so a slot
                    // the server leaves blank keeps its earlier URL or PAN number.
                    if (!TextUtils.isEmpty(signupResponseModel.getUserImageUrl())) {
                        signupResponse.setUserImageUrl(signupResponseModel.getUserImageUrl());
                    }

                    if (!TextUtils.isEmpty(signupResponseModel.getCouncilRegistrationCertificateUrl())) {
                        signupResponse.setCouncilRegistrationCertificateUrl(signupResponseModel.getCouncilRegistrationCertificateUrl());
                    }

                    if (!TextUtils.isEmpty(signupResponseModel.getPanUrl())) {
                        signupResponse.setPanUrl(signupResponseModel.getPanUrl());
                    }

                    if (!TextUtils.isEmpty(signupResponseModel.getPan_number())) {
                        signupResponse.setPan_number(signupResponseModel.getPan_number());
                    }

                    getSharedPref().saveSignupResponse(signupResponse);

                    GlobalFunctions.logVerbose(logTag, "image url.." + getSharedPref().getSignupResponse().getUserImageUrl());


                    startActivity(new Intent(this, HomeActivity.class));
                    // finishAffinity closes this activity and the onboarding activities below it
                    // in the task, so Back from home does not return here.
                    finishAffinity();
                } else {
                    DialogHelper.showMessage(getString(R.string.whoops_failed), this);
                }
            } catch (Exception e) {
                e.printStackTrace();
                GlobalFunctions.logException(logTag, e);
            }
        }
    }

    /**
     * Errors are logged through the helper first; the progress bar is hidden only while the
     * activity is alive.
     */
    private void onUploadError(Throwable error) throws Exception {
        GlobalFunctions.logThrowableIfAlive(error, this);
        if (GlobalFunctions.isActivityAlive(this)) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void openGallery(int REQUEST_CODE){

        Intent pickIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        pickIntent.setType("image/*");
        pickIntent.setAction(Intent.ACTION_GET_CONTENT);
        Intent chooserIntent = Intent.createChooser(pickIntent, "Select  Picture");
        startActivityForResult(chooserIntent,REQUEST_CODE);
    }

    private void submitDocuments() {

        // With a stored PAN number, any difference from the field text counts as a change. When
        // none is stored, any PAN typed into the field counts as a change.
        if (signupResponse != null && !TextUtils.isEmpty(signupResponse.getPan_number())){
            if (!signupResponse.getPan_number().equals(panNumberEdit.getText().toString())) {
                panNumberChanged = true;
            }
        }

        else if (!TextUtils.isEmpty(panNumberEdit.getText().toString())) {
            panNumberChanged = true;
        }


        // With nothing changed no request is made: registration is marked complete
        // unconditionally, unlike the success path, the stored response is saved as is, and home
        // opens.
        if (!profileImageChanged && !certificateChanged &&
                !panCardChanged && !panNumberChanged ) {
            progressBar.setVisibility(View.VISIBLE);
            getSharedPref().putBoolean("isRegistrationComplete", true);
            getSharedPref().saveSignupResponse(signupResponse);
            startActivity(new Intent(this, HomeActivity.class));
            finishAffinity();
        }

        else {



            // The PAN number is sent whenever the field is non-empty, even when it matches the
            // stored one.
            if (!TextUtils.isEmpty(panNumberEdit.getText().toString())) {
                uploadParams.put("pan_number", panNumberEdit.getText().toString());
            }

            // Gallery picks of a profile image do not put "userImageUrl" themselves, so this step
            // is what adds them; camera picks have already put the same value.
            if (profileImageChanged) {
                uploadParams.put("userImageUrl", profileImageBase64);
            }
             // The token is read fresh from preferences on every submit and is null when none is
             // stored.
             uploadParams.put("token", getSharedPref().getString("token", null));

            // The bar stays visible until onUploadSuccess or onUploadError hides it.
            progressBar.setVisibility(View.VISIBLE);
            uploadDocuments();
        }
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

        GlobalFunctions.logVerbose(logTag,"File temp.."+tempImageFile);

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without an app that handles the capture intent, nothing happens and no message is shown.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            try {
                // A new file is created for every capture; if creation throws, the field keeps
                // whatever value it already had.
                cameraOutputFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            // Continue only if the File was successfully created

            Uri photoURI = null;
            if (cameraOutputFile != null) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    photoURI = FileProvider.getUriForFile(this, "com.ixvaRex.doctor.android.provider", cameraOutputFile);
                }
                else {
                    photoURI = Uri.fromFile(cameraOutputFile);
                }

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,photoURI);

                // The camera writes the full image to EXTRA_OUTPUT and reports back as code 5,
                // which decodes cameraOutputFile rather than the returned intent.
                startActivityForResult(takePictureIntent, 5);
            }
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_upload_document);

        certificateLabel = findViewById(R.id.certificateLebal);

        // Records onboarding stage 4 each time the screen is created.
        getSharedPref().putInt("stage", 4);

        signupResponse = getSharedPref().getSignupResponse();

        Toolbar toolbar = findViewById(R.id.toolbar);

        TextView tt = findViewById(R.id.toolbar_text);

        TextView skip = findViewById(R.id.skip);


        tt.setText(getString(R.string.step4_title));


        // The skip text runs the same submission as the register button, so changed data is still
        // uploaded; only the menu skip item leaves without saving.
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getAnalyticsEvent().recordClickEvent(logTag, getString(R.string.DOCUMENT_SUBMIT));

                submitDocuments();

                }
        });

        // Checked once here; the choice of directory for tempImageFile is not revisited if storage
        // changes later.
        storageState = Environment.getExternalStorageState();

        // get the app's own directory on external storage
        if (Environment.MEDIA_MOUNTED.equals(storageState)) {
            tempImageFile = new File(getExternalFilesDir(null),
                    ImageFileNames.imageFileName);
        } else {
            tempImageFile = new File(getFilesDir(), ImageFileNames.imageFileName);
        }


        // Created before any upload can start, since uploadDocuments adds to it and onDestroy
        // disposes it.
        disposables = new CompositeDisposable();

        takeProfilePictureText = findViewById(R.id.take_profile_picture);

        takePanCardText = findViewById(R.id.take_pan_card);

        takeRegistrationText = findViewById(R.id.take_registration_image);

        galleryProfilePictureText = findViewById(R.id.choose_from_gallery_profile_picture);

        galleryPanCardText = findViewById(R.id.choose_from_gallery_pan_card);

        galleryRegistrationText = findViewById(R.id.choose_from_gallery_registration_no);

        profileImageView = findViewById(R.id.upload_profile_image);

        panCardImageView = findViewById(R.id.pan_card_image);

        registrationImageView = findViewById(R.id.upload_registration_image);

        panNumberEdit = findViewById(R.id.sign_up_upload_pancard_text);

        profileLayout = findViewById(R.id.upload_profile_layout);

        registerButton = findViewById(R.id.sign_up_register);

        progressBar = findViewById(R.id.progress_bar_upload);

        // Any exception in this block stops the remaining prefill steps and is logged to
        // Crashlytics; for example, a stored URL with no '.' makes lastIndexOf return -1 and
        // substring(-1) throws.
        try {
            source = getIntent().getStringExtra("source");
            if (signupResponse != null) {

                // A stored URL equal to the placeholder string resource is treated as no image. A
                // real one is shown at once and also downloaded, so profileImageBase64 is filled
                // without a new pick.
                if (!TextUtils.isEmpty(signupResponse.getUserImageUrl()) && !signupResponse.getUserImageUrl().equals(getString(R.string.user_url))) {

                    GlideHelper.getGlideRequestsForContext(this).asBitmap()
                            .placeholder(R.drawable.place_holder_image).load(signupResponse.getUserImageUrl()).into(profileImageView);

                    new ImageDownloadTask().execute(signupResponse.getUserImageUrl(), "profile");
                }

                // Called inside the null check because it reads the specialization from
                // signupResponse.
                updateCertificateLabel();

                if (!TextUtils.isEmpty(signupResponse.getCouncilRegistrationCertificateUrl()) && !signupResponse.getCouncilRegistrationCertificateUrl().equals(getString(R.string.council_registration_certificate_url))) {

                    // Compares the text from the last '.' to the end with ".pdf",
                    // case-sensitively: ".../cert.pdf" shows the PDF icon and starts no download,
                    // leaving certificateImageBase64 null, while ".../cert.PDF" goes to the image
                    // path.
                    if (signupResponse.getCouncilRegistrationCertificateUrl().substring(signupResponse.getCouncilRegistrationCertificateUrl().lastIndexOf(".")).equals(".pdf")) {
                        GlideHelper.getGlideRequestsForContext(this).asBitmap()
                                .placeholder(R.drawable.place_holder_image).load(R.drawable.pdf).into(registrationImageView);


                    }

                    else {
                        GlideHelper.getGlideRequestsForContext(this).asBitmap()
                                .placeholder(R.drawable.place_holder_image).load(signupResponse.getCouncilRegistrationCertificateUrl()).into(registrationImageView);

                        new ImageDownloadTask().execute(signupResponse.getCouncilRegistrationCertificateUrl(), "certificate");
                    }
                }

                if (!TextUtils.isEmpty(signupResponse.getPanUrl()) && !signupResponse.getPanUrl().equals(getString(R.string.pan_url))) {

                    // Same rule as the certificate: a ".pdf" PAN shows the PDF icon and
                    // panImageBase64 stays null.
                    if (signupResponse.getPanUrl().substring(signupResponse.getPanUrl().lastIndexOf(".")).equals(".pdf")) {
                        GlideHelper.getGlideRequestsForContext(this).asBitmap()
                                .placeholder(R.drawable.place_holder_image).load(R.drawable.pdf).into(panCardImageView);

                    } else {

                        GlideHelper.getGlideRequestsForContext(this).asBitmap()
                                .placeholder(R.drawable.place_holder_image).load(signupResponse.getPanUrl()).into(panCardImageView);


                        new ImageDownloadTask().execute(signupResponse.getPanUrl(), "panurl");
                    }
                }

                if (!TextUtils.isEmpty(signupResponse.getPan_number())) {
                    panNumberEdit.setText(signupResponse.getPan_number());
                    // Puts the cursor after the prefilled PAN so typing continues at its end.
                    panNumberEdit.setSelection(panNumberEdit.getText().length());
                }

                if (source.equals("doctorProfile")) {
                    profileLayout.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // crashlytics
            FirebaseCrashlytics.getInstance().log("" + e.getMessage());
        }

        /**
         * this is a listener on take profile picture text
         **/

        takeProfilePictureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getAnalyticsEvent().recordClickEvent(logTag, getString(R.string.DOCUMENT_PROFILE_CAM));

                // Camera buttons set their slot before asking for permission, so when permission
                // arrives later through onRequestPermissionsResult the flag is still set and the
                // capture lands in the right slot.
                clearPickingFlags();
                pickingProfileImage = true;
                if (checkCameraPermissions()) {
                    openCamera();
                }
            }
        });
        /**
         * this is a listener on take profile picture from gallery text
         **/
        galleryProfilePictureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // analytics
                getAnalyticsEvent().recordClickEvent(logTag, getString(R.string.DOCUMENT_PROFILE_GALLERY));

                clearPickingFlags();
                pickingProfileImage = true;
                // Request code 1 routes a later grant to openGallery(3), the same call made here
                // when storage is already granted.
                if (checkStoragePermission(1)) {
                    openGallery(3);
                }
            }
        });

        /**
         * this is a listener on take pan card picture text
         **/

        takePanCardText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other image buttons, the PAN card buttons record no analytics event.
                clearPickingFlags();
                pickingPanCard = true;
                if (checkCameraPermissions()) {
                    openCamera();
                }
            }
        });
        /**
         * this is a listener on take pan card picture from gallery text
         **/
        galleryPanCardText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearPickingFlags();
                pickingPanCard = true;
                if (checkStoragePermission(1)) {
                    openGallery(3);
                }
            }
        });

        /**
         * this is a listener on take registration certificate picture text
         **/

        takeRegistrationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // analytics
                getAnalyticsEvent().recordClickEvent(logTag, getString(R.string.DOCUMENT_CERT_CAMERA));

                clearPickingFlags();
                pickingCertificate = true;
                if (checkCameraPermissions()) {
                    openCamera();
                }
            }
        });
        /**
         * this is a listener on take registration certificate picture from gallery text
         **/
        galleryRegistrationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // analytics
                getAnalyticsEvent().recordClickEvent(logTag, getString(R.string.DOCUMENT_CERT_GALLERY));
                clearPickingFlags();
                pickingCertificate = true;
                if (checkStoragePermission(1)) {
                    openGallery(3);
                }
            }
        });

        panNumberEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                // SHOW_IMPLICIT only asks for the keyboard; the system may decline to show it.
                inputMethodManager.showSoftInput(panNumberEdit, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // analytics
                getAnalyticsEvent().recordClickEvent(logTag, getString(R.string.DOCUMENT_SUBMIT));

                submitDocuments();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.pop_menu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here stops pending upload callbacks from reaching onUploadSuccess after the
        // activity is gone.
        ApiClient.disposeQuietly(disposables);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The menu skip item goes home with CLEAR_TOP and finishes this screen without saving the
        // response or marking registration complete.
        if (id == R.id.skip) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public String encodeBitmapToBase64(Bitmap bitmap) {

        String encodeString = "";

        try {


            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Quality 100 keeps the most detail at the largest size; a null bitmap throws here,
            // and the catch returns the empty string.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            byte[] imageData = byteArrayOutputStream.toByteArray();
            // Flag 0 is Base64.DEFAULT, whose output includes line breaks every 76 characters and
            // a trailing newline.
            encodeString = Base64.encodeToString(imageData, 0);
        }
        catch (Exception e) {
            e.printStackTrace();
            // crashlytics
            FirebaseCrashlytics.getInstance().log("" + e.getMessage());
        }

        return encodeString;
    }

    /**
     * call Upload documents apis on clicking button
     **/

    private void uploadDocuments() {



        // subscribeOn moves the network call to the IO scheduler whatever its position in the
        // chain, while observeOn delivers both callbacks on the main thread where they touch
        // views.
        Disposable disposable = ApiClient.getInstance().getAuthService().uploadImage(uploadParams)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(res -> onUploadSuccess(res), err -> onUploadError(err));
        // Kept in the composite so onDestroy can cancel the request.
        disposables.add(disposable);

    }

    /**
     * we will get image from Different requests
     **/

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled results fall through with the picking flag still set; the next button tap
        // clears it.
        if (resultCode == Activity.RESULT_OK) {

            /** case to set the picture picked from the gallery*/
            if (requestCode == 3) {

                try {
                    // A null intent makes data.getData() throw here, which the catch below logs.
                    GlobalFunctions.logVerbose(logTag,"File path..."+data.getData());

                    // The picked content is copied into tempImageFile first, decoded from there and
                    // the copy deleted. The extension comes from the content's MIME type and is null
                    // when the resolver reports no type or the type is unknown.
                    GlobalFunctions.saveUriToFile(data.getData(),tempImageFile,this);

                    ContentResolver contentResolver = getContentResolver();
                    // Read from the resolver rather than the copied file, since the copy has a
                    // fixed name with no reliable extension.
                    String extension= MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(data.getData()));
                    final Bitmap bitmap = BitmapFactory.decodeFile(tempImageFile.getPath());
                    // Deleted right after decoding, since the bitmap no longer needs the file and
                    // the next pick rewrites the same path.
                    tempImageFile.delete();
                    GlobalFunctions.logVerbose(logTag,"File path..."+extension);
                    // The picking flags decide which slot the image fills, checked in the order
                    // profile, PAN card, certificate. Each button sets its own flag and clears
                    // the other two, so the last button tapped decides the slot.
                    if (pickingProfileImage) {

                        profileImageView.setImageBitmap(bitmap);

                        // Unlike the other two slots, this branch does not put the image into
                        // uploadParams; submitDocuments adds it when profileImageChanged is set.
                        profileImageBase64 = encodeBitmapToBase64(bitmap);
                        profileImageChanged = true;
                        pickingProfileImage = false;
                    }

                    else if (pickingPanCard) {
                        panCardImageView.setImageBitmap(bitmap);

                        panImageBase64 = encodeBitmapToBase64(bitmap);
                        // A null extension is stored as a null map value and sent as such.
                        uploadParams.put("panUrl", panImageBase64);
                        uploadParams.put("panUrl_extension", extension);
                        pickingPanCard = false;
                        panCardChanged = true;
                    }

                    else if (pickingCertificate) {


                        registrationImageView.setImageBitmap(bitmap);
                        certificateImageBase64 = encodeBitmapToBase64(bitmap);
                        uploadParams.put("councilRegistrationCertificateUrl", certificateImageBase64);
                        uploadParams.put("councilRegistrationCertificateUrl_extension",  extension);
                        pickingCertificate = false;
                        certificateChanged = true;
                    }
                }

                catch (Exception e)
                {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log("" + e.getMessage());
                }
            }

            else if (requestCode == 5)
            {
                try{

                    Bitmap bitmap;
                    ContentResolver resolver = getContentResolver();
                    MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                    if (cameraOutputFile != null){

                        // A plain file URI suffices because the file is read by this app, not
                        // handed to another one.
                        Uri uri = Uri.fromFile(cameraOutputFile);
                        bitmap = ImageUtils.getBitmapFromUri(uri,this);

                    }

                    else
                    {
                        // With no capture file the slot is still marked changed, the view is
                        // cleared and the encoded image is the empty string.
                        bitmap = null;
                    }

                    if (pickingProfileImage) {

                        profileImageView.setImageBitmap(bitmap);

                        profileImageBase64 = encodeBitmapToBase64(bitmap);
                        profileImageChanged = true;
                        uploadParams.put("userImageUrl", profileImageBase64);
                        pickingProfileImage = false;
                    }

                    else if (pickingPanCard) {
                        panCardImageView.setImageBitmap(bitmap);

                        panImageBase64 = encodeBitmapToBase64(bitmap);

                        uploadParams.put("panUrl", panImageBase64);

                        // The extension is fixed because createImageFile always names capture
                        // files with ".jpg".
                        uploadParams.put("panUrl_extension", "jpeg");


                        pickingPanCard = false;
                        panCardChanged = true;
                    }

                    else if (pickingCertificate) {


                        registrationImageView.setImageBitmap(bitmap);


                        certificateImageBase64 = encodeBitmapToBase64(bitmap);

                        uploadParams.put("councilRegistrationCertificateUrl", certificateImageBase64);
                        uploadParams.put("councilRegistrationCertificateUrl_extension", "jpeg");
                        pickingCertificate = false;
                        certificateChanged = true;
                    }

                }

                catch (Exception e)
                {

                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log("" + e.getMessage());
                }

            }

        }

    }

    private void updateCertificateLabel() {

        // Specialization values 29 or 30 select the second label text; any other value, or null,
        // selects the first.
        if (signupResponse.getSpecialization() != null && (signupResponse.getSpecialization().equals(29) || signupResponse.getSpecialization().equals(30))) {
            certificateLabel.setText(R.string.certificateLebal2);
        }

        else {
            certificateLabel.setText(R.string.certificateLebal1);
        }
    }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

            // Codes 1 and 6 come from storage requests, 2 from the camera plus storage request and
            // 4 from the camera-only request; other codes are ignored.
            switch (requestCode) {

                case 1: {

                    try {
                        // An empty result array means the prompt was cancelled, which is handled
                        // like a denial.
                        if (grantResults.length > 0
                                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                            // permission was granted, open gallery to pick picture
                            openGallery(3);
                        }
                        else{
                            AlertDialog.Builder builder =
                                    new AlertDialog.Builder(this);
                            builder.setCancelable(true);
                            builder.setTitle("Permission necessary");
                            builder.setMessage("Let Medora photos, media and files on your device to upload documents and profile image");

                            // "Allow" asks again under code 1, so a grant then opens the gallery;
                            // "Not now" only dismisses the dialog.
                            builder.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                1);
                                    }
                                }
                            });
                            builder.setNegativeButton("Not now", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();

                        }

                    }
                    catch (Exception e)
                    {
                        GlobalFunctions.logException(logTag, e);

                    }

                    break;
                }

                case 2: {

                    try {
                        // The camera opens whenever the first entry is granted, and both inner
                        // branches make the same call; a denied first entry with a non-empty array
                        // shows nothing.
                        if (grantResults.length > 0){

                            boolean writeExernalStorage = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                            // Reading index 1 throws when the system returns a single result, and
                            // the catch below then logs it.
                            boolean cameraGranted =  grantResults[1] == PackageManager.PERMISSION_GRANTED;


                            if (writeExernalStorage && cameraGranted) {

                                // permission was granted, open camera to take picture
                                openCamera();
                            }

                            else if(writeExernalStorage){
                                openCamera();
                            }

                        }
                        else{
                            // This dialog appears only for an empty result array, that is, a
                            // cancelled prompt.
                            AlertDialog.Builder builder =
                                    new AlertDialog.Builder(this);
                            builder.setCancelable(true);
                            builder.setTitle("Permission necessary");
                            builder.setMessage("Let Medora photos, media and files on your device to upload documents and profile image");

                            builder.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                                        Manifest.permission.CAMERA},
                                                2);
                                    }
                                }
                            });
                            builder.setNegativeButton("Not now", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();


                        }

                    }

                    catch (Exception e)
                    {
                        GlobalFunctions.logException(logTag, e);
                    }
                    break;
                }

                // Code 4 is the camera-only request. A denial re-requests right away with the same
                // code, with no dialog in between, unless the system suggests no rationale (the
                // user chose not to be asked again).
                case 4: {
                    // A grant opens the camera with the picking flag the button set still in
                    // place; println output goes to logcat under System.out.
                    try {
                        // If request is cancelled, the result arrays are empty.
                        if (grantResults.length > 0
                                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            // permission was granted, open camera to take picture
                            System.out.println("Started Camera");
                            openCamera();

                        }

                        else {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                    && shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {

                                requestPermissions(new String[]{Manifest.permission.CAMERA}, 4);

                            }
                            System.out.println("Started Camera Rejected");
                        }
                    }

                    catch (Exception e)
                    {
                        GlobalFunctions.logException(logTag, e);

                    }
                    break;
                }

                case 6: {

                    try {
                        // A grant opens the document picker with request code 7.
                        if (grantResults.length > 0
                                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                            // permission was granted, open the image picker
                            openImagePicker(7);
                        }
                        else{
                            AlertDialog.Builder builder =
                                    new AlertDialog.Builder(this);
                            builder.setCancelable(true);
                            builder.setTitle("Permission necessary");
                            builder.setMessage("Let Medora photos, media and files on your device to upload documents and profile image");

                            builder.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        // A grant after this dialog comes back under code 1 and so
                                        // opens the gallery with code 3, not the document picker.
                                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                1);
                                    }
                                }
                            });
                            builder.setNegativeButton("Not now", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();

                        }

                    }
                    catch (Exception e)
                    {
                        GlobalFunctions.logException(logTag, e);

                    }

                    break;
                }

            }
        }


        @Override
        public void onBackPressed () {
            super.onBackPressed();
        }

        @Override
        protected void onResume () {
            super.onResume();

        }

        /**
         * Inner class, so each task writes the enclosing activity's fields from its worker thread.
         * Arguments are the URL and a tag naming the slot to fill; with no onPostExecute, the
         * returned bitmap goes unused.
         */
        public class ImageDownloadTask extends AsyncTask<String, String, Bitmap> {

            @Override
            protected Bitmap doInBackground(String... strings) {

                try {
                    URL url = new URL(strings[0]);
                    // The cast assumes the connection's content is an InputStream; a failed decode
                    // leaves null in the shared field.
                    downloadedBitmap = BitmapFactory.decodeStream((InputStream) url.getContent());
                    // Tags "profile", "certificate" and "panurl" select the Base64 field filled;
                    // any other tag only sets downloadedBitmap.
                    switch (strings[1])
                    {
                        case "profile":
                            profileImageBase64 = GlobalFunctions.encodeBitmapToBase64(downloadedBitmap);

                            GlobalFunctions.logVerbose("AsyncTaskLoadImage", "User."+ profileImageBase64);
                            break;

                        case "certificate":
                            certificateImageBase64 = GlobalFunctions.encodeBitmapToBase64(downloadedBitmap);

                            GlobalFunctions.logVerbose("AsyncTaskLoadImage", "User."+ certificateImageBase64);
                            break;

                        case "panurl":
                            panImageBase64 = GlobalFunctions.encodeBitmapToBase64(downloadedBitmap);

                            GlobalFunctions.logVerbose("AsyncTaskLoadImage", "User."+ panImageBase64);
                            break;
                    }
                } catch (IOException e) {
                    // Only IOException is caught here, which includes MalformedURLException from a
                    // bad URL string.
                    Log.e("AsyncTaskLoadImage", e.getMessage());
                }
                // Returns the shared field, which any other running task may also have written.
                return downloadedBitmap;
            }
        }
    }
