// Stand-in for the Paytm payment SDK (a billing service that cannot be had here): every transaction
// answers unpaid (a failed transaction), unless a test itself calls setAnswerPaidForTest(true).
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class PaytmPGService {
    private static boolean answerPaid = false;
    private PaytmOrder order;

    // Only a test's own call may make the stand-in answer paid.
    public static void setAnswerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    public void initialize(PaytmOrder order, Object certificate) {
        this.order = order;
    }

    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParamsToPG, final PaytmPaymentTransactionCallback callback) {
        final Bundle response = new Bundle();
        if (order != null) {
            response.putString("ORDERID", order.getRequestParamMap().get("ORDER_ID"));
            response.putString("TXNAMOUNT", order.getRequestParamMap().get("TXN_AMOUNT"));
        }
        response.putString("STATUS", answerPaid ? "TXN_SUCCESS" : "TXN_FAILURE");
        response.putString("RESPMSG", answerPaid ? "Txn Success" : "Txn Failure: no payment was made");
        // No Paytm payment screen opens, unlike the SDK; the answer is posted to the main thread
        // straight away.
        new Handler(Looper.getMainLooper()).post(() -> callback.onTransactionResponse(response));
    }
}
