/*
 * Shows the medicines of a prescription that WritePrescriptionActivity owns and changes. The
 * option-icon listener is attached once per holder in onCreateViewHolder and reads the holder's
 * adapter position only when tapped, so a recycled card acts on the medicine it currently shows.
 * That position goes into a popup built fresh for each tap. The popup's choice either starts the
 * medicine editor for a result or hands the position back to the activity's removeMedicine, and
 * the adapter itself never changes the list.
 */
package com.ixvarex.myupchardoctor.ui.prescription.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.prescription.MedicineClass;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.WritePrescriptionActivity;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.add_medicine.AddMedicineActivity;

import java.util.List;

/**
 * Shows the medicines added to a prescription, one card each. A card's option icon offers Edit,
 * which reopens AddMedicineActivity with that medicine for request code 1, and Delete, which
 * removes it through the activity.
 */
public class MedicineAdapter extends RecyclerView.Adapter<MedicineAdapter.MedicineViewHolder> {

    private List<MedicineClass> medicines;
    /**
     * Serves as the Context for the popup and its inflater, and as the caller of
     * startActivityForResult, so the edited medicine comes back to WritePrescriptionActivity's
     * onActivityResult under request code 1.
     */
    private WritePrescriptionActivity activity;

    /**
     * The list is kept as passed, so the activity's changes show up once the adapter is notified.
     */
    public MedicineAdapter(List<MedicineClass> medicines, WritePrescriptionActivity activity) {
        this.medicines = medicines;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(final MedicineViewHolder holder, int position) {
        holder.nameText.setText(medicines.get(position).getName());
        // The dose gets a fixed suffix, so a dose of 2 shows as "2 Unit".
        holder.doseText.setText(medicines.get(position).getDose() + " Unit");
        holder.durationText.setText(medicines.get(position).getCourse_duration());
        holder.timingsText.setText(medicines.get(position).getMeal());
        holder.frequencyText.setText(medicines.get(position).getFrequency());
    }

    @Override
    public MedicineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_medicine_layout, parent, false);
        final MedicineViewHolder holder = new MedicineViewHolder(layoutView);
        holder.optionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 is RecyclerView.NO_POSITION, reported while the holder is being removed or
                // before a data change is laid out. A tap then opens nothing instead of indexing
                // the list with -1.
                if (holder.getAdapterPosition() != -1) {
                    buildOptionPopup(holder.getAdapterPosition()).showAsDropDown(holder.optionImage);
                }
            }
        });
        return holder;
    }

    private PopupWindow buildOptionPopup(final int position) {
        final PopupWindow popup = new PopupWindow(activity);
        View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.edit_delete_filter_layout, null);
        final RadioGroup optionGroup = view.findViewById(R.id.filter_radio_group);
        optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                RadioButton option = optionGroup.findViewById(checkedId);
                // The popup is dismissed before acting. The action is picked by the checked
                // button's exact label, so any label other than "Edit" or "Delete" only closes the
                // popup.
                popup.dismiss();
                switch (option.getText().toString()) {
                    case "Edit":
                        Intent intent = new Intent(activity, AddMedicineActivity.class);
                        intent.putExtra("source", "prescription");
                        // The medicine travels as an intent extra, so MedicineClass has to be a
                        // type putExtra accepts, such as Serializable or Parcelable.
                        intent.putExtra("medicine", medicines.get(position));
                        activity.startActivityForResult(intent, 1);
                        break;
                    case "Delete":
                        activity.removeMedicine(position);
                        break;
                }
            }
        });
        // Focusable so the popup takes key input, which lets the back key close it.
        popup.setFocusable(true);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setContentView(view);
        return popup;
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

        public MedicineViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.my_medicine_medicine_name);
            doseText = itemView.findViewById(R.id.my_medicine_dose);
            frequencyText = itemView.findViewById(R.id.my_medicine_frequency);
            timingsText = itemView.findViewById(R.id.my_medicine_timings);
            durationText = itemView.findViewById(R.id.my_medicine_duration);
            optionImage = itemView.findViewById(R.id.select_option_for_medicine);
        }
    }
}
