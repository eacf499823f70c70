/*
 * Shows the signed-in user's stored notifications and opens the chat thread behind a tapped one.
 * When the view is created, the fragment starts deleting old notifications on a background task.
 * It then observes the repository's notifications for the user id in the saved signup response,
 * converts each entity to a model, and shows either the list or the empty-state layout. A tap with
 * a non-zero thread id fetches that thread with RxJava, saves it to preferences and launches
 * ChatActivity. onViewCreated must run before loadNotifications or openChatThread, because
 * repository, prefManager and disposables are all set there.
 */
package com.ixvarex.myupchardoctor.ui.notification

import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ixvarex.myupchardoctor.MvvmApp
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.ResourceIds
import com.ixvarex.myupchardoctor.api.ApiClient
import com.ixvarex.myupchardoctor.api.Model.Notification.NotificationModel
import com.ixvarex.myupchardoctor.api.Model.consult.GetThreadRes
import com.ixvarex.myupchardoctor.api.Model.onboarding.SignupResponse
import com.ixvarex.myupchardoctor.preference.AppPreferences
import com.ixvarex.myupchardoctor.ui.consult.window.ChatActivity
import com.ixvarex.myupchardoctor.ui.home.HomeActivity
import com.ixvarex.myupchardoctor.ui.room.NotificationRepository
import com.ixvarex.myupchardoctor.ui.room.tables.NotificationEntity
import com.ixvarex.myupchardoctor.utils.GlobalFunctions

import io.reactivex.functions.Consumer

class NotificationFragment : Fragment(), NotificationAdapter.OnNotificationClickListener {
    /**
     * A new adapter is created and assigned here on every non-empty emission of the observed
     * notifications.
     */
    private var notificationAdapter: NotificationAdapter? = null

    /**
     * Created in onViewCreated and cleared in onDestroyView, so thread requests still pending when
     * the view goes away no longer call back.
     */
    private var disposables: io.reactivex.disposables.CompositeDisposable? = null
    /**
     * This is lateinit and is set in onViewCreated; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var repository: NotificationRepository
    private var prefManager: AppPreferences? = null
    private val logTag = "NotificationFragment"
    /**
     * The adapter is given this same list object; it is cleared and refilled on each emission,
     * then assigned to the adapter again.
     */
    private var notifications = ArrayList<NotificationModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments is null when the fragment is created without a bundle, and requireArguments
        // would throw in that case, so this check comes first.
        if (arguments != null) {

            requireArguments().getString("param1")
            requireArguments().getString("param2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_notification, container, false)
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        // Clearing disposes every subscription added so far, so a thread fetch that finishes after
        // the view is destroyed does not reach the callbacks.
        disposables?.clear()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        disposables = io.reactivex.disposables.CompositeDisposable()

        prefManager = AppPreferences.getInstance(context)
        repository = NotificationRepository(MvvmApp.appContext)

        // Deletion runs on AsyncTask's background executor at the same time as the observation
        // started on the next line. Neither waits for the other, so the first emission may arrive
        // before or after old rows are removed.
        AsyncTask.execute(object : Runnable {
            override fun run() {
                deleteNotifications()
            }
        })

        loadNotifications()

        (view!!.findViewById<View>(ResourceIds.goHomeText) as TextView).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(
                    context,
                    HomeActivity::class.java
                )
                startActivity(intent)
            }
        })
    }

    private fun loadNotifications() {
        (view!!.findViewById<View>(ResourceIds.progressBar) as ProgressBar)
            .setVisibility(View.VISIBLE)

        // The query is limited to the user id taken from the signup response saved in preferences;
        // prefManager!! throws if onViewCreated has not set it.
        val response: SignupResponse = prefManager!!.signupResponse
        repository.getNotifications(response.getUserID())
            .observe(viewLifecycleOwner, object : Observer<List<NotificationEntity>> {
                override fun onChanged(notificationEntities: List<NotificationEntity>) {
                    try {
                        // each emission delivers the full list, so start from an empty one
                        notifications.clear()
                        for (entity in notificationEntities) {
                            val model =
                                repository.toModel(entity)
                             notifications.add(model)
                        }
                        // With records, the data layout is shown and the empty-state layout
                        // hidden; with none, the reverse. The progress bar is hidden in both
                        // cases.
                        if (notifications.size > 0) {
                            (view!!.findViewById<View>(ResourceIds.llShowData) as LinearLayout)
                                .setVisibility(View.VISIBLE)
                            (view!!.findViewById<View>(ResourceIds.llNoRecord) as LinearLayout)
                                .setVisibility(View.GONE)
                            (view!!.findViewById<View>(ResourceIds.progressBar) as ProgressBar)
                                .setVisibility(View.GONE)
                            Log.d(
                                "fcm",
                                "Noti_Size: " + notifications.size
                            )
                            // The adapter is attached before its list is assigned; the assignment
                            // then fires the setter, which calls notifyDataSetChanged and fills
                            // the rows.
                            notificationAdapter = NotificationAdapter(
                                requireContext(),
                                this@NotificationFragment
                            )
                            (view!!.findViewById<View>(ResourceIds.recycler_view_notification) as RecyclerView)
                                .setAdapter(notificationAdapter)
                            notificationAdapter!!.notifications = notifications
                        } else {
                            (view!!.findViewById<View>(ResourceIds.llShowData) as LinearLayout)
                                .setVisibility(View.GONE)
                            (view!!.findViewById<View>(ResourceIds.llNoRecord) as LinearLayout)
                                .setVisibility(View.VISIBLE)
                            (view!!.findViewById<View>(ResourceIds.progressBar) as ProgressBar)
                                .setVisibility(View.GONE)
                        }
                    } catch (e: Exception) {
                        // An exception from conversion or binding is logged locally and to
                        // Crashlytics, then swallowed, and the views stay in whatever state they
                        // had reached.
                        Log.d(logTag, "Failed: " +  e.message)
                        FirebaseCrashlytics.getInstance().log("" + e.message)
                    }
                }
            })
    }

    override fun onNotificationClicked(model: NotificationModel) {
        // A thread_id of 0 is ignored. Any other value, such as 57, is sent to openChatThread and
        // requested as the string "57".
        if (model.thread_id != 0) {
            openChatThread(
                model.thread_id
            )
        }
    }

    /**
     * Open Chat thread
     */
    private fun openChatThread(threadId: Int) {
        (view!!.findViewById<View>(ResourceIds.progressBar) as ProgressBar)
            .setVisibility(View.VISIBLE)
        // Uses the shared ApiClient instance and the "token" string from preferences, with null as
        // the fallback when none is stored.
        val apiService = ApiClient.getInstance()
        // subscribeOn(io) runs the request off the main thread wherever it sits in the chain, and
        // observeOn(mainThread) delivers the result where views may be touched.
        val disposable = apiService.getAuthService()
            .getThread(
                AppPreferences.getInstance(context).getString("token", null), threadId.toString() + ""
            )
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe(
                object : Consumer<GetThreadRes> {
                    override fun accept(threadRes: GetThreadRes) {
                        try {
                            (view!!.findViewById<View>(ResourceIds.progressBar) as ProgressBar)
                                .setVisibility(View.GONE)
                            // reset runs before the fetched thread is saved with
                            // saveThreadTemp.
                            ChatActivity.reset()
                            // The fetched thread data is saved to preferences before ChatActivity
                            // starts, and its isTc_thread flag is passed as the "tcThread" extra.
                            AppPreferences.getInstance(context)
                                .saveThreadTemp(
                                    threadRes.getData()
                                )
                            val intent = Intent(
                                context,
                                ChatActivity::class.java
                            )
                            intent.putExtra(
                                "tcThread", threadRes.getData().isTc_thread()
                            )
                            // 22 is the request code that any result from ChatActivity carries
                            // back to this fragment.
                            startActivityForResult(intent, 22)
                        } catch (e: Exception) {
                            // If the view is already gone, view!! throws; the exception is logged
                            // through GlobalFunctions.logException and the chat is not opened.
                            GlobalFunctions.logException(logTag, e)
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        // activity is null once the fragment is detached, and it is passed on as
                        // is to both GlobalFunctions calls.
                        GlobalFunctions.logThrowableIfAlive(e, activity)
                        // On failure, the progress bar is touched only when
                        // GlobalFunctions.isActivityAlive passes for the activity. The success
                        // path relies on its try/catch instead.
                        if (GlobalFunctions.isActivityAlive(activity)) {
                            (view?.findViewById<View>(ResourceIds.progressBar) as ProgressBar?)
                                ?.setVisibility(View.GONE)
                        }
                    }
                }
            )
        // Adding the request to disposables lets onDestroyView cancel it. disposables!! throws if
        // this runs before onViewCreated.
        disposables!!.add(disposable)
    }

    private fun deleteNotifications() {
        try {
            // An exception from the repository's deletion is caught and logged, so the background
            // task ends without crashing.
            repository.deleteOldNotifications()
        } catch (e: Exception) {
            Log.d(logTag, "deletion failed: " + e.message)
        }
    }
}
