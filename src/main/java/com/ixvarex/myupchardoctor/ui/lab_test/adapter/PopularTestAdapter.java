/*
 * Shows popular tests as name-only rows built from WrittenTest items. Tapping a row routes on the
 * item's test type, compared without regard to case. A "test" sets a pending search text and id
 * through LabTestSearchActivity's companion and starts that activity. A "package" sets a category
 * name, suggestion id and dialog flag through LabPackageSearchActivity's companion and starts that
 * one. Both routes log the same analytics event with the test name. Rows without a name get no
 * click listener.
 */
package com.ixvarex.myupchardoctor.ui.lab_test.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.AnalyticsTracker;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.lab_v2.dashboard.WrittenTest;
import com.ixvarex.myupchardoctor.ui.lab_test.LabPackageSearchActivity;
import com.ixvarex.myupchardoctor.ui.lab_test.LabTestSearchActivity;

import java.util.ArrayList;

public class PopularTestAdapter extends RecyclerView.Adapter<PopularTestAdapter.PopularTestViewHolder> {

    private Context context;
    private ArrayList<WrittenTest> tests;
    private AnalyticsTracker tracker;

    public PopularTestAdapter(Context context, ArrayList<WrittenTest> tests, AnalyticsTracker tracker) {
        this.context = context;
        this.tests = tests;
        this.tracker = tracker;
    }

    /**
     * The two checks are separate ifs, but a type can equal only one of the two words, so at most
     * one activity starts and any other type does nothing. A null type throws NullPointerException
     * at the first equalsIgnoreCase call.
     */
    private void onTestClick(WrittenTest test, View view) {
        if (test.getTest_type().equalsIgnoreCase("test")) {
            tracker.recordFirebaseEvent(context.getString(R.string.DOC_WRITTEN_TEST), "PopularTestAdapter", String.valueOf(test.getName()));
            Intent intent = new Intent(context, LabTestSearchActivity.class);
            // The companion values are set before startActivity; the item's id is passed as the
            // pending lab id.
            LabTestSearchActivity.Companion.setPendingSearchText(test.getName());
            LabTestSearchActivity.Companion.setPendingLabId(test.getId());
            context.startActivity(intent);
        }
        if (test.getTest_type().equalsIgnoreCase("package")) {
            tracker.recordFirebaseEvent(context.getString(R.string.DOC_WRITTEN_TEST), "PopularTestAdapter", String.valueOf(test.getName()));
            LabPackageSearchActivity.Companion.setCategoryName(test.getName());
            LabPackageSearchActivity.Companion.setSuggestionId(test.getId());
            LabPackageSearchActivity.Companion.setDialogShown(true);
            Intent intent = new Intent(context, LabPackageSearchActivity.class);
            context.startActivity(intent);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull PopularTestViewHolder holder, final int position) {
        // The parameter line is hidden for every row.
        holder.parameter.setVisibility(View.GONE);
        WrittenTest test = tests.get(position);
        if (!TextUtils.isEmpty(test.getName())) {
            holder.name.setText(test.getName());
            // The lambda captures the bound WrittenTest itself, not its position.
            holder.itemView.setOnClickListener(v -> {
                        onTestClick(test, v);
                    }
            );
        } else {
            holder.name.setText("");
            // Removing the listener stops a recycled row from keeping the previous item's click
            // handler.
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public PopularTestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(context).inflate(R.layout.item_popular_test, parent, false);
        return new PopularTestViewHolder(mView);
    }

    @Override
    public int getItemCount() {
        return tests.size();
    }

    class PopularTestViewHolder extends RecyclerView.ViewHolder {

        TextView name, parameter;

        PopularTestViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.test_name);
            parameter = view.findViewById(R.id.test_parameter);
        }
    }

}
