package com.ixvarex.myupchardoctor.api.Model.consult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConsultSummaryResponseModel
{

	/**
	 * An int here, unlike the String status of other responses. Gson accepts "1" or 1, but a
	 * non-numeric value fails the whole parse.
	 */
	@SerializedName("status")
	@Expose
	private int status;
	@SerializedName("message")
	@Expose
	private String message;
	/**
	 * Null when the key is absent.
	 */
	@SerializedName("data")
	@Expose
	private ConsultSummaryModel data;

	/**
	 * 
	 * @return
	 *     The status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * 
	 * @param status
	 *     The status
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * 
	 * @return
	 *     The message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * 
	 * @param message
	 *     The message
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * 
	 * @return
	 *     The data
	 */
	public ConsultSummaryModel getData() {
		return data;
	}

	/**
	 * 
	 * @param data
	 *     The data
	 */
	public void setData(ConsultSummaryModel data) {
		this.data = data;
	}

}
