/*
 * Shows the invoices returned for the stored token as a vertical list of cards, fetched once each
 * time the view is created. onViewCreated binds the views, creates a fresh CompositeDisposable and
 * calls loadInvoices. loadInvoices runs the request on an io thread and delivers onInvoicesLoaded
 * or onLoadError on the main thread. A successful load refills the invoices list and installs a
 * new InvoiceCardAdapter over that same list; tapping a card opens MyInvoiceDetailActivity for
 * that invoice. onDestroyView disposes the subscription so no callback reaches a destroyed view.
 */
package com.ixvarex.myupchardoctor.ui.invoice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.ApiClient;
import com.ixvarex.myupchardoctor.api.Model.invoice.MyInvoiceContentModel;
import com.ixvarex.myupchardoctor.api.Model.invoice.MyInvoiceResponseModel;
import com.ixvarex.myupchardoctor.preference.AppPreferences;
import com.ixvarex.myupchardoctor.ui.invoice.adapter2.InvoiceCardAdapter;
import com.ixvarex.myupchardoctor.utils.GlobalFunctions;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class InvoiceListFragment extends Fragment {

    private RecyclerView invoiceRecyclerView;
    private ProgressBar progressBar;
    /**
     * Made anew in onViewCreated and disposed in onDestroyView, so each view lifetime has its own
     * set of subscriptions.
     */
    private CompositeDisposable disposables;
    private InvoiceCardAdapter adapter;
    /**
     * The same list object is handed to every InvoiceCardAdapter built here, which reads its rows
     * from it; it is cleared and refilled in place, never replaced.
     */
    private List<MyInvoiceContentModel> invoices = new ArrayList<>();
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public InvoiceListFragment() {
        // Required empty public constructor
    }

    private void loadInvoices() {


        // The token is read from AppPreferences under "token" and passed as is, null when none is
        // stored. subscribeOn puts the request on an io thread wherever it sits in the chain,
        // while observeOn delivers both result and error on the main thread, where views may be
        // touched.
        io.reactivex.disposables.Disposable disposable = ApiClient.getInstance().getAuthService()
                .getInvoiceList(AppPreferences.getInstance(getActivity()).getString("token", null))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe((myInvoiceResponseModel) -> onInvoicesLoaded(myInvoiceResponseModel), (throwable) -> onLoadError(throwable));
        // Registering here lets dispose in onDestroyView cancel a request still in flight, so
        // neither callback runs against views that are gone.
        disposables.add(disposable);


    }

    /**
     * Replaces invoices with the response data and builds a new adapter over that list. This happens
     * only while the activity is alive and the fragment is attached. Any exception, including a
     * null data list, is logged and not rethrown.
     */
    private void onInvoicesLoaded(MyInvoiceResponseModel myInvoiceResponseModel) throws Exception {
        try {

            if (GlobalFunctions.isActivityAlive(getActivity())) {
                progressBar.setVisibility(View.GONE);
                try {
                    if (GlobalFunctions.isFragmentAttached(this, getActivity())) {
                        progressBar.setVisibility(View.GONE);
                        invoices.clear();
                        // Because the list was cleared first, a failure here leaves it empty
                        // rather than holding the previous load's invoices.
                        invoices.addAll(myInvoiceResponseModel.getData());
                        GlobalFunctions.logVerbose(com.facebook.login.widget.ProfilePictureView.Companion.getTAG(), "Data.." + invoices.size());
                        // A new adapter is built on every successful load instead of notifying an
                        // existing one; the listener captures this fragment so it can start the
                        // detail activity.
                        adapter = new InvoiceCardAdapter(invoices, new InvoiceCardAdapter.OnInvoiceClickListener() {
                            @Override
                            public void onItemClick(MyInvoiceContentModel myInvoiceContentModel) {
                                Intent intent = new Intent(getContext(), MyInvoiceDetailActivity.class);
                                // The invoice id travels to the detail activity under the extra
                                // key "invoice".
                                intent.putExtra("invoice", myInvoiceContentModel.getInvoice_id());
                                startActivity(intent);
                            }
                        });

                        invoiceRecyclerView.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    GlobalFunctions.logException(com.facebook.login.widget.ProfilePictureView.Companion.getTAG(), e);
                }
            }
        } catch (Exception e) {
            GlobalFunctions.logException(com.facebook.login.widget.ProfilePictureView.Companion.getTAG(), e);
        }
    }

    /**
     * Reports the failure through logThrowableIfAlive and hides the progress bar if the activity is still
     * alive. The invoice list is left as it was.
     */
    private void onLoadError(Throwable throwable) throws Exception {
        GlobalFunctions.logThrowableIfAlive(throwable, getActivity());
        if (GlobalFunctions.isActivityAlive(getActivity()))
            progressBar.setVisibility(View.GONE);


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onDestroyView() {
        // disposables is null when the view was never created, since onViewCreated is where it is
        // made.
        if (disposables != null) {
            disposables.dispose();
        }
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_invoice_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        invoiceRecyclerView = (RecyclerView) view.findViewById(R.id.invoice_list_recyclerview);
        progressBar = (ProgressBar) view.findViewById(R.id.invoice_progress_bar);
        invoiceRecyclerView.setNestedScrollingEnabled(false);

        // Must exist before loadInvoices runs, because loadInvoices adds its subscription to it.
        disposables = new CompositeDisposable();
        invoiceRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Recreating the view fetches the invoices again.
        loadInvoices();
    }

}
