/*
 * Binds a list of awards into RecyclerView rows, each with a title rendered from HTML and an
 * optional line giving the awarding body and the year received. The adapter keeps the caller's
 * list by reference. setAwards swaps that list and redraws every row, while onBindViewHolder fills
 * a recycled holder from the award at its position. The awarding body and the year share one
 * container, and a divider separates the rows but does not follow the last one.
 */
package com.ixvarex.myupchardoctor.ui.doctordirectory.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.ui.doctordirectory.model.Award;

import java.util.ArrayList;
import java.util.List;

public class AwardsAdapter extends RecyclerView.Adapter<AwardsAdapter.AwardViewHolder> {
    /**
     * Once set, the list must not be null, because getItemCount calls size on it; the constructor
     * replaces this initial empty list with its argument.
     */
    private List<Award> awards = new ArrayList<>();
    private View currentView;

    public AwardsAdapter(Context context, List<Award> awards) {
        this.awards = awards;

    }

    @NonNull
    @Override
    public AwardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        currentView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_docdir_awards, parent, false);
        return new AwardViewHolder(currentView);
    }

    /**
     * Keeps a reference to the given list rather than a copy, and notifies a full change so every
     * visible row is rebound.
     */
    public void setAwards(List<Award> awards) {
        this.awards = awards;
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        return awards.size();
    }

    @Override
    public void onBindViewHolder(@NonNull AwardViewHolder holder, int position) {
        Award award = awards.get(position);


        // Each field is reset even when its value is empty, because holders are recycled and would
        // otherwise keep text from the award they showed before.
        if (!TextUtils.isEmpty(award.getTitle())) {
            holder.titleView.setText(Html.fromHtml(award.getTitle()));

        } else {
            holder.titleView.setText("");
        }
        // The container for the awarding body and the year stays visible if either value is
        // present. It is hidden here and checked again below, so it disappears only when both are
        // empty; an award with a body but no year keeps it visible with a blank year.
        if (!TextUtils.isEmpty(award.getAwardedBy())) {

            holder.receivedYearLayout.setVisibility(View.VISIBLE);
            holder.dividerView.setVisibility(View.VISIBLE);
            holder.awardedByView.setText(award.getAwardedBy());

        } else {
            holder.awardedByView.setText("");
            holder.receivedYearLayout.setVisibility(View.GONE);
            holder.dividerView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(award.getReceivedYear())) {

            holder.receivedYearLayout.setVisibility(View.VISIBLE);
            holder.dividerView.setVisibility(View.VISIBLE);
            holder.receivedYearView.setText(award.getReceivedYear());

        } else {
            holder.receivedYearView.setText("");
            if (TextUtils.isEmpty(award.getAwardedBy())) {
                holder.receivedYearLayout.setVisibility(View.GONE);
                holder.dividerView.setVisibility(View.GONE);
            }
        }

        // This check decides the divider and overrides the settings above: with three awards,
        // positions 0 and 1 show it and position 2 hides it.
        if (position == awards.size() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    public class AwardViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView awardedByView;
        private TextView receivedYearView;
        View dividerView;
        LinearLayout receivedYearLayout;

        public AwardViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvAwardsTitle);
            awardedByView = itemView.findViewById(R.id.tvAwardedBy);
            receivedYearView = itemView.findViewById(R.id.tvReceivedYear);
            dividerView = itemView.findViewById(R.id.vline);
            receivedYearLayout = itemView.findViewById(R.id.llAwarded_ReceivedYr);

        }
    }
}
