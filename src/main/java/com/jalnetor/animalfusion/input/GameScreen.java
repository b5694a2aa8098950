/*
 * The constructor builds the panel tweens and buttons, hands sprites to the menu, coins and
 * missions, prepares the session and opens the menu. Each render frame clamps delta, steps the
 * session and effect managers while nothing holds the run, and advances every panel tween. It then
 * draws the scenery, effects, player, water and labels, then the panel for the current stage, then
 * the menu and the tutorial, all in one batch pass. Button clicks handled inside the draw methods
 * move the stage: death to 1, revive back to 0, continue through endGame to 2, the missions page
 * to 3 or 4, and retry to startGame. game.session and the saved stats in game.gameData are shared
 * with the rest of the game.
 */
package com.jalnetor.animalfusion.input;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.Slot;
import com.jalnetor.animalfusion.Animal2;
import com.jalnetor.animalfusion.Animal3;
import com.jalnetor.animalfusion.AnimalFusionGame;
import com.jalnetor.animalfusion.FloatingLabelManager;
import com.jalnetor.animalfusion.LayerSprite;
import com.jalnetor.animalfusion.LocalizedStrings;
import com.jalnetor.animalfusion.LocalizedText;
import com.jalnetor.animalfusion.MenuButton;
import com.jalnetor.animalfusion.PlayerStats;
import com.jalnetor.animalfusion.SoundManager;
import com.jalnetor.animalfusion.Tween;
import com.jalnetor.animalfusion.effects.CoinManager;
import com.jalnetor.animalfusion.effects.CreatureRenderer;
import com.jalnetor.animalfusion.effects.ObstacleManager;
import com.jalnetor.animalfusion.effects.SpikeRig;
import com.jalnetor.animalfusion.effects.TailRig;
import com.jalnetor.animalfusion.level.AnimalAssets;

/**
 * The one screen after loading. It hosts the main menu (which hosts the shop), the run of the
 * session with the scenery of the current animal, the per-animal effect managers and the HUD, and
 * after a death the revive offer, the missions page, the bodypart minigame and the game-over
 * panel. stage tells which of these is up: -1 menu, 0 run, 1 revive offer, 2 missions page, 3
 * minigame, 4 game-over panel.
 */
public final class GameScreen implements Screen {
    /**
     * Shared static colour for the text and frames of the panels; it is a mutable Color, so
     * changing its components would change every panel.
     */
    public static final Color brownColor = new Color(0.36F, 0.23F, 0.12F, 1.0F);
    // Read by the MissionManager constructor, which runs before any GameScreen exists.
    public static float buttonSize = 150.0F;
    // MORE COINS, NO SPIKE, INITIAL BOOST and SLOW BODYPART, in the order of session.enhancementsUsed
    // and of the shop's counted boosts.
    public static Array<MenuButton> upgradeButtons = new Array<MenuButton>();
    /**
     * Static, and replaced by each new GameScreen's constructor.
     */
    public static MenuButton minigameSkipButton;
    public final AnimalFusionGame game;
    /**
     * Recomputed by updateViewport at the start of every frame and again after the session has
     * moved the camera.
     */
    public Rectangle viewport;
    /**
     * The flags from isOverlayShown to minigameActive are rewritten at the top of each render from
     * stage, tutorialIndex and the menu state, so they reflect the previous frame's changes.
     */
    public boolean isOverlayShown;
    public boolean isPaused;
    public boolean isMenuOpen;
    public boolean minigameActive;
    /**
     * Frame time capped at 0.05 s; every update and timer in this class uses it instead of the raw
     * delta.
     */
    public float clampedDelta;
    // Missions page: shown while it is not both reversed and finished.
    public Tween fadePanel;
    // Top panel (enhancements for selectedOption 0, pause for 2) and minigame panel: shown once
    // reversed and finished.
    public Tween menuPanel;
    public Tween minigamePanel;
    /**
     * 0 shows the enhancement offer, 2 the pause panel, and 1 neither; drawTopPanel draws
     * something only for 0 and 2.
     */
    public int selectedOption;
    /**
     * Seconds since the missions page opened, reset by endGame; it drives the 5-second auto-close.
     */
    public float resetTimer;
    public int stage;
    public FloatingLabelManager labels;
    /**
     * A copy of session.badgeIds taken when the minigame opens; wheelSegmentIndex counts the
     * bodyparts already rated, and reaching size ends the spins.
     */
    public Array<String> wheelSegments;
    public int wheelSegmentIndex;
    /**
     * Degrees per second added to wheelAngle each frame; 0 holds the wheel still.
     */
    public float wheelSpinSpeed;
    public int score;
    /**
     * Minigame combo factor, kept between 1 and 5 by stopWheel.
     */
    public int multiplier;
    /**
     * Degrees, with 0 at the top of the circle: drawMinigame places the bodypart at sin for x and
     * cos for y, so the angle grows clockwise.
     */
    private float wheelAngle;
    /**
     * Set when the minigame reward is added to the stats, so the payout happens once even though
     * drawMinigame runs every frame.
     */
    private boolean rewardPaid;
    private int rewardCoins;
    private int rewardDiamonds;
    // Revive offer and game-over panel, shown like menuPanel.
    private Tween overPanel;
    private Tween tutorialPanel;
    /**
     * -1 when no tutorial pop-up is up; otherwise an index into tutorialHints. While it is not -1
     * the run and the player animation are held still.
     */
    int tutorialIndex;
    private final Array<LocalizedText> tutorialHints;
    private final Array<Tween> missionTweens;
    private final GestureDetector inputDetector;
    private final float[] pauseColor;
    /**
     * Indexed by session.deathCause, so the order must match the cases in onDeath: captured, time
     * up, far behind, far ahead, stationary spike, moving spike.
     */
    private final LocalizedText[] deathCauses;
    MenuButton pauseButton;
    MenuButton resumeButton;
    private MenuButton quitButton;
    private MenuButton reviveButton;
    MenuButton continueButton;
    MenuButton retryButton;
    private MenuButton menuButton;
    private MenuButton shopButton;
    MenuButton gotItButton;
    /**
     * Keeps the argument of startGame, including -1, so a retry of a random game draws a fresh
     * random animal.
     */
    private int startAnimal;
    private float runTime;
    /**
     * Camera x at the end of the previous frame; the next frame measures its cameraShift from it,
     * and startGame places the run there.
     */
    private float lastCameraX;
    /**
     * The three shown flags hold the previous frame's session state, so drawHud fires each banner
     * only when its state turns from false to true.
     */
    private boolean bonusShown;
    private boolean lastShown;
    private boolean precisionShown;
    /**
     * Counts up to 3 seconds; the banner is drawn while it is below 3, and setting it to 0 shows
     * the banner again.
     */
    private float bannerTime;
    private String bannerText;
    /**
     * Set by endGame; the game-over panel adds the best label to the distance only when this is
     * set.
     */
    private boolean newBestDistance;
    private final StringBuilder textBuilder;
    private Skeleton playerSkeleton;
    private AnimationState playerState;
    /**
     * -1 forces drawPlayer to build the skeleton on the first frame; afterwards it is rebuilt only
     * when game.level changes.
     */
    private int skeletonAnimal = -1;

    public GameScreen(AnimalFusionGame game, byte unused) {
        this.game = game;
        this.viewport = new Rectangle();
        this.labels = new FloatingLabelManager();
        this.wheelSegments = new Array<String>();
        this.textBuilder = new StringBuilder();
        this.pauseColor = new float[]{0.5F, 0.5F, 0.5F, 1.0F};
        // Button positions are fractions of the view, so buttonSize is divided by the view size.
        // Example: with width 1920 the pause button's x is 1 - 1.2*150/1920 ≈ 0.906.
        float width = game.camera.viewportWidth;
        float height = game.camera.viewportHeight;
        // Panels that are shown when reversed start forward and run past their end, hidden.
        this.fadePanel = new Tween(height, 0.0F, 0.8F);
        this.fadePanel.setReversed(true);
        this.fadePanel.update(1000.0F);
        this.menuPanel = new Tween(0.0F, 0.3F * height, 0.6F, Tween.CurveType.SMOOTH);
        this.menuPanel.update(1000.0F);
        this.minigamePanel = new Tween(0.0F, height, 0.8F);
        this.minigamePanel.update(1000.0F);
        this.overPanel = new Tween(0.0F, height, 0.8F);
        this.overPanel.update(1000.0F);
        this.tutorialPanel = new Tween(0.0F, height, 0.5F);
        this.tutorialPanel.update(1000.0F);
        // 1 means no top panel until startGame or pauseRun picks one.
        this.selectedOption = 1;
        // Two slide tweens per mission slot (label, star box) and the title last, as
        // MissionManager.update reads them.
        this.missionTweens = new Array<Tween>();
        // Every tween slides from -width, off the left edge, to 0; each lasts 0.1 s longer than
        // the one before, from 0.5 to 1.1 s, so the rows arrive one after another.
        for (int i = 0; i < 7; i++) {
            this.missionTweens.add(new Tween(-width, 0.0F, 0.5F + 0.1F * i));
        }
        LocalizedStrings strings = game.strings;
        this.deathCauses = new LocalizedText[]{strings.capturedCause, strings.timeUpCause, strings.farBehindCause, strings.farAheadCause,
                strings.stationarySpikeCause, strings.movingSpikeCause};
        // Tutorial hints in the order of session.showTutorial(n).
        this.tutorialHints = new Array<LocalizedText>();
        this.tutorialHints.add(strings.collectAllHint);
        this.tutorialHints.add(strings.timeRunningOutHint);
        this.tutorialHints.add(strings.tooFarHint);
        this.tutorialHints.add(strings.perfectionHint);
        this.tutorialHints.add(strings.breakObstacleHint);
        this.tutorialHints.add(strings.aheadHint);
        this.tutorialHints.add(strings.cancelPowerUpHint);
        this.tutorialHints.add(strings.cancelBehindHint);
        this.tutorialHints.add(strings.outOfRepsHint);
        this.tutorialHints.add(strings.bonusAnimalHint);
        this.tutorialIndex = -1;
        Array<com.badlogic.gdx.graphics.Texture> textures = game.assets.gameTextures;
        this.pauseButton = new MenuButton(new LayerSprite(textures.get(10)), 1.0F - 1.2F * buttonSize / width, 1.0F - 1.2F * buttonSize / height,
                buttonSize, buttonSize, "pause");
        this.resumeButton = new MenuButton(new LayerSprite(textures.get(11)), 0.5F - 1.2F * buttonSize / width, 0.4F, buttonSize, buttonSize, "play pause");
        this.quitButton = new MenuButton(new LayerSprite(textures.get(9)), 0.5F + 0.2F * buttonSize / width, 0.4F, buttonSize, buttonSize, "menu pause");
        this.reviveButton = new MenuButton(new LayerSprite(textures.get(14)), 0.5F - 1.2F * buttonSize / width, 0.1F, buttonSize, buttonSize, "revive");
        this.continueButton = new MenuButton(new LayerSprite(textures.get(15)), 0.5F + 0.2F * buttonSize / width, 0.1F, buttonSize, buttonSize, "continue");
        this.retryButton = new MenuButton(new LayerSprite(textures.get(12)), 0.5F - 1.7F * buttonSize / width, 0.12F, buttonSize, buttonSize, "retry");
        this.menuButton = new MenuButton(new LayerSprite(textures.get(9)), 0.5F - 0.5F * buttonSize / width, 0.12F, buttonSize, buttonSize, "menu game over");
        this.shopButton = new MenuButton(new LayerSprite(textures.get(13)), 0.5F + 0.7F * buttonSize / width, 0.12F, buttonSize, buttonSize, "shop game over");
        // A text button sized 60/tileSize; its green colour is set after construction.
        this.gotItButton = new MenuButton(strings.gotItButton.get(), Color.WHITE, 60.0F / game.tileSize, 0.5F, 0.3F, Align.center, "got it");
        this.gotItButton.color = Color.GREEN;
        // The skip button sits flush in the bottom-right corner, which is the area
        // GameScreenInputListener leaves to it.
        minigameSkipButton = new MenuButton(strings.skipLabel.get(), Color.WHITE, 60.0F / game.tileSize, 0.5F, 0.5F, Align.center, "skip minigame");
        minigameSkipButton.setX(1.0F - minigameSkipButton.width / 2.0F / width);
        minigameSkipButton.setY(minigameSkipButton.height / 2.0F / height);
        // upgradeButtons is static, so without the clear a second GameScreen would append four
        // more, and indices 0 to 3 would still point at the old buttons.
        upgradeButtons.clear();
        for (int i = 0; i < 4; i++) {
            // Uses the last four shop textures, one per counted boost, in steps of 1.2 button
            // widths. Example with width 1920: i=0 gives x ≈ 0.5 - 2.3*150/1920 ≈ 0.32, and i=3
            // gives ≈ 0.60.
            upgradeButtons.add(new MenuButton(new LayerSprite(game.assets.shopTextures.get(game.assets.shopTextures.size - 4 + i)),
                    0.5F + (1.2F * (i - 2) + 0.1F) * buttonSize / width, 1.0F - 1.4F * buttonSize / height, buttonSize, buttonSize, "enhancement " + i));
        }
        // The shop's item icons, in the order of game.assets.shopTextures.
        Array<LayerSprite> shopIcons = new Array<LayerSprite>();
        for (int i = 0; i < game.assets.shopTextures.size; i++) {
            shopIcons.add(new LayerSprite(game.assets.shopTextures.get(i)));
        }
        game.statsSaver.setShopIcons(shopIcons);
        // Sprites that the menu, the coins and the missions page draw but do not create; the first
        // 20 regions of statsTimer are the frame pieces of every label and box.
        TextureAtlas counters = game.assets.objectAtlases.get(2);
        game.textFrame.setRegions(counters.getRegions());
        CoinManager.coinIconHud = new LayerSprite(counters.findRegion("coin icon"));
        CoinManager.diamondIconHud = new LayerSprite(counters.findRegion("diamond icon"));
        game.mainMenu.iconImage = new LayerSprite(textures.get(5));
        game.mainMenu.logoImage = new LayerSprite(textures.get(6));
        game.mainMenu.libgdxLogo = new LayerSprite(game.assets.mainMenuTextures.get(14));
        game.missionManager.starSprite = new LayerSprite(game.assets.animalAtlases.get(game.assets.animalAtlases.size - 2).findRegion("star"));
        game.missionManager.coinIcon = new LayerSprite(counters.findRegion("coin icon"));
        game.missionManager.diamondIcon = new LayerSprite(counters.findRegion("diamond icon"));
        game.missionManager.continueButton.setIcon(new LayerSprite(textures.get(15)));
        // Built once here; show() installs it, and render reinstalls it whenever the menu or the
        // shop has replaced it.
        this.inputDetector = new GestureDetector(new GameScreenInputListener(this));
        // The session is prepared and the current animal loaded before the menu opens, so the menu
        // runs over the scenery of game.level.
        game.session.prepare();
        this.loadAnimal(game.level);
        this.stage = -1;
        game.session.enterMenu();
        game.mainMenu.setActive(true);
        // Starting from the current camera x makes the first frame's cameraShift 0.
        this.lastCameraX = game.camera.position.x;
    }

    /**
     * Makes animal the current one: the session, the scenery and the effect managers follow
     * game.level. The TailRig goes in before the CoinManager, whose constructor reads it.
     */
    public final void loadAnimal(int animal) {
        this.game.level = animal;
        CreatureRenderer effects = this.game.creatureRenderer;
        // Each call creates new managers and drops the previous animal's, so nothing carries over
        // from one animal to the next.
        effects.obstacles = new ObstacleManager(this.game, animal);
        effects.spikes = new SpikeRig(this.game, animal);
        effects.walker = new TailRig(this.game, animal);
        effects.coins = new CoinManager(this.game, animal);
        // The animal's control hint stands as the banner for its first seconds in a run.
        this.bannerText = this.game.animals.get(animal).controlHint;
        // Restarting the counter shows the control hint for the full 3 seconds at the start of the
        // run.
        this.bannerTime = 0.0F;
    }

    /**
     * Starts a game with animal, or with a random unlocked one for -1. From the menu, the menu
     * slides itself out; a retry starts straight away. Owned enhancements are offered during the
     * first 3 seconds.
     */
    public final void startGame(int animal, boolean fromMenu) {
        // Stored before -1 is replaced, so a retry repeats the random choice rather than the
        // animal drawn this time.
        this.startAnimal = animal;
        if (animal == -1) {
            // Draws random indices until it finds an animal whose special flag is set; at least
            // one such animal must exist or the loop never ends.
            do {
                animal = MathUtils.random(this.game.animals.size - 1);
            } while (!this.game.animals.get(animal).special);
        }
        this.loadAnimal(animal);
        // Every enhancement can be used again in the new game.
        for (int i = 0; i < 4; i++) {
            this.game.session.enhancementsUsed[i] = false;
        }
        this.stage = 0;
        this.runTime = 0.0F;
        this.isPaused = false;
        this.game.session.paused = false;
        this.bonusShown = false;
        this.lastShown = false;
        this.precisionShown = false;
        this.overPanel.setReversed(false);
        this.fadePanel.setReversed(true);
        this.minigamePanel.setReversed(false);
        this.wheelSegments.clear();
        this.wheelSpinSpeed = 0.0F;
        this.selectedOption = 1;
        this.menuPanel.setReversed(false);
        // Any boost with a count above 0 opens the enhancement offer; if none is owned,
        // selectedOption stays 1 and no top panel appears.
        for (int i = 0; i < 4; i++) {
            if (this.game.statsSaver.items.get(i).count > 0) {
                this.selectedOption = 0;
                this.menuPanel.setReversed(true);
            }
        }
        // From the menu the camera stands at half the view width (render); the run starts where
        // the camera really is.
        float menuCameraX = this.game.camera.position.x;
        this.game.camera.position.x = this.lastCameraX;
        this.game.session.startRun(animal);
        // Only startRun sees the restored run position; the camera goes back to the menu position
        // afterwards.
        this.game.camera.position.x = menuCameraX;
        // Mission hints cycle from the first slot during the run.
        this.game.missionManager.reset();
        this.game.missionManager.targetIndex = 0;
        this.game.platform.music().play(1);
        // Only retries (fromMenu false) add to gameSessions here.
        if (!fromMenu) {
            this.game.gameData.gameSessions.add(Integer.valueOf(1));
        }
        // Shows the first hint only if this save has not shown it before.
        this.showTutorial(0);
    }

    /**
     * A minigame tap: rates how close the pointer is to the top of the wheel and moves on to the
     * next bodypart. EXCELLENT and GOOD raise the multiplier up to 5, BAD breaks the combo.
     */
    public final void stopWheel() {
        // 0 when the pointer is at the top, 1 at the bottom.
        float miss = Math.abs(((this.wheelAngle % 360.0F + 360.0F) % 360.0F - 180.0F) / 180.0F);
        // Example: an angle of 10° gives |(10-180)/180| ≈ 0.944, so miss ≈ 0.056 and the rating is
        // GOOD; 350° gives the same miss, and 180° gives 1.
        miss = 1.0F - miss;
        int points;
        LocalizedText rating;
        if (miss < 0.05F) {
            points = 10;
            rating = this.game.strings.ratingExcellent;
        } else if (miss < 0.15F) {
            points = 5;
            rating = this.game.strings.ratingGood;
        } else if (miss < 0.35F) {
            points = 2;
            rating = this.game.strings.ratingOk;
        } else {
            points = 0;
            rating = this.game.strings.ratingBad;
        }
        // Only EXCELLENT and GOOD raise the multiplier; OK leaves it unchanged.
        if (points >= 5) {
            this.multiplier = Math.min(this.multiplier + 1, 5);
        } else if (points == 0) {
            // The combo-breaker label appears only when there was a combo to lose, that is a
            // multiplier above 1.
            if (this.multiplier > 1) {
                this.labels.add(this.game.strings.comboBreaker.get(), this.viewport.x + this.viewport.width / 2.0F, this.viewport.y + 0.3F * this.viewport.height, Color.RED);
            }
            this.multiplier = 1;
        }
        // The multiplier is raised before scoring, so the tap itself earns the new factor.
        // Example: multiplier 3 and a GOOD tap give multiplier 4 and 5*4 = 20 points.
        this.score += points * this.multiplier;
        this.labels.add(rating.get() + "+" + points * this.multiplier, this.viewport.x + this.viewport.width / 2.0F, this.viewport.y + 0.6F * this.viewport.height, Color.GOLD);
        this.game.assets.soundManager.playRandom(points == 0 ? SoundManager.SoundEffect.OBST_HIT : SoundManager.SoundEffect.BP_COLLECTED);
        this.wheelSegmentIndex++;
        // The wheel stands still on the next bodypart until spinWheel is called.
        this.wheelSpinSpeed = 0.0F;
    }

    /**
     * Spins the wheel for the next bodypart, each one faster than the last; after the last one the
     * wheel stays still.
     */
    public final void spinWheel() {
        if (this.wheelSegmentIndex < this.wheelSegments.size) {
            // Each spin starts from a random angle, so the pointer is never in the same place
            // twice at the start.
            this.wheelAngle = MathUtils.random(360.0F);
            // Example: the first bodypart turns at 180°/s, one turn every 2 s; the third turns at
            // 180 + 45*2 = 270°/s.
            this.wheelSpinSpeed = 180.0F + 45.0F * this.wheelSegmentIndex;
        } else {
            this.wheelSpinSpeed = 0.0F;
        }
    }

    /**
     * Raises tutorial pop-up index once per save: the shown ones are listed in calledTutorials.
     * The run stands still until Got It is pressed.
     */
    public final void showTutorial(int index) {
        PlayerStats.PlayerStat<String> called = this.game.gameData.calledTutorials;
        // calledTutorials is a comma-terminated list such as "0,3,". Looking for ",n," inside it
        // or "n," at its start keeps 1 from matching 11. A request made while another pop-up is up
        // is not recorded, so it can still show on a later call.
        if (this.tutorialIndex != -1 || called.value.contains("," + index + ",") || called.value.startsWith(index + ",")) {
            return;
        }
        // The index is recorded before the pop-up shows, so it never appears twice for this save.
        called.value = called.value + index + ",";
        this.tutorialIndex = index;
        this.tutorialPanel.setReversed(true);
    }

    @Override
    public final void show() {
        Gdx.input.setInputProcessor(this.inputDetector);
    }

    @Override
    public final void render(float delta) {
        // Long frames (loading hitches, a debugger) would move the run too far at once.
        this.clampedDelta = Math.min(delta, 0.05F);
        OrthographicCamera camera = this.game.camera;
        Animal2 run = this.game.session;
        // This first update gives the current camera's view to anything that reads the viewport
        // before the session moves.
        this.updateViewport();
        this.isMenuOpen = this.game.mainMenu.active;
        this.minigameActive = this.stage == 3;
        // Stages 1 to 4 and any tutorial count as an overlay.
        this.isOverlayShown = this.stage > 0 || this.tutorialIndex != -1;
        // The menu, its popups and the shop install their own input; ours goes back once they are
        // all closed.
        if (!this.game.mainMenu.active && !this.game.statsSaver.active && Gdx.input.getInputProcessor() != this.inputDetector) {
            Gdx.input.setInputProcessor(this.inputDetector);
        }
        // The pause panel and the tutorial pop-ups hold the run still.
        boolean running = !this.isPaused && this.tutorialIndex == -1;
        float cameraShift = 0.0F;
        if (running) {
            // The touch steers the animal only while no panel or menu takes it.
            boolean control = this.stage == 0 && !this.game.mainMenu.active;
            // isTouched reports a held touch and justTouched only the frame a touch begins; both
            // are false whenever the player has no control.
            run.update(this.clampedDelta, control && Gdx.input.isTouched(), control && Gdx.input.justTouched());
            camera.update();
            // How far the session scrolled the camera this frame; the labels and scenery shift by
            // it, and it stays 0 while the run is held.
            cameraShift = camera.position.x - this.lastCameraX;
            // The session moved the camera; the managers cull against the new view.
            this.updateViewport();
            this.game.creatureRenderer.update(this.clampedDelta);
            this.game.creatureRenderer.updateSpikes(this.clampedDelta);
            this.labels.update(this.clampedDelta, 1.0F, cameraShift);
            this.runTime += this.clampedDelta;
        }
        // Updated even while the run is held, so resuming does not produce one large jump in
        // cameraShift.
        this.lastCameraX = camera.position.x;
        AnimalAssets scenery = this.game.animals.get(this.game.level).model;
        scenery.update(this.clampedDelta, camera, run.floorY, cameraShift, running);
        if (this.stage >= 0) {
            // Missions update from the run onward, but not on the menu; the second argument tells
            // MissionManager whether the missions page is open.
            this.game.missionManager.updateMissions(this.clampedDelta, this.stage == 2);
        }
        // onDeath moves stage to 1, so this fires once per death.
        if (this.stage == 0 && run.deathCause != -1) {
            this.onDeath();
        }
        // All panel tweens advance every frame, even when paused, so panels keep sliding while the
        // run stands still.
        this.fadePanel.update(this.clampedDelta);
        this.menuPanel.update(this.clampedDelta);
        this.minigamePanel.update(this.clampedDelta);
        this.overPanel.update(this.clampedDelta);
        this.tutorialPanel.update(this.clampedDelta);

        Gdx.gl.glClearColor(1.0F, 1.0F, 1.0F, 1.0F);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // The camera is updated again here because the update above runs only while the run is
        // moving.
        camera.update();
        this.game.batch.setProjectionMatrix(camera.combined);
        this.game.batch.begin();
        // While paused the run is drawn dimmed under the pause shader; the panels go back to the
        // batch's own.
        if (this.isPaused) {
            // The shader is switched inside begin(), so everything up to the reset below is drawn
            // with it and the panels are not.
            this.game.batch.setShader(this.game.shaders.discardPauseShader);
            this.game.batch.getShader().setUniform4fv("pauseColor", this.pauseColor, 0, 4);
        }
        scenery.render(this.isPaused, this.pauseColor);
        this.game.creatureRenderer.obstacles.draw();
        this.game.creatureRenderer.render();
        this.drawPlayer();
        this.game.animals.get(this.game.level).renderWater();
        this.labels.render();
        if (this.isPaused) {
            this.game.batch.setShader(null);
        }
        // Only one panel is drawn for a given stage; stage -1 draws none here, and the menu
        // follows.
        if (this.stage == 0) {
            this.game.missionManager.updateLabels();
            if (run.powerUp.active) {
                run.powerUp.drawWithLabel(this.viewport, this.game.missionManager.labelBottom);
            }
            this.drawHud();
            this.drawTopPanel();
        } else if (this.stage == 1 || this.stage == 4) {
            this.drawOverPanel();
        } else if (this.stage == 2) {
            this.drawMissionsPage();
        } else if (this.stage == 3) {
            this.drawMinigame();
        }
        if (this.game.mainMenu.active) {
            // The menu lays its x out from 0: it sees the camera at half the view width, while the
            // menu animal runs the camera on through the scenery behind it.
            float cameraX = camera.position.x;
            camera.position.x = camera.viewportWidth / 2.0F;
            camera.update();
            this.game.batch.setProjectionMatrix(camera.combined);
            this.game.mainMenu.update(this.clampedDelta);
            this.game.mainMenu.render(this.clampedDelta);
            // After the menu draws, the camera and projection go back to the run's position, so
            // the tutorial drawn next uses the run's view.
            camera.position.x = cameraX;
            camera.update();
            this.game.batch.setProjectionMatrix(camera.combined);
        }
        // The tutorial is drawn last so it lies over everything. The text frame is flushed before
        // end() so its queued text goes into this batch pass.
        this.drawTutorial();
        this.game.textFrame.flush();
        this.game.batch.end();
    }

    /**
     * The animal of game.level at the session's player rectangle, and the power-up lying ahead or
     * flying to the HUD.
     */
    private void drawPlayer() {
        Animal2 run = this.game.session;
        // A new skeleton and animation state are made only when game.level changes; the run
        // animation loops on track 0.
        if (this.skeletonAnimal != this.game.level) {
            this.skeletonAnimal = this.game.level;
            SkeletonData data = this.game.assets.skeletonsPrimary.get(this.game.level);
            this.playerSkeleton = new Skeleton(data);
            this.playerState = new AnimationState(new AnimationStateData(data));
            this.playerState.setAnimation(0, "run", true);
        }
        // While the run is held, time stands still for the animation, but the pose is still
        // applied and drawn.
        if (!this.isPaused && this.tutorialIndex == -1) {
            this.playerState.update(this.clampedDelta);
        }
        this.playerState.apply(this.playerSkeleton);
        // The fused head comes from the animal the session names; tail, legs and body are
        // game.level's. All skeletons share one slot order.
        Slot head = this.playerSkeleton.findSlot("head");
        head.setAttachment(this.game.assets.skeletonsPrimary.get(run.headAnimal).getDefaultSkin().getAttachment(head.getData().getIndex(),
                this.game.animals.get(run.headAnimal).type + " head"));
        SkeletonData data = this.playerSkeleton.getData();
        // Maps the skeleton's setup bounds onto the session's player rectangle. Example: bounds
        // 200 wide against data 400 wide gives scaleX 0.5; the position subtracts the scaled data
        // x and y so the box's corner lands on bounds.x and bounds.y.
        float scaleX = run.bounds.width / data.getWidth();
        float scaleY = run.bounds.height / data.getHeight();
        this.playerSkeleton.setScale(scaleX, scaleY);
        this.playerSkeleton.setPosition(run.bounds.x - data.getX() * scaleX, run.bounds.y - data.getY() * scaleY);
        this.playerSkeleton.updateWorldTransform();
        run.skeletonRenderer.draw(this.game.batch, this.playerSkeleton, -1.0F);
        Animal3 powerUp = run.powerUp;
        powerUp.drawSprite(powerUp.bounds.x, powerUp.bounds.y, 1.0F);
    }

    /**
     * The world rectangle the camera shows, which the managers, missions and power-up read.
     */
    private void updateViewport() {
        OrthographicCamera camera = this.game.camera;
        // Zoom widens the view. Example: viewportWidth 1920 at zoom 1.5 covers 2880 world units,
        // centred on the camera.
        float width = camera.viewportWidth * camera.zoom;
        float height = camera.viewportHeight * camera.zoom;
        this.viewport.set(camera.position.x - width / 2.0F, camera.position.y - height / 2.0F, width, height);
    }

    private void pauseRun() {
        // The screen's flag and the session's flag are kept in step. selectedOption 2 with
        // menuPanel reversed brings the pause panel down.
        this.isPaused = true;
        this.game.session.paused = true;
        this.selectedOption = 2;
        this.menuPanel.setReversed(true);
    }

    private void resumeRun() {
        this.isPaused = false;
        this.game.session.paused = false;
        // Resuming sets selectedOption to 1, so an enhancement offer that was up when the run
        // paused does not come back.
        this.selectedOption = 1;
        this.menuPanel.setReversed(false);
    }

    /**
     * Counts the death and raises the revive offer.
     */
    private void onDeath() {
        Animal2 run = this.game.session;
        PlayerStats stats = this.game.gameData;
        // totalDeaths counts every death, and exactly one cause counter is raised with it.
        stats.totalDeaths.add(Integer.valueOf(1));
        switch (run.deathCause) {
            case 0: stats.capturedDeaths.add(Integer.valueOf(1)); break;
            case 1: stats.timesUpDeaths.add(Integer.valueOf(1)); break;
            case 2: stats.behindBpDeaths.add(Integer.valueOf(1)); break;
            case 3: stats.aheadBpDeaths.add(Integer.valueOf(1)); break;
            case 4: stats.stationarySpikeDeaths.add(Integer.valueOf(1)); break;
            // default covers cause 5 and any other value above 4.
            default: stats.movingSpikeDeaths.add(Integer.valueOf(1)); break;
        }
        this.stage = 1;
        this.selectedOption = 1;
        // Hides any top panel and slides in the revive offer.
        this.menuPanel.setReversed(false);
        this.overPanel.setReversed(true);
        this.game.platform.music().play(3);
    }

    /**
     * The game is over for good: the run statistics go into the saved stats and the missions page
     * slides in.
     */
    private void endGame() {
        Animal2 run = this.game.session;
        PlayerStats stats = this.game.gameData;
        // The meters are floats and are rounded to whole numbers before they are stored.
        int distance = MathUtils.round(run.distanceMeterTotal.value);
        int coins = MathUtils.round(run.coinMeter.value);
        int diamonds = MathUtils.round(run.diamondMeter.value);
        int transformations = MathUtils.round(run.transformationMeter.value);
        int revivals = MathUtils.round(run.reviveMeter.value);
        stats.totalDistance.add(Integer.valueOf(distance));
        // Strictly greater, so equalling the best distance does not count as a new best.
        this.newBestDistance = distance > stats.bestDistance.value.intValue();
        if (this.newBestDistance) {
            stats.bestDistance.value = Integer.valueOf(distance);
        }
        if (coins > stats.mostCollectedCoins.value.intValue()) {
            stats.mostCollectedCoins.value = Integer.valueOf(coins);
        }
        if (diamonds > stats.mostCollectedDiamonds.value.intValue()) {
            stats.mostCollectedDiamonds.value = Integer.valueOf(diamonds);
        }
        if (transformations > stats.mostTransformations.value.intValue()) {
            stats.mostTransformations.value = Integer.valueOf(transformations);
        }
        if (revivals > stats.mostRevivals.value.intValue()) {
            stats.mostRevivals.value = Integer.valueOf(revivals);
        }
        run.endRun();
        this.stage = 2;
        // Starts the clock for the page's 5-second auto-close.
        this.resetTimer = 0.0F;
        this.overPanel.setReversed(false);
        this.fadePanel.setReversed(false);
        for (Tween tween : this.missionTweens) {
            tween.setReversed(false);
            // Every row tween is set back to its start, so the rows slide in again each time the
            // page opens.
            tween.reset();
        }
    }

    /**
     * Leaves tutorialIndex as it is, so a pop-up that is open stays open over the menu.
     */
    private void toMenu() {
        this.stage = -1;
        this.isPaused = false;
        this.game.session.paused = false;
        this.selectedOption = 1;
        this.menuPanel.setReversed(false);
        this.overPanel.setReversed(false);
        this.minigamePanel.setReversed(false);
        this.game.session.enterMenu();
        this.game.mainMenu.setActive(true);
    }

    /**
     * Coins and diamonds of this game by their icons (the targets of flying coins), the distance,
     * the round banners and the pause button.
     */
    private void drawHud() {
        Animal2 run = this.game.session;
        // viewport.height / viewportHeight equals camera.zoom, so HUD sizes and fonts grow with
        // the zoom; at zoom 1, unit is 1.
        float unit = this.viewport.height / this.game.camera.viewportHeight;
        float top = this.viewport.y + this.viewport.height;
        float iconSize = 0.06F * this.viewport.height;
        float iconX = this.viewport.x + 0.03F * this.viewport.width + iconSize / 2.0F;
        this.game.font.getData().setScale(60.0F / this.game.tileSize * unit, 60.0F / this.game.tileSize * unit);
        // The coin manager sizes the icons (they pop when a coin arrives); their places are here.
        LayerSprite icon = CoinManager.coinIconHud;
        // Icons and values are stacked at 1.0, 2.2 and 3.4 icon heights below the top edge, with
        // each value one icon size to the right of its icon.
        icon.setCenter(iconX, top - 1.0F * iconSize);
        icon.draw(this.game.batch, true, false);
        this.game.textFrame.drawLabel(iconX + iconSize, top - 1.0F * iconSize, String.valueOf(MathUtils.round(run.coinMeter.value)), brownColor, Align.center, 1, 2, 0.0F, false, Color.TAN, true);
        icon = CoinManager.diamondIconHud;
        icon.setCenter(iconX, top - 2.2F * iconSize);
        icon.draw(this.game.batch, true, false);
        this.game.textFrame.drawLabel(iconX + iconSize, top - 2.2F * iconSize, String.valueOf(MathUtils.round(run.diamondMeter.value)), brownColor, Align.center, 1, 2, 0.0F, false, Color.TAN, true);
        this.game.textFrame.drawLabel(iconX + iconSize, top - 3.4F * iconSize, MathUtils.round(run.distanceMeterTotal.value) + " m", brownColor, Align.center, 1, 2, 0.0F, false, Color.TAN, true);
        // A banner for 3 seconds whenever a bonus animal, the last animal or a precision section
        // begins.
        if (run.isBonusRun && !this.bonusShown) {
            this.bannerText = this.game.strings.bonusAnimal.get();
            this.bannerTime = 0.0F;
            this.game.platform.music().play(2);
            this.showTutorial(9);
        }
        if (run.lastAnimalReached && !this.lastShown) {
            this.bannerText = this.game.strings.lastAnimal.get();
            this.bannerTime = 0.0F;
            this.showTutorial(8);
        }
        if (run.inPrecisionSection && !this.precisionShown) {
            this.bannerText = this.game.strings.precisionSection.get();
            this.bannerTime = 0.0F;
        }
        // The flags are copied after the checks, so the next frame sees this frame's state.
        this.bonusShown = run.isBonusRun;
        this.lastShown = run.lastAnimalReached;
        this.precisionShown = run.inPrecisionSection;
        if (this.bannerTime < 3.0F) {
            // A tutorial pop-up covers the banner; its 3 seconds start when the pop-up is gone.
            this.bannerTime += this.tutorialIndex == -1 ? this.clampedDelta : 0.0F;
            this.game.font.getData().setScale(96.0F / this.game.tileSize * unit, 96.0F / this.game.tileSize * unit);
            this.game.textFrame.drawLabel(this.viewport.x + this.viewport.width / 2.0F, this.viewport.y + 0.7F * this.viewport.height, this.bannerText, Color.GOLD, Align.center, 2, 2, 0.0F, false, Color.WHITE, true);
        }
        this.pauseButton.update(this.clampedDelta);
        this.pauseButton.draw(!this.isPaused);
        // The click counts only while the run is moving and no pop-up is up.
        if (!this.isPaused && this.tutorialIndex == -1 && this.pauseButton.isClicked()) {
            this.pauseRun();
        }
    }

    /**
     * The panel that slides down from the top: the enhancements at the start of a run, or the
     * pause panel with play and menu.
     */
    private void drawTopPanel() {
        float unit = this.viewport.height / this.game.camera.viewportHeight;
        // menuPanel runs from 0 to 0.3 view heights, and 0 is the shown place. Example: slide 0.3
        // puts the panel 30% of the view above its place, hidden; 0 puts it in place.
        float slide = this.menuPanel.value / this.game.camera.viewportHeight;
        if (this.selectedOption == 0) {
            // The offer stands for the first 3 seconds of the run.
            if (this.runTime > 3.0F) {
                this.selectedOption = 1;
                this.menuPanel.setReversed(false);
            }
            this.game.font.getData().setScale(60.0F / this.game.tileSize * unit, 60.0F / this.game.tileSize * unit);
            this.game.textFrame.drawLabel(this.viewport.x + this.viewport.width / 2.0F, this.viewport.y + this.viewport.height * (1.0F + slide) - 0.02F * this.viewport.height, this.game.strings.enhancementsTitle.get(), brownColor, Align.center, 2, 1, 0.0F, false, Color.TAN, true);
            Animal2 run = this.game.session;
            for (int i = 0; i < 4; i++) {
                MenuButton button = upgradeButtons.get(i);
                int count = this.game.statsSaver.items.get(i).count;
                // A boost is active only if one is owned and it was not used in this game;
                // enhancementsUsed allows each boost once per game.
                button.enabled = count > 0 && !run.enhancementsUsed[i];
                button.setY(1.0F - 1.4F * buttonSize / this.game.camera.viewportHeight + slide);
                button.update(this.clampedDelta);
                button.draw(button.enabled);
                // Turns the button's view fraction into world coordinates with (fraction - 0.5) *
                // view size + camera position, then adds half the button width to put the count
                // beside the button.
                this.game.textFrame.drawLabel((button.x - 0.5F) * this.game.camera.viewportWidth + this.game.camera.position.x + button.width / 2.0F,
                        (button.y - 0.5F) * this.game.camera.viewportHeight + this.game.camera.position.y, "x" + count, Color.CYAN, Align.center, 2, 1, 0.0F, false, Color.WHITE, button.enabled);
                if (button.isClicked()) {
                    // A counted boost: using it takes one away.
                    run.enhancementsUsed[i] = true;
                    this.game.statsSaver.items.get(i).setOwned(false);
                    this.game.gameData.totalEnhancementsUsed.add(Integer.valueOf(1));
                    run.enhancementMeter.value += 1.0F;
                    switch (i) {
                        case 0: this.game.gameData.enhancementMoreCoinsUsed.add(Integer.valueOf(1)); break;
                        case 1: this.game.gameData.enhancementNoSpikeUsed.add(Integer.valueOf(1)); break;
                        case 2: this.game.gameData.enhancementInitialBoostUsed.add(Integer.valueOf(1)); break;
                        default: this.game.gameData.enhancementSlowBodypartUsed.add(Integer.valueOf(1)); break;
                    }
                }
            }
        } else if (this.selectedOption == 2) {
            this.game.font.getData().setScale(144.0F / this.game.tileSize * unit, 144.0F / this.game.tileSize * unit);
            this.game.textFrame.drawLabel(this.viewport.x + this.viewport.width / 2.0F, this.viewport.y + this.viewport.height * (0.65F + slide), this.game.strings.pauseLabel.get(), brownColor, Align.center, 2, 2, 0.0F, false, Color.TAN, true);
            this.resumeButton.setY(0.4F + slide);
            this.resumeButton.update(this.clampedDelta);
            this.resumeButton.draw(true);
            this.quitButton.setY(0.4F + slide);
            this.quitButton.update(this.clampedDelta);
            this.quitButton.draw(true);
            // The else-if handles one action per frame; if both buttons report a click, resume
            // wins.
            if (this.resumeButton.isClicked()) {
                this.resumeRun();
            } else if (this.quitButton.isClicked()) {
                this.toMenu();
            }
        }
    }

    /**
     * Revive offer (stage 1) and game-over panel (stage 4): title, cause of death and the
     * statistics of this game; revive and continue, or retry, menu and shop.
     */
    private void drawOverPanel() {
        Animal2 run = this.game.session;
        float unit = this.viewport.height / this.game.camera.viewportHeight;
        // overPanel runs from 0 (in place) to one view height, so slide 1 puts the panel a full
        // screen above.
        float slide = this.overPanel.value / this.game.camera.viewportHeight;
        float centerX = this.viewport.x + this.viewport.width / 2.0F;
        float panelY = this.viewport.y + this.viewport.height * slide;
        // The box is flushed before the text so the text is drawn over it.
        this.game.textFrame.drawBox(this.viewport.x + 0.1F * this.viewport.width, panelY + 0.05F * this.viewport.height, 27.0F * unit, 0.8F * this.viewport.width, 0.9F * this.viewport.height, 30.0F * unit, brownColor, Color.WHITE, true);
        this.game.textFrame.flush();
        this.game.font.getData().setScale(120.0F / this.game.tileSize * unit, 120.0F / this.game.tileSize * unit);
        this.game.textFrame.drawLabel(centerX, panelY + 0.87F * this.viewport.height, this.game.strings.gameOverLabel.get(), brownColor, Align.center, 2, 2, 0.0F, false, Color.TAN, true);
        this.textBuilder.setLength(0);
        // The six lines (cause, revivals, distance, coins, diamonds, transformations) line up with
        // the right-aligned gameOverStats headers drawn beside them.
        this.textBuilder.append(this.deathCauses[run.deathCause].get()).append('\n');
        this.textBuilder.append(MathUtils.round(run.reviveMeter.value)).append('\n');
        this.textBuilder.append(MathUtils.round(run.distanceMeterTotal.value)).append(" m");
        if (this.stage == 4 && this.newBestDistance) {
            this.textBuilder.append(' ').append(this.game.strings.bestLabel.get());
        }
        this.textBuilder.append('\n');
        this.textBuilder.append(MathUtils.round(run.coinMeter.value)).append('\n');
        this.textBuilder.append(MathUtils.round(run.diamondMeter.value)).append('\n');
        this.textBuilder.append(MathUtils.round(run.transformationMeter.value));
        this.game.font.getData().setScale(60.0F / this.game.tileSize * unit, 60.0F / this.game.tileSize * unit);
        this.game.textFrame.drawLabel(centerX - 0.02F * this.viewport.width, panelY + 0.78F * this.viewport.height, this.game.strings.gameOverStats.get(), brownColor, Align.right, 0, 1, 0.0F, false, Color.TAN, true);
        this.game.textFrame.drawLabel(centerX + 0.02F * this.viewport.width, panelY + 0.78F * this.viewport.height, this.textBuilder, brownColor, Align.left, 1, 1, 0.0F, false, Color.TAN, true);
        if (this.stage == 1) {
            // A revival costs one diamond more each time in the same game.
            int cost = MathUtils.round(run.reviveMeter.value) + 1;
            int diamonds = this.game.gameData.diamonds.value.intValue();
            // The six spaces that start youHaveText leave room for the diamond after the cost.
            Rectangle costLabel = this.game.textFrame.drawLabel(centerX - 0.6F * buttonSize * unit, panelY + 0.1F * this.viewport.height + 1.2F * buttonSize * unit, cost + this.game.strings.youHaveText.get() + diamonds, Color.CYAN, Align.left, 2, 0, 0.0F, false, Color.WHITE, diamonds >= cost);
            this.drawDiamondAfter(String.valueOf(cost), costLabel.x, costLabel.y + costLabel.height);
            // Reviving needs enough diamonds and a panel that has finished sliding, so a tap while
            // it slides in does nothing.
            this.reviveButton.enabled = diamonds >= cost && this.overPanel.isFinished();
            this.reviveButton.setY(0.1F + slide);
            this.reviveButton.update(this.clampedDelta);
            this.reviveButton.draw(this.reviveButton.enabled);
            this.continueButton.setY(0.1F + slide);
            this.continueButton.update(this.clampedDelta);
            this.continueButton.draw(true);
            if (this.reviveButton.isClicked()) {
                // The cost is taken from the saved diamonds and the session is revived. Stage 0
                // lets the run continue, and onDeath will handle the next death.
                this.game.gameData.diamonds.add(Integer.valueOf(-cost));
                this.game.gameData.totalRevivals.add(Integer.valueOf(1));
                this.game.assets.soundManager.playRandom(SoundManager.SoundEffect.REVIVAL);
                run.revive();
                this.stage = 0;
                this.overPanel.setReversed(false);
                this.game.platform.music().play(5);
            } else if (this.continueButton.isClicked()) {
                this.endGame();
            }
        } else {
            this.retryButton.setY(0.12F + slide);
            this.retryButton.update(this.clampedDelta);
            this.retryButton.draw(true);
            this.menuButton.setY(0.12F + slide);
            this.menuButton.update(this.clampedDelta);
            this.menuButton.draw(true);
            this.shopButton.setY(0.12F + slide);
            this.shopButton.update(this.clampedDelta);
            this.shopButton.draw(true);
            if (this.retryButton.isClicked()) {
                // Retrying uses startAnimal, so a game started with -1 draws a new random animal.
                this.startGame(this.startAnimal, false);
            } else if (this.menuButton.isClicked()) {
                this.toMenu();
            } else if (this.shopButton.isClicked()) {
                // Goes to the menu first, then opens the shop on top of it.
                this.toMenu();
                this.game.statsSaver.setActive(true);
            }
        }
    }

    /**
     * Missions page: MissionManager flies the stars of the completed missions and returns true
     * once its continue has closed the page. With nothing left to claim the page closes by itself
     * 5 seconds after the last star landed.
     */
    private void drawMissionsPage() {
        for (Tween tween : this.missionTweens) {
            tween.update(this.clampedDelta);
        }
        this.resetTimer += this.clampedDelta;
        // The page closes by itself only if there are no claimed ids and the panel is not already
        // closing; checking reversed sets it once.
        if (this.resetTimer > 5.0F && this.game.missionManager.claimedIds.size == 0 && !this.fadePanel.reversed) {
            this.fadePanel.setReversed(true);
        }
        // Returns true when MissionManager's continue has closed the page. The game's bodyparts
        // then decide whether the minigame or the game-over panel follows.
        if (this.game.missionManager.update(this.missionTweens, this.clampedDelta)) {
            this.wheelSegments.clear();
            this.wheelSegments.addAll(this.game.session.badgeIds);
            if (this.wheelSegments.size > 0) {
                this.stage = 3;
                this.wheelSegmentIndex = 0;
                this.score = 0;
                this.multiplier = 1;
                this.rewardPaid = false;
                this.minigamePanel.setReversed(true);
                // Counts the minigame in the session's meter, then starts the first spin.
                this.game.session.minigameMeter.value += 1.0F;
                this.spinWheel();
            } else {
                // With no bodyparts the minigame is skipped and the game-over panel comes in.
                this.stage = 4;
                this.overPanel.setReversed(true);
            }
        }
        // MissionManager places the page's continue button and raises it once the stars have
        // landed; it is drawn while raised.
        if (this.stage == 2 && this.game.missionManager.continueButton.enabled) {
            this.game.missionManager.continueButton.draw(true);
        }
    }

    /**
     * Bodypart minigame: one spin per unique bodypart of the game, a tap (GameScreenInputListener)
     * stops it. Each point pays 4 coins and every 50 points a diamond.
     */
    private void drawMinigame() {
        float unit = this.viewport.height / this.game.camera.viewportHeight;
        // minigamePanel runs from 0 to a full view height in world units, so slide is added to y
        // directly here, while the button further down divides it by the view height.
        float slide = this.minigamePanel.value;
        float centerX = this.viewport.x + this.viewport.width / 2.0F;
        float centerY = this.viewport.y + 0.42F * this.viewport.height + slide;
        // Example: at 180°/s and a 0.016 s frame the wheel turns about 2.9°.
        this.wheelAngle += this.wheelSpinSpeed * this.clampedDelta;
        this.game.textFrame.drawBox(this.viewport.x + 0.1F * this.viewport.width, this.viewport.y + 0.05F * this.viewport.height + slide, 27.0F * unit, 0.8F * this.viewport.width, 0.9F * this.viewport.height, 30.0F * unit, brownColor, Color.WHITE, true);
        this.game.textFrame.flush();
        this.game.font.getData().setScale(96.0F / this.game.tileSize * unit, 96.0F / this.game.tileSize * unit);
        this.game.textFrame.drawLabel(centerX, this.viewport.y + 0.9F * this.viewport.height + slide, this.game.strings.bodypartMinigame.get(), brownColor, Align.center, 2, 2, 0.0F, false, Color.TAN, true);
        this.game.font.getData().setScale(48.0F / this.game.tileSize * unit, 48.0F / this.game.tileSize * unit);
        this.game.textFrame.drawLabel(this.viewport.x + 0.12F * this.viewport.width, this.viewport.y + 0.82F * this.viewport.height + slide,
                this.wheelSegments.size + (this.wheelSegments.size == 1 ? this.game.strings.minigameSingular.get() : this.game.strings.minigamePlural.get()), brownColor, Align.center, 1, 1, 0.0F, false, Color.TAN, true);
        this.game.textFrame.drawLabel(this.viewport.x + 0.88F * this.viewport.width, this.viewport.y + 0.82F * this.viewport.height + slide,
                this.game.strings.bestScoreHeader.get() + this.game.gameData.bestMinigameScore.value, brownColor, Align.center, 0, 1, 0.0F, false, Color.TAN, true);
        // The wheel: the bodypart rides round the circle and scores best at the top.
        float radius = 0.13F * this.viewport.height;
        // A small gold box at the top of the circle, at centerY + radius, marks where a tap scores
        // best.
        this.game.textFrame.drawBox(centerX - 0.25F * radius, centerY + radius - 0.25F * radius, 5.0F * unit, 0.5F * radius, 0.5F * radius, 10.0F * unit, Color.GOLD, Color.WHITE, true);
        this.game.textFrame.flush();
        if (this.wheelSegmentIndex < this.wheelSegments.size) {
            // sin for x and cos for y put angle 0 at the top and 90 at the right.
            this.game.textFrame.drawLabel(centerX + radius * MathUtils.sinDeg(this.wheelAngle), centerY + radius * MathUtils.cosDeg(this.wheelAngle),
                    this.wheelSegments.get(this.wheelSegmentIndex), Color.WHITE, Align.center, 2, 2, 0.0F, false, Color.TAN, true);
        }
        this.game.font.getData().setScale(72.0F / this.game.tileSize * unit, 72.0F / this.game.tileSize * unit);
        minigameSkipButton.update(this.clampedDelta);
        if (this.wheelSegmentIndex < this.wheelSegments.size) {
            this.game.textFrame.drawLabel(centerX, centerY, this.score + "   x" + this.multiplier, brownColor, Align.center, 2, 2, 0.0F, false, Color.TAN, true);
            minigameSkipButton.draw(true);
            if (minigameSkipButton.isClicked()) {
                // Skipping moves the index past the last bodypart, so the reward is paid on the
                // next frame.
                this.wheelSegmentIndex = this.wheelSegments.size;
                this.wheelSpinSpeed = 0.0F;
            }
        } else {
            if (!this.rewardPaid) {
                this.rewardPaid = true;
                // Example: a score of 120 pays 480 coins and 120/50 = 2 diamonds; the integer
                // division drops the rest.
                this.rewardCoins = 4 * this.score;
                this.rewardDiamonds = this.score / 50;
                PlayerStats stats = this.game.gameData;
                stats.coins.add(Integer.valueOf(this.rewardCoins));
                stats.coinsEverCollected.add(Integer.valueOf(this.rewardCoins));
                stats.diamonds.add(Integer.valueOf(this.rewardDiamonds));
                stats.diamondsEverCollected.add(Integer.valueOf(this.rewardDiamonds));
                if (this.score > stats.bestMinigameScore.value.intValue()) {
                    stats.bestMinigameScore.value = Integer.valueOf(this.score);
                }
            }
            // The trailing spaces after the diamond count leave room for the icon that
            // drawDiamondAfter puts there.
            Rectangle rewardLabel = this.game.textFrame.drawLabel(centerX, centerY, this.game.strings.rewardHeader.get() + this.rewardCoins + this.game.strings.coinsUnit.get() + "\n" + this.rewardDiamonds + "      ",
                    Color.GOLD, Align.left, 2, 2, 0.0F, false, Color.WHITE, true);
            this.game.glyphLayout.setText(this.game.font, "0");
            this.drawDiamondAfter(String.valueOf(this.rewardDiamonds), rewardLabel.x, rewardLabel.y + 1.5F * this.game.glyphLayout.height);
            this.continueButton.setY(0.12F + slide / this.game.camera.viewportHeight);
            this.continueButton.update(this.clampedDelta);
            this.continueButton.draw(true);
            if (this.continueButton.isClicked()) {
                // Hides the minigame and brings in the game-over panel; rewardPaid stays set until
                // the next minigame starts.
                this.minigamePanel.setReversed(false);
                this.stage = 4;
                this.overPanel.setReversed(true);
            }
        }
    }

    /**
     * Draws the diamond icon one space after number, on the text line whose top is top, in a
     * label whose frame starts at left.
     */
    private void drawDiamondAfter(String number, float left, float top) {
        // The height of "0" is the size of one digit; it scales the icon and sets the gap.
        this.game.glyphLayout.setText(this.game.font, "0");
        float digitHeight = this.game.glyphLayout.height;
        this.game.glyphLayout.setText(this.game.font, number);
        LayerSprite icon = CoinManager.diamondIconHud;
        icon.setScale(digitHeight / icon.height);
        // x is left plus a quarter digit, plus the number's width, plus one digit height of gap. y
        // is the line top less three quarters of a digit height, the icon's centre.
        icon.setCenter(left + digitHeight / 4.0F + this.game.glyphLayout.width + digitHeight, top - digitHeight / 4.0F - digitHeight / 2.0F);
        icon.draw(this.game.batch, true, false);
    }

    /**
     * TUTORIAL, the hint and the note on resetting them, above everything; Got It closes it.
     */
    private void drawTutorial() {
        if (this.tutorialIndex == -1) {
            return;
        }
        float unit = this.viewport.height / this.game.camera.viewportHeight;
        float slide = this.tutorialPanel.value;
        float centerX = this.viewport.x + this.viewport.width / 2.0F;
        this.game.textFrame.drawBox(this.viewport.x + 0.2F * this.viewport.width, this.viewport.y + 0.2F * this.viewport.height + slide, 27.0F * unit, 0.6F * this.viewport.width, 0.6F * this.viewport.height, 30.0F * unit, brownColor, Color.WHITE, true);
        this.game.textFrame.flush();
        this.game.font.getData().setScale(96.0F / this.game.tileSize * unit, 96.0F / this.game.tileSize * unit);
        this.game.textFrame.drawLabel(centerX, this.viewport.y + 0.74F * this.viewport.height + slide, this.game.strings.tutorialTitle.get(), brownColor, Align.center, 2, 2, 0.0F, false, Color.TAN, true);
        this.game.font.getData().setScale(60.0F / this.game.tileSize * unit, 60.0F / this.game.tileSize * unit);
        this.game.textFrame.drawLabel(centerX, this.viewport.y + 0.6F * this.viewport.height + slide, this.tutorialHints.get(this.tutorialIndex).get(), brownColor, Align.center, 2, 2, 0.5F * this.viewport.width, false, Color.TAN, true);
        this.game.font.getData().setScale(42.0F / this.game.tileSize * unit, 42.0F / this.game.tileSize * unit);
        this.game.textFrame.drawLabel(centerX, this.viewport.y + 0.42F * this.viewport.height + slide, this.game.strings.resetTutorialHint.get(), brownColor, Align.center, 2, 2, 0.5F * this.viewport.width, false, Color.TAN, true);
        this.gotItButton.setY(0.3F + slide / this.game.camera.viewportHeight);
        this.gotItButton.update(this.clampedDelta);
        // The button is drawn active only once the panel has finished sliding, and the click below
        // has the same condition.
        this.gotItButton.draw(this.tutorialPanel.isFinished());
        if (this.tutorialPanel.isFinished() && this.gotItButton.isClicked()) {
            // Clearing the index lets the run move again and starts the banner clock if a banner
            // is waiting.
            this.tutorialIndex = -1;
            this.tutorialPanel.setReversed(false);
        }
    }

    /**
     * The app went to the background: a run in play stops under the pause panel.
     */
    @Override
    public final void pause() {
        // Only a run that is moving is paused; the menu and the other panels are left as they are.
        if (this.stage == 0 && !this.isPaused) {
            this.pauseRun();
        }
    }

    /**
     * Nothing is resumed here, so a run paused by pause() waits for the play button.
     */
    @Override
    public final void resume() {
    }

    @Override
    public final void resize(int width, int height) {
    }

    @Override
    public final void hide() {
    }

    @Override
    public final void dispose() {
    }
}
