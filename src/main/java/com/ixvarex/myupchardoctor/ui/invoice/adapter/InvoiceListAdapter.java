/*
 * Shows invoices as clickable cards with id, date, capitalized payment status and total amount,
 * and colours the status by its value. onCreateViewHolder captures the parent's context, which
 * onBindViewHolder needs to resolve status colours. It also attaches a card click handler that
 * reports the tapped invoice and the header text to OnInvoiceClickListener. Each holder remembers
 * the status view's original colours so that statuses other than paid or unpaid can be reset.
 */
package com.ixvarex.myupchardoctor.ui.invoice.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.bill.InvoiceIistItemModel;
import com.ixvarex.myupchardoctor.api.Model.patient.Patient;
import com.ixvarex.myupchardoctor.utils.GlobalFunctions;

import java.util.ArrayList;
import java.util.List;

public class InvoiceListAdapter extends RecyclerView.Adapter<InvoiceListAdapter.InvoiceListViewHolder> {

    private OnInvoiceClickListener listener;

    /**
     * The constructor replaces this with the caller's list, so the adapter reads the caller's list
     * instance.
     */
    private List<InvoiceIistItemModel> invoices = new ArrayList<>();

    /**
     * Passed unchanged to the listener with each click.
     */
    private String headerText;

    private View itemView;
    /**
     * Set in onCreateViewHolder. RecyclerView creates a holder before binding it, so the field is
     * set by the time onBindViewHolder reads it.
     */
    private Context context;


    public InvoiceListAdapter(final List<InvoiceIistItemModel> invoices,
                              final String headerText,
                              final Patient patient,
                              final OnInvoiceClickListener listener) {

        this.invoices = invoices;
        this.headerText = headerText;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final InvoiceListViewHolder holder, final int position) {

        holder.invoiceIdView.setText(String.valueOf(invoices.get(position).getInvoice_id()));

        holder.dateView.setText(invoices.get(position).getDate());

        holder.statusView.setText(GlobalFunctions.capitalize(invoices.get(position).getPayment_status()));

        // Status matching is exact and case-sensitive; other values use the layout's default
        // text colour.
        if (invoices.get(position).getPayment_status().equals("paid")) {
            holder.statusView.setTextColor(context.getResources().getColor(R.color.color_light_blue));
        } else if (invoices.get(position).getPayment_status().equals("unpaid")) {
            holder.statusView.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            // Resetting to the captured defaults is needed because a recycled holder may still
            // carry red or light blue from a previous invoice.
            holder.statusView.setTextColor(holder.defaultStatusColors);
        }


        // The total is shown as "Rs. " followed by the value's string form.
        holder.totalAmountView.setText("Rs. " + String.valueOf(invoices.get(position).getTotal_amount()));

    }

    @Override
    public InvoiceListViewHolder onCreateViewHolder(final ViewGroup parent,
                                                    final int viewType) {
        context = parent.getContext();

        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.invoice_list_item, parent, false);


        InvoiceListViewHolder holder = new InvoiceListViewHolder(itemView);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // The position is read at click time rather than at bind time, so it matches the
                // current list after insertions or removals. NO_POSITION, such as while the item
                // is being removed, is ignored.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                listener.onInvoiceClick(invoices.get(adapterPosition), headerText);

            }
        });


        return holder;
    }

    @Override
    public int getItemCount() {
        return invoices.size();
    }

    public class InvoiceListViewHolder extends RecyclerView.ViewHolder {

        private TextView invoiceIdView;
        private TextView dateView;
        private TextView totalAmountView;
        private TextView statusView;
        private ColorStateList defaultStatusColors;

        private CardView cardView;

        public InvoiceListViewHolder(final View itemView) {
            super(itemView);

            invoiceIdView = (TextView) itemView.findViewById(R.id.invoice_list_invoice_id);
            dateView = (TextView) itemView.findViewById(R.id.invoice_list_created_on);
            totalAmountView = (TextView) itemView.findViewById(R.id.invoice_list_total_amount);
            statusView = (TextView) itemView.findViewById(R.id.invoice_list_payment_status);
            // Captured before any bind changes the colour, so it holds the layout's original
            // colours.
            defaultStatusColors = statusView.getTextColors();
            cardView = (CardView) itemView.findViewById(R.id.invoice_list_card_view);
        }
    }

    public interface OnInvoiceClickListener {

        void onInvoiceClick(InvoiceIistItemModel invoice, String headerText);
    }


}
