/*
 * Robolectric tests of MyInvoiceDetailActivity for the SignedIn doctor. One test reaches the
 * screen from the all-invoices list that ProfileSettingsActivity shows for type 2, opening it with
 * the very intent the card click started. The other opens it directly while the invoice/get
 * request fails. open builds, sets up and idles the activity, so its request has been answered
 * before any field is read.
 */
package com.ixvarex.myupchardoctor.ui.invoice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.ui.drawer.ProfileSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.Device;

@RunWith(RobolectricTestRunner.class)
public class MyInvoiceDetailActivityTest extends SignedIn {

    private MyInvoiceDetailActivity open(Intent intent) throws Exception {
        MyInvoiceDetailActivity detail = Robolectric.buildActivity(MyInvoiceDetailActivity.class, intent).setup().get();
        Device.idle();
        return detail;
    }

    @Test
    public void allInvoicesListedAndOneShowsSubtotalTdsAndPayout() throws Exception {
        // The detail screen shows this number in its TAN field.
        doctor().addProperty("pan_number", "ABCDE1234F");
        // "view all" on the payments tab: ProfileSettingsActivity.start(context, 2)
        ProfileSettingsActivity all = Robolectric.buildActivity(ProfileSettingsActivity.class,
                new Intent(app, ProfileSettingsActivity.class).putExtra("type", 2)).setup().get();
        Device.idle();
        RecyclerView cards = all.findViewById(R.id.invoice_list_recyclerview);
        // The doctor's seeded data holds four invoices in the full list.
        assertEquals(4, cards.getAdapter().getItemCount());

        // The card at position 2 is invoice 102, passed on as the invoice extra.
        cards.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent intent = shadowOf(all).getNextStartedActivity();
        assertEquals(102, intent.getIntExtra("invoice", 0));
        MyInvoiceDetailActivity detail = open(intent);

        assertEquals("Invoice Number - 102", text(detail, R.id.invoice_id));
        assertEquals("September 2024", text(detail, R.id.invoice_month));
        assertEquals("ABCDE1234F", text(detail, R.id.invoice_tan_number));
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.invoice_detail_recyler_view)).getAdapter().getItemCount());
        // A subtotal of 700 less 70 TDS (10%) gives the 630 payout.
        assertEquals("₹ 700", text(detail, R.id.invoice_detail_subtotal));
        assertEquals("₹ 70", text(detail, R.id.invoice_detail_tax));
        assertEquals("₹ 630", text(detail, R.id.invoice_detail_total));
    }

    @Test
    public void serverErrorHidesTheProgress() throws Exception {
        backend.failNext("invoice/get", 500);

        MyInvoiceDetailActivity detail = open(new Intent(app, MyInvoiceDetailActivity.class).putExtra("invoice", 102));

        // After the error the progress bar is hidden and the total stays empty.
        assertEquals(View.GONE, detail.findViewById(R.id.invoice_detail_progress_bar).getVisibility());
        assertEquals("", text(detail, R.id.invoice_detail_total));
    }
}
