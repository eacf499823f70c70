/*
 * Binds a list of chat messages to a RecyclerView, choosing a sent or received layout per message
 * by comparing its user_id with the view model's current user. Each bind hides the row's media
 * sections, then shows one of video, image, audio, plain text or a file card, plus extras tied to
 * position: patient and thread summaries on row 0, and the assist question or closed notice on the
 * last row. Handlers are attached once per holder and look up the message by adapterPosition when
 * fired. Binding also reads and writes shared state on ChatWindowViewModel.
 */
package com.ixvarex.myupchardoctor.ui.consult.chat

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.api.Model.consult.ChatFirebaseModel
import com.ixvarex.myupchardoctor.api.Model.consult.question.AssistQuestion
import com.ixvarex.myupchardoctor.api.Model.consult.question.Option
import com.ixvarex.myupchardoctor.api.Model.profile.UserProfileModel
import com.ixvarex.myupchardoctor.ui.attachment.AttachmentImageActivity
import com.ixvarex.myupchardoctor.ui.consult.ChatWindowViewModel
import com.ixvarex.myupchardoctor.ui.consult.window.ChatActivity
import com.ixvarex.myupchardoctor.ui.consult.window.ConsultViewHolder
import com.ixvarex.myupchardoctor.utils.DateUtils2
import com.ixvarex.myupchardoctor.utils.FileUtils
import com.ixvarex.myupchardoctor.utils.GlobalFunctions
import com.ixvarex.myupchardoctor.utils.HtmlUtils
import com.ixvarex.myupchardoctor.utils.ImageLoader
import com.ixvarex.myupchardoctor.utils.TAG
import java.util.ArrayList
import java.util.Calendar

/**
 * chatData is indexed directly during binding and inside click handlers, so changes to it must go
 * with matching notify calls to keep positions valid.
 */
class ChatAdapter(
    mContext: Context,
    viewModelChat: ChatWindowViewModel,
    val chatData: ArrayList<ChatFirebaseModel>,
    val listener: ChatActionListener
) : RecyclerView.Adapter<ConsultViewHolder>() {


    val context: Context = mContext
    /**
     * Used only when binding row 0; null hides the patient summary section.
     */
    private var patientSummary: UserProfileModel? = null
    private var question: AssistQuestion? = null
    /**
     * HTML shown inside the patient summary block on row 0; null or empty hides that sub-section.
     */
    private var questionHeader: String? = null
    val viewModel: ChatWindowViewModel
    /**
     * Answer options for the assist question; the question block is drawn only when both this and
     * question are non-null.
     */
    private var options: List<Option>? = null

    /**
     * Does not notify the adapter, so the new summary shows only when row 0 is next bound, for
     * example after setAssistQuestion or a data change.
     */
    fun setPatientSummary(patientSummary: UserProfileModel?) {
        this.patientSummary = patientSummary
    }

    /**
     * Header, question and options are replaced together and every row is rebound, since the
     * header on row 0 and the question block on the last row both depend on them.
     */
    fun setAssistQuestion(header: String?, question: AssistQuestion?, options: List<Option>?) {
        questionHeader = header
        this.question = question
        this.options = options
        notifyDataSetChanged()
    }

    /**
     * Steps run in a fixed order: reset sections, question block, row-0 extras, read flag, media
     * section, date header, closed notice, recipient discovery, then name and avatar. All of it
     * sits in one try block, so an exception is logged and the row keeps whatever was set before
     * it.
     */
    override fun onBindViewHolder(viewHolder: ConsultViewHolder, position: Int) {
        try {
            // Holders are recycled, so every media section is hidden first and at most one is made
            // visible again below.
            viewHolder.prescriptionLayout.visibility = View.GONE
            viewHolder.bodyMsgView.visibility = View.GONE
            viewHolder.imageLayout.visibility = View.GONE
            viewHolder.videoLayout.visibility = View.GONE
            viewHolder.audioCaseLayout.visibility = View.GONE
            viewHolder.playMusicButton.visibility = View.GONE
            viewHolder.startDurationText.visibility = View.GONE
            viewHolder.seekBar.visibility = View.GONE
            val currentMessage = chatData[position]
            // The question block belongs only to the last row, and only while the thread is open
            // and both question and options are set.
            if (position == chatData.size - 1 && question != null && !viewModel.isThreadClosed && options != null) {
                viewHolder.qnaParentLayout.visibility = View.VISIBLE
                // A responseType of "radio" in any letter case gives single-choice buttons; every
                // other value falls through to the checkbox form.
                if (question!!.responseType.equals("radio", ignoreCase = true)) {
                    viewHolder.checkboxMessageText.visibility = View.GONE
                    viewHolder.checkboxLayout.visibility = View.GONE
                    viewHolder.checkboxSubmitView.visibility = View.GONE
                    viewHolder.radioMessageText.visibility = View.VISIBLE
                    viewHolder.dynamicRadioGroup.visibility = View.VISIBLE
                    // A recycled holder may still hold buttons from an earlier bind, so the group
                    // is cleared before one button is inflated per option.
                    viewHolder.dynamicRadioGroup.removeAllViews()
                    viewHolder.radioMessageText.text = question!!.title
                    for (i in options!!.indices) {
                        val itemView = LayoutInflater.from(context).inflate(
                            R.layout.item_radio_button, viewHolder.dynamicRadioGroup, false
                        )
                        val radioButton = itemView.findViewById<RadioButton>(R.id.radioButton)
                        radioButton.text = options!![i].title
                        // A radio tap sends the chosen option id at once with an empty text body,
                        // and is ignored while isRefreshingFlag is set; the context must be a
                        // ChatActivity for the cast to succeed.
                        radioButton.setOnClickListener {
                            if (!viewModel.isRefreshingFlag) {
                                (context as ChatActivity).passMessage(
                                    viewModel.chatThread.patient_id.toString(),
                                    "",
                                    viewModel.chatThread.isRelativeProfile,
                                    options!![i].id
                                )
                            }
                        }
                        viewHolder.dynamicRadioGroup.addView(itemView)
                    }
                } else {
                    viewHolder.checkboxMessageText.visibility = View.VISIBLE
                    viewHolder.checkboxLayout.visibility = View.VISIBLE
                    viewHolder.checkboxSubmitView.visibility = View.VISIBLE
                    viewHolder.radioMessageText.visibility = View.GONE
                    viewHolder.dynamicRadioGroup.visibility = View.GONE
                    // Cleared for the same recycling reason; the submit handler set up in
                    // onCreateViewHolder reads these children back at click time.
                    viewHolder.checkboxLayout.removeAllViews()
                    viewHolder.checkboxMessageText.text = question!!.title
                    for (i in options!!.indices) {
                        val itemView = LayoutInflater.from(context).inflate(
                            R.layout.item_checkbox, viewHolder.checkboxLayout, false
                        )
                        val checkBox = itemView.findViewById<CheckBox>(R.id.checkBox)
                        checkBox.text = options!![i].title
                        // The option id is stored as the tag so the submit handler can gather ids
                        // without going back to the options list.
                        checkBox.tag = options!![i].id
                        viewHolder.checkboxLayout.addView(itemView)
                    }
                }
            } else {
                viewHolder.qnaParentLayout.visibility = View.GONE
            }
            // Patient details appear on row 0 only, and each field is written only when non-empty;
            // otherwise the view keeps the text it already has.
            if (position == 0 && patientSummary != null) {
                viewHolder.patientSummaryLayout.visibility = View.VISIBLE
                if (!TextUtils.isEmpty(questionHeader)) {
                    viewHolder.otherDetailsLayout.visibility = View.VISIBLE
                    viewHolder.belowDetailsView.visibility = View.VISIBLE
                    viewHolder.questionReplyView.text = HtmlUtils.parseHtml(
                        questionHeader!!
                    )
                } else {
                    viewHolder.otherDetailsLayout.visibility = View.GONE
                    viewHolder.belowDetailsView.visibility = View.GONE
                }
                // Age handling has its own try block, so a dob that DateUtils2 cannot handle is
                // logged without stopping the rest of the bind.
                try {
                    if (!TextUtils.isEmpty(patientSummary!!.dob) && patientSummary!!.dob.contains(
                            "/"
                        )
                    ) {
                        val age = DateUtils2.getTimeAgo(patientSummary!!.dob)
                        if (!TextUtils.isEmpty(age)) viewHolder.ageText.text = age.toString()
                    } else {
                        val age = DateUtils2.getTimeAgo(patientSummary!!.dob)
                        if (!TextUtils.isEmpty(age)) viewHolder.ageText.text = age.toString()
                    }
                } catch (ex: Exception) {
                    GlobalFunctions.logException(TAG, ex)
                }
                if (!TextUtils.isEmpty(patientSummary!!.sex)) viewHolder.genderText.text =
                    patientSummary!!.sex
                if (!TextUtils.isEmpty(patientSummary!!.height)) viewHolder.heightText.text =
                    patientSummary!!.height
                if (!TextUtils.isEmpty(patientSummary!!.weight)) viewHolder.weightText.text =
                    patientSummary!!.weight
                if (!TextUtils.isEmpty(patientSummary!!.diseases_personal)) viewHolder.chronicDiseaseText.text =
                    patientSummary!!.diseases_personal
                // When both disease fields are set the text becomes "personal, family", for
                // example "Asthma, Diabetes"; with only the family field set it shows that value
                // alone.
                if (!TextUtils.isEmpty(patientSummary!!.diseases_family)) viewHolder.chronicDiseaseText.text =
                    if (!TextUtils.isEmpty(patientSummary!!.diseases_personal)) patientSummary!!.diseases_personal + ", " + patientSummary!!.diseases_family else patientSummary!!.diseases_family
            } else {
                viewHolder.patientSummaryLayout.visibility = View.GONE
            }
            // The thread summary is HTML loaded into the view through loadDataWithBaseURL on row 0
            // only, with a fixed light background.
            if (position == 0 && !TextUtils.isEmpty(viewModel.chatThread.summary)) {
                viewHolder.summaryLayout.visibility = View.VISIBLE
                viewHolder.summaryTextView.setBackgroundColor(Color.parseColor("#F0F6F5"))
                viewHolder.summaryTextView.loadDataWithBaseURL(
                    null, viewModel.chatThread.summary, "text/html", "utf-8", null
                )
            } else {
                viewHolder.summaryLayout.visibility = View.GONE
            }
            // Binding a row written by the current user sets isDoctorOnline and calls
            // onMessagesRead. This happens on every bind of such a row, so it fires again whenever
            // the row scrolls back into view.
            if (viewModel.currentUserId == currentMessage.user_id) {
                viewModel.isDoctorOnline = true
                listener.onMessagesRead()
            }
            // The media type is matched by substring in the order video, image, audio, and the
            // first match wins, so a type containing both "video" and "image" is shown as video.
            if (!TextUtils.isEmpty(currentMessage.media_asset_type) && currentMessage.media_asset_type.contains(
                    "video"
                )
            ) {
                viewHolder.videoLayout.visibility = View.VISIBLE
                ImageLoader.loadVideoImage(
                    context, currentMessage.media_asset_url,
                    viewHolder.videoImageView
                )
            } else if (!TextUtils.isEmpty(currentMessage.media_asset_type) && currentMessage.media_asset_type.contains(
                    "image"
                )
            ) {
                viewHolder.imageLayout.visibility = View.VISIBLE
                ImageLoader.loadImageWithDefault(
                    context, currentMessage.media_asset_url,
                    viewHolder.mediaView, R.drawable.place_holder_image
                )
            } else if (FileUtils.isAudio(currentMessage.media_asset_type)) {
                // Audio rows take their player state from the message itself (duration texts, max,
                // progress, playing flag), because the holder may have shown a different clip
                // before.
                viewHolder.audioCaseLayout.visibility = View.VISIBLE
                viewHolder.playMusicButton.visibility = View.VISIBLE
                viewHolder.startDurationText.visibility = View.VISIBLE
                viewHolder.seekBar.visibility = View.VISIBLE
                viewHolder.startDurationText.text =
                    currentMessage.audio_start_duration_text + "/" + currentMessage.audio_total_duration_text
                // A max of 0 or less leaves the seek bar's current max as it is.
                if (currentMessage.audio_seek_bar_max > 0) viewHolder.seekBar.max =
                    currentMessage.audio_seek_bar_max
                viewHolder.seekBar.progress = currentMessage.audio_progress
                if (currentMessage.is_audio_playing) {
                    viewHolder.playMusicButton.setImageResource(R.drawable.ic_pause_case)
                } else {
                    viewHolder.playMusicButton.setImageResource(R.drawable.ic_play)
                }
            }
            else if (currentMessage.prescription_id == 0L && TextUtils.isEmpty(
                    currentMessage.media_asset_type
                )
            ) {
                // Plain text is used only when there is no prescription and no media type; the
                // body is parsed as HTML.
                viewHolder.bodyMsgView.visibility = View.VISIBLE
                if (currentMessage != null && !TextUtils.isEmpty(currentMessage.body)) {
                    viewHolder.bodyMsgView.text = HtmlUtils.parseHtml(currentMessage.body)
                }
            } else {
                // All other rows get the card: a non-zero prescription_id such as 42 titles it
                // with prescriptionTitle formatted with "42" and a PDF icon. Otherwise it shows
                // media_title, with the PDF icon when the type contains "pdf" and a generic media
                // icon for anything else.
                viewHolder.prescriptionLayout.visibility = View.VISIBLE
                if (currentMessage.prescription_id != 0L) {
                    viewHolder.iconDefault.setImageResource(R.drawable.pdf_icon_red)
                    viewHolder.prescriptionName.text =
                        context.resources.getString(
                            R.string.prescriptionTitle, "" + currentMessage.prescription_id
                        )
                } else {
                    if (currentMessage.media_asset_type.contains("pdf")) {
                        viewHolder.iconDefault.setImageResource(R.drawable.pdf_icon_red)
                    } else {
                        viewHolder.iconDefault.setImageResource(R.drawable.ic_perm_media)
                    }
                    viewHolder.prescriptionName.text = currentMessage.media_title
                }
            }
            viewHolder.dateSent.text = DateUtils2.formatUtcTime(currentMessage.updated_at)
            // Row 0 keeps prevMillis at 0, the epoch, so it shows a date header unless its own
            // timestamp falls on the epoch's local day.
            var prevMillis: Long = 0
            if (position >= 1) {
                val prevMessage = chatData[position - 1]
                prevMillis = DateUtils2.toMillis(prevMessage.updated_at_ts)
            }
            val currentMessageCalendar = Calendar.getInstance()
            val prevMessageCalendar = Calendar.getInstance()
            currentMessageCalendar.timeInMillis = DateUtils2.toMillis(
                currentMessage.updated_at_ts
            )
            prevMessageCalendar.timeInMillis = prevMillis
            // A header appears when year or day of year differs from the previous message in the
            // default time zone; for example 23:50 and 00:10 the next day get a header even though
            // they are twenty minutes apart.
            if (currentMessageCalendar[Calendar.YEAR] == prevMessageCalendar[Calendar.YEAR] &&
                currentMessageCalendar[Calendar.DAY_OF_YEAR] == prevMessageCalendar[Calendar.DAY_OF_YEAR]
            ) {
                viewHolder.dateTitle.visibility = View.GONE
            } else {
                viewHolder.dateTitle.visibility = View.VISIBLE
                viewHolder.dateTitle.text = DateUtils2.formatUtcDate(currentMessage.updated_at)
            }
            // The closed notice goes on the last row only and names the thread's recipient.
            if (position == itemCount - 1 && viewModel.isThreadClosed) {
                viewHolder.consultationClosed.visibility = View.VISIBLE
                viewHolder.consultationClosed.text = context.resources.getString(
                    R.string.consulationClosed, "" + viewModel.chatThread.recipient_name
                )
            } else {
                viewHolder.consultationClosed.visibility = View.GONE
            }
            // While the thread has no recipient (id 0), the first bound message from anyone other
            // than the sender supplies the recipient id and name. They are written into the shared
            // chatThread and reported to the listener, so later binds normally skip this step.
            if (viewModel.chatThread.recipient_id == 0L && !currentMessage.user_id.equals(
                    viewModel.chatThread.sender_id
                )
            ) {
                viewModel.chatThread.recipient_id = currentMessage.user_id
                viewModel.chatThread.recipient_name = currentMessage.user_name
                listener.onRecipientUpdated(
                    currentMessage.user_id,
                    currentMessage.user_name
                )
            }
            // avatarUrl is a shared field, so it is reset before each row chooses its image
            // source.
            avatarUrl = ""
            // Type 1 is the current user's own layout, which gets no name label and the current
            // user's image. Other rows check the sender image, then the recipient image, then the
            // message's own user_image.
            if (viewHolder.itemViewType != 1) {
                if (currentMessage.user_id == viewModel.chatThread.sender_id) {
                    avatarUrl = "" + viewModel.chatThread.image_url
                } else if (currentMessage.user_id == viewModel.chatThread.recipient_id) {
                    avatarUrl = "" + viewModel.chatThread.recipient_url
                } else if (!TextUtils.isEmpty(currentMessage.user_image)) {
                    avatarUrl = "" + currentMessage.user_image
                }
                viewHolder.hostName.visibility = View.GONE
                // A name label appears only on rows not from the thread's sender: the stored
                // recipient_name for the recipient, otherwise the message's user_name if it is
                // present.
                if (!viewModel.chatThread.sender_id.equals(currentMessage.user_id)) {
                    if (!TextUtils.isEmpty(viewModel.chatThread.recipient_name)
                        && viewModel.chatThread.recipient_id.equals(currentMessage.user_id)
                    ) {
                        viewHolder.hostName.visibility = View.VISIBLE
                        viewHolder.hostName.text = "" + viewModel.chatThread.recipient_name
                    } else if (!TextUtils.isEmpty(currentMessage.user_name)) {
                        viewHolder.hostName.visibility = View.VISIBLE
                        viewHolder.hostName.text = "" + currentMessage.user_name
                    }
                }
            } else {
                viewHolder.hostName.visibility = View.GONE
                avatarUrl = "" + viewModel.currentUserImageUrl
            }
            ImageLoader.loadImageWithDefault(
                context, avatarUrl,
                viewHolder.profileImage, R.drawable.ic_user
            )

        } catch (ex: java.lang.Exception) {
            GlobalFunctions.logException(TAG, ex)
        }
    }

    /**
     * Handlers are attached once per holder. They read adapterPosition when fired rather than
     * capturing a position, so they follow the holder through recycling and moves, and they return
     * early on NO_POSITION.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ConsultViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        val holder: ConsultViewHolder
        // Type 1, the current user's messages, inflates the send layout; any other type inflates
        // the received layout.
        if (viewType != 1) {
            val contactView0 = inflater.inflate(R.layout.chat_message_received, viewGroup, false)
            holder = ConsultViewHolder(contactView0)
        } else {
            val contactView1 = inflater.inflate(R.layout.chat_message_send, viewGroup, false)
            holder = ConsultViewHolder(contactView1)
        }
        if (holder.videoLayout != null) {
            holder.videoLayout.setOnClickListener(View.OnClickListener {
                if (holder.adapterPosition == RecyclerView.NO_POSITION) {
                    return@OnClickListener
                }
                FileUtils.playVideo(
                    context,
                    chatData[holder.adapterPosition].media_asset_url
                )
            })
        }
        if (holder.imageLayout != null) {
            holder.imageLayout.setOnClickListener(View.OnClickListener {
                if (holder.adapterPosition == RecyclerView.NO_POSITION) {
                    return@OnClickListener
                }
                AttachmentImageActivity.show(
                    context,
                    chatData[holder.adapterPosition].media_asset_url
                )
            })
        }
        if (holder.playMusicButton != null) {
            holder.playMusicButton.setOnClickListener(View.OnClickListener {
                if (holder.adapterPosition == RecyclerView.NO_POSITION) {
                    return@OnClickListener
                }
                listener.onAudioPlayClick(
                    chatData[holder.adapterPosition].media_asset_url, holder.adapterPosition
                )
            })
        }
        if (holder.prescriptionLayout != null) {
            holder.prescriptionLayout.setOnClickListener(View.OnClickListener {
                if (holder.adapterPosition == RecyclerView.NO_POSITION) {
                    return@OnClickListener
                }
                val currentMessage = chatData[holder.adapterPosition]
                // Prescriptions share a link built from prescriptionUrl and the id, passing true;
                // other attachments share their media_asset_url and media_title, passing false.
                if (currentMessage.prescription_id != 0L) {
                    FileUtils.shareLink(
                        context,
                        context.getString(
                            R.string.prescriptionUrl, "" + currentMessage.prescription_id
                        ),
                        context.resources.getString(
                            R.string.prescriptionTitle, "" + currentMessage.prescription_id
                        ),
                        true
                    )
                } else {
                    FileUtils.shareLink(
                        context, chatData[holder.adapterPosition].media_asset_url,
                        chatData[holder.adapterPosition].media_title, false
                    )
                }
            })
        }
        // Seek events carry no message data, so the listener gets the holder's adapterPosition to
        // find the message. Progress set in onBindViewHolder also reaches onProgressChanged, with
        // fromUser false.
        holder.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                listener.onSeekProgress(
                    seekBar,
                    progress,
                    fromUser,
                    holder.adapterPosition
                )
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                listener.onSeekStop(seekBar, holder.adapterPosition)
            }
        })
        // Submit joins the tag of each checked child, in layout order, with a comma after each.
        // For example, tags 3 and 7 checked give "3,7,". With nothing checked, an empty string is
        // still sent unless refreshing.
        if (holder.checkboxSubmitView != null) {
            holder.checkboxSubmitView.setOnClickListener(View.OnClickListener {
                if (!viewModel.isRefreshingFlag) {
                    val selectedOptions = StringBuilder()
                    for (i in 0 until holder.checkboxLayout.childCount) {
                        val itemView = holder.checkboxLayout.getChildAt(i)
                        val checkBox = itemView as CheckBox
                        if (checkBox.isChecked) {
                            selectedOptions.append(checkBox.tag).append(",")
                        }
                    }
                    if (!viewModel.isRefreshingFlag) {
                        (context as ChatActivity).passMessage(
                            viewModel.chatThread.patient_id.toString(),
                            "",
                            viewModel.chatThread.isRelativeProfile,
                            selectedOptions.toString()
                        )
                    }
                }
            })
        }
        return holder
    }

    override fun getItemCount(): Int {
        return chatData.size
    }

    /**
     * Messages whose user_id equals viewModel.currentUserId get type 1 (the send layout). All
     * others get 0.
     */
    override fun getItemViewType(position: Int): Int {
        val currentMessageModel = chatData[position]
        return if (currentMessageModel.user_id.equals(viewModel.currentUserId)) 1 else 0
    }

    /**
     * Scratch value overwritten on every bind just before the avatar loads; it carries nothing
     * from one row to the next.
     */
    private var avatarUrl: String = ""

    /**
     * Returns the options last passed to setAssistQuestion, or null if none were set.
     */
    fun getOptions(): List<Option>? {
        return options
    }

    init {
        viewModel = viewModelChat
    }
}
