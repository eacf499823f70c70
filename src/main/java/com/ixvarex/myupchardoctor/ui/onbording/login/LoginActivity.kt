/*
 * Runs login by mobile number and one-time code. Typing a 10-digit number, picking one from the
 * phone-number hint or tapping confirm sends a request through LoginViewModel, and the observers
 * in observeViewModels answer each reply: they dismiss the progress dialog, enable the OTP
 * controls, store the returned profile in sharedPref, or open another screen. A code typed into
 * the OTP view or read from an SMS by MySMSBroadcastReceiver must pass verifyOtpIfComplete.
 * phoneNumber must be set from a reply before any verify call, and otpInProgress blocks a second
 * verify until the first reply arrives.
 */
package com.ixvarex.myupchardoctor.ui.onbording.login

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.IntentSender
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.HintRequest
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.tasks.Task
import com.mukesh.OnOtpCompletionListener
import com.mukesh.OtpView
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.api.Model.onboarding.GenericResponseClass
import com.ixvarex.myupchardoctor.api.Model.onboarding.SignupResponse
import com.ixvarex.myupchardoctor.parentview.EditTextParent
import com.ixvarex.myupchardoctor.parentview.TextViewParent
import com.ixvarex.myupchardoctor.preference.AppPreferences
import com.ixvarex.myupchardoctor.receiver.MySMSBroadcastReceiver
import com.ixvarex.myupchardoctor.ui.home.HomeActivity
import com.ixvarex.myupchardoctor.ui.onboarding_new.view.ui.activity.DocDir_RegistrationStep2
import com.ixvarex.myupchardoctor.ui.onbording.GoogleLoginActivity
import com.ixvarex.myupchardoctor.ui.onbording.registerForm1.RegistrationActivity
import com.ixvarex.myupchardoctor.utils.DialogHelper
import com.ixvarex.myupchardoctor.utils.GlobalFunctions
import com.ixvarex.myupchardoctor.utils.KeyboardUtils
import com.ixvarex.myupchardoctor.utils.ResourceUtils

class LoginActivity : LoginBaseActivity(), MySMSBroadcastReceiver.SmsListener {
    val viewModel: LoginViewModel by viewModels()
    /**
     * Holds the one dialog that showProgressDialog shows. Each observer dismisses it, and a new
     * call dismisses the old one before replacing it.
     */
    private var progressDialog: AlertDialog? = null
    /**
     * Set only in the resendFirstLiveData observer, from the reply's token. verifyOtpIfComplete
     * refuses to verify while it is null or empty, and its value is what verifyOtp sends.
     */
    private var phoneNumber: String? = null
    /**
     * Set in onCreate and cast to Activity by the observers and by showProgressDialog, so neither
     * may run before onCreate.
     */
    private var activityContext: Context? = null

    /**
     * True from verifyOtp until the verifyLiveData observer handles the reply, on success or
     * error. It stops the OTP listener and the SMS path from sending the same code twice.
     */
    private var otpInProgress = false
    /**
     * Registered on the application context in onCreate and unregistered there in onDestroy; this
     * activity is its listener.
     */
    private var smsReceiver: MySMSBroadcastReceiver? = MySMSBroadcastReceiver()
    private fun startSmsRetriever() {
        // Starts listening for an incoming code SMS, which then arrives as the broadcast that
        // smsReceiver handles. Each send path calls this before its request.
        val client: SmsRetrieverClient = SmsRetriever.getClient(this /* context */)

        val task: Task<Void> = client.startSmsRetriever()

        // Listen for success/failure of the start Task.
        task.addOnSuccessListener(SmsStartSuccessListener)

        task.addOnFailureListener(SmsStartFailureListener)
    }

    override fun onBackPressed() {
        // super finishes this screen. The login chooser is then opened, and finishAffinity closes
        // the rest of the task so back does not return here.
        super.onBackPressed()
        startActivity(Intent(this, GoogleLoginActivity::class.java))
        finishAffinity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mobile_login)
        activityContext = this@LoginActivity
        // Resets the stored onboarding stage to 0 each time this screen is created.
        sharedPref.putInt("stage", 0)
        // Passing true disables resend, confirm and the OTP view. They stay off until a 200 reply
        // calls setFormEnabled(false).
        setFormEnabled(true)
        val toolbar: Toolbar = findViewById(R.id.auth_external_toolbar)
        val title = getString(R.string.login_with_otp)
        setupToolbar(toolbar, title)

        // Resend re-arms the SMS retriever and asks with type 2, while a full typed number asks
        // with type 1.
        findViewById<TextViewParent>(R.id.resend_otp_Btn).setOnClickListener {
            showProgressDialog(this, "Resending OTP..")
            startSmsRetriever()
            // Disabled at once to block repeat taps until the reply turns it back on.
            findViewById<TextViewParent>(R.id.resend_otp_Btn).isEnabled = false
            viewModel.resendOtp(findViewById<EditTextParent>(R.id.ed_phone_number).text.toString(), 2)
        }
        // submitPhoneForOtp disables confirm. A 200 reply re-enables it through
        // setFormEnabled(false), and the otpLiveData observer re-enables it after a non-200 reply
        // or an error.
        findViewById<TextViewParent>(R.id.confirm_number_Btn).setOnClickListener {
            showProgressDialog(this, "Resending OTP..")
            submitPhoneForOtp()
        }
        // Fires when the OTP view is full. verifyOtpIfComplete still checks for 6 characters,
        // phoneNumber and otpInProgress before verifying.
        val otpListener = OnOtpCompletionListener { verifyOtpIfComplete() }
        findViewById<OtpView>(R.id.inputOTPView).setListener(otpListener)
        findViewById<EditTextParent>(R.id.ed_phone_number).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Fires on every change that leaves exactly 10 characters, so editing back to 10
                // digits, or a setText from the hint picker, sends another request. Nine or eleven
                // characters send nothing.
                if (s.length == 10) {
                    startSmsRetriever()
                    showProgressDialog(this@LoginActivity, "Sending OTP..")
                    viewModel.resendOtp(findViewById<EditTextParent>(R.id.ed_phone_number).text.toString(), 1)
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        smsReceiver!!.setSmsListener(this)
        val intentFilter = IntentFilter()
        // This is the SMS Retriever broadcast action, the same value as
        // SmsRetriever.SMS_RETRIEVED_ACTION.
        intentFilter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")
        applicationContext.registerReceiver(smsReceiver, intentFilter)
        // Opens the phone-number picker at once. Its result comes back to onActivityResult under
        // the request code viewModel.loginType.
        requestPhoneHint()
        observeViewModels()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (smsReceiver != null) {
            applicationContext.unregisterReceiver(smsReceiver!!)
        }
    }

    public override fun onResume() {
        super.onResume()
    }

    public override fun onPause() {
        super.onPause()
    }

    private fun submitPhoneForOtp() {
        // Stays disabled to block double submits until the reply re-enables it.
        findViewById<TextViewParent>(R.id.confirm_number_Btn)!!.isEnabled = false
        val t = Toast.makeText(this, R.string.please_wait, Toast.LENGTH_SHORT)
        t.setGravity(Gravity.CENTER, 0, 0)
        t.show()
        // phoneNumber.toString() gives "null" before the first reply has set the field.
        viewModel.requestOtp(findViewById<EditTextParent>(R.id.ed_phone_number).text.toString(), phoneNumber.toString())
    }

    // Passing true disables the OTP controls, false enables them.
    private fun setFormEnabled(isVisible: Boolean) {
        if (isVisible) {
            findViewById<TextViewParent>(R.id.resend_otp_Btn).isEnabled = false
            findViewById<TextViewParent>(R.id.confirm_number_Btn).isEnabled = false
            findViewById<OtpView>(R.id.inputOTPView).isEnabled = false
        } else {
            findViewById<TextViewParent>(R.id.resend_otp_Btn).isEnabled = true
            findViewById<TextViewParent>(R.id.confirm_number_Btn).isEnabled = true
            findViewById<OtpView>(R.id.inputOTPView).isEnabled = true
        }
    }

    private fun requestPhoneHint() {
        try {
            // The hint picker needs a GoogleApiClient with the credentials API. The intent sender
            // it returns is launched with loginType as its request code.
            val credentialsOptions = GoogleApiClient.Builder(this).addApi(Auth.CREDENTIALS_API).build()
            val hintRequest = HintRequest.Builder().setPhoneNumberIdentifierSupported(true).build()
            val phoneHintIntent = Auth.CredentialsApi.getHintPickerIntent(credentialsOptions, hintRequest)
            startIntentSenderForResult(phoneHintIntent.intentSender, viewModel.loginType, null, 0, 0, 0)
        } catch (e: IntentSender.SendIntentException) {
            GlobalFunctions.logException(loginTag, e)
        } catch (e: ActivityNotFoundException) {
            GlobalFunctions.logException(loginTag, e)
        }
    }

    private fun verifyOtpIfComplete() {
        // Verifies only with a 6-character code, a non-empty phoneNumber and no verify already
        // pending; otherwise nothing happens. The OTP listener, an incoming SMS or the
        // resendFirstLiveData reply can each call this again later.
        if (!TextUtils.isEmpty(
                findViewById<OtpView>(R.id.inputOTPView).getOTP()
            ) && findViewById<OtpView>(R.id.inputOTPView).getOTP().length == 6 && !TextUtils.isEmpty(
                phoneNumber
            ) && !otpInProgress
        ) {
            verifyOtp(phoneNumber)
        }
    }

    private fun verifyOtp(phoneNumber: String?) {
        // Set before the request, so any further completion or SMS events are ignored until the
        // verifyLiveData observer clears it.
        otpInProgress = true
        showProgressDialog(this@LoginActivity, "Verifing OTP..")
        // Prepending "" turns the nullable field into a String. The three stored values fall back
        // to empty strings when absent.
        viewModel.verifyOtp(
            "" + phoneNumber, findViewById<OtpView>(R.id.inputOTPView).getOTP(),
            sharedPref.getString(AppPreferences.KEY_FTOKEN, ""),
            sharedPref.getString(AppPreferences.KEY_UTM_SOURCE, ""), sharedPref.getString(
                AppPreferences.KEY_UTM_MEDIUM, ""
            )
        )
    }

    override fun onOtpReceived(otp: String) {
        try {
            // A code the user has already typed in full is kept and the SMS code is dropped, so an
            // incoming SMS never overwrites user input.
            if (!TextUtils.isEmpty(findViewById<OtpView>(R.id.inputOTPView).getOTP()) && findViewById<OtpView>(
                    R.id.inputOTPView
                ).getOTP().length == 6
            ) {
                return
            }
            // Fills the view, then runs the same gate that manual entry uses.
            findViewById<OtpView>(R.id.inputOTPView).setOTP(otp)
            verifyOtpIfComplete()
        } catch (e: Exception) {
            GlobalFunctions.logException(loginTag, e)
        }
    }

    /**
     * Nothing happens on timeout, and the user can still type the code or tap resend.
     */
    override fun onSmsTimeout() {}
    fun observeViewModels() {
        viewModel.resendSecondLiveData
                .observe(this, Observer<SignupResponse?> { signupResponse ->
                    if (signupResponse?.error == null) {
                        // A null response also has a null error, so it lands here and only
                        // dismisses the dialog.
                        if (GlobalFunctions.isActivityAlive(this@LoginActivity)) {
                            try {
                                if (progressDialog != null) {
                                    if (progressDialog!!.isShowing) {
                                        progressDialog!!.dismiss()
                                    }
                                }
                                // On 200 the profile is stored and the OTP controls are enabled.
                                // Any other status re-enables only the resend button and shows the
                                // server message.
                                if (signupResponse != null) {
                                    if (signupResponse.status == 200) {
                                        if (!TextUtils.isEmpty(signupResponse.otp_msg)) {
                                            GlobalFunctions.showToastText(loginTag, this@LoginActivity, signupResponse.otp_msg)
                                        }
                                        sharedPref.putString("token", signupResponse.results?.token)
                                        sharedPref.putString("user_name", signupResponse.fullName)
                                        sharedPref.putString("user_email", signupResponse.email)
                                        // The verifyLiveData observer later reads this saved
                                        // response to choose the next screen.
                                        sharedPref.saveSignupResponse(signupResponse)
                                        setFormEnabled(false)
                                    } else {
                                        findViewById<TextViewParent>(R.id.resend_otp_Btn).isEnabled = true
                                        DialogHelper.showMessage(signupResponse.message, activityContext)
                                    }
                                }
                            } catch (e: Exception) {
                                progressDialog!!.dismiss()
                                e.printStackTrace()
                                GlobalFunctions.logException(loginTag, e)
                            }
                        }
                    } else {
                        GlobalFunctions.logThrowableIfAlive(signupResponse.error, activityContext as Activity?)
                        if (GlobalFunctions.isActivityAlive(activityContext as Activity?)) {
                            findViewById<TextViewParent>(R.id.resend_otp_Btn).isEnabled = true
                            progressDialog!!.dismiss()
                        }
                    }
                })


        // otpInProgress is cleared on both the success branch and the error branch, so a new
        // attempt is allowed afterwards.
        viewModel.verifyLiveData
                .observe(this, Observer<GenericResponseClass?> { genericResponseClass ->
                    if (genericResponseClass?.getThrowable() == null) {
                        otpInProgress = false
                        if (GlobalFunctions.isActivityAlive(this@LoginActivity)) {
                            try {
                                progressDialog!!.dismiss()
                                // Compared against the exact server text "Invalid OTP"; any other
                                // message is treated as accepted.
                                if ("Invalid OTP" == genericResponseClass?.message) {
                                    GlobalFunctions.showToastRes(loginTag, activityContext, R.string.otpRequire)
                                } else {
                                    // Read from what the resend observers saved. If nothing was
                                    // saved, user!! throws and the catch below only logs, so the
                                    // user stays on this screen with the dialog already dismissed.
                                    val user = sharedPref.signupResponse
                                    // is_verified 1 goes home; is_verified 0 with is_otp_verified
                                    // 1 goes to step 2; is_otp_verified 0 goes to registration.
                                    // Other pairs, for example is_verified 2 with is_otp_verified
                                    // 1, open nothing.
                                    if (user!!.getIs_verified() == 1) {
                                        Toast.makeText(
                                                this@LoginActivity,
                                                ResourceUtils.getString2(
                                                        activityContext!!,
                                                        R.string.loginSuccessFull
                                                ),
                                                Toast.LENGTH_SHORT
                                        ).show()
                                        sharedPref.putBoolean("isRegistrationComplete", true)
                                        val intent = Intent(this@LoginActivity, HomeActivity::class.java)
                                        // finishAffinity then closes this screen and those below
                                        // it in the task, so back does not return to login.
                                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        startActivity(intent)
                                        finishAffinity()
                                    } else if (sharedPref.signupResponse.getIs_verified() == 0 && sharedPref.signupResponse.getIs_otp_verified() == 1) {
                                        val intent = Intent(this@LoginActivity, DocDir_RegistrationStep2::class.java)
                                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        startActivity(intent)
                                        finishAffinity()
                                    } else if (sharedPref.signupResponse.getIs_otp_verified() == 0) {
                                        Toast.makeText(this@LoginActivity, genericResponseClass?.message, Toast.LENGTH_SHORT).show()
                                        val intent = Intent(this@LoginActivity, RegistrationActivity::class.java)
                                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        startActivity(intent)
                                        finishAffinity()
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                GlobalFunctions.logException(loginTag, e)
                            }
                        }
                    } else {
                        otpInProgress = false
                        GlobalFunctions.logThrowableIfAlive(genericResponseClass.getThrowable(), activityContext as Activity?)
                        if (GlobalFunctions.isActivityAlive(activityContext as Activity?)) {
                            progressDialog!!.dismiss()
                        }
                    }
                })

        // 200 enables the OTP controls. Any other status, or an error, re-enables confirm so the
        // user can try again.
        viewModel.otpLiveData.observe(this, Observer<GenericResponseClass?> { genericResponseClass ->
            if (genericResponseClass?.getThrowable() == null) {
                if (GlobalFunctions.isActivityAlive(activityContext as Activity?)) {
                    if (progressDialog != null) {
                        if (progressDialog!!.isShowing) {
                            progressDialog!!.dismiss()
                        }
                    }
                    if (genericResponseClass != null) {
                        if (genericResponseClass.status == 200) {
                            setFormEnabled(false)
                        } else {
                            findViewById<TextViewParent>(R.id.confirm_number_Btn).isEnabled = true
                        }
                    }
                }
            } else {
                GlobalFunctions.logThrowableIfAlive(genericResponseClass?.getThrowable(), activityContext as Activity?)
                if (GlobalFunctions.isActivityAlive(activityContext as Activity?)) {
                    findViewById<TextViewParent>(R.id.confirm_number_Btn).isEnabled = true
                    progressDialog!!.dismiss()
                }
            }
        })


        viewModel.resendFirstLiveData.observe(this, Observer<SignupResponse?> { signupResponse ->
            if (signupResponse?.error == null) {
                if (GlobalFunctions.isActivityAlive(activityContext as Activity?)) {
                    if (progressDialog != null) {
                        if (progressDialog!!.isShowing) {
                            progressDialog!!.dismiss()
                        }
                    }
                    // On 200 the response is saved first. is_otp_verified 0 sends the user
                    // straight to registration; otherwise the OTP form opens.
                    if (signupResponse != null && signupResponse.status == 200) {
                        if (!TextUtils.isEmpty(signupResponse.otp_msg)) {
                            GlobalFunctions.showToastText(loginTag, this@LoginActivity, signupResponse.otp_msg)
                        }
                        sharedPref.saveSignupResponse(signupResponse)
                        if (signupResponse.is_otp_verified == 0) {
                            val intent = Intent(this@LoginActivity, RegistrationActivity::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            startActivity(intent)
                            finishAffinity()
                        } else {
                            setFormEnabled(false)
                            // Switches the resend label to label_color once a code has been sent.
                            findViewById<TextViewParent>(R.id.resend_otp_text).setTextColor(resources.getColor(R.color.label_color))
                            if (!TextUtils.isEmpty(signupResponse.userImageUrl)) {
                                // This path is stored as an empty string, meaning no image. An
                                // empty URL leaves any earlier stored value in place.
                                if (signupResponse.userImageUrl != "/assets/original/missing.png") {
                                    sharedPref.putString("user_image", signupResponse.userImageUrl)
                                } else {
                                    sharedPref.putString("user_image", "")
                                }
                            }
                            // From here on, verifyOtpIfComplete passes its phoneNumber check.
                            phoneNumber = signupResponse.results.token
                            sharedPref.putString("token", signupResponse.results.token)
                            sharedPref.putString("user_name", signupResponse.fullName)
                            sharedPref.putString("user_email", signupResponse.email)
                            // Catches a code that arrived by SMS or was typed before this reply,
                            // since that earlier attempt was blocked by the empty phoneNumber.
                            verifyOtpIfComplete()
                        }
                    } else if (signupResponse != null && signupResponse.status == 301) {
                        if (activityContext != null) {
                            if (!(activityContext as Activity).isFinishing) {
                                val builder = AlertDialog.Builder(activityContext)
                                builder.setTitle("Message")
                                builder.setMessage(signupResponse.message)
                                builder.setCancelable(true)
                                builder.setNegativeButton(getString(R.string.dlg_cancel_btn), NoOpClickListener)
                                builder.setPositiveButton(getString(R.string.dlg_register_btn)) { dialog, which ->
                                    val intent = Intent(this@LoginActivity, RegistrationActivity::class.java)
                                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    startActivity(intent)
                                }
                                builder.show()
                            }
                        }
                    } else {
                        // Any other status, or a null response, shows the server message through
                        // DialogHelper.
                        DialogHelper.showMessage(signupResponse?.message, activityContext)
                    }
                }
            } else {
                GlobalFunctions.logThrowableIfAlive(signupResponse.error, activityContext as Activity?)
                signupResponse.error.printStackTrace()
                if (GlobalFunctions.isActivityAlive(activityContext as Activity?)) {
                    progressDialog!!.dismiss()
                }
            }
        })


    }

    fun showProgressDialog(context: Context, text: String) {
        // Only one dialog exists at a time, because the previous one is dismissed before its
        // reference is replaced.
        if (progressDialog != null) {
            if (progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        }
        // Uses activityContext, not the context argument, so this needs onCreate to have run.
        KeyboardUtils.hideKeyboard((activityContext as Activity?)!!)
        var alertDialog: AlertDialog
        val builder = AlertDialog.Builder(context)
        val inflater = context.getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val v = inflater.inflate(R.layout.custom_progress_bar_dialog, null)
        val unlockText = v.findViewById<TextView>(R.id.add_patient_progress_bar_text)
        unlockText.text = text
        builder.setView(v)
        alertDialog = builder.create()
        progressDialog = alertDialog
        // Tapping outside closes the dialog, but nothing here cancels the pending request.
        alertDialog.setCanceledOnTouchOutside(true)
        alertDialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // Only the phone-hint result, matched by viewModel.loginType, is handled here.
            if (requestCode == viewModel.loginType) {
                if (resultCode == Activity.RESULT_OK) {
                    val credential = data!!.getParcelableExtra<Credential>(Credential.EXTRA_KEY)
                    if (credential != null) {
                        var phoneNumber = credential.id
                        // Keeps the last 10 characters of the credential id. For example,
                        // "+15551234567" (12 characters) gives substring(2, 12) = "5551234567". An
                        // id shorter than 10 makes substring throw, and the catch only logs.
                        phoneNumber = phoneNumber.substring(credential.id.length - 10, credential.id.length)
                        if (phoneNumber.length == 10) {
                            // setText fires the TextWatcher at once, which already sends the OTP
                            // request with its own dialog. The next line replaces that dialog with
                            // a new one showing the same text.
                            findViewById<EditTextParent>(R.id.ed_phone_number).setText(phoneNumber)
                            showProgressDialog(this@LoginActivity, "Sending OTP..")
                        }
                    }
                }
            }
        } catch (e: Exception) {
            GlobalFunctions.logException(loginTag, e)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar up button only finishes, unlike back, which opens GoogleLoginActivity.
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

}
