/*
 * Builds a new Retrofit client on every call, so a server URL changed in the settings takes effect
 * on the next one.
 */
package abs.ga.webservices.rest;

import abs.ga.GarmentAssistantApp;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public final class RetrofitClient {

    private RetrofitClient() {
    }

    /**
     * A client of the configured server; its callbacks run on the main thread.
     */
    public static ApiRestService getApiRestService() {
        // Retrofit needs a base URL ending in a slash, as getServerURL's does in the tests;
        // Scalars comes before Gson, so String results are read as plain text and other types such
        // as GAResponse fall through to Gson.
        return new Retrofit.Builder()
                .baseUrl(GarmentAssistantApp.getServerURL())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(ApiRestService.class);
    }
}
