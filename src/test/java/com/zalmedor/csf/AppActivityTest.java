package com.zalmedor.csf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.WindowManager;

import com.cocos.lib.JsbBridgeWrapper;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Each test launches AppActivity as Android does and plays the script side through the Cocos stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private ActivityController<AppActivity> controller;

    @Before
    public void launch() {
        // The bridge is process-wide; drop the listeners of activities launched by earlier tests.
        JsbBridgeWrapper.getInstance().removeAllListeners();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
    }

    private static void fire(String event, String json) {
        JsbBridgeWrapper.getInstance().fireScriptEvent(event, json);
    }

    /** The latest reply sent to script under event, or null if none was sent. */
    private static JSONObject reply(String event) throws JSONException {
        JSONObject latest = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JsbBridge")) {
            if (item.msg.startsWith(event + " ")) {
                latest = new JSONObject(item.msg.substring(event.length() + 1));
            }
        }
        return latest;
    }

    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void launchRegistersEventsAndInitializesSdks() throws Exception {
        fire("SDKLogin", "{}");
        assertNotNull(reply("SDKLogin"));
        assertTrue(logged("maoxian", "初始化成功"));
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        int flags = controller.get().getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void reviewOpensTapReviewWithTheAppIdUnlessItIsMissing() {
        fire("SDKReview", "{}");
        assertFalse(logged("HigameSDK", "openTapReview"));
        fire("SDKReview", "{\"skuId\":\"224466\"}");
        assertTrue(logged("HigameSDK", "openTapReview [224466]"));
    }

    @Test
    public void shareOpensTapShareWithEveryValueUnlessOneIsMissing() throws Exception {
        JSONObject share = new JSONObject().put("title", "Spring").put("content", "Join us")
                .put("hashtagIds", "11,12").put("groupLabelId", "7")
                .put("imageUrls", new JSONArray().put("https://img.test/1.png").put("https://img.test/2.png"));
        fire("SDKShare", share.toString());
        assertFalse(logged("HigameSDK", "openTapShare"));
        fire("SDKShare", share.put("failUrl", "https://fail.test").toString());
        assertTrue(logged("HigameSDK", "openTapShare [Spring, Join us, 11,12, 7, "
                + "[https://img.test/1.png, https://img.test/2.png], https://fail.test]"));
    }

    /** A CustomSDK of the test's own, registered with CustomSDKMgr as onCreate registers BuglySDK. */
    private static class HookRecorder extends CustomSDK {
        final List<String> hooks = new ArrayList<>();

        @Override
        void onActivityResult(int requestCode, int resultCode, Intent data) {
            hooks.add("onActivityResult " + requestCode + " " + resultCode + " " + data.getAction());
        }

        @Override
        void onMustAgreeFinish() {
            hooks.add("onMustAgreeFinish");
        }
    }

    @Test
    public void mustAgreeFinishReachesEveryRegisteredCustomSdk() {
        HookRecorder first = new HookRecorder();
        HookRecorder second = new HookRecorder();
        CustomSDKMgr.shared().add(first);
        CustomSDKMgr.shared().add(second);
        fire("onMustAgreeFinish", "{}");
        assertEquals(List.of("onMustAgreeFinish"), first.hooks);
        assertEquals(List.of("onMustAgreeFinish"), second.hooks);
    }
}
