/*
 * Declares success and failure hooks for two loads, a brand list and a water jug category list;
 * each failure carries a code and message.
 */
package app.network.api;

import com.fenmetra.honestidad.dataobject.Brand;
import com.fenmetra.honestidad.dataobject.WaterJugCategory;

import java.util.List;

public interface BrandCallback {
    /** Brand callbacks. */
    void onBrandsLoaded(List<Brand> brands);

    void onBrandsError(int errorCode, String errorMessage);

    void onCategoriesLoaded(List<WaterJugCategory> categories);

    void onCategoriesError(int errorCode, String errorMessage);
}
