/*
 * Binds reports into the card layout used for prescriptions, filling that layout's ids with report
 * data and fixed report labels. The tap listener is set once per holder and looks up the report by
 * the holder's current position at tap time, so a recycled card passes on the report it now shows.
 */
package com.ixvarex.myupchardoctor.ui.prescription.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.prescription.Reports;

import java.util.List;

/**
 * Lists a patient's lab reports in the prescription card layout. Tapping a card passes that row's
 * report to the listener.
 */
public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ReportHolder> {
    private List<Reports> reports;
    private ReportClickListener listener;

    public ReportAdapter(List<Reports> reports, ReportClickListener listener) {
        this.reports = reports;
        this.listener = listener;
    }

    public interface ReportClickListener {
        void onReportClicked(Reports report);
    }

    @Override
    public void onBindViewHolder(ReportHolder holder, int position) {
        holder.reportName.setText(reports.get(position).getName());
        holder.createdAt.setText(reports.get(position).getCreated_at());
        // setText with a bare int would be read as a string resource id, so the id is turned into
        // text first.
        holder.reportId.setText(String.valueOf(reports.get(position).getId()));
        // These views sit in the shared prescription card layout, so the report wording is applied
        // on every bind.
        holder.idLabel.setText("Lab Report ID:");
        holder.viewButton.setText("View Lab Report");
    }

    @Override
    public ReportHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.prescritpion_detail_layout, parent, false);
        ReportHolder reportHolder = new ReportHolder(view);
        reportHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReportClicked(reports.get(reportHolder.getAdapterPosition()));
            }
        });
        return reportHolder;
    }

    @Override
    public int getItemCount() {
        return reports.size();
    }

    public class ReportHolder extends RecyclerView.ViewHolder {
        public TextView reportName, createdAt, viewButton, reportId, idLabel;
        public CardView cardView;

        public ReportHolder(View itemView) {
            super(itemView);
            // The report's name, date and id go into views whose ids carry prescription names.
            // viewButton is the note_body view, which here shows the fixed "View Lab Report" text.
            reportName = itemView.findViewById(R.id.patient_details_doctor_name);
            createdAt = itemView.findViewById(R.id.patient_details_created_at);
            viewButton = itemView.findViewById(R.id.note_body);
            reportId = itemView.findViewById(R.id.patient_details_prescription_id);
            idLabel = itemView.findViewById(R.id.precription_id);
            cardView = itemView.findViewById(R.id.prescription_card_view);
        }
    }
}
