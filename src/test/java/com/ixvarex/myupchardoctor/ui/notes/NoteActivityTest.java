/*
 * Tests writing a note for a patient in NoteActivity. It covers the text field's undo and redo,
 * attaching a photo picked through the source dialog, and submitting the note as
 * doctor/create_note with the patient's id, the body and the image file. It also checks the
 * success dialog that closes the screen, and that an empty note is rejected before any request.
 */
package com.ixvarex.myupchardoctor.ui.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.RxScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import backend.Req;
import start.Device;

@RunWith(RobolectricTestRunner.class)
public class NoteActivityTest extends RxScreenTest {

    @Test
    public void aNoteWithAPhotoFromTheGalleryIsSaved() throws Exception {
        JsonObject p = patient("Meera Nair", "9876543210", "Female");
        NoteActivity a = open(NoteActivity.class, new Intent(app, NoteActivity.class).putExtra("id", p.get("id").getAsString()));
        assertTrue(a.findViewById(R.id.noteText).isShown());
        ((EditText) a.findViewById(R.id.noteText)).setText("Throat red, no fever today");
        // Undo after a single setText clears the field to an empty string, and redo puts the whole
        // text back.
        click(a, R.id.undo);
        assertEquals("", ((EditText) a.findViewById(R.id.noteText)).getText().toString());
        click(a, R.id.redo);
        assertEquals("Throat red, no fever today", ((EditText) a.findViewById(R.id.noteText)).getText().toString());

        click(a, R.id.addPhotoButton);
        // Item 1 of the photo source dialog leads to a startActivityForResult request, which is
        // answered below with a file Uri the way a gallery pick returns one.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Device.idle();
        File photo = new File(app.getCacheDir(), "throat.jpg");
        // Ten bytes are written, so an uploaded imageUrl part of exactly 10 bytes shows that the
        // picked file reached the request at full size.
        Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 0x10, 'J', 'F', 'I', 'F'});
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Device.idle();

        click(a, R.id.submitButton);
        Req r = backend.await("doctor/create_note", 2000);
        assertEquals(p.get("id").getAsString(), r.p("user_id"));
        assertEquals("Throat red, no fever today", r.p("body"));
        assertEquals(10, r.files.get("imageUrl").bytes().length);
        Device.idle();
        // The success dialog's positive button is what finishes the activity. The note is then
        // found as the first row of the backend's notes table.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Notes generated sucessfully", shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertTrue(a.isFinishing());
        assertEquals("Throat red, no fever today", backend.store().all("notes").get(0).get("body").getAsString());
    }

    @Test
    public void anEmptyNoteIsRefused() throws Exception {
        // The id "501" names no seeded patient, which does not matter here: the empty note is
        // rejected on the screen. The field shows an error, no create request reaches the backend
        // and the activity stays open.
        NoteActivity a = open(NoteActivity.class, new Intent(app, NoteActivity.class).putExtra("id", "501"));
        click(a, R.id.submitButton);
        assertEquals("Please enter some notes ", ((EditText) a.findViewById(R.id.noteText)).getError().toString());
        assertNull(backend.last("doctor/create_note"));
        assertFalse(a.isFinishing());
    }
}
