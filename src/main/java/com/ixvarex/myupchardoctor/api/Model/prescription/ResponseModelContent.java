/*
 * An id-and-name item used for diseases, symptoms and tests, carrying a selection flag and
 * identified by id alone.
 */
package com.ixvarex.myupchardoctor.api.Model.prescription;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class ResponseModelContent implements Serializable  {

    public boolean isSelected;

    @Expose
    @SerializedName("name")
    private String name = null;

    @Expose
    @SerializedName("id")
    private int id = 0;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Only id decides equality, so {id 5, Fever} equals {id 5, Cough}. Items without an id all
     * hold 0 and so are all equal to each other.
     */
    @Override
    public boolean equals(Object test) {
        if (this == test) {
            return true;
        }
        if (!(test instanceof ResponseModelContent)) {
            return false;
        }
        ResponseModelContent responseModelContent = (ResponseModelContent) test;
        return  this.id == responseModelContent.id ;
    }

    /**
     * Agrees with equals by hashing id alone; for id 5, Objects.hash gives 31 + 5 = 36.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id);
    }
}
