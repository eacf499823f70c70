/*
 * Lists the line items of a bill being created. On every bind it totals all items and writes the
 * results into the total, subtotal and tax views of the hosting CreateBillStep3 screen. Prices,
 * unit counts and taxes arrive as strings and are parsed with Float.parseFloat, so a non-numeric
 * value throws NumberFormatException during binding. Only the first row shows the header layout.
 * With an empty list nothing is bound, so the host's totals stay as they were.
 */
package com.ixvarex.myupchardoctor.ui.invoice.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.bill.CreateInvoiceModel;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.CreateBillStep3;
import com.ixvarex.myupchardoctor.utils.GlobalFunctions;

import java.util.List;

public class FinalInvoiceAdapter extends RecyclerView.Adapter<FinalInvoiceAdapter.FinalInvoiceViewHolder> {

    private List<CreateInvoiceModel> invoices;

    private String logTag = "InvoiceListRecyclerView";

    private View itemView;
    /**
     * Sums over all rows; each onBindViewHolder call recomputes them from the whole list.
     */
    public float totalAmount = 0;
    /**
     * Sum of each item's getTotalTax, not the per-row getTax shown on each row.
     */
    public float totalTax = 0;
    /**
     * Sum of price per unit times units, i.e. the amount before tax.
     */
    public float subtotal = 0;


    private CreateBillStep3 activity;

    public FinalInvoiceAdapter(final List<CreateInvoiceModel> invoices,
                               final FragmentActivity activity) {
        this.invoices = invoices;
        // Throws ClassCastException unless the host activity is a CreateBillStep3.
        this.activity = (CreateBillStep3) activity;

        totalTax = 0;
    }

    @Override
    public FinalInvoiceViewHolder onCreateViewHolder(final ViewGroup parent,
                                                     final int viewType) {

        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.final_invoice_generate, parent, false);

        return new FinalInvoiceViewHolder(itemView);
    }

    @Override
    public int getItemCount() {

        GlobalFunctions.logVerbose(logTag, "Size" + invoices.size());
        return invoices.size();
    }

    @Override
    public void onBindViewHolder(final FinalInvoiceViewHolder holder, final int position) {


        // Visibility is set in both branches because a recycled holder keeps the state from its
        // previous position.
        if (position == 0) {
            holder.layoutView.setVisibility(View.VISIBLE);
        } else holder.layoutView.setVisibility(View.GONE);

        holder.positionView.setText((position + 1) + ". ");
        holder.nameView.setText(invoices.get(position).getNameOfService());

        // Shows price times units, so "150" and "2" display as 300.0, since a float is printed
        // with a decimal part.
        holder.pricePerUnitView.setText(String.valueOf(Float.parseFloat(invoices.get(position).getPricePerUnit()) * Float.parseFloat(invoices.get(position).getNoOfUnits())));

        // Builds the breakdown text from the raw strings, e.g. (Rs.150*2+18% GST).
        holder.calculateView.setText("(Rs." + invoices.get(position).getPricePerUnit() + "*" + invoices.get(position).getNoOfUnits() + "+" + invoices.get(position).getGst() + "% GST)");

        holder.taxView.setText("+ Rs." + invoices.get(position).getTax() + "Tax");

        // Every bind reruns the loop over the whole list, so the totals restart from zero; without
        // the reset they would pile up across binds.
        totalAmount = 0;
        totalTax = 0;
        subtotal = 0;
        for (CreateInvoiceModel invoice : invoices) {
            totalAmount += Float.parseFloat(invoice.getPrice());
            totalTax += Float.parseFloat(invoice.getTotalTax());
            subtotal += Float.parseFloat(invoice.getPricePerUnit()) * Float.parseFloat(invoice.getNoOfUnits());
        }

        GlobalFunctions.logVerbose(logTag, "Tax.." + totalTax);

        // Push the running totals to the hosting screen
        activity.totalAmountView.setVisibility(View.VISIBLE);
        activity.subTotalView.setVisibility(View.VISIBLE);
        activity.totalTaxView.setVisibility(View.VISIBLE);


        // The grand total adds tax on top of the summed prices: prices 100 and 200 with total
        // taxes 18 and 36 show 354.0.
        activity.totalAmountView.setText(String.valueOf(totalAmount + totalTax));
        activity.subTotalView.setText(String.valueOf(subtotal));
        activity.totalTaxView.setText(String.valueOf(totalTax));


    }

    public class FinalInvoiceViewHolder extends RecyclerView.ViewHolder {
        private TextView positionView;
        private TextView nameView;
        private TextView pricePerUnitView;
        private TextView taxView;
        private RelativeLayout layoutView;
        private TextView calculateView;


        public FinalInvoiceViewHolder(final View itemView) {
            super(itemView);

            positionView = (TextView) itemView.findViewById(R.id.invoice_detail_item_postion);

            nameView = (TextView) itemView.findViewById(R.id.invoice_list_name);
            pricePerUnitView = (TextView) itemView.findViewById(R.id.inovice_list_price_per_unit);
            taxView = (TextView) itemView.findViewById(R.id.invoice_list_tax);
            calculateView = (TextView) itemView.findViewById(R.id.invoice_list_calculate);


            layoutView = (RelativeLayout) itemView.findViewById(R.id.invoice_list_layout);
        }
    }

}
