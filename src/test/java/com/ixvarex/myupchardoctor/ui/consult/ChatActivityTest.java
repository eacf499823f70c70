/*
 * Drives the consultation chat screen under Robolectric against the stub backend that
 * ConsultScreens starts. Each test opens a thread's chat through Home, acts on its views, then
 * calls idle() before checking socket frames, HTTP requests the stub received, dialogs, toasts or
 * list rows. Outgoing chat traffic is read from backend.chatFrames(), and sent() unpacks each
 * frame's nested message. Several tests edit the stub's store before the chat opens, so the screen
 * loads a changed thread or doctor record.
 */
package com.ixvarex.myupchardoctor.ui.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.ui.consult.window.ChatActivity;
import com.ixvarex.myupchardoctor.ui.consult.window.ChatWindowFragment;
import com.ixvarex.myupchardoctor.ui.patient.Activity.UserProfileActivity;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.WritePrescriptionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import backend.Req;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest extends ConsultScreens {
    /** The chat messages the socket received with this type_of_message. */
    private List<JsonObject> sent(String type) {
        // Each frame is parsed as JSON and only frames whose command is "message" are kept. Their
        // data field is itself a JSON string, so it is parsed a second time and its message object
        // is taken, then filtered by type_of_message. Frame order is kept, so get(0) is the first
        // matching message.
        return backend.chatFrames().stream().map(f -> JsonParser.parseString(f).getAsJsonObject())
                .filter(f -> "message".equals(f.get("command").getAsString()))
                .map(f -> JsonParser.parseString(f.get("data").getAsString()).getAsJsonObject().getAsJsonObject("message"))
                .filter(m -> type.equals(m.get("type_of_message").getAsString())).collect(Collectors.toList());
    }

    private static int rows(ChatActivity chat) {
        // Counts adapter items rather than laid-out views, so rows scrolled off screen still
        // count.
        return ((RecyclerView) chat.findViewById(R.id.chatWindowList)).getAdapter().getItemCount();
    }

    @Test
    public void theChatSubscribesShowsPushedMessagesAndSendsTheReply() throws Exception {
        ChatActivity chat = chat(57);
        // The first two frames are the channel subscriptions, and the indexes fix their order:
        // user channel first, then chat channel.
        assertTrue(backend.chatFrames().get(0).contains("UserChannel"));
        assertTrue(backend.chatFrames().get(1).contains("ChatChannel"));
        assertEquals(1, rows(chat));

        // The stub pushes a patient message over the socket, and idle() lets it reach the list.
        backend.patientSays(57, "It was 101 this morning.");
        idle();
        assertEquals(2, rows(chat));

        reply(chat, REPLY);
        // One reply produces a message_sent frame with the typed body and exactly one unread_count
        // frame.
        assertEquals(REPLY, sent("message_sent").get(0).get("body").getAsString());
        assertEquals(1, sent("unread_count").size());
        assertEquals(3, rows(chat)); // the server echoes the reply to the room
        // After a successful send the input box is emptied.
        assertEquals("", ((EditText) chat.findViewById(R.id.question_answer_edit_text)).getText().toString());

        chat.findViewById(R.id.summaryBtn).performClick();
        idle();
        chat.findViewById(R.id.patientChatBtn).performClick();
        idle();
        // Switching to the summary tab and back rebuilds the chat view, and all three rows must
        // still be there.
        assertEquals(3, rows(chat)); // back from the summary, the thread is shown again
    }

    @Test
    public void repliesAreCheckedBeforeTheyAreSent() throws Exception {
        ChatActivity chat = chat(57);

        // "Take rest" has 9 characters, under the 20 a first reply needs, so a dialog explains
        // this and no frame goes out.
        reply(chat, "Take rest");
        assertEquals("Reply should not be less than 20 characters.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(sent("message_sent").isEmpty());

        // REPLY has 54 characters, so it passes the 20-character rule and is sent.
        reply(chat, REPLY); // the thread is now this doctor's: later replies need 2 characters only
        // "k" has a single character, so this reply is rejected and the count below stays at one.
        reply(chat, "k");
        assertEquals(1, sent("message_sent").size());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An empty capability set replaces the one from setUp, which had NET_CAPABILITY_INTERNET,
        // so the app sees no internet.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance()); // offline
        reply(chat, REPLY);
        // Offline, the reply only raises the network toast and sends no frame.
        assertEquals(app.getString(R.string.networkMsg), ShadowToast.getTextOfLatestToast());
        assertEquals(1, sent("message_sent").size());
    }

    @Test
    public void anUnverifiedDoctorIsAskedToCompleteTheProfile() throws Exception {
        // Marks the signed-in doctor's stub record unverified before the chat opens, so the screen
        // loads that state.
        backend.store().first("doctor", "email", "asha@example.com").addProperty("is_verified", 0);
        ChatActivity chat = chat(57);

        reply(chat, REPLY);

        assertEquals("Please add your medical registration, qualification, PAN card to get verified.",
                message(ShadowDialog.getLatestDialog()));
        // REPLY passes the length check, so the verification dialog alone is what stops the send.
        assertTrue(sent("message_sent").isEmpty());
    }

    /**
     * Opens the attach popup, taps the gallery or document entry, then answers the picker the app
     * started with RESULT_OK and the file's Uri, as a system picker would. Callers grant storage
     * and camera permissions first, so the next started activity is taken to be the picker.
     */
    private static void attach(ChatActivity chat, int menuItem, File file) throws InterruptedException {
        chat.findViewById(R.id.attachFile).performClick();
        chat.getViewModel().popup.getContentView().findViewById(menuItem).performClick();
        Intent picker = shadowOf(chat).getNextStartedActivity();
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    @Test
    public void anImageOrAPdfIsUploadedAndSentAsAMediaMessage() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ChatActivity chat = chat(57);
        File photo = new File(app.getCacheDir(), "throat.jpg"), pdf = new File(app.getCacheDir(), "report.pdf");
        // The file contents are small fixed test data; the checks look at the upload and the
        // message, not at the bytes.
        Files.write(photo.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        Files.write(pdf.toPath(), "%PDF-1.4".getBytes());

        attach(chat, R.id.addGallery, photo);
        // await waits up to 2000 ms for the stub to receive the media upload.
        Req upload = backend.await("consult/save_media", 2000);
        assertEquals("57", upload.p("thread_id"));
        assertTrue(upload.files.containsKey("media_url"));
        // The sent message points at the stored upload rather than at the local file.
        assertTrue(sent("message_sent").get(0).get("media_asset_url").getAsString().contains("/uploads/"));

        attach(chat, R.id.addDocument, pdf);
        // The second message_sent frame is the PDF, carrying its type and its file name as title.
        JsonObject doc = sent("message_sent").get(1);
        assertEquals("application/pdf", doc.get("media_asset_type").getAsString());
        assertEquals("report.pdf", doc.get("media_title").getAsString());

    }

    @Test
    public void wrongAttachmentTypesGetTheirDialogs() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ChatActivity chat = chat(57);
        File notes = new File(app.getCacheDir(), "notes.txt");
        Files.write(notes.toPath(), "fever".getBytes());

        // A text file is refused by both pickers, each with its own dialog message.
        attach(chat, R.id.addGallery, notes);
        assertEquals(app.getString(R.string.image_in_wrong_format), message(ShadowDialog.getLatestDialog()));
        attach(chat, R.id.addDocument, notes);
        assertEquals(app.getString(R.string.document_in_pdf_only), message(ShadowDialog.getLatestDialog()));
        // Neither refusal reaches the upload endpoint.
        assertNull(backend.last("consult/save_media"));
    }

    @Test
    public void aTeleConsultationAsksForTheCallBeforeAnAttachment() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Thread 58 is a tele consultation in the stub data.
        ChatActivity chat = chat(58);

        chat.findViewById(R.id.attachFile).performClick();

        // Attaching opens a dialog with its btnViewThread hidden instead of the attach popup.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.btnViewThread).getVisibility());
        assertFalse(chat.getViewModel().popup.isShowing());
    }

    /**
     * The dialog must contain the platform message TextView, or the cast and the getText call
     * fail.
     */
    private static String message(android.app.Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void patientDetailsAndPrescription() throws Exception {
        ChatActivity chat = chat(57);

        // Opening the chat fetches the patient's profile by family id 501.
        assertEquals("501", backend.last("v3/community/user_profile").p("family_id"));
        // The first row of the thread shows the patient's gender.
        View first = ((RecyclerView) chat.findViewById(R.id.chatWindowList)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Female", ((TextView) first.findViewById(R.id.genderText)).getText().toString());

        chat.findViewById(R.id.patientInfoLayout).performClick();
        // next() skips any other started activities until the profile screen; the profile id extra
        // is the family id.
        assertEquals("501", next(chat, UserProfileActivity.class).getStringExtra("id"));
        chat.findViewById(R.id.addPrescription).performClick();
        Intent rx = next(chat, WritePrescriptionActivity.class);
        // The prescription screen gets the thread id and the patient's name as extras.
        assertEquals("57", rx.getStringExtra("id"));
        assertEquals("Asha Verma", rx.getStringExtra("name"));
    }

    @Test
    public void aTeleConsultationCallsThePatient() throws Exception {
        ChatActivity chat = chat(58);
        // Only the tele consultation thread shows the call bar.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.llTeleCall).getVisibility());

        chat.findViewById(R.id.llCallPhase).performClick();
        idle();

        // Tapping call posts click_to_call with the thread id, and the toast confirms it.
        assertEquals("58", backend.last("v6/doctor/click_to_call").p("thread_id"));
        assertEquals("Connecting your call to the patient", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportingAThreadSendsItToTheServer() throws Exception {
        ChatActivity chat = chat(57);
        reply(chat, REPLY);

        chat.findViewById(R.id.editAction).performClick();
        chat.getViewModel().popup.getContentView().findViewById(R.id.reportSpam).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // The report request carries the thread id, and the toast confirms it.
        assertEquals("57", backend.await("v3/community/report_thread", 2000).p("id"));
        assertEquals("Thread reported as spam", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the action menu, taps close and confirms. The close-reason form then sits in the view
     * model's popup, where callers read it.
     */
    private void closeDialog(ChatActivity chat) throws InterruptedException {
        chat.findViewById(R.id.editAction).performClick();
        chat.getViewModel().popup.getContentView().findViewById(R.id.closeConversion).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void aThreadThatCannotBeClosedOffersNoCloseInTheMenu() throws Exception {
        // With close_applicable false on the thread, the menu must hide the close entry while
        // keeping report.
        backend.store().get("threads", 57).addProperty("close_applicable", false);
        ChatActivity chat = chat(57);
        reply(chat, REPLY);

        chat.findViewById(R.id.editAction).performClick();
        View menu = chat.getViewModel().popup.getContentView();

        assertEquals(View.VISIBLE, menu.findViewById(R.id.reportSpam).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.closeConversion).getVisibility());
    }

    @Test
    public void closingNeedsAReasonWhenNoPrescriptionWasGiven() throws Exception {
        ChatActivity chat = chat(57);
        reply(chat, REPLY);
        closeDialog(chat);
        View close = chat.getViewModel().popup.getContentView();

        // Choosing "prescription not required" without picking a reason only raises a toast, and
        // no reason request is sent.
        close.findViewById(R.id.prescriptionNotRequire).performClick();
        close.findViewById(R.id.submitBtn).performClick();
        assertEquals("Please Select Any Reason", ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("v3/community/set_closed_response_reason"));

        // Picking Others satisfies the check, so the reason is posted with the thread id and the
        // chat finishes.
        close.findViewById(R.id.rbOthers).performClick();
        close.findViewById(R.id.submitBtn).performClick();
        idle();
        assertEquals("57", backend.await("v3/community/set_closed_response_reason", 2000).p("id"));
        assertTrue(chat.isFinishing());
    }

    @Test
    public void backAfterAReplyAsksForTheThreadStatus() throws Exception {
        ChatActivity chat = chat(57);
        reply(chat, REPLY);

        // Back after a reply opens the thread-status popup instead of leaving straight away.
        chat.onBackPressed();
        View status = chat.getViewModel().popup.getContentView();
        status.findViewById(R.id.followupNeeded).performClick();
        status.findViewById(R.id.submitBtn).performClick();
        idle();

        // Choosing follow-up is sent as response_status 1, then the toast shows and the chat
        // finishes.
        assertEquals("1", backend.await("v3/community/set_doctor_response", 2000).p("response_status"));
        assertEquals("Marked for follow-up", ShadowToast.getTextOfLatestToast());
        assertTrue(chat.isFinishing());
    }

    @Test
    public void theChatStaysLiveWhileTheThreadStatusIsAsked() throws Exception {
        ChatActivity chat = chat(57);
        reply(chat, REPLY);
        chat.onBackPressed();
        // Dismissing the status popup keeps the chat open.
        chat.getViewModel().popup.dismiss();
        idle();

        // The count is taken after the dismissal, so the check holds whatever rows the earlier
        // steps added.
        int shown = rows(chat);
        backend.patientSays(57, "It was 101 this morning.");
        idle();
        // The socket still delivers while the status question was pending, so one pushed message
        // adds exactly one row.
        assertEquals(shown + 1, rows(chat));
    }

    private static View row(ChatActivity chat, int position) {
        // Returns the view at that adapter position, which must be laid out, since RecyclerView
        // gives no holder for positions off screen.
        return ((RecyclerView) chat.findViewById(R.id.chatWindowList)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Asha's voice message at url, in thread 57.
     */
    private void storeVoiceMessage(String url) {
        // Gson's parseString is lenient, so the unquoted keys and single-quoted values are
        // accepted; the media URL is added separately because it varies per test.
        JsonObject voice = JsonParser.parseString("{thread_id:57, user_id:501, user_name:'Asha Verma', type_of_message:'message_sent',"
                + " media_asset_type:'audio/mpeg', updated_at:'2026-01-05T10:00:00.000Z', updated_at_ts:1767607200}").getAsJsonObject();
        voice.addProperty("media_asset_url", url);
        backend.store().add("messages", voice);
    }

    @Test
    public void playingAVoiceMessageStartsThePlayer() throws Exception {
        String url = backend.baseUrl() + "media/voice-57.mp3";
        storeVoiceMessage(url);
        // The shadow player only plays sources it has media info for; 75000 ms is 75 seconds,
        // shown as 1:15 in the row's duration text.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(75000, 0));
        ChatActivity chat = chat(57);

        // Row 1 is the stored voice message, which follows the thread's first row.
        row(chat, 1).findViewById(R.id.playMusicButton).performClick();
        idle();

        // The player belongs to the ChatWindowFragment in frameLayout, so the test reaches its
        // mediaPlayer field there.
        ChatWindowFragment window = (ChatWindowFragment) chat.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(window.mediaPlayer).getState());
        assertTrue(((TextView) row(chat, 1).findViewById(R.id.startDurationText)).getText().toString().endsWith("/1:15"));
    }

    @Test
    public void aVoiceMessageThatCannotBeOpenedLeavesThePlayerStopped() throws Exception {
        String url = backend.baseUrl() + "media/voice-missing.mp3";
        storeVoiceMessage(url);
        // The shadow player throws this IOException when the app sets this URL as its source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("cannot open"));
        ChatActivity chat = chat(57);

        row(chat, 1).findViewById(R.id.playMusicButton).performClick();
        idle();

        ChatWindowFragment window = (ChatWindowFragment) chat.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        // After the failed open the player is not playing.
        assertFalse(window.mediaPlayer.isPlaying());
    }

    @Test
    public void theAiAssistIsReachedThroughTheProxySetting() throws Exception {
        // A session id on the thread makes the chat ask the AI endpoint with it.
        backend.store().get("threads", 57).addProperty("ai_question_session_id", "as-57");
        System.setProperty("http.proxyHost", "127.0.0.1"); // the fixed AI host is reached through this machine
        // The proxy port is the stub's own port, so requests meant for the AI host arrive at the
        // stub.
        System.setProperty("http.proxyPort", "" + backend.port());
        try {
            ChatActivity chat = chat(57);
            assertEquals("as-57", backend.last("ai/get_consulation_disease_results_doctor").p("api_session_id"));
            // The AI question is expected as the thread's last row.
            View last = row(chat, rows(chat) - 1);
            assertEquals("Which condition fits the patient best?", ((TextView) last.findViewById(R.id.radioMessageText)).getText().toString());

            ((RadioGroup) last.findViewById(R.id.dynamicRadioGroup)).getChildAt(0).findViewById(R.id.radioButton).performClick();
            idle();

            // Choosing the first option sends its id, d11, back to the same endpoint, which
            // answers with the next question.
            assertEquals("d11", backend.last("ai/get_consulation_disease_results_doctor").p("doctor_suggested_disease_id"));
            last = row(chat, rows(chat) - 1);
            assertEquals("Which tests would you advise?", ((TextView) last.findViewById(R.id.checkboxMessageText)).getText().toString());
        } finally {
            // System properties are process-wide, so they are cleared in finally to keep the proxy
            // out of later tests in the same JVM.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }
}
