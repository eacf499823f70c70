/*
 * Shows the user's videos as a paged, filterable list of cards, along with a card showing upload
 * progress. `onViewCreated` wires the views, requests page 1 and binds `VideoCardAdapter` to the
 * shared `videos` list. A scroll listener then asks for the next page near the bottom, and
 * `onVideosLoaded` clears or appends rows, sets `currentPage` to 0 once the last page arrives, and
 * refreshes the adapter. The filter popup, a finished upload and a successful edit all reset to
 * page 1. Deletion goes through the card's options menu and a confirm dialog, then posts the video
 * with status -1 and removes the row locally. `isLoading` and `currentPage` together keep page
 * requests from overlapping.
 */
package com.ixvarex.myupchardoctor.ui.video.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.ApiClient;
import com.ixvarex.myupchardoctor.api.Model.VideoModel.PostArticleOrVideoResponseModel;
import com.ixvarex.myupchardoctor.api.Model.VideoModel.VideoContentModel;
import com.ixvarex.myupchardoctor.api.Model.VideoModel.VideoResponseModel;
import com.ixvarex.myupchardoctor.parentview.ImageViewParent;
import com.ixvarex.myupchardoctor.parentview.TextViewParent;
import com.ixvarex.myupchardoctor.preference.AppPreferences;
import com.ixvarex.myupchardoctor.service.Download;
import com.ixvarex.myupchardoctor.ui.video.PostVideoActivity;
import com.ixvarex.myupchardoctor.ui.video.VideoDetailActivity;
import com.ixvarex.myupchardoctor.ui.video.adapter.VideoCardAdapter;
import com.ixvarex.myupchardoctor.utils.GlobalFunctions;
import com.ixvarex.myupchardoctor.utils.PopupWindowUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoListFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Upload progress broadcasts must carry this action to reach the receiver registered in
     * `onViewCreated`.
     */
    public static String UPLOAD_PROGRESS_ACTION = "VIDEO_UPLOAD_PROGRESS";
    private AlertDialog deleteDialog;
    private TextViewParent videoCountText;
    private String logTag = "VideoFragment";
    private CompositeDisposable disposables;
    /**
     * This same instance is handed to the adapter in `setupVideoList`. Each clear, add or remove
     * here is followed by `notifyDataSetChanged` so the cards match.
     */
    private List<VideoContentModel> videos = new ArrayList<VideoContentModel>();
    private VideoCardAdapter videoAdapter;
    private RecyclerView recyclerView;
    /**
     * Starts true so scrolling cannot request a page before the first response arrives. It becomes
     * false on success or failure and true again whenever a page or filter request goes out.
     */
    private boolean isLoading = true;
    private LinearLayoutManager layoutManager;
    /**
     * Scratch values refreshed from the layout manager on each downward scroll.
     */
    private int visibleItemCount = 0, totalItemCount = 0, firstVisiblePosition = 0;
    private TextView filterText;
    private ImageViewParent filterButton;
    private ProgressBar progressBar;
    /**
     * One-based page number for the next request. The value 0 means the last page has been loaded,
     * and paging stops.
     */
    private int currentPage = 1;
    /**
     * Server-side status value: "all", "approved" or "pending", set by `applyFilter`.
     */
    private String statusFilter;
    /**
     * `total_approved` from the latest list response, kept so the count text can be rebuilt after
     * a delete without a new request.
     */
    private int approvedCount = 0;
    private PopupWindow popupWindow = null;
    private CardView uploadProgressLayout;
    private ProgressBar uploadProgressBar;
    private TextView uploadPercentText, uploadStatusText;
    private BroadcastReceiver uploadReceiver;
    private Context context;
    /**
     * Adapter position of the card chosen for deletion. `onVideoDeleted` removes this index from
     * `videos`.
     */
    private int selectedPosition = 0;
    /**
     * Request body for the delete call. It is built in the options menu and read by
     * `submitDelete`.
     */
    private HashMap<String, String> deleteParams = new HashMap<>();
    public VideoListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
        // Request subscriptions collect here and are disposed through ApiClient.disposeQuietly in
        // onDestroy.
        disposables = new CompositeDisposable();
        // Kept so `onLoadFailed` can cast it to an `Activity` for its liveness checks.
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ApiClient.disposeQuietly(disposables);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.video_recycler_view);
        progressBar = (ProgressBar) view.findViewById(R.id.video_progress_bar);
        // Stays visible until the first page response or failure hides it.
        progressBar.setVisibility(View.VISIBLE);
        uploadProgressLayout = (CardView) view.findViewById(R.id.upload_video_progress_layout);
        uploadPercentText = (TextView) view.findViewById(R.id.upload_video_progress_percentage);
        uploadStatusText = (TextView) view.findViewById(R.id.upload_video_progress_text);
        uploadProgressBar = (ProgressBar) view.findViewById(R.id.upload_video_progress_bar);
        filterText = (TextView) view.findViewById(R.id.filteredText);
        filterButton = (ImageViewParent) view.findViewById(R.id.video_filter);
        videoCountText = (TextViewParent) view.findViewById(R.id.video_count);
        // Each new view starts from the unfiltered first page, whatever filter was chosen before.
        statusFilter = "all";
        filterText.setText("All");
        currentPage = 1;

        // Runs before `setupVideoList`. The response is delivered through `observeOn(mainThread)`,
        // which posts to the main looper, so `onVideosLoaded` runs after this method returns and
        // the adapter exists by then.
        loadVideos();
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Each tap builds a fresh popup. `createFilterPopup` also stores it in the
                    // `popupWindow` field.
                    PopupWindow popupWindow = createFilterPopup();
                    popupWindow.showAsDropDown(filterButton, 0, 0, Gravity.LEFT);
                    PopupWindowUtils.dimPopupBackground(popupWindow);
                } catch (Exception e) {
                    GlobalFunctions.logException(logTag, e);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger paging. Upward scrolls and the initial layout
                // pass (dy 0) are ignored.
                if (dy > 0) //check for scroll down
                {

                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                    // No request is made while one is in flight, or once `currentPage` is 0 after
                    // the last page.
                    if (!isLoading && currentPage != 0) {
                        // Fetches ahead within 3 rows of the end. With totalItemCount 20, a sum of
                        // visibleItemCount and firstVisiblePosition of 17 or more loads the next
                        // page.
                        if (visibleItemCount + firstVisiblePosition >= totalItemCount - 3) {
                            // The page is advanced before the request. If it fails, `onLoadFailed`
                            // steps it back so the next scroll retries the same page.
                            currentPage = currentPage + 1;
                            isLoading = true;
                            loadVideos();
                        }
                    }

                }
            }
        });

        setupVideoList(videos);
        uploadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    if (intent.getAction() == UPLOAD_PROGRESS_ACTION) {
                        uploadProgressLayout.setVisibility(View.VISIBLE);
                        // The `Download` parcel under "download" carries the upload progress as a
                        // percentage, read here as 0 to 100.
                        Download download = intent.getParcelableExtra("download");
                        // At 100 the card is hidden and the list reloads from page 1 so the newly
                        // posted video can appear. The bar and percent text below are still
                        // updated to 100 on the hidden card.
                        if (download.getProgress() == 100) {
                            uploadStatusText.setText("Finishing up ✔");
                            Toast.makeText(getContext(), "File Upload Complete", Toast.LENGTH_SHORT).show();
                            uploadProgressLayout.setVisibility(View.GONE);
                            currentPage = 1;
                            loadVideos();
                        }
                        uploadProgressBar.setProgress(download.getProgress());
                        uploadPercentText.setText(download.getProgress() + "%");

                    }
                    else{
                        uploadProgressLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    GlobalFunctions.logException(logTag, e);
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(UPLOAD_PROGRESS_ACTION);
        // Registered with LocalBroadcastManager on getActivity() and unregistered from the same
        // instance in onDestroyView and onDetach.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(uploadReceiver, filter);
    }

    /**
     * Requests the "Video" list for the current page and filter using the stored token. Work runs
     * on the io scheduler and results arrive on the main thread. The disposable joins
     * `disposables` so a pending request is cancelled in `onDestroy`.
     */
    private void loadVideos() {
        progressBar.setVisibility(View.VISIBLE);
        Disposable dis = ApiClient.getInstance()
                .getAuthService()
                .getVideoList("Video", statusFilter, AppPreferences.getInstance(getActivity()).getString("token", null), currentPage)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        authResponse -> onVideosLoaded(authResponse),
                        throwable -> onLoadFailed(throwable)
                );
        disposables.add(dis);

    }

    /**
     * Handles one page of results. The list is replaced for page 1 and appended to for later
     * pages, and the paging state is updated. Any exception is logged rather than rethrown.
     */
    private void onVideosLoaded(VideoResponseModel model) throws Exception {
        GlobalFunctions.logDebug(logTag, "Rsponses..");
        try {
            approvedCount = model.getTotal_approved();
            progressBar.setVisibility(View.GONE);
            // Cleared here so the scroll listener can ask for the next page.
            isLoading = false;
            // Page 1 comes from the first load, a filter change, an upload or an edit, so the old
            // rows are dropped. Later pages add to what is already shown.
            if (currentPage == 1)
                videos.clear();
            // For example, with `total_pages` 3, loading page 3 sets `currentPage` to 0 and the
            // scroll listener stops requesting. With a single page it becomes 0 right after the
            // first load.
            if (currentPage >= model.getTotal_pages())
                currentPage = 0;
            // Entries with status -1 are skipped. That is the same status value the delete request
            // sends.
            for (int i = 0; i < model.getVideo().size(); i++) {
                if (model.getVideo().get(i).getStatus() != -1)
                    videos.add(model.getVideo().get(i));
            }
            // Shows approved total over rows loaded so far. For example, 4 approved with 10 shown
            // gives "4/10". The right side grows as pages append.
            videoCountText.setText(model.getTotal_approved() + "/" + videos.size());
            videoAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            GlobalFunctions.logException(logTag, e);
        }
    }

    /**
     * Reopens paging by clearing `isLoading`, and undoes the page advance from the scroll
     * listener. For example, a failed page 3 leaves `currentPage` at 2, so the next scroll asks
     * for 3 again. Page 1 is never decremented.
     */
    private void onLoadFailed(Throwable throwable) throws Exception {
        isLoading = false;
        if (currentPage > 1)
            currentPage = currentPage - 1;
        GlobalFunctions.logThrowableIfAlive(throwable, (Activity) context);
        if (GlobalFunctions.isActivityAlive((Activity) context)) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the filter popup from `video_filter_layout`. Each of the three radio buttons calls
     * `applyFilter` with the server value and the label shown in `filterText`. Being focusable and
     * touchable outside lets a tap elsewhere dismiss it, and the transparent background drawable
     * removes the default popup frame.
     */
    public PopupWindow createFilterPopup() {
        popupWindow = new PopupWindow(getContext());
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View filterView = inflater.inflate(R.layout.video_filter_layout, null);
        RadioButton allButton, approvedButton, pendingButton;
        allButton = (AppCompatRadioButton) filterView.findViewById(R.id.all);
        approvedButton = (AppCompatRadioButton) filterView.findViewById(R.id.approved);
        pendingButton = (AppCompatRadioButton) filterView.findViewById(R.id.approval_pending);
        allButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter("all", popupWindow, "All");
            }
        });
        approvedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter("approved", popupWindow, "Approved");
            }
        });
        pendingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter("pending", popupWindow, "Approval Pending");
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setContentView(filterView);
        return popupWindow;
    }

    /**
     * Marks a load in flight so the scroll listener cannot fire a second request. It then resets
     * to page 1, so the response clears the old rows before the new filter's rows are added, and
     * closes the popup.
     */
    private void applyFilter(String type, PopupWindow popup, String filterName) {
        isLoading = true;
        statusFilter = type;
        filterText.setText(filterName);
        currentPage = 1;
        loadVideos();
        popup.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (uploadReceiver != null)
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(uploadReceiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(uploadReceiver);
    }

    /**
     * Takes the list as a parameter but is called with the `videos` field, so the adapter and this
     * fragment share one list. The listener opens a card's details or shows its edit and delete
     * menu.
     */
    public void setupVideoList(final List<VideoContentModel> videos) {
        videoAdapter = new VideoCardAdapter(videos, new VideoCardAdapter.OnVideoActionListener() {
            @Override
            public void onVideoOpened(int videoId, int videoStatus) {
                // The detail screen receives the id under "video_id" and the status under
                // "status".
                Intent intent = new Intent(getContext(), VideoDetailActivity.class);
                intent.putExtra("video_id", videoId);
                intent.putExtra("status", videoStatus);
                startActivity(intent);
            }

            @Override
            public void showOptionsMenu(final VideoContentModel video, ImageViewParent button, final int position) {
                PopupMenu popup = new PopupMenu(getContext(), button);
                popup.getMenuInflater().inflate(R.menu.video_filter_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.edit_video:
                                Intent intent = new Intent(getContext(), PostVideoActivity.class);
                                // Request code 2 is the one `onActivityResult` checks to reload
                                // after an edit.
                                intent.putExtra("editVideo", video.getObject_id());
                                intent.putExtra("videoModel", video);
                                startActivityForResult(intent, 2);
                                break;
                            case R.id.mark_for__delete_video:
                                // Cleared first so a "body" key left by an earlier delete is not
                                // sent when this video has no object data.
                                deleteParams.clear();
                                deleteParams.put("id", String.valueOf(video.getObject_id()));
                                deleteParams.put("name", video.getObject_title());
                                deleteParams.put("type", "video");
                                deleteParams.put("lang", video.getLanguage());
                                deleteParams.put("token", AppPreferences.getInstance(getActivity()).getString("token", null));
                                // The value -1 marks the video for deletion, and list responses
                                // drop rows with that status.
                                deleteParams.put("status", "-1");
                                if(!TextUtils.isEmpty(video.getObject_data()))
                                    deleteParams.put("body", video.getObject_data());
                                // Nothing is sent yet. The request goes out only if the user
                                // confirms in the dialog.
                                selectedPosition = position;
                                showDeleteDialog();
                                break;
                        }

                        // Returns true for any item, so every menu click counts as handled.
                        return true;
                    }
                });
                popup.show();
            }
        });

        // The scroll listener reads child count and first visible position from this layout
        // manager.
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(videoAdapter);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from the first page after a successful edit. Other results leave the list as it is.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            currentPage = 1;
            loadVideos();
        }
    }
    /**
     * Confirms a pending delete. "Ok" submits the `deleteParams` built in the options menu, and
     * "Cancel" dismisses the dialog stored in `deleteDialog`.
     */
    public void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getString(R.string.video_delete_text));
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                submitDelete();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog = builder.create();
        deleteDialog.show();
    }

    /**
     * Posts `deleteParams` through `postvideo` and tracks the subscription in `disposables`, like
     * `loadVideos` does.
     */
    private void submitDelete() {
        progressBar.setVisibility(View.VISIBLE);
        Disposable dis = ApiClient.getInstance()
                .getAuthService()
                .postvideo(deleteParams)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        authResponse -> onVideoDeleted(authResponse),
                        throwable -> onDeleteFailed(throwable)
                );
        disposables.add(dis);
    }

    /**
     * Updates only while the activity is alive. The row at `selectedPosition` is removed locally
     * instead of reloading, and the count text reuses the cached `approvedCount` with the new row
     * total.
     */
    private void onVideoDeleted(PostArticleOrVideoResponseModel model) throws Exception {
        if (GlobalFunctions.isActivityAlive(getActivity())) {
            try {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getContext(), getString(R.string.video_marked_delete), Toast.LENGTH_SHORT).show();
                videos.remove(selectedPosition);
                videoCountText.setText(approvedCount+"/"+videos.size());
                videoAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
                GlobalFunctions.logException(logTag, e);
            }
        }
    }

    /**
     * Logs the error and hides the spinner. The list and `selectedPosition` are left untouched.
     */
    private void onDeleteFailed(Throwable e) throws Exception {
        e.printStackTrace();
        GlobalFunctions.logThrowableIfAlive(e, getActivity());

        if (GlobalFunctions.isActivityAlive(getActivity()))
            progressBar.setVisibility(View.GONE);
    }
}
