/*
 * Tests two document upload screens: a multipart variant and a form variant that sends the PAN
 * image as a base64 field. Each test opens a screen with the extras it reads, picks a picture
 * through a fake gallery provider and the chooser result, taps register and checks the request the
 * stub backend receives. setUp signs in and runs the splash screen first, so a cached profile is
 * available. Other tests cover a picked file that is not an image, PAN number checks outside
 * onboarding, a picture whose stream fails, a PAN number typed with no image, and a camera
 * permission that has been denied.
 */
package com.ixvarex.myupchardoctor.ui.onbording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.preference.AppPreferences;
import com.ixvarex.myupchardoctor.ui.splash.Splash;
import com.ixvarex.myupchardoctor.utils.image.ImageFileNames;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

import backend.Backend;
import backend.Req;
import start.Device;

/** Both document upload screens, started with the extras their code reads (nothing in the app starts them). */
@RunWith(RobolectricTestRunner.class)
public class UploadDocumentActivityTest {
    /**
     * The text contains "PAN card", which the multipart test looks for in the uploaded part.
     */
    private static final byte[] PHOTO = "a photo of a PAN card".getBytes(StandardCharsets.UTF_8);
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(8089, Paths.get("stubs/backend/data"));
        app = RuntimeEnvironment.getApplication();
        Device.setUp(app);
        // Storage and camera permissions are granted up front; only the camera test denies one
        // again.
        Device.signIn(app, backend, 4);
        Robolectric.buildActivity(Splash.class, new Intent(app, Splash.class)).setup(); // caches the profile, as the app does
        Device.idle();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * The "source" extra chooses the flow: "onboarding" skips the PAN number check, while
     * "doctorProfile" applies it. step1 is always false here.
     */
    private static <T extends Activity> T open(Class<T> type, String source) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("source", source).putExtra("step1", false);
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        Device.idle();
        return screen;
    }

    /** A picture in the phone's gallery app, which serves its bytes and its type. */
    private Uri galleryPicture(String name) {
        // The provider under the gallery.example authority answers getType with image/jpeg and
        // does nothing else, so the resolver reports the picture as a JPEG.
        ShadowContentResolver.registerProviderInternal("gallery.example", new ContentProvider() {
            public boolean onCreate() { return true; }
            public String getType(Uri uri) { return "image/jpeg"; }
            public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String s, String[] a) { return 0; }
            public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
        });
        Uri picture = Uri.parse("content://gallery.example/pictures/" + name);
        // The supplier is called for each open, so every read of the picture gets a fresh stream
        // over PHOTO.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(PHOTO));
        return picture;
    }

    /** Taps a gallery button and picks the picture in the chooser. */
    private void pick(Activity screen, int button, Uri picture) throws InterruptedException {
        screen.findViewById(button).performClick();
        // The chooser is also recorded as a plainly started intent; the next line removes that
        // copy so a later getNextStartedActivity returns the home screen.
        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).getNextStartedActivity();
        // Delivers the chooser's result as RESULT_OK with the picture URI as data, as the gallery
        // would.
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picture));
        Device.idle();
    }

    @Test
    public void multipartUploadsThePickedPanAndGoesHome() throws Exception {
        UploadDocumentActivityMultipart screen = open(UploadDocumentActivityMultipart.class, "onboarding");
        pick(screen, R.id.choose_from_gallery_pan_card, galleryPicture("pan.jpg"));

        screen.findViewById(R.id.sign_up_register).performClick();
        Device.idle();

        // Waits up to 2000 ms for the upload request.
        Req upload = backend.await("registration/save_doctor_images", 2000);
        assertEquals(AppPreferences.getInstance(app).getString("token", null), upload.p("token"));
        // The multipart part named panUrl carries the picked bytes unchanged.
        assertTrue(new String(upload.files.get("panUrl").bytes(), StandardCharsets.UTF_8).contains("PAN card"));
        assertEquals(".ui.home.HomeActivity", shadowOf(screen).getNextStartedActivity().getComponent().getShortClassName());
        // After the upload the cached signup response holds a PAN URL.
        assertNotNull(AppPreferences.getInstance(app).getSignupResponse().getPanUrl());
        assertTrue(AppPreferences.getInstance(app).getBoolean("isRegistrationComplete", false));
    }

    @Test
    public void aPickThatIsNoImageIsRefused() throws Exception {
        UploadDocumentActivityMultipart screen = open(UploadDocumentActivityMultipart.class, "onboarding");

        // No provider is registered for this authority, so the resolver has a stream for the URI
        // but no MIME type.
        Uri document = Uri.parse("content://downloads.example/documents/pan.pdf"); // a file app's document
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(document, () -> new ByteArrayInputStream(PHOTO));
        pick(screen, R.id.choose_from_gallery_pan_card, document);

        // The refusal appears as a dialog with the wrong-format message, not as a toast.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.image_in_wrong_format), message.getText().toString());
    }

    @Test
    public void outsideOnboardingThePanNumberIsChecked() throws Exception {
        // With source doctorProfile the PAN number field is validated before anything is sent.
        UploadDocumentActivityMultipart screen = open(UploadDocumentActivityMultipart.class, "doctorProfile");
        ((EditText) screen.findViewById(R.id.sign_up_upload_pancard_text)).setText("AB12");

        screen.findViewById(R.id.sign_up_register).performClick();
        Device.idle();

        // A four-character value sets the error on the field, and no upload request reaches the
        // backend.
        assertEquals(app.getString(R.string.pincode_invaild), ((EditText) screen.findViewById(R.id.sign_up_upload_pancard_text)).getError().toString());
        assertNull(backend.last("registration/save_doctor_images"));

        ((EditText) screen.findViewById(R.id.sign_up_upload_pancard_text)).setText("ABCDE1234F"); // a PAN has ten characters
        screen.findViewById(R.id.sign_up_register).performClick();
        Device.idle();
        assertEquals(".ui.home.HomeActivity", shadowOf(screen).getNextStartedActivity().getComponent().getShortClassName());
    }

    @Test
    public void formVariantSendsThePickedPanAsBase64AndGoesHome() throws Exception {
        // The form variant is run with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UploadDocumentActivity screen = open(UploadDocumentActivity.class, "onboarding");
        pick(screen, R.id.choose_from_gallery_pan_card, galleryPicture("pan.jpg"));

        screen.findViewById(R.id.sign_up_register).performClick();
        Device.idle();

        Req upload = backend.await("registration/save_doctor_images", 2000);
        // The image arrives as a non-empty string field, and its extension field reads "jpg",
        // matching the image/jpeg type the provider reports.
        assertTrue(upload.p("panUrl").length() > 0);
        assertEquals("jpg", upload.p("panUrl_extension"));
        assertFalse(new File(Environment.getExternalStorageDirectory(), ImageFileNames.imageFileName).exists()); // no copy left in shared storage
        // The app's own external files directory keeps no copy of the image either.
        assertFalse(new File(screen.getExternalFilesDir(null), ImageFileNames.imageFileName).exists());
        assertEquals(AppPreferences.getInstance(app).getString("token", null), upload.p("token"));
        assertEquals(".ui.home.HomeActivity", shadowOf(screen).getNextStartedActivity().getComponent().getShortClassName());
        // The stored PAN URL is whatever the stub returns, ending in "panUrl.jpg".
        assertTrue(AppPreferences.getInstance(app).getSignupResponse().getPanUrl().endsWith("panUrl.jpg"));
    }

    @Test
    public void formVariantUploadsNoPictureThatCouldNotBeRead() throws Exception {
        UploadDocumentActivity screen = open(UploadDocumentActivity.class, "onboarding");
        Uri picture = galleryPicture("pan.jpg");
        // Replaces the gallery stream with one that throws on the first read.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picture, () -> new InputStream() {
            public int read() throws IOException { throw new IOException("the gallery app stopped"); }
        });
        pick(screen, R.id.choose_from_gallery_pan_card, picture);

        screen.findViewById(R.id.sign_up_register).performClick();
        Device.idle();

        // No upload request is sent when the picture cannot be read.
        assertNull(backend.last("registration/save_doctor_images"));
    }

    @Test
    public void formVariantUploadsAPanTypedWhereNoneIsStored() throws Exception {
        // No image is picked; only the PAN number is typed.
        UploadDocumentActivity screen = open(UploadDocumentActivity.class, "onboarding");
        ((EditText) screen.findViewById(R.id.sign_up_upload_pancard_text)).setText("ABCDE1234F");

        screen.findViewById(R.id.sign_up_register).performClick();
        Device.idle();

        // The typed number is sent in the pan_number field.
        assertEquals("ABCDE1234F", backend.await("registration/save_doctor_images", 2000).p("pan_number"));
    }

    @Test
    public void aCameraRefusedForGoodIsNotAskedForAgain() throws Exception {
        // The camera is denied while read storage is granted, so tapping the camera button asks
        // only for the camera.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        UploadDocumentActivity screen = open(UploadDocumentActivity.class, "onboarding");
        screen.findViewById(R.id.take_pan_card).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // The camera request for the PAN card uses request code 4.
        assertEquals(4, asked.requestCode);

        // Feeds back the user's refusal for the same request code.
        screen.onRequestPermissionsResult(4, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});

        // The last recorded request is the same object, so the refusal caused no new permission
        // request.
        assertSame(asked, shadowOf(screen).getLastRequestedPermission());
    }
}
