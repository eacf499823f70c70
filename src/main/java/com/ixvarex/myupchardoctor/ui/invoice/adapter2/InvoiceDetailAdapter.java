/*
 * Lists the lines of one invoice, each numbered from 1 with its capitalized service type and its
 * revenue in rupees. Every item view contains a header layout, but only the row at position 0
 * shows it, so the header appears once above the lines. The item list is held by reference as
 * given.
 */
package com.ixvarex.myupchardoctor.ui.invoice.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.invoice.MyInvoiceDetailContentModel;
import com.ixvarex.myupchardoctor.utils.GlobalFunctions;

import java.util.List;

public class InvoiceDetailAdapter extends RecyclerView.Adapter<InvoiceDetailAdapter.InvoiceDetailViewHolder> {

    private List<MyInvoiceDetailContentModel> items;


    public InvoiceDetailAdapter(List<MyInvoiceDetailContentModel> items) {

        this.items = items;
    }


    @Override
    public InvoiceDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.invoice_detail_item, parent, false);
        return new InvoiceDetailViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public void onBindViewHolder(InvoiceDetailViewHolder holder, int position) {
        if (items.size() == 0) {
            holder.headerLayout.setVisibility(View.VISIBLE);
            holder.itemLayout.setVisibility(View.GONE);
        } else {
            // Holders are recycled, so header visibility is set in both branches; otherwise a
            // holder that once showed row 0 would carry the header to a later row.
            if (position == 0) {
                holder.headerLayout.setVisibility(View.VISIBLE);
            } else
                holder.headerLayout.setVisibility(View.GONE);
            // Numbering is one-based: position 0 shows "1. " and position 4 shows "5. ".
            holder.positionView.setText(String.valueOf(position+1)+". ");
            holder.serviceNameView.setText(GlobalFunctions.capitalize(items.get(position).getPost_type()));
            // A revenue of 250 shows as "₹ 250", with a space after the sign.
            holder.amountView.setText("₹ "+String.valueOf(items.get(position).getRevenue()));
        }

    }

    public class InvoiceDetailViewHolder extends RecyclerView.ViewHolder {
        private TextView serviceNameView, amountView,positionView;
        private LinearLayout itemLayout, headerLayout;

        /**
         * All five views are looked up once here, so binding only sets text and visibility.
         */
        public InvoiceDetailViewHolder(View itemView) {
            super(itemView);
            serviceNameView = (TextView) itemView.findViewById(R.id.invoice_detail_service_name);
            amountView = (TextView) itemView.findViewById(R.id.invoice_detail_amount);
            headerLayout = (LinearLayout) itemView.findViewById(R.id.invoice_header_layout);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.invoice_detail_item_layout);
            positionView=(TextView)itemView.findViewById(R.id.invoice_detail_item_postion);

        }
    }
}
