/*
 * Builds a TransitionRequest from an ActionType and passes it to the registry's memory or switch
 * handler. The nested factory decides which requests get this timed action and which fall back to
 * the default factory.
 */
package transition

import request.TransitionRequest
import action.ActionType
import action.MemoryActionType
import action.SwitchActionType
import coil.decode.DataSource

class TimedTransitionAction(
    private val registry: TransitionRegistry,
    private val request: ActionType,
    val durationMillis: Int,
    val allowRestore: Boolean
) : TransitionAction {
    init {
        // Rejects zero or negative durations at construction, and the factory checks its own value
        // the same way.
        require(durationMillis > 0) { "durationMillis must be > 0." }
    }

    override fun run() {
        // The fifth argument is false only for a restorable MemoryActionType; any other request
        // gives true.
        val transitionRequest = TransitionRequest(
            registry.currentTarget(),
            request.actionName(),
            request.game.toSlug(),
            durationMillis,
            request !is MemoryActionType || !request.isRestorable,
            allowRestore
        )
        // A request of any other type builds the TransitionRequest but dispatches nothing.
        if (request is MemoryActionType) {
            registry.onMemoryTransition(transitionRequest)
        } else if (request is SwitchActionType) {
            registry.onSwitchTransition(transitionRequest)
        }
    }

    class TimedTransitionFactory(
        private val durationMillis: Int = 100,
        private val allowRestore: Boolean = false
    ) : TransitionAction.TransitionFactory {
        init {
            require(durationMillis > 0) { "durationMillis must be > 0." }
        }

        override fun create(
            registry: TransitionRegistry, request: ActionType?
        ): TransitionAction? {
            // Memory requests served from the memory cache also go to the default factory, so only
            // non-cached memory requests are timed.
            if (request !is MemoryActionType) return TransitionAction.TransitionFactory.DEFAULT.create(registry, request)
            if (request.cacheType === DataSource.MEMORY_CACHE) {
                return TransitionAction.TransitionFactory.DEFAULT.create(registry, request)
            }
            return TimedTransitionAction(registry, request, durationMillis, allowRestore)
        }

        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o is TimedTransitionFactory) {
                return durationMillis == o.durationMillis && allowRestore == o.allowRestore
            }
            return false
        }

        /**
         * The hash uses the same two fields as equals: the defaults, 100 and false, give 100 * 31
         * + 1237 = 4337.
         */
        override fun hashCode(): Int {
            var result = durationMillis
            result = (result * 31) + allowRestore.hashCode()
            return result
        }
    }
}
