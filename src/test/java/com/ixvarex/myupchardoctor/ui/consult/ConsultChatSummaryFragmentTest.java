/*
 * Checks the summary tab inside the chat screen: the patient's fields and a nested list of issues
 * with their answers, the same content after leaving the tab and coming back, empty views when the
 * summary request fails, and that a parsed summary can be Java-serialized.
 */
package com.ixvarex.myupchardoctor.ui.consult;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.consult.ConsultSummaryModel;
import com.ixvarex.myupchardoctor.ui.consult.window.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ConsultChatSummaryFragmentTest extends ConsultScreens {

    /**
     * Reads the text of a TextView in the chat; the id must belong to a TextView that is currently
     * shown.
     */
    private static String text(ChatActivity chat, int id) {
        return ((TextView) chat.findViewById(id)).getText().toString();
    }

    @Test
    public void theSummaryTabShowsThePatientAndTheirAnswers() throws Exception {
        ChatActivity chat = chat(57);

        chat.findViewById(R.id.summaryBtn).performClick();
        idle();

        assertEquals("Asha Verma", text(chat, R.id.consult_user_name));
        assertEquals("Female", text(chat, R.id.consult_user_gender));
        assertEquals("118/76", text(chat, R.id.consult_user_blood_pressure));
        RecyclerView issues = chat.findViewById(R.id.issue_recycler_view);
        // The summary has one issue, and that issue's row holds its own nested list under the same
        // id.
        assertEquals(1, issues.getAdapter().getItemCount());
        RecyclerView answers = issues.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.issue_recycler_view);
        // The nested list shows the issue's two answers.
        assertEquals(2, answers.getAdapter().getItemCount());

        chat.findViewById(R.id.patientChatBtn).performClick();
        idle();
        chat.findViewById(R.id.summaryBtn).performClick();
        idle();
        // Coming back to the summary still shows one issue, not a second copy of it.
        assertEquals(1, ((RecyclerView) chat.findViewById(R.id.issue_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void aServerErrorLeavesTheSummaryEmpty() throws Exception {
        ChatActivity chat = chat(57);
        // The failure is set only after the chat has opened, so the chat loads normally and only
        // the summary request gets a 500.
        backend.fail("doctor/patient_summary", 500);

        chat.findViewById(R.id.summaryBtn).performClick();
        idle();

        // With the request failed, the name stays empty and the issue list has no items.
        assertEquals("", text(chat, R.id.consult_user_name));
        assertEquals(0, ((RecyclerView) chat.findViewById(R.id.issue_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void aSummaryWithAnswersCanBePassedAsASerializableExtra() throws Exception {
        // Gson fills the summary together with its nested issue and question objects.
        ConsultSummaryModel summary = new Gson().fromJson(
                "{\"name\":\"Asha Verma\",\"extraInfo\":[{\"heading\":\"History\",\"questions\":[{\"ques\":\"Since when?\",\"ans\":\"Two days\"}]}]}",
                ConsultSummaryModel.class);

        // Passes when writeObject throws nothing, which needs the summary and every nested object
        // it holds to be Serializable; the bytes are thrown away.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(summary);
    }
}
