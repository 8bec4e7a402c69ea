// Stand-in for Adjust's AdjustConfig (ad attribution service, not rebuilt): holds what Adjust is
// started with.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_PRODUCTION = "production";

    final String appToken;
    final String environment;

    /**
     * This stub does not keep the context, unlike Adjust's AdjustConfig, which stores it.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }
}
