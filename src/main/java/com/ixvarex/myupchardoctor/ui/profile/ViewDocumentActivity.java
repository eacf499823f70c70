/*
 * Displays two uploaded document images, a PAN card and a council registration, whose URLs arrive
 * in the intent extras "pancard" and "councilRegistration". onCreate sets the layout and the
 * toolbar, then has Glide load each URL as a center-cropped bitmap into its ImageView. The
 * toolbar's home button closes the screen.
 */
package com.ixvarex.myupchardoctor.ui.profile;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.request.RequestOptions;
import com.ixvarex.myupchardoctor.GlideHelper;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.ui.base.BaseActivity;
import com.ixvarex.myupchardoctor.utils.GlobalFunctions;

public class ViewDocumentActivity extends BaseActivity {
    private Toolbar toolbar;
    ImageView panCardImageView;
    ImageView registrationImageView;
    String panCardUrl;
    String councilRegistrationUrl;
    private String logTag = "ViewDocumentActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, which would otherwise return null for every
        // view.
        setContentView(R.layout.activity_view_document);
        toolbar = findViewById(R.id.toolbar);
        panCardImageView = findViewById(R.id.pan_card_image);
        registrationImageView = findViewById(R.id.upload_registration_image);
        setupToolbar(toolbar, " ");
        // Any exception while reading the extras or starting the loads is printed and logged under
        // logTag rather than propagated.
        try {
            panCardUrl = getIntent().getStringExtra("pancard");
            councilRegistrationUrl = getIntent().getStringExtra("councilRegistration");

            GlideHelper.getGlideRequestsForContext(ViewDocumentActivity.this).asBitmap().apply(RequestOptions.centerCropTransform()).load(panCardUrl).into(panCardImageView);
            GlideHelper.getGlideRequestsForContext(ViewDocumentActivity.this).asBitmap().apply(RequestOptions.centerCropTransform()).load(councilRegistrationUrl).into(registrationImageView);
        } catch (Exception e) {
            e.printStackTrace();
            GlobalFunctions.logException(logTag, e);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow finishes this activity; any other item goes to the superclass.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
