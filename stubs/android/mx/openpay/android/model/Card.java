/*
 * Holds card fields set by chained setters that return this card; the Integer setters unbox into
 * int fields.
 */
package mx.openpay.android.model;

/**
 * Stand-in for the OpenPay SDK's card, filled before it is tokenized. The year has two digits.
 */
public class Card {
    private String holderName;
    private String cardNumber;
    private String cvv2;
    private int expirationMonth;
    private int expirationYear;

    public Card holderName(String holderName) {
        this.holderName = holderName;
        return this;
    }

    public Card cardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
        return this;
    }

    public Card cvv2(String cvv2) {
        this.cvv2 = cvv2;
        return this;
    }

    public Card expirationMonth(Integer expirationMonth) {
        this.expirationMonth = expirationMonth;
        return this;
    }

    public Card expirationYear(Integer expirationYear) {
        this.expirationYear = expirationYear;
        return this;
    }

    public String getHolderName() {
        return holderName;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCvv2() {
        return cvv2;
    }

    public int getExpirationMonth() {
        return expirationMonth;
    }

    public int getExpirationYear() {
        return expirationYear;
    }
}
