/*
 * Fragment hosted in HomeActivity that summarises earnings: up to three invoices, referral totals
 * and whether a bank account is on file, each with links to fuller screens. onViewCreated binds
 * views, creates the CompositeDisposable and starts fetchInvoices. The requests then run as a
 * chain: showInvoices calls fetchReferral and showReferral calls fetchPayoutDetails, so a failed
 * or throwing step stops the later ones. Each request runs on the io scheduler and is handled on
 * the main thread, and onDestroyView clears them. The auth token comes from AppPreferences, and
 * prompts are written into HomeActivity's parent text view.
 */
package com.ixvarex.myupchardoctor.ui.invoice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.ApiClient;
import com.ixvarex.myupchardoctor.api.Model.invoice.MyInvoiceContentModel;
import com.ixvarex.myupchardoctor.api.Model.invoice.MyInvoiceResponseModel;
import com.ixvarex.myupchardoctor.api.Model.payment.PayoutModel;
import com.ixvarex.myupchardoctor.api.Model.referral.ReferralRes;
import com.ixvarex.myupchardoctor.preference.AppPreferences;
import com.ixvarex.myupchardoctor.ui.drawer.ProfileSettingsActivity;
import com.ixvarex.myupchardoctor.ui.home.HomeActivity;
import com.ixvarex.myupchardoctor.ui.invoice.adapter2.InvoiceCardAdapter;
import com.ixvarex.myupchardoctor.ui.referral.RefferalActivity;
import com.ixvarex.myupchardoctor.utils.GlobalFunctions;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class MyInvoiceFragment extends HiltBaseFragment {
    private CompositeDisposable disposables;
    private HomeActivity homeActivity;
    /**
     * Rebuilt on every invoice response.
     */
    private InvoiceCardAdapter invoiceAdapter;
    private RecyclerView invoiceRecyclerView;
    private ProgressBar progressBar;
    private TextView viewAllInvoicesView;
    private TextView noInvoiceView;
    private TextView breakdownView;
    /**
     * Source of the auth token, the signup response and the dialog message. It is set in
     * onViewCreated, and the fetches and click handlers rely on that.
     */
    private AppPreferences sessionManager;
    private TextView accountNumberView;
    private TextView bankNameView;
    private RelativeLayout addAccountLayout;
    private RelativeLayout accountDetailLayout;
    private TextView viewAllReferralView;
    private TextView referralCountView;
    private TextView totalEarnedView;
    /**
     * Starts as an empty list from the constructor; showInvoices either refills it or replaces it
     * with a subList of the response's first three items.
     */
    private List<MyInvoiceContentModel> invoices;
    private TextView totalReferralView;

    public MyInvoiceFragment() {
        new com.google.gson.Gson();
        invoices = new ArrayList<>();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    // param1, param2 names to define fragmentparams
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String param1 = getArguments().getString("param1");
            String param2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    { return inflater.inflate(R.layout.fragment_invoice, container,false); }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // disposables is still null if the view was never created. clear cancels pending requests
        // but leaves the container usable.
        if (disposables != null) {
            disposables.clear();
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Throws ClassCastException unless the host is a HomeActivity. The breakdown dialog, the
        // referral click and the payout prompts use this reference.
        homeActivity = (HomeActivity) getActivity();
        sessionManager = AppPreferences.getInstance(getActivity());
        invoiceRecyclerView =  view.findViewById(R.id.invoice_recyler_view);
        progressBar = view.findViewById(R.id.invoice_progress_bar);
        breakdownView = view.findViewById(R.id.invoice_break_down);
        // Shown until a handler in the request chain hides it.
        progressBar.setVisibility(View.VISIBLE);
        noInvoiceView = view.findViewById(R.id.no_invoice_text);

        bankNameView = view.findViewById(R.id.bank_name);
        accountNumberView = view.findViewById(R.id.account_number);

        viewAllInvoicesView = view.findViewById(R.id.view_all);

        addAccountLayout = view.findViewById(R.id.add_account);
        accountDetailLayout = view.findViewById(R.id.view_account_detail);
        TextView myAccountView = view.findViewById(R.id.my_account);


        viewAllReferralView = view.findViewById(R.id.view_all_referral);
        referralCountView = view.findViewById(R.id.total_referral_count);
        totalEarnedView = view.findViewById(R.id.total_amount_earned);
        totalReferralView=view.findViewById(R.id.total_referral);

        invoiceRecyclerView.setNestedScrollingEnabled(true);
        // Must exist before fetchInvoices below, which adds its subscription to it.
        disposables = new CompositeDisposable();
        // Vertical, not reversed: the first invoice in the list is drawn at the top.
        invoiceRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        fetchInvoices();


        // The ProfileSettingsActivity.start calls here each pass their own code: 2 for view all, 3
        // for the account summary and 4 for adding an account.
        viewAllInvoicesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProfileSettingsActivity.start(getContext(),2);
            }
        });

        breakdownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the activity's fragment manager rather than this fragment's child manager,
                // and shows the dialog under the tag "fragment_name". setRetainInstance keeps the
                // dialog fragment instance across configuration changes.
                FragmentManager fm = homeActivity.getSupportFragmentManager();
                InvoiceBreakdownDialogFragment alertDialog = new InvoiceBreakdownDialogFragment();
                alertDialog.setRetainInstance(true);
                alertDialog.show(fm,"fragment_name");
            }
        });

        accountDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProfileSettingsActivity.start(getContext(), 3);
            }
        });
        addAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProfileSettingsActivity.start(getContext(), 4);
            }
        });

        viewAllReferralView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The click is recorded before the verification check, so taps by both verified
                // and unverified users are logged.
                homeActivity.getAnalyticsEvent().recordClickEvent("MyInvoiceFragment", getString(R.string.PAYMENT_REF_VIEW_ALL));
                // Only an is_verified value of 1 opens the referral screen. Any other value shows
                // a dialog whose two buttons do nothing beyond the dialog's own dismissal.
                if (sessionManager.getSignupResponse().getIs_verified() == 1) {
                    Intent intent = new Intent(getContext(), RefferalActivity.class);
                    startActivity(intent);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    // The message comes from preferences under KEY_READ_MESSAGE, and it is empty
                    // when absent.
                    builder.setMessage(sessionManager.getString(AppPreferences.KEY_READ_MESSAGE, ""));
                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
                    builder.show();
                }
            }
        });
    }

    private void fetchPayoutDetails() {
        // The same bank-details endpoint BankDetailFragment2 uses; here it is reached only from
        // showReferral.
        Disposable disposable = ApiClient.getInstance().getAuthService().getMyBAnkDetails(
                sessionManager.getString("token", null)
        )
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(
                        (res)->{ showPayoutDetails(res);},
                        (e)->{handlePayoutError(e);}
                );
        disposables.add(disposable);
    }

    private void fetchInvoices() {
        // The token is null when none is stored, and it is sent as is.
        Disposable disposable = ApiClient.getInstance().getAuthService().getInvoiceList(sessionManager.getString("token", null))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(
                        (res)->{ showInvoices(res);},
                        (e)->{handleInvoicesError(e);}
                );

        // Adding the subscription lets onDestroyView cancel a request still in flight.
        disposables.add(disposable);

    }

    private void fetchReferral() {
        Disposable disposable = ApiClient.getInstance().getAuthService().getReferral(
                sessionManager.getString("token", null))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(
                        (res)->{ showReferral(res);},
                        (e)->{handleReferralError(e);}
                );
        disposables.add(disposable);
    }

    private void showPayoutDetails(PayoutModel payoutModel)throws Exception{
        try {
            if (!GlobalFunctions.isActivityAlive(getActivity())) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            try {
                // Status 200 in the body means an account is on file, and the account summary
                // replaces the add-account row. For example, status 200 with an empty PAN URL
                // still shows the account but sets the parent text to the add-PAN prompt.
                if(payoutModel.getStatus() == 200){
                    accountDetailLayout.setVisibility(View.VISIBLE);
                    accountNumberView.setText(payoutModel.getAccount_number());
                    bankNameView.setText(payoutModel.getBank_name());
                    addAccountLayout.setVisibility(View.GONE);
                    if(TextUtils.isEmpty(payoutModel.getPanUrl()) || TextUtils.isEmpty(payoutModel.getPan_number())){
                        homeActivity.getTextViewParent().setText(getContext().getResources().getString(R.string.add_pan_card_detail));
                    }
                }
                else{
                    // Any other status hides the summary, shows the add-account row and prompts
                    // for bank details in HomeActivity's text view.
                    accountDetailLayout.setVisibility(View.GONE);
                    addAccountLayout.setVisibility((View.VISIBLE));
                    homeActivity.getTextViewParent().setText(getContext().getString(R.string.add_bank_detail));
                }
            } catch (Exception ecx) {
                // Exceptions while rendering, such as a null model, are printed and logged instead
                // of reaching the subscriber's error handler.
                ecx.printStackTrace();
                GlobalFunctions.logException("MyInvoiceFragment",ecx);
            }
        } catch (Exception e1) {
            GlobalFunctions.logException("MyInvoiceFragment",e1);
        }

    }

    /**
     * After a payout error both account rows keep their layout-defined visibility.
     */
    private void handlePayoutError(Throwable error)throws Exception{
        GlobalFunctions.logThrowableIfAlive(error,getActivity());
        if(!GlobalFunctions.isActivityAlive(getActivity())){
            return;
        }
        progressBar.setVisibility(View.GONE);
    }

    private void showInvoices(MyInvoiceResponseModel invoiceResponseModel)throws Exception {
        try {
            if (!GlobalFunctions.isActivityAlive(getActivity())) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            try {
                // Returns early if the fragment is no longer attached, before the adapter and its
                // click handler are set up; in that case fetchReferral is not called.
                if (!GlobalFunctions.isFragmentAttached(this, getActivity())) {
                    return;
                }

                progressBar.setVisibility(View.GONE);

                // An empty list shows the no-invoice text and hides the view-all link, and the
                // adapter is still set, with no rows.
                if (invoiceResponseModel.getData().size() == 0) {
                    noInvoiceView.setVisibility(View.VISIBLE);
                    viewAllInvoicesView.setVisibility(View.GONE);
                }

                GlobalFunctions.logVerbose("MyInvoiceFragment", "Data.." + invoices.size());

                // For example, 5 invoices leave the first three as a subList of the response list,
                // while 2 invoices are copied into the cleared list.
                invoices.clear();
                // Only the latest three invoices are shown here
                if (invoiceResponseModel.getData().size() >= 3) {
                    invoices = invoiceResponseModel.getData().subList(0, 3);
                } else {
                    invoices.addAll(invoiceResponseModel.getData());
                }

                // A tapped card opens MyInvoiceDetailActivity with the invoice id under the extra
                // "invoice".
                this.invoiceAdapter = new InvoiceCardAdapter(invoices,
                        new InvoiceCardAdapter.OnInvoiceClickListener() {
                            @Override
                            public void onItemClick(MyInvoiceContentModel invoice) {
                                Intent intent = new Intent(getContext(), MyInvoiceDetailActivity.class);
                                intent.putExtra("invoice",invoice.getInvoice_id());
                                startActivity(intent);
                            }
                        });
                this.invoiceRecyclerView.setAdapter(this.invoiceAdapter);

                // The referral request starts here, so it runs only after the invoice list was
                // shown without an exception.
                fetchReferral();


            } catch (Exception ecx) {
                // A thrown exception skips fetchReferral, so the referral and payout data stay
                // unloaded.
                ecx.printStackTrace();
                GlobalFunctions.logException("MyInvoiceFragment",ecx);
            }
        } catch (Exception e1) {
            GlobalFunctions.logException("MyInvoiceFragment",e1);
        }

    }
    /**
     * On failure only the progress bar is hidden, and the referral and payout requests are not
     * started.
     */
    private void handleInvoicesError(Throwable error)throws Exception {
        GlobalFunctions.logThrowableIfAlive(error,getActivity());
        if(!GlobalFunctions.isActivityAlive(getActivity())){
            return;
        }
        progressBar.setVisibility(View.GONE);
    }



    private void showReferral(ReferralRes referralRes)throws Exception{
        try {
            if (!GlobalFunctions.isActivityAlive(getActivity())) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            try {
                if (!GlobalFunctions.isFragmentAttached(this, getActivity())) {
                    return;
                }

                // The count is compared as text: "0" and "1" take the singular label, so "1" shows
                // "Doctor Referred: " and "2" shows "Doctors Referred: ".
                if (referralRes.getTotalActivatedDoctor().equals("1") || referralRes.getTotalActivatedDoctor().equals("0")) {
                    totalReferralView.setText("Doctor Referred: ");
                } else
                    totalReferralView.setText("Doctors Referred: ");

                // A leading space separates each value from its label.
                referralCountView.setText(" " + referralRes.getTotalActivatedDoctor());
                totalEarnedView.setText(" " + referralRes.getTotalEarn());

                // Payout details are requested last, after the referral fields are filled.
                fetchPayoutDetails();
            } catch (Exception ecx) {
                ecx.printStackTrace();
                GlobalFunctions.logException("MyInvoiceFragment",ecx);
            }
        } catch (Exception e1) {
            GlobalFunctions.logException("MyInvoiceFragment",e1);
        }

    }
    /**
     * A referral failure hides the progress bar and ends the chain before the payout request.
     */
    private void handleReferralError(Throwable error)throws Exception{
        GlobalFunctions.logThrowableIfAlive(error,getActivity());
        if(!GlobalFunctions.isActivityAlive(getActivity())){
            return;
        }
        progressBar.setVisibility(View.GONE);
    }


}
