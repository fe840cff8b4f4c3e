package options;

/**
 * The options of one model whose files ModelStore keeps.
 */
public abstract class ModelOptions {
}
