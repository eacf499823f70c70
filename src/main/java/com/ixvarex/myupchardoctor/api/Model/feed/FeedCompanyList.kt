/*
 * Wraps a response holding a status code and the list of Brand entries read from the brands key.
 */
package com.ixvarex.myupchardoctor.api.Model.feed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FeedCompanyList {
    @Expose
    @SerializedName("status")
    var status: Int? = null

    @Expose
    @SerializedName("brands")
    var brands: List<Brand>? = null
}
