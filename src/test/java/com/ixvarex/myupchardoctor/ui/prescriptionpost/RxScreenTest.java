/*
 * Base class for the prescription and patient screen tests. Before each test it starts the stub
 * backend on its data directory, sets up the device, signs in, loads that session's doctor, caches
 * the profile and grants camera and storage permissions; after each test it stops the backend.
 * Subclasses get the backend, application context, token and doctor record as fields, plus helpers
 * that open an activity, read the next started intent, read text, click, count and lay out
 * RecyclerView rows, and drive the multi-select and autocomplete widgets. The helpers that trigger
 * work call Device.idle afterwards so their effects show in the next assertion.
 */
package com.ixvarex.myupchardoctor.ui.prescriptionpost;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.utils.multiSpinner.MultiSpinnerSearch;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import start.Device;

/**
 * Prescription and patient screens' tests: a registered doctor signed in, the profile cached as
 * the app caches it, camera and storage granted, and the gestures these screens need.
 */
public abstract class RxScreenTest {
    protected Backend backend;
    protected Context app;
    protected String token;
    protected JsonObject doctor;

    @Before
    public void signIn() throws Exception {
        backend = Backend.start(8089, Paths.get("stubs/backend/data"));
        app = RuntimeEnvironment.getApplication();
        Device.setUp(app);
        token = Device.signIn(app, backend, 0);
        // The doctor is found through the session record for the token sign-in returned, so this
        // field is the signed-in account's record.
        doctor = backend.store().get("doctor", backend.store().first("session", "token", token).get("doctor_id").getAsLong());
        cacheProfile();
        // Permissions are granted during setup, before any test opens a screen.
        shadowOf((Application) app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void stopBackend() {
        // The backend is stopped after every test, so each test starts its own and sees only its
        // own requests and data.
        backend.stop();
    }

    /** Fetches the profile and stores it as the app does after sign-in. */
    protected void cacheProfile() throws Exception {
        Device.cacheProfile(app, token);
    }

    /** A patient of this doctor on the server. */
    protected JsonObject patient(String name, String phone, String sex) {
        JsonObject p = new JsonObject();
        // Each patient belongs to the signed-in doctor, with age 30 and an empty image fixed; the
        // stored object is returned so tests can read its id.
        p.addProperty("doctor_id", doctor.get("id").getAsLong());
        p.addProperty("name", name);
        p.addProperty("phoneNo", phone);
        p.addProperty("sex", sex);
        p.addProperty("age", 30);
        p.addProperty("image_url", "");
        return backend.store().add("patients", p);
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) throws InterruptedException {
        // setup() takes the activity through create, start and resume; idling afterwards lets work
        // posted by those callbacks, such as the first fetch, finish.
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        Device.idle();
        return a;
    }

    /** The next activity the app started (with or without a result). */
    protected static Intent next(Activity a) {
        // getNextStartedActivity removes the intent it returns, so a second call gives the
        // following one, or null when none is left.
        return shadowOf(a).getNextStartedActivity();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void click(Activity a, int id) throws InterruptedException {
        a.findViewById(id).performClick();
        Device.idle();
    }

    protected static int rows(Activity a, int recyclerId) {
        RecyclerView.Adapter<?> ad = ((RecyclerView) a.findViewById(recyclerId)).getAdapter();
        // A RecyclerView with no adapter counts as zero rows, as when a failed fetch leaves the
        // list unset.
        return ad == null ? 0 : ad.getItemCount();
    }

    /** The row at position, laid out as the screen shows it. */
    protected static View row(RecyclerView rv, int position) {
        // Measuring at 1080 wide and at most 5000 tall, then laying out, creates the view holders;
        // a position that does not fit that height yields no holder, and reading its itemView then
        // throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, rv.getMeasuredWidth(), rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens a multi-select box, ticks the named entries and presses Done. */
    protected static void pick(Activity a, int boxId, String... names) throws InterruptedException {
        a.findViewById(boxId).performClick();
        // The dialog the click opened is read from the widget's static field.
        Dialog d = MultiSpinnerSearch.dialog;
        ListView list = d.findViewById(R.id.alertSearchListView);
        for (String name : names)
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View item = list.getAdapter().getView(i, null, list);
                if (name.equals(((TextView) item.findViewById(R.id.alertTextView)).getText().toString())) item.performClick();
            }
        d.findViewById(R.id.alertDoneButton).performClick();
        Device.idle();
    }

    /** Taps the suggestion that reads text: the field takes its text, then the list reports the tap. */
    protected static void pickSuggestion(AutoCompleteTextView v, String text) throws InterruptedException {
        // The adapter's current items are copied into a fresh ListView so the listener gets a
        // parent whose position i is the same as in the field's adapter.
        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < v.getAdapter().getCount(); i++) shown.add(v.getAdapter().getItem(i));
        ListView list = new ListView(v.getContext());
        list.setAdapter(new ArrayAdapter<>(v.getContext(), android.R.layout.simple_list_item_1, shown));
        for (int i = 0; i < shown.size(); i++)
            if (text.equals(String.valueOf(shown.get(i)))) {
                // The text is set first and the listener called next, the same order a real tap
                // reports them in; the view argument is null and both position and id are i.
                v.setText(text);
                v.getOnItemClickListener().onItemClick(list, null, i, i);
                Device.idle();
                return;
            }
        // The test fails when no suggestion's string form equals text.
        throw new AssertionError("no suggestion " + text);
    }
}
