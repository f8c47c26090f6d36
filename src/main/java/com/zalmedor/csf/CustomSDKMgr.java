/*
 * Keeps one process-wide list of CustomSDK components. It relays init, activity results and
 * onMustAgreeFinish to each component in the order they were added.
 */
package com.zalmedor.csf;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class CustomSDKMgr {
    private final static CustomSDKMgr inst = new CustomSDKMgr();

    static CustomSDKMgr shared() {
        return inst;
    }

    /**
     * Entries are never removed and duplicates are kept, so a component added twice receives every
     * call twice.
     */
    private final List<CustomSDK> sdks = new ArrayList<>();

    void add(CustomSDK customSDK) {
        sdks.add(customSDK);
    }

    void init(AppActivity appActivity) {
        for (var sdk : sdks) {
            sdk.init(appActivity);
        }
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (var sdk : sdks) {
            sdk.onActivityResult(requestCode, resultCode, data);
        }
    }

    void onMustAgreeFinish() {
        for (var sdk : sdks) {
            sdk.onMustAgreeFinish();
        }
    }
}
