package com.ixvarex.myupchardoctor.ui.feeds.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.ixvarex.myupchardoctor.ui.base.BaseFragment
import com.ixvarex.myupchardoctor.ui.feeds.FeedsVideoFragment
import com.ixvarex.myupchardoctor.ui.feeds.FeedsVideoFragment2

/**
 * Two fixed tabs for one company, and both fragments get the same id and title. fm must be
 * non-null.
 */
class FeedPagerAdapter constructor(
    fm: FragmentManager?,
    private val companyId: Int?,
    private val companyTitle: String?
) :
    FragmentStatePagerAdapter(fm!!) {
    override fun getItem(position: Int): Fragment {
        val fragment: BaseFragment? = when (position) {
            0 -> {
                FeedsVideoFragment2.FACTORY.newInstance(
                    companyId,
                    companyTitle
                )
            }
            1 -> FeedsVideoFragment.newInstance(companyId, companyTitle)
            else -> null
        }
        // Only the two tabs exist; any other position fails here.
        return fragment!!
    }

    override fun getCount(): Int {
        // This must stay in step with the positions that getItem builds and getPageTitle labels.
        return 2
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Every position other than 0 is labelled Article.
        return if (position == 0) "Video" else "Article"
    }
}
