/*
 * Wraps libGDX's BitmapFont so that all text drawing goes through one private FontCache. Each draw
 * call resets that cache, lays out or takes the text, and hands it to the cache with the overlay
 * flag. The font data must be a Brush, which the constructor requires and getData() relies on.
 * Brush.game is a static field shared by every Brush.
 */
package com.jalnetor.animalfusion.font;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.jalnetor.animalfusion.AnimalFusionGame;
import com.jalnetor.animalfusion.TrapezoidSpriteBatch;

/**
 * libGDX's BitmapFont whose text goes through a FontCache onto the TrapezoidSpriteBatch. The colour
 * set with setColor is the one text laid out by the draw methods without a layout gets.
 */
public class BitmapFont extends com.badlogic.gdx.graphics.g2d.BitmapFont {

    /** The font data the generator fills. */
    public static class Brush extends FreeTypeFontGenerator.FreeTypeBitmapFontData {
        public static AnimalFusionGame game;
    }

    private final FontCache fontCache;

    public BitmapFont(Brush data, Array<TextureRegion> regions) {
        // The third argument asks for integer glyph positions; the cache is built with the same
        // setting from usesIntegerPositions() so the two agree.
        super(data, regions, true);
        fontCache = new FontCache(this, usesIntegerPositions());
    }

    @Override
    public Brush getData() {
        // The cast always succeeds, because the only constructor accepts nothing but a Brush.
        return (Brush) super.getData();
    }

    public void setColor(float r, float g, float b) {
        // Alpha is fixed at 1, so this overload always sets an opaque colour.
        setColor(r, g, b, 1f);
    }

    /** Draws a layout made earlier; a null batch draws on the game's batch. */
    public void draw(TrapezoidSpriteBatch batch, EffectRenderer layout, float x, float y, boolean overlay) {
        // The cache is cleared first, so text drawn by an earlier call is not drawn again with
        // this one.
        fontCache.reset();
        fontCache.draw(batch, layout, x, y, overlay);
    }

    /** Lays the text out in the font's colour and draws it on the game's batch. */
    public void draw(CharSequence str, float x, float y, float targetWidth, int halign, boolean wrap, boolean overlay) {
        fontCache.reset();
        // The font's current colour is copied into the cache before layout, so a setColor made
        // before this call applies to the text.
        fontCache.color.set(getColor());
        fontCache.layout(str, x, y, str.length(), targetWidth, halign, wrap, overlay);
    }

    public void drawText(CharSequence str, float x, float y, boolean overlay) {
        draw(str, x, y, 0, Align.left, false, overlay);
    }
}
