/*
 * Holds a thread list reply: status, message, a message for empty results, specialities, the
 * threads, a result count and five public per-category counters. Fields start empty or zero, so a
 * missing key leaves a list empty rather than null. The speciality list is reached through two
 * getter names and two setter names that share one field.
 */
package com.ixvarex.myupchardoctor.api.Model.consult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageResponseModel
{
	@SerializedName("status")
	@Expose
	private String status;

	@SerializedName("message")
	@Expose
	private String message;

	/**
	 * Read and written through getNull_message and setNull_message, whose names follow the JSON
	 * key rather than the field.
	 */
	@SerializedName("null_message")
	@Expose
	private String nullMessage;
	/**
	 * getSpecialities and getSpeciality_array return this same list, and either setter replaces it
	 * for both.
	 */
	@SerializedName("speciality_array")
	@Expose
	private ArrayList<Speciality> specialityArray = new ArrayList<>();

	/**
	 * Starts empty, so getData returns an empty list when the reply lacks "data".
	 */
	@SerializedName("data")
	@Expose
	private List<ThreadModel> data = new ArrayList<ThreadModel>();
	/**
	 * Stays 0 when the key is absent; nothing here checks it against the size of data.
	 */
	@SerializedName("results")
	@Expose
	private int results;
	/**
	 * These counters are public and accessed directly; each one defaults to 0 when its key is
	 * missing.
	 */
	@SerializedName("tc_new_count")
	@Expose
	public int tc_new_count=0;
	@SerializedName("new_count")
	@Expose
	public int new_count=0;
	@SerializedName("un_answer_count")
	@Expose
	public int un_answer_count=0;
	@SerializedName("folloup_count")
	@Expose
	public int folloup_count=0;
	@SerializedName("patient_awaited_count")
	@Expose
	public int patient_awaited_count=0;




	/**
	 * 
	 * @return
	 *     The status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * 
	 * @param status
	 *     The status
	 */
	public void setStatus(String status) {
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
	 *     The nullMessage
	 */
	public String getNull_message() {
		return nullMessage;
	}

	/**
	 * 
	 * @param nullMessage
	 *     The nullMessage
	 */
	public void setNull_message(String nullMessage) {
		this.nullMessage = nullMessage;
	}

	/**
	 * 
	 * @return
	 *     The data
	 */
	public List<ThreadModel> getData() {
		return data;
	}

	/**
	 * 
	 * @param data
	 *     The data
	 */
	public void setData(List<ThreadModel> data) {
		this.data = data;
	}
	
	/**
	 * 
	 * @return
	 *     The results
	 */
	public int getResults() {
		return results;
	}

	/**
	 * 
	 * @param results
	 *     The results
	 */
	public void setResults(int results) {
		this.results = results;
	}

	/**
	 *
	 * @return
	 *     The specialities
	 */
	public ArrayList<Speciality> getSpecialities() {
		return specialityArray;
	}

	/**
	 *
	 * @param specialityArray
	 *     The specialities
	 */
	public void setSpecialities(ArrayList<Speciality> specialityArray) {
		this.specialityArray = specialityArray;
	}

	/**
	 *
	 * @return
	 *     The specialities
	 */
	public ArrayList<Speciality> getSpeciality_array() {
		return specialityArray;
	}

	/**
	 *
	 * @param specialityArray
	 *     The specialities
	 */
	public void setSpeciality_array(ArrayList<Speciality> specialityArray) {
		this.specialityArray = specialityArray;
	}
}
