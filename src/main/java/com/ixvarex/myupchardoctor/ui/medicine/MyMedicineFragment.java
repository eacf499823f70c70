/*
 * Lists the signed-in doctor's medicines from the server and lets the user view, add, edit or
 * delete them. onViewCreated binds the views, creates the disposables and preferences, and
 * attaches an adapter over the shared medicines list. onResume then calls loadMedicines, which
 * fetches with the saved token and refills that list in place. A row tap pushes
 * MedicineDetailFragment; a row's option icon opens a popup whose Edit choice starts
 * AddMedicineActivity and whose Delete choice confirms, fills requestParams, calls deleteMedicine
 * and reloads on success. Every request is added to disposables, which onDestroyView disposes.
 */
package com.ixvarex.myupchardoctor.ui.medicine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.ApiClient;
import com.ixvarex.myupchardoctor.api.Model.medicine.MyMedicineResponseModel;
import com.ixvarex.myupchardoctor.api.Model.prescription.MedicineClass;
import com.ixvarex.myupchardoctor.preference.AppPreferences;
import com.ixvarex.myupchardoctor.ui.drawer.ProfileSettingsActivity;
import com.ixvarex.myupchardoctor.ui.medicine.adapter.MedicineAdapter;
import com.ixvarex.myupchardoctor.ui.prescriptionpost.add_medicine.AddMedicineActivity;
import com.ixvarex.myupchardoctor.utils.GlobalFunctions;
import com.ixvarex.myupchardoctor.utils.PopupWindowUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyMedicineFragment extends Fragment {

    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private FloatingActionButton addButton;
    private ProgressBar progressBar;
    /**
     * Tag passed to GlobalFunctions logging from this class.
     */
    private String logTag = "MyMedicineActivity";
    /**
     * The same list instance is given to the adapter, so it is only ever changed in place, never
     * reassigned.
     */
    private List<MedicineClass> medicines;
    private MedicineAdapter adapter;
    private TextView emptyText;
    /**
     * Created in onViewCreated and disposed in onDestroyView, so each view gets a fresh container
     * whose requests end with that view.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;

    /**
     * Holds the most recently built popup, so the radio listener can dismiss the one on screen.
     */
    private PopupWindow filterPopup;
    private RadioGroup filterRadioGroup;
    private int selectedFilterId;
    private RadioButton selectedFilterButton;
    /**
     * Reused for every delete; each confirmation overwrites the same four keys before
     * deleteMedicine reads them.
     */
    private HashMap<String, String> requestParams;

    private AppPreferences prefs;


    public MyMedicineFragment() {
        new com.google.gson.Gson();
        medicines = new ArrayList<>();
        selectedFilterId = 0;
        filterPopup = null;
        requestParams = new HashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_my_medicine, container, false);


        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }


    @Override
    public void onDestroyView() {
        // Disposing cancels any load or delete still in flight, so their callbacks cannot reach
        // views that are being destroyed. A disposed CompositeDisposable also disposes anything
        // added later, which is why onViewCreated creates a new one.
        disposables.dispose();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onResume() {
        // This reloads on every call, so returning from the add or edit screen refreshes the list.
        // It needs onViewCreated to have bound progressBar and created disposables and prefs first.
        super.onResume();
        progressBar.setVisibility(View.VISIBLE);
        loadMedicines();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar_my_medicine);
        recyclerView = (RecyclerView) view.findViewById(R.id.my_medicine_recyler_view);
        addButton = (FloatingActionButton) view.findViewById(R.id.add);
        emptyText=(TextView) view.findViewById(R.id.no_medicine_text);

        disposables = new io.reactivex.disposables.CompositeDisposable();
        // Supplies the "token" used by both the list and the delete request.
        prefs = AppPreferences.getInstance(getActivity());



        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter shares the medicines list, so refilling it and calling notifyDataSetChanged
        // is enough to update the rows.
        adapter = new MedicineAdapter(medicines, new MedicineAdapter.OnMedicineClickListener() {

            @Override
            public void onMedicineClick(MedicineClass medicine) {

                // The host activity must be a ProfileSettingsActivity whose layout has
                // profile_setting_layout; any other host throws ClassCastException here.
                ProfileSettingsActivity activity = (ProfileSettingsActivity) getContext();
                Bundle bundle = new Bundle();
                bundle.putParcelable("medicine", medicine);
                GlobalFunctions.logVerbose(logTag,"drug id:.."+medicine.getDrug_brand_variation_id()+".."+medicine.getDrug_brand_id());

                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

                Fragment mFrag = new MedicineDetailFragment();
                mFrag.setArguments(bundle);
                transaction.replace(R.id.profile_setting_layout, mFrag);
                // Adding to the back stack lets back, or the detail screen's own pop after a
                // delete, return here, and onResume then reloads the list.
                transaction.addToBackStack("fragBack");
                transaction.commit();

            }


            @Override
            public void onOptionClick(MedicineClass medicine, ImageView optionView) {
                try {

                    // Builds a new popup on every tap, bound to this row's medicine.
                    PopupWindow popupWindow = buildFilterPopup(medicine);

                    // Offsets the popup 400 px to the right and optionView.getTop() + 50 px down;
                    // for a row whose icon top is 120, the vertical offset is 170.
                    popupWindow.showAsDropDown(optionView,400,optionView.getTop()+50);
                    PopupWindowUtils.dimPopupBackground(popupWindow);
                }
                catch (Exception e){
                    GlobalFunctions.logException(logTag,e);

                }
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getContext(), AddMedicineActivity.class);
                intent.putExtra("source","MyMedicine");
                startActivity(intent);

            }
        });

        recyclerView.setAdapter(adapter);
    }

    public PopupWindow buildFilterPopup(MedicineClass medicine){

        filterPopup=new PopupWindow(getContext());

        View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.edit_delete_filter_layout,null);

        filterRadioGroup = (RadioGroup) view.findViewById(R.id.filter_radio_group);
        filterRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                try {
                    // Reads the checked id from the group itself, which gives the same value as
                    // the id parameter.
                    selectedFilterId = filterRadioGroup.getCheckedRadioButtonId();
                    selectedFilterButton = (RadioButton) filterRadioGroup.findViewById(selectedFilterId);
                    // The popup is dismissed before the action, so the dialog or the new screen
                    // appears on its own.
                    filterPopup.dismiss();

                    // Chooses the action by the button's label, so the layout's labels must read
                    // exactly "Edit" or "Delete"; any other label does nothing.
                    switch (selectedFilterButton.getText().toString()) {
                        case "Edit":
                             Intent intent = new Intent(getContext(), AddMedicineActivity.class);
                             intent.putExtra("source", "MyMedicine");
                             intent.putExtra("medicine", medicine);
                             intent.putExtra("editOrDelete", "editOrDelete");

                             // Starts the screen without a result; coming back triggers onResume,
                             // which reloads the list.
                             startActivity(intent);
                            break;
                        case "Delete":
                            AlertDialog.Builder builder= new AlertDialog.Builder(getContext());
                            builder.setTitle("Message");
                            builder.setMessage("Are you want to delete medicine?");

                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });

                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Captures the token and this medicine's identity only once
                                    // the user confirms; the token is null if none was saved.
                                    requestParams.put("token", prefs.getString("token",null));
                                    requestParams.put("name",medicine.getName());
                                    requestParams.put("drug_brand_id",String.valueOf(medicine.getDrug_brand_id()));
                                    requestParams.put("drug_brand_variation_id",String.valueOf(medicine.getDrug_brand_variation_id()));

                                    // The spinner stays visible through the delete and the reload
                                    // that follows it, and is hidden only when the reload finishes
                                    // or a request fails.
                                    progressBar.setVisibility(View.VISIBLE);
                                    deleteMedicine();
                                }
                            });
                            builder.show();
                            break;
                    }
                }
                catch (Exception e){
                    GlobalFunctions.logException(logTag,e);
                }
            }
        });




        filterPopup.setFocusable(true);

        filterPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        filterPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        filterPopup.setBackgroundDrawable(null);
        filterPopup.setContentView(view);

        return filterPopup;
    }

    private void loadMedicines(){

        // Runs the request on the io scheduler and delivers its result on the main thread, so both
        // handlers can touch views.
        io.reactivex.disposables.Disposable disposable = ApiClient
                .getInstance()
                .getAuthService()
                .getDoctorMedicine(prefs.getString("token",null))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(
                        response -> onMedicinesLoaded(response),
                        throwable -> onLoadError(throwable)
                );

        // Registering the request lets onDestroyView cancel it.
        disposables.add(disposable);
    }

    private void deleteMedicine(){

        io.reactivex.disposables.Disposable disposable = ApiClient
                .getInstance()
                .getAuthService()
                .deleteMedicine(requestParams)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(
                        response -> onDeleteSuccess(response),
                        throwable -> onDeleteError(throwable)
                );

        disposables.add(disposable);
    }

    private void onMedicinesLoaded(MyMedicineResponseModel medicineResponseModel) throws Exception {

        // Only updates the views while the host activity is alive; a result that arrives after
        // that is dropped.
        if (GlobalFunctions.isActivityAlive((Activity) getContext())) {

            try {

                progressBar.setVisibility(View.GONE);
                // An empty list shows the "no medicine" text. A null list throws, and the catch
                // below only hides the spinner.
                if(medicineResponseModel.getDrugs().size() == 0){

                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    emptyText.setVisibility(View.GONE);
                }

                // Clears and refills the shared list instead of replacing it, so the adapter keeps
                // pointing at the same list.
                medicines.clear();
                medicines.addAll(medicineResponseModel.getDrugs());
                adapter.notifyDataSetChanged();

            }
            catch (Exception e){
                progressBar.setVisibility(View.GONE);
                e.printStackTrace();
                GlobalFunctions.logException(logTag,e);
            }
        }

    }

    private void onLoadError(Throwable throwable) throws Exception {

        // Logs the failure through GlobalFunctions, passing the host activity, then hides the
        // spinner only if the activity is still alive.
        GlobalFunctions.logThrowableIfAlive(throwable,(Activity) getContext());
        if (GlobalFunctions.isActivityAlive((Activity) getContext())) {

            progressBar.setVisibility(View.GONE);
        }
    }

    private void onDeleteSuccess(com.ixvarex.myupchardoctor.api.Model.onboarding.GenericResponseClass response) throws Exception {

        if (GlobalFunctions.isActivityAlive((Activity) getContext())) {

            Toast.makeText(getContext(),"Medicine deleted sucessfully",Toast.LENGTH_SHORT).show();
            // Reloads so the deleted row disappears; onMedicinesLoaded then hides the spinner that
            // the confirmation showed.
            loadMedicines();
        }

    }

    private void onDeleteError(Throwable throwable) throws Exception {

        // On a failed delete the list is left unchanged and only the spinner is hidden.
        GlobalFunctions.logThrowableIfAlive(throwable,(Activity) getContext());
        if (GlobalFunctions.isActivityAlive((Activity) getContext())) {

            progressBar.setVisibility(View.GONE);
        }
    }


}
