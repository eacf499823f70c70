/*
 * Lets the user pick a date with three NumberPickers for day, month (shown by name) and year. The
 * date comes from the "dateofBirth" argument as year-month-day, or from today if that fails. The
 * month and year listeners share selectedMonth and selectedYear so that each can recompute how
 * many days the day picker allows. Save reads the three pickers, builds a year-month-day string,
 * and passes it to the host activity through PickListener.onPick. The host is the context stored
 * in onAttach, which must be one of the two activity types checked there.
 */
package com.ixvarex.myupchardoctor.ui.onbording;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.ui.picker.PickListener;
import com.ixvarex.myupchardoctor.ui.onboarding_new.view.ui.activity.DocDir_EditDoctorProfileActivity;
import com.ixvarex.myupchardoctor.ui.onboarding_new.view.ui.activity.DocDir_RegistrationStep2;
import com.ixvarex.myupchardoctor.utils.GlobalFunctions;

import java.util.Calendar;

public class DateOfBirthDialogFragment extends androidx.fragment.app.DialogFragment {
    private String dateOfBirth;
    private NumberPicker datePicker;
    private NumberPicker monthPicker;
    private NumberPicker yearPicker;
    private String source;
    private String formattedDate;
    /**
     * selectedMonth and selectedYear are read across listeners: the month listener needs the year
     * for February, and the year listener needs the month.
     */
    private int selectedDay, selectedMonth, selectedYear;
    /**
     * The month picker runs from 1 to 12, so value n shows monthNames[n-1] and equals the calendar
     * month number, e.g. 3 shows "March".
     */
    private String[] monthNames = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
    private TextView headingView;

    private Button saveButton, cancelButton;

    private Context hostContext;
    private PickListener resultListener;

    /**
     * Takes a Calendar for now, replaces only its year, and asks how many days that year has: 366
     * means leap, e.g. 2024 gives true and 2023 gives false.
     */
    public static boolean isLeapYear(int year) {

        //creating calendar instance of specified year
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);


        //getting number of days in specified year
        int numDays = calendar.getActualMaximum(Calendar.DAY_OF_YEAR);

        //if days are 366 in year than it is a leap year
        return numDays > 365;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so the save handler can cast it to the host activity that receives the result.
        hostContext=context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built by hand with its own layout, so all views are found on the dialog
        // rather than through a fragment view.
        Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.date_of_birth_layout);
        datePicker = dialog.findViewById(R.id.date_picker);
        monthPicker = dialog.findViewById(R.id.month_picker);
        yearPicker = dialog.findViewById(R.id.year_picker);
        saveButton = dialog.findViewById(R.id.save);
        headingView = dialog.findViewById(R.id.tvHeading);
        cancelButton = dialog.findViewById(R.id.cancel);
        Calendar today = Calendar.getInstance();
        monthPicker.setDisplayedValues(monthNames);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(monthNames.length);
        datePicker.setMinValue(1);
        datePicker.setMaxValue(31);
        // Years run from 1970 up to two less than the current year.
        yearPicker.setMinValue(1970);
        yearPicker.setMaxValue(today.get(Calendar.YEAR)-2);
        try {
            // Splitting on "-" must give [year, month, day]. Missing arguments, a null string,
            // fewer than three parts or a non-number all throw and fall to the catch.
            dateOfBirth = getArguments().getString("dateofBirth");
            source = getArguments().getString("source");
            String[] date = dateOfBirth.split("-");
            datePicker.setValue(Integer.parseInt(date[2]));
            monthPicker.setValue(Integer.parseInt(date[1]));
            yearPicker.setValue(Integer.parseInt(date[0]));
        } catch (Exception e) {
            e.printStackTrace();
            datePicker.setValue(today.get(Calendar.DAY_OF_MONTH));
            // Calendar.MONTH counts from 0, so 1 is added to match the 1-based month picker.
            monthPicker.setValue(today.get(Calendar.MONTH)+1);
            yearPicker.setValue(today.get(Calendar.YEAR));
        }
        // Start from the shown values so the day limits use the real month and year
        selectedMonth = monthPicker.getValue();
        selectedYear = yearPicker.getValue();
        // The day picker starts at 31, so only February and the 30-day months need a smaller
        // maximum here.
        if (selectedMonth == 2) {
            datePicker.setMaxValue(isLeapYear(selectedYear) ? 29 : 28);
        } else if (selectedMonth == 4 || selectedMonth == 6 || selectedMonth == 9 || selectedMonth == 11) {
            datePicker.setMaxValue(30);
        }
        // The heading changes only for source "prescription" in any letter case; otherwise the
        // layout's own heading stays.
        if (!TextUtils.isEmpty(source)&&source.equalsIgnoreCase("prescription")){
            headingView.setText("Select date");
        }
        monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                // Reads the new month from the picker; the other two parameters are the old and
                // new values and are not used.
                selectedMonth = numberPicker.getValue();
                GlobalFunctions.logVerbose("Date of Birth", "Response.." + selectedMonth);
                // April, June, September and November get 30 days, February 28 or 29 by
                // selectedYear, and all others 31; lowering the maximum pulls a higher day down,
                // e.g. day 31 becomes 30 on moving to April.
                if (selectedMonth == 4 || selectedMonth == 6 || selectedMonth == 9 || selectedMonth == 11) {
                    datePicker.setMinValue(1);
                    datePicker.setMaxValue(30);
                } else if (selectedMonth == 2) {
                    if (isLeapYear(selectedYear)) {
                        datePicker.setMinValue(1);
                        datePicker.setMaxValue(29);
                    } else {
                        datePicker.setMinValue(1);
                        datePicker.setMaxValue(28);
                    }
                } else {
                    datePicker.setMinValue(1);
                    datePicker.setMaxValue(31);
                }
            }
        });

        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                // A new year only changes February's length; in a leap year the other months keep
                // the maximum the month listener already set.
                selectedYear = numberPicker.getValue();
                if (isLeapYear(numberPicker.getValue())) {
                    if (selectedMonth == 2) {
                        datePicker.setMinValue(1);
                        datePicker.setMaxValue(29);
                    }
                } else {
                    if (selectedMonth == 2) {
                        datePicker.setMinValue(1);
                        datePicker.setMaxValue(28);
                    } else if (selectedMonth == 4 || selectedMonth == 6 || selectedMonth == 9 || selectedMonth == 11) {
                        datePicker.setMinValue(1);
                        datePicker.setMaxValue(30);
                    } else {
                        datePicker.setMinValue(1);
                        datePicker.setMaxValue(31);
                    }

                }
            }
        });
        datePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                // Kept up to date, but save re-reads all three pickers anyway, since this field
                // stays 0 until the day picker is moved.
                selectedDay = numberPicker.getValue();

            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedDay = datePicker.getValue();
                selectedMonth = monthPicker.getValue();
                selectedYear = yearPicker.getValue();
                // Parts are not zero-padded, so month 3 and day 9 give "…-3-9". Integer.parseInt
                // above reads this form back when the dialog reopens.
                formattedDate = selectedYear + "-" + selectedMonth + "-" + selectedDay;
                // resultListener is only assigned for these two host types.
                if (hostContext instanceof DocDir_RegistrationStep2) {
                    DocDir_RegistrationStep2 host = (DocDir_RegistrationStep2) hostContext;
                    resultListener = host;
                }
                else if(hostContext instanceof DocDir_EditDoctorProfileActivity){
                    DocDir_EditDoctorProfileActivity host = (DocDir_EditDoctorProfileActivity)hostContext;
                    resultListener = host;
                }
                // Send the picked date back to the host activity
                resultListener.onPick(0, formattedDate);
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without calling the listener, so the host gets no date.
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
