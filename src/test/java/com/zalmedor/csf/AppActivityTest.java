package com.zalmedor.csf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Build;
import android.view.WindowManager;

import com.cocos.lib.JsbBridgeWrapper;
import com.higame.Jp.HigameSDK;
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
import java.util.stream.Collectors;

/** Each test launches AppActivity as Android does and plays the script side through the Cocos stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * Holds the activity launched in launch; tests reach it through get() and drive its later
     * lifecycle steps through it.
     */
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
        // The last matching line wins, so after two fires of one event the second reply is
        // returned. Matching the name plus a space keeps "SDKPay" from matching a longer name; for
        // "SDKPay {...}" the JSON starts at index 7. A reply that is not a JSON object throws
        // JSONException.
        JSONObject latest = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JsbBridge")) {
            if (item.msg.startsWith(event + " ")) {
                latest = new JSONObject(item.msg.substring(event.length() + 1));
            }
        }
        return latest;
    }

    private static boolean logged(String tag, String text) {
        // This is a substring match, so a bare call name such as "openTapReview" matches that call
        // with any arguments.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void launchRegistersEventsAndInitializesSdks() throws Exception {
        // Any reply to SDKLogin shows that the activity registered its handlers during launch.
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
        // put changes share itself and returns it, so this second event carries every earlier key
        // plus failUrl.
        fire("SDKShare", share.put("failUrl", "https://fail.test").toString());
        // Arrays.toString joins the six values with ", ". hashtagIds "11,12" therefore shows
        // unsplit, and the image list prints in its own brackets from each Uri's text.
        assertTrue(logged("HigameSDK", "openTapShare [Spring, Join us, 11,12, 7, "
                + "[https://img.test/1.png, https://img.test/2.png], https://fail.test]"));
    }

    /** A CustomSDK of the test's own, registered with CustomSDKMgr as onCreate registers BuglySDK. */
    private static class HookRecorder extends CustomSDK {
        /**
         * Records each hook in call order as one string, so tests can compare against an exact
         * list.
         */
        final List<String> hooks = new ArrayList<>();

        @Override
        void onActivityResult(int requestCode, int resultCode, Intent data) {
            // data must be non-null here; a null Intent would throw on getAction.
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
        // Two recorders, each holding a single entry, show the event reaches every registered SDK
        // exactly once.
        assertEquals(List.of("onMustAgreeFinish"), first.hooks);
        assertEquals(List.of("onMustAgreeFinish"), second.hooks);
    }

    @Test
    public void loginRepliesWithTheGuestAndDeviceOrWithTheError() throws Exception {
        fire("SDKLogin", "{}");
        JSONObject signedIn = reply("SDKLogin");
        assertTrue(signedIn.getBoolean("isOk"));
        assertFalse(signedIn.getString("sdkUid").isEmpty());
        assertFalse(signedIn.getString("sign").isEmpty());
        assertEquals(Build.BRAND, signedIn.getString("BRAND"));
        assertEquals(Build.MODEL, signedIn.getString("MODEL"));
        assertEquals(Build.VERSION.RELEASE, signedIn.getString("ANDROID"));
        // assertEquals compares the boxed SDK_INT with the stored object, so API must be sent as a
        // number, not as a string.
        assertEquals(Build.VERSION.SDK_INT, signedIn.get("API"));

        HigameSDK.getInstance().failNextLogin();
        fire("SDKLogin", "{}");
        // reply returns the latest SDKLogin line, which is this failure rather than the earlier
        // success.
        JSONObject failed = reply("SDKLogin");
        assertFalse(failed.getBoolean("isOk"));
        assertFalse(failed.getString("error").isEmpty());
    }

    @Test
    public void logoutRepliesThroughTheGlobalListener() throws Exception {
        fire("SDKLogin", "{}");
        fire("SDKLogout", "{}");
        JSONObject loggedOut = reply("SDKLogout");
        assertTrue(loggedOut.has("code"));
        assertTrue(loggedOut.has("event"));
    }

    @Test
    public void roleReportEntersServerForTypeOneUpdatesOtherwiseAndNeedsEveryKey() throws Exception {
        JSONObject role = new JSONObject().put("type", 1).put("serverId", 1001).put("serverName", "Dawn")
                .put("roleId", "r-7").put("roleName", "Hero").put("level", 35).put("vip", "3");
        fire("SDKUpdateRoleInfo", role.toString());
        // Type 1 leads to enterServer, with the values in the order serverId, serverName, roleId,
        // roleName, level, vip.
        assertTrue(logged("HigameSDK", "enterServer [1001, Dawn, r-7, Hero, 35, 3]"));
        // Any other type, here 2, leads to updateRole with the same values.
        fire("SDKUpdateRoleInfo", role.put("type", 2).toString());
        assertTrue(logged("HigameSDK", "updateRole [1001, Dawn, r-7, Hero, 35, 3]"));
        // With vip removed and roleName set to Ghost, any SDK call for this report would log
        // "Ghost", so its absence shows that a missing key stops the report.
        role.put("roleName", "Ghost").remove("vip");
        fire("SDKUpdateRoleInfo", role.toString());
        assertFalse(logged("HigameSDK", "Ghost"));
    }

    @Test
    public void payRepliesUnpaidOrPaidAndNotAtAllWithoutData() throws Exception {
        JSONObject order = new JSONObject().put("skuId", "gem_60").put("cpOrderId", "order-1");
        fire("SDKPay", order.toString());
        // Without data no reply is sent, so reply finds no SDKPay line and returns null.
        assertNull(reply("SDKPay"));

        fire("SDKPay", order.put("data", "extra").toString());
        JSONObject unpaid = reply("SDKPay");
        assertFalse(unpaid.getBoolean("isOk"));
        assertFalse(unpaid.getString("error").isEmpty());
        assertEquals(unpaid.getString("error"), unpaid.getString("msg"));

        HigameSDK.getInstance().payNextOrder();
        fire("SDKPay", order.toString());
        JSONObject paid = reply("SDKPay");
        assertTrue(paid.getBoolean("isOk"));
        assertFalse(paid.getString("result").isEmpty());
    }

    @Test
    public void rewardAdRepliesOkOnlyWhenTheRewardArrivedBeforeClose() throws Exception {
        fire("SDKShowAd", "{}");
        assertTrue(reply("SDKShowAd").getBoolean("isOk"));
        // The next ad calls onSkip in place of onRewardArrived before closing.
        HigameSDK.getInstance().skipNextAd();
        fire("SDKShowAd", "{}");
        assertFalse(reply("SDKShowAd").getBoolean("isOk"));
    }

    @Test
    public void copyPutsCopyStrOnTheClipboardUnlessItIsMissing() {
        ClipboardManager clipboard = controller.get().getSystemService(ClipboardManager.class);
        fire("SDKStringCopy", "{\"copyStr\":\"invite 42\"}");
        assertEquals("invite 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // A copy with no copyStr leaves the earlier clip in place.
        fire("SDKStringCopy", "{}");
        assertEquals("invite 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void postedScriptExceptionIsRecordedByBugly() throws Exception {
        // nanoTime makes the message unique, so a line from another test or run cannot satisfy the
        // search.
        String message = "script exception " + System.nanoTime();
        AppActivity.postException(5, "TypeError", message, "at main.js:1");
        long deadline = System.currentTimeMillis() + 20_000;
        // Polls every 100 ms until Bugly has logged both the message and its save line, and fails
        // once 20,000 ms pass without them.
        while (!(logged("CrashReport", message) && logged("CrashReportInfo", "save crash success"))) {
            assertTrue("Bugly recorded nothing in time", System.currentTimeMillis() < deadline);
            Thread.sleep(100);
        }
    }

    @Test
    public void channelAndVersionComeFromTheManifest() {
        assertEquals(1, AppActivity.getChannel());
        assertEquals("v2026.12.16", AppActivity.getVersionTime());
    }

    @Test
    public void lifecycleReachesHigameAndActivityResultReachesCustomSdks() {
        HookRecorder recorder = new HookRecorder();
        CustomSDKMgr.shared().add(recorder);
        // -1 is Activity.RESULT_OK. The recorder should see the code, result and Intent action
        // exactly as passed.
        controller.get().onActivityResult(7, -1, new Intent("picked"));
        assertEquals(List.of("onActivityResult 7 -1 picked"), recorder.hooks);

        controller.pause().stop().destroy();
        List<String> calls = ShadowLog.getLogsForTag("HigameSDK").stream()
                .map(item -> item.msg).collect(Collectors.toList());
        // The exact list also proves that no other HigameSDK call was logged. Each step logs
        // "<call> []" because it passes no values.
        assertEquals(List.of("onStart []", "onResume []", "onPause []", "onStop []", "onDestroy []"), calls);
    }
}
