package com.ixvarex.myupchardoctor.ui.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.preference.AppPreferences;
import com.ixvarex.myupchardoctor.ui.drawer.ProfileSettingsActivity;
import com.ixvarex.myupchardoctor.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class QuestionFragmentTest extends ConsultScreens {

    /** The shown page's view (ViewPager2 keeps the pages as fragments tagged "f" + position). */
    private static View page(HomeActivity home, int position) {
        QuestionFragment f = null;
        for (androidx.fragment.app.Fragment x : home.getSupportFragmentManager().findFragmentById(R.id.home_frame_layout)
                .getChildFragmentManager().getFragments())
            if (("f" + position).equals(x.getTag())) f = (QuestionFragment) x;
        return f.requireView();
    }

    @Test
    public void aRowOpensItsChatForResult22WithTheThreadSaved() throws Exception {
        HomeActivity home = home(new Intent().putExtra("question", true));
        RecyclerView list = page(home, 0).findViewById(R.id.questionRecyclerView);

        assertEquals(3, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Asha Verma", ((TextView) row.findViewById(R.id.dashboard_patient_name)).getText().toString());
        row.findViewById(R.id.dashboard_recent_card_view).performClick();

        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        while (!started.intent.getComponent().getClassName().endsWith("ChatActivity"))
            started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(22, started.requestCode);
        assertEquals(57, AppPreferences.getInstance(app).getThreadTemp().getCommunity_thread_id());
    }

    @Test
    public void anEmptyTabShowsTheServersMessage() throws Exception {
        HomeActivity home = home(new Intent().putExtra("question", true).putExtra("tab", true));

        TextView empty = page(home, 1).findViewById(R.id.no_answer_text);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No questions here right now.", empty.getText().toString());
        assertEquals("11", backend.last("v3/community/messages_for_doctor_v2").p("show_q"));
    }

    @Test
    public void aServerErrorStopsTheSpinnerAndLeavesTheListEmpty() throws Exception {
        backend.fail("v3/community/messages_for_doctor_v2", 500);

        HomeActivity home = home(new Intent().putExtra("question", true));

        View page = page(home, 0);
        assertFalse(((SwipeRefreshLayout) page.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
        RecyclerView list = page.findViewById(R.id.questionRecyclerView);
        assertEquals(0, list.getAdapter() == null ? 0 : list.getAdapter().getItemCount());
    }

    @Test
    public void theAccountMenuOpensTheClosedList() throws Exception {
        com.google.gson.JsonObject t = backend.store().get("threads", 60), me = backend.store().first("doctor", "email", "asha@example.com");
        t.addProperty("is_closed", "1"); // a consultation this doctor closed
        t.add("recipient_id", me.get("id"));

        ProfileSettingsActivity s = Robolectric.buildActivity(ProfileSettingsActivity.class,
                new Intent(app, ProfileSettingsActivity.class).putExtra("type", 5)).setup().get();
        idle();

        assertEquals("2", backend.last("v3/community/messages_for_doctor_v2").p("show_q"));
        assertEquals(1, ((RecyclerView) s.findViewById(R.id.questionRecyclerView)).getAdapter().getItemCount());
    }
}
