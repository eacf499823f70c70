/*
 * Opens BillDetailActivity on bills made in the stub backend through Bills.add, with the backend,
 * token, app and text helper coming from SignedIn. A bill with invoice_status 1 offers Collect
 * Payment, and a draft with status 0 offers Review and Finalize Invoice. The tests follow the cash
 * payment dialog, the hand-off to ReviewAndFinalizeBillActivity, a draft with no lines, and a bill
 * opened from a payment push.
 */
package com.ixvarex.myupchardoctor.ui.Bill.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.google.firebase.messaging.RemoteMessage;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.patient.Patient;
import com.ixvarex.myupchardoctor.service.MyFirebaseMessagingService;
import com.ixvarex.myupchardoctor.ui.home.HomeActivity;
import com.ixvarex.myupchardoctor.ui.invoice.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Bills;
import start.Device;

@RunWith(RobolectricTestRunner.class)
public class BillDetailActivityTest extends SignedIn {

    /**
     * Each bill has one line of 250 × 2 with gst 5, so the expected subtotal is 500 and the total
     * is 500 + 5% = 525. The method returns the id the backend assigns.
     */
    private int bill(int invoiceStatus) {
        return Bills.add(backend, token, "{user_id: '42', patient_name: 'Ravi Kumar', invoice_status: " + invoiceStatus
                + ", lines: [{service_name: 'consultation', unit_price: 250, quantity: 2, gst: 5}]}").get("id").getAsInt();
    }

    /** As the bills list opens a row: from a patient's page, or from the account menu (no patient). */
    private BillDetailActivity open(int id, boolean fromPatient) throws Exception {
        Intent intent = new Intent(app, BillDetailActivity.class).putExtra("invoice_id", id);
        // Only the patient route adds user_id and a Patient; the account-menu route sends just
        // invoice_id.
        if (fromPatient) intent.putExtra("user_id", "42")
                .putExtra("patient_detail", new Patient(42L, "Ravi Kumar", "9876543210", "male", "35", ""));
        BillDetailActivity detail = Robolectric.buildActivity(BillDetailActivity.class, intent).setup().get();
        // Idling lets the invoice request complete and the views fill before the test reads them.
        Device.idle();
        return detail;
    }

    @Test
    public void collectingCashMarksTheBillPaid() throws Exception {
        BillDetailActivity detail = open(bill(1), true);
        Button action = detail.findViewById(R.id.invoice_collect_and_finalize_invoice);
        assertEquals("₹ 500.0", text(detail, R.id.invoice_detail_subtotal));
        assertEquals("₹ 525.0", text(detail, R.id.invoice_detail_total));
        assertEquals("Collect Payment", action.getText().toString());

        action.performClick();
        // The collect button opens an AlertDialog for choosing the payment mode, and the newest
        // dialog shown is that one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.cash_payment_mode).performClick();
        Button submit = dialog.findViewById(R.id.payment_mode_submit);
        assertEquals("Mark as Paid", submit.getText().toString());
        submit.performClick();
        Device.idle();

        // After the cash collection is posted, the screen updates in place: the status reads Paid,
        // the action is hidden and the dialog is dismissed.
        assertEquals("cash", backend.last("patient_invoice/collect_invoice").p("mode"));
        assertEquals("Paid", text(detail, R.id.invoice_detail_payment_status));
        assertEquals(View.GONE, action.getVisibility());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aDraftOpensReviewAndFinalizeForItsPatient() throws Exception {
        int id = bill(0);
        // The bill is opened without patient extras, so the name and user_id 42 passed on to the
        // review screen come from the bill the backend returned.
        BillDetailActivity detail = open(id, false);
        Button action = detail.findViewById(R.id.invoice_collect_and_finalize_invoice);
        assertEquals("Review and Finalize Invoice", action.getText().toString());

        action.performClick();

        Intent review = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReviewAndFinalizeBillActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(id, review.getIntExtra("invoice_id", 0));
        assertEquals("Ravi Kumar", review.getStringExtra("name"));
        assertEquals("42", review.getStringExtra("user_id"));
    }

    @Test
    public void aDraftWithNoLinesLeftStillShows() throws Exception {
        // A draft with an empty lines array must still render its id and the review action.
        int id = Bills.add(backend, token, "{user_id: '42', patient_name: 'Ravi Kumar', invoice_status: 0, lines: []}").get("id").getAsInt();
        BillDetailActivity detail = open(id, true);

        assertEquals(String.valueOf(id), text(detail, R.id.invoice_detail_invoice_id));
        assertEquals("Review and Finalize Invoice", ((Button) detail.findViewById(R.id.invoice_collect_and_finalize_invoice)).getText().toString());
    }

    @Test
    public void aPaymentPushOpensTheBillAndBackGoesHome() throws Exception {
        int id = bill(1);
        // setupService creates the service, and the payment push is handed to it directly, as the
        // system would deliver it.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("doctor").addData("identifier", "payment")
                .addData("target", String.valueOf(id)).addData("title", "Payment received").addData("message", "Bill paid").build());
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // The tap is reproduced by starting BillDetailActivity with the notification's saved
        // intent, so its extras alone must identify the bill.
        Intent intent = shadowOf(shown.contentIntent).getSavedIntent();

        BillDetailActivity detail = Robolectric.buildActivity(BillDetailActivity.class, intent).setup().get();
        Device.idle();
        assertEquals("Ravi Kumar", text(detail, R.id.invoice_detail_patient_name));
        assertEquals(" (42)", text(detail, R.id.invoice_detail_patient_id));

        // The screen is opened straight from a push rather than from a list, and back must then
        // start HomeActivity.
        detail.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
