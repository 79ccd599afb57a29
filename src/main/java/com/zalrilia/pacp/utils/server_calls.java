/*
 * Wraps one Retrofit service over a shared OkHttpClient and a Gson that reads and writes only
 * @Expose fields. Each public call enqueues its request with a Reply that maps Retrofit's outcomes
 * to ok or failed, and then to the caller's own listener interface. errorMessage builds failure
 * texts, preferring the JSON keys Message and then error_description from the error body.
 */
package com.zalrilia.pacp.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrilia.pacp.Database.Geolvl;
import com.zalrilia.pacp.Models.login;
import com.zalrilia.pacp.Models.sync_request;
import com.zalrilia.pacp.Models.sync_response_model;
import com.zalrilia.pacp.Models.user_model;
import com.zalrilia.pacp.R;

import java.util.List;
import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The app's calls to its API server. The base URL is the string resource server_url, read by
 * init(Context), which the Application calls in onCreate; getInstance() before any init throws
 * IllegalStateException. Every callback runs on the main looper. A failure reports an HTTP status
 * with the body's "Message" (or the status text), or code 0 with the exception's message when no
 * answer came at all.
 */
public class server_calls {

    public interface OnGetUsersResult {
        void onSuccess(List<user_model> users);
        void onFailed(int errorcode, String Message);
    }

    public interface OnGetGeoResult {
        void onSuccess(List<Geolvl> geolvls);
        void onFailed(int errorcode, String Message);
    }

    /**
     * Separates rejected credentials (onLoginFailed) from every other failure (onRequestFailed
     * with code and message).
     */
    public interface OnLoginResult {
        void onLoggedIn(login loginResponse);
        void onLoginFailed();
        void onRequestFailed(int errorCode, String errorMessage);
    }

    public interface OnSyncRegistrationlResult {
        void onSuccess(sync_response_model model);
        void onFailed(int errorCode, String errorMessage);
    }

    interface Api {
        @GET("api/users")
        Call<List<user_model>> users();

        @GET("api/areas")
        Call<List<Geolvl>> areas();

        /**
         * Form-encoded POST using the password grant. The answer is parsed into login, whose token
         * callers send to sync.
         */
        @FormUrlEncoded
        @POST("token")
        Call<login> token(@Field("grant_type") String grantType, @Field("username") String username,
                          @Field("password") String password);

        /**
         * The Authorization value is sent as given, so the caller must build it, for example
         * "bearer " + access token.
         */
        @POST("api/sync")
        Call<sync_response_model> sync(@Header("Authorization") String authorization, @Body sync_request body);
    }

    private static server_calls instance;
    /**
     * Static, so a later init reuses the same client instead of building another.
     */
    private static OkHttpClient client;
    private final Api api;

    private server_calls(String baseUrl) {
        if (client == null) {
            client = new OkHttpClient();
        }
        // Fields without @Expose are neither serialized into request bodies nor filled from
        // answers.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable r) {
                        new Handler(Looper.getMainLooper()).post(r);
                    }
                })
                .build()
                .create(Api.class);
    }

    /** Builds a fresh instance on R.string.server_url; each call replaces the previous one. */
    public static synchronized void init(Context context) {
        instance = new server_calls(context.getString(R.string.server_url));
    }

    public static synchronized server_calls getInstance() {
        if (instance == null) {
            throw new IllegalStateException("server_calls.init(context) has not been called");
        }
        return instance;
    }

    public void GetUsersData(final OnGetUsersResult result) {
        api.users().enqueue(new Reply<List<user_model>>() {
            @Override
            void ok(List<user_model> body) { result.onSuccess(body); }

            @Override
            void failed(int code, String message) { result.onFailed(code, message); }
        });
    }

    public void GetDistricts(final OnGetGeoResult result) {
        api.areas().enqueue(new Reply<List<Geolvl>>() {
            @Override
            void ok(List<Geolvl> body) { result.onSuccess(body); }

            @Override
            void failed(int code, String message) { result.onFailed(code, message); }
        });
    }

    public void LogIn(String user, String password, final OnLoginResult result) {
        api.token("password", user, password).enqueue(new Reply<login>() {
            @Override
            void ok(login body) { result.onLoggedIn(body); }

            @Override
            void failed(int code, String message) {
                // A 400 or 401 from the token endpoint counts as a wrong user or password. Any
                // other code, including 0 for no answer at all, goes to onRequestFailed.
                if (code == 400 || code == 401) {
                    result.onLoginFailed();
                } else {
                    result.onRequestFailed(code, message);
                }
            }
        });
    }

    public void SyncRegistration(sync_request request, String authorization, final OnSyncRegistrationlResult result) {
        api.sync(authorization, request).enqueue(new Reply<sync_response_model>() {
            @Override
            void ok(sync_response_model body) { result.onSuccess(body); }

            @Override
            void failed(int code, String message) { result.onFailed(code, message); }
        });
    }

    /** Turns Retrofit's two outcomes into ok(body) or failed(code, message), message never null. */
    private abstract static class Reply<T> implements Callback<T> {
        abstract void ok(T body);

        abstract void failed(int code, String message);

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            // A non-2xx status is checked first. A 2xx with no parsed body, such as a 204, still
            // fails, reporting that 2xx code.
            if (!response.isSuccessful()) {
                failed(response.code(), errorMessage(response));
            } else if (response.body() == null) {
                failed(response.code(), "The server sent an empty answer");
            } else {
                ok(response.body());
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            // Some exceptions carry no message. A timeout without one, for example, becomes "Could
            // not reach the server (" plus the exception's simple class name plus ")".
            String message = t.getMessage();
            failed(0, message != null ? message : "Could not reach the server (" + t.getClass().getSimpleName() + ")");
        }
    }

    /**
     * Reads the error body at most once. Any parse or read error falls through to the status text.
     */
    private static String errorMessage(Response<?> response) {
        ResponseBody body = response.errorBody();
        try {
            if (body != null) {
                // string() consumes the body, so it can be read only here.
                JsonElement json = JsonParser.parseString(body.string());
                if (json.isJsonObject()) {
                    JsonObject o = json.getAsJsonObject();
                    // Message is tried before error_description. For example,
                    // {"error_description":"bad grant"} yields "bad grant", and a non-primitive
                    // value is skipped.
                    for (String key : new String[]{"Message", "error_description"}) {
                        if (o.has(key) && o.get(key).isJsonPrimitive()) {
                            return o.get(key).getAsString();
                        }
                    }
                }
            }
        } catch (Exception ignored) {
            // not JSON: fall back to the status text
        } finally {
            // Closed in every case, including after an early return, so the connection is
            // released.
            if (body != null) {
                body.close();
            }
        }
        String text = response.message();
        // An answer with an empty reason phrase and status 503 gives "HTTP 503".
        return text != null && !text.isEmpty() ? text : "HTTP " + response.code();
    }
}
