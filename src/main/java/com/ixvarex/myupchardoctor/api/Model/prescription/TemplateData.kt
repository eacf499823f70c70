/*
 * Names one template by template_name and template_id. The id defaults to 0 when the object is
 * built in Kotlin without it.
 */
package com.ixvarex.myupchardoctor.api.Model.prescription

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class TemplateData(
    @Expose
    @SerializedName("template_name")
    var template_name: String,

    @Expose
    @SerializedName("template_id")
    var template_id: Int = 0

):Serializable
