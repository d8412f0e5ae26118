/*
 * Builds a new Retrofit implementation of ApiEndpoints on each getClient call, backed by OkHttp
 * with request logging and 60-second read and connect timeouts. If a current user exists at call
 * time, an extra interceptor adds an Authorization header built by AuthUtils from that user's
 * object id and token. The base URL is read from RemoteConfigHelper, and bodies are converted with
 * Jackson.
 */
package com.cynetor.mafia.api;

import com.cynetor.mafia.Application;
import com.cynetor.mafia.BuildConfig;
import com.cynetor.mafia.models.User;
import com.cynetor.mafia.utils.RemoteConfigHelper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class ApiClient {

    private static final String HEADER_NAME_AUTHORIZATION = "Authorization";


    public static ApiEndpoints getClient() {

        // The user is read once here, so a client built before sign-in never sends the header;
        // getClient must be called again after the user changes.
        final User currentUser = Application.mCurrentUser;

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(BuildConfig.LOGS_RETROFIT);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(loggingInterceptor)
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS);

        // With no current user, requests go out without an Authorization header.
        if (currentUser != null) {
            httpClient.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Request request = chain.request();
                    Request.Builder builder = request.newBuilder();

                    // The header is recomputed on every request from the captured User object.
                    String authHeader = AuthUtils.encodeAuthHeader(currentUser.getObjectId(), currentUser.getToken());
                    // header() replaces any Authorization value already on the request instead of
                    // adding a second one.
                    builder.header(HEADER_NAME_AUTHORIZATION, authHeader);

                    return chain.proceed(builder.build());
                }
            });
        }

        OkHttpClient client = httpClient.build();

        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(RemoteConfigHelper.getInstance().getRestApiHost())
                .addConverterFactory(JacksonConverterFactory.create())
                .build();

        return retrofit.create(ApiEndpoints.class);
    }

}
