// Stand-in for SectionCalendarView (pyxis.uzuki.live.sectioncalendarview), which is not served by
// any registry here. Only the members the app calls, written from its callers.
package pyxis.uzuki.live.sectioncalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import pyxis.uzuki.live.sectioncalendarview.impl.OnDaySelectedListener;

/**
 * A month calendar for choosing a start day and an end day. The first tap picks the start, a tap
 * on a later day the end; tapping the start again clears the choice, and any other tap starts a
 * new one. Days before or after today can be made unselectable.
 */
public class SectionCalendarView extends LinearLayout {

    private final TextView mTitle;
    private final GridLayout mGrid;
    private final Calendar mMonth = Calendar.getInstance();
    private final float mDensity;
    private OnDaySelectedListener mListener;
    private boolean mPreventPreviousDate = true;
    private boolean mPreventFutureDate = false;
    private Calendar mStart;
    private Calendar mEnd;

    public SectionCalendarView(Context context) {
        this(context, null);
    }

    public SectionCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mDensity = context.getResources().getDisplayMetrics().density;

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        ImageButton prev = new ImageButton(context);
        prev.setImageResource(android.R.drawable.ic_media_previous);
        prev.setOnClickListener(v -> showMonth(-1));
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        ImageButton next = new ImageButton(context);
        next.setImageResource(android.R.drawable.ic_media_next);
        next.setOnClickListener(v -> showMonth(1));
        header.addView(prev);
        header.addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        header.addView(next);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mGrid = new GridLayout(context);
        mGrid.setColumnCount(7);
        addView(mGrid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnDaySelectedListener(OnDaySelectedListener listener) {
        mListener = listener;
    }

    public void setPreventPreviousDate(boolean prevent) {
        mPreventPreviousDate = prevent;
    }

    public void setPreventFutureDate(boolean prevent) {
        mPreventFutureDate = prevent;
    }

    /**
     * Shows the current month with nothing chosen.
     */
    public void buildCalendar() {
        mStart = null;
        mEnd = null;
        Calendar today = Calendar.getInstance();
        mMonth.clear();
        mMonth.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), 1);
        showMonth(0);
    }

    private void showMonth(int monthsAhead) {
        mMonth.add(Calendar.MONTH, monthsAhead);
        SimpleDateFormat title = new SimpleDateFormat("yyyy MMM", Locale.getDefault());
        mTitle.setText(title.format(mMonth.getTime()));
        mGrid.removeAllViews();
        int blanks = mMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = mMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        int today = key(Calendar.getInstance());
        for (int cell = 0; cell < blanks + days; cell++) {
            TextView view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            if (cell >= blanks) {
                Calendar day = (Calendar) mMonth.clone();
                day.set(Calendar.DAY_OF_MONTH, cell - blanks + 1);
                bindDay(view, day, today);
            }
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(cell / 7),
                    GridLayout.spec(cell % 7, 1f));
            params.width = 0;
            params.height = (int) (40 * mDensity);
            mGrid.addView(view, params);
        }
    }

    private void bindDay(TextView view, Calendar day, int today) {
        int key = key(day);
        view.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
        if (key == today) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
        boolean blocked = (mPreventPreviousDate && key < today)
                || (mPreventFutureDate && key > today);
        if (blocked) {
            view.setTextColor(Color.LTGRAY);
            return;
        }
        int start = mStart == null ? -1 : key(mStart);
        int end = mEnd == null ? start : key(mEnd);
        if (key == start || key == end) {
            view.setBackgroundColor(Color.rgb(0, 150, 136));
            view.setTextColor(Color.WHITE);
        } else if (key > start && key < end) {
            view.setBackgroundColor(Color.rgb(178, 223, 219));
        }
        view.setOnClickListener(v -> onDayClick(day));
    }

    private void onDayClick(Calendar day) {
        if (mStart != null && mEnd == null && key(day) == key(mStart)) {
            mStart = null;
            if (mListener != null) {
                mListener.b();
            }
        } else if (mStart != null && mEnd == null && key(day) > key(mStart)) {
            mEnd = day;
            notifyDays();
        } else {
            mStart = day;
            mEnd = null;
            notifyDays();
        }
        showMonth(0);
    }

    private void notifyDays() {
        if (mListener != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.US);
            mListener.onDaySelected(format.format(mStart.getTime()),
                    mEnd == null ? "" : format.format(mEnd.getTime()));
        }
    }

    private static int key(Calendar day) {
        return day.get(Calendar.YEAR) * 10000 + (day.get(Calendar.MONTH) + 1) * 100
                + day.get(Calendar.DAY_OF_MONTH);
    }
}
