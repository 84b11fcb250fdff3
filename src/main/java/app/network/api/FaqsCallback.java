/*
 * Reports a loaded FAQ list, or a failure as a code and message.
 */
package app.network.api;

import com.fenmetra.honestidad.dataobject.Faqs;

import java.util.List;

public interface FaqsCallback {
    /** FAQs. */
    void onFaqsLoaded(List<Faqs> faqs);

    void onFaqsError(int errorCode, String errorMessage);
}
