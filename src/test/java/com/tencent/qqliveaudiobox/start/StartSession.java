package com.tencent.qqliveaudiobox.start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * One run of the program: Robolectric creates the Application the manifest names (its init runs as
 * on a device), the launcher activity starts, then commands are read until "quit" or end of input:
 * tap ID|TEXT, type TEXT, back, key NAME, list, png FILE, wait MS.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class StartSession {
    @Test
    public void run() throws Exception {
        Screen screen = new Screen();
        screen.launch();
        System.out.println("started " + screen.describeTop());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            if (line.equals("quit")) {
                break;
            }
            try {
                System.out.println(screen.command(line));
            } catch (Exception | LinkageError e) {
                System.out.println("error: " + e);
            }
            System.out.flush();
        }
    }
}
