/*
 * Tests clinic search by name against the stub backend, running idle(300) after each change of
 * text before anything is checked. The first test shows that two letters send no search, while a
 * longer name sends a trimmed, lowercased name for page 1. It also checks that tapping add on a
 * result finishes the screen with RESULT_OK and the chosen ClinicModel. The second test checks
 * that the no-result view appears for an unmatched name and hides once there is a match.
 */
package com.ixvarex.myupchardoctor.ui.clinic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.Clinic.ClinicModel;
import com.ixvarex.myupchardoctor.ui.lab_test.LabScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchClinicsActivityTest extends LabScreenTest {

    @Test
    public void typedNameListsMatchingClinicsAndAddHandsOneBack() throws Exception {
        SearchClinicsActivity screen = Robolectric.buildActivity(SearchClinicsActivity.class).setup().get();
        EditText search = screen.findViewById(R.id.searchEditText);

        search.setText("Su");
        idle(300);
        // With only two letters typed, no search request goes out even after the wait.
        assertTrue(backend.requests("v3/clinics/search_clinic").isEmpty());
        search.setText("Sunrise ");
        idle(300);

        // "Sunrise " with a trailing space is sent as "sunrise": trimmed and lowercased.
        assertEquals("sunrise", backend.last("v3/clinics/search_clinic").p("name"));
        assertEquals("1", backend.last("v3/clinics/search_clinic").p("page"));
        RecyclerView rows = screen.findViewById(R.id.clinicsRecyclerView);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("4 Link Road", ((TextView) row(rows, 0).findViewById(R.id.tv_ClinicAddress)).getText().toString());

        row(rows, 0).findViewById(R.id.btn_AddThisClinic).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The pick is handed back in the result intent under "ClinicModel", with the id and
        // locality from the stub data.
        ClinicModel picked = (ClinicModel) shadowOf(screen).getResultIntent().getSerializableExtra("ClinicModel");
        assertEquals(102, picked.getId());
        assertEquals("Andheri West", picked.getLocalityName());
    }

    @Test
    public void aNameWithNoMatchShowsTheNoResultText() throws Exception {
        SearchClinicsActivity screen = Robolectric.buildActivity(SearchClinicsActivity.class).setup().get();
        EditText search = screen.findViewById(R.id.searchEditText);
        View none = screen.findViewById(R.id.no_res_view);

        search.setText("Nowhere");
        idle(300);
        // "Nowhere" matches nothing, so no_res_view is visible.
        assertEquals(View.VISIBLE, none.getVisibility());
        search.setText("Sunrise");
        idle(300);
        // A matching search hides it completely (GONE) and fills the list with the one result.
        assertEquals(View.GONE, none.getVisibility());
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.clinicsRecyclerView)).getAdapter().getItemCount());
    }
}
