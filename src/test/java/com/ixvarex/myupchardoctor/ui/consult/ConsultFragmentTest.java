/*
 * Checks the consult tabs HomeActivity shows: how many there are, their titles with counts from
 * the stub, and which page opens when Home starts with the question and tab extras. A doctor
 * flagged as TC gets one more tab, which shifts the later tabs and the start page by one. The last
 * test opens the closed list in between and expects Home, on resume, to show the refreshed new
 * count.
 */
package com.ixvarex.myupchardoctor.ui.consult;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.preference.AppPreferences;
import com.ixvarex.myupchardoctor.ui.home.HomeActivity;

import com.ixvarex.myupchardoctor.ui.drawer.ProfileSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ConsultFragmentTest extends ConsultScreens {

    /**
     * Reads the tab's custom view, so each tab must have one holding a text1 TextView.
     */
    private static String title(HomeActivity home, int i) {
        TabLayout tabs = home.findViewById(R.id.tabs);
        return ((TextView) tabs.getTabAt(i).getCustomView().findViewById(android.R.id.text1)).getText().toString();
    }

    @Test
    public void tabsShowTheCountsAndOpenAtThePageHomeAsksFor() throws Exception {
        HomeActivity home = home(new Intent().putExtra("question", true).putExtra("tab", true));

        assertEquals(4, ((TabLayout) home.findViewById(R.id.tabs)).getTabCount());
        assertEquals("New (3)", title(home, 0));
        assertEquals("Unanswered (0)", title(home, 1));
        assertEquals("Response Awaited (0)", title(home, 3));
        // With the tab extra, Home opens on page 1, the Unanswered tab.
        assertEquals(1, ((ViewPager2) home.findViewById(R.id.questionPager)).getCurrentItem());
    }

    @Test
    public void aTcDoctorGetsTheNewTcTab() throws Exception {
        backend.store().first("doctor", "email", "asha@example.com").addProperty("is_tc_doctor", true);
        AppPreferences.getInstance(app).putBoolean("is_tc_doctor", true); // as the profile call stores it

        HomeActivity home = home(new Intent().putExtra("question", true).putExtra("tab", true));

        // New TC is inserted at index 1, so Unanswered moves to index 2 and the start page from 1
        // to 2.
        assertEquals(5, ((TabLayout) home.findViewById(R.id.tabs)).getTabCount());
        assertEquals("New TC(1)", title(home, 1));
        assertEquals("Unanswered (0)", title(home, 2));
        assertEquals(2, ((ViewPager2) home.findViewById(R.id.questionPager)).getCurrentItem());
    }

    @Test
    public void theClosedListLeavesTheCountsWithTheConsultTabs() throws Exception {
        // Home is kept as a controller so the test can pause and resume it later.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class).putExtra("question", true).putExtra("tab", true)).setup();
        idle();
        // Type 5 opens the closed-consultations list on the settings screen.
        Robolectric.buildActivity(ProfileSettingsActivity.class, new Intent(app, ProfileSettingsActivity.class).putExtra("type", 5)).setup();
        idle();

        backend.store().get("threads", 60).addProperty("_viewed", true); // the doctor read a new question elsewhere
        // Pausing and resuming Home makes it fetch the counts again.
        home.pause().resume();
        idle();

        // The stub's three new questions less the viewed thread 60 give the count of 2.
        assertEquals("New (2)", title(home.get(), 0));
    }
}
