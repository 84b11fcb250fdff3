/*
 * Reports a loaded wallet, or a load failure as a code and message.
 */
package app.network.api;

import com.fenmetra.honestidad.dataobject.WalletResponse;

public interface WalletCallback {
    void onWalletLoaded(WalletResponse wallet);

    void onWalletLoadError(int errorCode, String errorMessage);
}
