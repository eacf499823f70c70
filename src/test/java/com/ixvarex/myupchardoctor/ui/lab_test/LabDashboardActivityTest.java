/*
 * Robolectric tests for the lab dashboard's city choice and what each city loads. With GPS off the
 * screen opens a city list, and picking a city asks v4/lab_test/dashboard for that city and fills
 * the popular-test and category lists. A city the backend serves no labs in shows an alert in
 * place of the content, and a dashboard reply without data empties the lists. With GPS on but no
 * location fix, the city list opens after a delay once the city search has been requested.
 */
package com.ixvarex.myupchardoctor.ui.lab_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.ixvarex.myupchardoctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LabDashboardActivityTest extends LabScreenTest {

    /** GPS off: the city list opens; picking a city loads that city's dashboard. */
    private LabDashboardActivity openAndPick(String city) throws Exception {
        // GPS off makes the screen skip location lookup and open the city list at once.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        LabDashboardActivity screen = Robolectric.buildActivity(LabDashboardActivity.class).setup().get();
        idle(0);
        pickCity(screen, city);
        return screen;
    }

    /** Picks the city in the open city list. */
    private static void pickCity(LabDashboardActivity screen, String city) throws Exception {
        // The city list is found under the tag SELECT_CITY_DIALOG, the same tag the booking step
        // uses for its patient picker.
        DialogFragment cities = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("SELECT_CITY_DIALOG");
        ListView list = cities.getDialog().findViewById(R.id.listView1);
        // The backend's data lists four cities; a change to that data fails here before any city
        // is picked.
        assertEquals(4, list.getAdapter().getCount());
        // Every entry equal to the name is tapped; a name not in the list taps nothing and the
        // test then fails on its own checks.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (city.equals(list.getAdapter().getItem(i))) list.performItemClick(null, i, i);
        idle(0);
    }

    @Test
    public void cityFromTheListLoadsItsTestsAndCategoriesAndSearchAndACategoryOpen() throws Exception {
        LabDashboardActivity screen = openAndPick("Pune");

        assertEquals("Pune", backend.last("v4/lab_test/dashboard").p("city"));
        assertEquals("Pune", ((TextView) screen.findViewById(R.id.location_text)).getText().toString());
        // Three popular tests and six categories on screen, while the companion list below holds
        // seven categories; all counts come from the backend's dashboard reply.
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.popular_test_recyclerview)).getAdapter().getItemCount());
        assertEquals(6, ((RecyclerView) screen.findViewById(R.id.category_recyclerview)).getAdapter().getItemCount());
        assertEquals(7, LabDashboardActivity.Companion.getCategoryList().size());

        screen.findViewById(R.id.lab_search).performClick();
        assertEquals(LabTestSearchActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Tapping the first category row opens the package search for that category.
        row(screen.findViewById(R.id.category_recyclerview), 0).performClick();
        assertEquals(LabPackageSearchActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDashboardWithoutDataEmptiesTheTestsAndCategories() throws Exception {
        LabDashboardActivity screen = openAndPick("Pune");
        RecyclerView tests = screen.findViewById(R.id.popular_test_recyclerview);
        // getChildCount counts the row views actually shown, three after the first load.
        assertEquals(3, tests.getChildCount());
        // Later dashboard requests get a reply with only a status and no data.
        backend.route("v4/lab_test/dashboard", r -> JsonParser.parseString("{\"status\":200}"));

        // Tapping the location text reopens the city list so a second city can be picked.
        screen.findViewById(R.id.location_text).performClick();
        idle(0);
        pickCity(screen, "Mumbai");

        // The same RecyclerView instance is expected to be emptied, not replaced.
        assertEquals(0, tests.getChildCount());
        assertEquals(View.GONE, screen.findViewById(R.id.categories_layout).getVisibility());
    }

    @Test
    public void cityWithoutLabsShowsTheNotServiceableMessage() throws Exception {
        LabDashboardActivity screen = openAndPick("Jaipur");

        TextView alert = screen.findViewById(R.id.tvServiceAlert);
        assertEquals(View.VISIBLE, alert.getVisibility());
        assertEquals("Lab tests are not available in Jaipur yet.", alert.getText().toString());
        // The alert replaces the whole content view for a city with no labs.
        assertEquals(View.GONE, screen.findViewById(R.id.parent_view).getVisibility());
    }

    @Test
    public void withGpsOnButNoLocationFixTheCityListOpensAfterASecond() throws Exception {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Both location permissions are granted so the screen tries for a fix rather than asking
        // for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LabDashboardActivity screen = Robolectric.buildActivity(LabDashboardActivity.class).setup().get();

        // 1100 ms of looper time runs past the one-second wait, and no fix arrives in that time.
        idle(1100);

        // The city search is made with app_type doctor_lab before the city list opens.
        assertEquals("doctor_lab", backend.last("v3/lab_test/search_city").p("app_type"));
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("SELECT_CITY_DIALOG"));
    }
}
