/*
 * Binds either a company's videos or its articles into rows of image, title and publish date, and
 * opens a detail fragment when a row's image is tapped. Only whether videos is non-null decides
 * which list is used. If it is, videos drive the count, binding and clicks; otherwise articles do
 * and must be non-null. A tap adds FeedDetailsFragment or ArticleDetailFragment to the
 * Fragmentdetails container of the given activity and records it on the back stack, so Back
 * removes it. The title passed in is forwarded to the detail fragment as the company name.
 */
package com.ixvarex.myupchardoctor.ui.feeds.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.api.Model.feed.Article
import com.ixvarex.myupchardoctor.api.Model.feed.Video
import com.ixvarex.myupchardoctor.ui.feeds.ArticleDetailFragment
import com.ixvarex.myupchardoctor.ui.feeds.FeedDetailsFragment
import com.ixvarex.myupchardoctor.ui.feeds.FeedsTabsFragment

class FeedCompanyAdapter constructor(
    private val context: Context?,
    articles: List<Article>?, videos: List<Video>?,
    activity: FragmentActivity,
    title: String?
) :
    RecyclerView.Adapter<FeedCompanyAdapter.FeedViewHolder>() {
    /**
     * This is the activity passed to the constructor; its supportFragmentManager opens the detail
     * fragments.
     */
    val activity: FragmentActivity
    /**
     * Read only when videos is null.
     */
    val articles: List<Article>?
    val videos: List<Video>?
    val companyName: String?

    class FeedViewHolder constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val image: ImageView

        val txtcompanyTitle: TextView
        val txtcompanydes: TextView

        init {
            image = itemView.findViewById(R.id.imgcompany)
            txtcompanyTitle = itemView.findViewById(R.id.txtcompanyTitle)
            txtcompanydes = itemView.findViewById(R.id.txtcomdes)
        }
    }

    /**
     * For example, a non-null but empty videos list gives a count of 0, even when articles has
     * entries.
     */
    override fun getItemCount(): Int {
        return if (videos != null) {
            videos.size
        } else {
            articles!!.size
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.feed_company_item_list,
                parent, false
            )
        return FeedViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: FeedViewHolder,
        position: Int
    ) {
        if (videos != null) {
            holder.txtcompanyTitle.text = videos[position].title

            val imageRequest: RequestBuilder<Drawable> = Glide.with(
                context!!
            ).load(videos[position].image)

            imageRequest.into(holder.image)
            holder.txtcompanydes.text = videos[position].publishDate.toString()

            // Only the image carries the listener, so taps on the title or date do nothing.
            holder.image.setOnClickListener { v: View? ->
                val fragmentTransaction: FragmentTransaction =
                    activity.supportFragmentManager.beginTransaction()
                // add places the detail fragment over whatever is already in Fragmentdetails
                // instead of removing it.
                fragmentTransaction.add(
                    R.id.Fragmentdetails,
                    FeedDetailsFragment.newInstance(
                        videos[position].id, companyName
                    )
                )
                // The back-stack entry is named with FeedsTabsFragment's class name. The temporary
                // FeedsTabsFragment instance exists only to reach that name.
                fragmentTransaction.addToBackStack(FeedsTabsFragment()::class.java.name)
                fragmentTransaction.commit()
            }

        } else {
            holder.txtcompanyTitle.text = articles!![position].title
            holder.txtcompanydes.text = articles[position].publishDate.toString()

            val imageRequest: RequestBuilder<Drawable> = Glide.with(
                context!!
            ).load(articles[position].image)

            imageRequest.into(holder.image)
            holder.image.setOnClickListener { v: View? ->
                val fragmentTransaction: FragmentTransaction =
                    activity.supportFragmentManager.beginTransaction()
                // Unlike the video branch, this one asserts the article id non-null before passing
                // it on.
                fragmentTransaction.add(
                    R.id.Fragmentdetails,
                    ArticleDetailFragment.newInstance(
                        articles[position].id!!, companyName
                    )
                )
                fragmentTransaction.addToBackStack(FeedsTabsFragment()::class.java.name)
                fragmentTransaction.commit()
            }
        }
    }

    init {
        this.articles = articles
        this.videos = videos
        this.activity = activity
        companyName = title
    }
}
