/*
 * Shows one invoice for review and sends it as finalized. onCreate reads the user id, source,
 * patient name and invoice id from the Intent. Each onResume requests the invoice details with the
 * stored token, and on success onDetailsLoaded fills the summary, item list, totals and doctor
 * block. The submit button sends the invoice id with status "1"; a "200" reply opens
 * ThankyouActivity and closes this screen, while a failure or any other reply re-enables the
 * button. Both requests run on an IO thread, report on the main thread and are kept in disposables
 * until onDestroy.
 */
package com.ixvarex.myupchardoctor.ui.Bill.Activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.ApiClient;
import com.ixvarex.myupchardoctor.api.Model.bill.DeleteInvoiceItemResponseModel;
import com.ixvarex.myupchardoctor.api.Model.bill.InvoiceDetailResponseModel;
import com.ixvarex.myupchardoctor.api.Model.patient.Patient;
import com.ixvarex.myupchardoctor.preference.AppPreferences;
import com.ixvarex.myupchardoctor.ui.base.BaseActivity;
import com.ixvarex.myupchardoctor.ui.invoice.adapter.InvoiceDetailAdapter;
import com.ixvarex.myupchardoctor.utils.GlobalFunctions;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class ReviewAndFinalizeBillActivity extends BaseActivity {

    public TextView dateText;
    public TextView invoiceIdText;
    public TextView doctorNameText;
    public TextView degreeText;
    public TextView patientNameText;
    public TextView patientIdText;
    public TextView paymentStatusText;
    public TextView totalText;
    public TextView taxText;
    public TextView subtotalText;
    private Button submitButton;
    private String logTag = ReviewAndFinalizeBillActivity.class.getSimpleName();
    private String userId;
    private String source;
    private String invoiceId;
    private String patientName;
    private RelativeLayout contentLayout;
    private Gson gson = new Gson();
    /**
     * Parameters for the finalize request, filled on each submit tap.
     */
    private HashMap<String, String> finalizeParams = new HashMap<>();
    private InvoiceDetailAdapter detailAdapter;
    /**
     * Parameters for the detail request, filled in onResume.
     */
    private HashMap<String, String> detailParams = new HashMap<>();
    private ProgressBar progressBar;
    private RecyclerView detailRecyclerView;
    /**
     * Running sums of the item amounts and taxes, rebuilt on every bindInvoice call.
     */
    private float subtotal = 0, totalTax = 0;
    private Toolbar toolbar;
    private Disposable disposable;

    private CompositeDisposable disposables;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_and_finalize);
        disposables = new CompositeDisposable();
        progressBar = findViewById(R.id.finalize_invoice_progress_bar);
        dateText = findViewById(R.id.finalize_invoice_date);
        invoiceIdText = findViewById(R.id.finalize_invoice_invoice_id);
        doctorNameText = findViewById(R.id.finalize_invoice_doctor_name);
        degreeText = findViewById(R.id.finalize_invoice_degree);
        patientIdText = findViewById(R.id.finalize_invoice_patient_id);
        patientNameText = findViewById(R.id.finalize_invoice_patient_name);
        submitButton = findViewById(R.id.finalize_invoice_submit);
        detailRecyclerView = findViewById(R.id.finalize_invoice_recyler_view);
        subtotalText = findViewById(R.id.finalize_invoice_subtotal);
        taxText = findViewById(R.id.finalize_invoice_tax);
        totalText = findViewById(R.id.finalize_invoice_total);
        paymentStatusText = findViewById(R.id.finalize_invoice_payment_status);
        toolbar = findViewById(R.id.toolbar);
        contentLayout = findViewById(R.id.bill_relative_layout);
        setupToolbar(toolbar, "");
        try {
            userId = getIntent().getStringExtra("user_id");
            source = getIntent().getStringExtra("source");
            patientName = getIntent().getStringExtra("name");
            if (!TextUtils.isEmpty(patientName)) {

            }

            // The invoice id arrives as an int extra and is kept as text for requests and display;
            // when the extra is absent, the id becomes "0".
            invoiceId = String.valueOf(getIntent().getIntExtra("invoice_id", 0));
            Patient patientDetail = (Patient) getIntent().getParcelableExtra("patient_detail");
            GlobalFunctions.logVerbose(logTag, "Response invoiceid.." + invoiceId);
        } catch (Exception e) {
            e.printStackTrace();
            // The empty-string concatenation makes a null message get logged as the text "null".
            FirebaseCrashlytics.getInstance().log(e.getMessage() + "");
        }
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAnalyticsEvent().recordClickEvent(logTag, getString(R.string.REVIEW_BILL_SEND_BILL));
                // Disabling the button before the request stops a second tap from sending the bill
                // again; both finalize callbacks enable it again.
                submitButton.setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);

                finalizeParams.put("token", AppPreferences.getInstance(ReviewAndFinalizeBillActivity.this).getString("token",null));
                finalizeParams.put("invoice_id", invoiceId);
                // Every submit sends status "1" together with the token and invoice id.
                finalizeParams.put("status", "1");

                finalizeBill();


            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApiClient.disposeQuietly(disposables);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen comes to the front, so the details are fetched again and the
        // totals are recomputed from scratch.
        progressBar.setVisibility(View.VISIBLE);

        detailParams.put("token", AppPreferences.getInstance(ReviewAndFinalizeBillActivity.this).getString("token",null));
        detailParams.put("invoice_id", invoiceId);
        loadBillDetails();

    }

    private void loadBillDetails() {

        disposable = ApiClient.getInstance().
                getAuthService()
                .getBillDetails(detailParams)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(this::onDetailsLoaded, this::onDetailsError);
        disposables.add(disposable);
    }

    private void finalizeBill() {

        disposable = ApiClient.getInstance()
                .getAuthService()
                .finalizeBill(finalizeParams)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(this::onFinalizeSuccess, this::onFinalizeError);
        disposables.add(disposable);
    }

    private void onDetailsLoaded(InvoiceDetailResponseModel response) throws Exception {
        progressBar.setVisibility(View.GONE);
        // The content layout appears only after details arrive; a failed detail request only hides
        // the progress bar.
        contentLayout.setVisibility(View.VISIBLE);
        bindInvoice(response);
        bindDoctorInfo();
    }

    private void onDetailsError(Throwable error) throws Exception {
        GlobalFunctions.logThrowableIfAlive(error, this);
        if(GlobalFunctions.isActivityAlive(this))
            progressBar.setVisibility(View.GONE);
        error.printStackTrace();
    }

    private void onFinalizeSuccess(DeleteInvoiceItemResponseModel response) throws Exception {
        progressBar.setVisibility(View.GONE);
        // The button is enabled again whatever the status, so a non-"200" reply leaves the user on
        // this screen, able to send again.
        submitButton.setEnabled(true);
        if (response.getStatus().equals("200")) {
            GlobalFunctions.enabled = true;
            startActivity(new Intent(ReviewAndFinalizeBillActivity.this, ThankyouActivity.class));
            // Closing this screen means that going back from ThankyouActivity does not return to a
            // bill that was already sent.
            finish();

        }
    }

    private void onFinalizeError(Throwable error) throws Exception {
        GlobalFunctions.logThrowableIfAlive(error, this);
        submitButton.setEnabled(true);
        if(GlobalFunctions.isActivityAlive(this))
            progressBar.setVisibility(View.GONE);
        error.printStackTrace();
    }

    private void bindInvoice(InvoiceDetailResponseModel response) {
        dateText.setText(response.getSummary().getDate());
        invoiceIdText.setText(invoiceId);

        int size = response.getDetail().size();
        // Besides the line items, the adapter receives the invoice id, user id and source taken
        // from the Intent.
        detailAdapter = new InvoiceDetailAdapter(response.getDetail(), invoiceId, userId, source);
        detailRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        detailRecyclerView.setAdapter(detailAdapter);
        // The sums are reset because onResume can bind the invoice again; without this they would
        // add up twice. For example, items with amounts 100 and 50 and taxes 18 and 9 give a
        // subtotal of 150.0 and tax of 27.0, shown as "₹ 150.0" and "₹ 27.0".
        subtotal = 0;
        totalTax = 0;
        for (int i = 0; i < response.getDetail().size(); i++) {
            subtotal = subtotal + response.getDetail().get(i).getAmount();
            totalTax = totalTax + response.getDetail().get(i).getTax();
        }
        subtotalText.setText("₹ " + String.valueOf(subtotal));
        taxText.setText("₹ " + String.valueOf(totalTax));
        // The total is the summary value sent by the server, not subtotal plus tax computed here.
        totalText.setText("₹ " + String.valueOf(response.getSummary().getTotal_amount()));
        paymentStatusText.setText(GlobalFunctions.capitalize(response.getSummary().getPayment_status()));
        // Only the exact lowercase value "paid" gets the light blue colour; any other status,
        // including "Paid", is shown in red.
        if (response.getSummary().getPayment_status().equals("paid")) {
            paymentStatusText.setTextColor(getResources().getColor(R.color.color_light_blue));
        } else {
            paymentStatusText.setTextColor(getResources().getColor(R.color.red));
        }
    }

    private void bindDoctorInfo() {
        // The doctor's name and degrees come from the signup response kept in shared preferences;
        // the patient id and name come from the Intent extras.
        doctorNameText.setText(getSharedPref().getSignupResponse().getFullName());
        patientIdText.setText(" (" + userId + ")");
        patientNameText.setText(patientName);

        // String.join exists from API level 26, so older devices use GlobalFunctions.joinStrings.
        // In both branches degrees are set only when the signup response has a non-empty degree
        // list; otherwise degreeText keeps its layout text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (getSharedPref().getSignupResponse() != null && getSharedPref().getSignupResponse().getDegree() != null && getSharedPref().getSignupResponse().getDegree().size() > 0)
                degreeText.setText(String.join(",", getSharedPref().getSignupResponse().getDegree()));
        } else {
            if (getSharedPref().getSignupResponse() != null && getSharedPref().getSignupResponse().getDegree() != null && getSharedPref().getSignupResponse().getDegree().size() > 0)
                degreeText.setText(GlobalFunctions.joinStrings(getSharedPref().getSignupResponse().getDegree()));
        }

    }

}
