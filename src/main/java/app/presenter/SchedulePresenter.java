/*
 * Loads a list of Schedule entries and reports them to a ScheduleCallback. loadSchedules checks
 * connectivity first; when offline it calls onSchedulesError with ResponseCodes.NO_NETWORK and the
 * network string without sending anything. Otherwise a new RequestExecutor runs the call under
 * requestCodeChat. onResponse then turns the reply into a list, an empty result on 404, or an
 * error.
 */
package app.presenter;

import android.content.Context;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.dataobject.Schedule;
import com.fenmetra.honestidad.utils.DialogHelper;
import com.fenmetra.honestidad.utils.RequestCodes;
import com.fenmetra.honestidad.utils.ResponseCodes;

import java.util.List;

import app.listener.ResponseListener;
import app.network.ApiFactory;
import app.network.api.ApiService;
import app.network.api.ScheduleCallback;
import retrofit2.Call;
import retrofit2.Response;

public class SchedulePresenter implements ResponseListener {
    
    DialogHelper session;
    
    ApiService api;
    
    RequestExecutor call;
    
    ScheduleCallback view;
    
    Context context;
    
    int requestCode;
    
    public SchedulePresenter(Context context, ScheduleCallback view, String authToken) {
        
        this.context = context;
        session = new DialogHelper(context);
        this.view = view;
        api = ApiFactory.createService(this.context, ApiService.class, authToken, session.getLanguage(context));
        
    }
    
    @Override
    public void onResponse(Response response, int requestCode, int responseCode, String message) {
        if (requestCode == RequestCodes.requestCodeChat) {
            if (response != null) {
                // Only 200 is success; a 201 reaches onSchedulesError.
                if (responseCode == 200) {
                    List<Schedule> schedules = (List<Schedule>) response.body();
                    view.onSchedulesLoaded(schedules);
                } else if (responseCode == 404) {
                    // A 404 goes to onNoSchedules; every other failure, including a null
                    // response, goes to onSchedulesError.
                    view.onNoSchedules(responseCode, message);
                } else {
                    view.onSchedulesError(responseCode, message);
                }
            } else {
                view.onSchedulesError(responseCode, message);
            }
        }
    }
    
    /**
     * The url goes unchanged to getSchedules. The offline report uses the same error method as a
     * failed request, so only the NO_NETWORK code tells them apart.
     */
    public void loadSchedules(String url) {
        if (session.isNetworkAvailable(context)) {
            call = new RequestExecutor(context);
            requestCode = RequestCodes.requestCodeChat;
            Call<List<Schedule>> call1 = api.getSchedules(url);
            call.execute(this, requestCode, call1);
        } else {
            view.onSchedulesError(ResponseCodes.NO_NETWORK, context.getString(R.string.network_service_message));
        }
    }
}
