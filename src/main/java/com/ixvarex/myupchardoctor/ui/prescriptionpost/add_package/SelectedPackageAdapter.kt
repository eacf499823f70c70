/*
 * Shows the packages already chosen. Each cell has the package name, a nested medicine list, and
 * edit and delete icons. Each icon passes the row position and that package's package_id to
 * packageActionListener. The adapter never changes its own list on those clicks; new contents
 * arrive only through setPackages.
 */
package com.ixvarex.myupchardoctor.ui.prescriptionpost.add_package

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.api.Model.add_package_model.PackageDetailsModel

class SelectedPackageAdapter(
    private val context: Context,
    val packageActionListener: PackageActionListener
) :
    RecyclerView.Adapter<SelectedPackageAdapter.SelectedPackageViewHolder>() {

    private var packages = listOf<PackageDetailsModel.Package>()

    inner class SelectedPackageViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        val descriptionRecycler: RecyclerView = itemView.findViewById(R.id.descriptionRv)
        val packageTitle: TextView = itemView.findViewById(R.id.packageTitleTv)
        private val deleteIcon = itemView.findViewById(R.id.deleteMedicine) as ImageView

        private val editIcon = itemView.findViewById(R.id.editMedicine) as ImageView

        // Inflates the selected package cell layout for the given parent.
        constructor(parent: ViewGroup) : this(
            LayoutInflater.from(parent.context).inflate(R.layout.cell_selected_package, parent, false)
        )

        init {

            editIcon.setOnClickListener {

                // adapterPosition is NO_POSITION while the holder is detached or its row is being
                // reset, so such clicks are dropped instead of indexing packages with -1.
                val position = adapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                // The id is looked up at click time, so it matches the list set by the latest
                // setPackages call.
                packageActionListener.editPackage(position, packages[position].package_id)
            }

            deleteIcon.setOnClickListener {

                val position = adapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                // The row stays visible until the listener supplies a new list through
                // setPackages, because this adapter removes nothing itself.
                packageActionListener.deletePackage(position, packages[position].package_id)
            }
        }
    }

    override fun onBindViewHolder(
        holder: SelectedPackageViewHolder,
        position: Int
    ) {
        // A new nested adapter per bind stops a recycled cell from keeping another package's
        // medicines.
        val descAdapter = MedicineDetailAdapter(context)
        holder.descriptionRecycler.adapter = descAdapter

        descAdapter.setMedicineDetails(packages[position].package_medicine_details)
        holder.packageTitle.text = packages[position].package_name
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        SelectedPackageViewHolder(parent)

    /**
     * Replaces the list reference and redraws all cells.
     */
    fun setPackages(packages: List<PackageDetailsModel.Package>) {
        this.packages = packages
        notifyDataSetChanged()
    }

    override fun getItemCount() = packages.size
}
