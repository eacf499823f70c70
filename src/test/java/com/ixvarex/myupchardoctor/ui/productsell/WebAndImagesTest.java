/*
 * Checks three screens that load remote content from a stub backend started on a temporary data
 * folder: the product-sell web page, a chat attachment image shown full screen, and the uploaded
 * identity and registration documents. setUp copies the catalogue, writes small PNG files under
 * media, starts the backend and signs the device in, keeping the token for the web page URL.
 * tearDown stops the backend after every test. The image tests wait with Device.idle and then
 * require a drawable on the view.
 */
package com.ixvarex.myupchardoctor.ui.productsell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.ui.attachment.AttachmentImageActivity;
import com.ixvarex.myupchardoctor.ui.drawer.ProfileSettingsActivity;
import com.ixvarex.myupchardoctor.ui.profile.ViewDocumentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

import backend.Backend;
import start.Device;

/** The product-sell web page, a chat image full screen, and the uploaded documents. */
@RunWith(RobolectricTestRunner.class)
public class WebAndImagesTest {
    /**
     * JUnit creates a fresh folder before each test and deletes it afterwards, so written images
     * never outlive the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Backend backend;
    private Application app;
    private String token;

    @Before
    public void setUp() throws Exception {
        Path data = tmp.newFolder("data").toPath(); // the catalogue plus two images the server has
        Files.copy(Paths.get("stubs/backend/data/catalogue.json"), data.resolve("catalogue.json"));
        Files.createDirectories(data.resolve("media"));
        // Each image is a 40 by 30 RGB bitmap written as PNG, enough for a real drawable to be
        // decoded.
        for (String name : new String[]{"xray.png", "pan.png", "council.png"})
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", data.resolve("media/" + name).toFile());
        // The backend serves the temporary folder on port 8089; stopping it in tearDown frees the
        // port for the next test.
        backend = Backend.start(8089, data);
        app = RuntimeEnvironment.getApplication();
        Device.setUp(app);
        // The token returned by sign-in is kept because the web page URL must carry it.
        token = Device.signIn(app, backend, 0);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void productSellOpensTheLeadPageForTheDoctorsToken() throws Exception {
        ProfileSettingsActivity menu = Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get();
        Device.idle();
        // The menu's product-sell entry must start the web view activity.
        menu.findViewById(R.id.my_ProductSell).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(ProductSellWebviewActivity.class.getName(), next.getComponent().getClassName());

        ProductSellWebviewActivity page = Robolectric.buildActivity(ProductSellWebviewActivity.class, next).setup().get();

        // The expected URL is the webUrl resource followed by doctor_lead?mobile_api_token= and
        // the token, so a different path or token fails the test.
        assertEquals(app.getString(R.string.webUrl) + "doctor_lead?mobile_api_token=" + token,
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /**
     * Device.idle lets the image load finish; a null drawable then fails the test at once.
     */
    private static Drawable loaded(ImageView view) throws InterruptedException {
        Device.idle();
        assertNotNull(view.getDrawable());
        return view.getDrawable();
    }

    @Test
    public void aChatImageOpensFullScreen() throws Exception {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        AttachmentImageActivity.show(chat, backend.baseUrl() + "media/xray.png");
        Intent next = shadowOf(chat).getNextStartedActivity();
        AttachmentImageActivity a = Robolectric.buildActivity(AttachmentImageActivity.class, next).setup().get();

        Drawable shown = loaded(a.findViewById(R.id.image_full_view));
        // Comparing the source resource id with the placeholder shows the downloaded image
        // replaced it, not just that something was drawn.
        assertNotEquals(R.drawable.place_holder_image, shadowOf(shown).getCreatedFromResId());
    }

    @Test
    public void theTwoDocumentsAreShown() throws Exception {
        // Both document URLs point at images written in setUp, passed under the pancard and
        // councilRegistration extras.
        Intent intent = new Intent(app, ViewDocumentActivity.class).putExtra("pancard", backend.baseUrl() + "media/pan.png")
                .putExtra("councilRegistration", backend.baseUrl() + "media/council.png");
        ViewDocumentActivity a = Robolectric.buildActivity(ViewDocumentActivity.class, intent).setup().get();

        loaded(a.findViewById(R.id.pan_card_image));
        loaded(a.findViewById(R.id.upload_registration_image));
    }
}
