// Stand-in for the Paytm payment SDK (com.paytm.pgsdk), which is not served by any registry here.
// Only the members the app calls, written from its callers.
package com.paytm.pgsdk;

import java.util.HashMap;

/**
 * An order: the request parameters (MID, ORDER_ID, TXN_AMOUNT, CHECKSUMHASH, ...) of a payment.
 */
public class PaytmOrder {

    private final HashMap<String, String> mRequestParamMap;

    public PaytmOrder(HashMap<String, String> requestParamMap) {
        mRequestParamMap = requestParamMap;
    }

    HashMap<String, String> getRequestParamMap() {
        return mRequestParamMap;
    }
}
