/*
 * Confirmation screen shown after a bill is finalized; its only action is the continue button,
 * which records a click event and closes the screen.
 */
package com.ixvarex.myupchardoctor.ui.Bill.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.ui.base.BaseActivity;

public class ThankyouActivity extends BaseActivity {

    String screenName = ThankyouActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thankyou);
        Button proceedBtn = findViewById(R.id.continue_next);
        TextView thankYouText = findViewById(R.id.thank_you_text);
        proceedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When this screen was opened from ReviewAndFinalizeBillActivity, that screen has
                // already finished, so finish returns to the screen before it.
                getAnalyticsEvent().recordClickEvent(screenName, getString(R.string.THANK_YOU_CONTINUE));
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
