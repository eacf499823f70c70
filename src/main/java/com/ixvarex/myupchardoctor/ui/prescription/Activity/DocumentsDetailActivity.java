/*
 * Shows one paged list of a record's prescriptions, notes or lab reports. The "source" extra picks
 * which of the three, and the "id" extra picks the record. onCreate sets the heading, empty
 * message and adapter for that source, then fires the first request. A scroll listener fetches
 * more pages while isLoading is false and page is non-zero. Prescriptions and notes come from one
 * endpoint that takes the source, and lab reports from another. Each success handler fills its
 * list, clears isLoading and sets page to 0 after the last page. Tapping a report opens a PDF in
 * an outside app or shows an image in a dialog.
 */
package com.ixvarex.myupchardoctor.ui.prescription.Activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ixvarex.myupchardoctor.GlideHelper;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.ApiClient;
import com.ixvarex.myupchardoctor.api.Model.note.NoteDetailModel;
import com.ixvarex.myupchardoctor.api.Model.prescription.GetLabReportsModel;
import com.ixvarex.myupchardoctor.api.Model.prescription.PatientHistoryResponseModel;
import com.ixvarex.myupchardoctor.api.Model.prescription.PrescriptionDetailModel;
import com.ixvarex.myupchardoctor.api.Model.prescription.Reports;
import com.ixvarex.myupchardoctor.preference.WelcomePrefs;
import com.ixvarex.myupchardoctor.ui.base.BaseActivity;
import com.ixvarex.myupchardoctor.ui.patient.adapter.NoteAdapter;
import com.ixvarex.myupchardoctor.ui.patient.adapter.PrescriptionAdapter;
import com.ixvarex.myupchardoctor.ui.prescription.adapter.ReportAdapter;
import com.ixvarex.myupchardoctor.utils.DialogHelper;
import com.ixvarex.myupchardoctor.utils.GlobalFunctions;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Requests deliver their results on the main thread, and the scroll listener runs there too, so
 * the paging fields below are only touched on that thread.
 */
public class DocumentsDetailActivity extends BaseActivity {

    private TextView headingText;
    private Toolbar toolbar;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    /**
     * Read from the "id" extra and sent with every request; it stays null if the extra is absent.
     */
    private String id;
    /**
     * Expected to be "prescription", "note" or "test"; any other value leaves the list with no
     * adapter and makes no request.
     */
    private String source;
    private NoteAdapter notesAdapter;
    private PrescriptionAdapter prescriptionAdapter;
    private ReportAdapter reportsAdapter;
    private CompositeDisposable disposables;
    private LinearLayout noHistoryLayout;
    private TextView noHistoryText;
    private List<NoteDetailModel> notes = new ArrayList<>();
    private List<PrescriptionDetailModel> prescriptions = new ArrayList<>();
    private List<Reports> reports = new ArrayList<>();
    /**
     * Shown in noHistoryText when a load leaves nothing to list.
     */
    private String emptyMessage;
    /**
     * Starts true so the scroll listener cannot start a second fetch before the first request has
     * answered; every load and error handler sets it back to false.
     */
    private boolean isLoading = true;
    private LinearLayoutManager layoutManager;
    private int visibleItemCount = 0, totalItems = 0, firstVisibleItem = 0;
    /**
     * One-based page to request next; 0 means the last page has arrived, and the scroll listener
     * then stops fetching. Only the prescription and note request sends it.
     */
    private int page = 1;
    /**
     * Running total of prescriptions received across pages; it is only written to the log.
     */
    private int prescriptionCount = 0;
    /**
     * Shows the wait dialog while a report image is loading.
     */
    DialogHelper progressHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documents_detail);

        progressBar = findViewById(R.id.document_details_progress_bar);
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.documents_recycler_view);
        noHistoryLayout = findViewById(R.id.no_histroy_layout);
        noHistoryText = findViewById(R.id.no_history_text);
        headingText = findViewById(R.id.prescription_heading);
        disposables = new CompositeDisposable();
        progressHelper = new DialogHelper(this);
        new WelcomePrefs(this);
        try {
            id = getIntent().getStringExtra("id");
            source = getIntent().getStringExtra("source");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The toolbar gets a blank title because the visible heading is set on headingText below.
        setupToolbar(toolbar, " ");
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // A null or empty source skips every branch, so no adapter is set and no request is made.
        if (source != null && !source.isEmpty()) {
            if (source.equals("prescription")) {
                headingText.setText(getResources().getString(R.string.prescription_title));
                emptyMessage = "No Prescription generated yet.";
                // Opens the viewer with isPrescription true, so it adds the token and wraps the
                // link; the title is "" rather than null, so the toolbar is still set up there.
                prescriptionAdapter = new PrescriptionAdapter(prescriptions, source, new PrescriptionAdapter.OnPrescriptionClickListener() {
                    @Override
                    public void onPrescriptionSelected(String prescriptionUrl) {
                        PDFWebViewActivity.start(DocumentsDetailActivity.this, prescriptionUrl, true, "");

                    }
                });
                recyclerView.setAdapter(prescriptionAdapter);
                loadPrescriptions();
            } else if (source.equals("note")) {
                headingText.setText(getResources().getString(R.string.note_title));
                emptyMessage = "No Notes generated yet";
                notesAdapter = new NoteAdapter(notes, source);
                recyclerView.setAdapter(notesAdapter);
                // Notes use the prescription endpoint too: the request carries source, and
                // onPrescriptionsLoaded reads getNotes() for the "note" case.
                loadPrescriptions();
            } else if (source.equals("test")) {
                headingText.setText(getResources().getString(R.string.reports));
                emptyMessage = "No lab test written yet.";
                reportsAdapter = new ReportAdapter(reports, new ReportAdapter.ReportClickListener() {
                    @Override
                    public void onReportClicked(Reports report) {
                        GlobalFunctions.logVerbose("TestDetailActivity", "Report CLicked..");
                        // The PDF test is on the URL suffix, while the content type only has to be
                        // non-empty. For example, ".../scan.pdf" with type "application/pdf" opens
                        // outside, and ".../scan.png" with "image/png" goes to the dialog. Any
                        // other type does nothing.
                        if (!TextUtils.isEmpty(report.getMedia_content_type()) && report.getMedia_asset_url().endsWith("pdf")) {
                            GlobalFunctions.logVerbose("TestDetailActivity", "Report CLicked..");
                            // The outside app gets only this URI, so the stored auth token rides
                            // along as a query parameter.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(report.getMedia_asset_url() + "?token=" + getSharedPref().getString("token", null)));
                            // With no app able to handle the intent, the tap is ignored instead of
                            // throwing ActivityNotFoundException.
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivity(intent);
                            }
                        } else if (!TextUtils.isEmpty(report.getMedia_content_type()) && report.getMedia_content_type().contains("image")) {
                            GlobalFunctions.logVerbose("TestDetailActivity", "Report CLicked..");
                            showImageDialog(report.getMedia_asset_url());
                        }
                    }
                });
                recyclerView.setAdapter(reportsAdapter);
                loadLabReports();
            }
        }
        // Loads the next page when the list is scrolled close to its end
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger a fetch.
                if (dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItems = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    if (!isLoading && page != 0) {
                        // Fetches when the last visible row is within three of the end. For
                        // example, 5 visible rows starting at 12 with 20 items gives 17 >= 17, so
                        // the next page loads.
                        if (visibleItemCount + firstVisibleItem >= totalItems - 3) {
                            // The page advances before the request, and onPrescriptionsError steps
                            // it back if the request fails.
                            page++;
                            isLoading = true;
                            if (source.equals("prescription")) {
                                loadPrescriptions();
                            } else if (source.equals("note")) {
                                loadPrescriptions();
                            } else if (source.equals("test")) {
                                loadLabReports();
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels pending requests so their handlers don't touch views of a destroyed
        // activity.
        ApiClient.disposeQuietly(disposables);
    }

    private void loadPrescriptions() {
        // The network call runs on the io scheduler and the result comes back on the main thread,
        // so the handlers can update views directly.
        disposables.add(ApiClient.getInstance().getAuthService().getPatientPrescriptionList(getSharedPref().getString("token", null), id, source, page).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(response -> onPrescriptionsLoaded(response), throwable -> onPrescriptionsError(throwable)));
    }

    private void loadLabReports() {
        // Uses a fixed "Lab Report" type filter; unlike the prescription request, no page number
        // is sent.
        disposables.add(ApiClient.getInstance().getAuthService().getLabReports(getSharedPref().getString("token", null), id, "Lab Report").observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(response -> onLabReportsLoaded(response), error -> onLabReportsError(error)));
    }

    /**
     * Notes and prescriptions share this handler, so it branches on source again to pick the list
     * and adapter.
     */
    private void onPrescriptionsLoaded(PatientHistoryResponseModel model) throws Exception {
        progressBar.setVisibility(View.GONE);
        if (source.equals("prescription")) {
            isLoading = false;
            // Page 1 replaces the list; later pages append to it.
            if (page == 1) {
                prescriptions.clear();
            }
            // With total_pages 3, page becomes 0 once page 3 arrives, which the scroll listener
            // reads as the end.
            if (page >= model.getTotal_pages()) {
                page = 0;
            }
            // Checks only this page's items, while the note branch below checks the whole list
            // after appending.
            if (model.getPrescriptions().size() == 0) {
                noHistoryLayout.setVisibility(View.VISIBLE);
                noHistoryText.setText(emptyMessage);
            }
            prescriptionCount += model.getPrescriptions().size();
            GlobalFunctions.logVerbose("TestDetailActivity", "Prescription count..." + prescriptionCount);
            prescriptions.addAll(model.getPrescriptions());
            prescriptionAdapter.notifyDataSetChanged();
        } else if (source.equals("note")) {
            isLoading = false;
            if (page == 1) {
                notes.clear();
            }
            if (page >= model.getTotal_pages()) {
                page = 0;
            }
            notes.addAll(model.getNotes());
            if (notes.size() == 0) {
                noHistoryLayout.setVisibility(View.VISIBLE);
                noHistoryText.setText(emptyMessage);
            }
            notesAdapter.notifyDataSetChanged();
        } else if (source.equals("test")) {
            prescriptions.addAll(model.getTest());
            if (prescriptions.size() == 0) {
                noHistoryLayout.setVisibility(View.VISIBLE);
                noHistoryText.setText(emptyMessage);
            }
            prescriptionAdapter.notifyDataSetChanged();
        }
    }

    private void onPrescriptionsError(Throwable throwable) throws Exception {
        GlobalFunctions.logThrowableIfAlive(throwable, this);
        throwable.printStackTrace();
        // Steps back to the page that failed so the next scroll retries it; page 1 and the end
        // marker 0 are left as they are.
        if (page > 1) {
            page--;
        }
        isLoading = false;
        // Views are only touched if the activity is still alive when the error arrives.
        if (GlobalFunctions.isActivityAlive(this)) {
            progressBar.setVisibility(View.GONE);
        }
    }


    private void onLabReportsLoaded(GetLabReportsModel model) throws Exception {
        progressBar.setVisibility(View.GONE);
        isLoading = false;
        // Same paging rules as prescriptions: page 1 replaces the list, and reaching total_pages
        // sets page to 0.
        if (page == 1) {
            reports.clear();
        }
        if (page >= model.getTotal_pages()) {
            page = 0;
        }
        reports.addAll(model.getReports());
        if (reports.size() == 0) {
            noHistoryLayout.setVisibility(View.VISIBLE);
            noHistoryText.setText(emptyMessage);
        }
        reportsAdapter.notifyDataSetChanged();
    }

    private void onLabReportsError(Throwable throwable) throws Exception {
        GlobalFunctions.logThrowableIfAlive(throwable, this);
        throwable.printStackTrace();
        // Unlike onPrescriptionsError, the page number is not stepped back here.
        isLoading = false;
        if (GlobalFunctions.isActivityAlive(this)) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a dialog holding a full-size ImageView and loads the report image into it with Glide.
     * A progress dialog stays up until the load succeeds or fails.
     */
    public void showImageDialog(String url) {
        Dialog mSplashDialog = new Dialog(this);
        // A transparent window background leaves only the image visible.
        mSplashDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mSplashDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        ImageView imageView = new ImageView(this);
        // A null or empty URL shows an empty dialog with no progress spinner.
        if (url != null && url.length() > 0) {
            progressHelper.showProgress(getResources().getString(R.string.please_wait), true);

            GlideHelper.getGlideRequestsForContext(this)
                    .load(url)
                    .apply(new RequestOptions()
                            .override(1200, 1200))
                    .dontAnimate()
                    .addListener(new RequestListener<Drawable>() {
                        // Both callbacks dismiss the progress dialog. Returning false lets Glide
                        // go on and put the image, or its failure result, into the view itself.
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            progressHelper.dismissProgress();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progressHelper.dismissProgress();
                            return false;
                        }
                    }).into(imageView);
        }
        // The dialog is shown at once, and the image appears in it when Glide finishes.
        mSplashDialog.addContentView(imageView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mSplashDialog
                .show();
    }

}
