/*
 * Shows the timing editor as a full-screen dialog. It builds the working list of timing rows from
 * the arguments and hands that list, plus the set of days already claimed, to SelectTimingAdapter.
 * Every row is checked before saving or adding another. Both lists are shared by reference with
 * the adapter, so the fragment sees the user's edits directly. On a valid save the rows go to the
 * host activity through OnTimingsSelectedListener and the dialog closes.
 */
package com.ixvarex.myupchardoctor.ui.onbording;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.onboarding.SelectTimingModel;
import com.ixvarex.myupchardoctor.utils.GlobalFunctions;

import java.util.ArrayList;

public class SelectTimingDialogFragment extends DialogFragment {

    private View rootView;

    /**
     * True when the arguments carry existing rows to edit instead of starting fresh.
     */
    private boolean editingExisting;

    private SelectTimingAdapter adapter;
    private RecyclerView timingsRecyclerView;

    private CardView addAnotherTimingCard;
    private ImageView closeButton;

    private Button saveButton;

    /**
     * Created in onCreateDialog and kept here so the button handlers can dismiss it.
     */
    private Dialog dialog;

    private LinearLayoutManager layoutManager;

    private ArrayList<SelectTimingModel> timings = new ArrayList<>();

    private String logTag = "SelectTimingDialogFragment";

    /**
     * Days claimed by any row; rebuilt from the rows when editing, passed to the adapter, and read
     * to cap new rows once all seven days are taken.
     */
    private ArrayList<String> selectedDays = new ArrayList<>();

    /**
     * The host activity must implement this, because the save handler casts getActivity() to it.
     */
    public interface OnTimingsSelectedListener {
        void onTimingsSelected(ArrayList<SelectTimingModel> timings);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.select_timing_dialog_layout, container, false);

        try {
            // With the listAdded flag set, the serialized rows are copied in and their days
            // flattened into selectedDays; otherwise the editor starts with one empty row.
            editingExisting = getArguments().getBoolean("listAdded");
            if (editingExisting) {
                ArrayList<SelectTimingModel> tempTimings = (ArrayList<SelectTimingModel>) getArguments().getSerializable("timings");
                timings.addAll(tempTimings);
                for (int i = 0; i < timings.size(); i++) {
                    for (int j = 0; j < timings.get(i).getDays().size(); j++) {
                        selectedDays.add(timings.get(i).getDays().get(j));
                    }
                }

            } else {
                timings.add(new SelectTimingModel());
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(logTag, " ex " + ex.getMessage());
        }

        timingsRecyclerView = (RecyclerView) rootView.findViewById(R.id.timimg_recycler_view);
        addAnotherTimingCard = rootView.findViewById(R.id.add_another_timing);
        closeButton = rootView.findViewById(R.id.delete_clinic);
        saveButton = rootView.findViewById(R.id.save_timings);
        timingsRecyclerView.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(getActivity(),
                RecyclerView.VERTICAL, false);
        timingsRecyclerView.setLayoutManager(layoutManager);
        // The adapter receives these same list objects, not copies.
        adapter = new SelectTimingAdapter(timings, selectedDays);
        timingsRecyclerView.setAdapter(adapter);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a fully valid set of rows is handed back; adapter.getTimings() returns this
                // fragment's own timings list.
                if (validateTimings()){
                    ((SelectTimingDialogFragment.OnTimingsSelectedListener) getActivity()).onTimingsSelected(adapter.getTimings());
                    dialog.dismiss();
                }
            }
        });
        addAnotherTimingCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new row is allowed only after the existing rows pass validation and while
                // fewer than seven days are claimed; with no free day left, a new row would have
                // every checkbox disabled and could never pass.
                if (validateTimings()) {
                    if (adapter.getSelectedDays().size() < 7) {
                        timings.add(new SelectTimingModel());
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getContext(), "You have selected all the days from list", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());

        root.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Builds a dialog with no title bar and a white background, sized to fill the screen, and
        // keeps it in the dialog field.
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);

        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.WHITE));

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        return dialog;
    }


    /**
     * Finds the first invalid row, shows the mandatory-input toast and scrolls to that row. A row
     * fails if it has no days, if a session has both times but its start is not before its end, or
     * if neither session has both times set. Example: session 1 unset (-1, -1) with session 2 at
     * indexes 4 and 8 passes, while session 1 at 5 and 3 fails because 5 >= 3. An empty list
     * passes.
     */
    private boolean validateTimings() {
        int index=-1;
        for (int i = 0; i < timings.size(); i++) {
            int session1StartTimeIndex = adapter.getTimeOptions().indexOf(timings.get(i).getStartTimeSession1());
            int session1EndTimeIndex = adapter.getTimeOptions().indexOf(timings.get(i).getEndTimeSession1());
            int session2StartTimeIndex = adapter.getTimeOptions().indexOf(timings.get(i).getStartTimeSession2());
            int session2EndTimeIndex = adapter.getTimeOptions().indexOf(timings.get(i).getEndTimeSession2());
            if (timings.get(i).getDays().size() == 0 ) {
                index=i;
               break;
            }else if (session1StartTimeIndex != -1 && session1EndTimeIndex!= -1 &&(session1StartTimeIndex >= session1EndTimeIndex) ){
                index=i;
                break;
            }else if (session2StartTimeIndex!= -1 && session2EndTimeIndex!=-1 && (session2StartTimeIndex >= session2EndTimeIndex)) {
                index=i;
                break;
            }else if((session1StartTimeIndex==-1 || session1EndTimeIndex==-1) && (session2StartTimeIndex==-1 || session2EndTimeIndex==-1)){
                index=i;
                break;
            }
        }
        if (index!=-1){
            GlobalFunctions.showToastRes(logTag, getActivity(), R.string.inputMandatory);
            layoutManager.scrollToPosition(index);
            return false;
        }
        else return true;
    }
}
