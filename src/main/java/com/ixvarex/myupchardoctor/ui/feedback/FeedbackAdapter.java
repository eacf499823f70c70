/*
 * Shows each issue string as an expandable card in a RecyclerView. Tapping a card toggles its
 * comment section, and the submit button checks that the issue text and the comment are both
 * non-empty before passing them to the OnFeedbackListener given at construction. Click handlers
 * are attached once per created holder and read the holder's views at click time, so they use
 * whatever issue onBindViewHolder last bound. The inflation context is kept in a field for the
 * validation toast.
 */
package com.ixvarex.myupchardoctor.ui.feedback;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.R;

import java.util.List;

public class FeedbackAdapter extends
        RecyclerView.Adapter<FeedbackAdapter.FeedbackViewHolder> {


    /**
     * Backing list: its size is the item count, and each entry becomes the issue text of one card.
     */
    private List<String> issues;

    private OnFeedbackListener listener;

    private View feedbackView;

    /**
     * Set in onCreateViewHolder, so validateFeedback can use it only after a holder exists, which
     * is always the case once a submit click reaches it.
     */
    private Context context;



    public interface OnFeedbackListener {

        void onFeedbackSubmit(String issue, String commentText);
    }


    public FeedbackAdapter(List<String> issues, OnFeedbackListener listener) {
        this.issues = issues;
        this.listener = listener;
    }


    /**
     * Checks the issue first, so an empty issue shows a toast and stops there, and the comment
     * error appears only once an issue is present. Returns true only when both strings are
     * non-empty.
     */
    private boolean validateFeedback(String issue, String commentText, FeedbackViewHolder holder) {

        if(TextUtils.isEmpty(issue)) {
            Toast.makeText(context, "Please select a issue.", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(commentText)) {
            holder.commentInput.setError("Please write some addtional comments");
            return false;
        }
        return true;
    }


    @NonNull
    @Override
    public FeedbackAdapter.FeedbackViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        feedbackView = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_layout, parent, false);
        context = parent.getContext();
        FeedbackAdapter.FeedbackViewHolder holder =
                new FeedbackAdapter.FeedbackViewHolder(feedbackView);

        // The listener fires only on valid input, but the comment section collapses after every
        // tap, whether or not validation passed.
        holder.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (validateFeedback(holder.issueText.getText().toString(),
                        holder.commentInput.getText().toString(),
                        holder)) {
                    listener.onFeedbackSubmit(holder.issueText.getText().toString(),
                            holder.commentInput.getText().toString());
                }

                holder.commentLayout.setVisibility(View.GONE);
            }
        });


        // Each tap on the card flips the comment section between VISIBLE and GONE.
        holder.feedbackCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (holder.commentLayout.getVisibility() == View.VISIBLE) {
                    holder.commentLayout.setVisibility(View.GONE);
                } else {
                    holder.commentLayout.setVisibility(View.VISIBLE);
                }
            }
        });


        return holder;
    }



    @Override
    public void onBindViewHolder(@NonNull FeedbackAdapter.FeedbackViewHolder holder, int position) {

        // Only the issue text is rebound, so the comment field and section visibility stay as the
        // recycled holder left them.
        holder.issueText.setText(issues.get(position));

    }


    @Override
    public int getItemCount() {
        return issues.size();
    }


    /**
     * Looks up the card's views once so the click handlers and binding can reach them directly.
     */
    public class FeedbackViewHolder extends RecyclerView.ViewHolder {

        private TextView issueText;
        private EditText commentInput;
        private Button submitButton;
        private CardView feedbackCard;
        private RelativeLayout commentLayout;

        public FeedbackViewHolder(@NonNull View itemView) {

            super(itemView);

            issueText = itemView.findViewById(R.id.issue_text);
            commentInput = itemView.findViewById(R.id.doctor_feedback_addtional_comment);
            submitButton = itemView.findViewById(R.id.doctor_feedback_submit);
            feedbackCard = itemView.findViewById(R.id.feedback_layout);
            commentLayout = itemView.findViewById(R.id.edit_text_layout);
        }

    }

}
