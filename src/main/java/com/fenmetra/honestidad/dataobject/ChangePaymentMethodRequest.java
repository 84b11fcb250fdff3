package com.fenmetra.honestidad.dataobject;

/**
 * Request body for changing the payment method of an order; cardPid is only set for card payments.
 */
public class ChangePaymentMethodRequest {
    /**
     * Write-only request body; any field whose setter is not called stays null when sent.
     */
    private String cardPid;
    private String paymentMethodPid;
    private String servicePid;

    public void setCardPid(String cardPid) {
        this.cardPid = cardPid;
    }

    public void setPaymentMethodPid(String paymentMethodPid) {
        this.paymentMethodPid = paymentMethodPid;
    }

    public void setServicePid(String servicePid) {
        this.servicePid = servicePid;
    }
}
