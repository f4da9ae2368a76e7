package com.dalvetra.utilities;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.teltelix.passenger.R;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a file to the photo bucket with a plain HTTP PUT to the configured storage endpoint
 * (R.string.amazon_s3_endpoint + "/" + bucket + "/" + file name).
 */
public class UploadAmazonS3 {

    private static UploadAmazonS3 instance;
    private static final OkHttpClient client = new OkHttpClient();
    private String endpoint;

    /**
     * Answer of an upload; both methods run on the main thread.
     */
    public interface Upload_CallBack {
        void sucess(String url);

        void error(String errormsg);
    }

    private UploadAmazonS3(Context context) {
        endpoint = context.getString(R.string.amazon_s3_endpoint);
    }

    /**
     * @param poolId the identity pool of the storage sign-in service, which the plain PUT does
     *               not use; it is only logged
     */
    public static UploadAmazonS3 getInstance(Context context, String poolId) {
        Utility.printLog("upload pool id " + poolId);
        if (instance == null)
            instance = new UploadAmazonS3(context.getApplicationContext());
        return instance;
    }

    /**
     * PUTs the file's bytes under its own name; sucess gets the file's URL, error the reason.
     */
    public void uploadData(String bucket, File file, final Upload_CallBack callBack) {
        final String url = endpoint + "/" + bucket + "/" + file.getName();
        Request request = new Request.Builder().url(url)
                .put(RequestBody.create(MediaType.parse("image/jpeg"), file)).build();
        final Handler handler = new Handler(Looper.getMainLooper());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.error(String.valueOf(e.getMessage()));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final boolean ok = response.isSuccessful();
                final int code = response.code();
                response.close();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok)
                            callBack.sucess(url);
                        else
                            callBack.error("HTTP " + code);
                    }
                });
            }
        });
    }
}
