/*
 * Shows one bill. On each resume it posts the token and invoice id to the bill-detail endpoint,
 * and the reply fills the header, the line-item list and the totals, and sets billStatus. The
 * action button reads billStatus: "edit" opens ReviewAndFinalizeBillActivity, "collect" opens a
 * payment-mode dialog whose submit posts collectParams to the collect-payment endpoint, and any
 * other value shows a toast. Both requests run on the IO scheduler and deliver to the main thread.
 * Their subscriptions share one CompositeDisposable, which onCreate creates and onDestroy
 * disposes.
 */
package com.ixvarex.myupchardoctor.ui.Bill.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.ApiClient;
import com.ixvarex.myupchardoctor.api.Model.bill.CollectPaymentResponseModel;
import com.ixvarex.myupchardoctor.api.Model.bill.InvoiceDetailResponseModel;
import com.ixvarex.myupchardoctor.api.Model.patient.Patient;
import com.ixvarex.myupchardoctor.ui.base.BaseActivity;
import com.ixvarex.myupchardoctor.ui.home.HomeActivity;
import com.ixvarex.myupchardoctor.ui.invoice.adapter.InvoiceDetailAdapter;
import com.ixvarex.myupchardoctor.utils.GlobalFunctions;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

public class BillDetailActivity extends BaseActivity {
    public TextView dateView;
    public TextView invoiceIdView;
    public TextView patientIdView;
    public TextView patientNameView;
    public TextView subtotalView;
    public TextView taxView;
    public TextView totalView;
    public TextView paymentStatusView;
    private String TAG = BillDetailActivity.class.getSimpleName();
    private ProgressBar progressBar;
    /**
     * Starts from the user_id extra and is replaced by the first detail row's patient id once a
     * bill loads; it then goes to the adapter and to the review screen.
     */
    private String userId;

    private Toolbar toolbar;
    private Button actionButton;
    private RecyclerView itemsRecyclerView;
    /**
     * Shared by every dialog opened on this screen: mode is put when the dialog opens and on each
     * radio change, and token and invoice_id on each submit, so later puts overwrite earlier ones.
     */
    private HashMap<String, String> collectParams = new HashMap<>();
    /**
     * Refilled with token and invoice_id on every onResume before the request is sent.
     */
    private HashMap<String, String> billParams = new HashMap<>();
    private CompositeDisposable disposables;
    private InvoiceDetailAdapter itemsAdapter;
    private String invoiceId;
    /**
     * Holds "edit", "collect" or "paid" once populateBill or a paid collect reply sets it; it is
     * null before the first load, and the zero-total branch leaves it at its earlier value, which
     * sends a click to the toast.
     */
    private String billStatus;
    /**
     * Both are reset to zero and re-summed in populateBill on each load.
     */
    private float subtotal = 0, totalTax = 0;
    private Patient patient;
    private RelativeLayout contentLayout;
    /**
     * Set by showPaymentDialog; onCollectPaymentSuccess dismisses it, so a collect reply expects
     * the dialog to have been shown first.
     */
    private AlertDialog paymentDialog;
    private AlertDialog.Builder dialogBuilder;

    public BillDetailActivity() {
        new com.google.gson.Gson();
    }

    private void fetchBillDetails() {
        // The handlers run on the main thread because they touch views; adding the subscription to
        // disposables lets onDestroy cancel a pending request.
        Disposable d = ApiClient.getInstance().getAuthService()
                    .getBillDetails(billParams)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(this::onBillDetailLoaded, this::onBillDetailError);
        disposables.add(d);
    }

    private void collectPayment() {
        // Sends whatever collectParams holds when called, so the dialog must have put mode, token
        // and invoice_id first.
        Disposable d = ApiClient.getInstance().getAuthService()
                .collectPayment(collectParams)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(this::onCollectPaymentSuccess, this::onCollectPaymentError);
        disposables.add(d);
    }

    private void onBillDetailLoaded(InvoiceDetailResponseModel response) throws Exception {
        // The content layout stays hidden until the first successful load; it is revealed here
        // before the views are bound.
        progressBar.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        populateBill(response);
        onBillBound();
    }

    private void onBillDetailError(Throwable error) throws Exception {
        GlobalFunctions.logThrowableIfAlive(error, BillDetailActivity.this);
        // The spinner is touched only when GlobalFunctions.isActivityAlive reports true, since the
        // error can arrive late; the content layout is left as it was.
        if (GlobalFunctions.isActivityAlive(this)) {
            progressBar.setVisibility(View.GONE);
        }
        error.printStackTrace();
    }

    private void onCollectPaymentSuccess(CollectPaymentResponseModel response) throws Exception {
        progressBar.setVisibility(View.GONE);
        // Only a payment_status of exactly "paid" moves the screen to the paid state and hides the
        // button; any other status leaves billStatus and the button unchanged.
        if (response.getData() != null && !TextUtils.isEmpty(response.getData().getPayment_status())
                && response.getData().getPayment_status().equals("paid")) {
            billStatus = "paid";
            actionButton.setVisibility(View.GONE);
        }
        // The status text is refreshed whenever data is present, paid or not, and in both cases it
        // takes the heading colour.
        if (response.getData() != null) {
            paymentStatusView.setText(GlobalFunctions.capitalize(response.getData().getPayment_status()));
            paymentStatusView.setTextColor(getResources().getColor(R.color.heading_color));
        }
        // The dialog closes only after a successful reply; on error it stays open with its own
        // spinner still showing.
        paymentDialog.dismiss();
    }

    private void onCollectPaymentError(Throwable error) throws Exception {
        GlobalFunctions.logThrowableIfAlive(error, BillDetailActivity.this);
        if (GlobalFunctions.isActivityAlive(this)) {
            progressBar.setVisibility(View.GONE);
        }
        error.printStackTrace();
    }

    /**
     * The patient id and name come from the first detail row, when there is one.
     */
    private void populateBill(InvoiceDetailResponseModel response) {
        if (!response.getDetail().isEmpty()) {
            patientIdView.setText(" (" + response.getDetail().get(0).getPatient_id() + ")");
            // The bill's own patient goes on to review: the list opened from the account menu and a
            // payment push carry no patient.
            userId = String.valueOf(response.getDetail().get(0).getPatient_id());
            patientNameView.setText(response.getDetail().get(0).getPatient_name());
        }
        dateView.setText(response.getSummary().getDate());
        invoiceIdView.setText(invoiceId);
        paymentStatusView.setText(GlobalFunctions.capitalize(response.getSummary().getPayment_status()));
        // The branches are tried in order: invoice_status 0 means editable whatever the payment
        // state, then "paid", then a zero total, then collect. For example, invoice_status 1, a
        // status of "due" and a total of 250.0 ends in "collect" with red status text.
        if (response.getSummary().getInvoice_status() == 0) {
            billStatus = "edit";
            actionButton.setText("Review and Finalize Invoice");
            paymentStatusView.setTextColor(getResources().getColor(R.color.red));
        } else if (response.getSummary().getPayment_status().equals("paid")) {
            billStatus = "paid";
            actionButton.setVisibility(View.GONE);
            paymentStatusView.setTextColor(getResources().getColor(R.color.heading_color));
            actionButton.setEnabled(false);
        } else if (response.getSummary().getTotal_amount()==0.0f) {
            actionButton.setEnabled(false);
            actionButton.setText("Collect Payment");
            paymentStatusView.setVisibility(View.GONE);
            actionButton.setBackground(getDrawable(R.drawable.shape_rectangle_grey_disable_button));
        } else {
            billStatus = "collect";
            paymentStatusView.setTextColor(getResources().getColor(R.color.red));
            actionButton.setText("Collect Payment");
        }

        // The adapter is built after the branches so that it receives this load's billStatus and
        // the patient id just taken from the first row.
        itemsAdapter = new InvoiceDetailAdapter(response.getDetail(), invoiceId, userId, billStatus);
        itemsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        itemsRecyclerView.setAdapter(itemsAdapter);

        // Reset before summing so that a reload on resume does not add to the previous totals.
        subtotal = 0;
        totalTax = 0;

        // Subtotal adds unit price times quantity over all rows, and tax adds each row's tax as
        // given. Rows (100 × 2, tax 18) and (50 × 1, tax 9) give a subtotal of 250.0 and a tax of
        // 27.0.
        for (int i = 0; i < response.getDetail().size(); i++) {
            subtotal += response.getDetail().get(i).getUnit_price() * response.getDetail().get(i).getQuantity();
            totalTax += response.getDetail().get(i).getTax();
        }
        subtotalView.setText("₹ " + String.valueOf(subtotal));
        taxView.setText("₹ " + String.valueOf(totalTax));
        // The total is taken from the summary's total_amount, not computed from the rows.
        totalView.setText("₹ " + String.valueOf(response.getSummary().getTotal_amount()));
    }

    private void onBillBound() {
    }

    /**
     * Puts invoice_id as an int, which onCreate reads with getIntExtra; no user_id or
     * patient_detail extra is added here.
     */
    public static Intent createIntent(Context context, int invoice_id) {
        return new Intent(context, BillDetailActivity.class).putExtra("invoice_id", invoice_id);
    }

    public void showPaymentDialog(){
        // Builds a fresh dialog on each call that starts in online mode: the button reads "Send a
        // reminder" and mode is "online" before any radio change.
        dialogBuilder = new AlertDialog.Builder(this);
        View paymentModeDialog = getLayoutInflater().inflate(R.layout.collect_cash_dialog, null);
        dialogBuilder.setView(paymentModeDialog);
        RadioGroup radioGroup = paymentModeDialog.findViewById(R.id.payment_mode_radio_group);
        Button button = paymentModeDialog.findViewById(R.id.payment_mode_submit);
        ProgressBar cashProgressBar = paymentModeDialog.findViewById(R.id.cash_payment_progress_bar);
        RadioButton radioButton = paymentModeDialog.findViewById(radioGroup.getCheckedRadioButtonId());
        button.setVisibility(View.VISIBLE);
        button.setText("Send a reminder");
        collectParams.put("mode", "online");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Token and invoice_id are read at click time; the spinner shown is the dialog's
                // own, not the activity's.
                cashProgressBar.setVisibility(View.VISIBLE);
                collectParams.put("token", getSharedPref().getString("token", null));
                collectParams.put("invoice_id", invoiceId);
                collectPayment();
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each radio choice rewrites both mode and the button text, so the last checked
                // option decides what the submit sends.
                if (checkedId == R.id.cash_payment_mode) {
                    button.setVisibility(View.VISIBLE);
                    button.setText("Mark as Paid");
                    collectParams.put("mode","cash");
                } else if (checkedId == R.id.online_pyment_mode) {
                    button.setVisibility(View.VISIBLE);
                    button.setText("Send a reminder");
                    collectParams.put("mode","online");
                }
            }
        });
        paymentDialog = dialogBuilder.create();
        paymentDialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // When the screen was opened with the notification flag, HomeActivity is started after the
        // default back handling has run.
        if(getIntent().getBooleanExtra("notification",false)) {
            startActivity(HomeActivity.Launcher.createIntent(this));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_detail);
        disposables = new CompositeDisposable();
        progressBar = findViewById(R.id.invoice_detail_progress_bar);

        dateView = findViewById(R.id.invoice_detail_date);
        invoiceIdView = findViewById(R.id.invoice_detail_invoice_id);
        patientIdView = findViewById(R.id.invoice_detail_patient_id);
        patientNameView = findViewById(R.id.invoice_detail_patient_name);
        actionButton = findViewById(R.id.invoice_collect_and_finalize_invoice);
        itemsRecyclerView = findViewById(R.id.invoice_detail_recyler_view);
        subtotalView = findViewById(R.id.invoice_detail_subtotal);
        taxView = findViewById(R.id.invoice_detail_tax);
        totalView = findViewById(R.id.invoice_detail_total);
        paymentStatusView = findViewById(R.id.invoice_detail_payment_status);
        toolbar = findViewById(R.id.toolbar);
        contentLayout = findViewById(R.id.bill_relative_layout);

        setupToolbar(toolbar, " ");

        // A missing patient_detail makes the logging line throw after userId and invoiceId are
        // already set; the catch keeps onCreate going so the button listener is still attached.
        try {
            userId = getIntent().getStringExtra("user_id");
            // A missing invoice_id becomes the string "0".
            invoiceId = String.valueOf(getIntent().getIntExtra("invoice_id", 0));
            patient = (Patient) getIntent().getSerializableExtra("patient_detail");
            GlobalFunctions.logVerbose(TAG, "Response invoiceid.." + patient.getUser_id());
        } catch (Exception e) {
            e.printStackTrace();
        }
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the constant on the left, each check is simply false while billStatus is
                // still null before the first load.
                if ("edit".equals(billStatus)) {
                    Intent intent = new Intent(BillDetailActivity.this, ReviewAndFinalizeBillActivity.class);
                    intent.putExtra("user_id", userId);
                    // invoiceId holds the decimal text of an int extra, so parseInt recovers the
                    // number.
                    intent.putExtra("invoice_id", Integer.parseInt(invoiceId));
                    intent.putExtra("name", patientNameView.getText().toString());
                    intent.putExtra("source", "review");
                    startActivity(intent);
                } else if ("collect".equals(billStatus)) {
                    showPaymentDialog();
                } else {
                    Toast.makeText(BillDetailActivity.this, "Please add atleast on item in bill", Toast.LENGTH_SHORT).show();
                }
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
            case android.R.id.home: {
                this.finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bill is reloaded on every resume, so coming back from the review screen shows the
        // updated bill.
        progressBar.setVisibility(View.VISIBLE);

        billParams.put("token", getSharedPref().getString("token", null));
        billParams.put("invoice_id", invoiceId);
        fetchBillDetails();
    }
}
