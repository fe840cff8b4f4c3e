/*
 * Gives a bound property reference to printed on the given DetectedInfo.
 */
package ie.welsavik.powerball.scanner.v2

import app.ocr.DetectedInfo

internal fun PrintedProperty(info: DetectedInfo) = info::printed
