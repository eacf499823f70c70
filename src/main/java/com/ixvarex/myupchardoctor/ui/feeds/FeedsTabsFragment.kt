/*
 * Hosts a tabbed ViewPager of feeds for one company, taken from the Company_Id and Company_Name
 * arguments. The id is read in onCreateView and the name in setupViews. Both go to
 * FeedPagerAdapter, whose pages use the activity's fragment manager. Tab and pager are kept in
 * step in both directions, and the Up button pops the activity back stack.
 */
package com.ixvarex.myupchardoctor.ui.feeds

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.ui.feeds.adapter.FeedPagerAdapter
import com.ixvarex.myupchardoctor.ui.home.HomeActivity

class FeedsTabsFragment : InjectableFeedsFragment(), View.OnClickListener {
    lateinit var mTabBarLayout: TabLayout
    var viewPager: ViewPager? = null
    private var pagerAdapter: FeedPagerAdapter? = null
    private var companyId: Int? = null
    private var companyName:String?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment

        val mArgs = arguments
        // With no arguments companyId stays null; with arguments that lack the key, getInt gives
        // 0.
        companyId = mArgs?.getInt("Company_Id")

        return inflater.inflate(R.layout.fragment_feeds, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // Up pops the top back stack entry to return to the previous screen, and the event is
        // consumed.
        return if (id == android.R.id.home) {
            activity!!.supportFragmentManager.popBackStack()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
        // Only this field is dropped; the ViewPager still holds its own reference to the adapter
        // it was given.
        pagerAdapter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)

    }


    private fun setupViews(view: View) {
        mTabBarLayout = view.findViewById(R.id.tab_lay_feeds)
        view.findViewById<ViewPager>(R.id.viewpagerdetails)
        activity!!.supportFragmentManager.beginTransaction()
        val fragmentManager = activity!!.supportFragmentManager
        viewPager = view.findViewById(R.id.viewpagerdetails)
        // The name also goes into the action bar title; a missing name shows as "Feeds: null"
        // because string templates print null.
        companyName = arguments?.getString("Company_Name")

        (activity as androidx.appcompat.app.AppCompatActivity).supportActionBar!!.setTitle("Feeds: $companyName")
        // Pages are managed through the activity's fragment manager, not the child fragment
        // manager.
        pagerAdapter = FeedPagerAdapter(fragmentManager, companyId,companyName)
        viewPager!!.adapter = pagerAdapter
        mTabBarLayout.setupWithViewPager(viewPager)
        pagerAdapter!!.notifyDataSetChanged()
        // The page listener moves the tab strip on swipes, and the tab listener moves the pager on
        // taps, so either input keeps the two aligned.
        viewPager!!.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(mTabBarLayout))
        mTabBarLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager!!.setCurrentItem(tab.getPosition())
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
            override fun onTabUnselected(tab: TabLayout.Tab) {}
        })
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onClick(v: View?) {
    }
}
