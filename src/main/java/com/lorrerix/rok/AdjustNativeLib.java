/*
 * Wraps Adjust SDK event tracking for the game behind one lazily created shared instance. That
 * instance holds an on/off flag that starts false. Both tracking methods return without sending
 * anything until setEnabled(true) has been called. getMetaData reads a string from the app's
 * manifest meta-data by key.
 */
package com.lorrerix.rok;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

public class AdjustNativeLib {
    public static final String TAG = "AdjustNativeLib";
    private static AdjustNativeLib instance;

    private boolean mEnable;
    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static AdjustNativeLib getInstance() {
        if(instance == null) {
            instance = new AdjustNativeLib();
        }
        return instance;
    }

    //rok: set adjust enabled or disabled
    public void setEnabled(boolean enabled) {
        mEnable = enabled;
    }

    public boolean isEnabled() {
        return mEnable;
    }

    //rok: track purchase event
    public void trackPurchase(String eventToken, String playerEntity, String orderId, String revenue, String currency) {
        if (!isEnabled()) {
            return;
        }
        Log.d(TAG,"trackPurchase token:"+eventToken+",callbackId:"+playerEntity+",orderId:"+orderId+",revenue:"+revenue+",currency:"+currency);
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        // Revenue arrives as text and is parsed to a double, so "4.99" becomes 4.99. A non-numeric
        // string throws NumberFormatException before the event is sent.
        adjustEvent.setRevenue(Double.parseDouble(revenue),currency);
        adjustEvent.setOrderId(orderId);
        // The player identifier travels as the event's callback id, so it can be matched to the
        // purchase later.
        adjustEvent.setCallbackId(playerEntity);
        Adjust.trackEvent(adjustEvent);

    }
    //rok: track event by eventToken and callback id
    public void trackEvent(String eventToken, String callbackId) {
        if (!isEnabled()) {
            return;
        }
        Log.d(TAG,"trackEvent token:"+eventToken+",callbackId:"+callbackId);
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        adjustEvent.setCallbackId(callbackId);
        Adjust.trackEvent(adjustEvent);
    }

    //rok: get meta data from manifest by name
    public String getMetaData(Context context, String key) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appInfo.metaData.getString(key);
    }
}
