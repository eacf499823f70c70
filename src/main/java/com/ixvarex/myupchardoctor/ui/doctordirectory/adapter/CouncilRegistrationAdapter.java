/*
 * Binds medical council registrations into RecyclerView rows showing the council name,
 * registration number, registration and expiry years, and an optional certificate image loaded
 * through Glide. The adapter keeps the caller's list by reference. setRegistrations swaps that
 * list and redraws every row, and onBindViewHolder fills a recycled holder from the entry at its
 * position. Sections with no data are collapsed with GONE, and a divider separates the rows but
 * does not follow the last one.
 */
package com.ixvarex.myupchardoctor.ui.doctordirectory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvarex.myupchardoctor.GlideHelper;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.ui.doctordirectory.model.CouncilRegistration;

import java.util.ArrayList;
import java.util.List;

public class CouncilRegistrationAdapter extends RecyclerView.Adapter<CouncilRegistrationAdapter.CouncilRegistrationViewHolder> {
    /**
     * Used at bind time both for the string resource comparison and for the Glide request, so it
     * must stay a live context while rows are being bound.
     */
    Context context;
    private List<CouncilRegistration> registrations = new ArrayList<>();
    private View currentView;

    public CouncilRegistrationAdapter(Context context, List<CouncilRegistration> registrations) {
        this.context = context;
        this.registrations = registrations;
    }

    @NonNull
    @Override
    public CouncilRegistrationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        currentView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.items_docdir_medicalcouncil_registration, parent, false);
        return new CouncilRegistrationViewHolder(currentView);

    }

    /**
     * Keeps the given list by reference and notifies a full change. The list must not be null,
     * because getItemCount calls size on it.
     */
    public void setRegistrations(List<CouncilRegistration> registrations) {
        this.registrations = registrations;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return registrations.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CouncilRegistrationViewHolder holder, int position) {

        CouncilRegistration registration = registrations.get(position);
        // Each branch sets the visibility or the text, because holders are recycled and would
        // otherwise keep state from a previous registration.
        if (!TextUtils.isEmpty(registration.getCouncilName())) {

            holder.councilNameLayout.setVisibility(View.VISIBLE);
            holder.councilNameView.setText(registration.getCouncilName());
        } else {
            holder.councilNameLayout.setVisibility(View.GONE);
        }

        // The registration number has no container to hide, so an empty value just shows blank
        // text.
        if (!TextUtils.isEmpty(registration.getRegNo())) {
            holder.regNoView.setText(registration.getRegNo());
        } else {
            holder.regNoView.setText("");
        }

        // The registration and expiry years share one container. It stays visible when either year
        // is present and is hidden only when both are empty; a registration year with no expiry
        // keeps it shown with a blank expiry.
        if (!TextUtils.isEmpty(registration.getRegYear())) {
            holder.regExpiryYearLayout.setVisibility(View.VISIBLE);
            holder.regYearView.setText(registration.getRegYear());
        } else {
            holder.regYearView.setText("");
            holder.regExpiryYearLayout.setVisibility(View.GONE);

        }

        if (!TextUtils.isEmpty(registration.getExpiryYear())) {
            holder.regExpiryYearLayout.setVisibility(View.VISIBLE);
            holder.expiryYearView.setText(registration.getExpiryYear());

        } else {
            holder.expiryYearView.setText("");
            if (TextUtils.isEmpty(registration.getRegYear())) {
                holder.regExpiryYearLayout.setVisibility(View.GONE);
            }
        }
        // The image row appears only for a non-empty URL that differs from the
        // council_registration_certificate_url string resource; any other value collapses the row.
        if (!TextUtils.isEmpty(registration.getMedicalImage()) && !registration.getMedicalImage().equals(context.getString(R.string.council_registration_certificate_url))) {

            holder.medicineLayout.setVisibility(View.VISIBLE);


            // Glide shows the placeholder while loading, skips the memory cache, resizes the image
            // to 400 by 250 pixels, and keeps both the source and the resized result in the disk
            // cache.
            GlideHelper.getGlideRequestsForContext(context).load(registration.getMedicalImage())
                    .placeholder(R.drawable.defaultplaceholder)
                    .skipMemoryCache(true)
                    .override(400, 250)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.medicalImageView);

        } else {
            holder.medicineLayout.setVisibility(View.GONE);
        }
        // Sets the divider last: with two registrations, position 0 shows it and position 1 hides
        // it.
        if (position == registrations.size() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    public class CouncilRegistrationViewHolder extends RecyclerView.ViewHolder {
        private TextView councilNameView;
        private TextView regNoView;
        private TextView regYearView;
        private TextView expiryYearView;
        LinearLayout medicineLayout;
        View dividerView;
        LinearLayout councilNameLayout;
        LinearLayout regExpiryYearLayout;
        private ImageView medicalImageView;

        public CouncilRegistrationViewHolder(@NonNull View itemView) {
            super(itemView);

            councilNameView = itemView.findViewById(R.id.tvCouncilName);
            regNoView = itemView.findViewById(R.id.tvRegNo);
            regYearView = itemView.findViewById(R.id.tvRegYear);
            expiryYearView = itemView.findViewById(R.id.tvExpiryYear);
            medicalImageView = itemView.findViewById(R.id.medicl_council_image);
            medicineLayout = itemView.findViewById(R.id.lLMedicineLayout);
            ImageView deleteDegreeView = itemView.findViewById(R.id.delete_degree);
            dividerView = (View) itemView.findViewById(R.id.vline);
            councilNameLayout = (LinearLayout) itemView.findViewById(R.id.llCouncilName);
            regExpiryYearLayout = (LinearLayout) itemView.findViewById(R.id.llReg_nd_Expiry_Yr);
        }
    }
}
