package com.ixvarex.myupchardoctor.ui.consult

import android.os.Handler
import android.text.TextUtils
import android.widget.PopupWindow
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixvarex.myupchardoctor.api.ApiClient
import com.ixvarex.myupchardoctor.api.Model.consult.ChatFirebaseModel
import com.ixvarex.myupchardoctor.api.Model.consult.ThreadModel
import com.ixvarex.myupchardoctor.api.Model.consult.question.DecisionTreeRes
import com.ixvarex.myupchardoctor.api.Model.onboarding.GenericResponseClass
import com.ixvarex.myupchardoctor.api.Model.profile.UserProfileModel
import com.ixvarex.myupchardoctor.repository.NetworkRepository
import com.ixvarex.myupchardoctor.ui.consult.chat.ChatAdapter
import com.ixvarex.myupchardoctor.utils.DialogHelper
import com.ixvarex.myupchardoctor.utils.PermissionHelper
import com.ixvarex.myupchardoctor.utils.k0.ContextGuard
import com.ixvarex.myupchardoctor.utils.Resource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import org.java_websocket.client.WebSocketClient
import java.io.File
import java.util.Collections
import java.util.HashMap

/**
 * ViewModel for a consult chat screen. It holds state that the screen assigns, such as the thread,
 * token, adapter, socket and files. Server calls report back in one of two ways: the Rx calls post
 * to the shared responseLiveData, and the coroutine calls return a new LiveData of Resource for
 * each call. Each lateinit field must be assigned before any member that reads it runs.
 */
class ChatWindowViewModel(
    val commonRepository: NetworkRepository,
    networkHelper: ContextGuard
) : ViewModel() {

    /**
     * Holds the subscriptions made by the Rx calls below so they can be disposed together.
     */
    val compositeDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * Shared by reportThread2, setDoctorResponse2 and closeThread2. Successes and failures both
     * arrive here, with failures wrapped as a GenericResponseClass built from the throwable, so an
     * observer can tell the calls apart only by the contents of each value.
     */
    val responseLiveData: MutableLiveData<GenericResponseClass> = MutableLiveData()

    lateinit var token: String
    lateinit var chatThread: ThreadModel
    lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var chatData: ArrayList<ChatFirebaseModel>
    var chatState: Int = 0
    var isDoctorOnline: Boolean = false
    val isThreadClosed: Boolean
        get() {
            var reuslt = false
            if (!TextUtils.isEmpty(chatThread.is_closed)) {
                if (chatThread.is_closed == "")
                    reuslt = true
            }
            return reuslt
        }
    val requestCodeFirst = 111
    val requestCodeSecond = 112
    val requestCodeThird = 113
    /**
     * Reads chatThread, so it throws if chatThread has not been assigned yet. A recipient_id of 0
     * counts as having no recipient.
     */
    val hasNoRecipient: Boolean
        get() = chatThread.recipient_id == 0L
    var age: String? = null

    var chatSocket: WebSocketClient? = null

    var isLoading: Boolean = false
    var handler: Handler? = null
    var documentName: String? = null
    var socketQuery: String? = null
    lateinit var dialogFragment: DialogHelper
    lateinit var popup: PopupWindow
    lateinit var firebaseAdapter: ChatAdapter
    var isRefreshingFlag: Boolean = false
        private set
    var currentUserId: Long = 0L
    lateinit var permissionChecker: PermissionHelper

    var cameraFile: File? = null
    var currentUserName: String? = null
    var currentUserImageUrl: String? = null
    var patientName: String? = null
    lateinit var emailMd5: String

    var downloadFile: File? = null

    init {
        val storage: MutableMap<String, Any> = HashMap()
        Collections.synchronizedMap(storage)
    }

    /**
     * The request runs on the io scheduler and its result is delivered on the main thread, which
     * setValue requires.
     */
    fun reportThread2(token: String, threadID: String) {
        compositeDisposable.add(
            ApiClient.getInstance().getAuthService()
                .reportThread(token, threadID).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(
                    { questionAnswerResponseModel ->
                        questionAnswerResponseModel.isClosed = true
                        // The response is marked closed before it is posted, so observers see
                        // isClosed as true after a report.
                        responseLiveData.setValue(questionAnswerResponseModel)
                    },
                    { e ->
                        responseLiveData.setValue(GenericResponseClass(e))
                    }
                )
        )
    }

    /**
     * The service takes threadID before token, the reverse of this method's own parameter order.
     * The response is posted unchanged.
     */
    fun setDoctorResponse2(token: String, threadID: String, reason: String) {
        compositeDisposable.add(
            ApiClient.getInstance().getAuthService()
                .setDoctorResponse(threadID, token, reason).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(
                    { questionAnswerResponseModel ->
                        responseLiveData.setValue(questionAnswerResponseModel)
                    },
                    { e ->
                        responseLiveData.setValue(GenericResponseClass(e))
                    }
                )
        )
    }

    fun closeThread2(token: String, threadID: String, reason: String) {
        compositeDisposable.add(
            ApiClient.getInstance().getAuthService().closeThread(threadID, token, reason)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(
                    { questionAnswerResponseModel ->
                        questionAnswerResponseModel.isClosed = true
                        // The reason that was sent is copied onto the response, so observers can
                        // show it whether or not the server echoes it back.
                        questionAnswerResponseModel.close_reason = reason
                        responseLiveData.setValue(questionAnswerResponseModel)
                    },
                    { e ->
                        responseLiveData.setValue(GenericResponseClass(e))
                    }
                )
        )
    }

    /**
     * Each call returns a new LiveData whose block runs on Dispatchers.IO once it has an active
     * observer. It emits loading, then either success or error.
     */
    fun callToUserApi(token: String): LiveData<Resource<GenericResponseClass>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(null))
        try {
            // chatThread is read inside the try. If it was never assigned, the lateinit access
            // exception is caught below and emitted as an error carrying that exception's message.
            val response = commonRepository.callingUser(
                token,
                chatThread.community_thread_id.toString()
            )
            emit(Resource.success(response))

        } catch (e: Exception) {
            // A null exception message falls back to a fixed text, so the error Resource always
            // carries a message.
            emit(Resource.error(null, e.message ?: "Error Occurred"))
        }
    }

    /**
     * Follows the same loading, success or error pattern as callToUserApi. The nullable arguments
     * are passed to the repository as given, nulls included.
     */
    fun getAIResponse(
        token: String, suggestedQuestion: String?, mainQuestion: String, userAnswer: String?,
        choice: String?
    ): LiveData<Resource<DecisionTreeRes>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(null))
        try {
            val response = commonRepository.getQuestionAI(
                token, suggestedQuestion, mainQuestion, userAnswer, choice
            )
            emit(Resource.success(response))

        } catch (e: Exception) {
            emit(Resource.error(null, e.message ?: "Error Occurred!"))
        }
    }

    fun getPatientDetails(userIdforApi: String,
                          messageId: String, relativeId: String, token: String): LiveData<Resource<UserProfileModel>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(null))
        try {
            // The repository takes token first, unlike this method's parameter order, so the
            // arguments are reordered here.
            val response = commonRepository.getPatientDetails(token, userIdforApi, messageId, relativeId)
            emit(Resource.success(response))

        } catch (e: Exception) {
            emit(Resource.error(null, e.message ?: "Error Occurred!"))
        }
    }
}
