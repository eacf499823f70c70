/*
 * Holds an upload reply with the URLs of the profile image, council certificate, resume and PAN
 * document, a status code and the PAN number. It also carries a media id, URL and type for the
 * uploaded item. It is a plain holder with one getter and one setter per field and no other logic.
 */
package com.ixvarex.myupchardoctor.api.Model.onboarding;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadDocumentResponsModel {

    /**
     * The string fields start null and stay null when their keys are absent, because the implicit
     * no-argument constructor lets the initializers run before parsing.
     */
    @SerializedName("userImageUrl")
    @Expose
    private String userImageUrl=null;
    @SerializedName("councilRegistrationCertificateUrl")
    @Expose
    private String councilRegistrationCertificateUrl=null;
    @SerializedName("resumeUrl")
    @Expose
    private String resumeUrl=null;
    @SerializedName("status")
    @Expose
    private int status=0;
    @SerializedName("pan_number")
    @Expose
    private String panNumber=null;
    @SerializedName("panUrl")
    @Expose
    private String panUrl=null;
    /**
     * A long, so an id such as 3000000000, beyond the int range, still fits; it is 0 when the key
     * is missing.
     */
    @SerializedName("media_id")
    @Expose
    private long mediaId;
    @SerializedName("media_url")
    @Expose
    private String mediaUrl;
    /**
     * Kept as the raw string from the JSON; nothing here maps it to a fixed set of types.
     */
    @SerializedName("media_type")
    @Expose
    private String mediaType;

    public String getCouncilRegistrationCertificateUrl() {
        return councilRegistrationCertificateUrl;
    }

    public long getMedia_id() {
        return mediaId;
    }

    public String getMedia_type() {
        return mediaType;
    }

    public String getMedia_url() {
        return mediaUrl;
    }

    public String getPanUrl() {
        return panUrl;
    }

    public String getPan_number() {
        return panNumber;
    }

    public String getResumeUrl() {
        return resumeUrl;
    }

    public int getStatus() {
        return status;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public void setCouncilRegistrationCertificateUrl(String councilRegistrationCertificateUrl) {
        this.councilRegistrationCertificateUrl = councilRegistrationCertificateUrl;
    }

    public void setMedia_id(long mediaId) {
        this.mediaId = mediaId;
    }

    public void setMedia_type(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setMedia_url(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setPanUrl(String panUrl) {
        this.panUrl = panUrl;
    }

    public void setPan_number(String panNumber) {
        this.panNumber = panNumber;
    }

    public void setResumeUrl(String resumeUrl) {
        this.resumeUrl = resumeUrl;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }
}
