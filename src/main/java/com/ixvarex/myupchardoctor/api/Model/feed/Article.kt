/*
 * Holds one article that Gson fills from JSON, each field bound to the key in its @SerializedName.
 * Every field defaults to null, so a key missing from the response leaves that field null.
 */
package com.ixvarex.myupchardoctor.api.Model.feed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Article : Serializable {
    @Expose
    @SerializedName("id")
    val id: Int? = null

    @Expose
    @SerializedName("title")
    val title: String? = null

    /**
     * publish_date and duration are kept as the raw strings received; nothing here parses them.
     */
    @Expose
    @SerializedName("publish_date")
    val publishDate: String? = null

    @Expose
    @SerializedName("pdf")
    val pdf: String? = null

    @Expose
    @SerializedName("image")
    val image: String? = null

    @Expose
    @SerializedName("duration")
    val duration: String? = null

    @Expose
    @SerializedName("vimeo_id")
    val vimeoId: String? = null

    @Expose
    @SerializedName("description")
    val description: String? = null
}
