// Stand-in for the Cocos Creator engine's native-to-script bridge: there is no script VM here, so
// each reply is logged under the tag "JsbBridge" as "<event> <argument>" for the script side to read.
package com.cocos.lib;

import android.util.Log;

public class JsbBridge {
    public static void sendToScript(String event, String arg) {
        Log.i("JsbBridge", event + " " + arg);
    }
}
