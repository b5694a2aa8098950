/*
 * Subclasses GlyphLayout and overrides only the full setText overload, changing nothing but the
 * wrap flag it passes on; every other setText variant reaches this one.
 */
package com.jalnetor.animalfusion.font;

import com.badlogic.gdx.graphics.Color;

/** libGDX's GlyphLayout under the project's name; pooled through Pools by FontCache. */
public class EffectRenderer extends com.badlogic.gdx.graphics.g2d.GlyphLayout {

    /**
     * Every setText ends here. A target width no wider than a space turns wrapping off, as in the
     * libGDX the callers were written for (TextFrame wraps with a width of 0 to get one line);
     * libGDX 1.11 would instead wrap at three spaces' width, putting each word on its own line.
     */
    @Override
    public void setText(com.badlogic.gdx.graphics.g2d.BitmapFont font, CharSequence str, int start, int end, Color color,
            float targetWidth, int halign, boolean wrap, String truncate) {
        // Example: with spaceXadvance 20, a target width of 15 passes wrap=false and the text
        // stays on one line, while a width of 400 keeps wrap as the caller asked.
        super.setText(font, str, start, end, color, targetWidth, halign, wrap && targetWidth > font.getData().spaceXadvance, truncate);
    }
}
