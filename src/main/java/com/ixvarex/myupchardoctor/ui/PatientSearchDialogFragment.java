/*
 * Shows a filterable list of patient description strings. When one is tapped, it passes both the
 * string and the matching Patient from the PatientRes argument to a PatientSelectListener, then
 * closes. The listener is the target fragment when the arguments hold IS_FRAGMENT true, otherwise
 * the host activity; newInstance never sets that flag. An add-patient row instead opens
 * AddNewPatientActivity, whose result goes to the host activity.
 */
package com.ixvarex.myupchardoctor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.patient.Patient;
import com.ixvarex.myupchardoctor.api.Model.patient.PatientRes;
import com.ixvarex.myupchardoctor.ui.lab_test.AddNewPatientActivity;

public class PatientSearchDialogFragment extends DialogFragment implements TextWatcher {

    public PatientSelectListener listener;

    ListView listView;
    ArrayAdapter<String> adapter;
    EditText searchEditText;
    TextView titleView;

    Activity activity;
    PatientRes patientRes;

    LinearLayout addPatientLayout;

    public interface PatientSelectListener {
        void onPatientSelected(String patientString, Patient selectedPatient);
    }

    /**
     * items must line up one-to-one with res.getPatients(), since a tapped row is mapped back to a
     * patient by its position in items.
     */
    public static PatientSearchDialogFragment newInstance(PatientRes res, String[] items, String title) {
        PatientSearchDialogFragment frag = new PatientSearchDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("patientDetail", res);
        args.putStringArray("myDialogItems", items);
        args.putString("dialogTitle", title);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // A host that does not implement the listener fails here, when the dialog is created,
            // rather than at the first tap.
            if (getArguments().getBoolean("IS_FRAGMENT", false)) {
                listener = (PatientSelectListener) getTargetFragment();
            } else {
                listener = (PatientSelectListener) getActivity();
            }
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling Fragment must implement search type listener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_patientsearch_list_view, null);
        activity = getActivity();
        String[] patientsArray = getArguments().getStringArray("myDialogItems");
        patientRes = (PatientRes) getArguments().getSerializable("patientDetail");
        String[] ids = getArguments().getStringArray("myDialogItemsIds");
        String title = getArguments().getString("dialogTitle");

        // Removes the system title bar; title_txv shows the caller's title instead.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }
        if (getDialog().getWindow() != null) {
            // Keeps the keyboard hidden until the search box is tapped, and resizes the dialog
            // when it appears.
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        titleView = view.findViewById(R.id.title_txv);
        listView = view.findViewById(R.id.listView1);
        searchEditText = view.findViewById(R.id.search_et);
        addPatientLayout = view.findViewById(R.id.llAddNewPatient);
        addPatientLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, AddNewPatientActivity.class);
                // Started from the activity, so request code 2 comes back to the activity's
                // onActivityResult, not to this fragment, which is dismissed right away.
                getActivity().startActivityForResult(i, 2);
                getDialog().dismiss();
            }
        });

        titleView.setText(title);
        searchEditText.addTextChangedListener(this);
        // ArrayAdapter's filter keeps the same String objects in its filtered list, which is what
        // lets indexOfItem find them by reference.
        adapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner, patientsArray);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener((adapterView, view1, i, l) -> onPatientItemClicked(adapterView, view1, i, l));

        return view;
    }

    private void onPatientItemClicked(AdapterView adapterView, View view1, int i, long l) {

        // Position i indexes the filtered list. With items {"Abc", "Xyz", "Xab"} and the filter
        // "x", tapping row 1 gives "Xab", which indexOfItem locates at 2.
        String item = adapter.getItem(i);
        // The i-th item string describes patientRes's i-th patient; a filtered row is found by its string instance.
        Patient selectedPatient = patientRes.getPatients().get(indexOfItem(getArguments().getStringArray("myDialogItems"), item));
        listener.onPatientSelected(item, selectedPatient);
        dismiss();
    }

    /**
     * Compares with ==, so rows with equal text but distinct String objects still resolve to their
     * own patients; an item not in items gives -1.
     */
    private int indexOfItem(String[] items, String item) {
        for (int k = 0; k < items.length; k++) {
            if (items[k] == item) {
                return k;
            }
        }
        return -1;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Each keystroke refilters from the full list in the background; clearing the box shows
        // every item again.
        String text = s.toString();
        adapter.getFilter().filter(text);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
