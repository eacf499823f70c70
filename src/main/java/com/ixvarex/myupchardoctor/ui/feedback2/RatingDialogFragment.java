/*
 * Shows a non-cancelable prompt with the doctor's name that either opens the app's store listing
 * or defers the prompt, recording the choice in AppPreferences. onCreateDialog builds the Dialog
 * kept in the dialog field, and onCreateView wires both buttons to dismiss it. After either path,
 * onDismiss then sets isRemind to true and sessionCount to 0.
 */
package com.ixvarex.myupchardoctor.ui.feedback2;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.preference.AppPreferences;

public class RatingDialogFragment extends DialogFragment {

    private TextView doctorNameText;
    private TextView remindLaterText;
    private Button rateUsButton;
    private View view;



    /**
     * Set by onCreateDialog and dismissed by both click handlers; the onDismiss parameter with the
     * same name shadows it.
     */
    Dialog dialog =null;


    public RatingDialogFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.feedback_rating_layout,container,false);

        doctorNameText = view.findViewById(R.id.doctor_name);
        remindLaterText = view.findViewById(R.id.remind_me_later);
        rateUsButton = view.findViewById(R.id.rate_us);

        // When no signup response is stored, the name view keeps the text from the layout.
        if(AppPreferences.getInstance(getContext()).getSignupResponse() != null){
            doctorNameText.setText("Dr. "+ AppPreferences.getInstance(getContext()).getSignupResponse().getFullName());
        }

        remindLaterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These two writes repeat what onDismiss does once the dismiss below triggers it.
                AppPreferences.getInstance(getContext()).putBoolean("isRemind", true);
                AppPreferences.getInstance(getContext()).putInt("sessionCount", 0);
                dialog.dismiss();
            }
        });

        rateUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isClosed and rateUs are written before launching, so they are stored whether or
                // not a store screen opens.
                AppPreferences.getInstance(getContext()).putBoolean("isClosed", false);
                Uri uri = Uri.parse("market://details?id=com.ixvarex.myupchardoctor");
                Intent goToMarket = new Intent("android.intent.action.VIEW", uri);
                AppPreferences.getInstance(getContext()).putBoolean("rateUs", true);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                // Tries the market: scheme first and, when no activity handles it, falls back to
                // the web store page over http.
                try {
                    startActivity(goToMarket);

                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=com.ixvarex.myupchardoctor")));
                }
                dialog.dismiss();
            }
        });

        return view;

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getContext());
        // With outside touches and back cancelling both disabled, the two buttons are the only
        // controls that close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, including after Rate us, so sessionCount always returns to 0;
        // any exception here is only logged to Crashlytics with its message.
        try {
            AppPreferences.getInstance(getContext()).putBoolean("isRemind", true);
            AppPreferences.getInstance(getContext()).putInt("sessionCount", 0);
            dialog.dismiss();
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(""+e.getMessage());
        }
    }
}
