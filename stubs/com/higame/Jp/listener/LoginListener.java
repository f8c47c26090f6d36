// Stand-in for the Higame publisher SDK's sign-in callback.
package com.higame.Jp.listener;

public interface LoginListener {
    void onSuccess(String sdkUid, String sign);
    void onFailed(String error);
}
