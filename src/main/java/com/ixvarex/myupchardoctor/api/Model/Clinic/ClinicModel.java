/*
 * Describes one clinic entry as Gson reads it from JSON: location, fee figures, metadata for an
 * attached asset, doctor and record ids, a day, and up to two from/to session windows. Every field
 * maps to its JSON key through @SerializedName, and the getters and setters only read or write
 * fields. The equals and hashCode methods narrow identity to the four session strings, so entries
 * for different clinics or days count as duplicates whenever their timings match.
 */
package com.ixvarex.myupchardoctor.api.Model.Clinic;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class ClinicModel implements Serializable {
    @Expose
    @SerializedName("address")
    private String address;
    @Expose
    @SerializedName("asset_content_type")
    private String assetContentType;
    @Expose
    @SerializedName("asset_file_name")
    private String assetFileName;
    /**
     * Size, fee and id-like values are kept as String, so any arithmetic or numeric comparison
     * must parse them first; only doctorId and id are ints.
     */
    @Expose
    @SerializedName("asset_file_size")
    private String assetFileSize;
    @Expose
    @SerializedName("consultation_fees")
    private String consultationFees;
    @Expose
    @SerializedName("created_at")
    private String createdAt;
    @Expose
    @SerializedName("day")
    private String day;
    /**
     * doctorId and id are primitives, so a missing key leaves 0 rather than null.
     */
    @Expose
    @SerializedName("doctor_id")
    private int doctorId;
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("locality_name")
    private String localityName;
    @Expose
    @SerializedName("ixvarex_consultation_fee")
    private String ixvarexConsultationFee;
    @Expose
    @SerializedName("ixvarex_doctor_consultation_fee")
    private String ixvarexDoctorConsultationFee;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("pincode")
    private String pincode;
    @Expose
    @SerializedName("pincode_detail_id")
    private String pincodeDetailId;
    /**
     * The four session strings are read and written through getSession_1_from-style accessors and
     * make up the whole identity used by equals and hashCode; the time format is whatever the JSON
     * holds.
     */
    @Expose
    @SerializedName("session_1_from")
    private String session1From;
    @Expose
    @SerializedName("session_1_to")
    private String session1To;
    @Expose
    @SerializedName("session_2_from")
    private String session2From;
    @Expose
    @SerializedName("session_2_to")
    private String session2To;
    @Expose
    @SerializedName("updated_at")
    private String updatedAt;

    // Two clinic entries are equal when their session timings match.
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing getClass instead of using instanceof means a subclass instance is never equal
        // to a ClinicModel, which keeps equals symmetric.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ClinicModel clinicModel = (ClinicModel) obj;
        // Objects.equals treats two nulls as equal, so two entries that both lack a second session
        // still match; for example {10:00, 13:00, null, null} equals another entry with the same
        // four values even if its id, name and day differ.
        if (!Objects.equals(this.session1From, clinicModel.session1From) || !Objects.equals(this.session1To, clinicModel.session1To) || !Objects.equals(this.session2From, clinicModel.session2From) || !Objects.equals(this.session2To, clinicModel.session2To)) {
            return false;
        }
        return true;
    }

    public String getAddress() {
        return this.address;
    }

    public String getAssetContentType() {
        return this.assetContentType;
    }

    public String getAssetFileName() {
        return this.assetFileName;
    }

    public String getAssetFileSize() {
        return this.assetFileSize;
    }

    public String getConsultationFees() {
        return this.consultationFees;
    }

    public String getCreatedAt() {
        return this.createdAt;
    }

    public String getDay() {
        return this.day;
    }

    public int getDoctorId() {
        return this.doctorId;
    }

    public int getId() {
        return this.id;
    }

    public String getLocalityName() {
        return this.localityName;
    }

    public String getIxvarexConsultationFee() {
        return this.ixvarexConsultationFee;
    }

    public String getIxvarexDoctorConsultationFee() {
        return this.ixvarexDoctorConsultationFee;
    }

    public String getName() {
        return this.name;
    }

    public String getPincode() {
        return this.pincode;
    }

    public String getPincodeDetailId() {
        return this.pincodeDetailId;
    }

    /**
     * Accessor names follow the JSON key style rather than the field names, so code looking for
     * getSession1From will not find it.
     */
    public String getSession_1_from() {
        return this.session1From;
    }

    public String getSession_1_to() {
        return this.session1To;
    }

    public String getSession_2_from() {
        return this.session2From;
    }

    public String getSession_2_to() {
        return this.session2To;
    }

    public String getUpdatedAt() {
        return this.updatedAt;
    }

    /**
     * Hashes exactly the fields that equals compares, so equal entries land in the same bucket; if
     * a field is added to equals it must be added here too, or HashSet and HashMap lookups will
     * miss.
     */
    public int hashCode() {
        return Objects.hash(new Object[]{this.session1From, this.session1To, this.session2From, this.session2To});
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAssetContentType(String assetContentType) {
        this.assetContentType = assetContentType;
    }

    public void setAssetFileName(String assetFileName) {
        this.assetFileName = assetFileName;
    }

    public void setAssetFileSize(String assetFileSize) {
        this.assetFileSize = assetFileSize;
    }

    public void setConsultationFees(String consultationFees) {
        this.consultationFees = consultationFees;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLocalityName(String localityName) {
        this.localityName = localityName;
    }

    public void setIxvarexConsultationFee(String ixvarexConsultationFee) {
        this.ixvarexConsultationFee = ixvarexConsultationFee;
    }

    public void setIxvarexDoctorConsultationFee(String ixvarexDoctorConsultationFee) {
        this.ixvarexDoctorConsultationFee = ixvarexDoctorConsultationFee;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public void setPincodeDetailId(String pincodeDetailId) {
        this.pincodeDetailId = pincodeDetailId;
    }

    public void setSession_1_from(String session1From) {
        this.session1From = session1From;
    }

    public void setSession_1_to(String session1To) {
        this.session1To = session1To;
    }

    public void setSession_2_from(String session2From) {
        this.session2From = session2From;
    }

    public void setSession_2_to(String session2To) {
        this.session2To = session2To;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
