/*
 * Checks ProfileSettingsActivity, which shows in profile_setting_layout the page chosen by its
 * type extra. Type 0 gives the account menu, 1 to 5 give the notification, invoice, two bank
 * detail and question pages, and 9 shows no page. setUp starts the test Backend, signs in and
 * saves a signup response that holds only user_id 1. A menu entry either starts another activity,
 * which tap returns, or pushes a page onto the back stack. The up button pops that page, and up on
 * the bare menu finishes the screen.
 */
package com.ixvarex.myupchardoctor.ui.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.onboarding.SignupResponse;
import com.ixvarex.myupchardoctor.preference.AppPreferences;
import com.ixvarex.myupchardoctor.ui.callManager.CallSettingsFragment;
import com.ixvarex.myupchardoctor.ui.consult.QuestionFragment;
import com.ixvarex.myupchardoctor.ui.feedback2.FeedbackFragment;
import com.ixvarex.myupchardoctor.ui.invoice.BankDetailFragment;
import com.ixvarex.myupchardoctor.ui.invoice.BankDetailFragment2;
import com.ixvarex.myupchardoctor.ui.invoice.InvoiceListFragment;
import com.ixvarex.myupchardoctor.ui.medicine.MyMedicineFragment;
import com.ixvarex.myupchardoctor.ui.notification.NotificationFragment;
import com.ixvarex.myupchardoctor.ui.patients.fragment.MyPatientFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.List;

import backend.Backend;
import start.Device;

@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsActivityTest {
    private Backend backend;
    private Context app;
    private ProfileSettingsActivity screen;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(8089, Paths.get("stubs/backend/data"));
        app = RuntimeEnvironment.getApplication();
        Device.setUp(app);
        Device.signIn(app, backend, 0);
        AppPreferences.getInstance(app).saveSignupResponse(new Gson().fromJson("{\"user_id\":\"1\"}", SignupResponse.class));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Builds a new activity for the given type, replacing screen, and returns the fragment that
     * then sits in profile_setting_layout, or null if there is none.
     */
    private Fragment open(int type) throws InterruptedException {
        screen = Robolectric.buildActivity(ProfileSettingsActivity.class,
                new Intent(app, ProfileSettingsActivity.class).putExtra("type", type)).setup().get();
        Device.idle();
        return shown();
    }

    private Fragment shown() {
        return screen.getSupportFragmentManager().findFragmentById(R.id.profile_setting_layout);
    }

    /**
     * Clicks the view, lets the work settle, and takes the next started-activity intent out of
     * Robolectric's queue. Null means the click started no activity.
     */
    private Intent tap(int id) throws InterruptedException {
        screen.findViewById(id).performClick();
        Device.idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void menuEntriesStartTheirScreens() throws Exception {
        assertTrue(open(0) instanceof ProfileMenuFragment);

        assertEquals(".ui.onboarding_new.view.ui.activity.DocDir_DoctorProfileActivity", tap(R.id.my_profile).getComponent().getShortClassName());
        assertEquals(".ui.productsell.ProductSellWebviewActivity", tap(R.id.my_ProductSell).getComponent().getShortClassName());
        assertEquals(".ui.clinic.MyClinicActivity", tap(R.id.my_clinic).getComponent().getShortClassName());
        assertEquals(".ui.lab_test.MyLabOrderActivity", tap(R.id.tvLabOrders).getComponent().getShortClassName());
        // Prescriptions and bills are also told their source through an extra: prescription for
        // one and patient for the other.
        Intent prescriptions = tap(R.id.my_prescription);
        assertEquals(".ui.prescription.Activity.DocumentsDetailActivity", prescriptions.getComponent().getShortClassName());
        assertEquals("prescription", prescriptions.getStringExtra("source"));
        Intent bills = tap(R.id.my_bills);
        assertEquals(".ui.Bill.Activity.ListOfBillsActivity", bills.getComponent().getShortClassName());
        assertEquals("patient", bills.getStringExtra("source"));
        Intent terms = tap(R.id.tncText);
        assertEquals(".ui.prescription.Activity.PDFWebViewActivity", terms.getComponent().getShortClassName());
        // The terms open in the PDF web view, with the URL taken from the tnl_url string resource.
        assertEquals(app.getString(R.string.tnl_url), terms.getStringExtra("url"));
        // Rewards starts no activity; it adds a fragment tagged Referral.
        tap(R.id.myReward);
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("Referral") != null);
    }

    @Test
    public void menuEntriesOpenTheirPagesAndUpGoesBack() throws Exception {
        open(0);

        int[] entries = {R.id.my_medicine, R.id.my_patients, R.id.app_settings, R.id.app_feedback};
        List<Class<?>> pages = List.of(MyMedicineFragment.class, MyPatientFragment.class, CallSettingsFragment.class, FeedbackFragment.class);
        // Entries and pages pair by index. For example, at index 2 app_settings must show
        // CallSettingsFragment.
        for (int i = 0; i < entries.length; i++) {
            // Null confirms the entry started no activity and only swapped the page.
            assertNull(tap(entries[i]));
            assertTrue(pages.get(i).isInstance(shown()));
            // Each page adds exactly one back stack entry above the menu, so the up arrow pops it
            // back to ProfileMenuFragment.
            assertEquals(1, screen.getSupportFragmentManager().getBackStackEntryCount());
            shadowOf(screen).clickMenuItem(android.R.id.home);
            Device.idle();
            assertTrue(shown() instanceof ProfileMenuFragment);
        }
        // With the back stack empty, up finishes the activity instead.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void eachTypeOpensItsScreen() throws Exception {
        assertTrue(open(1) instanceof NotificationFragment);
        assertTrue(open(2) instanceof InvoiceListFragment);
        assertTrue(open(3) instanceof BankDetailFragment2);
        assertTrue(open(4) instanceof BankDetailFragment);
        assertTrue(open(5) instanceof QuestionFragment);
        // Type 5 loads the questions with show_q 2.
        assertEquals("2", backend.await("v3/community/messages_for_doctor_v2", 2000).p("show_q"));
        // A type with no page, such as 9, leaves the container empty.
        assertNull(open(9));
    }
}
