/*
 * Lays out a list of test names two per row, each formatted through the bullet_text string. The
 * list is kept by reference, so a caller that changes it in place and then calls
 * notifyDataSetChanged sees the new contents.
 */
package com.ixvarex.myupchardoctor.ui.lab_test.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.R;

import java.util.List;

public class SelectedTestAdapter extends RecyclerView.Adapter<SelectedTestAdapter.ViewHolder> {

    private final Context context;
    private final List<String> tests;

    SelectedTestAdapter(Context context, List<String> tests) {
        this.context = context;
        this.tests = tests;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView testView1; TextView testView2;
        ViewHolder (View view) {
            super(view);
            this.testView1 = (TextView) view.findViewById(R.id.tvTest1);
            this.testView2 = (TextView) view.findViewById(R.id.tvTest2);
        }
    }

    @Override
    public SelectedTestAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_available_tests, parent, false);

        return new SelectedTestAdapter.ViewHolder(view);
    }

    // Two tests are shown per row.
    @Override
    public int getItemCount() {
        // Odd counts round up: 5 tests make 3 rows, and the last row holds one test.
        if(tests.size()%2 == 0) {
            return tests.size() / 2;
        } else {
            return tests.size()/ 2 +1;
        }
    }

    @Override
    public void onBindViewHolder(SelectedTestAdapter.ViewHolder holder, int position) {
        // Row p shows tests 2p and 2p+1. With 5 tests, row 2 shows the fifth test and nothing
        // beside it.
        holder.testView1.setText(context.getResources().getString(R.string.bullet_text, tests.get(position * 2)));
        if(tests.size()%2 == 0){
            // With an even count every row has a second test, so index 2p+1 is always in range
            // here.
            holder.testView2.setText(context.getResources().getString(R.string.bullet_text, tests.get(position * 2 + 1)));
        } else {
            if(position * 2 + 1 < tests.size()){
                holder.testView2.setText(context.getResources().getString(R.string.bullet_text, tests.get(position * 2 + 1)));
            } else {
                // Clearing is needed because a recycled holder may still show a second test from
                // an earlier row.
                holder.testView2.setText("");
            }
        }
    }

}
