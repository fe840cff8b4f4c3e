/*
 * Gives a bound property reference to multiplier on the given DetectedInfo.
 */
package ie.welsavik.powerball.scanner.v2

import app.ocr.DetectedInfo

internal fun MultiplierProperty(info: DetectedInfo) = info::multiplier
