/*
 * Backs an auto-complete list of LabAutoSuggestResults that narrows by name as the user types. The
 * filter always searches allItems, a copy made in the constructor. It publishes matches by
 * clearing and refilling the adapter, and getView then renders each row's name from items, the
 * list the adapter was built on.
 */
package com.ixvarex.myupchardoctor.ui.lab_test.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.lab_v2.LabAutoSuggestResults;

import java.util.ArrayList;
import java.util.List;

public class AutoSuggestAdapter extends ArrayAdapter<LabAutoSuggestResults> {
    private List<LabAutoSuggestResults> allItems;
    /**
     * This is the constructor's list. ArrayAdapter keeps it as its backing store, so clear() and
     * add() in publishResults change this list, and getView's positions follow the filtered
     * contents.
     */
    private List<LabAutoSuggestResults> items;
    private List<LabAutoSuggestResults> filteredItems;
    private Context context;
    /**
     * Constructor
     *
     * @param context  The current context.
     * @param resource The resource ID for a layout file containing a TextView to use when
     *                 instantiating views.
     * @param items    The objects to represent in the ListView.
     */
    public AutoSuggestAdapter(@NonNull Context context, int resource, int textViewResourceId, @NonNull List<LabAutoSuggestResults> items) {
        super(context, resource, textViewResourceId, items);
        this.context = context;
        this.items = items;
        // A separate copy, so clearing the displayed list during filtering never loses the full
        // set of suggestions.
        allItems = new ArrayList<>(items);
        filteredItems = new ArrayList<>();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Matching is a case-insensitive substring test on the name. For example, with names
            // CBC and Lipid Profile, the constraint "LI" keeps only Lipid Profile.
            if (constraint != null) {
                List<LabAutoSuggestResults> filteredItems = new ArrayList<>();
                for (LabAutoSuggestResults item : allItems) {
                        if (item.getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            filteredItems.add(item);
                        }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredItems;
                filterResults.count = filteredItems.size();
                return filterResults;
            } else {
                // A null constraint yields empty results with count 0, which publishResults treats
                // as no change.
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<LabAutoSuggestResults> filterList = (ArrayList<LabAutoSuggestResults>) results.values;
            // Only a non-empty result replaces the list. When nothing matches, the previous
            // suggestions stay on screen rather than the list going blank.
            if (results.count > 0) {
                clear();
                if (filterList != null && filterList.size()>0) {
                    for (LabAutoSuggestResults item : filterList) {
                        add(item);
                        notifyDataSetChanged();
                    }
                }
            }
        }
    };


    @NonNull
    @Override
    public View getView(int position, @Nullable View view, @NonNull ViewGroup parent) {
        // New rows are inflated from textview_for_spinner. A recycled view is reused, and only its
        // listTextViewSpinner text is replaced.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.textview_for_spinner, parent, false);
        }

        LabAutoSuggestResults child = items.get(position);

        if(child != null) {
            TextView tvName = (TextView) view.findViewById(R.id.listTextViewSpinner);

            if (tvName != null) {
                tvName.setText(child.getName());

            }
        }
        return view;
    }
}
