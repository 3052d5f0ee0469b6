package com.m2w.game;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import stubs.adserver.AdServerStub;

/**
 * The program's start, not a test: runs Main in Robolectric on a 480x800 portrait screen with the
 * stand-in ad server, and feeds it the steps of a script (-Dscript=file), one a line:
 * wait N | tap X Y | drag X1 Y1 X2 Y2 N | key NAME | restart | shot NAME.
 * Pictures go to -Dshots (default target/shots). Surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class GameLauncher {
    @Test
    public void run() throws Exception {
        String script = System.getProperty("script");
        List<String> steps = script == null ? Arrays.asList("wait 150", "shot start")
                : Files.readAllLines(Paths.get(script));
        File shots = new File(System.getProperty("shots", "target/shots"));
        shots.mkdirs();
        AdServerStub server = AdServerStub.start(AdServerStub.DEFAULT_PORT);
        GameDriver game = new GameDriver();
        try {
            game.start();
            for (String line : steps) {
                String[] a = line.trim().split("\\s+");
                if (a[0].isEmpty() || a[0].startsWith("#")) {
                    continue;
                }
                switch (a[0]) {
                    case "wait":
                        game.frames(Integer.parseInt(a[1]));
                        break;
                    case "tap":
                        game.tap(Float.parseFloat(a[1]), Float.parseFloat(a[2]));
                        break;
                    case "drag":
                        game.drag(Float.parseFloat(a[1]), Float.parseFloat(a[2]), Float.parseFloat(a[3]),
                                Float.parseFloat(a[4]), Integer.parseInt(a[5]));
                        break;
                    case "key":
                        game.key(KeyEvent.keyCodeFromString("KEYCODE_" + a[1]));
                        break;
                    case "restart":
                        game.restart();
                        break;
                    case "shot":
                        File f = new File(shots, a[1] + ".png");
                        game.shot(f);
                        System.out.println("wrote " + f);
                        break;
                    default:
                        throw new IllegalArgumentException("unknown step: " + line);
                }
                System.out.println("frame " + game.frames + ": " + game.screens() + "    <- " + line.trim());
            }
        } finally {
            server.stop();
        }
    }
}
