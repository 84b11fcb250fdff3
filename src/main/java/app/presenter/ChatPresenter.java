/*
 * Sends chat messages and loads a chat's message list, reporting each result to ChatCallback.
 * sendChat uses code 143 and loadChatList uses 144. onResponse branches on the code passed back
 * with the reply and treats 200 or 201 as success. A failed send prefers the error text from the
 * server's JSON error body, while a failed load always gets the supplied message. Replies under
 * any other code are ignored.
 */
package app.presenter;

import android.content.Context;

import app.network.ApiFactory;
import app.network.api.ApiService;
import app.network.api.ChatCallback;

import com.fenmetra.honestidad.dataobject.ChatMessage;
import com.fenmetra.honestidad.dataobject.ChatMessageListItem;
import com.fenmetra.honestidad.dataobject.ErrorMessage;
import com.fenmetra.honestidad.utils.DialogHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import retrofit2.Call;
import retrofit2.Response;
import app.listener.ResponseListener;

public class ChatPresenter implements ResponseListener {

    /**
     * Shadowed by the onResponse parameter; each new request overwrites it.
     */
    int requestCode;
    DialogHelper helper;
    ApiService api;
    RequestExecutor requester;
    ChatCallback view;
    Context context;
    /**
     * The token and language are fixed here for every chat request.
     */
    public ChatPresenter(Context context, ChatCallback callback, String token){
        this.context = context;
        helper = new DialogHelper(context);
        view = callback;
        api = ApiFactory.createService(this.context, ApiService.class,token,helper.getLanguage(context));
    }

    @Override
    public void onResponse(Response response, int requestCode, int responseStatusCode, String errorMessage) {
        // Send: on success the returned ChatMessage goes to onMessageSent.
        if(requestCode==143){

            if(response!=null){
                if(responseStatusCode==HttpsURLConnection.HTTP_OK ||responseStatusCode==HttpsURLConnection.HTTP_CREATED){
                    ChatMessage message=(ChatMessage) response.body();
                    view.onMessageSent(message);
                    return;
                }else{
                    // Prefer the error text sent in the response body
                    try {
                        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                        // Tries the server's JSON error body first; a body that can't be read, is
                        // empty, is not JSON or has no error field falls through to the generic
                        // send error below.
                        ErrorMessage message = gson.fromJson(response.errorBody().string(), ErrorMessage.class);
                        if (message != null && message.getError_message() != null) {
                            view.onSendError(responseStatusCode,message.getError_message());
                            return;
                        }
                    }catch (IOException | JsonParseException e){

                    }
                }
            }
            // Used for a null response and when the error body gives no error text.
            view.onSendError(responseStatusCode,errorMessage);
        }else if(requestCode==144){
            // Load: a null response or any status other than 200 or 201 goes to onLoadError; the
            // error body is not read.
            if(response!=null){
                if(responseStatusCode==HttpsURLConnection.HTTP_OK ||responseStatusCode==HttpsURLConnection.HTTP_CREATED){
                    List<ChatMessageListItem> cards=(List<ChatMessageListItem>)response.body();
                    view.onChatMessagesLoaded(cards);
                    return;
                }
            }
            view.onLoadError(responseStatusCode,errorMessage);
        }
    }

    /**
     * id is passed to getChatMessages unchanged; the reply is handled by the 144 branch.
     */
    public void loadChatList(String id){
        requester= new RequestExecutor(context);
        requestCode= 144;
        Call<List<ChatMessageListItem>> messagesCall=api.getChatMessages(id);
        requester.execute(this,requestCode,messagesCall);
    }
    /**
     * Handled by the 143 branch, which parses the error body on failure.
     */
    public void sendChat(ChatMessage message){
        requester=new RequestExecutor(context);
        requestCode=143;
        Call<ChatMessage> messageCall=api.sendMessage(message);
        requester.execute(this,requestCode,messageCall);
    }
}
