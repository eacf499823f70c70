/*
 * Lists services as selectable rows, each with a name and either a tick or an untick image.
 * Selection is stored on the ResponseModelContent items through setSelected, so the list the
 * caller passed in carries the current choice. The constructor seeds the flags from an earlier
 * selection, a tap flips one flag, and a full refresh redraws every row's images.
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

public class ServiceSelectionAdapter extends RecyclerView.Adapter<ServiceSelectionAdapter.ServiceSelectionHolder> {
    private Context context;
    private List<ResponseModelContent> services;
    private List<ResponseModelContent> selectedServices;
    /**
     * With a non-empty selectedService list, each service is marked selected exactly when
     * selectedService contains it, matched by the items' equals. With a null or empty list the
     * loop changes nothing and the items keep their current flags. For example, services A, B and
     * C with selection [B] leave only B selected.
     */
    public ServiceSelectionAdapter(Context context, List<ResponseModelContent> services,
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
    public void onBindViewHolder(ServiceSelectionHolder holder, int position) {
        ResponseModelContent service = services.get(position);

        holder.statusName.setText(service.getName() == null ? "" : String.valueOf(service.getName()));

        service.setSelected(service.isSelected);

        // Exactly one of the two images is visible, so the row shows the flag's state without any
        // other indicator.
        if(service.isSelected){
            holder.tickButton.setVisibility(View.VISIBLE);
            holder.untickButton.setVisibility(View.GONE);
        }else {
            holder.tickButton.setVisibility(View.GONE);
            holder.untickButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ServiceSelectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ServiceSelectionHolder holder = new ServiceSelectionHolder(LayoutInflater.from(context).inflate(R.layout.item_common_specialization_services,parent, false));
        parent.setOnClickListener(view->{});
        return holder;
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    class ServiceSelectionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView statusName;
        ImageView tickButton;
        ImageView untickButton;

        ServiceSelectionHolder(View view){
            super(view);
            // The whole row view is the click target, so a tap anywhere on it toggles the service.
            view.setOnClickListener(this);

            statusName = itemView.findViewById(R.id.tvStatusName);
            CheckBox changeStatus = itemView.findViewById(R.id.cbChangeStatus);
            untickButton = itemView.findViewById(R.id.btnUnTick);
            tickButton = itemView.findViewById(R.id.btnTick);
        }

        /**
         * Flips the flag of the service at the holder's current adapter position;
         * notifyDataSetChanged then rebinds all rows, since the images only change during binding.
         */
        @Override
        public void onClick(View v) {
            services.get(getAdapterPosition()).setSelected(!services.get(getAdapterPosition()).isSelected);
            notifyDataSetChanged();
        }
    }

}
