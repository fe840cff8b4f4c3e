package host;

/**
 * The host that a PrefsHolder serves.
 */
public interface Host {
}
