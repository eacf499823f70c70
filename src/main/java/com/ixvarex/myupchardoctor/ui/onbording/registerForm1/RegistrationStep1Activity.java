/*
 * Runs the first registration step for a doctor account: it collects name, email and phone,
 * registers the number with the auth service so an OTP is sent, verifies the six-digit code, then
 * opens DocDir_RegistrationStep2. A phone field reaching 10 characters calls registerUser with
 * source 1, whose success starts SMS retrieval; the proceed button calls it with source 2, whose
 * success opens step 2. An OTP is either typed into the OtpView or delivered by
 * MySMSBroadcastReceiver, and both paths end in verifyOtpIfComplete. Every network call runs on
 * the io scheduler, delivers on the main thread and is held in one CompositeDisposable that
 * onDestroy disposes. The token and form values are kept in shared preferences, which onCreate
 * reads back to refill the form.
 */
package com.ixvarex.myupchardoctor.ui.onbording.registerForm1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;


import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.mukesh.OtpView;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.ApiClient;
import com.ixvarex.myupchardoctor.api.Model.onboarding.GenericResponseClass;
import com.ixvarex.myupchardoctor.api.Model.onboarding.SignupResponse;
import com.ixvarex.myupchardoctor.preference.AppPreferences;
import com.ixvarex.myupchardoctor.receiver.MySMSBroadcastReceiver;
import com.ixvarex.myupchardoctor.receiver.MySMSBroadcastReceiver.SmsListener;
import com.ixvarex.myupchardoctor.ui.base.BaseActivity;
import com.ixvarex.myupchardoctor.ui.home.HomeActivity;
import com.ixvarex.myupchardoctor.ui.onboarding_new.view.ui.activity.DocDir_RegistrationStep2;
import com.ixvarex.myupchardoctor.ui.onbording.login.LoginActivity;
import com.ixvarex.myupchardoctor.utils.DialogHelper;
import com.ixvarex.myupchardoctor.utils.GlobalFunctions;
import com.ixvarex.myupchardoctor.utils.KeyboardUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class RegistrationStep1Activity extends BaseActivity implements SmsListener {

    private EditText referCodeInput;
    private EditText fullNameInput;
    private EditText emailInput;
    private EditText phoneInput;
    private TextView resendOtpView;
    private TextView verifyOtpView;
    private TextView callForOtpView;
    private TextView skipView;
    private TextView toolbarTitle;
    private Button proceedButton;
    /**
     * Saved response read once in onCreate; it decides whether proceed starts enabled and whether
     * the phone watcher sends an OTP. handleRegisterResponse's parameter shares this name, so
     * responses handled there don't replace this field.
     */
    private SignupResponse signupResponse;
    private ImageView otpImage;
    private OtpView otpInputView;
    /**
     * Set to this in onCreate; callbacks and showProgressDialog cast it back to Activity, so it
     * must be assigned before any request or dialog starts.
     */
    private Context activityContext;
    /**
     * The one progress dialog; showProgressDialog replaces it, and the handlers dismiss it, the
     * resend handler only on status 200.
     */
    private AlertDialog progressDialog;
    /**
     * Holds every request subscription so onDestroy can cancel them together.
     */
    private CompositeDisposable disposables;
    private String logTag = "RegistrationStep1Activity";

    /**
     * Registered on the application context rather than the activity; onCreate makes this activity
     * its listener.
     */
    MySMSBroadcastReceiver smsReceiver = new MySMSBroadcastReceiver();

    /**
     * Calling this when the receiver isn't registered makes unregisterReceiver throw
     * IllegalArgumentException, which is swallowed, so repeated calls are harmless.
     */
    private void unregisterSmsReceiver() {
        try {
            getApplicationContext().unregisterReceiver(smsReceiver);
        } catch (IllegalArgumentException ignored) {
            // Not registered
        }
    }

    /**
     * Unregisters first so repeated calls, one per phone-triggered register or resend, never leave
     * the receiver registered twice, then listens for the SMS Retriever action and starts the
     * retriever.
     */
    private void registerSmsReceiver() {

        if (smsReceiver != null) {
            unregisterSmsReceiver();

        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        getApplicationContext().registerReceiver(smsReceiver, intentFilter);

        // Start the SMS retriever; a matching SMS arrives as an SMS_RETRIEVED broadcast
        Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();

        // Both outcomes of starting the retriever are discarded; if it doesn't start, the OTP view
        // still accepts a typed code.
        task.addOnSuccessListener((OnSuccessListener<Void>) result -> {
        });

        task.addOnFailureListener(failure -> {
        });
    }

    /**
     * Asks the server to deliver the OTP by phone call for the typed number and stored token. The
     * click handler shows the progress dialog first, and both outcome handlers only dismiss it.
     */
    private void requestOtpCall() {

        // Disabling stops repeated taps from sending duplicate call requests.
        callForOtpView.setEnabled(false);

        Toast toast = Toast.makeText(this, R.string.please_wait, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

        // The phone text goes out untrimmed here, while registerUser trims it.
        Disposable disposable = ApiClient.getInstance().getAuthService()
                .requestOtpOnCall(phoneInput.getText().toString(), AppPreferences.getInstance(this).getString("token", null))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(genericResponseClass -> {
                    onOtpCallSuccess(genericResponseClass);
                }, throwable -> {
                    onOtpCallFailure(throwable);
                });

        disposables.add(disposable);

    }

    /**
     * Checks fields in a fixed order and stops at the first failure, setting an error on that
     * field only: name non-empty, email non-empty and matching Patterns.EMAIL_ADDRESS, phone
     * non-empty and exactly 10 characters. For example, a valid name and email with phone 12345
     * fails only at the length check.
     */
    private boolean validateInputs() {

        if (TextUtils.isEmpty(fullNameInput.getText().toString())) {
            fullNameInput.setError(getString(R.string.full_name_error));
            return false;
        }
        if (TextUtils.isEmpty(emailInput.getText().toString())) {
            emailInput.setError(getString(R.string.email_error));

            return false;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(emailInput.getText().toString()).matches()) {
            emailInput.setError(getString(R.string.invaild_email_error));
            return false;
        }
        if (TextUtils.isEmpty(phoneInput.getText().toString())) {
            phoneInput.setError(getString(R.string.phone_no_error));

            return false;
        }

        // Counts characters, not digits, so any 10 characters pass this check.
        if (phoneInput.getText().toString().length() != 10) {
            phoneInput.setError(getString(R.string.invaild_phone_error));

            return false;
        }

        return true;
    }

    /**
     * The response body is not read; the dialog is dismissed only while the activity is still
     * alive.
     */
    private void onOtpCallSuccess(GenericResponseClass success) throws Exception {
        if (GlobalFunctions.isActivityAlive((Activity) activityContext)) {
            progressDialog.dismiss();
        }
    }

    /**
     * Hands the error to GlobalFunctions.logThrowableIfAlive, prints it, and dismisses the dialog
     * while the activity is alive.
     */
    private void onOtpCallFailure(Throwable failure) throws Exception {
        GlobalFunctions.logThrowableIfAlive(failure, (Activity) activityContext);

        failure.printStackTrace();
        if (GlobalFunctions.isActivityAlive((Activity) activityContext)) {
            progressDialog.dismiss();
        }
    }

    /**
     * Called by the OtpView listener; the passed code is ignored and the view's current text is
     * re-read and checked for six characters.
     */
    private void onOtpCompleted(String otp) {

        verifyOtpIfComplete();

    }

    private void onRegisterFailure(Throwable failure) throws Exception {
        // Any exception while dismissing or logging is caught and passed to
        // GlobalFunctions.logException.
        try {
            failure.printStackTrace();

            if (GlobalFunctions.isActivityAlive(this)) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
            GlobalFunctions.logThrowableIfAlive(failure, this);

        } catch (Exception ex) {
            GlobalFunctions.logException(logTag, ex);
        }
    }

    // source 1: phone number entered, source 2: proceed button pressed
    private void handleRegisterResponse(int source, SignupResponse signupResponse) throws Exception{
        // Dismissed before the liveness check; everything after runs only for a live activity and
        // a non-null response.
        progressDialog.dismiss();
        try {
            if (GlobalFunctions.isActivityAlive(this)) {
                if (signupResponse != null) {
                    // Status 200 stores the token, name, email and image URL, saves the response,
                    // then starts SMS retrieval for source 1 or opens step 2 for source 2.
                    if (signupResponse.getStatus() == 200) {
                        if (source == 1) {
                            // Only the phone-triggered request waits for an SMS; the proceed path
                            // already has a verified code.
                            registerSmsReceiver();
                        }
                        verifyOtpView.setTextColor(getResources().getColor(R.color.label_color));
                        if (!TextUtils.isEmpty(signupResponse.getUserImageUrl())) {

                            // A server URL other than the literal missing.png path is stored as
                            // user_image; that literal path makes the response take the stored
                            // value instead, which is null if none was saved.
                            if (!signupResponse.getUserImageUrl().equals("/assets/original/missing.png")) {
                                signupResponse.setUserImageUrl(signupResponse.getUserImageUrl());
                                getSharedPref().putString("user_image", signupResponse.getUserImageUrl());
                            } else {
                                signupResponse.setUserImageUrl(getSharedPref().getString("user_image", null));
                            }
                        }
                        // If getResults() is null this throws; the catch below only logs it, so
                        // nothing further is saved and no screen opens.
                        getSharedPref().putString("token", signupResponse.getResults().getToken());
                        getSharedPref().putString("user_name", fullNameInput.getText().toString());
                        getSharedPref().putString("user_email", emailInput.getText().toString());
                        // Name and email are taken from the form, not the server, so the saved
                        // response refills these fields on the next onCreate.
                        signupResponse.setFullName(fullNameInput.getText().toString());
                        signupResponse.setEmail(emailInput.getText().toString());
                        getSharedPref().saveSignupResponse(signupResponse);

                        if (source == 2) {

                            Intent intent = new Intent(this, DocDir_RegistrationStep2.class);
                            // With FLAG_ACTIVITY_CLEAR_TOP, a step-2 activity already in the task
                            // comes forward and everything above it is closed; otherwise a new one
                            // starts above this activity, which is not finished.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }

                    } else if (signupResponse.getStatus() == 301) {

                        // Status 301 offers a dialog with the server message; the finishing check
                        // avoids showing a window on a closing activity.
                        if (activityContext != null && !((Activity) activityContext).isFinishing()) {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activityContext);
                            alertDialogBuilder.setTitle("Message");
                            alertDialogBuilder.setMessage(signupResponse.getMessage());
                            alertDialogBuilder.setCancelable(true);
                            alertDialogBuilder.setNegativeButton(getString(R.string.dlg_cancel_btn), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                            alertDialogBuilder.setPositiveButton(getString(R.string.dlg_login_btn), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    // This runs the override below, so when isRegistrationComplete
                                    // is true HomeActivity is started as well before
                                    // LoginActivity.
                                    onBackPressed();
                                    // Stage 0 replaces the 1 written in onCreate.
                                    getSharedPref().putInt("stage",0);

                                    Intent intent1 = new Intent(activityContext, LoginActivity.class);
                                    startActivity(intent1);
                                    // finishAffinity closes every activity in the task, leaving
                                    // LoginActivity as the one started.
                                    finishAffinity();

                                }
                            });
                            alertDialogBuilder.show();

                        }

                    } else {
                        // Any other status only shows the server's message.
                        DialogHelper.showMessage(signupResponse.getMessage(), activityContext);
                    }
                }
            }
        } catch (Exception ex) {
            GlobalFunctions.logException(logTag, ex);
        }

    }
    private void handleResendResponse(SignupResponse response) throws Exception {
        if (GlobalFunctions.isActivityAlive(this)) {
            try {

                // Only status 200 acts here: it shows otp_msg when present, dismisses the dialog
                // and restarts SMS retrieval; other statuses take no action in this method.
                if (response.getStatus() == 200) {

                    if (!TextUtils.isEmpty(response.getOtp_msg())) {
                        GlobalFunctions.showToastText(logTag, RegistrationStep1Activity.this, response.getOtp_msg());
                    }
                    progressDialog.dismiss();
                    registerSmsReceiver();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                GlobalFunctions.logException(logTag, ex);
            }
        }

    }

    private void onResendFailure(Throwable failure) throws Exception {
        // Logs the error, then dismisses the dialog only when the activity is alive and a dialog
        // exists.
        GlobalFunctions.logThrowableIfAlive(failure, (Activity) activityContext);

        if (GlobalFunctions.isActivityAlive((Activity) activityContext) && progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Failure is recognized only by the exact message text Invalid OTP; any other message counts
     * as success. A null message throws, and the exception is only logged.
     */
    private void handleVerifyResponse(GenericResponseClass response) throws Exception {
        if (GlobalFunctions.isActivityAlive(this)) {
            try {

                progressDialog.dismiss();
                if (response.getMessage().equals("Invalid OTP")) {
                    GlobalFunctions.showToastRes(logTag, activityContext, R.string.otpRequire);

                } else {
                    // Success tints the OTP icon green, enables proceed with a green background,
                    // disables the phone field so the watcher can't send another register, and
                    // hides resend.
                    otpImage.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_green)));
                    proceedButton.setEnabled(true);
                    phoneInput.setEnabled(false);
                    proceedButton.setBackground(getDrawable(R.drawable.shape_rectangle_green));
                    resendOtpView.setVisibility(View.GONE);
                }



            } catch (Exception ex) {
                ex.printStackTrace();
                GlobalFunctions.logException(logTag, ex);
            }
        }

    }

    private void onVerifyFailure(Throwable failure) throws Exception {
        // Logs the error and dismisses the dialog when alive; proceed and the phone field stay as
        // they were, so the user can retry.
        GlobalFunctions.logThrowableIfAlive(failure, (Activity) activityContext);

        if (GlobalFunctions.isActivityAlive((Activity) activityContext) && progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Sends email, name, trimmed phone, the stored token, UTM source, medium and campaign, and the
     * fixed role doctor; the source argument is only carried to handleRegisterResponse to pick the
     * follow-up.
     */
    private void registerUser(int source) {

        // The referral text is saved as the UTM campaign before the call because the request reads
        // the campaign back from preferences.
        getSharedPref().putString(AppPreferences.KEY_UTM_CAMPAIGN, referCodeInput.getText().toString());

        showProgressDialog(this, "Sending OTP..");

        Disposable disposable = ApiClient.getInstance().getAuthService()
                .registerPost(
                        emailInput.getText().toString(),
                        fullNameInput.getText().toString(),
                        phoneInput.getText().toString().trim(),
                        getSharedPref().getString("token", null),
                        getSharedPref().getString(AppPreferences.KEY_UTM_SOURCE, null),
                        getSharedPref().getString(AppPreferences.KEY_UTM_MEDIUM, null),
                        getSharedPref().getString(AppPreferences.KEY_UTM_CAMPAIGN, null),
                        "doctor")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(signupResponse -> {
                    handleRegisterResponse(source, signupResponse);
                }, throwable -> {
                    onRegisterFailure(throwable);
                });

        disposables.add(disposable);
    }

    /**
     * Resends by phone number only, with the three middle arguments null and role doctor; the link
     * is disabled to stop repeat taps.
     */
    private void resendOtp() {
        resendOtpView.setEnabled(false);

        Disposable disposable = ApiClient.getInstance().getAuthService().
                resendOTP(phoneInput.getText().toString(), null, null, null, "doctor")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(genericResponseClass -> {
                    handleResendResponse(genericResponseClass);
                }, throwable -> {
                    onResendFailure(throwable);
                });

        disposables.add(disposable);
    }

    // Verifies only once all six digits are entered
    private void verifyOtpIfComplete() {
        // The isEmpty check also covers a null code. For example, five digits send nothing; the
        // sixth triggers verifyOtp.
        if (!TextUtils.isEmpty(otpInputView.getOTP()) && otpInputView.getOTP().length() == 6) {
            verifyOtp();
        }
    }

    /**
     * Sends the stored token, the code, the stored KEY_FTOKEN value and UTM source and medium; the
     * token saved by a status-200 register response ties this code to that signup.
     */
    private void verifyOtp() {
        String otp = otpInputView.getOTP();
        showProgressDialog(activityContext, "Verifing OTP..");

        Disposable disposable = ApiClient.getInstance().getAuthService()
                .verifyOTP(
                        getSharedPref().getString("token", null),
                        otp,
                        getSharedPref().getString(AppPreferences.KEY_FTOKEN, null),
                        getSharedPref().getString(AppPreferences.KEY_UTM_SOURCE, null),
                        getSharedPref().getString(AppPreferences.KEY_UTM_MEDIUM, null)
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    handleVerifyResponse(response);
                }, throwable -> {
                    onVerifyFailure(throwable);
                });

        disposables.add(disposable);
    }

    @Override
    public void onOtpReceived(String otp) {
        try {

            if (smsReceiver != null) {
                unregisterSmsReceiver();
            }
            otpInputView.setOTP(otp);
            verifyOtpIfComplete();
        } catch (Exception ex) {
            GlobalFunctions.logException(logTag, ex);
        }
    }

    @Override
    public void onSmsTimeout() {
    }

    /**
     * Dismisses any showing dialog so only one is visible and referenced, hides the keyboard
     * through activityContext, then builds a dialog from custom_progress_bar_dialog showing msg.
     * Touches outside don't close it, but the back key still can, since cancelable keeps its
     * default.
     */
    public void showProgressDialog(Context context, String msg) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        KeyboardUtils.hideKeyboard((Activity) activityContext);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.custom_progress_bar_dialog, null);
        TextView textView = dialogView.findViewById(R.id.add_patient_progress_bar_text);
        textView.setText(msg);

        builder.setView(dialogView);
        progressDialog = builder.create();
        progressDialog.setCanceledOnTouchOutside(false);

        progressDialog.show();
    }

    @Override
    public void onBackPressed() {
        // super runs first and normally finishes this activity; if isRegistrationComplete is true,
        // HomeActivity then starts and finishAffinity clears the task.
        super.onBackPressed();
        if(getSharedPref().getBoolean("isRegistrationComplete",false)){
            Intent intent = new Intent(RegistrationStep1Activity.this, HomeActivity.class);
            startActivity(intent);
            finishAffinity();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_detail);

        activityContext = this;
        // Stage 1 in preferences records that the user reached this step.
        getSharedPref().putInt("stage", 1);

        // Read before the listeners are attached, because the proceed state and the phone watcher
        // consult it.
        signupResponse = getSharedPref().getSignupResponse();

        disposables = new CompositeDisposable();
        fullNameInput = findViewById(R.id.sign_up_full_name);
        emailInput = findViewById(R.id.sign_up_email);
        phoneInput = findViewById(R.id.sign_up_phone_no);
        proceedButton = findViewById(R.id.sign_up_personal_detail_proceed);
        resendOtpView = findViewById(R.id.sign_up_resend_otp);
        otpImage = findViewById(R.id.verify_otp_image);
        referCodeInput = findViewById(R.id.referCode);

        callForOtpView = findViewById(R.id.sign_up_call_for_otp);
        otpInputView = findViewById(R.id.inputOTPView);
        // Links the receiver's callbacks to this activity before any request can register it.
        smsReceiver.setSmsListener(this);

        // Prefills the referral field from the saved campaign value, or empty when none exists.
        referCodeInput.setText(getSharedPref().getString(AppPreferences.KEY_UTM_CAMPAIGN, ""));

        skipView = findViewById(R.id.skip);
        toolbarTitle = findViewById(R.id.toolbar_text);

        skipView.setVisibility(View.GONE);
        toolbarTitle.setText(getString(R.string.step1_title));


        verifyOtpView = findViewById(R.id.verify_otp);

        // Both links show the dialog before their request, because their outcome handlers only
        // dismiss it.
        resendOtpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressDialog(RegistrationStep1Activity.this, "Resending OTP..");
                resendOtp();
            }
        });

        callForOtpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressDialog(RegistrationStep1Activity.this, "Resending OTP..");
                requestOtpCall();
            }
        });


        // Proceed is enabled here only when the saved response reports is_otp_verified 1;
        // otherwise a successful verification enables it.
        if (signupResponse != null) {
            if (signupResponse.getIs_otp_verified() == 1) {
                proceedButton.setEnabled(true);
            }
        }
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAnalyticsEvent().recordClickEvent(logTag, getString(R.string.REGI_STEP1_CREATE_PROFILE));

                // Proceed registers again with source 2, whose success opens step 2; invalid
                // fields stop it with an error shown.
                if (validateInputs()) {
                    registerUser(2);
                }
            }
        });

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                GlobalFunctions.logVerbose(logTag, "Response.." + "before" + s.length());

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reaching exactly 10 characters registers the user to send an OTP, unless a saved
                // response says the OTP is already verified. Each time the text returns to
                // 10 characters, another request goes out. This listener is attached before the
                // saved phone is restored below, so restoring a 10-character number sends a
                // request right away.
                if (s.length() == 10) {

                    GlobalFunctions.logVerbose(logTag, "Response.." + "On" + s.length());
                    // A saved verified response stops the watcher from sending another OTP.
                    if (signupResponse == null || signupResponse.getIs_otp_verified() == 0) {
                        if (validateInputs()) {
                            registerUser(1);
                        }
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                GlobalFunctions.logVerbose(logTag, "Response.." + "before" + s.length());

            }
        });

        // Name and email are restored before the phone, so validateInputs can pass when restoring
        // the phone fires the watcher. The restored email field is disabled, while the phone field
        // stays editable.
        try {
            if (signupResponse != null) {
                if (!TextUtils.isEmpty(signupResponse.getFullName())) {
                    fullNameInput.setText(signupResponse.getFullName());
                    fullNameInput.setSelection(fullNameInput.getText().length());
                }
                if (!TextUtils.isEmpty(signupResponse.getEmail())) {
                    emailInput.setText(signupResponse.getEmail());
                    emailInput.setSelection(emailInput.getText().length());
                    emailInput.setEnabled(false);

                }
                if (!TextUtils.isEmpty(signupResponse.getPhoneNo())) {
                    phoneInput.setText(signupResponse.getPhoneNo());
                    phoneInput.setSelection(phoneInput.getText().length());
                    phoneInput.setEnabled(true);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Each completed code entry in the OtpView triggers a verification check.
        otpInputView.setListener(otp -> {

            onOtpCompleted(otp);

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApiClient.disposeQuietly(disposables);

        if (smsReceiver != null) {
            unregisterSmsReceiver();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
