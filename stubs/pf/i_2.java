package pf;

/**
 * Stands in for Gson's type adapter under its shortened name. Its subclasses here define neither
 * read nor write, so it declares no abstract member.
 */
public abstract class i_2 {
}
