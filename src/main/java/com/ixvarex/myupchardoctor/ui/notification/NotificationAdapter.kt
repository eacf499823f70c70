/*
 * Binds a list of notification records to RecyclerView rows and reports row taps to a listener
 * supplied by the caller. The caller assigns the whole list through the notifications property,
 * whose setter redraws every row. onBindViewHolder fills each recycled row from its record and
 * sets every view it touches in both branches, so nothing shown by an earlier binding carries
 * over. Each view holder registers one click handler when it is created. That handler looks up its
 * record by the row's position at click time, so a tap resolves against the list as it is now.
 */
package com.ixvarex.myupchardoctor.ui.notification

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.api.Model.Notification.NotificationModel

class NotificationAdapter(
    private val context: Context,
    private val onClickListener: OnNotificationClickListener
) :
    RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder>() {

    /**
     * Assigning a new list calls notifyDataSetChanged, so every row rebinds; adding to or clearing
     * the list in place does not redraw anything by itself.
     */
    var notifications: ArrayList<NotificationModel> = ArrayList()
        set(datalist) {
            field = datalist
            notifyDataSetChanged()
        }

    /**
     * attachToRoot is false because RecyclerView attaches each row view itself; inflating with
     * true would add the row to the parent twice.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): NotificationViewHolder {

        val itemView = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.notification_layout, viewGroup, false)

        return NotificationViewHolder(itemView)
    }

    override fun onBindViewHolder(notificationViewHolder: NotificationViewHolder, position: Int) {
        val model = notifications[position]

        // Only "question" notifications with my_patient 0 or 1 set tagView's text and background.
        // Any other identifier or value leaves tagView with no text and no background.
        notificationViewHolder.tagView.text = ""
        notificationViewHolder.tagView.background = null
        if (model.identifier.equals("question")) {
            if (model.my_patient == 0) {
                notificationViewHolder.tagView.setText(
                    context.getResources().getText(
                        R.string.newPatientTitle
                    )
                )
                notificationViewHolder.tagView.setBackground(
                    context.getResources().getDrawable(
                        R.drawable.shape_purple_color
                    )
                )
            } else if (model.my_patient == 1) {
                notificationViewHolder.tagView.setText(
                    context.getResources().getText(
                        R.string.yourPatientTitle
                    )
                )
                notificationViewHolder.tagView.setBackground(
                    context.getResources().getDrawable(
                        R.drawable.shape_rectangle_green
                    )
                )
            }
        }
        // TextUtils.isEmpty is true for both null and "", so either case clears the heading, and
        // the reused row does not keep an older message.
        if (!TextUtils.isEmpty(model.message)) {
            notificationViewHolder.headingView.text = model.message
        } else {
            notificationViewHolder.headingView.text = ""
        }
        // Time and date collapse with GONE when empty, taking no space in the row; a later binding
        // with text must set VISIBLE again, which the first branch does.
        if (!TextUtils.isEmpty(model.created_at)) {
            notificationViewHolder.timeView.visibility = View.VISIBLE
            notificationViewHolder.timeView.text = model.created_at
        } else {
            notificationViewHolder.timeView.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(model.updated_at)) {
            notificationViewHolder.dateView.visibility = View.VISIBLE
            notificationViewHolder.dateView.text = model.updated_at
        } else {
            notificationViewHolder.dateView.visibility = View.GONE
        }

        // Rows alternate their background: even positions such as 0 and 2 get
        // background_question_colored, and odd positions such as 1 and 3 get white.
        if (position % 2 == 0) {
            notificationViewHolder.layoutView.setBackgroundColor(
                context.getResources().getColor(
                    R.color.background_question_colored
                )
            )
        } else {
            notificationViewHolder.layoutView.setBackgroundColor(
                context.getResources().getColor(
                    R.color.color_white
                )
            )
        }

        // Only the last row hides its divider: with three items, position 2 has none, while
        // positions 0 and 1 show one.
        if (position == notifications.size - 1) {
            notificationViewHolder.dividerView.visibility = View.GONE
        } else {
            notificationViewHolder.dividerView.visibility = View.VISIBLE
        }
    }

    override fun getItemCount(): Int {
        return notifications.size
    }

    /**
     * This is an inner class so the click handler can read the adapter's current notifications
     * list and the onClickListener passed to the adapter.
     */
    inner class NotificationViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val headingView: TextView = itemView.findViewById(R.id.notificationHeading)
        val timeView: TextView = itemView.findViewById(R.id.notificationTime)
        val dateView: TextView = itemView.findViewById(R.id.notificationDate)
        val tagView: TextView = itemView.findViewById(R.id.notificationTag)
        val layoutView: LinearLayout = itemView.findViewById(R.id.notificationLayout)
        val dividerView: View = itemView.findViewById(R.id.viewline)

        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // adapterPosition is NO_POSITION when the row was removed, or the data changed
                    // before the next layout pass; such a tap is ignored instead of indexing the
                    // list with -1.
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        onClickListener.onNotificationClicked(notifications.get(adapterPosition))
                    }
                }
            })
        }
    }

    /**
     * The host implements this interface and receives the NotificationModel of the tapped row.
     */
    interface OnNotificationClickListener {
        fun onNotificationClicked(model: NotificationModel)
    }
}
