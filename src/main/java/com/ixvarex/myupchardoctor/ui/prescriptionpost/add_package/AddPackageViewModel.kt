/*
 * Runs the package lookup off the main thread and reports its progress as LiveData of Resource
 * values.
 */
package com.ixvarex.myupchardoctor.ui.prescriptionpost.add_package

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.ixvarex.myupchardoctor.api.Model.add_package_model.PackageDetailsModel
import com.ixvarex.myupchardoctor.repository.NetworkRepository
import com.ixvarex.myupchardoctor.utils.Resource
import kotlinx.coroutines.Dispatchers

class AddPackageViewModel(val commonRepository: NetworkRepository) : ViewModel() {
    fun fetchTemplateOrPackage(token: String, disease_values: ArrayList<String>): LiveData<Resource<PackageDetailsModel?>> {
        // The block runs on the IO dispatcher once the LiveData has an active observer, emitting
        // loading first and then one success or error.
        return liveData(Dispatchers.IO) {
            emit(Resource.loading(null))
            try {
                val data = commonRepository.getTemplateOrPackage(token, disease_values)
                emit(Resource.success<PackageDetailsModel?>(data))
            } catch (e: Exception) {
                // An exception without a message still yields an error, with the fallback text.
                emit(Resource.error<PackageDetailsModel?>(null, e.message ?: "Error Occurred!"))
            }
        }
    }

}
