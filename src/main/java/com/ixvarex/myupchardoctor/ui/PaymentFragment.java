/*
 * Runs a card payment inside a full-screen white dialog fragment. Creating the view asks the
 * server for a checksum, and the reply is copied into a Paytm order and handed to the Paytm SDK. A
 * completed transaction's response bundle is posted back to the server for verification. Each
 * outcome of the checksum request, the verification request and the SDK callbacks shows a toast
 * and dismisses loadingDialog when it exists; a failure while building the verification request
 * only dismisses it. Both network subscriptions sit in one CompositeDisposable that onDestroyView
 * clears.
 */
package com.ixvarex.myupchardoctor.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ixvarex.myupchardoctor.R;
import com.ixvarex.myupchardoctor.api.ApiClient;
import com.ixvarex.myupchardoctor.api.Model.PayementCheckSumRes;
import com.ixvarex.myupchardoctor.api.Model.onboarding.GenericResponseClass;
import com.ixvarex.myupchardoctor.preference.AppPreferences;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

import org.json.JSONObject;

public class PaymentFragment extends androidx.fragment.app.DialogFragment {

    /**
     * The dialog returned by onCreateDialog: it has no title and a white background, and it fills
     * the window.
     */
    private Dialog loadingDialog;
    private ProgressBar progressBar;
    private com.paytm.pgsdk.PaytmPGService paytmService;
    /**
     * Created in onCreateView, so fetchChecksum and onDestroyView both depend on the view having
     * been created first.
     */
    private CompositeDisposable disposables;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v =  inflater.inflate(R.layout.fragment_payment, container, false);
        AppPreferences.getInstance(getActivity());

        // The container must exist before fetchChecksum runs, because that call adds its
        // subscription to it.
        disposables = new CompositeDisposable();
        progressBar = v.findViewById(R.id.progressBar);

        fetchChecksum();
        return v;
    }

    private void fetchChecksum() {
        // The spinner shows at once. On error the spinner hides, the generic woops toast appears
        // and the dialog closes, which ends the flow before the SDK is reached.
        progressBar.setVisibility(View.VISIBLE);
        Disposable d = ApiClient.getInstance().getAuthService().getCardCheckSum(
                "YOUR_API_KEY",
                "1", false, null)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(this::onChecksumReceived, (error)->{
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), getString(R.string.woops), Toast.LENGTH_SHORT).show();
                    if(null!=loadingDialog)
                        loadingDialog.dismiss();
                });
        disposables.add(d);
    }

    private void onChecksumReceived(PayementCheckSumRes res) throws Exception {
        // The SDK is started before the spinner is hidden, so the spinner stays up while the order
        // is built.
        startPaytmPayment(res);
        progressBar.setVisibility(View.GONE);
    }

    private void startPaytmPayment(PayementCheckSumRes res) {
        paytmService = com.paytm.pgsdk.PaytmPGService.c();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        // Each checksum field is trimmed and stored under the parameter key the order is built
        // from; a null in any field other than the mobile number throws on trim.
        paramMap.put("MID", "" + res.getMID().trim());
        paramMap.put("ORDER_ID", res.getORDERID().trim());
        paramMap.put("CUST_ID", "" + res.getCUSTID().toString().trim());
        paramMap.put("INDUSTRY_TYPE_ID", res.getINDUSTRYTYPEID().trim());
        paramMap.put("CHANNEL_ID", res.getCHANNELID().trim());
        paramMap.put("TXN_AMOUNT", res.getTXNAMOUNT().trim());
        paramMap.put("WEBSITE", res.getWEBSITE().trim());
        paramMap.put("EMAIL", res.getEMAIL().trim());
        // An empty or null mobile number is stored untrimmed, so a null goes into the map as null
        // instead of throwing.
        if (!TextUtils.isEmpty(res.getMOBILENO())) {
            paramMap.put("MOBILE_NO", res.getMOBILENO().trim());
        } else {
            paramMap.put("MOBILE_NO", res.getMOBILENO());
        }
        paramMap.put("CALLBACK_URL", res.getCALLBACKURL().trim());
        paramMap.put("CHECKSUMHASH", res.getCHECKSUMHASH().trim());
        com.paytm.pgsdk.a.a("TAG", " paramMap " + paramMap);

        com.paytm.pgsdk.PaytmOrder paytmOrder = new com.paytm.pgsdk.PaytmOrder(paramMap);

        paytmService.initialize(paytmOrder,null);

        // Every callback below reports to the hosting activity with a toast, and the transaction
        // runs against that same activity.
        paytmService.startPaymentTransaction(getActivity(), true, true, new com.paytm.pgsdk.PaytmPaymentTransactionCallback() {
            // The two cancel callbacks report a cancelled transaction; the other failure callbacks show
            // the generic woops message.
            @Override
            public void onBackPressedCancelTransaction() {
                try {
                    Toast.makeText(getActivity(), "Payment Transaction Cancelled", Toast.LENGTH_LONG).show();
                    // loadingDialog is assigned only in onCreateDialog, so each callback checks it for null
                    // before dismissing it.
                    if(null!=loadingDialog)
                        loadingDialog.dismiss();
                } catch (Exception e) {
                }
            }

            @Override
            public void b(String inErrorMessage) {
                Toast.makeText(getActivity(), getString(R.string.woops), Toast.LENGTH_SHORT).show();
                if(null!=loadingDialog)
                    loadingDialog.dismiss();
            }

            @Override
            public void networkNotAvailable() {
                try {
                    Toast.makeText(getActivity(), getString(R.string.woops), Toast.LENGTH_SHORT).show();
                    if(null!=loadingDialog)
                        loadingDialog.dismiss();
                } catch (Exception e) {
                }
            }

            @Override
            public void onErrorLoadingWebPage(int inErrorCode, String inErrorMessage, String inFailingUrl) {
                try {
                    Toast.makeText(getActivity(), getString(R.string.woops), Toast.LENGTH_SHORT).show();
                    if(null!=loadingDialog)
                        loadingDialog.dismiss();
                } catch (Exception e) {
                }
            }

            @Override
            public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
                try {
                    Toast.makeText(getActivity(), "Payment Transaction Cancelled", Toast.LENGTH_LONG).show();
                    if(null!=loadingDialog)
                        loadingDialog.dismiss();
                } catch (Exception e) {
                }
            }

            @Override
            public void f(String inResponse) {
                try {
                    Toast.makeText(getActivity(), getString(R.string.woops), Toast.LENGTH_SHORT).show();
                    if(null!=loadingDialog)
                        loadingDialog.dismiss();
                } catch (Exception e) {
                }
            }

            @Override
            public void onTransactionResponse(Bundle inResponse) {
                try {
                    JSONObject jsonResponse = new JSONObject();
                    // A key missing from the bundle yields null, and JSONObject.put with a null
                    // value removes the key, so the posted object lacks that field.
                    jsonResponse.put("STATUS", inResponse.getString("STATUS"));
                    jsonResponse.put("CHECKSUMHASH", inResponse.getString("CHECKSUMHASH"));
                    jsonResponse.put("BANKNAME", inResponse.getString("BANKNAME"));
                    jsonResponse.put("ORDERID", inResponse.getString("ORDERID"));
                    jsonResponse.put("TXNAMOUNT", inResponse.getString("TXNAMOUNT"));
                    jsonResponse.put("TXNDATE", inResponse.getString("TXNDATE"));
                    jsonResponse.put("MID", inResponse.getString("MID"));
                    jsonResponse.put("TXNID", inResponse.getString("TXNID"));
                    jsonResponse.put("RESPCODE", inResponse.getString("RESPCODE"));
                    jsonResponse.put("PAYMENTMODE", inResponse.getString("PAYMENTMODE"));
                    jsonResponse.put("BANKTXNID", inResponse.getString("BANKTXNID"));
                    jsonResponse.put("CURRENCY", inResponse.getString("CURRENCY"));
                    jsonResponse.put("GATEWAYNAME", inResponse.getString("GATEWAYNAME"));
                    jsonResponse.put("RESPMSG", inResponse.getString("RESPMSG"));
                    // The verification reply arrives on the main thread because its handlers show
                    // toasts; its subscription joins disposables.
                    Disposable d = ApiClient.getInstance().getAuthService().verifyCardCheckSum(
                            "YOUR_API_KEY",
                            jsonResponse)
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .subscribe(grc->showSuccess(grc), (error)->{
                                Toast.makeText(getActivity(), getString(R.string.woops), Toast.LENGTH_SHORT).show();
                                if(null!=loadingDialog)
                                    loadingDialog.dismiss();
                            });
                    disposables.add(d);
                }
                catch (Exception e){
                    // A JSONException from put, or any failure while building the request, closes
                    // the dialog without a toast.
                    if(null!=loadingDialog)
                        loadingDialog.dismiss();
                }

            }

            // Any response emitted by the verification call counts as success; grc itself is not
            // inspected. The dialog is dismissed only once the verification has answered, since
            // dismissing it destroys the view and disposes the verification request.
            private void showSuccess(GenericResponseClass grc) throws Exception {
                Toast.makeText(getActivity(), "Success", Toast.LENGTH_LONG).show();
                if(null!=loadingDialog)
                    loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Cancels any pending checksum or verification request before the view goes; clear leaves
        // the container usable.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout ll = new LinearLayout(getActivity());
        ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        loadingDialog = new Dialog(getActivity());
        // The title feature must be requested before setContentView, which is why it comes first
        // here.
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(ll);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Sizing the window to match the parent makes the dialog cover the screen instead of
        // wrapping its empty content.
        loadingDialog.getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return loadingDialog;
    }
}
