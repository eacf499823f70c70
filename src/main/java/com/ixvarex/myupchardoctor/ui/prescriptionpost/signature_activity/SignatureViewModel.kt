/*
 * Wraps the repository's signature post in a LiveData that reports loading, then either success
 * with the response or an error with a message. The block runs on the IO dispatcher once the
 * returned LiveData gains an active observer.
 */
package com.ixvarex.myupchardoctor.ui.prescriptionpost.signature_activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.ixvarex.myupchardoctor.api.Model.onboarding.GenericResponseClass
import com.ixvarex.myupchardoctor.repository.NetworkRepository
import com.ixvarex.myupchardoctor.utils.Resource
import kotlinx.coroutines.Dispatchers

class SignatureViewModel(val commonRepository: NetworkRepository) : ViewModel() {


    fun postSignature(
        parameters: Map<String, String>
    ): LiveData<Resource<GenericResponseClass>> =
        liveData(Dispatchers.IO) {
            // Loading is emitted before the network call so the activity can show its progress bar
            // while it waits.
            emit(Resource.loading(data = null))
            try {
                emit(
                    Resource.success(
                        data = commonRepository.postSignature(parameters)
                    )
                )
            } catch (exception: Exception) {
                // Any exception becomes an error state, and a null message falls back to "Error
                // Occurred".
                emit(
                    Resource.error(
                        data = null,
                        message = exception.message ?: "Error Occurred"
                    )
                )
            }
        }
}
