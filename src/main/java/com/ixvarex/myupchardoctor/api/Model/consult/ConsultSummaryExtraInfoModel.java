/*
 * Holds one headed group of question-and-answer pairs for a consult summary. It and its
 * SummaryQuestionModel elements are Serializable, so the whole group can be passed as one object.
 */
package com.ixvarex.myupchardoctor.api.Model.consult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConsultSummaryExtraInfoModel implements Serializable
{
	@SerializedName("heading")
	@Expose
	private String heading;
	/**
	 * Starts as an empty ArrayList, so getQuestions returns an empty list when the reply has no
	 * "questions" key.
	 */
	@SerializedName("questions")
	@Expose
	private List<SummaryQuestionModel> questions = new ArrayList<SummaryQuestionModel>();

	/**
	 * 
	 * @return
	 *     The heading
	 */
	public String getHeading() {
		return heading;
	}

	/**
	 * 
	 * @param heading
	 *     The heading
	 */
	public void setHeading(String heading) {
		this.heading = heading;
	}

	/**
	 * 
	 * @return
	 *     The questions
	 */
	public List<SummaryQuestionModel> getQuestions() {
		return questions;
	}

	/**
	 * 
	 * @param questions
	 *     The questions
	 */
	public void setQuestions(List<SummaryQuestionModel> questions) {
		this.questions = questions;
	}

}
