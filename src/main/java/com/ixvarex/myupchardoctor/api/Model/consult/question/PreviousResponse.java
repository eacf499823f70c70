/*
 * Holds one earlier question and the answer given to it, both as strings. It can go through Java
 * serialization.
 */
package com.ixvarex.myupchardoctor.api.Model.consult.question;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PreviousResponse implements Serializable {

    @Expose
    @SerializedName("question")
    public String question;
    @Expose
    @SerializedName("response")
    public String response;
}
