/*
 * Shows a list of clinics as cards, each with name, two fees, address, a locality-pincode line and
 * a nested list of timings, and hides any field whose value is empty. onCreateViewHolder inflates
 * a card, saves the parent's context, and wires the card's edit and delete icons to the
 * ClinicActionListener given to the constructor. onBindViewHolder then fills the card for one
 * position, building a new timing adapter each time. The fields timings, timingAdapter and
 * layoutManager are shared by all cards and are replaced on each bind, so they only point at the
 * objects of the card bound last.
 */
package com.ixvarex.myupchardoctor.ui.onbording;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.Clinic.GetClinicList;
import com.ixvarex.myupchardoctor.api.Model.onboarding.SelectTimingModel;
import com.ixvarex.myupchardoctor.ui.clinic.SelectedTimingAdapter;

import java.util.ArrayList;
import java.util.List;

public class ClinicAddressAdapter extends RecyclerView.Adapter<ClinicAddressAdapter.ClinicViewHolder> {
    /**
     * The constructor replaces this with the caller's list by reference, so getItemCount, binding
     * and the click handlers all read that same list as it is at the time.
     */
    private List<GetClinicList> clinics = new ArrayList<>();
    private ClinicActionListener listener;
    /**
     * The next three fields are overwritten on every bind that has timings; each card's nested
     * RecyclerView keeps its own adapter and manager, not these fields.
     */
    LinearLayoutManager layoutManager;
    private SelectedTimingAdapter timingAdapter;
    private ArrayList<SelectTimingModel> timings= new ArrayList<>();

    /**
     * Set in onCreateViewHolder, which RecyclerView runs before any bind of that holder, so it is
     * not null when bind builds the nested layout manager.
     */
    private Context context;

    public ClinicAddressAdapter(List<GetClinicList> clinics, ClinicActionListener listener) {
        this.clinics = clinics;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ClinicViewHolder holder, int position) {

        // Every field sets its visibility in both branches because holders are recycled, so a view
        // hidden for one clinic is shown again for the next clinic that has the value.
        if (!TextUtils.isEmpty(clinics.get(position).getName())){
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(clinics.get(position).getName());
        }
        else{
            holder.nameView.setVisibility(View.GONE);

        }
        if (!TextUtils.isEmpty(clinics.get(position).getConsultation_fees())){
            holder.feeView.setVisibility(View.VISIBLE);
            holder.feeLabelView.setVisibility(View.VISIBLE);

            // Fee text is shown after a rupee sign and a space, so a fee of "500" displays as "₹
            // 500"; the label is hidden or shown together with the value.
            holder.feeView.setText("₹ "+clinics.get(position).getConsultation_fees());
        }
        else{
            holder.feeLabelView.setVisibility(View.GONE);
            holder.feeView.setVisibility(View.GONE);

        }
        if (!TextUtils.isEmpty(clinics.get(position).getMyupcharconsultation_fees())){
            holder.ixvarexFeeView.setVisibility(View.VISIBLE);
            holder.ixvarexFeeLabelView.setVisibility(View.VISIBLE);
            holder.ixvarexFeeView.setText("₹ "+clinics.get(position).getMyupcharconsultation_fees());
        }
        else{
            holder.ixvarexFeeLabelView.setVisibility(View.GONE);
            holder.ixvarexFeeView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(clinics.get(position).getAddress())){
            holder.addressView.setVisibility(View.VISIBLE);
            holder.addressView.setText(clinics.get(position).getAddress());
        }
        else{
            holder.addressView.setVisibility(View.GONE);

        }
        // The line is hidden only when both parts are empty; otherwise both are joined by a dash,
        // e.g. locality "Andheri" and pincode "400053" give "Andheri-400053".
        if (TextUtils.isEmpty(clinics.get(position).getLocality())&&TextUtils.isEmpty(clinics.get(position).getPincode())){
            holder.pincodeView.setVisibility(View.GONE);

        }
        else{
            holder.pincodeView.setVisibility(View.VISIBLE);
            holder.pincodeView.setText(clinics.get(position).getLocality()+"-"+clinics.get(position).getPincode());

        }
        // getInternalList() is dereferenced directly, so it must not be null; an empty list hides
        // the nested view instead.
        if (clinics.get(position).getInternalList().size() != 0) {

            timings = new ArrayList<>();
            holder.timingRecyclerView.setVisibility(View.VISIBLE);
            // Copies the clinic's timings into a fresh list, so the nested adapter holds its own
            // list rather than the clinic's.
            timings.addAll(clinics.get(position).getInternalList());
            layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            holder.timingRecyclerView.setLayoutManager(layoutManager);
            // The inner list does not take part in nested scrolling with its scrolling parent.
            holder.timingRecyclerView.setNestedScrollingEnabled(false);
            timingAdapter = new SelectedTimingAdapter(timings);
            holder.timingRecyclerView.setAdapter(timingAdapter);

        }
        else {
            holder.timingRecyclerView.setVisibility(View.GONE);

        }

    }

    @Override
    public ClinicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the card itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.clinic_address_layout, parent, false);
        context = parent.getContext();

        ClinicViewHolder holder = new ClinicViewHolder(v);
        // Listeners are attached once per holder, and the clinic is read from the list through
        // holder.getAdapterPosition() at click time rather than captured here, so one listener serves every clinic
        // the holder later shows.
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = holder.getAdapterPosition();
                // NO_POSITION is returned while the holder is being removed or its position is
                // pending; returning here avoids clinics.get(-1).
                if (pos == RecyclerView.NO_POSITION) return;
                listener.onEdit(clinics.get(pos), pos);
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                listener.onDelete(clinics.get(pos), pos);
            }
        });
        return holder;

    }

    @Override
    public int getItemCount() {
        return clinics.size();
    }

    /**
     * Looks up all card views once when a card is inflated, so binding only sets text and
     * visibility.
     */
    public class ClinicViewHolder extends RecyclerView.ViewHolder{
        TextView nameView ;
        TextView addressView ;
        TextView pincodeView ;
        TextView feeView;
        TextView ixvarexFeeView;
        TextView feeLabelView;
        TextView ixvarexFeeLabelView;
        ImageView editButton;
        ImageView deleteButton;
        RecyclerView timingRecyclerView;

        public ClinicViewHolder(View view){
            super(view);
            nameView = view.findViewById(R.id.list_clinic_name);
            addressView = view.findViewById(R.id.list_clinic_address);
            pincodeView = view.findViewById(R.id.list_clinic_pincode);
            feeView = view.findViewById(R.id.list_clinic_consultation_fee);
            ixvarexFeeView = view.findViewById(R.id.myupcharclinic_consultation_fee);
            feeLabelView = view.findViewById(R.id.list_clinic_consultation_fee_label);
            ixvarexFeeLabelView = view.findViewById(R.id.list_ixvarex_consultation_fee_label);
            editButton = view.findViewById(R.id.edit_clinic);
            deleteButton = view.findViewById(R.id.delete_clinic);
            timingRecyclerView = view.findViewById(R.id.timing_recycler_view);
        }
    }

    /**
     * Both callbacks get the clinic and its position at the time of the click.
     */
    public interface ClinicActionListener{
        void onEdit(GetClinicList clinic,int position);
        void onDelete(GetClinicList clinic,int position);
    }
}
