/*
 * Lists the labs from a test search, one row per Datum, showing name, image, accreditations, total
 * price, cashback percentage and cashback amount. Each row holds a nested RecyclerView, and a
 * TestListAdapter lists that lab's tests in it. The book button in a row logs an analytics event
 * with the lab id. It then hands that lab's Datum to LabTestSearchActivity.saveAndOpenProvider, so
 * the adapter's context has to be that activity. Amounts are formatted by
 * NumberFormatter.formatDecimal inside the rupesSymbol format string.
 */
package com.ixvarex.myupchardoctor.ui.lab_test.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.AnalyticsTracker;
import com.ixvarex.myupchardoctor.GlideHelper;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.lab_v2.test_list.Datum;
import com.ixvarex.myupchardoctor.preference.WelcomePrefs;
import com.ixvarex.myupchardoctor.ui.lab_test.LabTestSearchActivity;
import com.ixvarex.myupchardoctor.utils.ImageLoader;
import com.ixvarex.myupchardoctor.utils.NumberFormatter;

import java.util.List;

public class LabListAdapter extends RecyclerView.Adapter<LabListAdapter.LabViewHolder> {

    private AnalyticsTracker tracker;

    private Context context;
    private List<Datum> labs;

    public LabListAdapter(Context context, List<Datum> labs, AnalyticsTracker tracker) {
        this.context = context;
        this.labs = labs;
        WelcomePrefs welcomePrefs = new WelcomePrefs(context);
        this.tracker = tracker;
    }

    @Override
    public void onBindViewHolder(@NonNull LabViewHolder holder, int position) {
        // The card view and bottom layout are hidden on every bind, so no bound row shows them.
        holder.cardView.setVisibility(View.GONE);
        holder.bottomLayout.setVisibility(View.GONE);
        Datum lab = labs.get(position);
        if (!TextUtils.isEmpty(lab.getLabName()))
            holder.labName.setText(lab.getLabName());
        // With an image URL, ImageLoader loads it with the placeholder as its default image.
        if (!TextUtils.isEmpty(lab.getLabImage()))
            ImageLoader.loadImageWithDefault(context, lab.getLabImage(), holder.labImage, R.drawable.place_holder_image);
        else {
            // With no URL, any pending Glide request on this view is cleared first. Otherwise an
            // earlier load for a recycled row could finish later and replace the placeholder.
            GlideHelper.getGlideRequestsForContext(context).clear(holder.labImage);
            holder.labImage.setImageResource(R.drawable.place_holder_image);
        }
        if (!TextUtils.isEmpty(lab.getLabAccreditations())) {
            holder.accreditations.setText(lab.getLabAccreditations());
        }

        // A total price of 0 counts as absent, so the text view is cleared.
        if (lab.getTotalPrice() != 0) {
            holder.totalPrice.setText(context.getResources().getString(R.string.rupesSymbol, NumberFormatter.formatDecimal(lab.getTotalPrice())));
        } else {
            holder.totalPrice.setText("");
        }
        // Same zero rule as the total price: a commission amount of 0 blanks the cashback price.
        if (lab.getCommission_amount() != 0) {
            holder.cashbackPrice.setText(context.getResources().getString(R.string.rupesSymbol, NumberFormatter.formatDecimal(lab.getCommission_amount())));
        } else {
            holder.cashbackPrice.setText("");
        }
        // The commission is text, and "%" is appended before it fills cashback_percentage_new, so
        // "10" appears as "10%".
        if (!TextUtils.isEmpty(lab.getCommission())) {

            holder.cashbackText.setText(context.getResources().getString(R.string.cashback_percentage_new, lab.getCommission() + "%"));
        } else {
            holder.cashbackText.setText("");
        }
        // A new layout manager and TestListAdapter are built on every bind. The nested list
        // therefore always shows the current lab's tests and never those of the row's previous
        // lab.
        holder.testsRecycler.setLayoutManager(new LinearLayoutManager(context));
        holder.testsRecycler.setAdapter(new TestListAdapter(context, lab.getTestList()));


    }


    @NonNull
    @Override
    public LabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_lab_test, parent, false);
        return new LabViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return labs.size();
    }

    class LabViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView labName, accreditations, totalPrice, cashbackText, cashbackPrice;
        RecyclerView testsRecycler;
        CardView cardView;
        LinearLayout bottomLayout;
        Button bookButton;
        ImageView labImage;

        LabViewHolder(@NonNull View itemView) {
            super(itemView);
            labName = itemView.findViewById(R.id.lab_name);
            accreditations = itemView.findViewById(R.id.accreditations);
            labImage = itemView.findViewById(R.id.ivLabImg);
            ImageView packageImage = itemView.findViewById(R.id.ivPkgImg);
            bookButton = itemView.findViewById(R.id.book_lab_button);
            testsRecycler = itemView.findViewById(R.id.rvSelectedTest);
            cardView = itemView.findViewById(R.id.cardview);
            TextView deductionPrice = itemView.findViewById(R.id.tvDeductionPrice);
            totalPrice = itemView.findViewById(R.id.tvPkgtTotalPrice);
            cashbackText = itemView.findViewById(R.id.tvPkgCashBack);
            cashbackPrice = itemView.findViewById(R.id.tvPkgCashBackPrice);
            TextView effectivePrice = itemView.findViewById(R.id.tvEffectivePrice);
            TextView discount = itemView.findViewById(R.id.discount);
            bottomLayout = itemView.findViewById(R.id.bottom_layout);
            // The holder handles book clicks itself and reads the row position only when the click
            // happens.
            bookButton.setOnClickListener(this);
        }

        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.book_lab_button:
                    // NO_POSITION (-1) means the row is gone or not laid out yet, so the click is
                    // ignored instead of indexing the list with -1.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

                    tracker.recordFirebaseEvent(context.getString(R.string.DOC_SEARCH_TEST_BOOKING), "LabTestAdapter", String.valueOf(labs.get(getAdapterPosition()).getLabId()));
                    ((LabTestSearchActivity) context).saveAndOpenProvider(labs.get(getAdapterPosition()));
                    break;
            }
        }
    }
}
