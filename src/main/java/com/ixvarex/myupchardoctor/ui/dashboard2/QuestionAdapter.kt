/*
 * Shows a list of consultation threads in a RecyclerView, one row per ThreadModel, with patient
 * image, priority tag, name, time, unread badge, closed tag and either the question text or a
 * video label. Tapping a row's card saves that thread through AppPreferences.saveThreadTemp and
 * starts ChatActivity for result with request code 22 and a "tcThread" extra. Tapping the row's
 * tc-thread icon opens a dialog whose button takes the same path. The Context captured in
 * onCreateViewHolder is shared by the click handlers, the dialog and onBindViewHolder, so each of
 * them relies on a holder having been created first.
 */
package com.ixvarex.myupchardoctor.ui.dashboard2

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.ixvarex.myupchardoctor.AnalyticsTracker
import com.ixvarex.myupchardoctor.MvvmApp
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.api.Model.consult.ThreadModel
import com.ixvarex.myupchardoctor.parentview.ImageViewParent
import com.ixvarex.myupchardoctor.parentview.TextViewParent
import com.ixvarex.myupchardoctor.preference.AppPreferences
import com.ixvarex.myupchardoctor.ui.consult.window.ChatActivity
import com.ixvarex.myupchardoctor.utils.ImageLoader
import de.hdodenhof.circleimageview.CircleImageView

/**
 * The list is only read by position and never changed here, hideActions applies to every row
 * alike, and fragment supplies the context and activity used to launch the chat screen.
 */
class QuestionAdapter(
    private val recentMessageModelList: List<ThreadModel>,
    private val threadClickListener: ThreadClickListener?,
    private var hideActions: Boolean, var fragment: Fragment?,
    private val analyticsEvent: AnalyticsTracker
) :
    RecyclerView.Adapter<QuestionAdapter.ViewHolder>() {
    private var questionView: View? = null
    /**
     * Set from the parent in onCreateViewHolder and later dereferenced with !! when rows are bound
     * or clicked.
     */
    private var context: Context? = null
    private val tag: String = "DashboardRecyclerViewAdapter"
    /**
     * Read once when the adapter is built, from a preference stored as a string with default "0".
     * toLong throws NumberFormatException if the stored text is not a whole number.
     * onBindViewHolder compares it with each thread's recipient_id.
     */
    private val userId: Long = AppPreferences.getInstance(MvvmApp.appContext)
        .getString(AppPreferences.KEY_USER_ID, "0").toLong()
    /**
     * Keeps the dialog last shown by showThreadDialog so that its button listener can dismiss it.
     */
    private var alertDialog: AlertDialog? = null

    /**
     * Each child view is looked up once per holder and reused across rebinds; the !! throws if a
     * null view is passed in.
     */
    inner class ViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {
        val patientImage: CircleImageView = itemView.findViewById(R.id.dashboard_patient_image)
        val highPriorityText: TextView = itemView.findViewById(R.id.txtHighPriority)
        val priorityText: TextView = itemView.findViewById(R.id.txtPriority)
        val patientName: TextViewParent = itemView.findViewById(R.id.dashboard_patient_name)
        val questionText: TextViewParent =
            itemView.findViewById(R.id.dashboard_question_consumer_question)
        val videoQuestionText: TextViewParent =
            itemView.findViewById(R.id.dashboard_question_consumer_video_question)
        val questionTime: TextViewParent = itemView.findViewById(R.id.dashboard_question_time)
        val recentCardView: LinearLayout = itemView.findViewById(R.id.dashboard_recent_card_view)
        val relativeLayout: RelativeLayout =
            itemView.findViewById(R.id.dashboard_card_relative_layout)
        internal val replayView: View = itemView.findViewById(R.id.replayView)
        internal val replayLayout: LinearLayout = itemView.findViewById(R.id.replayLayout)
        val unreadCount: TextViewParent = itemView.findViewById(R.id.unreadCount)
        val closedTag: TextViewParent = itemView.findViewById(R.id.consultationClosedTag)
        var tcThreadImage = itemView.findViewById<ImageViewParent>(R.id.iv_tc_thread)


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        questionView = LayoutInflater.from(parent.context)
            .inflate(R.layout.user_question_layout, parent, false)
        context = parent.context
        val viewHolder = ViewHolder(questionView)
        // The listener is attached once per holder and reads adapterPosition when the click
        // happens, so it acts on the row currently bound there, not on the row bound at creation.
        viewHolder.recentCardView.setOnClickListener {
            // While the item has no adapter position, navigation is skipped, but the analytics
            // click below is still recorded.
            if (viewHolder.adapterPosition != RecyclerView.NO_POSITION) {
                // The chat state is reset and the thread saved before the intent is built and
                // fired.
                ChatActivity.reset()
                AppPreferences.getInstance(fragment?.context)
                    .saveThreadTemp(recentMessageModelList[viewHolder.adapterPosition])
                val intent = Intent(
                    fragment?.context,
                    ChatActivity::class.java
                )
                intent.putExtra("tcThread", recentMessageModelList[viewHolder.adapterPosition].isTc_thread)
                // If the fragment or its activity is null, nothing is launched; request code 22 is
                // what the activity's result callback receives.
                fragment?.activity?.startActivityForResult(intent, 22)
            }
            analyticsEvent.recordClickEvent(
                tag,
                context!!.getString(R.string.CONSULT_MSG_REPLY)
            )
        }
        viewHolder.tcThreadImage.setOnClickListener {
            showThreadDialog(recentMessageModelList[viewHolder.adapterPosition])
        }
        return viewHolder
    }

    /**
     * Builds a cancelable dialog from the tc-thread layout; its button dismisses the dialog and
     * then opens the chat exactly as a card tap does, using the thread passed in.
     */
    private fun showThreadDialog(p: ThreadModel) {
        val alertDialogBuilder = AlertDialog.Builder(context)
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogLayout = inflater.inflate(R.layout.dialog_tc_thread_view, null)
        alertDialogBuilder.setView(dialogLayout)
        alertDialogBuilder.setCancelable(true)
        dialogLayout.findViewById<Button>(R.id.btnViewThread).setOnClickListener {
            alertDialog!!.dismiss()
            ChatActivity.reset()
            AppPreferences.getInstance(fragment?.context)
                .saveThreadTemp(p)
            val intent = Intent(
                fragment?.context,
                ChatActivity::class.java
            )
            intent.putExtra("tcThread", p.isTc_thread)
            fragment?.activity?.startActivityForResult(intent, 22)
        }
        // The dialog is stored before it is shown, so the button listener, which only runs after a
        // tap, finds alertDialog set.
        alertDialog = alertDialogBuilder.create()
        alertDialog!!.show()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val recentMessageModel = recentMessageModelList[position]
        ImageLoader.loadImageWithDefault(
            context,
            recentMessageModelList[position].image_url,
            holder.patientImage,
            R.drawable.ic_user
        )

        // Holders are recycled, so both priority labels are hidden first; otherwise a label left
        // from an earlier row would stay visible on a row without tags.
        holder.priorityText.visibility = View.GONE
        holder.highPriorityText.visibility = View.GONE
        // When the first tag is blank, the second tag fills the normal priority label; otherwise
        // the first tag fills the high-priority label.
        if (recentMessageModelList[position].tags.size > 0) {
            if (recentMessageModelList[position].tags[0].equals("")) {
                holder.priorityText.visibility = View.VISIBLE
                holder.priorityText.text = recentMessageModelList[position].tags[1]
            } else {
                holder.highPriorityText.text = recentMessageModelList[position].tags[0]
                holder.highPriorityText.visibility = View.VISIBLE
            }
        }

        // Missing names and times fall back to fixed placeholder text.
        if (!TextUtils.isEmpty(recentMessageModelList[position].name))
            holder.patientName.text = recentMessageModelList[position].name
        else
            holder.patientName.text = "User"

        if (!TextUtils.isEmpty(recentMessageModelList[position].time))
            holder.questionTime.text = recentMessageModelList[position].time
        else
            holder.questionTime.text = "Time"

        // Rows alternate backgrounds by position: 0, 2, 4 get the colored background and 1, 3, 5
        // get white.
        if (position % 2 == 0) {
            holder.recentCardView.setBackgroundColor(
                context!!.resources.getColor(R.color.background_question_colored)
            )
        } else {
            holder.recentCardView.setBackgroundColor(
                context!!.resources.getColor(R.color.color_white)
            )
        }
        if (hideActions) {
            holder.replayView.visibility = View.GONE
            holder.replayLayout.visibility = View.GONE
        } else {
            holder.replayView.visibility = View.VISIBLE
            holder.replayLayout.visibility = View.VISIBLE
        }
        if (recentMessageModel.isTc_thread)
            holder.tcThreadImage.visibility = View.VISIBLE
        else
            holder.tcThreadImage.visibility = View.GONE

        // The icon is disabled only for a tc thread whose is_closed equals "1"; every other row
        // re-enables it, which matters for recycled holders.
        if (recentMessageModel.isTc_thread && recentMessageModel.is_closed.equals("1"))
            holder.tcThreadImage.isEnabled = false
        else
            holder.tcThreadImage.isEnabled = true

        // The badge shows only when the current user is the recipient and has unread messages, for
        // example recipient_unread 3 shows "3".
        if (recentMessageModelList[position].recipient_id == userId && recentMessageModelList[position].recipient_unread != 0) {
            holder.unreadCount.visibility = View.VISIBLE
            holder.unreadCount.text = "" + recentMessageModelList[position].recipient_unread
        } else holder.unreadCount.visibility = View.GONE

        // Runs after the unread check, so on its visible branch it also hides the badge set above.
        if (recentMessageModelList[position].is_closed == "") {
            holder.closedTag.visibility = View.VISIBLE
            holder.unreadCount.visibility = View.GONE
        } else {
            holder.closedTag.visibility = View.GONE
        }

        // A media type containing "video", such as "video/mp4", swaps the text view for the video
        // label.
        if (!TextUtils.isEmpty(recentMessageModelList[position].body_media_type) &&
            recentMessageModelList[position].body_media_type.contains("video")
        ) {
            holder.videoQuestionText.visibility = View.VISIBLE
            holder.questionText.visibility = View.GONE
        } else {
            holder.questionText.visibility = View.VISIBLE
            holder.videoQuestionText.visibility = View.GONE
            if (!TextUtils.isEmpty(recentMessageModelList[position].body))
                // trim with it <= ' ' strips leading and trailing spaces and control characters.
                holder.questionText.text = recentMessageModelList[position].body.trim { it <= ' ' }
            else
                holder.questionText.text = "Question"

        }


    }

    /**
     * The count follows the size of the list passed to the constructor.
     */
    override fun getItemCount(): Int {
        return recentMessageModelList.size
    }

    interface ThreadClickListener
}
