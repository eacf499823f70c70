/*
 * Holds a page of videos from the lowercase "video" array, together with page and count totals and
 * a String status. Each field keeps its initial value when its key is missing.
 */
package com.ixvarex.myupchardoctor.api.Model.VideoModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class VideoResponseModel {

    /**
     * Starts empty, so a missing key gives an empty list. The singular "video" key holds the list,
     * while the capitalised "Video" in VideoDetailResponseModel holds a single object.
     */
    @SerializedName("video")
    @Expose
    private List<VideoContentModel> video = new ArrayList<>();

    @SerializedName("total_pages")
    @Expose
    private int total_pages = 0;

    /**
     * total_approved and total_count are taken from the reply as given; nothing here derives them
     * from the size of the video list.
     */
    @SerializedName("total_approved")
    @Expose
    private int total_approved = 0;

    @SerializedName("total_count")
    @Expose
    private int total_count = 0;

    /**
     * A String, so compare it with equals rather than numerically. It is null when the key is
     * absent.
     */
    @SerializedName("status")
    @Expose
    private String status = null;

    public VideoResponseModel() {

    }

    public String getStatus() {
        return status;
    }

    public int getTotal_approved() {
        return total_approved;
    }

    public int getTotal_count() {
        return total_count;
    }

    public int getTotal_pages() {
        return total_pages;
    }

    public List<VideoContentModel> getVideo() {
        return video;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTotal_approved(int total_approved) {
        this.total_approved = total_approved;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public void setTotal_pages(int total_pages) {
        this.total_pages = total_pages;
    }

    public void setVideo(List<VideoContentModel> video) {
        this.video = video;
    }
}
