/*
 * Shows a full-screen calendar dialog where past days can be picked but future days cannot, and
 * hands the picked day to a caller-supplied OnDaySelectedListener. show() stores that listener in
 * the static daySelectedListener, which the calendar callback reads, and in the instance's
 * shownListener. onDestroy compares the two to decide whether to clear the static one. Selecting a
 * day forwards the two strings from the calendar and dismisses the dialog.
 */
package com.ixvarex.myupchardoctor.ui.picker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.utils.GlobalFunctions;

import pyxis.uzuki.live.sectioncalendarview.SectionCalendarView;
import pyxis.uzuki.live.sectioncalendarview.impl.OnDaySelectedListener;

public class DatePickerFragment extends DialogFragment {
    private static String TAG = "PaymentFragment";
    private Dialog dialog;
    SectionCalendarView calendarView;
    /**
     * Shared by every instance; a later show() call replaces it, so only the most recently shown
     * picker's listener receives selections.
     */
    public static OnDaySelectedListener daySelectedListener;
    private OnDaySelectedListener shownListener;


    public static DatePickerFragment newInstance() {

        DatePickerFragment fragment = new DatePickerFragment();

        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    public static void show(FragmentManager fragmentManager, String Tag, String msg, OnDaySelectedListener listener) {
        // Any exception while showing is logged and swallowed, so the caller gets neither a picker
        // nor an error.
        try {
            daySelectedListener = listener;
            FragmentTransaction transaction = fragmentManager
                    .beginTransaction();
            DatePickerFragment dialogFragment = newInstance();
            dialogFragment.shownListener = listener;

            // Retaining the instance keeps shownListener and the dialog field across configuration
            // changes, since neither is stored in the arguments bundle.
            dialogFragment.setRetainInstance(true);

            dialogFragment.show(transaction, TAG);
        } catch (Exception ex) {
            GlobalFunctions.logException(TAG, ex);
        }

    }

    public DatePickerFragment() {

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.date_picker_fragment_dialog, container, false);


        calendarView = view.findViewById(R.id.calendarView);
        calendarView.setPreventPreviousDate(false);
        calendarView.setPreventFutureDate(true);

        calendarView.setOnDaySelectedListener(new OnDaySelectedListener() {
            @Override
            public void onDaySelected(String s, String s1) {
                Log.e(TAG, " s " + s);
                Log.e(TAG, " s1 " + s1);
                // The null check covers the time after onDestroy has cleared the static listener.
                if(daySelectedListener!=null)
                    daySelectedListener.onDaySelected(s,s1);

                if(dialog!=null)
                    dialog.dismiss();

            }

            @Override
            public void b() {
                // This override closes the dialog without reporting any day.
                if(dialog!=null)
                    dialog.dismiss();
            }
        });
        calendarView.buildCalendar();


        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static listener only if no newer show() has replaced it: when picker A is
        // destroyed after picker B was shown, B's listener stays set.
        if (daySelectedListener == shownListener)
            daySelectedListener = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Placeholder content; DialogFragment puts the view returned by onCreateView into the
        // dialog in its place.
        LinearLayout contentView = new LinearLayout(getActivity());

        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog = new Dialog(getActivity());
        dialog.setContentView(contentView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // The window is stretched to fill the screen on a white background.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return dialog;
    }
}
