/*
 * A single volatile flag shared across threads, so each thread reads the latest write.
 */
package app.ocr

/**
 * Hand-over between detection and text extraction: TextExtractor takes a detection only while
 * detectorIsEnabled, clears it while it reads the boxes and sets it again when done.
 */
object SyncFlags {
    @Volatile
    var detectorIsEnabled = true
}
