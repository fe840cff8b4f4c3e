/*
 * Runs the v2 ticket scanner end to end under Robolectric, against a local results server served
 * from stub files and a sync of the stored draws. TicketFrames queues what the detection model and
 * text recognition return for each frame, and runUntil advances the main looper so the scanner
 * takes them in. Tests scan Powerball tickets that win, win nothing, play a draw not yet stored,
 * or carry a date that never reads. Each then opens the result screen and reads its totals and
 * labels. The last test drives the options sheet for state, lines and draws, including a rewarded
 * ad once free scans run out.
 */
package ie.welsavik.powerball.scanner.v2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.GridLayout
import android.widget.TextView
import androidx.camera.view.PreviewView
import com.google.android.gms.ads.rewarded.RewardedAd
import app.prefs.AppPrefs
import ie.welsavik.powerball.R
import ie.welsavik.powerball.activities.MainFragmentActivity
import ie.welsavik.powerball.activities.ScanResultActivityV2
import ie.welsavik.powerball.activities.ScannerIntroV2
import ie.welsavik.powerball.scanner.v2.TicketFrames.detect
import ie.welsavik.powerball.scanner.v2.TicketFrames.drawDate
import ie.welsavik.powerball.scanner.v2.TicketFrames.game
import ie.welsavik.powerball.scanner.v2.TicketFrames.line
import ie.welsavik.powerball.scanner.v2.TicketFrames.price
import ie.welsavik.powerball.scanner.v2.TicketFrames.read
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.util.concurrent.PausedExecutorService
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.ResultsServer
import update.DatabaseUpdateTask
import java.io.File
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ScannerV2Test {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val main = shadowOf(Looper.getMainLooper())
    private lateinit var server: ResultsServer

    @Before
    fun startServer() {
        // Port 0 takes any free port, and the resulting URL is published through the server.url
        // system property.
        server = ResultsServer(File("stubs/server/data")).start(0)
        System.setProperty("server.url", server.url)
    }

    @After
    fun stopServer() {
        // Stopping the server and clearing the property keeps one test's server from reaching the
        // next.
        server.stop()
        System.clearProperty("server.url")
    }

    /** Runs the main looper (camera frames every 250 ms) until done() or the time is up. */
    private fun runUntil(seconds: Int = 10, done: () -> Boolean): Boolean {
        // There are seconds × 10 steps of 100 ms of looper time, so the default 10 covers ten
        // simulated seconds, about 40 frames at 250 ms.
        repeat(seconds * 10) {
            main.idleFor(Duration.ofMillis(100))
            if (done()) return true
            // Looper time is simulated, so a short real sleep gives work on other threads time to
            // finish before the next check.
            Thread.sleep(20)
        }
        return false
    }

    /** The app's request to open the given screen, once it comes. */
    private fun started(screen: Class<out Activity>, seconds: Int = 10): Intent? {
        var intent: Intent? = null
        runUntil(seconds) {
            // Drains every recorded start and keeps the first one for the wanted screen; starts of
            // other screens are consumed and lost.
            intent = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
                .firstOrNull { it.component?.className == screen.name }
            intent != null
        }
        return intent
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    /** From home after a sync: the scanner button opens the walkthrough, then the scanner. */
    private fun openScanner(): ScannerV2MainActivity {
        // An anonymous DatabaseUpdateTask is run and waited on for up to 30 seconds, so the stored
        // draws are filled from the local server before home opens; get throws if the wait runs
        // out.
        object : DatabaseUpdateTask(context) {}.execute().get(30, TimeUnit.SECONDS)
        val home = Robolectric.buildActivity(MainFragmentActivity::class.java).setup().get()
        main.idle()
        home.findViewById<View>(R.id.scanner_btn)!!.performClick()
        val intro = Robolectric.buildActivity(ScannerIntroV2::class.java, started(ScannerIntroV2::class.java)).setup().get()
        // onDonePressed skips the walkthrough pages, and it must start the scanner screen itself.
        intro.onDonePressed(null)
        return Robolectric.buildActivity(ScannerV2MainActivity::class.java, started(ScannerV2MainActivity::class.java))
            .setup().get()
    }

    /** The scanner from home, scanning: "scan ticket" closes the options sheet that comes first. */
    private fun startScanning(): ScannerV2MainActivity {
        // The model shapes are set before the scanner opens, so they match the output layout that
        // detect writes.
        TicketFrames.useModel()
        val scanner = openScanner()
        // Idling lets the options sheet show, so getLatestDialog returns it and not null.
        main.idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.second_action_button)!!.performClick()
        // Every frame from here on is the same white bitmap, so what the scanner finds comes only
        // from the queued model outputs and texts.
        PreviewView.setFrame(TicketFrames.frame())
        return scanner
    }

    /**
     * Scans a two-line Powerball ticket of the given date whose lines match nothing of Jun 5
     * (5 22 31 46 58, Powerball 11), and returns the result screen it starts.
     */
    private fun scanTicketWinningNothing(date: String): Intent {
        startScanning()
        // The same five boxes go with every frame; only the queued texts change.
        val ticket = arrayOf(game("Powerball"), drawDate(), price(), line(0), line(1))
        detect(*ticket)
        // Frame 1 gives the price, the date and both lines, but line B has four numbers before QP,
        // one short.
        read("$4.00", date, "A. 01 02 03 04 06 QP 20", "B. 07 08 09 12 QP 21")
        detect(*ticket)
        read("A. 01 02 03 04 06 QP 20", "B. 07 08 09 12 QP 21")
        detect(*ticket)
        // Only this third frame gives line B all five numbers, so the ticket is complete and the
        // result screen starts.
        read("A. 01 02 03 04 06 QP 20", "B. 07 08 09 12 13 QP 21")
        return started(ScanResultActivityV2::class.java)!!
    }

    @Test
    fun scannedTicketOpensItsWinningsOverTheStoredDraws() {
        val scanner = startScanning()

        val ticket = arrayOf(game("Powerball"), drawDate(), price(), line(0), line(1))
        // Frame 1 gives the date, the price and the number of lines, but one line lacks a number.
        detect(*ticket)
        // Line B shows four numbers before QP, which is the missing number that keeps the ticket
        // incomplete.
        read("$4.00", "WED JUN 05 24", "A. 05 22 31 46 60 QP 11", "B. 10 24 39 01 QP 03")
        // Frame 2: the same slip, so the scanner keeps going.
        detect(*ticket)
        read("A. 05 22 31 46 60 QP 11", "B. 10 24 39 01 QP 03")
        // The test waits up to 3 seconds, and no result screen starts while a line is short.
        assertNull(started(ScanResultActivityV2::class.java, 3))
        // The counter shows complete lines out of the two the ticket expects.
        assertEquals("1 of 2 lines read", scanner.text(R.id.count_text))

        // Frame 3 reads every line.
        detect(*ticket)
        read("A. 05 22 31 46 60 QP 11", "B. 10 24 39 01 02 QP 03")
        val results = started(ScanResultActivityV2::class.java)!!

        val screen = Robolectric.buildActivity(ScanResultActivityV2::class.java, results).setup().get()
        // The total is filled in after a load, so the test waits until it is non-empty before
        // reading it.
        runUntil { screen.text(R.id.tv_total_amount_won).isNotEmpty() }
        assertEquals("Draw 1 of 1", screen.text(R.id.draw_number))
        // Line A shares 05 22 31 46 and Powerball 11 with the Jun 5 draw (5 22 31 46 58, 11), four
        // numbers plus the Powerball, worth $50,000; line B adds nothing.
        assertEquals("Total: $50,000", screen.text(R.id.tv_total_amount_won))
    }

    @Test
    fun resultsOfATicketThatWinsNothingArrivingAfterTheScreenIsLeftOnlyTitleIt() {
        val results = scanTicketWinningNothing("WED JUN 05 24")

        // The results load ends only once the user has left the result screen.
        val load = PausedExecutorService()
        // AsyncTasks now go to a paused executor, so the load does not run until runAll is called,
        // after the screen is gone.
        ShadowPausedAsyncTask.overrideExecutor(load)
        // The screen goes through pause, stop and destroy before its load has run.
        val screen = Robolectric.buildActivity(ScanResultActivityV2::class.java, results).setup().pause().stop().destroy().get()
        // runAll finishes the load, and idling delivers its result on the main thread to the
        // destroyed screen.
        load.runAll()
        main.idle()
        // The destroyed screen still gets its title from the late result, and the test gets here
        // without a crash.
        assertEquals("YOUR TICKET RESULTS", screen.text(R.id.mTvMiddle))
    }

    @Test
    fun ticketForADrawStillToComeShowsItsResultsPending() {
        // The last stored Powerball draw is Jun 8; this ticket plays Jun 12.
        val results = scanTicketWinningNothing("WED JUN 12 24")

        val screen = Robolectric.buildActivity(ScanResultActivityV2::class.java, results).setup().get()
        runUntil { screen.text(R.id.tv_total_amount_won).isNotEmpty() }
        // Both texts are joined with a space, so one assert checks the pending title and the zero
        // total.
        assertEquals("RESULTS PENDING Total: $0", screen.text(R.id.mTvMiddle) + " " + screen.text(R.id.tv_total_amount_won))
        // The counter adds the one upcoming draw, Jun 12, which the ticket plays.
        assertEquals("Draw 1 of 1 (Upcoming Draws: 1)", screen.text(R.id.draw_number))
        // No earlier draw to step back to.
        assertFalse(screen.findViewById<View>(R.id.bt_show_double)!!.isEnabled)
    }

    @Test
    fun ticketWhoseDateNeverReadsIsScoredOverAStoredDraw() {
        startScanning()

        // Every line reads but the date never does (the price is read once); the ticket is accepted
        // on the third frame that has all its lines.
        val lines = arrayOf("A. 05 22 31 46 60 QP 11", "B. 10 24 39 01 02 QP 03")
        // Four frames: only the first includes the price text, and every frame has the unreadable
        // date and both full lines.
        repeat(4) {
            detect(game("Powerball"), drawDate(), price(), line(0), line(1))
            // The ? in the day keeps the date from parsing, and after the first frame the spread
            // of an empty array leaves the price string out.
            read(*(if (it == 0) arrayOf("$4.00") else arrayOf()), "WED MAR 1? 25", *lines)
        }
        val results = started(ScanResultActivityV2::class.java)!!
        // No date: the timeline stays on its first stored draw (Jun 5), where line A wins $50,000.
        assertEquals(0L, ScanResultActivityV2.scanDate)

        val screen = Robolectric.buildActivity(ScanResultActivityV2::class.java, results).setup().get()
        runUntil { screen.text(R.id.tv_total_amount_won).isNotEmpty() }
        assertEquals("Total: $50,000", screen.text(R.id.tv_total_amount_won))
    }

    @Test
    fun optionsSheetSetsStateLinesAndDrawsWithinTheFreeLimits() {
        // The test ad is made available, so accepting the offer below grants its reward.
        RewardedAd.provideTestAd(true)
        // The scanner opens directly, without the sync or the walkthrough, since only the options
        // sheet is used here.
        val scanner = Robolectric.buildActivity(ScannerV2MainActivity::class.java).setup().get()
        main.idle()
        val sheet = ShadowDialog.getLatestDialog()
        // Each click is followed by 500 ms of looper time, so the sheet's posted updates finish
        // before the next step.
        fun click(id: Int) {
            sheet.findViewById<View>(id)!!.performClick()
            main.idleFor(Duration.ofMillis(500))
        }
        fun sheetText(id: Int) = sheet.findViewById<TextView>(id)!!.text.toString()
        // California is the state shown before any choice is made.
        assertEquals("California", sheetText(R.id.first_action_button))
        // "Always show" is turned off before the state picker and stays off once it closes.
        click(R.id.always_show)

        // The state picker: a button per state.
        click(R.id.first_action_button)
        val grid = sheet.findViewById<GridLayout>(R.id.stateSelectionGrid)!!
        (0 until grid.childCount).map { grid.getChildAt(it) as Button }.first { it.text == "NY" }.performClick()
        assertEquals("New York", sheetText(R.id.selectedStateTextView))
        click(R.id.stateCloseButton)
        // Closing the picker carries the chosen state back to the sheet's first button.
        assertEquals("New York", sheetText(R.id.first_action_button))

        // Lines are set by hand once "more options" shows them.
        click(R.id.show_all_button)
        click(R.id.num_lines_increase_button)
        click(R.id.num_lines_increase_button)
        // Two increases from the starting 01 give three lines, shown padded to two digits.
        assertEquals("03", sheetText(R.id.num_lines_text_view))

        // A free user with no scans left stays on one draw and is offered an ad for three scans.
        click(R.id.num_draws_increase_button)
        // Draws stay at one because the increase was refused, and the latest dialog is now the
        // AlertDialog offering the ad.
        assertEquals("01", sheetText(R.id.num_draws_text_view))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        main.idleFor(Duration.ofMillis(500))
        assertEquals(3, AppPrefs.getRewardScans(scanner))
        // With scans available, the same increase now raises draws to two.
        click(R.id.num_draws_increase_button)
        assertEquals("02", sheetText(R.id.num_draws_text_view))

        // "Scan ticket": the scanner reads the next ticket with these options.
        click(R.id.second_action_button)
        // The scanner's subtitle joins the state name and the draw count.
        assertEquals("New York · 2 draws", scanner.text(R.id.subtitle_text))
        // The options are saved in TicketPrefs and checked as one string; had nothing been saved,
        // the defaults would read as an empty state, zeros and true.
        val prefs = scanner.getSharedPreferences("TicketPrefs", Context.MODE_PRIVATE)
        assertEquals("NY 3 2 false", "${prefs.getString("state", "")} ${prefs.getInt("numLines", 0)} ${prefs.getInt("numDraws", 0)} " +
            "${prefs.getBoolean("alwaysShow", true)}")
    }
}
