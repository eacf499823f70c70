/*
 * Bundles one decision-tree step: the current assist question, its options and earlier question
 * and response pairs. Either list stays null when its key is absent.
 */
package com.ixvarex.myupchardoctor.api.Model.consult.question;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DecisionTreeRes {

    @Expose
    @SerializedName("assist_question")
    public AssistQuestion assistQuestion;

    @Expose
    @SerializedName("options")
    public List<Option> options = null;
    @Expose
    @SerializedName("previous_responses")
    public List<PreviousResponse> previousResponses = null;
}
