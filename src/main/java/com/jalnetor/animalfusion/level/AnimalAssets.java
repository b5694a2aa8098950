/*
 * Holds an animal's scenery: parallax layers with their heights, factors, points and bounds, and a
 * herd of Spine skeletons, plus static previews and transition values shared by the whole game. A
 * subclass constructor fills layers, layerHeights, parallaxFactors and parallaxPoints in the same
 * order, calls setParallax so each layer gets a Rectangle, and ends with finishSetup, which builds
 * eight skeleton groups from the primary skeleton data at assetIndex. Each frame, update
 * recomputes the viewport, the active herd size and every layer's wrapped place before the
 * subclass moves its animals. drawBackLayer, drawLayer and drawForeground then read those bounds,
 * while resortOrder and resetAnimal keep drawOrder sorted by speedFactors. Built with atlases
 * instead, the instance resolves Spine attachment paths across them and fills icons.
 */
package com.jalnetor.animalfusion.level;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.attachments.AttachmentLoader;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.esotericsoftware.spine.attachments.ClippingAttachment;
import com.esotericsoftware.spine.attachments.MeshAttachment;
import com.esotericsoftware.spine.attachments.PathAttachment;
import com.esotericsoftware.spine.attachments.PointAttachment;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import com.jalnetor.animalfusion.AnimalFusionGame;
import com.jalnetor.animalfusion.LayerSprite;

import java.util.Comparator;

/**
 * An animal's scenery behind the run: parallax layers from its background atlas and a herd of
 * its own kind drawn between the back and the front layers. The subclass constructors fill the
 * layer, parallax and palette lists and end with finishSetup(); their update moves the herd and
 * their render draws it. Built with the atlas list instead, this is the attachment loader the
 * Spine skeletons are read with, and it makes the animal previews.
 */
public class AnimalAssets implements AttachmentLoader {

    /**
     * Shared by every instance; the no-argument constructor reads game.session.maxAnimals, so it
     * must be set before any scenery is built.
     */
    public static AnimalFusionGame game;
    /** Preview of every animal, by animal index. */
    public static Array<LayerSprite> icons;
    /** While the session's cutoff is on, herd animals of the current animal past this x respawn. */
    public static float cutoffX;
    /** Progress of the preview-to-full-screen transition; 1 when it is over. */
    public static float slideProgress = 1, fillProgress = 1, waterSpreadProgress = 1;
    /**
     * Static and final: one pair of rectangles shared by every scenery, changed in place rather
     * than replaced.
     */
    public static final Rectangle waterPreviewBounds = new Rectangle(), waterPreviewFrame = new Rectangle();

    /** Skeleton groups: two banks of four (the hippopotamus draws its middle tier from the second). */
    private static final int SKELETONS = 8;

    /**
     * Set only by the attachment-loader constructor and searched in list order by findRegion, so
     * the first atlas holding a path wins.
     */
    private Array<TextureAtlas> atlases;

    float leftSlope, rightSlope;
    /** atan of the two slopes; ArcRect slants the obstacles of this world by them. */
    public float leftAngle, rightAngle;
    float leftRange, rightRange, leftOffset, rightOffset;
    float typeOffset, spreadScale;
    String animalType;
    /**
     * Index into game.assets.skeletonsPrimary of the data finishSetup clones for the herd; the
     * subclass sets it before calling finishSetup.
     */
    int assetIndex;
    /** Layers [0, frontStart) are behind the herd, the next frontCount in front; frontExtra more are foreground. */
    int frontStart, frontCount, frontExtra;
    /** World units per pixel of the background art. */
    float layerScale;
    /** The layers behind the herd come as one pre-rendered texture at frontStart - 1. */
    boolean prerendered;
    /**
     * Entry i here, in layerHeights, parallaxFactors, parallaxPoints and layerBounds all describe
     * the same layer, so the lists must be filled in the same order.
     */
    final Array<LayerSprite> layers = new Array<LayerSprite>();
    /** Second tile of each front layer, drawn where the layer wraps round. */
    final Array<LayerSprite> frontLayers = new Array<LayerSprite>();
    /** Height of each layer in art pixels. */
    final Array<Float> layerHeights = new Array<Float>();
    /** Share of the camera's motion each layer follows (1 stays on screen), and where its lower left corner sits over the ground. */
    final Array<Float> parallaxFactors = new Array<Float>();
    /**
     * setParallax copies these into the first bounds; update then reads x as the art position
     * before the parallax shift and y as the height over groundY every frame.
     */
    final Array<Vector2> parallaxPoints = new Array<Vector2>();
    /** Where each layer is drawn this frame; width is its drawn width. */
    final Array<Rectangle> layerBounds = new Array<Rectangle>();
    final Array<Color> palette = new Array<Color>();

    /**
     * One entry per herd animal; its size caps activeCount and sets how many indices resortOrder
     * puts in drawOrder. speedFactors and speedMultipliers are sized to maxAnimals, so positions
     * must hold no more than that.
     */
    final Array<Vector2> positions = new Array<Vector2>();
    /** Depth of each herd animal: the share of its own speed against the camera's motion. */
    float[] speedFactors;
    float[] speedMultipliers;
    float spawnY;
    /** Herd animals in draw order, far (small factor) first. */
    final Array<Integer> drawOrder = new Array<Integer>();
    /** How many of the herd are out (the first activeCount of positions). */
    int activeCount;
    /**
     * Filled by finishSetup with SKELETONS entries, index-aligned with animationStates and
     * rootBones.
     */
    final Array<Skeleton> skeletons = new Array<Skeleton>();
    final Array<AnimationState> animationStates = new Array<AnimationState>();
    /** Root bone of each skeleton, scaled by depth when drawn. */
    final Array<Bone> rootBones = new Array<Bone>();
    float animalScale;
    /** The camera's view, in world units. */
    final Rectangle viewport = new Rectangle();

    boolean pendingFirst, pendingSecond;
    int animalIndex, skeletonIndex;
    float factor;
    final Color tintColor = new Color();

    /**
     * Orders herd indices ascending by speedFactors, far animals first. It reads the live array,
     * so drawOrder is only sorted until a factor changes; resetAnimal repairs it for one animal.
     */
    private final Comparator<Integer> byFactor = new Comparator<Integer>() {
        @Override
        public int compare(Integer a, Integer b) {
            return Float.compare(speedFactors[a], speedFactors[b]);
        }
    };

    /** Empty scenery; the subclass constructor fills it. */
    public AnimalAssets() {
        // Sized to the session's maximum herd, not to positions, so any herd index below
        // maxAnimals stays in range.
        speedFactors = new float[game.session.maxAnimals];
        speedMultipliers = new float[game.session.maxAnimals];
        // The pre-rendered textures keep their alpha in a second half that only the ETC shaders
        // read, and the sceneries draw their back layers with the others.
        prerendered = false;
        // The skeletons are authored in world units; an animal is drawn at its depth factor of that.
        animalScale = 1;
    }

    /**
     * Attachment loader over the given atlases; also makes the previews of the named animals from
     * the first atlas.
     */
    public AnimalAssets(Array<TextureAtlas> atlases, Array<String> names) {
        // The list is kept by reference, not copied.
        this.atlases = atlases;
        // icons is static, so building another loader replaces the previews for every scenery;
        // icon i belongs to name i.
        icons = new Array<LayerSprite>(names.size);
        for (String name : names) {
            // Only the first atlas is searched, for the animal name plus " preview"; when it has
            // no such region, its findRegion returns null and that is what LayerSprite receives.
            icons.add(new LayerSprite(atlases.first().findRegion(name + " preview")));
        }
    }

    /** The scenery of an animal type; an animal without one gets an empty scenery. */
    public static AnimalAssets forType(String type) {
        // Exact, case-sensitive matches; type must not be null, since equals is called on it.
        // Unknown types get the base class, whose update still runs but whose render draws
        // nothing.
        if (type.equals("dolphin")) return new DolphinLevel();
        if (type.equals("giraffe")) return new GiraffeLevel();
        if (type.equals("hippopotamus")) return new HippopotamusLevel();
        if (type.equals("bat")) return new BatScreen();
        if (type.equals("chameleon")) return new ChameleonScreen();
        if (type.equals("fish")) return new FishLevel();
        if (type.equals("sheep")) return new SheepMeadowScreen();
        return new AnimalAssets();
    }

    /** Per frame, before the subclass moves its herd: the view, the herd size and the layer places. */
    public void update(float delta, OrthographicCamera camera, float groundY, float travel, boolean active) {
        // The camera position is the view's centre, so half the width and height is subtracted to
        // get the lower left corner.
        viewport.set(camera.position.x - camera.viewportWidth / 2, camera.position.y - camera.viewportHeight / 2,
                camera.viewportWidth, camera.viewportHeight);
        // One background animal for each bodypart collected this game.
        activeCount = Math.min(positions.size, game.session.bodyPartCount);
        // The art repeats every view width. A layer with factor f moves 1 - f of the camera's way
        // across the screen, so it is placed at its art x less that share, wrapped into the view.
        for (int i = 0; i < layerBounds.size; i++) {
            // Example: point x 300, factor 0.25, viewport.x 1000, width 800 gives 300 - 0.75 *
            // 1000 = -450; Java's % keeps the dividend's sign, so -450 % 800 is -450, the next
            // line adds 800 to get 350, and the layer is drawn at 1350. A factor of 1 leaves x at
            // the point's x, fixed on screen.
            float x = (parallaxPoints.get(i).x - (1 - parallaxFactors.get(i)) * viewport.x) % viewport.width;
            if (x < 0) x += viewport.width;
            // Only x wraps; y is the ground line plus the point's fixed offset, so layers do not
            // move vertically with the camera.
            layerBounds.get(i).setPosition(viewport.x + x, groundY + parallaxPoints.get(i).y);
        }
    }

    /** Draws the scenery; the subclasses draw theirs. */
    public void render(boolean paused, float[] pauseColor) {
    }

    /** Drawn after the player; the water sceneries draw their water surface. */
    public void renderWater() {
    }

    /** One layer place per parallax point, with the layer's drawn width. */
    void setParallax(Array<Vector2> points) {
        // Needs layers and layerScale set first, since the width is the region width times
        // layerScale (512 pixels at 0.5 gives 256), and points must not outnumber layers. Height
        // stays 0 because each draw passes it.
        for (int i = 0; i < points.size; i++) {
            layerBounds.add(new Rectangle(points.get(i).x, points.get(i).y, layers.get(i).getRegionWidth() * layerScale, 0));
        }
    }

    /** Makes the herd's skeletons from this animal's skeleton, each running a step apart. */
    void finishSetup() {
        // Every group clones the same data and shares one AnimationStateData.
        SkeletonData data = game.assets.skeletonsPrimary.get(assetIndex);
        AnimationStateData stateData = new AnimationStateData(data);
        Animation run = data.findAnimation("run");
        for (int i = 0; i < SKELETONS; i++) {
            Skeleton skeleton = new Skeleton(data);
            AnimationState state = new AnimationState(stateData);
            // Spreads start times evenly over the loop: with 8 groups and a 0.8 s run, group 3
            // starts at 0.8 * 3 / 8 = 0.3 s.
            state.setAnimation(0, run, true).setTrackTime(run.getDuration() * i / SKELETONS);
            skeletons.add(skeleton);
            animationStates.add(state);
            rootBones.add(skeleton.getRootBone());
        }
    }

    /** Puts every herd animal in draw order, far ones first. */
    void resortOrder() {
        // Rebuilt from scratch over all positions, active or not, so inactive animals keep a place
        // in the order too.
        drawOrder.clear();
        for (int i = 0; i < positions.size; i++) {
            drawOrder.add(i);
        }
        drawOrder.sort(byFactor);
    }

    /** Herd animal i respawned with a new depth factor: its place in the draw order follows it. */
    void resetAnimal(int i) {
        // With identity false the boxed i is found by equals; without removing it first the index
        // would appear twice.
        drawOrder.removeValue(i, false);
        // Scans past every entry whose factor is at most the new one, so ties go after existing
        // equals: factors [0.2, 0.5, 0.5, 0.9] and a new 0.5 give place 3.
        int place = 0;
        while (place < drawOrder.size && speedFactors[drawOrder.get(place)] <= speedFactors[i]) place++;
        drawOrder.insert(place, i);
    }

    /** Draws a layer behind the herd at its place, and its start again where it wraps round. */
    void drawBackLayer(LayerSprite layer, Rectangle bounds, float height) {
        // Height arrives in art pixels and is scaled here; the width was already scaled by
        // setParallax.
        layer.setBounds(bounds.x, bounds.y, bounds.width, height * layerScale);
        layer.draw(game.batch, false, false);
        // update keeps x inside the view, so only the right edge can overrun; the same art is
        // drawn again one view width to the left, where it repeats.
        if (bounds.x + bounds.width > viewport.x + viewport.width) {
            layer.setBounds(bounds.x - viewport.width, bounds.y, bounds.width, height * layerScale);
            layer.draw(game.batch, false, false);
        }
    }

    /** Draws a front layer at its place, and its second tile where it wraps round. */
    void drawLayer(LayerSprite layer, Rectangle bounds, float height) {
        layer.setBounds(bounds.x, bounds.y, bounds.width, height * layerScale);
        layer.draw(game.batch, false, false);
        if (bounds.x + bounds.width > viewport.x + viewport.width) {
            // Finds the layer by identity and shifts by frontStart to index frontLayers, so only
            // layers at frontStart or later may be passed: with frontStart 3, layer 5 uses tile 2.
            LayerSprite tile = frontLayers.get(layers.indexOf(layer, true) - frontStart);
            tile.setBounds(bounds.x - viewport.width, bounds.y, bounds.width, height * layerScale);
            tile.draw(game.batch, false, false);
        }
    }

    /** Draws the foreground: the layers after the front ones, over everything else. */
    void drawForeground() {
        // The foreground count comes from frontLayers' size: frontStart 4, frontCount 2 and six
        // tiles draw layers 6 to 9, each through drawLayer, so each needs its tile.
        for (int i = frontStart + frontCount; i < frontStart + frontLayers.size; i++) {
            drawLayer(layers.get(i), layerBounds.get(i), layerHeights.get(i));
        }
    }

    /**
     * Throws, naming the path and the attachment, when no atlas has the region, so a missing
     * region stops skeleton loading instead of leaving an attachment without one.
     */
    private AtlasRegion findRegion(String path, String name) {
        for (TextureAtlas atlas : atlases) {
            AtlasRegion region = atlas.findRegion(path);
            if (region != null) return region;
        }
        throw new RuntimeException("Region not found in atlas: " + path + " (attachment: " + name + ")");
    }

    /**
     * Region and mesh attachments resolve their path to an atlas region; the other kinds need no
     * texture and are returned bare.
     */
    @Override
    public RegionAttachment newRegionAttachment(Skin skin, String name, String path) {
        RegionAttachment attachment = new RegionAttachment(name);
        attachment.setRegion(findRegion(path, name));
        return attachment;
    }

    @Override
    public MeshAttachment newMeshAttachment(Skin skin, String name, String path) {
        MeshAttachment attachment = new MeshAttachment(name);
        attachment.setRegion(findRegion(path, name));
        return attachment;
    }

    @Override
    public BoundingBoxAttachment newBoundingBoxAttachment(Skin skin, String name) {
        return new BoundingBoxAttachment(name);
    }

    @Override
    public ClippingAttachment newClippingAttachment(Skin skin, String name) {
        return new ClippingAttachment(name);
    }

    @Override
    public PathAttachment newPathAttachment(Skin skin, String name) {
        return new PathAttachment(name);
    }

    @Override
    public PointAttachment newPointAttachment(Skin skin, String name) {
        return new PointAttachment(name);
    }
}
