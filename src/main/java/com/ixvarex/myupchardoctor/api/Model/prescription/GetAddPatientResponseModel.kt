package com.ixvarex.myupchardoctor.api.Model.prescription

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GetAddPatientResponseModel(
    var status: Int = 0,
    var message: String,
    var data: AddPatientModel): Parcelable {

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
    ) : Parcelable
}
