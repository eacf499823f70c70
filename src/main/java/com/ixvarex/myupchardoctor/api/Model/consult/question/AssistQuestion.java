/*
 * Carries one assist question's title and response type from JSON, plus a position list of
 * integers that starts empty instead of null.
 */
package com.ixvarex.myupchardoctor.api.Model.consult.question;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class AssistQuestion implements Serializable {

    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("response_type")
    public String responseType;
    public ArrayList<Integer> position = new ArrayList<>();
}
