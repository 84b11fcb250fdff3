package mx.openpay.android.model;

/**
 * Stand-in for the OpenPay SDK's card token: the id a shop's server saves the card with.
 */
public class Token {
    private final String id;

    public Token(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
