/*
 * Holds model directory names and the model options given at construction.
 */
package modelstore;

import options.ModelOptions;

/** Helper class for the model files. */
public class ModelStore {

    /**
     * String.format fills the folder kind into one pattern, so "translate" yields
     * "com.google.mlkit.translate.models".
     */
    public static final String TRANSLATE_MODELS_DIR = String.format("com.google.mlkit.%s.models", "translate");
    public static final String CUSTOM_MODELS_DIR = String.format("com.google.mlkit.%s.models", "custom");
    static final String BASE_MODELS_DIR = String.format("com.google.mlkit.%s.models", "base");
    private final ModelOptions modelOptions;

    public ModelStore(ModelOptions modelOptions) {
        this.modelOptions = modelOptions;
    }
}
