/*
 * Tests the clinic add/edit screen, both in add mode opened from an intent and in edit mode
 * reached through My clinics' edit button. add() fills in the form: name, address and pincode,
 * then the first locality suggestion once the pincode has settled, then both fees. The edit test
 * checks what the edit request carries. The logo test feeds a gallery pick back through the
 * activity result and checks the upload. The last test shows that saving without timings is
 * stopped before any request. seed, idle, row, pick, backend, prefs and app come from
 * LabScreenTest.
 */
package com.ixvarex.myupchardoctor.ui.clinic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.onboarding.SelectTimingModel;
import com.ixvarex.myupchardoctor.api.Model.onboarding.SignupResponse;
import com.ixvarex.myupchardoctor.ui.lab_test.LabScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import backend.Req;

@RunWith(RobolectricTestRunner.class)
public class EditClinicActivityNewFlowTest extends LabScreenTest {

    /**
     * Narrows the found view to EditText through the generic findViewById.
     */
    private EditText field(Activity screen, int id) {
        return screen.findViewById(id);
    }

    /** Add mode, as My clinics opens it, with the address, locality and fees filled in. */
    private EditClinicActivityNewFlow add() throws Exception {
        EditClinicActivityNewFlow screen = Robolectric.buildActivity(EditClinicActivityNewFlow.class,
                new Intent(app, EditClinicActivityNewFlow.class).putExtra("editOrAdd", "add")).setup().get();
        field(screen, R.id.clinic_name).setText("Rao Clinic");
        field(screen, R.id.clinic_address).setText("5 MG Road");
        field(screen, R.id.clinic_pincode).setText("110017");
        // The pincode is entered and idle(0) runs before the locality is typed, so work started by
        // the pincode has settled before a suggestion is picked.
        idle(0);
        AutoCompleteTextView locality = screen.findViewById(R.id.clinic_locality);
        locality.setText("Saket");
        // Picking the first suggestion, not just typing, is what gives the clinic locality id 1,
        // as the add test checks.
        pick(locality, 0);
        field(screen, R.id.clinic_consultation_fee).setText("500");
        field(screen, R.id.ixvarexConsultation_fee).setText("400");
        return screen;
    }

    @Test
    public void editingAClinicFromMyClinicsSavesTheNewFee() throws Exception {
        // A verified signup response (is_verified 1) is what makes the online fee read-only, as
        // asserted below.
        prefs.saveSignupResponse(new Gson().fromJson("{'is_verified': 1}", SignupResponse.class));
        // The clinic comes from MyClinicActivityTest.CLINIC: two timing entries and locality id 1.
        long id = seed("clinics", MyClinicActivityTest.CLINIC).get("id").getAsLong();
        MyClinicActivity list = Robolectric.buildActivity(MyClinicActivity.class).setup().get();
        idle(0);
        row(list.findViewById(R.id.recycler_view_clinic), 0).findViewById(R.id.edit_clinic).performClick();
        // The edit screen is built from the intent My clinics started, so it receives the clinic
        // passed in that intent.
        EditClinicActivityNewFlow screen = Robolectric.buildActivity(EditClinicActivityNewFlow.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("Saket", ((AutoCompleteTextView) screen.findViewById(R.id.clinic_locality)).getText().toString());
        assertFalse(field(screen, R.id.ixvarexConsultation_fee).isEnabled()); // a verified doctor's online fee is fixed

        field(screen, R.id.clinic_consultation_fee).setText("600");
        screen.findViewById(R.id.save_clinic).performClick();
        idle(0);

        Req sent = backend.last("v3/clinics/edit_clinic");
        // The edit request names the seeded clinic, carries the new fee, keeps locality id 1 and
        // resends both seeded timing entries as a JSON array of two.
        assertEquals(String.valueOf(id), sent.p("id"));
        assertEquals("600", sent.p("consultation_fees"));
        assertEquals("1", sent.p("locality_id")); // the clinic's own locality, not 0
        assertEquals(2, JsonParser.parseString(sent.p("clinic_timings_list")).getAsJsonArray().size());
        assertEquals("Clinic updated successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void newClinicWithALogoFromTheGalleryIsUploaded() throws Exception {
        EditClinicActivityNewFlow screen = add();
        SelectTimingModel t = new SelectTimingModel("10:00 AM", "01:00 PM", null, null);
        t.setDays(new ArrayList<>(List.of("monday")));
        // One Monday morning session is handed in the way the timing picker would; without it the
        // save is refused, as the last test shows.
        screen.onTimingsSelected(new ArrayList<>(List.of(t)));
        // Both permissions are granted up front, so the gallery button goes straight to the picker
        // instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Uri logo = Uri.parse("content://com.example.gallery/images/logo.jpg");
        // The content URI is backed by three bytes, so the size of the uploaded part proves the
        // file was read through the resolver.
        shadowOf(app.getContentResolver()).registerInputStream(logo, new ByteArrayInputStream(new byte[]{1, 2, 3}));

        screen.findViewById(R.id.choose_from_gallery).performClick();
        ShadowActivity shadow = shadowOf(screen);
        // The picker is answered by feeding its own intent back with RESULT_OK and the image URI,
        // as if the user had chosen the image.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(logo));
        screen.findViewById(R.id.save_clinic).performClick();
        idle(0);

        Req sent = backend.last("v3/clinics/add_clinic");
        assertNotNull(sent.files.get("asset"));
        assertEquals(3, sent.files.get("asset").bytes().length);
        assertEquals("1", sent.p("locality_id"));
        assertTrue(screen.isFinishing());
        // The stored clinic's image_url starts with the backend's base URL, so the upload was kept
        // and linked to the new clinic.
        assertTrue(backend.store().first("clinics", "name", "Rao Clinic").get("image_url").getAsString().startsWith(backend.baseUrl()));
    }

    @Test
    public void newClinicWithoutTimingsIsRefused() throws Exception {
        EditClinicActivityNewFlow screen = add();

        screen.findViewById(R.id.save_clinic).performClick();
        idle(0);

        // Saving with no timing shows the selectTimingAlert toast and sends no add request.
        assertEquals(app.getString(R.string.selectTimingAlert), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests("v3/clinics/add_clinic").isEmpty());
    }
}
