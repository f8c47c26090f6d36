/*
 * Bridges the game's script layer to the native game SDK, crash reporting and the clipboard.
 * onCreate registers named script events with JsbBridgeWrapper, initializes HigameSDK and a global
 * logout listener, then sets up SDKWrapper and the CustomSDKMgr list. Most script handlers parse a
 * JSON string, move to the UI thread and call HigameSDK. Replies go back as JSON through
 * JsbBridge.sendToScript, under the event name the script used. Lifecycle callbacks go to
 * SDKWrapper, and some also to HigameSDK or CustomSDKMgr. The static activity and context fields
 * set in onCreate are shared by all handlers and by the static getters.
 */
package com.zalmedor.csf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.cocos.lib.CocosActivity;
import com.cocos.lib.JsbBridge;
import com.cocos.lib.JsbBridgeWrapper;
import com.cocos.service.SDKWrapper;
import com.higame.Jp.HigameSDK;
import com.higame.Jp.listener.InitListener;
import com.higame.Jp.listener.LoginListener;
import com.higame.Jp.listener.LogoutListener;
import com.higame.Jp.listener.PayListener;
import com.higame.Jp.listener.RewardAdListener;
import com.higame.Jp.utils.helper.TapV4Helper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends CocosActivity {
    /**
     * Log tag shared by every Log.e call in this class and its anonymous listeners.
     */
    private static final String TAG = "maoxian";
    /**
     * Set in onCreate before any handler is registered. Every handler, and every HigameSDK
     * lifecycle call, reaches the activity through this field, so they all rely on onCreate having
     * run first.
     */
    private static AppActivity activity;




    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must be assigned before SDKInit and SDKLogoutBack, which dereference it at once.
        activity = this;

        // Each handler receives the raw payload string from the script. Where a result is
        // returned, it goes back under the same event name through JsbBridge.sendToScript.
        JsbBridgeWrapper jsbBridgeWrapper = JsbBridgeWrapper.getInstance();
        jsbBridgeWrapper.addScriptEventListener("SDKLogin", this::SDKLogin);
        jsbBridgeWrapper.addScriptEventListener("SDKLogout", this::SDKLogout);
        jsbBridgeWrapper.addScriptEventListener("SDKUpdateRoleInfo", this::SDKUpdateRoleInfo);
        jsbBridgeWrapper.addScriptEventListener("SDKPay", this::SDKPay);
        jsbBridgeWrapper.addScriptEventListener("SDKShowAd", this::SDKShowAd);
        jsbBridgeWrapper.addScriptEventListener("SDKStringCopy", this::SDKStringCopy);
        jsbBridgeWrapper.addScriptEventListener("SDKReview", this::SDKReview);
        jsbBridgeWrapper.addScriptEventListener("SDKShare", this::SDKShare);
        jsbBridgeWrapper.addScriptEventListener("onMustAgreeFinish", this::onMustAgreeFinish);

        // onCreate runs on the UI thread, so runOnUiThread inside these two methods runs the body
        // at once. The SDK is therefore initialized before the global logout listener is
        // installed.
        SDKInit();
        SDKLogoutBack() ;

        SDKWrapper.shared().init(this);
        // CustomSDKMgr.init calls init on each added CustomSDK in the order they were added; with
        // the one entry here, it starts crash reporting.
        CustomSDKMgr sdkMgr = CustomSDKMgr.shared();
        sdkMgr.add(new BuglySDK());
        sdkMgr.init(this);
        // Read by the static getChannel and getVersionTime. Until this line runs it is null, and
        // those getters return their error values.
        context = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Static entry point for error reports; BuglySDK logs the report and uploads it with no extra
     * info.
     */
    public static void postException(int category, String errorType, String message, String stacktrace) {
        BuglySDK.postException(category, errorType, message, stacktrace);
    }

    /**
     * Resume, pause, stop, start and destroy are passed to both SDKWrapper and HigameSDK. Restart,
     * new intent, back, configuration, state and low-memory events reach only SDKWrapper.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SDKWrapper.shared().onResume();
        HigameSDK.getInstance().onResume(activity);

    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.shared().onPause();
        HigameSDK.getInstance().onPause(activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKWrapper.shared().onDestroy();
        HigameSDK.getInstance().onDestroy(activity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.shared().onActivityResult(requestCode, resultCode, data);
        // The only lifecycle callback relayed to CustomSDKMgr, which passes it to every registered
        // CustomSDK.
        CustomSDKMgr.shared().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.shared().onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.shared().onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.shared().onStop();
        HigameSDK.getInstance().onStop(activity);
    }

    /**
     * SDKWrapper sees the back press before super, whose default handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        SDKWrapper.shared().onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.shared().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The wrapper reads the bundle before the base class restores from it.
        SDKWrapper.shared().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The wrapper writes into the bundle before the base class saves it.
        SDKWrapper.shared().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        // SDKWrapper is notified before super.onStart, HigameSDK after it.
        SDKWrapper.shared().onStart();
        super.onStart();
        HigameSDK.getInstance().onStart(activity);
    }

    @Override
    public void onLowMemory() {
        SDKWrapper.shared().onLowMemory();
        super.onLowMemory();
    }

    /**
     * The payload is ignored. The call reaches every registered CustomSDK; the base version does
     * nothing, and BuglySDK does not override it.
     */
    private void onMustAgreeFinish(String jsonStr) {
        System.out.println("AppActivity: onMustAgreeFinish");
        CustomSDKMgr.shared().onMustAgreeFinish();
    }


    /**
     * 初始化
     */
    public void SDKInit() {
        // Both outcomes are only logged; the script gets no message saying whether initialization
        // succeeded.
        AppActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HigameSDK.getInstance().sdkInitialize(AppActivity.activity, new InitListener() {
                    @Override
                    public void onSuccess() {
                        //SDK初始化成功
                        Log.e(AppActivity.TAG, "初始化成功 ");

                    }

                    @Override
                    public void onFailed() {
                        //SDK初始化失败
                        Log.e(AppActivity.TAG, "初始化失败 ");

                    }
                });
            }
        });
    }
    /**
     * 登出回调
     *
     */
    private void SDKLogoutBack() {
        // Installs one listener that runs for each logout HigameSDK reports, including those
        // started through SDKLogout. It sends code and event to the script as SDKLogout.
        AppActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HigameSDK.getInstance().setGlobalLogoutListener(new LogoutListener() {
                    @Override
                    public void onLogoutSuccess(int code,String event) {
                        Log.e(AppActivity.TAG, "onLogoutSuccess :\n" + "code --> " +code);
                        JSONObject json = new JSONObject();
                        try {
                            json.put("code", code);
                            // JSONObject.put with a null value removes the key, so a null event
                            // leaves only code in the reply.
                            json.put("event", event);

                        } catch (JSONException e) {
                            // put throws only for a null name or a non-finite number. The names
                            // here are constants and the values are text or ints, so this rethrow
                            // is not expected to fire; the same holds for the other listeners.
                            throw new RuntimeException(e);
                        }
                        String jsonStr = json.toString();


                        JsbBridge.sendToScript("SDKLogout", jsonStr);
                    }
                });

            }
        });

    }

    /**
     * The payload is ignored. A success reply carries isOk true, sdkUid, sign and device details;
     * a failure reply carries isOk false and error.
     */
    private void SDKLogin(String jsonStr) {
        Log.e(AppActivity.TAG, "调用 SDKLogin ");
        AppActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                HigameSDK.getInstance().login(AppActivity.activity, new LoginListener() {
                    @Override
                    public void onSuccess(String sdkUid, String sign) {

                        Log.e(AppActivity.TAG, "SDKLogin onSuccess :\n" + "sdkUid --> " + sdkUid);
                        Log.e(AppActivity.TAG, "调用 获取设备信息 getDeviceInfo");

                        // Both outcomes use the SDKLogin event, so the script must read isOk to
                        // tell them apart.
                        JsbBridge.sendToScript("SDKLogin", getJsonObject(sdkUid,sign).toString());
						
						
                    }

					// Builds a fresh object on each success. On API 33, for example, API is the
					// number 33 while ANDROID is the release string, such as "13". A null sdkUid
					// or sign drops that key.
					private JSONObject getJsonObject(String sdkUid,String sign) {
                        JSONObject json = new JSONObject();
                        try {

                            json.put("isOk", true);
                            json.put("sdkUid", sdkUid);
                            json.put("sign", sign);
                            json.put("BRAND", Build.BRAND);  // 设备品牌
                            json.put("MODEL", Build.MODEL);  // 设备型号
                            json.put("ANDROID", Build.VERSION.RELEASE);  // Android 系统版本
                            json.put("API", Build.VERSION.SDK_INT);  // API 级别

                            return json;
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }

                    @Override
                    public void onFailed(String error) {
                        Log.e(AppActivity.TAG, "SDKLogin onFailed :\n" + "error " + error);
						
						JSONObject json = new JSONObject();
                        try {
                            json.put("isOk", false);
                            // A null error drops the key, leaving only isOk false.
                            json.put("error", error);

                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        String jsonStr = json.toString();


                        JsbBridge.sendToScript("SDKLogin", jsonStr);

                    }
                });

            }
        });
    }

    /**
     * The payload is ignored and no reply is sent from here. The outcome reaches the script
     * through the listener set in SDKLogoutBack.
     */
    private void SDKLogout(String jsonStr) {
        Log.e(AppActivity.TAG, "调用 退出游戏 SDKExitGame ");
        AppActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HigameSDK.getInstance().logout();
            }
        });
    }


    /**
     * type and level are read with getInt, which also accepts numeric strings such as "35". The
     * other five fields are read with getString, which turns a number into text, so vip 2 becomes
     * "2".
     */
    private void SDKUpdateRoleInfo(String jsonStr){
        Log.e(AppActivity.TAG, "调用 角色上报接口 SDKUpdateRoleInfo " + "\njsonStr --> " + jsonStr);
        int type;
        String serverId;
        String serverName;
        String roleId;
        String roleName;
        int level;
        String vip;

        // All keys are read before any SDK call. A missing key or a value that cannot be converted
        // throws; the error is logged and the method returns without reporting anything or telling
        // the script.
        try {
            JSONObject json = new JSONObject(jsonStr);

            type = json.getInt("type");
            serverId = json.getString("serverId");
            serverName = json.getString("serverName");
            roleId = json.getString("roleId");
            roleName = json.getString("roleName");
            level = json.getInt("level");
            vip = json.getString("vip");

        } catch (JSONException e) {
            Log.e(AppActivity.TAG, "JSON 解析失败: " + e.getMessage());
            return;
        }
        // Because the catch returns, each local is definitely assigned exactly once here, which
        // lets the anonymous Runnable capture them.
        AppActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only type 1 enters a server; any other value, including 0 or 2, updates the
                // role. The SDK takes level as text, e.g. 35 becomes "35".
                if(type ==1){
                    HigameSDK.getInstance().enterServer(serverId,serverName,roleId,roleName,String.valueOf(level),vip);
                }else{
                    HigameSDK.getInstance().updateRole(serverId,serverName,roleId,roleName,String.valueOf(level),vip);
                }
            }
        });
    }

    /**
     * skuId, cpOrderId and data are all required. If any is missing, the call ends with only a log
     * line and no SDKPay reply.
     */
    private void SDKPay(String jsonStr) {
        String skuId;
        String cpOrderId;
        String data;
        Log.e(AppActivity.TAG, "调用 支付接口 SDKPay " + "\njsonStr --> " + jsonStr);

        try {
            // 将字符串转为 JSONObject
            JSONObject json = new JSONObject(jsonStr);

            // 从 JSONObject 中提取数据
            skuId = json.getString("skuId");
            Log.e(AppActivity.TAG, "skuId" + skuId);
            cpOrderId = json.getString("cpOrderId");
            Log.e(AppActivity.TAG, "cpOrderId" + cpOrderId);
            data = json.getString("data");
            Log.e(AppActivity.TAG, "data" + data);

        } catch (JSONException e) {
            Log.e(AppActivity.TAG, "JSON 解析失败: " + e.getMessage());
            return; // 解析失败，提前返回
        }

        AppActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Both outcomes reply on the SDKPay event. Success sends isOk true with the SDK
                // result string. Failure sends isOk false with the message under both error and
                // msg; the failure code is not included.
                HigameSDK.getInstance().pay(AppActivity.activity, skuId, cpOrderId, data,new PayListener() {
                    @Override
                    public void onSuccess(String result) {
                        //支付成功
                        Log.e(AppActivity.TAG, "调用 支付成功 " + "\njsonStr --> " + result);

                        JSONObject json = new JSONObject();
                        try {
                            json.put("isOk", true);
                            json.put("result", result);

                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        String jsonStr = json.toString();
                        JsbBridge.sendToScript("SDKPay",jsonStr);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        //支付失败
                        Log.e(AppActivity.TAG, "调用 支付失败 " + "\njsonStr --> " + msg);

                        JSONObject json = new JSONObject();
                        try {
                            json.put("isOk", false);
                            json.put("error", msg);
                            json.put("msg", msg);

                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        String jsonStr = json.toString();
                        JsbBridge.sendToScript("SDKPay",jsonStr);

                    }

                });
            }
        });




    }


    /**
     * The payload is ignored. The script hears about the ad only when it closes.
     */
    private void SDKShowAd(String jsonStr){
        Log.e(AppActivity.TAG, "调用 广告接口 SDKShowAd " + "\njsonStr --> " + jsonStr);
        // Methods of the anonymous listener cannot assign a captured local, so the state is kept
        // in a one-element array. It is -1 before the ad shows, 0 once shown and 1 once the reward
        // condition is met.
        int[] adState = {-1}; // 用数组包裹变量
        AppActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HigameSDK.getInstance().openRewardAd(AppActivity.activity, new RewardAdListener() {
                    @Override
                    public void onAdShow() {
                        adState[0] = 0;
                        Log.e(AppActivity.TAG, "广告播放开始");
                    }

                    @Override
                    public void onAdClick() {
                        Log.e(AppActivity.TAG, "玩家广告内点击");
                    }

                    @Override
                    public void onSkip() {
                        Log.e(AppActivity.TAG, "玩家跳过广告");
                    }

                    @Override
                    public void onRewardArrived() {
                        adState[0] = 1;
                        Log.e(AppActivity.TAG, "达到获取奖励的条件，可在此处发放奖励");
                    }

                    // The only callback that replies. Show then close leaves 0, so isOk is false;
                    // show, reward, close leaves 1, so isOk is true. Skip and click do not change
                    // the state.
                    @Override
                    public void onAdClose() {
                        Log.e(AppActivity.TAG, "玩家关闭广告");
                        if(adState[0] == 1){
                            sendToTs(true,0,"");
                        }else{
                            sendToTs(false,0,"");
                        }


                    }

                    // Errors are only logged; no SDKShowAd reply is sent from here, so the script
                    // hears nothing unless onAdClose runs.
                    @Override
                    public void onError(int code, String msg) {
                        Log.e(AppActivity.TAG, "广告播放报错: code --> " + code + "; msg --> " + msg);
                    }

                    // Builds the reply for onAdClose; both calls pass code 0 and an empty msg.
                    private void sendToTs(boolean isOk,int code,String msg){
                        JSONObject json = new JSONObject();
                        try {
                            json.put("isOk", isOk);
                            json.put("code", code);
                            json.put("msg", msg);

                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        String jsonStr = json.toString();
                        JsbBridge.sendToScript("SDKShowAd",jsonStr);
                    }


                });
            }
        });




    }



    /**
     * Reads one string from the payload and passes it to openTapReview. If the key is missing, the
     * call is logged and dropped; no reply is sent in either case.
     */
    private void SDKReview(String jsonStr) {
        String tapAppId;
        Log.e(AppActivity.TAG, "调用 跳转接口 SDKReview " + "\njsonStr --> " + jsonStr);

        try {
            // 将字符串转为 JSONObject
            JSONObject json = new JSONObject(jsonStr);

            // 从 JSONObject 中提取数据
            tapAppId = json.getString("skuId");
            Log.e(AppActivity.TAG, "tapAppId" + tapAppId);

        } catch (JSONException e) {
            Log.e(AppActivity.TAG, "JSON 解析失败: " + e.getMessage());
            return; // 解析失败，提前返回
        }

        AppActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HigameSDK.getInstance().openTapReview(tapAppId);
            }
        });
    }

    /**
     * title, content, hashtagIds, groupLabelId and failUrl must be strings or convertible to text,
     * and imageUrls must be an array. If any is missing, the share is dropped after a log line.
     */
    private void SDKShare(String jsonStr) {
        String title;
        String content;
        String hashtagIds;
        String groupLabelId;
        ArrayList<Uri> imageUrls = new ArrayList<>();
        String failUrl;
        Log.e(AppActivity.TAG, "调用 分享接口 SDKShare " + "\njsonStr --> " + jsonStr);

        try {
            // 将字符串转为 JSONObject
            JSONObject json = new JSONObject(jsonStr);

            // 从 JSONObject 中提取数据
            title = json.getString("title");
            Log.e(AppActivity.TAG, "skuId" + title);
            content = json.getString("content");
            Log.e(AppActivity.TAG, "cpOrderId" + content);
            hashtagIds = json.getString("hashtagIds");
            Log.e(AppActivity.TAG, "data" + hashtagIds);
            groupLabelId = json.getString("groupLabelId");
            Log.e(AppActivity.TAG, "data" + groupLabelId);
            JSONArray imageUrlsArray = json.getJSONArray("imageUrls");


            // 遍历 JSONArray，将每个元素添加到 List 中
            for (int i = 0; i < imageUrlsArray.length(); i++) {
                String imageUrl = imageUrlsArray.getString(i);

                imageUrls.add(Uri.parse(imageUrl)); // 将字符串转换为 Uri
            }

            Log.e(AppActivity.TAG, "data" + imageUrls);

            failUrl= json.getString("failUrl");
            Log.e(AppActivity.TAG, "data" + failUrl);

        } catch (JSONException e) {
            Log.e(AppActivity.TAG, "JSON 解析失败: " + e.getMessage());
            return; // 解析失败，提前返回
        }

        AppActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The share callback body is empty, so the script never receives a share result.
                HigameSDK.getInstance().openTapShare(AppActivity.activity, title, content,hashtagIds,groupLabelId,imageUrls, failUrl, new TapV4Helper.ShareCallback() {
                    @Override
                    public void result(int resultCode, String result) {

                    }
                });
            }
        });

    }

    /**
     * Unlike the other handlers, this runs on the calling thread instead of posting to the UI
     * thread. It sends no reply.
     */
    private void SDKStringCopy(String jsonStr){
        Log.e(AppActivity.TAG, "调用 拷贝 SDKStringCopy " + "\njsonStr --> " + jsonStr);
        String text;
        try {
            // 将字符串转为 JSONObject
            JSONObject json = new JSONObject(jsonStr);

            // 从 JSONObject 中提取数据
            text = json.getString("copyStr");
        } catch (JSONException e) {
            Log.e(AppActivity.TAG, "JSON 解析失败: " + e.getMessage());
            return; // 解析失败，提前返回
        }
        ClipboardManager clipboard = (ClipboardManager) activity.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // If getSystemService returns null, the text is not copied and nothing is reported.
        if (clipboard != null) {
            // The clip's label is the fixed text "label"; its content is the copyStr value as
            // plain text.
            ClipData clip = ClipData.newPlainText("label", text);
            clipboard.setPrimaryClip(clip);
        }
    }


    /**
     * Set at the end of onCreate; used only by the two static meta-data getters below.
     */
    private static Context context;
    /**
     * Reads the integer CHANNEL meta-data from the manifest. Bundle.getInt returns 0 if the key is
     * absent or not an int. Any exception, including a null context or an app with no meta-data
     * (metaData is then null), returns -1.
     */
    public static int getChannel() {
        try {
            // 从 Manifest 的 meta-data 中读取 CHANNEL
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getInt("CHANNEL");
        } catch (Exception e) {
            e.printStackTrace();
            return -1;  // 出现错误时返回 -1
        }
    }

    /**
     * Reads the VERSION meta-data. Bundle.getString returns null if the key is absent or the
     * manifest stored the value as a number, which differs from the fallback returned on an
     * exception.
     */
    public static String getVersionTime() {
        try {

            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getString("VERSION");
        } catch (Exception e) {
            e.printStackTrace();
            return "";  // 出现错误时返回空字符串
        }
    }

}
