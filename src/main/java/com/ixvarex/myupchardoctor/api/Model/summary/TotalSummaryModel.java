/*
 * Holds three int counts, articles, videos and answers, set by Gson from matching keys and left at
 * 0 when a key is absent, so a zero cannot be told apart from a missing value.
 */
package com.ixvarex.myupchardoctor.api.Model.summary;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TotalSummaryModel {
    @Expose
    @SerializedName("articles")
    private int articles = 0;

    @Expose
    @SerializedName("videos")
    private int videos = 0;

    @Expose
    @SerializedName("answers")
    private int answers = 0;

    public int getAnswers() {
        return this.answers;
    }

    public int getArticles() {
        return this.articles;
    }

    public int getVideos() {
        return this.videos;
    }

    public void setAnswers(int answers) {
        this.answers = answers;
    }

    public void setArticles(int articles) {
        this.articles = articles;
    }

    public void setVideos(int videos) {
        this.videos = videos;
    }
}
