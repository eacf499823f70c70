/*
 * Binds one selectable choice from JSON, its id and its title, both kept as strings.
 */
package com.ixvarex.myupchardoctor.api.Model.consult.question;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Option {

    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("title")
    public String title;
}
