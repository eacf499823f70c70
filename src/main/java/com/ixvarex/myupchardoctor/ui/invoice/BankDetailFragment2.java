/*
 * Loads the signed-in user's bank and PAN payout record from the API and shows it read-only, with
 * an edit button that opens the profile settings screen. onViewCreated binds the views, shows the
 * progress bar and creates the CompositeDisposable. onResume then calls fetchBankDetails, which
 * runs the request on an io thread and hands the PayoutModel or the error to showBankDetails or
 * handleBankDetailsError on the main thread. Both handlers hide the progress bar unless the
 * activity is no longer alive. onDestroyView disposes pending subscriptions, so a late response
 * does not reach views that are gone.
 */
package com.ixvarex.myupchardoctor.ui.invoice;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvarex.myupchardoctor.GlideHelper;
import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.ApiClient;
import com.ixvarex.myupchardoctor.api.Model.payment.PayoutModel;
import com.ixvarex.myupchardoctor.preference.AppPreferences;
import com.ixvarex.myupchardoctor.ui.drawer.ProfileSettingsActivity;
import com.ixvarex.myupchardoctor.utils.GlobalFunctions;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BankDetailFragment2 extends Fragment {
    private TextView accountNumberView;
    private TextView bankNameView;
    private TextView branchNameView;
    private TextView ifscCodeView;
    private TextView accountHolderNameView;
    private TextView accountTypeView;
    private TextView panNumberView;
    private ImageView editAccountButton;
    private LinearLayout accountDetailLayout;
    private ImageView panImageView;
    private ProgressBar progressBar;
    /**
     * Holds the request subscriptions for the current view. A new one is created in onViewCreated
     * because onDestroyView disposes this one, and a disposed CompositeDisposable at once disposes
     * anything added to it later.
     */
    private CompositeDisposable disposables;

    public BankDetailFragment2() {
        // Required empty public constructor
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    // param1, param2 names to define fragmentparams
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String param1 = getArguments().getString("param1");
            String param2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    { return inflater.inflate(R.layout.fragment_bank_detail, container,false); }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // Disposing cancels a fetchBankDetails request still in flight, so neither handler runs
        // against the destroyed view hierarchy.
        disposables.dispose();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast throws ClassCastException unless getActivity() returns a ProfileSettingsActivity, so this
        // fragment can only be hosted there.
        ProfileSettingsActivity profileSettingsActivity = (ProfileSettingsActivity) getActivity();
        // This must be created here, before fetchBankDetails runs from onResume and adds its
        // subscription to it.
        disposables = new CompositeDisposable();
        accountNumberView =  view.findViewById(R.id.account_number);
        accountHolderNameView =  view.findViewById(R.id.account_holder_name);
        bankNameView =  view.findViewById(R.id.bank_name);
        branchNameView =  view.findViewById(R.id.branch_name);
        ifscCodeView =  view.findViewById(R.id.ifsc_code);
        progressBar = view.findViewById(R.id.bank_details_progress_bar);
        // The bar stays visible until showBankDetails or handleBankDetailsError hides it.
        progressBar.setVisibility(View.VISIBLE);

        editAccountButton = view.findViewById(R.id.edit_account_detail);
        accountDetailLayout = view.findViewById(R.id.account_detail_layout);
        accountTypeView =view.findViewById(R.id.account_type);

        panImageView = view.findViewById(R.id.pan_card_image);
        panNumberView = view.findViewById(R.id.pan_card_number);
        editAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the settings activity with code 4, the same code MyInvoiceFragment's
                // add-account row passes.
                ProfileSettingsActivity.start(getContext(), 4);
            }
        });
    }

    private void fetchBankDetails() {
        // The auth token is read from preferences under "token", and null is passed through when
        // none is stored. subscribeOn moves the network call to the io scheduler, and observeOn
        // delivers both the result and the error on the main thread, where views may be touched.
        Disposable disposable = ApiClient.getInstance().getAuthService().getMyBAnkDetails(
                AppPreferences.getInstance(getActivity()).getString("token", null)
        )
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(
                        (res)->{ showBankDetails(res);},
                        (e)->{handleBankDetailsError(e);}
                );
        // Registering the subscription lets onDestroyView cancel it.
        disposables.add(disposable);
    }

    private void showBankDetails(PayoutModel payoutModel)throws Exception{
        try {
            // The response can arrive after the activity has finished, and returning early leaves
            // the views untouched.
            if (!GlobalFunctions.isActivityAlive(getActivity())) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            try {

                // The detail layout becomes visible only on a successful response; on error it
                // keeps its layout-defined visibility.
                accountDetailLayout.setVisibility(View.VISIBLE);

                accountNumberView.setText(payoutModel.getAccount_number());
                bankNameView.setText(payoutModel.getBank_name());
                accountHolderNameView.setText(payoutModel.getName());
                panNumberView.setText(payoutModel.getPan_number());
                // The PAN image is requested only for a non-empty URL; otherwise panImageView
                // keeps whatever it already shows.
                if(!TextUtils.isEmpty(payoutModel.getPanUrl())) {
                    // Glide skips the memory cache but caches the image on disk, and it decodes to
                    // 400 by 240 pixels rather than the full image size.
                    GlideHelper.getGlideRequestsForContext(getContext())
                            .load(payoutModel.getPanUrl())
                            .placeholder(R.drawable.place_holder_image)
                            .skipMemoryCache(true)
                            .override(400, 240)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(panImageView);
                }
                branchNameView.setText(payoutModel.getBank_address());
                ifscCodeView.setText(payoutModel.getIfsc_code());
                accountTypeView.setText(payoutModel.getAccount_type());

            } catch (Exception ecx) {
                // A failure part way, such as a null model, leaves the fields after the failing
                // call unset. The exception is printed and logged instead of reaching the
                // subscriber's error handler.
                ecx.printStackTrace();
                GlobalFunctions.logException("BankDetailFragment",ecx);
            }
        } catch (Exception e1) {
            // The outer catch covers the alive check and the progress bar update, which sit
            // outside the inner try.
            GlobalFunctions.logException("BankDetailFragment",e1);
        }

    }

    private void handleBankDetailsError(Throwable error)throws Exception{
        // The error is logged before the alive check, through a helper that receives the activity.
        GlobalFunctions.logThrowableIfAlive(error,getActivity());
        if(!GlobalFunctions.isActivityAlive(getActivity())){
            return;
        }
        // Only the progress bar changes on error, so the account detail layout is not shown.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The details are requested again on every onResume call.
        fetchBankDetails();
    }
}
