/*
 * A Handler bound to the Looper passed in, with no behavior of its own.
 */
package com.jaltalor.common;

import android.os.Handler;
import android.os.Looper;

public class DelayHandler extends Handler {
    public DelayHandler(Looper looper) {
        super(looper);
    }
}
