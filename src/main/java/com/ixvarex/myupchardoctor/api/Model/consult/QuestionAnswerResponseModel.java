/*
 * Holds a reply made of a numeric status and a message text, read through plain getters and
 * setters.
 */
package com.ixvarex.myupchardoctor.api.Model.consult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QuestionAnswerResponseModel
{

	/**
	 * Defaults to 0 when the reply omits "status".
	 */
	@SerializedName("status")
	@Expose
	private int status = 0;
	@SerializedName("message")
	@Expose
	private String message = null;

	public String getMessage()
	{
		return message;
	}

	public int getStatus()
	{
		return status;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

}
