package com.lorrerix.rok;

import android.app.Application;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;

/**
 * Starts Adjust with the app token that the manifest gives as meta-data.
 */
public class AdjustApplication extends Application {
    public static final String APP_TOKEN_KEY = "adjust_app_token";

    @Override
    public void onCreate() {
        super.onCreate();
        // getMetaData gives null for a key the manifest lacks (as AdjustNativeLibTest checks), and
        // that null goes unchanged into AdjustConfig.
        String appToken = AdjustNativeLib.getInstance().getMetaData(this, APP_TOKEN_KEY);
        AdjustConfig config = new AdjustConfig(this, appToken, AdjustConfig.ENVIRONMENT_PRODUCTION);
        Adjust.onCreate(config);
    }
}
