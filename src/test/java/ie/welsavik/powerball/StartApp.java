/*
 * Passes the server.url system property to the app, so its network calls reach either the stub
 * results server or a socket that never answers, then walks through the activities it starts.
 * routeFrom alternates run, which advances the main looper in 25 ms steps while sleeping as long
 * for background threads, with show, which prints the visible texts and saves a PNG. start
 * rebuilds the activity each started Intent names. The shot counter numbers the pictures across
 * both starts, and the finally block always stops the server or closes the socket and clears the
 * property.
 */
package ie.welsavik.powerball;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ie.welsavik.powerball.activities.LoadingActivity;
import server.ResultsServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as its launcher does, with the results server running (or stopped, with
 * -Dstart.server=off: nothing answers on its port), lets it route on from screen to screen and prints the visible texts of each
 * screen it reaches, saving a picture of it to target/screens. The first start goes to the intro;
 * a later start, once the intro has been seen, goes to home.
 * Run: mvn -B -o test -Dtest=StartApp [-Dstart.server=off]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * The path is relative to the working directory the test runs in.
     */
    private final File screens = new File("target/screens");
    /**
     * Counts pictures across both starts, so the file names sort in the order the screens were
     * visited.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        ResultsServer server = null;
        ServerSocket stopped = null;
        // Comparing against the literal first means a missing property leaves the server on.
        if ("off".equals(System.getProperty("start.server"))) {
            // A stopped server: its port still takes connections, but nothing answers them.
            stopped = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            // The property is set before any activity starts, so the first request already sees
            // it.
            System.setProperty("server.url", "http://127.0.0.1:" + stopped.getLocalPort());
            System.out.println("== results server stopped: " + System.getProperty("server.url"));
        } else {
            // Serves the data under stubs/server/data on any free port.
            server = new ResultsServer(new File("stubs/server/data")).start(0);
            System.setProperty("server.url", server.getUrl());
            System.out.println("== results server at " + server.getUrl());
        }
        // Frames run only as the clock moves, so screens that animate without end still settle.
        ShadowChoreographer.setPaused(true);
        // mkdirs does nothing when the folder already exists, so repeated runs overwrite the
        // pictures.
        screens.mkdirs();
        try {
            System.out.println("== first start");
            routeFrom(launch());
            // What the intro stores when the user has gone through it.
            RuntimeEnvironment.getApplication().getSharedPreferences("intro", Context.MODE_PRIVATE)
                    .edit().putBoolean("intro_shown", true).commit();
            System.out.println("== a later start");
            routeFrom(launch());
        } finally {
            if (server != null) {
                server.stop();
            }
            if (stopped != null) {
                stopped.close();
            }
            System.clearProperty("server.url");
        }
    }

    private Activity launch() {
        // The same MAIN action and LAUNCHER category a launcher sends, aimed explicitly at
        // LoadingActivity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LoadingActivity.class);
        // setup runs the activity through create, start, resume and making it visible.
        return Robolectric.buildActivity(LoadingActivity.class, launcher).setup().get();
    }

    /** Shows each screen, then follows the screen it starts until one starts none. */
    private void routeFrom(Activity activity) throws Exception {
        while (activity != null) {
            // 300 ms lets the screen load its data before it is printed.
            run(300);
            show(activity);
            Intent next = null;
            // Polls up to 400 times at 50 ms, about 20 seconds, for another activity to start; an
            // activity that finishes without starting one ends the wait early.
            for (int i = 0; i < 400 && next == null; i++) {
                // getNextStartedActivity removes the intent from the queue, so each intent is
                // followed only once.
                next = shadowOf(activity).getNextStartedActivity();
                if (next == null && activity.isFinishing()) {
                    break;
                }
                if (next == null) {
                    run(50);
                }
            }
            // The latest toast is printed under the current screen and reset, so the next screen
            // does not print it again.
            if (ShadowToast.shownToastCount() > 0) {
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
                ShadowToast.reset();
            }
            // An intent without a component cannot be built by class name, so it ends the route
            // like no intent at all.
            if (next == null || next.getComponent() == null) {
                return;
            }
            System.out.println("-> " + next.getComponent().getShortClassName());
            // The previous activity is left as it was; only the new one is driven from here.
            activity = start(next);
        }
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) throws Exception {
        // An intent naming a class that is not on the classpath throws ClassNotFoundException and
        // fails the run.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** Runs the main thread for the given time while the background tasks work in real time. */
    private static void run(long millis) throws InterruptedException {
        // Steps of 25 ms round up, so 60 ms runs three steps, 75 ms in all, and 300 ms runs
        // twelve.
        for (long t = 0; t < millis; t += 25) {
            shadowOf(Looper.getMainLooper()).idleFor(25, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        String name = activity.getClass().getSimpleName();
        System.out.println("[" + name + "]");
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        for (String text : texts) {
            System.out.println("  " + text);
        }

        // Falls back to 320×480 when the decor view has not been laid out, since
        // Bitmap.createBitmap rejects a width or height of 0.
        int width = root.getWidth() > 0 ? root.getWidth() : 320;
        int height = root.getHeight() > 0 ? root.getHeight() : 480;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // %02d gives names like 01-LoadingActivity.png, which keep their order up to 99 pictures.
        File file = new File(screens, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file);
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            // Newlines become spaces, so each text prints on one line.
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
