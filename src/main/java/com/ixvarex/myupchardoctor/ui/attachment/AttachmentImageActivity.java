/*
 * Shows one image from a URL in the TouchImageView, with a progress bar during the load. Callers
 * start it through show, which puts the URL in a "url" extra. onCreate sets the layout and a
 * toolbar with an empty title, looks up the views, and then loads the image, so the view fields
 * exist before loadImage uses them. A missing or empty URL shows the placeholder drawable and
 * starts no load.
 */
package com.ixvarex.myupchardoctor.ui.attachment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.parentview.TouchImageView;
import com.ixvarex.myupchardoctor.ui.base.BaseActivity;
import com.ixvarex.myupchardoctor.utils.ImageLoader;

public class AttachmentImageActivity extends BaseActivity {

    private TouchImageView imageView;
    private View progressBar;
    private Context hostContext;

    private void initViews() {
        imageView = (TouchImageView) findViewById(R.id.image_full_view);
        progressBar = findViewById(R.id.progress_bar_show_image);

    }


    /**
     * A null or empty extra goes straight to the placeholder, so in that case the progress bar is
     * never made visible here.
     */
    private void loadImage() {
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.place_holder_image);

        } else {
            // The bar is made visible before the load and handed to ImageLoader with the
            // placeholder, so hiding it afterwards happens there and not in this class.
            progressBar.setVisibility(View.VISIBLE);
            ImageLoader.loadFullImage(
                    hostContext,
                    url,
                    imageView,
                    R.drawable.place_holder_image,
                    progressBar);


        }
    }

    /**
     * The "url" key written here must match the key loadImage reads, or every image falls back to
     * the placeholder.
     */
    public static void show(Context context, String url) {
        Intent intent = new Intent(context, com.ixvarex.myupchardoctor.ui.attachment.AttachmentImageActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        hostContext = this;
        Toolbar toolbar = findViewById(R.id.toolsLayout).findViewById(R.id.toolbar);
        setupToolbar(toolbar, "");
        // initViews must run before loadImage, which dereferences imageView and progressBar.
        // hostContext is set above it for the same reason.
        initViews();
        loadImage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's home button closes the screen, and every other item goes to the
        // superclass.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
