/*
 * Tests the doctor's saved medicines as reached from the account menu. Medicines are added
 * straight to the backend's doctor_medicines table for the signed-in doctor. The list inside
 * ProfileSettingsActivity is then checked: its rows, its add button, a card's detail view and edit
 * intent, a delete confirmed through a dialog, and the empty state.
 */
package com.ixvarex.myupchardoctor.ui.medicine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.prescription.MedicineClass;
import com.ixvarex.myupchardoctor.ui.drawer.ProfileSettingsActivity;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.RxScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Req;
import start.Device;

@RunWith(RobolectricTestRunner.class)
public class MyMedicineFragmentTest extends RxScreenTest {

    /**
     * Builds one doctor_medicines record tied to the test doctor's id, with a fixed dose,
     * frequency, duration and meal. Only the name and drug_brand_variation_id vary, and the
     * variation id is what the edit intent and the delete request carry.
     */
    private void myMedicine(String name, long variation) {
        JsonObject m = new JsonObject();
        m.addProperty("doctor_id", doctor.get("id").getAsLong());
        m.addProperty("name", name);
        m.addProperty("dose", "1.0");
        m.addProperty("dose_unit", "Tablet");
        m.addProperty("frequency", "Twice a day");
        m.addProperty("course_duration", "3 days");
        m.addProperty("meal", "After meal");
        m.addProperty("drug_brand_variation_id", variation);
        backend.store().add("doctor_medicines", m);
    }

    /** The account menu's "My medicines". */
    private ProfileSettingsActivity openMyMedicines() throws InterruptedException {
        ProfileSettingsActivity a = open(ProfileSettingsActivity.class, new Intent(app, ProfileSettingsActivity.class));
        click(a, R.id.my_medicine);
        return a;
    }

    /** Picks Edit or Delete in a card's option menu. */
    private void option(RecyclerView list, int position, String label) throws InterruptedException {
        // Opens the card's option popup and takes the latest popup window the app has shown. The
        // radio button whose text equals the label gets checked; if no text matches, nothing is
        // checked and the test goes on without a choice.
        row(list, position).findViewById(R.id.select_option_for_medicine).performClick();
        PopupWindow popup = shadowOf((android.app.Application) app).getLatestPopupWindow();
        RadioGroup g = popup.getContentView().findViewById(R.id.filter_radio_group);
        for (int i = 0; i < g.getChildCount(); i++)
            if (((RadioButton) g.getChildAt(i)).getText().toString().equals(label)) ((RadioButton) g.getChildAt(i)).setChecked(true);
        Device.idle();
    }

    @Test
    public void myMedicinesAreListedOpenedAndEdited() throws Exception {
        myMedicine("Paracetamol 650 Tablet", 302);
        myMedicine("Cetirizine 10 Tablet", 305);
        ProfileSettingsActivity a = openMyMedicines();
        RecyclerView list = a.findViewById(R.id.my_medicine_recyler_view);
        assertEquals(2, rows(a, R.id.my_medicine_recyler_view));

        click(a, R.id.add);
        assertEquals("MyMedicine", next(a).getStringExtra("source"));

        // Rows follow the order of insertion in this data: row 1 is the second medicine added,
        // with variation 305.
        row(list, 1).findViewById(R.id.my_medicine_card_view).performClick();
        Device.idle();
        assertEquals("Cetirizine 10 Tablet", text(a, R.id.medicine_name));
        // The stored dose "1.0" is shown followed by the word Unit, not by the stored dose unit
        // Tablet.
        assertEquals("1.0 Unit", text(a, R.id.dose_unit));
        click(a, R.id.edit_medicine_detail);
        Intent edit = next(a);
        assertEquals("editOrDelete", edit.getStringExtra("editOrDelete"));
        // The edit intent carries the medicine as a parcelable MedicineClass, and its variation id
        // 305 ties it to the tapped card.
        assertEquals(305, ((MedicineClass) edit.getParcelableExtra("medicine")).getDrug_brand_variation_id());
    }

    @Test
    public void deleteSendsTheDeleteRequestAndTheListReloads() throws Exception {
        myMedicine("Paracetamol 650 Tablet", 302);
        myMedicine("Cetirizine 10 Tablet", 305);
        ProfileSettingsActivity a = openMyMedicines();
        // Row 0 is the first medicine added, with variation 302, which is the id the delete
        // request must carry.
        option(a.findViewById(R.id.my_medicine_recyler_view), 0, "Delete");
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you want to delete medicine?", shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();

        // Waits up to 2000 for the delete request, which is sent only after the dialog's positive
        // button. Afterwards the list holds one row, so it is shown again without the deleted
        // medicine.
        Req r = backend.await("doctor/delete_doctor_medicine", 2000);
        assertEquals("302", r.p("drug_brand_variation_id"));
        Device.idle();
        assertEquals("Medicine deleted sucessfully", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(a, R.id.my_medicine_recyler_view));
    }

    @Test
    public void noMedicinesShowsTheEmptyText() throws Exception {
        ProfileSettingsActivity a = openMyMedicines();
        // With no records for the doctor, the empty text is visible and the list has zero rows.
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_medicine_text).getVisibility());
        assertEquals(0, rows(a, R.id.my_medicine_recyler_view));
    }
}
