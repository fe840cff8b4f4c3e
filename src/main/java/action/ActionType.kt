/*
 * Common contract for result actions: each one names itself and belongs to a single Game.
 */
package action

import app.lottery2.Game

/**
 * An action on one game's results.
 */
interface ActionType {
    val game: Game

    fun actionName(): String
}
