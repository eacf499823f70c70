/*
 * Shows a paged, scrollable list of the bills returned by the bill-list request, and opens a
 * detail screen for a tapped bill. onResume always restarts from page 1 and fills requestParams,
 * and loadBills sends them on an IO thread and delivers the result to onBillsLoaded or
 * onBillsError on the main thread. The scroll listener asks for the next page near the end of the
 * list, and the shared fields currentPage and isLoading decide whether it may: isLoading blocks
 * overlapping requests, and a currentPage of 0 marks that the last page has arrived. Every
 * subscription is kept in disposables until onDestroy.
 */
package com.ixvarex.myupchardoctor.ui.Bill.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.ApiClient;
import com.ixvarex.myupchardoctor.api.Model.bill.GetListOfInvoiceModel;
import com.ixvarex.myupchardoctor.api.Model.bill.InvoiceIistItemModel;
import com.ixvarex.myupchardoctor.api.Model.patient.Patient;
import com.ixvarex.myupchardoctor.preference.AppPreferences;
import com.ixvarex.myupchardoctor.ui.base.BaseActivity;
import com.ixvarex.myupchardoctor.ui.invoice.adapter.InvoiceListAdapter;
import com.ixvarex.myupchardoctor.utils.GlobalFunctions;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListOfBillsActivity extends BaseActivity {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private String logTag = ListOfBillsActivity.class.getSimpleName();
    private ProgressBar progressBar;
    private LinearLayout noHistoryLayout;
    private Gson gson = new Gson();
    /**
     * Reused for every request; it holds the token, the page and, when an id was passed in,
     * user_id.
     */
    private HashMap<String, String> requestParams = new HashMap<>();
    private InvoiceListAdapter billAdapter;
    /**
     * Backing list shared with billAdapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<InvoiceIistItemModel> bills = new ArrayList<InvoiceIistItemModel>();
    private LinearLayoutManager layoutManager;
    /**
     * Starts true so scrolling cannot request a page before the first response. It is cleared when
     * a "200" response carries at least one bill, or when a later page fails.
     */
    private boolean isLoading = true;
    private int visibleItemCount = 0;
    private int totalItemCount = 0;
    private int firstVisiblePosition = 0;
    /**
     * One-based index of the last page requested; it is set to 0 once the last page is received,
     * which stops further paging.
     */
    private int currentPage = 1;
    private String userId;
    private Patient patient;


    private Disposable disposable;

    private CompositeDisposable disposables;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_of_invoice);
        disposables = new CompositeDisposable();
        toolbar = findViewById(R.id.toolbar);
        progressBar = findViewById(R.id.list_of_invoice_progress_bar);
        recyclerView = findViewById(R.id.list_of_invoice_recycler_view);
        noHistoryLayout = findViewById(R.id.no_histroy_layout);
        setupToolbar(toolbar, " ");
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        try {
            // The id extra, when non-empty, is sent as user_id with each page request and is also
            // handed to the adapter and so to the detail screen.
            userId = getIntent().getStringExtra("id");
            String source = getIntent().getStringExtra("source");
            patient = (Patient) getIntent().getSerializableExtra("patient_detail");
            // A tap opens BillDetailActivity with the user id the adapter supplies, the bill's
            // invoice id and the patient passed to this screen.
            billAdapter = new InvoiceListAdapter(bills, userId, patient, new InvoiceListAdapter.OnInvoiceClickListener() {
                @Override
                public void onInvoiceClick(InvoiceIistItemModel item, String userId) {
                    Intent intent = new Intent(ListOfBillsActivity.this, BillDetailActivity.class);
                    intent.putExtra("user_id", userId);
                    intent.putExtra("invoice_id", item.getInvoice_id());
                    intent.putExtra("patient_detail", patient);
                    startActivity(intent);
                }
            });
            recyclerView.setAdapter(billAdapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0) {
                        //check for scroll down
                        visibleItemCount = layoutManager.getChildCount();
                        totalItemCount = layoutManager.getItemCount();
                        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                        if (!isLoading) {
                            // A currentPage of 0 means the final page is already shown, so nothing
                            // more is requested.
                            if ((currentPage != 0)) {
                                // The next page is requested before the very end is reached. For
                                // example, visibleItemCount 10, firstVisiblePosition 8 and
                                // totalItemCount 21 give 18 >= 18, so it loads.
                                if (visibleItemCount + firstVisiblePosition >= totalItemCount - 3) {
                                    // The page number is raised before the request; onBillsError
                                    // lowers it again if that page fails.
                                    currentPage++;
                                    isLoading = true;
                                    // Cleared so the previous request's values cannot carry over;
                                    // token, page and user_id are then put back.
                                    requestParams.clear();
                                    requestParams.put("token", AppPreferences.getInstance(ListOfBillsActivity.this).getString("token",null));
                                    requestParams.put("page", String.valueOf(currentPage));
                                    if(!TextUtils.isEmpty(userId)){
                                        requestParams.put("user_id", userId);
                                    }
                                    loadBills();
                                }
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            // A failure while reading extras or wiring the list is only printed, so the screen
            // stays open.
            e.printStackTrace();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands every subscription gathered in disposables to ApiClient.disposeQuietly as the
        // screen is destroyed.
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

        // Runs on first display and again after returning from a bill's detail screen, so the list
        // restarts at page 1; a non-empty first page replaces the old bills in onBillsLoaded.
        currentPage = 1;
        isLoading = true;
        requestParams.put("token", AppPreferences.getInstance(ListOfBillsActivity.this).getString("token",null));
        requestParams.put("page", String.valueOf(currentPage));
        if(!TextUtils.isEmpty(userId)){
            requestParams.put("user_id", userId);
        }
        progressBar.setVisibility(View.VISIBLE);
        loadBills();
    }

    private void loadBills() {
        // Only the latest subscription stays in disposable; disposables collects all of them.
        disposable = ApiClient.getInstance().getAuthService()
                .getCreatedBillList(requestParams).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(this::onBillsLoaded, this::onBillsError);
        disposables.add(disposable);
    }

    private void onBillsLoaded(GetListOfInvoiceModel response) throws Exception {
        progressBar.setVisibility(View.GONE);

        // Any status other than "200" only hides the progress bar, leaving isLoading and the list
        // unchanged.
        if (response.getStatus().equals("200")) {
            // An empty first page shows the no-history layout; an empty page leaves isLoading as
            // it was, so no further page is requested.
            if (response.getData().size() == 0) {
                if (currentPage == 1) {
                    noHistoryLayout.setVisibility(View.VISIBLE);
                    bills.clear();
                    billAdapter.notifyDataSetChanged();
                }
            } else {
                noHistoryLayout.setVisibility(View.GONE);
                isLoading = false;
                if (currentPage == 1) {
                    GlobalFunctions.logVerbose(logTag,"PageIndex.."+currentPage);
                    bills.clear();
                }
                // Once the last page is in, currentPage becomes 0. For example, with total_pages
                // 3, receiving page 3 sets it to 0, and the scroll listener then requests nothing
                // more.
                if (currentPage >= response.getTotal_pages()) {
                    currentPage = 0;
                }
                bills.addAll(response.getData());
                billAdapter.notifyDataSetChanged();
            }
        }
    }

    private void onBillsError(Throwable error) throws Exception {
        GlobalFunctions.logThrowableIfAlive(error, this);
        // The progress bar is touched only while the activity is still alive.
        if(GlobalFunctions.isActivityAlive(this))
            progressBar.setVisibility(View.GONE);
        // A failed later page is undone: currentPage drops back and isLoading is cleared, so the
        // next scroll down asks for the same page again. A failed first page leaves isLoading
        // true, so scrolling requests nothing.
        if (currentPage > 1) {
            currentPage--;
            isLoading = false;
        }
        error.printStackTrace();
    }
}
