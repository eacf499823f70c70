/*
 * Parcelable request model that pairs a token with a list of Data entries, each holding a day
 * number and a Timing with two from/to sessions. Writing goes token first, then a list presence
 * flag, the size and each Data; Data writes a flagged day and a flagged Timing; Timing writes its
 * four strings. Every CREATOR reads back in the same sequence, so any field added to one side must
 * be added to the other at the same position.
 */
package com.ixvarex.myupchardoctor.api.Model.Timings

import android.os.Parcel
import android.os.Parcelable

data class SendDoctorTimings(var token: String?,
var data: ArrayList<Data>? = null):Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(token)
        // Presence flag, then the size and each element
        val data = data
        // Example: token "t" with one Data of day 2 and a Timing writes "t", 1, 1, then 1, 2, 1
        // and the four session strings; a null list writes only the token and 0.
        if (data != null) {
            parcel.writeInt(1)
            parcel.writeInt(data.size)
            for (item in data) {
                item.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SendDoctorTimings> {
        override fun createFromParcel(parcel: Parcel): SendDoctorTimings {
            // The token is read first because writeToParcel writes it before the list flag.
            val token = parcel.readString()
            val list: ArrayList<Data>?
            if (parcel.readInt() != 0) {
                var count = parcel.readInt()
                list = ArrayList(count)
                while (count != 0) {
                    list.add(Data.CREATOR.createFromParcel(parcel))
                    count--
                }
            } else {
                list = null
            }
            return SendDoctorTimings(token, list)
        }

        override fun newArray(size: Int): Array<SendDoctorTimings?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Data has no default values, so both day and timings must be passed, though either may be
     * null.
     */
    data class Data(var day:Int?, var timings: Timing?):Parcelable{
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Nullable values are written as a presence flag followed by the value
            val day = day
            if (day != null) {
                parcel.writeInt(1)
                parcel.writeInt(day)
            } else {
                parcel.writeInt(0)
            }
            val timings = timings
            if (timings != null) {
                parcel.writeInt(1)
                timings.writeToParcel(parcel, 0)
            } else {
                parcel.writeInt(0)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data {
                // Arguments are evaluated left to right, so the day flag and day are consumed
                // before the timings flag and the Timing fields.
                return Data(
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) Timing.CREATOR.createFromParcel(parcel) else null)
            }

            override fun newArray(size: Int): Array<Data?> {
                return arrayOfNulls(size)
            }
        }
        data class Timing(
            var session_1_from: String?=null,
            var session_1_to: String?=null,
            var session_2_from: String?=null,
            var session_2_to: String?=null,
        ):Parcelable{

            /**
             * No presence flags here: writeString stores null strings itself, so readString
             * restores unset sessions as null.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(session_1_from)
                parcel.writeString(session_1_to)
                parcel.writeString(session_2_from)
                parcel.writeString(session_2_to)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<Timing> {
                override fun createFromParcel(parcel: Parcel): Timing {
                    return Timing(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString())
                }

                override fun newArray(size: Int): Array<Timing?> {
                    return arrayOfNulls(size)
                }
            }

        }


    }
}
