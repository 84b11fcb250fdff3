/*
 * Declares the hooks a card request reports to: a card added, the cards listed, a card deleted, or
 * a failure.
 */
package app.network.api;

import com.fenmetra.honestidad.dataobject.AddCardResponse;

import java.util.List;

public interface AddCardCallback {
    /** Card callbacks. */
    void onCardAdded(AddCardResponse card);

    void onCardsLoaded(List<AddCardResponse> cards);

    void onCardDeleted(String cardId);

    void onCardError(int errorCode, String errorMessage);
}
