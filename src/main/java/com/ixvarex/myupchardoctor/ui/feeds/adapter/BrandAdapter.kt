/*
 * Lists brands in a RecyclerView, each row showing the brand image loaded with Glide and the brand
 * title. Tapping a row opens FeedsListActivity for that brand. The adapter keeps the list
 * reference it was given, so its row count and rows follow that list.
 */
package com.ixvarex.myupchardoctor.ui.feeds.adapter

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.api.Model.feed.Brand
import com.ixvarex.myupchardoctor.ui.feeds.FeedsListActivity

class BrandAdapter constructor(
    val context: Context?, brands: ArrayList<Brand>?,
    activity: FragmentActivity
) :
    RecyclerView.Adapter<BrandAdapter.BrandViewHolder>() {
    /**
     * Must be non-null before the list is laid out, since getItemCount and onBindViewHolder
     * dereference it with !!.
     */
    val brands: ArrayList<Brand>?


    class BrandViewHolder constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val image: ImageView

        val txtcompanyTitle: TextView
        val container: LinearLayout

        init {

            image = itemView.findViewById(R.id.imgcompany)

            txtcompanyTitle = itemView.findViewById(R.id.txtcompanyTitle)

            // The click listener goes on this layout rather than on the image.
            container = itemView.findViewById(R.id.laycompanyItem)
        }
    }

    override fun getItemCount(): Int {
        return brands!!.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BrandViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.feed_company_list,
                parent, false
            )
        return BrandViewHolder(view)
    }

    override fun onBindViewHolder(holder: BrandViewHolder, position: Int) {
        val imageRequest: RequestBuilder<Drawable> = Glide.with(
            context!!
        ).load(brands!![position].image)

        imageRequest.into(holder.image)

        holder.txtcompanyTitle.text = brands[position].title

        // The handler captures the position at bind time and sends the brand's id under "brand_id"
        // and its title under "band_title", spelled exactly as here. Both the id and the title
        // must be non-null.
        holder.container.setOnClickListener(View.OnClickListener { v: View? ->
            val intent = Intent(context, FeedsListActivity::class.java)
            intent.putExtra(
                "brand_id", brands[position].id!!
            )
            intent.putExtra("band_title", brands[position].title!!)
            context.startActivity(
                intent
            )
        })
    }

    init {
        this.brands = brands
    }
}
