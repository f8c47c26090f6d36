// Stand-in for the Higame publisher SDK: its sign-in, billing, ad and TapTap services are not
// rebuilt, and no server is used. It signs in a guest, answers every order unpaid, plays a blank
// ad, and logs what it is given under the tag "HigameSDK". Only a test's own call to
// failNextLogin, payNextOrder or skipNextAd changes the next answer.
package com.higame.Jp;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.higame.Jp.listener.InitListener;
import com.higame.Jp.listener.LoginListener;
import com.higame.Jp.listener.LogoutListener;
import com.higame.Jp.listener.PayListener;
import com.higame.Jp.listener.RewardAdListener;
import com.higame.Jp.utils.helper.TapV4Helper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

public class HigameSDK {
    private static final String TAG = "HigameSDK";
    private static final HigameSDK instance = new HigameSDK();

    private LogoutListener globalLogoutListener;
    private String guestUid;
    private boolean failNextLogin;
    private boolean payNextOrder;
    private boolean skipNextAd;

    public static HigameSDK getInstance() {
        return instance;
    }

    public void failNextLogin() {
        failNextLogin = true;
    }

    public void payNextOrder() {
        payNextOrder = true;
    }

    public void skipNextAd() {
        skipNextAd = true;
    }

    public void sdkInitialize(Activity activity, InitListener listener) {
        listener.onSuccess();
    }

    public void setGlobalLogoutListener(LogoutListener listener) {
        globalLogoutListener = listener;
    }

    public void login(Activity activity, LoginListener listener) {
        if (failNextLogin) {
            failNextLogin = false;
            listener.onFailed("guest sign-in refused");
            return;
        }
        if (guestUid == null) {
            guestUid = "guest-" + UUID.randomUUID();
        }
        String sign = UUID.nameUUIDFromBytes(guestUid.getBytes(StandardCharsets.UTF_8)).toString();
        listener.onSuccess(guestUid, sign);
    }

    public void logout() {
        guestUid = null;
        if (globalLogoutListener != null) {
            globalLogoutListener.onLogoutSuccess(0, "logout");
        }
    }

    public void enterServer(String serverId, String serverName, String roleId, String roleName, String level, String vip) {
        log("enterServer", serverId, serverName, roleId, roleName, level, vip);
    }

    public void updateRole(String serverId, String serverName, String roleId, String roleName, String level, String vip) {
        log("updateRole", serverId, serverName, roleId, roleName, level, vip);
    }

    public void pay(Activity activity, String skuId, String cpOrderId, String data, PayListener listener) {
        if (payNextOrder) {
            payNextOrder = false;
            listener.onSuccess("paid order " + cpOrderId);
        } else {
            listener.onFailed(-1, "order " + cpOrderId + " not paid");
        }
    }

    public void openRewardAd(Activity activity, RewardAdListener listener) {
        listener.onAdShow();
        if (skipNextAd) {
            skipNextAd = false;
            listener.onSkip();
        } else {
            listener.onRewardArrived();
        }
        listener.onAdClose();
    }

    public void openTapReview(String appId) {
        log("openTapReview", appId);
    }

    public void openTapShare(Activity activity, String title, String content, String hashtagIds, String groupLabelId,
                             ArrayList<Uri> imageUrls, String failUrl, TapV4Helper.ShareCallback callback) {
        log("openTapShare", title, content, hashtagIds, groupLabelId, imageUrls, failUrl);
        callback.result(0, "shared");
    }

    public void onStart(Activity activity) {
        log("onStart");
    }

    public void onResume(Activity activity) {
        log("onResume");
    }

    public void onPause(Activity activity) {
        log("onPause");
    }

    public void onStop(Activity activity) {
        log("onStop");
    }

    public void onDestroy(Activity activity) {
        log("onDestroy");
    }

    private static void log(String call, Object... values) {
        Log.i(TAG, call + " " + Arrays.toString(values));
    }
}
