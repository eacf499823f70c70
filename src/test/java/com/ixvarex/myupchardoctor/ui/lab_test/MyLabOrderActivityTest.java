/*
 * Robolectric tests for My Orders and the order details screen. Orders are seeded straight into
 * the backend's lab_orders store; the list shows the newest first, with a download entry when a
 * report link is present and a pending label when it is empty. Tapping a row opens the details
 * screen with the order's id, which requests v4/doctor_lab/order_details and, once storage
 * permission is granted, hands the report link to DownloadManager. With no orders, the server's
 * message is shown in place of the list.
 */
package com.ixvarex.myupchardoctor.ui.lab_test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyLabOrderActivityTest extends LabScreenTest {

    /** An order as create_order keeps it; report is the lab's report link, "" until the lab uploads it. */
    private long order(String patient, String report) {
        // The patient name and report link are spliced into the JSON; the returned value is the id
        // the store assigned.
        return seed("lab_orders", "{'patient_name': '" + patient + "', 'status': 'Booked', 'booking_date': '15-1-2030',"
                + " 'report_url': '" + report + "', 'patient_img': '', 'lab_name': 'Apex Diagnostics', 'payment_mode': 'Pay at pickup',"
                + " 'pickup_date': '15-1-2030', 'pickup_time': '8:00 AM - 9:00 AM', 'pickup_address': 'Rao Clinic, 5 MG Road',"
                + " 'tests': [{'id': 11, 'name': 'Complete Blood Count (CBC)', 'price': 300, 'commission': '10', 'earnings': 30}],"
                + " 'sub_total': 300, 'earnings': 30, 'payable_amount': 270, 'print_report_price': 50}").get("id").getAsLong();
    }

    @Test
    public void ordersShowTheirReportStateAndARowOpensItsDetails() throws Exception {
        long first = order("Meera Iyer", "");
        // The report link points at the backend's own base URL.
        order("Kiran Das", backend.baseUrl() + "reports/kiran.pdf");
        MyLabOrderActivity screen = Robolectric.buildActivity(MyLabOrderActivity.class).setup().get();
        idle(0);

        RecyclerView rows = screen.findViewById(R.id.lastest_order_list);
        assertEquals(2, rows.getAdapter().getItemCount());
        // Rows are newest first, so row 0 is the second order seeded (Kiran Das) and row 1 the
        // first (Meera Iyer).
        View newest = row(rows, 0), older = row(rows, 1);
        assertEquals("Kiran Das", ((TextView) newest.findViewById(R.id.tvPatientName)).getText().toString());
        assertEquals(View.VISIBLE, newest.findViewById(R.id.llDownloadReport).getVisibility());
        // The older order has no report link, so its pending label shows.
        assertEquals(View.VISIBLE, older.findViewById(R.id.tvShowReportPending).getVisibility());

        older.performClick();
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(LabOrderOverviewDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details intent carries the tapped order's store id as an int extra.
        assertEquals(first, details.getIntExtra("OrderId", 0));
    }

    @Test
    public void noOrdersShowsTheServersMessage() throws Exception {
        // No orders are seeded, so the list request comes back empty.
        MyLabOrderActivity screen = Robolectric.buildActivity(MyLabOrderActivity.class).setup().get();
        idle(0);

        TextView message = screen.findViewById(R.id.toast_message);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("You have not booked any lab test yet.", message.getText().toString());
    }

    @Test
    public void orderDetailsShowTheOrderAndDownloadTheReport() throws Exception {
        long id = order("Kiran Das", backend.baseUrl() + "reports/kiran.pdf");
        // Storage permission is granted so the download goes ahead without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The long store id is cast to int because the screen reads OrderId as an int extra.
        LabOrderOverviewDetailsActivity screen = Robolectric.buildActivity(LabOrderOverviewDetailsActivity.class,
                new Intent(app, LabOrderOverviewDetailsActivity.class).putExtra("OrderId", (int) id)).setup().get();
        idle(0);

        // The request sends the order id as a string.
        assertEquals(String.valueOf(id), backend.last("v4/doctor_lab/order_details").p("order_id"));
        assertEquals("Apex Diagnostics", ((TextView) screen.findViewById(R.id.lab_name)).getText().toString());
        assertEquals("Rao Clinic, 5 MG Road", ((TextView) screen.findViewById(R.id.patient_address)).getText().toString());
        screen.findViewById(R.id.llDownloadLabReport).performClick();

        assertEquals("Downloading...", ShadowToast.getTextOfLatestToast());
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one DownloadManager request is enqueued, for the order's report link.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(backend.baseUrl() + "reports/kiran.pdf", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }
}
