/*
 * Sends a POST built from a builder's URL, body and media type, and appends the builder's params
 * to the URL as query parameters, not to the body. Requests share one OkHttpClient and are sent
 * asynchronously. onRequest runs on the caller's thread, and every success or error callback is
 * posted to the main thread. Every callback receives request code 0.
 */
package com.network.http.client;

import android.os.Handler;
import android.os.Looper;

import com.net.http.request.callback.ResponseCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpRequest {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Builder builder;

    private HttpRequest(Builder builder) {
        this.builder = builder;
    }

    public static Builder post() {
        return new Builder();
    }

    public void execute(ResponseCallback callback) {
        // A null callback is replaced with the library's default callback, so later calls never
        // hit null.
        final ResponseCallback cb = callback == null ? ResponseCallback.DEFAULT_CALLBACK : callback;
        Request request;
        try {
            // HttpUrl.get throws IllegalArgumentException for a malformed URL. That error is
            // posted to onError with a null call and response, and no request is sent.
            HttpUrl.Builder url = HttpUrl.get(builder.url).newBuilder();
            for (Map.Entry<String, String> param : builder.params.entrySet()) {
                url.addQueryParameter(param.getKey(), param.getValue());
            }
            request = new Request.Builder()
                    .url(url.build())
                    .post(RequestBody.create(builder.body, builder.mediaType))
                    .build();
        } catch (IllegalArgumentException e) {
            mainHandler.post(() -> cb.onError(null, null, e, 0));
            return;
        }
        cb.onRequest(request, 0);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> cb.onError(call, null, e, 0));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Parsing runs here on OkHttp's thread, before the response is closed in
                    // finally. Only the parsed result is passed to the main thread.
                    if (cb.isSuccessful(response, 0)) {
                        Object result = cb.parseResponse(response, 0);
                        mainHandler.post(() -> cb.onSuccess(result, 0));
                    } else {
                        mainHandler.post(() -> cb.onError(call, response, null, 0));
                    }
                } catch (Exception e) {
                    // An exception from isSuccessful or parseResponse becomes an error callback
                    // and does not reach OkHttp.
                    mainHandler.post(() -> cb.onError(call, response, e, 0));
                } finally {
                    response.close();
                }
            }
        });
    }

    public static class Builder {
        private String url;
        private String body;
        private MediaType mediaType;
        /**
         * LinkedHashMap keeps the params in insertion order in the query string; a repeated key
         * replaces the earlier value in place.
         */
        private final Map<String, String> params = new LinkedHashMap<>();

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder body(String body) {
            this.body = body;
            return this;
        }

        public Builder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public Builder param(String key, String value) {
            params.put(key, value);
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
