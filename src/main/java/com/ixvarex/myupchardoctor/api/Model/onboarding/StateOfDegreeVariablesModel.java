/*
 * Holds one selectable option with a title and a selected flag, read from JSON and toggled through
 * setSelected; selected starts false and the title stays null until set.
 */
package com.ixvarex.myupchardoctor.api.Model.onboarding;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StateOfDegreeVariablesModel {
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("selected")
    @Expose
    private boolean selected=false;

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
