/*
 * Holds a feed response: a status plus separate lists of Video and Article objects. Each list is
 * null when its key is missing.
 */
package com.ixvarex.myupchardoctor.api.Model.feed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class FeedItemData : Serializable {

    @Expose
    @SerializedName("status")
    val status: Int? = null

    @Expose
    @SerializedName("videos")
    val videos: List<Video>? = null

    @Expose
    @SerializedName("articles")
    val articles: List<Article>? = null
}
