package pf;

/**
 * Stands in for Gson's type adapter, whose read and write are abstract. Its subclasses here
 * define neither read nor write, so it declares no abstract member.
 */
public abstract class TypeAdapter {
}
