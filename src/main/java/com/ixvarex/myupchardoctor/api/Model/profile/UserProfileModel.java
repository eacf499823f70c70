/*
 * Holds one user's profile as Gson maps it from a JSON object whose keys match the @SerializedName
 * values, and exposes each value through a plain getter and setter pair. Every field starts as
 * null, so any key missing from the JSON stays null and callers must check before use. No method
 * validates, converts or derives anything, so measurements, dates and health notes are kept
 * exactly as the strings the server sent.
 */
package com.ixvarex.myupchardoctor.api.Model.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Has only the implicit no-argument constructor, which Gson can call, so the null initializers
 * below run before JSON values are written in.
 */
public class UserProfileModel {
    /**
     * Kept as a raw string; no date parsing happens here, so its format is whatever the JSON
     * carries.
     */
    @Expose
    @SerializedName("dob")
    private String dob = null;

    @Expose
    @SerializedName("name")
    private String name = null;

    /**
     * Boxed Integer rather than int, so an absent age stays null instead of reading as 0; unboxing
     * the getter's result into an int throws NullPointerException when it is null.
     */
    @Expose
    @SerializedName("age")
    private Integer age = null;

    @Expose
    @SerializedName("sex")
    private String sex = null;

    /**
     * Weight and height are strings, not numbers, so any arithmetic on them needs the caller to
     * parse the text and handle values that do not parse.
     */
    @Expose
    @SerializedName("weight")
    private String weight = null;

    @Expose
    @SerializedName("height")
    private String height = null;

    /**
     * Personal and family disease history are each a single string, not a list; any splitting into
     * items is left to the caller.
     */
    @Expose
    @SerializedName("diseases_personal")
    private String diseases_personal = null;

    @Expose
    @SerializedName("diseases_family")
    private String diseases_family = null;

    @Expose
    @SerializedName("pincode")
    private String pincode = null;

    @Expose
    @SerializedName("occupation")
    private String occupation = null;

    @Expose
    @SerializedName("marriage")
    private String marriage = null;

    @Expose
    @SerializedName("drug_allergy")
    private String drug_allergy = null;

    @Expose
    @SerializedName("food_allergy")
    private String food_allergy = null;

    @Expose
    @SerializedName("medication")
    private String medication = null;

    @Expose
    @SerializedName("alcohol_consumption")
    private String alcohol_consumption = null;

    @Expose
    @SerializedName("cigarette_consumption")
    private String cigarette_consumption = null;

    /**
     * Holds the image address as text only; nothing here loads or checks it.
     */
    @Expose
    @SerializedName("user_image_url")
    private String user_image_url = null;

    /**
     * Returns the boxed value unchanged, possibly null.
     */
    public Integer getAge() {
        return this.age;
    }

    public String getAlcohol_consumption() {
        return this.alcohol_consumption;
    }

    public String getBlood_glucose() {
        return this.blood_glucose;
    }

    public String getBlood_pressure() {
        return this.blood_pressure;
    }

    public String getBody_temperature() {
        return this.body_temperature;
    }

    public String getCigarette_consumption() {
        return this.cigarette_consumption;
    }

    public String getDiseases_family() {
        return this.diseases_family;
    }

    public String getDiseases_personal() {
        return this.diseases_personal;
    }

    public String getDob() {
        return this.dob;
    }

    public String getDrug_allergy() {
        return this.drug_allergy;
    }

    public String getFood_allergy() {
        return this.food_allergy;
    }

    public String getHeight() {
        return this.height;
    }

    public String getMarriage() {
        return this.marriage;
    }

    public String getMedication() {
        return this.medication;
    }

    public String getName() {
        return this.name;
    }

    public String getOccupation() {
        return this.occupation;
    }

    public String getPincode() {
        return this.pincode;
    }

    public String getSex() {
        return this.sex;
    }

    public String getUser_image_url() {
        return this.user_image_url;
    }

    public String getWeight() {
        return this.weight;
    }

    @Expose
    @SerializedName("blood_glucose")
    private String blood_glucose = null;

    @Expose
    @SerializedName("blood_pressure")
    private String blood_pressure = null;

    @Expose
    @SerializedName("body_temperature")
    private String body_temperature = null;

    /**
     * Setters only replace their own field; they do not check the value or touch other fields, so
     * any field may be set back to null.
     */
    public void setAge(Integer age) {
        this.age = age;
    }

    public void setAlcohol_consumption(String alcohol_consumption) {
        this.alcohol_consumption = alcohol_consumption;
    }

    public void setBlood_glucose(String blood_glucose) {
        this.blood_glucose = blood_glucose;
    }

    public void setBlood_pressure(String blood_pressure) {
        this.blood_pressure = blood_pressure;
    }

    public void setBody_temperature(String body_temperature) {
        this.body_temperature = body_temperature;
    }

    public void setCigarette_consumption(String cigarette_consumption) {
        this.cigarette_consumption = cigarette_consumption;
    }

    public void setDiseases_family(String diseases_family) {
        this.diseases_family = diseases_family;
    }

    public void setDiseases_personal(String diseases_personal) {
        this.diseases_personal = diseases_personal;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setDrug_allergy(String drug_allergy) {
        this.drug_allergy = drug_allergy;
    }

    public void setFood_allergy(String food_allergy) {
        this.food_allergy = food_allergy;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setMarriage(String marriage) {
        this.marriage = marriage;
    }

    public void setMedication(String medication) {
        this.medication = medication;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setUser_image_url(String user_image_url) {
        this.user_image_url = user_image_url;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
