/*
 * Subclasses FreeTypeFontGenerator and adds two empty subclasses, one for the parameter type and
 * one for the data type, so callers can name them under the project's package.
 */
package com.jalnetor.animalfusion.font;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

/** libGDX's FreeTypeFontGenerator; its data is a BitmapFont.Brush so the project's font takes it. */
public class FontGenerator extends FreeTypeFontGenerator {

    /**
     * Adds nothing to FreeTypeFontParameter; every field is the inherited one.
     */
    public static class FontParameter extends FreeTypeFontParameter {
    }

    public static class FontData extends BitmapFont.Brush {
    }

    public FontGenerator(FileHandle fontFile) {
        super(fontFile);
    }
}
