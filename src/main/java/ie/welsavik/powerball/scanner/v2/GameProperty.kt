/*
 * Gives a bound property reference to game on the given DetectedInfo.
 */
package ie.welsavik.powerball.scanner.v2

import app.ocr.DetectedInfo

internal fun GameProperty(info: DetectedInfo) = info::game
