/*
 * Represents the top-level dashboard reply: three consultation counts held in public fields, the
 * DashBoardModel under the data key, and the popup and home banners. The banner and data fields
 * are reached through accessors, while the counts are read directly.
 */
package com.ixvarex.myupchardoctor.api.Model.DashboardModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Model {
    @Expose
    @SerializedName("un-answer")
    public int un_answer_count = 0;
    @Expose
    @SerializedName("new")
    public int new_consultation_count = 0;
    @Expose
    @SerializedName("followup")
    public int follow_up_needed_count = 0;
    @Expose
    @SerializedName("data")
    private DashBoardModel total = null;
    @Expose
    @SerializedName("popup_banner")
    private PopupBanner popupBanner;

    @Expose
    @SerializedName("home_banner")
    private HomeBanner homeBanner;

    public HomeBanner getHomeBanner() {
        return this.homeBanner;
    }

    public PopupBanner getPopupBanner() {
        return this.popupBanner;
    }

    public DashBoardModel getTotal() {
        return this.total;
    }

    public void setHomeBanner(HomeBanner homeBanner) {
        this.homeBanner = homeBanner;
    }

    public void setPopupBanner(PopupBanner popupBanner) {
        this.popupBanner = popupBanner;
    }

    public void setTotal(DashBoardModel dashBoardModel) {
        this.total = dashBoardModel;
    }
}
