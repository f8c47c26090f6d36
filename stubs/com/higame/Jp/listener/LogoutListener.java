// Stand-in for the Higame publisher SDK's logout callback.
package com.higame.Jp.listener;

public interface LogoutListener {
    void onLogoutSuccess(int code, String event);
}
