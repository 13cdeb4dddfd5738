/*
 * Defines the hooks of a response handler: onRequest and onProgress do nothing by default, and
 * isSuccessful defaults to OkHttp's 2xx status check. Subclasses must turn a Response into T and
 * handle success or error, and each hook receives the caller's requestCode.
 */
package com.net.http.request.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class ResponseCallback<T> {

    /**
     * A raw, shared no-op handler: every response is parsed to null, and success and error are
     * both ignored.
     */
    public static ResponseCallback DEFAULT_CALLBACK = new ResponseCallback() {

        @Override
        public Object parseResponse(Response response, int requestCode) throws Exception {
            return null;
        }

        @Override
        public void onSuccess(Object o, int requestCode) {

        }

        @Override
        public void onError(Call call, Response response, Exception e, int requestCode) {

        }

    };

    public void onRequest(Request request, int requestCode) {

    }

    public boolean isSuccessful(Response response, int requestCode) {
        return response.isSuccessful();
    }

    public abstract T parseResponse(Response response, int requestCode) throws Exception;

    public void onProgress(int requestCode) {

    }

    public abstract void onSuccess(T response, int requestCode);

    public abstract void onError(Call call, Response response, Exception e, int requestCode);
}
