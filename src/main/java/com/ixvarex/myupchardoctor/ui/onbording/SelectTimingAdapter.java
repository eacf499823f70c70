/*
 * Renders one editable row per SelectTimingModel, each with seven day checkboxes and four time
 * spinners covering two sessions, and writes the user's edits straight back into the models. The
 * adapter shares the timings list and the selectedDays list with whoever constructed it, so edits,
 * additions and deletions reach the caller without copying. selectedDays records every day claimed
 * by any row. onBindViewHolder uses it to disable a day in a row when another row already owns
 * that day, and each checkbox change or row deletion updates it and refreshes all rows. The
 * bindingInProgress flag separates state restored during binding from real user input.
 */
package com.ixvarex.myupchardoctor.ui.onbording;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.onboarding.SelectTimingModel;
import com.ixvarex.myupchardoctor.utils.GlobalFunctions;

import java.util.ArrayList;
import java.util.List;

public class SelectTimingAdapter extends RecyclerView.Adapter<SelectTimingAdapter.TimingViewHolder> {

    /**
     * Row models edited in place; this is the same list object the constructor receives, so the
     * owning screen sees every change.
     */
    private ArrayList<SelectTimingModel> timings = new ArrayList<>();
    /**
     * Days claimed across all rows, one entry per claim; kept in step with each row's getDays() by
     * onCheckedChanged and the delete handler.
     */
    private ArrayList<String> selectedDays = new ArrayList<>();
    /**
     * True only while onBindViewHolder sets checkbox states; setChecked there fires
     * onCheckedChanged, and this flag stops those callbacks from editing the models or triggering
     * another refresh.
     */
    private boolean bindingInProgress;
    /**
     * Taken from the parent in onCreateViewHolder; the holder constructor needs it for the spinner
     * adapters, and the listeners use it for toasts.
     */
    private Context context;
    public boolean startSpinnerCleared;
    /**
     * Reference list of times. An entry's index orders times for the start-before-end checks and
     * is also passed as the spinner position when binding, so this list is relied on to line up
     * with the lists the spinners are given.
     */
    List<String> timeOptions = new ArrayList<>();

    /**
     * Both lists are stored by reference, not copied, which is why the caller's
     * notifyDataSetChanged after adding to its own timings list shows the new row.
     */
    public SelectTimingAdapter(ArrayList<SelectTimingModel> timings, ArrayList<String> selectedDays) {
        this.timings = timings;
        this.selectedDays = selectedDays;
        timeOptions = GlobalFunctions.getTimeSlots("test");
    }

    public ArrayList<String> getSelectedDays() {
        return selectedDays;
    }

    /**
     * Exposed so validation in the dialog compares times by the same indexes this adapter uses.
     */
    public List<String> getTimeOptions() {
        return timeOptions;
    }

    public ArrayList<SelectTimingModel> getTimings() {
        return timings;
    }

    @Override
    public void onBindViewHolder(TimingViewHolder holder, int position) {
        bindingInProgress = true;
        // A day is disabled when another row claims it, meaning selectedDays has it but this row's
        // days do not. Example: row 0 holds monday, so selectedDays is [monday]; row 1 gets a
        // disabled monday box, while row 0 keeps its own box enabled so it can still be unchecked.
        if (selectedDays.contains("monday") && !timings.get(position).getDays().contains("monday"))
            holder.mondayCheckBox.setEnabled(false);
        else holder.mondayCheckBox.setEnabled(true);
        if (selectedDays.contains("tuesday") && !timings.get(position).getDays().contains("tuesday"))
            holder.tuesdayCheckBox.setEnabled(false);
        else holder.tuesdayCheckBox.setEnabled(true);
        if (selectedDays.contains("wednesday") && !timings.get(position).getDays().contains("wednesday"))
            holder.wednesdayCheckBox.setEnabled(false);
        else holder.wednesdayCheckBox.setEnabled(true);
        if (selectedDays.contains("thursday") && !timings.get(position).getDays().contains("thursday"))
            holder.thursdayCheckBox.setEnabled(false);
        else holder.thursdayCheckBox.setEnabled(true);
        if (selectedDays.contains("friday") && !timings.get(position).getDays().contains("friday"))
            holder.fridayCheckBox.setEnabled(false);
        else holder.fridayCheckBox.setEnabled(true);
        if (selectedDays.contains("saturday") && !timings.get(position).getDays().contains("saturday"))
            holder.saturdayCheckBox.setEnabled(false);
        else holder.saturdayCheckBox.setEnabled(true);
        if (selectedDays.contains("sunday") && !timings.get(position).getDays().contains("sunday"))
            holder.sundayCheckBox.setEnabled(false);
        else holder.sundayCheckBox.setEnabled(true);
        // Checked state mirrors only this row's own days; the listener ignores these changes
        // because bindingInProgress is still true.
        if (timings.get(position).getDays().contains("monday")) {
            holder.mondayCheckBox.setChecked(true);
        } else holder.mondayCheckBox.setChecked(false);
        if (timings.get(position).getDays().contains("tuesday"))
            holder.tuesdayCheckBox.setChecked(true);
        else holder.tuesdayCheckBox.setChecked(false);
        if (timings.get(position).getDays().contains("wednesday"))
            holder.wednesdayCheckBox.setChecked(true);
        else holder.wednesdayCheckBox.setChecked(false);
        if (timings.get(position).getDays().contains("thursday"))
            holder.thursdayCheckBox.setChecked(true);
        else holder.thursdayCheckBox.setChecked(false);
        if (timings.get(position).getDays().contains("friday"))
            holder.fridayCheckBox.setChecked(true);
        else holder.fridayCheckBox.setChecked(false);
        if (timings.get(position).getDays().contains("saturday"))
            holder.saturdayCheckBox.setChecked(true);
        else holder.saturdayCheckBox.setChecked(false);
        if (timings.get(position).getDays().contains("sunday"))
            holder.sundayCheckBox.setChecked(true);
        else holder.sundayCheckBox.setChecked(false);

        // Empty times reset the spinner to its prompt at position 0. A
        // non-empty time is shown at its index in timeOptions.
        if (!TextUtils.isEmpty(timings.get(position).getStartTimeSession1())) {
            holder.startTimeSession1Spinner.setSelection(timeOptions.indexOf(timings.get(position).getStartTimeSession1()));
        } else holder.startTimeSession1Spinner.setSelection(0);
        if (!TextUtils.isEmpty(timings.get(position).getEndTimeSession1())) {
            holder.endTimeSession1Spinner.setSelection(timeOptions.indexOf(timings.get(position).getEndTimeSession1()));
        } else holder.endTimeSession1Spinner.setSelection(0);
        if (!TextUtils.isEmpty(timings.get(position).getStartTimeSession2())) {
            holder.startTimeSession2Spinner.setSelection(timeOptions.indexOf(timings.get(position).getStartTimeSession2()));
        } else holder.startTimeSession2Spinner.setSelection(0);
        if (!TextUtils.isEmpty(timings.get(position).getEndTimeSession2())) {
            holder.endTimeSession2Spinner.setSelection(timeOptions.indexOf(timings.get(position).getEndTimeSession2()));
        } else holder.endTimeSession2Spinner.setSelection(0);
        // Cleared only after every control is set, so each callback fired during binding is
        // ignored.
        bindingInProgress = false;
    }

    @Override
    public TimingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_timing_layout, parent, false);
        // Must be assigned before the holder is built, because the holder constructor creates the
        // spinner adapters with this context.
        context = parent.getContext();
        return new TimingViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return timings.size();
    }

    /**
     * Holds one row's views and wires their listeners once per holder. Each listener looks up its
     * model through getAdapterPosition() when the event fires, so a recycled holder edits
     * whichever row it is bound to at that moment.
     */
    public class TimingViewHolder extends RecyclerView.ViewHolder
            implements CompoundButton.OnCheckedChangeListener {

        CheckBox mondayCheckBox, tuesdayCheckBox, wednesdayCheckBox, thursdayCheckBox, fridayCheckBox,
                saturdayCheckBox, sundayCheckBox;

        Spinner startTimeSession1Spinner, endTimeSession1Spinner, endTimeSession2Spinner, startTimeSession2Spinner;

        ImageView deleteButton;

        public TimingViewHolder(View itemView) {
            super(itemView);
            deleteButton = itemView.findViewById(R.id.delete_clinic);
            mondayCheckBox = itemView.findViewById(R.id.mon);
            tuesdayCheckBox = itemView.findViewById(R.id.tue);
            wednesdayCheckBox = itemView.findViewById(R.id.wed);
            thursdayCheckBox = itemView.findViewById(R.id.thrus);
            fridayCheckBox = itemView.findViewById(R.id.fri);
            saturdayCheckBox = itemView.findViewById(R.id.sat);
            sundayCheckBox = itemView.findViewById(R.id.sun);
            startTimeSession1Spinner = itemView.findViewById(R.id.start_time_spinner);
            endTimeSession1Spinner = itemView.findViewById(R.id.end_time_session1);
            endTimeSession2Spinner = itemView.findViewById(R.id.end_time_spinner_session2);
            startTimeSession2Spinner = itemView.findViewById(R.id.start_time_spinner_session2);

            mondayCheckBox.setOnCheckedChangeListener(this);
            tuesdayCheckBox.setOnCheckedChangeListener(this);
            wednesdayCheckBox.setOnCheckedChangeListener(this);
            thursdayCheckBox.setOnCheckedChangeListener(this);
            fridayCheckBox.setOnCheckedChangeListener(this);
            saturdayCheckBox.setOnCheckedChangeListener(this);
            sundayCheckBox.setOnCheckedChangeListener(this);
            // Each spinner gets its own list from getTimeSlots with its own prompt label; the
            // listeners below ignore position 0, so choosing it leaves the stored time unchanged.
            startTimeSession1Spinner.setAdapter(new ArrayAdapter<>(context,
                    R.layout.textview_for_spinner,
                    GlobalFunctions.getTimeSlots("Select start time")));
            endTimeSession1Spinner.setAdapter(new ArrayAdapter<>(context,
                    R.layout.textview_for_spinner,
                    GlobalFunctions.getTimeSlots("Select end time")));
            startTimeSession2Spinner.setAdapter(new ArrayAdapter<>(context,
                    R.layout.textview_for_spinner,
                    GlobalFunctions.getTimeSlots("Select start time")));
            endTimeSession2Spinner.setAdapter(new ArrayAdapter<>(context,
                    R.layout.textview_for_spinner,
                    GlobalFunctions.getTimeSlots("Select end time")));
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (timings.size() == 1) {// minimum one view should be there
                    } else {
                        // Deleting releases each of the row's days from selectedDays so that other
                        // rows re-enable those checkboxes after the refresh; the model is removed
                        // only afterwards, because these day lookups still need it.
                        if (timings.get(getAdapterPosition()).getDays().contains("monday")) {
                            selectedDays.remove("monday");
                        }
                        if (timings.get(getAdapterPosition()).getDays().contains("tuesday")) {
                            selectedDays.remove("tuesday");
                        }
                        if (timings.get(getAdapterPosition()).getDays().contains("wednesday")) {
                            selectedDays.remove("wednesday");
                        }
                        if (timings.get(getAdapterPosition()).getDays().contains("thursday")) {
                            selectedDays.remove("thursday");
                        }
                        if (timings.get(getAdapterPosition()).getDays().contains("friday")) {
                            selectedDays.remove("friday");
                        }
                        if (timings.get(getAdapterPosition()).getDays().contains("saturday")) {
                            selectedDays.remove("saturday");
                        }
                        if (timings.get(getAdapterPosition()).getDays().contains("sunday")) {
                            selectedDays.remove("sunday");
                        }
                        GlobalFunctions.logVerbose("Clinicn", "Pos..." + getAdapterPosition());
                        // getAdapterPosition still points at the clicked row here, because nothing
                        // has been removed from timings yet.
                        timings.remove(getAdapterPosition());
                        notifyDataSetChanged();
                        if (!bindingInProgress)
                            notifyDataSetChanged();

                    }
                }
            });
            startTimeSession1Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the prompt, so it never overwrites a stored time; a real
                    // choice is written to the model before the order check runs.
                    if (position > 0) {
                        timings.get(getAdapterPosition()).setStartTimeSession1((String) parent.getItemAtPosition(position));
                        // Warns when start is not before end, but only once an end time exists,
                        // meaning its index is not -1. The chosen value stays in the model; the
                        // dialog's validateTimings is what blocks saving. Example: start at index
                        // 10 and end at index 8 gives 10 >= 8, so the toast shows; with no end yet
                        // the end index is -1 and nothing shows.
                        if (timeOptions.indexOf(timings.get(getAdapterPosition()).getStartTimeSession1()) >= timeOptions.indexOf(timings.get(getAdapterPosition()).getEndTimeSession1())
                                &&
                                timeOptions.indexOf(timings.get(getAdapterPosition()).getEndTimeSession1()) != -1
                    ) {
                            Toast.makeText(context, context.getString(R.string.timing_message), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {


                    startSpinnerCleared = false;
                }
            });
            endTimeSession1Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position > 0) {
                        // Same check as the start spinner, run again from the end side, so
                        // whichever of the pair is changed second triggers the warning.
                        timings.get(getAdapterPosition()).setEndTimeSession1((String) parent.getItemAtPosition(position));
                        if (timeOptions.indexOf(timings.get(getAdapterPosition()).getStartTimeSession1()) >= timeOptions.indexOf(timings.get(getAdapterPosition()).getEndTimeSession1())
                                &&
                                timeOptions.indexOf(timings.get(getAdapterPosition()).getEndTimeSession1()) != -1
                    ) {
                            Toast.makeText(context, context.getString(R.string.timing_message), Toast.LENGTH_SHORT).show();

                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            startTimeSession2Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position > 0) {
                        // Session 2 repeats the session 1 logic on its own pair of fields; the two
                        // sessions are never compared with each other.
                        timings.get(getAdapterPosition()).setStartTimeSession2((String) parent.getItemAtPosition(position));
                        if (timeOptions.indexOf(timings.get(getAdapterPosition()).getStartTimeSession2()) >= timeOptions.indexOf(timings.get(getAdapterPosition()).getEndTimeSession2())
                                &&
                                timeOptions.indexOf(timings.get(getAdapterPosition()).getEndTimeSession2()) != -1
                    ) {
                            Toast.makeText(context, context.getString(R.string.timing_message), Toast.LENGTH_SHORT).show();

                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            endTimeSession2Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position > 0) {
                        timings.get(getAdapterPosition()).setEndTimeSession2((String) parent.getItemAtPosition(position));


                        if (timeOptions.indexOf(timings.get(getAdapterPosition()).getStartTimeSession2()) >= timeOptions.indexOf(timings.get(getAdapterPosition()).getEndTimeSession2())
                                &&
                                timeOptions.indexOf(timings.get(getAdapterPosition()).getEndTimeSession2()) != -1
                    ) {
                            Toast.makeText(context, context.getString(R.string.timing_message), Toast.LENGTH_SHORT).show();

                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }


        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // -1 means the holder is not attached to a row. Together with bindingInProgress, this
            // limits edits to real taps on bound rows.
            if (getAdapterPosition() != -1 && !bindingInProgress) {
                // The refresh after this switch re-runs binding for every row, which is how other
                // rows pick up days that have just become free or claimed.
                switch (buttonView.getId()) {
                    case R.id.mon:
                        if (isChecked) {
                            // Checking adds the day to both the row and selectedDays only when the
                            // row lacks it, so a repeated callback cannot add a duplicate claim;
                            // unchecking removes one occurrence from each.
                            if (!timings.get(getAdapterPosition()).getDays()
                                    .contains("monday")) {
                                selectedDays.add("monday");
                                timings.get(getAdapterPosition()).getDays()
                                        .add("monday");
                            }
                        } else {
                            selectedDays.remove("monday");
                            timings.get(getAdapterPosition()).getDays()
                                    .remove("monday");
                        }
                        break;
                    // The remaining days repeat the monday pattern with their own ids; the day
                    // strings must match those tested in onBindViewHolder and in the delete
                    // handler.
                    case R.id.tue:
                        if (isChecked) {
                            if (!timings.get(getAdapterPosition()).getDays()
                                    .contains("tuesday")) {
                                selectedDays.add("tuesday");
                                timings.get(getAdapterPosition()).getDays()
                                        .add("tuesday");
                            }
                        } else {
                            selectedDays.remove("tuesday");
                            timings.get(getAdapterPosition()).getDays()
                                    .remove("tuesday");
                        }
                        break;
                    case R.id.wed:
                        if (isChecked) {
                            if (!timings.get(getAdapterPosition()).getDays()
                                    .contains("wednesday")) {
                                selectedDays.add("wednesday");
                                timings.get(getAdapterPosition()).getDays()
                                        .add("wednesday");
                            }
                        } else {
                            selectedDays.remove("wednesday");
                            timings.get(getAdapterPosition()).getDays()
                                    .remove("wednesday");
                        }
                        break;
                    case R.id.thrus:
                        if (isChecked) {
                            if (!timings.get(getAdapterPosition()).getDays()
                                    .contains("thursday")) {
                                selectedDays.add("thursday");
                                timings.get(getAdapterPosition()).getDays()
                                        .add("thursday");
                            }
                        } else {
                            selectedDays.remove("thursday");
                            timings.get(getAdapterPosition()).getDays()
                                    .remove("thursday");
                        }
                        break;
                    case R.id.fri:
                        if (isChecked) {
                            if (!timings.get(getAdapterPosition()).getDays()
                                    .contains("friday")) {
                                selectedDays.add("friday");
                                timings.get(getAdapterPosition()).getDays()
                                        .add("friday");
                            }
                        } else {
                            selectedDays.remove("friday");
                            timings.get(getAdapterPosition()).getDays()
                                    .remove("friday");
                        }
                        break;
                    case R.id.sat:
                        if (isChecked) {
                            if (!timings.get(getAdapterPosition()).getDays()
                                    .contains("saturday")) {
                                selectedDays.add("saturday");
                                timings.get(getAdapterPosition()).getDays()
                                        .add("saturday");
                            }
                        } else {
                            selectedDays.remove("saturday");
                            timings.get(getAdapterPosition()).getDays()
                                    .remove("saturday");
                        }
                        break;
                    case R.id.sun:
                        if (isChecked) {
                            if (!timings.get(getAdapterPosition()).getDays()
                                    .contains("sunday")) {
                                selectedDays.add("sunday");
                                timings.get(getAdapterPosition()).getDays()
                                        .add("sunday");
                            }
                        } else {
                            selectedDays.remove("sunday");
                            timings.get(getAdapterPosition()).getDays()
                                    .remove("sunday");
                        }
                        break;
                }
                // skip refreshing while onBindViewHolder is restoring the checkbox states
                if (!bindingInProgress)
                    notifyDataSetChanged();
            }
        }
    }

}
