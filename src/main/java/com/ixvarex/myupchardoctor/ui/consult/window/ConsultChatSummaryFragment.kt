/*
 * Shows a consultation's patient summary: each resume requests it with the stored token, and the
 * result fills the text views and an issue list. The request runs on an IO thread and is observed
 * on the main thread, so showSummary can touch views directly. The patient name and displayed age
 * are also copied into the hosting ChatActivity's shared view model for other screens to read.
 * onViewCreated sets up the adapter and view model before onResume starts a fetch. Subscriptions
 * live in a CompositeDisposable cleared in onDestroyView, so a late response never reaches a
 * destroyed view.
 */
package com.ixvarex.myupchardoctor.ui.consult.window

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.ResourceIds
import com.ixvarex.myupchardoctor.api.ApiClient
import com.ixvarex.myupchardoctor.api.Model.consult.ConsultSummaryExtraInfoModel
import com.ixvarex.myupchardoctor.api.Model.consult.ConsultSummaryResponseModel
import com.ixvarex.myupchardoctor.parentview.TextViewParent
import com.ixvarex.myupchardoctor.preference.AppPreferences
import com.ixvarex.myupchardoctor.ui.consult.ChatWindowViewModel
import com.ixvarex.myupchardoctor.ui.consult.chat.IssueAdapter
import com.ixvarex.myupchardoctor.utils.DateUtils2
import com.ixvarex.myupchardoctor.utils.GlobalFunctions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class ConsultChatSummaryFragment : Fragment() {
    private var tag = "ConsultChatSummary"


    /**
     * Collects the summary request subscriptions so onDestroyView can cancel any still in flight.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Backing list handed to IssueAdapter once; it is changed in place rather than replaced, so
     * the adapter keeps seeing the current issues.
     */
    private val extraInfoList = ArrayList<ConsultSummaryExtraInfoModel>()

    private var issueAdapter: IssueAdapter? = null


    /**
     * Taken from the hosting ChatActivity in onViewCreated; showSummary writes patientName and age
     * into it.
     */
    lateinit var viewModelChat: ChatWindowViewModel

    private lateinit var linearLayoutManager: LinearLayoutManager


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_consult_chat_summary, container, false)
    }


    /**
     * Fetching on every resume refreshes the summary when the user returns, and each call adds one
     * more subscription to compositeDisposable.
     */
    override fun onResume() {
        super.onResume()
        fetchSummary()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        linearLayoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        requireView().findViewById<RecyclerView>(ResourceIds.issue_recycler_view).layoutManager =
            linearLayoutManager
        requireView().findViewById<RecyclerView>(ResourceIds.issue_recycler_view).isNestedScrollingEnabled =
            false

        issueAdapter = IssueAdapter(extraInfoList)

        requireView().findViewById<RecyclerView>(ResourceIds.issue_recycler_view)
            .adapter = issueAdapter

        requireView().findViewById<RecyclerView>(ResourceIds.issue_recycler_view)
            .adapter = issueAdapter
        // The cast throws if the fragment is hosted by any activity other than ChatActivity.
        viewModelChat = (activity as ChatActivity).viewModel
    }


    fun fetchSummary() {

        // The token is read from preferences under "token" and may be null when none is stored; it
        // is passed to the request as is.
        val summaryDisposable = ApiClient
            .getInstance()
            .authService
            .getSummaryOfQuestion(AppPreferences.getInstance(context).getString("token", null))
            .observeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                Consumer { summaryModel ->
                    try {
                        // Non-200 responses are dropped, and errors are only logged by the second
                        // consumer, so the fields keep their layout text.
                        if (summaryModel.status == 200) {
                            showSummary(summaryModel)

                        }
                    } catch (ex: Exception) {
                        GlobalFunctions.logException(tag, ex)
                    }
                },

                Consumer { throwable ->
                    Log.e(tag, "Summary request failed", throwable)
                }
            )
        // Without this, a response arriving after onDestroyView would call requireView on a
        // missing view and throw.
        compositeDisposable.add(summaryDisposable)


    }

    /**
     * Each field is overwritten only when the response value is non-empty, so an empty or null
     * value keeps whatever text the view already shows.
     */
    fun showSummary(consultChatSummary: ConsultSummaryResponseModel) {
        if (!TextUtils.isEmpty(consultChatSummary.data.name)) {
            viewModelChat.patientName = consultChatSummary.data.name
            requireView().findViewById<TextViewParent>(ResourceIds.consult_user_name).setText(
                consultChatSummary.data.name
            )
        }

        if (!TextUtils.isEmpty(consultChatSummary.data.gender)) {
            requireView().findViewById<TextViewParent>(ResourceIds.consult_user_gender).setText(
                consultChatSummary.data.gender
            )
        }

        if (!TextUtils.isEmpty(consultChatSummary.data.patientId)) {
            requireView().findViewById<TextViewParent>(ResourceIds.consult_patient_id).setText(
                consultChatSummary.data.patientId
            )
        }
        // Both branches pass dob to DateUtils2.getTimeAgo, and only a non-empty result replaces
        // the age text; any exception is logged and leaves the age view as it was.
        try {
            if (!TextUtils.isEmpty(consultChatSummary.data.dob) && consultChatSummary.data.dob.contains(
                    "/"
                )
            ) {
                val timeAgo = DateUtils2.getTimeAgo(consultChatSummary.data.dob)
                if (!TextUtils.isEmpty(timeAgo)) {
                    requireView().findViewById<TextViewParent>(ResourceIds.consult_user_age)
                        .setText(timeAgo.toString())
                }
            } else {
                val timeAgo = DateUtils2.getTimeAgo(consultChatSummary.data.dob)

                if (!TextUtils.isEmpty(timeAgo)) {
                    requireView().findViewById<TextViewParent>(ResourceIds.consult_user_age)
                        .setText(timeAgo.toString())
                }
            }
        } catch (ex: Exception) {
            GlobalFunctions.logException(tag, ex)
        }

        // Age is read back from the view, so when no age was computed this stores the earlier or
        // layout text.
        viewModelChat.age =
            requireView().findViewById<TextViewParent>(ResourceIds.consult_user_age)
                .text.toString()

        if (!TextUtils.isEmpty(consultChatSummary.data.weight)) {
            requireView().findViewById<TextViewParent>(ResourceIds.consult_user_weight)
                .setText(consultChatSummary.data.weight)
        }

        if (!TextUtils.isEmpty(consultChatSummary.data.temp)) {
            requireView().findViewById<TextViewParent>(ResourceIds.consult_user_temp)
                .setText(consultChatSummary.data.temp)

        }

        if (!TextUtils.isEmpty(consultChatSummary.data.bodyGlucose)) {
            requireView().findViewById<TextViewParent>(ResourceIds.consult_user_glucose)
                .setText(consultChatSummary.data.bodyGlucose)

        }

        if (!TextUtils.isEmpty(consultChatSummary.data.bloodPressure)) {
            requireView().findViewById<TextViewParent>(ResourceIds.consult_user_blood_pressure)
                .setText(consultChatSummary.data.bloodPressure)

        }
        if (!TextUtils.isEmpty(consultChatSummary.data.cronicDiseses)) {
            requireView().findViewById<TextViewParent>(ResourceIds.consult_chronic_diseases)
                .setText(consultChatSummary.data.cronicDiseses)
        }

        // This fetch's issues replace those of an earlier fetch, and the adapter is notified so
        // they can appear.
        if (consultChatSummary.data.extraInfo.size != 0) {
            // An empty extraInfo skips this block, leaving the issues from an earlier fetch on
            // screen.
            extraInfoList.clear()
            extraInfoList.addAll(consultChatSummary.data.extraInfo)
            issueAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * clear() rather than dispose() cancels pending requests while keeping the container usable if
     * the view is created again.
     */
    override fun onDestroyView() {
        compositeDisposable.clear()
        super.onDestroyView()
    }


}
