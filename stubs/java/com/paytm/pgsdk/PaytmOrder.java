// Stand-in for the Paytm payment SDK (a billing service that cannot be had here): every transaction
// answers unpaid (a failed transaction), unless a test itself calls setAnswerPaidForTest(true).
package com.paytm.pgsdk;

import java.util.HashMap;

public class PaytmOrder {
    private final HashMap<String, String> params;

    public PaytmOrder(HashMap<String, String> params) {
        this.params = params;
    }

    public HashMap<String, String> getRequestParamMap() {
        return params;
    }
}
