/*
 * Shows a full-screen dialog with a fixed HTML note on payout rules and a close button.
 * onCreateDialog builds a title-less Dialog with a white window that fills the screen, and keeps
 * it in a field. onCreateView inflates fragment_invoice_breakdown. onViewCreated wires the close
 * button to dismiss that stored dialog and renders the note with Html.fromHtml, picking the
 * overload by API level.
 */
package com.ixvarex.myupchardoctor.ui.invoice;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixvarex.myupchardoctor.R;

public class InvoiceBreakdownDialogFragment extends DialogFragment
{
    /**
     * Receives the rendered note in onViewCreated.
     */
    private TextView invoiceTextView;
    /**
     * Stored so that the close button's listener can dismiss the same Dialog instance that
     * onCreateDialog returned.
     */
    private Dialog dialog;

    /**
     * getActivity supplies the context for both the placeholder layout and the Dialog, so this
     * relies on the fragment being attached when DialogFragment calls it.
     */
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // This empty layout is only the initial content; DialogFragment later sets the view
        // returned by onCreateView as the dialog's content.
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setLayoutParams(layoutParams);
        dialog = new Dialog(getActivity());
        // The feature has to be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // Opaque white replaces the default dialog background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // The window fills the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    /**
     * The inflated view is what the dialog displays, and onViewCreated looks up its close button
     * and text views.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    { return inflater.inflate(R.layout.fragment_invoice_breakdown, container,false); }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView noInvoiceView = view.findViewById(R.id.no_inovice_text);
        invoiceTextView = view.findViewById(R.id.inovice_text);
        // The close button dismisses the stored Dialog directly instead of calling the fragment's
        // own dismiss.
        view.findViewById(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dialog is set only when onCreateDialog builds it, so this check avoids a
                // NullPointerException otherwise.
                if(dialog!=null){
                    dialog.dismiss();
                }
            }
        });
        // Html.fromHtml(String, int) exists only from API 24, and FROM_HTML_MODE_LEGACY matches
        // the one-argument call below. Both strings must be kept identical.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The markup is a label followed by a nested ordered list. The \n and \t characters
            // inside it are treated as whitespace by the HTML parsing, so the visible structure
            // comes from the tags, and the bare >= reads as plain text.
            invoiceTextView.setText(Html.fromHtml("<label>Note that payouts will be done on 15th of every month for all approved content that has gone live in previous month. Also, note that you must have earned >= Rs. 200 before a payment will be made. As an exception, we have made payments to all doctors who have earned >= Rs. 100 in Dec 2017 payout but due to large number of small amounts, we have to limit that in future.\n" +
                    "Also, please note that payouts will be for the qualified content only e.g. -</label>\n" +
                    "<ol>\n" +
                    "    \t<li> In case of articles or videos, they must have been approved and made live on the site. You will receive an email when your content gets approved and published. Also, you can see them on our site.</li> \n" +
                    "    \t<li> In case of answers to questions asked in the community</li>\n" +
                    "    \t<ol>\n" +
                    "    \t<li> You should be the first doctor to answer the question of user and or, user must mark your answer as helpful (link to that is sent privately in email to users).</li>\n" +
                    "    \t<li> Also, all answers are filtered based on their usefulness to the consumer - short answers (yes, no - with no helpful information on why that answer), followup questions asked for clarification, rude comments will be rejected</li>    </ol>    \t<li> TDS of 10% will be deducted on all payouts starting 1st March 2018.</li>\n" +
                    "</ol>", Html.FROM_HTML_MODE_LEGACY));
        } else {
            // Below API 24 only the one-argument overload exists, so this branch passes the same
            // markup to it.
            invoiceTextView.setText(Html.fromHtml("<label>Note that payouts will be done on 15th of every month for all approved content that has gone live in previous month. Also, note that you must have earned >= Rs. 200 before a payment will be made. As an exception, we have made payments to all doctors who have earned >= Rs. 100 in Dec 2017 payout but due to large number of small amounts, we have to limit that in future.\n" +
                    "Also, please note that payouts will be for the qualified content only e.g. -</label>\n" +
                    "<ol>\n" +
                    "    \t<li> In case of articles or videos, they must have been approved and made live on the site. You will receive an email when your content gets approved and published. Also, you can see them on our site.</li> \n" +
                    "    \t<li> In case of answers to questions asked in the community</li>\n" +
                    "    \t<ol>\n" +
                    "    \t<li> You should be the first doctor to answer the question of user and or, user must mark your answer as helpful (link to that is sent privately in email to users).</li>\n" +
                    "    \t<li> Also, all answers are filtered based on their usefulness to the consumer - short answers (yes, no - with no helpful information on why that answer), followup questions asked for clarification, rude comments will be rejected</li>    </ol>    \t<li> TDS of 10% will be deducted on all payouts starting 1st March 2018.</li>\n" +
                    "</ol>"));
        }
    }
}
