/*
 * Routes two requests through a new RequestExecutor each: a location load under requestCodeCamera
 * and a save under the literal 150. onResponse uses that code to choose between the load callbacks
 * and the save callbacks. Both branches accept only status 200 with a non-null response. Any other
 * outcome, including a 201, reaches the matching error method with the status and message.
 */
package app.presenter;

import android.content.Context;

import com.fenmetra.honestidad.dataobject.Location;
import com.fenmetra.honestidad.dataobject.LocationResponse;
import com.fenmetra.honestidad.dataobject.Locations;
import com.fenmetra.honestidad.utils.DialogHelper;
import com.fenmetra.honestidad.utils.RequestCodes;

import app.listener.ResponseListener;
import app.network.ApiFactory;
import app.network.api.ApiService;
import app.network.api.OrderLocationCallback;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Presenter of the screen of a placed order, which saves its address among the user's locations:
 * it loads one location and saves a list of locations.
 */
public class OrderLocationPresenter implements ResponseListener {
    
    DialogHelper session;
    
    ApiService api;
    
    RequestExecutor call;
    
    OrderLocationCallback view;
    
    Context context;
    
    /**
     * Holds the last code set by loadLocation or saveLocations. onResponse compares its own
     * parameter, not this field.
     */
    int requestCode;
    
    public OrderLocationPresenter(Context context, OrderLocationCallback view, String apiToken) {
        
        this.context = context;
        session = new DialogHelper(context);
        this.view = view;
        api = ApiFactory.createService(this.context, ApiService.class, apiToken, session.getLanguage(context));
        
    }
    
    @Override
    public void onResponse(Response response, int requestCode, int responseCode, String message) {
        // Code 150 is a literal and must match the value set in saveLocations.
        if (requestCode == 150) {
            if (response != null && responseCode == 200) {
                LocationResponse response2 = (LocationResponse) response.body();
                view.onLocationsSaved(response2);
            } else {
                view.onLocationsError(responseCode, message);
            }
        } else if (requestCode == RequestCodes.requestCodeCamera) {
            // Location load: a Location body goes to onLocationLoaded. Failures use
            // onLocationLoadError, not the save error method.
            if (response != null && responseCode == 200) {
                Location response2 = (Location) response.body();
                view.onLocationLoaded(response2);
            } else {
                view.onLocationLoadError(responseCode, message);
            }
        }
    }
    
    /**
     * Takes no argument and makes no network check; the result reaches onLocationLoaded or
     * onLocationLoadError.
     */
    public void loadLocation() {
        call = new RequestExecutor(context);
        requestCode = RequestCodes.requestCodeCamera;
        Call<Location> call1 = api.getLocation();
        call.execute(this, requestCode, call1);
    }
    
    /**
     * The Locations object is passed as given to saveLocations. The LocationResponse reply reaches
     * onLocationsSaved.
     */
    public void saveLocations(Locations locations) {
        call = new RequestExecutor(context);
        requestCode = 150;
        Call<LocationResponse> call1 = api.saveLocations(locations);
        call.execute(this, requestCode, call1);
    }
}
