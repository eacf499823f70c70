/*
 * Shows the question and answer text of each SummaryQuestionModel in an issue_list_layout row;
 * IssueAdapter creates one of these for every issue row that has questions.
 */
package com.ixvarex.myupchardoctor.ui.consult.chat;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.consult.SummaryQuestionModel;

import java.util.ArrayList;
import java.util.List;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.QuestionViewHolder>
{

    /**
     * The constructor always replaces this empty list, so the row count is the size of the list
     * that IssueAdapter passes in.
     */
    private List<SummaryQuestionModel> questions=new ArrayList<>();



    public QuestionAdapter(List<SummaryQuestionModel> questions) {
        this.questions = questions;
    }

    @Override
    public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.issue_list_layout, parent, false);
        parent.getContext();

        return  new QuestionViewHolder(view) ;
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    public class QuestionViewHolder extends RecyclerView.ViewHolder
    {

        TextView questionView;
        TextView answerView;

        public QuestionViewHolder(@NonNull View itemView) {

            super(itemView);
            // Both ids must exist in issue_list_layout, or the text views stay null and binding
            // fails.
            questionView=itemView.findViewById(R.id.question);
            answerView=itemView.findViewById(R.id.answer);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionViewHolder holder, int position) {


        // TextUtils.isEmpty() treats null as empty, so a missing question or answer is shown as empty text.
        if (!TextUtils.isEmpty(questions.get(position).getQuestions()))
        {
            holder.questionView.setText(questions.get(position).getQuestions());
        }
        else
        {
            // Clearing the text, rather than skipping setText, stops a recycled row from keeping
            // the previous question.
            holder.questionView.setText("");
        }

        if (!TextUtils.isEmpty(questions.get(position).getAns()))
        {
            holder.answerView.setText(questions.get(position).getAns());

        }
        else
        {
            // Cleared for the same reason, so an item without an answer never shows another item's
            // answer.
            holder.answerView.setText("");
        }



    }
}
