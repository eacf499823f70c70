/*
 * Collects a new clinic's details and posts them to the server: name, address, pincode, locality,
 * two fees, an online-payment choice, weekly timings and an optional logo. On success it hands the
 * created clinic's ID, name and address back to the calling screen. Typing a six-character pincode
 * fetches localities into the autocomplete list, and picking one records its ID; timings arrive
 * from a dialog through onTimingsSelected. Picking a clinic on the search screen fills preset
 * values that are sent in place of the typed text. The save button validates the form, checks the
 * fee rule and the timings, then sends the form either as multipart with the logo file or as plain
 * fields; every request joins one CompositeDisposable that onDestroy clears.
 */
package com.ixvarex.myupchardoctor.ui.lab_test;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixvarex.myupchardoctor.GlideHelper;
import com.ixvarex.myupchardoctor.api.ApiClient;
import com.ixvarex.myupchardoctor.api.Model.Clinic.AddClinicRespnseModel;
import com.ixvarex.myupchardoctor.api.Model.Clinic.ClinicModel;
import com.ixvarex.myupchardoctor.api.Model.Clinic.GetClinicList;
import com.ixvarex.myupchardoctor.api.Model.Clinic.GetLocalityModel;
import com.ixvarex.myupchardoctor.api.Model.Clinic.Locality;
import com.ixvarex.myupchardoctor.api.Model.onboarding.SelectTimingModel;
import com.ixvarex.myupchardoctor.ui.base.BaseActivity;
import com.ixvarex.myupchardoctor.ui.clinic.SearchClinicsActivity;
import com.ixvarex.myupchardoctor.ui.clinic.SelectedTimingAdapter;
import com.ixvarex.myupchardoctor.ui.onbording.SelectTimingDialogFragment;
import com.ixvarex.myupchardoctor.utils.FileUtils;
import com.ixvarex.myupchardoctor.utils.GlobalFunctions;
import com.ixvarex.myupchardoctor.utils.ImageFileUtils;
import com.ixvarex.myupchardoctor.utils.IntentUtils;
import com.ixvarex.myupchardoctor.utils.PermissionHelper;
import com.ixvarex.myupchardoctor.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddNewClinicAddress_Activity extends BaseActivity implements SelectTimingDialogFragment.OnTimingsSelectedListener {
    /**
     * Tag passed to the GlobalFunctions logging and toast helpers that take one, so messages from
     * this screen share it.
     */
    private String logTag = "RegistrationStep3Activity";
    Context context;
    PermissionHelper permissionHelper;
    private EditText clinicNameInput;
    private EditText clinicAddressInput;
    private EditText consultationFeeInput;
    private EditText ixvarexFeeInput;
    private EditText pincodeInput;
    private AutoCompleteTextView localityInput;
    private TextView takePictureButton;
    private TextView chooseGalleryButton;
    private ImageView clinicLogoImage;
    private ProgressBar progressBar;
    private Button saveButton;
    private TextView selectTimingsButton;
    private RecyclerView timingRecyclerView;
    private LinearLayoutManager timingLayoutManager;

    /**
     * Timings shown in the list and sent to the server. onTimingsSelected replaces them as a
     * whole, and they are passed back into the timing dialog so it can show the current choice.
     * Submission is refused while the list is empty.
     */
    private ArrayList<SelectTimingModel> timings = new ArrayList<SelectTimingModel>();
    private ArrayAdapter localityAdapter;
    private SelectedTimingAdapter timingsAdapter;
    /**
     * Locality objects from each successful fetch, in arrival order; a chosen name is matched
     * against them to find its ID.
     */
    private List<Locality> localityList = new ArrayList<>();
    /**
     * Backing list of localityAdapter: index 0 holds the placeholder added in onCreate, and each
     * fetched locality's name is appended after it.
     */
    private List<String> localityNames = new ArrayList<>();
    /**
     * Locality ID sent with the form; it stays 0 until a dropdown choice matches a fetched
     * locality by name.
     */
    private int selectedLocalityId;
    private String selectedLocality;
    /**
     * Logo file: created empty by openCamera for the camera to write into, or replaced by the
     * local copy of a gallery pick.
     */
    private File imageFile = null;
    /**
     * Set only after a camera or gallery result has been loaded into the preview; submitClinic
     * uses the multipart upload only when this is true and imageFile is non-null. openCamera
     * resets it to false before launching.
     */
    private boolean imageSelected = false;
    private boolean isEditMode = false;
    private GetClinicList existingClinic;
    private CompositeDisposable disposables;
    /**
     * Copy of the last list received from the timing dialog; timings is refilled from it.
     */
    private ArrayList<SelectTimingModel> selectedTimings = new ArrayList<SelectTimingModel>();

    Activity activity;
    private LinearLayout toolbarLayout;
    TextView titleView;
    ClinicModel selectedClinic;
    ImageView backButton;
    /**
     * ID of the clinic picked on the search screen, sent with the form as the clinic ID; 0 means
     * none was picked.
     */
    int selectedClinicId;
    TextView searchClinicButton;
    RadioGroup onlinePaymentGroup;
    /**
     * 1 when the checked payment radio button's label reads "Yes" in any letter case, otherwise 0;
     * it stays 0 until a button is checked.
     */
    int onlinePaymentFlag;
    private RadioButton selectedPaymentButton;
    private String selectedPaymentOption;

    /**
     * Values taken from a clinic picked on the search screen. A non-empty preset is sent instead
     * of the matching input's text, and an empty one lets the input's text through.
     */
    String presetClinicName = "";
    String presetClinicAddress= "";
    String presetClinicPincode= "";
    String presetLocalityName= "";
    /**
     * Hidden as soon as the layout is bound.
     */
    RelativeLayout contentLayout;

    /**
     * Binds the views and sets up the toolbar, the locality autocomplete and the timing list, then
     * attaches the click, text and touch listeners; setupListeners adds the payment and search
     * handlers last. Views must be bound before any listener can run, because the handlers read
     * the fields directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_step3);
        context = this;
        activity = this;
        permissionHelper = new PermissionHelper(this);
        searchClinicButton =(TextView) findViewById(R.id.btnSearchYourClinic);
        LinearLayout clinic_detail_layout = (LinearLayout)  findViewById(R.id.clinic_detail_layout);
        RecyclerView clinic_detail_recycler_view = (RecyclerView) findViewById(R.id.clinic_detail_recycler_view);
        clinicNameInput = (EditText) findViewById(R.id.clinic_name);
        clinicAddressInput = (EditText) findViewById(R.id.clinic_address);
        localityInput = (AutoCompleteTextView) findViewById(R.id.clinic_locality);
        pincodeInput = (EditText) findViewById(R.id.clinic_pincode);
        consultationFeeInput = (EditText) findViewById(R.id.clinic_consultation_fee);
        ixvarexFeeInput = (EditText) findViewById(R.id.ixvarexConsultation_fee);
        takePictureButton = (TextView) findViewById(R.id.take_profile_picture);
        chooseGalleryButton = (TextView) findViewById(R.id.choose_from_gallery);
        clinicLogoImage = (ImageView) findViewById(R.id.clinic_logo_image);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_clinic);
        selectTimingsButton = (TextView) findViewById(R.id.select_clinic_timings);
        timingRecyclerView = (RecyclerView) findViewById(R.id.timing_recycler_view);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.clinic_layout);
        backButton=findViewById(R.id.ivBack);
        titleView=findViewById(R.id.tvTitle);
        toolbarLayout=findViewById(R.id.ll_toolbar);
        onlinePaymentGroup = (RadioGroup) findViewById(R.id.rgOnlinePaymentSelection);
        contentLayout=findViewById(R.id.ll2);
        contentLayout.setVisibility(View.GONE);

        // Enabled the visibility for tollbar
        toolbarLayout.setVisibility(View.VISIBLE);
        titleView.setText(getResources().getString(R.string.addnewClinicAddress));
        // The back arrow closes the screen without setting a result, so the caller receives
        // RESULT_CANCELED.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();

            }
        });

        saveButton = (Button) findViewById(R.id.save_clinic);
        // Created before any request can start, since the pincode watcher, both submit paths and
        // onDestroy all use it.
        disposables = new CompositeDisposable();
        // Placeholder entry so the list is not empty before the first fetch. It matches no fetched
        // locality, so picking it leaves selectedLocalityId unchanged.
        localityNames.add("Clinic locality");
        // The adapter wraps localityNames itself, so appending to that list and calling
        // notifyDataSetChanged updates the suggestions.
        localityAdapter = new ArrayAdapter<String>(context, R.layout.textview_for_spinner, localityNames);
        localityInput.setAdapter(localityAdapter);
        timingLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        timingRecyclerView.setLayoutManager(timingLayoutManager);
        // Nested scrolling is off so the timing list scrolls with the surrounding layout instead
        // of on its own.
        timingRecyclerView.setNestedScrollingEnabled(false);

        selectTimingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                SelectTimingDialogFragment selectTimingDialogFragment = new SelectTimingDialogFragment();
                Bundle bundle = new Bundle();
                // When timings exist they go to the dialog under "timings" with listAdded true, so
                // it can start from them; otherwise only listAdded false is sent. The chosen list
                // comes back through onTimingsSelected, the listener interface this activity
                // implements.
                if (timings.size() != 0) {
                    bundle.putSerializable("timings", timings);
                    bundle.putBoolean("listAdded", true);
                } else {
                    bundle.putBoolean("listAdded", false);
                }
                selectTimingDialogFragment.setArguments(bundle);
                selectTimingDialogFragment.setCancelable(true);
                selectTimingDialogFragment.show(fm, "fragment_name");
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With "save", a successful response returns the new clinic to the caller and
                // closes this screen.
                submitClinic("save");
            }
        });

        pincodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A complete pincode has six digits
                if (s.length() == 6) {
                    // The fetch fires each time the text becomes exactly six characters long,
                    // including when a clinic picked on the search screen writes its pincode into
                    // this field. Going from six to seven characters does not refetch. The
                    // locality handlers hide the progress bar again.
                    progressBar.setVisibility(View.VISIBLE);
                    fetchLocalities();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        takePictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the check returns false, nothing opens; denied camera or storage
                // permissions are reported through onRequestPermissionsResult.
                if (permissionHelper.checkOrRequestPermissions(permissionHelper.cameraStoragePermissions)) {
                    openCamera();
                }
            }
        });

        chooseGalleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (permissionHelper.checkOrRequestPermissions(permissionHelper.cameraStoragePermissions)) {
                    // Request code 3 is the one onActivityResult treats as a gallery pick.
                    openGalleryPicker(3);
                }
            }
        });

        localityInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The chosen name is mapped back to its ID by scanning localityList. The loop does
                // not stop at a match, so if two fetched localities share a name, the later one's
                // ID is kept.
                selectedLocality = (String) parent.getItemAtPosition(position);
                for (int i = 0; i < localityList.size(); i++) {
                    if (localityList.get(i).getLocality().equals(selectedLocality)) {
                        selectedLocalityId = localityList.get(i).getLocality_id();
                    }
                }
                GlobalFunctions.hideKeyboard(context, localityInput);
            }
        });

        localityInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning true consumes the touch, so the view's own touch handling does not run
                // and the dropdown and keyboard are shown here instead. The dropdown opens only
                // when the list has names, and the placeholder counts as one.
                if (localityNames != null && localityNames.size() != 0) {
                    localityInput.showDropDown();
                }

                GlobalFunctions.showKeyboard(context, localityInput);
                return true;
            }
        });

        // Called after all views are bound, since it uses onlinePaymentGroup and
        // searchClinicButton.
        setupListeners();
    }




    /**
     * Sends the form as plain fields when no logo is attached. Each text value comes from its
     * preset when that is non-empty and from the input otherwise; for example, after a search pick
     * with a non-empty name, that name is sent rather than the input text. Both fees are read from
     * their inputs. Replies go to handleSaveResponse and failures to handleSaveError.
     */
    private void submitClinicWithoutImage(final String actionType) throws JSONException {
        String clinicName;
        if(!TextUtils.isEmpty(presetClinicName))
        {
            clinicName= presetClinicName;
        }
        else
        {
            clinicName= clinicNameInput.getText().toString();
        }

        String clinicAddress;
        if(!TextUtils.isEmpty(presetClinicAddress))
        {
            clinicAddress= presetClinicAddress;
        }
        else
        {
            clinicAddress= clinicAddressInput.getText().toString();
        }

        String clinicPincode;
        if(!TextUtils.isEmpty(presetClinicPincode))
        {
            clinicPincode= presetClinicPincode;
        }
        else
        {
            clinicPincode= pincodeInput.getText().toString();
        }

        String localityName;
        if(!TextUtils.isEmpty(presetLocalityName))
        {
            localityName= presetLocalityName;
        }
        else
        {
            localityName= localityInput.getText().toString();
        }

        // 0 when no clinic was picked on the search screen, otherwise that clinic's ID.
        int clinicId;
        if(selectedClinicId==0)
        {
            clinicId=0;
        }
        else
        {
            clinicId=selectedClinicId;
        }





        // The stored login token goes with the request; it is null if none was saved.
        String token = getSharedPref().getString("token", null);
        // Building the timing objects can throw JSONException, which submitClinic catches; no
        // request is sent then.
        JSONArray jsonArray = buildTimingsJson();
        // subscribeOn runs the request on the IO scheduler and observeOn delivers the result on
        // the main thread, where the handlers touch views. The last argument is the fixed string
        // "doctor_lab".
        disposables.add(ApiClient.getInstance().getAuthService().addClinicWitoutImage(clinicName, selectedLocalityId, clinicAddress, clinicPincode, consultationFeeInput.getText().toString(), ixvarexFeeInput.getText().toString(), token, localityName, jsonArray, clinicId, onlinePaymentFlag,"doctor_lab")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(addClinicRespnseModel -> handleSaveResponse(actionType, addClinicRespnseModel), throwable -> handleSaveError(throwable)));
    }




    /**
     * Chooses its field values the same way as submitClinicWithoutImage, but sends the request
     * through createService as multipart so the logo file can be attached. Replies go to
     * handleUploadResponse and failures to handleUploadError.
     */
    private void submitClinicWithImage(final String actionType) throws JSONException {

        String clinicName;
        if(!TextUtils.isEmpty(presetClinicName))
        {
            clinicName= presetClinicName;
        }
        else
        {
            clinicName=clinicNameInput.getText().toString();
        }

    String clinicAddress;
    if(!TextUtils.isEmpty(presetClinicAddress))
    {
        clinicAddress= presetClinicAddress;
    }
    else
    {
        clinicAddress=clinicAddressInput.getText().toString();
    }

    String clinicPincode;
    if(!TextUtils.isEmpty(presetClinicPincode))
    {
        clinicPincode= presetClinicPincode;
    }
    else
    {
        clinicPincode= pincodeInput.getText().toString();
    }
    String localityName;
    if(!TextUtils.isEmpty(presetLocalityName))
    {
        localityName =presetLocalityName;
    }
    else
    {
        localityName=localityInput.getText().toString();
    }

        int clinicId;
        if(selectedClinicId==0)
        {
            clinicId=0;
        }
        else
        {
            clinicId=selectedClinicId;
        }


        String token = getSharedPref().getString("token", null);
        JSONArray jsonArray = buildTimingsJson();
        // The part's media type comes from the file's MIME type, and the file is sent under the
        // form field "asset" with its own file name.
        RequestBody reqFile = RequestBody.create(MediaType.parse(FileUtils.getMimeType(imageFile)), imageFile);
        MultipartBody.Part body = MultipartBody.Part.createFormData("asset", imageFile.getName(), reqFile);

        progressBar.setVisibility(View.VISIBLE);

        disposables.add(ApiClient.getInstance().createService().addClinic(body, clinicName, selectedLocalityId, clinicAddress, clinicPincode, consultationFeeInput.getText().toString(), ixvarexFeeInput.getText().toString(), token, localityName, jsonArray, clinicId, onlinePaymentFlag,"doctor_lab")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(addClinicRespnseModel -> handleUploadResponse(actionType, addClinicRespnseModel), throwable -> handleUploadError(throwable)));
    }


    /**
     * Empties the text inputs, the timings, the locality names and the logo preview. Presets,
     * selected IDs, localityList, imageFile and imageSelected keep their values. Clearing the
     * pincode does not refetch, because the watcher fires only at six characters.
     */
    private void resetForm() {
        clinicNameInput.setText("");
        clinicAddressInput.setText("");
        consultationFeeInput.setText("");
        ixvarexFeeInput.setText("");
        pincodeInput.setText("");
        timings.clear();
        localityNames.clear();

        if (localityAdapter != null) localityAdapter.notifyDataSetChanged();
        clinicLogoImage.setImageBitmap(null);
        if (timingsAdapter !=null ) timingsAdapter.notifyDataSetChanged();
    }

    /**
     * Looks up localities for whatever the pincode field holds at the time of the call. Successes
     * go to handleLocalityResponse and failures to handleLocalityError, both on the main thread.
     */
    private void fetchLocalities() {

        String token = getSharedPref().getString("token", null);
        disposables.add(ApiClient.getInstance().getAuthService().getLocality(pincodeInput.getText().toString(), token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(getLocalityModel -> handleLocalityResponse(getLocalityModel), throwable -> handleLocalityError(throwable)));
    }

    /**
     * Checks pincode, locality, consultation fee and ixvarex fee in that order. The first empty
     * one gets an error message and focus, and false is returned. Name and address are not checked
     * here.
     */
    private boolean validateInputs() {

        if (TextUtils.isEmpty(pincodeInput.getText().toString())) {
            pincodeInput.setError("Clinic pincode should not be empty");
            pincodeInput.requestFocus();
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

        if (TextUtils.isEmpty(ixvarexFeeInput.getText().toString())) {
            ixvarexFeeInput.setError("ixvarex Consultation fees should not be empty");
            ixvarexFeeInput.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Only status 200 or 201 counts as success. Any other status hides the progress bar and shows
     * the server message. For "save",
     * the new clinic's ID, name and address go back to the caller and the screen closes. Any other
     * action type clears the form so another clinic can be entered.
     */
    private void handleSaveResponse(String actionType, AddClinicRespnseModel addClinicRespnseModel) throws Exception{
        try {
            if (addClinicRespnseModel.getStatus() == 200 || addClinicRespnseModel.getStatus() == 201) {
                progressBar.setVisibility(View.GONE);
                    if (actionType.equals("save")) {
                        Toast toast = Toast.makeText(activity, addClinicRespnseModel.getMessage(), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        // The caller receives the new clinic under these three extra keys,
                        // together with RESULT_OK.
                        Intent data=new Intent();
                        data.putExtra("NewClinicId", addClinicRespnseModel.getClinic_id());
                        data.putExtra("NewClinicName", addClinicRespnseModel.getClinic_name());
                        data.putExtra("NewClinicAddress", addClinicRespnseModel.getClinic_address());
                        setResult(RESULT_OK, data);
                        finish();

                    } else {
                        resetForm();
                        Toast.makeText(context, addClinicRespnseModel.getMessage(), Toast.LENGTH_SHORT).show();
                    }
            } else {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, addClinicRespnseModel.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // An exception while reading the reply hides the progress bar and is logged; the
            // screen stays open with its contents.
            progressBar.setVisibility(View.GONE);
            e.printStackTrace();
            GlobalFunctions.logException(logTag, e);
        }
    }

    /**
     * Failures hide the progress bar and are passed to logThrowableIfAlive. The form keeps its contents, so
     * the user can submit again.
     */
    private void handleSaveError(Throwable throwable) throws Exception {
        try {
            progressBar.setVisibility(View.GONE);
            GlobalFunctions.logThrowableIfAlive(throwable, activity);
        } catch (Exception e) {
            GlobalFunctions.logException(logTag, e);
        }
    }

    /**
     * Handles the reply to the multipart request with the same branches as handleSaveResponse uses
     * for the plain request, so the two stay in step.
     */
    private void handleUploadResponse(String actionType, AddClinicRespnseModel addClinicRespnseModel) throws Exception{
        try {
            if (addClinicRespnseModel.getStatus() == 200 || addClinicRespnseModel.getStatus() == 201) {
                progressBar.setVisibility(View.GONE);
                    if (actionType.equals("save")) {
                        Toast toast = Toast.makeText(activity, addClinicRespnseModel.getMessage(), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        Intent data=new Intent();
                        data.putExtra("NewClinicId", addClinicRespnseModel.getClinic_id());
                        data.putExtra("NewClinicName", addClinicRespnseModel.getClinic_name());
                        data.putExtra("NewClinicAddress", addClinicRespnseModel.getClinic_address());
                        setResult(RESULT_OK, data);
                        finish();

                    } else {
                        resetForm();
                        Toast.makeText(context, addClinicRespnseModel.getMessage(), Toast.LENGTH_SHORT).show();
                    }
            } else {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, addClinicRespnseModel.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            e.printStackTrace();
            GlobalFunctions.logException(logTag, e);
        }
    }

    /**
     * Like handleSaveError: it hides the progress bar and passes the throwable to
     * logThrowableIfAlive, and the form and chosen logo stay in place for another try.
     */
    private void handleUploadError(Throwable throwable) throws Exception {

        try {
            progressBar.setVisibility(View.GONE);
            GlobalFunctions.logThrowableIfAlive(throwable, activity);
        } catch (Exception e) {
            GlobalFunctions.logException(logTag, e);
        }
    }

    /**
     * The progress bar is hidden before the liveness check, and nothing else is touched once the
     * activity is gone. On status 200 the new localities are appended after those from earlier
     * fetches, and firstNew marks where they start so that only their names are added. For
     * example, with 3 localities stored and 2 returned, firstNew is 3 and the names of entries 3
     * and 4 are appended. Status 204 shows the server's message, and other statuses change
     * nothing.
     */
    private void handleLocalityResponse(GetLocalityModel getLocalityModel) throws Exception {

        try {
            progressBar.setVisibility(View.GONE);
            if (!GlobalFunctions.isActivityAlive(context))
                return;
            if (getLocalityModel.getStatus() == 200) {
                int firstNew = localityList.size();
                localityList.addAll(getLocalityModel.getClinic_locality());
                for (int i = firstNew; i < localityList.size(); i++) {
                    localityNames.add(localityList.get(i).getLocality());
                }
                localityAdapter.notifyDataSetChanged();
                // Typed text filters the suggestions only from three characters on; showDropDown
                // opens the full list right away.
                localityInput.setThreshold(3);
                localityInput.showDropDown();

                if (existingClinic != null && !TextUtils.isEmpty(existingClinic.getLocality())) {
                    localityInput.setText(existingClinic.getLocality());
                    for (int i = 0; i < localityList.size(); i++) {
                        if (localityList.get(i).getLocality().equals(existingClinic.getLocality())) {
                            selectedLocalityId = localityList.get(i).getLocality_id();
                            break;
                        }
                    }
                }
            } else if (getLocalityModel.getStatus() == 204) {
                Toast.makeText(context, getLocalityModel.getMessage(), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            e.printStackTrace();
            GlobalFunctions.logException(logTag, e);
        }
    }

    /**
     * A failed locality lookup hides the progress bar and passes the throwable to
     * logThrowableIfAlive; the locality lists keep what they had.
     */
    private void handleLocalityError(Throwable throwable) throws Exception {
        try {
            progressBar.setVisibility(View.GONE);
            GlobalFunctions.logThrowableIfAlive(throwable, activity);
        } catch (Exception e) {
            GlobalFunctions.logException(logTag, e);
        }
    }

    /**
     * The action set last, GET_CONTENT for any image type, is the one the chooser uses, and the
     * pick returns under requestCode.
     */
    private void openGalleryPicker(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select  Picture"), requestCode);
    }

    /**
     * Runs validation, then parses both fees, applies the fee rule and requires at least one
     * timing before it shows progress and sends. A JSONException from building the timings is
     * caught here and printed.
     */
    private void submitClinic(String actionType) {
        try {
            if (validateInputs()) {
                int consultationPrice = Integer.parseInt(consultationFeeInput.getText().toString());
                int ixvarexConsultationPrice = Integer.parseInt(ixvarexFeeInput.getText().toString());
                // The consultation fee must be at least the ixvarex fee. For example, 500 against
                // 400 passes, and 400 against 400 passes. 300 against 400 is rejected with
                // consultPriceBeMore.
                if (consultationPrice < ixvarexConsultationPrice) {
                    GlobalFunctions.showToastRes(logTag, context, R.string.consultPriceBeMore);
                    return;
                }
                // An empty timing list blocks submission with the selectTimingAlert message.
                if (timings == null || timings.size() <= 0) {
                    GlobalFunctions.showToastRes(logTag, context, R.string.selectTimingAlert);
                    return;
                }
                progressBar.setVisibility(View.VISIBLE);
                // The logo goes as multipart only when a picked image was loaded and imageFile is
                // non-null; otherwise the plain request is used.
                if (!isEditMode) {
                    if (imageSelected && imageFile != null) submitClinicWithImage(actionType);
                    else submitClinicWithoutImage(actionType);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setupListeners() {
        // The flag follows the checked button's label text, so only a label of "Yes" in any letter
        // case gives 1.
        onlinePaymentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                selectedPaymentButton = (RadioButton)group.findViewById(checkedId);
                selectedPaymentOption = selectedPaymentButton.getText().toString();
                if (selectedPaymentOption!=null && selectedPaymentOption.equalsIgnoreCase("Yes"))
                {
                    onlinePaymentFlag = 1;
                }
                else {onlinePaymentFlag = 0;}

            }
        });
        searchClinicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 15 routes the search result to the preset-filling branch of
                // onActivityResult.
                Intent intent = new Intent(context, SearchClinicsActivity.class);
               startActivityForResult(intent ,15);
            }
        });

    }

    /**
     * Each capture gets a fresh file and clears the old preview. imageSelected is reset, so a
     * cancelled capture is not uploaded. The camera app writes the photo straight into that file,
     * and onActivityResult with code 5 then loads it.
     */
    private void openCamera() {
        imageFile = FileUtils.createImageFile("", context);
        imageSelected = false;
        clinicLogoImage.setImageBitmap(null);
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, context.getResources().getString(R.string.authority), imageFile));
            } else {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            }
            startActivityForResult(takePictureIntent, 5);
        } else {
            // imageFile is already replaced at this point, but imageSelected is false, so
            // submission ignores the file.
            GlobalFunctions.showToastRes(logTag, context, R.string.noCameraApp);
        }
    }

    /**
     * Flattens the timings into one JSON object per day: each model with N days adds N objects
     * that share that model's two session start and end times. For example, one model with three
     * days and one with two days give five objects. An empty list gives an empty array.
     */
    public JSONArray buildTimingsJson() throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < timings.size(); i++) {
            for (int j = 0; j < timings.get(i).getDays().size(); j++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("day", timings.get(i).getDays().get(j));
                jsonObject.put("session_1_from", timings.get(i).getStartTimeSession1());
                jsonObject.put("session_1_to", timings.get(i).getEndTimeSession1());
                jsonObject.put("session_2_from", timings.get(i).getStartTimeSession2());
                jsonObject.put("session_2_to", timings.get(i).getEndTimeSession2());
                jsonArray.put(jsonObject);
            }
        }
        return jsonArray;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, including a cancelled camera, gallery or search screen, returns
        // before all the branches below.
        if (resultCode != Activity.RESULT_OK)
            return;
        // For a gallery pick, the content is first copied into a local file; a null path leaves
        // the current logo untouched.
        if (requestCode == 3) {
            if (data != null) {
                if (data.getData() != null) {
                    try {
                        Uri uri = data.getData();
                        ContentResolver cR = getContentResolver();
                        String mime = cR.getType(uri);
                        String path = FileUtils.copyUriToFile(context, data.getData(), requestCode, "");
                        if (path == null) {
                            return;
                        }
                        // The pick is accepted if the URI string looks like an image file name or
                        // the resolver's lower-cased MIME type is an image type. Only then does
                        // the copy replace imageFile and count as selected.
                        if (ImageFileUtils.isImageFileName(data.getData().toString()) || (mime != null && ImageFileUtils.isImageMimeType(mime.toLowerCase()))) {
                            imageFile = new File(path);
                            GlideHelper.getGlideRequestsForContext(getApplicationContext())
                                    .load(imageFile.getAbsolutePath())
                                    .placeholder(R.drawable.place_holder_image)
                                    .into(clinicLogoImage);
                            imageSelected = true;
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage(R.string.image_in_wrong_format);
                            builder.setCancelable(true);

                            builder.setPositiveButton(
                                    R.string.retry,
                                    (dialog, id) -> {
                                        // Retry opens another image chooser under the same request
                                        // code, so its result comes back through this branch.
                                        startActivityForResult(IntentUtils.createFileChooserAlt(context, "image/*", context.getResources().getString(R.string.select_image)), requestCode);
                                    });

                            builder.setNegativeButton(R.string.cancel,
                                    (dialog, id) -> {
                                    });

                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Failures are printed and their message is written to the Crashlytics log
                        // rather than shown to the user.
                        FirebaseCrashlytics.getInstance().log("" + e.getMessage());
                    }
                }
            }
        } else if (requestCode == 5) {
            try {
                // For a camera result, the photo was written into the imageFile created by
                // openCamera, so it is shown and marked for upload.
                if (imageFile != null) {
                    GlideHelper.getGlideRequestsForContext(getApplicationContext())
                            .load(imageFile.getAbsolutePath())
                            .placeholder(R.drawable.place_holder_image)
                            .into(clinicLogoImage);
                    imageSelected = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log("" + e.getMessage());
            }
        }


            // Each non-empty field from the chosen clinic becomes a preset. That preset locks the
            // input and overrides typed text at submission. An empty field clears its preset and
            // clears and disables the input.
            if (requestCode == 15)
            {
                if (resultCode == RESULT_OK)
                {
                    if (data != null)
                    {

                        // The search screen returns the chosen clinic as a serialized extra under
                        // "ClinicModel".
                        selectedClinic= (ClinicModel) data.getSerializableExtra("ClinicModel");

                        if (selectedClinic!=null)
                        {
                            // The ID is taken even when all of the clinic's text fields are empty,
                            // so a later save sends it as the clinic ID.
                            selectedClinicId=selectedClinic.getId();
                            if(selectedClinic.getName()!=null && !TextUtils.isEmpty(selectedClinic.getName()))
                            {
                                presetClinicName=selectedClinic.getName();
                                clinicNameInput.setText(presetClinicName);
                                // The input is disabled and greyed, so the shown name cannot
                                // differ from the preset that is sent.
                                clinicNameInput.setEnabled(false);
                                clinicNameInput.setTextColor(getResources().getColor(R.color.hint_color));
                            }
                            else
                            {
                                presetClinicName = "";
                                clinicNameInput.setText("");
                                // With an empty preset, the input is cleared and disabled as well,
                                // so the name sent is the input's empty text.
                                clinicNameInput.setEnabled(false);
                            }
                            if(selectedClinic.getAddress()!=null && !TextUtils.isEmpty(selectedClinic.getAddress()))
                            {
                                presetClinicAddress=selectedClinic.getAddress();
                                clinicAddressInput.setText(presetClinicAddress);
                                clinicAddressInput.setEnabled(false);
                                clinicAddressInput.setTextColor(getResources().getColor(R.color.hint_color));
                            }
                            else
                            {
                                presetClinicAddress = "";
                                clinicAddressInput.setText("");
                                clinicAddressInput.setEnabled(false);
                            }
                            if(selectedClinic.getLocalityName()!=null && !TextUtils.isEmpty(selectedClinic.getLocalityName()))
                            {
                                presetLocalityName=selectedClinic.getLocalityName();
                                localityInput.setText(presetLocalityName);
                                localityInput.setTextColor(getResources().getColor(R.color.hint_color));
                                localityInput.setEnabled(false);

                            }
                            else
                            {
                                presetLocalityName = "";
                                localityInput.setText("");
                                localityInput.setEnabled(false);
                            }

                            if(selectedClinic.getPincode()!=null && !TextUtils.isEmpty(selectedClinic.getPincode()))
                            {
                                presetClinicPincode=selectedClinic.getPincode();
                                // Writing a six-character pincode here fires the pincode watcher,
                                // which fetches localities for it.
                                pincodeInput.setText(presetClinicPincode);
                                pincodeInput.setEnabled(false);
                                pincodeInput.setTextColor(getResources().getColor(R.color.hint_color));
                            }
                            else
                            {

                                presetClinicPincode = "";
                                pincodeInput.setText("");
                                pincodeInput.setEnabled(false);
                            }

                        }

                    }
                }
                if (resultCode== RESULT_CANCELED)
                {
                    clinicNameInput.setText("");
                    clinicAddressInput.setText("");
                    localityInput.setText("");
                    pincodeInput.setText("");
                }
            }





    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 112 is handled. Each denied storage or camera permission shows a
        // settings dialog about it. A grant does not open the camera or gallery, so the user taps
        // the button again.
        if (requestCode == 112) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int result = grantResults[i];
                if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        permissionHelper.showSettingsDialog(context, R.string.permission_Storage, R.string.permission_Storage_msg);
                    }
                } else if (permission.equals(Manifest.permission.CAMERA)) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        permissionHelper.showSettingsDialog(context, R.string.permission_camera, R.string.permission_camera_msg);
                    }
                }
            }
        }
    }

    /**
     * The selected timings always replace selectedTimings, and timings, the list that is shown and
     * sent, is replaced with the same selection.
     */
    @Override
    public void onTimingsSelected(ArrayList<SelectTimingModel> list) {
        GlobalFunctions.logVerbose(logTag,"List..." + list.size());
        selectedTimings = new ArrayList<>();
        selectedTimings.addAll(list);

        if (isEditMode) {
            existingClinic.setInternalList(list);
        }

        timings.clear();
        timings.addAll(selectedTimings);

        // A new adapter bound to timings itself is set on each selection.
        timingsAdapter = new SelectedTimingAdapter(timings);
        timingRecyclerView.setAdapter(timingsAdapter);
    }

    @Override
    protected void onDestroy() {
        // Clearing disposes pending requests, so their handlers do not run against a destroyed
        // screen.
        disposables.clear();
        super.onDestroy();
    }

}
