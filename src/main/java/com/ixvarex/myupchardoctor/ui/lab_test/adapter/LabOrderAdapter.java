/*
 * Lists the user's lab orders with patient name, order number, status, booking date and patient
 * photo. Each row shows a report download control when a report URL exists and a report-pending
 * label when it does not. Tapping the download control checks storage permission through
 * PermissionHelper. If that passes and a URL exists, the tap logs an event and queues the file
 * with the system DownloadManager into the public Downloads folder. Tapping elsewhere on the row
 * opens LabOrderOverviewDetailsActivity with the order id as the "OrderId" extra. Each
 * onCreateViewHolder call replaces the context field with the parent's context.
 */
package com.ixvarex.myupchardoctor.ui.lab_test.adapter;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.AnalyticsTracker;
import com.ixvarex.myupchardoctor.GlideHelper;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.lab_v2.order_overview.MyLabOrder;
import com.ixvarex.myupchardoctor.ui.lab_test.LabOrderOverviewDetailsActivity;
import com.ixvarex.myupchardoctor.utils.PermissionHelper;

import java.util.List;

public class LabOrderAdapter extends RecyclerView.Adapter<LabOrderAdapter.LabOrderViewHolder> {

    private List<MyLabOrder> orders;
    private Context context;
    /**
     * Built from the constructor context; onDownloadClick uses it both for the permission check
     * and for its storagePermissions list.
     */
    public PermissionHelper storageHelper;
    private AnalyticsTracker tracker;

    public LabOrderAdapter(List<MyLabOrder> orders, Context context, AnalyticsTracker tracker) {
        this.orders = orders;
        this.context = context;
        storageHelper = new PermissionHelper(context);
        this.tracker = tracker;
    }

    /**
     * The file name is guessed from the URL and its extension, so a URL ending in /report.pdf
     * saves as report.pdf in Downloads. The request shows a notification on completion and allows
     * media scanning before it is queued.
     */
    private void startDownload(String url) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        String fileName = URLUtil.guessFileName(String.valueOf(uri), null, MimeTypeMap.getFileExtensionFromUrl(String.valueOf(uri)));
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        downloadManager.enqueue(request);
    }

    private void onDownloadClick(int position, View view) {
        // When this check returns false, the tap downloads nothing; only a later tap that passes
        // the check reaches the download.
        if (storageHelper.checkOrRequestPermissions(storageHelper.storagePermissions)) {
            // The toast appears as soon as the permission check passes, before the URL is checked.
            Toast.makeText(context, "Downloading...", Toast.LENGTH_LONG).show();
            if (orders.get(position).getReport_url() != null && !orders.get(position).getReport_url().isEmpty()) {
                tracker.recordFirebaseEvent(context.getString(R.string.DOC_PACKAGE_BOOKING), "MyLabOrderAdapter", String.valueOf(orders.get(position).getOrder_id()));
                startDownload(orders.get(position).getReport_url());
            }
        }
    }


    @Override
    public void onBindViewHolder(@NonNull LabOrderViewHolder holder, final int position) {
        if (!TextUtils.isEmpty(orders.get(position).getPatient_name())) {
            holder.patientName.setText(orders.get(position).getPatient_name());
        }
        // An order id of 0 counts as absent and leaves the order number text as it is.
        if (orders.get(position).getOrder_id() != 0) {
            // The label and value are joined by a space, as in the orderNO text followed by "
            // 1024" for order 1024.
            holder.orderNumber.setText(context.getResources().getString(R.string.orderNO) + " " + orders.get(position).getOrder_id());
        }
        if (!TextUtils.isEmpty(orders.get(position).getStatus())) {
            holder.orderStatus.setText(context.getResources().getString(R.string.bookingStatus) + " " + orders.get(position).getStatus());
        }
        if (!TextUtils.isEmpty(orders.get(position).getBooking_date())) {
            holder.bookingDate.setText(context.getResources().getString(R.string.bookingDate) + " " + orders.get(position).getBooking_date());
        }
        // Exactly one of the download layout and the pending label is visible, chosen by whether
        // the report URL is empty.
        if (!TextUtils.isEmpty(orders.get(position).getReport_url())) {
            holder.downloadLayout.setVisibility(View.VISIBLE);
            holder.reportPending.setVisibility(View.GONE);
        } else {
            holder.downloadLayout.setVisibility(View.GONE);
            holder.reportPending.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(orders.get(position).getPatient_img())) {
            GlideHelper.getGlideRequestsForContext(context)
                    .load(orders.get(position).getPatient_img())
                    .dontAnimate()
                    .placeholder(R.drawable.place_holder_image)
                    .into(holder.patientImage);
        } else {
            // Without a photo URL, the pending Glide load is cleared so a recycled row cannot
            // later show another patient's image over the placeholder.
            GlideHelper.getGlideRequestsForContext(context).clear(holder.patientImage);
            holder.patientImage.setImageResource(R.drawable.place_holder_image);
        }
        // The listener captures this bind's position, and onDownloadClick indexes the order list
        // with it.
        holder.downloadLayout.setOnClickListener(view -> onDownloadClick(position, view));
    }

    @Override
    public LabOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_mylaborders, parent, false);
        // From here on the holders' click handling and later binds use the parent's context for
        // strings and for starting activities.
        context = parent.getContext();
        return new LabOrderAdapter.LabOrderViewHolder(mView);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }


    public class LabOrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView patientName, orderNumber, bookingDate, reportPending, orderStatus;
        ImageView patientImage;
        LinearLayout downloadLayout;

        public LabOrderViewHolder(View itemView) {
            super(itemView);
            // A view keeps only one click listener, so the anonymous listener set below replaces
            // this one, and the holder's own onClick is never the one called.
            itemView.setOnClickListener(this);
            patientName = itemView.findViewById(R.id.tvPatientName);
            orderNumber = itemView.findViewById(R.id.tvPatientOrderNo);
            bookingDate = itemView.findViewById(R.id.tvBookingDate);
            patientImage = itemView.findViewById(R.id.ivPatient);
            downloadLayout = itemView.findViewById(R.id.llDownloadReport);
            reportPending = itemView.findViewById(R.id.tvShowReportPending);
            orderStatus = itemView.findViewById(R.id.tvOrderStatus);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores clicks while the row has no adapter position, so the list is not
                    // indexed with -1.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    Intent intent = new Intent(context, LabOrderOverviewDetailsActivity.class);
                    tracker.recordFirebaseEvent(context.getString(R.string.DOC_MY_LAB_ORDER), "MyLabOrderAdapter", String.valueOf(orders.get(getAdapterPosition()).getOrder_id()));
                    intent.putExtra("OrderId", orders.get(getAdapterPosition()).getOrder_id());
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public void onClick(View v) {

        }
    }
}
