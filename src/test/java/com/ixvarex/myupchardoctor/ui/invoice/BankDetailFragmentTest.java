/*
 * Robolectric tests of the bank-detail screens that ProfileSettingsActivity hosts, run for the
 * signed-in doctor and backend that SignedIn prepares. open writes a PAN number into the backend's
 * doctor record, then builds the host with a type extra and idles; fill types a complete set of
 * details. Each test presses bank_detail_submit and reads the last invoice/save_bank_detail
 * request, the activity's finishing state, a field error or the latest toast. The first test then
 * reopens the view screen to read back what was saved.
 */
package com.ixvarex.myupchardoctor.ui.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.ui.drawer.ProfileSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import backend.Req;
import start.Device;

@RunWith(RobolectricTestRunner.class)
public class BankDetailFragmentTest extends SignedIn {

    /** ProfileSettingsActivity.start(context, type): 3 shows the details, 4 edits them. */
    private ProfileSettingsActivity open(int type) throws Exception {
        // Written before the screen is built; the edit field and the view screen are both expected
        // to show it.
        doctor().addProperty("pan_number", "ABCDE1234F"); // saved at registration
        ProfileSettingsActivity screen = Robolectric.buildActivity(ProfileSettingsActivity.class,
                new Intent(app, ProfileSettingsActivity.class).putExtra("type", type)).setup().get();
        Device.idle();
        return screen;
    }

    private static void fill(Activity a, String accountNumber) {
        ((EditText) a.findViewById(R.id.bank_detail_account_number)).setText(accountNumber);
        ((EditText) a.findViewById(R.id.bank_detail_holder_name)).setText("Asha Rao");
        ((EditText) a.findViewById(R.id.bank_detail_name_of_bank)).setText("State Bank");
        ((EditText) a.findViewById(R.id.bank_detail_address)).setText("Saket, New Delhi");
        ((EditText) a.findViewById(R.id.bank_detail_ifsc_code)).setText("SBIN0001234 ");
        ((Spinner) a.findViewById(R.id.bank_detail_account_type)).setSelection(2);
    }

    @Test
    public void savedDetailsAreShownOnTheViewScreen() throws Exception {
        ProfileSettingsActivity edit = open(4);
        assertEquals("ABCDE1234F", ((EditText) edit.findViewById(R.id.sign_up_upload_pancard_text)).getText().toString());
        fill(edit, "001234567890");
        Device.idle();

        edit.findViewById(R.id.bank_detail_submit).performClick();
        Device.idle();

        Req saved = backend.last("invoice/save_bank_detail");
        // Without a file the fields are read from the form body; with a PAN image they are
        // expected in the query instead.
        assertEquals("SBIN0001234", saved.form.get("ifsc_code").get(0));
        assertEquals("Current", saved.p("account_type"));
        // A successful save closes the edit screen.
        assertTrue(edit.isFinishing());

        // Reopened as the view screen, every saved field comes back from the backend, with the PAN
        // set by open.
        ProfileSettingsActivity view = open(3);
        assertEquals("001234567890", text(view, R.id.account_number));
        assertEquals("Asha Rao", text(view, R.id.account_holder_name));
        assertEquals("Saket, New Delhi", text(view, R.id.branch_name));
        assertEquals("Current", text(view, R.id.account_type));
        assertEquals("ABCDE1234F", text(view, R.id.pan_card_number));
    }

    @Test
    public void aPanImageFromTheGalleryIsUploadedWithTheDetails() throws Exception {
        // Granted up front so the gallery tap goes straight to the picker rather than to a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ProfileSettingsActivity edit = open(4);
        View gallery = edit.findViewById(R.id.choose_from_gallery_pan_card);
        assertEquals(View.VISIBLE, gallery.getVisibility()); // a verified doctor
        assertFalse(edit.findViewById(R.id.sign_up_upload_pancard_text).isEnabled());

        gallery.performClick();
        File pan = File.createTempFile("pan", ".png");
        // Four bytes under a .png name; the upload is checked by this length and the stored name
        // by its extension.
        Files.write(pan.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        // Answers the picker request the gallery tap started, handing back the temp file's URI.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(pan)));
        fill(edit, "001234567890");
        edit.findViewById(R.id.bank_detail_submit).performClick();
        Device.idle();

        Req saved = backend.last("invoice/save_bank_detail");
        assertEquals(4, saved.files.get("panUrl").bytes().length);
        assertEquals("001234567890", saved.query.get("account_number").get(0));
        assertTrue(doctor().get("panUrl").getAsString().endsWith(".png"));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void anEmptyAccountNumberIsFlagged() throws Exception {
        ProfileSettingsActivity edit = open(4);
        fill(edit, "");

        edit.findViewById(R.id.bank_detail_submit).performClick();
        Device.idle();

        assertEquals("Please enter account number", ((EditText) edit.findViewById(R.id.bank_detail_account_number)).getError().toString());
        // Validation stops the submit, so the backend receives no save at all.
        assertNull(backend.last("invoice/save_bank_detail"));
    }

    @Test
    public void aServerErrorShowsWhoops() throws Exception {
        ProfileSettingsActivity edit = open(4);
        fill(edit, "001234567890");
        // Armed after open has finished loading, so the 500 meets the save request.
        backend.failNext("invoice/save_bank_detail", 500);

        edit.findViewById(R.id.bank_detail_submit).performClick();
        Device.idle();

        assertEquals(app.getString(R.string.woops), ShadowToast.getTextOfLatestToast());
        // The failed save leaves the screen open.
        assertFalse(edit.isFinishing());
    }
}
