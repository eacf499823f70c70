/*
 * Holds one consultation thread parsed from JSON by Gson. Each field is bound to a snake_case key
 * and read back through a getter named after that key. Most accessors return a field unchanged,
 * but getName and getPatient_id each choose between two sources, and isRelativeProfile tells which
 * source getPatient_id will use. Equality and hashing rest on the community thread id alone, so
 * collections treat two objects with the same id as one thread whatever their other fields hold.
 */
package com.ixvarex.myupchardoctor.api.Model.consult;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

public class ThreadModel implements Serializable {

    @SerializedName(alternate = {"sender_name"}, value = "name")
    private String name = null;

    /**
     * Kept as the raw string from the key rather than a boolean, and getIs_closed hands it back as
     * is.
     */
    @SerializedName("is_closed")
    @Expose
    private String isClosed = null;

    @SerializedName("time")
    @Expose
    private String time = null;

    @Expose
    @SerializedName("summary")
    private String summary;

    @Expose
    @SerializedName("recipient_id")
    private long recipientId;

    @SerializedName("recipient_url")
    @Expose
    String recipientUrl;

    @SerializedName("recipient_name")
    @Expose
    String recipientName;

    @SerializedName("body")
    @Expose
    private String body = null;

    @SerializedName("message_id")
    @Expose
    private String messageId = null;

    /**
     * This id is the thread's identity for equals and hashCode. Changing it while the object sits
     * in a hash-based collection would leave it under its old hash.
     */
    @SerializedName("community_thread_id")
    @Expose
    private long communityThreadId = 0;

    /**
     * Defaults to an empty string, like prescriptionUrl, so a missing key gives callers "" rather
     * than null.
     */
    @SerializedName("image_url")
    @Expose
    private String imageUrl = "";

    @SerializedName("message_count")
    @Expose
    private int messageCount = 0;

    @SerializedName("unread_count")
    @Expose
    int unreadCount;

    /**
     * Also serves as the fallback patient id in getPatient_id when patient_id is null or empty.
     */
    @SerializedName("sender_id")
    @Expose
    private long senderId;

    @SerializedName("prescription_id")
    @Expose
    private String prescriptionId = null;

    @SerializedName("prescription_url")
    @Expose
    private String prescriptionUrl = "";

    /**
     * Public and settable directly. When it is non-empty it takes priority over name in getName.
     */
    @SerializedName("patient_name")
    @Expose
    public String patient_name;

    @SerializedName("patient_id")
    @Expose
    public String patient_id;

    @SerializedName("is_public")
    @Expose
    int isPublic;

    @SerializedName("is_doctor")
    @Expose
    private boolean isDoctor = false;

    @SerializedName("sender_unread")
    @Expose
    public int sender_unread;

    @SerializedName("recipient_unread")
    @Expose
    public int recipient_unread;

    @SerializedName("close_applicable")
    @Expose
    public boolean close_applicable;

    @SerializedName("ai_question_session_id")
    @Expose
    public String ai_question_session_id;


    @SerializedName("body_media_type")
    @Expose
    private String bodyMediaType;

    @SerializedName("body_media_url")
    @Expose
    private String bodyMediaUrl;

    @Expose
    @SerializedName("is_reassign")
    private int reassign;

    /**
     * Left null when the tags key is absent, since it has no initializer.
     */
    @Expose
    @SerializedName("tags")
    public ArrayList<String> tags;

    @Expose
    @SerializedName("tc_thread")
    private boolean tcThread = false;

    @Expose
    @SerializedName("tc_call_attempt_count")
    public int tc_call_attempt_count;

    /**
     * Gson builds instances through this no-arg constructor, which is why the field initializers
     * above still apply to keys missing from the JSON.
     */
    public ThreadModel() {
    }

    /**
     * Only communityThreadId is compared. Every instance left at the default id 0 equals every
     * other such instance, so a set or a list removal would treat them as the same thread.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ThreadModel that = (ThreadModel) o;
        return communityThreadId == that.communityThreadId;
    }

    /**
     * Hashes the same single field that equals compares, keeping the two consistent.
     */
    @Override
    public int hashCode() {
        return Objects.hash(communityThreadId);
    }

    /**
     * Returns patient_name when it is neither null nor empty, otherwise the name field. For
     * example, patient_name "" with name "A" gives "A".
     */
    public String getName() {
        if (!TextUtils.isEmpty(patient_name)) return patient_name;
        return name;
    }

    public String getPatient_name() {
        return patient_name;
    }

    public void setPatient_name(String patient_name) {
        this.patient_name = patient_name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIs_closed() {
        return isClosed;
    }

    public void setIs_closed(String isClosed) {
        this.isClosed = isClosed;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getMessage_id() {
        return messageId;
    }

    public void setMessage_id(String messageId) {
        this.messageId = messageId;
    }

    public long getCommunity_thread_id() {
        return communityThreadId;
    }

    public void setCommunity_thread_id(long communityThreadId) {
        this.communityThreadId = communityThreadId;
    }

    public String getImage_url() {
        return imageUrl;
    }

    public void setImage_url(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getMessage_count() {
        return messageCount;
    }

    public void setMessage_count(int messageCount) {
        this.messageCount = messageCount;
    }

    public long getSender_id() {
        return senderId;
    }

    public void setSender_id(long senderId) {
        this.senderId = senderId;
    }

    public String getPrescription_id() {
        return prescriptionId;
    }

    public void setPrescription_id(String prescriptionId) {
        this.prescriptionId = prescriptionId;
    }

    public String getPrescription_url() {
        return prescriptionUrl;
    }

    public void setPrescription_url(String prescriptionUrl) {
        this.prescriptionUrl = prescriptionUrl;
    }

    public boolean isIs_doctor() {
        return isDoctor;
    }

    public void setIs_doctor(boolean isDoctor) {
        this.isDoctor = isDoctor;
    }

    public int getIs_public() {
        return isPublic;
    }

    public long getRecipient_id() {
        return recipientId;
    }

    public void setRecipient_id(long recipientId) {
        this.recipientId = recipientId;
    }

    public String getRecipient_url() {
        return recipientUrl;
    }

    public void setRecipient_url(String recipientUrl) {
        this.recipientUrl = recipientUrl;
    }

    public String getRecipient_name() {
        return recipientName;
    }

    public void setRecipient_name(String recipientName) {
        this.recipientName = recipientName;
    }


    /**
     * Falls back to the sender id as text when patient_id is null or empty. For example, senderId
     * 42 yields "42" and an unset sender yields "0", so the result is never null.
     */
    public String getPatient_id() {
        if (!TextUtils.isEmpty(patient_id)) return patient_id;
        else return String.valueOf(senderId);
    }

    public void setPatient_id(String patient_id) {
        this.patient_id = patient_id;
    }

    /**
     * True exactly when getPatient_id returns the stored patient_id instead of the sender id
     * fallback.
     */
    public boolean isRelativeProfile() {
        return !TextUtils.isEmpty(patient_id);
    }


    public void setIs_public(int isPublic) {
        this.isPublic = isPublic;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getUnread_count() {
        return unreadCount;
    }

    public void setUnread_count(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getSender_unread() {
        return sender_unread;
    }

    public void setSender_unread(int sender_unread) {
        this.sender_unread = sender_unread;
    }

    public int getRecipient_unread() {
        return recipient_unread;
    }

    public void setRecipient_unread(int recipient_unread) {
        this.recipient_unread = recipient_unread;
    }

    public String getBody_media_type() {
        return bodyMediaType;
    }

    public void setBody_media_type(String bodyMediaType) {
        this.bodyMediaType = bodyMediaType;
    }

    public String getBody_media_url() {
        return bodyMediaUrl;
    }

    public void setBody_media_url(String bodyMediaUrl) {
        this.bodyMediaUrl = bodyMediaUrl;
    }

    public int getIs_reassign() {
        return reassign;
    }

    public void setIs_reassign(int reassign) {
        this.reassign = reassign;
    }

    public boolean isTc_thread() {
        return tcThread;
    }

    public void setTc_thread(boolean tcThread) {
        this.tcThread = tcThread;
    }

    /**
     * Sets only name, body and time, and every other field keeps its declared default. For
     * example, communityThreadId stays 0, so all instances built this way compare equal.
     */
    public ThreadModel(String name, String body, String time) {
        super();
        this.name = name;
        this.body = body;
        this.time = time;
    }

}
