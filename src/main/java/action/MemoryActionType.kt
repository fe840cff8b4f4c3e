/*
 * Extends ActionType with two values: whether a kept result can be restored, and the Coil
 * DataSource it came from.
 */
package action

import coil.decode.DataSource

/**
 * An action whose result is kept in memory; [cacheType] tells where it came from.
 */
interface MemoryActionType : ActionType {
    val isRestorable: Boolean
    val cacheType: DataSource
}
