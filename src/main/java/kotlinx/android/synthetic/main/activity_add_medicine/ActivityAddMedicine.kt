// Stand-in for the view accessors that the Kotlin Android Extensions plugin generates for
// res/layout/activity_add_medicine.xml; Maven's Kotlin plugin does not run that plugin.
package kotlinx.android.synthetic.main.activity_add_medicine

import android.app.Activity
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.ixvarex.myupchardoctor.R

/**
 * Each property looks its view up again on every read, with no caching, so code that reads one
 * often may want to keep it in a local. As an extension on any Activity, it works only where the
 * current content view has the id. A missing view fails the non-null return type at the access,
 * and a view of a different class fails with ClassCastException.
 */
val Activity.mainToolbar: Toolbar get() = findViewById(R.id.mainToolbar)
val Activity.progressBar: ProgressBar get() = findViewById(R.id.progressBar)
/**
 * Typed as AutoCompleteTextView, so callers get setAdapter and setThreshold without a cast.
 */
val Activity.automedicine: AutoCompleteTextView get() = findViewById(R.id.automedicine)
val Activity.progressBar_cyclic_body: ProgressBar get() = findViewById(R.id.progressBar_cyclic_body)
val Activity.recommendation_container: LinearLayout get() = findViewById(R.id.recommendation_container)
val Activity.recyclerView_food: RecyclerView get() = findViewById(R.id.recyclerView_food)
val Activity.lay_dose_unit: LinearLayout get() = findViewById(R.id.lay_dose_unit)
val Activity.decrease_dose_btn: ImageView get() = findViewById(R.id.decrease_dose_btn)
/**
 * A member of the activity with the same name wins over this extension, since Kotlin resolves
 * members before extensions.
 */
val Activity.doseText: TextView get() = findViewById(R.id.doseText)
val Activity.increase_dose_btn: ImageView get() = findViewById(R.id.increase_dose_btn)
val Activity.doseUnitSpinner: Spinner get() = findViewById(R.id.doseUnitSpinner)
val Activity.lay_frequency: LinearLayout get() = findViewById(R.id.lay_frequency)
val Activity.frequencySpinner: Spinner get() = findViewById(R.id.frequencySpinner)
val Activity.lay_time: LinearLayout get() = findViewById(R.id.lay_time)
val Activity.timingSpinner: Spinner get() = findViewById(R.id.timingSpinner)
val Activity.lay_duration: LinearLayout get() = findViewById(R.id.lay_duration)
val Activity.courseDurationSpinner: Spinner get() = findViewById(R.id.courseDurationSpinner)
val Activity.manuall_entry: EditText get() = findViewById(R.id.manuall_entry)
val Activity.removeAddMedicine: LinearLayout get() = findViewById(R.id.removeAddMedicine)
val Activity.buy_my_medicine: TextView get() = findViewById(R.id.buy_my_medicine)
val Activity.delete_medicine: TextView get() = findViewById(R.id.delete_medicine)
