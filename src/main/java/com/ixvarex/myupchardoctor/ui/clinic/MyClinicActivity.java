/*
 * Lists the server's clinics with their grouped timings, deletes a clinic on request, and opens
 * EditClinicActivityNewFlow in edit or add mode. Each onResume shows the progress bar and calls
 * loadClinics. The response regroups each clinic's per-day timings into SelectTimingModel entries
 * and refills the list that ClinicAddressAdapter shows. A delete removes the row locally, then
 * reloads. Every request runs on the io scheduler, delivers its result on the main thread, and is
 * held in one CompositeDisposable that onDestroy disposes.
 */
package com.ixvarex.myupchardoctor.ui.clinic;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.ApiClient;
import com.ixvarex.myupchardoctor.api.Model.Clinic.GetClinicList;
import com.ixvarex.myupchardoctor.api.Model.Clinic.GetClinicListModel;
import com.ixvarex.myupchardoctor.api.Model.onboarding.GenericResponseClass;
import com.ixvarex.myupchardoctor.api.Model.onboarding.SelectTimingModel;
import com.ixvarex.myupchardoctor.ui.base.BaseActivity;
import com.ixvarex.myupchardoctor.ui.onbording.ClinicAddressAdapter;
import com.ixvarex.myupchardoctor.utils.GlobalFunctions;

import java.util.ArrayList;
import java.util.List;

public class MyClinicActivity extends BaseActivity {


    TextView messageView;
    private RecyclerView clinicRecyclerView;
    private TextView addClinicButton;
    private ClinicAddressAdapter clinicAdapter;
    private LinearLayoutManager layoutManager;
    private io.reactivex.disposables.CompositeDisposable disposables;
    private String TAG = "MyClinicActivity";
    private Toolbar toolbar;
    private ProgressBar progressBar;
    /**
     * This same list object is given to ClinicAddressAdapter, so it is cleared and refilled in
     * place, never replaced, with notifyDataSetChanged after each change.
     */
    private List<GetClinicList> clinics = new ArrayList<>();
    private int selectedClinicId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_clinic);

        addClinicButton =  findViewById(R.id.add_another_clinic);
        clinicRecyclerView =  findViewById(R.id.recycler_view_clinic);
        messageView=findViewById(R.id.toast_message);
        progressBar = findViewById(R.id.progress_bar_my_clinic);
        disposables = new io.reactivex.disposables.CompositeDisposable();



        toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar, " ");

        layoutManager = new LinearLayoutManager(MyClinicActivity.this, RecyclerView.VERTICAL, false);
        clinicRecyclerView.setLayoutManager(layoutManager);
        // Built with an empty list; onResume fills it.
        clinicAdapter = new ClinicAddressAdapter(clinics, new ClinicAddressAdapter.ClinicActionListener() {
            @Override
            public void onDelete(GetClinicList clinic, int pos) {
                selectedClinicId = clinic.getId();
                // Shown before the request; onDeleteResponse or onDeleteError hides it again.
                progressBar.setVisibility(View.VISIBLE);
                deleteClinic(clinic.getId(), pos);

            }

            @Override
            public void onEdit(GetClinicList clinic, int pos) {
                Intent intent=new Intent(MyClinicActivity.this,EditClinicActivityNewFlow.class);
                intent.putExtra("editOrAdd","edit");
                // putExtra with an object needs GetClinicList to be Serializable or Parcelable so
                // the edit screen can read it back.
                intent.putExtra("editclinic",clinic);
                startActivity(intent);
            }

        });
        clinicRecyclerView.setAdapter(clinicAdapter);
        addClinicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MyClinicActivity.this,EditClinicActivityNewFlow.class);
                // Add mode sends no clinic extra.
                intent.putExtra("editOrAdd","add");
                startActivity(intent);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar's home arrow closes this screen.
            case android.R.id.home:
                finish();
                return true;

        }

        return super.onOptionsItemSelected(item);

    }

    private void deleteClinic(int id, int pos) {


        // The token comes from shared preferences and is null if none was saved. Results are
        // observed on the main thread because the callbacks touch views.
        io.reactivex.disposables.Disposable disposable = ApiClient.getInstance().getAuthService().deleteClinic
                (getSharedPref().getString("token", null), id).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(grc -> onDeleteResponse(pos, grc),
                        e -> onDeleteError(e));
        // Kept so onDestroy can cancel a request still in flight.
        disposables.add(disposable);
    }

    /**
     * pos is the adapter index captured when delete was tapped.
     */
    private void onDeleteResponse(int pos, GenericResponseClass grc) throws Exception {

        try {
            progressBar.setVisibility(View.GONE);

            if (!GlobalFunctions.isActivityAlive(this)) return;
            // Only status 200 changes the list. Any other status just hides the progress bar.
            if (grc.getStatus() == 200) {
                // Removing the row locally updates the screen at once; loadClinics then replaces
                // the whole list with the server's copy.
                clinics.remove(pos);
                clinicAdapter.notifyDataSetChanged();
                Toast.makeText(this,grc.getMessage(), Toast.LENGTH_SHORT).show();
                loadClinics();
            }
        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            e.printStackTrace();
            GlobalFunctions.logException(TAG, e);
        }
    }

    /**
     * Called for network or HTTP failures of the delete call.
     */
    private void onDeleteError(Throwable e) throws Exception {
        try {
            progressBar.setVisibility(View.GONE);
            GlobalFunctions.logThrowableIfAlive(e, this);
        } catch (Exception e2) {
            GlobalFunctions.logException(TAG, e2);
        }
    }

    private void loadClinics() {

        io.reactivex.disposables.Disposable disposable = ApiClient.getInstance().getAuthService().getClinicList(getSharedPref().getString("token", null),null)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                        subscribe(model -> onClinicListResponse(model), e -> onClinicListError(e));
        disposables.add(disposable);
    }

    /**
     * 200 and 201 rebuild the list. 204 shows the server's message and leaves the current rows.
     * Other statuses change nothing but the progress bar.
     */
    private void onClinicListResponse(GetClinicListModel model) throws Exception {
        try {
            progressBar.setVisibility(View.GONE);
            if (!GlobalFunctions.isActivityAlive(this)) return;
            if (model.getStatus() == 200 || model.getStatus()==201) {

                messageView.setVisibility(View.GONE);
                clinics.clear();
                // Built fresh per clinic, so grouping never mixes timings from different clinics.
                ArrayList<SelectTimingModel> internalList;
                for(int i=0;i<model.getClinics_list().size();i++){
                    internalList=new ArrayList<>();
                    for(int j=0;j<model.getClinics_list().get(i).getClinicModelList().size();j++){

                        SelectTimingModel modelTiming= new SelectTimingModel(model.getClinics_list().get(i).getClinicModelList().get(j).getSession_1_from(),
                                model.getClinics_list().get(i).getClinicModelList().get(j).getSession_1_to(),
                                model.getClinics_list().get(i).getClinicModelList().get(j).getSession_2_from(),
                                model.getClinics_list().get(i).getClinicModelList().get(j).getSession_2_to());
                        // contains and indexOf use SelectTimingModel.equals. An entry equal to one
                        // already built only adds its day to that model, and its own new model is
                        // dropped. If days d1 and d2 have equal sessions and d3 differs, the
                        // result is two models: one with days [d1, d2] and one with [d3].
                        if(internalList.contains(modelTiming)){
                            internalList.get(internalList.indexOf(modelTiming)).getDays().add(model.getClinics_list().get(i).getClinicModelList().get(j).getDay());
                        }
                        else{
                            ArrayList<String> days = new ArrayList<>();
                            days.add(model.getClinics_list().get(i).getClinicModelList().get(j).getDay());
                            // Only a newly added model gets a days list; later equal entries
                            // append to it.
                            modelTiming.setDays(days);
                            internalList.add(modelTiming);
                        }



                    }
                    // Stored on the clinic so the list adapter can show the grouped timings.
                    model.getClinics_list().get(i).setInternalList(internalList);

                }

                // The server's objects go into the shared list the adapter reads.
                clinics.addAll(model.getClinics_list());
                clinicAdapter.notifyDataSetChanged();
            }
            else if(model.getStatus()==204){
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(model.getMessage());
            }
        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            e.printStackTrace();
            GlobalFunctions.logException(TAG, e);
        }

    }

    private void onClinicListError(Throwable e) throws Exception {
        try {
            progressBar.setVisibility(View.GONE);
            GlobalFunctions.logThrowableIfAlive(e, this);
        } catch (Exception e2) {
            GlobalFunctions.logException(TAG, e2);
        }
    }


    /**
     * Runs on first start and on every return, including back from EditClinicActivityNewFlow, so
     * added or edited clinics appear.
     */
    @Override
    protected void onResume() {
        super.onResume();
        progressBar.setVisibility(View.VISIBLE);
        loadClinics();
    }

    @Override
    protected void onDestroy() {
        // Disposing cancels pending calls so no callback touches views of a destroyed activity.
        disposables.dispose();
        super.onDestroy();
    }
}
