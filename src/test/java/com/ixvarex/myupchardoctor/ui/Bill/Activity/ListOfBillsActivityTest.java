/*
 * Opens ListOfBillsActivity on bills made in the stub backend, with backend, token and app from
 * SignedIn. Opened for patient 42, the list must request that user's bills a page at a time and
 * pass a tapped row's invoice_id and user_id to BillDetailActivity. Opened without an id, it must
 * send no user_id and show the empty view when nothing comes back.
 */
package com.ixvarex.myupchardoctor.ui.Bill.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.patient.Patient;
import com.ixvarex.myupchardoctor.ui.invoice.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Bills;
import start.Device;

@RunWith(RobolectricTestRunner.class)
public class ListOfBillsActivityTest extends SignedIn {

    private ListOfBillsActivity open(Intent intent) throws Exception {
        ListOfBillsActivity list = Robolectric.buildActivity(ListOfBillsActivity.class, intent).setup().get();
        Device.idle();
        return list;
    }

    @Test
    public void patientsBillsArePagedAndARowOpensTheBill() throws Exception {
        // Twelve bills for user 42 with totals from 100 to 1200, plus one for user 7 that the
        // user_id filter must keep out of the list.
        for (int i = 1; i <= 12; i++)
            Bills.add(backend, token, "{user_id: '42', patient_name: 'Ravi Kumar', invoice_status: 1, lines: [{unit_price: " + i * 100 + "}]}");
        Bills.add(backend, token, "{user_id: '7', patient_name: 'Meena', invoice_status: 1, lines: [{unit_price: 50}]}");

        // as a patient's page opens it
        ListOfBillsActivity list = open(new Intent(app, ListOfBillsActivity.class).putExtra("id", "42").putExtra("source", "patient")
                .putExtra("patient_detail", new Patient(42L, "Ravi Kumar", "9876543210", "male", "35", "")));
        RecyclerView rows = list.findViewById(R.id.list_of_invoice_recycler_view);
        assertEquals("42", backend.last("patient_invoice/get_invoices_for_user").p("user_id"));
        // The first page holds 10 of the 12 bills.
        assertEquals(10, rows.getAdapter().getItemCount());

        // Scrolling 5000 px reaches the end of the loaded rows, which loads page 2 with the last
        // two bills.
        rows.scrollBy(0, 5000);
        Device.idle();
        assertEquals("2", backend.last("patient_invoice/get_invoices_for_user").p("page"));
        assertEquals(12, rows.getAdapter().getItemCount());

        rows.scrollToPosition(0);
        Device.idle();
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        // Row 0 holds the 1200 bill, the last one added, so the list is newest first, and its id
        // 12 is what the tap passes on.
        assertEquals("Rs. 1200.0", ((TextView) first.findViewById(R.id.invoice_list_total_amount)).getText().toString());
        first.findViewById(R.id.invoice_list_card_view).performClick();
        Intent bill = shadowOf(list).getNextStartedActivity();
        assertEquals(BillDetailActivity.class.getName(), bill.getComponent().getClassName());
        assertEquals(12, bill.getIntExtra("invoice_id", 0));
        assertEquals("42", bill.getStringExtra("user_id"));
    }

    @Test
    public void noBillsShowsTheEmptyView() throws Exception {
        // as the account menu opens it: every patient's bills
        ListOfBillsActivity list = open(new Intent(app, ListOfBillsActivity.class).putExtra("source", "patient"));

        // With no id extra the request carries no user_id field at all, rather than an empty one.
        assertFalse(backend.last("patient_invoice/get_invoices_for_user").form.containsKey("user_id"));
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_histroy_layout).getVisibility());
    }
}
