package mx.openpay.android;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import mx.openpay.android.exceptions.OpenpayServiceException;
import mx.openpay.android.model.Card;
import mx.openpay.android.model.Token;
import mx.openpay.android.validation.CardValidator;

/**
 * Stand-in for the OpenPay Android SDK's entry point (mx.openpay.android.Openpay), which sends the
 * card to OpenPay's servers and gets back a one-time token for it; those servers can't be had.
 * <p>
 * Here the token is made on the device, and it keeps no secret: its id is "tok_" followed by the
 * URL-safe Base64 (no padding) of a JSON object with the card's brand ("visa", "mastercard" or
 * "american_express"), its last four digits (card_number), its holder (holder_name), its expiry and
 * a random nonce. The full number and the CVV stay out of it. The shop's server learns the card
 * from OpenPay when it saves a token; the backend replacement (stubs/backend/backend/CardRoutes)
 * learns it by decoding this id instead. The answer comes through the callback on the main thread
 * after createToken returns, as the real SDK answers after its request.
 */
public class Openpay {
    private final DeviceCollectorDefaultImpl deviceCollector = new DeviceCollectorDefaultImpl();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * All three arguments are ignored here; the real SDK sends its requests with them.
     */
    public Openpay(String merchantId, String apiKey, Boolean productionMode) {
    }

    public DeviceCollectorDefaultImpl getDeviceCollectorDefaultImpl() {
        return deviceCollector;
    }

    /**
     * Checks the card as OpenPay does and answers with its token, or with error 1001 (invalid
     * request) when a field is wrong.
     */
    public void createToken(Card card, OperationCallBack callback) {
        // onCommunicationError is never called here, unlike the real SDK when OpenPay's servers
        // don't answer.
        handler.post(() -> {
            String number = card.getCardNumber();
            if (!CardValidator.validateNumber(number) || !CardValidator.validateCVV(card.getCvv2(), number)
                    || !CardValidator.validateExpiryDate(card.getExpirationMonth(), card.getExpirationYear())
                    || card.getHolderName() == null || card.getHolderName().trim().isEmpty()) {
                callback.onError(new OpenpayServiceException(1001, "The card data is not valid"));
                return;
            }
            JsonObject data = new JsonObject();
            data.addProperty("nonce", UUID.randomUUID().toString());
            data.addProperty("brand", brand(number));
            data.addProperty("card_number", number.substring(number.length() - 4));
            data.addProperty("holder_name", card.getHolderName().trim());
            data.addProperty("expiration_month", card.getExpirationMonth());
            data.addProperty("expiration_year", card.getExpirationYear());
            String id = "tok_" + Base64.encodeToString(data.toString().getBytes(StandardCharsets.UTF_8),
                    Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            callback.onSuccess(new OperationResult(new Token(id)));
        });
    }

    private static String brand(String number) {
        if (number.startsWith("4")) {
            return "visa";
        }
        if (number.startsWith("34") || number.startsWith("37")) {
            return "american_express";
        }
        return "mastercard";
    }
}
