/*
 * Supplies a filterable dropdown of named content items and draws each one as its name in a single
 * text row. The constructor copies the initial list into allItems, so filtering always searches
 * the full set. The adapter's own list, which getView reads, is cleared and refilled from the
 * filter's results. getFilter hands out one shared Filter: its background pass collects the
 * matches and its publish step pushes them into the adapter.
 */
package com.ixvarex.myupchardoctor.ui.doctordirectory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.prescription.ResponseModelContent;

import java.util.ArrayList;
import java.util.List;

public class ContentSpinnerAdapter extends ArrayAdapter<ResponseModelContent> {
    private List<ResponseModelContent> allItems;
    private List<ResponseModelContent> filteredItems;
    private Context context;
    private List<ResponseModelContent> items;

    public ContentSpinnerAdapter(@NonNull Context context, int resource, int textViewResourceId, List<ResponseModelContent> list) {
        super(context, resource, textViewResourceId, list);
        this.context=context;
        this.items=list;
        // The snapshot is taken once, and later clear and add calls on the adapter leave it
        // unchanged, so widening the constraint again can bring back items that an earlier filter
        // removed.
        allItems=new ArrayList<>(list);
        filteredItems=new ArrayList<>();
    }
    Filter contentFilter=new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // this method performs filtering in background (not in UI thread)
            if(constraint!=null){
                // Matching is a case-insensitive substring test on the name, so the constraint
                // "card" matches both "Cardiology" and "Echocardiogram". Each item's name must be
                // non-null.
                List<ResponseModelContent> filteredItems = new ArrayList<>();
                for(ResponseModelContent item:allItems){
                    // here logic to check the constraint value and add item to filteredItems
                    if(item.getName().toLowerCase().contains(constraint.toString().toLowerCase())){
                        // this adds filtered items
                        filteredItems.add(item);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredItems;
                filterResults.count = filteredItems.size();
                return filterResults;
            }
            else{
                // A null constraint gives empty results with a count of 0, which publishResults
                // treats as no change.
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            try {

                // this method updates the adapter's list

                List<ResponseModelContent> filteredList = (ArrayList<ResponseModelContent>) results.values;
                // When nothing matches, the adapter keeps what it showed before instead of
                // emptying.
                if (results.count > 0) {
                    ContentSpinnerAdapter.this.clear();
                    if (null != filteredList && filteredList.size() > 0) {
                        for (ResponseModelContent object : filteredList) {
                            ContentSpinnerAdapter.this.add(object);
                            ContentSpinnerAdapter.this.notifyDataSetChanged();
                        }
                    }
                }
            }
            catch (Exception e){
                // Any failure while refilling is caught, and only its message is logged to
                // Crashlytics.
                FirebaseCrashlytics.getInstance().log(""+e.getMessage());

            }
        }
    };

    @Override
    public Filter getFilter() {
        return contentFilter;
    }
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when there is no recycled view to reuse.
            convertView = ((LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE)).inflate( R.layout.textview_for_spinner, parent, false );
            }
        // Reads by position from the list passed to the constructor, the same list handed to
        // ArrayAdapter, whose clear and add change it, so rows follow the filtered contents.
        ResponseModelContent item = items.get(position);
        if (item != null) {
            TextView tvText = (TextView) convertView.findViewById(R.id.listTextViewSpinner);
            if (tvText != null) tvText.setText(item.getName());
        }

        return convertView;
        }
}
