package action

import cache.CacheType

/**
 * An action whose result is kept in memory; [cacheType] tells where it came from.
 */
interface MemoryActionType : ActionType {
    val isRestorable: Boolean
    val cacheType: CacheType
}
