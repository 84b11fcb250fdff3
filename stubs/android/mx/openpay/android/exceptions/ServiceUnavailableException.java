package mx.openpay.android.exceptions;

/**
 * Stand-in for the OpenPay SDK's error when OpenPay's servers don't answer.
 */
public class ServiceUnavailableException extends Exception {

    public ServiceUnavailableException(String message) {
        super(message);
    }
}
