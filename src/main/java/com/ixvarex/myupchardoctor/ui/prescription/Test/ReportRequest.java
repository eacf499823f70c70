/*
 * Activity that keeps a String-keyed HashMap and a Gson instance per activity, and whose onCreate
 * only passes the saved state on to AppCompatActivity.
 */
package com.ixvarex.myupchardoctor.ui.prescription.Test;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class ReportRequest extends AppCompatActivity {

    Map<String, Object> map = new HashMap<>();
    Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
