/*
 * Tests the add-medicine screen. Typing into the name field triggers a delayed search, and picking
 * a suggestion loads recommended variations. The dose buttons and spinners fill in the rest, and
 * the buy button then either returns a MedicineClass to the caller or, for the MyMedicine source,
 * saves it to the doctor's own list on the backend. The search and fill helpers set up the state
 * each test builds on, and results are read back through Robolectric's activity shadow and the
 * requests recorded by the stub backend. Refusals are checked through field errors and toasts, and
 * a search failure through an empty adapter.
 */
package com.ixvarex.myupchardoctor.ui.prescriptionpost.add_medicine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.prescription.MedicineClass;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.RxScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Req;
import start.Device;

@RunWith(RobolectricTestRunner.class)
public class AddMedicineActivityTest extends RxScreenTest {

    private AddMedicineActivity open(String source) throws InterruptedException {
        return open(AddMedicineActivity.class, new Intent(app, AddMedicineActivity.class).putExtra("source", source));
    }

    /** Types into the name field and lets the 500 ms search pause pass. */
    private static void search(AddMedicineActivity a, String q) throws InterruptedException {
        ((AutoCompleteTextView) a.findViewById(R.id.automedicine)).setText(q);
        // Idling the main looper for 600 ms, past the 500 ms pause, lets the delayed search fire.
        // Device.idle then lets its response arrive and fill the suggestions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Device.idle();
    }

    /** Dose +2 taps, then unit, frequency, timing and duration at these positions. */
    private static void fill(AddMedicineActivity a, int duration) throws InterruptedException {
        // The tests expect these two taps to leave the dose text at 1.0.
        a.findViewById(R.id.increase_dose_btn).performClick();
        a.findViewById(R.id.increase_dose_btn).performClick();
        ((Spinner) a.findViewById(R.id.doseUnitSpinner)).setSelection(1);
        ((Spinner) a.findViewById(R.id.frequencySpinner)).setSelection(2);
        ((Spinner) a.findViewById(R.id.timingSpinner)).setSelection(2);
        ((Spinner) a.findViewById(R.id.courseDurationSpinner)).setSelection(duration);
        // Read against the assertions below, unit position 1 gives Tablet, frequency 2 gives Twice
        // a day and timing 2 gives After meal. Duration positions 3 and 2 give 3 days and 2 days,
        // while position 7 brings up the manual entry field.
        Device.idle();
    }

    @Test
    public void searchTakeARecommendationAndReturnItToThePrescription() throws Exception {
        AddMedicineActivity a = open("prescription");
        search(a, "azith");
        // The query sent is exactly the typed text.
        assertEquals("azith", backend.last("doctor/get_medicines_v3").p("q"));

        pickSuggestion(a.findViewById(R.id.automedicine), "Azithromycin 500 Tablet");
        // Picking a suggestion asks for recommendations for its variation id, 303, and shows the
        // recommendation panel.
        assertEquals("303", backend.last("v4/doctors/recommended_medicines").p("medicine_id"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.recommendation_container).getVisibility());
        // Choosing the first recommendation swaps the name to variation 304 and logs that choice
        // on the backend.
        row(a.findViewById(R.id.recyclerView_food), 0).findViewById(R.id.selectButton).performClick();
        Device.idle();
        Req log = backend.await("v4/doctors/save_log_for_selected_medicine", 2000);
        assertEquals("304", log.p("selected_variation_id"));
        assertEquals("Azithromycin 250 Tablet", text(a, R.id.automedicine));

        fill(a, 3);
        assertEquals("1.0", text(a, R.id.doseText));
        click(a, R.id.buy_my_medicine);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        MedicineClass m = result.getParcelableExtra("medicine");
        assertEquals("Azithromycin 250 Tablet", m.getName());
        assertEquals(304, m.getDrug_brand_variation_id());
        assertEquals("Tablet", m.getDose_unit());
        assertEquals("Twice a day", m.getFrequency());
        assertEquals("After meal", m.getMeal());
        assertEquals("3 days", m.getCourse_duration());
        // The log id returned with the result must equal the one the backend assigned to the
        // recommendation log.
        assertEquals(log.p("recommended_medicine_log_id"), String.valueOf(result.getIntExtra("log_id", -1)));
        // The default of true makes this assertion fail unless the screen puts edit false
        // explicitly.
        assertFalse(result.getBooleanExtra("edit", true));
        assertTrue(a.isFinishing());
    }

    @Test
    public void typedNameNotPickedOrNoDoseIsRefused() throws Exception {
        AddMedicineActivity a = open("prescription");
        search(a, "xyz");
        // Text that was typed but never picked from the suggestions is refused with an error on
        // the field itself.
        click(a, R.id.buy_my_medicine);
        assertEquals(a.getString(R.string.medicine_proper_selection), ((AutoCompleteTextView) a.findViewById(R.id.automedicine)).getError().toString());

        search(a, "cetiri");
        pickSuggestion(a.findViewById(R.id.automedicine), "Cetirizine 10 Tablet");
        // A picked medicine with no dose taps is refused with a toast, and the screen stays open.
        click(a, R.id.buy_my_medicine);
        assertEquals(a.getString(R.string.dose_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void customDurationOutsideSevenToFortyFiveDaysIsRefused() throws Exception {
        AddMedicineActivity a = open("prescription");
        search(a, "para");
        pickSuggestion(a.findViewById(R.id.automedicine), "Paracetamol 500 Tablet");
        fill(a, 7);
        // Duration position 7 switches the screen to manual entry.
        assertEquals(View.VISIBLE, a.findViewById(R.id.manuall_entry).getVisibility());
        ((android.widget.EditText) a.findViewById(R.id.manuall_entry)).setText("60");
        // 60 days is refused with a toast; 10 is then accepted and returned as "10 days".
        click(a, R.id.buy_my_medicine);
        assertEquals(a.getString(R.string.error_manual_duration_title), ShadowToast.getTextOfLatestToast());

        ((android.widget.EditText) a.findViewById(R.id.manuall_entry)).setText("10");
        click(a, R.id.buy_my_medicine);
        assertEquals("10 days", ((MedicineClass) shadowOf(a).getResultIntent().getParcelableExtra("medicine")).getCourse_duration());
    }

    @Test
    public void myMedicineIsSavedThenDeleted() throws Exception {
        AddMedicineActivity a = open("MyMedicine");
        search(a, "para");
        pickSuggestion(a.findViewById(R.id.automedicine), "Paracetamol 650 Tablet");
        fill(a, 2);
        // With the MyMedicine source the buy button saves to the backend instead of returning
        // straight away, then shows a toast and finishes.
        click(a, R.id.buy_my_medicine);
        Req r = backend.await("doctor/create_or_update_doctor_medicine", 2000);
        assertEquals("Paracetamol 650 Tablet", r.p("name"));
        assertEquals("302", r.p("drug_brand_variation_id"));
        assertEquals("1.0", r.p("dose"));
        Device.idle();
        assertEquals("Medicine Added sucessfully", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        JsonObject saved = backend.store().all("doctor_medicines").get(0);
        // Duration position 2 is stored as "2 days".
        assertEquals("2 days", saved.get("course_duration").getAsString());

        MedicineClass m = new MedicineClass("Paracetamol 650 Tablet", "1.0", "Tablet", "Twice a day", "2 days", "", "After meal", 31, 302, "Paracetamol");
        // The medicine extra together with editOrDelete opens the screen on an existing entry,
        // with its name prefilled and a delete action available.
        AddMedicineActivity edit = open(AddMedicineActivity.class, new Intent(app, AddMedicineActivity.class).putExtra("source", "MyMedicine")
                .putExtra("medicine", m).putExtra("editOrDelete", "editOrDelete"));
        assertEquals("Paracetamol 650 Tablet", text(edit, R.id.automedicine));
        click(edit, R.id.delete_medicine);
        // Deleting is keyed on the drug brand variation id, 302. Afterwards the result says delete
        // and the store is empty.
        assertEquals("302", backend.await("doctor/delete_doctor_medicine", 2000).p("drug_brand_variation_id"));
        Device.idle();
        assertEquals("Medicine deleted sucessfully", ShadowToast.getTextOfLatestToast());
        assertEquals("delete", shadowOf(edit).getResultIntent().getStringExtra("editOrDelete"));
        assertTrue(backend.store().all("doctor_medicines").isEmpty());
    }

    @Test
    public void searchServerErrorLeavesNoSuggestions() throws Exception {
        // Only the next search request gets a 500 from the backend.
        backend.failNext("doctor/get_medicines_v3", 500);
        AddMedicineActivity a = open("prescription");
        search(a, "para");
        // After the failure no suggestions are shown, the progress bar is hidden again and no
        // result is set.
        assertEquals(0, ((AutoCompleteTextView) a.findViewById(R.id.automedicine)).getAdapter().getCount());
        assertEquals(View.GONE, a.findViewById(R.id.progressBar_cyclic_body).getVisibility());
        assertNull(shadowOf(a).getResultIntent());
    }
}
