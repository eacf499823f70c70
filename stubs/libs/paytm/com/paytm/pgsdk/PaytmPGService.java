// Stand-in for the Paytm payment SDK (com.paytm.pgsdk), which is not served by any registry here.
// Only the members the app calls, written from its callers. No payment page is shown and nothing
// is charged: every transaction ends unpaid, unless a test sets the response it wants.
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class PaytmPGService {

    private static PaytmPGService sService;
    private static Bundle sTestResponse;

    private PaytmOrder mOrder;

    /**
     * The payment service. Whether the SDK calls it the staging or the production one can't be
     * told from the call, so it keeps the name the app's build gave it.
     */
    public static synchronized PaytmPGService c() {
        if (sService == null) {
            sService = new PaytmPGService();
        }
        return sService;
    }

    /**
     * For tests only: the response bundle each following transaction reports as paid; null (the
     * start) makes them end unpaid again.
     */
    public static void setTestResponse(Bundle response) {
        sTestResponse = response;
    }

    public void initialize(PaytmOrder order, Object clientCertificate) {
        mOrder = order;
    }

    /**
     * Ends the transaction on the main thread: with the test's response through
     * onTransactionResponse, else as cancelled through onTransactionCancel, with STATUS
     * TXN_FAILURE and the order's ORDERID, MID and TXNAMOUNT.
     */
    public void startPaymentTransaction(Context context, boolean hideHeader,
                                        boolean sendAllChecksumResponseParamsToPG,
                                        PaytmPaymentTransactionCallback callback) {
        Bundle paid = sTestResponse;
        Bundle unpaid = new Bundle();
        unpaid.putString("STATUS", "TXN_FAILURE");
        if (mOrder != null) {
            HashMap<String, String> params = mOrder.getRequestParamMap();
            unpaid.putString("ORDERID", params.get("ORDER_ID"));
            unpaid.putString("MID", params.get("MID"));
            unpaid.putString("TXNAMOUNT", params.get("TXN_AMOUNT"));
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (paid != null) {
                callback.onTransactionResponse(paid);
            } else {
                callback.onTransactionCancel("TXN_FAILURE", unpaid);
            }
        });
    }
}
