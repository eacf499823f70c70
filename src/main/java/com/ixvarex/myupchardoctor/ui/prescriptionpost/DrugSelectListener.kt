/*
 * Callback through which a drug list reports the drug a user picked.
 */
package com.ixvarex.myupchardoctor.ui.prescriptionpost

import com.ixvarex.myupchardoctor.api.Model.prescription.DrugModel

interface DrugSelectListener {
    fun onDrugSelected(drugModel: DrugModel)
}
