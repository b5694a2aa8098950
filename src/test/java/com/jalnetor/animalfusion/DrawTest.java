/*
 * Checks, on a headless libGDX application with a stubbed GL, the exact floats that LayerSprite
 * draws and a loaded particle effect write into the TrapezoidSpriteBatch. headless runs once
 * before the tests and installs the GL proxy, which the textures, shaders and batch need.
 * assertQuad reads the batch's last 28 floats and compares each corner. The sprite test draws five
 * quads into one batch in turn, and each assertion sees only the most recent one.
 */
package com.jalnetor.animalfusion;

import static org.junit.Assert.assertEquals;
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
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/** What LayerSprites and a particle effect put into the TrapezoidSpriteBatch (7 floats a corner). */
public class DrawTest {
    @BeforeClass
    public static void headless() {
        new HeadlessApplication(new ApplicationAdapter() {});
        // a GL that compiles and links every shader and draws nothing
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (proxy, method, args) -> {
            String name = method.getName();
            if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
                ((IntBuffer) args[2]).put(0, (Integer) args[1] == GL20.GL_COMPILE_STATUS || (Integer) args[1] == GL20.GL_LINK_STATUS ? 1 : 0);
            if (method.getReturnType() == int.class) return name.equals("glCreateShader") || name.equals("glCreateProgram") ? 1 : 0;
            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
        });
    }

    /** The 28 floats of the quad the batch received last, against x, y, u, v, r of each corner (colour and q = 1 shared). */
    static void assertQuad(TrapezoidSpriteBatch batch, Color color, float... corners) {
        float[] v = batch.vertices;
        // vertexIndex counts the floats written so far, so the last quad begins 28 floats before
        // it.
        int start = batch.vertexIndex - 28;
        for (int i = 0; i < 4; i++) {
            String at = "corner " + i;
            // Positions are allowed 0.01 and texture coordinates 0.0001 of error; colour, r and q
            // must match exactly.
            assertEquals(at + " x", corners[i * 5], v[start + i * 7], 0.01f);
            assertEquals(at + " y", corners[i * 5 + 1], v[start + i * 7 + 1], 0.01f);
            assertEquals(at + " colour", color.toFloatBits(), v[start + i * 7 + 2], 0);
            assertEquals(at + " u", corners[i * 5 + 2], v[start + i * 7 + 3], 0.0001f);
            assertEquals(at + " v", corners[i * 5 + 3], v[start + i * 7 + 4], 0.0001f);
            assertEquals(at + " r", corners[i * 5 + 4], v[start + i * 7 + 5], 0);
            assertEquals(at + " q", 1, v[start + i * 7 + 6], 0);
        }
    }

    @Test
    public void spritesBuiltEachWayDrawTheirCorners() {
        Texture texture = new Texture(64, 32, Pixmap.Format.RGBA8888);
        TrapezoidSpriteBatch batch = new TrapezoidSpriteBatch();
        batch.begin();

        // whole texture, scaled 2 x 0.5 about its centre (42, 36), tinted, one corner brightened 3x
        LayerSprite whole = new LayerSprite(texture);
        whole.setPosition(10, 20);
        whole.setScale(2, 0.5f);
        whole.setColor(Color.RED);
        whole.setDepth(0, 0, -3, 0);
        whole.draw(batch, false, false);
        // The 64 × 32 texture at (10, 20) has its centre at (42, 36): scale 2 spreads x to 42 ±
        // 64, from -22 to 106, and scale 0.5 spreads y to 36 ± 8, from 28 to 44. The third corner,
        // top-right, takes r = -3 from setDepth's third argument.
        assertQuad(batch, Color.RED, -22, 28, 0, 1, 0, -22, 44, 0, 0, 0, 106, 44, 1, 0, -3, 106, 28, 1, 1, 0);
        // the depth lasts one draw; an overlay draw marks every corner r = 1 (kept out of the pause tint)
        whole.draw(batch, true, false);
        assertQuad(batch, Color.RED, -22, 28, 0, 1, 1, -22, 44, 0, 0, 1, 106, 44, 1, 0, 1, 106, 28, 1, 1, 1);

        // a 16 x 8 atlas region packed turned: an 8 x 16 sprite with its texture coordinates turned, then rotated 90 degrees
        TextureAtlas.AtlasRegion region = new TextureAtlas.AtlasRegion(texture, 0, 0, 16, 8);
        region.rotate = true;
        LayerSprite turned = new LayerSprite(region);
        assertEquals(1, turned.orientation);
        turned.setCenter(100, 100);
        turned.setRotation(90);
        turned.draw(batch, true, false);
        // The turned region gives a sprite 8 wide and 16 tall, spanning x 96 to 104 and y 92 to
        // 108; a 90-degree turn about the centre sends bottom-left (-4, -8) to (8, -4), that is
        // (108, 96). On the 64 × 32 texture, 16 × 8 pixels are u and v 0 to 0.25.
        assertQuad(batch, Color.WHITE, 108, 96, 0.25f, 0.25f, 1, 92, 96, 0, 0.25f, 1, 92, 104, 0, 0, 1, 108, 104, 0.25f, 0, 1);

        // an independent copy, moved and flipped by a negative scale that scaleBy multiplies
        LayerSprite copy = new LayerSprite(whole);
        copy.translate(5, 0);
        copy.setScale(-1, 1);
        copy.scaleBy(2);
        copy.draw(batch, false, false);
        // The copy starts from whole: x 10 + 5 puts the centre at 47, and scale -1 × 1 times 2
        // gives -2 × 2, so x runs 47 - (-64) = 111 to -17 and y 36 ± 32, from 4 to 68. The
        // one-draw depth is gone, so every r is 0.
        assertQuad(batch, Color.RED, 111, 4, 0, 1, 0, 111, 68, 0, 0, 0, -17, 68, 1, 0, 0, -17, 4, 1, 1, 0);
        // The copy's changes must leave whole's own fields alone.
        assertEquals(10, whole.x, 0);
        assertEquals(2, whole.scale, 0);

        // the top 8 rows, cut to the left half for one draw, every corner doubled
        LayerSprite top = new LayerSprite(texture, 8);
        top.setCrop(0.5f, 1);
        top.setDepth(-2);
        top.draw(batch, false, false);
        // The top 8 rows are v 0 to 0.25; a crop of 0.5 halves the drawn width to 32 and u to 0.5,
        // while the bounding rectangle below still reports the full 64.
        assertQuad(batch, Color.WHITE, 0, 0, 0, 0.25f, -2, 0, 8, 0, 0, -2, 32, 8, 0.5f, 0, -2, 32, 0, 0.5f, 0.25f, -2);
        assertEquals(64, top.getBoundingRectangle().width, 0);

        // Five draws of 28 floats, all still in the batch, so no flush emptied it between draws.
        assertEquals(5 * 28, batch.vertexIndex);
        batch.end();
    }

    @Test
    public void particleEffectFromTheGameUpdatesAndEmits() {
        // The atlas and effect files are read relative to the working directory.
        TextureAtlas atlas = new TextureAtlas(Gdx.files.internal("assets/scaled down assets/GameScreen/cageBackPUeffects.atlas"));
        ParticleInstance effect = new ParticleInstance();
        effect.load(Gdx.files.internal("assets/GameScreen/particle effects/mission star landing/mission star landing.p"), atlas);
        com.badlogic.gdx.graphics.g2d.ParticleEmitter emitter = effect.getEmitters().first();
        // getEmitters is typed with libGDX's emitter; the check confirms the effect built the
        // game's own ParticleEmitter.
        assertTrue(emitter instanceof ParticleEmitter);
        effect.setPosition(300, 200);
        effect.start();
        effect.update(0.1f);
        int particles = emitter.getActiveCount();
        assertTrue("emitted " + particles, particles > 0);

        TrapezoidSpriteBatch batch = new TrapezoidSpriteBatch();
        batch.begin();
        effect.draw(batch);
        // one 28-float quad a particle, the first one near the effect's position with r = 0 and q = 1
        assertEquals(particles, batch.copyCount);
        assertEquals(particles * 28, batch.copiedFloats);
        assertEquals(300, batch.vertices[0], 100);
        assertEquals(0, batch.vertices[5], 0);
        assertEquals(1, batch.vertices[6], 0);
        batch.end();
    }
}
