/*
 * Wraps one video under the capitalised JSON key "Video". Unlike ArticleDetailResponseModel, the
 * field starts null, so getVideo returns null when the key is missing.
 */
package com.ixvarex.myupchardoctor.api.Model.VideoModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoDetailResponseModel implements Serializable {

    @SerializedName("Video")
    @Expose
    private VideoContentModel video;

    public VideoDetailResponseModel() {

    }

    public VideoContentModel getVideo() {
        return video;
    }

    public void setVideo(VideoContentModel video) {
        this.video = video;
    }
}
