/*
 * Shows a patient's notes as rows with the doctor's name, creation time, note id and body, one row
 * per NoteDetailModel in the list given to the constructor. The list is kept by reference and read
 * on each count and bind.
 */
package com.ixvarex.myupchardoctor.ui.patient.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.note.NoteDetailModel;

import java.util.List;

public class NoteAdapter extends RecyclerView.Adapter<NoteAdapter.NoteHolder> {
    private List<NoteDetailModel> notes;
    private View view;

    public NoteAdapter(List<NoteDetailModel> notes, String type) {
        this.notes = notes;
    }


    @Override
    public NoteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.note_detail_layout, parent, false);
        parent.getContext();
        NoteHolder noteHolder = new NoteHolder(view);
        return noteHolder;
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    /**
     * getDoctor() must be non-null and contain at least one space, because the name is split on
     * spaces and element 1 is taken; "First Last" becomes "Dr.Last". The id goes through
     * String.valueOf so that setText receives text.
     */
    @Override
    public void onBindViewHolder(NoteHolder holder, int position) {
        // shows the second word of the doctor's name
        holder.doctorName.setText("Dr."+ notes.get(position).getDoctor().split(" ")[1]);
        holder.createdAt.setText(notes.get(position).getCreated_on());
        holder.prescriptionId.setText(String.valueOf(notes.get(position).getNote_id()));
        holder.noteBody.setText(notes.get(position).getBody());
    }

    public class NoteHolder extends RecyclerView.ViewHolder{
        public TextView doctorName, createdAt, noteBody, prescriptionId;

        public NoteHolder(View itemView) {
            super(itemView);
            doctorName = itemView.findViewById(R.id.patient_details_doctor_name);
            createdAt = itemView.findViewById(R.id.patient_details_created_at);
            noteBody = itemView.findViewById(R.id.note_body);
            prescriptionId = itemView.findViewById(R.id.patient_details_prescription_id);
        }
    }
}
