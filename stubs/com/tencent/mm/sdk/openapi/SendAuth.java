// Stand-in for the old WeChat SDK (a sign-in service whose package is not served): the login request and its answer, whose token is the login code.
package com.tencent.mm.sdk.openapi;

public final class SendAuth {
    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public String token;
        public String state;
    }
}
