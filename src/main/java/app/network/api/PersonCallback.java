/*
 * Reports a loaded Person, or a failure as a code and message.
 */
package app.network.api;

import com.fenmetra.honestidad.dataobject.Person;

/** Person profile callbacks. */
public interface PersonCallback {

    void onPersonLoaded(Person person);

    void onPersonError(int errorCode, String errorMessage);
}
