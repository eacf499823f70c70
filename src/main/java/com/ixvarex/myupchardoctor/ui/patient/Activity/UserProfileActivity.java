/*
 * Fetches one user's health profile from the server and shows it read-only. start() builds the
 * launching intent. onCreate binds the views, shows the progress bar and reads the id, source and
 * isRelativeProfile extras to decide which argument of loadPatientDetails carries the id. The
 * request runs on the io scheduler. Its result goes either to onProfileLoaded, which hides the
 * progress bar and fills each field through populateFields, or to onLoadError. The subscription is
 * kept in a CompositeDisposable, which onDestroy hands to ApiClient.disposeQuietly.
 */
package com.ixvarex.myupchardoctor.ui.patient.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.ixvarex.myupchardoctor.GlideHelper;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.ApiClient;
import com.ixvarex.myupchardoctor.api.Model.profile.UserProfileModel;
import com.ixvarex.myupchardoctor.ui.base.BaseActivity;
import com.ixvarex.myupchardoctor.utils.DateUtils2;
import com.ixvarex.myupchardoctor.utils.GlobalFunctions;

public class UserProfileActivity extends BaseActivity {
    private ImageView userImage;
    private TextView idText, nameText, ageText, genderText, weightText, heightText, bodyTemperatureText, glucoseText, bloodPressureText, personalDiseasesText;
    private TextView familyDiseasesText, maritalStatusText, drugAllergyText, foodAllergyText, medicationText, alcoholText, cigaretteText, pincodeText, occupationText;
    private Toolbar toolbar;
    private ProgressBar progressBar;
    /**
     * Holds the profile request so it can be released in onDestroy; it is created in onCreate
     * before any request is added.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * userId keeps the id extra as received and is also the id that populateFields displays,
     * whichever server argument carried it.
     */
    private String userId, source, TAG = "UserProfileActivity";
    /**
     * Read from the intent before loading; when true, loadPatientDetails moves the patient id into
     * the phone-id argument.
     */
    boolean isRelativeProfile = false;

    public UserProfileActivity() {
        new Gson();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        disposables = new io.reactivex.disposables.CompositeDisposable();
        userImage = findViewById(R.id.user_image);
        idText = findViewById(R.id.user_id);
        nameText = findViewById(R.id.user_name);
        ageText = findViewById(R.id.user_age);
        weightText = findViewById(R.id.user_weight);
        heightText = findViewById(R.id.user_height);
        bodyTemperatureText = findViewById(R.id.user_body_temperature);
        glucoseText = findViewById(R.id.user_body_glucose);
        bloodPressureText = findViewById(R.id.user_blood_pressure);
        genderText = findViewById(R.id.user_gender);
        personalDiseasesText = findViewById(R.id.user_diseases_personal);
        familyDiseasesText = findViewById(R.id.user_diseases_family);
        maritalStatusText = findViewById(R.id.user_marital_status);
        drugAllergyText = findViewById(R.id.user_drug_allregy);
        foodAllergyText = findViewById(R.id.user_food_allergy);
        medicationText = findViewById(R.id.user_medication);
        alcoholText = findViewById(R.id.user_alcohol_consumption);
        cigaretteText = findViewById(R.id.user_cigarette_consumption);
        pincodeText = findViewById(R.id.user_pincode);
        occupationText = findViewById(R.id.user_occupation);
        toolbar = findViewById(R.id.user_profile_toolbar);
        progressBar = findViewById(R.id.user_progress_bar);


        setupToolbar(toolbar, " ");

        // The bar stays visible until one of the two request callbacks hides it.
        progressBar.setVisibility(View.VISIBLE);


        // Must be read before loadPatientDetails runs, because that method branches on it.
        isRelativeProfile = getIntent().getBooleanExtra("isRelativeProfile", false);

        try {
            userId = getIntent().getStringExtra("id");
            source = getIntent().getStringExtra("source");

            // A source of "patient", which start() always sets, sends the id as the patient id;
            // any other source sends it as the relative id with a null patient id.
            if (source.equals("patient")) {
                loadPatientDetails(userId, null);
            } else {
                loadPatientDetails(null, userId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the request from four values: the stored "token" preference, the patient id, the
     * relative id and the phone id. For example, start() with id "42" and the relative flag set
     * sends id "", relativeId null and phoneId "42". Without the flag, the same call sends "42",
     * null and "".
     */
    private void loadPatientDetails(String id, String relativeId) {

        // A relative profile sends the id in the last argument instead
        String phoneId = "";
        if (isRelativeProfile) {
            phoneId = id;
            id = "";
        }

        // observeOn the main thread lets both callbacks touch views, while subscribeOn runs the
        // network call on the io scheduler; the order of these two calls does not change that.
        disposables.add(ApiClient.getInstance().getAuthService().getPatientDetails(this
                .getSharedPref().getString("token", null), id, relativeId, phoneId)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(model -> this.onProfileLoaded(model), e -> this.onLoadError(e)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApiClient.disposeQuietly(disposables);
    }

    /**
     * Hides the progress bar first, then fills the views; any exception while filling them is
     * logged, so a malformed model leaves the screen partly filled instead of crashing.
     */
    private void onProfileLoaded(UserProfileModel model) throws Exception {
        try {
            progressBar.setVisibility(View.GONE);
            populateFields(model);
        } catch (Exception ex) {
            GlobalFunctions.logException(TAG, ex);
        }

    }

    /**
     * The error can arrive after the screen has gone, so the progress bar is touched only while
     * the activity is still alive; anything thrown inside this handler is caught and ignored.
     */
    private void onLoadError(Throwable e) throws Exception {
        try {
            GlobalFunctions.logThrowableIfAlive(e, this);

            if (GlobalFunctions.isActivityAlive(this)) {
                progressBar.setVisibility(View.GONE);
            }
            e.printStackTrace();
        } catch (Exception ex) {

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Entry point for other screens: it always sets the source to "patient" and passes the
     * relative flag through unchanged.
     */
    public static void start(Context context, String patientUserId, boolean isRelativeProfile) {
        Intent intent = new Intent(context, UserProfileActivity.class);
        intent.putExtra("id", patientUserId);
        intent.putExtra("source", "patient");
        intent.putExtra("isRelativeProfile", isRelativeProfile);
        context.startActivity(intent);
    }

    /**
     * Each text view is set only when its model value is non-empty, so blank fields keep what the
     * layout shows; the displayed id comes from the intent, not from the model.
     */
    private void populateFields(UserProfileModel model) {
        idText.setText(userId);

        if (!TextUtils.isEmpty(model.getName())) {
            nameText.setText(model.getName());
        }

        if (!TextUtils.isEmpty(model.getSex())) {
            genderText.setText(model.getSex());
        }

        // The age text is whatever DateUtils2.getTimeAgo returns for the date of birth; an
        // exception while converting it is logged and the age stays as laid out.
        try {
            if (!TextUtils.isEmpty(model.getDob()) && model.getDob().contains("/")) {
                String dob = DateUtils2.getTimeAgo(model.getDob());
                if (!TextUtils.isEmpty(dob)) {
                    ageText.setText(String.valueOf(dob));
                }
            } else {
                String dob = DateUtils2.getTimeAgo(model.getDob());
                if (!TextUtils.isEmpty(dob)) {
                    ageText.setText(String.valueOf(dob));
                }
            }
        } catch (Exception e) {
            GlobalFunctions.logException(TAG, e);
        }


        if (!TextUtils.isEmpty(model.getWeight())) {
            weightText.setText(model.getWeight());
        }

        if (!TextUtils.isEmpty(model.getHeight())) {
            heightText.setText(model.getHeight());
        }

        if (!TextUtils.isEmpty(model.getBody_temperature())) {
            bodyTemperatureText.setText(model.getBody_temperature());
        }

        if (!TextUtils.isEmpty(model.getBlood_glucose())) {
            glucoseText.setText(model.getBlood_glucose());
        }

        if (!TextUtils.isEmpty(model.getBlood_pressure())) {
            bloodPressureText.setText(model.getBlood_pressure());
        }

        if (!TextUtils.isEmpty(model.getDiseases_personal())) {
            personalDiseasesText.setText(model.getDiseases_personal());
        }

        if (!TextUtils.isEmpty(model.getDiseases_family())) {
            familyDiseasesText.setText(model.getDiseases_family());
        }

        if (!TextUtils.isEmpty(model.getMarriage())) {
            maritalStatusText.setText(model.getMarriage());
        }

        if (!TextUtils.isEmpty(model.getDrug_allergy())) {
            drugAllergyText.setText(model.getDrug_allergy());
        }

        if (!TextUtils.isEmpty(model.getFood_allergy())) {
            foodAllergyText.setText(model.getFood_allergy());
        }

        if (!TextUtils.isEmpty(model.getMedication())) {
            medicationText.setText(model.getMedication());
        }

        if (!TextUtils.isEmpty(model.getAlcohol_consumption())) {
            alcoholText.setText(model.getAlcohol_consumption());
        }

        if (!TextUtils.isEmpty(model.getCigarette_consumption())) {
            cigaretteText.setText(model.getCigarette_consumption());
        }

        if (!TextUtils.isEmpty(model.getPincode())) {
            pincodeText.setText(model.getPincode());
        }

        if (!TextUtils.isEmpty(model.getOccupation())) {
            occupationText.setText(model.getOccupation());
        }

        // The photo is requested as a bitmap with a circle crop and the ic_user placeholder; with
        // an empty URL no request starts and the image view keeps its layout drawable.
        if (!TextUtils.isEmpty(model.getUser_image_url())) {
            GlideHelper.getGlideRequestsForContext(this)
                    .asBitmap()
                    .placeholder(R.drawable.ic_user)
                    .apply(RequestOptions.circleCropTransform())
                    .load(model.getUser_image_url())
                    .into(userImage);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
