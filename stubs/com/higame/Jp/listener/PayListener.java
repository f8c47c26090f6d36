// Stand-in for the Higame publisher SDK's billing callback.
package com.higame.Jp.listener;

public interface PayListener {
    void onSuccess(String result);
    void onFailed(int code, String msg);
}
