package mx.openpay.android;

/**
 * Stand-in for the OpenPay SDK's operation result, which holds what the operation made.
 */
public class OperationResult {
    private final Object result;

    public OperationResult(Object result) {
        this.result = result;
    }

    public Object getResult() {
        return result;
    }
}
