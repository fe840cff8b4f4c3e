/*
 * Runs the live scanner end to end. Before starts the stub server, syncs draws into the app with
 * DatabaseUpdateTask and grants the camera permission. open selects a game and confirms the
 * settings dialog, show feeds recognized text together with blank camera frames, and result opens
 * the ScanResultActivity the scanner started and waits for its totals. The draws field sets how
 * many draws the settings dialog is given, and a test changes it before calling scan.
 */
package ie.welsavik.powerball.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;

import app.prefs.AppPrefs;
import camera.CameraSource;
import ie.welsavik.powerball.R;
import server.ResultsServer;
import update.DatabaseUpdateTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The v1 live scanner, from its own intent, against the draws synced from the results server. */
@RunWith(RobolectricTestRunner.class)
public class LivePreviewActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ResultsServer server;

    @Before
    public void syncDraws() throws Exception {
        server = new ResultsServer(new File("stubs/server/data")).start(0);
        System.setProperty("server.url", server.getUrl());
        // Waits up to 30 seconds for the sync, then idles the main looper so anything it posted
        // has run before a test starts.
        new DatabaseUpdateTask(app) {
        }.execute().get(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        // The permission is granted before any scanner opens, so the camera path runs without a
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("server.url");
    }

    /**
     * One draw by default, and each extra draw is one click on the increase button.
     */
    private int draws = 1;

    /** Two Powerball lines and the date 2024-06-05. */
    private static final String[] JUNE_5_TICKET = {"05 22 31 46 60 11", "05 10 20 22 31 03", "WED JUN 05 24"};

    /** Opens the scanner for a game, keeps its settings (2 lines, `draws` draws) and shows it a ticket. */
    private LivePreviewActivity scan(int game, int frames, String... rows) {
        return show(open(game).get(), frames, rows);
    }

    private ActivityController<LivePreviewActivity> open(int game) {
        // The selected game is static state set before the activity is built; 0 and 1 are the two
        // games used here.
        BaseActivity.setSelectedIndex(game);
        ActivityController<LivePreviewActivity> scanner = Robolectric.buildActivity(LivePreviewActivity.class,
                new Intent(app, LivePreviewActivity.class)).setup();
        // Building the scanner shows its settings dialog, which is taken as the latest alert
        // dialog.
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        // The count starts at 1, so draws = 2 clicks once.
        for (int d = 1; d < draws; d++) {
            settings.findViewById(R.id.numDrawsIncreaseButton).performClick();
        }
        // Confirming the dialog applies the settings, and idling lets that finish before any frame
        // arrives.
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return scanner;
    }

    private LivePreviewActivity show(LivePreviewActivity scanner, int frames, String... rows) {
        List<Text.Line> lines = new ArrayList<>();
        for (int r = 0; r < rows.length; r++) {
            List<Text.Element> words = new ArrayList<>();
            String[] row = rows[r].split(" ");
            for (int w = 0; w < row.length; w++) {
                // Word w of row r sits at x = 100w and y = 100r and measures 60 by 40, so the
                // third word of the second row spans 200..260 by 100..140; words read left to
                // right and rows top to bottom.
                words.add(new Text.Element(row[w], new Rect(100 * w, 100 * r, 100 * w + 60, 100 * r + 40), 0, 1, "en"));
            }
            lines.add(new Text.Line(words));
        }
        for (int i = 0; i < frames; i++) {
            // One text result is queued for each blank 800×600 frame, so every frame is paired
            // with the same rows.
            TextRecognition.queueText(new Text(Collections.singletonList(new Text.TextBlock(lines))));
            CameraSource.provideFrame(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888));
            // Idling after each frame lets its processing finish before the next one is given.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return scanner;
    }

    /** Opens the result screen that the scanner started and returns its total and its lines' total. */
    private String result(LivePreviewActivity scanner) throws Exception {
        Intent next = shadowOf(scanner).getNextStartedActivity();
        // Fails at once if the scanner started anything other than the result screen.
        assertEquals(ScanResultActivity.class.getName(), next.getComponent().getClassName());
        ScanResultActivity screen = Robolectric.buildActivity(ScanResultActivity.class, next).setup().get();
        TextView total = screen.findViewById(R.id.txtResultsAmountWon2);
        TextView lines = screen.findViewById(R.id.txtLinesTotalActivity1);
        // Waits up to 200 × 25 ms, about 5 seconds, for the lines total to be filled in, since it
        // stays empty until loading ends.
        for (int i = 0; i < 200 && lines.getText().length() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return total.getText() + " / " + lines.getText();
    }

    /**
     * Depth-first search for the first Button whose text equals day, returning null if there is
     * none.
     */
    private static Button day(View view, String day) {
        if (view instanceof Button && day.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button button = day(((ViewGroup) view).getChildAt(i), day);
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }

    @Test
    public void readsATicketWithItsDateAndShowsItsWinnings() throws Exception {
        // 2024-06-05 drew 5 22 31 46 58, Powerball 11: 4 + Powerball pays 50000, 3 numbers 7.
        // The settings are opened again and the app left and resumed first: scanning goes on.
        ActivityController<LivePreviewActivity> controller = open(0);
        controller.get().findViewById(R.id.num_lines_button).performClick();
        // The activity is cycled through pause, stop, restart, start and resume before the frame
        // is shown.
        controller.pause().stop().restart().start().resume();
        LivePreviewActivity scanner = show(controller.get(), 1, JUNE_5_TICKET);
        // With one draw both totals are the same 50000 + 7 = 50007.
        assertEquals("Total won: $50,007 / Won: $50,007", result(scanner));
    }

    @Test
    public void aTicketOfTwoDrawsOpensOnItsOwnDate() throws Exception {
        // The ticket of 2024-06-05 also plays 2024-06-08 (10 24 39 53 67, Powerball 3), where line
        // B's 10 and Powerball pay 4. The lines are shown against the ticket's own date.
        // A free user with a reward scan may scan more than one draw.
        AppPrefs.addRewardScans(app, 1);
        draws = 2;
        LivePreviewActivity scanner = scan(0, 1, JUNE_5_TICKET);
        // The total adds the later draw's 4, giving 50007 + 4 = 50011, while the lines total stays
        // at 50007 for the ticket's own draw.
        assertEquals("Total won: $50,011 / Won: $50,007", result(scanner));
    }

    @Test
    public void resultsThatArriveAfterTheScreenIsLeftOnlyTitleIt() throws Exception {
        LivePreviewActivity scanner = scan(0, 1, JUNE_5_TICKET);
        // The results load ends only once the user has left the result screen.
        PausedExecutorService load = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(load);
        // The result screen is paused, stopped and destroyed before the held load is allowed to
        // run.
        ScanResultActivity screen = Robolectric.buildActivity(ScanResultActivity.class,
                shadowOf(scanner).getNextStartedActivity()).setup().pause().stop().destroy().get();
        load.runAll();
        // Idling delivers the load's result on the main thread to the screen that is already
        // destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("WINNING TICKET!", ((TextView) screen.findViewById(R.id.mTvMiddle)).getText().toString());
    }

    @Test
    public void asksForTheDateOfATicketWithoutOneAndScoresThatDraw() throws Exception {
        // Mega Millions 2024-06-07 drew 2 14 30 51 68, Mega Ball 22: 3 + Mega Ball pays 200, the
        // Mega Ball alone 2. The draw of 2024-06-04 would pay nothing.
        LivePreviewActivity scanner = scan(1, 2,
                "02 14 30 40 50 22",
                "01 03 05 07 09 22");
        // The date question appears as an alert dialog of day buttons, and the one labeled 07 is
        // clicked.
        day(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "07").performClick();
        // The first line scores 3 + Mega Ball for 200 and the second only the Mega Ball for 2, so
        // 200 + 2 = 202 appears in both totals.
        assertEquals("Total won: $202 / Won: $202", result(scanner));
    }
}
