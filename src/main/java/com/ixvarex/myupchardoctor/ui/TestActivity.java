/*
 * Shows one button that opens PaymentFragment as a dialog.
 */
package com.ixvarex.myupchardoctor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixvarex.myupchardoctor.R;

public class TestActivity extends AppCompatActivity {

    Button payButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        payButton = findViewById(R.id.button);
        payButton.setOnClickListener(view -> openPaymentFragment(view));
    }

    private void openPaymentFragment(View view) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        PaymentFragment paymentFragment = new PaymentFragment();
        // Retaining the instance keeps the same PaymentFragment object across configuration
        // changes such as rotation.
        paymentFragment.setRetainInstance(true);
        // show commits the transaction itself, adding the fragment under the tag
        // "PaymentFragment".
        paymentFragment.show(ft, "PaymentFragment");
    }
}
