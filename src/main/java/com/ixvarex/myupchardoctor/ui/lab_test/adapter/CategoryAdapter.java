/*
 * Shows lab test categories as rows of a name and an icon, each bound from one Category in the
 * list passed to the constructor. Tapping a row calls onCategoryClick. That method stores the
 * chosen category's name and id through LabPackageSearchActivity's companion setters, sets its
 * dialog-shown flag, logs an analytics event and starts that activity. The adapter keeps the
 * caller's list by reference, so counts and binding read whatever that list holds at the time.
 */
package com.ixvarex.myupchardoctor.ui.lab_test.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.AnalyticsTracker;
import com.ixvarex.myupchardoctor.GlideHelper;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.lab_v2.dashboard.Category;
import com.ixvarex.myupchardoctor.ui.lab_test.LabPackageSearchActivity;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private Context context;
    /**
     * Assigned by reference from the constructor, not copied; adapter positions index straight
     * into it.
     */
    private ArrayList<Category> categories;
    private AnalyticsTracker tracker;

    public CategoryAdapter(Context context, ArrayList<Category> categories, AnalyticsTracker tracker) {
        this.context = context;
        this.categories = categories;
        this.tracker = tracker;
    }

    /**
     * The selection reaches LabPackageSearchActivity through static companion setters rather than
     * Intent extras, and they are written before startActivity. The logged value goes through
     * String.valueOf, so a null name is logged as the text "null".
     */
    private void onCategoryClick(int position, View view) {
        LabPackageSearchActivity.Companion.setCategoryName(categories.get(position).getName());
        LabPackageSearchActivity.Companion.setCategoryId(categories.get(position).getCategoryId());
        LabPackageSearchActivity.Companion.setDialogShown(true);
        tracker.recordFirebaseEvent(context.getString(R.string.DOC_CHOOSE_CATEGORY), "PackageCategoriesAdapter", String.valueOf(categories.get(position).getName()));
        Intent intent = new Intent(context, LabPackageSearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, final int position) {
        Category category = categories.get(position);
        // An empty or null name leaves the TextView as it is.
        if (!TextUtils.isEmpty(category.getName())) {
            holder.text.setText(categories.get(position).getName());
        }
        // The image loads only when a URL is present, and Glide shows the placeholder while it
        // loads.
        if (!TextUtils.isEmpty(category.getImage())) {
            GlideHelper.getGlideRequestsForContext(context)
                    .load(category.getImage())
                    .placeholder(R.drawable.place_holder_image)
                    .into(holder.icon);
        }
        // The lambda captures the position given to this bind, and that index is what
        // onCategoryClick reads from the list.
        holder.itemView.setOnClickListener(v -> {
                    onCategoryClick(position, v);
                }
        );
    }


    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the item_select_speciality layout, whose speciality_icon and speciality_text
        // views the holder looks up.
        View mView = LayoutInflater.from(context).inflate(R.layout.item_select_speciality, parent, false);
        return new CategoryViewHolder(mView);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView text;

        CategoryViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.speciality_icon);
            text = view.findViewById(R.id.speciality_text);
        }
    }


}
