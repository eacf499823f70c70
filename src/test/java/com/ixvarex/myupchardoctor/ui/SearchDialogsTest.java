/*
 * Tests the two pick-list dialogs by showing each one over a bare Host activity that implements
 * both selection listeners and records what it is handed. filterAndTap shows a dialog, types a
 * filter into its search field, taps the first remaining row and checks that the dialog has
 * closed; the tests then read Host's fields. The namesake test repeats those steps by hand because
 * it taps the second filtered row. It checks that the record passed back belongs to the tapped row
 * and not to the first patient with that name.
 */
package com.ixvarex.myupchardoctor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.patient.Patient;
import com.ixvarex.myupchardoctor.api.Model.patient.PatientRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.Device;

/** The lab screens' pick-lists, shown by a screen that takes the pick as they do. */
@RunWith(RobolectricTestRunner.class)
public class SearchDialogsTest {

    /**
     * Host stores the name from either callback, but the patient record only from the patient
     * callback, so patient stays null after a plain pick.
     */
    public static class Host extends AppCompatActivity implements SearchDialogFragment.SearchListener,
            PatientSearchDialogFragment.PatientSelectListener {
        String picked;
        Patient patient;

        @Override
        protected void onCreate(Bundle state) {
            // The theme is set before super.onCreate so it is in effect when the activity, and any
            // dialog shown on it, inflates its views.
            setTheme(R.style.AppTheme);
            super.onCreate(state);
        }

        @Override
        public void onSearchItemSelected(String name) {
            picked = name;
        }

        @Override
        public void onPatientSelected(String name, Patient p) {
            picked = name;
            patient = p;
        }
    }

    /** Shows the dialog, types into its search field and taps the first row left. */
    private static Host filterAndTap(DialogFragment dialog, String typed) throws InterruptedException {
        // A fresh Host for each call, so a pick from one test can't leak into another.
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        dialog.show(host.getSupportFragmentManager(), "pick");
        Device.idle();
        ((EditText) dialog.getView().findViewById(R.id.search_et)).setText(typed);
        Device.idle();
        ListView list = dialog.getView().findViewById(R.id.listView1);
        // The row view is built from the adapter after filtering, so position 0 is whatever item
        // the filter left first, not the first item of the full list.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Device.idle();
        // A null lookup under the tag "pick" shows the dialog dismissed itself once the row was
        // tapped.
        assertNull(host.getSupportFragmentManager().findFragmentByTag("pick"));
        return host;
    }

    @Test
    public void aFilteredCityIsPicked() throws Exception {
        // "pu" matches only Pune, ignoring case, so Pune is the only row left to tap.
        Host host = filterAndTap(SearchDialogFragment.newInstance(new String[] {"Mumbai", "Delhi", "Pune"}, "Select city"), "pu");
        assertEquals("Pune", host.picked);
    }

    @Test
    public void aFilteredPatientIsPickedWithTheirOwnRecord() throws Exception {
        // Each patient has its own user_id, so the test can tell which record came back.
        PatientRes res = new Gson().fromJson("{\"status\":200,\"patients\":[{\"user_id\":501,\"name\":\"Asha Verma\"},"
                + "{\"user_id\":502,\"name\":\"Rahul Mehta\"},{\"user_id\":503,\"name\":\"Kabir Singh\"}]}", PatientRes.class);
        Host host = filterAndTap(PatientSearchDialogFragment.newInstance(res,
                new String[] {"Asha Verma", "Rahul Mehta", "Kabir Singh"}, "Select patient"), "kab");
        assertEquals("Kabir Singh", host.picked);
        // "kab" leaves only the third name, and the record handed back has 503, the third
        // patient's id, so the dialog maps the filtered row back to its record rather than to
        // position 0 of the full list.
        assertEquals(503L, (long) host.patient.getUser_id());
    }

    @Test
    public void theSecondOfTwoNamesakesIsPickedWithTheirOwnRecord() throws Exception {
        // Two patients share the same name but have ids 501 and 504.
        PatientRes res = new Gson().fromJson("{\"status\":200,\"patients\":[{\"user_id\":501,\"name\":\"Asha Verma\"},"
                + "{\"user_id\":502,\"name\":\"Rahul Mehta\"},{\"user_id\":504,\"name\":\"Asha Verma\"}]}", PatientRes.class);
        // the names as the lab booking screen passes them: one per patient, in order
        String[] names = res.getPatients().stream().map(Patient::getName).toArray(String[]::new);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        DialogFragment dialog = PatientSearchDialogFragment.newInstance(res, names, "Select patient");
        dialog.show(host.getSupportFragmentManager(), "pick");
        Device.idle();
        ((EditText) dialog.getView().findViewById(R.id.search_et)).setText("asha");
        Device.idle();
        ListView list = dialog.getView().findViewById(R.id.listView1);
        // "asha" leaves both namesakes; position 1 is the second of them, so the record must be
        // 504, not the first match, 501.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Device.idle();

        assertEquals("Asha Verma", host.picked);
        assertEquals(504L, (long) host.patient.getUser_id());
    }
}
