/*
 * Mixes three results: a Token, a tank type list and a person update each have a success method,
 * and the register, person and tank type failures each take a code and message.
 */
package app.network.api;

import com.fenmetra.honestidad.dataobject.Message;
import com.fenmetra.honestidad.dataobject.TankType;
import com.fenmetra.honestidad.dataobject.Token;

import java.util.List;

public interface TankCallback {

    void onTokenLoaded(Token token);

    void onTankTypesLoaded(List<TankType> tankTypes);

    void onRegisterError(int errorCode, String errorMessage);

    void onPersonError(int errorCode, String errorMessage);

    void onPersonUpdated(Message message);

    void onTankTypesError(int errorCode, String errorMessage);
}
