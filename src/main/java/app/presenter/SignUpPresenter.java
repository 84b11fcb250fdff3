package app.presenter;

import android.content.Context;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.dataobject.Message;
import com.fenmetra.honestidad.dataobject.TankType;
import com.fenmetra.honestidad.dataobject.Token;
import com.fenmetra.honestidad.dataobject.UserRegisterInfo;
import com.fenmetra.honestidad.utils.DialogHelper;
import com.fenmetra.honestidad.utils.RequestCodes;
import com.fenmetra.honestidad.utils.ResponseCodes;
import com.google.gson.JsonObject;

import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import app.listener.ResponseListener;
import app.network.ApiFactory;
import app.network.api.ApiService;
import app.network.api.TankCallback;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Presenter for sign-up, profile and gas meter updates, and the tank type list. Without a token it
 * uses the public service, as registration runs before login.
 */
public class SignUpPresenter implements ResponseListener {
    int requestCode;
    DialogHelper helper;
    ApiService api;
    RequestExecutor requester;
    TankCallback view;
    Context context;

    public SignUpPresenter(Context context, TankCallback callback) {
        this.context = context;
        helper = new DialogHelper(context);
        view = callback;
        api = ApiFactory.createPublicService(this.context, ApiService.class);
    }

    public SignUpPresenter(Context context, TankCallback callback, String token) {
        this.context = context;
        helper = new DialogHelper(context);
        view = callback;
        api = ApiFactory.createService(this.context, ApiService.class, token, helper.getLanguage(context));
    }

    @Override
    public void onResponse(Response response, int requestCode, int responseStatusCode, String errorMessage) {
        // Success needs a response and a 200 or 201. No answer means a null response with
        // NO_NETWORK, which always fails.
        boolean success = response != null && (responseStatusCode == HttpsURLConnection.HTTP_OK
                || responseStatusCode == HttpsURLConnection.HTTP_CREATED);
        // The callers' error handlers decide the routing: onTankTypesError restores the tank field,
        // onRegisterError closes the dialog shown during registration, and onPersonError is the
        // user update failure (MeterActivity reports a failed meter there).
        if (requestCode == RequestCodes.requestCodeChat) {
            if (success) {
                view.onTankTypesLoaded((List<TankType>) response.body());
            } else {
                view.onTankTypesError(responseStatusCode, errorMessage);
            }
        } else if (requestCode == RequestCodes.requestCodeSignUp) {
            if (success) {
                // This cast matches the Call<Token> built in register.
                view.onTokenLoaded((Token) response.body());
            } else {
                view.onRegisterError(responseStatusCode, errorMessage);
            }
        } else if (requestCode == RequestCodes.requestCodeProfile) {
            if (success) {
                view.onPersonUpdated((Message) response.body());
            } else {
                view.onPersonError(responseStatusCode, errorMessage);
            }
        }
    }

    /**
     * Only the tank types are fetched. Anything else the screen needs at start must be added here.
     */
    public void loadData() {
        loadTankTypes();
    }

    public void loadTankTypes() {
        requester = new RequestExecutor(context);
        // In this presenter requestCodeChat means tank types only. Other presenters give the same
        // constant other meanings.
        requestCode = RequestCodes.requestCodeChat;
        Call<List<TankType>> tankTypesCall = api.getTankTypes();
        requester.execute(this, requestCode, tankTypesCall);
    }

    public void register(UserRegisterInfo info) {
        // Offline, nothing is sent and the view gets local code 5000 with the network message.
        if (helper.isNetworkAvailable(context)) {
            requester = new RequestExecutor(context);
            requestCode = RequestCodes.requestCodeSignUp;
            Call<Token> registerCall = api.registerClient(info);
            requester.execute(this, requestCode, registerCall);
        } else {
            // This error reaches the view before register returns, so a dialog shown after the
            // call would open over it.
            view.onRegisterError(ResponseCodes.NO_NETWORK, context.getString(R.string.server_nerwork));
        }
    }

    /**
     * No offline check here: callers show their progress dialog after this returns, so an
     * immediate error would leave it open. A failed call still reports code 5000.
     */
    public void updatePerson(String userPid, JsonObject changes) {
        requester = new RequestExecutor(context);
        requestCode = RequestCodes.requestCodeProfile;
        Call<Message> updateCall = api.updateUser(userPid, changes);
        requester.execute(this, requestCode, updateCall);
    }

    /**
     * The meter is stored on the user record, so this is the same user update request.
     */
    public void addGasMeter(String userPid, JsonObject meter) {
        // The meter shares requestCodeProfile, so its result comes through onPersonUpdated or
        // onPersonError. A screen running both cannot tell the two apart.
        updatePerson(userPid, meter);
    }
}
