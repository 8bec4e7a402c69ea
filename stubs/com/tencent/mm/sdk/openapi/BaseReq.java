// Stand-in for the old WeChat SDK (a sign-in service whose package is not served): a request that the app sends to WeChat.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {}
