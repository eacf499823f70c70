package com.ixvarex.myupchardoctor.api.Model.consult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The implicit no-arg constructor lets Gson run the extraInfo initializer before filling fields.
 */
public class ConsultSummaryModel implements Serializable
{

	@SerializedName("name")
	@Expose
	private String name;
	@SerializedName("gender")
	@Expose
	private String gender;
	/**
	 * A String here, while InvoiceDetailModel holds patient_id as a long; comparing the two needs
	 * a conversion.
	 */
	@SerializedName("patientId")
	@Expose
	private String patientId;
	@SerializedName("dob")
	@Expose
	private String dob;
	/**
	 * Vitals stay as raw strings with no parsing or units applied, so empty or malformed values
	 * pass through unchanged.
	 */
	@SerializedName("temp")
	@Expose
	private String temp;
	@SerializedName("weight")
	@Expose
	private String weight;
	@SerializedName("bodyGlucose")
	@Expose
	private String bodyGlucose;
	@SerializedName("bloodPressure")
	@Expose
	private String bloodPressure;
	@SerializedName("cronicDiseses")
	@Expose
	private String cronicDiseses;
	/**
	 * Empty when the key is absent; an explicit JSON null replaces it with null.
	 */
	@SerializedName("extraInfo")
	@Expose
	private List<ConsultSummaryExtraInfoModel> extraInfo = new ArrayList<ConsultSummaryExtraInfoModel>();

	/**
	 * 
	 * @return
	 *     The name
	 */
	public String getName() {
		return name;
	}

	/**
	 * 
	 * @param name
	 *     The name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 
	 * @return
	 *     The gender
	 */
	public String getGender() {
		return gender;
	}

	/**
	 * 
	 * @param gender
	 *     The gender
	 */
	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * 
	 * @return
	 *     The patientId
	 */
	public String getPatientId() {
		return patientId;
	}

	/**
	 * 
	 * @param patientId
	 *     The patientId
	 */
	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	/**
	 * 
	 * @return
	 *     The dob
	 */
	public String getDob() {
		return dob;
	}

	/**
	 * 
	 * @param dob
	 *     The dob
	 */
	public void setDob(String dob) {
		this.dob = dob;
	}

	/**
	 * 
	 * @return
	 *     The temp
	 */
	public String getTemp() {
		return temp;
	}

	/**
	 * 
	 * @param temp
	 *     The temp
	 */
	public void setTemp(String temp) {
		this.temp = temp;
	}

	/**
	 * 
	 * @return
	 *     The weight
	 */
	public String getWeight() {
		return weight;
	}

	/**
	 * 
	 * @param weight
	 *     The weight
	 */
	public void setWeight(String weight) {
		this.weight = weight;
	}

	/**
	 * 
	 * @return
	 *     The bodyGlucose
	 */
	public String getBodyGlucose() {
		return bodyGlucose;
	}

	/**
	 * 
	 * @param bodyGlucose
	 *     The bodyGlucose
	 */
	public void setBodyGlucose(String bodyGlucose) {
		this.bodyGlucose = bodyGlucose;
	}

	/**
	 * 
	 * @return
	 *     The bloodPressure
	 */
	public String getBloodPressure() {
		return bloodPressure;
	}

	/**
	 * 
	 * @param bloodPressure
	 *     The bloodPressure
	 */
	public void setBloodPressure(String bloodPressure) {
		this.bloodPressure = bloodPressure;
	}

	/**
	 * 
	 * @return
	 *     The cronicDiseses
	 */
	public String getCronicDiseses() {
		return cronicDiseses;
	}

	/**
	 * 
	 * @param cronicDiseses
	 *     The cronicDiseses
	 */
	public void setCronicDiseses(String cronicDiseses) {
		this.cronicDiseses = cronicDiseses;
	}

	/**
	 * 
	 * @return
	 *     The extraInfo
	 */
	public List<ConsultSummaryExtraInfoModel> getExtraInfo() {
		return extraInfo;
	}

	/**
	 * 
	 * @param extraInfo
	 *     The extraInfo
	 */
	public void setExtraInfo(List<ConsultSummaryExtraInfoModel> extraInfo) {
		this.extraInfo = extraInfo;
	}

}
