/*
 * Callbacks that a chat list raises to its host: audio play taps and seek events tagged with a row
 * position, messages being read, and a newly found recipient.
 */
package com.ixvarex.myupchardoctor.ui.consult.chat

import android.widget.SeekBar

interface ChatActionListener {
    fun onAudioPlayClick(audioUrl: String, adapterPosition: Int)
    fun onSeekStop(seekBar: SeekBar, adapterPosition: Int)
    fun onSeekProgress(seekBar: SeekBar, progress: Int, fromUser: Boolean, adapterPosition: Int)
    fun onMessagesRead()
    fun onRecipientUpdated(recipient_id: Long, recipient_name: String)
}
