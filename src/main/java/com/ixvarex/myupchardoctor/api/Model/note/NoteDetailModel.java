/*
 * Holds one note read from JSON, with its id, the doctor, the creation time and the body text,
 * through plain getters and setters.
 */
package com.ixvarex.myupchardoctor.api.Model.note;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NoteDetailModel {
    @SerializedName("note_id")
    @Expose
    private int noteId=0;
    @SerializedName("doctor")
    @Expose
    private String doctor=null;
    @SerializedName("created_on")
    @Expose
    private String createdOn=null;
    @SerializedName("body")
    @Expose
    private String body=null;

    public String getBody() {
        return body;
    }

    /**
     * Accessor names use the underscored JSON spelling while the fields are camel case; the JSON
     * keys come only from the annotations, so renaming these methods does not change parsing.
     */
    public String getCreated_on() {
        return createdOn;
    }

    public String getDoctor() {
        return doctor;
    }

    public int getNote_id() {
        return noteId;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCreated_on(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setDoctor(String doctor) {
        this.doctor = doctor;
    }

    public void setNote_id(int noteId) {
        this.noteId = noteId;
    }
}
