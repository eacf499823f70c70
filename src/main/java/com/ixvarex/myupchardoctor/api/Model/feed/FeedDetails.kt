/*
 * Wraps one Article read from the article_detail key, next to the response status. Both stay null
 * when absent.
 */
package com.ixvarex.myupchardoctor.api.Model.feed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class FeedDetails : Serializable {
    @Expose
    @SerializedName("status")
    val status: Int? = null

    @Expose
    @SerializedName("article_detail")
    val articles: Article? = null
}
