package mx.openpay.android;

import mx.openpay.android.exceptions.OpenpayServiceException;
import mx.openpay.android.exceptions.ServiceUnavailableException;

/**
 * Stand-in for the OpenPay SDK's callback of an operation: its result, OpenPay's refusal, or no
 * answer from OpenPay.
 */
public interface OperationCallBack {
    void onSuccess(OperationResult result);

    void onError(OpenpayServiceException error);

    void onCommunicationError(ServiceUnavailableException error);
}
