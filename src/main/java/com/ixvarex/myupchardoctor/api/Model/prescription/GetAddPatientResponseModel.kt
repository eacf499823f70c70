package com.ixvarex.myupchardoctor.api.Model.prescription

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GetAddPatientResponseModel(
    var status: Int = 0,
    var message: String,
    var data: AddPatientModel): Parcelable {

    // The parcelize compiler plugin that generates these does not run in this build.
    override fun describeContents() = 0

    override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
        dest.writeInt(status); dest.writeString(message); data.writeToParcel(dest, flags)
    }

    @Parcelize
    data class AddPatientModel(
        var user_id: String,
        var gender: String,
        var weight: String,
        var height_in_ft: Int = 0,
        var height_in_in: Int = 0,
        var email: String,
        var timeStamp: String,
        var age: String,
        var name: String
    ) : Parcelable {
        override fun describeContents() = 0

        override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
            for (value in listOf(user_id, gender, weight, email, timeStamp, age, name)) dest.writeString(value)
            dest.writeInt(height_in_ft); dest.writeInt(height_in_in)
        }
    }
}
