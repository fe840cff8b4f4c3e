/*
 * Bounds and language are fixed when the number is created, while the text stays writable, so a
 * later step can replace the recognised text and still keep where it was found and the reported
 * language.
 */
package result;

import android.graphics.Rect;

/**
 * One number read from a ticket: its text, where it was found in the image, and the language the
 * recogniser reported for it.
 */
public class ScannedNumber {

    private final Rect bounds;
    private final String language;
    private String text;

    public ScannedNumber(Rect bounds, String language, String text) {
        this.bounds = bounds;
        this.language = language;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Rect getBounds() {
        return bounds;
    }

    public String getLanguage() {
        return language;
    }
}
