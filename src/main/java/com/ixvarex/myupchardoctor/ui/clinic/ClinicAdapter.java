/*
 * Shows clinics in a RecyclerView, one row per ClinicModel with its name, address and pincode, and
 * hands the clinic behind a tapped add button to the caller's ClinicSelectListener. The
 * constructor keeps the caller's list reference, so the caller changes that list and notifies the
 * adapter. The view holder is an inner class and reads the adapter's context, listener and list
 * directly.
 */
package com.ixvarex.myupchardoctor.ui.clinic;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.Clinic.ClinicModel;

import java.util.ArrayList;

public class ClinicAdapter extends RecyclerView.Adapter<ClinicAdapter.ClinicViewHolder> {

    /**
     * The empty list here is replaced by the constructor argument.
     */
    private ArrayList<ClinicModel> clinics = new ArrayList<>();
    private final ClinicSelectListener listener;
    /**
     * Used only by view holders to load the add button's label.
     */
    Context context;

    public ClinicAdapter(Context context, ArrayList<ClinicModel> clinics,ClinicSelectListener listener) {
        this.clinics = clinics;
        this.context = context;
        this.listener = listener;


    }

    /**
     * Click listener for clinic events
     */
    public interface ClinicSelectListener {


        /**
         * Receives the clinic at the row's current adapter position, not the position it was bound
         * at.
         */
        void onClinicSelected(ClinicModel clinic);
    }

    /**
     * Inflates with attachToRoot false so RecyclerView attaches the row itself.
     */
    @Override
    public ClinicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_clinic_name, parent, false);
        return new ClinicViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(ClinicViewHolder holder, int position) {

        // Null or empty fields clear the text, so a reused row does not keep what it last showed
        // for that field.
        if (!TextUtils.isEmpty(clinics.get(position).getName()))
            holder.nameView.setText(clinics.get(position).getName());
        else
            holder.nameView.setText("");
        if (!TextUtils.isEmpty(clinics.get(position).getAddress()))
            holder.addressView.setText(clinics.get(position).getAddress());
        else
            holder.addressView.setText("");
        if (!TextUtils.isEmpty(clinics.get(position).getPincode()))
            holder.pincodeView.setText(clinics.get(position).getPincode());
        else
            holder.pincodeView.setText("");

    }

    @Override
    public int getItemCount() {
        // Row count follows the shared list, so caller-side changes need a notify call to show.
        return clinics.size();
    }


    /**
     * Non-static so it can reach the adapter's context, listener and clinics.
     */
    public class ClinicViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, addressView, pincodeView;
        TextView addButton;

        public ClinicViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tv_ClininName);
            addressView = itemView.findViewById(R.id.tv_ClinicAddress);
            pincodeView = itemView.findViewById(R.id.tv_ClinicPincode);
            addButton=itemView.findViewById(R.id.btn_AddThisClinic);
            // The label is set in code each time a holder is created, not at bind time.
            addButton.setText(context.getString(R.string.add_Clinic));
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reading the position at click time keeps it correct after rows move.
                    // NO_POSITION, seen while an update is pending or the row is gone, makes the
                    // tap do nothing.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION)
                        listener.onClinicSelected(clinics.get(position));
                }
            });


        }
    }
}
