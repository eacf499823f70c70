/*
 * Signs a doctor in with Google, exchanges the Google ID token for a Firebase user, then registers
 * that user with the app backend and routes to the next screen based on the response. The chain
 * runs startGoogleSignIn, launchSignInIntent, onActivityResult, firebaseAuthWithGoogle and
 * loadUserInfo, then registerUser, and ends in handleSignupResponse or handleSignupError. User
 * fields such as email and photoUrl are passed along through instance fields. The screen also
 * shows a two-page image slider, a terms link that opens in-app, and links to mobile login and
 * mobile registration. The Google client is built in onCreate before any sign-in starts, including
 * the one triggered by the registerDirect extra.
 */
package com.ixvarex.myupchardoctor.ui.onbording;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.ApiClient;
import com.ixvarex.myupchardoctor.api.Model.onboarding.SignupResponse;
import com.ixvarex.myupchardoctor.parentview.TextViewParent;
import com.ixvarex.myupchardoctor.preference.AppPreferences;
import com.ixvarex.myupchardoctor.ui.base.BaseActivity;
import com.ixvarex.myupchardoctor.ui.home.HomeActivity;
import com.ixvarex.myupchardoctor.ui.onboarding_new.view.ui.activity.DocDir_RegistrationStep2;
import com.ixvarex.myupchardoctor.ui.onbording.login.LoginActivity;
import com.ixvarex.myupchardoctor.ui.onbording.registerForm1.RegistrationActivity;
import com.ixvarex.myupchardoctor.ui.prescription.Activity.PDFWebViewActivity;
import com.ixvarex.myupchardoctor.utils.DialogHelper;
import com.ixvarex.myupchardoctor.utils.GlobalFunctions;
import com.ixvarex.myupchardoctor.utils.ResourceUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class GoogleLoginActivity extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener {


    private String TAG = GoogleLoginActivity.class.getSimpleName();
    private ViewPager viewPager;
    /**
     * Request code that onActivityResult matches to pick out the Google sign-in result.
     */
    private static final int RC_SIGN_IN = 9001;
    private FirebaseAuth firebaseAuth;
    /**
     * Filled by loadUserInfo from the Firebase user and read by registerUser; email and photoUrl
     * are read again when the signup response is saved.
     */
    private String userId, displayName, email, photoUrl, phoneNumber;
    /**
     * Slider pages in order; index 1 is the page the delayed auto-scroll in onCreate moves to.
     */
    private int[] sliderLayouts = {R.layout.slider_image_view,
            R.layout.slider_image_layout};

    // GoogleClient
    private GoogleSignInClient googleSignInClient;

    private Button signUpButton;

    private ProgressBar progressBar;


    /**
     * Holds the signup request subscription so onDestroy can dispose it and a late response does
     * not reach a finished activity.
     */
    private CompositeDisposable disposables;
    private TextViewParent tncText;


    /**
     * The UTM values are logged with an empty default but sent with a null default. Absent
     * campaign data therefore reaches the API as null, while a missing push token is sent as an
     * empty string.
     */
    private void registerUser() {


        GlobalFunctions.logVerbose(TAG, "UTM_SOURCE" +
                getSharedPref().getString(AppPreferences.KEY_UTM_SOURCE,
                        ""));

        GlobalFunctions.logVerbose(TAG, "UTM_Medium" +
                getSharedPref().getString(AppPreferences.KEY_UTM_MEDIUM,
                        ""));

        GlobalFunctions.logVerbose(TAG, "UTM_CAMPAIGN" +
                getSharedPref().getString(AppPreferences.KEY_UTM_CAMPAIGN,
                        ""));

        // The request runs on the IO scheduler, and its result is delivered on the main thread,
        // where handleSignupResponse touches views; "doctor" is sent as the final argument.
        Disposable newDisposable = ApiClient.getInstance().getAuthService().newRegisterUser(
                email, displayName, phoneNumber,
                userId, GlobalFunctions.getAndroidId(this),
                GlobalFunctions.getVersion(),
                getSharedPref().getString(AppPreferences.KEY_FTOKEN,
                        ""),
                getSharedPref().getString(AppPreferences.KEY_UTM_SOURCE, null),
                getSharedPref().getString(AppPreferences.KEY_UTM_MEDIUM, null),
                getSharedPref().getString(AppPreferences.KEY_UTM_CAMPAIGN, null),
                "doctor"
        ).observeOn(
                AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(this::handleSignupResponse, this::handleSignupError);

        disposables.add(newDisposable);
    }


    /**
     * Hides the progress bar only if the activity is still alive, then logs the error; no message
     * is shown to the user here.
     */
    private void handleSignupError(Throwable e) throws Exception {

        if (GlobalFunctions.isActivityAlive(this)) {
            progressBar.setVisibility(View.GONE);
        }

        GlobalFunctions.logThrowableIfAlive(e, this);

    }


    /**
     * Acts only while the activity is alive and the status is 200; any other status shows the
     * server message in a dialog. Exceptions thrown while saving or navigating are caught and
     * logged, and the screen stays as it is.
     */
    private void handleSignupResponse(SignupResponse response) throws Exception {
        try {
            if (GlobalFunctions.isActivityAlive(this)) {
                progressBar.setVisibility(View.GONE);
                if (response.getStatus() == 200) {
                    if (!TextUtils.isEmpty(response.getOtp_msg()))
                        GlobalFunctions.showToastText(TAG, this, response.getOtp_msg());
                    response.setEmail(email);
                    response.setFullName(response.getFullName());
                    // The else below pairs with the missing.png check, not with the emptiness
                    // check. An empty image URL stores nothing under user_image, while the
                    // placeholder path is replaced by the Google photo URL, which may be null.
                    if (!TextUtils.isEmpty(response.getUserImageUrl()))
                        if (!response.getUserImageUrl().equals("/assets/original/missing.png")) {
                            response.setUserImageUrl(response.getUserImageUrl());
                            getSharedPref().putString("user_image", response.getUserImageUrl());
                        } else {
                            response.setUserImageUrl(photoUrl);
                            getSharedPref().putString("user_image", photoUrl);
                        }
                    // The whole response is saved first, then the token, name and email keys are
                    // written separately, all before any navigation.
                    getSharedPref().saveSignupResponse(response);
                    getSharedPref().putString("token", response.getResults().getToken());
                    getSharedPref().putString("user_name", response.getFullName());
                    getSharedPref().putString("user_email", email);

                    // The order of checks matters. An unverified OTP always goes to
                    // RegistrationActivity, even if is_verified is 1; otherwise is_verified 1 goes
                    // home and any other value goes to the second registration step. Every target
                    // clears the task, so back does not return here.
                    if (response.getIs_otp_verified() == 0) {
                        Intent intent = new Intent(this, RegistrationActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else if (response.getIs_verified() == 1) {
                        //Shared preferences for checking if login is performed or not.
                        getSharedPref().putBoolean("isRegistrationComplete",
                                true);
                        Intent intent = new Intent(this, HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, DocDir_RegistrationStep2.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                } else {
                    DialogHelper.showMessage(response.getMessage(), this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            GlobalFunctions.logException(TAG, e);


        }
    }


    /**
     * Shows a black-tinted progress bar and records the click before the sign-in screen opens.
     */
    private void startGoogleSignIn() {

        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgressTintList(ColorStateList.valueOf(Color.BLACK));
        getAnalyticsEvent().recordClickEvent(TAG, getString(R.string.LOGIN_GOOGLE));

        // Signing out of the Google client clears the previously chosen account, so the sign-in
        // intent asks the user to pick an account again.
        googleSignInClient.signOut();

        launchSignInIntent();
    }



    /**
     * The ID token is present because onCreate requested it with requestIdToken; the second
     * credential argument, the access token, is passed as null.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount account) {

        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);

        ensureFirebaseAuth();
        firebaseAuth = FirebaseAuth.getInstance();

        // Passing the activity scopes the listener to it. Success hands the current Firebase user
        // to loadUserInfo; failure hides the progress bar, logs the error and shows a toast.
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            FirebaseUser user = firebaseAuth.getCurrentUser();
                            loadUserInfo(user);
                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            progressBar.setVisibility(View.GONE);
                            GlobalFunctions.logException(TAG, task.getException());
                            Toast.makeText(GoogleLoginActivity.this, "Authentication failed.", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }


    /**
     * Fetches the FirebaseAuth singleton only when the field is still null.
     */
    private void ensureFirebaseAuth() {
        if (firebaseAuth == null) {
            firebaseAuth = FirebaseAuth.getInstance();
        }
    }

    /**
     * A null user does nothing, and the progress bar stays as it was. Otherwise the user's fields
     * are copied and backend registration starts, with any exception logged rather than thrown.
     */
    private void loadUserInfo(@Nullable FirebaseUser user) {

        if (user != null) {

            try {
                displayName = user.getDisplayName();
                email = user.getEmail();
                userId = user.getUid();
                phoneNumber = user.getPhoneNumber();
                // An empty display name is normalised to null, so the backend receives null rather
                // than an empty string.
                if (!TextUtils.isEmpty(displayName))
                    displayName = user.getDisplayName();
                else displayName = null;

                if (user.getPhotoUrl() == null) {
                    photoUrl = null;
                } else {
                    photoUrl = user.getPhotoUrl().toString();
                }

                // Lengths 11, 12 and 13 drop 1, 2 or 3 leading characters, so each keeps its last
                // 10 characters. For example, a 13-character value made of a plus sign, a
                // two-digit prefix and ten digits keeps only the ten digits. Any other length is
                // sent unchanged.
                if (!TextUtils.isEmpty(phoneNumber)) {
                    switch (phoneNumber.length()) {
                        case 11:
                            phoneNumber = phoneNumber.substring(1, phoneNumber.length());
                            break;
                        case 12:
                            phoneNumber = phoneNumber.substring(2, phoneNumber.length());
                            break;
                        case 13:
                            phoneNumber = phoneNumber.substring(3, phoneNumber.length());
                            break;
                        default:
                    }
                }
                registerUser();
            } catch (Exception e) {
                e.printStackTrace();
                GlobalFunctions.logException(TAG, e);
            }

        }
    }


    /**
     * Opens Google's account picker; the result comes back to onActivityResult under RC_SIGN_IN.
     */
    private void launchSignInIntent() {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);

    }


    /**
     * Replaces one URLSpan with a ClickableSpan over the same range and flags. Whatever URL the
     * span held, a click opens the terms document in PDFWebViewActivity.
     */
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span)
    {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view)
            {
                PDFWebViewActivity.start(GoogleLoginActivity.this,
                        ResourceUtils.getString2(GoogleLoginActivity.this, R.string.tnl_url),
                        false,
                        ResourceUtils.getString2(GoogleLoginActivity.this, R.string.tnc));
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }


    /**
     * Parses the HTML, swaps every link span for the in-app handler, then sets LinkMovementMethod,
     * without which the spans would not receive clicks. With no links, the text is shown as plain
     * styled text.
     */
    protected void setHtmlLinkText(TextView textView, String s) {

        Spanned spanned = Html.fromHtml(s);

        SpannableStringBuilder strBuilder = new SpannableStringBuilder(spanned);

        URLSpan[] urls = strBuilder.getSpans(0, spanned.length(), URLSpan.class);

        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }

        textView.setText(strBuilder);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Handles only the sign-in request code with non-null data. getSignedInAccountFromIntent
     * returns an already completed task, so getResult either yields the account or throws
     * ApiException.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN && data != null) {
            // The Task returned from this call is always completed,
            // no need to attach a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                Log.d(TAG, "firebaseAuthWithGoogle:" + account.getId());
                if (account != null) {
                    firebaseAuthWithGoogle(account);
                }

            } catch (ApiException e) {
                // Google Sign In failed, update UI appropriately
                e.printStackTrace();
                // On failure the UI is reset so the user can try again: the progress bar is
                // hidden, the button is made clickable and an error toast is shown.
                progressBar.setVisibility(View.GONE);
                signUpButton.setClickable(true);
                GlobalFunctions.logException(TAG, e);
                GlobalFunctions.showToastRes(TAG, this, R.string.whoops_failed);
            }

        }
    }


    /**
     * After the default back handling, hides the progress bar and clears FLAG_NOT_TOUCHABLE from
     * the window while the activity is still alive.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (GlobalFunctions.isActivityAlive(this)) {
            progressBar.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }


    /**
     * Builds the slider, the terms link, the navigation links and the Google client. Sign-in can
     * start only after googleSignInClient is assigned, so the registerDirect check comes last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_upchar_home);

        tncText = findViewById(R.id.tncText);
        // Getting instance of Firebase Auth...........
        ensureFirebaseAuth();
        disposables = new CompositeDisposable();
        // Initializing viewPager and sliderAdapter..................................
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new GoogleSliderAdapter(this, sliderLayouts));

        // Sign in with google button
        signUpButton = findViewById(R.id.sign_up_from_google);
        progressBar = findViewById(R.id.google_sign_progress_bar);
        // Making link text appear clickable.
        setHtmlLinkText(tncText, ResourceUtils.getString2(this, R.string.tnl_url_title));

        // On click for login with mobile link in the google_login activity
        findViewById(R.id.login_mobile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAnalyticsEvent().recordClickEvent(TAG, getString(R.string.LOGIN_MOBILE));
                Intent intent = new Intent(GoogleLoginActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.txtSignUp_mobile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAnalyticsEvent().recordClickEvent(TAG, getString(R.string.LOGIN_MOBILE));
                Intent intent = new Intent(GoogleLoginActivity.this, RegistrationActivity.class);
                startActivity(intent);
            }
        });

        // DEFAULT_SIGN_IN plus requestIdToken with the web client ID yields the ID token
        // firebaseAuthWithGoogle needs; requestEmail adds the email address.
        GoogleSignInOptions.Builder gsoBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        gsoBuilder.requestIdToken(getString(R.string.default_web_client_id));
        gsoBuilder.requestEmail();
        GoogleSignInOptions gso = gsoBuilder.build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);

        firebaseAuth = FirebaseAuth.getInstance();

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGoogleSignIn();
            }
        });

        final TabLayout tabLayout = findViewById(R.id.tab_layout);

        // Setting viewPager with tabLayout - Dots and swipe
        tabLayout.setupWithViewPager(viewPager, true);

        // Delay to run the start image slider...................
        new Handler().postDelayed(new Runnable() {
            public void run() {

                // Runs once, two seconds after creation, and scrolls with animation to the second
                // slide.
                viewPager.setCurrentItem(1, true);
            }
        }, 2000);

        // Lets a caller open this screen and go straight into Google sign-in without a tap.
        if (getIntent().getBooleanExtra("registerDirect", false)) {
            // Sign in with google button
            startGoogleSignIn();
        }
    }


    /**
     * Connection failures are ignored.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }


    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the pending signup request stops its callbacks from running after the activity
        // is gone.
        ApiClient.disposeQuietly(disposables);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    // Slider Adapter for the google activity.
    public class GoogleSliderAdapter extends PagerAdapter {

        private LayoutInflater inflater;
        /**
         * Layout resource IDs, one per page; a null array yields zero pages.
         */
        private int[] layouts;

        public GoogleSliderAdapter(Context context, int[] layouts) {
            this.layouts = layouts;
            inflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            return layouts == null ? 0 : layouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the inflated view itself as the page key, so a page matches
            // only its own view.
            return view.equals(o);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Inflates through the activity's system inflater service. The view is added to the
            // container before it is returned, as PagerAdapter requires.
            LayoutInflater layoutInflater = (LayoutInflater) GoogleLoginActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = layoutInflater.inflate(layouts[position], container, false);
            container.addView(view);
            return view;

        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * No page state is saved, so restoreState has nothing to read and the slider is rebuilt
         * from its layouts.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
    }
}
