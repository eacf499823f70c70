/*
 * Menu screen that ProfileSettingsActivity shows in its profile_setting_layout container.
 * onViewCreated finds every entry view and gives each one a click listener. Each entry does one of
 * three things: it starts another activity, it swaps a fragment into that same container with a
 * "fragBack" back-stack entry, or, for the reward entry, it shows the referral dialog. The host is
 * taken by casting getContext() to ProfileSettingsActivity, so this fragment works only inside
 * that activity. The container-swapping listeners use that reference, and the patients entry
 * reuses one cached MyPatientFragment.
 */
package com.ixvarex.myupchardoctor.ui.drawer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.ui.Bill.Activity.ListOfBillsActivity;
import com.ixvarex.myupchardoctor.ui.callManager.CallSettingsFragment;
import com.ixvarex.myupchardoctor.ui.clinic.MyClinicActivity;
import com.ixvarex.myupchardoctor.ui.feedback2.FeedbackFragment;
import com.ixvarex.myupchardoctor.ui.lab_test.MyLabOrderActivity;
import com.ixvarex.myupchardoctor.ui.medicine.MyMedicineFragment;
import com.ixvarex.myupchardoctor.ui.onboarding_new.view.ui.activity.DocDir_DoctorProfileActivity;
import com.ixvarex.myupchardoctor.ui.patients.fragment.MyPatientFragment;
import com.ixvarex.myupchardoctor.ui.prescription.Activity.DocumentsDetailActivity;
import com.ixvarex.myupchardoctor.ui.prescription.Activity.PDFWebViewActivity;
import com.ixvarex.myupchardoctor.ui.productsell.ProductSellWebviewActivity;
import com.ixvarex.myupchardoctor.ui.referral.ReferralFragment;
import com.ixvarex.myupchardoctor.utils.ResourceUtils;

public class ProfileMenuFragment extends Fragment {



    /**
     * Set in onViewCreated; the medicine, patients, settings and feedback listeners commit their
     * transactions through its support fragment manager.
     */
    private ProfileSettingsActivity settingsActivity;
    private TextView profileView;
    private TextView prescriptionView;
    private TextView productSellView;
    private TextView billsView;
    private TextView patientsView;
    private TextView feedbackView;
    private TextView rewardView;
    private TextView settingsView;
    private TextView tncView;
    private TextView clinicView;
    private TextView medicineView;
    private TextView labOrdersView;
    /**
     * Created on the first patients click and reused on later clicks.
     */
    private MyPatientFragment patientsFragment;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public ProfileMenuFragment() {
        // Required empty public constructor
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_profile_setting_menu, container, false);

    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast throws ClassCastException if this fragment is hosted by any activity other than
        // ProfileSettingsActivity.
        settingsActivity = (ProfileSettingsActivity) getContext();
        profileView = view.findViewById(R.id.my_profile);
        productSellView = view.findViewById(R.id.my_ProductSell);
        rewardView = view.findViewById(R.id.myReward);
        medicineView = view.findViewById(R.id.my_medicine);
        prescriptionView = view.findViewById(R.id.my_prescription);
        billsView = view.findViewById(R.id.my_bills);
        patientsView = view.findViewById(R.id.my_patients);
        feedbackView = view.findViewById(R.id.app_feedback);
        settingsView = view.findViewById(R.id.app_settings);
        tncView = view.findViewById(R.id.tncText);
        clinicView = view.findViewById(R.id.my_clinic);
        labOrdersView = view.findViewById(R.id.tvLabOrders);

        tncView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the URL and the title come from string resources, read from getContext() at
                // click time.
                PDFWebViewActivity.start(getActivity(), ResourceUtils.getString2(getContext(),R.string.tnl_url), false, ResourceUtils.getString2(getContext(),R.string.tnc));
            }
        });



        rewardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Both the transaction and the lookup use getFragmentManager(), not the activity's
                // getSupportFragmentManager() used by the other menu entries.
                FragmentTransaction transaction = ProfileMenuFragment.this.getFragmentManager().beginTransaction();
                FragmentManager fm = ProfileMenuFragment.this.getFragmentManager();
                // Remove an already shown referral dialog before showing a new one
                Fragment f = fm.findFragmentByTag(ReferralFragment.Companion.getTag());
                if (f != null) transaction.remove(f);
                // With this back-stack entry, Back dismisses the dialog by reversing the
                // transaction, which also adds back any dialog that was removed above.
                transaction.addToBackStack(null);
                // show() adds the dialog under the referral tag and commits the transaction
                // itself, so no commit() follows.
                ReferralFragment.newInstance().show(transaction, ReferralFragment.Companion.getTag());

            }
        });


        labOrdersView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Lab orders, profile, product sell and clinic each start their activity with no
                // extras.
                Intent intent = new Intent(getContext(), MyLabOrderActivity.class);

                startActivity(intent);

            }
        });



        profileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getContext(), DocDir_DoctorProfileActivity.class);
                startActivity(intent);
            }
        });

        productSellView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getContext(), ProductSellWebviewActivity.class);
                startActivity(intent);
            }
        });

        clinicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getContext(), MyClinicActivity.class);
                startActivity(intent);
            }
        });

        medicineView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Uses the activity's fragment manager so the new screen goes into the activity's
                // profile_setting_layout, which this menu fragment itself occupies.
                FragmentTransaction fragmentTransaction = settingsActivity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.profile_setting_layout, new MyMedicineFragment());
                // Every container swap in this menu uses the "fragBack" entry name. Toolbar home
                // in ProfileSettingsActivity pops the newest entry, which brings this menu back.
                fragmentTransaction.addToBackStack("fragBack");
                fragmentTransaction.commit();


            }
        });

        prescriptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent(getContext(), DocumentsDetailActivity.class);
                // The same "source" key is set to "patient" by the bills entry below.
                intent.putExtra("source", "prescription");

                startActivity(intent);

            }
        });

        billsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getContext(), ListOfBillsActivity.class);
                intent.putExtra("source","patient");
                startActivity(intent);

            }
        });

        patientsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentTransaction fragmentTransaction = settingsActivity.getSupportFragmentManager().beginTransaction();

                // Reusing the cached instance keeps one patient fragment object across visits
                // instead of creating a new one on each click.
                if(patientsFragment==null){
                    patientsFragment = new MyPatientFragment();
                }

                // The "myPatientFragment" tag lets the fragment be found by tag once it is in the
                // container.
                fragmentTransaction.replace(R.id.profile_setting_layout, patientsFragment, "myPatientFragment");
                fragmentTransaction.addToBackStack("fragBack");
                fragmentTransaction.commit();
            }
        });

        settingsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentTransaction fragmentTransaction = settingsActivity.getSupportFragmentManager().beginTransaction();
                    // Settings and feedback create a new fragment on each click, unlike the cached
                    // patients fragment.
                    fragmentTransaction.replace(R.id.profile_setting_layout, new CallSettingsFragment());
                fragmentTransaction.addToBackStack("fragBack");
                fragmentTransaction.commit();

            }
        });

        feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction fragmentTransaction = settingsActivity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.profile_setting_layout, new FeedbackFragment());
                fragmentTransaction.addToBackStack("fragBack");
                fragmentTransaction.commit();
            }
        });
    }
}
