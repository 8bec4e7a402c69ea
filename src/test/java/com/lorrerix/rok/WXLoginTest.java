/*
 * Tests the WeChat login end to end. Before each test, the web API is started, the game is
 * launched, and WXRegister and WXLogin are called. A test then hands WXEntryActivity an approve or
 * cancel answer and reads what Unity received. Success, network failure, cancellation and reuse of
 * a code are each checked.
 */
package com.lorrerix.rok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.WXWebApi;
import com.lorrerix.rok.wxapi.WXEntryActivity;
import com.velritra.rok.persia.DefaultUnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WXLoginTest {
    /**
     * Unity messages are read as "object.method: message", so every result sent to getWXUserInfo
     * starts with this text.
     */
    private static final String PREFIX = "WXNativeLib.getWXUserInfo: ";

    @Before
    public void registerAndLogIn() throws Exception {
        WXWebApi.start("wx5d1c0a7b", "s3cr3t-51");
        Activity game = Robolectric.buildActivity(DefaultUnityPlayerActivity.class).setup().get();
        WXNativeLib.WXRegister(game, "wx5d1c0a7b", "s3cr3t-51");
        WXNativeLib.WXLogin();
    }

    /**
     * Waits until at least count messages have arrived, then parses the count-th one (1-based) as
     * JSON after removing the prefix.
     */
    private static JSONObject awaitUserInfo(int count) throws Exception {
        Device.await(() -> Device.unityMessages().size() >= count);
        String message = Device.unityMessages().get(count - 1);
        assertTrue(message, message.startsWith(PREFIX));
        return new JSONObject(message.substring(PREFIX.length()));
    }

    @Test
    public void approvedLoginSendsUserInfoToUnity() throws Exception {
        Intent answer = WXWebApi.approve("Cyrus");
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        assertEquals("Cyrus", awaitUserInfo(1).getString("nickname"));
    }

    @Test
    public void networkFailureGivesUnityAnError() throws Exception {
        Intent answer = WXWebApi.approve("Cyrus");
        // clearProperty returns the old address, which the finally block puts back so later tests
        // can reach the web API again.
        String address = System.clearProperty(WXWebApi.ADDRESS);
        try {
            Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
            // With no address, the request for an access token fails, and Unity receives errcode
            // "access_token_error".
            assertEquals("access_token_error", awaitUserInfo(1).getString("errcode"));
        } finally {
            System.setProperty(WXWebApi.ADDRESS, address);
        }
    }

    @Test
    public void cancelledLoginClearsCodeAndSendsNoRequest() {
        // A stale value is set first, so the test shows that a cancelled answer clears the code
        // rather than leaving it untouched.
        WXNativeLib.WX_CODE = "stale";
        Robolectric.buildActivity(WXEntryActivity.class, WXWebApi.cancel()).setup();
        assertNull(WXNativeLib.WX_CODE);
        assertTrue(ShadowLog.getLogsForTag("WXEntryActivity").stream().noneMatch(log -> log.msg.equals("code received")));
    }

    @Test
    public void usedCodeGivesUnityTheErrcode() throws Exception {
        Intent answer = WXWebApi.approve("Cyrus");
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        awaitUserInfo(1);
        // Sending the same answer again reuses its code; WeChat refuses it, and that refusal
        // reaches Unity as the second message, with 40029 and "invalid code".
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        JSONObject error = awaitUserInfo(2);
        assertEquals(40029, error.getInt("errcode"));
        assertEquals("invalid code", error.getString("errmsg"));
    }
}
