// Stand-in for the view accessors that the Kotlin Android Extensions plugin generates for
// res/layout/fragment_docdir_awards.xml; Maven's Kotlin plugin does not run that plugin.
package kotlinx.android.synthetic.main.fragment_docdir_awards

import android.app.Activity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.ixvarex.myupchardoctor.R

val Activity.etAwardsTitle: EditText get() = findViewById(R.id.etAwardsTitle)
val Activity.etAwardedBy: EditText get() = findViewById(R.id.etAwardedBy)
val Activity.tvReceivedYear: TextView get() = findViewById(R.id.tvReceivedYear)
val Activity.errorLayout: LinearLayout get() = findViewById(R.id.errorLayout)
