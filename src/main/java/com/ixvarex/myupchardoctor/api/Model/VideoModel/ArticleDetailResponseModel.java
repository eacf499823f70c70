/*
 * Wraps a single article under the capitalised JSON key "Content". The list reply in
 * ArticleResponseModel uses lowercase "content".
 */
package com.ixvarex.myupchardoctor.api.Model.VideoModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ArticleDetailResponseModel {

    /**
     * Pre-filled with an empty ArticleContentModel, so getContent is non-null when the key is
     * absent, unless the JSON gives an explicit null.
     */
    @SerializedName("Content")
    @Expose
    private ArticleContentModel content = new ArticleContentModel();

    public ArticleDetailResponseModel() {

    }

    public ArticleContentModel getContent() {
        return content;
    }

    public void setContent(ArticleContentModel content) {
        this.content = content;
    }
}
