package com.ixvarex.myupchardoctor.ui.onboarding_new;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixvarex.myupchardoctor.api.Model.onboarding.SignupResponse;
import com.ixvarex.myupchardoctor.api.Model.prescription.ResponseModelContent;
import com.ixvarex.myupchardoctor.preference.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import start.Device;

/**
 * Shared set-up of the doctor-profile screens' tests: the backend stand-in, a signed-in doctor
 * whose profile is cached as Splash caches it, storage and camera permissions granted, and the
 * gestures these screens need (a tap in a list, a date or a suggestion picked, a result answered).
 */
abstract class ProfileScreenTest {
    Backend backend;
    Context app;
    String token;
    JsonObject doctor;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(8089, Paths.get("stubs/backend/data"));
        app = RuntimeEnvironment.getApplication();
        Device.setUp(app);
        token = Device.signIn(app, backend, 2);
        doctor = backend.store().first("doctor", "email", "asha@example.com");
        shadowOf((Application) app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        System.setProperty("robolectric.useRealSpinnerSelection", "true"); // a picked item comes with its view, as on a phone
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
        backend.stop();
    }

    AppPreferences prefs() {
        return AppPreferences.getInstance(app);
    }

    /** Sets fields of the doctor on the server (key, value pairs), then caches the profile as Splash does. */
    SignupResponse cacheProfile(Object... kv) {
        for (int i = 0; i < kv.length; i += 2) doctor.add((String) kv[i], new Gson().toJsonTree(kv[i + 1]));
        return Device.cacheProfile(app, token);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) throws InterruptedException {
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        Device.idle();
        return a;
    }

    /** Starts the activity the screen asked for with startActivityForResult, as the system would. */
    static <T extends Activity> T child(Activity caller, Class<T> screen) throws InterruptedException {
        Intent i = shadowOf(caller).peekNextStartedActivityForResult().intent;
        if (!i.getComponent().getClassName().equals(screen.getName())) throw new AssertionError(i);
        return open(screen, i);
    }

    /** Hands the finished child's result back to the caller. */
    static void returnResult(Activity caller, Activity child) throws InterruptedException {
        ShadowActivity.IntentForResult req = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(caller).receiveResult(req.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        Device.idle();
    }

    /** Answers the screen's last request (camera, gallery, ...) as that app would. */
    static void answer(Activity a, int resultCode, Intent data) throws InterruptedException {
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, resultCode, data);
        Device.idle();
    }

    /** A picture in the gallery, as the picker returns it. */
    Uri galleryImage(String name) throws Exception {
        File f = new File(app.getCacheDir(), name);
        Files.write(f.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 0x10, 'J', 'F', 'I', 'F'});
        return Uri.fromFile(f);
    }

    static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getShortClassName();
    }

    /** What a list shows: per row, the texts of its views joined by " | ". */
    static List<String> shown(Activity a, int recyclerId) {
        RecyclerView rv = a.findViewById(recyclerId);
        layout(rv);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) rows.add(texts(rv.getChildAt(i)));
        return rows;
    }

    private static String texts(View v) {
        if (v instanceof TextView t) return t.getText().toString();
        List<String> parts = new ArrayList<>();
        if (v instanceof ViewGroup g)
            for (int i = 0; i < g.getChildCount(); i++) if (!texts(g.getChildAt(i)).isEmpty()) parts.add(texts(g.getChildAt(i)));
        return String.join(" | ", parts);
    }

    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    static void tap(RecyclerView rv, int position) {
        layout(rv);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Picks an item of a spinner; the choice reaches its listener once the spinner is laid out. */
    static void select(Spinner sp, int position) {
        sp.setSelection(position);
        layout(sp);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of the latest dialog's list (given its id). */
    static Dialog tapInDialog(int listId, int position) {
        Dialog d = ShadowDialog.getLatestDialog();
        tap(d.findViewById(listId), position);
        return d;
    }

    /** Sets the latest date picker to y-m-d (m from 1) and presses OK. */
    static void pickDate(int y, int m, int d) {
        DatePickerDialog p = (DatePickerDialog) ShadowDialog.getLatestDialog();
        p.updateDate(y, m - 1, d);
        p.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types text and taps the suggestion that reads text. */
    static void pickSuggestion(AutoCompleteTextView v, String text) {
        v.setText(text);
        ListView list = new ListView(v.getContext());
        list.setAdapter(v.getAdapter());
        for (int i = 0; i < v.getAdapter().getCount(); i++) {
            Object item = v.getAdapter().getItem(i);
            String label = item instanceof ResponseModelContent c ? c.getName() : String.valueOf(item);
            if (text.equals(label)) {
                AdapterView.OnItemClickListener l = v.getOnItemClickListener();
                l.onItemClick(list, null, i, i);
                return;
            }
        }
        throw new AssertionError("no suggestion " + text);
    }
}
