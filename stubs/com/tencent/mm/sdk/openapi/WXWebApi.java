// Stand-in for WeChat's web API (a sign-in server) and for WeChat's user on this machine.
// start() serves /sns/oauth2/access_token and /sns/userinfo on loopback and points
// https://api.weixin.qq.com at that server through the setting weixin.api.address; other https
// hosts are refused, so no request leaves the machine. A login that the app sends is approved
// or cancelled by WeChat's user, and the answer is the intent that WeChat hands the app's
// WXEntryActivity. Every code, token and id is issued here at random. The app is bound to no
// open-platform account, so no answer carries a unionid.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;
import android.util.Log;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class WXWebApi {
    public static final String HOST = "api.weixin.qq.com";
    public static final String ADDRESS = "weixin.api.address";
    static final String EXTRA_ERR_CODE = "wx_err_code";
    static final String EXTRA_CODE = "wx_code";
    static final String EXTRA_STATE = "wx_state";
    private static final String TAG = "WXWebApi";

    private static final Map<String, String> secrets = new ConcurrentHashMap<>();
    private static final Map<String, String> ids = new ConcurrentHashMap<>();
    // A grant is {app id, openid, nickname, scope}, kept under its code, then its token.
    private static final Map<String, String[]> codes = new ConcurrentHashMap<>();
    private static final Map<String, String[]> tokens = new ConcurrentHashMap<>();
    private static String[] pending;
    private static HttpServer server;

    private interface Api {
        JSONObject answer(Map<String, String> query) throws JSONException;
    }

    /** Registers the app as its developer does on WeChat's platform, and starts the server once. */
    public static synchronized void start(String appId, String appSecret) throws IOException {
        secrets.put(appId, appSecret);
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        serve("/sns/oauth2/access_token", WXWebApi::accessToken);
        serve("/sns/userinfo", WXWebApi::userInfo);
        server.start();
        System.setProperty(ADDRESS, server.getAddress().getHostString() + ":" + server.getAddress().getPort());
        try {
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new Redirect() : null);
        } catch (Error alreadySetInThisJvm) {
            // set by an earlier start; it reads the address setting on each request
        }
    }

    /** WeChat's user approves the pending login. */
    public static synchronized Intent approve(String nickname) {
        String[] login = pending;
        pending = null;
        if (login == null) {
            throw new IllegalStateException("no login is waiting");
        }
        String code = newId();
        codes.put(code, new String[] {login[0], ids.computeIfAbsent(login[0] + "/" + nickname, k -> newId()),
                nickname, login[1]});
        return reply(BaseResp.ErrCode.ERR_OK, code, login[2]);
    }

    /** WeChat's user cancels the pending login. */
    public static synchronized Intent cancel() {
        String state = pending == null ? null : pending[2];
        pending = null;
        return reply(BaseResp.ErrCode.ERR_USER_CANCEL, null, state);
    }

    static synchronized boolean login(String appId, SendAuth.Req req) {
        Log.i(TAG, "WeChat asks its user to approve login to " + appId + ", scope " + req.scope);
        pending = new String[] {appId, req.scope, req.state};
        return true;
    }

    private static Intent reply(int errCode, String code, String state) {
        return new Intent().putExtra(EXTRA_ERR_CODE, errCode).putExtra(EXTRA_CODE, code).putExtra(EXTRA_STATE, state);
    }

    private static JSONObject accessToken(Map<String, String> q) throws JSONException {
        String[] grant = codes.remove(String.valueOf(q.get("code")));
        if (grant == null || !grant[0].equals(q.get("appid")) || !secrets.get(grant[0]).equals(q.get("secret"))
                || !"authorization_code".equals(q.get("grant_type"))) {
            return error(40029, "invalid code");
        }
        String token = newId();
        tokens.put(token, grant);
        // Tokens never expire here despite expires_in 7200, and no endpoint takes the
        // refresh_token.
        return new JSONObject().put("access_token", token).put("expires_in", 7200)
                .put("refresh_token", newId()).put("openid", grant[1]).put("scope", grant[3]);
    }

    private static JSONObject userInfo(Map<String, String> q) throws JSONException {
        String[] grant = tokens.get(String.valueOf(q.get("access_token")));
        if (grant == null || !grant[1].equals(q.get("openid"))) {
            return error(40014, "invalid access_token");
        }
        // Only openid and nickname; WeChat's userinfo also returns sex, city, country, headimgurl
        // and more.
        return new JSONObject().put("openid", grant[1]).put("nickname", grant[2]);
    }

    private static JSONObject error(int errcode, String errmsg) throws JSONException {
        return new JSONObject().put("errcode", errcode).put("errmsg", errmsg);
    }

    private static void serve(String path, Api api) {
        server.createContext(path, exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            byte[] body;
            try {
                body = api.answer(query).toString().getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                throw new IOException(e);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static final class Redirect extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            String address = System.getProperty(ADDRESS);
            if (!HOST.equals(url.getHost()) || address == null) {
                throw new IOException("no network here for " + url.getHost());
            }
            return new URL("http://" + address + url.getFile()).openConnection();
        }
    }
}
