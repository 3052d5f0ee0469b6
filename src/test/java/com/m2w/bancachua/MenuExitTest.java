/*
 * Each quit runs in a child JVM and is judged from that JVM's exit status and the markers it
 * prints. runAlone builds the java command from this JVM's home, input arguments and classpath,
 * collects the merged output and requires status 0. assertQuits then looks for the dialog's
 * marker, for the absence of YES RETURNED and for the shutdown hook's report. InOwnJvm is the
 * child's main class: it runs one test method through JUnitCore, and if that method returns
 * instead of the process exiting, it exits with RETURNED or 4 so the parent's status check fails.
 */
package com.m2w.bancachua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.m2w.game.GameCore;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Quitting ends the process through MainActivity.exitApp and System.exit(0), which would end the
 * test run too. A SecurityManager that refuses exit needs -Djava.security.manager=allow (or is
 * gone) on newer JVMs, so each quit runs here in a JVM of its own, started like this one: the
 * game is played to the quit and Yes is pressed there. That JVM ending with status 0 before its
 * test returns shows the quit went through System.exit(0); its shutdown hook reports what
 * exitApp left behind (the activity finishing, GameCore's screens released).
 */
public class MenuExitTest extends MenuBaseTest {
    /** The status the child gives when the test comes back from Yes instead of exiting. */
    static final int RETURNED = 3;

    static String runAlone(String method) throws Exception {
        List<String> command = new ArrayList<String>();
        command.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
        // The child gets the same JVM flags as this one.
        command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add(InOwnJvm.class.getName());
        command.add(method);
        // Stderr is merged into stdout, so the log holds both.
        Process child = new ProcessBuilder(command).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = child.getInputStream()) {
            // All output is read before waiting, so a child that fills its pipe cannot block;
            // reading ends when the child closes the stream.
            in.transferTo(out);
        }
        assertTrue("the child JVM ends", child.waitFor(5, TimeUnit.MINUTES));
        String log = out.toString(StandardCharsets.UTF_8);
        // A failing status message carries the child's whole log.
        assertEquals("the process ended through System.exit(0)\n" + log, 0, child.exitValue());
        return log;
    }

    /** Plays method in its own JVM: the dialog showed, Yes did not return, exitApp released. */
    static void assertQuits(String method, String shown) throws Exception {
        String log = runAlone(method);
        assertTrue(log.contains(shown));
        assertFalse(log.contains("YES RETURNED"));
        assertTrue(log, log.contains("EXITED finishing=true screens=0"));
    }

    @Test
    public void yesOnTheQuitDialogEndsTheProcess() throws Exception {
        assertQuits("quitDialogYes", "QUIT DIALOG SHOWN");
    }

    @Test
    public void yesOnTheExitDialogEndsTheProcess() throws Exception {
        assertQuits("exitDialogYes", "EXIT DIALOG SHOWN");
    }

    /** Run only by runAlone, in a JVM of its own (surefire skips nested classes). */
    public static class InOwnJvm extends MenuBaseTest {
        public static void main(String[] args) {
            boolean passed = new JUnitCore().run(Request.method(InOwnJvm.class, args[0])).wasSuccessful();
            // A test that returns leads to 3 if it passed and 4 if it failed; both are nonzero,
            // and only an exit inside the test gives 0.
            System.exit(passed ? RETURNED : 4);
        }

        void reportOnExit() {
            // The activity is captured now, because the hook runs only as the JVM shuts down.
            final Main activity = main;
            Runtime.getRuntime().addShutdownHook(new Thread() {
                @Override
                public void run() {
                    System.out.println("EXITED finishing=" + activity.isFinishing() + " screens=" + GameCore.screens.size());
                }
            });
        }

        @Test
        public void quitDialogYes() {
            startToMenu();
            AlertDialog quit = openQuitDialog();
            System.out.println("QUIT DIALOG SHOWN");
            reportOnExit();
            quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the work that the click posted, which is where the exit happens; the marker
            // after it prints only if the process survives.
            ShadowLooper.idleMainLooper();
            System.out.println("YES RETURNED");
        }

        @Test
        public void exitDialogYes() {
            startToMenu();
            GameCore.setPopup(new PurchaseDialog(0));
            game.frames(10);
            System.out.println("EXIT DIALOG SHOWN");
            reportOnExit();
            // The tap at (180, 425) is the exit dialog's Yes.
            tap(180, 425, 2);
            System.out.println("YES RETURNED");
        }
    }
}
