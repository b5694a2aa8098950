/*
 * Generates a bitmap font from the game's TTF on a headless application, then checks layout width,
 * scaling, wrapping and line height, and counts the quads that BitmapFont, FontCache and TextFrame
 * draw. The GL proxy hands out fresh handles and records, per bound texture, how many quads each
 * draw call issued; drawnGlyphs reads that as a before-and-after difference. generateFont must run
 * first, since it installs the GL, the game object and the font, layout, batch and text frame the
 * checks read from game.
 */
package com.jalnetor.animalfusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.IntIntMap;
import com.jalnetor.animalfusion.callbacks.GameHost;
import com.jalnetor.animalfusion.font.BitmapFont;
import com.jalnetor.animalfusion.font.EffectRenderer;
import com.jalnetor.animalfusion.font.FontCache;
import com.jalnetor.animalfusion.font.FontGenerator;

/** Text is laid out with the font generated from the game's TTF and drawn through FontCache and TextFrame. */
public class FontTest {
    /**
     * Its accented letters are among the generated characters below; textWithAccents checks each
     * one has a glyph before laying the text out.
     */
    static final String TEXT = "Funda dois animais: ação, pássaro, Ônibus";
    static AnimalFusionGame game;
    /**
     * Draw calls are credited to the handle last passed to glBindTexture.
     */
    static int boundTexture;
    /** Quads drawn per texture handle, counted from the GL draw calls (6 indices a quad). */
    static final IntIntMap quads = new IntIntMap();

    @BeforeClass
    public static void generateFont() {
        new HeadlessApplication(new ApplicationAdapter() {});
        // Pre-incremented from 0, so every int-returning call, texture and shader creation
        // included, gets a distinct positive handle and the font texture can be told apart.
        int[] handles = {0};
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "glGetShaderiv": case "glGetProgramiv": // shaders compile and link, with nothing active
                    ((IntBuffer) args[2]).put(0, (Integer) args[1] == GL20.GL_COMPILE_STATUS || (Integer) args[1] == GL20.GL_LINK_STATUS ? 1 : 0);
                    return null;
                case "glBindTexture": boundTexture = (Integer) args[1]; return null;
                // args[1] is the index count, so 12 indices add 2 quads to the bound texture.
                case "glDrawElements": quads.getAndIncrement(boundTexture, 0, (Integer) args[1] / 6); return null;
            }
            return method.getReturnType() == int.class ? ++handles[0] : method.getReturnType() == boolean.class ? Boolean.FALSE : null;
        });
        game = new AnimalFusionGame((GameHost) Proxy.newProxyInstance(GameHost.class.getClassLoader(), new Class<?>[] {GameHost.class},
                (proxy, method, args) -> method.getReturnType() == String.class ? "" : null));
        FontGenerator generator = new FontGenerator(Gdx.files.internal("assets/Mecha_Condensed_Bold.ttf"));
        FontGenerator.FontParameter parameter = new FontGenerator.FontParameter();
        // 48 pixels with a 3-pixel border; only the listed characters get glyphs.
        parameter.size = 48;
        parameter.borderWidth = 3;
        parameter.characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789`~!@#$%^&*()-_=+[]\\{}|;:'\",<.>/?àáâãÀÁÂÃçÇéêÉÊíÍôóõÔÓÕúÚ";
        FontGenerator.FontData data = new FontGenerator.FontData();
        generator.generateData(parameter, data);
        game.font = new BitmapFont(data, data.regions);
        // The generator is disposed once the data is built; the font keeps data.regions.
        generator.dispose();
        game.glyphLayout = new EffectRenderer();
        game.batch = new TrapezoidSpriteBatch();
        game.textFrame = new TextFrame(game);
        game.textFrame.setRegions(new TextureAtlas(Gdx.files.internal("assets/scaled down assets/GameScreen/statsTimer.atlas")).getRegions());
        // FontCache reads the game statically, so it is set last, after the font and batch exist.
        FontCache.game = game;
    }

    /** Quads the font texture got from the draws in between begin and end. */
    static int drawnGlyphs(Runnable draws) {
        // Counting only the font texture's handle leaves out quads the frame draws from its own
        // atlas in the same run.
        int font = game.font.getRegion().getTexture().getTextureObjectHandle(), before = quads.get(font, 0);
        game.batch.begin();
        draws.run();
        game.batch.end();
        return quads.get(font, 0) - before;
    }

    static void layOutAndDraw(String text) {
        BitmapFont.Brush data = game.font.getData();
        data.setScale(1, 1);
        EffectRenderer layout = game.glyphLayout;
        layout.setText(game.font, text);
        float width = layout.width, advances = 0;
        for (char c : text.toCharArray()) advances += data.getGlyph(c).xadvance;
        // One line, as wide as the glyphs' advances (the last glyph ends at its own width), spaces included.
        assertEquals(1, layout.runs.size);
        assertEquals(advances, width, 0.01f * advances);
        assertEquals(text.length(), layout.glyphCount);
        // Doubling the scale must double the width within 0.01, and the scale is put back before
        // the wrap checks.
        data.setScale(2, 2);
        layout.setText(game.font, text);
        assertEquals(2 * width, layout.width, 0.01f);
        data.setScale(1, 1);

        // Wrapped at two thirds of its width: two lines, none wider than that, the space at the break dropped.
        layout.setText(game.font, text, Color.WHITE, width * 2 / 3, Align.left, true);
        assertEquals(2, layout.runs.size);
        for (EffectRenderer.GlyphRun run : layout.runs) assertTrue(run.width <= width * 2 / 3);
        // The first line contributes capHeight and the second a full lineHeight.
        assertEquals(data.capHeight + data.lineHeight, layout.height, 0.01f);
        assertEquals(text.length() - 1, layout.glyphCount);

        // Every glyph is drawn: through FontCache, with the layout and from the string, and inside a TextFrame.
        assertEquals(text.length() - 1, drawnGlyphs(() -> game.font.draw(game.batch, layout, 100, 500, false)));
        assertEquals(text.length() - 1, drawnGlyphs(() -> game.font.draw(text, 100, 500, width * 2 / 3, Align.left, true, false)));
        Rectangle[] frame = {null};
        // Unwrapped in the frame, so every character, spaces included, gives one quad.
        assertEquals(text.length(), drawnGlyphs(() -> frame[0] = game.textFrame.layoutText(960, 540, text, Color.TAN, Align.center, 1, 2, 0, false, Color.WHITE, false)));
        // The frame fits the one measured line with a quarter digit height of padding on each side.
        layout.setText(game.font, "0");
        // The height of "0" is one digit height; half of it adds a quarter on each side, so a
        // digit height of 36 adds 18 to both width and height.
        assertEquals(width + layout.height / 2, frame[0].width, 0.01f);
        assertEquals(data.capHeight + layout.height / 2, frame[0].height, 0.01f);
    }

    @Test
    public void textWithAccents() {
        for (char c : TEXT.toCharArray()) assertNotNull("glyph " + c, game.font.getData().getGlyph(c));
        layOutAndDraw(TEXT);
    }
}
