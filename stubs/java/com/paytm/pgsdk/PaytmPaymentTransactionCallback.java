// Stand-in for the Paytm payment SDK (a billing service that cannot be had here): every transaction
// answers unpaid (a failed transaction), unless a test itself calls setAnswerPaidForTest(true).
package com.paytm.pgsdk;

import android.os.Bundle;

public interface PaytmPaymentTransactionCallback {
    void onTransactionResponse(Bundle inResponse);

    void networkNotAvailable();

    void clientAuthenticationFailed(String inErrorMessage);

    void someUIErrorOccurred(String inErrorMessage);

    void onTransactionCancel(String inErrorMessage, Bundle inResponse);
}
