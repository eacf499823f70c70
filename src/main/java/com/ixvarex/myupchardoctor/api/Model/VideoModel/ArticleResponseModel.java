/*
 * Holds one page of articles from the lowercase "content" array, together with the total_pages
 * count the server reports.
 */
package com.ixvarex.myupchardoctor.api.Model.VideoModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ArticleResponseModel {

    /**
     * Empty by default, so a reply without the key yields an empty list instead of null.
     */
    @SerializedName("content")
    @Expose
    private List<ArticleContentModel> content = new ArrayList<>();

    /**
     * Stays 0 when the key is absent. That 0 cannot be told apart from a server that reports zero
     * pages.
     */
    @SerializedName("total_pages")
    @Expose
    private int total_pages = 0;

    public ArticleResponseModel() {

    }

    public List<ArticleContentModel> getContent() {
        return content;
    }

    public int getTotal_pages() {
        return total_pages;
    }

    public void setContent(List<ArticleContentModel> content) {
        this.content = content;
    }

    public void setTotal_pages(int total_pages) {
        this.total_pages = total_pages;
    }
}
