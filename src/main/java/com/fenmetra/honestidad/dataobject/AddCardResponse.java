package com.fenmetra.honestidad.dataobject;

/**
 * Saved payment card as returned by the server; the card number is already masked.
 */
public class AddCardResponse {
    /**
     * Read-only: there are no setters, so values only come from the server response.
     */
    private String id;
    private String pid;
    private String card_number;
    private String holder_name;
    private String brand;

    public String getBrand() {
        return brand;
    }

    public String getCard_number() {
        return card_number;
    }

    public String getHolder_name() {
        return holder_name;
    }

    /**
     * id and pid are kept as separate values, both as returned.
     */
    public String getId() {
        return id;
    }

    public String getPid() {
        return pid;
    }
}
