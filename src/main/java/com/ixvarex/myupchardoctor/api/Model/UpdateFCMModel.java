/*
 * Carries server app-status flags, needs-update and under-maintenance, plus a numeric status and
 * two messages. Gson fills it, and it passes between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle fields in the same order: two booleans as
 * bytes, then the int, then the two strings. CREATOR is the entry point Android uses to rebuild
 * instances.
 */
package com.ixvarex.myupchardoctor.api.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateFCMModel implements Parcelable {
    /**
     * Android looks up this static field to rebuild single objects and arrays of this type from a
     * Parcel.
     */
    public static final Creator<UpdateFCMModel> CREATOR = new Creator<UpdateFCMModel>() {
        @Override
        public UpdateFCMModel createFromParcel(Parcel in) {
            return new UpdateFCMModel(in);
        }

        @Override
        public UpdateFCMModel[] newArray(int size) {
            return new UpdateFCMModel[size];
        }
    };
    @Expose
    @SerializedName(value = "app_needs_update")
    private boolean appNeedsUpdate;
    @Expose
    @SerializedName(value = "under_maintenance")
    private boolean underMaintenance;
    @Expose
    @SerializedName(value = "status")
    private int status;
    @Expose
    @SerializedName(value = "message")
    private String message;
    @Expose
    @SerializedName(value = "in_app_message")
    private String inAppMessage;

    public UpdateFCMModel() {
    }

    public UpdateFCMModel(Parcel in) {
        // Reads must mirror writeToParcel exactly, or every following field is misread; any
        // nonzero byte counts as true, so 1 gives true and 0 gives false.
        appNeedsUpdate = in.readByte() != 0;
        underMaintenance = in.readByte() != 0;
        status = in.readInt();
        message = in.readString();
        inAppMessage = in.readString();
    }

    /**
     * Getter and setter names follow the JSON key spelling, while the fields themselves are camel
     * case.
     */
    public String getIn_app_message() {
        return inAppMessage;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public boolean isApp_needs_update() {
        return appNeedsUpdate;
    }

    public boolean isUnder_maintenance() {
        return underMaintenance;
    }

    public void setApp_needs_update(boolean appNeedsUpdate) {
        this.appNeedsUpdate = appNeedsUpdate;
    }

    public void setIn_app_message(String inAppMessage) {
        this.inAppMessage = inAppMessage;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUnder_maintenance(boolean underMaintenance) {
        this.underMaintenance = underMaintenance;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean goes out as one byte, 1 for true and 0 for false, which the != 0 check on
        // read turns back into the same value.
        dest.writeByte((byte) (appNeedsUpdate ? 1 : 0));
        dest.writeByte((byte) (underMaintenance ? 1 : 0));
        dest.writeInt(status);
        dest.writeString(message);
        dest.writeString(inAppMessage);
    }

    @Override
    public int describeContents() {
        // 0 declares that the parceled contents include no file descriptors.
        return 0;
    }
}
