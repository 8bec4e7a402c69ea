/*
 * Receives callback intents from the WeChat SDK through the shared WXNativeLib.api handler, and
 * closes once a response is handled. A successful SendAuth response's code is stored in
 * WXNativeLib.WX_CODE and then exchanged over HTTP for an access token. getToken reduces the token
 * reply to a small JSON object, and its listener either calls WXNativeLib.WXUserInfo with the
 * token and openid or forwards the error JSON to Unity under getWXUserInfo. A parallel refresh
 * path, requestRefreshToken with getRefreshToken, reports to Unity under getWXToken.
 * WXNativeLib.api must be set before these intents arrive, or they are ignored.
 */
package com.lorrerix.rok.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lorrerix.rok.WXNativeLib;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String TAG = "WXEntryActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any failure inside handleIntent is caught and printed, so creation still completes; with
		// a null api nothing is dispatched and no onResp follows.
		try {
			if(WXNativeLib.api != null){
				WXNativeLib.api.handleIntent(getIntent(), this);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		Log.d(TAG, "onCreate");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls return this one, not the intent
		// the activity was created with.
		setIntent(intent);
		if(WXNativeLib.api != null){
			WXNativeLib.api.handleIntent(intent, this);
		}
	}
	//微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {
	}

	//第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onResp(BaseResp resp) {
		// Only ERR_OK with a SendAuth.Resp starts the token exchange; ERR_OK with any other
		// response type leaves WX_CODE unchanged and just finishes.
		if(resp.errCode == BaseResp.ErrCode.ERR_OK){
			if(resp instanceof SendAuth.Resp){
				// The SDK's token field carries the authorization code, which the access_token
				// endpoint takes as its code parameter.
				String code = ((SendAuth.Resp) resp).token;
				WXNativeLib.WX_CODE = code;
				Log.d(TAG, "code received");
				//获取微信token
				requestToken(code);
			}
		}else {
			// Clears any earlier code so that a failed or cancelled login leaves no stale value in
			// the shared field.
			WXNativeLib.WX_CODE = null;
			Log.d(TAG, "onResp error:" + resp.errCode);
		}
		// Runs on every path; when a code was received, it runs after requestToken has returned.
		finish();
	}

	private void requestToken(String code) {
		//https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code
		String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="+ WXNativeLib.WX_APP_ID
				+"&secret="+ WXNativeLib.WX_APP_SECRET
				+"&code="+ code
				+"&grant_type=authorization_code";
		// A transport failure goes straight to Unity as access_token_error. Any body, error bodies
		// included, is first normalized by getToken.
		WXNativeLib.requestData(url, new WXNativeLib.HttpCallBackListener() {
			@Override
			public void onFinish(String response) {
				Log.d(TAG, "requestToken finished!");
				getToken(response, new WXNativeLib.HttpCallBackListener() {
					@Override
					public void onFinish(String response) {
						try {
							JSONObject json = new JSONObject(response);
							// getToken hands over either {access_token, openid, expires_in} or
							// {errcode, errmsg}, so the presence of errcode alone picks the
							// branch. For example, a 40029 reply arrives as
							// {"errcode":40029,"errmsg":"invalid code"} and is sent to Unity as it
							// is.
							if(!json.has("errcode")){
								String access_token = json.getString("access_token");
								String openid = json.getString("openid");
								WXNativeLib.WXUserInfo(access_token, openid);
								Log.d(TAG, "requestToken success, openid:" + openid);
							}else {
								WXNativeLib.UnitySendMessage("getWXUserInfo", response);
								Log.d(TAG, "requestToken error:" + json.getString("errmsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onError(Throwable e) {
						Log.d(TAG, "requestToken error:" + e.getMessage());
					}
				});
			}
			@Override
			public void onError(Throwable e) {
				Log.d(TAG, "requestToken error:" + e.toString());
				WXNativeLib.UnitySendError("getWXUserInfo", "access_token_error", e);
			}
		});
	}

	/**
	 * Calls onGetToken.onFinish with a reduced JSON: the errcode/errmsg pair when result is
	 * non-zero, or token, openid and expires_in on success. A success reply whose openid is empty
	 * triggers no callback.
	 */
	private void getToken(String response, WXNativeLib.HttpCallBackListener onGetToken) {
		Log.d(TAG,"getToken respose received");
		int result = 0;
		String errMsg = "";
		String access_token = "";
		String openID = "";
		int expires_in = 0;
		String refresh_token = "";
		String scope = "";
		String unionid = "";

		try {
			JSONObject jsonObject = new JSONObject(response);
			// An errcode of 0, or no errcode at all, counts as success; only a non-zero value
			// skips the field reads below.
			if (jsonObject.has("errcode"))
				result = jsonObject.getInt("errcode");
			if (jsonObject.has("errmsg"))
				errMsg = jsonObject.getString("errmsg");
			// A missing success field throws and is reported as errcode -1; unionid is optional.
			if (result == 0) {
				/**
				 * { "access_token":"ACCESS_TOKEN", "expires_in":7200,
				 * "refresh_token":"REFRESH_TOKEN", "openid":"OPENID",
				 * "scope":"SCOPE", "unionid":"o6_bmasdasdsad6_2sgVt7hMZOPfL" }
				 * "errcode":40029,"errmsg":"invalid code"
				 */
				access_token = jsonObject.getString("access_token");
				openID = jsonObject.getString("openid");
				expires_in = jsonObject.getInt("expires_in");
				refresh_token = jsonObject.getString("refresh_token");
				scope = jsonObject.getString("scope");
				unionid = jsonObject.optString("unionid");
			}
		} catch (Throwable e) {
			result = -1;
			errMsg = e.getMessage();
			Log.d(TAG,"getToken parse json error");
		}

		// Here result holds either the server's non-zero errcode or -1 after a parse failure.
		if (result != 0) {
			Log.d(TAG,"getToken error:" + errMsg);
			try {
				JSONObject js = new JSONObject();
				js.put("errcode", result);
				js.put("errmsg", errMsg);
				onGetToken.onFinish( js.toString());
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else if (!openID.equals("")) {
			Log.i(TAG, "openid:" + openID
					+ ",expires_in:" + expires_in + ",scope:" + scope);
			if (onGetToken != null) {
				try {
					// Only access_token, openid and expires_in go into the object handed to the
					// listener.
					JSONObject js = new JSONObject();
					js.put("access_token", access_token);
					js.put("openid", openID);
					js.put("expires_in", expires_in);
					onGetToken.onFinish( js.toString());
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Builds the refresh_token URL from WX_APP_ID and the given refresh token; unlike the
	 * access_token request, it takes no code.
	 */
	private void requestRefreshToken(String refreshTokenStr) {
		String url = "https://api.weixin.qq.com/sns/oauth2/refresh_token?appid="+ WXNativeLib.WX_APP_ID
				+"&grant_type=refresh_token"
				+"&refresh_token="+ refreshTokenStr;
		// A transport failure and a listener error both reach Unity as getWXToken with
		// refresh_token_error. A parsed reply, whether success or error JSON, is sent as a
		// getWXToken message.
		WXNativeLib.requestData(url, new WXNativeLib.HttpCallBackListener() {
			@Override
			public void onFinish(String response) {
				Log.d(TAG, "requestRefreshToken finished!");
				getRefreshToken(response, new WXNativeLib.HttpCallBackListener() {
					@Override
					public void onFinish(String response) {
						WXNativeLib.UnitySendMessage("getWXToken", response);
					}
					@Override
					public void onError(Throwable e) {
						WXNativeLib.UnitySendError("getWXToken", "refresh_token_error", e);
					}
				});
			}
			@Override
			public void onError(Throwable e) {
				Log.d(TAG, "requestData error:" + e.toString());
				WXNativeLib.UnitySendError("getWXToken", "refresh_token_error", e);
			}
		});
	}

	/**
	 * Same parsing as getToken, less the optional unionid, which a refresh response does not carry.
	 */
	private void getRefreshToken(String response, WXNativeLib.HttpCallBackListener onGetToken) {
		int result = 0;
		String errMsg = "";
		String access_token = "";
		String openID = "";
		int expires_in = 0;
		String refresh_token = "";
		String scope = "";
		try {
			JSONObject jsonObject = new JSONObject(response);
			if (jsonObject.has("errcode"))
				result = jsonObject.getInt("errcode");
			if (jsonObject.has("errmsg"))
				errMsg = jsonObject.getString("errmsg");
			if (result == 0) {
				/**
				 * { "access_token":"ACCESS_TOKEN", "expires_in":7200,
				 * "refresh_token":"REFRESH_TOKEN", "openid":"OPENID",
				 * "scope":"SCOPE" } "errcode":40029,"errmsg":"invalid code"
				 */
				access_token = jsonObject.getString("access_token");
				openID = jsonObject.getString("openid");
				expires_in = jsonObject.getInt("expires_in");
				refresh_token = jsonObject.getString("refresh_token");
				scope = jsonObject.getString("scope");
			}
		} catch (Throwable e) {
			result = -1;
			errMsg = e.getMessage();

		}

		// Follows the same outcome rules as getToken: a non-zero errcode or a parse failure (-1)
		// yields the error pair, and a success with an empty openid produces no callback.
		if (result != 0) {
			Log.d(TAG, "getRefreshToken error:" + errMsg);
			try {
				JSONObject js = new JSONObject();
				js.put("errcode", result);
				js.put("errmsg", errMsg);
				onGetToken.onFinish(js.toString());
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else if (!openID.equals("")) {
			Log.i(TAG, "openid:"  + openID
							+ ",expires_in:"  + expires_in
							+ ",scope:"  + scope
			);
			if (onGetToken != null) {
				try {
					JSONObject js = new JSONObject();
					js.put("access_token", access_token);
					js.put("openid", openID);
					js.put("expires_in", expires_in);
					onGetToken.onFinish(js.toString());
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	}
}
