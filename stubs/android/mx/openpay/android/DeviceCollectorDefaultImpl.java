package mx.openpay.android;

import android.app.Activity;

import java.util.UUID;

/**
 * Stand-in for OpenPay's device collector, which sends the device's data to OpenPay's anti-fraud
 * service and names that session. Here it only names a new session.
 */
public class DeviceCollectorDefaultImpl {

    /**
     * Starts a device session and returns its id, 32 hex digits.
     */
    public String setup(Activity activity) {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
