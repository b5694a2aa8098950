/*
 * Starts the game headless against a scripted GL20 proxy, runs its loading screen until the game
 * screen takes over, then checks the scenery of each of seven animals. While the batch draws, the
 * proxy reads the vertex buffer at each glDrawElements and records each quad's texture handle and
 * texture-coordinate centre in quads. drawnLayer maps each record back to a scenery layer or to
 * the herd texture. The test drives update and render on each scenery with a moving camera and
 * checks spawning, movement, back-to-front order, water and respawning past the cutoff. It reads
 * the static game and GL state that loadTheGame sets, so that method must run first.
 */
package com.jalnetor.animalfusion.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.jalnetor.animalfusion.Animal;
import com.jalnetor.animalfusion.AnimalFusionGame;
import com.jalnetor.animalfusion.LayerSprite;
import com.jalnetor.animalfusion.callbacks.GameHost;
import com.jalnetor.animalfusion.input.GameScreen;

/** The sceneries the game's loading builds for its animals, over a stretch of run. */
public class SceneryTest {
    /**
     * Parallel to SCENERIES: the type at index k must get the scenery class at index k, and
     * indexes 0, 2 and 5 are the only ones expected to draw water.
     */
    static final String[] TYPES = {"dolphin", "giraffe", "hippopotamus", "bat", "chameleon", "fish", "sheep"};
    static final Class<?>[] SCENERIES = {DolphinLevel.class, GiraffeLevel.class, HippopotamusLevel.class, BatScreen.class,
            ChameleonScreen.class, FishLevel.class, SheepMeadowScreen.class};
    /**
     * The attributes the GL proxy claims every linked program has. A name's index is also its
     * location, so a_texCoord0 is at location 2.
     */
    static final String[] ATTRIBUTES = {"a_position", "a_color", "a_texCoord0"};
    static AnimalFusionGame game;
    /**
     * Written by the GL proxy: the last texture handle bound, the float index in texCoords of the
     * first vertex's texture coordinates, and the number of floats per vertex.
     */
    static int boundTexture, texCoordStart, stride;
    static FloatBuffer texCoords;
    /** Every quad drawn, in order: its texture handle and the centre of its texture coordinates. */
    static final Array<float[]> quads = new Array<float[]>();

    /** A host (or what it hands out) answering as absent; the assets come from the class path. */
    static Object absent(Class<?> type) {
        // Each call is answered from its return type alone. getAssetPrefix is the one String
        // method not answered with "-", primitives give false or zero, and an interface return
        // gives another such proxy, so chained calls on the host never meet null. Any other object
        // type, and void, gives null.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            Class<?> r = method.getReturnType();
            if (r == String.class) return method.getName().equals("getAssetPrefix") ? "" : "-";
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == long.class) return 0L;
            if (r == float.class) return 0f;
            return r.isInterface() ? absent(r) : null;
        });
    }

    @BeforeClass
    public static void loadTheGame() {
        // Creating the headless application fills libGDX's static Gdx fields. The GL proxy is
        // installed after it, so from then on it is what Gdx.gl and Gdx.gl20 hold.
        new HeadlessApplication(new ApplicationAdapter() {});
        // Counter for the proxy's default answer. Each int-returning call not handled below gets
        // the next number from 1, so textures, shaders and buffers get distinct nonzero handles
        // that drawnLayer can compare.
        int[] handles = {0};
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "glGetShaderiv": case "glGetProgramiv": // shaders compile and link, with the batch's three attributes
                    // args[1] is the queried parameter and args[2] the output buffer. The answer
                    // is 3 active attributes, 1 for compile and link status, and 0 for anything
                    // else, so a program reports no active uniforms.
                    int name = (Integer) args[1];
                    ((IntBuffer) args[2]).put(0, name == GL20.GL_ACTIVE_ATTRIBUTES ? 3 : name == GL20.GL_COMPILE_STATUS || name == GL20.GL_LINK_STATUS ? 1 : 0);
                    return null;
                // args[1] is the attribute index, 0 to 2, matching the three active attributes
                // reported above.
                case "glGetActiveAttrib": return ATTRIBUTES[(Integer) args[1]];
                // A name not in ATTRIBUTES gives -1, since that is what indexOf returns for a
                // missing entry.
                case "glGetAttribLocation": return Arrays.asList(ATTRIBUTES).indexOf(args[1]);
                case "glCheckFramebufferStatus": return GL20.GL_FRAMEBUFFER_COMPLETE;
                // The handle bound last is the one stamped on each quad drawn after it.
                case "glBindTexture": boundTexture = (Integer) args[1]; return null;
                case "glVertexAttribPointer":
                    if ((Integer) args[0] == 2 && args[5] instanceof FloatBuffer) { // the batch's texture coordinates
                        texCoords = (FloatBuffer) args[5];
                        // The buffer's position at this call marks where the first vertex's
                        // texture coordinates begin. The draw reads from there.
                        texCoordStart = texCoords.position();
                        // args[4] is the stride in bytes. A 20-byte vertex gives 5 floats.
                        stride = (Integer) args[4] / 4;
                    }
                    return null;
                case "glDrawElements":
                    // Only the overload taking an index buffer is recorded. args[1] is the index
                    // count, six per quad (two triangles), so 12 indices record 2 quads.
                    for (int q = 0; args[3] instanceof Buffer && q < (Integer) args[1] / 6; q++) {
                        float u = 0, v = 0;
                        for (int c = 0; c < 4; c++) {
                            // The code takes quad q's corners as vertices 4q to 4q+3, with u at
                            // each vertex's offset and v right after it. For example, with stride
                            // 5 and start 3, quad 1's first u is at 3 + 4 * 5 = 23. Corner u
                            // values of 0.2, 0.2, 0.4 and 0.4 average to 0.3.
                            u += texCoords.get(texCoordStart + (4 * q + c) * stride) / 4;
                            v += texCoords.get(texCoordStart + (4 * q + c) * stride + 1) / 4;
                        }
                        quads.add(new float[] {boundTexture, u, v});
                    }
                    return null;
            }
            return method.getReturnType() == int.class ? ++handles[0] : method.getReturnType() == boolean.class ? Boolean.FALSE : null;
        });
        // The host answers everything as absent, so the game runs with every host query giving
        // false, zero, "-" or another absent proxy.
        game = new AnimalFusionGame((GameHost) absent(GameHost.class));
        game.create();
        // The loading screen loads everything, builds the sceneries and hands over to the game screen.
        for (int frame = 0; !(game.getScreen() instanceof GameScreen); frame++) {
            // The cap of 20000 frames, about 333 simulated seconds at 1/60 s each, turns a loading
            // that never finishes into a failure instead of a hang.
            assertTrue("loading did not finish", frame < 20000);
            game.getScreen().render(1 / 60f);
        }
    }

    /** The layer of the scenery a quad shows, -1 for a herd animal, -2 for anything else. */
    static int drawnLayer(AnimalAssets scenery, float[] quad) {
        // The herd check comes first, so a quad on the herd texture counts as herd even if a layer
        // uses that same texture.
        if ((int) quad[0] == herdTexture()) return -1;
        // The first layer on the same texture whose region strictly contains the quad's centre
        // wins. Taking the min and max lets a region whose u or v runs backwards still match.
        for (int i = 0; i < scenery.layers.size; i++) {
            LayerSprite layer = scenery.layers.get(i);
            if (layer.getTexture().getTextureObjectHandle() == (int) quad[0] && quad[1] > Math.min(layer.getU(), layer.getU2())
                    && quad[1] < Math.max(layer.getU(), layer.getU2()) && quad[2] > Math.min(layer.getV(), layer.getV2())
                    && quad[2] < Math.max(layer.getV(), layer.getV2())) return i;
        }
        return -2;
    }

    static int herdTexture() {
        // Herd quads are told apart by texture alone: any quad on the first texture of the first
        // animal atlas.
        return game.assets.animalAtlases.first().getTextures().first().getTextureObjectHandle();
    }

    @Test
    public void herdsRunRespawnAndDrawBetweenTheLayers() {
        OrthographicCamera camera = game.camera;
        float[] pauseColor = {1, 1, 1, 1};
        int sceneries = 0;
        // Index a is shared by game.animals, game.assets.atlases and game.level. Animal a's
        // scenery atlas is atlases.get(a), and its run uses level a.
        for (int a = 0; a < game.animals.size; a++) {
            Animal animal = game.animals.get(a);
            int kind = Arrays.asList(TYPES).indexOf(animal.type);
            // Animals of any other type are skipped and not counted in sceneries.
            if (kind < 0) continue;
            sceneries++;
            AnimalAssets scenery = animal.model;
            assertEquals(SCENERIES[kind], scenery.getClass());
            TextureAtlas atlas = game.assets.atlases.get(a);
            // The first layer must use the atlas's first texture, and there must be one layer for
            // each region whose name starts with background.
            assertEquals(atlas.getTextures().first(), scenery.layers.first().getTexture());
            int backgrounds = 0;
            for (TextureAtlas.AtlasRegion region : atlas.getRegions()) if (region.name.startsWith("background")) backgrounds++;
            assertEquals(backgrounds, scenery.layers.size);

            // A run in this animal's world, the camera going right a quarter view a second.
            game.level = a;
            game.randomStart = true;
            game.session.inPrecisionSection = false;
            game.session.isGameOver = false;
            game.session.bodyPartCount = game.session.maxAnimals; // a whole herd: one animal per bodypart
            // The run starts 20 view widths to the right, at the animal's height, so groundY below
            // is the bottom edge of the view.
            camera.position.set(20 * camera.viewportWidth, animal.offsetY, 0);
            camera.update();
            // travel is the distance per frame. With an 800-wide view it is 800 / 4 / 60 ≈ 3.33,
            // so the 120 frames below move the camera 400, half a view.
            float delta = 1 / 60f, travel = camera.viewportWidth / 4 * delta, groundY = animal.offsetY - camera.viewportHeight / 2;
            // A first update with zero travel must place exactly maxAnimals herd animals.
            scenery.update(delta, camera, groundY, 0, true);
            assertEquals(game.session.maxAnimals, scenery.positions.size);
            float[] startX = new float[scenery.positions.size];
            for (int i = 0; i < startX.length; i++) startX[i] = scenery.positions.get(i).x;
            for (int frame = 0; frame < 120; frame++) {
                camera.position.x += travel;
                camera.update();
                scenery.update(delta, camera, groundY, travel, true);
            }
            // A tolerance of 0 asks only for a change: every animal must have moved, however
            // little, over the two simulated seconds.
            for (int i = 0; i < startX.length; i++) assertNotEquals(animal.type + " animal " + i, startX[i], scenery.positions.get(i).x, 0);

            // Drawn back to front: the layers in order, the herd after every back layer and before the last front one.
            quads.clear();
            game.batch.setProjectionMatrix(camera.combined);
            game.batch.begin();
            scenery.render(false, pauseColor);
            // Ending the batch flushes its pending quads, so quads is complete only after this
            // call.
            game.batch.end();
            IntArray order = new IntArray();
            // One entry per quad, in draw order: a layer index, -1 for a herd animal or -2 for
            // anything else.
            for (float[] quad : quads) order.add(drawnLayer(scenery, quad));
            assertFalse(animal.type + " draws something else: " + order, order.contains(-2));
            assertTrue(animal.type + " draws no herd animal", order.contains(-1));
            // last is the highest layer drawn so far. lastFront is the last front layer, counting
            // from frontStart.
            int last = 0, lastFront = scenery.frontStart + scenery.frontCount - 1;
            for (int i = 0; i < order.size; i++) {
                int layer = order.get(i);
                if (layer == -1) {
                    // A herd quad must come after every back layer (0 to frontStart - 1) has been
                    // reached, and before the last front layer. With frontStart 3 and frontCount
                    // 2, a herd quad may follow layer 2 or 3, but not layer 4.
                    assertTrue(animal.type + ": herd before a back layer", last >= scenery.frontStart - 1);
                    assertFalse(animal.type + ": herd after the last front layer", last >= lastFront);
                    continue;
                }
                // Layers may repeat but never go back to a lower index.
                assertTrue(animal.type + ": layer " + layer + " after " + last, layer >= last);
                last = layer;
            }
            // Every layer below frontStart + frontLayers.size must be drawn at least once.
            for (int layer = 0; layer < scenery.frontStart + scenery.frontLayers.size; layer++) assertTrue(animal.type + " layer " + layer, order.contains(layer));

            // After the player, the water sceneries draw their water surface.
            ((GameScreen) game.getScreen()).viewport.set(scenery.viewport);
            quads.clear();
            game.batch.begin();
            scenery.renderWater();
            game.batch.end();
            // Only dolphin, hippopotamus and fish (kinds 0, 2 and 5) must draw water; every other
            // scenery must draw nothing here.
            assertEquals(animal.type, kind == 0 || kind == 2 || kind == 5, quads.size > 0);

            // With the cutoff on at the view's left edge, every animal in view respawns outside it.
            float left = camera.position.x - camera.viewportWidth / 2, right = left + camera.viewportWidth;
            int inView = 0;
            for (int i = 0; i < scenery.positions.size; i++) if (scenery.positions.get(i).x > left && scenery.positions.get(i).x < right) inView++;
            // At least one animal must be in view, or the respawn check below would prove nothing.
            assertTrue(animal.type + ": no animal in view", inView > 0);
            game.session.inPrecisionSection = true;
            // With the static cutoff at the left edge and the precision section on, a single
            // zero-travel update must move every animal out of the open range from left to right.
            AnimalAssets.cutoffX = left;
            scenery.update(delta, camera, groundY, 0, true);
            for (int i = 0; i < scenery.positions.size; i++) {
                float x = scenery.positions.get(i).x;
                assertFalse(animal.type + " animal " + i + " at " + x, x > left && x < right);
            }
            // Turned off so the next animal's run starts outside the precision section.
            game.session.inPrecisionSection = false;
        }
        // Exactly seven animals of the listed types must be found, so a type missing from
        // game.animals fails here.
        assertEquals(7, sceneries);
    }
}
