/*
 * Launches AppActivity once, then fires each non-blank line of the events file on the shared
 * bridge and prints the channel and version time. ShadowLog streams to standard output before
 * launch, so launch logs and each logged reply print as they happen.
 */
package com.zalmedor.csf;

import com.cocos.lib.JsbBridgeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The app's start, not a test: launches AppActivity under Robolectric as Android does, then plays
 * the game script from the events file named by -Devents (one "name json" a line), printing every
 * reply and log line. Run it with: mvn test -Dtest=Start -Devents=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(AppActivity.class).setup();
        for (String line : Files.readAllLines(Path.of(System.getProperty("events")))) {
            if (line.isBlank()) {
                continue;
            }
            // Stripping first stops leading spaces from giving an empty name. The limit of 2 keeps
            // spaces inside the JSON, and a bare name gets an empty argument.
            String[] event = line.strip().split(" ", 2);
            JsbBridgeWrapper.getInstance().fireScriptEvent(event[0], event.length > 1 ? event[1] : "");
        }

        System.out.println("getChannel() = " + AppActivity.getChannel());
        System.out.println("getVersionTime() = " + AppActivity.getVersionTime());
    }
}
