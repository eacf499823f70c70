/*
 * Shows a filterable list of strings in a dialog, reports the tapped string to a SearchListener,
 * then closes. The listener is the target fragment when the arguments carry IS_FRAGMENT true,
 * otherwise the host activity; newInstance sets only the items and the title.
 */
package com.ixvarex.myupchardoctor.ui;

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
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.ui.lab_test.LabDashboardActivity;

public class SearchDialogFragment extends DialogFragment implements TextWatcher {

    public SearchListener listener;

    ListView listView;
    ArrayAdapter<String> adapter;
    EditText searchEditText;
    TextView titleView;

    public interface SearchListener {
        void onSearchItemSelected(String name);
    }

    public static SearchDialogFragment newInstance(String[] items, String title) {
        SearchDialogFragment frag = new SearchDialogFragment();
        Bundle args = new Bundle();
        args.putStringArray("myDialogItems",items);

        args.putString("dialogTitle",title);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A listener of the wrong type surfaces as a ClassCastException while the dialog is
            // being created.
            if (getArguments().getBoolean("IS_FRAGMENT", false)) {
                listener = (SearchListener) getTargetFragment();
            } else {
                listener = (SearchListener) getActivity();
            }

        } catch (ClassCastException e) {
            throw new ClassCastException("Calling Fragment must implement search type listener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_search_list_view,null);
        String[] countriesArray = getArguments().getStringArray("myDialogItems");
        String title = getArguments().getString("dialogTitle");

        // Removes the system title bar; title_txv shows the caller's title instead.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getDialog().getWindow() !=null) {
            getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }
        if (getDialog().getWindow() !=null) {
            // Keeps the keyboard hidden until the search box is tapped, and resizes the dialog
            // when it appears.
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        // Tapping outside closes the dialog only while LabDashboardActivity's city-picker flag is
        // true; otherwise the user has to pick an item or press back.
        getDialog().setCanceledOnTouchOutside(LabDashboardActivity.Companion.getCityPickerRequested());


        titleView = view.findViewById(R.id.title_txv);
        listView = view.findViewById(R.id.listView1);
        searchEditText = view.findViewById(R.id.search_et);


        titleView.setText(title);
        searchEditText.addTextChangedListener(this);


        // ArrayAdapter's default filter matches the typed text, ignoring case, as a prefix of the
        // whole item or of any word after a space, e.g. "to" matches "Tokyo" and "New Town".
        adapter = new ArrayAdapter<>(getContext(),
                R.layout.item_spinner, countriesArray);


        listView.setAdapter(adapter);


        listView.setOnItemClickListener((parent, view1, position, id) -> onSearchItemClicked(parent, view1, position, id));

        return view;
    }

    private void onSearchItemClicked(AdapterView parent, View view1, int position, long id) {

        // position counts rows of the filtered list, so the string passed on is the one actually
        // shown.
        String item = adapter.getItem(position);

        listener.onSearchItemSelected(item);

        dismiss();
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        String text = s.toString();
        // Runs asynchronously; an empty query restores all items.
        adapter.getFilter().filter(text);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
