/*
 * Binds a list of MedicineClass items to card rows showing name, dose, duration, meal timing and
 * frequency. Taps on a card or on its option icon are forwarded to an OnMedicineClickListener.
 * onCreateViewHolder inflates each row into the layoutView field and builds a MedicineViewHolder
 * that reads its views from it. onBindViewHolder only fills in text, so click wiring and data
 * binding stay apart.
 */
package com.ixvarex.myupchardoctor.ui.medicine.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.prescription.MedicineClass;
import com.ixvarex.myupchardoctor.utils.GlobalFunctions;

import java.util.ArrayList;
import java.util.List;

public class MedicineAdapter extends RecyclerView.Adapter<MedicineAdapter.MedicineViewHolder> {

    /**
     * Replaced by the list passed to the constructor, which is kept by reference, so changes the
     * caller makes to that list show here once the adapter is notified.
     */
    private List<MedicineClass> medicines = new ArrayList<>();
    /**
     * Both click handlers call it without a null check, so it must be non-null.
     */
    private OnMedicineClickListener listener;
    private View layoutView;

    public MedicineAdapter(List<MedicineClass> medicines, OnMedicineClickListener listener){
        this.medicines = medicines;
        this.listener = listener;
    }
    @Override
    public void onBindViewHolder(final MedicineViewHolder holder, int position) {
        holder.nameText.setText(medicines.get(position).getName());
        // The dose is shown with a fixed suffix; for example, a dose of 2 is displayed as "2
        // Unit".
        holder.doseText.setText(medicines.get(position).getDose()+" Unit");
        holder.durationText.setText(medicines.get(position).getCourse_duration());
        holder.timingsText.setText(medicines.get(position).getMeal());
        holder.frequencyText.setText(medicines.get(position).getFrequency());

    }

    @Override
    public MedicineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // layoutView must hold this row's view before the holder is constructed, because the
        // holder's constructor looks up optionImage through it.
        layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_medicine_layout,parent,false);
        final MedicineViewHolder holder = new MedicineViewHolder(layoutView);
        // Listeners are attached once per holder, not on every bind, and the medicine is looked up
        // at tap time through holder.getAdapterPosition(). Taps are ignored while that returns NO_POSITION.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(holder.getAdapterPosition()!=RecyclerView.NO_POSITION){
                    listener.onMedicineClick(medicines.get(holder.getAdapterPosition()));
                    // Logs the tapped medicine's drug_brand_variation_id after the listener has
                    // been notified.
                    GlobalFunctions.logVerbose(com.facebook.login.widget.ProfilePictureView.Companion.getTAG(), "drug id:.."+String.valueOf(medicines.get(holder.getAdapterPosition()).getDrug_brand_variation_id()));
                }
            }
        });
        holder.optionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(holder.getAdapterPosition()!=RecyclerView.NO_POSITION){
                    // The tapped icon view is passed along with the medicine, so the listener
                    // receives the exact view that was clicked.
                    listener.onOptionClick(medicines.get(holder.getAdapterPosition()),holder.optionImage);
                }

            }
        });
        return holder;
    }

    @Override
    public int getItemCount() {
        return medicines.size();
    }

    public class MedicineViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView doseText;
        private TextView frequencyText;
        private TextView timingsText;
        private TextView durationText;
        private ImageView optionImage;
        private CardView cardView;
        public MedicineViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.my_medicine_medicine_name);
            doseText = itemView.findViewById(R.id.my_medicine_dose);
            frequencyText = itemView.findViewById(R.id.my_medicine_frequency);
            timingsText = itemView.findViewById(R.id.my_medicine_timings);
            durationText = itemView.findViewById(R.id.my_medicine_duration);
            cardView = itemView.findViewById(R.id.my_medicine_card_view);
            // Unlike the other views, optionImage is found through the adapter's layoutView field,
            // which at construction time refers to the view just inflated in onCreateViewHolder,
            // the same view as itemView.
            optionImage = layoutView.findViewById(R.id.select_option_for_medicine);
        }
    }

    /**
     * Both callbacks receive the MedicineClass at the tapped holder's current adapter position.
     */
    public interface OnMedicineClickListener{
        public void onMedicineClick(MedicineClass medicine);
        public void onOptionClick(MedicineClass medicine, ImageView imageView);
    }
}
