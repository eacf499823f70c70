/*
 * Runs step five of doctor onboarding, where the doctor adds a clinic with fees, timings, an
 * optional logo and an online-payment choice, or skips to the home screen. onCreate wires the
 * views and listeners and starts a clinic-list fetch. Typing a six-digit pincode fetches
 * localities for the auto-complete field, and a result from SearchClinicsActivity prefills and
 * locks the name, address, locality and pincode. Timings come back from SelectTimingDialogFragment
 * through onTimingsSelected into the shared timings list. Saving validates the form, then posts
 * either a multipart request with the logo or a plain one, each built from the prefill values, the
 * inputs and buildTimingsArray. Every request runs on the io scheduler, reports on the main thread
 * and is held in one CompositeDisposable that onDestroy disposes.
 */
package com.ixvarex.myupchardoctor.ui.onboarding_new.view.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixvarex.myupchardoctor.GlideHelper;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.ApiClient;
import com.ixvarex.myupchardoctor.api.Model.Clinic.AddClinicRespnseModel;
import com.ixvarex.myupchardoctor.api.Model.Clinic.ClinicModel;
import com.ixvarex.myupchardoctor.api.Model.Clinic.GetClinicList;
import com.ixvarex.myupchardoctor.api.Model.Clinic.GetClinicListModel;
import com.ixvarex.myupchardoctor.api.Model.Clinic.GetLocalityModel;
import com.ixvarex.myupchardoctor.api.Model.Clinic.Locality;
import com.ixvarex.myupchardoctor.api.Model.onboarding.SelectTimingModel;
import com.ixvarex.myupchardoctor.api.Model.onboarding.SignupResponse;
import com.ixvarex.myupchardoctor.ui.base.BaseActivity;
import com.ixvarex.myupchardoctor.ui.clinic.SearchClinicsActivity;
import com.ixvarex.myupchardoctor.ui.clinic.SelectedTimingAdapter;
import com.ixvarex.myupchardoctor.ui.home.HomeActivity;
import com.ixvarex.myupchardoctor.ui.onbording.RegStep3_MyClinicActivity;
import com.ixvarex.myupchardoctor.ui.onbording.SelectTimingDialogFragment;
import com.ixvarex.myupchardoctor.utils.FileUtils;
import com.ixvarex.myupchardoctor.utils.GlobalFunctions;
import com.ixvarex.myupchardoctor.utils.ImageFileUtils;
import com.ixvarex.myupchardoctor.utils.IntentUtils;
import com.ixvarex.myupchardoctor.utils.PermissionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnTimingsSelectedListener so the timing dialog this activity shows can hand its
 * selection back through onTimingsSelected.
 */
public class DocDir_RegistrationStep5 extends BaseActivity  implements SelectTimingDialogFragment.OnTimingsSelectedListener {
    /**
     * Tag passed to the GlobalFunctions toast, log and exception helpers called throughout this
     * activity.
     */
    private String logTag = "RegistrationStep3Activity";
    Context context;

    RadioGroup onlinePaymentGroup;

    EditText clinicNameInput;
    EditText clinicAddressInput;
    AutoCompleteTextView localityInput;
    EditText clinicPincodeInput;
    TextView takeProfilePictureView;
    TextView chooseFromGalleryView;
    ImageView clinicLogoImage;
    EditText consultationFeeInput;
    EditText ixvarexConsultationFeeInput;
    /**
     * Last checked payment radio button and its label; the label alone decides onlinePaymentFlag.
     */
    private RadioButton selectedPaymentOption;
    private String selectedPaymentText;

    TextView selectTimingsView;
    Button saveClinicButton;
    ProgressBar progressBar;

    TextView searchClinicButton;

    RecyclerView timingRecyclerView;
    LinearLayout clinicLayout;

    /**
     * Adapter over localityNames. It is created once in onCreate, so the locality lists are
     * cleared and refilled in place rather than replaced.
     */
    private ArrayAdapter localityAdapter;
    private String selectedLocality;
    /**
     * Id of the locality picked from the drop-down or matched for the clinic being edited. It is
     * sent with every add-clinic request and stays 0 if nothing ever matched.
     */
    private int localityId;
    /**
     * Server locality records and their display names. onLocalityResponse keeps the two lists in
     * the same order, and the item-click handler maps a chosen name back to its id through
     * localities.
     */
    private List<Locality> localities = new ArrayList<>();
    private List<String> localityNames = new ArrayList<>();

    /**
     * Photo target created by openCamera, or the copy made from a gallery pick. hasImage turns
     * true only after a successful capture or an accepted image, and only then does submitClinic
     * upload the file.
     */
    private File imageFile = null;
    private boolean hasImage = false;
    /**
     * Holds every network subscription so that onDestroy can cancel any that are still running.
     */
    private CompositeDisposable compositeDisposable;
    private SelectedTimingAdapter timingAdapter;
    private LinearLayoutManager timingLayoutManager;
    /**
     * When editing, onTimingsSelected also writes the new timings into editingClinic, and
     * onLocalityResponse preselects that clinic's locality.
     */
    private boolean isEditing = false;
    private GetClinicList editingClinic;
    /**
     * Id of the clinic chosen in SearchClinicsActivity. When none was picked it is 0, the int
     * default, and 0 is sent as the clinic id.
     */
    int selectedClinicId;

    PermissionHelper permissionHelper;

    /**
     * 1 when the checked payment option reads Yes in any letter case, otherwise 0. It stays 0 if
     * no option is ever checked.
     */
    int onlinePaymentFlag;


    /**
     * Timings shown in the list and sent to the server. Each model carries a list of days that
     * share its session times.
     */
    private ArrayList<SelectTimingModel> timings = new ArrayList<>();
    /**
     * Fresh copy of the last list returned by the dialog, used to refill timings.
     */
    private ArrayList<SelectTimingModel> timingsCopy = new ArrayList<>();
    /**
     * Clinics from the last successful list fetch, each one given its grouped timing list.
     */
    private List<GetClinicList> clinics = new ArrayList<>();
    ClinicModel selectedClinic;

    private SignupResponse signupResponse;


    /**
     * Values taken from a clinic picked in SearchClinicsActivity. When non-empty, they win over
     * the input fields' text in both add-clinic requests; when empty, the typed text is used.
     */
    String clinicName="",clinicAddress="",clinicPincode="",clinicLocality="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_step3);
        // Signup data from shared preferences, saved back unchanged by the skip button.
        signupResponse = getSharedPref().getSignupResponse();
        context = this;
        permissionHelper = new PermissionHelper(this);

        onlinePaymentGroup=findViewById(R.id.rgOnlinePaymentSelection);
        searchClinicButton =findViewById(R.id.btnSearchYourClinic);

        LinearLayout clinicDetailLayout = findViewById(R.id.clinic_detail_layout);
        RecyclerView clinicDetailRecyclerView = findViewById(R.id.clinic_detail_recycler_view);

        clinicNameInput = findViewById(R.id.clinic_name);
        clinicAddressInput = findViewById(R.id.clinic_address);
        localityInput = findViewById(R.id.clinic_locality);
        clinicPincodeInput = findViewById(R.id.clinic_pincode);
        consultationFeeInput = findViewById(R.id.clinic_consultation_fee);
        ixvarexConsultationFeeInput = findViewById(R.id.ixvarexConsultation_fee);

        takeProfilePictureView = findViewById(R.id.take_profile_picture);
        chooseFromGalleryView = findViewById(R.id.choose_from_gallery);
        clinicLogoImage = findViewById(R.id.clinic_logo_image);

        progressBar = findViewById(R.id.progress_bar_clinic);
        selectTimingsView = findViewById(R.id.select_clinic_timings);
        timingRecyclerView = findViewById(R.id.timing_recycler_view);

        clinicLayout = findViewById(R.id.clinic_layout);
        TextView toolbarText = findViewById(R.id.toolbar_text);
        TextView skipButton = findViewById(R.id.skip);
        toolbarText.setText(getString(R.string.step5_title));
        saveClinicButton = findViewById(R.id.save_clinic);

        compositeDisposable = new CompositeDisposable();

        getSharedPref().putInt("stage",5);

        // Add a default hint for the locality adapter
        localityNames.add("Clinic locality");
        // The adapter wraps localityNames itself, so later changes to that list show up after
        // notifyDataSetChanged.
        localityAdapter = new ArrayAdapter(this, R.layout.textview_for_spinner, localityNames);
        localityInput.setAdapter(localityAdapter);
        timingLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        // Adding required layout properties
        timingRecyclerView.setLayoutManager(timingLayoutManager);

        // Nested scrolling is turned off so the timing list scrolls with its parent instead of on
        // its own.
        timingRecyclerView.setNestedScrollingEnabled(false);

        // The progress bar stays up until onClinicListResponse or onClinicListFailure hides it.
        progressBar.setVisibility(View.VISIBLE);
        fetchClinicList();

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.setVisibility(View.VISIBLE);
                // Skipping marks registration complete and resaves the signup response before
                // going home. finishAffinity then closes this activity and those below it in the
                // task, so Back does not return to onboarding.
                getSharedPref().putBoolean("isRegistrationComplete",true);
                getSharedPref().saveSignupResponse(signupResponse);
                Intent intent = new Intent(context, HomeActivity.class);
                startActivity(intent);
                finishAffinity();
            }
        });

        selectTimingsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getSupportFragmentManager();
                SelectTimingDialogFragment selectTimingDialogFragment = new SelectTimingDialogFragment();
                Bundle args = new Bundle();
                // Existing timings go to the dialog with listAdded true so it can start from them.
                // An empty list sends only listAdded false.
                if (timings.size() != 0) {
                    args.putSerializable("timings", timings);
                    args.putBoolean("listAdded", true);
                } else {
                    args.putBoolean("listAdded", false);
                }
                selectTimingDialogFragment.setArguments(args);
                // Keeps the dialog fragment instance across configuration changes.
                selectTimingDialogFragment.setRetainInstance(true);
                selectTimingDialogFragment.show(fm, "fragment_name");

            }
        });

        saveClinicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitClinic("save");
            }
        });


        // Fetch the localities once a full six-digit pincode has been entered
        clinicPincodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Fires on every change whose resulting length is exactly six, including text set
                // in code.
                if (charSequence.length() == 6) {
                    progressBar.setVisibility(View.VISIBLE);
                    fetchLocalities();
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        takeProfilePictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The camera opens only when checkOrRequestPermissions returns true. When it
                // returns false nothing else happens here, so the user taps again after granting.
                if (permissionHelper.checkOrRequestPermissions(permissionHelper.cameraStoragePermissions)) {
                    openCamera();
                }

            }

        });
        chooseFromGalleryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (permissionHelper.checkOrRequestPermissions(permissionHelper.cameraStoragePermissions)) {
                    // Request code 3 marks a gallery pick in onActivityResult; the same
                    // camera-and-storage set is checked first.
                    openGalleryPicker(3);
                }
            }
        });

        // Adding listeners to the locality drop down list
        localityInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A name shared by several localities resolves to the last one in the list,
                // because the loop does not stop at the first match. A name with no match, such as
                // the initial hint, leaves localityId unchanged.
                selectedLocality = (String) adapterView.getItemAtPosition(i);

                for (int j = 0; j < localities.size(); j++) {
                    if (localities.get(j).getLocality().equals(selectedLocality)) {
                        localityId = localities.get(j).getLocality_id();
                    }
                }

                GlobalFunctions.hideKeyboard(DocDir_RegistrationStep5.this, localityInput);

            }
        });

        localityInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes the touch, so the field's own touch handling does not
                // run and the drop-down and keyboard are opened here instead. The drop-down shows
                // whenever any names exist, which includes the hint entry before any pincode
                // lookup.
                if ( localityNames != null && localityNames.size() != 0 ) {
                    localityInput.showDropDown();
                }
                GlobalFunctions.showKeyboard(DocDir_RegistrationStep5.this, localityInput);
                return true;
            }
        });


        bindListeners();
    }

    /*
      In this method, we are binding listeners to the online payment radio group
       selection and the clinic search click.
     */
    private void bindListeners() {

        /*
          Following block is for selecting radio button and storing its value.
         */
        onlinePaymentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                selectedPaymentOption = group.findViewById(checkedId);
                selectedPaymentText = selectedPaymentOption.getText().toString();
                // Example: a button labelled yes or YES sets 1, and No sets 0.
                if (null != selectedPaymentText && selectedPaymentText.equalsIgnoreCase("Yes")){
                    onlinePaymentFlag =1;
                }else {
                    onlinePaymentFlag =0;
                }

            }
        });

        searchClinicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, SearchClinicsActivity.class);
              // Request code 15 routes the picked clinic to the prefill block at the end of
              // onActivityResult.
              startActivityForResult(intent, 15);
            }
        });

    }

    private void fetchClinicList() {
        // Requests the clinic list with the stored token and a null second argument; results reach
        // onClinicListResponse on the main thread.
        compositeDisposable.add(ApiClient.getInstance().getAuthService().getClinicList(getSharedPref().getString("token", null), null)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(this::onClinicListResponse, this::onClinicListFailure));

    }

    private void fetchLocalities() {

        // Looks up localities for the pincode as typed; a later lookup replaces the earlier
        // results in onLocalityResponse.
        compositeDisposable.add(ApiClient.getInstance().getAuthService().getLocality(clinicPincodeInput.getText().toString(), getSharedPref().getString("token", null)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(this::onLocalityResponse, this::onLocalityFailure));
    }

    private void openCamera() {
        // A new file is created and hasImage is reset on each attempt. A cancelled capture
        // therefore leaves no image to upload, even one chosen earlier.
        imageFile = FileUtils.createImageFile("", context);
        hasImage = false;
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no app can take the photo, in which case the
        // noCameraApp toast is shown instead.
        if (cameraIntent.resolveActivity(context.getPackageManager()) != null) {
            // Below Android N a file Uri is passed. From N on, file Uris handed to other apps
            // throw FileUriExposedException, so a FileProvider content Uri is used with the
            // authority taken from resources.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            } else {
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, context.getResources().getString(R.string.authority), imageFile));
            }

            // Request code 5 makes onActivityResult load imageFile into the logo view and set
            // hasImage.
            startActivityForResult(cameraIntent, 5);
        } else {
            GlobalFunctions.showToastRes(logTag, context, R.string.noCameraApp);
        }

    }

    private void openGalleryPicker(int requestCode) {

        // setAction below replaces ACTION_OPEN_DOCUMENT, so the chooser is built from an
        // ACTION_GET_CONTENT intent for any image type.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select  Picture"),requestCode);

    }

    /**
     * Checks the pincode, locality, consultation fee and ixvarex fee in that order. The first
     * empty one gets an error and focus, and the method returns false. Name and address are not
     * checked here.
     */
    private boolean validateForm() {
        if (TextUtils.isEmpty(clinicPincodeInput.getText().toString())) {
            clinicPincodeInput.setError("Clinic pincode should not be empty");
            clinicPincodeInput.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(localityInput.getText().toString())) {
            localityInput.setError("Clinic locality should not be empty");
            localityInput.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(consultationFeeInput.getText().toString())) {
            consultationFeeInput.setError("Consultation fees should not be empty");
            consultationFeeInput.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(ixvarexConsultationFeeInput.getText().toString())) {
            ixvarexConsultationFeeInput.setError("ixvarex Consultation fees should not be empty");
            ixvarexConsultationFeeInput.requestFocus();
            return false;
        }
        return true;
    }

    private void submitClinic(String action) {

        try {

            // Only a valid form goes on; validateForm has already marked any failure on its field.
            if (validateForm() ) {

                // Both fee fields are non-empty here. Integer.parseInt reads them as whole numbers
                // for the comparison below, while the requests send the raw text.
                int averageConsultationFees =  Integer.parseInt(consultationFeeInput.getText().toString());
                int ixvarexConsultationFees= Integer.parseInt(ixvarexConsultationFeeInput.getText().toString());
                // The general fee must be at least the ixvarex fee. 500 and 400 pass, 500 and 500
                // pass, and 400 and 500 show consultPriceBeMore.
                if(averageConsultationFees>=ixvarexConsultationFees){
                    // At least one timing entry is required; with none, the selectTimingAlert
                    // toast shows and nothing is sent.
                    if (null != timings && timings.size() > 0){

                        progressBar.setVisibility(View.VISIBLE);
                        // The logo is uploaded only when hasImage is set and a file exists;
                        // otherwise the request without an image is used.
                        if (hasImage&&imageFile != null ) {
                            addClinicWithImage(action);
                        } else {
                            addClinicWithoutImage(action);
                        }
                    }else
                        GlobalFunctions.showToastRes(logTag,context,R.string.selectTimingAlert);

                }else
                    GlobalFunctions.showToastRes(logTag,context,R.string.consultPriceBeMore);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void addClinicWithImage(String action) throws JSONException {


        // Each prefill value from a searched clinic takes precedence over the typed text. Example:
        // with clinicName set from a search, the text in the name field is ignored.
        String name = !TextUtils.isEmpty(clinicName) ? clinicName : clinicNameInput.getText().toString();
        String address =!TextUtils.isEmpty(clinicAddress) ?  clinicAddress :   clinicAddressInput.getText().toString() ;
        String pincode = !TextUtils.isEmpty(clinicPincode) ? clinicPincode : clinicPincodeInput.getText().toString() ;
        String locality = !TextUtils.isEmpty(clinicLocality) ? clinicLocality : localityInput.getText().toString();
        // cid equals selectedClinicId in both branches; 0 goes out when no clinic was picked.
        int cid = selectedClinicId == 0 ? 0 : selectedClinicId;

        // The body is typed with the MIME type that FileUtils.getMimeType gives for the file. It
        // is sent as the multipart part asset, under the file's own name.
        RequestBody reqFile = RequestBody.create(MediaType.parse(FileUtils.getMimeType(imageFile)), imageFile);

        MultipartBody.Part body = MultipartBody.Part.createFormData("asset", imageFile.getName(),reqFile);

        progressBar.setVisibility(View.VISIBLE);

        // Unlike the plain request, this one goes through createService. The fees go as their raw
        // text, and the action string is carried into the response handler to choose the next
        // step.
        compositeDisposable.add(ApiClient.getInstance().createService().addClinic(body, name, localityId, address, pincode, consultationFeeInput.getText().toString(),ixvarexConsultationFeeInput.getText().toString(),
                getSharedPref().getString("token", null),
                locality,
                buildTimingsArray(),cid,onlinePaymentFlag,"").observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(response -> onAddClinicWithImageResponse(action, response), this::onAddClinicWithImageFailure));
    }

    private void addClinicWithoutImage(String action) throws JSONException {

        String name = !TextUtils.isEmpty(clinicName) ? clinicName : clinicNameInput.getText().toString();
        String address =!TextUtils.isEmpty(clinicAddress) ?  clinicAddress :   clinicAddressInput.getText().toString() ;
        String pincode = !TextUtils.isEmpty(clinicPincode) ? clinicPincode : clinicPincodeInput.getText().toString() ;
        String locality = !TextUtils.isEmpty(clinicLocality) ? clinicLocality : localityInput.getText().toString();
        int cid = selectedClinicId == 0 ? 0 : selectedClinicId;
        // Same fields as addClinicWithImage, sent without a file through getAuthService; success
        // goes to onAddClinicResponse.
        compositeDisposable.add(ApiClient.getInstance().getAuthService().addClinicWitoutImage(name, localityId, address, pincode, consultationFeeInput.getText().toString(),ixvarexConsultationFeeInput.getText().toString(), getSharedPref().getString("token", null),
                locality,
                buildTimingsArray(),cid,onlinePaymentFlag,"").observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(response -> onAddClinicResponse(action, response), this::onAddClinicFailure));

    }

    /**
     * Resets the inputs, timings, locality names and logo view after a non-save submission. The
     * prefill variables, imageFile and hasImage are left as they are.
     */
    private void clearForm() {
        clinicNameInput.setText("");
        clinicAddressInput.setText("");
        consultationFeeInput.setText("");
        ixvarexConsultationFeeInput.setText("");
        clinicPincodeInput.setText("");
        timings.clear();
        localityNames.clear();
        if (localityAdapter != null) {
            localityAdapter.notifyDataSetChanged();
        }


        clinicLogoImage.setImageBitmap(null);
        if (timingAdapter != null) {
            timingAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK ends here, for every request code.
        if (!(resultCode == RESULT_OK)) return;

        // Request code 3 is a gallery pick. Every other code, 15 included, enters this branch,
        // where only code 5 with a camera file does anything.
        if (requestCode != 3) {
            try {

                if (requestCode == 5 && imageFile != null) {

                    // Glide loads the photo from its path into the logo view. hasImage is set only
                    // after the load request is made without throwing.
                    GlideHelper.getGlideRequestsForContext(getApplicationContext()).load(imageFile.getAbsolutePath()).placeholder(R.drawable.place_holder_image).into(clinicLogoImage);
                    hasImage = true;
                }

            } catch (Exception e) {

                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log("" + e.getMessage());
            }
        }else if (data != null && data.getData() != null) {
            try {
                Uri resourceUri = data.getData();
                String mimeType = getContentResolver().getType(resourceUri);
                // The picked content is first copied to a local file, so the upload works from a
                // File rather than the content Uri. A null path leaves everything unchanged.
                String absoluteImagePath = FileUtils.copyUriToFile(this, resourceUri, 3, "");
                if (null != absoluteImagePath) {
                    // The pick is accepted as an image if the Uri string has an image file name,
                    // or if the resolver reports an image MIME type; the type is lower-cased
                    // before the check.
                    if (ImageFileUtils.isImageFileName(resourceUri.toString()) || (null != mimeType && ImageFileUtils.isImageMimeType(mimeType.toLowerCase()))) {

                        imageFile = new File(absoluteImagePath);
                        GlideHelper.getGlideRequestsForContext(getApplicationContext()).load(imageFile.getAbsolutePath()).placeholder(R.drawable.place_holder_image).into(clinicLogoImage);
                        hasImage = true;

                    } else {
                        /*
                         If image chosen is of wrong format an alert is brought up asking to retry or cancel
                         */
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(R.string.image_in_wrong_format);
                        builder.setCancelable(true);
                        builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Retry opens an image chooser with the same request code 3, so
                                // the new pick comes back through this branch.
                                startActivityForResult(IntentUtils.createFileChooserAlt(context, "image/*", context.getResources().getString(R.string.select_image)), requestCode);
                            }
                        });
                        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.create().show();
                    }
                }

            } catch (Exception e) {

                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log("" + e.getMessage());
            }
        }

        // Runs after the branches above; code 15 is not 3, so it passes through the first branch
        // untouched.
        if (requestCode == 15){

            if (resultCode ==RESULT_OK && null != data){

                // SearchClinicsActivity returns the clinic as a serializable extra under
                // "ClinicModel". Each non-empty value is copied into both the field and its
                // prefill variable, and the field is then locked and greyed. An empty value clears
                // and locks the field and its prefill variable.
                selectedClinic = (ClinicModel) data.getSerializableExtra("ClinicModel");
                // The clinic id is copied even when every text value is empty, so the searched
                // clinic's id is still sent.
                if (null != selectedClinic){
                    selectedClinicId = selectedClinic.getId();
                    if (null != selectedClinic.getName() && !TextUtils.isEmpty(selectedClinic.getName())){
                        clinicName = selectedClinic.getName();
                        clinicNameInput.setText(selectedClinic.getName());
                        clinicNameInput.setEnabled(false);
                        clinicNameInput.setTextColor(getResources().getColor(R.color.hint_color));
                    }else {
                        clinicName = "";
                        clinicNameInput.setText("");
                        clinicNameInput.setEnabled(false);
                    }
                    if (null != selectedClinic.getAddress() && !TextUtils.isEmpty(selectedClinic.getAddress())) {
                        clinicAddress = selectedClinic.getAddress();
                        clinicAddressInput.setText(selectedClinic.getAddress());
                        clinicAddressInput.setEnabled(false);
                        clinicAddressInput.setTextColor(getResources().getColor(R.color.hint_color));
                    } else {
                        clinicAddress = "";
                        clinicAddressInput.setText("");
                        clinicAddressInput.setEnabled(false);
                    }
                    if (null != selectedClinic.getLocalityName() && !TextUtils.isEmpty(selectedClinic.getLocalityName())) {
                        clinicLocality = selectedClinic.getLocalityName();
                        localityInput.setText(selectedClinic.getLocalityName());
                        localityInput.setTextColor(getResources().getColor(R.color.hint_color));
                        localityInput.setEnabled(false);
                    } else {
                        clinicLocality = "";
                        localityInput.setText("");
                        localityInput.setEnabled(false);
                    }
                    if (null != selectedClinic.getPincode() && !TextUtils.isEmpty(selectedClinic.getPincode())) {
                        clinicPincode = selectedClinic.getPincode();
                        // Setting a six-digit pincode here fires the pincode TextWatcher, and with
                        // it a locality lookup.
                        clinicPincodeInput.setText(selectedClinic.getPincode());
                        clinicPincodeInput.setEnabled(false);
                        clinicPincodeInput.setTextColor(getResources().getColor(R.color.hint_color));
                    } else {
                        clinicPincode = "";
                        clinicPincodeInput.setText("");
                        clinicPincodeInput.setEnabled(false);
                    }
                }
            }
            if (resultCode ==RESULT_CANCELED){
                clinicNameInput.setText("");
                clinicAddressInput.setText("");
                localityInput.setText("");
                clinicPincodeInput.setText("");

            }


        }

    }

    private void onAddClinicResponse(String action, AddClinicRespnseModel response) throws Exception {

        try {

            // Both 200 and 201 count as success. Any other status shows the server message and
            // leaves the form as it is.
            if ((response.getStatus() == 200) || (response.getStatus() == 201)) {

                progressBar.setVisibility(View.GONE);
                // Only the save action moves on to the next screen. Any other action refreshes the
                // clinic list and clears the form for another entry.
                if (action.equals("save")) {
                    Intent intent = new Intent(context, RegStep3_MyClinicActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP brings an existing RegStep3_MyClinicActivity
                    // instance forward and removes the activities above it; step1 true goes along
                    // as an extra.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("step1", true);

                    startActivity(intent);
                    finish();

                } else {
                    fetchClinicList();
                    clearForm();
                    Toast.makeText(this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(this, response.getMessage(), Toast.LENGTH_SHORT).show();
            }

        } catch (
                Exception e) {
            // Errors raised while handling the response are logged here after the progress bar is
            // hidden, so they do not reach the RxJava error path.
            progressBar.setVisibility(View.GONE);
            e.printStackTrace();
            GlobalFunctions.logException(logTag, e);
        }
    }

    private void onAddClinicFailure(Throwable t) throws Exception {

        try {

            progressBar.setVisibility(View.GONE);
            // The progress bar is hidden first; logThrowableIfAlive is then given this activity
            // along with the error.
            GlobalFunctions.logThrowableIfAlive(t, this);
        } catch (Exception e) {
            GlobalFunctions.logException(logTag, e);
        }
    }

    private void onAddClinicWithImageResponse(String action, AddClinicRespnseModel response) throws Exception {

        try {

            if ((response.getStatus() == 200) || (response.getStatus() == 201)) {

                progressBar.setVisibility(View.GONE);
                // Same handling as onAddClinicResponse, except that this activity is not finished
                // after starting the next step.
                if (action.equals("save")) {
                    Intent intent = new Intent(context, RegStep3_MyClinicActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("step1", true);
                    startActivity(intent);

                } else {
                    fetchClinicList();
                    clearForm();
                    Toast.makeText(this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(this, response.getMessage(), Toast.LENGTH_SHORT).show();
            }


        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            e.printStackTrace();
            GlobalFunctions.logException(logTag, e);
        }
    }

    private void onAddClinicWithImageFailure(Throwable t) throws Exception {

        try {

            progressBar.setVisibility(View.GONE);
            GlobalFunctions.logThrowableIfAlive(t, this);
        } catch (Exception e) {
            GlobalFunctions.logException(logTag, e);
        }
    }

    private void onClinicListResponse(GetClinicListModel response) throws Exception {

        try {

            progressBar.setVisibility(View.GONE);
            // Views are updated only while the activity is alive, since the response can arrive
            // after it closes.
            if (GlobalFunctions.isActivityAlive(this)) {
                clinicLayout.setVisibility(View.VISIBLE);
                if (response.getStatus() == 200) {

                    // Each clinic's per-day rows are grouped into SelectTimingModel entries with
                    // matching session times, through contains and indexOf, so grouping follows
                    // SelectTimingModel equality. Example: Mon and Tue at 09:00-13:00 and
                    // 17:00-20:00, and Wed at 10:00-14:00 and 17:00-20:00, give two entries with
                    // days [Mon, Tue] and [Wed].
                    clinics.clear();
                    for (int j = 0; j < response.getClinics_list().size(); ++j) {
                        ArrayList<SelectTimingModel> internalList = new ArrayList<>();
                        for (int k = 0; k < response.getClinics_list().get(j).getClinicModelList().size(); ++k) {
                            SelectTimingModel s = new SelectTimingModel(response.getClinics_list().get(j).getClinicModelList().get(k).getSession_1_from(), response.getClinics_list().get(j).getClinicModelList().get(k).getSession_1_to(), response.getClinics_list().get(j).getClinicModelList().get(k).getSession_2_from(), response.getClinics_list().get(j).getClinicModelList().get(k).getSession_2_to());
                            if (internalList.contains(s)) {
                                int index = internalList.indexOf(s);
                                internalList.get(index).getDays().add(response.getClinics_list().get(j).getClinicModelList().get(k).getDay());
                            } else {
                                ArrayList<String> days = new ArrayList<>();
                                days.add(response.getClinics_list().get(j).getClinicModelList().get(k).getDay());
                                s.setDays(days);
                                internalList.add(s);
                            }
                        }
                        // The grouped list is stored on the clinic itself before the clinics list
                        // is refilled.
                        response.getClinics_list().get(j).setInternalList(internalList);
                    }
                    clinics.addAll(response.getClinics_list());

                }
            }
        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            e.printStackTrace();
            GlobalFunctions.logException(logTag, e);
        }
    }

    private void onClinicListFailure(Throwable t) throws Exception {

        try {

            progressBar.setVisibility(View.GONE);
            t.printStackTrace();
            GlobalFunctions.logThrowableIfAlive(t, this);
        } catch (Exception e) {
            GlobalFunctions.logException(logTag, e);
        }
    }

    private void onLocalityResponse(GetLocalityModel response) throws Exception {
        try {
            progressBar.setVisibility(View.GONE);
            if (GlobalFunctions.isActivityAlive(this)) {

                if (response.getStatus() == 200) {

                    // Results replace those of any earlier pincode, and the initial hint is
                    // dropped from the drop-down.
                    localities.clear();
                    localityNames.clear();
                    localities.addAll(response.getClinic_locality());

                    for (int i = 0; i < localities.size(); i++) {
                        localityNames.add(localities.get(i).getLocality());
                    }

                    localityAdapter.notifyDataSetChanged();
                    // Typing filters the suggestions only after three characters, but the
                    // drop-down is still shown at once with every result.
                    localityInput.setThreshold(3);
                    localityInput.showDropDown();
                    // When editing a clinic, its saved locality goes into the field and its id is
                    // looked up; the first match sets localityId and returns.
                    if (null != editingClinic && !TextUtils.isEmpty(editingClinic.getLocality())) {
                        localityInput.setText(editingClinic.getLocality());
                        for (int j = 0; j < localities.size(); j++) {
                            if (localities.get(j).getLocality().equals(editingClinic.getLocality())) {
                                localityId = localities.get(j).getLocality_id();
                                return;
                            }
                        }
                    }

                } else if (response.getStatus() == 204) {
                    Toast.makeText(this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            e.printStackTrace();
            GlobalFunctions.logException(logTag, e);
        }
    }


    private void onLocalityFailure(Throwable t) throws Exception {
        try {
            progressBar.setVisibility(View.GONE);
            GlobalFunctions.logThrowableIfAlive(t, this);
        } catch (Exception e) {
            GlobalFunctions.logException(logTag, e);
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing cancels every pending request before the views go away, so no response handler
        // runs for a destroyed activity.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only results for request code 112 are examined. Each denied storage or camera permission
        // opens its own settings dialog, in the order the results arrive.
        if (requestCode == 112) {


            for (int i = 0; i < permissions.length; i++) {

                String permission = permissions[i];
                int grantResult = grantResults[i];

                if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        permissionHelper.showSettingsDialog(context, R.string.permission_Storage, R.string.permission_Storage_msg);
                    }
                } else if (permission.equals(Manifest.permission.CAMERA)) {

                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        permissionHelper.showSettingsDialog(context, R.string.permission_camera, R.string.permission_camera_msg);
                    }

                }

            }

        }
    }

    /**
     * Called by SelectTimingDialogFragment with the chosen timings. timingsCopy and timings are
     * both replaced on every call, and the adapter is rebuilt over that same timings list.
     */
    @Override
    public void onTimingsSelected(ArrayList<SelectTimingModel> list) {
        GlobalFunctions.logVerbose(logTag, "List..." + list.size());
        timingsCopy = new ArrayList<>();
        timingsCopy.addAll(list);
        // Editing also writes the new list into editingClinic, which then shares the very list
        // object passed in.
        if (isEditing) {
            editingClinic.setInternalList(list);
        }

        // timings is cleared and refilled instead of being reassigned, so the field keeps the same
        // list object.
        timings.clear();
        timings.addAll(timingsCopy);


        // A new adapter over timings is set on each selection.
        timingAdapter = new SelectedTimingAdapter(timings);
        timingRecyclerView.setAdapter(timingAdapter);

    }


    /**
     * Flattens timings to one JSON object per day. Example: one entry with days [Mon, Wed] and
     * sessions 09:00-13:00 and 17:00-20:00 gives two objects that differ only in day. An empty
     * timings list gives an empty array.
     */
    public JSONArray buildTimingsArray() throws JSONException {
        JSONArray array = new JSONArray();
        for (int i = 0; i < timings.size(); i++) {
            for (int j = 0; j < timings.get(i).getDays().size(); j++) {
                JSONObject obj = new JSONObject();
                obj.put("day", timings.get(i).getDays().get(j));
                obj.put("session_1_from", timings.get(i).getStartTimeSession1());
                obj.put("session_1_to", timings.get(i).getEndTimeSession1());
                obj.put("session_2_from", timings.get(i).getStartTimeSession2());
                obj.put("session_2_to", timings.get(i).getEndTimeSession2());
                array.put(obj);
            }
        }
        return array;
    }

}
