/*
 * Reads the whole response body as a String and sends a success to the abstract onResponse. The
 * body must be read before the response is closed, which HttpRequest does only after parsing.
 */
package com.network.http.client.callback;

import okhttp3.Response;

public abstract class ResponseCallback extends com.net.http.request.callback.ResponseCallback<String> {

    @Override
    public String parseResponse(Response response, int requestCode) throws Exception {
        return response.body().string();
    }

    @Override
    public void onSuccess(String response, int requestCode) {
        onResponse(response, requestCode);
    }

    public abstract void onResponse(String response, int id);
}
