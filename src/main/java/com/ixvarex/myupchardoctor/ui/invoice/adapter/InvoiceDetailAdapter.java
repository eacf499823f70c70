/*
 * Shows the service lines of an existing invoice, numbering each row and showing each service's
 * unit price times quantity. Every row inflates the same layout, which holds both a header and an
 * item section, and only the first row keeps its header visible. An empty list still yields one
 * row that shows just the header, so the table heading stays on screen.
 */
package com.ixvarex.myupchardoctor.ui.invoice.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.bill.InvoiceDetailModel;
import com.ixvarex.myupchardoctor.utils.GlobalFunctions;

import java.util.HashMap;
import java.util.List;

public class InvoiceDetailAdapter extends RecyclerView.Adapter<InvoiceDetailAdapter.InvoiceDetailViewHolder> {
    /**
     * Read directly by adapter position. Its size also decides the header-only case.
     */
    private List<InvoiceDetailModel> invoices;

    public InvoiceDetailAdapter(final List<InvoiceDetailModel> invoices,
                                String clinic_city, String locality, String clinic_name) {

        new HashMap<String, List<InvoiceDetailModel>>();

        new Gson();

        this.invoices = invoices;

    }

    @Override
    public InvoiceDetailViewHolder onCreateViewHolder(final ViewGroup parent,
                                                      final int viewType) {

        parent.getContext();

        return new InvoiceDetailViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.invoice_detail_item, parent, false));
    }

    @Override
    public int getItemCount() {

        // Returning 1 for an empty list makes RecyclerView bind one row, which onBindViewHolder
        // turns into a header-only row.
        if(invoices.size()==0)
        {
            return 1;
        }
        else {
            return invoices.size();
        }
    }

    @Override
    public void onBindViewHolder(final InvoiceDetailViewHolder holder, final int position) {

        if(invoices.size()==0)
        {

            // Empty list: show only the header row

            holder.headerLayout.setVisibility(View.VISIBLE);
            holder.itemLayout.setVisibility(View.GONE);

        }else {
            // Header visibility is set both ways because a recycled holder may come from position
            // 0.
            if (position == 0) {
                holder.headerLayout.setVisibility(View.VISIBLE);
            } else holder.headerLayout.setVisibility(View.GONE);

            // Numbering is one-based: position 0 shows "1. ".
            holder.positionView.setText((String.valueOf(position + 1) + ". "));
            holder.serviceNameView.setText(GlobalFunctions.capitalize(invoices.get(position).getService_name()));

            // The amount is unit price times quantity with a currency symbol in front. A unit
            // price of 250 and a quantity of 2 show 500, and whether decimals appear depends on
            // the getters' numeric types.
            holder.amountView.setText("\u20B9 " + (String.valueOf(invoices.get(position).getUnit_price() * invoices.get(position).getQuantity())));

        }

    }

    public class InvoiceDetailViewHolder extends RecyclerView.ViewHolder {

        private TextView serviceNameView;
        private TextView amountView;
        private LinearLayout headerLayout;
        private LinearLayout itemLayout;
        private TextView positionView;

        public InvoiceDetailViewHolder(final View itemView) {
            super(itemView);

            serviceNameView = (TextView) itemView.findViewById(R.id.invoice_detail_service_name);
            amountView = (TextView) itemView.findViewById(R.id.invoice_detail_amount);
            headerLayout = (LinearLayout) itemView.findViewById(R.id.invoice_header_layout);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.invoice_detail_item_layout);
            positionView = (TextView) itemView.findViewById(R.id.invoice_detail_item_postion);


        }
    }
}
