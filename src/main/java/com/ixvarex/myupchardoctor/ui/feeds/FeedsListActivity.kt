package com.ixvarex.myupchardoctor.ui.feeds

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.ui.feeds.adapter.FeedPagerAdapter

/**
 * One brand's feeds, opened from BrandAdapter with the "brand_id" and "band_title" extras: the
 * Video and Article tabs of FeedPagerAdapter, titled with the brand. A row's detail fragment is
 * added into R.id.Fragmentdetails and sets this action bar's title.
 */
class FeedsListActivity : BaseFeedsListActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feeds_list)
        val brandId = intent.getIntExtra("brand_id", 0)
        val brandTitle = intent.getStringExtra("band_title")

        setupToolbar(findViewById<Toolbar>(R.id.toolbar), "" + brandTitle)

        val viewPager = findViewById<ViewPager>(R.id.viewpagerdetails)
        viewPager.adapter = FeedPagerAdapter(supportFragmentManager, brandId, brandTitle)
        findViewById<TabLayout>(R.id.tab_lay_feeds).setupWithViewPager(viewPager)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
