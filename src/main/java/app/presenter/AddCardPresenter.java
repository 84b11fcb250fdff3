/*
 * Adds, lists and deletes cards and reports each outcome to AddCardCallback. Each request method
 * sets its code and hands a Retrofit call to a fresh RequestExecutor: requestCodeRating for add,
 * 131 for list and 132 for delete. onResponse branches on that code and treats 200 or 201 as
 * success. Failures of all three codes end at one shared onCardError call. Codes this class never
 * sends return without a callback.
 */
package app.presenter;

import android.content.Context;

import app.network.ApiFactory;
import app.network.api.AddCardCallback;
import app.network.api.ApiService;

import com.fenmetra.honestidad.dataobject.AddCardRequest;
import com.fenmetra.honestidad.dataobject.AddCardResponse;
import com.fenmetra.honestidad.dataobject.ErrorMessage;
import com.fenmetra.honestidad.dataobject.Message;
import com.fenmetra.honestidad.utils.DialogHelper;
import com.fenmetra.honestidad.utils.RequestCodes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import retrofit2.Call;
import retrofit2.Response;
import app.listener.ResponseListener;

public class AddCardPresenter implements ResponseListener {
    /**
     * Shadowed by the onResponse parameter of the same name; dispatch never reads this field.
     */
    int requestCode;
    DialogHelper helper;
    ApiService api;
    RequestExecutor requester;
    AddCardCallback view;
    Context context;
    /**
     * The token and the helper's language are passed to ApiFactory once, so every card request
     * carries them.
     */
    public AddCardPresenter(Context context, AddCardCallback callback, String token){
        this.context = context;
        helper = new DialogHelper(context);
        view = callback;
        api = ApiFactory.createService(this.context, ApiService.class,token,helper.getLanguage(context));
    }

    @Override
    public void onResponse(Response response, int requestCode, int responseStatusCode, String errorMessage) {
        // Add card: on success the AddCardResponse body goes to onCardAdded.
        if(requestCode==RequestCodes.requestCodeRating){

            if(response!=null){
                if(responseStatusCode==HttpsURLConnection.HTTP_OK ||responseStatusCode==HttpsURLConnection.HTTP_CREATED){
                    AddCardResponse addCardResponse=(AddCardResponse)response.body();
                    view.onCardAdded(addCardResponse);
                    return;
                }else{

                    // Prefer the error text sent in the response body
                    try {
                        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                        // Reads the error body as JSON; a body that can't be read, is empty, is not
                        // JSON or has no error field falls through to the generic error call at
                        // the end.
                        ErrorMessage message = gson.fromJson(response.errorBody().string(), ErrorMessage.class);
                        if (message != null && message.getError_message() != null) {
                            view.onCardError(responseStatusCode,message.getError_message());
                            return;
                        }
                    }catch (IOException | JsonParseException e){

                    }
                }
            }
        }else if(requestCode==131){
            if(response!=null){
                if(responseStatusCode==HttpsURLConnection.HTTP_OK ||responseStatusCode==HttpsURLConnection.HTTP_CREATED){
                    // List: the body is passed to onCardsLoaded unchanged, as the list the
                    // getCards call returns.
                    List<AddCardResponse> cards=(List<AddCardResponse>)response.body();
                    view.onCardsLoaded(cards);
                    return;
                }
            }
        }else if(requestCode==132){
            if(response!=null){
                if(responseStatusCode==HttpsURLConnection.HTTP_OK ||responseStatusCode==HttpsURLConnection.HTTP_CREATED){
                    // The delete reply's body is not read; onCardDeleted receives the supplied
                    // errorMessage string.
                    view.onCardDeleted(errorMessage);
                    return;
                }
            }
        }else{
            // Keeps unknown codes from reaching the shared error call below.
            return;
        }
        // Shared failure path for add, list and delete. It covers null responses, statuses other
        // than 200 or 201, and add errors whose body gave no error text.
        view.onCardError(responseStatusCode,errorMessage);
    }



    /**
     * Code 132; only the status of the reply matters.
     */
    public void deleteCard(String id){
        requester= new RequestExecutor(context);
        requestCode= 132;
        Call<Message> messageCall=api.deleteCard(id);
        requester.execute(this, requestCode, messageCall);
    }

    /**
     * On failure the error text comes from the server's JSON body when it has one.
     */
    public void addCard(AddCardRequest request){
        requester=new RequestExecutor(context);
        requestCode=RequestCodes.requestCodeRating;
        Call<AddCardResponse> addCardResponseCall=api.addCard(request);
        requester.execute(this,requestCode,addCardResponseCall);
    }

    /**
     * Code 131; a failed list has no error-body parsing.
     */
    public void loadCards(){
        requester= new RequestExecutor(context);
        requestCode= 131;
        Call<List<AddCardResponse>> addCardResponseCall=api.getCards();
        requester.execute(this,requestCode,addCardResponseCall);
    }

}
