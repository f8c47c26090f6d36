/*
 * Connects the crash-report library to the app. Its init hook starts crash reporting with the
 * application context, and static helpers log a caught error and upload it with optional extra
 * key-value data.
 */
package com.zalmedor.csf;

import android.content.Context;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;

public class BuglySDK extends CustomSDK {
    private final static String bugly_id = "YOUR_BUGLY_APP_ID";

    @Override
    void init(AppActivity appActivity) {
        // Calls super first so appActivity is stored before reporting starts.
        super.init(appActivity);
        Context context = appActivity.getApplicationContext();

        // 初始化 Bugly SDK
        CrashReport.initCrashReport(context, bugly_id, true);
    }

    /**
     * Overload that passes no extra info.
     */
    public static void postException(int category, String errorType, String message, String stacktrace) {
        Log.e("BuglySDK:", "获取异常");
        postException(category, errorType, message, stacktrace, null);
    }

    public static void postException(int category, String errorType, String message, String stacktrace,
                                     Map<String, String> extraInfo) {
        Log.e("BuglySDK:", category + "\n" + errorType + "\n" + message + "\n" + stacktrace);
        Log.e("BuglySDK:", "上传异常");
        // Upload failures are logged and swallowed, so reporting a script error never throws back
        // to the caller.
        try {
            CrashReport.postException(category, errorType, message, stacktrace, extraInfo);
        } catch (Exception e) {
            Log.e("BuglySDK:", "上传报错：" + e);
        }
    }
}
