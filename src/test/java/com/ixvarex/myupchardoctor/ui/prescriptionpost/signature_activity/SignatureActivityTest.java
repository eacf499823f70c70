/*
 * Tests signature capture. The save button is enabled only after a stroke on the pad, and saving
 * posts the drawn image as a PNG data URL that the backend stores on the doctor record. On success
 * a dialog confirms, and accepting it opens billing for the same patient id and finishes. On a
 * server error the progress bar is hidden, no dialog shows and save is off again.
 */
package com.ixvarex.myupchardoctor.ui.prescriptionpost.signature_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.RxScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import start.Device;

@RunWith(RobolectricTestRunner.class)
public class SignatureActivityTest extends RxScreenTest {

    /** As the prescription screen starts it after saving. */
    private SignatureActivity open(String source) throws InterruptedException {
        return open(SignatureActivity.class, new Intent(app, SignatureActivity.class).putExtra("id", "504")
                .putExtra("name", "Meera Nair").putExtra("source", source));
    }

    /** A stroke across the pad. */
    private static void sign(SignatureActivity a) throws InterruptedException {
        View pad = a.findViewById(R.id.signature_pad);
        long t = SystemClock.uptimeMillis();
        // Five points make one stroke: the first is sent as ACTION_DOWN, the last as ACTION_UP and
        // the three between as ACTION_MOVE.
        float[][] points = {{20, 20}, {60, 50}, {100, 40}, {140, 70}, {180, 60}};
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The down time stays t while each event time steps by 30 ms, so the five events fall
            // at 0, 30, 60, 90 and 120 ms after t.
            MotionEvent e = MotionEvent.obtain(t, t + 30L * i, action, points[i][0], points[i][1], 0);
            pad.dispatchTouchEvent(e);
            // Each event comes from MotionEvent.obtain and is recycled once dispatched.
            e.recycle();
        }
        Device.idle();
    }

    @Test
    public void theDrawnSignatureIsSavedThenTheBillOpens() throws Exception {
        SignatureActivity a = open("patient");
        // An empty pad keeps save disabled.
        assertFalse(a.findViewById(R.id.save_button).isEnabled());
        sign(a);
        assertTrue(a.findViewById(R.id.save_button).isEnabled());

        click(a, R.id.save_button);
        String sent = backend.await("doctor/create_signature", 2000).p("signatureUrl");
        assertTrue(sent.startsWith("data:image/png;base64,"));
        Device.idle();
        // The exact string sent is what the backend keeps as the doctor's signature, the field the
        // prescription tests set to skip this screen.
        assertEquals(sent, doctor.get("_signature").getAsString());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Signature generated sucessfully", shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        Intent bill = next(a);
        // The bill screen gets the same id, 504, that opened signature capture.
        assertEquals(".ui.prescriptionpost.CreateBillStep3", bill.getComponent().getShortClassName());
        assertEquals("504", bill.getStringExtra("id"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aServerErrorShowsNoDialogAndKeepsSaveOff() throws Exception {
        // Only the next create_signature call fails.
        backend.failNext("doctor/create_signature", 500);
        SignatureActivity a = open("community");
        sign(a);
        click(a, R.id.save_button);
        assertEquals(View.GONE, a.findViewById(R.id.progress_bar).getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // After the failed attempt save is expected to be disabled.
        assertFalse(a.findViewById(R.id.save_button).isEnabled());
    }
}
