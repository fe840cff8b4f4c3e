/*
 * A process-wide pair of flags that frame handling reads. @Volatile makes a write on one thread
 * visible to readers on other threads. isRunning needs the detector both enabled and unpaused, so
 * either flag on its own stops detection.
 */
package app.ocr

/**
 * Whether the scanner screen should feed camera frames to the detector: the options sheet
 * disables and pauses it while it is on screen.
 */
object DetectorState {
    @Volatile
    private var detectorEnabled = true

    @Volatile
    private var detectorPaused = false

    fun setEnabled(enabled: Boolean) {
        detectorEnabled = enabled
    }

    fun setPaused(paused: Boolean) {
        detectorPaused = paused
    }

    /** True while frames should be detected: enabled and not paused. */
    fun isRunning(): Boolean = detectorEnabled && !detectorPaused
}
