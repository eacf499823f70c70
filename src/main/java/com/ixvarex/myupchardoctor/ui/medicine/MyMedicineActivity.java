/*
 * Hosts a toolbar with an up arrow and an "add medicine" link above a vertical list. Tapping the
 * link opens AddMedicineActivity with no extras. Tapping the toolbar's navigation icon finishes
 * this activity and returns to the previous screen. The list gets only a vertical layout manager
 * here.
 */
package com.ixvarex.myupchardoctor.ui.medicine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.add_medicine.AddMedicineActivity;

public class MyMedicineActivity extends AppCompatActivity {

    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private TextView addMedicineView;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_medicine);

        addMedicineView=(TextView)findViewById(R.id.add_my_medicine);
        ProgressBar progressBar=(ProgressBar) findViewById(R.id.progress_bar_my_medicine);
        recyclerView=(RecyclerView)findViewById(R.id.my_medicine_recyler_view);
        toolbar=(Toolbar)findViewById(R.id.my_medicine_toolbar);

        // The toolbar must be installed as the action bar first; otherwise getSupportActionBar on
        // the next lines would return null.
        setSupportActionBar(toolbar);
        // Replaces the default up arrow with the app's back drawable; the icon only shows once the
        // next line enables it.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        layoutManager=new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        addMedicineView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the fragment version, this starts AddMedicineActivity without a "source"
                // extra.
                Intent intent=new Intent(MyMedicineActivity.this, AddMedicineActivity.class);
                startActivity(intent);

            }
        });

        // The navigation icon finishes the activity directly instead of going through the action
        // bar's up handling.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
