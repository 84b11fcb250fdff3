/*
 * Loads the FAQ list from a URL given by the caller and reports it to FaqsCallback. loadFaqs logs
 * the URL and checks the network. When the network is down it reports NO_NETWORK with a string
 * resource; otherwise it sends the request under requestCodeChat. onResponse logs every reply's
 * status and message, then passes a 200 body to onFaqsLoaded. Anything else, including 201 and a
 * null response, goes to onFaqsError.
 */
package app.presenter;

import android.content.Context;
import android.util.Log;

import app.network.ApiFactory;
import app.network.api.ApiService;
import app.network.api.FaqsCallback;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.dataobject.Faqs;
import com.fenmetra.honestidad.utils.DialogHelper;
import com.fenmetra.honestidad.utils.RequestCodes;
import com.fenmetra.honestidad.utils.ResponseCodes;

import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import retrofit2.Call;
import retrofit2.Response;
import app.listener.ResponseListener;

public class FaqPresenter implements ResponseListener {
    int requestCode;
    DialogHelper helper;
    ApiService api;
    RequestExecutor requester;
    FaqsCallback view;
    Context context;
    public FaqPresenter(Context context, FaqsCallback callback, String token){
        this.context = context;
        helper = new DialogHelper(context);
        view = callback;
        api = ApiFactory.createService(this.context, ApiService.class,token,helper.getLanguage(context));
    }

    @Override
    public void onResponse(Response response, int requestCode, int responseStatusCode, String errorMessage) {
        // Logs at error level for every reply, before the code is checked.
        Log.e("Response",responseStatusCode+" "+errorMessage);
        if(requestCode==RequestCodes.requestCodeChat){
            if(response!=null){
                // Only 200 counts as success here; a 201 goes to onFaqsError.
                if(responseStatusCode==HttpsURLConnection.HTTP_OK){
                    List<Faqs> messages=(List<Faqs>)response.body();
                    view.onFaqsLoaded(messages);
                    return;
                }else{

                }
            }
            view.onFaqsError(responseStatusCode,errorMessage);
        }

    }

    public void loadFaqs(String faqUrl){
        Log.e("url",faqUrl);
        // The request is only created and sent when the network check passes.
        if(helper.isNetworkAvailable(context)){
            requester= new RequestExecutor(context);
            requestCode= RequestCodes.requestCodeChat;
            // faqUrl goes to getFaqs unchanged.
            Call<List<Faqs>> listCall=api.getFaqs(faqUrl);
            requester.execute(this, requestCode, listCall);
        }else {
            view.onFaqsError(ResponseCodes.NO_NETWORK, context.getString(R.string.network_service_message));
        }
    }

}
