/*
 * Holds a referral code and several integer discount amounts as a plain bean. It has a getter and
 * setter for each field, no parcel support and no logic of its own.
 */
package com.fenmetra.honestidad.dataobject;

public class ReferredResponse {
    private String codeReferred;
    /**
     * All numeric fields are boxed Integer, so each stays null until its setter runs. Unboxing a
     * getter result into an int then throws NullPointerException.
     */
    private Integer discount;
    private Integer discountReference;
    private Integer discountReferredCarboy;
    private Integer discountReferredPrefilled;
    private Integer referredAmazon;

    public String getCodeReferred() {
        return codeReferred;
    }

    public Integer getDiscount() {
        return discount;
    }

    public Integer getDiscountReference() {
        return discountReference;
    }

    public Integer getDiscountReferredCarboy() {
        return discountReferredCarboy;
    }

    public Integer getDiscountReferredPrefilled() {
        return discountReferredPrefilled;
    }

    public Integer getReferredAmazon() {
        return referredAmazon;
    }

    /**
     * Setters store the value as given with no range check, so a negative or null discount passes
     * through unchanged.
     */
    public void setCodeReferred(String codeReferred) {
        this.codeReferred = codeReferred;
    }

    public void setDiscount(Integer discount) {
        this.discount = discount;
    }

    public void setDiscountReference(Integer discountReference) {
        this.discountReference = discountReference;
    }

    public void setDiscountReferredCarboy(Integer discountReferredCarboy) {
        this.discountReferredCarboy = discountReferredCarboy;
    }

    public void setDiscountReferredPrefilled(Integer discountReferredPrefilled) {
        this.discountReferredPrefilled = discountReferredPrefilled;
    }

    public void setReferredAmazon(Integer referredAmazon) {
        this.referredAmazon = referredAmazon;
    }
}
