/*
 * Gives a bound property reference to state on the given DetectedInfo.
 */
package ie.welsavik.powerball.scanner.v2

import app.ocr.DetectedInfo

internal fun StateProperty(info: DetectedInfo) = info::state
