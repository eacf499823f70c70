/*
 * Exercises the bill form opened after a prescription: picking services from the suggestion box, a
 * line's total with tax, the list of added lines and submission. open builds the intent with
 * patient id, name, source "patient" and prescription id, and pickSuggestion feeds the field and
 * its item-click listener as a real tap would. Submission is checked against the request the stub
 * backend receives and the bill it stores; on success the new invoice id goes to the review screen
 * and this screen finishes, and on a server error the form stays open for another try.
 */
package com.ixvarex.myupchardoctor.ui.prescriptionpost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixvarex.myupchardoctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import backend.Req;
import start.Device;

@RunWith(RobolectricTestRunner.class)
public class CreateBillStep3Test extends RxScreenTest {

    /** As CreateBillStep3.start builds it after a patient's prescription. */
    private CreateBillStep3 open(JsonObject p, String prescriptionId) throws InterruptedException {
        return open(CreateBillStep3.class, new Intent(app, CreateBillStep3.class).putExtra("id", p.get("id").getAsString())
                .putExtra("name", p.get("name").getAsString()).putExtra("source", "patient").putExtra("prescriptionId", prescriptionId));
    }

    @Test
    public void aPickedServiceIsBilledThenReviewOpens() throws Exception {
        JsonObject p = patient("Meera Nair", "9876543210", "Female");
        CreateBillStep3 a = open(p, "77");
        pickSuggestion(a.findViewById(R.id.create_invoice_name_of_service), "Consultation");
        // Picking the Consultation service fills a price of 500.0 and an 18% tax from the service
        // list the backend supplies.
        assertEquals("500.0", text(a, R.id.create_inovice_price_per_units));
        assertEquals("18%", text(a, R.id.create_invoice_gst));

        click(a, R.id.submit_invoice);
        Req r = backend.await("patient_invoice/create_invoice_v2", 2000);
        // Submitting without pressing add still bills the picked service; its price and id are
        // sent as array fields together with the user and prescription ids.
        assertEquals("500.0", r.p("unit_price[]"));
        assertEquals("1", r.p("service_id[]"));
        assertEquals(p.get("id").getAsString(), r.p("user_id"));
        assertEquals("77", r.p("prescription_id"));
        Device.idle();

        JsonObject bill = backend.store().all("bills").get(0);
        assertEquals("Consultation", bill.getAsJsonArray("lines").get(0).getAsJsonObject().get("service_name").getAsString());
        Intent review = next(a);
        assertEquals(".ui.Bill.Activity.ReviewAndFinalizeBillActivity", review.getComponent().getShortClassName());
        // The review intent gets the stored bill's id as the int extra invoice_id, with the user
        // id as a string.
        assertEquals(bill.get("id").getAsInt(), review.getIntExtra("invoice_id", 0));
        assertEquals(p.get("id").getAsString(), review.getStringExtra("user_id"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aLineShowsItsTotalWithTaxAndAddingItAgainReplacesIt() throws Exception {
        CreateBillStep3 a = open(patient("Meera Nair", "9876543210", "Female"), "77");
        ((EditText) a.findViewById(R.id.unit_text)).setText("2");
        pickSuggestion(a.findViewById(R.id.create_invoice_name_of_service), "Dressing");
        assertEquals("448.0", text(a, R.id.create_inovice_price_on_service)); // 2 x 200 plus 12% tax
        // This adds a Dressing line with 2 units; the second add below uses the same service with
        // 3 units.
        click(a, R.id.add_invoice);

        ((EditText) a.findViewById(R.id.unit_text)).setText("3");
        pickSuggestion(a.findViewById(R.id.create_invoice_name_of_service), "Dressing");
        click(a, R.id.add_invoice);
        // Adding the same service again replaces its line, so the list still has one row instead
        // of two.
        assertEquals(1, rows(a, R.id.invoice_recyclerview));
    }

    @Test
    public void theAddedLinesAreBilledWithEveryPickedService() throws Exception {
        CreateBillStep3 a = open(patient("Meera Nair", "9876543210", "Female"), "77");
        ((EditText) a.findViewById(R.id.unit_text)).setText("1");
        pickSuggestion(a.findViewById(R.id.create_invoice_name_of_service), "Consultation");
        click(a, R.id.add_invoice);
        ((EditText) a.findViewById(R.id.unit_text)).setText("2");
        pickSuggestion(a.findViewById(R.id.create_invoice_name_of_service), "Dressing");
        click(a, R.id.add_invoice);

        click(a, R.id.submit_invoice);
        Req r = backend.await("patient_invoice/create_invoice_v2", 2000);
        // service_id[] and quantity[] are sent in the order the lines were added, so index i of
        // each array belongs to the same line: service 1 with quantity 1, service 3 with quantity
        // 2.
        assertEquals(Arrays.asList("1", "3"), r.all("service_id[]"));
        assertEquals(Arrays.asList("1", "2"), r.all("quantity[]"));
        Device.idle();
        assertEquals(2, backend.store().all("bills").get(0).getAsJsonArray("lines").size());
    }

    @Test
    public void aLineNeedsAServiceName() throws Exception {
        CreateBillStep3 a = open(patient("Meera Nair", "9876543210", "Female"), "77");
        // Adding with an empty service name sets an error on the field and adds no row.
        click(a, R.id.add_invoice);
        assertEquals("Enter the name of Service", ((AutoCompleteTextView) a.findViewById(R.id.create_invoice_name_of_service)).getError().toString());
        assertEquals(0, rows(a, R.id.invoice_recyclerview));
    }

    @Test
    public void aServerErrorKeepsTheFormToSubmitAgain() throws Exception {
        // Only the next invoice request fails, so after the 500 the submit button stays enabled,
        // no activity starts and the store holds no bill, leaving the form ready to submit again.
        backend.failNext("patient_invoice/create_invoice_v2", 500);
        CreateBillStep3 a = open(patient("Meera Nair", "9876543210", "Female"), "77");
        ((EditText) a.findViewById(R.id.create_inovice_price_per_units)).setText("300");
        click(a, R.id.submit_invoice);
        backend.await("patient_invoice/create_invoice_v2", 2000);
        Device.idle();
        assertTrue(a.findViewById(R.id.submit_invoice).isEnabled());
        assertNull(next(a));
        assertTrue(backend.store().all("bills").isEmpty());
    }
}
