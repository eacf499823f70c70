// Stand-in for the view accessors that the Kotlin Android Extensions plugin generates for
// res/layout/activity_lab_dashboard.xml; Maven's Kotlin plugin does not run that plugin.
package kotlinx.android.synthetic.main.activity_lab_dashboard

import android.app.Activity
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.ixvarex.myupchardoctor.R

/**
 * This is the same lookup as the other layout accessors: findViewById on every read, with the type
 * taken from the declaration. Another synthetic package also declares toolbar for R.id.toolbar, so
 * the caller's import decides which extension is used, while both search the same id.
 */
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.iv_back: ImageView get() = findViewById(R.id.iv_back)
val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val Activity.location_text: TextView get() = findViewById(R.id.location_text)
val Activity.pick_location: TextView get() = findViewById(R.id.pick_location)
val Activity.lab_search: TextView get() = findViewById(R.id.lab_search)
/**
 * It is declared as AutoCompleteTextView rather than TextView so callers reach its suggestion API,
 * and the layout must hold that view type under this id.
 */
val Activity.lab_test_search: AutoCompleteTextView get() = findViewById(R.id.lab_test_search)
val Activity.tvServiceAlert: TextView get() = findViewById(R.id.tvServiceAlert)
val Activity.parent_view: LinearLayout get() = findViewById(R.id.parent_view)
val Activity.categories_layout: LinearLayout get() = findViewById(R.id.categories_layout)
val Activity.view_all_categories: TextView get() = findViewById(R.id.view_all_categories)
val Activity.category_recyclerview: RecyclerView get() = findViewById(R.id.category_recyclerview)
val Activity.tvWrittenTest: TextView get() = findViewById(R.id.tvWrittenTest)
val Activity.popular_test_recyclerview: RecyclerView get() = findViewById(R.id.popular_test_recyclerview)
