/*
 * Holds the single service_id value of an add-service response's data object, kept as a string
 * that stays null when the key is absent.
 */
package com.ixvarex.myupchardoctor.api.Model.service;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddServiceModel {
  @SerializedName("service_id")
  @Expose
  private String service_id = null;

  public String getService_id() {
    return this.service_id;
  }

  public void setService_id(String service_id) {
    this.service_id = service_id;
  }
}
