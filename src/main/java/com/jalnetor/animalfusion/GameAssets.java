/*
 * Holds the textures, atlases, Spine skeletons and sounds the game uses, taking them from a libGDX
 * AssetManager into ordered arrays. The constructor only sets paths and creates empty containers.
 * loadAssets then fills them in one pass, which needs the static game reference set and every file
 * already loaded into assetManager. Per-animal lists are filled in the order of game.animals, so
 * one index names one animal across them, and the fixed order of the add calls fixes each asset's
 * index in the shared arrays. The two getters hand back the live animal name and primary skeleton
 * arrays.
 */
package com.jalnetor.animalfusion;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.jalnetor.animalfusion.level.AnimalAssets;

public final class GameAssets {
    /**
     * Only read from in loadAssets; every path it is asked for must already have been queued and
     * finished loading, since AssetManager.get throws for a path that is not loaded.
     */
    public AssetManager assetManager;

    /**
     * Prefix of every asset path. Texture and atlas paths add scaledFolder after it, while the
     * Spine JSON and sound paths use it alone.
     */
    public String basePath;
    public boolean scaledAssets;
    public String scaledFolder;
    public SoundManager soundManager;

    private Array<Texture> tempTextures;

    public Array<Texture> mainMenuTextures;
    public Array<Texture> shopTextures;
    private Array<Texture> reserveTextures;
    private Array<Texture> extraTextures;

    /**
     * One type string per animal, in game.animals order. Its size doubles as the already-loaded
     * check in loadAssets, and it is passed to AnimalAssets together with animalAtlases.
     */
    public Array<String> animalNames;

    /**
     * Background atlas per animal, at the same index as that animal's name in animalNames.
     */
    public Array<TextureAtlas> atlases;

    /**
     * One texture per animal, each given linear filtering as it is added.
     */
    public Array<Texture> animalTextures;

    /**
     * Spike atlas per animal, index-aligned with animalNames.
     */
    public Array<TextureAtlas> spikeAtlases;

    public Array<TextureAtlas> objectAtlases;
    public Array<Texture> gameTextures;
    /**
     * After loadAssets, index 0 is the shared animals atlas, then cageBackPUeffects at 1 and cage
     * at 2.
     */
    public Array<TextureAtlas> animalAtlases;

    /**
     * One SkeletonData per animal, parsed through AnimalAssets and returned by getSkeletons.
     */
    public Array<SkeletonData> skeletonsPrimary;
    /**
     * Separate SkeletonData objects parsed from the same file as skeletonsPrimary, one per animal
     * and index-aligned with it; package-private, with no getter in this class.
     */
    Array<SkeletonData> skeletonsSecondary;
    Array<SkeletonData> skeletonsTertiary;

    /**
     * Static, so one game is shared by every GameAssets instance; loadAssets reads its animals
     * list twice.
     */
    public static AnimalFusionGame game;

    /**
     * Sets only paths and empty arrays; nothing is read from assetManager until loadAssets runs.
     */
    public GameAssets(final String basePath) {


        this.basePath = basePath;

        scaledAssets = true;
        scaledFolder = "scaled down assets/";
        // Overrides the value set above: scaledAssets is true whenever scaledFolder is non-empty,
        // so with the folder set here it ends up true.
        scaledAssets = !scaledFolder.equals("");

        // Each instance owns its own AssetManager and SoundManager, so the assets must be loaded
        // into this instance's manager.
        assetManager = new AssetManager();
        soundManager = new SoundManager();

        tempTextures = new Array<>();

        mainMenuTextures = new Array<>();
        shopTextures = new Array<>();
        reserveTextures = new Array<>();
        extraTextures = new Array<>();

        animalNames = new Array<>();

        atlases = new Array<>();

        animalTextures = new Array<>();

        spikeAtlases = new Array<>();

        objectAtlases = new Array<>();
        gameTextures = new Array<>();
        animalAtlases = new Array<>(); //includes cage

        skeletonsPrimary = new Array<>();
        skeletonsSecondary = new Array<>();
        skeletonsTertiary = new Array<>();

    }

    /**
     * Runs its steps in a fixed order: menu and shop textures, per-animal atlases and textures,
     * animal frames, skeletons, object and cage atlases, game textures, then sounds. The frame and
     * skeleton steps depend on animalNames and animalAtlases being filled by the earlier steps.
     */
    public final void loadAssets() {


        // This guard only works once at least one animal has been added, since animalNames is
        // filled inside the animal loop below. If game.animals is empty, animalNames stays
        // empty and every call appends the menu, shop, game and sound entries again.
        if (animalNames.size == 0) { //checking if assets have already gone through process

            // The order of these adds fixes each menu texture's index: 17 entries, with
            // games_controller_white.png at 0, sign_out.png at 3 and lock.png at 16. Inserting a
            // line shifts the index of every later entry.
            mainMenuTextures.add(assetManager.get(basePath + scaledFolder + "MainMenuScreen/games_controller_white.png"));
            mainMenuTextures.add(assetManager.get(basePath + scaledFolder + "MainMenuScreen/games_achievements.png"));
            mainMenuTextures.add(assetManager.get(basePath + scaledFolder + "MainMenuScreen/games_leaderboards.png"));
            mainMenuTextures.add(assetManager.get(basePath + scaledFolder + "MainMenuScreen/sign_out.png"));
            mainMenuTextures.add(assetManager.get(basePath + scaledFolder + "MainMenuScreen/feedback.png"));
            mainMenuTextures.add(assetManager.get(basePath + scaledFolder + "MainMenuScreen/music.png"));
            mainMenuTextures.add(assetManager.get(basePath + scaledFolder + "MainMenuScreen/negative.png"));
            mainMenuTextures.add(assetManager.get(basePath + scaledFolder + "MainMenuScreen/settings.png"));
            mainMenuTextures.add(assetManager.get(basePath + scaledFolder + "MainMenuScreen/sound.png"));
            mainMenuTextures.add(assetManager.get(basePath + scaledFolder + "MainMenuScreen/stats.png"));
            mainMenuTextures.add(assetManager.get(basePath + scaledFolder + "MainMenuScreen/no ads.png"));

            mainMenuTextures.add(assetManager.get(basePath + scaledFolder + "MainMenuScreen/more.png"));
            mainMenuTextures.add(assetManager.get(basePath + scaledFolder + "MainMenuScreen/info.png"));
            mainMenuTextures.add(assetManager.get(basePath + scaledFolder + "MainMenuScreen/help.png"));

            mainMenuTextures.add(assetManager.get(basePath + scaledFolder + "MainMenuScreen/libgdx logo.png"));

            mainMenuTextures.add(assetManager.get(basePath + scaledFolder + "MainMenuScreen/reward.png"));
            mainMenuTextures.add(assetManager.get(basePath + scaledFolder + "MainMenuScreen/lock.png"));

            // 17 shop textures in fixed order, from video ad.png at 0 to slow bodypart.png at 16.
            shopTextures.add(assetManager.get(basePath + scaledFolder + "ShopScreen/video ad.png"));
            shopTextures.add(assetManager.get(basePath + scaledFolder + "ShopScreen/bag coin.png"));
            shopTextures.add(assetManager.get(basePath + scaledFolder + "ShopScreen/chest coin.png"));
            shopTextures.add(assetManager.get(basePath + scaledFolder + "ShopScreen/vault coin.png"));
            shopTextures.add(assetManager.get(basePath + scaledFolder + "ShopScreen/bag diamond.png"));
            shopTextures.add(assetManager.get(basePath + scaledFolder + "ShopScreen/chest diamond.png"));
            shopTextures.add(assetManager.get(basePath + scaledFolder + "ShopScreen/vault diamond.png"));
            shopTextures.add(assetManager.get(basePath + scaledFolder + "ShopScreen/double coin.png"));
            shopTextures.add(assetManager.get(basePath + scaledFolder + "ShopScreen/double diamond.png"));
            shopTextures.add(assetManager.get(basePath + scaledFolder + "ShopScreen/animal reps.png"));
            shopTextures.add(assetManager.get(basePath + scaledFolder + "ShopScreen/skip mission 1.png"));
            shopTextures.add(assetManager.get(basePath + scaledFolder + "ShopScreen/skip mission 2.png"));
            shopTextures.add(assetManager.get(basePath + scaledFolder + "ShopScreen/skip mission 3.png"));
            shopTextures.add(assetManager.get(basePath + scaledFolder + "ShopScreen/more coins.png"));
            shopTextures.add(assetManager.get(basePath + scaledFolder + "ShopScreen/no spike.png"));
            shopTextures.add(assetManager.get(basePath + scaledFolder + "ShopScreen/initial boost.png"));
            shopTextures.add(assetManager.get(basePath + scaledFolder + "ShopScreen/slow bodypart.png"));


            // game is static and must be set before this runs, or this line throws a
            // NullPointerException. Every per-animal list gets exactly one entry per animal in the
            // same pass. That makes index i in animalNames, atlases, spikeAtlases,
            // animalTextures and each skeleton list refer to the same animal.
            for (final Animal animal : game.animals) {


                animalNames.add(animal.type);

                // Paths are built from the type string: for type sheep this reads
                // GameScreen/sheep/background sheep.atlas under basePath plus scaledFolder.
                atlases.add(assetManager.get(basePath + scaledFolder + "GameScreen/" + animal.type + "/background " + animal.type + ".atlas"));
                spikeAtlases.add(assetManager.get(basePath + scaledFolder + "GameScreen/" + animal.type + "/spikeObstCoin " + animal.type + ".atlas"));

                if (!animal.type.equals("sheep")) {
                    animal.type.equals("bat");
                }


                // The .etc1 file is fetched as a Texture. peek returns the texture just added, so
                // the Linear filter is set for both minification and magnification on this
                // animal's texture only.
                animalTextures.add(assetManager.get(basePath + scaledFolder + "GameScreen/" + animal.type + "/" + animal.type + " together.etc1"));
                animalTextures.peek().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

            }

            // Added before the frame loop, so animalAtlases.first() is this atlas; the two cage
            // atlases are appended later at indices 1 and 2.
            animalAtlases.add(assetManager.get(basePath + scaledFolder + "GameScreen/animals atlas/animals.atlas"));
            // Animal.setFrames takes each animal's "<type> frame 0" to "<type> frame 4" from the same
            // atlas: four bodypart frames, then the region of the whole body.
            for (final Animal animal : game.animals) {
                final Array<TextureAtlas.AtlasRegion> frames = new Array<>();
                // For type sheep the names looked up are sheep frame 0 through sheep frame 4.
                // findRegion returns null for a missing name, and that null goes into frames
                // unchanged.
                for (int i = 0; i < 5; i++)
                    frames.add(animalAtlases.first().findRegion(animal.type + " frame " + i));
                animal.setFrames(frames);
            }

            // At this point animalAtlases holds only the animals atlas and animalNames holds every
            // type, so AnimalAssets is built after both are filled.
            final AnimalAssets referenceResolver = new AnimalAssets(animalAtlases, animalNames);
            final SkeletonJson loader = new SkeletonJson(referenceResolver);

            // each animal's skeleton is read three times, once into each list
            for (final String type : animalNames) {
                // Unlike the atlases, this path has no scaledFolder segment. For type bat it is
                // basePath + GameScreen/bat/spine/final design/skeleton.json, read through
                // Gdx.files.internal rather than assetManager.
                skeletonsPrimary.add(loader.readSkeletonData(Gdx.files.internal(basePath + "GameScreen/" + type + "/spine/final design/skeleton.json")));
                skeletonsSecondary.add(loader.readSkeletonData(Gdx.files.internal(basePath + "GameScreen/" + type + "/spine/final design/skeleton.json")));
                skeletonsTertiary.add(loader.readSkeletonData(Gdx.files.internal(basePath + "GameScreen/" + type + "/spine/final design/skeleton.json")));
            }

            // Three object atlases in fixed order: BPobjects at 0, powerUps at 1, statsTimer at 2.
            objectAtlases.add(assetManager.get(basePath + scaledFolder + "GameScreen/BPobjects.atlas"));
            objectAtlases.add(assetManager.get(basePath + scaledFolder + "GameScreen/powerUps.atlas"));
            objectAtlases.add(assetManager.get(basePath + scaledFolder + "GameScreen/statsTimer.atlas"));

            // These go after the animals atlas already at index 0, so the animals atlas keeps its
            // place whatever is appended here.
            animalAtlases.add(assetManager.get(basePath + scaledFolder + "GameScreen/cageBackPUeffects.atlas"));
            animalAtlases.add(assetManager.get(basePath + scaledFolder + "GameScreen/cage.atlas"));

            // 16 game textures: nine scene images, from ground.png at 0 to wall.png at 8, then
            // seven buttons, from menu.png at 9 to continue.png at 15.
            gameTextures.add(assetManager.get(basePath + scaledFolder + "GameScreen/ground.png"));
            gameTextures.add(assetManager.get(basePath + scaledFolder + "GameScreen/base contour.png"));
            gameTextures.add(assetManager.get(basePath + scaledFolder + "GameScreen/fence.png"));
            gameTextures.add(assetManager.get(basePath + scaledFolder + "GameScreen/fence fill.png"));
            gameTextures.add(assetManager.get(basePath + scaledFolder + "GameScreen/fence pole.png"));
            gameTextures.add(assetManager.get(basePath + scaledFolder + "GameScreen/icon.png"));
            gameTextures.add(assetManager.get(basePath + scaledFolder + "GameScreen/logo animal fusion.png"));
            gameTextures.add(assetManager.get(basePath + scaledFolder + "GameScreen/base cover.png"));
            gameTextures.add(assetManager.get(basePath + scaledFolder + "GameScreen/wall.png"));

            gameTextures.add(assetManager.get(basePath + scaledFolder + "GameScreen/buttons/menu.png"));
            gameTextures.add(assetManager.get(basePath + scaledFolder + "GameScreen/buttons/pause.png"));
            gameTextures.add(assetManager.get(basePath + scaledFolder + "GameScreen/buttons/play.png"));
            gameTextures.add(assetManager.get(basePath + scaledFolder + "GameScreen/buttons/retry.png"));
            gameTextures.add(assetManager.get(basePath + scaledFolder + "GameScreen/buttons/shop.png"));
            gameTextures.add(assetManager.get(basePath + scaledFolder + "GameScreen/buttons/revive.png"));
            gameTextures.add(assetManager.get(basePath + scaledFolder + "GameScreen/buttons/continue.png"));

            // Sound paths use basePath without scaledFolder. Each file is paired with its
            // SoundEffect key in soundManager, 34 in all, and a file name need not match its key:
            // dog jump.wav goes to JUMP and explosion2.wav to EXPLOSION.
            soundManager.load(assetManager.get(basePath + "soundfx/button click.wav"), SoundManager.SoundEffect.BUTTON_CLICK);
            soundManager.load(assetManager.get(basePath + "soundfx/button wiggle.wav"), SoundManager.SoundEffect.BUTTON_WIGGLE);
            soundManager.load(assetManager.get(basePath + "soundfx/trajectory whoosh.wav"), SoundManager.SoundEffect.TRAJ_WHOOSH);
            soundManager.load(assetManager.get(basePath + "soundfx/coin collected lower.wav"), SoundManager.SoundEffect.COIN_COLLECTED);
            soundManager.load(assetManager.get(basePath + "soundfx/coin stored.wav"), SoundManager.SoundEffect.COIN_STORED);
            soundManager.load(assetManager.get(basePath + "soundfx/diamond collected.wav"), SoundManager.SoundEffect.DIAM_COLLECTED);
            soundManager.load(assetManager.get(basePath + "soundfx/timeDist beep.wav"), SoundManager.SoundEffect.TIME_DIST_BEEP);
            soundManager.load(assetManager.get(basePath + "soundfx/obstacle hit.wav"), SoundManager.SoundEffect.OBST_HIT);
            soundManager.load(assetManager.get(basePath + "soundfx/obstacle break.wav"), SoundManager.SoundEffect.OBST_BREAK);
            soundManager.load(assetManager.get(basePath + "soundfx/water splash.wav"), SoundManager.SoundEffect.WATER_SPLASH);
            soundManager.load(assetManager.get(basePath + "soundfx/dog jump.wav"), SoundManager.SoundEffect.JUMP);

            soundManager.load(assetManager.get(basePath + "soundfx/time collected.wav"), SoundManager.SoundEffect.TIME_COLLECTED);
            soundManager.load(assetManager.get(basePath + "soundfx/max velocity.wav"), SoundManager.SoundEffect.MAX_VEL);
            soundManager.load(assetManager.get(basePath + "soundfx/star landing.wav"), SoundManager.SoundEffect.STAR_LANDING);
            soundManager.load(assetManager.get(basePath + "soundfx/revival.wav"), SoundManager.SoundEffect.REVIVAL);
            soundManager.load(assetManager.get(basePath + "soundfx/perfect coin.wav"), SoundManager.SoundEffect.PERFECT_COIN);
            soundManager.load(assetManager.get(basePath + "soundfx/mission complete.wav"), SoundManager.SoundEffect.MISSION_COMPLETE);
            soundManager.load(assetManager.get(basePath + "soundfx/cage door moving.wav"), SoundManager.SoundEffect.CAGE_DOOR_MOV);
            soundManager.load(assetManager.get(basePath + "soundfx/cage door closed.wav"), SoundManager.SoundEffect.CAGE_DOOR_CLOSED);
            soundManager.load(assetManager.get(basePath + "soundfx/cage chain moving.wav"), SoundManager.SoundEffect.CAGE_CHAIN_MOV);
            soundManager.load(assetManager.get(basePath + "soundfx/explosion2.wav"), SoundManager.SoundEffect.EXPLOSION);
            soundManager.load(assetManager.get(basePath + "soundfx/bodypart collected.wav"), SoundManager.SoundEffect.BP_COLLECTED);
            soundManager.load(assetManager.get(basePath + "soundfx/power up collected2.wav"), SoundManager.SoundEffect.PU_COLLECTED);

            soundManager.load(assetManager.get(basePath + "soundfx/wing flap.wav"), SoundManager.SoundEffect.WING_FLAP);
            soundManager.load(assetManager.get(basePath + "soundfx/purchase success.wav"), SoundManager.SoundEffect.PURCHASE_SUCCESS);
            soundManager.load(assetManager.get(basePath + "soundfx/purchase failed.wav"), SoundManager.SoundEffect.PURCHASE_FAILED);
            soundManager.load(assetManager.get(basePath + "soundfx/magnet.wav"), SoundManager.SoundEffect.MAGNET);
            soundManager.load(assetManager.get(basePath + "soundfx/dash.wav"), SoundManager.SoundEffect.DASH);
            soundManager.load(assetManager.get(basePath + "soundfx/spike death.wav"), SoundManager.SoundEffect.SPIKE_DEATH);
            soundManager.load(assetManager.get(basePath + "soundfx/ghost.wav"), SoundManager.SoundEffect.GHOST);
            soundManager.load(assetManager.get(basePath + "soundfx/freeze.wav"), SoundManager.SoundEffect.FREEZE);
            soundManager.load(assetManager.get(basePath + "soundfx/midas.wav"), SoundManager.SoundEffect.MIDAS);
            soundManager.load(assetManager.get(basePath + "soundfx/swim wiggle.wav"), SoundManager.SoundEffect.SWIM_WIGGLE);
            soundManager.load(assetManager.get(basePath + "soundfx/hole open.wav"), SoundManager.SoundEffect.HOLE_OPEN);


        }

    }

    /**
     * Returns the field itself, so callers see and can change the same list that loadAssets fills
     * and checks.
     */
    public final Array<String> getAnimalNames() {
        return animalNames;
    }

    /**
     * Only the primary skeleton list is exposed; it stays empty until loadAssets has run with at
     * least one animal.
     */
    public final Array<SkeletonData> getSkeletons() {
        return skeletonsPrimary;
    }


}
