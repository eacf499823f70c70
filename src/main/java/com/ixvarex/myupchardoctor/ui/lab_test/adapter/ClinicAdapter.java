/*
 * Shows clinics as single-choice rows with a radio button and tracks the choice by clinic id
 * rather than by position. A tap stores the tapped clinic's id, reports it with the clinic to the
 * hosting BookLabTest_ProviderDetails, and redraws every row. setSelectedClinicId and
 * updateClinics let the screen change the choice or the whole list from outside.
 */
package com.ixvarex.myupchardoctor.ui.lab_test.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.Clinic.GetClinicList;
import com.ixvarex.myupchardoctor.ui.lab_test.BookLabTest_ProviderDetails;

import java.util.ArrayList;
import java.util.List;

public class ClinicAdapter extends RecyclerView.Adapter<ClinicAdapter.ViewHolder> {

    private List<GetClinicList> clinics = new ArrayList<>();
    private Context context;
    /**
     * A value of -1 stands for no choice as long as no clinic has that id. Writing this public
     * field directly skips the redraw that setSelectedClinicId performs.
     */
    public int selectedClinicId = -1;

    public ClinicAdapter(List<GetClinicList> clinics) {
        // The caller's list itself is kept, not a copy.
        this.clinics = clinics;
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView nameView, addressView;
        RadioButton radioButton;

        public ViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            nameView = (TextView) view.findViewById(R.id.tvClinicName);
            addressView = (TextView) view.findViewById(R.id.tv_ClinicAddress);
            radioButton = (RadioButton) view.findViewById(R.id.rb_SelectedClinic);
        }

        @Override
        public void onClick(View v) {
            // context is only assigned in onCreateViewHolder(), so a holder can only be clicked after it has run.
            // The cast requires the list to be hosted in BookLabTest_ProviderDetails.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            selectedClinicId = clinics.get(getAdapterPosition()).getId();
            ((BookLabTest_ProviderDetails)context).saveSelectedClinic(selectedClinicId, clinics.get(getAdapterPosition()));
            // Redrawing every row is what unchecks the previous choice, because onBindViewHolder
            // checks a row only when its id equals selectedClinicId.
            ClinicAdapter.this.notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Example: with clinic ids 7 and 9 and selectedClinicId 9, only the second row's radio
        // button is checked. If two clinics shared an id, both would be checked.
        holder.radioButton.setChecked(clinics.get(position).getId() == selectedClinicId);
        // Empty names and addresses clear whatever text the recycled view already holds.
        if (!TextUtils.isEmpty(clinics.get(position).getName())) {
            holder.nameView.setText(clinics.get(position).getName());
        } else {
            holder.nameView.setText("");
        }
        if (!TextUtils.isEmpty(clinics.get(position).getAddress())) {
            holder.addressView.setText(clinics.get(position).getAddress());
        } else {
            holder.addressView.setText("");
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_available_doctorclinic, parent, false);
        // Each call overwrites context with the parent's context, which the click handler later
        // casts to the host activity.
        context = parent.getContext();
        return new ViewHolder(view);
    }

    public int getSelectedClinicId() {
        return selectedClinicId;
    }

    public void setSelectedClinicId(int selectedClinicId) {
        this.selectedClinicId = selectedClinicId;
        notifyDataSetChanged();
    }

    public void updateClinics(List<GetClinicList> clinicList, int selectedClinicId){
        // The list and the selection are replaced together before a single refresh, so no row is
        // bound with a selection taken from the old list.
        this.clinics = clinicList;
        this.selectedClinicId = selectedClinicId;
        notifyDataSetChanged();
    }



    @Override
    public int getItemCount() {
        return clinics.size();
    }
}
