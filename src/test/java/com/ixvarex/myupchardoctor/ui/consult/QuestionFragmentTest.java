/*
 * Checks the consult question lists shown as pages in Home's ViewPager2, and the closed list
 * reached from the settings screen. The tests cover opening a row, loading the next page at the
 * end of the list, pull-to-refresh starting again at page 1, the empty-tab message, server errors
 * and refusals the server sends. Page views are found through the tags ViewPager2 gives its page
 * fragments. Requests to messages_for_doctor_v2 are read back from the stub to see which page and
 * show_q value were asked for.
 */
package com.ixvarex.myupchardoctor.ui.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.preference.AppPreferences;
import com.ixvarex.myupchardoctor.ui.drawer.ProfileSettingsActivity;
import com.ixvarex.myupchardoctor.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class QuestionFragmentTest extends ConsultScreens {

    /** The shown page's view (ViewPager2 keeps the pages as fragments tagged "f" + position). */
    private static View page(HomeActivity home, int position) {
        QuestionFragment f = null;
        // Looks through the child fragments of the fragment in home_frame_layout. If no page has
        // the tag, f stays null and the call below throws.
        for (androidx.fragment.app.Fragment x : home.getSupportFragmentManager().findFragmentById(R.id.home_frame_layout)
                .getChildFragmentManager().getFragments())
            if (("f" + position).equals(x.getTag())) f = (QuestionFragment) x;
        return f.requireView();
    }

    @Test
    public void aRowOpensItsChatForResult22WithTheThreadSaved() throws Exception {
        HomeActivity home = home(new Intent().putExtra("question", true));
        RecyclerView list = page(home, 0).findViewById(R.id.questionRecyclerView);

        // The stub holds three new questions.
        assertEquals(3, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Asha Verma", ((TextView) row.findViewById(R.id.dashboard_patient_name)).getText().toString());
        row.findViewById(R.id.dashboard_recent_card_view).performClick();

        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        // Skips intents started for result for other activities until the chat's; the loop expects
        // one to be there.
        while (!started.intent.getComponent().getClassName().endsWith("ChatActivity"))
            started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(22, started.requestCode);
        // The tapped thread is saved as the temporary thread in preferences before the chat opens.
        assertEquals(57, AppPreferences.getInstance(app).getThreadTemp().getCommunity_thread_id());
    }

    /**
     * A finger pulls the list down from its top and lets go. The spinner then settles: the layout
     * hears of it through View.onAnimationEnd, which a drawn frame calls and Robolectric's animation
     * runner does not, so it is called here.
     */
    private static void pullDown(SwipeRefreshLayout v) throws Exception {
        // Every event shares the down time t.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Moves run from y=40 to y=610 in 30-pixel steps, 20 moves in all, a 600-pixel pull from
        // the down point at y=10.
        for (int y = 40; y <= 610; y += 30) v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 610, 0));
        idle();
        // The method is looked up on View and made accessible, so the test can call it from
        // outside the view.
        Method settled = View.class.getDeclaredMethod("onAnimationEnd");
        settled.setAccessible(true);
        for (int i = 0; i < v.getChildCount(); i++)
            if (v.getChildAt(i) instanceof ImageView) settled.invoke(v.getChildAt(i)); // the spinner's circle
        idle();
    }

    private String lastPageAsked() {
        // Only requests with show_q 10 count; reduce keeps the last, so the result is the page of
        // the latest such request, and get() throws if none was made.
        return backend.requests("v3/community/messages_for_doctor_v2").stream()
                .filter(r -> "10".equals(r.p("show_q"))).reduce((a, b) -> b).get().p("page");
    }

    @Test
    public void theEndOfTheListLoadsTheNextPageAndPullingDownStartsOver() throws Exception {
        for (int i = 0; i < 10; i++) { // 13 new questions: two pages of 10
            // Each copy drops its id so that adding it to the store gives it a new one, which is
            // then mirrored into community_thread_id; _created differs per copy.
            JsonObject t = backend.store().get("threads", 57).deepCopy();
            t.remove("id");
            t.addProperty("_created", i);
            backend.store().add("threads", t).add("community_thread_id", t.get("id"));
        }
        backend.store().get("threads", 57).add("tags", new JsonArray()); // the first row has no priority tag, its copies keep theirs
        HomeActivity home = home(new Intent().putExtra("question", true));
        RecyclerView list = page(home, 0).findViewById(R.id.questionRecyclerView);
        // The first request returns one page of 10.
        assertEquals(10, list.getAdapter().getItemCount());

        list.fling(0, 20000);
        idle();
        assertEquals("2", lastPageAsked());
        // Reaching the end asks for page 2, which adds the remaining 3 to give 13.
        assertEquals(13, list.getAdapter().getItemCount());
        assertTrue(((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() > 0); // the list stays where it was
        list.fling(0, 20000); // past the last page: nothing more is asked for
        idle();
        // A fling past the last row asks for no third page, and the list stays at 13.
        assertEquals("2", lastPageAsked());
        assertEquals(13, list.getAdapter().getItemCount());

        list.fling(0, -20000); // back up to the top of the list
        idle();
        View untagged = list.findViewHolderForAdapterPosition(0).itemView; // a row that showed a tag further down
        // The row is rebound after scrolling, and its priority tag must be hidden, not left over
        // from an earlier binding.
        assertEquals(View.GONE, untagged.findViewById(R.id.txtHighPriority).getVisibility());
        pullDown(page(home, 0).findViewById(R.id.swipeRefreshLayout));
        assertEquals("1", lastPageAsked());
        // Refresh asks for page 1 again and replaces the list, leaving 10 rows rather than 23.
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void anEmptyTabShowsTheServersMessage() throws Exception {
        HomeActivity home = home(new Intent().putExtra("question", true).putExtra("tab", true));

        TextView empty = page(home, 1).findViewById(R.id.no_answer_text);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No questions here right now.", empty.getText().toString());
        // The second tab asks with show_q 11 and shows the message the server sent for an empty
        // list.
        assertEquals("11", backend.last("v3/community/messages_for_doctor_v2").p("show_q"));
    }

    @Test
    public void aServerErrorStopsTheSpinnerAndLeavesTheListEmpty() throws Exception {
        // The failure is set before Home opens, so the very first list load gets a 500.
        backend.fail("v3/community/messages_for_doctor_v2", 500);

        HomeActivity home = home(new Intent().putExtra("question", true));

        View page = page(home, 0);
        assertFalse(((SwipeRefreshLayout) page.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
        RecyclerView list = page.findViewById(R.id.questionRecyclerView);
        // The adapter may never have been set, and that case counts as an empty list.
        assertEquals(0, list.getAdapter() == null ? 0 : list.getAdapter().getItemCount());
    }

    @Test
    public void theAccountMenuOpensTheClosedList() throws Exception {
        com.google.gson.JsonObject t = backend.store().get("threads", 60), me = backend.store().first("doctor", "email", "asha@example.com");
        // Thread 60 is made a closed consultation whose recipient is the signed-in doctor.
        t.addProperty("is_closed", "1"); // a consultation this doctor closed
        t.add("recipient_id", me.get("id"));

        ProfileSettingsActivity s = Robolectric.buildActivity(ProfileSettingsActivity.class,
                new Intent(app, ProfileSettingsActivity.class).putExtra("type", 5)).setup().get();
        idle();

        // The closed list asks with show_q 2 and shows that single thread.
        assertEquals("2", backend.last("v3/community/messages_for_doctor_v2").p("show_q"));
        assertEquals(1, ((RecyclerView) s.findViewById(R.id.questionRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void aRefusalFromTheServerIsShownToTheDoctor() throws Exception {
        // Replaces the stub's list answer with a body whose status field is "403" plus a message.
        backend.route("v3/community/messages_for_doctor_v2", r -> {
            JsonObject refusal = new JsonObject();
            refusal.addProperty("status", "403");
            refusal.addProperty("message", "Your account is under review");
            return refusal;
        });

        home(new Intent().putExtra("question", true));

        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The server's message appears in a dialog.
        assertEquals("Your account is under review", message.getText().toString());
    }
}
