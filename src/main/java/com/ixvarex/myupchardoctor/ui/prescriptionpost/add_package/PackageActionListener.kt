/*
 * Callbacks for editing or deleting a package, given its row position and id.
 */
package com.ixvarex.myupchardoctor.ui.prescriptionpost.add_package

interface PackageActionListener {
    fun deletePackage(position: Int, id: Int)
    fun editPackage(position: Int, id: Int)
}
