// Stand-in for the ad SDK: the options of a splash ad; its fetch timeout is its countdown.
package com.heytap.msp.mobad.api.params;

public class SplashAdParams {
    public final long fetchTimeout;

    private SplashAdParams(long fetchTimeout) {
        this.fetchTimeout = fetchTimeout;
    }

    public static class Builder {
        private long fetchTimeout = 3000L;

        public Builder setFetchTimeout(long millis) {
            fetchTimeout = millis;
            return this;
        }

        /**
         * Ignored here; the SDK uses these three for its splash screen.
         */
        public Builder setShowPreLoadPage(boolean show) {
            return this;
        }

        public Builder setTitle(String title) {
            return this;
        }

        public Builder setDesc(String desc) {
            return this;
        }

        public SplashAdParams build() {
            return new SplashAdParams(fetchTimeout);
        }
    }
}
