// Stand-in for the Higame publisher SDK's init callback.
package com.higame.Jp.listener;

public interface InitListener {
    void onSuccess();
    void onFailed();
}
