// Stand-in for Adjust's SDK entry point (ad attribution service, not rebuilt): logs, under tag
// "Adjust", what it is started with and each event it is given; nothing is sent anywhere.
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    public static final String TAG = "Adjust";

    public static void onCreate(AdjustConfig config) {
        Log.i(TAG, "started appToken:" + config.appToken + ",environment:" + config.environment);
    }

    public static void trackEvent(AdjustEvent event) {
        Log.i(TAG, "event token:" + event.eventToken + ",revenue:" + event.revenue
                + ",currency:" + event.currency + ",orderId:" + event.orderId
                + ",callbackId:" + event.callbackId);
    }
}
