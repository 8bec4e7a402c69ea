// Stand-in for the old WeChat SDK (a sign-in service whose package is not served): takes what WeChat hands the app.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
