/*
 * Puts a patient summary card over other apps after a phone call. The activity reads a "phone_no"
 * extra, inflates a dialog layout and adds it straight to the WindowManager as a centered,
 * full-width, non-focusable overlay. If CrashReporter knows the number, the patient's name,
 * gender, age and photo fill the card; otherwise the detail section is hidden. Four buttons each
 * open SelectContactStep1 with the number and a different "source" value, then remove the overlay
 * and finish. The overlay view and manager are kept in fields so that onStop and
 * setFinishOnTouchOutside can remove the card. Any exception during setup is logged to Crashlytics
 * and ends the activity.
 */
package com.ixvarex.myupchardoctor.ui.callManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.patient.Patient;
import com.ixvarex.myupchardoctor.repository.CrashReporter;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.select_contact_step.SelectContactStep1;
import com.ixvarex.myupchardoctor.utils.GlobalFunctions;
import com.ixvarex.myupchardoctor.utils.ImageLoader;

public class AfterCallActivity extends Activity {

    private CrashReporter patientRepository;
    private String tag = "AfterCallActivity";
    private Button prescriptionButton, invoiceButton, patientDetailButton;
    private View dialogView;
    private WindowManager windowManager;
    private String phoneNo;
    private TextView ageText, genderText, viewProfileText, phoneNoText;
    private ImageView closeButton, patientImage;
    private Patient patient;
    private LinearLayout detailLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            phoneNo = getIntent().getStringExtra("phone_no");
            setFinishOnTouchOutside(true);
            patientRepository = CrashReporter.getInstance(this);

            WindowManager.LayoutParams layoutParams;
            // The window type depends on the SDK level. Below N_MR1 it is TYPE_TOAST, and from O
            // upward it is TYPE_APPLICATION_OVERLAY. The only level left is N_MR1 itself, which
            // takes the else branch. For example, on API 25 the first test fails (25 < 25 is
            // false) and so does the second (25 >= 26 is false), so TYPE_DRAWN_APPLICATION is
            // used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_TOAST, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
            } else {
                layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_DRAWN_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
            }


            // The view is inflated with no parent because it goes into the WindowManager rather
            // than into the activity's own content view.
            dialogView = LayoutInflater.from(this).inflate(R.layout.after_call_dialog, null);

            patientImage = dialogView.findViewById(R.id.after_call_patient_image);
            TextView patientNameText = (TextView) dialogView.findViewById(R.id.after_call_patient_name);
            ageText = dialogView.findViewById(R.id.after_call_patient_age);
            genderText = (TextView) dialogView.findViewById(R.id.after_call_patient_gender);
            viewProfileText = (TextView) dialogView.findViewById(R.id.after_call_patient_view_profile);
            phoneNoText = dialogView.findViewById(R.id.after_call_patient_phone_no);
            closeButton = dialogView.findViewById(R.id.after_call_patient_close);
            prescriptionButton = (Button) dialogView.findViewById(R.id.after_call_patient_prescription);
            invoiceButton = (Button) dialogView.findViewById(R.id.after_call_patient_invoice);
            patientDetailButton = (Button) dialogView.findViewById(R.id.after_call_patient_note);
            detailLayout = dialogView.findViewById(R.id.after_call_detail_layout);

            // Both setFinishOnTouchOutside calls in onCreate run while windowManager is still
            // null, because it is assigned on the next lines. The override's removal branch
            // therefore does nothing during setup.
            setFinishOnTouchOutside(true);
            layoutParams.gravity = Gravity.CENTER;
            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // The card becomes visible here. From now on windowManager is non-null, so onStop and
            // any later setFinishOnTouchOutside(true) will try to remove dialogView.
            windowManager.addView(dialogView, layoutParams);

            if (!TextUtils.isEmpty(phoneNo)) {
                phoneNoText.setText(phoneNo);
            }

            // The lookup runs only when there is a number. An empty number leaves both the phone
            // text and the detail section in their layout state.
            if (!TextUtils.isEmpty(phoneNo)) {
                // getPatient is called only after hasPatient confirms the number. Each field below
                // is set only when it is non-empty, so missing values keep the layout's text.
                if (patientRepository.hasPatient(phoneNo)) {
                    patient = patientRepository.getPatient(phoneNo);
                    try {

                        if (!TextUtils.isEmpty(patient.getName())) {
                            patientNameText.setText(patient.getName());
                        }
                        if (!TextUtils.isEmpty(patient.getGender())) {
                            genderText.setText(patient.getGender());
                        }
                        if (!TextUtils.isEmpty(patient.getAge())) {
                            // The age is shown with a comma prefix so that it reads after the
                            // gender. For example, an age of "34" is shown as ", 34".
                            ageText.setText(", " + patient.getAge());
                        }
                        // A photo is loaded only when the URL is non-empty and differs from the
                        // user_url string resource. Otherwise the ic_user drawable is shown.
                        if (!TextUtils.isEmpty(patient.getImage_url()) && !patient.getImage_url().equals(getString(R.string.user_url))) {
                            ImageLoader.loadImageWithDefault(this, patient.getImage_url(), patientImage, R.drawable.ic_user);
                        } else {
                            patientImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_user));
                        }
                    } catch (Exception e) {
                        // A failure while filling the card only prints the trace. The overlay and
                        // all the button listeners below are still set up.
                        e.printStackTrace();
                    }
                } else {
                    // INVISIBLE hides the details but keeps their space in the card, unlike GONE.
                    detailLayout.setVisibility(View.INVISIBLE);
                }
            }


            // All four launch listeners put the same bundle under "patient_detail", with an empty
            // name, this phone number and a null email. They differ only in "source". Each one
            // removes the overlay before finish, because the view was added to the WindowManager
            // and not to the activity.
            viewProfileText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();

                    bundle.putString("name", "");
                    bundle.putString("phoneNo", phoneNo);
                    bundle.putString("email", null);
                    bundle.putString("source", "patientDetail");
                    Intent intent = new Intent(AfterCallActivity.this, SelectContactStep1.class);
                    intent.putExtra("patient_detail", bundle);
                    startActivity(intent);
                    windowManager.removeViewImmediate(dialogView);

                    finish();

                }
            });

            prescriptionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name", "");
                    bundle.putString("phoneNo", phoneNo);
                    bundle.putString("email", null);
                    bundle.putString("source", "prescription");
                    Intent intent = new Intent(AfterCallActivity.this, SelectContactStep1.class);
                    intent.putExtra("patient_detail", bundle);
                    startActivity(intent);
                    windowManager.removeViewImmediate(dialogView);
                    finish();

                }
            });

            invoiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();

                    bundle.putString("name", "");
                    bundle.putString("phoneNo", phoneNo);
                    bundle.putString("email", null);
                    bundle.putString("source", "invoice");
                    Intent intent = new Intent(AfterCallActivity.this, SelectContactStep1.class);
                    intent.putExtra("patient_detail", bundle);
                    startActivity(intent);
                    windowManager.removeViewImmediate(dialogView);
                    finish();

                }
            });

            patientDetailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name", "");
                    bundle.putString("phoneNo", phoneNo);
                    bundle.putString("email", null);
                    bundle.putString("source", "note");
                    Intent intent = new Intent(AfterCallActivity.this, SelectContactStep1.class);
                    intent.putExtra("patient_detail", bundle);
                    startActivity(intent);
                    // Unlike the other three listeners, this one calls removeView, which does not
                    // require the view to be detached synchronously.
                    windowManager.removeView(dialogView);

                    finish();

                }
            });

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Close only finishes the activity, and removing the overlay is left to
                    // onStop.
                    finish();
                }
            });


        } catch (Exception e) {
            // Any setup failure, such as addView throwing, is logged by its message alone and
            // closes the activity without showing anything further.
            FirebaseCrashlytics.getInstance().log("" + e.getMessage());
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Finishing here means that leaving the screen in any way also ends the activity. The
            // null check covers a setup that failed before the manager was fetched. An exception,
            // for example from a view that a button already removed, is only printed.
            finish();
            if (windowManager != null) {
                windowManager.removeViewImmediate(dialogView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Besides the normal behavior, a true argument also removes the overlay once windowManager
     * exists. No caller after onCreate is visible in this class.
     */
    @Override
    public void setFinishOnTouchOutside(boolean finish) {
        super.setFinishOnTouchOutside(finish);
        if (finish) {
            GlobalFunctions.logVerbose(tag, "Patient Data..Called");
            WindowManager manager = this.windowManager;
            if (manager != null) {
                GlobalFunctions.logVerbose(tag, "Patient Data..Called");
                manager.removeViewImmediate(this.dialogView);
            }
        }
    }

}
