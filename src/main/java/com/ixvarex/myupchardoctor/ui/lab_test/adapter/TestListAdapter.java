/*
 * Lists the tests of one lab, each with its name and a rupee price, with a divider under every row
 * but the last. LabListAdapter builds one of these for the nested list in each lab row, passing
 * that lab's test list.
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
import com.ixvarex.myupchardoctor.api.Model.lab_v2.test_list.TestList;
import com.ixvarex.myupchardoctor.utils.NumberFormatter;

import java.util.List;

public class TestListAdapter extends RecyclerView.Adapter<TestListAdapter.TestListViewHolder> {
    private final Context context;
    /**
     * Held by reference; a null list would make getItemCount throw.
     */
    private List<TestList> tests;

    public TestListAdapter(Context context, List<TestList> tests) {
        this.context = context;
        this.tests = tests;
    }

    @NonNull
    @Override
    public TestListAdapter.TestListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates from the parent's context, while the price text uses the constructor context.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lab_test_item, parent, false);
        return new TestListViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return tests.size();
    }

    @Override
    public void onBindViewHolder(@NonNull TestListAdapter.TestListViewHolder holder, int position) {
        TestList testItem = tests.get(position);
        // An empty or null name blanks the text, so a recycled row does not keep the previous
        // test's name.
        if (!TextUtils.isEmpty(testItem.getTestName())) {
            holder.name.setText(testItem.getTestName());
        } else {
            holder.name.setText("");
        }
        // A test price of 0 counts as absent and clears the price text.
        if (testItem.getTestPrice() != 0) {
            holder.price.setText(context.getResources().getString(R.string.rupesSymbol, NumberFormatter.formatDecimal(testItem.getTestPrice())));
        } else {
            holder.price.setText("");
        }
        // Only the final row hides its divider, as position 4 does in a list of five.
        if (position == tests.size() - 1)
            holder.divider.setVisibility(View.GONE);
        else holder.divider.setVisibility(View.VISIBLE);
    }

    public class TestListViewHolder extends RecyclerView.ViewHolder {
        final TextView name, price;
        final View divider;

        TestListViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.productName);
            price = itemView.findViewById(R.id.price);
            divider = itemView.findViewById(R.id.lineBelowItem);
        }
    }
}
