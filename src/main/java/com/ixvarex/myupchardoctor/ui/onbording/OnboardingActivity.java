/*
 * Shows a two-page image slider with dot indicators and, two seconds after creation, scrolls it
 * once to the second page. The adapter inflates one layout per page from the layouts array and
 * removes pages when the pager discards them.
 */
package com.ixvarex.myupchardoctor.ui.onbording;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.utils.GlobalFunctions;

public class OnboardingActivity extends AppCompatActivity {

    private static String TAG = OnboardingActivity.class.getSimpleName();
    private ViewPager viewPager;
    private int[] layouts = {R.layout.slider_image_view, R.layout.slider_image_layout};
    /**
     * currentPage starts at 0 and is reset to 0 only when it equals pageCount - 1; pageCount
     * matches the two entries in layouts.
     */
    private int currentPage = 0, pageCount = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        // Setting viewPager with tabLayout.

        viewPager = findViewById(R.id.view_pager);
        // Skips the adapter when no layouts are set, which leaves the pager empty.
        if(layouts != null) {
            viewPager.setAdapter(new OnboardingSliderAdapter(this, layouts));
        }
        // setupWithViewPager with autoRefresh true turns the tabs into dots that follow the
        // pager's pages and swipes.
        final TabLayout tabLayout = findViewById(R.id.tab_layout);

        // Setting viewPager with tabLayout - Dots and swipe
        tabLayout.setupWithViewPager(viewPager, true);

        // Delay to run the start image slider...................
        new Handler().postDelayed(new Runnable() {
            // Posted once. With currentPage at 0 and pageCount 2, the reset check is false, so the
            // log reports 0 and the pager moves to index 1.
            public void run() {
                if(currentPage == (pageCount-1)) {
                    currentPage = 0;
                }
                GlobalFunctions.logVerbose(TAG, "Runnable called.." + currentPage);
                viewPager.setCurrentItem(1, true);
            }
        }, 2000);
    }

    public class OnboardingSliderAdapter extends PagerAdapter {

        private LayoutInflater inflater;
        private int[] layouts;

        public OnboardingSliderAdapter(Context context, int[] layouts) {
            this.layouts = layouts;
            inflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            return layouts == null ? 0 : layouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // The page key is the view itself, so a page matches only the view that
            // instantiateItem returned for it.
            return view.equals(o);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Inflates without attaching, then adds the view explicitly, so destroyItem can later
            // remove the same object.
            View view = inflater.inflate(layouts[position], container, false);
            container.addView(view);
            return view;
        }


        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Returns no state, so nothing is restored after recreation.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
    }

}
