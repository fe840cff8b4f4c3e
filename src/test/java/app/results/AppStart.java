/*
 * Shared helper for the screen tests. It starts a local results server, points the app at it
 * through a system property, and runs the database update to completion so each test begins with
 * data. It then opens a game screen from the home activity and offers helpers that run the main
 * looper, poll for a condition and read view text.
 */
package app.results;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;
import ie.welsavik.powerball.R;
import ie.welsavik.powerball.activities.MainFragmentActivity;
import ie.welsavik.powerball.settings.LotteryApplication;
import server.ResultsServer;
import update.DatabaseUpdateTask;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start for the screen tests: the results server, the sync that LoadingActivity runs,
 * then the home screen and one of its game dialogs.
 */
public final class AppStart {

    static ResultsServer startServerAndSync() throws Exception {
        // Serves the files under stubs/server/data; the property is set before the sync starts, so
        // the sync can reach this server.
        ResultsServer server = new ResultsServer(new File("stubs/server/data")).start(0);
        System.setProperty("server.url", server.getUrl());
        // The braces make an anonymous subclass of the task. get blocks for up to 30 seconds and
        // throws if the sync has not finished by then; idle then runs the work the task posted to
        // the main thread.
        new DatabaseUpdateTask(RuntimeEnvironment.getApplication()) { }.execute().get(30, TimeUnit.SECONDS);
        idle();
        return server;
    }

    static void stopServer(ResultsServer server) {
        server.stop();
        // Clearing the property keeps a later test from reaching a stopped server.
        System.clearProperty("server.url");
    }

    /** Home, then the button's game dialog, then the game's row; returns once the screen has loaded. */
    public static ActivityController<MainFragmentActivity> openFromHome(int button, int gameRow, String tag) throws Exception {
        ActivityController<MainFragmentActivity> home = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        MainFragmentActivity activity = home.get();
        idle();
        activity.findViewById(button).performClick();
        idle();
        // Taps the item at index gameRow in the dialog the button opened, as a user would.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, gameRow, gameRow);
        // Loading counts as done only when the screen's fragment is found and resumed and the
        // application reports no load in progress.
        waitUntil(() -> {
            Fragment screen = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return screen != null && screen.isResumed() && !LotteryApplication.isLoading();
        });
        return home;
    }

    /** Runs the main looper while background tasks and timers finish. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of 25 ms, about 10 seconds; on timeout it returns without failing, so
        // the caller's next assertion reports the problem.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(25);
        }
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        // Searches from the window's decor view, so any view in the activity's window is found.
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Title and text of the dialog that tapping a saved line's reveal icon shows. */
    public static String reveal(View line) {
        line.findViewById(R.id.resultReveal).performClick();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // Title and content are joined by a space, so a dialog with no content text ends in
        // "null", as one test expects.
        return dialog.getTitleText() + " " + dialog.getContentText();
    }
}
