/*
 * Shows one invoice. onCreate reads the invoice id from the "invoice" intent extra, binds the
 * views and requests the details with the stored token. onInvoiceLoaded fills the header texts,
 * lists the detail lines in a vertical RecyclerView, shows a subtotal summed locally from each
 * line's revenue, and shows tax and total straight from the invoice's tds and payout. The pending
 * request is disposed in onDestroy, and the toolbar's home button closes the screen.
 */
package com.ixvarex.myupchardoctor.ui.invoice;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.ApiClient;
import com.ixvarex.myupchardoctor.api.Model.invoice.MyInvoiceDetailResponseModel;
import com.ixvarex.myupchardoctor.ui.base.BaseActivity;
import com.ixvarex.myupchardoctor.ui.invoice.adapter2.InvoiceDetailAdapter;
import com.ixvarex.myupchardoctor.utils.GlobalFunctions;

import io.reactivex.disposables.CompositeDisposable;

public class MyInvoiceDetailActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView invoiceIdText;
    private TextView tanNumberText;
    private TextView monthText;
    private RecyclerView recyclerView;
    private InvoiceDetailAdapter adapter;
    private ProgressBar progressBar;
    private CompositeDisposable disposables;
    /**
     * Id sent with the details request; it is 0 when the extra is missing.
     */
    private int invoiceId;
    private TextView subtotalText;
    private TextView taxText;
    private TextView totalText;
    /**
     * Running sum of the detail revenues, reset before each summation.
     */
    private int total = 0;

    public MyInvoiceDetailActivity() {
        new Gson();
    }

    private void loadInvoiceDetails() {
        // Runs on the io scheduler and delivers to the main thread. A token missing from shared
        // preferences is sent as null.
        io.reactivex.disposables.Disposable disposable = ApiClient.getInstance().getAuthService().getInvoiceDetails(getSharedPref().getString("token", null), invoiceId)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(model -> onInvoiceLoaded(model), throwable -> onInvoiceLoadError(throwable));
        this.disposables.add(disposable);
    }

    private void onInvoiceLoaded(MyInvoiceDetailResponseModel responseModel) throws Exception {
        this.progressBar.setVisibility(View.GONE);

        this.invoiceIdText.setText("Invoice Number - " + responseModel.getData().getInvoice().getInvoice_id());
        this.tanNumberText.setText(responseModel.getData().getInvoice().getPan_number());
        this.monthText.setText(responseModel.getData().getInvoice().getTime());

        this.adapter = new InvoiceDetailAdapter(responseModel.getData().getInvoiceDetail());
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        this.recyclerView.setAdapter(this.adapter);
        // Reset so that a repeated response does not add to the old sum. For example, revenues of
        // 100 and 250 give a subtotal of the rupee sign followed by 350.
        total = 0;
        for (int i = 0; i < responseModel.getData().getInvoiceDetail().size(); i++) {
            total += responseModel.getData().getInvoiceDetail().get(i).getRevenue();
        }
        subtotalText.setText("\u20B9 "+String.valueOf(total));
        // Tax and total are not computed here; they show the invoice's tds and payout values as
        // returned.
        taxText.setText("\u20B9 "+responseModel.getData().getInvoice().getTds());
        totalText.setText("\u20B9 "+responseModel.getData().getInvoice().getPayout());
    }

    /**
     * Logging and hiding the bar happen only while the activity is alive; the stack trace is
     * printed either way, and the texts stay empty.
     */
    private void onInvoiceLoadError(Throwable throwable) throws Exception {
        GlobalFunctions.logThrowableIfAlive(throwable, this);
        if (GlobalFunctions.isActivityAlive(this)) {
            this.progressBar.setVisibility(View.GONE);
        }
        throwable.printStackTrace();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_invoice_detail);
        this.toolbar = findViewById(R.id.toolbar);
        setupToolbar(this.toolbar, " ");
        try {
            this.invoiceId = getIntent().getIntExtra("invoice", 0);
        } catch (Exception e) {

            e.printStackTrace();
        }
        // Created before loadInvoiceDetails, which adds its request to it.
        this.disposables = new CompositeDisposable();
        this.invoiceIdText = findViewById(R.id.invoice_id);
        this.monthText = findViewById(R.id.invoice_month);
        this.tanNumberText = findViewById(R.id.invoice_tan_number);
        this.progressBar = findViewById(R.id.invoice_detail_progress_bar);
        this.recyclerView = findViewById(R.id.invoice_detail_recyler_view);
        this.subtotalText = findViewById(R.id.invoice_detail_subtotal);
        this.taxText = findViewById(R.id.invoice_detail_tax);
        this.totalText = findViewById(R.id.invoice_detail_total);
        // Runs after every view is bound, because the response handler writes to all of them.
        loadInvoiceDetails();
    }

    @Override
    protected void onDestroy() {
        // Disposing cancels the pending request so that its handler cannot update a destroyed
        // activity.
        this.disposables.dispose();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home item is handled here, by finishing; every other item goes to the
        // superclass.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }
}
