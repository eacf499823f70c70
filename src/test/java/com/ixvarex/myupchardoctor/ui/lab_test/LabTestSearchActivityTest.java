/*
 * Robolectric tests for lab test search. Typing three or more letters asks
 * v4/lab_test/search_keywords for test suggestions; picking one adds it to the selected tests and
 * asks v4/lab_test/test_search_results, with the city, for the labs offering all selected ids. A
 * lab card's book button saves the ids, the lab and the package flag and opens the booking step. A
 * test whose lab search fails is dropped from the selection, so the next search leaves it out.
 */
package com.ixvarex.myupchardoctor.ui.lab_test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.Req;

@RunWith(RobolectricTestRunner.class)
public class LabTestSearchActivityTest extends LabScreenTest {

    @Test
    public void suggestionAfterThreeLettersComparesLabsAndBookingOneOpensTheBookingStep() throws Exception {
        LabDashboardActivity.Companion.setCityName("Pune");
        LabTestSearchActivity screen = Robolectric.buildActivity(LabTestSearchActivity.class).setup().get();
        AutoCompleteTextView search = screen.findViewById(R.id.lab_test_search);

        // Two letters send no keyword request; the third letter in the next step does.
        search.setText("li");
        idle(0);
        assertTrue(backend.requests("v4/lab_test/search_keywords").isEmpty());
        search.setText("lip");
        idle(0);
        Req asked = backend.last("v4/lab_test/search_keywords");
        assertEquals("lip", asked.p("keyword"));
        assertEquals("lab", asked.p("type"));
        // One suggestion for "lip" is in the field's adapter.
        assertEquals(1, search.getAdapter().getCount());

        pick(search, 0);
        idle(0);
        Req labs = backend.last("v4/lab_test/test_search_results");
        // The picked test, id 12, is sent as the repeated ids[] parameter.
        assertEquals(List.of("12"), labs.all("ids[]"));
        assertEquals("Pune", labs.p("city"));
        RecyclerView cards = screen.findViewById(R.id.test_search_recyclerview);
        // Two labs offer the selected test, with Apex Diagnostics first.
        assertEquals(2, cards.getAdapter().getItemCount());
        assertEquals("Apex Diagnostics", ((TextView) row(cards, 0).findViewById(R.id.lab_name)).getText().toString());
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.selectedTestRecycler)).getAdapter().getItemCount());
        assertEquals("1 test selected", ((TextView) screen.findViewById(R.id.no_of_selectedtest)).getText().toString());
        assertTrue(screen.findViewById(R.id.no_of_selectedtest).isShown());
        // Picking the same suggestion again leaves one selected test and the count text unchanged.
        pick(search, 0); // the same test picked again stays one selection
        idle(0);
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.selectedTestRecycler)).getAdapter().getItemCount());
        assertEquals("1 test selected", ((TextView) screen.findViewById(R.id.no_of_selectedtest)).getText().toString());

        row(cards, 1).findViewById(R.id.book_lab_button).performClick();
        // The second card books at lab 2, and as tests rather than a package the flag is false.
        assertArrayEquals(new int[]{12}, prefs.getIntArray("SELECTED_IDS"));
        assertArrayEquals(new int[]{2}, prefs.getIntArray("LAB_IDS"));
        assertFalse(prefs.isPackage());
        assertEquals(BookLabTest_ProviderDetails.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void testWhoseLabsFailToLoadIsLeftOutOfTheNextSearch() throws Exception {
        LabDashboardActivity.Companion.setCityName("Pune");
        LabTestSearchActivity screen = Robolectric.buildActivity(LabTestSearchActivity.class).setup().get();
        AutoCompleteTextView search = screen.findViewById(R.id.lab_test_search);
        // The next test_search_results request gets HTTP 500, so picking "lip" loads no labs.
        backend.failNext("v4/lab_test/test_search_results", 500);

        search.setText("lip");
        idle(0);
        pick(search, 0);
        idle(0);
        RecyclerView cards = screen.findViewById(R.id.test_search_recyclerview);
        assertEquals(0, cards.getAdapter().getItemCount());

        search.setText("cbc");
        idle(0);
        pick(search, 0);
        idle(0);
        // The next search sends only test 11; test 12 from the failed search is left out.
        assertEquals(List.of("11"), backend.last("v4/lab_test/test_search_results").all("ids[]"));
        assertEquals(2, cards.getAdapter().getItemCount());
        // The count shows one test, confirming the failed test was removed from the selection.
        assertEquals("1 test selected", ((TextView) screen.findViewById(R.id.no_of_selectedtest)).getText().toString());
    }
}
