/*
 * Holds a user account reply parsed from JSON: a token, identity and contact data, verification
 * flags, document URLs, lists of degrees, awards, certificates, experiences, specializations and
 * services, and app-level flags for maintenance and updates. A failed request is represented by
 * the same type through error(Throwable), which sets only the error field. The doc_ list getters
 * never return null, and getDoc_services also stores the list it creates.
 */
package com.ixvarex.myupchardoctor.api.Model.onboarding;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixvarex.myupchardoctor.api.Model.prescription.ResponseModelContent;
import com.ixvarex.myupchardoctor.ui.doctordirectory.model.Award;
import com.ixvarex.myupchardoctor.ui.doctordirectory.model.CouncilRegistration;
import com.ixvarex.myupchardoctor.ui.doctordirectory.model.Degree;
import com.ixvarex.myupchardoctor.ui.doctordirectory.model.Experience;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SignupResponse implements Serializable {

    /**
     * Nested object holding the token under its own key token; it is null when the reply has no
     * results object.
     */
    @SerializedName("results")
    @Expose
    Token results=null;
    @SerializedName("user_id")
    @Expose
    private String userId=null;
    /**
     * Reads either the key name or the key fullName; when the object is written back out, it uses
     * name.
     */
    @SerializedName(value = "name", alternate = {"fullName"})
    @Expose
    private String fullName=null;
    @SerializedName("email")
    @Expose
    private String email=null;
    @SerializedName("phoneNo")
    @Expose
    private String phoneNo=null;
    @SerializedName("gender")
    @Expose
    private String gender=null;
    @SerializedName("dateOfBirth")
    @Expose
    private String dateOfBirth=null;
    @SerializedName("about")
    @Expose
    private String about=null;
    @SerializedName("pincode")
    @Expose
    private String pincode=null;
    /**
     * Unlike the doc_ lists, this list has no null guard in its getter and may be null.
     */
    @SerializedName("degree")
    @Expose
    private List<String> degree=null;
    @SerializedName("year")
    @Expose
    private String year=null;
    /**
     * Boxed, so getSpecialization returns null if the JSON holds null or the initializer did not
     * run; unboxing that value into an int would throw.
     */
    @SerializedName("specialization")
    @Expose
    private Integer specialization=0;
    @SerializedName("medicalRegistartionNumber")
    @Expose
    private String medicalRegistrationNumber=null;
    @SerializedName("userImageUrl")
    @Expose
    private String userImageUrl=null;
    /**
     * The URL fields are plain strings, null until the reply or a setter fills them; nothing here
     * checks their format.
     */
    @SerializedName("councilRegistrationCertificateUrl")
    @Expose
    private String councilRegistrationCertificateUrl=null;
    @SerializedName("medicalCertificateUrl")
    @Expose
    private String medicalCertificateUrl=null;
    @SerializedName("resumeUrl")
    @Expose
    private String resumeUrl=null;
    @SerializedName("experience")
    @Expose
    private String experience=null;
    /**
     * Int flags; an absent key leaves 0 whether or not the initializer ran, since 0 is the int
     * default.
     */
    @SerializedName("is_verified")
    @Expose
    private int isVerified=0;
    @SerializedName("is_otp_verified")
    @Expose
    private int isOtpVerified=0;
    @SerializedName("services")
    @Expose
    private String services=null;
    @SerializedName("memberships")
    @Expose
    private String memberships=null;
    /**
     * The JSON key contains a hyphen, so it can only reach this field through the annotation.
     */
    @SerializedName("auth-token")
    @Expose
    public String auth_token ;

    @SerializedName("is_saathi_filter")
    @Expose
    private int isSaathiFilter;
    @SerializedName("message")
    @Expose
    private String message=null;
    @SerializedName("pan_number")
    @Expose
    private String panNumber=null;
    @SerializedName("panUrl")
    @Expose
    private String panUrl=null;
    @SerializedName("otp_msg")
    @Expose
    private String otpMsg=null;
    /**
     * The doc_ list fields start empty, but a JSON null, or parsing without running initializers,
     * leaves them null; their getters substitute an empty list.
     */
    @SerializedName("doc_degrees")
    @Expose
    private List<Degree> docDegrees = new ArrayList<>();
    @SerializedName("doc_awards")
    @Expose
    private ArrayList<Award> docAwards = new ArrayList<>();
    @SerializedName("doc_medical_certificates")
    @Expose
    private ArrayList<CouncilRegistration> docMedicalCertificates = new ArrayList<>();
    @SerializedName("doc_experiences")
    @Expose
    private ArrayList<Experience> docExperiences = new ArrayList<>();
    @SerializedName("doc_specialization")
    @Expose
    private ArrayList<ResponseModelContent> docSpecialization = new ArrayList<>() ;
    @SerializedName("doc_services")
    @Expose
    private ArrayList<ResponseModelContent> docServices = new ArrayList<>();
    /**
     * These _string fields are separate keys from the matching lists and are not derived from them
     * here.
     */
    @SerializedName("doc_services_string")
    @Expose
    private String docServicesString=null;
    @SerializedName("doc_awards_string")
    @Expose
    private String docAwardsString=null;
    @SerializedName("doc_medical_certificates_string")
    @Expose
    private String docMedicalCertificatesString=null;
    @SerializedName("gst")
    @Expose
    private String gst=null;
    @SerializedName("medical_image_2")
    @Expose
    private String medicalImage2=null;
    @SerializedName("is_edit")
    @Expose
    private int isEdit=0;
    @SerializedName("missing")
    @Expose
    private String missing;
    private ArrayList<Integer> intIds = new ArrayList<>();
    @SerializedName("status")
    @Expose
    private int status;

    public Throwable getError() {

        return error;
    }

    public void setError(Throwable error) {
        this.error = error;
    }

    /**
     * Shorthand for the Throwable constructor, giving a response whose only set field is error.
     */
    public static SignupResponse error(Throwable e) {
        return new SignupResponse(e);
    }

    /**
     * Because this is the only constructor, Gson has no no-argument constructor to call. Unless an
     * instance creator is registered, Gson then allocates the object without running any
     * constructor or field initializer. Fields such as the doc_ lists and intIds can therefore be
     * null after parsing, which the doc_ list getters handle.
     */
    public SignupResponse(Throwable e) {
        this.error = e;
    }

    /**
     * Holds the failure for responses made through error(Throwable); replies parsed from JSON
     * leave it null.
     */
    public Throwable error;


    /**
     * chat_domain_url and email_md5 are public and have no accessors, so callers read and write
     * them directly.
     */
    @SerializedName("chat_domain_url")
    @Expose
    public String chat_domain_url;

    @SerializedName("email_md5")
    @Expose
    public String email_md5;

    /**
     * These three fields have getters, but inAppMessage has no setter, so it is filled only from
     * JSON.
     */
    @SerializedName("under_maintenance")
    @Expose
    private boolean underMaintenance;

    @SerializedName("in_app_message")
    @Expose
    private String inAppMessage;

    @SerializedName("app_needs_update")
    @Expose
    private boolean appNeedsUpdate;

    @SerializedName("is_tc_doctor")
    @Expose
    public boolean is_tc_doctor;

    /**
     * Has no null guard, so it can return null if the field initializer did not run.
     */
    public ArrayList<Integer> getIntIds() {
        return intIds;
    }

    public void setIntIds(ArrayList<Integer> intIds) {
        this.intIds = intIds;
    }

    public int getIs_saathi_filter() {
        return isSaathiFilter;
    }

    public void setIs_saathi_filter(int is_saathi_filter) {
        isSaathiFilter = is_saathi_filter;
    }

    public String getGst() {
        return gst;
    }

    public void setGst(String gst) {
        this.gst = gst;
    }

    public String getMedical_image_2() {
        return medicalImage2;
    }

    public void setMedical_image_2(String medicalImage2) {
        this.medicalImage2 = medicalImage2;
    }

    public String getMissing() {
        return missing;
    }

    public void setMissing(String missing) {
        this.missing = missing;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Stores the list as given; a null passed here becomes an empty list only on read, in
     * getDoc_specialization.
     */
    public void setDoc_specialization(ArrayList<ResponseModelContent> doc_specialization) {
        this.docSpecialization = doc_specialization;
    }

    public Token getResults() {
        return results;
    }

    public void setResults(Token results) {
        this.results = results;
    }

    /**
     * getUserID and setUserID use a different spelling from the key user_id; only the annotation
     * ties the field to the JSON.
     */
    public String getUserID() {
        return userId;
    }

    public void setUserID(String id) {
        this.userId = id;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public List<String> getDegree() {
        return degree;
    }

    /**
     * Stores the list as given, null included; getDegree then returns null.
     */
    public void setDegree(List<String> degree) {
        this.degree = degree;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public Integer getSpecialization() {
        return specialization;
    }

    public void setSpecialization(Integer specialization) {
        this.specialization = specialization;
    }

    public String getMedicalRegistartionNumber() {
        return medicalRegistrationNumber;
    }

    public void setMedicalRegistartionNumber(String medicalRegistrationNumber) {
        this.medicalRegistrationNumber = medicalRegistrationNumber;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public void setUserImageUrl(String imageUrl) {
        this.userImageUrl = imageUrl;
    }

    public String getCouncilRegistrationCertificateUrl() {
        return councilRegistrationCertificateUrl;
    }

    public void setCouncilRegistrationCertificateUrl(String certificateUrl) {
        this.councilRegistrationCertificateUrl = certificateUrl;
    }

    public String getMedicalCertificateUrl() {
        return medicalCertificateUrl;
    }

    public void setMedicalCertificateUrl(String certificateUrl) {
        this.medicalCertificateUrl = certificateUrl;
    }

    public String getResumeUrl() {
        return resumeUrl;
    }

    public void setResumeUrl(String resumeUrl) {
        this.resumeUrl = resumeUrl;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public int getIs_verified() {
        return isVerified;
    }

    public void setIs_verified(int isVerified) {
        this.isVerified = isVerified;
    }

    public int getIs_otp_verified() {
        return isOtpVerified;
    }

    public void setIs_otp_verified(int isOtpVerified) {
        this.isOtpVerified = isOtpVerified;
    }

    public String getServices() {
        return services;
    }

    public void setServices(String services) {
        this.services = services;
    }

    public String getMemberships() {
        return memberships;
    }

    public void setMemberships(String memberships) {
        this.memberships = memberships;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPan_number() {
        return panNumber;
    }

    public void setPan_number(String panNumber) {
        this.panNumber = panNumber;
    }

    public String getPanUrl() {
        return panUrl;
    }

    public void setPanUrl(String panUrl) {
        this.panUrl = panUrl;
    }

    public String getOtp_msg() {
        return otpMsg;
    }

    public void setOtp_msg(String otpMsg) {
        this.otpMsg = otpMsg;
    }

    /**
     * Returns a fresh empty list when the field is null, without storing it, so items added to
     * that returned list are lost. The award, certificate, experience and specialization getters
     * behave the same way.
     */
    public List<Degree> getDoc_degrees() {
        if(docDegrees == null){
            return new ArrayList<>();
        }
        return docDegrees;
    }

    /**
     * Setters for the doc_ lists store the given reference, null included; the getters make up for
     * a null.
     */
    public void setDoc_degrees(List<Degree> docDegrees) {
        this.docDegrees = docDegrees;
    }

    public ArrayList<Award> getDoc_awards() {
        if(docAwards == null){
            return new ArrayList<>();
        }
        return docAwards;
    }

    public void setDoc_awards(ArrayList<Award> docAwards) {
        this.docAwards = docAwards;
    }

    public ArrayList<CouncilRegistration> getDoc_medical_certificates() {
        if(docMedicalCertificates == null){
            return new ArrayList<>();
        }
        return docMedicalCertificates;
    }

    public void setDoc_medical_certificates(ArrayList<CouncilRegistration> docMedicalCertificates) {
        this.docMedicalCertificates = docMedicalCertificates;
    }

    public ArrayList<Experience> getDoc_experiences() {
        if(docExperiences == null){
            return new ArrayList<>();
        }
        return docExperiences;
    }

    public void setDoc_experiences(ArrayList<Experience> docExperiences) {
        this.docExperiences = docExperiences;
    }


    public ArrayList<ResponseModelContent> getDoc_specialization() {

        if(docSpecialization == null){
            return new ArrayList<>();
        }
        return docSpecialization;
    }

    /**
     * Unlike the other doc_ getters, this one stores the new empty list in the field, so items a
     * caller adds to the result stay in the response.
     */
    public ArrayList<ResponseModelContent> getDoc_services() {
        if(docServices == null){
            docServices = new ArrayList<>();
        }
        return docServices;
    }

    public void setDoc_services(ArrayList<ResponseModelContent> docServices) {
        this.docServices = docServices;
    }

    public String getDoc_services_string() {
        return docServicesString;
    }

    public void setDoc_services_string(String docServicesString) {
        this.docServicesString = docServicesString;
    }

    public String getDoc_awards_string() {
        return docAwardsString;
    }

    public void setDoc_awards_string(String docAwardsString) {
        this.docAwardsString = docAwardsString;
    }

    public String getDoc_medical_certificates_string() {
        return docMedicalCertificatesString;
    }

    public void setDoc_medical_certificates_string(String docMedicalCertificatesString) {
        this.docMedicalCertificatesString = docMedicalCertificatesString;
    }

    public int getIs_edit() {
        return isEdit;
    }

    public void setIs_edit(int isEdit) {
        this.isEdit = isEdit;
    }

    public boolean isUnder_maintenance() {
        return underMaintenance;
    }

    public void setUnder_maintenance(boolean underMaintenance) {
        this.underMaintenance = underMaintenance;
    }

    /**
     * Filled only from JSON; null when the key is absent.
     */
    public String getIn_app_message() {
        return inAppMessage;
    }

    /**
     * False when the key is absent, since that is the boolean default.
     */
    public boolean isApp_needs_update() {
        return appNeedsUpdate;
    }

    public void setApp_needs_update(boolean appNeedsUpdate) {
        this.appNeedsUpdate = appNeedsUpdate;
    }
}
