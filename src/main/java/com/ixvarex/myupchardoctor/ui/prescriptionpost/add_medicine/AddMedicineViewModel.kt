/*
 * Wraps NetworkRepository's medicine calls as LiveData streams of Resource: search, add, delete,
 * list, recommendations and the recommendation log. Each stream is a liveData builder on
 * Dispatchers.IO. It first emits a loading Resource, then a success holding the repository result
 * or an error holding the exception message. Search is driven by the query and token fields, and
 * token should be set before a query is posted because the search reads both current values. The
 * other methods build a fresh stream on every call.
 */
package com.ixvarex.myupchardoctor.ui.prescriptionpost.add_medicine

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import com.ixvarex.myupchardoctor.api.Model.medicine.MedicineRecommendation
import com.ixvarex.myupchardoctor.api.Model.medicine.MyMedicineResponseModel
import com.ixvarex.myupchardoctor.api.Model.onboarding.GenericResponseClass
import com.ixvarex.myupchardoctor.api.Model.prescription.DrugListModel
import com.ixvarex.myupchardoctor.repository.NetworkRepository
import com.ixvarex.myupchardoctor.utils.Resource
import kotlinx.coroutines.Dispatchers

class AddMedicineViewModel(val commonRepository: NetworkRepository) : ViewModel() {

val query = MutableLiveData<String>()
 val token=MutableLiveData<String>()
    // live products, searched again whenever the query changes
    val products = query.switchMap {
       liveData(Dispatchers.IO) {
            emit(Resource.loading(null))
            try {
                // If the query or the token has no value, this line throws. The catch below turns
                // that into an error Resource instead of a crash.
                val result =commonRepository.getSearchMedicine(query.value!!,token.value!!)

                emit(Resource.success( result))
            } catch (e: Exception) {
                // Falls back to a fixed message when the exception carries none, so observers
                // always get non-null error text.
                emit(
                    Resource.error(
                        null,
                        e.message ?: "Error Occurred"
                    )
                )
            }
        }


    }

   /**
    * The request starts only when the returned LiveData gains an active observer. Each call makes
    * a separate request.
    */
   fun addMedicine(parameters: HashMap<String, String>)=

   liveData(Dispatchers.IO){
        emit(Resource.loading(null))
        try {

            emit(Resource.success(commonRepository.addMedicine(parameters)))
        }catch (e:Exception){
            emit(Resource.error(null, e.message ?: "Error Occurred"))
        }

    }

    fun deleteMedicine(parameters: HashMap<String, String>)=liveData(Dispatchers.IO) {
        emit(Resource.loading(null))
        try {

            emit(Resource.success(commonRepository.deleteMedicine(parameters)))
        }catch (e:Exception){
            emit(Resource.error(null, e.message ?: "Error Occurred"))
        }
    }
    fun getMedicineList(token:String)=liveData(Dispatchers.IO) {
        emit(Resource.loading(null))
        try {

            emit(Resource.success(commonRepository.getMedicineList(token)))
        }catch (e:Exception){
            emit(Resource.error(null, e.message ?: "Error Occurred"))
        }
    }

    fun getRecommendedMedicine(token: String, medicine_id: String)=liveData(Dispatchers.IO){
        emit(Resource.loading(null))
        try {

            emit(Resource.success(commonRepository.getRecommendedMedicine(token, medicine_id)))
        }catch (e:Exception){
            emit(Resource.error(null, e.message ?: "Error Occurred"))
        }
    }

    /**
     * Passes the token and both ids to the repository unchanged. Observers see loading and then
     * exactly one success or error.
     */
    fun saveRecommendationLog(token: String,recommended_medicine_log_id:String, selected_variation_id: String)=liveData(Dispatchers.IO){
        emit(Resource.loading(null))
        try {

            emit(Resource.success(commonRepository.saveRecommendationLog(token, recommended_medicine_log_id, selected_variation_id)))
        }catch (e:Exception){
            emit(Resource.error(null, e.message ?: "Error Occurred"))
        }
    }


}
