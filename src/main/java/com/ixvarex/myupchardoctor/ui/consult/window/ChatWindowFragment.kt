/*
 * Runs the chat screen for one consultation thread: it fills a message list from a websocket,
 * shows it through ChatAdapter, and sends typed replies, a patient summary and uploaded
 * attachments back over the same socket. onViewCreated sets things up in order: adapter and list,
 * click handlers, closed-state controls, patient profile fetch, verification banner,
 * close-response observer, and then connectWebSocket. The socket, its Handler, the message list,
 * the adapter, the layout manager, the popup and the picked files all live in ChatWindowViewModel,
 * which is scoped to the activity, so they outlast this fragment's view. Socket connection,
 * reconnection and outgoing sends run off the main thread, and every incoming frame is moved back
 * to the UI thread before it touches the list. Voice-message playback state sits in public fields
 * that the adapter callbacks and a self-reposting 200 ms progress runnable read and update.
 */
package com.ixvarex.myupchardoctor.ui.consult.window

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.google.android.material.button.MaterialButton
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.ResourceIds
import com.ixvarex.myupchardoctor.api.APIService
import com.ixvarex.myupchardoctor.api.ApiClient
import com.ixvarex.myupchardoctor.api.Model.consult.ChatFirebaseModel
import com.ixvarex.myupchardoctor.api.Model.onboarding.GenericResponseClass
import com.ixvarex.myupchardoctor.api.Model.onboarding.UploadDocumentResponsModel
import com.ixvarex.myupchardoctor.api.Model.profile.UserProfileModel
import com.ixvarex.myupchardoctor.parentview.ImageViewParent
import com.ixvarex.myupchardoctor.parentview.TextViewParent
import com.ixvarex.myupchardoctor.preference.AppPreferences
import com.ixvarex.myupchardoctor.receiver.NetworkLiveData
import com.ixvarex.myupchardoctor.ui.consult.ChatWindowViewModel
import com.ixvarex.myupchardoctor.ui.consult.SpecialitySelectFragment
import com.ixvarex.myupchardoctor.ui.consult.chat.ChatActionListener
import com.ixvarex.myupchardoctor.ui.consult.chat.ChatAdapter
import com.ixvarex.myupchardoctor.ui.prescriptionpost.WritePrescriptionActivity
import com.ixvarex.myupchardoctor.utils.DateUtils2
import com.ixvarex.myupchardoctor.utils.DialogHelper
import com.ixvarex.myupchardoctor.utils.FileUtils
import com.ixvarex.myupchardoctor.utils.GlobalFunctions
import com.ixvarex.myupchardoctor.utils.ImageLoader
import com.ixvarex.myupchardoctor.utils.IntentUtils
import com.ixvarex.myupchardoctor.utils.KeyboardUtils
import com.ixvarex.myupchardoctor.utils.ImageFileUtils
import com.ixvarex.myupchardoctor.utils.NetworkUtils
import com.ixvarex.myupchardoctor.utils.PermissionHelper
import com.ixvarex.myupchardoctor.utils.PopupWindowUtils
import com.ixvarex.myupchardoctor.utils.ResourceUtils
import com.ixvarex.myupchardoctor.utils.ToastUtils
import com.ixvarex.myupchardoctor.utils.Status
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.net.HttpURLConnection
import java.net.URI
import java.net.URISyntaxException
import java.util.HashMap
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLParameters

/**
 * Implements ChatActionListener so the adapter can report recipient changes, read events, seek-bar
 * stops and audio play taps back to this fragment.
 */
class ChatWindowFragment : Hilt_ChatWindowFragment(), ChatActionListener {

    /**
     * Read from the "tcThread" argument. When true, the tele-call bar is shown and an attachment
     * tap may open the thread dialog instead of the attachment menu.
     */
    private var isTcThreadFlag = false
    lateinit var viewModelChat: ChatWindowViewModel
    /**
     * True while the user drags the list. updateAudioProgress skips row refreshes during a drag,
     * and the next 200 ms tick catches up from audioProgress.
     */
    private var isScrolling: Boolean = false
    private var threadDialog: AlertDialog? = null
    /**
     * Looper thread whose Handler is stored in viewModelChat.handler. Network-change reconnects,
     * outgoing sends and audio play requests are posted to it. connectWebSocket quits any earlier
     * instance before it makes a new one.
     */
    private var websocketThread: HandlerThread? = null
    /**
     * Thread that builds the client and blocks inside connectBlocking. A new one is started only
     * when this one is gone or finished and the view model holds no socket.
     */
    private var socketThread: Thread? = null
    /**
     * Playback position in milliseconds, taken from mediaPlayer.currentPosition and compared
     * against audioDuration.
     */
    @JvmField var audioProgress: Int = 0
    @JvmField var audioDuration: Int = 0
    /**
     * Index into viewModelChat.chatData of the voice message being played. Progress runnables and
     * seek stops act only on this index.
     */
    @JvmField var currentAudioPosition: Int = 0
    /**
     * Set by onPause when it pauses active playback, and consumed and reset by onResume.
     */
    private var resumeAudioOnStart = false
    /**
     * Starts as an empty string, so the attach-button check sees "no media yet" until a received
     * message carries a valid media type.
     */
    private var lastMediaType: String? = ""

    /**
     * One player shared by all voice messages in the list. It is released in onDestroyView.
     */
    @JvmField var mediaPlayer = MediaPlayer()
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment. onDestroy posts the websocket thread's quit through it.
     */
    @JvmField var handler = Handler()
    @JvmField var audioUrl: String = ""
    /**
     * Host activity callbacks, set in onAttach and cleared in onDetach. All calls use ?. so
     * nothing is delivered after detach.
     */
    private var listener: ChatWindowListener? = null
    private var activityContext: Context? = null
    private var patientSummary: UserProfileModel? = null
    /**
     * Lazily created map from view id to the view found for it. It is cleared in onDestroyView so
     * views from an old hierarchy are not handed out again.
     */
    private var viewCache: HashMap<Int, View?>? = null
    lateinit var marsemallowPermission: PermissionHelper
    /**
     * The same object that is stored in viewModelChat.firebaseAdapter. fetchPatientDetails uses
     * this reference to push the assistant questions.
     */
    lateinit var adp: ChatAdapter

    fun getLastMediaType(): String? {
        return lastMediaType
    }

    /**
     * Fails attachment with a RuntimeException unless the host implements ChatWindowListener, so
     * listener is non-null for the whole attached period.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ChatWindowListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    /**
     * The view model is obtained from the activity, not the fragment, so ChatActivity and this
     * fragment share the socket, message list and handler, and these outlive a view recreation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModelChat =
            ViewModelProvider(requireActivity()).get(ChatWindowViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_chat_window, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val hostActivity = activity
        // Kept as a field because many later calls use activityContext!!. They depend on the
        // fragment having reached onViewCreated with a host.
        activityContext = hostActivity

        marsemallowPermission = PermissionHelper(hostActivity)

        // Bundle.getBoolean returns false when "tcThread" is missing, so the tele-call bar stays
        // in its layout state unless the flag is explicitly true.
        if (arguments != null) {
            isTcThreadFlag = requireArguments().getBoolean("tcThread")
            if (isTcThreadFlag) {
                (findViewCached(ResourceIds.llTeleCall) as LinearLayout).visibility = View.VISIBLE
            }
        }

        // Loads the current user's picture with ic_user as the default. When GlobalFunctions
        // rejects the URL, the placeholder is set directly.
        if (!GlobalFunctions.isEmptyOrUserUrl(activityContext, viewModelChat.currentUserImageUrl)) {
            ImageLoader.loadImageWithDefault(
                activityContext,
                viewModelChat.currentUserImageUrl,
                findViewCached(ResourceIds.userImage) as CircleImageView?,
                R.drawable.ic_user
            )
        } else {
            (findViewCached(ResourceIds.userImage) as CircleImageView)
                .setImageResource(R.drawable.ic_user)
        }

        if (viewModelChat.chatSocket == null) viewModelChat.chatData = arrayListOf() // an open socket sends no history again
        viewModelChat.linearLayoutManager = LinearLayoutManager(activityContext)
        // Stacking from the end anchors a short list to the bottom, next to the input area, as
        // chat screens usually do.
        viewModelChat.linearLayoutManager.setStackFromEnd(true)
        (findViewCached(ResourceIds.chatWindowList) as RecyclerView).layoutManager =
            viewModelChat.linearLayoutManager
        // The adapter is given viewModelChat.chatData. onMessage later clears and appends to that
        // list and then calls notifyDataSetChanged on firebaseAdapter to redraw.
        adp = ChatAdapter(activityContext!!, viewModelChat, viewModelChat.chatData, this)
        viewModelChat.firebaseAdapter = adp
        (findViewCached(ResourceIds.chatWindowList) as RecyclerView).adapter =
            viewModelChat.firebaseAdapter
        (findViewCached(ResourceIds.chatWindowList) as RecyclerView).itemAnimator?.setChangeDuration(0L)
        (findViewCached(ResourceIds.chatWindowList) as RecyclerView).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            // DRAGGING sets the flag and IDLE clears it. SETTLING changes nothing, so a fling that
            // follows a drag keeps the flag set until the list stops.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    setScrolling(true)
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    setScrolling(false)
                }
            }
        })
        // Click handlers are installed first, and updateClosedState then disables the reply,
        // attach and prescription controls if the thread is closed.
        setupClickListeners()
        updateClosedState()

        // An empty aiMessageId makes fetchPatientDetails load the profile. Its assistant-response
        // branch runs only if the thread has an ai_question_session_id.
        fetchPatientDetails(
            viewModelChat.chatThread.patient_id.toString(),
            "",
            viewModelChat.chatThread.isRelativeProfile,
            ""
        )
        setupVerificationView(
            findViewCached(ResourceIds.permissionLayout) as TextViewParent,
            activityContext!!
        )
        // Delivers the result of a thread-close request to handleCloseResponse while this view is
        // alive.
        viewModelChat.responseLiveData.observe(viewLifecycleOwner, Observer { result ->
            handleCloseResponse(result)
        })
        // Must run before any reply or audio tap, because sendMessage and onAudioPlayClick
        // dereference viewModelChat.handler, which this call creates.
        connectWebSocket()

        (findViewCached(ResourceIds.llCallPhase) as LinearLayout).setOnClickListener {
            startTeleCall()
        }

        (findViewCached(ResourceIds.btnShareSummary) as MaterialButton).setOnClickListener {
            sendPatientSummary()
        }

        // Shows the accept layout only for an unassigned, open thread.
        updateAcceptLayout()
    }

    /**
     * Disables the call bar before the request so repeated taps cannot send several call requests.
     * enableCallPhase turns it back on after an error or once handleCallAttemptResponse has run.
     */
    private fun startTeleCall() {
        val btnShareMobile = findViewCached(ResourceIds.llCallPhase) as LinearLayout
        btnShareMobile.isEnabled = false

        // Token defaults to an empty string when none is stored, and the request is still made
        // with it.
        val token = sharedPref.getString("token", "")
        // Each tap observes the LiveData returned by callToUserApi. LOADING shows the activity's
        // progress, and SUCCESS and ERROR hide it before handling the outcome.
        viewModelChat.callToUserApi(token).observe(viewLifecycleOwner, Observer {
            it?.let { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                        (activity as ChatActivity).hideProgress()
                        handleCallAttemptResponse(resource.data as GenericResponseClass)
                    }
                    Status.ERROR -> {
                        (activity as ChatActivity).hideProgress()
                        enableCallPhase()
                        GlobalFunctions.logError(
                            "ChatWidnow",
                            resource.message
                        )
                    }
                    Status.LOADING -> (activity as ChatActivity).showProgress()
                }
            }
        })

    }

    private fun enableCallPhase() {
        val btnShareMobile = findViewCached(ResourceIds.llCallPhase) as LinearLayout
        btnShareMobile.isEnabled = true
    }

    /**
     * Opens SpecialitySelectFragment for this thread. The id is turned into decimal text by
     * concatenating it with an empty string, and fm!! requires the fragment to still be attached
     * to an activity.
     */
    private fun openThreadDialog() {

        val fm = activity?.supportFragmentManager
        val f = SpecialitySelectFragment()
        val b = Bundle()
        b.putString("threadId", "" + viewModelChat.chatThread.community_thread_id)
        f.setArguments(b)
        f.setRetainInstance(true)
        f.show(fm!!, SpecialitySelectFragment.TAG)
    }

    /**
     * A response carrying a throwable only dismisses the progress dialog and shows a failure
     * toast. Otherwise the server message is shown, and the thread is marked closed locally when
     * isClosed is set.
     */
    private fun handleCloseResponse(grc: GenericResponseClass?) {
        if (grc?.throwable != null) {
            viewModelChat.dialogFragment.dismissProgress()
            GlobalFunctions.showToastRes("ChatWidnow", activityContext, R.string.whoops_failed)
        } else {
            if (grc!!.isClosed) {
                viewModelChat.chatThread.setIs_closed("1")
            }
            viewModelChat.dialogFragment.dismissProgress()
            GlobalFunctions.showToastText("ChatWidnow", activityContext, grc.message)
            // Only HTTP 200 resets isLoading and chatState and leaves the chat. close_reason "3"
            // opens the speciality dialog in place of finishing the activity.
            if (grc.status == HttpURLConnection.HTTP_OK) {
                viewModelChat.isLoading = true
                viewModelChat.chatState = 0
                if (!TextUtils.isEmpty(grc.close_reason) && grc.close_reason == "3") {
                    openThreadDialog()
                } else {
                    activity?.finish()
                }

            }
        }
    }

    /**
     * Always replaces the websocket HandlerThread and its Handler, but builds a new socket only
     * when no live socket thread exists and the view model has no socket. A recreated view
     * therefore keeps the existing connection.
     */
    private fun connectWebSocket() {
        websocketThread?.quitSafely()
        websocketThread = HandlerThread("websocket-thread")
        websocketThread!!.start()
        viewModelChat.handler = Handler(websocketThread!!.looper)
        // Each network state change posts closeWebSocket(false) to the websocket thread. That call
        // reconnects a socket that has closed, and the reconnect blocks that thread rather than
        // the UI.
        NetworkLiveData(activityContext!!).observe(viewLifecycleOwner, Observer {
            viewModelChat.handler!!.post { closeWebSocket(false) }
        })
        if ((socketThread == null || !socketThread!!.isAlive) && viewModelChat.chatSocket == null) {
            val uri: URI
            try {
                // The staging flag picks a fixed endpoint. Otherwise the stored "chat_domain_url"
                // preference is used, with a built-in fallback.
                val baseURL = if (resources.getBoolean(R.bool.isStaging)) {
                    "wss://dev-chat.example/cable?"
                } else {
                    sharedPref.getString("chat_domain_url", "ws://203.0.113.10/cable?")
                }
                // Both built-in base URLs end with "?", so socketQuery is appended as the query
                // string. A malformed result returns silently and leaves no socket.
                uri = URI(baseURL + viewModelChat.socketQuery)
            } catch (e: URISyntaxException) {
                e.printStackTrace()
                return
            }

            // Runs on socketThread. Assigning the client to the view model before connectBlocking
            // lets closeWebSocket and sendMessage find it even if the connection fails.
            val runnable = Runnable {
                try {
                    viewModelChat.chatSocket = object : WebSocketClient(uri) {
                        // Sends two subscribe frames in turn: a UserChannel one carrying the
                        // current user id and thread id, then a ChatChannel one for the thread's
                        // room. Each identifier is the inner object serialized to a string.
                        override fun onOpen(serverHandshake: ServerHandshake) {
                            try {
                                Log.i("ChatWidnow", "[open] Connection established")
                                Log.i("ChatWidnow", "Sending to server")

                                // Subscribe to the user's channel for this thread
                                var jsonObject = JsonObject()
                                jsonObject.addProperty("command", "subscribe")
                                var jsonObject1 = JsonObject()
                                jsonObject1.addProperty(
                                    "channel",
                                    "UserChannel"
                                )
                                jsonObject1.addProperty(
                                    "current_user_id",
                                    viewModelChat.currentUserId
                                )
                                jsonObject1.addProperty(
                                    "thread_id",
                                    viewModelChat.chatThread.community_thread_id
                                )
                                jsonObject.addProperty(
                                    "identifier",
                                    jsonObject1.toString()
                                )
                                Log.e("ChatWidnow", "jsonObject 2$jsonObject")
                                // sendMessage later builds the identical ChatChannel/room
                                // identifier string for outgoing messages, so the two builders use
                                // the same keys in the same order.
                                viewModelChat.chatSocket!!.send(jsonObject.toString())

                                // Subscribe to the thread's chat room
                                jsonObject = JsonObject()
                                jsonObject.addProperty("command", "subscribe")
                                jsonObject1 = JsonObject()
                                jsonObject1.addProperty(
                                    "channel",
                                    "ChatChannel"
                                )
                                jsonObject1.addProperty(
                                    "room",
                                    viewModelChat.chatThread.community_thread_id
                                )
                                jsonObject.addProperty(
                                    "identifier",
                                    jsonObject1.toString()
                                )
                                Log.e("ChatWidnow", "jsonObject 1$jsonObject")
                                viewModelChat.chatSocket!!.send(jsonObject.toString())
                            } catch (e: Exception) {
                                ToastUtils.showToastMessage(activityContext, e.message)
                                ThreadUtils.runOnUiThread {
                                    closeWebSocket(true)
                                }
                            }

                        }

                        override fun onSetSSLParameters(parameters: SSLParameters?) {
                            // The library's hostname check needs API 24 (SSLParameters.setEndpointIdentificationAlgorithm).
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                super.onSetSSLParameters(parameters)
                            }
                        }

                        // Every frame is handled on the UI thread because it edits chatData and
                        // the adapter. A "message" array replaces the whole list, a "message"
                        // object appends one entry, and frames without "message" change nothing.
                        override fun onMessage(s: String) {
                            ThreadUtils.runOnUiThread {
                                try {
                                    Log.e("ChatWidnow", "hmmmmmmm-----$s")
                                    val jsonObject = JSONObject(s)
                                    if (jsonObject.has("message") && jsonObject.get(
                                            "message"
                                        ) is JSONArray
                                    ) {
                                        val jsonArray =
                                            jsonObject.getJSONArray("message")
                                        Log.e("ChatWidnow", "data------$jsonArray")
                                        // Clearing before the loop makes an array frame a full
                                        // history reload, not an append. For example, an array of
                                        // three entries, one with "sender_unread" and one with
                                        // thread_id 0, leaves exactly one message.
                                        viewModelChat.chatData.clear()
                                        for (i in 0 until jsonArray.length()) {
                                            val obj = jsonArray.getJSONObject(i)
                                            // Entries carrying "sender_unread" are unread-count
                                            // frames, the same shape requestUnreadCount sends, and
                                            // are never shown as chat messages.
                                            if (obj.has("sender_unread")) continue
                                            val chatModel: ChatFirebaseModel =
                                                Gson().fromJson(
                                                    obj.toString(),
                                                    ChatFirebaseModel::class.java
                                                )
                                            // Entries without a positive thread_id are dropped
                                            // after parsing.
                                            if (chatModel.thread_id <= 0L) continue
                                            viewModelChat.chatData.add(chatModel)
                                            try {
                                                // Keeps the most recent valid media type seen. The
                                                // attach-button handler treats any non-empty value
                                                // as "media already exchanged".
                                                if (FileUtils.isValid(chatModel.media_asset_type)) {
                                                    setLastMediaType("" + chatModel.media_asset_type)
                                                }
                                            } catch (e: Exception) {
                                                FirebaseCrashlytics.getInstance().log("" + e.message)
                                            }
                                            try {
                                                // The refresh and the scroll to the end sit inside
                                                // the loop, and any failure in them is only logged
                                                // to Crashlytics, so one bad refresh does not stop
                                                // the remaining entries from being added.
                                                viewModelChat.firebaseAdapter.notifyDataSetChanged()
                                                viewModelChat.linearLayoutManager.smoothScrollToPosition(
                                                    findViewCached(ResourceIds.chatWindowList) as RecyclerView?,
                                                    null,
                                                    viewModelChat.firebaseAdapter.itemCount
                                                )
                                            } catch (e: Exception) {
                                                FirebaseCrashlytics.getInstance().log("" + e.message)
                                            }
                                        }
                                    } else if (jsonObject.has("message") && jsonObject.get(
                                            "message"
                                        ) is JSONObject
                                    ) {
                                        val obj = jsonObject.getJSONObject("message")
                                        // A single pushed message goes through the same unread and
                                        // thread_id filters as the history entries.
                                        if (!obj.has("sender_unread")) {
                                            val chatModel: ChatFirebaseModel =
                                                Gson().fromJson(
                                                    obj.toString(),
                                                    ChatFirebaseModel::class.java
                                                )
                                            if (chatModel.thread_id > 0L) {
                                                // Each message from one fixed sender name lowers
                                                // chatState by one. handleCloseResponse resets
                                                // chatState to 0.
                                                if (!TextUtils.isEmpty(chatModel.user_name) && chatModel.user_name == "ExampleCare") {
                                                    viewModelChat.chatState =
                                                        viewModelChat.chatState - 1
                                                }
                                                viewModelChat.chatData.add(chatModel)
                                                try {
                                                    if (FileUtils.isValid(chatModel.media_asset_type)) {
                                                        setLastMediaType("" + chatModel.media_asset_type)
                                                    }
                                                } catch (e: Exception) {
                                                    FirebaseCrashlytics.getInstance().log("" + e.message)
                                                }
                                                try {
                                                    viewModelChat.firebaseAdapter.notifyDataSetChanged()
                                                    viewModelChat.linearLayoutManager.smoothScrollToPosition(
                                                        findViewCached(ResourceIds.chatWindowList) as RecyclerView?,
                                                        null,
                                                        viewModelChat.firebaseAdapter.itemCount
                                                    )
                                                } catch (e: Exception) {
                                                    FirebaseCrashlytics.getInstance().log("" + e.message)
                                                }
                                            }
                                        }
                                    }
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                    FirebaseCrashlytics.getInstance().log("" + e.message)
                                    Log.e("ChatWidnow", "data" + e.message)
                                } finally {
                                    try {
                                        (activityContext as ChatActivity).hideProgress()
                                    } catch (e: Exception) {
                                    }
                                }
                            }

                        }

                        // Close and error callbacks only log. Reconnection happens through
                        // closeWebSocket when the network state changes.
                        override fun onClose(code: Int, s: String, remote: Boolean) {
                            Log.e("Websocket", "Closed $s")
                        }

                        override fun onError(e: Exception) {
                            Log.e("Websocket", "Error " + e.message)
                        }

                    }
                    try {
                        // Blocks socketThread until the handshake succeeds or fails. An interrupt
                        // is logged and leaves the client in place for a later reconnect.
                        viewModelChat.chatSocket?.connectBlocking()
                    } catch (e: InterruptedException) {
                        Log.e("ChatWidnow", "" + e.message)
                        FirebaseCrashlytics.getInstance().log("" + e.message)
                    }
                } catch (e: SSLHandshakeException) {
                    FirebaseCrashlytics.getInstance().log("" + e.message)
                    ThreadUtils.runOnUiThread {
                        GlobalFunctions.showToastRes(
                            "ChatWidnow",
                            activityContext,
                            R.string.woops_somthing_wrong
                        )
                        activity?.onBackPressed()
                    }
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().log("" + e.message)
                    ThreadUtils.runOnUiThread {
                        GlobalFunctions.showToastRes(
                            "ChatWidnow",
                            activityContext,
                            R.string.woops_somthing_wrong
                        )
                        activity?.onBackPressed()
                    }
                }
            }

            socketThread = Thread(runnable)
            socketThread!!.start()
        }
    }

    /**
     * HTTP 200 counts a call attempt on the thread. The attach button compares that count with 3,
     * so three successful attempts stop the thread dialog from replacing the attachment menu.
     */
    private fun handleCallAttemptResponse(grc: GenericResponseClass) {
        if (grc.status == HttpURLConnection.HTTP_OK) {
            viewModelChat.chatThread.tc_call_attempt_count++
            GlobalFunctions.showToastText("ChatWidnow", activityContext, grc.message)
        } else if (grc.status == HttpURLConnection.HTTP_UNAUTHORIZED || grc.status == HttpURLConnection.HTTP_PAYMENT_REQUIRED ||
            grc.status == HttpURLConnection.HTTP_FORBIDDEN || grc.status == HttpURLConnection.HTTP_NOT_FOUND ||
            grc.status == HttpURLConnection.HTTP_NOT_ACCEPTABLE || grc.status == HttpURLConnection.HTTP_INTERNAL_ERROR
        ) {
            GlobalFunctions.showToastText("ChatWidnow", activityContext, grc.message)
        }
        enableCallPhase()
    }

    /**
     * With a stored read message, shows it in a dialog. When the KEY_RFLAG value is 1, a Cancel
     * button is added and only OK calls onDialogConfirmed; for any other value OK just closes.
     * With no stored message the host is confirmed immediately.
     */
    fun showVerificationPrompt(mContext: Context) {
        if (!TextUtils.isEmpty(
                AppPreferences.getInstance(mContext)
                    .getString(AppPreferences.KEY_READ_MESSAGE, "")
            )
        ) {
            val dialogType = AppPreferences.getInstance(mContext)
                .getInt(AppPreferences.KEY_RFLAG, 0)
            val builder = AlertDialog.Builder(mContext)
            builder.setMessage(
                AppPreferences.getInstance(mContext)
                    .getString(AppPreferences.KEY_READ_MESSAGE, "")
            )
            if (dialogType == 1) {
                builder.setNegativeButton("CANCEL") { _, _ -> }
            }
            builder.setPositiveButton("OK") { _, _ ->
                if (dialogType == 1) {
                    listener?.onDialogConfirmed()
                }
            }
            builder.show()
        } else {
            listener?.onDialogConfirmed()
        }
    }

    /**
     * Stores the profile, hands it to the adapter with a full refresh, and copies the name for the
     * prescription screen and the summary text.
     */
    private fun bindPatientProfile(it: UserProfileModel) {
        patientSummary = it
        viewModelChat.firebaseAdapter.setPatientSummary(patientSummary)
        viewModelChat.firebaseAdapter.notifyDataSetChanged()
        viewModelChat.patientName = patientSummary?.name
        // Both branches compute the age the same way through DateUtils2.getTimeAgo. The age is
        // replaced only by a non-empty result, so an earlier value survives an empty one.
        if (!TextUtils.isEmpty(patientSummary!!.dob) && patientSummary!!.dob.contains("/")) {
            val dob = DateUtils2.getTimeAgo(patientSummary!!.dob)
            if (!TextUtils.isEmpty(dob)) {
                viewModelChat.age = dob
            }
        } else {
            val dob = DateUtils2.getTimeAgo(patientSummary!!.dob)
            if (!TextUtils.isEmpty(dob)) {
                viewModelChat.age = dob
            }
        }
    }

    /**
     * Resumes only playback that onPause stopped. Clearing the flag stops a later resume without a
     * pause from restarting audio the user stopped.
     */
    override fun onResume() {
        super.onResume()
        if (resumeAudioOnStart && !mediaPlayer.isPlaying) {
            mediaPlayer.start()
        }
        resumeAudioOnStart = false
    }

    override fun onPause() {
        super.onPause()
        if (mediaPlayer.isPlaying) {
            resumeAudioOnStart = true
            mediaPlayer.pause()
        }
    }

    /**
     * Writes the current progress into the playing message's model and refreshes only that row. An
     * index outside chatData throws, and the progress runnable's catch absorbs it.
     */
    private fun updateAudioProgress() {
        if (!isScrolling) {
            viewModelChat.chatData[currentAudioPosition].audio_progress = audioProgress
            viewModelChat.firebaseAdapter.notifyItemChanged(currentAudioPosition)
        }
    }

    /**
     * Dismisses the progress dialog first. A socket that exists and reports closed is reconnected
     * with reconnectBlocking, which holds the calling thread until it finishes. A missing socket
     * or one that is still open is left as is.
     */
    fun closeWebSocket(showLog: Boolean) {
        viewModelChat.dialogFragment.dismissProgress()
        if (viewModelChat.chatSocket != null && viewModelChat.chatSocket!!.isClosed()) {
            try {
                viewModelChat.chatSocket!!.reconnectBlocking()
            } catch (e: InterruptedException) {
                Log.e("ChatWidnow", "" + e.message)
                FirebaseCrashlytics.getInstance().log("" + e.message)
            }
        }
        if (showLog) {
            Log.d("TAG", "jsonObject Hello")
        }
    }


    /**
     * Shows the thread dialog with its View Thread button hidden, and keeps the dialog in
     * threadDialog.
     */
    private fun showThreadDialog() {
        val builder = AlertDialog.Builder(context)
        val inflater = requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogLayout: View = inflater.inflate(R.layout.dialog_tc_thread_view, null)
        builder.setView(dialogLayout)
        builder.setCancelable(true)

        dialogLayout.findViewById<Button>(R.id.btnViewThread).visibility = View.GONE

        // Remember, create doesn't show the dialog
        threadDialog = builder.create()
        threadDialog!!.show()

    }

    /**
     * Builds a runnable that reposts itself every 200 ms while the item at position is the current
     * one and the player is playing. Switching to another item, pausing, or any exception ends the
     * loop because it is not reposted.
     */
    fun createAudioProgressRunnable(
        handler: Handler,
        position: Int
    ): Runnable {
        return object : Runnable {
            override fun run() {
                try {
                    if (position == currentAudioPosition) {
                        // A reported position of 0 is ignored, so a reset or seek already stored
                        // in audioProgress is not overwritten by the player's initial 0.
                        if (mediaPlayer.currentPosition != 0) setAudioProgress(mediaPlayer.currentPosition)

                        // Formats elapsed time as minutes and remaining seconds. For example,
                        // 75000 ms gives 1 minute and 75 - 60 = 15 seconds, shown as "1:15".
                        viewModelChat.chatData[position].audio_start_duration_text =
                            String.format(
                                "%d:%d",
                                TimeUnit.MILLISECONDS.toMinutes(audioProgress.toLong()),
                                TimeUnit.MILLISECONDS.toSeconds(audioProgress.toLong()) -
                                        TimeUnit.MINUTES.toSeconds(
                                            TimeUnit.MILLISECONDS.toMinutes(
                                                audioProgress.toLong()
                                            )
                                        )
                            )

                        // Reaching the duration rewinds both the stored progress and the player to
                        // 0 and marks the message as not playing. The final refresh then redraws
                        // it in its stopped state.
                        if (audioProgress >= audioDuration) {
                            setAudioProgress(0)
                            mediaPlayer.seekTo(0)
                            viewModelChat.chatData[position].is_audio_playing = false
                            updateAudioProgress()
                        } else if (mediaPlayer.isPlaying) {
                            updateAudioProgress()
                            handler.postDelayed(this, 200)
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * After release the player cannot be used again. A new instance has to be installed through
     * setMediaPlayer before any later playback.
     */
    private fun releaseMediaPlayer() {
        mediaPlayer.stop()
        mediaPlayer.release()
    }

    /**
     * Tells the host the chat is loaded before adjusting controls. A closed thread disables and
     * greys the reply, input, attach, prescription and call controls, while an open thread only
     * re-enables and restyles the call bar.
     */
    fun updateClosedState() {
        listener?.onChatLoaded()
        if (viewModelChat.isThreadClosed) {
            (findViewCached(ResourceIds.question_reply_button) as TextViewParent).isEnabled = false
            (findViewCached(ResourceIds.question_answer_edit_text) as EditText).isEnabled = false
            (findViewCached(ResourceIds.attachFile) as ImageViewParent).isEnabled = false
            ResourceUtils.setImageTint(
                findViewCached(ResourceIds.attachFile) as ImageViewParent?,
                activityContext,
                R.color.color_background_grey
            )
            (findViewCached(ResourceIds.addPrescription) as TextViewParent).isEnabled = false
            val btnShareMobile = findViewCached(ResourceIds.llCallPhase) as LinearLayout
            btnShareMobile.isEnabled = false
            btnShareMobile.background =
                resources.getDrawable(R.drawable.button_light_grey_bg)
        } else {
            val btnShareMobile = findViewCached(ResourceIds.llCallPhase) as LinearLayout
            btnShareMobile.isEnabled = true
            btnShareMobile.background = resources.getDrawable(R.drawable.button_bg)
        }
    }

    /**
     * The banner is shown when the account's is_verified is not 1. The click re-checks the value,
     * because verification may have completed after the banner was set up.
     */
    fun setupVerificationView(permissionLayout: TextViewParent, mContext: Context) {
        if (sharedPref.signupResponse.is_verified != 1) {
            permissionLayout.visibility = View.VISIBLE
            permissionLayout.setOnClickListener {
                if (sharedPref.signupResponse.is_verified != 1) {
                    showVerificationPrompt(mContext)
                }
            }
        } else {
            permissionLayout.visibility = View.GONE
        }
    }

    /**
     * The reply area is shown for unassigned threads (recipient_id 0) and for threads assigned to
     * the current user. For threads assigned to someone else, it is shown only while the thread is
     * open.
     */
    fun setupClickListeners() {
        if (viewModelChat.chatThread.recipient_id == 0L) {
            (findViewCached(ResourceIds.bottomPostArea) as LinearLayout).visibility = View.VISIBLE
        } else if (viewModelChat.chatThread.recipient_id == viewModelChat.currentUserId) {
            (findViewCached(ResourceIds.bottomPostArea) as LinearLayout).visibility = View.VISIBLE
        } else {
            if (viewModelChat.isThreadClosed) {
                (findViewCached(ResourceIds.bottomPostArea) as LinearLayout).visibility = View.GONE
            } else {
                (findViewCached(ResourceIds.bottomPostArea) as LinearLayout).visibility = View.VISIBLE
            }
        }

        (findViewCached(ResourceIds.question_reply_button) as TextViewParent).setOnClickListener {
            // Order of checks: network first, then verification, then the length rules. An
            // unverified account goes to the host through onVerificationRequired, and nothing is
            // sent.
            if (NetworkUtils.hasInternetConnection(activityContext)) {
                if (sharedPref.signupResponse.is_verified != 1) {
                    listener?.onVerificationRequired()
                } else {
                    // For threads with no recipient, a non-empty trimmed reply shorter than 20
                    // characters opens a dialog and stops. For example, "Hello" (5 characters) is
                    // blocked, while the same text is allowed once a recipient exists.
                    if (viewModelChat.hasNoRecipient && !TextUtils.isEmpty(
                            (findViewCached(ResourceIds.question_answer_edit_text) as EditText).text.trim()
                        ) && (findViewCached(ResourceIds.question_answer_edit_text) as EditText).text.trim().length < 20
                    ) {
                        val builder = AlertDialog.Builder(context)
                        builder.setMessage("Reply should not be less than 20 characters.")
                        builder.setNegativeButton("CANCEL") { _, _ -> }
                        builder.setPositiveButton("OK") { _, _ -> }
                        builder.show()
                        return@setOnClickListener
                    }
                    // Trimmed replies under 2 characters are ignored without a message. Otherwise
                    // the button is disabled, a loading dialog is shown, and the trimmed text is
                    // sent with the stored user name and image.
                    if (!TextUtils.isEmpty((findViewCached(ResourceIds.question_answer_edit_text) as EditText).text.trim()) &&
                        (findViewCached(ResourceIds.question_answer_edit_text) as EditText).text.trim().length >= 2
                    ) {
                        (findViewCached(ResourceIds.question_reply_button) as TextViewParent).isEnabled = false
                        val chatModel = ChatFirebaseModel(
                            sharedPref.getString(AppPreferences.KEY_USER_NAME, ""),
                            sharedPref.getString(AppPreferences.KEY_USER_IMAGE, ""),
                            (findViewCached(ResourceIds.question_answer_edit_text) as EditText).text.toString()
                                .trim(),
                            viewModelChat.currentUserId,
                            viewModelChat.chatThread.community_thread_id
                        )
                        viewModelChat.dialogFragment.showProgress(
                            ResourceUtils.getString2(activityContext, R.string.dlg_loading),
                            true
                        )
                        sendChatMessage(chatModel)
                    }
                }
            } else {
                GlobalFunctions.showToastRes("ChatWidnow", activityContext, R.string.networkMsg)
            }
        }

        (findViewCached(ResourceIds.addPrescription) as TextViewParent).setOnClickListener {
            if (NetworkUtils.hasInternetConnection(activityContext)) {
                if (sharedPref.signupResponse.is_verified != 1) {
                    listener?.onVerificationRequired()
                } else {
                    analyticsEvent.recordClickEvent("ChatWidnow", getString(R.string.CONSULT_MSG_ADD_PRESC))

                    // Resets ChatActivity's state to 0 before opening the prescription editor with
                    // this thread's id, the patient name and the age set by bindPatientProfile.
                    ChatActivity.setState(0)

                    WritePrescriptionActivity.startCommunity(
                        activityContext!!,
                        "" + viewModelChat.chatThread.community_thread_id,
                        viewModelChat.patientName,
                        viewModelChat.age
                    )
                }
            } else {
                GlobalFunctions.showToastRes("ChatWidnow", activityContext, R.string.networkMsg)

            }
        }

        (findViewCached(ResourceIds.attachFile) as ImageViewParent).setOnClickListener {
            if (NetworkUtils.hasInternetConnection(activityContext)) {
                // For a tc thread with fewer than 3 successful call attempts and no media seen
                // yet, the thread dialog replaces the attachment menu.
                if (isTcThread() && viewModelChat.chatThread.tc_call_attempt_count < 3 && TextUtils.isEmpty(
                        getLastMediaType()
                    )
                ) {
                    showThreadDialog()
                } else {
                    if (sharedPref.signupResponse.is_verified != 1) {
                        listener?.onVerificationRequired()
                    } else {
                        analyticsEvent.recordClickEvent("ChatWidnow", getString(R.string.CONSULT_MSG_ATTACH))
                        if (sharedPref.signupResponse.is_verified != 1) {
                            listener?.onVerificationRequired()
                        } else {
                            // The menu opens only when camera and storage permissions are already
                            // granted. Otherwise nothing opens here, and
                            // onRequestPermissionsResult can open the menu later.
                            val isPermitted =
                                viewModelChat.permissionChecker.checkOrRequestPermissions(viewModelChat.permissionChecker.cameraStoragePermissions)
                            if (isPermitted) {
                                showAttachmentMenu()
                            }
                        }
                    }
                }
            } else {
                GlobalFunctions.showToastRes("ChatWidnow", activityContext, R.string.networkMsg)
            }
        }
    }

    /**
     * Fills the view model's shared popup with three choices, each of which dismisses the popup
     * and starts a picker whose request code onActivityResult maps back: requestCodeSecond for
     * camera, requestCodeThird for gallery and requestCodeFirst for documents. Any failure is
     * logged and no menu appears.
     */
    fun showAttachmentMenu() {
        try {
            KeyboardUtils.hideKeyboard(activity as Activity)
            val inflater =
                context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val popupView = inflater.inflate(R.layout.chat_window_attachment_click, null)
            viewModelChat.popup.contentView = popupView
            viewModelChat.popup.width = ViewGroup.LayoutParams.WRAP_CONTENT
            viewModelChat.popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
            viewModelChat.popup.isFocusable = true
            viewModelChat.popup.isOutsideTouchable = true
            viewModelChat.popup.isFocusable = true
            viewModelChat.popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            popupView.findViewById<LinearLayout>(R.id.addCamera).setOnClickListener {
                analyticsEvent.recordClickEvent("ChatWidnow", getString(R.string.CONSULT_MSG_ATTACH_CAM))
                viewModelChat.popup.dismiss()
                // The capture target file is created before the intent starts. onActivityResult
                // reads it from viewModelChat.cameraFile, where it survives view recreation.
                viewModelChat.cameraFile = FileUtils.createImageFile("", activityContext)
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // When no app can handle image capture, a toast is shown and the created file is
                // left unused.
                if (intent.resolveActivity(activityContext!!.packageManager) != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.putExtra(
                            MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(
                                activityContext!!,
                                activityContext!!.resources.getString(R.string.authority),
                                viewModelChat.cameraFile!!
                            )
                        )
                    } else {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(viewModelChat.cameraFile))
                    }
                    startActivityForResult(intent, viewModelChat.requestCodeSecond)
                } else {
                    GlobalFunctions.showToastRes("ChatWidnow", activityContext, R.string.noCameraApp)
                }
            }
            popupView.findViewById<LinearLayout>(R.id.addGallery).setOnClickListener {
                analyticsEvent.recordClickEvent("ChatWidnow", getString(R.string.CONSULT_MSG_ATTACH_GAL))
                viewModelChat.popup.dismiss()
                startActivityForResult(
                    IntentUtils.createFileChooserAlt(
                        activityContext,
                        "image/*",
                        activityContext!!.resources.getString(R.string.select_image)
                    ),
                    viewModelChat.requestCodeThird
                )
            }
            popupView.findViewById<LinearLayout>(R.id.addDocument).setOnClickListener {
                analyticsEvent.recordClickEvent("ChatWidnow", getString(R.string.CONSULT_MSG_ATTACH_DOC))
                viewModelChat.popup.dismiss()
                startActivityForResult(
                    IntentUtils.createFileChooser(
                        activityContext,
                        "application/pdf",
                        ResourceUtils.getString2(activityContext, R.string.select_file)
                    ),
                    viewModelChat.requestCodeFirst
                )
            }
            viewModelChat.popup.update()
            viewModelChat.popup.showAtLocation(
                findViewCached(ResourceIds.attachFile) as ImageViewParent?,
                Gravity.BOTTOM or Gravity.RIGHT,
                0,
                (findViewCached(ResourceIds.attachFile) as ImageViewParent).height + 250
            )
            viewModelChat.popup.showAsDropDown(findViewCached(ResourceIds.attachFile) as ImageViewParent?)
            // Dims the screen behind the popup after it is shown.
            PopupWindowUtils.dimPopupBackground(viewModelChat.popup)
        } catch (e: Exception) {
            GlobalFunctions.logException("ChatWidnow", e)
        }
    }

    /**
     * Updates the recipient on the shared thread model and re-evaluates the accept layout, which
     * hides once a recipient is set.
     */
    override fun onRecipientUpdated(recipientId: Long, recipient_name: String) {
        viewModelChat.chatThread.setRecipient_id(recipientId)
        viewModelChat.chatThread.setRecipient_name(recipient_name)
        updateAcceptLayout()
    }

    /**
     * Marks the other party as online in the shared view model whenever the adapter reports
     * messages as read.
     */
    override fun onMessagesRead() {
        viewModelChat.isDoctorOnline = true
    }

    /**
     * A seek is applied only to the item that is playing right now. Its stored progress and the
     * player move together so the next tick continues from the new point.
     */
    override fun onSeekStop(seekBar: SeekBar, position: Int) {
        if (position == currentAudioPosition && mediaPlayer.isPlaying) {
            viewModelChat.chatData[position].audio_progress = seekBar!!.progress
            viewModelChat.firebaseAdapter.notifyItemChanged(position)
            mediaPlayer.seekTo(seekBar.progress)
        }
    }

    /**
     * Progress is applied only when the drag stops, in onSeekStop.
     */
    override fun onSeekProgress(seekBar: SeekBar, progress: Int, fromUser: Boolean, position: Int) {
    }

    /**
     * Playback is started on the websocket HandlerThread, not the UI thread. This needs
     * connectWebSocket to have created viewModelChat.handler.
     */
    override fun onAudioPlayClick(playCurrentUrl: String, audioPosition: Int) {
        viewModelChat.handler!!.post(
            PlayAudioRunnable(
                this,
                audioPosition,
                playCurrentUrl
            )
        )
    }

    /**
     * Dropping the host reference means callbacks arriving after detach reach nobody.
     */
    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Does nothing until bindPatientProfile has stored a profile. Builds a fixed message, written
     * as Unicode escapes with <br/> line breaks, filled in with patient name, doctor name, sex,
     * age and the thread's body. It is sent like a typed reply, with the reply button disabled.
     */
    fun sendPatientSummary() {
        if (patientSummary != null) {
            (findViewCached(ResourceIds.question_reply_button) as TextViewParent).isEnabled = false
            val summaryText =
                "\u0928\u092e\u0938\u094d\u0924\u0947 ${viewModelChat.patientName}, \u092e\u0947\u0930\u093e \u0928\u093e\u092e \u0921\u0949. ${viewModelChat.currentUserName} \u0939\u0948\u0964 <br/>" +
                        "\u0915\u094d\u092f\u093e \u0906\u092a\u0915\u0947 \u0926\u094d\u0935\u093e\u0930\u093e \u0926\u0940 \u0917\u0908 \u091c\u093e\u0928\u0915\u093e\u0930\u0940 \u0938\u0939\u0940 \u0939\u0948?<br/>" +
                        "\u092e\u0930\u0940\u095b \u0915\u093e \u0928\u093e\u092e : ${viewModelChat.patientName}<br/>" +
                        "\u092e\u0930\u0940\u095b \u0915\u093e \u0932\u093f\u0902\u0917 :  ${patientSummary?.sex}<br/>" +
                        "\u092e\u0930\u0940\u095b \u0915\u0940 \u0909\u092e\u094d\u0930 : ${viewModelChat.age}<br/>" +
                        "\u0938\u094d\u0935\u093e\u0938\u094d\u0925\u094d\u092f \u0938\u092e\u0938\u094d\u092f\u093e : ${viewModelChat.chatThread.body}<br/>"
            val chatModel = ChatFirebaseModel(
                sharedPref.getString(AppPreferences.KEY_USER_NAME, ""),
                sharedPref.getString(AppPreferences.KEY_USER_IMAGE, ""),
                summaryText,
                viewModelChat.currentUserId,
                viewModelChat.chatThread.community_thread_id
            )
            viewModelChat.dialogFragment.showProgress(
                ResourceUtils.getString2(activityContext, R.string.dlg_loading),
                true
            )
            sendChatMessage(chatModel)
        }
    }

    /**
     * Tags the model as a sent message and turns it into a Gson tree, so sendMessage can nest it
     * as an object rather than a string.
     */
    private fun sendChatMessage(chatModel: ChatFirebaseModel) {
        chatModel.type_of_message = "message_sent"
        val jsonObject =
            JsonParser().parse(Gson().toJson(chatModel))
        sendMessage(jsonObject, 1)
    }

    /**
     * Handles only request code 112. return@forEachIndexed acts like continue: denied camera or
     * storage entries show a settings dialog, and other permissions are skipped.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        var isGranted: Boolean = false

        if (requestCode == 112) {
            permissions.forEachIndexed { i, permission ->
                val result = grantResults[i]

                if (permission == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        marsemallowPermission.showSettingsDialog(
                            activityContext,
                            R.string.permission_Storage,
                            R.string.permission_Storage_msg
                        )
                        return@forEachIndexed
                    }
                } else if (permission == Manifest.permission.CAMERA) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        marsemallowPermission.showSettingsDialog(
                            activityContext,
                            R.string.permission_camera,
                            R.string.permission_camera_msg
                        )
                        return@forEachIndexed
                    }
                } else {
                    return@forEachIndexed
                }
                // isGranted only ever turns true, once any camera or storage entry was granted.
                // The final checkOrRequestPermissions over the full set decides whether the menu
                // opens, so one grant alone is not enough.
                isGranted = true
            }
        }

        if (isGranted && marsemallowPermission.checkOrRequestPermissions(
                marsemallowPermission.cameraStoragePermissions
            )
        ) {
            showAttachmentMenu()
        }

    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // A document result needs only non-null data and a URI; resultCode is not checked. The URI
        // is reparsed from its string form and handed to handlePdfUri for the PDF check and copy.
        if (requestCode == viewModelChat.requestCodeFirst && data != null && data.data != null) {
            val uri = Uri.parse(data.data.toString())
            handlePdfUri(uri)
        } else {
            // A camera result counts only with RESULT_OK and a target file. The file is uploaded
            // under its detected MIME type, and cameraFile is cleared so a later result cannot
            // upload it again.
            if (requestCode == viewModelChat.requestCodeSecond && resultCode == Activity.RESULT_OK && viewModelChat.cameraFile != null) {
                Log.d("openAttachmentClick", "called")
                viewModelChat.dialogFragment.showProgress(
                    activityContext!!.resources.getString(R.string.please_wait),
                    false
                )
                viewModelChat.downloadFile = viewModelChat.cameraFile
                if (viewModelChat.downloadFile != null) {
                    Log.d("openAttachmentClick", "called 1")
                    val mimeType = FileUtils.getMimeType(viewModelChat.downloadFile)
                    uploadMedia(mimeType, false)
                    viewModelChat.cameraFile = null
                    return
                }
                Log.d("openAttachmentClick", "called 2")
                viewModelChat.dialogFragment.dismissProgress()
                GlobalFunctions.showToastRes("ChatWidnow", activityContext, R.string.whoops_failed)
                return
            }
            // A gallery result is copied into an app file first. A null copy path just dismisses
            // the progress dialog.
            if (requestCode == viewModelChat.requestCodeThird && data != null && data.data != null) {
                viewModelChat.downloadFile = null
                viewModelChat.dialogFragment.showProgress(
                    ResourceUtils.getString2(
                        activityContext,
                        R.string.please_wait
                    ), false
                )
                val uri = data.data
                val displayName = FileUtils.getFileName(activityContext, uri)
                val mimeType = activityContext!!.contentResolver.getType(uri!!)
                val absolutePath = FileUtils.copyUriToFile(activityContext, uri, 3, displayName)
                if (absolutePath != null) {
                    // Rejected only when both the URI name and the resolver's MIME type fail the
                    // image checks. For example, a URI without an image extension but with type
                    // "image/jpeg" is accepted. Retry reopens the same image chooser.
                    if (!ImageFileUtils.isImageFileName(uri.toString()) &&
                        !(mimeType != null && ImageFileUtils.isImageMimeType(mimeType.lowercase()))
                    ) {
                        viewModelChat.dialogFragment.dismissProgress()
                        val builder = androidx.appcompat.app.AlertDialog.Builder(activityContext!!)
                        builder.setMessage(R.string.image_in_wrong_format)
                        builder.setNegativeButton(R.string.cancel) { _, _ -> }
                        builder.setPositiveButton(R.string.retry) { _, _ ->
                            startActivityForResult(
                                IntentUtils.createFileChooserAlt(
                                    activityContext,
                                    "image/*",
                                    activityContext!!.resources.getString(R.string.select_image)
                                ),
                                viewModelChat.requestCodeThird
                            )
                        }
                        builder.show()
                        return
                    }
                    // Uploads the copied file under the MIME type detected from the file, not the
                    // resolver's type.
                    viewModelChat.downloadFile = File(absolutePath)
                    if (viewModelChat.downloadFile != null) {
                        val imageMimeType = FileUtils.getMimeType(viewModelChat.downloadFile)
                        uploadMedia(imageMimeType, false)
                    }
                } else {
                    viewModelChat.dialogFragment.dismissProgress()
                }
            }
        }
    }

    /**
     * Copies the picked document off the main thread. The result is true for a PDF, false for
     * another file or a failed copy, and null on an exception. onPostExecute uploads, offers a
     * retry, or shows a failure toast, in that order.
     */
    private fun handlePdfUri(uri: Uri) {
        object : AsyncTask<Void?, Void?, Boolean?>() {
            override fun onPreExecute() {
                super.onPreExecute()
                viewModelChat.dialogFragment.showProgress(
                    ResourceUtils.getString2(
                        activityContext,
                        R.string.please_wait
                    ), false
                )
            }

            override fun doInBackground(vararg params: Void?): Boolean? {
                try {
                    val mimeType = activityContext!!.contentResolver?.getType(uri)
                    val fullPath = FileUtils.copyUriToFile(activityContext, uri, 1, "")
                    if (fullPath != null) {
                        val mFile = File(fullPath)
                        val displayName =
                            FileUtils.getFileName(activityContext, uri)
                        mFile.absolutePath
                        // Accepted when the URI ends in ".pdf" or the resolver type ends in
                        // "application/pdf".
                        if (uri.toString().endsWith(".pdf") || (mimeType != null && mimeType.lowercase()
                                .endsWith("application/pdf"))
                        ) {
                            // The runOnUiThread post and AsyncTask's onPostExecute are both queued
                            // on the main looper, the post first, so downloadFile and documentName
                            // are set before uploadMedia reads them.
                            activity?.runOnUiThread(Runnable {
                                viewModelChat.downloadFile = mFile
                                viewModelChat.documentName = displayName
                            })
                            return true
                        }
                    }
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().log("" + e.message)
                    return null
                }
                return false
            }

            override fun onPostExecute(aBoolean: Boolean?) {
                if (aBoolean == null) {
                    viewModelChat.dialogFragment.dismissProgress()
                    GlobalFunctions.showToastRes("ChatWidnow", activityContext, R.string.whoops_failed)
                    return
                }
                if (aBoolean) {
                    uploadMedia("application/pdf", false)
                } else {
                    viewModelChat.dialogFragment.dismissProgress()
                    val builder = androidx.appcompat.app.AlertDialog.Builder(context!!)
                    builder.setMessage(R.string.document_in_pdf_only)
                    builder.setCancelable(false)
                    // Declining a non-PDF is only possible through Retry, which reopens the PDF
                    // chooser, or Cancel, because the dialog cannot be dismissed by tapping
                    // outside.
                    builder.setPositiveButton(R.string.retry) { _, _ ->
                        startActivityForResult(
                            IntentUtils.createFileChooser(
                                activityContext,
                                "application/pdf",
                                ResourceUtils.getString2(activityContext, R.string.select_file)
                            ),
                            viewModelChat.requestCodeFirst
                        )
                    }
                    builder.setNegativeButton(R.string.cancel) { _, _ -> }
                    builder.show()
                }
            }
        }.execute()
    }

    fun onDestroyViewCleanup() {
        viewCache?.clear()
    }

    /**
     * Releases the shared player and clears the view cache, so the next view's lookups find fresh
     * views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        releaseMediaPlayer()
        onDestroyViewCleanup()
    }

    override fun onDestroy() {
        super.onDestroy()
        // ChatActivity posts the socket close to this thread after its fragments are destroyed.
        val thread = websocketThread
        // quitSafely lets messages already queued on the websocket looper run before it stops. The
        // thread is copied to a local so the posted quit targets this instance's thread.
        handler.post { thread?.quitSafely() }
    }

    /**
     * Returns null when the fragment has no view. A null lookup result is stored, but the null
     * check means it is looked up again on the next call. Callers that cast with as fail on null.
     */
    fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cached = viewCache!![id]
        if (cached == null) {
            val root = view ?: return null
            cached = root.findViewById(id)
            viewCache!![id] = cached
        }
        return cached
    }

    /**
     * Uploads viewModelChat.downloadFile as the multipart field "media_url", together with the
     * token and thread id. It must be called with downloadFile set.
     */
    fun uploadMedia(mimeType: String, shouldRequestDoc: Boolean) {
        DialogHelper(context).showProgress(
            ResourceUtils.getString2(activityContext, R.string.dlg_loading),
            false
        )
        val mediaType = mimeType.toMediaType()
        val fileBody = RequestBody.create(mediaType, viewModelChat.downloadFile!!)
        val internalpart = MultipartBody.Part.createFormData(
            "media_url",
            viewModelChat.downloadFile?.name,
            fileBody
        )
        val service: APIService = ApiClient.getInstance().createService()
        // The request runs on the io scheduler and results arrive on the main thread. The
        // disposable is kept in the view model's compositeDisposable.
        val disposable = service.uploadMedia(
            internalpart,
            sharedPref.getString("token", null), "" + viewModelChat.chatThread.community_thread_id
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer<UploadDocumentResponsModel> { model ->
                try {
                    // A non-empty media_url turns the upload into a chat message. The message uses
                    // the input box's current text as its caption and the last picked document
                    // name. An empty URL shows a failure message instead.
                    if (!TextUtils.isEmpty(model.media_url)) {
                        val chatModel = ChatFirebaseModel(
                            sharedPref.getString(AppPreferences.KEY_USER_NAME, ""),
                            sharedPref.getString(AppPreferences.KEY_USER_IMAGE, ""),
                            (findViewCached(ResourceIds.question_answer_edit_text) as EditText).text.toString(),
                            viewModelChat.currentUserId,
                            viewModelChat.chatThread.community_thread_id,
                            model.media_id,
                            model.media_url,
                            model.media_type,
                            viewModelChat.documentName
                        )
                        sendChatMessage(chatModel)
                        DialogHelper(context).dismissProgress()
                    } else {
                        DialogHelper(context).dismissProgress()
                        DialogHelper.showMessage(getString(R.string.whoops_failed), activityContext)
                    }
                } catch (throwable: Throwable) {
                    DialogHelper(context).dismissProgress()
                    GlobalFunctions.logThrowable("ChatWidnow", throwable)
                }
            }, Consumer<Throwable> { throwable ->
                DialogHelper(context).dismissProgress()
                try {
                    GlobalFunctions.logThrowableIfAlive(throwable, activity as Activity)
                    viewModelChat.dialogFragment.dismissProgress()
                } catch (ignored: Exception) {
                }
            })
        viewModelChat.compositeDisposable.add(disposable)
    }

    /**
     * Wraps the payload in a message command frame. identifier is the ChatChannel/room object as a
     * string, and data is the string form of {"message": payload, "action": "receive"}, so the
     * payload is serialized twice over.
     */
    fun sendMessage(message: JsonElement, type: Int) {
        val jsonObject1 = JsonObject()
        jsonObject1.addProperty("channel", "ChatChannel")
        jsonObject1.addProperty(
            "room",
            viewModelChat.chatThread.community_thread_id
        )
        val jsonObject = JsonObject()
        jsonObject.add("message", message)
        jsonObject.addProperty("action", "receive")
        val o = JsonObject()
        o.addProperty("command", "message")
        o.addProperty("identifier", jsonObject1.toString())
        o.addProperty("data", jsonObject.toString())
        Log.e("ChatWidnow", "jsonObject$o")

        // Sending happens on the websocket HandlerThread through SendReplyRunnable, with the type
        // passed along: 1 for chat messages and 2 for unread-count requests.
        viewModelChat.handler!!.post(SendReplyRunnable(this, o, type))
    }

    /**
     * Sends the frame only when a socket exists; otherwise it is dropped.
     */
    private fun handleRecipientPost(o: JsonObject, type: Int) {
        viewModelChat.chatSocket?.send(o.toString())
    }

    fun isTcThread(): Boolean {
        return isTcThreadFlag
    }

    /**
     * The profile lookup runs only when aiMessageId is empty. A relative's id goes in the
     * profileId slot and an account holder's id in the patient-id slot, with the other left empty.
     */
    fun fetchPatientDetails(
        userId: String, messageId: String, isRelative: Boolean,
        aiMessageId: String?
    ) {
        if (TextUtils.isEmpty(aiMessageId)) {
            val pId: String
            val profileId: String
            if (isRelative) {
                pId = ""
                profileId = userId
            } else {
                pId = userId
                profileId = ""
            }
            val token = sharedPref.getString("token", "")
            viewModelChat.getPatientDetails(pId, messageId, profileId, token)
                .observe(viewLifecycleOwner, Observer {
                    it?.let { resource ->
                        when (resource.status) {
                            Status.SUCCESS -> {
                                (activity as ChatActivity).hideProgress()
                                resource.data
                                    ?.let { it1 -> bindPatientProfile(it1) }
                            }
                            Status.ERROR -> {
                                (activity as ChatActivity).hideProgress()
                                GlobalFunctions.logError(
                                    "ChatWidnow",
                                    resource.message
                                )
                            }
                            Status.LOADING -> (activity as ChatActivity).showProgress()
                        }
                    }
                })
        }
        // Runs independently of the profile branch whenever the thread has an AI session id,
        // passing the hashed email, the session, the sender and the thread id.
        if (!TextUtils.isEmpty(viewModelChat.chatThread.ai_question_session_id)) {
            viewModelChat.getAIResponse(
                viewModelChat.emailMd5, viewModelChat.chatThread.ai_question_session_id,
                "" + viewModelChat.chatThread.sender_id, "" + viewModelChat.chatThread.community_thread_id,
                aiMessageId
            )
                .observe(viewLifecycleOwner, Observer { it?.let { resource ->
                    when (resource.status) {
                        Status.SUCCESS -> {
                            (activity as ChatActivity).hideProgress()
                            resource.data
                                ?.let { it1 ->
                                    var outcomeStr = ""
                                    // Joins previous answers into HTML. The first pair gets one
                                    // <br/> before it and later pairs get two. For example, two
                                    // pairs produce
                                    // "<br/><b>Q1</b><br/>R1<br/><br/><b>Q2</b><br/>R2".
                                    for (responseObj in it1.previousResponses) {
                                        if (TextUtils.isEmpty(outcomeStr)) {
                                            outcomeStr = "$outcomeStr<br/><b>${responseObj.question}</b><br/>" +
                                                    responseObj.response
                                        } else {
                                            outcomeStr = "$outcomeStr<br/><br/><b>${responseObj.question}</b><br/>" +
                                                    responseObj.response
                                        }
                                    }
                                    adp.setAssistQuestion(outcomeStr, it1.assistQuestion, it1.options)
                                }
                        }
                        Status.ERROR -> {
                            (activity as ChatActivity).hideProgress()
                            GlobalFunctions.logError(
                                "ChatWidnow",
                                resource.message
                            )
                        }
                        Status.LOADING -> (activity as ChatActivity).showProgress()
                    }
                } })
        }
    }

    fun getMediaPlayer(): MediaPlayer {
        return mediaPlayer
    }

    /**
     * Installs a new player. Progress runnables read mediaPlayer on each tick, so they use the
     * replacement on their next run.
     */
    fun setMediaPlayer(mediaPlayer: MediaPlayer) {
        this.mediaPlayer = mediaPlayer
    }

    fun getHandler(): Handler {
        return handler
    }

    fun getAudioUrl(): String {
        return audioUrl
    }

    fun setAudioUrl(audioUrl: String) {
        this.audioUrl = audioUrl
    }

    fun getAudioProgress(): Int {
        return audioProgress
    }

    fun setAudioProgress(audioProgress: Int) {
        this.audioProgress = audioProgress
    }

    fun getAudioDuration(): Int {
        return audioDuration
    }

    fun setAudioDuration(audioDuration: Int) {
        this.audioDuration = audioDuration
    }

    fun getCurrentAudioPosition(): Int {
        return currentAudioPosition
    }

    fun setCurrentAudioPosition(currentAudioPosition: Int) {
        this.currentAudioPosition = currentAudioPosition
    }

    fun setScrolling(scrolling: Boolean) {
        isScrolling = scrolling
    }

    /**
     * The host must implement this. onVerificationRequired is raised for unverified actions,
     * onDialogConfirmed comes from the verification prompt, and onChatLoaded comes from each
     * updateClosedState call.
     */
    interface ChatWindowListener {
        fun onVerificationRequired()
        fun onDialogConfirmed()
        fun onChatLoaded()
    }

    /**
     * The accept layout is visible only when the thread has no recipient (recipient_id 0) and is
     * still open; in every other case it is hidden.
     */
    fun updateAcceptLayout() {
        if (viewModelChat.chatThread.recipient_id == 0L) {
            if (!viewModelChat.isThreadClosed)
                (findViewCached(ResourceIds.accept_layout) as RelativeLayout).visibility =
                    View.VISIBLE
            else
                (findViewCached(ResourceIds.accept_layout) as RelativeLayout).visibility =
                    View.GONE
        } else
            (findViewCached(ResourceIds.accept_layout) as RelativeLayout).visibility =
                View.GONE
    }

    fun setLastMediaType(lastMediaType: String?) {
        this.lastMediaType = lastMediaType
    }

    /**
     * Sends an unread-count frame with sender_unread 1 and recipient_unread 0 as type 2. onMessage
     * skips any received entry that carries sender_unread, so such frames never appear in the
     * list.
     */
    fun requestUnreadCount() {
        val jsonObject = JsonObject()
        jsonObject.addProperty("sender_unread", 1)
        jsonObject.addProperty("recipient_unread", 0)
        jsonObject.addProperty("type_of_message", "unread_count")
        jsonObject.addProperty(
            "thread_id",
            viewModelChat.chatThread.community_thread_id
        )
        sendMessage(jsonObject, 2)
    }
}
