/*
 * Tests the fourth onboarding screen and the three child activities it starts for qualifications,
 * experience and awards. In each saving test the child sends its own save request and finishes.
 * returnResult then hands its result back, so the parent lists a row joined by " | " and the
 * cached signup response gains the entry. The refusal tests open a child alone and check that a
 * missing field or a reversed date range keeps the request from being sent. Continuing from the
 * screen opens step 5.
 */
package com.ixvarex.myupchardoctor.ui.onboarding_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.ui.onboarding_new.view.ui.activity.AwardsActivity;
import com.ixvarex.myupchardoctor.ui.onboarding_new.view.ui.activity.DocDir_RegistrationStep4;
import com.ixvarex.myupchardoctor.ui.onboarding_new.view.ui.activity.ExperienceActivity;
import com.ixvarex.myupchardoctor.ui.onboarding_new.view.ui.activity.QualificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Req;
import start.Device;

@RunWith(RobolectricTestRunner.class)
public class RegistrationStep4Test extends ProfileScreenTest {
    /**
     * Caches a default profile before starting the screen; tests that open a child activity by
     * itself never call this and run without a cached profile.
     */
    private DocDir_RegistrationStep4 open() throws InterruptedException {
        cacheProfile();
        return open(DocDir_RegistrationStep4.class, new Intent(app, DocDir_RegistrationStep4.class).putExtra("source", "onboarding"));
    }

    @Test
    public void qualificationIsSavedListedAndStep5Follows() throws Exception {
        DocDir_RegistrationStep4 s = open();
        s.findViewById(R.id.add_qualification).performClick();
        QualificationActivity q = child(s, QualificationActivity.class);

        // The college is chosen from the autocomplete suggestions, and the request sends
        // college_id "3" for it, so the id comes from the picked suggestion rather than only the
        // text.
        pickSuggestion(q.findViewById(R.id.add_college_name), "Grant Medical College, Mumbai");
        select(q.findViewById(R.id.spDegree), 2); // MD
        q.findViewById(R.id.tvCompletionYear).performClick();
        // Row 2 of the year list is sent as completion year 1992, and row 1 in the awards test
        // gives 1991, so the rows climb one year per position.
        tapInDialog(R.id.rv_years, 2); // 1992
        q.findViewById(R.id.button_add_qualification).performClick();

        Req r = backend.await("v3/doctor/save_qualifications", 2000);
        // The college goes as an id and the degree as the spinner's text, each in its own field.
        assertEquals("3", r.p("college_id"));
        assertEquals("MD", r.p("degree_name"));
        assertEquals("1992", r.p("completion_year"));
        Device.idle();
        returnResult(s, q);
        assertEquals(List.of("Grant Medical College, Mumbai | MD | 1992"), shown(s, R.id.rvDegree));
        // The saved degree keeps the college as a nested object with its own name.
        assertEquals("Grant Medical College, Mumbai", prefs().getSignupResponse().getDoc_degrees().get(0).getCollegeName().getName());

        // next is read with no idle, so step 5 starts right on the tap without waiting for a
        // request.
        s.findViewById(R.id.sign_up_register).performClick();
        assertEquals(".ui.onboarding_new.view.ui.activity.DocDir_RegistrationStep5", next(s));
    }

    @Test
    public void qualificationNeedsACollege() throws Exception {
        // Opened alone with every field left empty.
        QualificationActivity q = open(QualificationActivity.class, new Intent(app, QualificationActivity.class));
        q.findViewById(R.id.button_add_qualification).performClick();
        // The empty college field gets an inline error, and no save request goes out.
        assertEquals("Enter the College Name", String.valueOf(((EditText) q.findViewById(R.id.add_college_name)).getError()));
        assertTrue(backend.requests("v3/doctor/save_qualifications").isEmpty());
    }

    @Test
    public void experienceIsSavedAndListed() throws Exception {
        DocDir_RegistrationStep4 s = open();
        s.findViewById(R.id.add_MoreExperience).performClick();
        ExperienceActivity e = child(s, ExperienceActivity.class);

        ((EditText) e.findViewById(R.id.etOrganisationName)).setText("City Hospital");
        ((AutoCompleteTextView) e.findViewById(R.id.add_role)).setText("Consultant");
        e.findViewById(R.id.tvStartDate).performClick();
        // Month and day are passed as shown. The end date later appears as "30-6-<year>", day
        // first and unpadded.
        pickDate(2012, 1, 1);
        e.findViewById(R.id.tvEndDate).performClick();
        pickDate(2018, 6, 30);
        e.findViewById(R.id.saveData).performClick();

        Req r = backend.await("v3/doctor/save_experiences", 2000);
        assertEquals("City Hospital", r.p("org_name"));
        // Only organisation and end date are asserted in the request; the listed row checks the
        // rest.
        assertEquals("30-6-2018", r.p("end_date"));
        Device.idle();
        returnResult(s, e);
        // A row shows organisation, role, start date and end date in that order.
        assertEquals(List.of("City Hospital | Consultant | 1-1-2012 | 30-6-2018"), shown(s, R.id.rvExperience));
        assertEquals("Consultant", prefs().getSignupResponse().getDoc_experiences().get(0).getRole());
    }

    @Test
    public void experienceEndingBeforeItStartsIsRefused() throws Exception {
        ExperienceActivity e = open(ExperienceActivity.class, new Intent(app, ExperienceActivity.class));
        ((EditText) e.findViewById(R.id.etOrganisationName)).setText("City Hospital");
        ((AutoCompleteTextView) e.findViewById(R.id.add_role)).setText("Consultant");
        e.findViewById(R.id.tvStartDate).performClick();
        // The start date is later than the end date.
        pickDate(2018, 1, 1);
        e.findViewById(R.id.tvEndDate).performClick();
        pickDate(2012, 1, 1);
        e.findViewById(R.id.saveData).performClick();
        Device.idle();

        // This is the same toast text as the council screen uses for its reversed dates.
        assertEquals("Incorrect Date Selection", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests("v3/doctor/save_experiences").isEmpty());
    }

    @Test
    public void awardIsSavedAndListed() throws Exception {
        DocDir_RegistrationStep4 s = open();
        s.findViewById(R.id.add_Awards).performClick();
        AwardsActivity a = child(s, AwardsActivity.class);

        ((EditText) a.findViewById(R.id.etAwardsTitle)).setText("Best Resident");
        ((EditText) a.findViewById(R.id.etAwardedBy)).setText("IMA");
        a.findViewById(R.id.tvReceivedYear).performClick();
        // Row 1 of the year list gives received year 1991.
        tapInDialog(R.id.rv_years, 1); // 1991
        a.findViewById(R.id.saveData).performClick();

        Req r = backend.await("v3/doctor/save_awards", 2000);
        assertEquals("Best Resident", r.p("award_name"));
        assertEquals("1991", r.p("received_year"));
        Device.idle();
        returnResult(s, a);
        assertEquals(List.of("Best Resident | IMA | 1991"), shown(s, R.id.rvAwards));
        // Awarded-by is stored exactly as typed.
        assertEquals("IMA", prefs().getSignupResponse().getDoc_awards().get(0).getAwardedBy());
    }

    @Test
    public void awardNeedsATitle() throws Exception {
        AwardsActivity a = open(AwardsActivity.class, new Intent(app, AwardsActivity.class));
        // Saving with an empty title puts an inline error on the title field and sends nothing.
        a.findViewById(R.id.saveData).performClick();
        assertEquals("Enter the Award Title", String.valueOf(((EditText) a.findViewById(R.id.etAwardsTitle)).getError()));
        assertTrue(backend.requests("v3/doctor/save_awards").isEmpty());
    }
}
