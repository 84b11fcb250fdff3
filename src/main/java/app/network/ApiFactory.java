package app.network;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.fenmetra.honestidad.utils.ApiConfig;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit services, each on its own HTTP client builder, and one shared Retrofit builder
 * using ApiConfig.apiBaseUrl and Gson for JSON.
 */
public class ApiFactory {

    private static Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
            .baseUrl(ApiConfig.apiBaseUrl)
            .addConverterFactory(GsonConverterFactory.create());

    /**
     * Returns a service whose requests carry a JSON content type and a bearer token. The url
     * parameter is not used here; requests are logged only when the context's app is debuggable.
     */
    public static <S> S createService(Context context, Class<S> serviceClass, final String token, String url) {
        /* Headers para cada consumo a la API */
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request original = chain.request();
                Request.Builder requestBuilder = original.newBuilder();
                requestBuilder.header("Content-Type", "application/json");
                // The token is sent after "Bearer " exactly as passed, so an empty token still
                // produces an Authorization header.
                requestBuilder.header("Authorization", "Bearer " + token);
                // Keeps the original method and body so only the headers differ from the incoming
                // request.
                requestBuilder.method(original.method(), original.body());

                return chain.proceed(requestBuilder.build());
            }
        });

        /* Logger para debugear las llamadas HTTP */
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(logLevel(context));
        httpClientBuilder.addInterceptor(logging);

        /* Añadir timeout para conexiones */
        httpClientBuilder.connectTimeout(30, TimeUnit.SECONDS);
        httpClientBuilder.readTimeout(20, TimeUnit.SECONDS);
        httpClientBuilder.writeTimeout(20, TimeUnit.SECONDS);
        retrofitBuilder.client(httpClientBuilder.build());
        Retrofit retrofit = retrofitBuilder.build();

        return retrofit.create(serviceClass);
    }

    /**
     * Same as createService but without an Authorization header, for calls that need no login;
     * requests are logged only when the context's app is debuggable.
     */
    public static <S> S createPublicService(Context context, Class<S> serviceClass) {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request original = chain.request();
                Request.Builder requestBuilder = original.newBuilder();
                requestBuilder.header("Content-Type", "application/json");
                requestBuilder.method(original.method(), original.body());

                return chain.proceed(requestBuilder.build());
            }
        });

        /* Logger para debugear las llamadas HTTP */
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(logLevel(context));
        httpClientBuilder.addInterceptor(logging);
        httpClientBuilder.connectTimeout(30, TimeUnit.SECONDS);
        httpClientBuilder.readTimeout(20, TimeUnit.SECONDS);
        httpClientBuilder.writeTimeout(20, TimeUnit.SECONDS);
        retrofitBuilder.client(httpClientBuilder.build());
        Retrofit retrofit = retrofitBuilder.build();

        return retrofit.create(serviceClass);
    }

    /** Full requests and replies, with their token, are logged only in a debuggable build. */
    private static HttpLoggingInterceptor.Level logLevel(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE;
    }
}
