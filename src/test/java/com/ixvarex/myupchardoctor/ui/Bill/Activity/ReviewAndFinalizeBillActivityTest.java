/*
 * Robolectric tests for the bill review screen. open() stores a two-line unpaid bill through the
 * stub backend and launches ReviewAndFinalizeBillActivity with the extras the bill-creation step
 * passes. One test checks the shown figures, sends the bill and follows through the thank-you
 * screen; the other makes the send fail and checks the screen stays put. The backend, token and
 * app fields come from SignedIn.
 */
package com.ixvarex.myupchardoctor.ui.Bill.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.ui.invoice.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Bills;
import start.Device;

@RunWith(RobolectricTestRunner.class)
public class ReviewAndFinalizeBillActivityTest extends SignedIn {

    /** As CreateBillStep3 opens it once the bill is created. */
    private ReviewAndFinalizeBillActivity open() throws Exception {
        // The bill is stored unpaid (invoice_status 0) with two lines at 5% gst each, and the id
        // of the stored row is what the screen has to look up.
        long id = Bills.add(backend, token, "{user_id: '42', patient_name: 'Ravi Kumar', invoice_status: 0, lines: ["
                + "{service_name: 'consultation', unit_price: 500, gst: 5}, {service_name: 'dressing', unit_price: 300, gst: 5}]}")
                .get("id").getAsLong();
        // invoice_id goes in as an int extra, so the long id returned by the store is narrowed
        // here.
        Intent intent = new Intent(app, ReviewAndFinalizeBillActivity.class).putExtra("user_id", "42")
                .putExtra("name", "Ravi Kumar").putExtra("invoice_id", (int) id).putExtra("source", "review");
        ReviewAndFinalizeBillActivity review = Robolectric.buildActivity(ReviewAndFinalizeBillActivity.class, intent).setup().get();
        Device.idle();
        return review;
    }

    @Test
    public void showsTheBillAndSendFinalizesItThenThanks() throws Exception {
        ReviewAndFinalizeBillActivity review = open();

        // The figures follow from the seeded lines: 500 + 300 = 800 subtotal, 5% of each is 25 +
        // 15 = 40 tax, and 800 + 40 = 840 total.
        assertEquals("₹ 800.0", text(review, R.id.finalize_invoice_subtotal));
        assertEquals("₹ 40.0", text(review, R.id.finalize_invoice_tax));
        assertEquals("₹ 840.0", text(review, R.id.finalize_invoice_total));
        assertEquals("Unpaid", text(review, R.id.finalize_invoice_payment_status));
        assertEquals("Dr. Asha Rao", text(review, R.id.finalize_invoice_doctor_name));
        assertEquals("Ravi Kumar", text(review, R.id.finalize_invoice_patient_name));
        assertEquals(" (42)", text(review, R.id.finalize_invoice_patient_id));

        review.findViewById(R.id.finalize_invoice_submit).performClick();
        Device.idle();

        // Finalizing is checked on both sides: the request carried status 1, and the stored bill's
        // invoice_status went from 0 to 1.
        assertEquals("1", backend.last("patient_invoice/finalize_invoice").p("status"));
        assertEquals(1, backend.store().all("bills").get(0).get("invoice_status").getAsInt());
        Intent thanks = shadowOf(review).getNextStartedActivity();
        assertEquals(ThankyouActivity.class.getName(), thanks.getComponent().getClassName());
        assertTrue(review.isFinishing());

        // The thank-you screen is built from the very intent the review screen started, so it gets
        // the same extras.
        ThankyouActivity done = Robolectric.buildActivity(ThankyouActivity.class, thanks).setup().get();
        done.findViewById(R.id.continue_next).performClick();
        assertTrue(done.isFinishing());
    }

    @Test
    public void serverErrorOnSendStaysOnTheBill() throws Exception {
        ReviewAndFinalizeBillActivity review = open();
        // The failure is armed after open(), so the initial load still succeeds and only the send
        // fails.
        backend.failNext("patient_invoice/finalize_invoice", 500);

        review.findViewById(R.id.finalize_invoice_submit).performClick();
        Device.idle();

        // A failed send starts no next screen, leaves the review open and hides the progress bar
        // again.
        assertNull(shadowOf(review).getNextStartedActivity());
        assertFalse(review.isFinishing());
        assertEquals(View.GONE, review.findViewById(R.id.finalize_invoice_progress_bar).getVisibility());
    }
}
