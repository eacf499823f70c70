/*
 * Shows patients in a vertical list that is filled one page at a time from the authenticated
 * getPatients call. onViewCreated looks up the views, builds the adapter over the patients list
 * and installs a scroll listener. onResume then restarts from page 1, and each later page is
 * requested when the user scrolls near the end. The page and isLoading fields are shared between
 * the scroll listener and the result callbacks, all of which run on the main thread. The fragment
 * also opens the add-patient dialog and can show an overlay-permission dialog that leads to
 * CallSettingsFragment.
 */
package com.ixvarex.myupchardoctor.ui.patients.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.ApiClient;
import com.ixvarex.myupchardoctor.api.Model.patient.Patient;
import com.ixvarex.myupchardoctor.api.Model.patient.PatientRes;
import com.ixvarex.myupchardoctor.preference.AppPreferences;
import com.ixvarex.myupchardoctor.repository.CrashReporter;
import com.ixvarex.myupchardoctor.ui.callManager.CallSettingsFragment;
import com.ixvarex.myupchardoctor.ui.drawer.ProfileSettingsActivity;
import com.ixvarex.myupchardoctor.ui.home.HomeActivity;
import com.ixvarex.myupchardoctor.ui.patient.Activity.PatientDetailsActivity;
import com.ixvarex.myupchardoctor.ui.patient.adapter.PatientAdapter;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.AddNumberFragment;
import com.ixvarex.myupchardoctor.utils.GlobalFunctions;

import java.util.ArrayList;
import java.util.List;

public class MyPatientFragment extends Fragment {
    private static final String TAG = "MyPatientFragment";
    /**
     * Shows the server's message when a response comes back with status 201.
     */
    TextView toastMessage;

    private RecyclerView recyclerView;
    private ArrayList<String> listItems = new ArrayList<>();
    private CardView addPatientLayout;
    private List<ArrayList<String>> patientDialsList = new ArrayList<>();
    public PatientAdapter adapter;
    private List<Patient> patients = new ArrayList<>();
    private TextView patientCountText;
    /**
     * Holds each in-flight request. It is created in onViewCreated and disposed in onDestroyView,
     * so results that arrive after the view is destroyed are dropped instead of reaching stale
     * views.
     */
    private io.reactivex.disposables.CompositeDisposable compositeDisposable;
    private ProgressBar progressBar;
    private LinearLayout instructionLayout;
    /**
     * True while a page request is outstanding. It starts true so the scroll listener cannot ask
     * for page 2 before the first page arrives. The scroll listener and onResume set it; the
     * status-200 and failure callbacks clear it.
     */
    private boolean isLoading = true;
    /**
     * Scratch values that the scroll listener refreshes on each downward scroll.
     */
    private int visibleItemCount = 0;
    private int totalItemCount = 0;
    private int firstVisibleItem = 0;

    Gson gson = new Gson();
    private List<String> list = new ArrayList<>();

    /**
     * The page most recently requested. 1 is the first page, and 0 means all pages are loaded,
     * which stops the scroll listener.
     */
    private int page = 1;
    private AppPreferences sessionManager;


    private LinearLayoutManager layoutManager;




    /**
     * Running total of patients received, read only by the verbose log. It is not reset when page
     * 1 is reloaded.
     */
    private int patientsFetched = 0;

    /**
     * Requests the current page with the stored token. The call runs on an io thread and its
     * result is delivered on the main thread, so both callbacks may touch views. sessionManager
     * and compositeDisposable must already be set, which onViewCreated does before onResume calls
     * this.
     */
    private void loadPatients() {
        io.reactivex.disposables.Disposable disposable = ApiClient.getInstance().getAuthService().getPatients(sessionManager.getString("token", null), page)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(this::onPatientsLoaded, this::onPatientsLoadFailed);
        compositeDisposable.add(disposable);

    }

    /**
     * Only statuses 200 and 201 are handled; any other status leaves the spinner and isLoading as
     * they were. Exceptions inside are logged here instead of being passed on to Rx.
     */
    private void onPatientsLoaded(PatientRes res) throws Exception {
        try {
            if (res.getStatus() == 200) {
                progressBar.setVisibility(View.GONE);


                isLoading = false;
                // Page 1 replaces the list, so the reload on each resume does not duplicate rows;
                // later pages append.
                if (page == 1) {
                    patients.clear();
                }
                // page 0 marks that there are no more pages to load
                if (page >= res.getTotal_results()) {
                    // Example: with total_results 3, a successful page 3 sets page to 0, and the
                    // scroll listener stops asking.
                    page = 0;
                }

                patients.addAll(res.patients);
                patientsFetched += res.patients.size();
                GlobalFunctions.logVerbose(TAG, "Prescription count..." + patientsFetched);
                // The count covers the whole accumulated list, not just the page that arrived.
                patientCountText.setText(patients.size() + " patients");
                adapter.notifyDataSetChanged();
                return;
            }

            // Status 201 carries a message instead of patients. isLoading stays true here, so the
            // scroll listener requests nothing more until onResume resets it.
            if (res.getStatus() == 201) {
                progressBar.setVisibility(View.GONE);
                toastMessage.setVisibility(View.VISIBLE);
                toastMessage.setText(res.getMessage());
                return;
            }
        } catch (Exception e) {
            GlobalFunctions.logException(TAG, e);
        }
    }

    /**
     * Hides the progress bar and steps back to the page that failed, so the next scroll asks for
     * it again.
     */
    private void onPatientsLoadFailed(Throwable e) throws Exception {
        // A failure on page 1 leaves page at 1. Dropping it to 0 would read as "no more pages".
        if (page > 1) page--;
        isLoading = false;
        try {
            progressBar.setVisibility(View.GONE);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Host activity captured in onViewCreated; the overlay dialog's button casts it to the host
     * type to reach its fragment manager.
     */
    private Activity activity;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Read from the arguments bundle in onCreate under ARG_PARAM1 and ARG_PARAM2.
     */
    private String mParam1;
    private String mParam2;

    public MyPatientFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Supplies the token for loadPatients and is set here, before onResume makes the first
        // request.
        sessionManager = AppPreferences.getInstance(getActivity());
        CrashReporter.initialize(getContext());

        activity = getActivity();

        toastMessage = view.findViewById(R.id.toast_message);
        recyclerView = view.findViewById(R.id.my_patients_recyler_view);
        progressBar = view.findViewById(R.id.my_patients_progress_bar);
        TextView noPatientText = view.findViewById(R.id.no_patient_text);

        // The spinner shows until the first response; the 200, 201 and failure paths hide it.
        progressBar.setVisibility(View.VISIBLE);
        addPatientLayout = (CardView) view.findViewById(R.id.add_patient_layout);
        instructionLayout = view.findViewById(R.id.my_patient_instruction_layout);
        Button addPatientFromInstruction = (Button) view.findViewById(R.id.add_patient_from_instruction);

        LinearLayout recyclerViewLayout = view.findViewById(R.id.recyclerView_layout);
        patientCountText = view.findViewById(R.id.patientCounts);
        ScrollView instructionLayout = view.findViewById(R.id.my_patient_instruction_scroll_layout);

        // A new container is needed for each view, because onDestroyView disposes the previous one
        // and a disposed CompositeDisposable disposes anything added to it later.
        compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        addPatientLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog goes on the manager that holds this fragment, not on its child
                // manager.
                FragmentManager manager = getParentFragmentManager();
                AddNumberFragment myDialogFragment = new AddNumberFragment();
                myDialogFragment.setCancelable(true);
                myDialogFragment.show(manager, "fragment_name");
            }
        });
        GlobalFunctions.logVerbose(TAG, "List Size.." + listItems.size());
        // recyclerview settings for accommodate row Item
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);

        // The adapter receives the patients list that the callbacks fill, and notifyDataSetChanged
        // after each change is what refreshes the rows. Tapping a row opens PatientDetailsActivity
        // with the user id as a string, source "patient" and the Patient object.
        adapter = new PatientAdapter(patients, "myPatient", (patient1 -> {

            Intent intent = new Intent(getContext(), PatientDetailsActivity.class);
            intent.putExtra("id", String.valueOf(patient1.getUser_id()));
            intent.putExtra("source", "patient");
            intent.putExtra("patient_detail", patient1);

            startActivity(intent);
        }));
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger a load.
                if (dy > 0) {

                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                    if (!isLoading && page != 0) {
                        // Loads when the last visible row is within three of the end. Example: 20
                        // items with 7 visible from index 10 gives 17 >= 17, so page goes from 1
                        // to 2. isLoading is set before the request, so later scroll events cannot
                        // trigger it again.
                        if ((visibleItemCount + firstVisibleItem >= totalItemCount - 3)) {
                            page++;
                            isLoading = true;
                            loadPatients();
                        }
                    }


                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are optional; without them both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.fragment_my_patient, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from page 1. isLoading is set first so scrolling cannot start a
        // second request meanwhile.
        page = 1;
        isLoading = true;
        loadPatients();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GlobalFunctions.logVerbose(TAG, "Called from fragment");
        // Request code 1 leads to the overlay dialog whatever the grant results are.
        if (requestCode == 1) {
            showOverlayPermissionDialog();
        }


    }

    /**
     * Kept as a field so the Continue button can dismiss its own dialog. It is assigned at create,
     * before show, and so before any click.
     */
    private AlertDialog permissionDialog;

    public void showOverlayPermissionDialog() {
        // Does nothing below API 23, or when the app may already draw overlays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getActivity())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                LayoutInflater inflater1 = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view1 = inflater1.inflate(R.layout.permission_layout, null);
                builder.setView(view1);

                Button btnContinue = view1.findViewById(R.id.continue_next);

                btnContinue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Both host types get CallSettingsFragment in home_frame_layout, with a
                        // "fragBack" back-stack entry so Back returns here. Any other host only
                        // has the dialog dismissed.
                        if (getActivity() instanceof ProfileSettingsActivity) {
                            FragmentManager manger = ((ProfileSettingsActivity) activity).getSupportFragmentManager();

                            FragmentTransaction tx = manger.beginTransaction();

                            tx.replace(R.id.home_frame_layout, new CallSettingsFragment());
                            tx.addToBackStack("fragBack");
                            tx.commit();
                        } else if (getActivity() instanceof HomeActivity) {
                            FragmentManager manger = ((HomeActivity) activity).getSupportFragmentManager();

                            FragmentTransaction tx = manger.beginTransaction();

                            tx.replace(R.id.home_frame_layout, new CallSettingsFragment());
                            tx.addToBackStack("fragBack");
                            tx.commit();
                        }
                        permissionDialog.dismiss();
                    }
                });
                permissionDialog = builder.create();
                permissionDialog.show();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends outstanding requests so their callbacks never reach views of the destroyed layout.
        compositeDisposable.dispose();
        try {
            // Any exception from hiding the layout is logged to Crashlytics instead of being
            // thrown.
            instructionLayout.setVisibility(View.GONE);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log("" + ex.getMessage());
        }
    }
}
