/*
 * Top-level shape of an add-service reply: a string status and a data object parsed into
 * AddServiceModel; either stays null if its key is missing, so check data before reading its id.
 */
package com.ixvarex.myupchardoctor.api.Model.service;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddServiceResponseModel {
  @Expose
  @SerializedName("data")
  private AddServiceModel data = null;

  @Expose
  @SerializedName("status")
  private String status = null;

  public AddServiceModel getData() {
    return this.data;
  }

  public String getStatus() {
    return this.status;
  }

  public void setData(AddServiceModel data) {
    this.data = data;
  }

  public void setStatus(String status) {
    this.status = status;
  }
}
