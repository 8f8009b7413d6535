package com.google.android.gms.common.api;

import android.content.Context;

/**
 * Stand-in for Google Play Services (not served here; the service is not rebuilt): a client that
 * connects to nothing.
 */
public class GoogleApiClient {
    public void connect() {
    }

    public void disconnect() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        /**
         * The API is ignored; Play Services registers it.
         */
        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
