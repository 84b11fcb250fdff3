/*
 * Turns the result of an Openpay card-tokenization call into either an add-card request for the
 * activity's presenter or a message for the user. On success it pairs the new token id with the
 * activity's device session id and passes the request to the presenter. On a service error it
 * hides the progress dialog and maps known error codes to specific messages. On a communication
 * error it only hides the progress dialog and logs. The activity's deviceSessionId and presenter
 * fields are read when the callback fires, not when it is built.
 */
package com.fenmetra.honestidad.activities;

import android.util.Log;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.dataobject.AddCardRequest;

import mx.openpay.android.OperationCallBack;
import mx.openpay.android.OperationResult;
import mx.openpay.android.exceptions.OpenpayServiceException;
import mx.openpay.android.exceptions.ServiceUnavailableException;
import mx.openpay.android.model.Token;

class CreateTokenCallback implements OperationCallBack {

    final AddCardActivity activity;

    CreateTokenCallback(AddCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(OperationResult operationResult) {
        Log.d("Cards", "onSuccess");
        AddCardRequest addCardRequest = new AddCardRequest();
        // The cast assumes the operation was a token request, so the result is a Token; any other
        // result type would throw ClassCastException here.
        Token token = (Token) operationResult.getResult();
        addCardRequest.setToken_id(token.getId());
        addCardRequest.setDevice_session_id(activity.deviceSessionId);
        // The progress dialog stays up on this path, unlike both error paths.
        activity.presenter.addCard(addCardRequest);
    }

    @Override
    public void onError(OpenpayServiceException error) {
        activity.dismissProgress();
        Log.d("Cards", "onError");
        int errorMessageId;
        // Known codes get their own message. For example, 3002 selects card_expired, while an
        // unlisted code such as 1000 falls through to error_creating_card.
        switch(error.getErrorCode()) {
            case 2002:
                errorMessageId = R.string.card_already_exists;
                break;
            case 3001:
                errorMessageId = R.string.card_declined;
                break;
            case 3002:
                errorMessageId = R.string.card_expired;
                break;
            case 3003:
                errorMessageId = R.string.card_insufficient_funds;
                break;
            case 3004:
                errorMessageId = R.string.card_stolen_card;
                break;
            case 3005:
                errorMessageId = R.string.card_suspected_fraud;
                break;
            default:
                errorMessageId = R.string.error_creating_card;

        }
        // The numeric code is appended directly after the message with no separator. For 3001 the
        // dialog reads the card_declined text followed by "3001".
        activity.showInfoDialog(activity.getString(errorMessageId) + error.getErrorCode(), false);
    }

    @Override
    public void onCommunicationError(ServiceUnavailableException e) {
        activity.dismissProgress();
        Log.d("Cards", "onCommunicationError");
    }
}
