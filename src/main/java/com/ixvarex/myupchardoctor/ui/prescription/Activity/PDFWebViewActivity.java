/*
 * Shows a document URL full screen in a WebView with JavaScript on, hiding a progress bar when a
 * page finishes. start() packs the URL, a prescription flag and a toolbar title into the launching
 * intent. For prescriptions, onCreate adds the stored token and wraps the link in an embedded
 * Google Drive viewer address. Other URLs load as given.
 */
package com.ixvarex.myupchardoctor.ui.prescription.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.ui.base.BaseActivity;

public class PDFWebViewActivity extends BaseActivity {

    private String url;
    private WebView webView;
    private ProgressBar progressBar;
    private Toolbar toolbar;
    boolean isPrescription;

    /**
     * The title is optional: null skips toolbar setup, while an empty string still sets it up.
     */
    public static void start(Context context, String url, boolean isPrescription, String title) {
        context.startActivity(
                new Intent(context, PDFWebViewActivity.class)
                        .putExtra("url", url).putExtra("isPrescription", isPrescription).putExtra("title", title)
        );
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfweb_view);

        toolbar = findViewById(R.id.toolbar);
        progressBar = findViewById(R.id.prescription_web_view_progress_bar);
        webView = findViewById(R.id.prescription_web_view);

        if (getIntent().getStringExtra("title") != null) {
            setupToolbar(toolbar, getIntent().getStringExtra("title"));
        }
        isPrescription = getIntent().getBooleanExtra("isPrescription", false);
        url = getIntent().getStringExtra("url");
        webView.getSettings().setJavaScriptEnabled(true); // enable javascript


        webView.setWebViewClient(new ProgressWebViewClient());
        progressBar.setVisibility(View.VISIBLE);
        if (isPrescription) {
            // Uri.encode escapes the whole address, including "?token=", so it becomes a single
            // url parameter value instead of merging into the viewer's own query.
            String finalUrl = url + "?token=" + getSharedPref().getString("token", null);
            webView.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=" + Uri.encode(finalUrl));
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class ProgressWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }
    }

}
