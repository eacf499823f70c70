/*
 * Lists referrals page by page from getReferralList and lets the user invite others. onCreate
 * wires the views, starts loading page 1 and adds a scroll listener that asks for the next page
 * near the end of the list. The listener shares the page and isLoading fields with the result
 * callbacks. The invite button fetches referral details and either shares them or, for an
 * unverified account, shows an alert; the invite text opens ReferralFragment as a dialog. All
 * requests run on io threads, report on the main thread and are disposed in onDestroy.
 */
package com.ixvarex.myupchardoctor.ui.referral;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.ApiClient;
import com.ixvarex.myupchardoctor.api.Model.referral.ReferralListModel;
import com.ixvarex.myupchardoctor.api.Model.referral.ReferralModel;
import com.ixvarex.myupchardoctor.api.Model.referral.ReferralRes;
import com.ixvarex.myupchardoctor.parentview.EditTextParent;
import com.ixvarex.myupchardoctor.ui.base.BaseActivity;
import com.ixvarex.myupchardoctor.utils.GlobalFunctions;
import com.ixvarex.myupchardoctor.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public class RefferalActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView inviteTextView;
    private RecyclerView recyclerView;
    /**
     * ReferralAdapter keeps this same list; the callbacks change it and then notify the adapter.
     */
    private List<ReferralModel> referralModels = new ArrayList<>();
    private ReferralAdapter adapter;
    private LinearLayoutManager layoutManager;
    private Button inviteButton;
    private TextView noReferralText;
    private ProgressBar progressBar;
    /**
     * Created in onCreate before the first request and disposed in onDestroy, which ends any
     * request still running.
     */
    private io.reactivex.disposables.CompositeDisposable compositeDisposable;


    private int visibleItemCount = 0;
    private int totalItemCount = 0;
    private int firstVisibleItem = 0;
    /**
     * The page most recently requested. 1 is the first page and 0 means no more pages.
     */
    private int page = 1;
    /**
     * Starts true so no scroll can request page 2 before page 1 returns.
     */
    private boolean isLoading = true;

    /**
     * Uses the stored token. The network work runs on an io thread and the result returns on the
     * main thread.
     */
    private void loadReferrals() {
        io.reactivex.disposables.Disposable disposable = ApiClient.getInstance().getAuthService().getReferralList(getSharedPref().getString("token", null), page)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(this::onReferralsLoaded, this::onReferralsLoadFailed);
        compositeDisposable.add(disposable);
    }

    private void onReferralsLoaded(ReferralListModel model) throws Exception {
        try {
            // Results that arrive after the activity has died are ignored, so no view is touched.
            if (GlobalFunctions.isActivityAlive(this)) {
                progressBar.setVisibility(View.GONE);
                try {
                    isLoading = false;

                    if (page == 1) {
                        referralModels.clear();
                    }
                    // noReferralText becomes visible whenever a page comes back with no users;
                    // nothing in this activity hides it again.
                    if (model.getUsers().size() == 0) {
                        noReferralText.setVisibility(View.VISIBLE);
                    }
                    // page 0 marks that there are no more pages to load
                    if (page >= model.getTotal()) {
                        // Example: with total 2, a successful page 2 sets page to 0.
                        page = 0;
                    }
                    referralModels.addAll(model.getUsers());
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    GlobalFunctions.logException(EditTextParent.TAG, e);
                }

            }
        } catch (Exception ex) {
            GlobalFunctions.logException(EditTextParent.TAG, ex);
        }


    }

    /**
     * isLoading is cleared and the page stepped back, so scrolling requests the failed page again.
     */
    private void onReferralsLoadFailed(Throwable e) throws Exception {
        isLoading = false;
        // A failed page 1 stays at 1 instead of dropping to 0, which would mean no more pages.
        if (page > 1)
            page = page - 1;
        GlobalFunctions.logThrowableIfAlive(e, this);

        if (GlobalFunctions.isActivityAlive(this))
            progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refferal);
        progressBar = findViewById(R.id.referral_progressbar);
        recyclerView = findViewById(R.id.referral_list_recyclerview);
        noReferralText = findViewById(R.id.no_referral_yet);
        compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        inviteTextView = findViewById(R.id.click_referral);
        toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar, " ");
        TextView referralTextView = findViewById(R.id.reffered);


        adapter = new ReferralAdapter(referralModels);

        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        inviteButton = findViewById(R.id.inviteBtn);
        // Page 1 loads at once. isLoading is already true, so the scroll listener waits for this
        // result.
        loadReferrals();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {

                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                    if (!isLoading && page != 0) {
                        // Triggers when the last visible row is within three of the end. Example:
                        // 15 items with 8 visible from index 4 gives 12 >= 12, so the next page is
                        // fetched. isLoading is set first so further scroll events do not queue
                        // duplicate requests.
                        if ((visibleItemCount + firstVisibleItem >= totalItemCount - 3)) {
                            page++;
                            isLoading = true;
                            loadReferrals();
                        }
                    }


                }
            }
        });


        inviteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                // Any ReferralFragment already showing is removed in the same transaction, so only
                // one invite dialog exists. The transaction is added to the back stack and handed
                // to show.
                Fragment prev = getSupportFragmentManager().findFragmentByTag(ReferralFragment.Companion.getTag());
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.addToBackStack(null);
                // Create and show the dialog.
                ReferralFragment newFragment = ReferralFragment.newInstance();
                newFragment.show(ft, ReferralFragment.Companion.getTag());
            }
        });

        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the click before the details request starts.
                getAnalyticsEvent().recordClickEvent(EditTextParent.TAG, getString(R.string.REF_DETAIL_INVITE));
                loadReferralDetails();

            }
        });
    }

    /**
     * Shows the spinner, which onReferralDetailsLoaded or onReferralDetailsLoadFailed hides.
     */
    void loadReferralDetails() {
        progressBar.setVisibility(View.VISIBLE);
        io.reactivex.disposables.Disposable disposable = ApiClient.getInstance().getAuthService().getReferral(getSharedPref().getString("token", null))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(this::onReferralDetailsLoaded, this::onReferralDetailsLoadFailed);
        compositeDisposable.add(disposable);
    }

    private void onReferralDetailsLoaded(ReferralRes res) throws Exception {

        try {
            // The spinner is hidden first; the analytics event and the share or alert run only
            // while the activity is alive.
            progressBar.setVisibility(View.GONE);
            if (GlobalFunctions.isActivityAlive(this)) {
                getAnalyticsEvent().recordClickEvent(EditTextParent.TAG, getString(R.string.INVITE_INVITE_AND_EARN));
                // Unverified doctors are sent to showAlertThen instead of sharing; the cast
                // succeeds only if this activity is a PermissionCallback, and a
                // ClassCastException would be caught and logged below.
                if (getSharedPref().getSignupResponse().getIs_verified() != 1) {
                    BaseActivity.Companion.showAlertThen(this, (BaseActivity.PermissionCallback) this);
                } else {
                    // Verified accounts share the referral response through IntentUtils.
                    IntentUtils.shareReferral(this, res);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            GlobalFunctions.logThrowable(EditTextParent.TAG, e);
        }
    }

    private void onReferralDetailsLoadFailed(Throwable e) throws Exception {
        // The error is logged only while the activity is alive, and the spinner is touched under
        // the same condition.
        GlobalFunctions.logThrowableIfAlive(e, this);
        if (GlobalFunctions.isActivityAlive(this))
            progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Disposing before super ends both the list and the detail requests, so no callback runs
        // after destruction.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button closes the activity; other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
