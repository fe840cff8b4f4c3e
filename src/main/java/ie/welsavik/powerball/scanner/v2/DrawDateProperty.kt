/*
 * Gives a bound property reference to drawDate on the given DetectedInfo.
 */
package ie.welsavik.powerball.scanner.v2

import app.ocr.DetectedInfo

internal fun DrawDateProperty(info: DetectedInfo) = info::drawDate
