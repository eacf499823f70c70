/*
 * Shows the details of one medicine and lets the user edit or delete it. onViewCreated binds the
 * text views, reads the medicine from the "medicine" argument and fills the views through
 * showMedicine. The edit icon starts AddMedicineActivity for a result. When that result arrives,
 * the returned medicine replaces the field and is shown again. If the result is a delete, the
 * fragment pops itself off the parent back stack. The medicine field is shared between the initial
 * display, the edit intent and the result handler, so the next edit always starts from the latest
 * value.
 */
package com.ixvarex.myupchardoctor.ui.medicine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.prescription.MedicineClass;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.add_medicine.AddMedicineActivity;
import com.ixvarex.myupchardoctor.utils.GlobalFunctions;

/**
 * Shows one medicine passed in the arguments under "medicine" and lets the user edit it through
 * AddMedicineActivity. The edit result comes back in onActivityResult with request code 1.
 */
public class MedicineDetailFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private ImageView editButton;
    private TextView medicineNameView;
    private TextView doseView;
    private TextView frequencyView;
    private TextView durationView;
    private TextView mealTimingsView;
    private MedicineClass medicine;

    public MedicineDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v=inflater.inflate(R.layout.fragment_medicine_detail, container, false);

        return v;
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Request code 1 matches the code passed to startActivityForResult in the edit button
        // listener, so results from any other request are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {

            try {
                // Replaces the current medicine, so a second edit starts from the edited values
                // rather than the original argument.
                medicine = data.getParcelableExtra("medicine");

                showMedicine(medicine);

                // A missing "editOrDelete" extra throws NullPointerException, which the catch
                // below logs; the views have already been updated with the returned medicine by
                // then.
                if(data.getStringExtra("editOrDelete").equals("delete")){

                    // Leave the detail screen once its medicine was deleted
                    FragmentManager fm=getParentFragmentManager();
                    // Pops the topmost back stack entry, inclusive, which removes this screen. For
                    // example, with two entries it pops the entry at index 1. With an empty stack,
                    // index -1 throws, and the catch logs the exception.
                    fm.popBackStack(fm.getBackStackEntryAt(fm.getBackStackEntryCount()-1).getId(),FragmentManager.POP_BACK_STACK_INCLUSIVE);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        medicineNameView = (TextView) view.findViewById(R.id.medicine_name);
        doseView = (TextView) view.findViewById(R.id.dose_unit);
        frequencyView = (TextView) view.findViewById(R.id.frequency);
        durationView = (TextView) view.findViewById(R.id.duration);
        mealTimingsView = (TextView) view.findViewById(R.id.timings);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.medicine_details_progress_bar);
        editButton = (ImageView) view.findViewById(R.id.edit_medicine_detail);


        try {
            // Missing arguments or a missing medicine throw, and the catch logs the exception; the
            // views stay blank, but the edit button is still wired up below.
            medicine = (MedicineClass) getArguments().getParcelable("medicine");

            showMedicine(medicine);

        } catch (Exception e) {
            e.printStackTrace();
        }

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The edit request carries the current medicine together with the same "source"
                // and "editOrDelete" markers that the list screen's Edit option uses.
                Intent intent = new Intent(getContext(), AddMedicineActivity.class);
                intent.putExtra("source", "MyMedicine");
                intent.putExtra("medicine", medicine);
                intent.putExtra("editOrDelete", "editOrDelete");

                // Uses request code 1, which onActivityResult checks for.
                startActivityForResult(intent, 1);
            }
        });

    }

    /**
     * The views must be bound in onViewCreated first. A null medicine throws NullPointerException to the
     * caller. The dose always gets " Unit" appended, so 5 shows as "5 Unit".
     */
    private void showMedicine(MedicineClass medicine) {

        medicineNameView.setText(medicine.getName());
        doseView.setText(medicine.getDose() + " Unit");
        frequencyView.setText(medicine.getFrequency());
        durationView.setText(medicine.getCourse_duration());
        mealTimingsView.setText(medicine.getMeal());
        // Logs the two drug ids at verbose level for tracing.
        GlobalFunctions.logVerbose(com.facebook.login.widget.ProfilePictureView.Companion.getTAG(),"drug id:.."+medicine.getDrug_brand_variation_id()+".."+medicine.getDrug_brand_id());

    }
}
