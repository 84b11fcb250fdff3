/*
 * Plain holder for one titled row whose value is kept as text, plus three nullable flags; it is
 * not parcelable and has no logic.
 */
package com.fenmetra.honestidad.dataobject;

public class PaymentDetailItem {

    private String title;
    private String value;
    private Boolean incluidoEnSubtotal;
    /**
     * getTotal and setTotal read and write this flag, not an amount. All three flags are boxed, so
     * unboxing an unset one into boolean throws NullPointerException.
     */
    private Boolean isTotal;
    private Boolean isGas;

    public Boolean getGas() {
        return isGas;
    }

    public Boolean getIncluidoEnSubtotal() {
        return incluidoEnSubtotal;
    }

    public String getTitle() {
        return title;
    }

    public Boolean getTotal() {
        return isTotal;
    }

    public String getValue() {
        return value;
    }

    public void setGas(Boolean gas) {
        isGas = gas;
    }

    public void setIncluidoEnSubtotal(Boolean incluidoEnSubtotal) {
        this.incluidoEnSubtotal = incluidoEnSubtotal;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal(Boolean total) {
        isTotal = total;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
