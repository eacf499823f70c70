/*
 * Parcelable model for a doctor-timings response: a status code and token, plus a nested Data
 * holding a list of Timing entries, each with an id, a day and two from/to sessions. Each level
 * writes its own fields and then hands off to the next level's writeToParcel. Each CREATOR reads
 * them back in exactly the same order, so the write and read sequences must change together.
 * Nullable non-string values use an int presence flag, while strings go straight through
 * writeString, which accepts null.
 */
package com.ixvarex.myupchardoctor.api.Model.Timings

import android.os.Parcel
import android.os.Parcelable

data class AllDoctorTimings(
    var status: Int?, var token: String?,
    var data: Data?,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable values are written as a presence flag followed by the value
        val status = status
        if (status != null) {
            parcel.writeInt(1)
            parcel.writeInt(status)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(token)
        val data = data
        if (data != null) {
            parcel.writeInt(1)
            data.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    data class Data(var timings: ArrayList<Timing>? = null) :
        Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Presence flag, then the size and each element
            val timings = timings
            // Example: two timings write 1, then 2, then both Timing records in turn; a null list
            // writes a single 0 and nothing else.
            if (timings != null) {
                parcel.writeInt(1)
                parcel.writeInt(timings.size)
                for (timing in timings) {
                    timing.writeToParcel(parcel, 0)
                }
            } else {
                parcel.writeInt(0)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        data class Timing(
            var id: Int?, var day: String?=null,
            var session_1_from: String?=null, var session_1_to: String?=null,
            var session_2_from: String?=null, var session_2_to: String?=null,
        ) : Parcelable {

            /**
             * Only id needs a presence flag; day and the four session strings are written directly
             * because writeString encodes null itself.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                val id = id
                if (id != null) {
                    parcel.writeInt(1)
                    parcel.writeInt(id)
                } else {
                    parcel.writeInt(0)
                }
                parcel.writeString(day)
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
                    // Reads the id flag, then reads the id only when the flag is non-zero,
                    // followed by the five strings in write order.
                    return Timing(
                        if (parcel.readInt() != 0) parcel.readInt() else null,
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<Timing?> {
                    return arrayOfNulls(size)
                }
            }
        }

        companion object CREATOR : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data {
                val list: ArrayList<Timing>?
                if (parcel.readInt() != 0) {
                    // This count is the size written after the presence flag; the ArrayList is
                    // presized to it and then filled with one Timing per iteration.
                    var count = parcel.readInt()
                    list = ArrayList(count)
                    while (count != 0) {
                        list.add(Timing.CREATOR.createFromParcel(parcel))
                        count--
                    }
                } else {
                    list = null
                }
                return Data(list)
            }

            override fun newArray(size: Int): Array<Data?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<AllDoctorTimings> {
        override fun createFromParcel(parcel: Parcel): AllDoctorTimings {
            // Kotlin evaluates constructor arguments left to right, so the status flag, status,
            // token, data flag and Data are read in the same order writeToParcel wrote them.
            return AllDoctorTimings(
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                if (parcel.readInt() != 0) Data.CREATOR.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<AllDoctorTimings?> {
            return arrayOfNulls(size)
        }
    }
}
