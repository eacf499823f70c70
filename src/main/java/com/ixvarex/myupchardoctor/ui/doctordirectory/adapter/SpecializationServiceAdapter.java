/*
 * Presents services as rows with a name and a tick or untick image, tracking the choice in each
 * ResponseModelContent's selected flag. The flags live on the objects in the list given to the
 * constructor, so changes made here are visible to anyone holding that list. Construction seeds
 * the flags from a prior selection, and a tap toggles one flag and rebinds all rows.
 */
package com.ixvarex.myupchardoctor.ui.doctordirectory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.prescription.ResponseModelContent;

import java.util.List;

public class SpecializationServiceAdapter extends RecyclerView.Adapter<SpecializationServiceAdapter.SpecializationServiceHolder> {
    private Context context;
    private List<ResponseModelContent> services;
    private List<ResponseModelContent> selectedServices;
    /**
     * When selectedService has at least one entry, every service is set if List.contains finds it
     * there and cleared otherwise, using the items' equals. A null or empty selectedService skips
     * both branches and leaves the flags as they were. Example: services X and Y with selection
     * [Y] end with X cleared and Y set.
     */
    public SpecializationServiceAdapter(Context context, List<ResponseModelContent> services,
                                        List<ResponseModelContent> selectedService){
        this.context = context;
        this.services = services;
        this.selectedServices = selectedService;

        // mark the services that are already selected
        for (int i=0;i<services.size();i++){
            if(selectedService!=null && selectedService.size()>0){
                if(selectedService.contains(services.get(i))){
                    services.get(i).setSelected(true);
                }else{
                    services.get(i).setSelected(false);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(SpecializationServiceHolder holder, int position) {
        ResponseModelContent service = services.get(position);

        holder.statusName.setText(service.getName() == null ? "" : String.valueOf(service.getName()));

        service.setSelected(service.isSelected);

        // Shows the tick image for a selected service and the untick image otherwise, hiding the
        // other so a recycled row never shows both.
        if(service.isSelected){
            holder.tickButton.setVisibility(View.VISIBLE);
            holder.untickButton.setVisibility(View.GONE);
        }else {
            holder.tickButton.setVisibility(View.GONE);
            holder.untickButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public SpecializationServiceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SpecializationServiceHolder holder = new SpecializationServiceHolder(LayoutInflater.from(context).inflate(R.layout.item_common_specialization_services,parent, false));
        parent.setOnClickListener(view->{});
        return holder;
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    class SpecializationServiceHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView statusName;
        ImageView tickButton;
        ImageView untickButton;

        SpecializationServiceHolder(View view){
            super(view);
            // Registers this holder as the listener for the entire row view, so taps anywhere on
            // it reach onClick.
            view.setOnClickListener(this);

            statusName = itemView.findViewById(R.id.tvStatusName);
            CheckBox changeStatus = itemView.findViewById(R.id.cbChangeStatus);
            untickButton = itemView.findViewById(R.id.btnUnTick);
            tickButton = itemView.findViewById(R.id.btnTick);
        }

        /**
         * Toggles the flag of the service at getAdapterPosition; notifyDataSetChanged is needed
         * because the images are updated only when rows are bound.
         */
        @Override
        public void onClick(View v) {
            services.get(getAdapterPosition()).setSelected(!services.get(getAdapterPosition()).isSelected);
            notifyDataSetChanged();
        }
    }

}
