package com.fenmetra.honestidad.dataobject;

/**
 * One wallet transaction: who made it, the amount, the operation and when it was created.
 */
public class DetailWallet {
    private String by;
    /**
     * Boxed, so it can be null when absent; unboxing it without a check throws.
     */
    private Double amount;
    private String operation;
    private String createdAt;

    public Double getAmount() {
        return amount;
    }

    public String getBy() {
        return by;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getOperation() {
        return operation;
    }
}
