/*
 * Lists recommended drugs in a RecyclerView, showing each drug's name and, when present, its
 * ingredient. Each row's select button passes the DrugModel at that row to the DrugSelectListener
 * given to the constructor. The list is read by index both at bind time and on click, so changes
 * to it show only after the adapter is notified.
 */
package com.ixvarex.myupchardoctor.ui.prescriptionpost

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.api.Model.prescription.DrugModel
import com.ixvarex.myupchardoctor.parentview.TextViewParent

class RecommendedMedicineAdapter(
    private val context: Context,
    private val recommendedList: ArrayList<DrugModel>,
    private val listener: DrugSelectListener
) : RecyclerView.Adapter<RecommendedMedicineAdapter.RecommendedMedicineViewHolder>() {

    /**
     * Rows are recycled, so both branches set visibility; otherwise a row reused from a drug with
     * an ingredient could keep showing it.
     */
    override fun onBindViewHolder(mainViewHolder: RecommendedMedicineViewHolder, position: Int) {
        mainViewHolder.nameText.text = recommendedList[position].n
        // A null or empty ingredient hides both label and text with GONE, so the row takes no
        // space for them.
        if (!TextUtils.isEmpty(recommendedList[position].ingredient)) {
            mainViewHolder.ingredientLabel.visibility = View.VISIBLE
            mainViewHolder.ingredientText.visibility = View.VISIBLE
            mainViewHolder.ingredientText.text = recommendedList[position].ingredient
        } else {
            mainViewHolder.ingredientLabel.visibility = View.GONE
            mainViewHolder.ingredientText.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecommendedMedicineViewHolder {
        val mainGroup = LayoutInflater.from(context)
            .inflate(R.layout.recommended_medicine_item, viewGroup, false)
        return RecommendedMedicineViewHolder(mainGroup)
    }

    override fun getItemCount(): Int {
        return recommendedList.size
    }

    inner class RecommendedMedicineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameText: TextViewParent = itemView.findViewById(R.id.medicine_name)
        val selectButton: TextViewParent = itemView.findViewById(R.id.selectButton)
        val lineBelowItem: View = itemView.findViewById(R.id.lineBelowItem)
        val ingredientText: TextViewParent = itemView.findViewById(R.id.slat)
        val ingredientLabel: TextViewParent = itemView.findViewById(R.id.ingredient_lebal)

        /**
         * The click listener is set once per holder, not on each bind, and looks the drug up by
         * the holder's position at click time.
         */
        init {
            selectButton.setOnClickListener { v: View? ->
                if (adapterPosition != RecyclerView.NO_POSITION)
                    listener.onDrugSelected(recommendedList[adapterPosition])
            }
        }
    }

}
