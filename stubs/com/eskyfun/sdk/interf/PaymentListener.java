// Stand-in for the publisher SDK's billing listener, which no registry serves.
package com.eskyfun.sdk.interf;

public interface PaymentListener {
    void setupHelperFailed(String e);

    void paymentStart(String start);

    void paymentFailed(String failMessage);

    void paymentSuccess(String str);

    void otherPaymentFinish();
}
