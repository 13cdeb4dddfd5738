// Stand-in for the ad SDK: a native templet ad; it fills with one view of the asked size.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.heytap.msp.mobad.api.listener.INativeTempletAdListener;
import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.heytap.msp.mobad.api.params.NativeAdSize;

import java.util.Collections;

public class NativeTempletAd extends Placeholder {
    private final NativeAdSize size;
    private final INativeTempletAdListener listener;
    private final INativeTempletAdView templetView = new INativeTempletAdView() {
        @Override
        public View getAdView() {
            return view;
        }

        @Override
        public void render() {
            // Rendering always succeeds in this stub, unlike the SDK, which can report
            // onRenderFailed.
            post(() -> listener.onRenderSuccess(this), 0);
            showWhenAttached();
        }

        @Override
        public void destroy() {
            removeView();
        }
    };

    public NativeTempletAd(Activity activity, String adUnitId, NativeAdSize size, INativeTempletAdListener listener) {
        super(activity, adUnitId);
        this.size = size;
        this.listener = listener;
    }

    @Override
    int color() {
        return 0xFF2E7D32;
    }

    @Override
    void ready() {
        view = box();
        view.setLayoutParams(new ViewGroup.LayoutParams(dp(size.widthDp), dp(size.heightDp)));
        listener.onAdSuccess(Collections.singletonList(templetView));
    }

    @Override
    void failed(int code, String msg) {
        listener.onAdFailed(new NativeAdError(code, msg));
    }

    @Override
    void shown() {
        listener.onAdShow(templetView);
    }

    @Override
    void clicked() {
        listener.onAdClick(templetView);
    }

    @Override
    void closed() {
        listener.onAdClose(templetView);
    }
}
