/*
 * Sends a reply JSON over the chat socket and then updates the chat screen on the UI thread. When
 * the socket is closed nothing is sent and closeWebSocket(true) runs. Otherwise the progress
 * dialog is dismissed and the body sent; success posts ApplyReplyTask, and a send exception posts
 * ShowReplyErrorTask, which re-enables the send button and shows an error toast.
 */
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
     * If the socket is closed, no reply is sent and closeWebSocket(true) runs instead.
     */
    override fun run() {
        // chatSocket must be set before this runs; a null value throws here.
        if (fragment.viewModelChat.chatSocket!!.isClosed()) {
            fragment.closeWebSocket(true)
        } else {
            try {
                fragment.viewModelChat.dialogFragment.dismissProgress()
                fragment.viewModelChat.chatSocket!!.send(body.toString())
                ThreadUtils.runOnUiThread(ApplyReplyTask(this))
            } catch (e: Exception) {
                ThreadUtils.runOnUiThread(ShowReplyErrorTask(this))
            }
        }
    }

    class ApplyReplyTask(private val runnable: SendReplyRunnable) : Runnable {
        override fun run() {
            // Only status 1 resets the compose area; any other status leaves the screen as it is.
            if (runnable.replyStatus == 1) {

                runnable.fragment.requestUnreadCount()

                val view = runnable.fragment.view
                val sendButton: TextViewParent? = view?.findViewById(ResourceIds.question_reply_button)
                sendButton?.setEnabled(true)

                // Counts one step for each status-1 reply, and the attached file is dropped so it
                // is not sent again.
                runnable.fragment.viewModelChat.chatState = runnable.fragment.viewModelChat.chatState + 1;
                runnable.fragment.viewModelChat.downloadFile = null
                view?.findViewById<EditText>(ResourceIds.question_answer_edit_text)?.setText("")
                if (view != null) KeyboardUtils.hideKeyboard(runnable.fragment.activity)
            }
        }

    }

    class ShowReplyErrorTask(private val runnable: SendReplyRunnable) : Runnable {
        override fun run() {
            // If the fragment's view is already gone, the error is not shown at all.
            val view = runnable.fragment.view ?: return
            val sendButton: TextViewParent = view.findViewById(ResourceIds.question_reply_button)
            sendButton.setEnabled(true)
            ToastUtils.showToastResource(runnable.fragment.context, R.string.woops_somthing_wrong)

        }

    }

}
