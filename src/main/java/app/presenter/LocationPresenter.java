/*
 * Loads location data and saves a set of locations, reporting to LocationResponseCallback.
 * loadLocation uses requestCodeProfile and saveLocations uses 150. Both accept only status 200 as
 * success. Failures of either code share one onLocationError call at the end of onResponse, and
 * unknown codes return with no callback.
 */
package app.presenter;

import android.content.Context;

import app.network.ApiFactory;
import app.network.api.ApiService;
import app.network.api.LocationResponseCallback;

import com.fenmetra.honestidad.dataobject.Location;
import com.fenmetra.honestidad.dataobject.LocationResponse;
import com.fenmetra.honestidad.dataobject.Locations;
import com.fenmetra.honestidad.utils.DialogHelper;
import com.fenmetra.honestidad.utils.RequestCodes;

import javax.net.ssl.HttpsURLConnection;

import retrofit2.Call;
import retrofit2.Response;
import app.listener.ResponseListener;

public class LocationPresenter implements ResponseListener {
    /**
     * Shadowed by the onResponse parameter; dispatch uses the code passed back with the reply.
     */
    int requestCode;
    DialogHelper helper;
    ApiService api;
    RequestExecutor requester;
    LocationResponseCallback view;
    Context context;

    public LocationPresenter(Context context, LocationResponseCallback callback, String token){
        this.context = context;
        helper = new DialogHelper(context);
        view = callback;
        api = ApiFactory.createService(this.context, ApiService.class,token,helper.getLanguage(context));
    }

    @Override
    public void onResponse(Response response, int requestCode, int responseStatusCode, String errorMessage) {
        // Load: a 200 reply's Location goes to onLocationLoaded; 201 is treated as an error.
        if(requestCode==RequestCodes.requestCodeProfile){

            if(response!=null){
                if(responseStatusCode==HttpsURLConnection.HTTP_OK ){
                    Location info=(Location)response.body();
                    view.onLocationLoaded(info);
                    return;
                }
            }
        }else if(requestCode==150){
            // Save: a 200 reply's LocationResponse goes to onLocationsSaved.
            if(response!=null){
                if(responseStatusCode==HttpsURLConnection.HTTP_OK){
                    LocationResponse res=(LocationResponse)response.body();
                    view.onLocationsSaved(res);
                    return;
                }
            }
        }else{
            // Stops unknown codes from reaching onLocationError.
            return;
        }
        // Shared failure path: a null response or any status other than 200 for either request.
        view.onLocationError(responseStatusCode,errorMessage);

    }


    /**
     * Handled by the requestCodeProfile branch.
     */
    public void loadLocation(){
        requester= new RequestExecutor(context);
        requestCode= RequestCodes.requestCodeProfile;
        Call<Location> messageCall=api.getLocation();
        requester.execute(this, requestCode, messageCall);
    }

    public void saveLocations(Locations locations){

        requester= new RequestExecutor(context);
        // Code 150 marks the save request.
        requestCode= 150;
        Call<LocationResponse> messageCall=api.saveLocations(locations);
        requester.execute(this, requestCode, messageCall);

    }


}
