/*
 * Binds a doctor's timings into RecyclerView rows, each showing up to two sessions as "from - to /
 * day" in 12-hour clock text. A row's delete icon passes the timing's id, not its adapter
 * position, to the TimingClickListener given at construction. The timings list must be non-null
 * whenever the RecyclerView asks for the count or binds a row.
 */
package timings.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.api.Model.Timings.AllDoctorTimings
import java.text.SimpleDateFormat
import java.util.Locale

class TimingsAdapter(
  private val context: Context,
  private val timings: ArrayList<AllDoctorTimings.Data.Timing>?,
  var mListener: TimingClickListener
) : RecyclerView.Adapter<TimingsAdapter.TimingViewHolder>() {
  override fun onBindViewHolder(holder: TimingViewHolder, position: Int) {
    // The !! throws if the adapter was built with a null list.
    val timing = (timings!!)[position]
    holder.bind(timing)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimingViewHolder {
    val itemView: View = LayoutInflater.from(context)
      .inflate(R.layout.row_timings_doctor_list, parent, false)
    return TimingViewHolder(itemView)
  }

  override fun getItemCount(): Int {
    return timings!!.size
  }

  interface TimingClickListener {
    fun onItemClick(position: Int)
  }

  inner class TimingViewHolder(containerView: View) : RecyclerView.ViewHolder(containerView) {
    fun bind(timing: AllDoctorTimings.Data.Timing) {
      // A session's text is written only when its from value is non-null and non-empty. Otherwise
      // that TextView is cleared.
      val tv_time1: TextView = itemView.findViewById(R.id.sessionOne)
      if (timing.session_1_from != null && !timing.session_1_from.equals(
          ""
        )
      ) {
        tv_time1.setText(
          formatTime(timing.session_1_from.toString()) + " - " +
                  formatTime(timing.session_1_to.toString()) + " / " + timing.day
        )
      } else {
        tv_time1.setText("")
      }
      val tv_time2: TextView = itemView.findViewById(R.id.sessiontwo)
      if (timing.session_2_from != null && !timing.session_2_from.equals(
          ""
        )
      ) {
        tv_time2.setText(
          formatTime(timing.session_2_from.toString()) + " - " +
                  formatTime(timing.session_2_to.toString()) + " / " + timing.day
        )
      } else {
        tv_time2.setText("")
      }
      val iv_delete: ImageView = itemView.findViewById(R.id.iv_delete)
      // Holders are recycled, so each bind replaces the click listener and captures the timing now
      // shown in that row.
      iv_delete.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
          mListener.onItemClick(timing.id!!)
        }
      })
    }
  }

  private fun formatTime(time: String): String {
    // The Z is quoted, so it is matched as a literal; the time is read in the default time zone
    // and written in the same zone. An input whose time part is 14:30:00.000 becomes 02:30 PM.
    val sdfSource = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH)
    val sdfDestination = SimpleDateFormat("hh:mm a")
    // Input that doesn't match the source pattern throws ParseException, which neither this method
    // nor bind catches.
    return sdfDestination.format(sdfSource.parse(time)).toString() + ""
  }
}
