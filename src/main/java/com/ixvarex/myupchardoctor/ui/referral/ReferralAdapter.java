/*
 * Turns a list of referral records into rows of referral_detail_layout, each showing a doctor's
 * name, the referral date and the amount earned. The adapter keeps the list it is given, not a
 * copy, so the owner changes that list and then calls notifyDataSetChanged.
 */
package com.ixvarex.myupchardoctor.ui.referral;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.referral.ReferralModel;

import java.util.List;

public class ReferralAdapter extends RecyclerView.Adapter<ReferralAdapter.ReferralViewHolder> {

    private List<ReferralModel> referrals;
    /**
     * Holds the most recently inflated row; each onCreateViewHolder call overwrites it.
     */
    private View rowView;

    public ReferralAdapter(List<ReferralModel> referrals) {
        this.referrals = referrals;
    }

    @Override
    public ReferralAdapter.ReferralViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        rowView = inflater.inflate(R.layout.referral_detail_layout, parent, false);
        ReferralAdapter.ReferralViewHolder viewHolder = new ReferralViewHolder(rowView);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return referrals.size();
    }

    @Override
    public void onBindViewHolder(ReferralViewHolder holder, int position) {
        holder.doctorName.setText(referrals.get(position).getDoctor_name());
        // The referral date goes into the view named for the month.
        holder.monthText.setText(referrals.get(position).getDate_of_referral());
        holder.payoutText.setText(" " + referrals.get(position).getAmount_earned());

    }

    /**
     * Looks up the three text views once per inflated row, so binding does not search the layout
     * again.
     */
    public class ReferralViewHolder extends RecyclerView.ViewHolder {

        TextView doctorName;
        TextView payoutText;
        TextView monthText;

        public ReferralViewHolder(View itemView) {
            super(itemView);
            doctorName = itemView.findViewById(R.id.referral_doctor_name);
            payoutText = itemView.findViewById(R.id.referral_payout);
            monthText = itemView.findViewById(R.id.referral_month);
        }
    }
}
