// Stand-in for SectionCalendarView (pyxis.uzuki.live.sectioncalendarview), which is not served by
// any registry here. Only the members the app calls, written from its callers.
package pyxis.uzuki.live.sectioncalendarview.impl;

/**
 * Told the chosen days as "yyyy.MM.dd" strings; endDay is "" until a second day is picked.
 */
public interface OnDaySelectedListener {

    void onDaySelected(String startDay, String endDay);

    /**
     * The app's build of the library has this second callback under a shrunk name that its docs
     * don't give; this stand-in calls it when the chosen days are cleared.
     */
    void b();
}
