/*
 * Describes the popup banner in the dashboard reply with the same fields as HomeBanner: an id, a
 * name, a banner string and an article type, each mapped from its JSON key.
 */
package com.ixvarex.myupchardoctor.api.Model.DashboardModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PopupBanner {
    @Expose
    @SerializedName("article_type")
    String articleType;
    @Expose
    @SerializedName("banner")
    String banner;
    /**
     * Because id is an Integer rather than an int, it reads as null when the reply leaves it out,
     * so unboxing it without a check throws a NullPointerException.
     */
    @Expose
    @SerializedName("id")
    Integer id;
    @Expose
    @SerializedName("name")
    String name;

    public String getArticle_type() {
        return this.articleType;
    }

    public String getBanner() {
        return this.banner;
    }

    public Integer getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public void setArticle_type(String articleType) {
        this.articleType = articleType;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
