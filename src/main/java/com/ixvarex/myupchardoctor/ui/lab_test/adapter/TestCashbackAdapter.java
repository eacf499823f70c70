/*
 * Shows each Test of the given list as one lab_selectedtest_item row. The name line joins the
 * test's name with its commission as a percentage, through the cashback_percentage_new string. The
 * price line shows its earnings through the rupesSymbol string. The list reference is kept and
 * read on every count and bind.
 */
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

import java.util.List;

public class TestCashbackAdapter extends RecyclerView.Adapter<TestCashbackAdapter.SelectedTestViewHolder> {
    private final Context context;
    private List<Test> tests;


    public TestCashbackAdapter(Context context, List<Test> tests) {
        this.context = context;
        this.tests = tests;
    }

    @NonNull
    @Override
    public TestCashbackAdapter.SelectedTestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lab_selectedtest_item, parent, false);

        return new SelectedTestViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The list must not be null, and an empty list shows no rows.
        return tests.size();
    }

    @Override
    public void onBindViewHolder(@NonNull TestCashbackAdapter.SelectedTestViewHolder holder, int position) {

        Test test = tests.get(position);
        // A null or empty commission blanks the whole name line, the test name included. With the
        // name CBC and a commission of 10, the line is CBC followed by that string filled with
        // 10%.
        if(!TextUtils.isEmpty(test.getCommission()))
        {
            holder.name.setText(test.getName() +" "+ context.getResources().getString(R.string.cashback_percentage_new,  test.getCommission() + "%"));

        }
        else
        {
            // Both else branches clear the text because a recycled holder would otherwise keep the
            // previous row's text.
            holder.name.setText("");
        }
        // Earnings of 0 count as absent, so the price text is cleared.
        if(test.getEarnings() != 0){
            holder.price.setText(context.getString(R.string.rupesSymbol, NumberFormatter.formatDecimal(test.getEarnings())));
        } else {
            holder.price.setText("");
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
}
