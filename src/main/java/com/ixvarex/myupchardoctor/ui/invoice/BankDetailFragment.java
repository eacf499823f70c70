/*
 * Shows and edits payout bank details plus a PAN card number and image. onViewCreated binds the
 * inputs, wires the spinner and the camera and gallery actions, and fetches the saved details,
 * which populateFields copies into the form. Camera or gallery results reach onActivityResult,
 * which sets panFile and marks hasPanFile once a preview is shown. On submit, after validateInputs
 * passes, uploadPanImage sends the image with every field as multipart, or saveBankDetails sends
 * the fields alone. Requests share one CompositeDisposable that is cleared in onDestroyView, and a
 * 200 or 201 status closes the screen.
 */
package com.ixvarex.myupchardoctor.ui.invoice;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvarex.myupchardoctor.GlideHelper;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.ApiClient;
import com.ixvarex.myupchardoctor.api.Model.onboarding.GenericResponseClass;
import com.ixvarex.myupchardoctor.api.Model.payment.PayoutModel;
import com.ixvarex.myupchardoctor.preference.AppPreferences;
import com.ixvarex.myupchardoctor.utils.FileUtils;
import com.ixvarex.myupchardoctor.utils.GlobalFunctions;
import com.ixvarex.myupchardoctor.utils.ImageFileUtils;
import com.ixvarex.myupchardoctor.utils.IntentUtils;
import com.ixvarex.myupchardoctor.utils.PermissionHelper;
import com.ixvarex.myupchardoctor.utils.ResourceUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;

import okhttp3.MultipartBody;

import org.json.JSONException;

public class BankDetailFragment extends Fragment {

    private static String TAG = "AddAccountFragment";
    /**
     * Holds every in-flight request. It is created in onViewCreated and cleared in onDestroyView,
     * so it is null until the view exists.
     */
    private CompositeDisposable disposables;
    private EditText accountNumberInput;
    private EditText holderNameInput;
    private EditText bankNameInput;
    private EditText bankAddressInput;
    private EditText ifscInput;
    private Spinner accountTypeSpinner;
    /**
     * Set only by the spinner listener for positions above 0, so it stays null until a real type
     * is picked. Both save requests send it as it is.
     */
    private String selectedAccountType;
    /**
     * Loaded from R.array.account_type. Index 0 is never stored as a selection, and populateFields
     * matches the saved type against these texts.
     */
    private String[] accountTypes;
    private Button submitButton;
    private ProgressBar progressBar;
    private ArrayAdapter<String> accountTypeAdapter;
    /**
     * Last details fetched from the server, stored by onBankDetailsLoaded before the form is
     * filled.
     */
    private PayoutModel payoutModel;

    private TextView chooseFromGalleryView;
    private TextView takePanCardView;
    private EditText panNumberInput;
    private ImageView panImageView;
    /**
     * Image sent as the PAN card. takePanPhoto points it at a new file before the camera runs, and
     * a gallery pick replaces it with a copied file, or with null when the copy or image check
     * fails.
     */
    private File panFile = null;
    /**
     * True only after onActivityResult has requested a preview of panFile; submit uploads the
     * image only when this is true and panFile is also non-null.
     */
    private boolean hasPanFile = false;
    /**
     * Assigned from getContext() in onViewCreated and null until then; dialogs, toasts and Glide
     * previews all use it.
     */
    Context context;
    /**
     * Created in onViewCreated; it gates the photo and gallery actions and shows the settings
     * dialogs after a denial.
     */
    PermissionHelper permissionHelper;

    public BankDetailFragment() {
        // Required empty public constructor
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_add_payment_detail, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // Cancels pending load and save requests so that their callbacks do not run against views
        // that are gone.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Only request code 112 is handled. Each denied storage or camera permission opens a
        // settings dialog; other permissions are ignored. Nothing is launched here, so after
        // granting, the user taps the camera or gallery action again.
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

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // context and permissionHelper are set first, before any listener below can use them.
        context = getContext();
        permissionHelper = new PermissionHelper(context);
        // Created before loadBankDetails below adds its request to it.
        disposables = new CompositeDisposable();
        accountNumberInput = view.findViewById(R.id.bank_detail_account_number);
        holderNameInput = view.findViewById(R.id.bank_detail_holder_name);
        bankNameInput = view.findViewById(R.id.bank_detail_name_of_bank);
        bankAddressInput = view.findViewById(R.id.bank_detail_address);
        ifscInput = view.findViewById(R.id.bank_detail_ifsc_code);
        accountTypeSpinner = view.findViewById(R.id.bank_detail_account_type);
        panImageView = view.findViewById(R.id.pan_card_image);
        takePanCardView = view.findViewById(R.id.take_pan_card);
        chooseFromGalleryView = view.findViewById(R.id.choose_from_gallery_pan_card);
        panNumberInput = view.findViewById(R.id.sign_up_upload_pancard_text);
        LinearLayout pancardlayout = view.findViewById(R.id.llPanlayout);
        progressBar = view.findViewById(R.id.progress_bar_payout);
        submitButton = view.findViewById(R.id.bank_detail_submit);
        accountTypes = getResources().getStringArray(R.array.account_type);
        accountTypeAdapter = new ArrayAdapter<>(getContext(), R.layout.textview_for_spinner, accountTypes);
        accountTypeSpinner.setAdapter(accountTypeAdapter);
        accountTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 is skipped, so choosing the first entry keeps the previous value. For
                // example, picking index 2 stores accountTypes[2].
                if (position > 0) {
                    selectedAccountType = adapterView.getItemAtPosition(position).toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        takePanCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The camera opens only when checkOrRequestPermissions returns true; a false
                // result launches nothing here.
                if (permissionHelper.checkOrRequestPermissions(permissionHelper.cameraStoragePermissions)) {
                    takePanPhoto();
                }

            }
        });

        chooseFromGalleryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (permissionHelper.checkOrRequestPermissions(permissionHelper.cameraStoragePermissions)) {
                    // The picked image comes back to onActivityResult under
                    // REQUEST_CODE_PICK_IMAGE_PAN.
                    pickImageFromGallery(REQUEST_CODE_PICK_IMAGE_PAN);
                }

            }
        });


        // Starts the details fetch; its result fills the form through onBankDetailsLoaded and
        // populateFields.
        loadBankDetails();
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Nothing is sent unless every required text field has text.
                    if (validateInputs()) {
                        GlobalFunctions.logVerbose(TAG, "Address1.." + selectedAccountType);
                        // Both checks are needed: hasPanFile confirms that a preview was shown,
                        // and a failed gallery copy can leave panFile null while hasPanFile is
                        // still true from an earlier pick.
                        if (hasPanFile && panFile != null) {
                            // The progress bar is shown here for the image path; saveBankDetails
                            // shows it itself.
                            progressBar.setVisibility(View.VISIBLE);
                            uploadPanImage(FileUtils.getMimeType(panFile));
                        } else {
                            saveBankDetails();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Copies the fetched details into the form. An exception stops the filling at that point and
     * is only printed, so later fields can stay as they were.
     */
    private void populateFields(PayoutModel payoutModel) {
        try {


            accountNumberInput.setText(payoutModel.getAccount_number());
            holderNameInput.setText(payoutModel.getName());
            bankNameInput.setText(payoutModel.getBank_name());
            GlobalFunctions.logVerbose(TAG, "Address.." + this.payoutModel.getBank_address());
            bankAddressInput.setText(payoutModel.getBank_address());
            ifscInput.setText(payoutModel.getIfsc_code());
            panNumberInput.setText(payoutModel.getPan_number());
            // The PAN image is loaded only when the model has a non-empty URL. Otherwise the view
            // keeps its layout image.
            if (!TextUtils.isEmpty(payoutModel.getPanUrl())) {
                GlideHelper.getGlideRequestsForContext(getContext())
                        .asDrawable()
                        .placeholder(R.drawable.place_holder_image)
                        .load(payoutModel.getPanUrl())
                        .into(panImageView);
            }

            // The verified flag comes from the stored signup response. A value of 1 shows both
            // image actions and locks the PAN number. Any other value leaves them as laid out.
            int isVerified = AppPreferences.getInstance(getActivity()).getSignupResponse().getIs_verified();
            if (isVerified == 1) {
                chooseFromGalleryView.setVisibility(View.VISIBLE);
                takePanCardView.setVisibility(View.VISIBLE);
                panNumberInput.setEnabled(false);
            }
            // Selects the first entry whose text equals the saved type; for example, a match at
            // index 2 calls setSelection(2). With no match the spinner keeps its position. A
            // changed selection reaches the listener, which stores the text for positions above 0.
            for (int i = 0; i < accountTypes.length; i++) {
                if (accountTypes[i].equals(payoutModel.getAccount_type())) {
                    accountTypeSpinner.setSelection(i);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request codes checked in onActivityResult: 3 for a gallery pick, 5 for a camera photo.
     */
    private static final int REQUEST_CODE_PICK_IMAGE_PAN = 3;
    private static final int PAN_CARD_PHOTO_REQUEST = 5;

    private void pickImageFromGallery(int requestCode) {
        startActivityForResult(IntentUtils.createFileChooserAlt(context, "image/*",
                context.getResources().getString(R.string.select_image)), requestCode);
    }

    /**
     * panFile is created before checking for a camera app, so it is set even when none is found.
     * onActivityResult reads it back when the photo result arrives.
     */
    private void takePanPhoto() {
        panFile = FileUtils.createImageFile("", context);
        // Reset until onActivityResult confirms the photo, so a cancelled capture never marks the
        // file for upload.
        hasPanFile = false;
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            Uri photoURI;
            // From API 24, a FileProvider content URI under the app's authority string is handed
            // to the camera; older versions get a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                photoURI = FileProvider.getUriForFile(context, context.getResources().getString(R.string.authority), panFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            } else {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(panFile));
            }
            // The camera writes into panFile, which onActivityResult reads back under
            // PAN_CARD_PHOTO_REQUEST.
            startActivityForResult(takePictureIntent, PAN_CARD_PHOTO_REQUEST);
        } else {
            // hasPanFile stays false here, so submit will not upload the unused file.
            GlobalFunctions.showToastRes(TAG, context, R.string.noCameraApp);
        }
    }

    /**
     * Fetches the saved details using the stored token, or null when none is stored. The call runs
     * on the io scheduler, and both callbacks run on the main thread.
     */
    private void loadBankDetails() {
        io.reactivex.disposables.Disposable disposable = ApiClient.getInstance().getAuthService().getMyBAnkDetails(AppPreferences.getInstance(getActivity()).getString("token", null))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(model -> onBankDetailsLoaded(model), throwable -> onBankDetailsLoadError(throwable));
        // Tracked so that onDestroyView can cancel it.
        this.disposables.add(disposable);
    }

    /**
     * Checks account number, holder name, PAN number, bank name, address and IFSC in that order.
     * Only the first empty field gets an error before false is returned. Text of only spaces
     * counts as filled because it is not trimmed here. The account type is not part of the check.
     */
    private boolean validateInputs() {
        if (TextUtils.isEmpty(accountNumberInput.getText().toString())) {
            accountNumberInput.setError("Please enter account number");
            return false;
        } else if (TextUtils.isEmpty(holderNameInput.getText().toString())) {
            holderNameInput.setError("Plese enter account holder name");
            return false;
        } else if (TextUtils.isEmpty(panNumberInput.getText().toString())) {
            panNumberInput.setError("Please enter Pan Card No");
            return false;
        } else if (TextUtils.isEmpty(bankNameInput.getText().toString())) {
            bankNameInput.setError("Please enter bank name");
            return false;
        } else if (TextUtils.isEmpty(bankAddressInput.getText().toString())) {
            bankAddressInput.setError("Please enter address of bank");

            return false;
        } else if (TextUtils.isEmpty(ifscInput.getText().toString())) {
            ifscInput.setError("Please enter ifsc code");

            return false;
        } else {
            return true;
        }
    }

    /**
     * Sends the fields without an image. Bank name, IFSC and address are trimmed; holder name,
     * account number and PAN number go as typed. onSaveSuccess or showSaveError hides the progress
     * bar again.
     */
    private void saveBankDetails() throws JSONException {
        progressBar.setVisibility(View.VISIBLE);

        io.reactivex.disposables.Disposable disposable = ApiClient.getInstance().getAuthService()
                .uploadSaveBankDetailsWithout_Multipart(
                        holderNameInput.getText().toString(), accountNumberInput.getText().toString(),
                        bankNameInput.getText().toString()
                                .trim(),
                        ifscInput.getText().toString()
                                .trim(),
                        bankAddressInput.getText().toString()
                                .trim(),
                        selectedAccountType,
                        panNumberInput.getText().toString(),
                        AppPreferences.getInstance(getActivity()).getString("token", null))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(response -> onSaveSuccess(response), throwable -> showSaveError(throwable));
        this.disposables.add(disposable);
    }

    /**
     * Sends panFile as the form part named panUrl, typed with the given MIME type, together with
     * the same fields and token that saveBankDetails sends.
     */
    private void uploadPanImage(String mimeType) {
        // panFile is non-null here because the submit handler checks it before calling.
        okhttp3.RequestBody body = okhttp3.RequestBody.create(okhttp3.MediaType.parse(mimeType), panFile);
        MultipartBody.Part part = MultipartBody.Part.createFormData("panUrl", panFile.getName(), body);

        progressBar.setVisibility(View.VISIBLE);

        io.reactivex.disposables.Disposable disposable = ApiClient.getInstance().createService()
                .uploadSaveBankDetails(part,
                        holderNameInput.getText().toString(), accountNumberInput.getText().toString(),
                        bankNameInput.getText().toString()
                                .trim(),
                        ifscInput.getText().toString()
                                .trim(), bankAddressInput.getText().toString().trim(),
                        selectedAccountType, panNumberInput.getText().toString(), AppPreferences.getInstance(getActivity()).getString("token", null))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(response -> onPanUploadSuccess(response), throwable -> showPanUploadError(throwable));
        this.disposables.add(disposable);
    }

    /**
     * A photo result needs only a non-null panFile. A gallery result copies the picked content
     * into a local file and checks that it looks like an image. Either success shows a 400 by 240
     * preview, bypassing Glide's memory cache, and sets hasPanFile.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any result code other than RESULT_OK leaves panFile, hasPanFile and the preview unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

            // Request codes other than the two PAN codes are ignored.
            if (requestCode != REQUEST_CODE_PICK_IMAGE_PAN) {
                if (requestCode == PAN_CARD_PHOTO_REQUEST) {
                    try {
                        // A null panFile here gives the error toast instead of a preview.
                        if (panFile != null) {
                            GlideHelper.getGlideRequestsForContext(context)
                                    .load(panFile.getAbsolutePath())
                                    .placeholder(R.drawable.place_holder_image)
                                    .skipMemoryCache(true)
                                    .override(400, 240)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(panImageView);
                            // Marked only after the preview request is made, so submit now takes
                            // the multipart path.
                            hasPanFile = true;
                        } else {
                            progressBar.setVisibility(View.GONE);
                            GlobalFunctions.showToastRes(TAG, context, R.string.woops);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Failures are also logged to Crashlytics; an exception with no message is
                        // logged as the text "null".
                        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log("" + e.getMessage());

                    }
                }
            } else try {
                // Cleared first, so any failure below leaves no file, and submit then falls back
                // to the plain save.
                panFile = null;
                // The chosen content's URI, display name and MIME type drive both the copy and the
                // image check.
                Uri dataUri = intent.getData();
                String fileName = FileUtils.getFileName(context, dataUri);
                String mimeType = context.getContentResolver().getType(dataUri);

                // A null path leads to the error toast and leaves panFile null.
                String path = FileUtils.copyUriToFile(context, dataUri, REQUEST_CODE_PICK_IMAGE_PAN, fileName);
                if (path != null) {
                    // Accepted when either the URI text passes the image file name check or the
                    // lower-cased resolver MIME type is an image type. For example, a URI whose
                    // text fails the name check still passes when the resolver reports an image
                    // type.
                    if (ImageFileUtils.isImageFileName(dataUri.toString()) || (mimeType != null && ImageFileUtils.isImageMimeType(mimeType.toLowerCase()))) {
                        panFile = new File(path);
                        GlideHelper.getGlideRequestsForContext(context)
                                .load(panFile.getAbsolutePath())
                                .placeholder(R.drawable.place_holder_image)
                                .skipMemoryCache(true)
                                .override(400, 240)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(panImageView);
                        hasPanFile = true;
                    } else {
                        // A rejected pick leaves panFile null and offers a retry that reopens the
                        // chooser with the same request code. Cancel only closes the dialog.
                        progressBar.setVisibility(View.GONE);

                        androidx.appcompat.app.AlertDialog.Builder alertDialog;
                        alertDialog = new androidx.appcompat.app.AlertDialog.Builder(context);
                        alertDialog.setMessage(R.string.image_in_wrong_format);
                        alertDialog.setCancelable(true);
                        alertDialog.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivityForResult(
                                        IntentUtils.createFileChooserAlt(context, "image/*",
                                                context.getResources().getString(R.string.select_image)), requestCode);

                            }
                        });
                        alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        alertDialog.create().show();
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                    GlobalFunctions.showToastRes(TAG, context, R.string.woops);
                }
            } catch (Exception e) {
                e.printStackTrace();
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log("" + e.getMessage());
            }
        }


    /**
     * Applies the fetched details only while the activity is alive, so a late response after the
     * screen closed changes nothing. Errors while filling are logged, and the outer catch also
     * hides the progress bar.
     */
    private void onBankDetailsLoaded(PayoutModel payoutmodel) throws Exception {
        try {
            if (GlobalFunctions.isActivityAlive(getActivity())) {
                payoutModel = payoutmodel;
                progressBar.setVisibility(View.GONE);
                try {
                    progressBar.setVisibility(View.GONE);
                    populateFields(payoutModel);
                } catch (Exception e) {
                    e.printStackTrace();
                    GlobalFunctions.logException(TAG, e);
                }
            }
        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            GlobalFunctions.logException(TAG, e);
        }
    }

    /**
     * Logs the failure and, if the activity is still alive, hides the progress bar. The form keeps
     * whatever it showed.
     */
    private void onBankDetailsLoadError(Throwable throwable) throws Exception {
        GlobalFunctions.logThrowableIfAlive(throwable, getActivity());
        if (GlobalFunctions.isActivityAlive(getActivity())) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void onPanUploadSuccess(GenericResponseClass genericResponseClass) throws Exception {
        try {
            // Only status 200 or 201 leaves the screen; other statuses show the error toast.
            if (genericResponseClass.getStatus() == 200 || genericResponseClass.getStatus() == 201) {
                progressBar.setVisibility(View.GONE);
                // Close the screen when nothing is on the back stack, otherwise pop the top entry
                FragmentManager fragmentManager = getParentFragmentManager();
                if (fragmentManager.getBackStackEntryCount() == 0) {
                    getActivity().finish();
                } else {
                    // Pops the topmost entry by its id, inclusive; for example, with 2 entries the
                    // one at index 1 is removed and the previous screen returns.
                    fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            } else {
                progressBar.setVisibility(View.GONE);
                GlobalFunctions.showToastText(TAG, context, ResourceUtils.getString2(context, R.string.woops));
            }
        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            GlobalFunctions.logException(TAG, e);
        }
    }

    /**
     * The throwable is neither logged nor shown; the user sees only the generic woops text.
     */
    private void showPanUploadError(Throwable throwable) throws Exception {
        progressBar.setVisibility(View.GONE);
        GlobalFunctions.showToastText(TAG, context, ResourceUtils.getString2(context, R.string.woops));
    }

    /**
     * Uses the same status handling and back stack step as onPanUploadSuccess, for the request
     * sent without an image.
     */
    private void onSaveSuccess(GenericResponseClass genericResponseClass) throws Exception {
        try {
            if (genericResponseClass.getStatus() == 200 || genericResponseClass.getStatus() == 201) {
                progressBar.setVisibility(View.GONE);

                FragmentManager fragmentManager = getParentFragmentManager();
                if (fragmentManager.getBackStackEntryCount() == 0) {
                    getActivity().finish();
                } else {
                    fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            } else {
                progressBar.setVisibility(View.GONE);
                GlobalFunctions.showToastText(TAG, context, ResourceUtils.getString2(context, R.string.woops));
            }
        } catch (Exception e) {
            GlobalFunctions.logException(TAG, e);
        }
    }

    private void showSaveError(Throwable throwable) throws Exception {
        progressBar.setVisibility(View.GONE);
        GlobalFunctions.showToastText(TAG, context, ResourceUtils.getString2(context, R.string.woops));
    }

}
