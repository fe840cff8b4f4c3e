package cache

/**
 * Where a result came from: the memory cache, the disk or the network.
 */
enum class CacheType {
    MEMORY_CACHE,
    DISK,
    NETWORK
}
