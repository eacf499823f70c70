/*
 * Shows a vertical list of feedback issue entries loaded from a string array resource and posts
 * the user's submission to the auth service. The adapter's submit callback fills the shared
 * feedbackParams map with the stored token, the type and the message, shows the progress bar and
 * calls sendFeedback. sendFeedback runs the request on the io scheduler and delivers the result on
 * the main thread to showResponse or handleError. Each request's Disposable goes into disposables,
 * which is created in onViewCreated and disposed in onDestroyView, so a request still running when
 * the view goes away is cancelled.
 */
package com.ixvarex.myupchardoctor.ui.feedback2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.ApiClient;
import com.ixvarex.myupchardoctor.api.Model.onboarding.GenericResponseClass;
import com.ixvarex.myupchardoctor.parentview.BaseFragment;
import com.ixvarex.myupchardoctor.preference.AppPreferences;
import com.ixvarex.myupchardoctor.ui.feedback.FeedbackAdapter;
import com.ixvarex.myupchardoctor.utils.GlobalFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class FeedbackFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * Created in onViewCreated and disposed in onDestroyView, so sendFeedback, which adds to it,
     * must only run between those two calls.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    private FeedbackAdapter adapter;
    private List<String> issues = new ArrayList<>();
    private String TAG = "DoctorFeedbackFragment";

    /**
     * One map is reused for every submission, and each submit overwrites the same three keys, so
     * earlier values do not linger. The token value is null when no token is stored.
     */
    private HashMap<String, String> feedbackParams = new HashMap<>();

    public FeedbackFragment() {
        new com.google.gson.Gson();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_doctor_feedback, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // Cancels any pending feedback request so its callbacks cannot reach the progress bar or
        // open a dialog after the view is gone.
        disposables.dispose();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        disposables = new io.reactivex.disposables.CompositeDisposable();
        recyclerView = view.findViewById(R.id.recycler_view_feedback);
        progressBar = view.findViewById(R.id.doctor_feedback_progressbar);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The issues field is refilled with these entries each time the view is created.
        issues.clear();
        issues.addAll(Arrays.asList(getContext().getResources().getStringArray(R.array.feedback_issue)));
        adapter = new FeedbackAdapter(issues, new FeedbackAdapter.OnFeedbackListener() {
            @Override
            public void onFeedbackSubmit(String type, String message) {
                feedbackParams.put("token", AppPreferences.getInstance(getActivity()).getString("token", null));
                feedbackParams.put("type", type);
                feedbackParams.put("message", message);
                // The bar stays visible until showResponse or handleError hides it.
                progressBar.setVisibility(View.VISIBLE);
                sendFeedback();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void sendFeedback() {
        // observeOn puts the result callbacks on the main thread, while subscribeOn runs the
        // request on the io scheduler wherever it sits in the chain.
        io.reactivex.disposables.Disposable disposable = ApiClient.getInstance().getAuthService().postFeedback(feedbackParams, "doctor_app")
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(genericResponseClass -> showResponse(genericResponseClass),
                        throwable -> handleError(throwable));
        disposables.add(disposable);
    }

    private void showResponse(GenericResponseClass genericResponseClass) throws Exception {
        // Returns before touching any view when the hosting activity is no longer alive, leaving
        // the progress bar as it is.
        if (!GlobalFunctions.isActivityAlive((Activity) getContext()))
            return;
        try {
            progressBar.setVisibility(View.GONE);
            // Both buttons get empty handlers, so either one only closes the dialog, which
            // AlertDialog buttons do by default.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());

            // Setting Dialog Title
            alertDialog.setTitle("Message");

            // Setting Dialog Message
            alertDialog.setMessage(genericResponseClass.getMessage());

            // Setting Negative "Cancel" Btn
            alertDialog.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            // Setting Positive "Ok" Btn
            alertDialog.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

            // Showing Alert Dialog
            alertDialog.show();


        } catch (Exception ex) {
            // Hides the progress bar even when building or showing the dialog throws, then logs
            // the exception.
            progressBar.setVisibility(View.GONE);
            ex.printStackTrace();
            GlobalFunctions.logException(TAG, ex);
        }

    }

    private void handleError(Throwable throwable) throws Exception {
        // The throwable goes to the logging helper before the liveness check, and the progress bar
        // is hidden only if the activity is still alive.
        GlobalFunctions.logThrowableIfAlive(throwable, (Activity) getContext());
        if (!GlobalFunctions.isActivityAlive((Activity) getContext()))
            return;
        progressBar.setVisibility(View.GONE);
    }
}
