/*
 * Shows one package's medicines as rows of a nested list, each with a name and a five-line summary
 * of dose, unit, frequency, duration and meal. A caller hands over the whole list through
 * setMedicineDetails, which redraws every row, and onBindViewHolder then reads each row's entry by
 * its position.
 */
package com.ixvarex.myupchardoctor.ui.prescriptionpost.add_package

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.api.Model.add_package_model.PackageDetailsModel

class MedicineDetailAdapter(context: Context) : RecyclerView.Adapter<MedicineDetailAdapter.DetailViewHolder>() {

    /**
     * Starts empty, so getItemCount returns 0 and no row is bound until setMedicineDetails is
     * called.
     */
    private var medicineDetails = listOf<PackageDetailsModel.Package.PackageMedicineDetail>()

    inner class DetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val nameText: TextView = itemView.findViewById(R.id.medNameTv)
        val doseText: TextView = itemView.findViewById(R.id.medDescTv)

        // Inflates the medicine description cell layout for the given parent.
        constructor(parent: ViewGroup) : this(
            LayoutInflater.from(parent.context).inflate(R.layout.cell_package_description, parent, false)
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        DetailViewHolder(parent)

    /**
     * Keeps the given list reference instead of copying it, then redraws all rows at once with no
     * per-item change animation.
     */
    fun setMedicineDetails(medicineList: List<PackageDetailsModel.Package.PackageMedicineDetail>) {
        this.medicineDetails = medicineList
        notifyDataSetChanged()
    }

    override fun getItemCount() = medicineDetails.size

    override fun onBindViewHolder(holder: DetailViewHolder, position: Int) {
        holder.nameText.text = medicineDetails[position].name
        // Joins five labelled lines with newlines; for example, dose 500 and unit mg give "Dose
        // amount : 500" on one line and "Unit : mg" on the next. The meal value is shown under the
        // "Course" label.
        holder.doseText.text = "Dose amount : " + medicineDetails[position].dose + "\n" +
                "Unit : " + medicineDetails[position].dose_unit + "\n" +
                "Frequency : " + medicineDetails[position].frequency + "\n" +
                "Duration : " + medicineDetails[position].course_duration + "\n" +
                "Course : " + medicineDetails[position].meal
    }
}
