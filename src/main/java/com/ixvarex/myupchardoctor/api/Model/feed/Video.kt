/*
 * Models one video entry that Gson fills from JSON. It uses the same keys as Article except that
 * it has no pdf field. It is declared both Serializable and Parcelable, and the Parcelable side
 * runs through the CREATOR companion and the parcel constructor.
 */
package com.ixvarex.myupchardoctor.api.Model.feed

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Video() : Serializable, Parcelable {
    @Expose
    @SerializedName("id")
    val id: Int? = null

    @Expose
    @SerializedName("title")
    val title: String? = null

    @Expose
    @SerializedName("publish_date")
    val publishDate: String? = null

    @Expose
    @SerializedName("image")
    val image: String? = null

    @Expose
    @SerializedName("duration")
    val duration: String? = null

    @Expose
    @SerializedName("vimeo_id")
    val vimeoId: String? = null

    @Expose
    @SerializedName("description")
    val description: String? = null

    // Reads nothing from the parcel; all fields keep their defaults.
    constructor(parcel: Parcel) : this() {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        TODO("Not yet implemented")
    }

    override fun describeContents(): Int {
        TODO("Not yet implemented")
    }

    /**
     * The companion object is itself named CREATOR, which is the field Android looks up to rebuild
     * a Parcelable. createFromParcel hands the parcel straight to the secondary constructor.
     */
    companion object CREATOR : Parcelable.Creator<Video> {
        override fun createFromParcel(parcel: Parcel): Video {
            return Video(parcel)
        }

        override fun newArray(size: Int): Array<Video?> {
            return arrayOfNulls(size)
        }
    }


}
