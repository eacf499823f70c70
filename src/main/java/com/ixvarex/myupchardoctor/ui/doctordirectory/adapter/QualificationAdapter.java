/*
 * Shows a doctor's degrees in a RecyclerView, one row per Degree with its college, degree and
 * year, linked by a vertical line that stops at the last row. The list given to the constructor or
 * to setQualifications is kept by reference and read on every count and bind, so after a refresh
 * the rows follow the list's current contents.
 */
package com.ixvarex.myupchardoctor.ui.doctordirectory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.ui.doctordirectory.model.Degree;

import java.util.ArrayList;
import java.util.List;

public class QualificationAdapter extends RecyclerView.Adapter<QualificationAdapter.QualificationHolder> {

    /**
     * Starts empty but the constructor replaces it with the caller's list; getItemCount reads its
     * size directly, so that list must not be null.
     */
    private List<Degree> qualifications = new ArrayList<>();
    private View currentView;

    public QualificationAdapter(Context context,List<Degree> qualifications){
        this.qualifications = qualifications;
    }

    @Override
    public QualificationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_docdir_qualification_layout,parent,false);
        QualificationHolder qualificationHolder = new QualificationHolder(currentView);
        return qualificationHolder;
    }

    /**
     * Swaps in the new list and calls notifyDataSetChanged, which rebinds every visible row and so
     * recomputes which row is last; a row that is no longer last gets its connecting line back.
     */
    public void setQualifications(List<Degree> qualifyList){
        this.qualifications = qualifyList;
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        return qualifications.size();
    }

    /**
     * Each field falls back to an empty string and the line's visibility is set in both branches,
     * because a holder reused from another row keeps whatever it showed before. With three
     * degrees, rows 0 and 1 show the line and row 2 hides it.
     */
    @Override
    public void onBindViewHolder(QualificationHolder holder, int position) {
        Degree degree = qualifications.get(position);
        // getCollegeName() must not return null. An empty field clears the TextView, so a
        // recycled holder never shows the previous row's value.
        if(!TextUtils.isEmpty(degree.getCollegeName().getName()))
            holder.collegeName.setText(degree.getCollegeName().getName());
        else
            holder.collegeName.setText("");

        if(!TextUtils.isEmpty(degree.getDegreeOfEducation()))
            holder.degreeName.setText(degree.getDegreeOfEducation());
        else
            holder.degreeName.setText("");

        if(!TextUtils.isEmpty(degree.getYearOfDegree()))
            holder.yearText.setText(degree.getYearOfDegree());
        else
            holder.yearText.setText("");

        // the last item draws no connecting line
        if(position == qualifications.size() -1)
            holder.verticalLine.setVisibility(View.GONE);
        else
            holder.verticalLine.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up the four row views once, when the row is inflated, so binding does not search the
     * view tree again.
     */
    public class QualificationHolder extends RecyclerView.ViewHolder {
        private TextView degreeName, collegeName, yearText;
        View verticalLine;
        public QualificationHolder(View itemView) {
            super(itemView);
            collegeName = itemView.findViewById(R.id.college_name);
            degreeName = itemView.findViewById(R.id.degree_name);
            yearText = itemView.findViewById(R.id.year);
            verticalLine = itemView.findViewById(R.id.vline);
        }
    }
}
