/*
 * Gives a bound property reference to numberOfDraws on the given DetectedInfo.
 */
package ie.welsavik.powerball.scanner.v2

import app.ocr.DetectedInfo

internal fun NumberOfDrawsProperty(info: DetectedInfo) = info::numberOfDraws
