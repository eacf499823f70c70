/*
 * Caches every view a chat row can show, each looked up by id once when RecyclerView creates the
 * holder, so later binds of a recycled row reuse these references instead of searching the view
 * tree again. All fields are public and are written only in the constructor, and the adapter reads
 * them to set their content. One holder class serves two layouts, so a field is usable only if the
 * current row's layout has that id. Code that binds a view found in just one of the layouts has to
 * check the field for null first.
 */
package com.ixvarex.myupchardoctor.ui.consult.window;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.R;

/**
 * One chat row, for both chat_message_received and chat_message_send. A view missing from the
 * inflated layout leaves its field null.
 */
public class ConsultViewHolder extends RecyclerView.ViewHolder {

    public View prescriptionLayout;
    public TextView bodyMsgView;
    public View imageLayout;
    public View videoLayout;
    public View audioCaseLayout;
    public ImageView playMusicButton;
    public TextView startDurationText;
    public SeekBar seekBar;
    public View qnaParentLayout;
    public TextView checkboxMessageText;
    /**
     * checkboxLayout and dynamicRadioGroup keep their container types, LinearLayout and
     * RadioGroup, so callers get child-management calls such as addView without a cast.
     */
    public LinearLayout checkboxLayout;
    public View checkboxSubmitView;
    public TextView radioMessageText;
    public RadioGroup dynamicRadioGroup;
    public View patientSummaryLayout;
    public View otherDetailsLayout;
    public View belowDetailsView;
    public TextView questionReplyView;
    public TextView ageText;
    public TextView genderText;
    public TextView heightText;
    public TextView weightText;
    public TextView chronicDiseaseText;
    public View summaryLayout;
    /**
     * Held as a WebView despite the TextView-like name, so its content cannot be set with setText
     * and instead goes through WebView's load methods.
     */
    public WebView summaryTextView;
    public ImageView videoImageView;
    public ImageView mediaView;
    public ImageView iconDefault;
    public TextView prescriptionName;
    public TextView dateSent;
    public TextView dateTitle;
    public TextView consultationClosed;
    public TextView hostName;
    public ImageView profileImage;

    /**
     * Each findViewById result is cast to the field's type on assignment. A layout that uses one
     * of these ids for a different view class therefore fails here with ClassCastException when
     * the holder is built.
     */
    public ConsultViewHolder(@NonNull View itemView) {
        super(itemView);
        prescriptionLayout = itemView.findViewById(R.id.prescriptionLayout);
        bodyMsgView = itemView.findViewById(R.id.bodyMsgView);
        imageLayout = itemView.findViewById(R.id.imageLayout);
        videoLayout = itemView.findViewById(R.id.videoLayout);
        audioCaseLayout = itemView.findViewById(R.id.audioCaseLayout);
        playMusicButton = itemView.findViewById(R.id.playMusicButton);
        startDurationText = itemView.findViewById(R.id.startDurationText);
        seekBar = itemView.findViewById(R.id.seekBar);
        qnaParentLayout = itemView.findViewById(R.id.qnaParentLayout);
        checkboxMessageText = itemView.findViewById(R.id.checkboxMessageText);
        checkboxLayout = itemView.findViewById(R.id.checkboxLayout);
        checkboxSubmitView = itemView.findViewById(R.id.checkboxSubmitView);
        radioMessageText = itemView.findViewById(R.id.radioMessageText);
        dynamicRadioGroup = itemView.findViewById(R.id.dynamicRadioGroup);
        patientSummaryLayout = itemView.findViewById(R.id.patientSummaryLayout);
        otherDetailsLayout = itemView.findViewById(R.id.otherDetailsLayout);
        belowDetailsView = itemView.findViewById(R.id.belowDetailsView);
        questionReplyView = itemView.findViewById(R.id.questionReplyView);
        ageText = itemView.findViewById(R.id.ageText);
        genderText = itemView.findViewById(R.id.genderText);
        heightText = itemView.findViewById(R.id.heightText);
        weightText = itemView.findViewById(R.id.weightText);
        chronicDiseaseText = itemView.findViewById(R.id.chronicDiseaseText);
        summaryLayout = itemView.findViewById(R.id.summaryLayout);
        summaryTextView = itemView.findViewById(R.id.summaryTextView);
        videoImageView = itemView.findViewById(R.id.videoImageView);
        mediaView = itemView.findViewById(R.id.mediaView);
        iconDefault = itemView.findViewById(R.id.iconDefault);
        prescriptionName = itemView.findViewById(R.id.prescriptionName);
        dateSent = itemView.findViewById(R.id.dateSent);
        dateTitle = itemView.findViewById(R.id.dateTitle);
        consultationClosed = itemView.findViewById(R.id.consultationClosed);
        hostName = itemView.findViewById(R.id.hostName);
        profileImage = itemView.findViewById(R.id.profileImage);
    }
}
