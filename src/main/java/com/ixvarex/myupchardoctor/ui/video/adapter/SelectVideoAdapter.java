/*
 * Shows a list of video thumbnails, each with its duration formatted for display, and reports a
 * tapped item to an `OnVideoSelectListener`. The thumbnail and duration lists run in parallel, so
 * entry i of each describes the same video. The item count comes from the thumbnail list alone.
 * The `Context` captured in `onCreateViewHolder` is used later when binding to load the thumbnail
 * image.
 */
package com.ixvarex.myupchardoctor.ui.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.utils.GlobalFunctions;
import com.ixvarex.myupchardoctor.utils.ImageLoader;

import java.util.ArrayList;

public class SelectVideoAdapter extends RecyclerView.Adapter<SelectVideoAdapter.ThumbnailHolder> {

    /**
     * Parallel to `thumbnails` by index. Each entry must be a numeric string, because binding
     * parses it as a long before formatting it.
     */
    private ArrayList<String> durations;
    private ArrayList<String> thumbnails;
    /**
     * Set from the parent in `onCreateViewHolder`, which `RecyclerView` always calls before
     * binding any holder, so it is available in `onBindViewHolder`.
     */
    private Context context;
    private View rootView;
    private OnVideoSelectListener listener;

    public SelectVideoAdapter(ArrayList<String> thumbnails, ArrayList<String> durations, final OnVideoSelectListener listener) {
        this.thumbnails = thumbnails;
        this.durations = durations;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ThumbnailHolder holder, int position) {
        // A bad duration, such as "abc" throwing `NumberFormatException`, or a missing index lands
        // in the catch. The row then shows an empty duration, and the thumbnail load may already
        // have been requested.
        try {

            ImageLoader.loadImageWithDefault(context,thumbnails.get(position),holder.thumbnail, R.drawable.place_holder_image);
            holder.durationText.setText(GlobalFunctions.formatDuration(Long.parseLong(durations.get(position))));
        }catch(Exception e){e.printStackTrace();holder.durationText.setText("");}
    }

    @Override
    public ThumbnailHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        rootView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_list_select, viewGroup, false);
        context = viewGroup.getContext();
        final ThumbnailHolder holder = new ThumbnailHolder(rootView);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not captured at bind time, so it
                // matches the row as currently laid out. The raw, unformatted duration string is
                // passed along with the thumbnail path.
                listener.onVideoSelected(durations.get(holder.getAdapterPosition()), thumbnails.get(holder.getAdapterPosition()));
            }
        });

        return holder;
    }

    @Override
    public int getItemCount() {
        // Only `thumbnails` decides the count, so `durations` needs at least as many entries,
        // since bind and click index both lists by the same position.
        return thumbnails.size();
    }

    public interface OnVideoSelectListener{
        void onVideoSelected(String duration, String imgPath);
    }

    public class ThumbnailHolder extends RecyclerView.ViewHolder{

        private ImageView thumbnail;
        private TextView durationText;
        public ThumbnailHolder(View view){
            super(view);
            thumbnail =(ImageView)view.findViewById(R.id.video_thumbnail);
            durationText = (TextView)view.findViewById(R.id.video_duration);
        }
    }
}
