/*
 * Groups the monthly figures of a summary: articles and videos share the VideoSummaryModel shape
 * of total and live counts, answers use AnswerModel, and invoice uses SelfConsultModel's count and
 * amount breakdown.
 */
package com.ixvarex.myupchardoctor.api.Model.summary;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MonthSummaryModel {
    /**
     * All four nested objects start as null and stay null when their key is missing, so callers
     * must check each before reading its counts.
     */
    @Expose
    @SerializedName("articles")
    private VideoSummaryModel articles = null;

    @Expose
    @SerializedName("videos")
    private VideoSummaryModel videos = null;

    @Expose
    @SerializedName("answers")
    private AnswerModel answers = null;

    @Expose
    @SerializedName("invoice")
    private SelfConsultModel invoice = null;

    public AnswerModel getAnswers() {
        return this.answers;
    }

    public VideoSummaryModel getArticles() {
        return this.articles;
    }

    public SelfConsultModel getInvoice() {
        return this.invoice;
    }

    public VideoSummaryModel getVideos() {
        return this.videos;
    }

    public void setAnswers(AnswerModel answers) {
        this.answers = answers;
    }

    public void setArticles(VideoSummaryModel articles) {
        this.articles = articles;
    }

    public void setInvoice(SelfConsultModel invoice) {
        this.invoice = invoice;
    }

    public void setVideos(VideoSummaryModel videos) {
        this.videos = videos;
    }
}
