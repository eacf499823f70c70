/*
 * Gson-mapped record for one patient: identity, contact and demographic fields, an address split
 * into parts, and a message/status pair carried in the same object. Gson fills the fields directly
 * by their serialized keys, so the underscore-named getters and setters are a plain Java view over
 * the same fields and have no part in the JSON mapping. It is Serializable so whole instances can
 * go through Java serialization, and PatientRes and GetPatientResponseModel hold lists of it.
 */
package com.ixvarex.myupchardoctor.api.Model.patient;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Patient implements Serializable {
    /**
     * A primitive int, so a response without patient_id leaves it at 0 rather than null; the
     * six-argument constructor also leaves it at 0.
     */
    @Expose
    @SerializedName("patient_id")
    private int patientId;
    /**
     * Boxed Long, so an absent or null user_id stays null, and unboxing it into a long would
     * throw.
     */
    @Expose
    @SerializedName("user_id")
    private Long userId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("phoneNo")
    private String phoneNo;
    @Expose
    @SerializedName("gender")
    private String gender;
    /**
     * Age is kept as the raw string from the JSON; nothing here parses or checks it.
     */
    @Expose
    @SerializedName("age")
    private String age;
    @Expose
    @SerializedName("image_url")
    private String imageUrl;

    @Expose
    @SerializedName("address_id")
    private String addressId;

    @Expose
    @SerializedName("address")
    private String address;

    @Expose
    @SerializedName("locality")
    private String locality;

    @Expose
    @SerializedName("pincode")
    private String pincode;

    @Expose
    @SerializedName("landmark")
    private String landmark;

    /**
     * Gson writes this under msg but reads either msg or message; if a payload carries both keys,
     * the one parsed last wins.
     */
    @Expose
    @SerializedName(value="msg",alternate={"message"})
    private String message;

    @Expose
    @SerializedName("status")
    private int status;

    public String getAddress() {
        return address;
    }

    public String getAddress_id() {
        return addressId;
    }

    public String getAge() {
        return age;
    }

    public String getGender() {
        return gender;
    }

    public String getImage_url() {
        return imageUrl;
    }

    public String getLandmark() {
        return landmark;
    }

    public String getLocality() {
        return locality;
    }

    public String getMsg() {
        return message;
    }

    public String getName() {
        return name;
    }

    public int getPatient_id() {
        return patientId;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getPincode() {
        return pincode;
    }

    public int getStatus() {
        return status;
    }

    public Long getUser_id() {
        return userId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddress_id(String address_id) {
        this.addressId = address_id;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setImage_url(String image_url) {
        this.imageUrl = image_url;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public void setMsg(String msg) {
        this.message = msg;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPatient_id(int patient_id) {
        this.patientId = patient_id;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUser_id(Long user_id) {
        this.userId = user_id;
    }

    /**
     * Gson can build instances through this no-argument constructor before it sets fields by
     * reflection.
     */
    public Patient(){

    }
    /**
     * Sets only the profile fields; patientId and status stay 0, and the address fields and
     * message stay null until set.
     */
    public Patient(Long user_id, String name, String phoneNo, String gender, String age, String imageUrl) {
        this.userId = user_id;
        this.name = name;
        this.phoneNo = phoneNo;
        this.gender = gender;
        this.age = age;
        this.imageUrl = imageUrl;
    }

}
