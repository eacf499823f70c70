/*
 * Decides where the app goes on launch, then closes the splash screen. onCreate calls
 * handleDeepLink. That method sends users with no saved token to Google login. Users with finished
 * registration go to HomeActivity, and a notification tap or a URI path can add extras to that
 * launch. Users whose registration is unfinished go to the onboarding step named by the stored
 * "stage". If no signup response is cached, the doctor profile is fetched first. Network work goes
 * through SplashViewModel, whose disposables also hold this activity's profile request.
 */
package com.ixvarex.myupchardoctor.ui.splash

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.viewModels
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.api.ApiClient
import com.ixvarex.myupchardoctor.parentview.ButtonParent
import com.ixvarex.myupchardoctor.preference.AppPreferences
import com.ixvarex.myupchardoctor.service.MyFirebaseMessagingService
import com.ixvarex.myupchardoctor.ui.home.HomeActivity
import com.ixvarex.myupchardoctor.ui.onboarding_new.view.ui.activity.DocDir_RegistrationStep2
import com.ixvarex.myupchardoctor.ui.onboarding_new.view.ui.activity.DocDir_RegistrationStep3
import com.ixvarex.myupchardoctor.ui.onboarding_new.view.ui.activity.DocDir_RegistrationStep4
import com.ixvarex.myupchardoctor.ui.onboarding_new.view.ui.activity.DocDir_RegistrationStep5
import com.ixvarex.myupchardoctor.ui.onbording.GoogleLoginActivity
import com.ixvarex.myupchardoctor.ui.onbording.registerForm1.RegistrationActivity
import com.ixvarex.myupchardoctor.ui.referral.ReferralFragment
import com.ixvarex.myupchardoctor.utils.GlobalFunctions
import com.ixvarex.myupchardoctor.utils.IntentUtils
import io.reactivex.android.schedulers.AndroidSchedulers

class Splash : SplashBaseActivity() {
    /**
     * The profile request in loadDoctorProfile is added to this ViewModel's disposables, so
     * onCleared disposes it along with the token update.
     */
    private val viewModel: SplashViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = intent
        // Routing runs before the layout is set and may already have finished the activity by the
        // time setupViews runs.
        handleDeepLink(intent.data)
        setupViews()

        // Update FCM token
        val fcmToken = sharedPref.getString(AppPreferences.KEY_FTOKEN, "")
        val authToken = sharedPref.getString("token", "")
        // The token update is sent whichever screen routing chose, with each value defaulting to
        // an empty string when it is not stored.
        viewModel.updateFcmToken(fcmToken, authToken)
    }

    private fun setupViews() {
        setContentView(R.layout.activity_splash)
    }

    /**
     * This only calls super, so an intent delivered to a running instance is not routed again.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

    /**
     * Only the "question" identifier with a non-empty target launches anything. extraData and
     * videoUrl are received but not read here.
     */
    private fun openNotificationTarget(
        identifier: String?,
        target: String?,
        extraData: String?,
        videoUrl: String?
    ) {
        // A saved token sends the thread to HomeActivity. Without one the target is this splash
        // activity, so the thread extras go through routing again.
        val intent = if (sharedPref.token != null) {
            Intent(applicationContext, HomeActivity::class.java)
        } else {
            Intent(applicationContext, Splash::class.java)
        }

        // Continue only if identifier is "question" and target is not empty
        if (identifier != null && identifier == "question" && !TextUtils.isEmpty(target)) {
            // Skip the thread that was opened last
            if (MyFirebaseMessagingService.lastTargetId != target!!.toLong()) {
                // The extras match the ones handleDeepLink puts on a "consultation" link, so
                // HomeActivity gets the same keys from either source.
                intent.putExtra("question", true)
                    .putExtra("threadID", target)
                launchIntent(intent)
                // Finishing here makes isFinishing true, which stops handleDeepLink from also
                // starting its own HomeActivity.
                finishAffinity()
            }
        }
    }

    /**
     * All notification launches go through this helper, which applies whatever flags
     * IntentUtils.withNewTaskFlags sets.
     */
    private fun launchIntent(intent: Intent) {
        startActivity(IntentUtils.withNewTaskFlags(intent))
    }

    /**
     * Fetches the profile for the stored token and the app version. Results arrive on the main
     * thread after onCreate has returned, so the layout with noIntentLayout and btnTryAgain is
     * already set.
     */
    fun loadDoctorProfile() {
        val apiClient = ApiClient.getInstance()

        viewModel.disposables.add(
            apiClient.anonymousService.getDoctorProfileWithVersionName(
                sharedPref.getString("token", null),
                GlobalFunctions.getVersion()
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(
                    { response ->
                        try {
                            // The response can arrive after the activity was destroyed. In that
                            // case nothing is saved and no navigation happens.
                            if (GlobalFunctions.isActivityAlive(this)) {
                                // Prefill doctor name and email
                                if (response != null) {
                                    // The locally stored name and email replace the server's
                                    // values before the response is cached as the signup response.
                                    response.fullName = sharedPref.getString("user_name", null)
                                    response.email = sharedPref.getString("user_email", null)
                                    sharedPref.saveSignupResponse(response)
                                }

                                // Navigate to the appropriate onboarding step
                                navigateToOnboardingStep()
                            }
                        } catch (e: Throwable) {
                            GlobalFunctions.logThrowable(ReferralFragment.tag, e)
                            // Any failure while saving or navigating shows the retry layout, but
                            // no retry listener is set on this path.
                            val noIntentLayout = findViewById<View>(R.id.noIntentLayout)
                            noIntentLayout.visibility = View.VISIBLE
                        }
                    },
                    { throwable ->
                        try {
                            val noIntentLayout = findViewById<View>(R.id.noIntentLayout)
                            noIntentLayout.visibility = View.VISIBLE
                            GlobalFunctions.logThrowableIfAlive(throwable, this)

                            val btnTryAgain = findViewById<ButtonParent>(R.id.btnTryAgain)
                            // Each tap starts a new request, which is added to the same
                            // disposables.
                            btnTryAgain.setOnClickListener { loadDoctorProfile() }
                        } catch (ignored: Exception) {
                            // Handle exception silently
                        }
                    }
                )
        )
    }

    fun handleDeepLink(uri: Uri?) {
        // When the activity is no longer alive, no routing is done and onCreate carries on to set
        // the layout.
        if (!GlobalFunctions.isActivityAlive(this)) return

        // A missing or empty token resets the session counter, so the next signed-in launch counts
        // from 1.
        if (TextUtils.isEmpty(sharedPref.getString("token", null))) {
            sharedPref.putInt("sessionCount", 0)
            val intent = Intent(this, GoogleLoginActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
        } else if (sharedPref.getBoolean("isRegistrationComplete", false)) {
            // Registration complete, proceed to home screen

            // Notification Tap handling
            val extras = intent.extras
            // Only an intent with a non-empty "identifier" extra is treated as a notification tap.
            // The launch it may start is checked against isFinishing below.
            if (extras != null && !TextUtils.isEmpty(extras.getString("identifier"))) {
                AppPreferences.getInstance(applicationContext).putBoolean("isNotification", false)
                val identifier = extras.getString("identifier")
                val target = extras.getString("target")
                val extraData = extras.getString("extraData")
                val videoUrl = extras.getString("videoUrl")
                val title = extras.getString("title")
                val message = extras.getString("message")
                val image = extras.getString("image")

                openNotificationTarget(identifier, target, extraData, videoUrl)
            }

            // Continue normal flow
            val sessionCount = sharedPref.getInt("sessionCount", 0) + 1
            // Counts launches of signed-in, registered users. For example, a stored 4 becomes 5.
            sharedPref.putInt("sessionCount", sessionCount)
            GlobalFunctions.logVerbose("ContentValues", "Session Count...$sessionCount")
            // Stops here if the notification branch already called finishAffinity, so HomeActivity
            // is not started twice.
            if (isFinishing) return

            val homeIntent = Intent(this, HomeActivity::class.java)

            // Handle deep link paths
            var path: String? = null
            // Only the first path segment is used. For example, /consultation/x gives
            // "consultation".
            if (uri != null && uri.pathSegments != null) {
                path = uri.pathSegments.firstOrNull()
            }

            // Kotlin's equals on a nullable String returns false for null, so a missing URI adds
            // no extras.
            if (path.equals("community")) {
                homeIntent.putExtra("question", true)
            } else if (path.equals("consultation")) {
                homeIntent.putExtra("question", true)
                // For example, /consultation?id=42 passes threadID "42". A missing id passes null.
                homeIntent.putExtra("threadID", uri?.getQueryParameter("id"))
            }

            // Clearing the task means Back from HomeActivity does not return to the splash screen.
            homeIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(homeIntent)
            finishAffinity()
        } else {
            // Registration incomplete, navigate to the appropriate step
            if (sharedPref.signupResponse != null) {
                // With a cached signup response, the app goes to the onboarding step without a
                // network call.
                navigateToOnboardingStep()
            } else {
                loadDoctorProfile()
            }
        }
    }

    /**
     * Each stage starts a fresh task and finishes the splash screen. A "stage" of 0, a missing
     * stage, or any value outside 1–5 falls back to Google login.
     */
    fun navigateToOnboardingStep() {
        when (sharedPref.getInt("stage", 0)) {
            1 -> {
                val intent1 = Intent(this, RegistrationActivity::class.java)
                intent1.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent1)
                finish()
            }
            2 -> {
                val intent2 = Intent(this, DocDir_RegistrationStep2::class.java)
                intent2.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent2)
                finish()
            }
            3 -> {
                val intent3 = Intent(this, DocDir_RegistrationStep3::class.java)
                intent3.putExtra("source", "onboarding")
                // Stage 3 and stage 5 both pass source "onboarding" with step1 false. Stage 4
                // passes only source.
                intent3.putExtra("step1", false)
                intent3.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent3)
                finish()
            }
            4 -> {
                val intent4 = Intent(this, DocDir_RegistrationStep4::class.java)
                intent4.putExtra("source", "onboarding")
                intent4.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent4)
                finish()
            }
            5 -> {
                val intent5 = Intent(this, DocDir_RegistrationStep5::class.java)
                intent5.putExtra("source", "onboarding")
                intent5.putExtra("step1", false)
                intent5.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent5)
                finish()
            }
            else -> {
                val intent = Intent(this, GoogleLoginActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
                finish()
            }
        }
    }
}
