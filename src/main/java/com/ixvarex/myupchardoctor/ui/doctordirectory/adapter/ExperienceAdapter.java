/*
 * Binds work experience entries into RecyclerView rows that show the organization, role, start
 * date and end date as plain text. The adapter keeps the caller's list by reference.
 * setExperiences swaps that list and redraws every row, and onBindViewHolder fills a recycled
 * holder from the entry at its position, with a divider between rows but not after the last one.
 */
package com.ixvarex.myupchardoctor.ui.doctordirectory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.ui.doctordirectory.model.Experience;

import java.util.ArrayList;
import java.util.List;

public class ExperienceAdapter extends RecyclerView.Adapter<ExperienceAdapter.ExperienceViewHolder> {
    private List<Experience> experiences = new ArrayList<>();
    private View currentView;


    public ExperienceAdapter(Context context, List<Experience> experiences) {
        this.experiences = experiences;
    }

    @NonNull
    @Override
    public ExperienceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        currentView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_docdir_experience, parent, false);
        return new ExperienceViewHolder(currentView);

    }

    /**
     * Keeps the list rather than a copy, and the list must not be null because getItemCount calls
     * size on it. Notifying a full change rebinds every visible row.
     */
    public void setExperiences(List<Experience> experiences) {
        this.experiences = experiences;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return experiences.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ExperienceViewHolder holder, int position) {
        Experience experience = experiences.get(position);

        // Each empty or null field is set to an empty string rather than skipped, so a recycled
        // row never shows text from the entry it held before.
        if (!TextUtils.isEmpty(experience.getOrgName())) {
            holder.orgNameView.setText(experience.getOrgName());

        } else {
            holder.orgNameView.setText("");
        }
        if (!TextUtils.isEmpty(experience.getRole())) {
            holder.roleView.setText(experience.getRole());
        } else {
            holder.roleView.setText("");
        }
        // Dates are shown exactly as received, with no parsing or formatting.
        if (!TextUtils.isEmpty(experience.getStartDate())) {
            holder.startDateView.setText(experience.getStartDate());
        } else {
            holder.startDateView.setText("");
        }
        if (!TextUtils.isEmpty(experience.getEndDate())) {
            holder.endDateView.setText(experience.getEndDate());
        } else {
            holder.endDateView.setText("");
        }

        // With four entries, positions 0 to 2 show the divider and position 3 hides it.
        if (position == experiences.size() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    public class ExperienceViewHolder extends RecyclerView.ViewHolder {
        private TextView orgNameView;
        private TextView roleView;
        private TextView startDateView;
        private TextView endDateView;
        View dividerView;

        public ExperienceViewHolder(@NonNull View itemView) {
            super(itemView);
            orgNameView = itemView.findViewById(R.id.tvOrgName);
            roleView = itemView.findViewById(R.id.tvRole);
            startDateView = itemView.findViewById(R.id.tvStartDate);
            endDateView = itemView.findViewById(R.id.tvEndDate);
            dividerView = (View) itemView.findViewById(R.id.vline);

        }
    }
}
