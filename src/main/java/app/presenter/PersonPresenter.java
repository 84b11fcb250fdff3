/*
 * Fetches one Person by id and hands it to a PersonCallback. loadPerson starts the request under
 * requestCodeChat through a new RequestExecutor. onResponse delivers the body on status 200 and
 * calls onPersonError otherwise.
 */
package app.presenter;

import android.content.Context;

import com.fenmetra.honestidad.dataobject.Person;
import com.fenmetra.honestidad.utils.DialogHelper;
import com.fenmetra.honestidad.utils.RequestCodes;

import app.listener.ResponseListener;
import app.network.ApiFactory;
import app.network.api.ApiService;
import app.network.api.PersonCallback;
import retrofit2.Call;
import retrofit2.Response;

public class PersonPresenter implements ResponseListener {
    
    DialogHelper session;
    
    ApiService api;
    
    RequestExecutor call;
    
    PersonCallback view;
    
    Context context;
    
    int requestCode;
    
    public PersonPresenter(Context context, PersonCallback view, String apiToken) {
        
        this.context = context;
        session = new DialogHelper(context);
        this.view = view;
        api = ApiFactory.createService(this.context, ApiService.class, apiToken, session.getLanguage(context));
        
    }
    
    @Override
    public void onResponse(Response response, int requestCode, int responseCode, String message) {
        if (requestCode == RequestCodes.requestCodeChat) {
            // A 201, any other status, or a null response is an error here. Replies under any
            // other request code are ignored.
            if (response != null && responseCode == 200) {
                Person vehicleType = (Person) response.body();
                view.onPersonLoaded(vehicleType);
            } else {
                view.onPersonError(responseCode, message);
            }
        }
    }
    
    /**
     * No network check is made; pid is passed to getPerson unchanged.
     */
    public void loadPerson(String pid) {
        call = new RequestExecutor(context);
        requestCode = RequestCodes.requestCodeChat;
        Call<Person> call1 = api.getPerson(pid);
        call.execute(this, requestCode, call1);
    }
}
