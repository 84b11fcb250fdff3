/*
 * Loads water jug categories and, for one category, its brands from the authenticated service, and
 * hands the results to the BrandCallback view. Each load tags its call with a request code:
 * requestCodeChat for categories and requestCodeCall for brands. onResponse routes by that code to
 * the loaded or error callback.
 */
package app.presenter;

import android.content.Context;

import com.fenmetra.honestidad.dataobject.Brand;
import com.fenmetra.honestidad.dataobject.WaterJugCategory;
import com.fenmetra.honestidad.utils.DialogHelper;
import com.fenmetra.honestidad.utils.RequestCodes;

import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import app.listener.ResponseListener;
import app.network.ApiFactory;
import app.network.api.ApiService;
import app.network.api.BrandCallback;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Presenter that loads the water jug categories and the brands of one category.
 */
public class WaterJugCategoryPresenter implements ResponseListener {
    int requestCode;
    DialogHelper helper;
    ApiService api;
    RequestExecutor requester;
    BrandCallback view;
    Context context;

    public WaterJugCategoryPresenter(Context context, BrandCallback callback, String token) {
        this.context = context;
        helper = new DialogHelper(context);
        view = callback;
        api = ApiFactory.createService(this.context, ApiService.class, token, helper.getLanguage(context));
    }

    @Override
    public void onResponse(Response response, int requestCode, int responseStatusCode, String errorMessage) {
        // Success needs a response with status 200 or 201. For example, a 201 with a brand list
        // reaches onBrandsLoaded, and a 500 reaches onBrandsError.
        boolean success = response != null && (responseStatusCode == HttpsURLConnection.HTTP_OK
                || responseStatusCode == HttpsURLConnection.HTTP_CREATED);
        if (requestCode == RequestCodes.requestCodeChat) {
            if (success) {
                view.onCategoriesLoaded((List<WaterJugCategory>) response.body());
            } else {
                view.onCategoriesError(responseStatusCode, errorMessage);
            }
        } else if (requestCode == RequestCodes.requestCodeCall) {
            if (success) {
                view.onBrandsLoaded((List<Brand>) response.body());
            } else {
                view.onBrandsError(responseStatusCode, errorMessage);
            }
        }
    }

    public void loadCategories() {
        // Each load replaces requester and requestCode, so with both requests in flight the fields
        // show only the last one; onResponse routes by its own parameter.
        requester = new RequestExecutor(context);
        requestCode = RequestCodes.requestCodeChat;
        Call<List<WaterJugCategory>> categoriesCall = api.getCategories();
        requester.execute(this, requestCode, categoriesCall);
    }

    /**
     * Same request as loadCategories; the category list is not filtered.
     */
    public void loadAllCategories() {
        loadCategories();
    }

    public void loadBrands(String categoryPid) {
        requester = new RequestExecutor(context);
        requestCode = RequestCodes.requestCodeCall;
        // The category pid goes into the request as given, and whatever the service answers comes
        // back through the same success or error path.
        Call<List<Brand>> brandsCall = api.getBrandsByCategory(categoryPid);
        requester.execute(this, requestCode, brandsCall);
    }
}
