// Stand-in for the Paytm payment SDK (com.paytm.pgsdk), which is not served by any registry here.
// Only the members the app calls, written from its callers.
package com.paytm.pgsdk;

import android.os.Bundle;

/**
 * How a payment ends. b and f are two failures with a message whose names the SDK's docs don't
 * tell apart, so they keep the names the app's build gave them.
 */
public interface PaytmPaymentTransactionCallback {

    void onTransactionResponse(Bundle inResponse);

    void networkNotAvailable();

    void b(String inErrorMessage);

    void f(String inResponse);

    void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl);

    void onBackPressedCancelTransaction();

    void onTransactionCancel(String inErrorMessage, Bundle inResponse);
}
