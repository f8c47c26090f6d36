/*
 * Base class for components run by CustomSDKMgr. Its hooks only store the activity, and the other
 * two do nothing until a subclass overrides them.
 */
package com.zalmedor.csf;

import android.content.Intent;

public class CustomSDK {
    public AppActivity appActivity;

    void init(AppActivity appActivity) {
        this.appActivity = appActivity;
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    void onMustAgreeFinish() {
    }
}
