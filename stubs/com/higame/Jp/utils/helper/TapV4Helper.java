// Stand-in for the Higame publisher SDK's TapTap helper: only the share callback is used.
package com.higame.Jp.utils.helper;

public class TapV4Helper {
    public interface ShareCallback {
        void result(int resultCode, String result);
    }
}
