/*
 * Adds no behaviour; only the constructor that layout inflation calls is declared, so code cannot
 * build one from a context alone.
 */
package ie.welsavik.powerball.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text view of the generator's balls, declared in its layout. The app ships no font file, so
 * it draws with the theme's font.
 */
public class FontTextView extends AppCompatTextView {

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
