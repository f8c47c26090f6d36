// Stand-in for the Cocos Creator engine's script event wrapper: there is no script VM here, so
// whoever plays the script side fires events by name through fireScriptEvent.
package com.cocos.lib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsbBridgeWrapper {
    public interface OnScriptEventListener {
        void onScriptEvent(String arg);
    }

    private static final JsbBridgeWrapper instance = new JsbBridgeWrapper();
    private final Map<String, List<OnScriptEventListener>> listeners = new HashMap<>();

    public static JsbBridgeWrapper getInstance() {
        return instance;
    }

    public void addScriptEventListener(String event, OnScriptEventListener listener) {
        listeners.computeIfAbsent(event, k -> new ArrayList<>()).add(listener);
    }

    public void removeAllListeners() {
        listeners.clear();
    }

    /** The script side's call: hands arg to every listener registered under event. */
    public void fireScriptEvent(String event, String arg) {
        for (OnScriptEventListener listener : listeners.getOrDefault(event, List.of())) {
            listener.onScriptEvent(arg);
        }
    }
}
