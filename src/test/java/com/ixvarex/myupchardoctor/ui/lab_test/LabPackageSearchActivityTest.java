/*
 * Robolectric tests for package search. The city, category name and category id are set on
 * companion objects before the activity is built, and the screen asks
 * v4/lab_test/package_search_results for page 1 of that category. Scrolling to the end asks for
 * the next page until a page comes back empty, and a keyword suggestion searches one package by id
 * without a category. Booking a package saves its id, its lab and the package flag to the
 * preferences and opens the booking step.
 */
package com.ixvarex.myupchardoctor.ui.lab_test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Req;

@RunWith(RobolectricTestRunner.class)
public class LabPackageSearchActivityTest extends LabScreenTest {

    @Test
    public void categoryFromTheDashboardListsItsPackagesAndBookingOneOpensTheBookingStep() throws Exception {
        // These companion values are set before the build, as the request made on opening already
        // carries them.
        LabDashboardActivity.Companion.setCityName("Pune");
        LabPackageSearchActivity.Companion.setCategoryName("Full Body Checkup");
        LabPackageSearchActivity.Companion.setCategoryId(1);
        LabPackageSearchActivity screen = Robolectric.buildActivity(LabPackageSearchActivity.class).setup().get();
        idle(0);

        Req asked = backend.last("v4/lab_test/package_search_results");
        assertEquals("1", asked.p("category_id"));
        assertEquals("1", asked.p("page"));
        // Browsing a category sends no package_id.
        assertNull(asked.p("package_id"));
        RecyclerView rows = screen.findViewById(R.id.package_search_recyclerview);
        assertEquals(2, rows.getAdapter().getItemCount());
        // Row 1 is the second package in the reply.
        assertEquals("Advanced Full Body Checkup", ((TextView) row(rows, 1).findViewById(R.id.tvPkgTitle)).getText().toString());

        row(rows, 1).findViewById(R.id.book_package_button).performClick();
        // Booking stores the package id 202 in SELECTED_IDS and its lab 2 in LAB_IDS, the keys the
        // booking step and overview read.
        assertArrayEquals(new int[]{202}, prefs.getIntArray("SELECTED_IDS"));
        assertArrayEquals(new int[]{2}, prefs.getIntArray("LAB_IDS"));
        // The package flag makes the later overview request use package ids rather than test ids.
        assertTrue(prefs.isPackage());
        assertEquals(BookLabTest_ProviderDetails.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scrollingToTheEndAsksForTheNextPageUntilOneComesBackEmpty() throws Exception {
        LabDashboardActivity.Companion.setCityName("Pune");
        LabPackageSearchActivity.Companion.setCategoryName("Full Body Checkup");
        LabPackageSearchActivity.Companion.setCategoryId(1);
        LabPackageSearchActivity screen = Robolectric.buildActivity(LabPackageSearchActivity.class).setup().get();
        idle(0);

        // Reaching the end asks for page 2 with the same category.
        scrollToEnd(screen.findViewById(R.id.parent_view));
        Req next = backend.last("v4/lab_test/package_search_results");
        assertEquals("2", next.p("page"));
        assertEquals("1", next.p("category_id"));
        // Page 2 added no rows, so the count stays at two.
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.package_search_recyclerview)).getAdapter().getItemCount());

        // After an empty page, scrolling to the end sends no further request, so the total stays
        // at two.
        scrollToEnd(screen.findViewById(R.id.parent_view)); // page 2 was empty: no page 3
        assertEquals(2, backend.requests("v4/lab_test/package_search_results").size());
    }

    /** On a short screen, the user scrolls the results to the top and then to the very bottom. */
    private static void scrollToEnd(NestedScrollView list) throws Exception {
        // A 10-pixel-high viewport makes the content taller than the view, so there is room to
        // scroll.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10);
        // Scrolling to the top first, then far past the end, gives the scroll listener a change it
        // can see; NestedScrollView clamps 20000 to the bottom.
        list.scrollTo(0, 0);
        list.scrollTo(0, 20000);
        idle(0);
    }

    @Test
    public void pickedSuggestionSearchesThatPackage() throws Exception {
        LabDashboardActivity.Companion.setCityName("Pune");
        // Category 0 means no category, so nothing loads until a suggestion is picked.
        LabPackageSearchActivity.Companion.setCategoryId(0);
        LabPackageSearchActivity screen = Robolectric.buildActivity(LabPackageSearchActivity.class).setup().get();
        AutoCompleteTextView search = screen.findViewById(R.id.lab_test_search);

        search.setText("diab");
        idle(0);
        // On this screen the keyword search asks for type "package".
        assertEquals("package", backend.last("v4/lab_test/search_keywords").p("type"));
        // The first suggestion for "diab" is the package with id 203.
        pick(search, 0);
        idle(0);

        Req asked = backend.last("v4/lab_test/package_search_results");
        assertEquals("203", asked.p("package_id"));
        // Searching by package sends no category_id.
        assertNull(asked.p("category_id"));
        RecyclerView rows = screen.findViewById(R.id.package_search_recyclerview);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Diabetes Care", ((TextView) row(rows, 0).findViewById(R.id.tvPkgTitle)).getText().toString());
    }
}
