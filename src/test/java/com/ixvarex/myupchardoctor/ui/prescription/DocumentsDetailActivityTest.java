/*
 * Checks the documents screen for each source extra it is given: "prescription", "note" and
 * "test". open passes the patient id and source, and saved writes a record tied to the signed-in
 * doctor and the patient into a named collection of the backend store. Data is stored before a
 * screen opens because the list is fetched when the screen starts; the note test opens a second
 * screen for that reason. Tapping a row's card leads to the in-app web viewer for prescriptions
 * and to an external view intent for lab reports.
 */
package com.ixvarex.myupchardoctor.ui.prescription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.ui.prescription.Activity.DocumentsDetailActivity;
import com.ixvarex.myupchardoctor.ui.prescription.Activity.PDFWebViewActivity;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.RxScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Device;

/** A patient's prescriptions, notes and lab reports, as the patient page opens them. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsDetailActivityTest extends RxScreenTest {

    private DocumentsDetailActivity open(String id, String source) throws InterruptedException {
        return open(DocumentsDetailActivity.class, new Intent(app, DocumentsDetailActivity.class).putExtra("id", id).putExtra("source", source));
    }

    /**
     * Both ids are stored as longs so the backend can match the doctor and patient the screen asks
     * for; key and value carry the document's content field, such as a URL or a note body. The
     * stored object is returned so the test can read its id.
     */
    private JsonObject saved(String kind, JsonObject p, String key, String value) {
        JsonObject x = new JsonObject();
        x.addProperty("doctor_id", doctor.get("id").getAsLong());
        x.addProperty("user_id", p.get("id").getAsLong());
        x.addProperty(key, value);
        return backend.store().add(kind, x);
    }

    @Test
    public void aPrescriptionOpensInTheDocumentViewer() throws Exception {
        JsonObject p = patient("Meera Nair", "9876543210", "Female");
        String url = backend.baseUrl() + "uploads/1/prescription-1.txt";
        JsonObject rx = saved("prescriptions", p, "prescription_url", url);
        DocumentsDetailActivity a = open(p.get("id").getAsString(), "prescription");
        // The request log shows the screen sent type "prescription", matching the source it was
        // opened with.
        assertEquals("prescription", backend.last("doctor/get_patient_prescriptions").p("type"));
        RecyclerView list = a.findViewById(R.id.documents_recycler_view);
        assertEquals(1, rows(a, R.id.documents_recycler_view));
        // The doctor name comes from the signed-in doctor's record in the stub data; the
        // prescription stores only the doctor id.
        assertEquals("Dr. Asha", ((TextView) row(list, 0).findViewById(R.id.patient_details_doctor_name)).getText().toString());
        assertEquals(rx.get("id").getAsString(), ((TextView) row(list, 0).findViewById(R.id.patient_details_prescription_id)).getText().toString());
        assertTrue(row(list, 0).findViewById(R.id.note_body).isShown());
        assertEquals("View Prescription", ((TextView) row(list, 0).findViewById(R.id.note_body)).getText().toString());

        row(list, 0).findViewById(R.id.prescription_card_view).performClick();
        PDFWebViewActivity viewer = open(PDFWebViewActivity.class, next(a));
        // The viewer loads the file URL with the session token added as a query, encoded as a
        // whole by Uri.encode (so its ? and = are escaped) and appended to the online document
        // viewer's embed address.
        assertEquals("https://drive.google.com/viewerng/viewer?embedded=true&url=" + Uri.encode(url + "?token=" + token),
                shadowOf((WebView) viewer.findViewById(R.id.prescription_web_view)).getLastLoadedUrl());
    }

    @Test
    public void notesAreShownAndNoneSaysSo() throws Exception {
        JsonObject p = patient("Meera Nair", "9876543210", "Female");
        DocumentsDetailActivity empty = open(p.get("id").getAsString(), "note");
        // This screen opens before any note exists, so the no-history text shows instead of rows.
        assertEquals("No Notes generated yet", text(empty, R.id.no_history_text));
        assertTrue(empty.findViewById(R.id.no_history_text).isShown());

        // The note is stored after the first screen has already loaded, so a second screen is
        // opened to fetch it.
        saved("notes", p, "body", "Review after 3 days");
        DocumentsDetailActivity a = open(p.get("id").getAsString(), "note");
        assertEquals("Review after 3 days", ((TextView) row(a.findViewById(R.id.documents_recycler_view), 0)
                .findViewById(R.id.note_body)).getText().toString());
        assertTrue(row(a.findViewById(R.id.documents_recycler_view), 0).findViewById(R.id.note_body).isShown());
        assertEquals(View.GONE, a.findViewById(R.id.no_histroy_layout).getVisibility());
    }

    @Test
    public void aPdfLabReportOpensInAViewerApp() throws Exception {
        // No patient or report is added here: the report for id 501 that the row and URL assert
        // comes from the stub backend's seed data.
        DocumentsDetailActivity a = open("501", "test");
        assertEquals("Lab Report", backend.last("doctor/get_lab_reports").p("media_category"));
        String url = backend.baseUrl() + "media/cbc-501.pdf?token=" + token;
        // An external activity is registered for VIEW on http with the default category, so the
        // view intent the screen builds has an app to resolve to.
        ComponentName viewer = new ComponentName("com.example.pdfviewer", "com.example.pdfviewer.ViewerActivity");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, web);

        assertEquals("View Lab Report", ((TextView) row(a.findViewById(R.id.documents_recycler_view), 0).findViewById(R.id.note_body)).getText().toString());
        assertTrue(row(a.findViewById(R.id.documents_recycler_view), 0).findViewById(R.id.note_body).isShown());
        row(a.findViewById(R.id.documents_recycler_view), 0).findViewById(R.id.prescription_card_view).performClick();
        Device.idle();
        Intent view = next(a);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The expected data is the media URL with the token appended unencoded, unlike the encoded
        // form the prescription viewer loads.
        assertEquals(url, view.getDataString());
    }

    @Test
    public void noPrescriptionsSaysSo() throws Exception {
        DocumentsDetailActivity a = open(patient("Meera Nair", "9876543210", "Female").get("id").getAsString(), "prescription");
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_histroy_layout).getVisibility());
        // startsWith is used because the message goes on past its first sentence.
        assertTrue(text(a, R.id.no_history_text).startsWith("No Prescription generated yet."));
    }
}
