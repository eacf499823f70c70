/*
 * Maps a JSON response of status, message, templates and packages, where each package holds
 * medicine detail rows, and lets the whole tree travel through an Android Parcel. Each
 * writeToParcel writes fields in a fixed order, and the matching Creator reads them back in that
 * same order. Nested objects are written inline by their own writeToParcel and rebuilt through
 * their own CREATOR. Any field added, removed or reordered on one side must be changed on the
 * other, or every later read is misaligned.
 */
package com.ixvarex.myupchardoctor.api.Model.add_package_model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

// Main Model
data class PackageDetailsModel(
    @SerializedName("status") @Expose var status: Int,
    @SerializedName("message") @Expose var message: String,
    @SerializedName("templates") @Expose var templates: List<Templates>,
    @SerializedName("packages") @Expose var packages: List<Package>
) : Parcelable {

    /**
     * Writes status, message, templates, then packages, which is the order createFromParcel reads
     * them.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(status)
        dest.writeString(message)
        // Lists are written as a count followed by each item, without per-item null markers
        dest.writeInt(templates.size)
        for (template in templates) {
            // Only the item's fields are written, with no type marker, so the reader must know to
            // use Templates.CREATOR; flags is not forwarded and 0 is passed instead.
            template.writeToParcel(dest, 0)
        }
        dest.writeInt(packages.size)
        for (pkg in packages) {
            pkg.writeToParcel(dest, 0)
        }
    }

    /**
     * Returns 0 because none of these models hold file descriptors.
     */
    override fun describeContents() = 0

    class Creator : Parcelable.Creator<PackageDetailsModel> {
        override fun createFromParcel(parcel: Parcel): PackageDetailsModel {
            val status = parcel.readInt()
            // readString yields a nullable value, and the !! throws a NullPointerException if a
            // null string comes back.
            val message = parcel.readString()!!
            val templatesSize = parcel.readInt()
            // The count sizes the list and controls how many records are read; with templatesSize
            // 2, exactly two Templates records are consumed before the next int is read.
            val templates = ArrayList<Templates>(templatesSize)
            repeat(templatesSize) { templates.add(Templates.CREATOR.createFromParcel(parcel)) }
            // This int is only the packages count once every template record has been read, so a
            // wrong template count would shift this value.
            val packagesSize = parcel.readInt()
            val packages = ArrayList<Package>(packagesSize)
            repeat(packagesSize) { packages.add(Package.CREATOR.createFromParcel(parcel)) }
            return PackageDetailsModel(status, message, templates, packages)
        }

        /**
         * The framework uses this to build typed arrays of this model; the slots start as null.
         */
        override fun newArray(size: Int): Array<PackageDetailsModel?> = arrayOfNulls<PackageDetailsModel>(size)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<PackageDetailsModel> = Creator()
    }

    // Templates Model
    data class Templates(
        @SerializedName("template_name") @Expose var template_name: String,
        @SerializedName("template_id") @Expose var template_id: Int
    ) : Parcelable {

        /**
         * Name then id, matching the argument order in Creator.createFromParcel.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(template_name)
            dest.writeInt(template_id)
        }

        override fun describeContents() = 0

        class Creator : Parcelable.Creator<Templates> {
            /**
             * Kotlin evaluates arguments left to right, so the string is read before the int,
             * which mirrors the write order.
             */
            override fun createFromParcel(parcel: Parcel): Templates =
                Templates(parcel.readString()!!, parcel.readInt())

            override fun newArray(size: Int): Array<Templates?> = arrayOfNulls<Templates>(size)
        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<Templates> = Creator()
        }
    }

    // Package Model
    data class Package(
        @SerializedName("package_name") @Expose val package_name: String,
        @SerializedName("package_id") @Expose val package_id: Int,
        @SerializedName("package_medicine_details") @Expose
        var package_medicine_details: List<PackageMedicineDetail>
    ) : Parcelable {

        /**
         * Writes name, id, the detail count, then each detail inline, which is the same scheme the
         * outer model uses for its lists.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(package_name)
            dest.writeInt(package_id)
            dest.writeInt(package_medicine_details.size)
            for (detail in package_medicine_details) {
                detail.writeToParcel(dest, 0)
            }
        }

        override fun describeContents() = 0

        class Creator : Parcelable.Creator<Package> {
            override fun createFromParcel(parcel: Parcel): Package {
                val packageName = parcel.readString()!!
                val packageId = parcel.readInt()
                val detailsSize = parcel.readInt()
                val details = ArrayList<PackageMedicineDetail>(detailsSize)
                // Each detail record is rebuilt in sequence, so the parcel position after this
                // loop is the end of this package.
                repeat(detailsSize) { details.add(PackageMedicineDetail.CREATOR.createFromParcel(parcel)) }
                return Package(packageName, packageId, details)
            }

            override fun newArray(size: Int): Array<Package?> = arrayOfNulls<Package>(size)
        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<Package> = Creator()
        }

        // PackageMedicineDetail Model (Nested in Package)
        data class PackageMedicineDetail(
            @SerializedName("name") @Expose val name: String,
            @SerializedName("id") @Expose val id: Int,
            @SerializedName("unit_price") @Expose val unit_price: Double,
            @SerializedName("quantity") @Expose val quantity: Int,
            @SerializedName("course_duration") @Expose val course_duration: String,
            @SerializedName("meal") @Expose val meal: String,
            @SerializedName("dose") @Expose val dose: String,
            @SerializedName("dose_unit") @Expose var dose_unit: String,
            @SerializedName("frequency") @Expose var frequency: String,
            @SerializedName("total_price") @Expose var total_price: Double
        ) : Parcelable {

            /**
             * Ten fields in a fixed order, with doubles at the third and last positions. The five
             * strings after quantity are consecutive, so swapping two of them on one side would
             * not fail but would silently swap their values.
             */
            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(name)
                dest.writeInt(id)
                dest.writeDouble(unit_price)
                dest.writeInt(quantity)
                dest.writeString(course_duration)
                dest.writeString(meal)
                dest.writeString(dose)
                dest.writeString(dose_unit)
                dest.writeString(frequency)
                dest.writeDouble(total_price)
            }

            override fun describeContents() = 0

            class Creator : Parcelable.Creator<PackageMedicineDetail> {
                /**
                 * The arguments are read left to right in constructor order, which matches the
                 * write order above.
                 */
                override fun createFromParcel(parcel: Parcel): PackageMedicineDetail = PackageMedicineDetail(
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readDouble(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readDouble()
                )

                /**
                 * Produces an array of nulls of the requested size for the framework to fill.
                 */
                override fun newArray(size: Int): Array<PackageMedicineDetail?> =
                    arrayOfNulls<PackageMedicineDetail>(size)
            }

            companion object {
                /**
                 * This is the creator that Package's createFromParcel calls for each detail row.
                 */
                @JvmField val CREATOR: Parcelable.Creator<PackageMedicineDetail> = Creator()
            }
        }
    }
}
