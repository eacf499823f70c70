package com.ixvarex.myupchardoctor.ui.feeds

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.ixvarex.myupchardoctor.R

/**
 * One brand's feeds, opened from BrandAdapter with the "brand_id" and "band_title" extras. It hosts
 * FeedsTabsFragment (the Video and Article tabs) in R.id.Fragmentdetails, where a row's detail
 * fragment is then added on top, on the back stack.
 */
class FeedsListActivity : BaseFeedsListActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feeds_list)
        val brandTitle = intent.getStringExtra("band_title")
        setupToolbar(findViewById<Toolbar>(R.id.toolbar), "" + brandTitle)
        if (savedInstanceState == null) {
            val tabs = FeedsTabsFragment()
            tabs.arguments = Bundle().apply {
                putInt("Company_Id", intent.getIntExtra("brand_id", 0))
                putString("Company_Name", brandTitle)
            }
            supportFragmentManager.beginTransaction().add(R.id.Fragmentdetails, tabs).commit()
        }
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
