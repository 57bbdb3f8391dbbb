package com.elletra.ctrunk.rest;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one Retrofit client. The base URL is the system property "ctrunk.api.url" when set
 * (runs and tests here point it at the stand-in server), else the server's own URL. Callbacks run
 * on the main looper.
 */
public class ApiClient {

    public static final String BASE_URL = "https://app.transfer.example/api/";
    private static Retrofit retrofit = null;

    public static String getBaseUrl() {
        return System.getProperty("ctrunk.api.url", BASE_URL);
    }

    public static Retrofit getClient() {
        if (retrofit == null) {
            final Handler handler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(getBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            handler.post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }
}
