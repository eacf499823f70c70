/*
 * Runs the first step of doctor registration: it collects a name, email and phone number, checks
 * the phone with a six-digit OTP, then sends the user on. Typing a 10-character number calls
 * submitRegistration(1), which posts the form. On status 200 it stores the returned token and
 * signup data in preferences and starts the SMS Retriever. The receiver's callback fills the
 * OtpView, and six characters there trigger verifyOtp with the stored token. The submit button
 * runs validateInputs and then submitRegistration(2), which opens DocDir_RegistrationStep2 on
 * success. All requests share compositeDisposable, created in onCreate and disposed in onDestroy,
 * and one progressDialog field.
 */
package com.ixvarex.myupchardoctor.ui.onbording.registerForm1

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Patterns
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer

import com.google.android.gms.auth.api.phone.SmsRetriever
import com.mukesh.OtpView
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.api.ApiClient
import com.ixvarex.myupchardoctor.api.Model.onboarding.GenericResponseClass
import com.ixvarex.myupchardoctor.api.Model.onboarding.SignupResponse
import com.ixvarex.myupchardoctor.parentview.EditTextParent
import com.ixvarex.myupchardoctor.parentview.TextViewParent
import com.ixvarex.myupchardoctor.receiver.MySMSBroadcastReceiver
import com.ixvarex.myupchardoctor.preference.AppPreferences
import com.ixvarex.myupchardoctor.ui.base.BaseActivity
import com.ixvarex.myupchardoctor.ui.home.HomeActivity
import com.ixvarex.myupchardoctor.ui.onboarding_new.view.ui.activity.DocDir_RegistrationStep2
import com.ixvarex.myupchardoctor.ui.onbording.login.LoginActivity
import com.ixvarex.myupchardoctor.ui.onbording.login.LoginViewModel
import com.ixvarex.myupchardoctor.utils.DialogHelper
import com.ixvarex.myupchardoctor.utils.GlobalFunctions
import com.ixvarex.myupchardoctor.utils.KeyboardUtils
import com.ixvarex.myupchardoctor.utils.ResourceUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class RegistrationActivity : BaseActivity(), MySMSBroadcastReceiver.SmsListener {
    /**
     * Read from preferences in onCreate and used there to prefill the form and decide whether
     * submit starts enabled. Later server responses are saved to preferences, not to this field.
     */
    private var signupResponse: SignupResponse? = null
    /**
     * Assigned in onCreate and cast to Activity by most network callbacks and by
     * showProgressDialog, so it must be set before any request is started.
     */
    private var context: Context? = null
    /**
     * A single dialog shared by every request. showProgressDialog dismisses the current one before
     * replacing it, and each callback dismisses whichever dialog is current when it runs.
     */
    private var progressDialog: AlertDialog? = null
    /**
     * Created in onCreate. Every request method dereferences it with !!, so none of them may run
     * before onCreate.
     */
    private var compositeDisposable: CompositeDisposable? = null

    private var isLoading = false
    private val TAG = "RegistrationActivity"


    private var smsReceiver: MySMSBroadcastReceiver? = MySMSBroadcastReceiver()
    /**
     * Tracks registration because unregisterReceiver throws IllegalArgumentException for a
     * receiver that is not registered.
     */
    private var isSmsReceiverRegistered = false

    /**
     * Guarded by the flag so onOtpReceived, restartSmsRetriever and onDestroy can each call it in
     * any order without unregistering twice.
     */
    private fun unregisterSmsReceiver() {
        if (smsReceiver != null && isSmsReceiverRegistered) {
            applicationContext.unregisterReceiver(smsReceiver)
            isSmsReceiverRegistered = false
        }
    }
    /**
     * Unregisters first so repeated calls keep only one registration: one after each successful
     * registration with checkOtp 1 and one after each successful resend. It then starts a new
     * SmsRetriever listening session.
     */
    private fun restartSmsRetriever() {
        unregisterSmsReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION)
        // The receiver is registered on the application context with SmsRetriever.SEND_PERMISSION,
        // so only a sender holding that permission can deliver SMS_RETRIEVED_ACTION to it, and the
        // registration lasts until an OTP arrives or this activity is destroyed.
        applicationContext.registerReceiver(smsReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null)
        isSmsReceiverRegistered = true
        // The task only reports whether listening started. The OTP itself arrives through the
        // broadcast and reaches onOtpReceived via the listener set in onCreate.
        val client = SmsRetriever.getClient(this@RegistrationActivity)
        val task = client.startSmsRetriever()
        task.addOnSuccessListener {
            // Successfully started retriever, expect broadcast intent
        }
        task.addOnFailureListener {
            // Failed to start retriever, inspect Exception for more details
        }
    }


    /**
     * Disables the call link, and nothing in this class enables it again. It sends the typed phone
     * number and stored token. Both callbacks only dismiss the progress dialog that the click
     * handler showed, and the response body is not inspected.
     */
    private fun requestOtpOnCall() {
        findViewById<TextViewParent>(R.id.iv_otp_on_call).isEnabled = false
        val toast = Toast.makeText(this, R.string.please_wait, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()

        val ixvaRexServiceApis = ApiClient.getInstance().authService
        compositeDisposable!!.add(ixvaRexServiceApis.requestOtpOnCall(
                findViewById<EditTextParent>(R.id.et_phone).text.toString(),
                AppPreferences.getInstance(this).getString("token", null))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(object : Consumer<GenericResponseClass> {
                    override fun accept(registerRes: GenericResponseClass?) {
                        // The response can arrive after the activity is finishing, so the dialog
                        // is touched only while the activity is still alive.
                        if (GlobalFunctions.isActivityAlive(context as Activity?)) {
                            if (progressDialog != null) {
                                progressDialog!!.dismiss()
                            }
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(throwable: Throwable) {
                        GlobalFunctions.logThrowableIfAlive(throwable, context as Activity?)
                        throwable.printStackTrace()
                        if (GlobalFunctions.isActivityAlive(context as Activity?)) {
                            progressDialog!!.dismiss()
                        }
                    }
                }))
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_detail)
        context = this
        // Stage 1 marks this screen in preferences. The login path in submitRegistration's status
        // 301 dialog sets it back to 0.
        sharedPref.putInt("stage", 1)
         compositeDisposable = CompositeDisposable()
        signupResponse = sharedPref.signupResponse
        // Routes receiver callbacks to onOtpReceived and onSmsTimeout on this activity.
        smsReceiver!!.setSmsListener(this)
        findViewById<TextView>(R.id.tv_status).visibility = View.GONE
        (findViewById<View>(R.id.tv_header) as TextView).text = getString(R.string.dlg_register_btn)
        // The click shows the dialog first, and resendOtpRequest's callbacks are what dismiss it.
        findViewById<TextViewParent>(R.id.tv_resend_otp).setOnClickListener { showProgressDialog(this@RegistrationActivity, "Resending OTP..")
            resendOtpRequest()
        }
        findViewById<ImageView>(R.id.imgBack).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<TextViewParent>(R.id.iv_otp_on_call).setOnClickListener { v: View? ->
            showProgressDialog(this@RegistrationActivity, "Resending OTP..")
            requestOtpOnCall()

        }
        // A stored response whose OTP is already verified enables submit at once. Otherwise the
        // button keeps its layout state until verifyOtp succeeds.
        if (signupResponse?.is_otp_verified == 1) {
            findViewById<Button>(R.id.u_btn_submit_register).isEnabled = true
        }

        // Validation errors stop the submit here. Only valid input reaches submitRegistration(2),
        // which moves to the next step on status 200.
        findViewById<Button>(R.id.u_btn_submit_register).setOnClickListener { v: View? ->
            analyticsEvent.recordClickEvent(TAG, getString(R.string.REGI_STEP1_CREATE_PROFILE))
            if (validateInputs()) {
                submitRegistration(2)
            }
        }
        // This watcher is added before the prefill below, so setText with a stored 10-character
        // phone number also fires it and registers again during onCreate.
        findViewById<EditTextParent>(R.id.et_phone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                GlobalFunctions.logDebug(TAG, "Response..before" + s.length)
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // A complete 10-digit number is registered right away so that the OTP is sent
                if (s.length == 10) {
                    GlobalFunctions.logDebug(TAG, "Response..On" + s.length)
                    submitRegistration(1)
                    // The dialog is dismissed two seconds after the tenth character whether or not
                    // the response has arrived. The response callback dismisses it again later
                    // through its own null check. Example: typing the tenth digit shows "Sending
                    // OTP.." and it disappears at 2 s even while the request is still pending.
                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            if (progressDialog != null) {
                                progressDialog!!.dismiss()
                            }
                        }
                    }, 2000)
                }
            }

            override fun afterTextChanged(s: Editable) {
                GlobalFunctions.logDebug(TAG, "Response..before" + s.length)
            }
        })
        // Any exception while prefilling is printed and swallowed, so the screen still opens with
        // empty fields.
        try {
            if (signupResponse != null) {
                 if ( !TextUtils.isEmpty(signupResponse?.fullName)) {
                    findViewById<EditTextParent>(R.id.et_name).run {
                        setText(signupResponse?.fullName)
                        // Moves the cursor to the end of the restored text.
                        setSelection(text!!.length)
                    }
                }
                if ( !TextUtils.isEmpty(signupResponse?.email)) {
                    findViewById<EditTextParent>(R.id.et_email).run {
                        setText(signupResponse?.email)
                        setSelection(text!!.length)
                        isEnabled = true
                    }
                }
                if ( !TextUtils.isEmpty(signupResponse?.phoneNo)) {
                    findViewById<EditTextParent>(R.id.et_phone).run {
                        setText(signupResponse?.phoneNo)
                        setSelection(text!!.length)
                        isEnabled = true
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        // autoVerifyOtp decides whether the entered code is long enough, so the listener itself
        // does no checking.
        findViewById<OtpView>(R.id.otp_view).setListener {
            autoVerifyOtp()
        }
        // Routes on the flags stored in preferences, not on this response. is_verified 1 marks
        // registration complete and opens HomeActivity, clearing the task. is_verified 0 with
        // is_otp_verified 1 opens DocDir_RegistrationStep2. is_otp_verified 0 submits the form
        // again. Any other combination leaves the screen as it is. A null grc with no throwable
        // reaches this branch with a null message and is routed the same way.
        viewModel.verifyLiveData.observe(this, Observer(fun(grc: GenericResponseClass?) {
            if (grc?.throwable == null) {
                this@RegistrationActivity.isLoading = false
                if (GlobalFunctions.isActivityAlive(this)) {
                    val otpMessage = grc?.message
                    try {
                        if (progressDialog != null) {
                            progressDialog!!.dismiss()
                        }
                        // A message of exactly "Invalid OTP" is the only rejection case. Any other
                        // text is treated as accepted.
                        if (otpMessage == "Invalid OTP") {
                            GlobalFunctions.showToastRes("TAG", context, R.string.otpRequire)
                        } else {
                            if ((sharedPref.signupResponse.is_verified) == 1) {
                                Toast.makeText(this, ResourceUtils.getString2(context!!, R.string.loginSuccessFull), Toast.LENGTH_SHORT).show()
                                sharedPref.putBoolean("isRegistrationComplete", true)
                                val intent = Intent(this@RegistrationActivity, HomeActivity::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                startActivity(intent)
                                finishAffinity()
                            } else if (sharedPref.signupResponse.is_verified == 0 && sharedPref.signupResponse.is_otp_verified == 1) {
                                val intent = Intent(this@RegistrationActivity, DocDir_RegistrationStep2::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                startActivity(intent)
                                finishAffinity()
                            } else if (sharedPref.signupResponse.is_otp_verified == 0) {
                                submitRegistration(2)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        GlobalFunctions.logException(TAG, e)
                    }
                }
            } else {
                // On failure the throwable is logged and only the dialog is dismissed, so the user
                // stays on this screen.
                this@RegistrationActivity.isLoading = false
                GlobalFunctions.logThrowableIfAlive(grc.throwable, context as Activity?)
                if (GlobalFunctions.isActivityAlive(context as Activity?) && progressDialog != null) {
                    progressDialog!!.dismiss()
                }
            }
        }))


    }


    /**
     * Created lazily on first access. That first access is the observer set up in onCreate, so the
     * ViewModel is tied to this activity's lifecycle.
     */
    val viewModel: LoginViewModel by viewModels()




    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }


    /**
     * super finishes this activity. When registration was already completed, HomeActivity is
     * opened and the whole affinity is cleared, so the back stack does not return to onboarding.
     * The status 301 dialog also calls this before opening login.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (sharedPref.getBoolean("isRegistrationComplete", false)) {
            startActivity(Intent(this, HomeActivity::class.java))
            finishAffinity()
        }
    }

    /**
     * Checks name, then email, then phone, and stops at the first failure, so only one field shows
     * an error at a time. Example: an empty name with a malformed email marks only the name field.
     * The phone must be exactly 10 characters untrimmed; its characters are not checked for digits
     * here.
     */
    private fun validateInputs(): Boolean {

        var isSuccess = false
        val etName = findViewById<EditTextParent>(R.id.et_name)
        if (TextUtils.isEmpty(etName.text.toString())) {
            etName.error =getString(R.string.full_name_error)
        } else {
            val etEmail = findViewById<EditTextParent>(R.id.et_email)
            if (TextUtils.isEmpty(etEmail.text.toString())) {
                etEmail.error= getString(R.string.email_error)
            } else if (!Patterns.EMAIL_ADDRESS.matcher(etEmail.text.toString()).matches()) {
                etEmail.error= getString(R.string.invaild_email_error)
            } else {
                val etPhoneNo = findViewById<EditTextParent>(R.id.et_phone)
                if (TextUtils.isEmpty(etPhoneNo.text.toString())) {
                    etPhoneNo.error=getString(R.string.phone_no_error)
                } else if (etPhoneNo.text.toString().length != 10) {
                    etPhoneNo.error= getString(R.string.invaild_phone_error)
                } else {
                    isSuccess = true
                }
            }
        }
        return isSuccess
    }

    /**
     * checkOtp 1 registers the typed number to trigger the OTP SMS. checkOtp 2 submits the form
     * and moves on. Both use the same request, and only the success handling differs.
     */
    private fun submitRegistration(checkOtp: Int) {
        // The campaign field is saved first because the request below reads KEY_UTM_CAMPAIGN back
        // from preferences.
        sharedPref.putString(AppPreferences.KEY_UTM_CAMPAIGN, findViewById<EditTextParent>(R.id.et_campaign).getText().toString())
        showProgressDialog(this, "Sending OTP..")
        val ixvaRexServiceApis = ApiClient.getInstance().authService
        // The phone number is trimmed of leading and trailing characters up to and including
        // space, unlike validateInputs, which measures the untrimmed text.
        compositeDisposable!!.add(ixvaRexServiceApis.registerPost(findViewById<EditTextParent>(R.id.et_email).getText().toString(), findViewById<EditTextParent>(R.id.et_name).getText().toString(), findViewById<EditTextParent>(R.id.et_phone).getText().toString().trim { it <= ' ' }, sharedPref.getString("token", null),
                sharedPref.getString(AppPreferences.KEY_UTM_SOURCE, null), sharedPref.getString(AppPreferences.KEY_UTM_MEDIUM, null), sharedPref.getString(AppPreferences.KEY_UTM_CAMPAIGN, null), "doctor")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(object : Consumer<SignupResponse> {
                    override fun accept(registerRes: SignupResponse?) {
                        // Dismissed before the alive check, so the dialog closes even if the
                        // activity is finishing.
                        if (progressDialog != null) {
                            progressDialog!!.dismiss()
                        }
                        try {
                            if (GlobalFunctions.isActivityAlive(this@RegistrationActivity)) {
                                if (registerRes != null) {
                                    if (registerRes.status == 200) {
                                        // 1: phone number entered, wait for the OTP SMS
                                        if (checkOtp==1){
                                            restartSmsRetriever()
                                        }
                                        findViewById<TextViewParent>(R.id.u_tv_already_have_an_account).setTextColor(resources.getColor(R.color.label_color))

                                        // The server path "/assets/original/missing.png" means
                                        // there is no picture, so a previously stored image URL is
                                        // kept in the response instead. An empty URL leaves the
                                        // stored image untouched.
                                        if (!TextUtils.isEmpty(registerRes.userImageUrl)) {
                                            if (registerRes.userImageUrl != "/assets/original/missing.png") {
                                                registerRes.userImageUrl = registerRes.userImageUrl
                                                sharedPref.putString("user_image", registerRes.userImageUrl)
                                            } else {
                                                registerRes.userImageUrl = sharedPref.getString("user_image", null)
                                            }
                                        }
                                        // Replaces the stored token. verifyOtp sends this token,
                                        // so verification only works after a successful
                                        // registration. A missing results object throws here and
                                        // is caught by the catch below before anything else is
                                        // saved.
                                        sharedPref.putString("token", registerRes.results.token)
                                        sharedPref.putString("user_name", findViewById<EditTextParent>(R.id.et_name).getText().toString())
                                        sharedPref.putString("user_email", findViewById<EditTextParent>(R.id.et_email).getText().toString())
                                        // The typed name and email overwrite the server values, so
                                        // the saved response and the prefill on the next launch
                                        // match what the user entered.
                                        registerRes.fullName = findViewById<EditTextParent>(R.id.et_name).getText().toString()
                                        registerRes.email = findViewById<EditTextParent>(R.id.et_email).getText().toString()
                                        sharedPref.saveSignupResponse(registerRes)
                                        // 2: form submitted, continue with the next registration step
                                        if (checkOtp==2){
                                            val intent = Intent(this@RegistrationActivity, DocDir_RegistrationStep2::class.java)
                                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            startActivity(intent)
                                        }

                                    } else if (registerRes.status == 301) {
                                        if (context != null) {
                                            if (!(context as Activity?)!!.isFinishing) {
                                                val builder = AlertDialog.Builder(context)
                                                builder.setTitle("Message")
                                                builder.setMessage(registerRes.message)
                                                builder.setCancelable(true)
                                                builder.setNegativeButton(getString(R.string.dlg_cancel_btn)) { dialog, which -> }
                                                builder.setPositiveButton(getString(R.string.dlg_login_btn)
                                                ) { dialog, which ->
                                                    onBackPressed()
                                                    sharedPref.putInt("stage", 0)
                                                    val intent = Intent(context, LoginActivity::class.java)
                                                    startActivity(intent)
                                                    finishAffinity()
                                                }
                                                builder.show()
                                            }
                                        }
                                    } else {
                                        // Any other status shows the server's message, and the
                                        // form stays as entered.
                                        DialogHelper.showMessage(registerRes.message, context)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            GlobalFunctions.logException(TAG, e)
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(throwable: Throwable) {
                        try {
                            throwable.printStackTrace()
                            if (GlobalFunctions.isActivityAlive(this@RegistrationActivity)) {
                                if (progressDialog != null) {
                                    progressDialog!!.dismiss()
                                }
                            }
                            GlobalFunctions.logThrowableIfAlive(throwable, this@RegistrationActivity)
                        } catch (e: Exception) {
                            GlobalFunctions.logException(TAG, e)
                        }
                    }
                }))
    }

    /**
     * Sends only the phone number and the "doctor" type, with the other arguments null.
     */
    private fun resendOtpRequest() {
        // The resend link stays disabled after a successful resend. It is enabled again when the
        // server answers with a status other than 200 or the request fails.
        findViewById<TextViewParent>(R.id.tv_resend_otp).isEnabled = false

        val ixvaRexServiceApis = ApiClient.getInstance().authService
        compositeDisposable!!.add(ixvaRexServiceApis.resendOTP( findViewById<EditTextParent>(R.id.et_phone).text.toString(),
                null,null, null,"doctor")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(object : Consumer<SignupResponse> {
                    override fun accept(registerRes: SignupResponse) {
                        if (GlobalFunctions.isActivityAlive(this@RegistrationActivity)) {
                            try {
                                // On status 200 the optional otp_msg is shown and a fresh SMS
                                // Retriever session starts, so the resent code can be filled in
                                // automatically.
                                if (registerRes.status == 200) {
                                    if (!TextUtils.isEmpty(registerRes.otp_msg)) {
                                        GlobalFunctions.showToastText(TAG, this@RegistrationActivity, registerRes.otp_msg)
                                    }
                                    progressDialog!!.dismiss()
                                    restartSmsRetriever()
                                } else {
                                    progressDialog?.dismiss()
                                    findViewById<TextViewParent>(R.id.tv_resend_otp).isEnabled = true
                                }
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                                GlobalFunctions.logException(TAG, e)
                            }
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(throwable: Throwable?) {
                        GlobalFunctions.logThrowableIfAlive(throwable, context as Activity?)
                        if (GlobalFunctions.isActivityAlive(context as Activity?)) {
                            if (progressDialog != null) {
                                progressDialog!!.dismiss()
                            }
                            findViewById<TextViewParent>(R.id.tv_resend_otp).isEnabled = true
                        }
                    }
                }))
    }

    /**
     * Verification runs only at exactly six characters. For example, "12345" does nothing, and the
     * sixth character starts verifyOtp. TextUtils.isEmpty also covers a null OTP.
     */
    private fun autoVerifyOtp() {
        if (!TextUtils.isEmpty(findViewById<OtpView>(R.id.otp_view).otp) && findViewById<OtpView>(R.id.otp_view).otp.length == 6) {
            verifyOtp()
        }
    }

    /**
     * Sends the stored token, the entered code, the KEY_FTOKEN preference and the UTM source and
     * medium.
     */
    private fun verifyOtp() {
        val otp = findViewById<OtpView>(R.id.otp_view).otp
        showProgressDialog(context, "Verifing OTP..")
        val ixvaRexServiceApis = ApiClient.getInstance().authService
        compositeDisposable!!.add(ixvaRexServiceApis.verifyOTP(sharedPref.getString("token", null), otp,
                sharedPref.getString(AppPreferences.KEY_FTOKEN, null)
                , sharedPref.getString(AppPreferences.KEY_UTM_SOURCE, null), sharedPref.getString(AppPreferences.KEY_UTM_MEDIUM, null))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(object : Consumer<GenericResponseClass> {
                    override fun accept(registerRes: GenericResponseClass) {
                        if (GlobalFunctions.isActivityAlive(this@RegistrationActivity)) {
                            try {
                                if (progressDialog != null) {
                                    progressDialog!!.dismiss()
                                }
                                if (registerRes.message == "Invalid OTP") {
                                    GlobalFunctions.showToastRes(TAG, context, R.string.otpRequire)
                                } else {
                                    // On acceptance the check mark turns green, submit is enabled
                                    // and restyled, and the resend link is hidden so no new code
                                    // can replace the verified one.
                                    findViewById<AppCompatImageView>(R.id.iv_correct).imageTintList = ColorStateList.valueOf(resources.getColor(R.color.color_green))
                                    findViewById<Button>(R.id.u_btn_submit_register).isEnabled = true
                                    findViewById<EditTextParent>(R.id.et_phone).setEnabled(true)
                                    findViewById<Button>(R.id.u_btn_submit_register).background = getDrawable(R.drawable.shape_rectangle_green)
                                    findViewById<TextViewParent>(R.id.tv_resend_otp).visibility = View.GONE
                                }
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                                GlobalFunctions.logException(TAG, e)
                            }
                        }
                    }
                }, object : Consumer<Throwable> {
                    // On failure only the dialog is dismissed. The entered code stays, so editing
                    // it can trigger another attempt through the OtpView listener.
                    override fun accept(throwable: Throwable?) {
                        GlobalFunctions.logThrowableIfAlive(throwable, context as Activity?)
                        if (GlobalFunctions.isActivityAlive(context as Activity?)) {
                            if (progressDialog != null) {
                                progressDialog!!.dismiss()
                            }
                        }
                    }
                }))
    }

    /**
     * The receiver is unregistered first so no further broadcast can overwrite the code. The
     * filled code then goes through the same six-character check as typed input. Any exception is
     * logged rather than thrown back to the receiver.
     */
    override fun onOtpReceived(otp: String) {
        try {
            unregisterSmsReceiver()
            findViewById<OtpView>(R.id.otp_view).otp = otp
            autoVerifyOtp()
        } catch (e: Exception) {
            GlobalFunctions.logException(TAG, e)
        }
    }

    /**
     * On timeout the screen is left unchanged, and the user can type the code or tap resend.
     */
    override fun onSmsTimeout() {}
    /**
     * Dismisses any visible dialog before creating a new one, so at most one progress dialog shows
     * at a time. The keyboard is hidden through the context field rather than the parameter.
     * Touches outside the dialog do not close it.
     */
    fun showProgressDialog(context: Context?, message: String?) {
        if (progressDialog != null) {
            if (progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        }
        KeyboardUtils.hideKeyboard(this.context as Activity?)
        val builder = AlertDialog.Builder(context)
        val inflater = context!!.getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogLayout = inflater.inflate(R.layout.custom_progress_bar_dialog, null)
        val textView = dialogLayout.findViewById<TextView>(R.id.add_patient_progress_bar_text)
        textView.text = message
        builder.setView(dialogLayout)
        progressDialog = builder.create()
        progressDialog!!.setCanceledOnTouchOutside(false)
        progressDialog!!.show()
    }

    /**
     * Disposing stops pending request callbacks from running on a destroyed activity. The receiver
     * must be unregistered because it is held by the application context, which would otherwise
     * keep it and this activity, its listener, alive.
     */
    override fun onDestroy() {
        super.onDestroy()
        ApiClient.disposeQuietly(compositeDisposable)
        unregisterSmsReceiver()
    }
}
