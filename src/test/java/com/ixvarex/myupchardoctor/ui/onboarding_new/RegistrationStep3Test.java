/*
 * Covers the third onboarding screen, where the doctor adds a PAN card image and medical council
 * registrations, and its child MedicalCouncilActivity. Images come either from a registered camera
 * activity or from a gallery URI. The tests write bytes where the camera would have stored them,
 * answer the pending result, and check the multipart request that reaches the local backend.
 * Council entries are saved by the child activity, passed back as its result and listed in the
 * parent's RecyclerView. The date and file-type rules are checked by asserting that no request
 * goes out.
 */
package com.ixvarex.myupchardoctor.ui.onboarding_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.ui.onboarding_new.view.ui.activity.DocDir_RegistrationStep3;
import com.ixvarex.myupchardoctor.ui.onboarding_new.view.ui.activity.MedicalCouncilActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import backend.Req;
import start.Device;

@RunWith(RobolectricTestRunner.class)
public class RegistrationStep3Test extends ProfileScreenTest {
    private DocDir_RegistrationStep3 open() throws InterruptedException {
        return open(DocDir_RegistrationStep3.class, new Intent(app, DocDir_RegistrationStep3.class).putExtra("source", "onboarding"));
    }

    /**
     * Fills the council name and number, then picks registration and expiry dates through the date
     * dialogs. Month 5 and day 1 come back in requests and lists as "1-5-<year>", so dates are
     * sent day first with the month as picked.
     */
    private void fillCouncil(MedicalCouncilActivity m, int regYear, int expiryYear) {
        ((EditText) m.findViewById(R.id.etCouncilName)).setText("Delhi Medical Council");
        ((EditText) m.findViewById(R.id.etRegistrationNo)).setText("DMC-4411");
        m.findViewById(R.id.tvRegistrationYear).performClick();
        pickDate(regYear, 5, 1);
        m.findViewById(R.id.tvExpiryYear).performClick();
        pickDate(expiryYear, 5, 1);
    }

    @Test
    public void panCardFromTheCameraIsUploadedAndStep4Opens() throws Exception {
        // Registers an activity that answers ACTION_IMAGE_CAPTURE with the default category, so
        // the screen's capture intent resolves; Robolectric's package manager has no camera
        // handler otherwise.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        cacheProfile();
        DocDir_RegistrationStep3 s = open();

        s.findViewById(R.id.take_pan_card).performClick();
        // The capture intent carries the output URI in EXTRA_OUTPUT, and its last path segment
        // names the file the screen reads back.
        Uri photo = shadowOf(s).peekNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes three bytes under the app's DCIM external files directory with that name, in
        // place of a real photo; the upload must then carry exactly 3 bytes.
        Files.write(new File(app.getExternalFilesDir(Environment.DIRECTORY_DCIM), photo.getLastPathSegment()).toPath(), new byte[] {1, 2, 3});
        answer(s, Activity.RESULT_OK, null);
        s.findViewById(R.id.sign_up_register).performClick();

        // The PAN image goes as a multipart file named panUrl, next to the session token.
        Req r = backend.await("registration/save_doctor_images", 2000);
        assertEquals(3, r.files.get("panUrl").bytes().length);
        assertEquals(token, r.p("token"));
        Device.idle();
        assertEquals(".ui.onboarding_new.view.ui.activity.DocDir_RegistrationStep4", next(s));
        // The saved PAN URL begins with the backend's base URL, so preferences keep the server's
        // address for the upload, not the local file.
        assertTrue(prefs().getSignupResponse().getPanUrl().startsWith(backend.baseUrl()));
    }

    @Test
    public void pickedFileThatIsNoImageIsRefused() throws Exception {
        cacheProfile();
        DocDir_RegistrationStep3 s = open();

        s.findViewById(R.id.choose_from_gallery_pan_card).performClick();
        // Answers the gallery pick with a .txt URI, which the screen must reject as not an image.
        answer(s, Activity.RESULT_OK, new Intent().setData(galleryImage("pan.txt")));

        // The refusal shows up as a showing AlertDialog.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // With no accepted PAN image, register still moves on to step 4 and sends no
        // save_doctor_images request, so the image is optional.
        s.findViewById(R.id.sign_up_register).performClick();
        Device.idle();
        assertTrue(backend.requests("registration/save_doctor_images").isEmpty());
        assertEquals(".ui.onboarding_new.view.ui.activity.DocDir_RegistrationStep4", next(s));
    }

    @Test
    public void councilRegistrationIsSavedAndListed() throws Exception {
        cacheProfile();
        DocDir_RegistrationStep3 s = open();

        s.findViewById(R.id.add_MedicalRegistration).performClick();
        // The add button starts MedicalCouncilActivity, and the test works directly on that child
        // instance.
        MedicalCouncilActivity m = child(s, MedicalCouncilActivity.class);
        fillCouncil(m, 2010, 2030);
        m.findViewById(R.id.saveData).performClick();

        Req r = backend.await("v3/doctor/save_medical_certificate", 2000);
        assertEquals("DMC-4411", r.p("reg_no"));
        assertEquals("1-5-2010", r.p("reg_year"));
        // No certificate was picked, so the request carries no files.
        assertTrue(r.files.isEmpty());
        Device.idle();
        // Saving finishes the child. returnResult passes its result back to the parent, and that
        // result is what adds the row to the list.
        assertTrue(m.isFinishing());
        returnResult(s, m);
        // Each row joins council name, number, registration date and expiry date with " | ".
        assertEquals(List.of("Delhi Medical Council | DMC-4411 | 1-5-2010 | 1-5-2030"), shown(s, R.id.rvMedicalRegistration));
        assertEquals("Delhi Medical Council", prefs().getSignupResponse().getDoc_medical_certificates().get(0).getCouncilName());
    }

    @Test
    public void certificateImageIsSentWithTheRegistration() throws Exception {
        // Opened on its own, without the parent, since only its request and result intent are
        // checked.
        MedicalCouncilActivity m = open(MedicalCouncilActivity.class, new Intent(app, MedicalCouncilActivity.class));
        m.findViewById(R.id.choose_from_gallery_registration_no).performClick();
        answer(m, Activity.RESULT_OK, new Intent().setData(galleryImage("certificate.jpg")));
        fillCouncil(m, 2012, 2032);
        m.findViewById(R.id.saveData).performClick();

        Req r = backend.await("v3/doctor/save_medical_certificate", 2000);
        // The picked gallery image travels as the medical_image part.
        assertNotNull(r.files.get("medical_image"));
        Device.idle();
        assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
        // The result intent carries medical_image as the server URL of the upload, for the parent
        // to store.
        assertTrue(shadowOf(m).getResultIntent().getStringExtra("medical_image").startsWith(backend.baseUrl()));
    }

    @Test
    public void expiryBeforeRegistrationIsRefused() throws Exception {
        MedicalCouncilActivity m = open(MedicalCouncilActivity.class, new Intent(app, MedicalCouncilActivity.class));
        // The expiry year comes before the registration year.
        fillCouncil(m, 2020, 2015);
        m.findViewById(R.id.saveData).performClick();
        Device.idle();

        // The reversed pair is caught before sending: a toast appears and no
        // save_medical_certificate request is made.
        assertEquals("Incorrect Date Selection", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests("v3/doctor/save_medical_certificate").isEmpty());
    }
}
