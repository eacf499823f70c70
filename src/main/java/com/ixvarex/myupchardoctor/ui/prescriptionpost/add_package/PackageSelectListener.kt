/*
 * Callback through which a package list reports the row index a user picked.
 */
package com.ixvarex.myupchardoctor.ui.prescriptionpost.add_package

interface PackageSelectListener {
    fun onPackageSelected(packagePosition: Int)
}
