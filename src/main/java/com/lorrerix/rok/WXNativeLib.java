/*
 * Signs a user in with WeChat and passes the result to Unity. WXRegister must run first: it stores
 * the app id and secret in static fields and creates the shared api handle. WXLogin then sends a
 * login request through that handle. WXUserInfo fetches the user's profile with requestData on a
 * background thread. The response body, or an error JSON built by UnitySendError, goes to the
 * Unity object named by UNITY_OBJECT.
 */
package com.lorrerix.rok;

import android.app.Activity;
import android.util.Log;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * WeChat login for Unity: WXRegister and WXLogin start it, WXEntryActivity takes WeChat's answer,
 * and the results go to Unity's WXNativeLib object.
 */
public class WXNativeLib {
    /**
     * TAG and UNITY_OBJECT hold the same text but serve different ends: the first is the logcat
     * tag, the second names the GameObject that UnitySendMessage targets.
     */
    public static final String TAG = "WXNativeLib";
    public static final String UNITY_OBJECT = "WXNativeLib";

    /**
     * Stays null until WXRegister runs, so calling WXLogin first throws NullPointerException.
     */
    public static IWXAPI api;
    public static String WX_CODE;
    public static String WX_APP_ID;
    public static String WX_APP_SECRET;

    /**
     * Each requestData call ends in onFinish or onError, and either one runs on that request's
     * worker thread, not the main thread.
     */
    public interface HttpCallBackListener {
        void onFinish(String response);
        void onError(Throwable e);
    }

    //rok: register the app with WeChat
    public static void WXRegister(Activity activity, String appId, String appSecret) {
        WX_APP_ID = appId;
        WX_APP_SECRET = appSecret;
        api = WXAPIFactory.createWXAPI(activity, appId);
        api.registerApp(appId);
    }

    //rok: ask WeChat for a login code; the answer comes to WXEntryActivity
    public static void WXLogin() {
        SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope asks WeChat for permission to read the profile that WXUserInfo
        // later fetches.
        req.scope = "snsapi_userinfo";
        req.state = "rok_wx_login";
        api.sendReq(req);
    }

    //rok: get the user info and send it to Unity
    public static void WXUserInfo(String access_token, String openid) {
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token
                + "&openid=" + openid;
        requestData(url, new HttpCallBackListener() {
            @Override
            public void onFinish(String response) {
                // A WeChat error reply is still an ordinary HTTP body, so it is passed to Unity
                // here unchanged rather than through onError.
                UnitySendMessage("getWXUserInfo", response);
            }

            @Override
            public void onError(Throwable e) {
                Log.d(TAG, "WXUserInfo error:" + e);
                UnitySendError("getWXUserInfo", "userinfo_error", e);
            }
        });
    }

    /**
     * An HTTP GET on its own thread; the body goes to onFinish, any failure to onError.
     */
    public static void requestData(final String url, final HttpCallBackListener listener) {
        // A new thread is started for each request, so several calls can be in flight at once, and
        // the listener runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("GET");
                    // The 8000 ms limits apply separately to connecting and to each read; going
                    // past either throws SocketTimeoutException, which reaches onError.
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);
                    // For an HTTP status of 400 or above, HttpURLConnection throws here, so that
                    // reply goes to onError and its body is never read.
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        body.write(buffer, 0, n);
                    }
                    // The body is decoded as UTF-8 whatever charset the server declares.
                    listener.onFinish(body.toString("UTF-8"));
                } catch (Throwable e) {
                    listener.onError(e);
                } finally {
                    // The connection is null when opening the URL failed, for example on a
                    // malformed address.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    public static void UnitySendMessage(String method, String msg) {
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, method, msg);
    }

    /**
     * Sends Unity a failure as {"errcode":errcode,"errmsg":the failure's message}.
     */
    public static void UnitySendError(String method, String errcode, Throwable e) {
        // Android's JSONObject drops a key whose value is put as null. A failure with no message
        // therefore sends only {"errcode":"userinfo_error"}, with no errmsg.
        JSONObject respObj = new JSONObject();
        try {
            respObj.put("errcode", errcode);
            respObj.put("errmsg", e.getMessage());
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
        UnitySendMessage(method, respObj.toString());
    }
}
