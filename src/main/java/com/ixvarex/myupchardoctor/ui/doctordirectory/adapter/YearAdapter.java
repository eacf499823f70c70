package com.ixvarex.myupchardoctor.ui.doctordirectory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.R;

import java.util.List;

/**
 * Lists years in a RecyclerView and reports the year the user taps, as a string, to a
 * YearSelectionListener. Each row's click is routed to its inner layout. That layout's handler
 * looks up the year at the holder's current adapter position and passes it to the listener given
 * at construction.
 */
public class YearAdapter extends RecyclerView.Adapter<YearAdapter.YearViewHolder> {
    private List<Integer> years;
    private YearSelectionListener listener;
    private View currentView;


    public YearAdapter(List<Integer> years, Context context, YearSelectionListener listener) {
        this.years = years;
        this.listener = listener;

    }

    @Override
    public void onBindViewHolder(YearViewHolder holder, int position) {
        if (null != years) {
            holder.yearText.setText(""+String.valueOf(years.get(position)));
        }
    }


    @NonNull
    @Override
    public YearViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        currentView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_year_items, parent, false);
        return new YearViewHolder(currentView);
    }

    @Override
    public int getItemCount() {
        return years.size();
    }

    public class YearViewHolder extends RecyclerView.ViewHolder {
        public TextView yearText;
        LinearLayout yearLayout;


        public YearViewHolder(View v) {
            super(v);
            yearText = (TextView) v.findViewById(R.id.tv_year);
            yearLayout = (LinearLayout) v.findViewById(R.id.llSelectedYear);

           // A tap anywhere on the row is forwarded to the inner layout, so both paths end in the
           // same single selection call.
           v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    yearLayout.performClick();
                }
            });
            yearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the holder's position at the moment of the click rather than at bind
                    // time, so the tap reports the year shown at that moment. With years [2019,
                    // 2020], a tap on the second row sends "2020".
                    listener.onYearSelected(years.get(getAdapterPosition()).toString());
                }
            });
        }


    }

    public interface YearSelectionListener {
        void onYearSelected(String selectedYear);
    }
}
