/*
 * Lists packages the user can pick from. Each cell shows the package name above a nested list of
 * its medicines, filled by a new MedicineDetailAdapter. Pressing a cell's save button passes that
 * cell's position to packageSelectListener, which decides what selecting means. setPackages
 * replaces the data and redraws every cell.
 */
package com.ixvarex.myupchardoctor.ui.prescriptionpost.add_package

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.api.Model.add_package_model.PackageDetailsModel

class PackageListAdapter(private val context: Context, val packageSelectListener: PackageSelectListener) :
    RecyclerView.Adapter<PackageListAdapter.PackageViewHolder>() {

    private var packages =   listOf<PackageDetailsModel.Package>()

    inner class PackageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val descriptionRecycler: RecyclerView = itemView.findViewById(R.id.descriptionRv)
        val packageTitle: TextView = itemView.findViewById(R.id.packageTitleTv)
        private val saveButton= itemView.findViewById(R.id.saveMedicine) as Button

        // Inflates the package cell layout for the given parent.
        constructor(parent: ViewGroup) : this(
            LayoutInflater.from(parent.context).inflate(R.layout.cell_add_package, parent, false)
        )

        init {

            // Set once per holder, but adapterPosition is read at click time, so a recycled holder
            // reports the row it currently shows rather than the row it was created for.
            saveButton.setOnClickListener {
                packageSelectListener.onPackageSelected(adapterPosition)
            }
        }
    }

    override fun onBindViewHolder(holder: PackageViewHolder, position: Int) {
        // A fresh nested adapter on every bind keeps a recycled cell from showing the previous
        // package's medicines.
        val descAdapter = MedicineDetailAdapter(context)
        holder.descriptionRecycler.adapter = descAdapter

        descAdapter.setMedicineDetails(packages[position].package_medicine_details)
        holder.packageTitle.text = packages[position].package_name
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PackageViewHolder(parent)

    /**
     * Swaps in the given list reference and redraws all cells; positions sent to the listener
     * refer to this list.
     */
    fun setPackages(packages: List<PackageDetailsModel.Package>) {
        this.packages = packages
        notifyDataSetChanged()
    }

    override fun getItemCount() = packages.size
}
