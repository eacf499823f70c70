/*
 * Tests the package picker that the prescription screen opens with its chosen diagnosis ids.
 * Opening it sends those ids to the template-or-package lookup and lists each returned package
 * with its own nested list of medicines. Tapping a package's save button returns that package as a
 * parcelable result, and a failed lookup leaves the list empty and the screen open.
 */
package com.ixvarex.myupchardoctor.ui.prescriptionpost.add_package;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.add_package_model.PackageDetailsModel;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.RxScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import start.Device;

@RunWith(RobolectricTestRunner.class)
public class AddPackageActivityTest extends RxScreenTest {

    /** As the prescription's add-package card starts it, with the chosen diagnosis ids. */
    private AddPackageActivity open(String... diagnosisIds) throws InterruptedException {
        // The ids are copied into an ArrayList so the screen can read them back with
        // getStringArrayListExtra, as it does with the prescription screen's intent.
        return open(AddPackageActivity.class, new Intent(app, AddPackageActivity.class)
                .putExtra("DiagnosisList", new ArrayList<>(List.of(diagnosisIds))));
    }

    @Test
    public void packagesForTheDiagnosisAreListedAndThePickedOneReturns() throws Exception {
        AddPackageActivity a = open("11");
        assertEquals(List.of("11"), backend.last("v6/doctor/get_template_or_package_from_disease").all("disease_values[]"));
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // The stub data for diagnosis 11 yields two packages; the second, at row 1, has two
        // medicines in its nested list.
        assertEquals(2, rows(a, R.id.recyclerView));
        assertEquals("Fever and cold pack", ((TextView) row(list, 1).findViewById(R.id.packageTitleTv)).getText().toString());
        assertEquals(2, ((RecyclerView) row(list, 1).findViewById(R.id.descriptionRv)).getAdapter().getItemCount());

        // Saving row 1 returns package 602 whole, including its medicine details in order, so
        // index 1 is that package's second medicine.
        row(list, 1).findViewById(R.id.saveMedicine).performClick();
        Device.idle();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        PackageDetailsModel.Package p = shadowOf(a).getResultIntent().getParcelableExtra("package");
        assertEquals(602, p.getPackage_id());
        assertEquals("Cetirizine 10 Tablet", p.getPackage_medicine_details().get(1).getName());
    }

    @Test
    public void serverErrorShowsNoPackagesAndReturnsNothing() throws Exception {
        // A 500 on the lookup leaves no rows and does not close the screen.
        backend.failNext("v6/doctor/get_template_or_package_from_disease", 500);
        AddPackageActivity a = open("11");
        assertEquals(0, rows(a, R.id.recyclerView));
        assertFalse(a.isFinishing());
    }
}
