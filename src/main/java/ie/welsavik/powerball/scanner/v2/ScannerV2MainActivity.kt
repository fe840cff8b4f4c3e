/*
 * Work runs on three threads. A main-thread Handler posts frameLoop every FRAME_INTERVAL_MS. One
 * single-thread executor runs model loading, detection and release in the order they were queued.
 * Detector and extractor callbacks are moved onto the UI thread with runOnUiThread before they
 * touch views or the ticket. The AtomicBoolean lets only one frame be in flight at a time.
 * resultShown shuts out both new frames and late results once the result screen opens. Results
 * reach ScanResultActivityV2 through its static fields, which are set before it starts.
 */
package ie.welsavik.powerball.scanner.v2

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.ocr.BoundingBox
import app.ocr.DetectorState
import app.ocr.SyncFlags
import app.ocr.TicketSettingsSheet
import app.prefs.AppPrefs
import app.ticket.ScannedTicket
import app.ticket.TicketInfo
import app.ui.binding.ScannerScreenBinding
import ie.welsavik.powerball.R
import ie.welsavik.powerball.activities.BaseActivity
import ie.welsavik.powerball.activities.ScanResultActivityV2
import ie.welsavik.powerball.settings.LotteryApplication
import logging.AppLog
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The ticket scanner: shows the camera, runs each frame through the detector, lets the text
 * extractor read the detected boxes and gathers the frames in one ScannedTicket. Once the ticket
 * is complete (game, draw date and enough valid lines) it opens the result screen.
 */
class ScannerV2MainActivity : BaseActivity(), TicketDetector.DetectionListener,
    TextExtractor.TicketListener {

    companion object {
        /** True while the scanner is on screen, so that home does not start a second one. */
        @JvmField
        var isResumed = false

        /** When the last ticket was completed, and when the user started scanning it (ms). */
        @JvmField
        var lastDetectTime = 0L

        @JvmField
        var lastInteractionTime = 0L

        /** A camera frame is taken this often while the detector is free. */
        private const val FRAME_INTERVAL_MS = 250L
    }

    private lateinit var binding: ScannerScreenBinding
    private lateinit var detector: TicketDetector
    private lateinit var textExtractor: TextExtractor
    private lateinit var scannedTicket: ScannedTicket
    private lateinit var optionsSheet: TicketSettingsSheet

    private val handler = Handler(Looper.getMainLooper())
    /**
     * With a single thread, loadModel runs before the first detect, and clearInterpreter runs
     * after every detection queued ahead of it.
     */
    private val detectorThread: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * True while a frame is queued or being detected; frames arriving meanwhile are dropped, not
     * queued behind it.
     */
    private val detecting = AtomicBoolean(false)
    /**
     * Only numbers the frame names; it is never reset, so names stay distinct for the activity's
     * life.
     */
    private var frameCount = 0
    /**
     * Set when the result screen opens; it blocks new frames and late onTicketReady calls until
     * onResume clears it.
     */
    private var resultShown = false

    private val frameLoop = object : Runnable {
        override fun run() {
            detectFrame()
            // Reposts itself after every run, so an early return in detectFrame does not stop the
            // loop; only removeCallbacks in onPause does.
            handler.postDelayed(this, FRAME_INTERVAL_MS)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ScannerScreenBinding.inflate(layoutInflater)
        setContentView(binding.rootView)
        LotteryApplication.setupActivity(this)

        scannedTicket = ScannedTicket("ticket", this)
        textExtractor = TextExtractor(this, this)
        detector = TicketDetector(this, this, textExtractor)
        // Queued in onCreate, before onResume can start the frame loop, so it sits first on the
        // executor.
        detectorThread.execute { detector.loadModel() }
        SyncFlags.detectorIsEnabled = true

        binding.closeButton.setOnClickListener { finish() }
        binding.actionButton.setOnClickListener { optionsSheet.showSheet() }
        binding.scanFab.setOnClickListener { restartScan() }

        // Shows itself at once unless the user turned "always show" off.
        optionsSheet = TicketSettingsSheet(this) { restartScan() }
        showTicketSummary()
    }

    override fun onResume() {
        super.onResume()
        ScannerV2MainActivity.isResumed = true
        // Back from the result screen: the next ticket starts afresh.
        if (resultShown) {
            resultShown = false
            restartScan()
        }
        // The field is static and outlives this activity, so only the first resume sets it;
        // restartScan moves it forward for each new ticket.
        if (lastInteractionTime == 0L) {
            lastInteractionTime = System.currentTimeMillis()
        }
        // The first run is immediate, then every FRAME_INTERVAL_MS, and it pairs with
        // removeCallbacks in onPause.
        handler.post(frameLoop)
    }

    override fun onPause() {
        super.onPause()
        ScannerV2MainActivity.isResumed = false
        handler.removeCallbacks(frameLoop)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Queued behind any pending detection, so the interpreter is released after it; shutdown
        // lets queued tasks finish but takes no new ones.
        detectorThread.execute { detector.clearInterpreter() }
        detectorThread.shutdown()
    }

    /** Hands the camera's current frame to the detector unless it is busy, paused or done. */
    private fun detectFrame() {
        if (resultShown || !DetectorState.isRunning() || !SyncFlags.detectorIsEnabled) return
        // With no bitmap from the preview this tick is skipped and the loop tries again next
        // interval.
        val frame: Bitmap = binding.cameraPreview.bitmap ?: return
        // Tested after the cheap exits, so the flag is set only when a frame is really handed
        // over; compareAndSet makes the test and the set one step.
        if (!detecting.compareAndSet(false, true)) return
        val fileName = "frame_" + (++frameCount)
        detectorThread.execute {
            try {
                detector.detect(frame, fileName, scannedTicket)
            } finally {
                detecting.set(false)
            }
        }
    }

    /** Forgets what was read so far and re-reads the ticket options the user chose. */
    private fun restartScan() {
        scannedTicket.reset()
        lastInteractionTime = System.currentTimeMillis()
        binding.countText.text = ""
        binding.statusText.text = getString(R.string.scanner_point_at_ticket)
        showTicketSummary()
    }

    /** The state and the number of draws that the ticket is read with. */
    private fun showTicketSummary() {
        val draws = scannedTicket.numberOfDraws.toInt()
        // The draw count is passed twice: once to choose the plural form, then as a format
        // argument after the state name.
        binding.subtitleText.text = resources.getQuantityString(
            R.plurals.scanner_ticket_draws, draws, AppPrefs.getStateName(this), draws
        )
    }

    override fun onDetected(
        boxes: List<BoundingBox>, elapsedMs: Long, frame: Bitmap, fileName: String,
        scannedTicket: ScannedTicket
    ) {
        // Only the boxes reach the screen; the overlay gets them on the UI thread.
        runOnUiThread {
            binding.scanOverlay.setResults(boxes)
            binding.statusText.text = getString(R.string.scanner_reading_ticket)
        }
    }

    override fun onNoDetection() {
        // An empty list wipes the boxes left from the previous frame.
        runOnUiThread { binding.scanOverlay.setResults(emptyList()) }
    }

    override fun onBitmapReady(bitmap: Bitmap) {
        // The screen shows the camera itself, not the processed crops.
    }

    /** One frame has been read: it joins the ticket, and a complete ticket opens its results. */
    override fun onTicketReady(fileName: String, ticketText: TicketInfo, validCount: Int, invalidCount: Int) {
        runOnUiThread {
            // A result queued before showResults ran is dropped, so the ticket is not changed
            // after it has been handed to the result screen.
            if (resultShown) return@runOnUiThread
            AppLog.debug("Frame $fileName read: $ticketText")
            // Each frame's reading merges into the one ticket; the count and allComplete below are
            // read after this merge and updateSummary.
            scannedTicket.addTicket(ticketText)
            scannedTicket.updateSummary()
            binding.countText.text = getString(
                R.string.scanner_lines_found, scannedTicket.countValidLines(), scannedTicket.numberOfLines
            )
            if (scannedTicket.allComplete) {
                showResults()
            } else {
                binding.statusText.text = getString(R.string.scanner_hold_steady)
            }
        }
    }

    private fun showResults() {
        // Set first, so frames and ticket results arriving from here on are ignored.
        resultShown = true
        lastDetectTime = System.currentTimeMillis()
        binding.statusText.text = getString(R.string.scanner_ticket_read)

        // The game string picks the selected index: 1 for the one named here, 0 for any other.
        BaseActivity.setSelectedIndex(if (scannedTicket.game == "MegaMillion") 1 else 0)
        // The result screen reads these static fields, so they are filled before startActivity.
        ScanResultActivityV2.scanState = scannedTicket
        ScanResultActivityV2.scanDate = drawDateMillis(scannedTicket.drawDate)
        // Only the unique lines marked valid are passed, in a new ArrayList.
        ScanResultActivityV2.resultList = ArrayList(scannedTicket.uniqueLines.filter { it.valid })

        // A ticket of several draws uses up one of a free user's reward scans; with none left the
        // next ticket is read for one draw again.
        if (scannedTicket.numberOfDraws.toInt() > 1 && !AppPrefs.isProVersion(this)) {
            AppPrefs.decrementRewardScans(this)
            // Tested after the decrement: with 1 reward scan before this ticket it drops to 0, and
            // the stored draw count goes back to 1.
            if (AppPrefs.getRewardScans(this) < 1) {
                getSharedPreferences("TicketPrefs", MODE_PRIVATE).edit().putInt("numDraws", 1).apply()
            }
        }
        startActivity(Intent(this, ScanResultActivityV2::class.java))
    }

    /** yyyy-MM-dd as midnight in New York, as the draws are stored. */
    private fun drawDateMillis(drawDate: String): Long {
        // A new format on each call, since a SimpleDateFormat carries mutable parse state.
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        format.timeZone = TimeZone.getTimeZone("America/New_York")
        // An unparseable string or a null parse result gives 0. A valid date gives 05:00 UTC of
        // that day in winter and 04:00 UTC in summer.
        return try { format.parse(drawDate)?.time ?: 0L } catch (e: ParseException) { 0L }
    }
}
