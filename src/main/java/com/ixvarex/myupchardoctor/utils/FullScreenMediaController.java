/*
 * Extends the platform MediaController with an extra image button at the right edge of the
 * controller. The button is built in setAnchorView after super has set up the controller's own
 * layout. The context must be an Activity because of the cast used there.
 */
package com.ixvarex.myupchardoctor.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.MediaController;

import media.controller.res.MediaIcons;

public class FullScreenMediaController extends MediaController {

    private ImageButton fullScreenButton;

    public FullScreenMediaController(Context context) {
        super(context);
    }

    @Override
    public void setAnchorView(View view) {
        super.setAnchorView(view);

        //create the full screen button
        fullScreenButton = new ImageButton(super.getContext());
        // The 80 right margin is in pixels, and the button is wrap-sized and right-aligned; a new
        // button is added on every setAnchorView call.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT;
        params.rightMargin = 80;
        addView(fullScreenButton, params);
        fullScreenButton.setImageResource(MediaIcons.fullScreenIcon);
        ((Activity) getContext()).getIntent().getStringExtra("fullScreenInd");

        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

}
