package request

/**
 * A transition to show on [target]: the action's name, the game's slug, how long it runs, whether
 * it starts afresh (false when a restorable memory action is shown again) and whether it may be
 * restored.
 */
data class TransitionRequest(
    val target: Any?,
    val actionName: String,
    val gameSlug: String,
    val durationMillis: Int,
    val fresh: Boolean,
    val allowRestore: Boolean
)
