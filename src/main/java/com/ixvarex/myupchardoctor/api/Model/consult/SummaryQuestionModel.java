/*
 * Holds one question and its answer text, read from the short JSON keys "ques" and "ans".
 */
package com.ixvarex.myupchardoctor.api.Model.consult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SummaryQuestionModel implements Serializable
{
	/**
	 * Named questions but holds a single question string; the getter and setter keep that name
	 * while the JSON key stays "ques".
	 */
	@SerializedName("ques")
	@Expose
	private String questions;
	@SerializedName("ans")
	@Expose
	private String ans;

	/**
	 * 
	 * @return
	 *     The ans
	 */
	public String getAns() {
		return ans;
	}
	/**
	 * 
	 * @param ans
	 *     The ans
	 */
	public void setAns(String ans) {
		this.ans = ans;
	}

	/**
	 *
	 * @return
	 *     The questions
	 */
	public String getQuestions() {
		return questions;
	}

	/**
	 *
	 * @param questions
	 *     The questions
	 */
	public void setQuestions(String questions) {
		this.questions = questions;
	}

}
