/*
 * Shows one speciality's paged list of consult question threads, appending each fetched page to a
 * list that the adapter shares. Every fetch runs reloadQuestions then fetchQuestions, whose
 * observed resource calls showLoading while loading, and on success calls hideLoading and then
 * handleResponse. pageNumber and loading are shared by all paths. Resume and swipe refresh restart
 * at page 1, scrolling to the bottom advances one page, and a pageNumber of 0 means no pages
 * remain. Counts from each successful response go to the listener passed to newInstance, which
 * also stores the speciality argument.
 */
package com.ixvarex.myupchardoctor.ui.consult

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.ixvarex.myupchardoctor.R
import com.ixvarex.myupchardoctor.api.Model.consult.ChatMessageResponseModel
import com.ixvarex.myupchardoctor.api.Model.consult.Speciality
import com.ixvarex.myupchardoctor.api.Model.consult.ThreadModel
import com.ixvarex.myupchardoctor.ui.dashboard2.QuestionAdapter
import com.ixvarex.myupchardoctor.utils.GlobalFunctions
import com.ixvarex.myupchardoctor.utils.Resource
import com.ixvarex.myupchardoctor.utils.Status
import kotlinx.android.synthetic.main.fragment_question_answer.*

class QuestionFragment : HiltQuestionFragment() {

    // Serves as the analytics screen name and as the error log tag.
    private val logTag = "QuestionFrag Fragmnet"

    private var fragment: Fragment? = null

    private var speciality: Speciality? = null

    private var countListener: QuestionCountListener? = null

    // Page to request next, starting at 1; handleResponse sets it to 0 after the last page, which
    // stops scroll paging until something resets it to 1.
    private var pageNumber = 1
    // Stays true from reloadQuestions until hideLoading, so the scroll listener cannot request
    // another page while one is in flight.
    private var loading = true

    // The adapter holds this same list, so it is cleared and appended in place, and
    // notifyDataSetChanged refreshes the view.
    private val questions = ArrayList<ThreadModel>()

    private var questionAdapter: QuestionAdapter? = null

    private val viewModelDelegate: QuestionViewModel by viewModels()
    private val viewModel: QuestionViewModel
        get() = viewModelDelegate

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_question_answer, container, false)
    }

    override fun onResume() {
        super.onResume()

        // Each return to the screen refetches from the first page, which replaces the whole list.
        pageNumber = 1
        reloadQuestions()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragment = this
        analyticsEvent.recordScreenVisit(logTag)
        // The speciality's id chooses which questions are fetched.
        speciality = arguments?.getSerializable(SPECIALITY_KEY) as Speciality

        questionRecyclerView.setNestedScrollingEnabled(true)

        swipeRefreshLayout.setOnRefreshListener {
            pageNumber = 1
            reloadQuestions()
        }


        // Load the next page once the list is scrolled to the bottom
        questionRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Pages only when the list cannot scroll further down, nothing is loading, more
                // than five items are shown and pages remain; for example, with 6 items on page 1
                // it requests page 2.
                if (!recyclerView.canScrollVertically(1) && !loading && questions.size > 5 && pageNumber != 0) {
                    pageNumber++
                    reloadQuestions()
                }
            }
        })

    }

    fun reloadQuestions() {
        // Set before fetching so that the scroll listener stays idle; the empty text is hidden and
        // reappears only if the new result is empty.
        loading = true
        no_answer_text.visibility = View.GONE
        fetchQuestions()
    }

    fun hideLoading() {
        // The flags are reset only if the progress view is still present.
        horizontalDotProgress?.let {
            it.visibility = View.GONE
            loading = false
            swipeRefreshLayout.isRefreshing = false
        }

    }

    fun showLoading() {
        // Page 1 shows the pull-to-refresh spinner, and later pages show the dot progress bar
        // instead.
        if (pageNumber == 1) {
            swipeRefreshLayout.isRefreshing = true
            horizontalDotProgress.visibility = View.GONE
        } else {
            if (questions.size > 0) {
                swipeRefreshLayout.isRefreshing = false
                horizontalDotProgress.visibility = View.VISIBLE
            } else {
                swipeRefreshLayout.isRefreshing = false
                horizontalDotProgress.visibility = View.VISIBLE
            }
        }
    }

    private fun fetchQuestions() {
        // Each call adds a new observer tied to the view lifecycle, passing the page, the
        // speciality id and the stored token as strings.
        viewModel.getMessageForDoctor(
            pageNumber.toString(),
            speciality?.id.toString(),
            sharedPref.getString("token", "")
        )
            .observe(
                viewLifecycleOwner,
                { resource: Resource<ChatMessageResponseModel>? ->
                    if (resource != null) {
                        when (resource.status) {
                            Status.SUCCESS -> {
                                hideLoading()
                                resource.data?.let {
                                    handleResponse(it)
                                }

                            }
                            Status.ERROR -> {
                                hideLoading()
                                GlobalFunctions.logError(logTag, resource.message)
                            }
                            Status.LOADING -> showLoading()
                        }
                    }
                })

    }


    private fun handleResponse(response: ChatMessageResponseModel) {
        // This status check decides whether the response fills the list or its message is shown in
        // a dialog.
        if (response.status == "") {
            countListener?.onCountsChanged(
                response.new_count,
                response.tc_new_count,
                response.un_answer_count,
                response.folloup_count, response.patient_awaited_count
            )
            // The first page replaces the list, and later pages append to it.
            if (pageNumber == 1) {
                questions.clear()
            }
            // results is compared as a page count; with results 3, loading page 3 sets pageNumber
            // to 0, which ends scroll paging.
            if (pageNumber >= response.results) {
                pageNumber = 0
            }
            questions.addAll(response.data)
            // The adapter is created once, on the first data, and later pages only notify it.
            if (questionRecyclerView.adapter == null) {
                questionAdapter = QuestionAdapter(questions, null, false, fragment, analyticsEvent)
                questionRecyclerView.adapter = questionAdapter
            }
            questionAdapter?.notifyDataSetChanged()
            // The empty-state text is shown only when the list is empty and the response supplies
            // a message.
            if (questions.size == 0 && !TextUtils.isEmpty(response.null_message)) {
                no_answer_text.visibility = View.VISIBLE
                no_answer_text.text = response.null_message
            }

        } else {
            val builder = AlertDialog.Builder(context)
            builder.setTitle("Message")
            builder.setMessage(response.message)
            builder.setNegativeButton("Cancel") { _, _ -> }
            builder.setPositiveButton("") { _, _ -> }
            builder.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request code 22 reloads at the current page number, while resume and refresh reset it to
        // 1.
        if (requestCode == 22) {
            reloadQuestions()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()


    }

    companion object {
        private const val SPECIALITY_KEY = "tabObj"


        /**
         * The listener is kept only in a field, while the speciality travels in the arguments
         * bundle.
         */
        fun newInstance(type: Speciality, listener: QuestionCountListener?): QuestionFragment {
            val fragment = QuestionFragment()
            fragment.countListener = listener
            val args = Bundle()
            args.putSerializable(SPECIALITY_KEY, type)
            fragment.setArguments(args)
            return fragment
        }
    }


}
