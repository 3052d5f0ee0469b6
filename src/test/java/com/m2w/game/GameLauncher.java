/*
 * Runs a script of steps against the game. The ad server is started, saved app data is copied in,
 * and Main is started through GameDriver. Each line then becomes a driver call, followed by a log
 * line of the frame count, the screens and any showing dialog with its visible buttons. A security
 * manager turns System.exit into an exception so the script ends cleanly when the game quits.
 * Whatever happens, the finally block removes that manager, stops the server, prints every request
 * it got and copies the app data back to the saves folder.
 */
package com.m2w.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import stubs.adserver.AdServerStub;

/**
 * The program's start, not a test: runs Main in Robolectric on a 480x800 portrait screen with the
 * stand-in ad server, and feeds it the steps of a script (-Dscript=file), one a line:
 * wait N | tap X Y | drag X1 Y1 X2 Y2 N | key NAME | restart | shot NAME | press positive|negative|neutral.
 * Pictures go to -Dshots (default target/shots). -Dsaves=DIR keeps the app's data (its files, cache
 * and preferences) in DIR between runs. Surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class GameLauncher {
    @Test
    public void run() throws Exception {
        String script = System.getProperty("script");
        // Without a script, the run waits 150 frames and takes one picture named start.
        List<String> steps = script == null ? Arrays.asList("wait 150", "shot start")
                : Files.readAllLines(Paths.get(script));
        File shots = new File(System.getProperty("shots", "target/shots"));
        shots.mkdirs();
        AdServerStub server = AdServerStub.start(AdServerStub.DEFAULT_PORT);
        GameDriver game = new GameDriver();
        String saves = System.getProperty("saves");
        Path data = RuntimeEnvironment.getApplication().getDataDir().toPath();
        // Saves are copied in before Main starts, so the app finds them when it is created; a
        // saves path that is not yet a folder skips this and is created by the copy back at the
        // end.
        if (saves != null && Files.isDirectory(Paths.get(saves))) {
            copy(Paths.get(saves), data);
        }
        // Yes on a quit or exit dialog ends the process (MainActivity.exitApp, System.exit): the script ends there.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing here stops the exit; the exception climbs out of the step to the catch
                // below, which prints it.
                throw new SecurityException("the program ended with System.exit(" + status + ")");
            }
        });
        try {
            game.start();
            for (String line : steps) {
                // Steps split on runs of whitespace, so a blank line yields an empty first word
                // and is skipped like a line starting with #.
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
                        // Names are key constant names without the prefix, e.g. "key BACK" sends
                        // KEYCODE_BACK.
                        game.key(KeyEvent.keyCodeFromString("KEYCODE_" + a[1]));
                        break;
                    case "press":
                        // BUTTON_POSITIVE, _NEGATIVE and _NEUTRAL are -1, -2 and -3.
                        AlertDialog pressed = dialog();
                        if (pressed == null) {
                            throw new IllegalStateException("no dialog shows: " + line);
                        }
                        // The word's place in the list maps to the button: positive 0 to -1,
                        // negative 1 to -2, neutral 2 to -3.
                        pressed.getButton(-1 - Arrays.asList("positive", "negative", "neutral").indexOf(a[1])).performClick();
                        game.frames(1);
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
                AlertDialog shown = dialog();
                if (shown != null) {
                    ShadowAlertDialog d = shadowOf(shown);
                    StringBuilder text = new StringBuilder("dialog: ").append(d.getTitle());
                    text.append(TextUtils.isEmpty(d.getMessage()) ? "" : " / " + d.getMessage());
                    // Only buttons the dialog shows are printed, each in brackets after the title
                    // and the message if it has one.
                    for (int b = -1; b >= -3; b--) {
                        Button button = shown.getButton(b);
                        text.append(button.getVisibility() == Button.VISIBLE ? " [" + button.getText() + "]" : "");
                    }
                    System.out.println(text);
                }
            }
        } catch (SecurityException exit) {
            System.out.println(exit.getMessage());
        } finally {
            // The security manager is JVM-wide, so it is removed before anything else runs after
            // the script.
            System.setSecurityManager(null);
            server.stop();
            for (String request : server.requests()) {
                System.out.println("ad server: " + request);
            }
            if (saves != null) {
                // Copies back after every run, even one ended by an exception, so the next run
                // with the same saves starts where this one stopped.
                copy(data, Paths.get(saves));
            }
        }
    }

    /** The showing dialog, if any. */
    private static AlertDialog dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Copies the tree under from into to. */
    private static void copy(Path from, Path to) throws IOException {
        // Files.walk lists a folder before what is inside it, so each directory is created before
        // files are copied into it; existing files are overwritten.
        try (Stream<Path> files = Files.walk(from)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Path t = to.resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) {
                    Files.createDirectories(t);
                } else {
                    Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
