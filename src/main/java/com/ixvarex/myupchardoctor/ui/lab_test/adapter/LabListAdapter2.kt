/*
 * Shows a list of LabAutoSuggestResults as rows, each with a name and a cross button. Tapping the
 * cross hands that item to an OnLabRemoveListener and does not change the list here. So the caller
 * owns removal and must update the list and refresh the adapter itself.
 */
package com.ixvarex.myupchardoctor.ui.lab_test.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.api.Model.lab_v2.LabAutoSuggestResults

class LabListAdapter2(
    private val context: Context,
    private val list: List<LabAutoSuggestResults>,
    private val listner: OnLabRemoveListener
) : RecyclerView.Adapter<LabListAdapter2.SelectedLabViewHolder>() {

    inner class SelectedLabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val labelView: TextView = itemView.findViewById(R.id.labName)
        private val crossButton: ImageView = itemView.findViewById(R.id.cross)

        init {
            crossButton.setOnClickListener {
                // NO_POSITION is reported when the holder is no longer bound, for example while a
                // removal is animating. Indexing the list with it (-1) would throw.
                if (adapterPosition != RecyclerView.NO_POSITION) listner.onLabRemoved(list[adapterPosition])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectedLabViewHolder {
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.selected_lab_item, parent, false)
        return SelectedLabViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: SelectedLabViewHolder, position: Int) {
        holder.labelView.text = list[position].name
    }

    override fun getItemCount(): Int {
        return list.size
    }

    interface OnLabRemoveListener {
        fun onLabRemoved(removedLab: LabAutoSuggestResults)
    }
}
