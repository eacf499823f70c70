/*
 * Lists patients as rows with a circular photo and a name, and reports a tapped patient through
 * OnPatientClickListener. The Context used for image loading is taken from the parent in
 * onCreateViewHolder, which RecyclerView calls for a holder before binding it, so context is set
 * whenever onBindViewHolder runs.
 */
package com.ixvarex.myupchardoctor.ui.patient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.ixvarex.myupchardoctor.GlideHelper;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.patient.Patient;

import java.util.ArrayList;
import java.util.List;

public class PatientAdapter extends RecyclerView.Adapter<PatientAdapter.PatientHolder> {
    private List<Patient> patients = new ArrayList<>();
    private Context context;
    private View itemView;
    private OnPatientClickListener listener;

    public PatientAdapter(List<Patient> patients,String type, OnPatientClickListener listener) {
        this.patients = patients;
        this.listener = listener;
    }

    /**
     * Implemented by the host; it receives the Patient from the list at the tapped row's position.
     */
    public interface OnPatientClickListener{
        void onPatientSelected(Patient patient);
    }

    /**
     * Loads the image URL with a circle crop and shows R.drawable.ic_user while the load is
     * pending. The name falls back to an empty string so a reused holder drops the previous
     * patient's name.
     */
    @Override
    public void onBindViewHolder(PatientHolder holder, int position) {
            GlideHelper.getGlideRequestsForContext(context)
                    .asDrawable()
                    .apply(RequestOptions.circleCropTransform())
                    .placeholder(R.drawable.ic_user)
                    .load(patients.get(position).getImage_url())
                    .into(holder.patientImage);

        if(!TextUtils.isEmpty(patients.get(position).getName())) {
            holder.patientName.setText(patients.get(position).getName());
        } else {
            holder.patientName.setText("");
        }
    }

    @Override
    public PatientHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.patient_detail, parent, false);
        context = parent.getContext();
        PatientHolder patientHolder = new PatientHolder(itemView);
        // Attached once per holder; the position is read at tap time, so after rows move or are
        // recycled the tap maps to the patient now shown. NO_POSITION means the holder's position
        // is not currently known, for example while its row is being removed, and such a tap is
        // ignored.
        patientHolder.layoutParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = patientHolder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                listener.onPatientSelected(patients.get(adapterPosition));
            }
        });

        return patientHolder;
    }

    @Override
    public int getItemCount() {
        return patients.size();
    }

    public class PatientHolder extends RecyclerView.ViewHolder{
        public TextView patientName;
        public ImageView patientImage;
        public RelativeLayout layoutParent;

        public PatientHolder(View itemView) {
            super(itemView);
            patientName = itemView.findViewById(R.id.patient_name);
            layoutParent = itemView.findViewById(R.id.layoutParent);
            patientImage = itemView.findViewById(R.id.patient_image);
        }
    }
}
