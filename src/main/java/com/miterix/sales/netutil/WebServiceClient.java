/*
 * Sends a multipart form by HTTP POST and returns the reply's text. It uses one shared OkHttp
 * client whose connect and read steps each time out after 30 seconds.
 */
package com.miterix.sales.netutil;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts a multipart form to the backend and returns the reply's text.
 */
public class WebServiceClient {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public WebServiceClient(Context context) {
    }

    public String sendDataToServerNew(String url, MultipartBody body) throws IOException {
        Request request = new Request.Builder().url(url).post(body).build();
        // Blocks until the reply arrives, so it belongs off the main thread. The body comes back
        // whatever the HTTP status, and network failures or timeouts raise IOException;
        // try-with-resources closes the response.
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }
}
