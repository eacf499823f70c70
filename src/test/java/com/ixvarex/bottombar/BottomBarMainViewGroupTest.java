/*
 * Builds a bottom bar under the app theme, gives it three tab items, taps one tab's label and
 * checks what the bar shows and reports. The ViewIds slots are numbered from zero: tabLabel1 holds
 * the second item, Consultations, and tapping tabLabel2 reports position 2. tabContainer3, a
 * fourth slot with no item, is hidden.
 */
package com.ixvarex.bottombar;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.ixvarex.myupchardoctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BottomBarMainViewGroupTest {
    @Test
    public void buildsTabsFromItemsAndReportsTheTabTapped() {
        Context context = RuntimeEnvironment.getApplication();
        // The theme is set before the bar is built so any theme attributes its views read resolve
        // against AppTheme.
        context.setTheme(R.style.AppTheme);
        BottomBarMainViewGroup bar = new BottomBarMainViewGroup(context, null);
        ArrayList<TabItem> tabs = new ArrayList<>();
        tabs.add(new TabItem("1", "Home", "", R.drawable.ic_home, 1));
        tabs.add(new TabItem("2", "Consultations", "", R.drawable.ic_discussions, 0));
        tabs.add(new TabItem("3", "Payments", "", R.drawable.ic_payments, 0));
        List<Integer> selected = new ArrayList<>();
        bar.setOnTabClickListener(selected::add);

        bar.setTabs(tabs);
        bar.findViewById(ViewIds.tabLabel2).performClick();

        assertEquals("Consultations", ((TextView) bar.findViewById(ViewIds.tabLabel1)).getText().toString());
        assertEquals(View.GONE, bar.findViewById(ViewIds.tabContainer3).getVisibility());
        assertEquals(List.of(2), selected);
        assertEquals(2, bar.getSelectedTabPos());
    }
}
