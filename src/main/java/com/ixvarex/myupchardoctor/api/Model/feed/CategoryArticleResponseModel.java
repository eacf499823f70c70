/*
 * Holds one response of articles: the data key fills the content list and total_pages gives the
 * page count. The list starts empty and the page count at 0, so a response without those keys
 * reads as no articles and no pages.
 */
package com.ixvarex.myupchardoctor.api.Model.feed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixvarex.myupchardoctor.api.Model.VideoModel.ArticleContentModel;

import java.util.ArrayList;
import java.util.List;

public class CategoryArticleResponseModel {
    @Expose
    @SerializedName("data")
    private List<ArticleContentModel> content = new ArrayList<>();

    @SerializedName("total_pages")
    @Expose
    private int totalPages = 0;

    public List<ArticleContentModel> getContent() {
        return content;
    }

    public void setContent(List<ArticleContentModel> content) {
        this.content = content;
    }

    public int getTotal_pages() {
        return totalPages;
    }

    public void setTotal_pages(int totalPages) {
        this.totalPages = totalPages;
    }
}
