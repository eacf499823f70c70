/*
 * One prescribed medicine: name, dose and unit, frequency, course length, a manual duration, meal
 * timing, brand and variation ids, and an ingredient. Gson maps it to and from JSON, and as a
 * Parcelable it moves between Android components. writeToParcel and the Parcel constructor walk
 * the same ten values in the same order. PrescriptionValues keeps a list of these in
 * medicine_array. All dose and timing values are kept as strings, with no parsing or range checks
 * here.
 */
package com.ixvarex.myupchardoctor.api.Model.prescription;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MedicineClass implements Parcelable {


    /**
     * Written as name and read from name or medicine_name; when both keys appear, the one parsed
     * later wins.
     */
    @Expose
    @SerializedName(value = "name", alternate = {"medicine_name"})
    private String name = null;

    @Expose
    @SerializedName("dose")
    private String dose = null;

    @Expose
    @SerializedName("dose_unit")
    private String dose_unit = null;

    @Expose
    @SerializedName("frequency")
    private String frequency = null;

    @Expose
    @SerializedName("course_duration")
    private String course_duration = null;

    /**
     * This key is camelCase, unlike the snake_case keys around it, so the JSON must use
     * manualDuration exactly.
     */
    @Expose
    @SerializedName("manualDuration")
    private String manualDuration = null;

    @Expose
    @SerializedName("meal")
    private String meal = null;


    /**
     * Both ids are longs that default to 0, which is also what an absent key leaves, so a stored 0
     * cannot be told apart from a missing id.
     */
    @Expose
    @SerializedName("drug_brand_id")
    private long drug_brand_id = 0;

    @Expose
    @SerializedName("drug_brand_variation_id")
    private long drug_brand_variation_id = 0;

    /**
     * Has no getter or setter, so callers read and write the public field directly. It is mapped
     * by Gson and is also the last value in the Parcel.
     */
    @Expose
    @SerializedName("ingredient")
    public String ingredient;


    /**
     * Gson has no no-argument constructor to call here, so it allocates instances without one, and
     * fields missing from the JSON stay null or 0.
     */
    public MedicineClass(String name, String dose, String dose_unit, String frequency, String course_duration, String manualDuration,
                         String meal, long drug_brand_id, long drug_brand_variation_id, String ingredient) {
        this.name = name;
        this.dose = dose;
        this.dose_unit = dose_unit;
        this.frequency = frequency;
        this.course_duration = course_duration;
        this.manualDuration = manualDuration;
        this.meal = meal;
        this.drug_brand_id = drug_brand_id;
        this.drug_brand_variation_id = drug_brand_variation_id;
        this.ingredient = ingredient;
    }

    public String getCourse_duration() {
        return course_duration;
    }

    public String getDose() {
        return dose;
    }

    public String getDose_unit() {
        return dose_unit;
    }

    public long getDrug_brand_id() {
        return drug_brand_id;
    }

    public long getDrug_brand_variation_id() {
        return drug_brand_variation_id;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getManualDuration() {
        return manualDuration;
    }

    public String getMeal() {
        return meal;
    }

    public String getName() {
        return name;
    }

    public void setCourse_duration(String course_duration) {
        this.course_duration = course_duration;
    }

    public void setDose(String dose) {
        this.dose = dose;
    }

    public void setDose_unit(String dose_unit) {
        this.dose_unit = dose_unit;
    }

    public void setDrug_brand_id(long drug_brand_id) {
        this.drug_brand_id = drug_brand_id;
    }

    public void setDrug_brand_variation_id(long drug_brand_variation_id) {
        this.drug_brand_variation_id = drug_brand_variation_id;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public void setManualDuration(String manualDuration) {
        this.manualDuration = manualDuration;
    }

    public void setMeal(String meal) {
        this.meal = meal;
    }

    public void setName(String name) {
        this.name = name;
    }


    /**
     * Mirror of writeToParcel: seven strings, then the two longs, then ingredient. Changing the
     * order or a type on one side only would misread every value after that point.
     */
    protected MedicineClass(Parcel in) {
        name = in.readString();
        dose = in.readString();
        dose_unit = in.readString();
        frequency = in.readString();
        course_duration = in.readString();
        manualDuration = in.readString();
        meal = in.readString();
        drug_brand_id = in.readLong();
        drug_brand_variation_id = in.readLong();
        ingredient = in.readString();
    }

    /**
     * Android looks up this public static CREATOR by name to recreate instances and arrays from a
     * Parcel.
     */
    public static final Creator<MedicineClass> CREATOR = new Creator<MedicineClass>() {
        @Override
        public MedicineClass createFromParcel(Parcel in) {
            return new MedicineClass(in);
        }

        @Override
        public MedicineClass[] newArray(int size) {
            return new MedicineClass[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each string may be null and comes back as null; the ids go through writeLong to match
     * readLong on the other side. Flags are not used.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(dose);
        parcel.writeString(dose_unit);
        parcel.writeString(frequency);
        parcel.writeString(course_duration);
        parcel.writeString(manualDuration);
        parcel.writeString(meal);
        parcel.writeLong(drug_brand_id);
        parcel.writeLong(drug_brand_variation_id);
        parcel.writeString(ingredient);
    }
}
