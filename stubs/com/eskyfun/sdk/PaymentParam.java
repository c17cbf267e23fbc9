// Stand-in for the publisher SDK's payment request, which no registry serves.
package com.eskyfun.sdk;

public class PaymentParam {
    public final String productId;
    public final String price;
    public final String currency;
    public final String extParam;

    public PaymentParam(String productId, String price, String currency, String extParam) {
        this.productId = productId;
        this.price = price;
        this.currency = currency;
        this.extParam = extParam;
    }
}
