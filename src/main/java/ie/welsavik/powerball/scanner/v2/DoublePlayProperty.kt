/*
 * Gives a bound property reference to doublePlay on the given DetectedInfo.
 */
package ie.welsavik.powerball.scanner.v2

import app.ocr.DetectedInfo

internal fun DoublePlayProperty(info: DetectedInfo) = info::doublePlay
