/*
 * Drives a consult chat to its referral step and checks the speciality picker. The referral helper
 * replies in the thread, backs out, picks physical consultation as the close reason and returns
 * the SpecialitySelectFragment that opens. One test picks a suggestion and expects the referral
 * request to be sent and the chat to finish. The other presses next with nothing picked and
 * expects a toast and no request. The backend, chat, reply and idle helpers come from
 * ConsultScreens.
 */
package com.ixvarex.myupchardoctor.ui.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AutoCompleteTextView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.ui.consult.window.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SpecialitySelectFragmentTest extends ConsultScreens {

    /** Back after a reply, "physical consultation": the thread closes with reason 3 and the referral opens. */
    private SpecialitySelectFragment referral(ChatActivity chat) throws InterruptedException {
        reply(chat, REPLY);
        chat.onBackPressed();
        // The close-reason choices sit in the popup held by the chat's view model, so they are
        // reached through its content view rather than through the activity.
        View status = chat.getViewModel().popup.getContentView();
        status.findViewById(R.id.physicalConsulation).performClick();
        status.findViewById(R.id.submitBtn).performClick();
        idle();
        assertEquals("3", backend.last("v3/community/set_closed_response_reason").p("closed_response_reason"));
        return (SpecialitySelectFragment) chat.getSupportFragmentManager().findFragmentByTag(SpecialitySelectFragment.TAG);
    }

    @Test
    public void aPickedSpecialityIsReferredAndTheChatCloses() throws Exception {
        ChatActivity chat = chat(57);
        SpecialitySelectFragment refer = referral(chat);
        AutoCompleteTextView input = refer.requireView().findViewById(R.id.speciality_select);

        // Typing card and then idling lets the filter run so the dropdown has rows. Selection 0 is
        // the first match, and performCompletion writes it into the field.
        input.setText("card");
        idle();
        input.setListSelection(0);
        input.performCompletion();
        refer.requireView().findViewById(R.id.nextBtton).performClick();
        idle();

        assertEquals("Cardiology", input.getText().toString());
        // await waits for the referral request instead of reading whatever came last. The picked
        // suggestion must be sent as speciality id 2.
        assertEquals("2", backend.await("v3/community/refer_to_a_speciality", 2000).p("referred_speciality_id"));
        assertTrue(chat.isFinishing());
    }

    @Test
    public void nextWithoutAPickAsksForOne() throws Exception {
        ChatActivity chat = chat(57);
        SpecialitySelectFragment refer = referral(chat);

        refer.requireView().findViewById(R.id.nextBtton).performClick();
        idle();

        assertEquals(app.getString(R.string.select_specilization), ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("v3/community/refer_to_a_speciality"));
    }
}
