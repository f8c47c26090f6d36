// Stand-in for the Higame publisher SDK's reward ad callback.
package com.higame.Jp.listener;

public interface RewardAdListener {
    void onAdShow();
    void onAdClick();
    void onSkip();
    void onRewardArrived();
    void onAdClose();
    void onError(int code, String msg);
}
