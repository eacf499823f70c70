package com.ixvarex.myupchardoctor.ui.lab_test.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.lab_v2.order_overview.Test;
import com.ixvarex.myupchardoctor.utils.NumberFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out tests two per row. It shares its list with the caller, so in-place edits change what is
 * shown.
 * Built with a list of Test, it shows selected tests with their cashback percentage and earnings.
 */
public class SelectedTestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<String> tests;
    private List<Test> selectedTests;

    SelectedTestAdapter(Context context, List<String> tests) {
        this.context = context;
        this.tests = tests;
    }

    public SelectedTestAdapter(Context context, ArrayList<Test> tests) {
        this.context = context;
        this.tests = null;
        this.selectedTests = tests;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView testView1; TextView testView2;
        ViewHolder (View view) {
            super(view);
            this.testView1 = (TextView) view.findViewById(R.id.tvTest1);
            this.testView2 = (TextView) view.findViewById(R.id.tvTest2);
        }
    }

    public class SelectedTestViewHolder extends RecyclerView.ViewHolder {
        final TextView name, price;

        SelectedTestViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.productName);
            price = itemView.findViewById(R.id.price);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (selectedTests != null) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lab_selectedtest_item, parent, false);

            return new SelectedTestViewHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_available_tests, parent, false);

        return new SelectedTestAdapter.ViewHolder(view);
    }

    // Two tests are shown per row.
    @Override
    public int getItemCount() {
        if (selectedTests != null) {
            return selectedTests.size();
        }
        // Rows are ceil(n/2). For example, 5 tests give 3 rows and 4 tests give 2.
        if(tests.size()%2 == 0) {
            return tests.size() / 2;
        } else {
            return tests.size()/ 2 +1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (selectedTests != null) {
            SelectedTestViewHolder holder = (SelectedTestViewHolder) viewHolder;
            Test test = selectedTests.get(position);
            // The name is set only when a commission is present. Its text is the test name, a space,
            // then the cashback_percentage_new text with the commission plus "%", so "CBC" with "5"
            // gives "CBC " followed by the format filled with "5%".
            if(!TextUtils.isEmpty(test.getCommission()))
            {
                holder.name.setText(test.getName() +" "+ context.getResources().getString(R.string.cashback_percentage_new,  test.getCommission() + "%"));

            }
            // Earnings of 0 count as absent, so the price text is left as it was.
            if(test.getEarnings() != 0){
                holder.price.setText(context.getString(R.string.rupesSymbol, NumberFormatter.formatDecimal(test.getEarnings())));
            }
            return;
        }
        SelectedTestAdapter.ViewHolder holder = (SelectedTestAdapter.ViewHolder) viewHolder;
        // Row p shows tests 2p and 2p+1.
        holder.testView1.setText(context.getResources().getString(R.string.bullet_text, tests.get(position * 2)));
        if(tests.size()%2 == 0){
            holder.testView2.setText(context.getResources().getString(R.string.bullet_text, tests.get(position * 2 + 1)));
        } else {
            // With an odd count the last row has only one test. For example, with 5 tests row 2
            // shows test 4, and index 5 is skipped.
            if(position * 2 + 1 < tests.size()){
                holder.testView2.setText(context.getResources().getString(R.string.bullet_text, tests.get(position * 2 + 1)));
            }
        }
    }

}
