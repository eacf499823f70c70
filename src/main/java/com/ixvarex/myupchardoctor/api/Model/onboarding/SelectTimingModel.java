/*
 * Describes a timing setup: a list of days plus two sessions, each with a start and an end time
 * string, readable from JSON and usable with Java serialization. Equality and hashing compare only
 * the four session times. Two models with the same times but different days are therefore equal
 * and hash alike.
 */
package com.ixvarex.myupchardoctor.api.Model.onboarding;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

public class SelectTimingModel implements Serializable {


    @SerializedName("days")
    @Expose
    private ArrayList<String>days=new ArrayList<>();
    @SerializedName("startTimeSession1")
    @Expose
    private String startTimeSession1=null;
    @SerializedName("endTimeSession1")
    @Expose
    private String endTimeSession1=null;
    @SerializedName("startTimeSession2")
    @Expose
    private String startTimeSession2=null;
    @SerializedName("endTimeSession2")
    @Expose
    private String endTimeSession2=null;

    public SelectTimingModel() {

    }

    /**
     * Leaves days as the empty list from its initializer; any of the session times may be null.
     */
    public SelectTimingModel(String startTimeSession1, String endTimeSession1, String startTimeSession2, String endTimeSession2) {
        this.startTimeSession1 = startTimeSession1;
        this.endTimeSession1 = endTimeSession1;
        this.startTimeSession2 = startTimeSession2;
        this.endTimeSession2 = endTimeSession2;
    }

    public void SelectTimingModel(){
    }



    public ArrayList<String> getDays() {
        return days;
    }

    public void setDays(ArrayList<String> days) {
        this.days = days;
    }

    public String getStartTimeSession1() {
        return this.startTimeSession1;
    }

    public void setStartTimeSession1(String startTimeSession1) {
        this.startTimeSession1 = startTimeSession1;
    }

    public String getEndTimeSession1() {
        return this.endTimeSession1;
    }

    public void setEndTimeSession1(String endTimeSession1) {
        this.endTimeSession1 = endTimeSession1;
    }

    public String getStartTimeSession2() {
        return this.startTimeSession2;
    }

    public void setStartTimeSession2(String startTimeSession2) {
        this.startTimeSession2 = startTimeSession2;
    }

    public String getEndTimeSession2() {

        return this.endTimeSession2;
    }

    public void setEndTimeSession2(String endTimeSession2) {
        this.endTimeSession2 = endTimeSession2;
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts nulls, so unset session times still give a stable hash that agrees
        // with equals.
        return Objects.hash(this.startTimeSession1, this.endTimeSession1, this.startTimeSession2, this.endTimeSession2);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass means an instance of a subclass never equals a SelectTimingModel,
        // which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SelectTimingModel model = (SelectTimingModel) o;
        // Returns false as soon as any of the four times differs, compared null-safely through
        // Objects.equals. For example, a start1 of "09:00" against "09:30" gives false even when
        // every other time matches, while two models with all four times null are equal.
        return (!Objects.equals(this.startTimeSession1, model.startTimeSession1) || !Objects.equals(this.endTimeSession1, model.endTimeSession1) || !Objects.equals(this.startTimeSession2, model.startTimeSession2) || !Objects.equals(this.endTimeSession2, model.endTimeSession2)) ? false : true;
    }
}
