package com.ixvarex.myupchardoctor.ui.consult.window

import android.widget.EditText
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.google.gson.JsonObject
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.ResourceIds
import com.ixvarex.myupchardoctor.parentview.TextViewParent
import com.ixvarex.myupchardoctor.utils.KeyboardUtils
import com.ixvarex.myupchardoctor.utils.ToastUtils

class SendReplyRunnable(
    val fragment: ChatWindowFragment,
    val body: JsonObject,
    val replyStatus: Int
) : Runnable {
    /**
     * If L() is true, no reply is sent and onSocketClose(true) runs instead.
     */
    override fun run() {
        if (fragment.viewModel.mediaPicker!!.L()) {
            fragment.onSocketClose(true)
        } else {
            // Any exception while sending re-enables the send button and shows a toast through
            // ShowReplyErrorTask.
            try {
                fragment.viewModel.dialogFragment.a()
                fragment.viewModel.mediaPicker!!.Y(body.toString())
                ThreadUtils.a(ApplyReplyTask(this))
            } catch (e: Exception) {
                ThreadUtils.a(ShowReplyErrorTask(this))
            }
        }
    }

    class ApplyReplyTask(private val runnable: SendReplyRunnable) : Runnable {
        override fun run() {
            // Only replyStatus 1 resets the composer; any other status leaves the text and the
            // button as they are.
            if (runnable.replyStatus == 1) {

                runnable.fragment.requestUnreadCount()

                val sendButton: TextViewParent = runnable.fragment.requireView().findViewById(ResourceIds.question_reply_button)
                sendButton.setEnabled(true)

                // Each successful reply raises chatState by one.
                runnable.fragment.viewModel.chatState = runnable.fragment.viewModel.chatState + 1;
                runnable.fragment.viewModel.downloadFile = null
                runnable.fragment.requireView().findViewById<EditText>(ResourceIds.question_reply_edit_text).setText("")
                KeyboardUtils.hideKeyboard(runnable.fragment.activity)
            }
        }

    }

    class ShowReplyErrorTask(private val runnable: SendReplyRunnable) : Runnable {
        override fun run() {
            val sendButton: TextViewParent = runnable.fragment.requireView().findViewById(ResourceIds.question_reply_button)
            sendButton.setEnabled(true)
            ToastUtils.showToastResource(runnable.fragment.context, R.string.woops_somthing_wrong)

        }

    }

}
