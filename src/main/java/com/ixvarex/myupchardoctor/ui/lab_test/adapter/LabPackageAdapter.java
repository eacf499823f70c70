/*
 * Lists lab packages as cards with name, age group, image, MRP price, cashback and a preview of
 * included tests, and handles booking. Each bind builds a nested SelectedTestAdapter over a
 * per-row list, which the View more/less toggle swaps between the first four tests and all of
 * them. Tapping the book button stores the package and lab ids in AppPreferences, records an
 * analytics event, and then asks the hosting LabPackageSearchActivity to open provider details.
 */
package com.ixvarex.myupchardoctor.ui.lab_test.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.GlideHelper;
import com.ixvarex.myupchardoctor.AnalyticsTracker;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.lab_v2.dashboard.Package;
import com.ixvarex.myupchardoctor.preference.AppPreferences;
import com.ixvarex.myupchardoctor.ui.lab_test.LabPackageSearchActivity;
import com.ixvarex.myupchardoctor.utils.NumberFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class LabPackageAdapter extends RecyclerView.Adapter<LabPackageAdapter.ViewHolder> {

    private Context context;
    private List<Package> packages;
    private AppPreferences prefs;
    private AnalyticsTracker tracker;
    public LabPackageAdapter(Context context, List<Package> packages, AnalyticsTracker tracker) {
        this.context = context;
        this.packages = packages;
        // Preferences are looked up once here and reused by every book-button tap.
        prefs = AppPreferences.getInstance(context);
        this.tracker=tracker;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {

        // These resets come first because holders are recycled, so a row that was expanded before
        // starts again from the collapsed view_more state. The bottom layout is hidden on every
        // bind.
        holder.discountView.setBackground(context.getResources().getDrawable(R.drawable.ic_discount_updated));

        holder.viewMoreView.setVisibility(View.VISIBLE);
        holder.viewMoreView.setText(context.getResources().getString(R.string.view_more));
        holder.bottomLayout.setVisibility(View.GONE);

        Package Pkg = packages.get(i);
        if(!TextUtils.isEmpty(Pkg.getPkgName())){
            holder.titleView.setText(Pkg.getPkgName());
        } else {
            // Empty fields clear the recycled view's text instead of leaving the previous
            // package's values.
            holder.titleView.setText("");
        }
        if(!TextUtils.isEmpty(Pkg.getAgeGroup())){
            holder.ageGroupView.setText(context.getResources().getString(R.string.package_age_group_text, Pkg.getAgeGroup()));
            holder.ageGroupView.setVisibility(View.VISIBLE);
        } else {
            holder.ageGroupView.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(Pkg.getPkgImage())){
            // Glide shows place_holder_image while loading. A package with no image URL gets
            // package_placeholder directly.
            GlideHelper.getGlideRequestsForContext(context).load(Pkg.getPkgImage()).dontAnimate().placeholder(R.drawable.place_holder_image).into(holder.imageView);
        } else {
            holder.imageView.setImageResource(R.drawable.package_placeholder);
        }
        // The MRP and cashback amounts are set only when non-zero. Otherwise the view is
        // cleared.
        if(Pkg.getMrpPrice()!=0.0){
            holder.totalPriceView.setText(context.getResources().getString(R.string.rupesSymbol, NumberFormatter.formatDecimal(Pkg.getMrpPrice())));
        } else {
            holder.totalPriceView.setText("");
        }
        if(!TextUtils.isEmpty(Pkg.getCommission())){
            // The percent sign is appended before formatting, so a commission of "10" reaches
            // cashback_percentage_new as "10%".
            holder.cashbackView.setText(context.getResources().getString(R.string.cashback_percentage_new, Pkg.getCommission() + "%"));
        } else {
            holder.cashbackView.setText("");
        }
        if(Pkg.getCommission_amount()!=0.0){
            holder.cashbackPriceView.setText(context.getResources().getString(R.string.rupesSymbol, NumberFormatter.formatDecimal(Pkg.getCommission_amount())));
        } else {
            holder.cashbackPriceView.setText("");
        }

        List<String> testsList = new ArrayList<>();
        // Despite its name, viewAllTests holds the collapsed preview: every test when there are
        // four or fewer, otherwise only the first four.
        List<String> viewAllTests = new ArrayList<>();
        // A fresh AtomicBoolean per bind acts as a mutable flag the click lambda can capture, and
        // false means the preview is showing. Because every bind creates new state, a rebound row
        // always returns to the collapsed preview.
        AtomicBoolean viewAll = new AtomicBoolean(false);
        // Example: 3 tests fill the preview and hide View more, while 6 tests put the first four
        // in the preview and keep View more visible.
        if (Pkg.getTestsIncluded().size() <= 4) {
            for (int j=0; j<Pkg.getTestsIncluded().size(); j++) {
                viewAllTests.add(Pkg.getTestsIncluded().get(j));
            }
            holder.viewMoreView.setVisibility(View.GONE);
        } else {
            for (int j=0; j<4; j++) {
                viewAllTests.add(Pkg.getTestsIncluded().get(j));
                holder.viewMoreView.setVisibility(View.VISIBLE);
            }
        }
        testsList.clear();
        testsList.addAll(viewAllTests);
        // A new layout manager and a new adapter are installed on every bind, replacing the nested
        // list of whatever package the holder showed before.
        holder.testsRecycler.setLayoutManager(new LinearLayoutManager(context));
        // SelectedTestAdapter keeps testsList by reference. toggleTests changes that same list in
        // place before calling notifyDataSetChanged() on the adapter.
        SelectedTestAdapter adapter = new SelectedTestAdapter(context, testsList);
        holder.testsRecycler.setAdapter(adapter);
        holder.viewMoreView.setOnClickListener(v -> toggleTests(viewAll, testsList, viewAllTests, adapter, holder, Pkg, v));
    }

    private void toggleTests(AtomicBoolean viewAll, List<String> testsList , List<String> viewAllTests, SelectedTestAdapter adapter, ViewHolder holder,
                             Package Pkg, View v) {
        // When expanded, the list collapses back to the preview; when collapsed, it shows every
        // included test. Example with 6 tests: the first tap shows all 6 and the label reads
        // view_less, and the next tap returns to 4.
        if(viewAll.get()){
            testsList.clear();
            testsList.addAll(viewAllTests);
            adapter.notifyDataSetChanged();
            holder.viewMoreView.setText(context.getResources().getString(R.string.view_more));
        }else {
            testsList.clear();
            testsList.addAll(Pkg.getTestsIncluded()); //If user clicked view all option
            adapter.notifyDataSetChanged();
            holder.viewMoreView.setText(context.getResources().getString(R.string.view_less));
        }

        // The flag flips only after the list and the label are updated, so it describes what is on
        // screen.
        viewAll.set(!viewAll.get());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_lab_package, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return packages.size();
    }

    /**
     * Only the book button is wired to onClick, so taps elsewhere on the card are not handled by
     * this holder.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView titleView, ageGroupView, totalPriceView, cashbackView,
                cashbackPriceView, viewMoreView, discountView;
        ImageView imageView;
        RecyclerView testsRecycler;
        Button bookButton;
        LinearLayout bottomLayout;


        ViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tvPkgTitle);
            ageGroupView = (TextView) view.findViewById(R.id.tvPkgAgePortion);
            TextView tvRegularPrice = (TextView) view.findViewById(R.id.tvDeductionPrice);
            totalPriceView = (TextView) view.findViewById(R.id.tvPkgtTotalPrice);
            cashbackView = (TextView) view.findViewById(R.id.tvPkgCashBack);
            cashbackPriceView = (TextView) view.findViewById(R.id.tvPkgCashBackPrice);
            TextView tvEffectivePrice = (TextView) view.findViewById(R.id.tvEffectivePrice);
            imageView = (ImageView) view.findViewById(R.id.ivPkgImg);
            testsRecycler = (RecyclerView) view.findViewById(R.id.rvPkgTests);
            bookButton = (Button) view.findViewById(R.id.book_package_button);
            discountView = (TextView) view.findViewById(R.id.discount);
            viewMoreView = (TextView) view.findViewById(R.id.view_more_less);
            bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_layout);
            bookButton.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Taps are ignored while the holder has no adapter position, for example during
            // removal or a pending layout.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            int[] selectedId = {packages.get(getAdapterPosition()).getPkgId()};
            int[] labId = {packages.get(getAdapterPosition()).getLabId()};
            // Each key holds a one-element array, so a booking from this list selects exactly one
            // package and its lab. These values and setPackage(true) are stored before
            // openProviderDetails() runs.
            prefs.putIntArray("SELECTED_IDS", selectedId);
            prefs.putIntArray("LAB_IDS", labId);
            prefs.setPackage(true);
            // The analytics label is the package id as a string. The cast on the next line
            // requires the adapter's context to be a LabPackageSearchActivity, otherwise it throws
            // ClassCastException.
            tracker.recordFirebaseEvent(context.getString(R.string.DOC_PACKAGE_BOOKING), "LabPackageAdapter", String.valueOf(packages.get(getAdapterPosition()).getPkgId()));
            ((LabPackageSearchActivity)context).openProviderDetails();
        }
    }
}
