/*
 * Feeds hand-built ML Kit Text frames to the v1 TicketScanner and records what it passes to its
 * ResultHandler: messages go into a list, and a checked ticket becomes one date:numbers string.
 * setUp sets the scanner's static options and stores three Powerball draws with the given dates
 * through the lottery executor. The tests check how numbers are pieced together from split or
 * misread words, which sets of lines are refused, and which printed dates are taken.
 */
package obrorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.graphics.Rect;

import com.google.mlkit.vision.text.Text;

import dbquery.InsertQuery;
import draws.BaseParser;
import executor.LotteryExecutor;
import ie.welsavik.powerball.activities.BaseActivity;
import ie.welsavik.powerball.activities.LivePreviewActivity;
import ie.welsavik.powerball.scanner.v1.GraphicOverlay;
import lottery3.PowerballDraw;
import result.ResultHandler;
import result.ScannedNumber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The v1 scanner's reading and checking of recognised ticket text (Powerball, 2 lines). */
@RunWith(RobolectricTestRunner.class)
public class TicketScannerTest {

    private final List<String> messages = new ArrayList<>();
    private String checked;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // These statics outlive a single test, so setUp sets them again before each one.
        BaseActivity.setSelectedIndex(0);
        LivePreviewActivity.numLines = 2;
        LivePreviewActivity.manualDate = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<ContentValues> draws = new ArrayList<>();
        for (String date : new String[]{"2024-06-03", "2024-06-05", "2025-01-06"}) {
            PowerballDraw draw = new PowerballDraw();
            draw.setDrawDate(day(date));
            // Each draw holds only its date, as epoch milliseconds parsed with
            // BaseParser.DATE_FORMAT.
            draws.add(draw.toContentValues());
        }
        LotteryExecutor.INSTANCE_LOTTERY.execute(InsertQuery.build("table_powerball", draws));
    }

    private static long day(String date) throws Exception {
        // These are the milliseconds of the parsed date, the same form the scanner passes to
        // checkTicket.
        return BaseParser.DATE_FORMAT.parse(date).getTime();
    }

    /** Recognised text: one line per row, one element per word, rows 100 px apart. */
    private static Text text(String... rows) {
        List<Text.Line> lines = new ArrayList<>();
        for (int r = 0; r < rows.length; r++) {
            List<Text.Element> elements = new ArrayList<>();
            String[] words = rows[r].split(" ");
            for (int w = 0; w < words.length; w++) {
                // Words sit 100 px apart, and rows are 100 px apart and 40 px high; the width is
                // 30 px per character, so 05 is 60 px wide.
                Rect box = new Rect(100 * w, 100 * r, 100 * w + 60 * words[w].length() / 2, 100 * r + 40);
                elements.add(new Text.Element(words[w], box, 0, 1, "en"));
            }
            lines.add(new Text.Line(elements));
        }
        return new Text(Collections.singletonList(new Text.TextBlock(lines)));
    }

    /** Runs frames through a new scanner and returns what it handed on, as "date: numbers". */
    private String scan(Text... frames) {
        // scanEnabled is static, so it is set to 0 before every scanner is made, and each scan
        // starts from the same value.
        TicketScanner.scanEnabled = 0;
        TicketScanner scanner = new TicketScanner(new ResultHandler() {
            @Override
            public void displayMessage(String message) {
                messages.add(message);
            }

            @Override
            public void checkTicket(long selectedDate, ArrayList ticketNumbers) {
                StringBuilder numbers = new StringBuilder();
                for (Object number : ticketNumbers) {
                    numbers.append(' ').append(((ScannedNumber) number).getText());
                }
                // Only the last checkTicket call is kept, and it stays after scan returns, so
                // tests set checked to null between scans.
                checked = selectedDate + ":" + numbers;
            }
        }, activity);
        for (Text frame : frames) {
            scanner.processResult(frame, new GraphicOverlay(activity, null));
        }
        return checked;
    }

    @Test
    public void readsNumbersThroughRecognitionSlipsAndIgnoresStrayText() throws Exception {
        // Split digits are joined, a 4-digit run is split, O is read as 0, and a short row of
        // numbers above the lines (not six in a row) is left out.
        assertEquals(day("2024-06-05") + ": 05 22 31 46 60 11 05 10 20 22 31 03", scan(text(
                "12 34 POWERBALL",
                "0 5 22 31 46 6O 11",
                "0510 20 22 31 03",
                "WED JUN 05 24")));
    }

    @Test
    public void rejectsTicketsThatBreakTheLineRules() {
        String date = "WED JUN 05 24";
        for (Text ticket : Arrays.asList(
                text("05 22 31 46 60 11", date),                        // one line, two expected
                text("05 22 31 46 60 11", "05 22 22 46 60 11", date),   // a number twice
                text("05 22 31 46 60 11", "05 10 20 22 31 27", date),   // Powerball above 26
                text("05 22 31 46 60 11", "05 10 20 22 31 00", date),   // Powerball 0
                text("05 22 31 46 60 11", "10 05 20 22 31 03", date))) { // not in ascending order
            messages.clear();
            // A rejected ticket hands nothing to checkTicket, and its first message starts with
            // Just a moment.
            assertNull(scan(ticket));
            assertTrue(messages.get(0), messages.get(0).startsWith("Just a moment"));
        }
    }

    @Test
    public void takesTheDrawDateBelowTheLinesOnlyOnADrawDay() throws Exception {
        String lines = "05 22 31 46 60 11,05 10 20 22 31 03";
        // Monday draws and years from 2025 on count.
        assertEquals(day("2024-06-03"), Long.parseLong(scan(text((lines + ",JUN 03 24").split(","))).split(":")[0]));
        // checked is cleared so that a scan which hands nothing on returns null rather than the
        // previous result.
        checked = null;
        assertEquals(day("2025-01-06"), Long.parseLong(scan(text((lines + ",JAN 06 2025").split(","))).split(":")[0]));

        // A Sunday is no draw date: the first good frame keeps reading, the second asks for the date.
        checked = null;
        Text sunday = text((lines + ",JUN 02 24").split(","));
        // After one Sunday frame nothing is handed on and no dialog has appeared yet.
        assertNull(scan(sunday));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(scan(sunday, sunday));
        // After two Sunday frames, the latest alert dialog is the date picker, and it is showing.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(picker.isShowing());
    }
}
