/*
 * Shows a list of ConsultSummaryExtraInfoModel issues, one issue_list row each, with the heading
 * in a text view and the issue's questions in a nested vertical RecyclerView driven by a new
 * QuestionAdapter. onCreateViewHolder stores the parent's context, and onBindViewHolder later uses
 * it to build each row's layout manager, so a holder must be created before any bind (RecyclerView
 * always does this). The layoutManager and questionAdapter fields are overwritten on every bind
 * and only ever hold the last row's objects.
 */
package com.ixvarex.myupchardoctor.ui.consult.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.consult.ConsultSummaryExtraInfoModel;

import java.util.List;

public class IssueAdapter extends RecyclerView.Adapter<IssueAdapter.IssueViewHolder>
{
    private List<ConsultSummaryExtraInfoModel> issues;
    /**
     * Null until the first onCreateViewHolder call; onBindViewHolder passes it to each new
     * LinearLayoutManager.
     */
    private Context context;
    LinearLayoutManager layoutManager;
    QuestionAdapter questionAdapter;


    public IssueAdapter(List<ConsultSummaryExtraInfoModel> issues)
    {

        // Keeps the caller's list reference, so later changes to that list reach the rows only
        // after a notify call.
        this.issues = issues;
    }

    @Override
    public IssueViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.issue_list, parent, false);
        context = parent.getContext();

        return  new IssueViewHolder(view) ;
    }

    @Override
    public int getItemCount() {
        return issues.size();
    }

    public class IssueViewHolder extends RecyclerView.ViewHolder
    {
        public TextView headingView;
        public RecyclerView questionsView;


        public IssueViewHolder(@NonNull View itemView)
        {
            super(itemView);
            headingView = itemView.findViewById(R.id.issue_name);
            questionsView = itemView.findViewById(R.id.issue_recycler_view);

        }
    }



    @Override
    public void onBindViewHolder(@NonNull IssueViewHolder holder, int position)
    {

        // TextUtils.isEmpty() is true for null as well as "", so a missing heading becomes empty
        // text and a recycled row never keeps the previous issue's heading.
        if (!TextUtils.isEmpty(issues.get(position).getHeading()))
        {
            holder.headingView.setText(issues.get(position).getHeading());
        }
        else
        {
            holder.headingView.setText("");
        }
        // getQuestions() must return a list here, even an empty one. For an empty list the adapter
        // is cleared, so a recycled row does not show the questions of the issue it held before.
        if (issues.get(position).getQuestions().size() !=0)
        {
            // A LayoutManager can belong to only one RecyclerView, so each bind makes a new one
            // instead of sharing the field's last value between rows.
            layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            holder.questionsView.setLayoutManager(layoutManager);
            // With nested scrolling off, the inner list scrolls with the outer issue list instead
            // of on its own.
            holder.questionsView.setNestedScrollingEnabled(false);
            questionAdapter = new QuestionAdapter(issues.get(position).getQuestions());
            holder.questionsView.setAdapter(questionAdapter);
        }
        else
        {
            holder.questionsView.setAdapter(null);
        }

    }
}
