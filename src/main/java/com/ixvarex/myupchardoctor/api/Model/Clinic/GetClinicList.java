/*
 * Carries one clinic in two directions: as an item of the clinics list Gson reads from JSON, and
 * as a form object the constructor builds from a name, fees, address, locality, a picked list of
 * timing entries and an optional attachment. Transient fields hold the file and its multipart part
 * for upload, while itemChecked and sync record local state and have no @Expose annotation. Nested
 * ClinicModel entries give the session timings, and the getters and setters only read or write
 * fields.
 */
package com.ixvarex.myupchardoctor.api.Model.Clinic;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixvarex.myupchardoctor.api.Model.onboarding.SelectTimingModel;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

public class GetClinicList implements Serializable {
    @Expose
    @SerializedName("address")
    private String address;
    /**
     * transient keeps the attached file and its prepared multipart part out of both Gson output
     * and Java serialization, so after a round trip they are null and must be set again with
     * setAttachedFile and setBody if needed.
     */
    private transient File attachedFile;
    private transient MultipartBody.Part body;
    /**
     * Gson reads this list from either clinic_timings_list or clinics, whichever the JSON uses,
     * and writes it back under clinic_timings_list.
     */
    @Expose
    @SerializedName(alternate = {"clinics"}, value = "clinic_timings_list")
    private List<ClinicModel> clinicModelList = new ArrayList();
    @Expose
    @SerializedName("consultation_fees")
    private String consultationFees;
    @Expose
    @SerializedName("editable")
    private int editable;
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("image_url")
    private String imageUrl;
    /**
     * The timing selections passed to the constructor are stored under the JSON key internalList,
     * so they travel with the object when it is serialized.
     */
    @Expose
    @SerializedName("internalList")
    private ArrayList<SelectTimingModel> internalList;
    private boolean itemChecked;
    @Expose
    @SerializedName("locality")
    private String locality;
    @Expose
    @SerializedName("locality_id")
    private int localityId;
    @Expose
    @SerializedName("myupcharconsultation_fees")
    private String myupcharconsultationFees;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("online_payment_status")
    private String onlinePaymentStatus;
    @Expose
    @SerializedName("pincode")
    private String pincode;
    /**
     * Starts true, but the only constructor overwrites it with its argument.
     */
    private boolean sync = true;
    @Expose
    @SerializedName("status")
    private int status;

    /**
     * Stores every argument as given, with no null checks or copies, so the caller's internalList
     * stays shared with this object; id, status, editable and the fee and payment fields stay
     * unset until setters or Gson fill them.
     */
    public GetClinicList(ArrayList<SelectTimingModel> internalList, String name, String consultationFees, String address, String pincode, int localityId, String locality, MultipartBody.Part body, File attachedFile, boolean sync) {
        this.internalList = internalList;
        this.name = name;
        this.consultationFees = consultationFees;
        this.address = address;
        this.pincode = pincode;
        this.localityId = localityId;
        this.locality = locality;
        this.body = body;
        this.attachedFile = attachedFile;
        this.sync = sync;
    }

    public String getAddress() {
        return this.address;
    }

    public File getAttachedFile() {
        return this.attachedFile;
    }

    public MultipartBody.Part getBody() {
        return this.body;
    }

    public List<ClinicModel> getClinicModelList() {
        return this.clinicModelList;
    }

    public String getConsultation_fees() {
        return this.consultationFees;
    }

    public int getEditable() {
        return this.editable;
    }

    public int getId() {
        return this.id;
    }

    public String getImage_url() {
        return this.imageUrl;
    }

    public ArrayList<SelectTimingModel> getInternalList() {
        return this.internalList;
    }

    public String getLocality() {
        return this.locality;
    }

    public int getLocality_id() {
        return this.localityId;
    }

    public String getMyupcharconsultation_fees() {
        return this.myupcharconsultationFees;
    }

    public String getName() {
        return this.name;
    }

    public String getOnline_payment_status() {
        return this.onlinePaymentStatus;
    }

    public String getPincode() {
        return this.pincode;
    }

    public int getStatus() {
        return this.status;
    }

    public boolean isItemChecked() {
        return this.itemChecked;
    }

    public boolean isSync() {
        return this.sync;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAttachedFile(File file) {
        this.attachedFile = file;
    }

    public void setBody(MultipartBody.Part body) {
        this.body = body;
    }

    public void setClinicModelList(List<ClinicModel> clinicModelList) {
        this.clinicModelList = clinicModelList;
    }

    public void setConsultation_fees(String consultationFees) {
        this.consultationFees = consultationFees;
    }

    public void setEditable(int editable) {
        this.editable = editable;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage_url(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setInternalList(ArrayList<SelectTimingModel> internalList) {
        this.internalList = internalList;
    }

    public void setItemChecked(boolean itemChecked) {
        this.itemChecked = itemChecked;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public void setLocality_id(int localityId) {
        this.localityId = localityId;
    }

    public void setMyupcharconsultation_fees(String myupcharconsultationFees) {
        this.myupcharconsultationFees = myupcharconsultationFees;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnline_payment_status(String onlinePaymentStatus) {
        this.onlinePaymentStatus = onlinePaymentStatus;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }
}
