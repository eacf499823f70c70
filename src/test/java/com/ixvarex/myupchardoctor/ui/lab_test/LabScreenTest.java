package com.ixvarex.myupchardoctor.ui.lab_test;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvarex.myupchardoctor.preference.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.time.Duration;

import backend.Backend;
import start.Device;

/** A signed-in doctor against the backend stand-in, for the lab, clinic and OPD screen tests. */
public abstract class LabScreenTest {
    protected Backend backend;
    protected Context app;
    protected AppPreferences prefs;
    protected long doctorId;

    @Before
    public void signIn() throws Exception {
        backend = Backend.start(8089, Paths.get("stubs/backend/data"));
        app = RuntimeEnvironment.getApplication();
        Device.setUp(app);
        String token = Device.signIn(app, backend, 0);
        prefs = AppPreferences.getInstance(app);
        doctorId = backend.store().first("session", "token", token).get("doctor_id").getAsLong();
        LabDashboardActivity.Companion.setCityName("");
        LabDashboardActivity.Companion.setCityPickerRequested(false);
    }

    @After
    public void stop() {
        backend.stop();
    }

    /** Adds to the stand-in's store what another screen of the app would have saved (JSON with single quotes). */
    protected JsonObject seed(String kind, String json) {
        JsonObject o = JsonParser.parseString(json.replace('\'', '"')).getAsJsonObject();
        o.addProperty("doctor_id", doctorId);
        return backend.store().add(kind, o);
    }

    /** Lets ms of main-looper time pass (debounces, delayed posts), then lets the app's work finish. */
    protected static void idle(long ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Device.idle();
    }

    /** The row at pos of a list, laid out as the screen shows it. */
    protected static View row(RecyclerView list, int pos) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.getLayoutManager().findViewByPosition(pos);
    }

    /** Taps the suggestion at pos in a field's drop-down (or a picker list). */
    protected static void pick(AutoCompleteTextView field, int pos) {
        ListView popup = new ListView(field.getContext());
        popup.setAdapter(field.getAdapter());
        AdapterView.OnItemClickListener l = field.getOnItemClickListener();
        l.onItemClick(popup, null, pos, pos);
    }
}
