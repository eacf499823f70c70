/*
 * Top-level shape of a service list reply: a string status plus a data array parsed into
 * ServiceModel items.
 */
package com.ixvarex.myupchardoctor.api.Model.service;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetServiceListModel {
  /**
   * Starts as an empty list, so a reply without data gives an empty list rather than null.
   */
  @Expose
  @SerializedName("data")
  private List<ServiceModel> data = new ArrayList<>();

  @Expose
  @SerializedName("status")
  private String status = null;

  public List<ServiceModel> getData() {
    return this.data;
  }

  public String getStatus() {
    return this.status;
  }

  public void setData(List<ServiceModel> data) {
    this.data = data;
  }

  public void setStatus(String status) {
    this.status = status;
  }
}
