/*
 * Shows a doctor's consult questions as swipeable pages under a tab strip, one page per question
 * category. The category list is built in onViewCreated from the activity-scoped HomeViewModel, so
 * an extra "New TC" tab exists only when isTcDoctor is true; every index-based step later (custom
 * tab views, count labels, background highlighting) has to branch on showNewTc to match. The
 * selected tab index is shared state: the page-change callback writes it, and updateTabBackgrounds
 * reads it to repaint the custom tab views. After layout, the pager jumps to the page whose index
 * is held in badgeCount.
 */
package com.ixvarex.myupchardoctor.ui.consult

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.api.Model.consult.Speciality
import com.ixvarex.myupchardoctor.ui.home.HomeViewModel

/**
 * The fragment also acts as the QuestionCountListener handed to SpecialityPagerAdapter, and
 * onCountsChanged rewrites the tab labels.
 */
class ConsultFragment : HiltChatWindowFragment(), QuestionCountListener {
    private lateinit var homeViewModel: HomeViewModel
    /**
     * Stays within 0..3 without the TC tab and 0..4 with it, because it always comes from a pager
     * position or the reset to 0.
     */
    private var selectedTab = 0 // Index of the selected tab
    private lateinit var answerAdapter: SpecialityPagerAdapter
    private var popupWindow: PopupWindow? = null
    private var showNewTc: Boolean = false

    private var specialities = ArrayList<Speciality>()

    override fun onDestroy() {
        super.onDestroy()
        if (popupWindow!= null && popupWindow?.isShowing!!) {
            popupWindow?.dismiss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        specialities.clear()
        // isTcDoctor must already hold a value, or the !! throws; the flag is read once here and
        // fixes the tab count for this view.
        showNewTc = homeViewModel.isTcDoctor.value!!

        // The order added here is the tab order. With the TC flag the ids run 10, 12, 11, 1, 0
        // across five tabs, and without it they run 10, 11, 1, 0 across four.
        specialities.add(Speciality(10, "New"))
        if (showNewTc) {
            specialities.add(Speciality(12, "New TC"))
        }
        specialities.add(Speciality(11, "Unanswered"))
        specialities.add(Speciality(1, "Follow-up"))
        specialities.add(Speciality(0, "Response Awaited"))

        answerAdapter = SpecialityPagerAdapter(this, specialities, this)
        val viewPager: ViewPager2 = requireView().findViewById(R.id.questionPager)
        viewPager.adapter = answerAdapter
        TabLayoutMediator(requireView().findViewById(R.id.tabs), viewPager, object : TabLayoutMediator.TabConfigurationStrategy {
            override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                tab.text = specialities[position].name
                // The mediator calls this once per tab while attaching, so the selection is reset
                // to the first tab. No custom views exist yet at that point, so the repaint finds
                // nothing and the explicit call further down sets the first highlight.
                setSelectedTab(0)
                updateTabBackgrounds()
            }
        }).attach()

        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                // position is the leftmost visible page, so on a forward swipe the highlight moves
                // only once the new page is fully in place.
                setSelectedTab(position)
                updateTabBackgrounds()
            }
        })
        requireView().findViewById<TabLayout>(R.id.tabs).setTabRippleColor(null)
        // Custom views must be set after attach(), because the mediator creates the tabs. Index 4
        // exists only with the TC tab.
        requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(0)?.setCustomView(R.layout.tab_custom_view)
        requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(1)?.setCustomView(R.layout.tab_custom_view)
        requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(2)?.setCustomView(R.layout.tab_custom_view)
        requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(3)?.setCustomView(R.layout.tab_custom_view)
        if (showNewTc) {
            requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(4)?.setCustomView(R.layout.tab_custom_view)
        }
        if (showNewTc) {
            // The limit covers every other page, so no category page is torn down while switching
            // tabs.
            requireView().findViewById<ViewPager2>(R.id.questionPager).offscreenPageLimit = 5
        } else {
            requireView().findViewById<ViewPager2>(R.id.questionPager).offscreenPageLimit = 4
        }
        // Initialize the background of the tabs
        updateTabBackgrounds()
        // Deferred so the jump happens after the pager has its adapter and layout. getView() is
        // used because the view may be gone by then. A badgeCount of 2, for example, opens
        // Unanswered with the TC tab or Follow-up without it. A null value or any other exception
        // is only logged to Crashlytics.
        requireView().findViewById<ViewPager2>(R.id.questionPager).postDelayed({
            try {
                getView()?.findViewById<ViewPager2>(R.id.questionPager)?.currentItem = homeViewModel.badgeCount.value!!
            }catch (e:Exception) {
                FirebaseCrashlytics.getInstance().log(e.message + "")
            }
        },10)

    }

    /**
     * Positional counts: count2 belongs to New TC and is ignored when that tab is absent, so the
     * other labels move one index left.
     */
    override fun onCountsChanged(count: Int, count2: Int, count3: Int, count4: Int, count5: Int) {
        if (showNewTc) {
            requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(0)?.customView?.findViewById<TextView>(android.R.id.text1)?.text= "New ($count)"
            requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(1)?.customView?.findViewById<TextView>(android.R.id.text1)?.text= "New TC($count2)"
            requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(2)?.customView?.findViewById<TextView>(android.R.id.text1)?.text= "Unanswered ($count3)"
            requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(3)?.customView?.findViewById<TextView>(android.R.id.text1)?.text= "Follow-up ($count4)"
            requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(4)?.customView?.findViewById<TextView>(android.R.id.text1)?.text= "Response Awaited ($count5)"
        } else {
            requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(0)?.customView?.findViewById<TextView>(android.R.id.text1)?.text= "New ($count)"
            requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(1)?.customView?.findViewById<TextView>(android.R.id.text1)?.text= "Unanswered ($count3)"
            requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(2)?.customView?.findViewById<TextView>(android.R.id.text1)?.text= "Follow-up ($count4)"
            requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(3)?.customView?.findViewById<TextView>(android.R.id.text1)?.text= "Response Awaited ($count5)"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        homeViewModel = ViewModelProvider(requireActivity()).get(HomeViewModel::class.java)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_consult, container, false)
    }

    /**
     * Only records the index; tab visuals change after updateTabBackgrounds runs.
     */
    fun setSelectedTab(tabIndex: Int) {
        selectedTab = tabIndex
    }

    fun updateTabBackgrounds() {
        // Walks all five possible slots and skips index 4 when there is no TC tab. Tabs without a
        // custom view are passed over by the safe calls.
        for (i in 0..4) {
            if (showNewTc || i != 4) {
                if (selectedTab == i) {
                    requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(i)?.customView?.findViewById<RelativeLayout>(R.id.tab_bg)?.setBackgroundResource(R.drawable.ic_tab_selected_icon)
                } else {
                    requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(i)?.customView?.findViewById<RelativeLayout>(R.id.tab_bg)?.setBackgroundResource(R.drawable.ic_tab_icon_bg)
                }
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
