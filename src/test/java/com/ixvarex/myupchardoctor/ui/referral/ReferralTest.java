/*
 * Covers refer and earn from the account menu and the referral history screen against a stub
 * backend. setUp signs in and looks up the doctor id behind the session token, and referral rows
 * added with that id as referrer are what both screens should show. A saved profile with
 * is_verified decides whether sharing opens the system chooser or shows the verification alert.
 * openReferral clicks the reward entry in the menu and returns the fragment's view. It hands the
 * hosting activity back through a one-slot array so that started intents can be checked on it.
 */
package com.ixvarex.myupchardoctor.ui.referral;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.onboarding.SignupResponse;
import com.ixvarex.myupchardoctor.preference.AppPreferences;
import com.ixvarex.myupchardoctor.ui.drawer.ProfileSettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;

import backend.Backend;
import start.Device;

/** Refer and earn (ReferralFragment, from the account menu) and the referral history (RefferalActivity). */
@RunWith(RobolectricTestRunner.class)
public class ReferralTest {
    private Backend backend;
    private Context app;
    /**
     * The signed-in doctor's id, used as referrer_id on seeded referrals and to work out the
     * expected referral code.
     */
    private long me;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(8089, Paths.get("stubs/backend/data"));
        app = RuntimeEnvironment.getApplication();
        Device.setUp(app);
        String token = Device.signIn(app, backend, 0);
        // The session row whose token matches the sign-in token gives the doctor id.
        me = backend.store().first("session", "token", token).get("doctor_id").getAsLong();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The profile as the app stores it after fetching it. */
    private void verified(int isVerified) {
        // Only name and is_verified are set; the other profile fields keep Gson's defaults.
        AppPreferences.getInstance(app).saveSignupResponse(new Gson().fromJson(
                "{\"name\":\"Asha Rao\",\"is_verified\":" + isVerified + "}", SignupResponse.class));
    }

    private void referred(String name, String amount) {
        JsonObject r = new JsonObject();
        // Rows are tied to the signed-in doctor through referrer_id, so the screens' lists and
        // counts include them.
        r.addProperty("referrer_id", me);
        r.addProperty("doctor_name", name);
        r.addProperty("amount_earned", amount);
        r.addProperty("date_of_referral", "March 2024");
        backend.store().add("referrals", r);
    }

    private View openReferral(FragmentActivity[] host) throws InterruptedException {
        ProfileSettingsActivity menu = Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get();
        Device.idle();
        menu.findViewById(R.id.myReward).performClick();
        Device.idle();
        // The array is the only way out for the host, since the method already returns the
        // fragment's view.
        host[0] = menu;
        // The fragment is found by the tag ReferralFragment exposes through its companion, so the
        // menu click must have added it under that tag.
        return menu.getSupportFragmentManager().findFragmentByTag(ReferralFragment.Companion.getTag()).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aVerifiedDoctorSeesTheCodeAndSharesIt() throws Exception {
        verified(1);
        referred("Dr. Vikram Shah", "100");
        FragmentActivity[] host = new FragmentActivity[1];
        View referral = openReferral(host);

        // The code is DR followed by 1000 plus the doctor id; for id 7 that is DR1007.
        String code = "DR" + (1000 + me);
        assertEquals(code, text(referral, R.id.referCode));
        // One seeded referral gives a count of 1.
        assertEquals("Doctors Referred: 1", text(referral, R.id.totalReferred));
        referral.findViewById(R.id.shareButton).performClick();

        Intent chooser = shadowOf(host[0]).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent sits inside the chooser's EXTRA_INTENT, and its text must contain the
        // code.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(true, share.getStringExtra(Intent.EXTRA_TEXT).contains(code));
    }

    @Test
    public void anUnverifiedDoctorGetsTheVerificationAlert() throws Exception {
        verified(0);
        // The alert is expected to show this stored message verbatim.
        AppPreferences.getInstance(app).putString(AppPreferences.KEY_READ_MESSAGE, "Your profile is under verification.");
        View referral = openReferral(new FragmentActivity[1]);
        referral.findViewById(R.id.shareButton).performClick();

        assertEquals("Your profile is under verification.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void theTotalEarnedOpensTheHistory() throws Exception {
        verified(1);
        FragmentActivity[] host = new FragmentActivity[1];
        openReferral(host).findViewById(R.id.totalEarn).performClick();

        assertEquals(RefferalActivity.class.getName(), shadowOf(host[0]).getNextStartedActivity().getComponent().getClassName());
        // Tapping the total earned both opens the history and shows a toast.
        assertEquals("Earnings are paid to your bank account every month.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailureShowsRetryWhichLoadsAgain() throws Exception {
        // Only the first referral/get call fails, so the retry gets a normal response.
        backend.failNext("referral/get", 500);
        View referral = openReferral(new FragmentActivity[1]);
        assertEquals(View.VISIBLE, referral.findViewById(R.id.noIntentLayout).getVisibility());

        referral.findViewById(R.id.retryButton).performClick();
        Device.idle();

        // A successful retry hides the error layout and fills in the code.
        assertEquals(View.GONE, referral.findViewById(R.id.noIntentLayout).getVisibility());
        assertEquals("DR" + (1000 + me), text(referral, R.id.referCode));
    }

    private RefferalActivity history() throws InterruptedException {
        // The history screen loads on setup, and Device.idle lets the list response arrive before
        // the test reads it.
        RefferalActivity a = Robolectric.buildActivity(RefferalActivity.class).setup().get();
        Device.idle();
        return a;
    }

    @Test
    public void theHistoryListsTheReferredDoctors() throws Exception {
        referred("Dr. Vikram Shah", "100");
        referred("Dr. Meera Iyer", "100");
        RefferalActivity a = history();

        RecyclerView list = a.findViewById(R.id.referral_list_recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Dr. Meera Iyer", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.referral_doctor_name));
        // Exactly one referral/list request means the screen fetched once on open.
        assertEquals(1, backend.requests("referral/list").size());
        assertEquals(View.GONE, a.findViewById(R.id.no_referral_yet).getVisibility());
    }

    @Test
    public void anEmptyHistorySaysNoReferralYet() throws Exception {
        // With no seeded referrals the no-referral message is shown.
        assertEquals(View.VISIBLE, history().findViewById(R.id.no_referral_yet).getVisibility());
    }

    @Test
    public void inviteSharesTheReferralText() throws Exception {
        verified(1);
        Activity a = history();
        // Invite also shares through the system chooser.
        a.findViewById(R.id.inviteBtn).performClick();
        Device.idle();

        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    }
}
