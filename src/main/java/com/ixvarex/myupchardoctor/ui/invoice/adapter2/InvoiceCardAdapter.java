/*
 * Shows each invoice as a card with its month, payout and invoice number, and reports a tapped
 * card to an OnInvoiceClickListener. The list passed to the constructor is held by reference, not
 * copied, so changes the caller makes to it are what the adapter shows on its next bind. Each view
 * holder registers itself as its card's click handler and looks the invoice up by its current
 * adapter position when tapped.
 */
package com.ixvarex.myupchardoctor.ui.invoice.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.invoice.MyInvoiceContentModel;

import java.util.ArrayList;
import java.util.List;

public class InvoiceCardAdapter extends RecyclerView.Adapter<InvoiceCardAdapter.InvoiceCardViewHolder> {

    private List<MyInvoiceContentModel> invoices = new ArrayList<>();

    public interface OnInvoiceClickListener {
        public void onItemClick(MyInvoiceContentModel myInvoiceContentModel);
    }

    private OnInvoiceClickListener listener;

    public InvoiceCardAdapter(List<MyInvoiceContentModel> invoices, OnInvoiceClickListener listener) {
        this.invoices = invoices;
        this.listener = listener;
    }

    private View cardView;

    @Override
    public void onBindViewHolder(InvoiceCardViewHolder holder, int position) {
        // The labels and currency sign are fixed text; for example a payout of 1500 shows as
        // "₹1500", with no space after the sign.
        holder.monthView.setText("Month of " + invoices.get(position).getTime());
        holder.payoutView.setText("₹" + invoices.get(position).getPayout());
        holder.invoiceIdView.setText("Invoice Number - " + invoices.get(position).getInvoice_id());

    }


    @Override
    public InvoiceCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        cardView = inflater.inflate(R.layout.invoice_card, parent, false);
        parent.getContext();

        return new InvoiceCardViewHolder(cardView);
    }

    @Override
    public int getItemCount() {
        return invoices.size();
    }


    public class InvoiceCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView monthView;
        TextView invoiceIdView;
        TextView payoutView;

        public InvoiceCardViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            monthView = (TextView) itemView.findViewById(R.id.invoice_month);
            invoiceIdView = (TextView) itemView.findViewById(R.id.invoice_id);
            payoutView = (TextView) itemView.findViewById(R.id.invoice_payout);
        }

        @Override
        public void onClick(View view) {
            // The position is read at click time so a row that has moved still maps to its current
            // invoice; a holder with no valid position ignores the tap.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            listener.onItemClick(invoices.get(position));
        }
    }
}
