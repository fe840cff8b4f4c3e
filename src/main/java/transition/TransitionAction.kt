/*
 * A factory maps a registry and a request to an action or null, and the caller runs what it gets;
 * DEFAULT always returns null, so nothing runs.
 */
package transition

import action.ActionType

/**
 * One transition, run once.
 */
interface TransitionAction {
    fun run()

    fun interface TransitionFactory {
        /** Returns null when the request gets no transition. */
        fun create(registry: TransitionRegistry, request: ActionType?): TransitionAction?

        companion object {
            /** Gives no transition for any request. */
            @JvmField
            val DEFAULT = TransitionFactory { _, _ -> null }
        }
    }
}
