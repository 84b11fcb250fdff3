package mx.openpay.android.exceptions;

/**
 * Stand-in for the OpenPay SDK's error answer: OpenPay refused the operation, with its error code.
 */
public class OpenpayServiceException extends Exception {
    private final int errorCode;

    public OpenpayServiceException(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
