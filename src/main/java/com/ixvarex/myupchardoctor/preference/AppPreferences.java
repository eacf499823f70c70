/*
 * Stores and reads app settings in the default SharedPreferences file. It handles plain booleans,
 * ints and strings, int arrays packed as comma-separated text, and whole model objects kept as
 * Gson JSON strings under fixed keys. One static SharedPreferences handle backs every instance, so
 * getInstance or the Context constructor must run before any other method, since every accessor
 * dereferences it. Writes use apply(), so later reads in the same process see them at once. Only
 * logout clears everything, and it does so with a blocking commit.
 */
package com.ixvarex.myupchardoctor.preference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ixvarex.myupchardoctor.api.Model.VideoModel.UploadVideoModel;
import com.ixvarex.myupchardoctor.api.Model.consult.ThreadModel;
import com.ixvarex.myupchardoctor.api.Model.onboarding.SignupResponse;
import com.ixvarex.myupchardoctor.api.Model.patient.Patient;
import com.ixvarex.myupchardoctor.ui.splash.Splash;

public class AppPreferences {


    /**
     * Key names for the generic getters and putters; MyFirebaseMessagingService stores each new
     * messaging token under KEY_FTOKEN.
     */
    public static String KEY_USER_NAME = "user_name";
    public static String KEY_USER_ID = "userID";
    public static String KEY_USER_IMAGE = "user_image";
    public static String KEY_FTOKEN = "ftoken";
    public static String KEY_READ_MESSAGE = "readMessage";
    public static String KEY_RFLAG = "rflag";

    public static String KEY_GST_MSG = "gstmsg";

    public static String KEY_UTM_SOURCE = "utm_source";
    public static String KEY_UTM_MEDIUM = "utm_medium";
    public static String KEY_UTM_CAMPAIGN = "utm_campaign";

    public static String KEY_TOKEN = "token";

    public static String KEY_VERIFICATION_MESSAGE = "verification_message";
    public static String KEY_VERIFICATION_TYPE = "verification_type";

    public AppPreferences() {
    }

    /**
     * Created eagerly and handed out by getInstance, though every instance reads the same static
     * preferences.
     */
    private static AppPreferences instance = new AppPreferences();

    /**
     * Built on first use by savePatient and saveThreadTemp only; the other JSON methods create a
     * fresh Gson on each call.
     */
    private Gson gson;

    /**
     * Static, so the Context constructor swaps the handle for every instance, while getInstance
     * sets it only while it is still null.
     */
    private static SharedPreferences preferences;

    public static AppPreferences getInstance(Context context) {
        Log.d("Shared", context.toString());
        // The application context is used so that the static field does not keep hold of whichever
        // activity or service asked first.
        if (null == preferences)
            preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return instance;
    }

    /**
     * Waits until the stored preferences have been read from disk (the first read happens in the
     * background).
     */
    public void load() {
        preferences.getAll();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public int[] getIntArray(String key) {

        String intString = preferences.getString(key, null);

        // Reverses putIntArray: "3,7,12," splits into three tokens because split drops the
        // trailing empty string, giving {3, 7, 12}. A missing or empty value returns null, so an
        // array saved empty comes back as null. A non-numeric token throws NumberFormatException.
        if (!TextUtils.isEmpty(intString)) {
            String vt[] = intString.split(",");
            int values[] = new int[vt.length];
            for (int i = 0; i < vt.length; i++)
                values[i] = Integer.parseInt(vt[i]);
            return values;
        } else
            return null;
    }

    public boolean isPackage() {
        return preferences.getBoolean("IS_PACKAGE", false);
    }

    public Patient getPatient() {
        // Gson turns a missing key (a null string) into null, and any parse exception also becomes
        // null.
        try {
            return new com.google.gson.Gson().fromJson(preferences.getString("patientDetails", null), Patient.class);
        } catch (Exception e) {
            return null;
        }
    }

    public ThreadModel getThreadTemp() {
        try {
            return new com.google.gson.Gson().fromJson(preferences.getString("Thread_temp_obj", null), ThreadModel.class);
        } catch (Exception e) {
            return null;
        }
    }

    public String getToken() {
        return preferences.getString(KEY_TOKEN, null);
    }

    /**
     * Not wrapped in try/catch: a missing key yields null, but malformed JSON throws to the
     * caller.
     */
    public SignupResponse getSignupResponse() {
        return new com.google.gson.Gson().fromJson(preferences.getString("userData", null), SignupResponse.class);
    }

    public UploadVideoModel getUploadVideoModel() {
        return new com.google.gson.Gson().fromJson(preferences.getString("uploadObj", null), UploadVideoModel.class);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void logout(Activity activity) {
        // Clears every key, including the token and saved user data, and uses commit() so the
        // empty state is written before Splash starts. The flags start Splash as a fresh task
        // without the old back stack, and the calling activity is finished as well.
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();

        Intent intent = new Intent(activity, Splash.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        activity.startActivity(intent);
        activity.finish();
    }



    public void savePatient(Patient patient) {
        if (gson == null)
            gson = new Gson();
        // The JSON goes under the key getPatient reads, and apply() makes it readable at once.
        String jsonString = gson.toJson(patient);
        SharedPreferences.Editor dde = preferences.edit();
        dde.putString("patientDetails", jsonString);
        dde.apply();
    }


    public void saveThreadTemp(ThreadModel thread) {
        if (gson == null)
            gson = new Gson();
        String jsonString = gson.toJson(thread);
        SharedPreferences.Editor dde = preferences.edit();
        dde.putString("Thread_temp_obj", jsonString);
        dde.apply();
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(key, value);
        edit.apply();
    }

    public void putIntArray(String key, int[] value) {
        SharedPreferences.Editor edit = preferences.edit();
        StringBuilder builder = new StringBuilder();
        // Each value is followed by a comma, so {3, 7} becomes "3,7," and an empty array becomes
        // "", which getIntArray reads back as null.
        for (int i : value) {

            builder.append(i);
            builder.append(",");
        }
        edit.putString(key, builder.toString());
        edit.apply();
    }

    public void setPackage(boolean flag) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("IS_PACKAGE", flag);
        edit.apply();
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(key, value);
        edit.apply();
    }

    public void saveSignupResponse(SignupResponse res) {
        SharedPreferences.Editor dde = preferences.edit();
        dde.putString("userData", new com.google.gson.Gson().toJson(res));
        dde.apply();
    }

    public void saveUploadVideoModel(UploadVideoModel res) {
        SharedPreferences.Editor dde = preferences.edit();
        dde.putString("uploadObj", new com.google.gson.Gson().toJson(res));
        dde.apply();
    }

    /**
     * Replaces the shared static handle for every instance; onMessageReceived uses this
     * constructor when its prefs field is still null.
     */
    public AppPreferences(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }
}
