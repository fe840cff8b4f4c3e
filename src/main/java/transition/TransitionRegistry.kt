/*
 * Memory and switch transitions arrive through separate callbacks, each with its full
 * TransitionRequest.
 */
package transition

import request.TransitionRequest

/**
 * Holds the current target and receives the transitions that actions send to it.
 */
interface TransitionRegistry {
    fun currentTarget(): Any?

    fun onMemoryTransition(request: TransitionRequest)

    fun onSwitchTransition(request: TransitionRequest)
}
