// Stand-in for the ad SDK: the size asked of a native templet ad, in dp.
package com.heytap.msp.mobad.api.params;

public class NativeAdSize {
    public final int widthDp;
    public final int heightDp;

    private NativeAdSize(Builder builder) {
        widthDp = builder.widthDp;
        heightDp = builder.heightDp;
    }

    public static class Builder {
        private int widthDp;
        private int heightDp;

        public Builder setWidthInDp(int widthDp) {
            this.widthDp = widthDp;
            return this;
        }

        public Builder setHeightInDp(int heightDp) {
            this.heightDp = heightDp;
            return this;
        }

        public NativeAdSize build() {
            return new NativeAdSize(this);
        }
    }
}
