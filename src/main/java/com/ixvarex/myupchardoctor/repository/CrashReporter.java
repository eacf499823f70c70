package com.ixvarex.myupchardoctor.repository;

import android.content.Context;

import com.ixvarex.myupchardoctor.api.Model.patient.Patient;
import com.ixvarex.myupchardoctor.preference.AppPreferences;

/**
 * Set up once per screen that may need it; answers for the after-call screen whether a phone
 * number belongs to the patient the app last saved (AppPreferences.savePatient), and gives that
 * patient.
 */
public class CrashReporter {
    private static CrashReporter instance;

    private final AppPreferences prefs;

    private CrashReporter(Context context) {
        prefs = AppPreferences.getInstance(context);
    }

    public static void initialize(Context context) {
        instance = new CrashReporter(context.getApplicationContext());
    }

    public static CrashReporter getInstance(Context context) {
        if (instance == null) initialize(context);
        return instance;
    }

    public boolean hasPatient(String phoneNo) {
        Patient patient = prefs.getPatient();
        return patient != null && phoneNo.equals(patient.getPhoneNo());
    }

    public Patient getPatient(String phoneNo) {
        return hasPatient(phoneNo) ? prefs.getPatient() : null;
    }
}
