// Stand-in for the ad SDK: the options of a reward video request (the stand-in answers at once).
package com.heytap.msp.mobad.api.params;

public class RewardVideoAdParams {
    public static class Builder {
        /**
         * Ignored here, unlike in the SDK.
         */
        public Builder setFetchTimeout(long millis) {
            return this;
        }

        public RewardVideoAdParams build() {
            return new RewardVideoAdParams();
        }
    }
}
