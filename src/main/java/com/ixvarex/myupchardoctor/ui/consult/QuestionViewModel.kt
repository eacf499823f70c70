/*
 * Loads the doctor's question messages for one page and exposes the result as LiveData. The result
 * is emitted as Resource states, first loading and then success or error.
 */
package com.ixvarex.myupchardoctor.ui.consult

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.ixvarex.myupchardoctor.api.Model.consult.ChatMessageResponseModel
import com.ixvarex.myupchardoctor.repository.NetworkRepository
import com.ixvarex.myupchardoctor.utils.k0.ContextGuard
import com.ixvarex.myupchardoctor.utils.Resource
import kotlinx.coroutines.Dispatchers

class QuestionViewModel(
        val commonRepository: NetworkRepository,
        networkHelper: ContextGuard
) :ViewModel() {

    private val messageData = MutableLiveData<Any>()

    /**
     * The liveData builder runs the request on the IO dispatcher once it is observed. Arguments
     * are forwarded to the repository in token, page, show_q order, which differs from this
     * signature. Any exception becomes an error Resource, with a fixed message when the exception
     * has none, so observers always receive a terminal state after loading.
     */
    fun getMessageForDoctor(
            page: String,
            show_q: String,
            token: String
    ): LiveData<Resource<ChatMessageResponseModel>> = liveData(Dispatchers.IO){
        emit(Resource.loading(null))
        try {
            emit(Resource.success(commonRepository.getMessageForDoctor(token, page, show_q)))
        } catch (e: Exception) {
            emit(Resource.error(null, e.message ?: "Error Occurred!"))
        }
    }

}
