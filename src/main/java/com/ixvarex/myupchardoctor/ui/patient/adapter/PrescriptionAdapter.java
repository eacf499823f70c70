/*
 * Shows prescriptions or lab reports as cards with doctor, creation time and id, and reports the
 * tapped card's file URL through OnPrescriptionClickListener. The type string fixed at
 * construction sets the id label and button text: "prescription" and "test" are handled, and any
 * other value leaves the texts from the layout.
 */
package com.ixvarex.myupchardoctor.ui.patient.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.prescription.PrescriptionDetailModel;

import java.util.List;

public class PrescriptionAdapter extends RecyclerView.Adapter<PrescriptionAdapter.PrescriptionHolder> {
    private List<PrescriptionDetailModel> prescriptions;
    private View view;
    private OnPrescriptionClickListener listener;
    /**
     * Compared with equals in every bind, so it must not be null.
     */
    private String type;

    public PrescriptionAdapter(List<PrescriptionDetailModel> prescriptions,String type, OnPrescriptionClickListener listener) {
        this.prescriptions = prescriptions;
        this.type = type;
        this.listener = listener;
    }

    public interface OnPrescriptionClickListener{
        void onPrescriptionSelected(String url);
    }

    /**
     * A non-null doctor name must contain a space because its second word is shown; "First Last"
     * gives "Dr. Last". With type "test" a row reads "Lab Report ID:" and "View Lab Report".
     */
    @Override
    public void onBindViewHolder(PrescriptionHolder holder, int position) {
        if (prescriptions.get(position).getDoctor() != null){
            holder.doctorName.setText("Dr. "+ prescriptions.get(position).getDoctor().split(" ")[1]);}


        holder.createdAt.setText(prescriptions.get(position).getCreated_on());
        holder.prescriptionId.setText(String.valueOf(prescriptions.get(position).getPrescription_id()));
        // the same layout serves prescriptions and lab reports
        if (type.equals("prescription")){
            holder.idLabel.setText("Prescription ID:");
            holder.viewButton.setText("View Prescription");
        }
        else if (type.equals("test")){
            holder.idLabel.setText("Lab Report ID:");
            holder.viewButton.setText("View Lab Report");
        }
    }

    @Override
    public PrescriptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.prescritpion_detail_layout, parent, false);
        parent.getContext();
        PrescriptionHolder prescriptionHolder = new PrescriptionHolder(view);
        // Set once per holder; the position is read at tap time, so the URL passed on belongs to
        // the prescription the card shows at that moment.
        prescriptionHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPrescriptionSelected(prescriptions.get(prescriptionHolder.getAdapterPosition()).getPrescription_url());
            }
        });
        return prescriptionHolder;
    }

    @Override
    public int getItemCount() {
        return prescriptions.size();
    }

    /**
     * Looks up the card's views once, at inflation; cardView is the click target wired in
     * onCreateViewHolder.
     */
    public class PrescriptionHolder extends RecyclerView.ViewHolder{
        public TextView doctorName, createdAt, viewButton, prescriptionId, idLabel;
        public CardView cardView;

        public PrescriptionHolder(View itemView) {
            super(itemView);
            doctorName = itemView.findViewById(R.id.patient_details_doctor_name);
            createdAt = itemView.findViewById(R.id.patient_details_created_at);
            viewButton = itemView.findViewById(R.id.note_body);
            prescriptionId = itemView.findViewById(R.id.patient_details_prescription_id);
            idLabel = itemView.findViewById(R.id.precription_id);
            cardView = itemView.findViewById(R.id.prescription_card_view);
        }
    }
}
