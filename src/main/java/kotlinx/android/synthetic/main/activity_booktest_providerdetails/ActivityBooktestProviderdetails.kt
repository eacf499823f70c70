// Stand-in for the view accessors that the Kotlin Android Extensions plugin generates for
// res/layout/activity_booktest_providerdetails.xml; Maven's Kotlin plugin does not run that plugin.
package kotlinx.android.synthetic.main.activity_booktest_providerdetails

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvarex.myupchardoctor.R

/**
 * Each getter in this list runs findViewById on the activity's window every time it is read, so
 * nothing is cached. A read before the layout is set, or in an activity whose layout lacks the id,
 * finds no view. A read inside a loop repeats the tree search each time.
 */
val Activity.back: ImageView get() = findViewById(R.id.back)
val Activity.tvSelectedPatient: TextView get() = findViewById(R.id.tvSelectedPatient)
val Activity.patientDetails: TextView get() = findViewById(R.id.patientDetails)
val Activity.rbGroup: RadioGroup get() = findViewById(R.id.rbGroup)
val Activity.rb_DoctorClinic: RadioButton get() = findViewById(R.id.rb_DoctorClinic)
val Activity.rb_PatientLocation: RadioButton get() = findViewById(R.id.rb_PatientLocation)
val Activity.llpatientHeading: LinearLayout get() = findViewById(R.id.llpatientHeading)
val Activity.llDoctorSection: LinearLayout get() = findViewById(R.id.llDoctorSection)
/**
 * The declared property type fixes findViewById's type argument, so if the layout puts another
 * kind of view under this id, the read fails with a cast error.
 */
val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val Activity.addClinicView: TextView get() = findViewById(R.id.addClinicView)
val Activity.llPatientSection: LinearLayout get() = findViewById(R.id.llPatientSection)
val Activity.etName: EditText get() = findViewById(R.id.etName)
val Activity.etAge: EditText get() = findViewById(R.id.etAge)
val Activity.etMobileNo: EditText get() = findViewById(R.id.etMobileNo)
val Activity.radiogroupOptions: RadioGroup get() = findViewById(R.id.radiogroupOptions)
/**
 * Ids in R.id are shared across the app, so an id named after another screen still compiles here,
 * but it finds a view only if this activity's content contains it.
 */
val Activity.doctor_edit_profile_male_radio_button: RadioButton get() = findViewById(R.id.doctor_edit_profile_male_radio_button)
val Activity.doctor_edit_profile_female_radio_button: RadioButton get() = findViewById(R.id.doctor_edit_profile_female_radio_button)
val Activity.etPatientAddress: EditText get() = findViewById(R.id.etPatientAddress)
val Activity.patientLocality: EditText get() = findViewById(R.id.patientLocality)
val Activity.etPincode: EditText get() = findViewById(R.id.etPincode)
val Activity.etLandMark: EditText get() = findViewById(R.id.etLandMark)
val Activity.calendarView: ImageView get() = findViewById(R.id.calendarView)
val Activity.tvShowDate: TextView get() = findViewById(R.id.tvShowDate)
/**
 * The spinner is looked up again on every read, so adapters and listeners set on it stay with the
 * view itself, not with this property.
 */
val Activity.sbSelectedTimerSlot: Spinner get() = findViewById(R.id.sbSelectedTimerSlot)
val Activity.progressBar: ProgressBar get() = findViewById(R.id.progressBar)
val Activity.lnBtn: LinearLayout get() = findViewById(R.id.lnBtn)
