package com.dalvetra.utilities;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Posts JSON requests to the backend off the main thread and answers on the main thread.
 */
public class OkHttpRequestObject {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * One client for the whole app, so connections and threads are shared.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Answer of a request; both methods run on the main thread.
     */
    public interface JsonRequestCallback {
        void onSuccess(String result);

        void onError(String error);
    }

    /**
     * Posts the JSON object as the request body; the answer comes as send gives it.
     */
    public static void postRequest(String url, JSONObject jsonObject, final JsonRequestCallback callback) {
        Utility.printLog("post request " + url);
        // The body is the object's JSON text, sent as UTF-8.
        send(new Request.Builder().url(url).post(RequestBody.create(JSON, jsonObject.toString())).build(), callback);
    }

    /**
     * Sends the request on the shared client; a 2xx reply gives onSuccess with the body text, any
     * other reply or a failed connection gives onError, both on the main thread.
     */
    static void send(Request request, final JsonRequestCallback callback) {
        // The handler is built on the main looper, so the callbacks land on the main thread
        // whatever thread send is called from.
        final Handler handler = new Handler(Looper.getMainLooper());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // String.valueOf turns a null message into the text "null", so onError
                        // never gets null.
                        callback.onError(String.valueOf(e.getMessage()));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Status and body are read here, on the OkHttp thread, because reading the body
                // does network I/O.
                final boolean ok = response.isSuccessful();
                final int code = response.code();
                final String body = response.body().string();
                // Closing hands the connection back to the shared client's pool.
                response.close();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A reply that is not 2xx gives only its status, e.g. "HTTP 404"; its body
                        // is dropped.
                        if (ok)
                            callback.onSuccess(body);
                        else
                            callback.onError("HTTP " + code);
                    }
                });
            }
        });
    }
}
