/*
 * Builds the slider activity under Robolectric and checks that the pager adapter and the tab
 * indicator both hold two entries, and that the second slide's caption reads as expected.
 */
package com.ixvarex.myupchardoctor.ui.onbording;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixvarex.myupchardoctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The slider screen (its manifest entry; nothing in the app starts it). */
@RunWith(RobolectricTestRunner.class)
public class OnboardingActivityTest {

    @Test
    public void theSliderShowsEachSlideWithItsDot() {
        OnboardingActivity screen = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        ViewPager pager = screen.findViewById(R.id.view_pager);

        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabCount());
        // Passing false jumps to the page without animation, so the second page is laid out before
        // its caption is read as the second child of that page's view group.
        pager.setCurrentItem(1, false);
        assertEquals("Write prescriptions and bills", ((TextView) ((android.view.ViewGroup) pager.getChildAt(1)).getChildAt(1)).getText().toString());
    }
}
