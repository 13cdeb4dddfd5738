/*
 * Asks the OAID library for the device's advertising identifier and passes it to a single-use
 * callback. On failure, the callback gets the exception's string form.
 */
package com.jaltalor.common;

import android.content.Context;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;

public class AdRequestClient {
    public interface Callback {
        void onSuccess(String ids);

        void onFailure(String msg);
    }

    public void request(Context context, Callback callback) {
        DeviceID.getOAID(context, new IGetter() {
            @Override
            public void onOAIDGetComplete(String result) {
                // Passes the result unchanged, with no check for null or empty values.
                callback.onSuccess(result);
            }

            @Override
            public void onOAIDGetError(Exception error) {
                callback.onFailure(String.valueOf(error));
            }
        });
    }
}
