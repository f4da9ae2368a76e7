package com.dalvetra.utilities;

import android.content.Context;

import com.teltelix.passenger.R;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Uploads a file to the photo bucket with a plain HTTP PUT to the configured storage endpoint
 * (R.string.amazon_s3_endpoint + "/" + bucket + "/" + file name).
 */
public class UploadAmazonS3 {

    /**
     * One instance per process, built from the application context so it holds no activity.
     */
    private static UploadAmazonS3 instance;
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
        // The endpoint is read only on first use; a later context changes nothing.
        if (instance == null)
            instance = new UploadAmazonS3(context.getApplicationContext());
        return instance;
    }

    /**
     * PUTs the file's bytes under its own name; sucess gets the file's URL, error the reason.
     */
    public void uploadData(String bucket, File file, final Upload_CallBack callBack) {
        // The file name is used as it is, so two files of the same name in one bucket get the same
        // URL, e.g. bucket "p" and "a.jpg" give endpoint + "/p/a.jpg".
        final String url = endpoint + "/" + bucket + "/" + file.getName();
        Request request = new Request.Builder().url(url)
                .put(RequestBody.create(MediaType.parse("image/jpeg"), file)).build();
        OkHttpRequestObject.send(request, new OkHttpRequestObject.JsonRequestCallback() {
            @Override
            public void onSuccess(String result) {
                // The URL passed on is the one built above, not anything from the reply.
                callBack.sucess(url);
            }

            @Override
            public void onError(String error) {
                callBack.error(error);
            }
        });
    }
}
