// Stand-in for the old WeChat SDK (a sign-in service whose package is not served): makes the app's link to WeChat. sendReq hands a login request to
// WXWebApi, where WeChat's user approves or cancels it; handleIntent hands onResp the
// SendAuth.Resp that WeChat's intent carries.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                // Only compares ids here; WeChat's SDK registers the app with WeChat.
                return appId.equals(id);
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return req instanceof SendAuth.Req && WXWebApi.login(appId, (SendAuth.Req) req);
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra(WXWebApi.EXTRA_ERR_CODE)) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra(WXWebApi.EXTRA_ERR_CODE, 0);
                resp.token = intent.getStringExtra(WXWebApi.EXTRA_CODE);
                resp.state = intent.getStringExtra(WXWebApi.EXTRA_STATE);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
