/*
 * Tests two flows against the test Backend. feedbackOn opens the account menu's feedback list,
 * expands the card at an adapter position, types a comment and submits it. The tests then read the
 * last create_feedback request or the field's error. ratingOnHome stores a verified signup and a
 * session count of 4 so that Home shows its rating dialog. The rating tests check what the
 * dialog's buttons write to preferences.
 */
package com.ixvarex.myupchardoctor.ui.feedback2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.onboarding.SignupResponse;
import com.ixvarex.myupchardoctor.preference.AppPreferences;
import com.ixvarex.myupchardoctor.ui.drawer.ProfileSettingsActivity;
import com.ixvarex.myupchardoctor.ui.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Paths;

import backend.Backend;
import start.Device;

/** Send feedback (FeedbackFragment, from the account menu) and the rate-the-app prompt (RatingDialogFragment, from Home). */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private Backend backend;
    private Context app;
    private AppPreferences prefs;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(8089, Paths.get("stubs/backend/data"));
        app = RuntimeEnvironment.getApplication();
        Device.setUp(app);
        Device.signIn(app, backend, 0);
        // Kept to seed the rating prompt's keys and to read back what its buttons store.
        prefs = AppPreferences.getInstance(app);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The feedback card of the issue, expanded by a tap, with the comment typed in. */
    private View feedbackOn(int issue, String comment) throws InterruptedException {
        ProfileSettingsActivity menu = Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get();
        Device.idle();
        menu.findViewById(R.id.app_feedback).performClick();
        Device.idle();
        // Idling first lets the list bind, so a holder exists at the issue position. Position 1 is
        // the card sent with type Payments.
        View card = ((RecyclerView) menu.findViewById(R.id.recycler_view_feedback)).findViewHolderForAdapterPosition(issue).itemView;
        card.findViewById(R.id.feedback_layout).performClick();
        // The comment field appears only once the card is expanded, so visibility is checked
        // before typing.
        assertEquals(View.VISIBLE, card.findViewById(R.id.edit_text_layout).getVisibility());
        ((EditText) card.findViewById(R.id.doctor_feedback_addtional_comment)).setText(comment);
        card.findViewById(R.id.doctor_feedback_submit).performClick();
        Device.idle();
        return card;
    }

    @Test
    public void feedbackReachesTheTeamAndTheirAnswerIsShown() throws Exception {
        feedbackOn(1, "The payout for March is missing");

        assertEquals("Payments", backend.last("article/create_feedback").p("type"));
        assertEquals("The payout for March is missing", backend.last("article/create_feedback").p("message"));
        // The request carries the card's type, the typed message and app_source doctor_app. The
        // reply is shown as an alert titled Message.
        assertEquals("doctor_app", backend.last("article/create_feedback").p("app_source"));
        ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Message", alert.getTitle().toString());
        assertEquals("Thank you for your feedback. Our team will look into it.", alert.getMessage().toString());
    }

    @Test
    public void anEmptyCommentIsNotSent() throws Exception {
        View card = feedbackOn(0, "");

        // An empty comment puts an error on the field and sends no request, so last returns null.
        assertEquals("Please write some addtional comments",
                ((TextView) card.findViewById(R.id.doctor_feedback_addtional_comment)).getError().toString());
        assertNull(backend.last("article/create_feedback"));
    }

    private DialogFragment ratingOnHome() throws InterruptedException {
        // The dialog shows the stored name with a Dr. prefix; is_verified is set to 1 as well.
        prefs.saveSignupResponse(new Gson().fromJson("{\"name\":\"Asha Rao\",\"is_verified\":1}", SignupResponse.class));
        prefs.putInt("sessionCount", 4); // the fourth launch (Splash counts them)
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.Launcher.createIntent(app)).setup().get();
        Device.idle();
        // The rating dialog is found by the tag fragment_name it was added under.
        DialogFragment rating = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("fragment_name");
        assertEquals("Dr. Asha Rao", ((TextView) rating.getView().findViewById(R.id.doctor_name)).getText().toString());
        return rating;
    }

    @Test
    public void rateUsOpensTheStoreListing() throws Exception {
        DialogFragment rating = ratingOnHome();
        rating.getView().findViewById(R.id.rate_us).performClick();

        // The store intent is read from the dialog's host activity, which receives the launch.
        Intent store = shadowOf(rating.getActivity()).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.ixvarex.myupchardoctor"), store.getData());
        // Rating sets rateUs and clears isClosed. The defaults passed to getBoolean are the
        // opposite values, so a missing key fails both checks.
        assertTrue(prefs.getBoolean("rateUs", false));
        assertFalse(prefs.getBoolean("isClosed", true));
    }

    @Test
    public void remindLaterAsksAgainSooner() throws Exception {
        ratingOnHome().getView().findViewById(R.id.remind_me_later).performClick();

        assertTrue(prefs.getBoolean("isRemind", false));
        // Remind later sets isRemind and resets sessionCount from 4 to 0, while rateUs stays
        // unset.
        assertEquals(0, prefs.getInt("sessionCount", -1));
        assertFalse(prefs.getBoolean("rateUs", false));
    }
}
