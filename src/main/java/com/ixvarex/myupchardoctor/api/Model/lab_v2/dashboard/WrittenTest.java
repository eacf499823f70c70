package com.ixvarex.myupchardoctor.api.Model.lab_v2.dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A popular test or package on the dashboard; test_type is "test" or "package".
 */
public class WrittenTest implements Serializable {
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("test_type")
    private String testType;

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getTest_type() {
        return this.testType;
    }
}
