/*
 * Three separate list loads, namely truck capacities as integers, water uses as strings and
 * product pids, each report success or failure through their own pair of methods.
 */
package app.network.api;

import com.fenmetra.honestidad.dataobject.ProductPid;

import java.util.List;

public interface ProductPidCallback {
    /** Misc callbacks. */
    void onTruckCapacitiesLoaded(List<Integer> capacities);

    void onCapacityError(int errorCode, String errorMessage);

    void onWaterUsesLoaded(List<String> uses);

    void onWaterUseError(int errorCode, String errorMessage);

    void onProductPidsLoaded(List<ProductPid> products);

    void onProductPidError(int errorCode, String errorMessage);
}
