/*
 * Gives a bound property reference to price on the given DetectedInfo.
 */
package ie.welsavik.powerball.scanner.v2

import app.ocr.DetectedInfo

internal fun PriceProperty(info: DetectedInfo) = info::price
