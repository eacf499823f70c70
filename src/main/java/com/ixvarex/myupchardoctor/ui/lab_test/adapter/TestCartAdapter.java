/*
 * Lists the tests of a lab order with name, price, an optional coloured status badge and a delete
 * icon, with a divider under every row but the last. The editable flag decides whether the delete
 * icon shows: true hides it and false shows it. Pressing delete passes that test's id to
 * LabOrderOverviewActivity.removeTestAndRefresh, so the adapter must be created with that activity
 * as its context.
 */
package com.ixvarex.myupchardoctor.ui.lab_test.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.lab_v2.order_overview.Test;
import com.ixvarex.myupchardoctor.ui.lab_test.LabOrderOverviewActivity;
import com.ixvarex.myupchardoctor.utils.NumberFormatter;

import java.util.List;

public class TestCartAdapter extends RecyclerView.Adapter<TestCartAdapter.TestCartViewHolder> {

    private final Context context;
    private final List<Test> tests;
    /**
     * Affects only whether the delete icon is visible and is read on every bind, so a change shows
     * only after rows are bound again.
     */
    boolean editable;

    public TestCartAdapter(Context context, List<Test> tests, boolean editable) {
        this.context = context;
        this.tests = tests;
        this.editable = editable;
    }


    @Override
    public void onBindViewHolder(@NonNull TestCartViewHolder viewHolder, int position) {
        // The last position hides its divider; with three tests, position 2 has none while
        // positions 0 and 1 show one.
        if (position == tests.size() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
        viewHolder.name.setText(tests.get(position).getName());
        // The price is formatted by NumberFormatter.formatDecimal and placed into the rupesSymbol
        // format string.
        viewHolder.price.setText(context.getString(R.string.rupesSymbol, NumberFormatter.formatDecimal(tests.get(position).getPrice())));
        if (editable) {
            viewHolder.deleteButton.setVisibility(View.GONE);
        } else {
            viewHolder.deleteButton.setVisibility(View.VISIBLE);
        }
        // The badge shows only when a status text exists, and a colour code is applied only when
        // one is also present.
        if (!TextUtils.isEmpty(tests.get(position).getStatus())) {
            viewHolder.statusBackground.setVisibility(View.VISIBLE);
            viewHolder.statusText.setText(tests.get(position).getStatus());

            if (!TextUtils.isEmpty(tests.get(position).getStatus_color_code())) {
                // A background tint needs API 21 or later; below that the badge keeps its layout
                // colour. Color.parseColor throws IllegalArgumentException for text it cannot
                // parse.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    viewHolder.statusBackground.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(tests.get(position).getStatus_color_code())));
                }
            }
        } else {
            viewHolder.statusBackground.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public TestCartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_test_cart, parent, false);
        return new TestCartViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return tests.size();
    }


    public class TestCartViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View divider;
        ImageView deleteButton;
        TextView name, price, statusText;
        LinearLayout statusBackground;

        TestCartViewHolder(View view) {
            super(view);
            divider = view.findViewById(R.id.line);
            deleteButton = view.findViewById(R.id.delete_test);
            name = view.findViewById(R.id.test_name);
            price = view.findViewById(R.id.test_price);
            statusText = view.findViewById(R.id.tvOrderStatus);
            statusBackground = view.findViewById(R.id.llbackgrountTint);

            // The holder handles delete clicks itself, so one listener per row serves every item
            // later bound to it.
            deleteButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read when the tap happens; NO_POSITION returns early. Otherwise the
            // test id at that index goes to the activity cast from context, and the cast throws
            // ClassCastException for any other context.
            final int i = getAdapterPosition();
            if (i == RecyclerView.NO_POSITION) {
                return;
            }
            ((LabOrderOverviewActivity) context).removeTestAndRefresh(tests.get(i).getId());
        }
    }
}
