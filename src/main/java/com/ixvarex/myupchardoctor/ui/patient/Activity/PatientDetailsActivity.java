/*
 * Shows a patient's summary header and sends the doctor on to that patient's records. onCreate
 * binds the views, reads the serialized Patient from the launching intent's "patient_detail"
 * extra, and fills in the name, user id, gender and photo. It then wires each row and button to
 * start another screen. Every click handler passes the patient's numeric user id as a string "id"
 * extra. The three document rows all open DocumentsDetailActivity and choose the list through the
 * "source" extra: "prescription", "test" or "note".
 */
package com.ixvarex.myupchardoctor.ui.patient.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.request.RequestOptions;
import com.ixvarex.myupchardoctor.GlideHelper;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.Model.onboarding.SignupResponse;
import com.ixvarex.myupchardoctor.api.Model.patient.Patient;
import com.ixvarex.myupchardoctor.ui.Bill.Activity.ListOfBillsActivity;
import com.ixvarex.myupchardoctor.ui.base.BaseActivity;
import com.ixvarex.myupchardoctor.ui.notes.NoteActivity;
import com.ixvarex.myupchardoctor.ui.prescription.Activity.DocumentsDetailActivity;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.WritePrescriptionActivity;
import com.ixvarex.myupchardoctor.utils.GlobalFunctions;

public class PatientDetailsActivity extends BaseActivity {

    private RelativeLayout basicInfoLayout, prescriptionLayout, labReportLayout, billsLayout, notesLayout;
    private TextView addPrescriptionButton, addNoteButton, doctorName, patientIdText, genderText;
    private ImageView patientImage;
    private Toolbar toolbar;
    /**
     * Signed-in session read from shared preferences in onCreate; while it is null, the
     * add-prescription button does nothing.
     */
    private SignupResponse signupResponse;
    /**
     * Set once in onCreate from the intent and read by every click handler below.
     */
    private Patient patient;
    /**
     * Tag passed to GlobalFunctions.logException when reading the intent fails.
     */
    private String screenTitle = "Patient Detail";

    public PatientDetailsActivity() {
        new Bundle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_details);

        toolbar = findViewById(R.id.toolbar);
        basicInfoLayout = findViewById(R.id.patient_details_basic_information);
        prescriptionLayout = findViewById(R.id.patient_details_generated_prescription);
        labReportLayout = findViewById(R.id.patient_details_lab_report);
        billsLayout = findViewById(R.id.patient_details_generated_bills);
        notesLayout = findViewById(R.id.patient_details_generated_notes);
        addPrescriptionButton = findViewById(R.id.add_prescription_layout);
        addNoteButton = findViewById(R.id.add_note_layout);
        doctorName = findViewById(R.id.doctor_name);
        patientIdText = findViewById(R.id.patient_detail_patient_patient_id);
        genderText = findViewById(R.id.patient_details_patient_gender);
        patientImage = findViewById(R.id.patient_detail_patient_image);
        signupResponse = getSharedPref().getSignupResponse();

        try {
            String id = getIntent().getStringExtra("id");
            String source = getIntent().getStringExtra("source");
            // getSerializableExtra returns null when the extra is absent; the header then keeps
            // its layout defaults and no image request starts.
            patient = (Patient) getIntent().getSerializableExtra("patient_detail");
            if (patient != null) {
                if (!TextUtils.isEmpty(patient.getName())) {
                    doctorName.setText(patient.getName());
                }
                // A user id of 0 counts as unset and leaves the id text as laid out.
                if (patient.getUser_id() != 0) {
                    patientIdText.setText(String.valueOf(patient.getUser_id()));
                }
                if (!TextUtils.isEmpty(patient.getGender())) {
                    genderText.setText(patient.getGender());
                }
                // Glide loads the photo in the background, crops it to a circle and shows the
                // ic_user drawable until the image arrives.
                GlideHelper.getGlideRequestsForContext(this)
                        .asDrawable()
                        .apply(RequestOptions.circleCropTransform())
                        .placeholder(R.drawable.ic_user)
                        .load(patient.getImage_url())
                        .into(patientImage);

            }
        } catch (Exception e) {
            // A failure here, such as a payload that is not a Patient, is logged under the screen
            // title, and the screen still opens with whatever fields were already filled.
            e.printStackTrace();
            GlobalFunctions.logException(screenTitle, e);
        }

        setupToolbar(toolbar, " ");

        addPrescriptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (signupResponse != null) {
                    // Launcher is a static member of WritePrescriptionActivity; startPatient
                    // receives this screen, the patient's id as a string, the patient's name and
                    // false as its last flag.
                    WritePrescriptionActivity.Launcher writePrescriptionActivityLauncher = WritePrescriptionActivity.Launcher;
                    writePrescriptionActivityLauncher.startPatient(PatientDetailsActivity.this, String.valueOf(patient.getUser_id()), patient.getName(), false);
                }
            }
        });

        addNoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PatientDetailsActivity.this, NoteActivity.class);
                intent.putExtra("id", String.valueOf(patient.getUser_id()));
                startActivity(intent);
            }
        });

        basicInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full profile with isRelativeProfile false, so UserProfileActivity
                // sends this id as the patient id; start also sets the source to "patient".
                UserProfileActivity.start(PatientDetailsActivity.this, String.valueOf(patient.getUser_id()), false);
            }
        });

        prescriptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PatientDetailsActivity.this, DocumentsDetailActivity.class);
                intent.putExtra("id", String.valueOf(patient.getUser_id()));
                intent.putExtra("source", "prescription");
                startActivity(intent);
            }
        });

        labReportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PatientDetailsActivity.this, DocumentsDetailActivity.class);
                intent.putExtra("id", String.valueOf(patient.getUser_id()));
                intent.putExtra("source", "test");
                startActivity(intent);
            }
        });

        billsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PatientDetailsActivity.this, ListOfBillsActivity.class);
                intent.putExtra("id", String.valueOf(patient.getUser_id()));
                intent.putExtra("source", "patient");
                // Bills is the only destination that receives the whole Patient object as well as
                // the id and source.
                intent.putExtra("patient_detail", patient);
                startActivity(intent);
            }
        });

        notesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PatientDetailsActivity.this, DocumentsDetailActivity.class);
                intent.putExtra("id", String.valueOf(patient.getUser_id()));
                intent.putExtra("source", "note");
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and closes this screen, returning to
        // the activity that launched it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
