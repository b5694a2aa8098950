/*
 * Steps one game each frame: update moves the player forward, applies the species' vertical
 * control clamped to its band, moves the camera and the water, and in a run tests collisions,
 * counts distances and checks the bodypart. A death records a cause in deathCause and, unless the
 * player was caught at the left edge, launches the head, which flyHead moves until it settles.
 * Collecting the four bodyparts in order leads to transform and changeAnimal, which swap the
 * species, set the band again and have GameScreen load the next animal. All per-game counters are
 * zeroed in startRun and only raised while the run goes on.
 */
package com.jalnetor.animalfusion;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.jalnetor.animalfusion.effects.ArcRect;
import com.jalnetor.animalfusion.effects.CoinManager;
import com.jalnetor.animalfusion.effects.MovingBounds;
import com.jalnetor.animalfusion.effects.ObstacleManager;
import com.jalnetor.animalfusion.effects.SpikeRig;
import com.jalnetor.animalfusion.effects.TailRig;
import com.jalnetor.animalfusion.effects.TrailBuffer;
import com.jalnetor.animalfusion.input.GameScreen;
import com.jalnetor.animalfusion.level.AnimalAssets;
import com.jalnetor.animalfusion.level.TrapezoidSkeletonRenderer;

/**
 * The state of one game: the player's rectangle and motion inside the playfield band of the
 * current animal, the height tint, the power-up, the run flags and the per-game counters the
 * missions and the HUD read. GameScreen drives it (enterMenu, startRun, update, revive, endRun)
 * and does the drawing and the input polling; the effect managers in game.creatureRenderer must be
 * built for game.level before startRun.
 */
public final class Animal2 {
    /**
     * Source of the camera, the animal list, the assets, the saved totals and the effect managers
     * in creatureRenderer that collide and checkBodypart read.
     */
    public AnimalFusionGame game;

    // Player. posX/posY are the lower-left corner of bounds; the band runs from floorY to
    // ceilingY + bounds.height.
    public Rectangle bounds = new Rectangle();
    /**
     * Set by setBand; ceilingY is the highest posY, so the player's top edge then touches the top
     * of the band.
     */
    public float floorY, ceilingY;
    public float posX, posY;
    /**
     * In world units per second; update sets it to 0 while deathCause is not -1.
     */
    public float velX;
    /**
     * The speed of game.level's animal times six view widths per second, so a speed of 0.5 with a
     * view 20 wide gives 60.
     */
    public float maxSpeed;
    /**
     * dragForce is the horizontal acceleration; both are half maxSpeed, so from maxSpeed / 2 the
     * player reaches full speed in one second.
     */
    public float baseVelocity, dragForce;
    /**
     * Negative, 2.5 view heights per second squared; the jump speeds sqrt(-2 * gravity * h) are
     * derived from it.
     */
    public float gravity;
    /**
     * 0.4 of the band; a launch speed of sqrt(-2 * gravity * maxJumpHeight) rises exactly this
     * high under unchanged gravity.
     */
    public float maxJumpHeight;
    public float sideMargin;
    /**
     * Type name of the body's animal; control and the mission flags branch on comparisons against
     * this string.
     */
    public String species = "";
    /**
     * The head circle: its centre sits at three quarters of the player's height and its radius is
     * a quarter of that height; flyHead moves it alone after a death.
     */
    public Circle ball = new Circle();
    /** Animal index of the player's head; the rest of the body is game.level's animal. */
    public int headAnimal;
    /**
     * Centre of the player, the point from which the magnet measures its pull distance.
     */
    public Vector2 tracker = new Vector2();

    /**
     * Indexed by game.level in colorAt.
     */
    public Color[] colors;
    /**
     * A single instance reused across runs; enterMenu and startRun reset it instead of replacing
     * it.
     */
    public Animal3 powerUp;
    public TrapezoidSkeletonRenderer skeletonRenderer;
    public LayerSprite rankBadge;
    public LayerSprite missionsOverlay;
    /** The "unlock all animals" trial: every animal counts as owned while it runs. */
    public boolean trialActive;

    // Run phase
    public boolean inMenu, waiting, rewinding, stopped, resetting, recovering, paused, inPlay;
    /**
     * isBonusRun marks the bonus animal's 300 m, during which die and checkBodypart do nothing.
     */
    public boolean isBonus, isBonusRun, lastAnimalReached, inPrecisionSection, isEnding, hasEnded, isGameOver;
    public boolean isLaunched, boosting, powerUpGrabbed, noCoinMissed, dolphinJumpedObstacle, hintSuppressed;
    /**
     * -1 while alive; 0 left behind by the view, 1 bodypart timer ran out, 2 bodypart beyond the
     * right edge, 3 bodypart behind the left edge, 4 fixed spike, 5 moving spike.
     */
    public int deathCause = -1;

    // Shop levels and enhancements of the run: MORE COINS, NO SPIKE, INITIAL BOOST, SLOW BODYPART.
    public int goldenChance, bonusChance, animalReps = 2;
    /**
     * Only index 2, INITIAL BOOST, is read here, by count.
     */
    public boolean[] enhancementsUsed = new boolean[4];
    // CoinManager adds spawnRate / 10 / game.coinLimit (100) coin cells to its word budget a
    // frame: 0.1 here, a word of about 30 coins every 300 frames.
    public float coinMultiplier = 1, spawnRate = 100;

    // Tuning read by the effect managers
    public float density = 1, spread = 1, leadDistance, chaseDelay = 30;
    public float slowFactor = 0.8f, catchUpFactor = 0.9f;
    public float lowerMargin = 0.1f, upperMargin = 0.1f;
    /**
     * setBand picks baseWaterLevel from the first three by species; waterLevelOffset starts at
     * minus the player height and rises back to 0.
     */
    public float dolphinWaterLevel, hippopotamusWaterLevel, defaultWaterLevel, baseWaterLevel;
    public float waterLevelOffset;
    /**
     * Taken before the offset is stepped, so it is still true on the frame the offset reaches 0.
     */
    public boolean waterLevelMoving;
    public float particleScale;

    // Background animals of the sceneries: two strip weights per scenery (each pair sums below 1)
    public float batWeightNear = 0.1f, batWeightFar = 0.1f, chameleonWeightNear = 0.1f, chameleonWeightFar = 0.1f;
    public float leftShare = 0.1f, rightShare = 0.1f, hippoRangeA = 0.1f, hippoRangeB = 0.1f;
    public float dolphinRangeA = 0.1f, dolphinRangeB = 0.1f, fishRangeA = 0.1f, fishRangeB = 0.1f;
    public float giraffeRangeA = 0.1f, giraffeRangeB = 0.1f;
    /**
     * Upper limit of bodyPartCount.
     */
    public int maxAnimals = 20;

    // Meters of one game, kept by MissionManager's timed missions
    public MissionManager.Stat coinMeter, distanceMeterTotal, diamondMeter, coinGroupMeter, bodypartMeter, transformationMeter;
    /**
     * All twelve are set back to 0 in startRun.
     */
    public MissionManager.Stat bonusAnimalMeter, enhancementMeter, deathMeter, minigameMeter, reviveMeter, powerUpMeter;

    // Counters and flags of one game, read by MissionManager.updateMissions
    public int obstaclesBroken, dashObstaclesBroken, obstaclesPassedInRow, dashBodyparts, chameleonHopCount, sheepJumpCount;
    /**
     * obstaclesPassedInRow drops to 0 on every obstacle touched.
     */
    public int batCeilingTouches, obstaclesTouched, midasObstacles, bodyPartCount, headCoins, coinGroupBonus, sectionsSurvived, chameleonCoinGroups;
    public boolean hitMovingSpike, hitSpike, hadDoubleCoin, hadDoubleDiamond, midasMovingSpike, frozenBodypart, hitFrozenMovingSpike;
    public boolean magnetOnChange, ghostEndedInObstacle, nearMissMovingSpike, bodypartFromFarAhead, dolphinCeilingSpike, sameAltitudeChange, allSectionCoins, dogCeilingTouch, cleanSection;
    /**
     * The metresSince counters follow the distance step by step and return to 0 on their event; an
     * obstacle pushing the player back gives a negative step, so they can also decrease.
     */
    public float bodypartTimeLeft, dogAirTime, dolphinAirTime, metresSinceTransformation, metresSinceCoin, deathDistance, dashDistance, hippoAirTime;
    public float giraffeCleanDistance, metresSinceBodypart, headDistance;
    /**
     * animalPlays holds one entry per animal index, counting how often that animal became the
     * current one.
     */
    public Array<Integer> breakerAnimals = new Array<Integer>();
    public Array<Integer> animalPlays = new Array<Integer>();
    /**
     * Distinct "species part" strings such as "dog tail", one per kind of bodypart collected in
     * the game.
     */
    public Array<String> badgeIds = new Array<String>();

    /** Bodypart kinds in the order they are chased (TailRig.spikeIndex). */
    private static final String[] PARTS = {"head", "tail", "leg", "body"};
    /**
     * Scratch colour that colorAt overwrites and returns, so a caller must copy it before the next
     * call.
     */
    private final Color tint = new Color();
    /**
     * The player box grown by a quarter of its size on every side, used for the moving spike's
     * near miss.
     */
    private final Rectangle nearBounds = new Rectangle();
    /**
     * Vertical speed of the player while alive, and of the head circle in flight.
     */
    private float velY;
    /**
     * One twentieth of the view width, so a view is always 20 metres wide.
     */
    private float metre;
    /**
     * posX at startRun; distances are measured from it.
     */
    private float startX;
    private float lastDistance;
    /**
     * boostEnd 0 means the boost has not started in this run; all four are distances in metres.
     */
    private float boostEnd, bonusEnd, nextSection, sectionEnd;
    /**
     * The largest distance, in metres, by which the player has been ahead of the bodypart since
     * the last one was collected.
     */
    private float bodypartAhead;
    /**
     * headSpeed is the flying head's horizontal speed; headFlight counts metres of the current
     * flight only, while headDistance adds them up over the game.
     */
    private float headSpeed, headFlight;
    /**
     * wasAtCeiling holds last frame's ceiling contact, so ceiling touches count once per arrival;
     * ghostInside holds last frame's ghosting-inside-an-obstacle.
     */
    private boolean wasAtCeiling, touchedInSection, ghostInside;
    /**
     * Together with lastObstacleX, the obstacle handled last and its x at that moment, so an
     * obstacle still overlapping at the same x is not handled again every frame.
     */
    private ArcRect lastObstacle;
    private float lastObstacleX;

    /**
     * Needs game.camera sized and game.animals loaded, since every size and speed is derived from
     * the viewport and the current animal.
     */
    public Animal2(AnimalFusionGame game) {
        this.game = game;
        coinMeter = new MissionManager.Stat();
        distanceMeterTotal = new MissionManager.Stat();
        diamondMeter = new MissionManager.Stat();
        coinGroupMeter = new MissionManager.Stat();
        bodypartMeter = new MissionManager.Stat();
        transformationMeter = new MissionManager.Stat();
        bonusAnimalMeter = new MissionManager.Stat();
        enhancementMeter = new MissionManager.Stat();
        deathMeter = new MissionManager.Stat();
        minigameMeter = new MissionManager.Stat();
        reviveMeter = new MissionManager.Stat();
        powerUpMeter = new MissionManager.Stat();
        powerUp = new Animal3(game);
        powerUp.bounds = new Rectangle();
        powerUp.trail = new TrailBuffer();
        powerUp.particles = new ParticleInstance();
        skeletonRenderer = new TrapezoidSkeletonRenderer();
        // One tint per animal index, the order of game.animals; the sceneries divide their
        // palettes by it, so no channel may be 0.
        colors = new Color[]{new Color(0.95f, 0.97f, 1f, 1f), new Color(1f, 0.97f, 0.9f, 1f),
                new Color(0.8f, 0.9f, 1f, 1f), new Color(1f, 0.95f, 0.85f, 1f), new Color(0.85f, 0.92f, 0.95f, 1f),
                new Color(0.75f, 0.75f, 0.9f, 1f), new Color(0.85f, 1f, 0.85f, 1f), new Color(0.75f, 0.85f, 1f, 1f),
                new Color(0.95f, 1f, 0.9f, 1f)};
        float height = game.camera.viewportHeight;
        // The player is a square 12% of the view height on each side.
        bounds.setSize(0.12f * height, 0.12f * height);
        // With a view 20 units wide a metre is 1 unit.
        metre = game.camera.viewportWidth / 20;
        leadDistance = game.camera.viewportWidth;
        gravity = -2.5f * height;
        sideMargin = bounds.width / 2;
        particleScale = bounds.height;
        // Water surfaces at a share of each water animal's band; the fish swims below it all the
        // time.
        dolphinWaterLevel = bandFloor("dolphin") + 0.6f * bandHeight();
        hippopotamusWaterLevel = bandFloor("hippopotamus") + 0.5f * bandHeight();
        defaultWaterLevel = bandFloor("fish") + 0.9f * bandHeight();
        // The order matters: setBand subtracts bounds.height and reads the three water levels, so
        // the size and those levels must be set before it.
        species = game.animals.get(game.level).type;
        setBand();
    }

    /**
     * Builds what needs the loaded assets: the power-up's 64 frames, its sprites and trail
     * particles (powerUps.atlas), the rank badge and the missions overlay.
     */
    public final void prepare() {
        // Atlas 1 holds the power-up art; atlas 2 supplies the missions overlay.
        TextureAtlas atlas = game.assets.objectAtlases.get(1);
        Array<LayerSprite> frames = new Array<LayerSprite>();
        String[] names = {"dash", "freeze", "ghost", "magnet", "midas"};
        int[] counts = {16, 16, 12, 10, 10};
        // Frames go in order dash, freeze, ghost, magnet, midas, named by kind plus index ("dash0"
        // to "dash15"), 16 + 16 + 12 + 10 + 10 = 64 in all.
        for (int i = 0; i < names.length; i++) {
            for (int j = 0; j < counts[i]; j++) {
                frames.add(new LayerSprite(atlas.findRegion(names[i] + j)));
            }
        }
        powerUp.bodySprite = new LayerSprite(atlas.findRegion("shine"));
        powerUp.segmentSprite = new LayerSprite(atlas.findRegion("shine"));
        powerUp.dashSpriteA = new LayerSprite(atlas.findRegion("shine"));
        powerUp.dashSpriteB = new LayerSprite(atlas.findRegion("shine"));
        powerUp.ghostSprite = new LayerSprite(atlas.findRegion("shine"));
        powerUp.extraSprite = new LayerSprite(atlas.findRegion("shine"));
        // The particle file takes its images from the same atlas.
        powerUp.particles.load(Gdx.files.internal(game.assets.basePath + "GameScreen/particle effects/coin shine/coinShine.p"), atlas);
        powerUp.setFrames(frames);
        rankBadge = new LayerSprite(atlas.findRegion("shine"));
        missionsOverlay = new LayerSprite(game.assets.objectAtlases.get(2).findRegion("frame8"));
    }

    /**
     * The scene behind the main menu: the current animal runs along its band on its own.
     */
    public final void enterMenu() {
        // The band follows game.level, so the scene shows whichever animal is current.
        species = game.animals.get(game.level).type;
        setBand();
        inMenu = true;
        inPlay = false;
        // Clears the run phases so the previous game's state does not leak into the menu scene.
        waiting = stopped = rewinding = resetting = recovering = false;
        deathCause = -1;
        isEnding = false;
        hasEnded = false;
        isLaunched = false;
        isGameOver = false;
        inPrecisionSection = false;
        powerUp.reset();
        posY = floorY;
        velY = 0;
        // The menu animal starts at full speed at once, with no acceleration phase.
        velX = maxSpeed;
        // Puts the player's centre a quarter view left of the camera centre, exactly where
        // moveCamera wants it, so the camera does not jump on the first frame.
        posX = game.camera.position.x - game.camera.viewportWidth / 4 - bounds.width / 2;
    }

    /**
     * A new game with animal (game.level already set and the managers built for it).
     */
    public final void startRun(int animal) {
        // setBand takes its speed from game.level, so game.level must already equal animal.
        species = game.animals.get(animal).type;
        setBand();
        inMenu = false;
        inPlay = true;
        deathCause = -1;
        rewinding = stopped = resetting = recovering = false;
        // The bodypart waits right of the view for the first metres.
        waiting = true;
        isBonus = isBonusRun = lastAnimalReached = inPrecisionSection = isEnding = hasEnded = isGameOver = false;
        isLaunched = powerUpGrabbed = dolphinJumpedObstacle = hintSuppressed = false;
        noCoinMissed = true;
        // Only value is cleared; each Stat object stays the one the missions hold.
        MissionManager.Stat[] meters = {coinMeter, distanceMeterTotal, diamondMeter, coinGroupMeter, bodypartMeter, transformationMeter,
                bonusAnimalMeter, enhancementMeter, deathMeter, minigameMeter, reviveMeter, powerUpMeter};
        for (MissionManager.Stat meter : meters) {
            meter.value = 0;
        }
        // The meters start again from 0, which a timed mission must not count as a loss.
        for (MissionManager.Mission mission : game.missionManager.missions) {
            if (mission instanceof MissionManager.TimedMission) {
                ((MissionManager.TimedMission) mission).restarted = true;
            }
        }
        obstaclesBroken = dashObstaclesBroken = obstaclesPassedInRow = dashBodyparts = chameleonHopCount = sheepJumpCount = 0;
        batCeilingTouches = obstaclesTouched = midasObstacles = bodyPartCount = headCoins = coinGroupBonus = sectionsSurvived = chameleonCoinGroups = 0;
        hitMovingSpike = hitSpike = hadDoubleCoin = hadDoubleDiamond = midasMovingSpike = frozenBodypart = hitFrozenMovingSpike = false;
        magnetOnChange = ghostEndedInObstacle = nearMissMovingSpike = bodypartFromFarAhead = dolphinCeilingSpike = sameAltitudeChange = allSectionCoins = dogCeilingTouch = cleanSection = false;
        bodypartTimeLeft = dogAirTime = dolphinAirTime = metresSinceTransformation = metresSinceCoin = deathDistance = dashDistance = hippoAirTime = 0;
        giraffeCleanDistance = metresSinceBodypart = headDistance = 0;
        breakerAnimals.clear();
        badgeIds.clear();
        animalPlays.clear();
        // With three animals and animal 1 this gives [0, 1, 0], the starting animal having one
        // play.
        for (int i = 0; i < game.animals.size; i++) {
            animalPlays.add(Integer.valueOf(i == animal ? 1 : 0));
        }
        // Head and body are the same animal until the first transform.
        headAnimal = animal;
        powerUp.reset();
        powerUp.wasActive = false;
        for (int i = 0; i < powerUp.hitCounts.length; i++) {
            powerUp.hitCounts[i] = 0;
        }
        // Placed ahead of the player by its next update.
        powerUp.bounds.x = 0;
        posX = game.camera.position.x - game.camera.viewportWidth / 4 - bounds.width / 2;
        posY = floorY;
        // Starts at half speed and, with dragForce at half maxSpeed, reaches full speed after one
        // second.
        velX = maxSpeed / 2;
        velY = 0;
        // Distance is measured from here, so the run begins at 0 m.
        startX = posX;
        lastDistance = 0;
        bodypartAhead = 0;
        lastObstacle = null;
        touchedInSection = false;
        ghostInside = false;
        // The first precision section begins after 500 m.
        nextSection = 500;
        // The water starts one player height low; updateWater raises it back in one second.
        waterLevelOffset = -bounds.height;
        boosting = false;
        // A zero boostEnd lets count start the INITIAL BOOST again in this game.
        boostEnd = 0;
    }

    /**
     * One step of the run, or of the menu scene. holding is a touch held down, tapped a touch that
     * started this frame.
     */
    public final void update(float delta, boolean holding, boolean tapped) {
        // Read once at the start, so a death inside collide this frame falls through to flyHead
        // only on the next frame.
        boolean alive = deathCause == -1;
        if (inMenu) {
            // The menu scene ignores touches entirely.
            holding = false;
            tapped = false;
        }
        // Horizontal: accelerate by dragForce up to maxSpeed; the dead stand still.
        if (alive) {
            // For example with maxSpeed 60 and delta 1/60 the speed grows by 0.5 per frame until
            // capped.
            velX = Math.min(maxSpeed, velX + dragForce * delta);
        } else {
            velX = 0;
        }
        posX += velX * delta;
        if (alive) {
            // Runs before ball and tracker are set, so they follow this frame's posY.
            control(delta, holding, tapped);
            ball.set(posX + bounds.width / 2, posY + 0.75f * bounds.height, bounds.height / 4);
            tracker.set(posX + bounds.width / 2, posY + bounds.height / 2);
        }
        // bounds must follow posX and posY before collide, which tests against it.
        bounds.setPosition(posX, posY);
        // Camera and water move before the collisions, so checkBodypart judges the edges of this
        // frame's view.
        moveCamera(delta);
        updateWater(delta);
        // The menu stops before any collision, counting or bodypart logic.
        if (inMenu) {
            return;
        }
        if (alive) {
            collide(delta);
            count(delta);
            checkBodypart();
        } else if (isLaunched) {
            flyHead(delta);
        }
        // The bodypart stays parked until the player is back at full speed.
        recovering &= velX < maxSpeed;
        // Runs every frame, alive or dead.
        powerUp.update(delta);
    }

    /**
     * After a death: the player goes back to the band and runs on; the bodypart gets its full
     * time again.
     */
    public final void revive() {
        deathCause = -1;
        isEnding = false;
        hasEnded = false;
        isLaunched = false;
        stopped = false;
        recovering = true;
        reviveMeter.value += 1;
        // Never moves the player backward, only up to the quarter-view point if left behind it.
        posX = Math.max(posX, game.camera.position.x - game.camera.viewportWidth / 4 - bounds.width / 2);
        // Restarts in the middle of the band, clear of the floor and the ceiling.
        posY = floorY + (ceilingY - floorY) / 2;
        velY = 0;
        velX = maxSpeed / 2;
        // Undoes any change to the acceleration, so full speed is again one second away from
        // maxSpeed / 2.
        dragForce = baseVelocity;
        // This marker means no bodypart is placed; checkBodypart skips it until one is placed
        // again.
        game.creatureRenderer.walker.posX = -Float.MAX_VALUE;
    }

    /**
     * The game is over for good (no revival).
     */
    public final void endRun() {
        inPlay = false;
        isGameOver = true;
        // resetting stays set until something outside this class clears it; startRun and enterMenu
        // both do.
        resetting = true;
    }

    /**
     * The tint at height y: the current animal's colour, darker toward the floor of the band.
     * Returns the same scratch Color on every call.
     */
    public final Color colorAt(float y) {
        // The divisor is the band height; shade runs from 0.8 at the floor to 1 at the top, so
        // halfway gives 0.9, and heights outside the band are clamped.
        float shade = 0.8f + 0.2f * MathUtils.clamp((y - floorY) / (ceilingY + bounds.height - floorY), 0, 1);
        // The colour comes from game.level, not from species or the head animal.
        return tint.set(colors[game.level]).mul(shade, shade, shade, 1);
    }

    /**
     * A coin reached the HUD; a doubled coin counts two.
     */
    public final void addCoin(boolean doubled) {
        // The game's meter and both saved totals all receive the same amount.
        int amount = doubled ? 2 : 1;
        coinMeter.value += amount;
        hadDoubleCoin |= doubled;
        game.gameData.coins.add(Integer.valueOf(amount));
        game.gameData.coinsEverCollected.add(Integer.valueOf(amount));
    }

    /**
     * A diamond reached the HUD; a doubled diamond counts two.
     */
    public final void addDiamond(boolean doubled) {
        // Kept the same way as addCoin, against the diamond meter and totals.
        int amount = doubled ? 2 : 1;
        diamondMeter.value += amount;
        hadDoubleDiamond |= doubled;
        game.gameData.diamonds.add(Integer.valueOf(amount));
        game.gameData.diamondsEverCollected.add(Integer.valueOf(amount));
    }

    /**
     * Raises tutorial pop-up n (the hints from collectAllHint on); GameScreen shows each once.
     */
    public final void showTutorial(int n) {
        ((GameScreen) game.getScreen()).showTutorial(n);
    }

    /**
     * The player has head's part (the head) on a body of the body species.
     */
    public final boolean hasPart(String head, String part, String body) {
        // Only "head" resolves to the head animal's type; any other part resolves to the body's
        // species, e.g. head dog on sheep passes hasPart("dog", "head", "sheep").
        return partSpecies(part).equals(head) && species.equals(body);
    }

    /**
     * The player is a fusion whose part (head or tail) is of species.
     */
    public final boolean hasHeadOrTail(String species, String part) {
        // For "head" this is true when the head is of species and the body is another animal.
        return partSpecies(part).equals(species) && !this.species.equals(species);
    }

    /**
     * The body species stands for every part except the head.
     */
    private String partSpecies(String part) {
        return part.equals("head") ? game.animals.get(headAnimal).type : species;
    }

    /**
     * offsetForType is the y the camera centres on for that animal; with a view 10 high and
     * margins 0.1 the floor is 4 below it and the band 8 high.
     */
    private float bandFloor(String type) {
        return Animal.offsetForType(type) - game.camera.viewportHeight * (0.5f - lowerMargin);
    }

    private float bandHeight() {
        // Views are cut by both margins, e.g. 0.8 of the view height with the default 0.1 each.
        return game.camera.viewportHeight * (1 - lowerMargin - upperMargin);
    }

    /**
     * Band, speed and water of the current species. The band is the animal's scenery height less
     * the two margins.
     */
    private void setBand() {
        floorY = bandFloor(species);
        // Subtracts the player height so posY, the lower edge, keeps the whole square inside the
        // band.
        ceilingY = floorY + bandHeight() - bounds.height;
        maxJumpHeight = 0.4f * bandHeight();
        // Uses game.level's speed, so it changes only once game.level names the new animal.
        maxSpeed = game.animals.get(game.level).speed * game.camera.viewportWidth * 6;
        baseVelocity = maxSpeed / 2;
        dragForce = baseVelocity;
        baseWaterLevel = species.equals("dolphin") ? dolphinWaterLevel
                : species.equals("hippopotamus") ? hippopotamusWaterLevel : defaultWaterLevel;
    }

    /**
     * Vertical motion by species, as the control hints describe it.
     */
    private void control(float delta, boolean holding, boolean tapped) {
        // Taken before this frame's move, so the dog and the sheep can only jump from a landing
        // already made.
        boolean onFloor = posY <= floorY;
        boolean water = species.equals("dolphin") || species.equals("hippopotamus") || species.equals("fish");
        float fall = gravity;
        // Held, gravity is reversed and the cockatiel climbs; released, it falls.
        if (species.equals("cockatiel")) {
            if (holding)
                fall = -gravity;
        } else if (species.equals("bat")) {
            if (tapped) {
                // Each tap sets, not adds, 0.6 of the full jump speed, which reaches 0.36 of
                // maxJumpHeight because height goes with the speed squared.
                velY = 0.6f * (float) Math.sqrt(-2 * gravity * maxJumpHeight);
                game.assets.soundManager.playRandom(SoundManager.SoundEffect.WING_FLAP);
            }
        } else if (species.equals("dog") || species.equals("sheep")) {
            // The dog jumps on a tap and flies higher while held; the sheep jumps by itself
            // unless held.
            boolean jump = species.equals("dog") ? tapped : !holding;
            if (onFloor && jump) {
                velY = (float) Math.sqrt(-2 * gravity * maxJumpHeight);
                game.assets.soundManager.playRandom(SoundManager.SoundEffect.JUMP);
                if (species.equals("sheep"))
                    sheepJumpCount++;
            }
            // Half gravity while rising doubles the apex, to 0.8 of the band.
            if (species.equals("dog") && holding && velY > 0)
                fall = gravity / 2;
        } else if (species.equals("giraffe")) {
            // Holding lowers the head: the giraffe sinks to the floor, else it stands tall.
            float target = holding ? floorY : floorY + maxJumpHeight;
            // Speed proportional to the gap, 8 per second, so the giraffe eases toward the target
            // and slows as it nears it; gravity is switched off.
            velY = (target - posY) * 8;
            fall = 0;
        } else if (species.equals("chameleon")) {
            if (tapped) {
                // A tap aims at the opposite half of the band; before the first tap velY is 0 and
                // the chameleon stays put.
                velY = posY > floorY + (ceilingY - floorY) / 2 ? -1 : 1;
                chameleonHopCount++;
            }
            // Always 3 band heights per second in the chosen direction, crossing the band in a
            // third of a second; a floor or ceiling clamp sets velY to 0 and stops it.
            velY = Math.signum(velY) * 3 * bandHeight();
            fall = 0;
        } else if (water) {
            // Below when the player's centre is under the surface.
            boolean under = posY + bounds.height / 2 < baseWaterLevel;
            if (under) {
                // Held down it dives, let go it rises to the surface.
                fall = holding ? gravity : -gravity;
                // Damps the speed in water, about 3% per frame at 60 fps and a full stop for steps
                // of half a second or more.
                velY *= 1 - Math.min(1, 2 * delta);
            } else if (tapped && species.equals("hippopotamus") && posY + bounds.height / 2 < baseWaterLevel + bounds.height) {
                velY = (float) Math.sqrt(-2 * gravity * maxJumpHeight);
            }
            if (!under) {
                if (species.equals("dolphin"))
                    dolphinAirTime += delta;
                else if (species.equals("hippopotamus"))
                    hippoAirTime += delta;
            }
        }
        // Speed first, then position, so a jump speed set this frame already moves the player.
        velY += fall * delta;
        posY += velY * delta;
        // Taken before the clamp, so reaching the ceiling exactly still counts.
        boolean atCeiling = posY >= ceilingY;
        if (posY < floorY) {
            posY = floorY;
            // Landing removes downward speed but keeps an upward one from a jump made this frame.
            velY = Math.max(0, velY);
        } else if (atCeiling) {
            posY = ceilingY;
            velY = Math.min(0, velY);
        }
        // Counts only the frame of arrival, not every frame spent against the ceiling.
        if (atCeiling && !wasAtCeiling) {
            if (species.equals("bat"))
                batCeilingTouches++;
            else if (species.equals("dog"))
                dogCeilingTouch = true;
        }
        wasAtCeiling = atCeiling;
        // Continuous time in the air for the dog; any landing or other species sets it to 0.
        dogAirTime = species.equals("dog") && posY > floorY ? dogAirTime + delta : 0;
    }

    /**
     * The camera keeps the player (or the flying head) a quarter of the view from the left and
     * never goes back; in a run it moves on at least half of maxSpeed, so a player held up too
     * long drops out of the view.
     */
    private void moveCamera(float delta) {
        float cameraX = game.camera.position.x;
        // The point the camera centre should be at: the player's centre, or the head, plus a
        // quarter view.
        float follow = (isLaunched ? ball.x : posX + bounds.width / 2) + game.camera.viewportWidth / 4;
        if (inMenu || deathCause != -1) {
            cameraX = Math.max(cameraX, follow);
        } else {
            // In a run the camera advances at least maxSpeed / 2 per second, e.g. 0.5 units a
            // frame at maxSpeed 60 and 60 fps.
            cameraX = Math.max(follow, cameraX + maxSpeed / 2 * delta);
        }
        game.camera.position.x = cameraX;
        float centerY = Animal.offsetForType(species);
        // Eases y toward the band centre by 4 * delta of the gap per frame; the min keeps a long
        // frame from overshooting.
        game.camera.position.y += (centerY - game.camera.position.y) * Math.min(1, 4 * delta);
        // Nothing is recycled while the view moves to another animal's band.
        rewinding = Math.abs(centerY - game.camera.position.y) > bounds.height / 4;
    }

    /**
     * The water level rises back in after the start of a game.
     */
    private void updateWater(float delta) {
        waterLevelMoving = waterLevelOffset != 0;
        // Rises one player height per second, so the -bounds.height start of a game takes one
        // second.
        waterLevelOffset = Math.min(0, waterLevelOffset + bounds.height * delta);
    }

    /**
     * Obstacles, spikes, coins, time items, the diamond and the power-up against the player.
     */
    private void collide(float delta) {
        ObstacleManager obstacles = game.creatureRenderer.obstacles;
        boolean ghost = powerUp.ghosting;
        boolean insideNow = false;
        for (ArcRect obstacle : obstacles.obstacles) {
            // The obstacle's right edge crossed the player's left edge during this frame's move,
            // posX - velX * delta being where the player started.
            if (obstacle.x + obstacle.width < posX && obstacle.x + obstacle.width >= posX - velX * delta && obstacle != lastObstacle) {
                // An obstacle passed without touching it.
                obstaclesPassedInRow++;
            }
            // Skips obstacles not touched, and the one already handled that has not moved since.
            if (!Intersector.overlaps(obstacle, bounds) || obstacle == lastObstacle && obstacle.x == lastObstacleX) {
                continue;
            }
            // Ghosting passes through obstacles; only the overlap is noted, and lastObstacle is
            // left unchanged.
            if (ghost) {
                insideNow = true;
                continue;
            }
            lastObstacle = obstacle;
            lastObstacleX = obstacle.x;
            if (powerUp.midasTouch) {
                // MIDAS turns the obstacle into coins.
                midasObstacles++;
                // The coins are laid out over a copy of the obstacle's rectangle, and the obstacle
                // is moved up out of reach so it no longer overlaps.
                game.creatureRenderer.coins.layoutRect(new Rectangle(obstacle));
                obstacle.setY(Float.MAX_VALUE);
            } else if (velX >= maxSpeed || powerUp.dashing || boosting) {
                obstacles.breakObstacle(obstacle);
            } else {
                touch();
                obstaclesTouched++;
                obstaclesPassedInRow = 0;
                // The hit slows the player to a quarter and puts it back just left of the
                // obstacle.
                velX *= 0.25f;
                posX = Math.min(posX, obstacle.x - bounds.width);
                game.assets.soundManager.playRandom(SoundManager.SoundEffect.OBST_HIT);
            }
        }
        // GHOST ending while the player is inside an obstacle.
        if (ghostInside && !ghost) {
            for (ArcRect obstacle : obstacles.obstacles) {
                if (Intersector.overlaps(obstacle, bounds))
                    ghostEndedInObstacle = true;
            }
        }
        ghostInside = ghost && insideNow;

        SpikeRig spikes = game.creatureRenderer.spikes;
        for (ArcRect spike : spikes.spikes) {
            // A fixed spike is checked before anything else below; the return skips coins, time
            // items and the power-up on the death frame.
            if (Intersector.overlaps(spike, bounds) && !ghost) {
                hitSpike = true;
                touch();
                // A spike above the middle of the band counts as a ceiling spike for the dolphin.
                if (species.equals("dolphin") && spike.y > floorY + bandHeight() / 2)
                    dolphinCeilingSpike = true;
                die(4);
                return;
            }
        }
        ArcRect moving = spikes.head;
        // nearBounds is 1.5 times the player's size, centred on it.
        nearBounds.set(bounds.x - bounds.width / 4, bounds.y - bounds.height / 4, 1.5f * bounds.width, 1.5f * bounds.height);
        if (Intersector.overlaps(moving, bounds) && !ghost) {
            if (powerUp.midasTouch) {
                midasMovingSpike = true;
                game.creatureRenderer.coins.layoutRect(new Rectangle(moving));
                // The moving spike is sent behind the view instead of killing the player.
                moving.x = game.camera.position.x - game.camera.viewportWidth - moving.width;
            } else {
                hitMovingSpike = true;
                hitFrozenMovingSpike |= powerUp.freezing;
                touch();
                die(5);
                return;
            }
        } else if (Intersector.overlaps(moving, nearBounds)) {
            nearMissMovingSpike = true;
        }

        CoinManager coins = game.creatureRenderer.coins;
        for (MovingBounds coin : coins.coins) {
            // Cells of zero width and coins already collected are skipped.
            if (coin.bounds.width == 0 || coin.collected)
                continue;
            // The magnet pulls any coin within half a view height of tracker.
            if (powerUp.magnetizing && Vector2.dst(coin.center.x, coin.center.y, tracker.x, tracker.y) < game.camera.viewportHeight / 2)
                coin.pulledToAnimal = true;
            if (Intersector.overlaps(coin.bounds, bounds))
                collectCoin(coin);
        }
        if (!coins.isCollecting && !coins.isCollected && coins.diamondRect.overlaps(bounds))
            coins.collect();

        TailRig walker = game.creatureRenderer.walker;
        // projectiles, returning and projectileCircles are parallel lists indexed by i.
        for (int i = 0; i < walker.projectiles.size; i++) {
            Rectangle item = walker.projectiles.get(i);
            if (walker.returning.get(i))
                continue;
            // Touching the larger circle only pulls the item; touching its rectangle collects it.
            if (Intersector.overlaps(walker.projectileCircles.get(i), bounds))
                walker.setAttracted(i, true);
            if (item.overlaps(bounds)) {
                // A time item flies back to the bodypart: 1 or 5 more seconds.
                walker.setAttracted(i, false);
                walker.returning.set(i, Boolean.valueOf(true));
                // Item 0 is worth 1 second, every other item 5.
                walker.addProgress(i == 0 ? 1 : 5);
                game.assets.soundManager.playRandom(SoundManager.SoundEffect.TIME_COLLECTED);
            }
        }

        // The meter, sound and hint follow only when grab actually made the power-up active.
        if (!powerUp.attached && !powerUp.active && powerUp.bounds.overlaps(bounds)) {
            powerUp.grab();
            if (powerUp.active) {
                powerUpMeter.value += 1;
                game.assets.soundManager.playRandom(SoundManager.SoundEffect.PU_COLLECTED);
                showTutorial(6);
            }
        }
    }

    private void collectCoin(MovingBounds coin) {
        CoinManager coins = game.creatureRenderer.coins;
        // Taken from GameScreen, so the current screen must be a GameScreen.
        Rectangle viewport = ((GameScreen) game.getScreen()).viewport;
        coins.spawnSparkle(coin.bounds.x + coin.bounds.width / 2, coin.bounds.y + coin.bounds.height / 2, coins.sparkleGold);
        // CoinManager flies a collected coin to the HUD in viewport fractions, as its collect()
        // does for the diamond.
        coin.bounds.setPosition((coin.bounds.x - viewport.x) / viewport.width, (coin.bounds.y - viewport.y) / viewport.height);
        coin.collected = true;
        coin.pulledToAnimal = false;
        coins.onCoinCollected();
        metresSinceCoin = 0;
        // Coins picked up by the flying head after death.
        if (isLaunched)
            headCoins++;
        if (coin.timer != null) {
            coin.timer.pop(true);
            // The group's count reaches 0 when its last coin is collected.
            if (coin.timer.count == 0) {
                // A complete coin group: a bonus of 10 coins.
                coinGroupMeter.value += 1;
                coinGroupBonus += 10;
                if (species.equals("chameleon"))
                    chameleonCoinGroups++;
                // The 10-coin group bonus goes to the game's meter and to the saved coin total.
                coinMeter.value += 10;
                game.gameData.coins.add(Integer.valueOf(10));
                game.gameData.coinGroupsCollected.add(Integer.valueOf(1));
                game.assets.soundManager.playRandom(SoundManager.SoundEffect.PERFECT_COIN);
                showTutorial(3);
            }
        }
    }

    /**
     * Distances, the precision sections, the bonus run and the timers of one step.
     */
    private void count(float delta) {
        // Metres from the start; a push back by an obstacle can make step negative.
        float distance = (posX - startX) / metre;
        float step = distance - lastDistance;
        lastDistance = distance;
        distanceMeterTotal.value = distance;
        metresSinceTransformation += step;
        metresSinceCoin += step;
        metresSinceBodypart += step;
        if (species.equals("giraffe"))
            giraffeCleanDistance += step;
        if (powerUp.dashing)
            dashDistance += step;
        else
            dashBodyparts = 0;
        // Once past 30 m waiting stays false for the rest of the game.
        waiting &= distance < 30;
        // INITIAL BOOST: the first 200 m after it is chosen break every obstacle.
        if (enhancementsUsed[2] && boostEnd == 0) {
            boosting = true;
            boostEnd = distance + 200;
        } else if (boosting && distance > boostEnd) {
            boosting = false;
        }
        if (isBonusRun && distance > bonusEnd) {
            isBonusRun = false;
            // The bonus animal is followed by a regular pick from nextAnimal.
            changeAnimal(nextAnimal());
        }
        // Since metre is a twentieth of the view, the section ends 120 m after it starts, e.g. 500
        // to 620 m.
        if (!inPrecisionSection && distance > nextSection) {
            // A precision section starts one view ahead.
            inPrecisionSection = true;
            hintSuppressed = true;
            noCoinMissed = true;
            touchedInSection = false;
            // The section's content begins one view ahead of the player.
            AnimalAssets.cutoffX = posX + game.camera.viewportWidth;
            sectionEnd = distance + 100 + game.camera.viewportWidth / metre;
        } else if (inPrecisionSection && distance > sectionEnd) {
            inPrecisionSection = false;
            hintSuppressed = false;
            sectionsSurvived++;
            allSectionCoins |= noCoinMissed;
            cleanSection |= !touchedInSection;
            // The next section starts 500 m after this one ends.
            nextSection = distance + 500;
        }
    }

    /**
     * The bodypart: collected on contact, and the three ways to lose it; and the capture of a
     * player left behind by the view.
     */
    private void checkBodypart() {
        TailRig walker = game.creatureRenderer.walker;
        // The player's right edge is left of the view's left edge.
        if (posX + bounds.width < game.camera.position.x - game.camera.viewportWidth / 2) {
            // Left out of the view: the cage gets the player.
            die(0);
            return;
        }
        // No bodypart checks during a bonus run or while none is placed.
        if (isBonusRun || walker.posX == -Float.MAX_VALUE)
            return;
        // Positive when the player is ahead of the bodypart.
        float ahead = (posX - walker.posX) / metre;
        bodypartAhead = Math.max(bodypartAhead, ahead);
        // Contact is tested first, so a bodypart touched on the frame its timer hits 0 is still
        // collected.
        if (Intersector.overlaps(walker.hitCircle, bounds)) {
            collectBodypart(walker);
        } else if (walker.timer <= 0) {
            die(1);
        } else if (walker.posX - walker.hitCircle.radius > game.camera.position.x + game.camera.viewportWidth) {
            die(2);
        } else if (walker.posX + walker.hitCircle.radius < game.camera.position.x - game.camera.viewportWidth / 2) {
            die(3);
        } else if (walker.timer < 5) {
            showTutorial(1);
        } else if (!waiting && walker.posX - posX > game.camera.viewportWidth / 2) {
            showTutorial(2);
        }
    }

    private void collectBodypart(TailRig walker) {
        int part = walker.spikeIndex;
        // Seconds still on the timer at the moment of collection.
        bodypartTimeLeft = walker.timer;
        frozenBodypart |= powerUp.freezing;
        // Collected after being 40 m or more ahead of it.
        bodypartFromFarAhead |= bodypartAhead >= 40;
        bodypartAhead = 0;
        metresSinceBodypart = 0;
        if (powerUp.dashing)
            dashBodyparts++;
        bodypartMeter.value += 1;
        bodyPartCount = Math.min(maxAnimals, bodyPartCount + 1);
        game.gameData.totalBpCollected.add(Integer.valueOf(1));
        game.assets.soundManager.playRandom(SoundManager.SoundEffect.BP_COLLECTED);
        // Badges such as "dog tail", each added once.
        String badge = species + " " + PARTS[part];
        if (!badgeIds.contains(badge, false))
            badgeIds.add(badge);
        // The body, last of the four, completes the animal.
        if (part == 3) {
            transform();
        } else {
            // The next part is placed ahead again with the full time.
            walker.nextSpike();
            // Unplaced until the bodypart is positioned again.
            walker.posX = -Float.MAX_VALUE;
        }
    }

    /**
     * The four bodyparts of an animal make the next one, which keeps this animal's head. The next
     * animal is an owned one with plays left (animalReps each), else the last animal. One time in
     * ten a bonus animal (owned or not) runs first for 300 m; it neither dies nor collects
     * bodyparts.
     */
    private void transform() {
        transformationMeter.value += 1;
        metresSinceTransformation = 0;
        game.gameData.totalTransformations.add(Integer.valueOf(1));
        // One time in ten, a bonus animal runs first.
        if (MathUtils.random() < 0.1f) {
            isBonusRun = true;
            bonusEnd = distanceMeterTotal.value + 300;
            bonusAnimalMeter.value += 1;
            showTutorial(9);
            // Any index from 0 to size - 1, owned or not, possibly the current animal.
            changeAnimal(MathUtils.random(game.animals.size - 1));
        } else {
            changeAnimal(nextAnimal());
        }
    }

    private int nextAnimal() {
        Array<Integer> owned = new Array<Integer>();
        Array<Integer> left = new Array<Integer>();
        for (int i = 0; i < game.animals.size; i++) {
            // During the trial every animal counts as owned.
            if (game.animals.get(i).special || trialActive) {
                owned.add(Integer.valueOf(i));
                // With animalReps 2, owned {0, 3} and plays [2, 0, 0, 1], only 3 is left.
                if (animalPlays.get(i).intValue() < animalReps)
                    left.add(Integer.valueOf(i));
            }
        }
        if (left.size == 0 && !lastAnimalReached) {
            lastAnimalReached = true;
            showTutorial(8);
        }
        // Falls back to any owned animal once every owned one has used its plays.
        return (left.size > 0 ? left : owned).random().intValue();
    }

    /**
     * Makes next the current animal, with the head of the one before: GameScreen rebuilds the
     * managers and the camera moves to the new band.
     */
    private void changeAnimal(int next) {
        magnetOnChange |= powerUp.magnetizing;
        // Set when the new animal differs but shares the old one's scenery height.
        sameAltitudeChange |= next != game.level && Animal.offsetForIndex(next) == Animal.offsetForType(species);
        animalPlays.set(next, Integer.valueOf(animalPlays.get(next).intValue() + 1));
        // Taken from game.level before GameScreen.loadAnimal, so the animal being left becomes the
        // head.
        headAnimal = game.level;
        species = game.animals.get(next).type;
        // The fusion is recorded as "head-body;", e.g. "dog-sheep;", and added only if not yet in
        // the saved string.
        String fusion = game.animals.get(headAnimal).type + "-" + species + ";";
        if (!game.gameData.animalFusions.value.contains(fusion))
            game.gameData.animalFusions.add(fusion);
        ((GameScreen) game.getScreen()).loadAnimal(next);
        // Runs after loadAnimal, because setBand takes its speed from game.level.
        setBand();
        // Keeps the player inside the new band.
        posY = Math.max(floorY, Math.min(ceilingY, posY));
    }

    /**
     * Something other than a coin was touched: the giraffe's and the precision section's
     * "touch nothing" end.
     */
    private void touch() {
        // Breaks the giraffe's clean distance and marks the current section as touched.
        giraffeCleanDistance = 0;
        touchedInSection |= inPrecisionSection;
    }

    /**
     * Ends the run with cause (see deathCause); a bonus animal does not die. The head flies off
     * and the coins ahead are cleared.
     */
    private void die(int cause) {
        // The bonus animal cannot die, from any cause.
        if (isBonusRun)
            return;
        deathCause = cause;
        deathDistance = distanceMeterTotal.value;
        deathMeter.value += 1;
        isEnding = true;
        stopped = true;
        // Caught in the cage the head stays on; otherwise it flies off.
        isLaunched = cause != 0;
        hasEnded = cause == 0;
        headFlight = 0;
        // The head leaves at no less than half of maxSpeed.
        headSpeed = Math.max(velX, maxSpeed / 2);
        // An upward kick of half a gravity's worth, 1.25 view heights per second.
        velY = -gravity / 2;
        // Causes 4 and 5 are the spikes; every other cause explodes.
        game.assets.soundManager.playRandom(cause >= 4 ? SoundManager.SoundEffect.SPIKE_DEATH : SoundManager.SoundEffect.EXPLOSION);
    }

    /**
     * The exploded head flies on under gravity and bounces on the floor, collecting coins, until
     * a bounce is too small to lift it.
     */
    private void flyHead(float delta) {
        // Only the ball moves; the player's bounds stay where the player died.
        ball.x += headSpeed * delta;
        velY += gravity * delta;
        ball.y += velY * delta;
        headFlight += headSpeed * delta / metre;
        headDistance += headSpeed * delta / metre;
        CoinManager coins = game.creatureRenderer.coins;
        for (MovingBounds coin : coins.coins) {
            if (coin.bounds.width != 0 && !coin.collected && Intersector.overlaps(ball, coin.bounds))
                collectCoin(coin);
        }
        // A bounce only when below the floor and still falling, so one contact is not handled
        // twice.
        if (ball.y - ball.radius < floorY && velY < 0) {
            ball.y = floorY + ball.radius;
            // Each bounce keeps 60% of the vertical speed and 80% of the horizontal.
            velY *= -0.6f;
            headSpeed *= 0.8f;
            // The flight ends when the rebound is under a quarter view height per second, e.g.
            // landing at 0.4 gives 0.24.
            if (velY < -gravity / 10) {
                isLaunched = false;
                hasEnded = true;
                // The whole flight is stored in rounded metres.
                game.gameData.headExplosionDistance.add(Integer.valueOf(MathUtils.round(headFlight)));
            }
        }
    }
}
