package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google Play Services app indexing (not served here; the service is not rebuilt):
 * starting and ending an indexed action is accepted and goes nowhere.
 */
public class AppIndex {
    public static final Object API = new Object();
    public static final IndexApi AppIndexApi = new IndexApi();

    public static class IndexApi {
        /**
         * Play Services returns a PendingResult here; this returns nothing.
         */
        public void start(GoogleApiClient client, Action action) {
        }

        public void end(GoogleApiClient client, Action action) {
        }
    }
}
