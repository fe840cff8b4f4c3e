/*
 * The when has no else, so each new Game value needs its own slug.
 */
package transition

import app.lottery2.Game

/** The game's name as the results feed writes it: "mega", "powerball" or "doubleplay". */
internal fun Game.toSlug(): String = when (this) {
    Game.MEGAMILLIONS -> "mega"
    Game.POWERBALL -> "powerball"
    Game.DOUBLEPLAY -> "doubleplay"
}
