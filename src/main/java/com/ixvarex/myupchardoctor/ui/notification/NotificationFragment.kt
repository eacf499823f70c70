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
import com.ixvarex.myupchardoctor.api.ApiManager
import com.ixvarex.myupchardoctor.api.Model.Notification.NotificationModel
import com.ixvarex.myupchardoctor.api.Model.consult.GetThreadRes
import com.ixvarex.myupchardoctor.api.Model.onboarding.SignupResponse
import com.ixvarex.myupchardoctor.preference.AppPreferences
import com.ixvarex.myupchardoctor.ui.consult.window.ChatActivity
import com.ixvarex.myupchardoctor.ui.home.HomeActivity
import com.ixvarex.myupchardoctor.ui.room.NotificationRepository
import com.ixvarex.myupchardoctor.ui.room.entity.NotificationEntity
import com.ixvarex.myupchardoctor.utils.GlobalFunctions

import j.b.g0.f_2

class NotificationFragment : Fragment(), NotificationAdapter.OnNotificationClickListener {
    private var notificationAdapter: NotificationAdapter? = null

    private var disposables: j.b.e0.a? = null
    lateinit var repository: NotificationRepository
    private var prefManager: AppPreferences? = null
    private val logTag = "NotificationFragment"
    private var notifications = ArrayList<NotificationModel>()

    override fun E0(savedInstanceState: Bundle?) {
        super.E0(savedInstanceState)
        if (A() != null) {

            E1().getString("param1")
            E1().getString("param2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_notification, container, false)
    }

    override fun M0() {
        super.M0()
    }

    override fun Z0() {
        super.Z0()
    }

    override fun L0() {
        super.L0()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // disposables, prefManager and repository are set only here. openChatThread and
        // loadNotifications dereference them, so neither may run before onViewCreated.
        disposables = j.b.e0.a()

        prefManager = AppPreferences.getInstance(D())
        repository = NotificationRepository(MvvmApp.getDatabase())

        // Old notifications are deleted on an AsyncTask background thread while loading starts at
        // once. The first list shown may still include rows being removed.
        AsyncTask.execute(object : Runnable {
            override fun run() {
                deleteNotifications()
            }
        })

        loadNotifications()

        (g0()!!.findViewById<View>(ResourceIds.goHomeText) as TextView).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(
                    D(),
                    HomeActivity::class.java
                )
                Y1(intent)
            }
        })
    }

    /**
     * The progress bar is shown here and hidden in both the empty and non-empty branches below.
     */
    private fun loadNotifications() {
        (g0()!!.findViewById<View>(ResourceIds.progressBar) as ProgressBar)
            .setVisibility(View.VISIBLE)

        // Notifications are scoped to the user ID stored in preferences.
        val response: SignupResponse = prefManager!!.userObject
        repository.getNotifications(response.getUserID())
            .i(h0(), object : Observer<List<NotificationEntity>> {
                override fun onChanged(notificationEntities: List<NotificationEntity>) {
                    try {
                        // each emission delivers the full list, so start from an empty one
                        notifications.clear()
                        for (entity in notificationEntities) {
                            val model =
                                repository.toModel(entity)
                             notifications.add(model)
                        }
                        if (notifications.size > 0) {
                            (g0()!!.findViewById<View>(ResourceIds.llShowData) as LinearLayout)
                                .setVisibility(View.VISIBLE)
                            (g0()!!.findViewById<View>(ResourceIds.llNoRecord) as LinearLayout)
                                .setVisibility(View.GONE)
                            (g0()!!.findViewById<View>(ResourceIds.progressBar) as ProgressBar)
                                .setVisibility(View.GONE)
                            Log.d(
                                "fcm",
                                "Noti_Size: " + notifications.size
                            )
                            // Each non-empty emission builds and attaches a new adapter. The
                            // adapter holds this fragment's own notifications list, so the clear()
                            // above also empties the list it displays.
                            notificationAdapter = NotificationAdapter(
                                F1(),
                                this@NotificationFragment
                            )
                            (g0()!!.findViewById<View>(ResourceIds.recycler_view_notification) as RecyclerView)
                                .setAdapter(notificationAdapter)
                            notificationAdapter!!.notifications = notifications
                        } else {
                            (g0()!!.findViewById<View>(ResourceIds.llShowData) as LinearLayout)
                                .setVisibility(View.GONE)
                            (g0()!!.findViewById<View>(ResourceIds.llNoRecord) as LinearLayout)
                                .setVisibility(View.VISIBLE)
                            (g0()!!.findViewById<View>(ResourceIds.progressBar) as ProgressBar)
                                .setVisibility(View.GONE)
                        }
                    } catch (e: Exception) {
                        // If anything above throws, views keep their state at that point, which
                        // may include a visible progress bar. "" + e.message turns a null message
                        // into the text "null".
                        Log.d(logTag, "Failed: " +  e.message)
                        FirebaseCrashlytics.getInstance().c("" + e.message)
                    }
                }
            })
    }

    override fun onNotificationClicked(model: NotificationModel) {
        // A thread_id of 0 is treated as having no thread, so the click does nothing.
        if (model.thread_id != 0) {
            openChatThread(
                model.thread_id
            )
        }
    }

    /**
     * Open Chat thread
     */
    private fun openChatThread(question: Int) {
        (g0()!!.findViewById<View>(ResourceIds.progressBar) as ProgressBar)
            .setVisibility(View.VISIBLE)
        val apiService = ApiManager.get_instance()
        // The token comes from preferences under "token", and null is passed through if it is
        // absent. The Int thread ID is sent as a string, so 57 becomes "57".
        val disposable = apiService.getAuthService()
            .getThread(
                AppPreferences.getInstance(D()).getString("token", null), question.toString() + ""
            )
            .observeOn(j.b.d0.b.a.a())
            .subscribeOn(j.b.l0.a.a())
            .subscribe(
                object : f_2<GetThreadRes> {
                    override fun c(threadRes: GetThreadRes) {
                        try {
                            (g0()!!.findViewById<View>(ResourceIds.progressBar) as ProgressBar)
                                .setVisibility(View.GONE)
                            // clearCache runs before the fetched thread is saved with
                            // saveThreadTemp.
                            ChatActivity.clearCache()
                            AppPreferences.getInstance(D())
                                .saveThreadTemp(
                                    threadRes.getData()
                                )
                            val intent = Intent(
                                D(),
                                ChatActivity::class.java
                            )
                            // tcThread is copied from the fetched thread so ChatActivity receives
                            // it at launch.
                            intent.putExtra(
                                "tcThread", threadRes.getData().isTc_thread()
                            )
                            // Request code 22 tags this launch in the activity-result callback.
                            startActivityForResult(intent, 22)
                        } catch (e: Exception) {
                            GlobalFunctions.logException(logTag, e)
                        }
                    }
                }, object : f_2<Throwable> {
                    override fun c(e: Throwable) {
                        GlobalFunctions.logCrash(e, u())
                        // On failure, the progress bar is touched only when
                        // GlobalFunctions.isActivityAlive passes for u(). The success path relies
                        // on its try/catch instead.
                        if (GlobalFunctions.isActivityAlive(u())) {
                            (g0()!!.findViewById<View>(ResourceIds.progressBar) as ProgressBar)
                                .setVisibility(View.GONE)
                        }
                    }
                }
            )
        // disposables!! throws a NullPointerException if onViewCreated has not run yet.
        disposables!!.b(disposable)
    }

    /**
     * Runs on the AsyncTask thread. A failed deletion is only logged, and loading continues
     * regardless.
     */
    private fun deleteNotifications() {
        try {
            repository.deleteOldNotifications()
        } catch (e: Exception) {
            Log.d(logTag, "deletion failed: " + e.message)
        }
    }
}
