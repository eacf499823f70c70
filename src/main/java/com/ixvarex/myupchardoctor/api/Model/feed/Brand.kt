/*
 * Describes one brand from a JSON response: a title, an image and an id, each null when its key is
 * absent.
 */
package com.ixvarex.myupchardoctor.api.Model.feed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Brand {
    @Expose
    @SerializedName("title")
    var title: String? = null

    @Expose
    @SerializedName("image")
    var image: String? = null

    @Expose
    @SerializedName("id")
    var id: Int? = null
}
