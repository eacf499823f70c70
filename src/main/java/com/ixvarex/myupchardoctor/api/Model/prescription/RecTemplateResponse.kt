/*
 * Holds a reply with a status, a message and a single TemplateData read from the templates key,
 * all declared non-null.
 */
package com.ixvarex.myupchardoctor.api.Model.prescription

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class RecTemplateResponse
(
    @Expose
    @SerializedName("status")
    var status: Int,

    @Expose
    @SerializedName("message")
    var message: String,

    @Expose
    @SerializedName("templates")
    var templates: TemplateData
):Serializable
