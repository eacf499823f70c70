/*
 * Renders `VideoContentModel` entries as cards showing title, posted date, image and approval
 * state, and forwards taps to an `OnVideoActionListener`. The model's status drives two views
 * together: status 0 shows the edit button and a red "Unapproved" label, and any other value hides
 * the button and shows "Approved". Title and date views collapse to `GONE` when their text is null
 * or empty. Both click handlers check for `NO_POSITION` before reading the list. The `Context`
 * they and the binder use is captured in `onCreateViewHolder`.
 */
package com.ixvarex.myupchardoctor.ui.video.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.VideoModel.VideoContentModel;
import com.ixvarex.myupchardoctor.parentview.ImageViewParent;
import com.ixvarex.myupchardoctor.parentview.TextViewParent;
import com.ixvarex.myupchardoctor.utils.ImageLoader;

import java.util.List;

public class VideoCardAdapter extends RecyclerView.Adapter<VideoCardAdapter.VideoCardHolder> {

    /**
     * Held by reference. Whoever owns the list can change it and then call `notifyDataSetChanged`
     * for the cards to follow.
     */
    private List<VideoContentModel> videos;
    private View rootView;
    /**
     * Captured in `onCreateViewHolder` and needed in bind for the image loader and for resolving
     * status colours.
     */
    private Context context;
    private OnVideoActionListener listener;
    public VideoCardAdapter(List<VideoContentModel> videolist, OnVideoActionListener listener){
        this.videos = videolist;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(VideoCardHolder holder, int position) {
        // `TextUtils.isEmpty` is true for both null and "", so either case hides the title rather
        // than leaving an empty gap.
        if (!TextUtils.isEmpty(videos.get(position).getObject_title())) {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(videos.get(position).getObject_title());
        } else {
            holder.title.setVisibility(View.GONE);
        }
        // Only status 0 exposes the edit button. Every other status, such as 1, hides it, so the
        // options menu is reachable for unapproved videos alone.
        if(videos.get(position).getStatus() == 0)
            holder.editButton.setVisibility(View.VISIBLE);
        else
            holder.editButton.setVisibility(View.GONE);

        if(!TextUtils.isEmpty(videos.get(position).getPosted_date())){
            holder.dateText.setVisibility(View.VISIBLE);
            holder.dateText.setText(videos.get(position).getPosted_date());
        }else{
            holder.dateText.setVisibility(View.GONE);
        }

        // Passes `ic_video_place_holder` as the default drawable for this card's image URL.
        ImageLoader.loadImageWithDefault(context, videos.get(position).getObject_image_url(), holder.image, R.drawable.ic_video_place_holder);
        // Mirrors the edit-button test above. Status 0 gives "Unapproved" in `red_color`, and
        // anything else gives "Approved" in `heading_color`. Both branches set text and colour, so
        // a recycled holder never keeps the previous row's styling.
        if(videos.get(position).getStatus() == 0){
            holder.statusText.setText("Unapproved");
            holder.statusText.setTextColor(context.getResources().getColor(R.color.red_color));
        }
        else{
            holder.statusText.setText("Approved");
            holder.statusText.setTextColor(context.getResources().getColor(R.color.heading_color));
        }

    }

    @Override
    public VideoCardHolder onCreateViewHolder(ViewGroup v, int i) {
        rootView = LayoutInflater.from(v.getContext()).inflate(R.layout.video_card_layout, v, false);
        final VideoCardHolder holder = new VideoCardHolder(rootView);
        context = v.getContext();
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter position is `NO_POSITION` while the row is being removed or before
                // layout catches up. In that case the tap is dropped instead of indexing the list
                // with -1.
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION)
                    listener.showOptionsMenu(videos.get(holder.getAdapterPosition()),holder.editButton, holder.getAdapterPosition());
            }
        });
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {

                    // Only the id and status are passed, not the model, so the receiver works from
                    // those two values.
                    listener.onVideoOpened(videos.get(holder.getAdapterPosition()).getObject_id(), videos.get(holder.getAdapterPosition()).getStatus());
                }
            }
        });
        return holder;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public interface OnVideoActionListener{
        /**
         * Receives the actual edit button so the caller can anchor a menu to it, plus the adapter
         * position at the time of the click.
         */
        void showOptionsMenu(VideoContentModel videoContentModel, ImageViewParent editButton, int position);

        void onVideoOpened(int videoId, int status);
    }

    /**
     * Its fields are package-private and are read directly by the enclosing adapter's bind and
     * click code.
     */
    public class VideoCardHolder extends RecyclerView.ViewHolder {
        ImageViewParent image;
        TextViewParent dateText;
        TextViewParent statusText;
        TextViewParent title;
        ImageViewParent editButton;
        LinearLayout container;
        public VideoCardHolder(View view){
            super(view);
            image = (ImageViewParent) view.findViewById(R.id.video_image);
            title = (TextViewParent) view.findViewById(R.id.video_title);
            editButton = (ImageViewParent)view.findViewById(R.id.video_edit_options);
            dateText = (TextViewParent)view.findViewById(R.id.video_card_date);
            statusText = (TextViewParent)view.findViewById(R.id.video_status);
            // The whole card layout acts as the click target that opens the video. The edit button
            // has its own listener.
            container = (LinearLayout)view.findViewById(R.id.parentLayout);
        }
    }
}
