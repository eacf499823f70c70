// Stand-in for the view accessors that the Kotlin Android Extensions plugin generates for
// res/layout/activity_select_patient.xml; Maven's Kotlin plugin does not run that plugin.
package kotlinx.android.synthetic.main.activity_select_patient

import android.app.Activity
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.parentview.TextViewParent

val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.permission_text: TextViewParent get() = findViewById(R.id.permission_text)
val Activity.add_patient_card: CardView get() = findViewById(R.id.add_patient_card)
val Activity.patient_count_text: TextView get() = findViewById(R.id.patient_count_text)
val Activity.select_patient_progress_bar: ProgressBar get() = findViewById(R.id.select_patient_progress_bar)
val Activity.toast_message: TextView get() = findViewById(R.id.toast_message)
val Activity.select_patient_recycler_view: RecyclerView get() = findViewById(R.id.select_patient_recycler_view)
