/*
 * Shows a list of SelectTimingModel entries, each row with its days and up to two session time
 * ranges. On bind, the row's days are sorted in place with dayComparator and then turned into
 * display text by GlobalFunctions.toShortDayNames. A session line is shown only when both its
 * start and end are non-empty, and the days line is hidden when the days list is empty.
 */
package com.ixvarex.myupchardoctor.ui.clinic;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.onboarding.SelectTimingModel;
import com.ixvarex.myupchardoctor.utils.GlobalFunctions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class SelectedTimingAdapter extends RecyclerView.Adapter<SelectedTimingAdapter.TimingViewHolder> {

    private ArrayList<SelectTimingModel> timings = new ArrayList<>();
    /**
     * Parses the leading day name of each string with the "EEE" pattern in the default locale.
     * Strings that fall on the same weekday are compared by the text after the first space, or by
     * the whole string if there is no space. Other pairs are ordered by Calendar.DAY_OF_WEEK,
     * where Sunday is 1 and Saturday is 7, so Sunday sorts first. For example, compare("Mon",
     * "Sun") is 2 - 1 = 1.
     */
    Comparator<String> dayComparator = new Comparator<String>() {
        @Override
        public int compare(String lhs, String rhs) {
            try {
                int lhsday, rhsday;
                SimpleDateFormat sdf = new SimpleDateFormat("EEE");
                Date d1 = sdf.parse(lhs);
                Date d2 = sdf.parse(rhs);
                if (d1.equals(d2)) {
                    return lhs.substring(lhs.indexOf(" ") + 1).
                            compareTo(rhs.substring(rhs.indexOf(" ") + 1));
                }
                Calendar c1 = Calendar.getInstance(); // today
                Calendar c2 = Calendar.getInstance(); // today
                c1.setTime(d1);
                c2.setTime(d2);
                lhsday=c1.get(Calendar.DAY_OF_WEEK);
                rhsday=c2.get(Calendar.DAY_OF_WEEK);
                // Both values lie in 1..7, so the difference stays within -6..6.
                return lhsday - rhsday;

            } catch (ParseException e) {
                // An unparseable day aborts Collections.sort and the bind with this exception.
                throw new RuntimeException(e);
            }
        }
    };

    /**
     * Keeps the caller's list reference; nothing is copied.
     */
    public SelectedTimingAdapter(ArrayList<SelectTimingModel> timings) {
        this.timings = timings;

    }

    @Override
    public TimingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.timing_layout, parent, false);
        return new TimingViewHolder(itemView);

    }

    @Override
    public int getItemCount() {
        return timings.size();
    }

    @Override
    public void onBindViewHolder(TimingViewHolder holder, int position) {
        // getDays must be non-null here.
        if (timings.get(position).getDays().size() != 0) {
            holder.daysView.setVisibility(View.VISIBLE);
            // Sorting reorders the model's own days list, so every other holder of that list sees
            // the new order too.
            Collections.sort(timings.get(position).getDays(), dayComparator);
            GlobalFunctions.logVerbose("SelectedTimingRecyclerViewAdapter", "Sorted list" + timings.get(position).getDays().toString());
            holder.daysView.setText(GlobalFunctions.toShortDayNames(timings.get(position).getDays()));
        } else {
            holder.daysView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(timings.get(position).getStartTimeSession1()) &&
                !TextUtils.isEmpty(timings.get(position).getEndTimeSession1())) {
            holder.session1View.setVisibility(View.VISIBLE);
            holder.session1View.setText(timings.get(position).getStartTimeSession1() + " - " + timings.get(position).getEndTimeSession1());
        } else {
            holder.session1View.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(timings.get(position).getStartTimeSession2()) &&
                !TextUtils.isEmpty(timings.get(position).getEndTimeSession2())) {
            holder.session2View.setVisibility(View.VISIBLE);
            holder.session2View.setText(timings.get(position).getStartTimeSession2() + " - " + timings.get(position).getEndTimeSession2());
        } else {
            holder.session2View.setVisibility(View.GONE);
        }


    }


    public class TimingViewHolder extends RecyclerView.ViewHolder {
        TextView daysView, session1View, session2View;

        public TimingViewHolder(View itemView) {
            super(itemView);
            daysView = itemView.findViewById(R.id.days_label);
            session1View = itemView.findViewById(R.id.time_label_session1);
            session2View = itemView.findViewById(R.id.time_label_session2);

        }
    }
}
