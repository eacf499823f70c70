/*
 * A spinner whose closed view shows the selected item names joined by ", ", or a hint when none
 * are selected. Clicking it opens a full-screen dialog listing every item with a checkbox and a
 * search box that filters the list as the user types. Ticks change the SpinnerItem objects in the
 * caller's list directly. Cancelling the dialog rebuilds the label and passes that same list to
 * the SelectionListener. setItems must run before a click opens anything, and selectedCount is
 * shared between setItems and the row click handler.
 */
package com.ixvarex.myupchardoctor.utils.multiSpinner;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;

import com.ixvarex.myupchardoctor.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultiSpinnerSearch extends AppCompatSpinner  implements DialogInterface.OnCancelListener {

    private static final String TAG = MultiSpinnerSearch.class.getSimpleName();
    ItemAdapter adapter;
    /**
     * Static, so all instances share one dialog. Each click replaces it, and onDetachedFromWindow
     * closes it only when it shows this spinner's adapter.
     */
    public static Dialog dialog;

    /**
     * The ticked-item cap. It is compared by equality with selectedCount before a new tick is
     * allowed.
     */
    private int selectionLimit = -1;
    /**
     * The label shown when nothing is selected. It is empty unless the hintText attribute sets it.
     */
    private String selectedText = "";
    private List<SpinnerItem> items;
    private SelectionListener selectionListener;
    /**
     * Told which item was tapped when the cap blocks a tick.
     */
    private OnMaxSelectedListener itemClickListener;

    /**
     * Running count of ticked items. setItems adds to it without resetting it.
     */
    private int selectedCount =0;

    public MultiSpinnerSearch(Context context, AttributeSet a) {
        super(context, a);
        // The loop stops at the first of the two attributes it meets among the indexes.
        TypedArray t = context.obtainStyledAttributes(a, R.styleable.MultiSpinnerSearch);
        for (int i = 0; i < t.getIndexCount(); i++) {
            int attr = t.getIndex(i);
            if (attr == R.styleable.MultiSpinnerSearch_hintText) {
                selectedText = t.getString(attr);
                break;
            }
            else
            if (attr == R.styleable.MultiSpinnerSearch_searchHint) {
                t.getString(attr);
                break;
            }
        }
        // A TypedArray must be recycled after use, and t is not touched afterwards.
        t.recycle();
    }


    /**
     * Keeps a reference to the caller's list, not a copy, so later sorting and ticks in the dialog
     * show up in that list. For example, with A and C selected and B not, the builder holds "A, C,
     * " and the label becomes "A, C".
     */
    public void setItems(List<SpinnerItem> spinnerItems, int position, SelectionListener selectionListener) {
        this.items = spinnerItems;

        this.selectionListener = selectionListener;
        StringBuilder spinnerBuilder = new StringBuilder();
        for (int j = 0; j < spinnerItems.size(); j++) {
            if(spinnerItems.get(j).getSelected()){
                selectedCount++;
                spinnerBuilder.append(spinnerItems.get(j).getName());
                spinnerBuilder.append(", ");
            }
        }
        String spinnerText = selectedText;
        // Any selected name adds ", ", so a length over 2 means a trailing separator to cut. A
        // single empty name leaves exactly ", " and the hint is shown instead.
        if (spinnerBuilder.length() > 2)
            spinnerText = spinnerBuilder.toString().substring(0, spinnerBuilder.toString().length() - 2);
        // A one-string adapter makes the closed spinner show only the label; the real list lives
        // in the dialog.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.textview_for_spinner, new String[]{spinnerText});
        setAdapter(adapter);
        // position must be a valid index into spinnerItems. onCancel then rebuilds the label and notifies the
        // listener.
        if(position!=-1){
            spinnerItems.get(position).setSelected(true);
            onCancel(null);

        }
    }

    /**
     * Runs when the dialog is cancelled by the Done button, the Close button or Back, and also
     * from setItems. It rebuilds the label the same way setItems does, then reports the whole
     * list. Any exception, including a null selectionListener, is caught and ignored.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        try {
            if (items != null) {
                StringBuilder spinnerBuilder = new StringBuilder();
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getSelected()) {
                        spinnerBuilder.append(items.get(i).getName());
                        spinnerBuilder.append(", ");
                    }
                }
                String defaultText = spinnerBuilder.toString();
                if (defaultText.length() > 2)
                    defaultText = defaultText.substring(0, defaultText.length() - 2);
                else
                    defaultText = selectedText;
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.textview_for_spinner, new String[]{defaultText});
                setAdapter(adapter);
                // This is the dialog's ItemAdapter field, not the local label adapter. It stays
                // null until the dialog has opened once.
                if (this.adapter != null)
                    this.adapter.notifyDataSetChanged();
                selectionListener.onSelectionChanged(items);
            }
        }
        catch (Exception e){}
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The dialog is shared between instances, so matching the list's adapter to this spinner's
        // adapter keeps a detached spinner from closing another spinner's dialog.
        if (dialog != null) {
            ListView listView = (ListView) dialog.findViewById(R.id.alertSearchListView);
            if (listView != null && listView.getAdapter() == adapter) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    @Override
    public boolean performClick() {

        Log.d("I am", "called");
        // Without items there is nothing to show, so the click is consumed and no dialog opens.
        if (items == null)
            return true;
        dialog = new Dialog(getContext(), android.R.style.Theme_Light);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.alert_dialog_listview_search, null);
        dialog.setContentView(view);
        ListView listView = (ListView) view.findViewById(R.id.alertSearchListView);

        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setFastScrollEnabled(false);
        // Selected items first.
        Collections.sort(items, (o1, o2) -> Boolean.compare( o2.selected,o1.selected));
        adapter=new ItemAdapter(getContext(), items);
        listView.setAdapter(adapter);
        TextView empty = view.findViewById(R.id.empty);
        // The empty view appears whenever a search matches nothing.
        listView.setEmptyView(empty);
        EditText searchText = (EditText) view.findViewById(R.id.alertSearchEditText);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }
        });
        view.findViewById(R.id.alertDoneButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // cancel rather than dismiss is used because only cancel fires the
                // OnCancelListener set below, which updates the label and listener.
                dialog.cancel();
            }
        });

        view.findViewById(R.id.alertCloseButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setOnCancelListener(this);
        dialog.show();
        return true;
    }

    public interface OnMaxSelectedListener {

        void onMaxSelected(SpinnerItem item);
    }

    /**
     * items starts as the full list and is replaced by each filter result. filteredItems holds a
     * copy of the full list, taken on the first filter, that every search runs against.
     */
    public class ItemAdapter extends BaseAdapter implements Filterable {

        List<SpinnerItem> items;
        LayoutInflater inflater;
        List<SpinnerItem> filteredItems;
        public ItemAdapter(Context context, List<SpinnerItem> items) {
            super();
            this.items = items;

            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {

            return items != null ? items.size() : 0;
        }

        @Override
        public Filter getFilter() {

            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {

                    FilterResults result = new FilterResults();
                    List<SpinnerItem> temp = new ArrayList<>();
                    // Searching the first snapshot rather than the last result lets a new query
                    // widen the list again. For example, from Apple, Banana and Cherry, "an" gives
                    // Banana, and a later "ch" still finds Cherry.
                    if(filteredItems==null) filteredItems = new ArrayList<>(items);
                    // An empty query restores the full snapshot.
                    if (constraint == null || constraint.length() == 0) {
                        result.count = filteredItems.size();
                        result.values = filteredItems;
                        return result;
                    } else {
                        // The match is a case-insensitive substring test on the name.
                        String filterString = constraint.toString().toLowerCase();
                        for (int i = 0; i < filteredItems.size(); i++) {
                            Log.i(TAG, "Filter : " + filteredItems.get(i).getName() + " -> " + filteredItems.get(i).getSelected());
                            if (filteredItems.get(i).getName().toLowerCase().contains(filterString.toString())) {
                                temp.add(filteredItems.get(i));
                            }
                        }
                        result.count = temp.size();
                        result.values = temp;
                        return result;
                    }

                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {

                    // The filtered list holds the same SpinnerItem objects, so ticks made while
                    // filtered still change the caller's list.
                    items = (List<SpinnerItem>) results.values;

                    notifyDataSetChanged();

                }
            };
        }

        @Override
        public Object getItem(int position) {

            // Returns the position itself, not the SpinnerItem.
            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View arg1, ViewGroup arg2) {

            ViewHolder holder=null;
            if (arg1 == null) {

                holder = new ViewHolder();
                arg1 = inflater.inflate(R.layout.item_listview_multiple, arg2, false);
                holder.textView = (TextView) arg1.findViewById(R.id.alertTextView);
                holder.checkBox = (CheckBox) arg1.findViewById(R.id.alertCheckbox);
                arg1.setTag(holder);
            } else {

                holder = (ViewHolder) arg1.getTag();
            }

            // Every row gets the same background whether or not it is ticked.
            arg1.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.list_selected));
            final SpinnerItem item = items.get(position);
            holder.textView.setText(item.getName());
            holder.checkBox.setChecked(item.getSelected());
            arg1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Unticking is always allowed. A new tick is refused when the count equals the
                    // cap. For example, with a cap of 2 and 2 ticked, a third tap only calls
                    // onMaxSelected and leaves the row as it was.
                    if(item.getSelected()){
                        selectedCount--;
                        item.setSelected(false);
                    }
                    else
                    if (selectedCount == selectionLimit) {
                        if (itemClickListener != null)
                            itemClickListener.onMaxSelected(item);
                        return;
                    } else {
                        selectedCount++;
                        item.setSelected(!item.getSelected());
                    }
                    // The tag is the row's holder, set when the row was inflated. Its checkbox is
                    // flipped at once, and notifyDataSetChanged then rebinds every row from the
                    // item flags.
                    ViewHolder holder = (ViewHolder) v.getTag();
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    notifyDataSetChanged();
                }
            });
            item.getSelected();

            holder.checkBox.setTag(holder);
            return arg1;
        }

        private class ViewHolder {

            TextView textView;
            CheckBox checkBox;
        }
    }
}
