/*
 * Carries the reply to adding a patient: a status, a message and the patient record, with
 * Parcelable written by hand for both classes. Writing and reading keep one order: status, then
 * message, then the nested record. The record is written inline with no type marker, so only
 * AddPatientModel.CREATOR can read it back.
 */
package com.ixvarex.myupchardoctor.api.Model.prescription

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GetAddPatientResponseModel(
    var status: Int = 0,
    var message: String,
    var data: AddPatientModel): Parcelable {

    // The parcelize compiler plugin that generates these and CREATOR does not run in this build.
    override fun describeContents() = 0

    override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
        dest.writeInt(status); dest.writeString(message); data.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GetAddPatientResponseModel> {
            override fun createFromParcel(source: android.os.Parcel) =
                GetAddPatientResponseModel(source.readInt(), source.readString(), AddPatientModel.CREATOR.createFromParcel(source))

            override fun newArray(size: Int) = arrayOfNulls<GetAddPatientResponseModel>(size)
        }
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
            // The seven strings go first in this fixed order and the two height ints after them.
            // createFromParcel reads in exactly this sequence, so reordering either side shifts
            // every field.
            for (value in listOf(user_id, gender, weight, email, timeStamp, age, name)) dest.writeString(value)
            dest.writeInt(height_in_ft); dest.writeInt(height_in_in)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<AddPatientModel> {
                override fun createFromParcel(source: android.os.Parcel): AddPatientModel {
                    val s = List(7) { source.readString() }
                    // For example, s[3] is email, the fourth string written, but it becomes the
                    // sixth constructor argument, after the two height ints read here.
                    return AddPatientModel(s[0], s[1], s[2], source.readInt(), source.readInt(), s[3], s[4], s[5], s[6])
                }

                override fun newArray(size: Int) = arrayOfNulls<AddPatientModel>(size)
            }
        }
    }
}
