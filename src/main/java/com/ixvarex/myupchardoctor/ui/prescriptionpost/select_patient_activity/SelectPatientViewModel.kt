/*
 * Wraps the repository's patient-page request in LiveData for the selection screen. Each
 * fetchPatients call runs on the IO dispatcher and emits a loading state, followed by either the
 * result or an error.
 */
package com.ixvarex.myupchardoctor.ui.prescriptionpost.select_patient_activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.ixvarex.myupchardoctor.api.Model.patient.PatientRes
import com.ixvarex.myupchardoctor.repository.NetworkRepository
import com.ixvarex.myupchardoctor.utils.Resource
import kotlinx.coroutines.Dispatchers

class SelectPatientViewModel(private val commonRepository: NetworkRepository) : ViewModel() {

    fun getRepository(): NetworkRepository {
        return commonRepository
    }

    fun fetchPatients(token: String, page: Int): LiveData<Resource<PatientRes>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(null))
        try {
            val patients = getRepository().getPatients(token, page)
            emit(Resource.success(patients))
        } catch (exception: Exception) {
            // Falls back to "Error Occurred" when the exception has no message.
            emit(Resource.error(null, exception.message ?: "Error Occurred"))
        }
    }


}
