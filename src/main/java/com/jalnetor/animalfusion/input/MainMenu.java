/*
 * Runs the game's main menu: update reads clicks, advances the tweens and turns button presses
 * into state changes, and render draws the frame from that state. While shopPanel is active, both
 * hand the frame to the shop instead. Each popup (exit, keyboard, stats, about, help, reward,
 * unlock, milestone) counts as open while its tween is unfinished or not reversed, and update
 * recomputes those flags at the start of each frame before render reads them. Three entry tweens
 * slide play, shop, the top icon rows and the logo; reversing them with pendingScreen set to PLAY
 * or SHOP starts a transition that update completes when the last one finishes. Button positions
 * are viewport fractions, and world coordinates are (fraction - 0.5) times the viewport size plus
 * the camera position.
 */
package com.jalnetor.animalfusion.input;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.StringBuilder;
import com.jalnetor.animalfusion.AnimalFusionGame;
import com.jalnetor.animalfusion.Animal;
import com.jalnetor.animalfusion.LayerSprite;
import com.jalnetor.animalfusion.MenuButton;
import com.jalnetor.animalfusion.NumberFormatter;
import com.jalnetor.animalfusion.PlayerStats;
import com.jalnetor.animalfusion.SoundManager;
import com.jalnetor.animalfusion.Tween;
import com.jalnetor.animalfusion.effects.CoinManager;
import com.jalnetor.animalfusion.font.FontCache;
import com.jalnetor.animalfusion.level.AnimalAssets;
import com.jalnetor.animalfusion.items.ShopPanel;

import java.util.Locale;

/**
 * Holds the menu's buttons, tweens and popup flags for one game; update changes this state each
 * frame and render reads it, so render's inputEnabled and the popup draw methods see the flags
 * update last computed.
 */
public final class MainMenu {
    /**
     * Pixel size of a standard icon button. Most icon sizes, the top row spacing and the dropdown
     * boxes are multiples of it, so one change moves the whole top row, play and shop together.
     */
    public static float baseSize = 150.0F;
    public LayerSprite iconImage;
    public LayerSprite logoImage;
    /**
     * Recomputed at the start of render's menu branch: true when no popup, keyboard or exit prompt
     * is up and statsSaver is not busy. It is passed as the flag to each menu draw call.
     */
    private boolean inputEnabled;
    /**
     * Anchor of the feedback prompt in world units. render sets menuY every frame, and sets menuX
     * only on Android from the native top row; elsewhere menuX keeps its last value, 0 at start.
     */
    private float menuX;
    private float menuY;
    /**
     * Indices into GameScreen.upgradeButtons for the two items granted by the reward button,
     * picked at random in update and read by drawRewardPanel; the two may be equal.
     */
    private int rewardItemA;
    private int rewardItemB;
    /**
     * Coins granted by the last reward, a multiple of 50 from 100 to 500; the diamonds granted are
     * this divided by 100 with integer division, so 1 to 5.
     */
    private int rewardAmount;
    /**
     * Popup flags, recomputed at the top of update from each popup's tween and read by render and
     * the draw methods; any other assignment is overwritten on the next update.
     */
    private boolean showAbout;
    private boolean showHelp;
    private boolean showReward;
    private boolean showUnlock;
    private boolean showMilestone;
    public LayerSprite libgdxLogo;
    public boolean active;
    /**
     * Open state of the games, settings and more dropdown rows. Each flag moves with its tween
     * (gamesTween, settingsPanelTween, moreTween), and opening one row closes the other two;
     * setActive and leaving for play or shop close all three.
     */
    private boolean gamesOpen = false;
    private boolean settingsOpen = false;
    private boolean moreOpen = false;
    /**
     * True while the feedback prompt is drawn; update recomputes it each frame from
     * typingFeedback, launchCount, feedbackSession and askFeedback.
     */
    private boolean feedbackVisible = true;
    /**
     * True while the on-screen keyboard is up, derived from keyboardTween by the same rule as the
     * popup flags.
     */
    private boolean typingFeedback = false;
    /**
     * Set when the keyboard was opened from the settings row. SEND then leaves feedbackSession
     * alone; when the keyboard was opened from the prompt, SEND pushes the next prompt three
     * launches away.
     */
    private boolean feedbackFromSettings = false;
    /**
     * Characters typed by keys 0 to 30: key i appends charAt(i). The string has 31 characters, the
     * 26 letters in keyboard row order, then ! ? , . and a space, which is what the SPACE key at
     * index 30 types.
     */
    private final String keyboardChars;
    private String feedbackText;
    /**
     * Screen the menu is leaving for: empty while idle, PLAY or SHOP during an exit transition.
     * update acts on it when the last entry tween finishes, then clears it.
     */
    public String pendingScreen;
    /**
     * Two indices into tweens stored as floats: x picks the tween that moves play and its arrows,
     * y the one that moves shop. update sets (1, 2) or, for a SHOP exit, (2, 1), so the pressed
     * button leaves on the faster 0.8 s tween and the other on the 0.9 s one.
     */
    private Vector2 entryTweenIndex;
    private boolean exitPromptShown;
    private boolean showStats;
    /**
     * Upward text offsets for the stats and help panels in world units; pan changes them, the draw
     * methods clamp them, and update zeroes both whenever none of stats, about or help is shown.
     */
    private float statsScroll;
    private float helpScroll;
    /**
     * Minutes of play time between reward claims and between unlock trial offers. Both are
     * compared with differences of gameData.playTimeMs, so they count play time, not wall time.
     */
    private int rewardMinutes;
    private int offerMinutes;
    /**
     * Number of parts in gameData.animalFusions split on '-', minus one. Zero means not yet
     * counted: setActive resets it and drawStatsPanel recounts on its next draw.
     */
    public int fusionCount;
    /**
     * Scratch rectangle. drawLabel results are either assigned to it or copied into it, and render
     * reuses it for the native row layout, so its contents only hold until the next such call.
     */
    private Rectangle textLayout;
    private com.badlogic.gdx.graphics.Color bgColor;
    private StringBuilder textBuilder;
    private float feedbackTime;
    /**
     * World rectangle of the boxed popup drawn most recently by drawStatsPanel, drawAboutPanel,
     * drawHelpPanel or drawUnlockPanel. The tap handler from registerInput closes those popups on
     * any tap outside it.
     */
    private Rectangle panelBounds;
    private com.badlogic.gdx.graphics.Color tintColor;
    final AnimalFusionGame game;
    /**
     * While shopPanel.active is set, update and render hand the frame to it and skip the menu.
     */
    private ShopPanel shopPanel;
    private MenuButton resetDebugButton;
    public MenuButton playButton;
    public MenuButton shopButton;
    /**
     * Chosen starter: 0 to animals.size - 1 is an animal, animals.size means a random one.
     * Starting with a chosen animal costs 5 diamonds.
     */
    private int selectedAnimal;
    /**
     * Resting x of the back arrow as a viewport fraction, 0.05 left of play's centre; update adds
     * the entry tween offset to it, and render sizes the preview box from the gap between this and
     * nextArrowOffset.
     */
    private float prevArrowOffset;
    private MenuButton prevButton;
    private float nextArrowOffset;
    private MenuButton nextButton;
    public MenuButton unlockButton;
    private MenuButton unlockAllButton;
    private MenuButton purchaseAllButton;
    private Tween unlockTween;
    public MenuButton milestoneButton;
    private Tween milestoneTween;
    /**
     * Entry tweens, indices 0 to 2 with durations 0.7, 0.8 and 0.9 s. Reversing all three starts
     * an exit, and update waits for tweens.peek(), the slowest, before switching screens.
     */
    public com.badlogic.gdx.utils.Array<Tween> tweens;
    private Tween exitTween;
    private MenuButton yesExitButton;
    private MenuButton noExitButton;
    public MenuButton googleGamesButton;
    public MenuButton achievementsButton;
    public MenuButton leaderboardsButton;
    public MenuButton signOutButton;
    private Tween gamesTween;
    public MenuButton feedbackNoButton;
    public MenuButton feedbackYesButton;
    private Tween feedbackTween;
    private Tween statsTween;
    public MenuButton settingsButton;
    public MenuButton soundButton;
    public MenuButton musicButton;
    public MenuButton statsButton;
    public MenuButton feedbackButton;
    private Tween settingsPanelTween;
    private MenuButton closeButton;
    public MenuButton moreButton;
    public MenuButton aboutButton;
    public MenuButton helpButton;
    private Tween moreTween;
    private Tween aboutTween;
    private MenuButton privacyButton;
    private Tween helpTween;
    private MenuButton resetTutorialButton;
    public MenuButton noAdsButton;
    public MenuButton rewardButton;
    private Tween rewardTween;
    /**
     * The 35 on-screen keys in index order: 30 character keys, then SPACE, DEL, SEND, CLR and
     * CANCEL. update decides what a click does from the index, so this order must not change.
     */
    private com.badlogic.gdx.utils.Array<MenuButton> keyboardKeys;
    /**
     * Parallel to keyboardKeys: entry k is key k's x plus half its width in viewport fractions,
     * captured once at construction; drawFeedback sets each key's x from it and keyboardTween.
     */
    private com.badlogic.gdx.utils.Array<Float> keyCenters;
    private Tween keyboardTween;

    /**
     * Builds every button and tween once. Later members read earlier ones, so the order matters:
     * the arrows, unlockButton and milestoneButton are placed from playButton and shopButton, and
     * keyCenters needs every key built first. Icon buttons take baseSize in pixels, text buttons
     * take font scales of 60 or 96 over game.tileSize, and positions are viewport fractions.
     */
    public MainMenu(AnimalFusionGame game) {
        this.keyboardChars = "QWERTYUIOPASDFGHJKLZXCVBNM!?,. ";
        this.feedbackText = "";
        this.pendingScreen = "";
        this.entryTweenIndex = new Vector2();
        this.exitPromptShown = false;
        this.showStats = false;
        this.statsScroll = 0.0F;
        this.helpScroll = 0.0F;
        this.rewardMinutes = 5;
        this.offerMinutes = 15;
        this.fusionCount = 0;
        this.textLayout = new Rectangle();
        this.bgColor = new com.badlogic.gdx.graphics.Color(0.23137255F, 0.34901962F, 0.59607846F, 1.0F);
        this.textBuilder = new StringBuilder();
        this.feedbackTime = 0.0F;
        this.panelBounds = new Rectangle();
        this.tintColor = new com.badlogic.gdx.graphics.Color();
        this.game = game;
        this.shopPanel = new ShopPanel(game);
        // With false, setActive only logs, hides the banner and sets native UI visibility, so it
        // touches no button that is not yet built.
        this.setActive(false);
        if (game.debugMode) {
            // Built only when game.debugMode is set; every later use checks the same flag.
            this.resetDebugButton = new MenuButton("Reset\n(debug)",
                    com.badlogic.gdx.graphics.Color.TAN, 60.0F / game.tileSize, 0.55F + 280.0F / game.camera.viewportWidth,
                    1.0F - 100.0F / game.camera.viewportHeight, Align.center, "reset main menu");
        }

        this.playButton = new MenuButton(new com.badlogic.gdx.graphics.g2d.Sprite(game.assets.gameTextures.get(11)),
                0.85F, 0.6F, 1.2F * baseSize, 1.2F * baseSize, "play main menu");
        this.shopButton = new MenuButton(new com.badlogic.gdx.graphics.g2d.Sprite(game.assets.gameTextures.get(13)),
                0.85F, 0.23F, 1.2F * baseSize, 1.2F * baseSize, "shop main menu");
        // Starts on the random entry, one past the last animal.
        this.selectedAnimal = game.animals.size;
        // Play's centre x as a viewport fraction minus 0.05; nextArrowOffset adds 0.05, so the two
        // arrows straddle play 0.1 of the viewport width apart and sit 0.07 below play's y.
        this.prevArrowOffset = this.playButton.x + this.playButton.width / 2.0F / game.camera.viewportWidth - 0.05F;
        this.prevButton = new MenuButton("<", com.badlogic.gdx.graphics.Color.TAN,
                96.0F / game.tileSize, this.prevArrowOffset, this.playButton.y - 0.07F, Align.center, true, "prev starter animal");
        this.nextArrowOffset = this.playButton.x + this.playButton.width / 2.0F / game.camera.viewportWidth + 0.05F;
        this.nextButton = new MenuButton(">", com.badlogic.gdx.graphics.Color.TAN,
                96.0F / game.tileSize, this.nextArrowOffset, this.playButton.y - 0.07F, Align.center, true, "next starter animal");
        // Sits left of play with its vertical centre on play's: play is 1.2 baseSize tall, so y is
        // raised by (0.6 - 0.5) baseSize over viewportHeight. update sets its x each frame to 1.5
        // of its widths left of play.
        this.unlockButton = new MenuButton(new com.badlogic.gdx.graphics.g2d.Sprite(game.assets.mainMenuTextures.get(16)), -1.0F,
                this.playButton.y + (this.playButton.height / 2.0F - baseSize / 2.0F) / game.camera.viewportHeight,
                baseSize, baseSize, "unlock");
        this.unlockAllButton = new MenuButton(game.strings.unlockAllAnimals.get(), com.badlogic.gdx.graphics.Color.TAN,
                60.0F / game.tileSize, 0.5F, -1.0F, Align.center, "unlock all animals");
        this.purchaseAllButton = new MenuButton(game.strings.purchaseAllAnimals.get(), com.badlogic.gdx.graphics.Color.TAN,
                60.0F / game.tileSize, 0.5F, -1.0F, Align.center, "purchase all animals");
        // Popup tweens run from viewportHeight to 0, and the value is added to the popup's y, so a
        // popup slides down from a screen height above. Reversed and given a 1000 s update, the
        // tween starts at its reversed end, so the popup starts closed.
        this.unlockTween = new Tween(game.camera.viewportHeight, 0.0F, 0.8F);
        this.unlockTween.setReversed(true);
        this.unlockTween.update(1000.0F);
        // Same placement as unlockButton, but against shopButton.
        this.milestoneButton = new MenuButton(new com.badlogic.gdx.graphics.g2d.Sprite(game.assets.mainMenuTextures.get(16)), -1.0F,
                this.shopButton.y + (this.shopButton.height / 2.0F - baseSize / 2.0F) / game.camera.viewportHeight,
                baseSize, baseSize, "milestone");
        this.milestoneTween = new Tween(game.camera.viewportHeight, 0.0F, 0.8F);
        this.milestoneTween.setReversed(true);
        this.milestoneTween.update(1000.0F);
        this.tweens = new com.badlogic.gdx.utils.Array<Tween>();
        // Entry tweens: tweens[0] drives the debug button's y. tweens[1] and tweens[2] give play
        // and shop their x through entryTweenIndex, and tweens[2] also yields slide.
        this.tweens.add(new Tween(0.3F * game.camera.viewportHeight, 0.0F, 0.7F));
        // The three entry tweens differ only in duration, so the last one added finishes last;
        // update's transition check relies on this by peeking at it.
        this.tweens.add(new Tween(0.5F * game.camera.viewportWidth, 0.0F, 0.8F));
        this.tweens.add(new Tween(0.5F * game.camera.viewportWidth, 0.0F, 0.9F));
        this.exitTween = new Tween(game.camera.viewportHeight, 0.0F, 0.8F);
        this.exitTween.setReversed(true);
        this.exitTween.update(1000.0F);
        // The exit buttons get their x and y from drawExitPrompt, which places them at the ends of
        // the question label.
        this.yesExitButton = new MenuButton(game.strings.yesExit.get(), com.badlogic.gdx.graphics.Color.WHITE,
                60.0F / game.tileSize, -1.0F, 0.19F, Align.center, "yes exit");
        this.yesExitButton.color = com.badlogic.gdx.graphics.Color.GREEN;
        this.noExitButton = new MenuButton(game.strings.noExit.get(), com.badlogic.gdx.graphics.Color.WHITE,
                60.0F / game.tileSize, -1.0F, 0.19F, Align.center, "no exit");
        this.noExitButton.color = com.badlogic.gdx.graphics.Color.RED;
        // The games row: the games button at 0.2 baseSize from the left and 1.2 baseSize below the
        // top. The x, y and size given to its three sub-buttons here are replaced by update, which
        // grows them out of the games button.
        this.googleGamesButton = new MenuButton(new com.badlogic.gdx.graphics.g2d.Sprite(game.assets.mainMenuTextures.get(0)),
                0.2F * baseSize / game.camera.viewportWidth, 1.0F - baseSize * 1.2F / game.camera.viewportHeight,
                baseSize, baseSize, "google games");
        this.googleGamesButton.color = new com.badlogic.gdx.graphics.Color(0.69803923F, 0.79607844F, 0.22352941F, 1.0F);
        this.achievementsButton = new MenuButton(new com.badlogic.gdx.graphics.g2d.Sprite(game.assets.mainMenuTextures.get(1)),
                1.3F * baseSize / game.camera.viewportWidth, 1.0F - baseSize * 1.2F / game.camera.viewportHeight,
                baseSize, baseSize, "achievements");
        this.achievementsButton.color = com.badlogic.gdx.graphics.Color.WHITE;
        this.leaderboardsButton = new MenuButton(new com.badlogic.gdx.graphics.g2d.Sprite(game.assets.mainMenuTextures.get(2)),
                2.4F * baseSize / game.camera.viewportWidth, 1.0F - baseSize * 1.2F / game.camera.viewportHeight,
                baseSize, baseSize, "leaderboards");
        this.leaderboardsButton.color = com.badlogic.gdx.graphics.Color.WHITE;
        this.signOutButton = new MenuButton(new com.badlogic.gdx.graphics.g2d.Sprite(game.assets.mainMenuTextures.get(3)),
                3.5F * baseSize / game.camera.viewportWidth, 1.0F - baseSize * 1.2F / game.camera.viewportHeight,
                baseSize, baseSize, "sign out");
        this.signOutButton.color = new com.badlogic.gdx.graphics.Color(1.0F, 0.6F, 0.6F, 1.0F);
        // Dropdown tweens go from 0 to 1 over 0.3 s; the value scales the row's sub-buttons and
        // the box behind them.
        this.gamesTween = new Tween(0.0F, 1.0F, 0.3F, Tween.CurveType.SMOOTH);
        this.feedbackNoButton = new MenuButton(game.strings.noButton.get(), com.badlogic.gdx.graphics.Color.WHITE,
                60.0F / game.tileSize, 0.1F, 0.45F, Align.center, "feedback no");
        this.feedbackNoButton.color = com.badlogic.gdx.graphics.Color.RED;
        this.feedbackYesButton = new MenuButton(game.strings.yesButton.get(), com.badlogic.gdx.graphics.Color.WHITE,
                60.0F / game.tileSize, 0.1F, 0.45F, Align.center, "feedback yes");
        this.feedbackYesButton.color = com.badlogic.gdx.graphics.Color.GREEN;
        this.feedbackTween = new Tween(0.0F, 1.0F, 1.5F, Tween.CurveType.SMOOTH);
        this.statsTween = new Tween(game.camera.viewportHeight, 0.0F, 0.8F);
        this.statsTween.setReversed(true);
        this.statsTween.update(1000.0F);
        // Settings starts at the games button's spot; update moves it right of the games row,
        // however wide that row currently is.
        this.settingsButton = new MenuButton(new com.badlogic.gdx.graphics.g2d.Sprite(game.assets.mainMenuTextures.get(7)),
                0.2F * baseSize / game.camera.viewportWidth, 1.0F - baseSize * 1.2F / game.camera.viewportHeight,
                baseSize, baseSize, "settings");
        this.soundButton = new MenuButton(new com.badlogic.gdx.graphics.g2d.Sprite(game.assets.mainMenuTextures.get(8)),
                1.3F * baseSize / game.camera.viewportWidth, 1.0F - baseSize * 2.4F / game.camera.viewportHeight,
                baseSize, baseSize, "sound main menu");
        this.musicButton = new MenuButton(new com.badlogic.gdx.graphics.g2d.Sprite(game.assets.mainMenuTextures.get(5)),
                2.4F * baseSize / game.camera.viewportWidth, 1.0F - baseSize * 2.4F / game.camera.viewportHeight,
                baseSize, baseSize, "music main menu");
        this.statsButton = new MenuButton(new com.badlogic.gdx.graphics.g2d.Sprite(game.assets.mainMenuTextures.get(9)),
                3.5F * baseSize / game.camera.viewportWidth, 1.0F - baseSize * 2.4F / game.camera.viewportHeight,
                baseSize, baseSize, "stats");
        this.feedbackButton = new MenuButton(new com.badlogic.gdx.graphics.g2d.Sprite(game.assets.mainMenuTextures.get(4)),
                4.6F * baseSize / game.camera.viewportWidth, 1.0F - baseSize * 2.4F / game.camera.viewportHeight,
                baseSize, baseSize, "feedback");
        this.settingsPanelTween = new Tween(0.0F, 1.0F, 0.3F, Tween.CurveType.SMOOTH);
        this.closeButton = new MenuButton("X", com.badlogic.gdx.graphics.Color.WHITE,
                60.0F / game.tileSize, -1.0F, -1.0F, Align.center, "pop up close");
        this.closeButton.color = com.badlogic.gdx.graphics.Color.RED;
        // The more button also starts at the games button's spot, and update moves it right of the
        // settings row.
        this.moreButton = new MenuButton(new com.badlogic.gdx.graphics.g2d.Sprite(game.assets.mainMenuTextures.get(11)),
                0.2F * baseSize / game.camera.viewportWidth, 1.0F - baseSize * 1.2F / game.camera.viewportHeight,
                baseSize, baseSize, "more");
        this.aboutButton = new MenuButton(new com.badlogic.gdx.graphics.g2d.Sprite(game.assets.mainMenuTextures.get(12)),
                1.3F * baseSize / game.camera.viewportWidth, 1.0F - baseSize * 3.6F / game.camera.viewportHeight,
                baseSize, baseSize, "about");
        this.helpButton = new MenuButton(new com.badlogic.gdx.graphics.g2d.Sprite(game.assets.mainMenuTextures.get(13)),
                2.4F * baseSize / game.camera.viewportWidth, 1.0F - baseSize * 3.6F / game.camera.viewportHeight,
                baseSize, baseSize, "help");
        this.moreTween = new Tween(0.0F, 1.0F, 0.3F, Tween.CurveType.SMOOTH);
        this.aboutTween = new Tween(game.camera.viewportHeight, 0.0F, 0.8F);
        this.aboutTween.setReversed(true);
        this.aboutTween.update(1000.0F);
        this.privacyButton = new MenuButton(game.strings.privacyPolicy.get(), com.badlogic.gdx.graphics.Color.TAN,
                60.0F / game.tileSize, 0.5F, -1.0F, Align.center, "privacy policy");
        this.helpTween = new Tween(game.camera.viewportHeight, 0.0F, 0.8F);
        this.helpTween.setReversed(true);
        this.helpTween.update(1000.0F);
        this.resetTutorialButton = new MenuButton(game.strings.resetTutorial.get(), com.badlogic.gdx.graphics.Color.TAN,
                60.0F / game.tileSize, 0.5F, -1.0F, Align.center, "reset tutorial");
        MenuButton.setSharedRegion(new com.badlogic.gdx.graphics.g2d.Sprite(game.assets.mainMenuTextures.get(6)));
        // update moves noAds to 0.1 baseSize right of play's x, so it slides with play; render
        // draws it only while ads are enabled.
        this.noAdsButton = new MenuButton(new com.badlogic.gdx.graphics.g2d.Sprite(game.assets.mainMenuTextures.get(10)),
                1.0F - 1.2F * baseSize / game.camera.viewportWidth, 1.0F - baseSize * 1.2F / game.camera.viewportHeight,
                baseSize, baseSize, "no ads");
        // update sets the reward button's x to unlockButton's each frame; its y stays one row
        // below the top.
        this.rewardButton = new MenuButton(new com.badlogic.gdx.graphics.g2d.Sprite(game.assets.mainMenuTextures.get(15)),
                1.0F - 3.4F * baseSize / game.camera.viewportWidth, 1.0F - baseSize * 1.2F / game.camera.viewportHeight,
                baseSize, baseSize, "reward");
        this.rewardTween = new Tween(game.camera.viewportHeight, 0.0F, 0.8F);
        this.rewardTween.setReversed(true);
        this.rewardTween.update(1000.0F);
        // Keyboard layout: four rows at y 0.56, 0.44, 0.32 and 0.2 with keys 0.065 apart. Row two
        // starts half a step right of row one (0.24 against 0.2075), row three one step further
        // (0.305), and the bottom row puts ! ? at 0.335 and 0.4 and , . at 0.6 and 0.665 around
        // SPACE at 0.5.
        this.keyboardKeys = new com.badlogic.gdx.utils.Array<MenuButton>(27);
        this.keyCenters = new com.badlogic.gdx.utils.Array<Float>(27);

        // Each key's label and id are its character; key 9, P, ends row one at 0.2075 + 9 × 0.065
        // = 0.7925.
        for (int i = 0; i < 10; i++) {
            this.keyboardKeys.add(new MenuButton(String.valueOf(this.keyboardChars.charAt(i)), com.badlogic.gdx.graphics.Color.TAN,
                    96.0F / game.tileSize, 0.20750001F + i * 0.065F, 0.56F, Align.center,
                    String.valueOf(this.keyboardChars.charAt(i))));
        }

        for (int i = 10; i < 19; i++) {
            this.keyboardKeys.add(new MenuButton(String.valueOf(this.keyboardChars.charAt(i)), com.badlogic.gdx.graphics.Color.TAN,
                    96.0F / game.tileSize, 0.24000001F + (i - 10) * 0.065F, 0.44F, Align.center,
                    String.valueOf(this.keyboardChars.charAt(i))));
        }

        for (int i = 19; i < 26; i++) {
            this.keyboardKeys.add(new MenuButton(String.valueOf(this.keyboardChars.charAt(i)), com.badlogic.gdx.graphics.Color.TAN,
                    96.0F / game.tileSize, 0.305F + (i - 19) * 0.065F, 0.32F, Align.center,
                    String.valueOf(this.keyboardChars.charAt(i))));
        }

        for (int i = 26; i < 28; i++) {
            this.keyboardKeys.add(new MenuButton(String.valueOf(this.keyboardChars.charAt(i)), com.badlogic.gdx.graphics.Color.TAN,
                    96.0F / game.tileSize, 0.335F + (i - 26) * 0.065F, 0.2F, Align.center,
                    String.valueOf(this.keyboardChars.charAt(i))));
        }

        for (int i = 28; i < 30; i++) {
            this.keyboardKeys.add(new MenuButton(String.valueOf(this.keyboardChars.charAt(i)), com.badlogic.gdx.graphics.Color.TAN,
                    96.0F / game.tileSize, 0.6F + (i - 28) * 0.065F, 0.2F, Align.center,
                    String.valueOf(this.keyboardChars.charAt(i))));
        }

        // Control keys: SPACE at index 30 in the bottom row, then DEL, SEND, CLR and CANCEL at
        // indices 31 to 34, in a column at x 0.9 from top to bottom.
        this.keyboardKeys.add(new MenuButton("SPACE", com.badlogic.gdx.graphics.Color.TAN, 96.0F / game.tileSize, 0.5F, 0.2F, Align.center, "SPACE"));
        this.keyboardKeys.add(new MenuButton("DEL", com.badlogic.gdx.graphics.Color.TAN, 96.0F / game.tileSize, 0.9F, 0.56F, Align.center, "DEL"));
        this.keyboardKeys.add(new MenuButton("SEND", com.badlogic.gdx.graphics.Color.TAN, 96.0F / game.tileSize, 0.9F, 0.44F, Align.center, "SEND"));
        this.keyboardKeys.add(new MenuButton("CLR", com.badlogic.gdx.graphics.Color.TAN, 96.0F / game.tileSize, 0.9F, 0.32F, Align.center, "CLR"));
        this.keyboardKeys.add(new MenuButton("CANCEL", com.badlogic.gdx.graphics.Color.TAN, 96.0F / game.tileSize, 0.9F, 0.2F, Align.center, "CANCEL"));

        // Runs after every key exists, so keyCenters lines up with keyboardKeys index for index.
        for (MenuButton key : this.keyboardKeys) {
            this.keyCenters.add(Float.valueOf(key.width / 2.0F / game.camera.viewportWidth + key.x));
        }

        // Runs from viewportWidth to 0; drawFeedback subtracts its value from the label's and
        // keys' x, so at viewportWidth the keyboard sits one screen width to the left and at 0 it
        // is in place.
        this.keyboardTween = new Tween(game.camera.viewportWidth, 0.0F, 0.8F);
        this.keyboardTween.setReversed(true);
        this.keyboardTween.update(1000.0F);
        // fusionCount is 0 here, so this counts at once. split drops trailing empty parts: "a-b-c"
        // gives 2, "a-b-" gives 1, and an empty value gives 0.
        if (this.fusionCount == 0) {
            this.fusionCount = game.gameData.animalFusions.value.split("-").length - 1;
        }
    }

    /**
     * Clamps value into [0, max]. A negative max, as when the text is shorter than the visible
     * area, gives 0: clampPositive(40, -25) is 0.
     */
    private static float clampPositive(float value, float max) {
        return Math.max(0.0F, Math.min(value, max));
    }

    /**
     * Linear blend: t 0 gives from, t 1 gives to, and lerp(0.7, 0.1, 0.5) is 0.4.
     */
    private static float lerp(float from, float to, float t) {
        return (1.0F - t) * from + t * to;
    }

    /**
     * Draws the feedback prompt with yes and no at either end of the question. While typing it
     * also draws the text line and the on-screen keyboard. slide moves the prompt left by slide²
     * times camera.viewportWidth.
     */
    private void drawFeedback(boolean visible, float slide, float frameDelta) {
        // Nothing is drawn unless feedbackVisible, which update sets.
        if (this.feedbackVisible) {
            this.game.font.getData().setScale(60.0F / this.game.tileSize, 60.0F / this.game.tileSize);
            // The question starts 50 units plus half a button right of menuX and moves left by
            // slide² screen widths as the entry tweens run out; slide 0.5 shifts it a quarter of
            // the screen.
            float questionX = this.menuX + 50.0F + this.feedbackNoButton.width / 2.0F - slide * slide * this.game.camera.viewportWidth;
            float questionY = this.menuY + this.feedbackNoButton.height / 2.0F;
            // The question follows the yes button's current text, which update's feedback clicks
            // change: yesButton gives the enjoying question, sureButton the review question,
            // anything else the feedback question. The texts are compared with the localized
            // strings, so button texts must come from the same string getters.
            String question = this.feedbackYesButton.text.equals(this.game.strings.yesButton.get())
                    ? this.game.strings.enjoyingGamePrompt.get()
                    : (this.feedbackYesButton.text.equals(this.game.strings.sureButton.get())
                    ? this.game.strings.reviewPrompt.get()
                    : this.game.strings.feedbackPrompt.get());
            // drawLabel returns the label's rectangle, and both buttons below are placed from it.
            this.textLayout = this.game.textFrame.drawLabel(questionX, questionY, question, GameScreen.brownColor, Align.center, 1, 0, 0.0F, false, com.badlogic.gdx.graphics.Color.TAN, visible);
            // No sits at the label's left edge and yes at its right edge. The y is divided by
            // camera.viewportHeight and offset by 0.5, the inverse of the mapping in registerInput.
            this.feedbackNoButton.setX(this.textLayout.x / this.game.camera.viewportWidth);
            this.feedbackNoButton.setY(0.5F + (this.textLayout.y - this.game.camera.position.y) / this.game.camera.viewportHeight);
            this.feedbackYesButton.setX((this.textLayout.x + this.textLayout.width) / this.game.camera.viewportWidth);
            this.feedbackYesButton.setY(0.5F + (this.textLayout.y - this.game.camera.position.y) / this.game.camera.viewportHeight);
            this.feedbackNoButton.draw(visible);
            this.feedbackYesButton.draw(visible);
            // The text line and keyboard are drawn only while typing, inside the feedbackVisible
            // check; update keeps feedbackVisible true while typing.
            if (this.typingFeedback) {
                // feedbackTime only advances while typing; the cursor reads it modulo 1 s.
                this.feedbackTime += frameDelta;
                // blinking cursor: '_' for half a second, then a space
                char cursorChar = this.feedbackTime % 1.0F < 0.5F ? '_' : ' ';
                this.game.font.getData().setScale(60.0F / this.game.tileSize, 60.0F / this.game.tileSize);
                // The typed line is left aligned at camera x minus keyboardTween.value, wraps at
                // 0.75 of the viewport width, and sits 0.31 of the viewport height above centre,
                // over the key rows.
                this.game.textFrame.drawLabel(this.game.camera.position.x - this.keyboardTween.value, this.game.camera.position.y + this.game.camera.viewportHeight * 0.31F, "FEEDBACK: " + this.feedbackText + cursorChar, GameScreen.brownColor, Align.left, 2, 2, this.game.camera.viewportWidth * 0.75F, true, com.badlogic.gdx.graphics.Color.TAN, true);

                for (int k = 0; k < this.keyboardKeys.size; k++) {
                    // Each frame a key's x is its keyCenters entry minus the tween value in
                    // viewport fractions, so the keys slide together with the text line.
                    this.keyboardKeys.get(k).setX(this.keyCenters.get(k).floatValue() - this.keyboardTween.value / this.game.camera.viewportWidth);
                    // Keys draw with a false flag while the exit prompt is up.
                    this.keyboardKeys.get(k).draw(!this.exitPromptShown);
                }
            }
        }
    }

    /**
     * Draws the stats popup: a title slid by statsTween, a box half the screen wide and 0.7 high
     * under it that also becomes panelBounds, a left column of labels and a right-aligned column
     * of values, both shifted by statsScroll, and the close button at the box's top right.
     */
    private void drawStatsPanel() {
        if (this.showStats) {
            this.game.font.getData().setScale(96.0F / this.game.tileSize, 96.0F / this.game.tileSize);
            this.textLayout = this.game.textFrame.drawLabel(this.game.camera.position.x, this.game.camera.position.y + this.game.camera.viewportHeight * 0.4F + this.statsTween.value, this.game.strings.statsTitle.get(), GameScreen.brownColor, Align.center, 2, 2, 0.0F, false, com.badlogic.gdx.graphics.Color.TAN, true);
            // The box spans a quarter of the viewport width each side of centre and runs from the
            // title's y down 0.7 of the viewport height.
            this.panelBounds.set(this.game.camera.position.x - this.game.camera.viewportWidth * 0.25F, this.textLayout.y - this.game.camera.viewportHeight * 0.7F, this.game.camera.viewportWidth * 0.5F, this.game.camera.viewportHeight * 0.7F);
            this.game.textFrame.drawBox(this.panelBounds.x, this.panelBounds.y, 27.0F, this.panelBounds.width, this.panelBounds.height, 30.0F, GameScreen.brownColor, com.badlogic.gdx.graphics.Color.WHITE, true);
            this.game.font.getData().setScale(60.0F / this.game.tileSize, 60.0F / this.game.tileSize);
            // textBuilder is shared by every panel, so it is emptied before each use.
            this.textBuilder.delete(0, this.textBuilder.length());
            // The label column is laid out into glyphLayout before drawing so its height is known;
            // the scroll limit below reads it.
            this.game.glyphLayout.setText(this.game.font, this.textBuilder.append(this.game.strings.coinStats.get()).append("\n").append(this.game.strings.diamondStats.get()).append("\n").append(this.game.strings.distanceStats.get()).append("\n").append(this.game.strings.transformationStats.get()).append("\n").append(this.game.strings.revivalStats.get()).append("\n").append(this.game.strings.timeStats.get()).append("\n").append(this.game.strings.missionStats.get()).append("\n").append(this.game.strings.deathStats.get()).append("\n").append(this.game.strings.powerUpStats.get()).append("\n").append(this.game.strings.enhancementStats.get()).append("\n").append(this.game.strings.minigameStats.get()), com.badlogic.gdx.graphics.Color.TAN, 0.0F, Align.left, false);
            // The scroll limit is the text height minus 0.6 of camera.viewportHeight.
            this.statsScroll = clampPositive(this.statsScroll, this.game.glyphLayout.height - this.game.camera.viewportHeight * 0.6F);
            // Counts fusions again after setActive zeroed fusionCount.
            if (this.fusionCount == 0) {
                this.fusionCount = this.game.gameData.animalFusions.value.split("-").length - 1;
            }

            // Sets the static FontCache clip flag and bounds to the box's top, the title's y, and
            // its bottom, 0.7 of the viewport height lower, before the text draws.
            FontCache.clipEnabled = true;
            FontCache.boundsTop = this.textLayout.y;
            FontCache.boundsBottom = this.textLayout.y - this.game.camera.viewportHeight * 0.7F;
            // Text starts 0.23 of the viewport width left of centre and 0.05 of the height below
            // the title; adding statsScroll moves it up, so a drag up reveals later lines.
            this.game.font.draw(this.game.batch, this.game.glyphLayout, this.game.camera.position.x - this.game.camera.viewportWidth * 0.23F, this.textLayout.y - this.game.camera.viewportHeight * 0.05F + this.statsScroll, true);
            FontCache.clipEnabled = true;
            FontCache.boundsTop = this.textLayout.y;
            FontCache.boundsBottom = this.textLayout.y - this.game.camera.viewportHeight * 0.7F;
            this.game.font.setColor(com.badlogic.gdx.graphics.Color.TAN);
            this.textBuilder.delete(0, this.textBuilder.length());
            // Value column, grouped to match the labels. Play time splits into hours, minutes and
            // seconds: 3,725,000 ms gives 1h2m5s. Math.max keeps fusionCount from showing -1, which
            // split gives for a value of just "-".
            this.game.font.draw(this.textBuilder.append("\n").append(NumberFormatter.appendNumber(this.textBuilder, this.game.gameData.coins.value.intValue())).append('\n').append(NumberFormatter.appendNumber(this.textBuilder, this.game.gameData.mostCollectedCoins.value.intValue())).append('\n').append(NumberFormatter.appendNumber(this.textBuilder, this.game.gameData.coinsEverCollected.value.intValue())).append('\n').append(NumberFormatter.appendNumber(this.textBuilder, this.game.gameData.coinGroupsCollected.value.intValue())).append('\n').append("\n").append("\n").append(NumberFormatter.appendNumber(this.textBuilder, this.game.gameData.diamonds.value.intValue())).append('\n').append(NumberFormatter.appendNumber(this.textBuilder, this.game.gameData.mostCollectedDiamonds.value.intValue())).append('\n').append(NumberFormatter.appendNumber(this.textBuilder, this.game.gameData.diamondsEverCollected.value.intValue())).append('\n').append("\n").append("\n").append(NumberFormatter.appendNumber(this.textBuilder, this.game.gameData.totalDistance.value.intValue())).append(" m\n").append(NumberFormatter.appendNumber(this.textBuilder, this.game.gameData.bestDistance.value.intValue())).append(" m\n").append(NumberFormatter.appendNumber(this.textBuilder, this.game.gameData.headExplosionDistance.value.intValue())).append(" m\n").append("\n").append("\n").append(this.game.gameData.mostTransformations.value).append('\n').append(this.game.gameData.totalTransformations.value).append('\n').append(this.game.gameData.totalBpCollected.value).append('\n').append(Math.max(0, this.fusionCount)).append('\n').append("\n").append("\n").append(String.valueOf(this.game.gameData.mostRevivals.value) + "\n").append(String.valueOf(this.game.gameData.totalRevivals.value) + "\n").append("\n").append(this.game.gameData.playTimeMs.value.longValue() / 3600000L).append('h').append(this.game.gameData.playTimeMs.value.longValue() % 3600000L / 60000L).append('m').append(this.game.gameData.playTimeMs.value.longValue() % 60000L / 1000L).append("s\n").append(this.game.gameData.launchCount.value).append('\n').append(this.game.gameData.gameSessions.value).append('\n').append("\n").append("\n").append(this.game.missionManager.level + "-" + this.game.missionManager.getLevelName() + "\n").append(this.game.missionManager.getMissionTotal() + "\n").append(String.valueOf(this.game.gameData.skippedMissions.value) + "\n").append(String.valueOf(this.game.gameData.roundsCompleted.value) + "\n").append("\n").append("\n").append(String.valueOf(this.game.gameData.timesUpDeaths.value) + "\n").append(String.valueOf(this.game.gameData.stationarySpikeDeaths.value) + "\n").append(String.valueOf(this.game.gameData.movingSpikeDeaths.value) + "\n").append(String.valueOf(this.game.gameData.aheadBpDeaths.value) + "\n").append(String.valueOf(this.game.gameData.behindBpDeaths.value) + "\n").append(String.valueOf(this.game.gameData.capturedDeaths.value) + "\n").append(String.valueOf(this.game.gameData.totalDeaths.value) + "\n").append("\n").append("\n").append(String.valueOf(this.game.gameData.puDashCollected.value) + "\n").append(String.valueOf(this.game.gameData.puFreezeCollected.value) + "\n").append(String.valueOf(this.game.gameData.puGhostCollected.value) + "\n").append(String.valueOf(this.game.gameData.puMagnetCollected.value) + "\n").append(String.valueOf(this.game.gameData.puMidasCollected.value) + "\n").append(String.valueOf(this.game.gameData.totalPuCollected.value) + "\n").append(String.valueOf(this.game.gameData.puCanceled.value) + "\n").append("\n").append("\n").append(String.valueOf(this.game.gameData.enhancementMoreCoinsUsed.value) + "\n").append(String.valueOf(this.game.gameData.enhancementNoSpikeUsed.value) + "\n").append(String.valueOf(this.game.gameData.enhancementInitialBoostUsed.value) + "\n").append(String.valueOf(this.game.gameData.enhancementSlowBodypartUsed.value) + "\n").append(String.valueOf(this.game.gameData.totalEnhancementsUsed.value) + "\n").append("\n").append(String.valueOf(this.game.gameData.totalObstaclesBroken.value) + "\n").append(String.valueOf(this.game.gameData.rewardsClaimed.value) + "\n").append(this.game.gameData.bestMinigameScore.value), this.game.camera.position.x + this.game.camera.viewportWidth * 0.23F, this.textLayout.y - this.game.camera.viewportHeight * 0.05F + this.statsScroll, 0.0F, Align.right, false, true);
            this.game.textFrame.flush();
            // x 0.75 is the box's right edge as a viewport fraction, centre 0.5 plus a quarter; y
            // maps the title's world y back to a fraction the same way as the feedback buttons.
            this.closeButton.setX(0.75F);
            this.closeButton.setY(0.5F + (this.textLayout.y - this.game.camera.position.y) / this.game.camera.viewportHeight);
            this.closeButton.draw(true);
        }
    }

    /**
     * Reward popup after claiming the timed reward. The two rewarded items animate in opposite
     * phase above the coin and diamond amounts.
     */
    private void drawRewardPanel() {
        if (this.showReward) {
            this.game.font.getData().setScale(96.0F / this.game.tileSize, 96.0F / this.game.tileSize);
            this.textLayout = this.game.textFrame.drawLabel(this.game.camera.position.x, this.game.camera.position.y + this.game.camera.viewportHeight * 0.4F + this.rewardTween.value, this.game.strings.rewardTitle.get(), com.badlogic.gdx.graphics.Color.GOLD, Align.center, 2, 2, 0.0F, false, com.badlogic.gdx.graphics.Color.WHITE, true);
            // Items are drawn in boxes of a quarter of the viewport height, scaled between 0.7 and
            // 1.2 of that.
            float boxSize = this.game.camera.viewportHeight / 4.0F;

            for (int i = 0; i < 2; i++) {
                int itemIndex;
                int phase;
                // the two rewarded items swap which one is in front every two seconds
                if ((this.game.gameData.playTimeMs.value.longValue() % 4000.0F / 1000.0F + 1.0F) % 4.0F > 2.0F) {
                    // Item A gets phase 0 and B phase 1 in both branches; the branch only changes
                    // which is drawn second and so on top. With t = playTime mod 4 s, (t + 1) mod
                    // 4 > 2 holds for t in (1, 3), when B is the larger, so the larger item is
                    // drawn last.
                    itemIndex = i == 0 ? this.rewardItemA : this.rewardItemB;
                    phase = i;
                } else {
                    itemIndex = i == 1 ? this.rewardItemA : this.rewardItemB;
                    phase = 1 - i;
                }

                // Both items share one 4-second cycle. Phase 1 adds 2 seconds before scaling by
                // HALF_PI, half a cycle after phase 0.
                float size = boxSize * ((MathUtils.cos((this.game.gameData.playTimeMs.value.longValue() % 4000.0F / 1000.0F + 2.0F * phase) * MathUtils.HALF_PI) * 0.5F + 0.5F)
                        * 0.5F + 0.7F);
                // Brightness follows size: the size ratio minus 0.2, clamped to [0, 1]. At 0.7 of
                // boxSize the item is drawn at 0.5.
                float shade = clampPositive(size / boxSize - 0.2F, 1.0F);
                // x circles around camera x: cos + 0.5 runs from -0.5 to 1.5, so x spans a quarter
                // screen each side. At t = 0, A is at centre at 1.2 boxSize and B at centre at
                // 0.7; at t = 1, A is a quarter screen left at 0.95 boxSize.
                float left = this.game.camera.position.x - this.game.camera.viewportWidth / 8.0F;
                float spread = this.game.camera.viewportWidth / 4.0F;
                float x = left
                        + (MathUtils.cos((this.game.gameData.playTimeMs.value.longValue() % 4000.0F / 1000.0F + phase * 2.0F + 1.0F) * MathUtils.HALF_PI) + 0.5F) * spread;
                float y = this.game.camera.position.y + this.rewardTween.value;
                this.tintColor.set(shade, shade, shade, 1.0F);
                // The box colour is gold darkened by shade, so the smaller item looks dimmer; mul
                // changes tintColor in place, which set resets each pass.
                this.game.textFrame.drawBox(x - size / 2.0F, y - size / 2.0F, 0.2F * size, size, size, 10.0F, this.tintColor.mul(com.badlogic.gdx.graphics.Color.GOLD), com.badlogic.gdx.graphics.Color.WHITE, true);
                // Icons come from GameScreen.upgradeButtons' regions cast to LayerSprite, so those
                // regions must be LayerSprites; scaling by 0.8 size over the longer side fits the
                // icon into 80% of the box.
                LayerSprite itemIcon = (LayerSprite) GameScreen.upgradeButtons.get(itemIndex).region;
                itemIcon.setCenter(x, y);
                itemIcon.setScale(0.8F * size / Math.max(itemIcon.width, itemIcon.height));
                itemIcon.setColor(shade, shade, shade, 1.0F);
                itemIcon.draw(this.game.batch, true, false);
                this.game.textFrame.flush();
                // The amounts are drawn once per frame, in the first pass.
                if (i == 0) {
                    float fontSize = 60.0F / this.game.tileSize;
                    // Pulses between 0.9 and 1.3 of the base font scale with a 2 s period.
                    float pulseScale = ((MathUtils.cos((this.game.gameData.playTimeMs.value.longValue() % 2000.0F / 1000.0F + 1.0F) * MathUtils.PI) + 1.0F) * 0.2F
                            + 0.9F) * fontSize;
                    this.game.font.getData().setScale(pulseScale, pulseScale);
                    // Right-aligned two lines: coins, then diamonds as rewardAmount / 100; the
                    // trailing spaces leave room for the icons at the label's right end. set
                    // copies the returned rectangle into textLayout.
                    this.textLayout.set(this.game.textFrame.drawLabel(this.game.camera.position.x, this.game.camera.position.y + this.rewardTween.value, this.rewardAmount + "      \n" + this.rewardAmount / 100 + "      ", com.badlogic.gdx.graphics.Color.GOLD, Align.right, 2, 2, 0.0F, false, com.badlogic.gdx.graphics.Color.WHITE, true));
                    // The height of a 0 at the pulsing scale sets the icon size, so the icons
                    // pulse with the text.
                    this.game.glyphLayout.setText(this.game.font, "0");
                    float digitHeight = this.game.glyphLayout.height;
                    LayerSprite coinIcon = CoinManager.coinIconHud;
                    LayerSprite diamondIcon = CoinManager.diamondIconHud;
                    // The HUD icons are shared, so their scales are saved here and restored
                    // after drawing.
                    float oldDiamondScaleX = diamondIcon.scale;
                    float oldDiamondScaleY = diamondIcon.scaleY;
                    float oldDiamondScale = diamondIcon.scale;
                    // The diamond goes on the lower line: a quarter digit above the label's
                    // bottom, centred on the digit height, and a quarter digit plus half its own
                    // width in from the right end.
                    diamondIcon.setScale(digitHeight / diamondIcon.height);
                    diamondIcon.setCenter(this.textLayout.x + this.textLayout.width - (digitHeight / 4.0F + 0.5F * diamondIcon.width * diamondIcon.scale), this.textLayout.y + digitHeight / 4.0F + digitHeight / 2.0F);
                    diamondIcon.setColor(com.badlogic.gdx.graphics.Color.WHITE);
                    diamondIcon.draw(this.game.batch, true, false);
                    // The diamond's drawn scale is kept because the coin's x below uses the
                    // diamond's drawn width, giving both icons one right edge.
                    float diamondScale = diamondIcon.scale;
                    diamondIcon.setScaleX(oldDiamondScaleX);
                    diamondIcon.setScaleY(oldDiamondScaleY);
                    diamondIcon.setScale(oldDiamondScale);
                    float oldCoinScaleX = coinIcon.scale;
                    float oldCoinScaleY = coinIcon.scaleY;
                    float oldCoinScale = coinIcon.scale;
                    coinIcon.setScale(digitHeight / coinIcon.height);
                    // The coin sits one font lineHeight above the diamond, on the coins line.
                    coinIcon.setCenter(this.textLayout.x + this.textLayout.width - (diamondIcon.width * 0.5F * diamondScale + digitHeight / 4.0F),
                            digitHeight / 2.0F + (this.textLayout.y + digitHeight / 4.0F + this.game.font.getData().lineHeight));
                    coinIcon.setColor(com.badlogic.gdx.graphics.Color.WHITE);
                    coinIcon.draw(this.game.batch, true, false);
                    coinIcon.setScaleX(oldCoinScaleX);
                    coinIcon.setScaleY(oldCoinScaleY);
                    coinIcon.setScale(oldCoinScale);
                }
            }
        }
    }

    /**
     * Draws the about popup: a title slid by aboutTween, the same box as stats, which becomes
     * panelBounds, the libGDX logo centred in it at scale 4 with scaled assets or 2 otherwise, the
     * privacy button near the bottom, and the close button.
     */
    private void drawAboutPanel(float frameDelta) {
        if (this.showAbout) {
            this.game.font.getData().setScale(96.0F / this.game.tileSize, 96.0F / this.game.tileSize);
            this.textLayout = this.game.textFrame.drawLabel(this.game.camera.position.x, this.game.camera.position.y + this.game.camera.viewportHeight * 0.4F + this.aboutTween.value, this.game.strings.aboutTitle.get(), GameScreen.brownColor, Align.center, 2, 2, 0.0F, false, com.badlogic.gdx.graphics.Color.TAN, true);
            this.panelBounds.set(this.game.camera.position.x - this.game.camera.viewportWidth * 0.25F, this.textLayout.y - this.game.camera.viewportHeight * 0.7F, this.game.camera.viewportWidth * 0.5F, this.game.camera.viewportHeight * 0.7F);
            this.game.textFrame.drawBox(this.panelBounds.x, this.panelBounds.y, 27.0F, this.panelBounds.width, this.panelBounds.height, 30.0F, GameScreen.brownColor, com.badlogic.gdx.graphics.Color.WHITE, true);
            this.game.textFrame.flush();
            this.libgdxLogo.setCenter(this.game.camera.position.x, this.panelBounds.y + this.panelBounds.height / 2.0F);
            this.libgdxLogo.setScale(this.game.assets.scaledAssets ? 4.0F : 2.0F);
            this.libgdxLogo.draw(this.game.batch, true, false);
            // Button y is (worldY - bottom) / camera.viewportHeight, where bottom is camera.position.y - camera.viewportHeight / 2.
            this.privacyButton.setY((this.panelBounds.y + this.privacyButton.height - (this.game.camera.position.y - this.game.camera.viewportHeight / 2.0F)) / this.game.camera.viewportHeight);
            // privacyButton is updated and its click handled here in render, not in update, so it
            // responds only while this panel is drawn.
            this.privacyButton.update(frameDelta);
            if (this.privacyButton.isClicked()) {
                this.game.platform.openPrivacyPolicy();
            }

            this.privacyButton.draw(true);
            this.closeButton.setX(0.75F);
            this.closeButton.setY(0.5F + (this.textLayout.y - this.game.camera.position.y) / this.game.camera.viewportHeight);
            this.closeButton.draw(true);
        }
    }

    /**
     * Draws the milestone popup. milestone is claimedMilestone / milestoneStep after the claim,
     * and the text shows milestoneStep times it, the distance reached. After a button claim from
     * index k, the icon and colour read at k + 3 are the icon the button showed before. The box
     * pulses between 1 and 16/14 of 0.15 viewport heights every 2 s.
     */
    private void drawMilestonePanel() {
        if (this.showMilestone) {
            this.game.font.getData().setScale(96.0F / this.game.tileSize, 96.0F / this.game.tileSize);
            this.textLayout = this.game.textFrame.drawLabel(this.game.camera.position.x, this.game.camera.position.y + this.game.camera.viewportHeight * 0.4F + this.milestoneTween.value, this.game.strings.milestoneReached.get(), GameScreen.brownColor, Align.center, 2, 2, 0.0F, false, com.badlogic.gdx.graphics.Color.TAN, true);
            int milestone = this.game.gameData.claimedMilestone.value.intValue() / this.game.milestoneStep;
            this.game.font.getData().setScale(72.0F / this.game.tileSize, 72.0F / this.game.tileSize);
            this.textLayout = this.game.textFrame.drawLabel(this.game.camera.position.x, this.game.camera.position.y + this.milestoneTween.value, this.game.strings.congratulationsText.get() + this.game.milestoneStep * milestone + this.game.strings.newAnimalUnlocked.get(), GameScreen.brownColor, Align.center, 2, 0, 0.0F, false, com.badlogic.gdx.graphics.Color.TAN, true);
            float baseBoxSize = 0.15F * this.game.camera.viewportHeight;
            float boxSize = (MathUtils.cos(this.game.gameData.playTimeMs.value.longValue() / 1000.0F * MathUtils.PI) + 15.0F) * baseBoxSize / 14.0F;
            float centerX = this.game.camera.position.x;
            float centerY = this.textLayout.y - boxSize / 2.0F;
            // session.colors and AnimalAssets.icons are read at milestone + 2, so both must hold
            // an entry there.
            this.game.textFrame.drawBox(centerX - boxSize / 2.0F, centerY - boxSize / 2.0F, 21.6F, boxSize, boxSize, 10.0F, this.game.session.colors[milestone + 2], com.badlogic.gdx.graphics.Color.WHITE, true);
            LayerSprite preview = AnimalAssets.icons.get(milestone + 2);
            // Scaled by the longer side so the icon fits the box.
            if (preview.width > preview.height) {
                preview.setScale(boxSize / preview.width);
            } else {
                preview.setScale(boxSize / preview.height);
            }

            preview.setColor(com.badlogic.gdx.graphics.Color.WHITE);
            preview.setCenter(centerX, centerY);
            preview.draw(this.game.batch, true, false);
            this.game.textFrame.flush();
        }
    }

    /**
     * Draws the help popup like stats, but with text wrapped at 0.46 of the viewport width and
     * room at the box's bottom for the reset tutorial button, which is also updated and handled
     * here.
     */
    private void drawHelpPanel(float frameDelta) {
        if (this.showHelp) {
            this.game.font.getData().setScale(96.0F / this.game.tileSize, 96.0F / this.game.tileSize);
            this.textLayout = this.game.textFrame.drawLabel(this.game.camera.position.x, this.game.camera.position.y + this.game.camera.viewportHeight * 0.4F + this.helpTween.value, this.game.strings.helpTitle.get(), GameScreen.brownColor, Align.center, 2, 2, 0.0F, false, com.badlogic.gdx.graphics.Color.TAN, true);
            this.panelBounds.set(this.game.camera.position.x - this.game.camera.viewportWidth * 0.25F, this.textLayout.y - this.game.camera.viewportHeight * 0.7F, this.game.camera.viewportWidth * 0.5F, this.game.camera.viewportHeight * 0.7F);
            this.game.textFrame.drawBox(this.panelBounds.x, this.panelBounds.y, 27.0F, this.panelBounds.width, this.panelBounds.height, 30.0F, GameScreen.brownColor, com.badlogic.gdx.graphics.Color.WHITE, true);
            this.game.font.getData().setScale(60.0F / this.game.tileSize, 60.0F / this.game.tileSize);
            this.textBuilder.delete(0, this.textBuilder.length());
            this.game.glyphLayout.setText(this.game.font, this.textBuilder.append(this.game.strings.gameplayHelp.get()).append("\n").append(this.game.strings.powerUpsHelp.get()), com.badlogic.gdx.graphics.Color.TAN, this.game.camera.viewportWidth * 0.46F, Align.left, true);
            // The scroll limit adds 1.3 button heights so the last lines can scroll clear of the
            // reset button; the clip bottom is raised by the same amount.
            this.helpScroll = clampPositive(this.helpScroll, this.game.glyphLayout.height - this.game.camera.viewportHeight * 0.6F + this.resetTutorialButton.height * 1.3F);
            FontCache.clipEnabled = true;
            FontCache.boundsTop = this.textLayout.y;
            FontCache.boundsBottom = this.panelBounds.y + this.resetTutorialButton.height * 1.3F;
            this.game.font.draw(this.game.batch, this.game.glyphLayout, this.game.camera.position.x - this.game.camera.viewportWidth * 0.23F, this.textLayout.y - this.game.camera.viewportHeight * 0.05F + this.helpScroll, true);
            this.game.textFrame.flush();
            // The button sits 1/1.5 of its height above the box's bottom, converted from world y
            // to a fraction of the viewport height.
            this.resetTutorialButton.setY((this.panelBounds.y + this.resetTutorialButton.height / 1.5F - (this.game.camera.position.y - this.game.camera.viewportHeight / 2.0F)) / this.game.camera.viewportHeight);
            // Enabled only while calledTutorials is non-empty; a click empties it.
            this.resetTutorialButton.enabled = !this.game.gameData.calledTutorials.value.equals("");
            this.resetTutorialButton.update(frameDelta);
            if (this.resetTutorialButton.isClicked()) {
                this.game.gameData.calledTutorials.value = "";
            }

            this.resetTutorialButton.draw(true);
            this.closeButton.setX(0.75F);
            this.closeButton.setY(0.5F + (this.textLayout.y - this.game.camera.position.y) / this.game.camera.viewportHeight);
            this.closeButton.draw(true);
        }
    }

    /**
     * Draws the exit question at screen centre, offset by exitTween, with no at its left end and
     * yes at its right, the same layout as the feedback prompt.
     */
    private void drawExitPrompt() {
        if (this.exitPromptShown) {
            this.game.font.setColor(com.badlogic.gdx.graphics.Color.WHITE);
            this.game.font.getData().setScale(96.0F / this.game.tileSize, 96.0F / this.game.tileSize);
            this.textLayout = this.game.textFrame.drawLabel(this.game.camera.position.x, this.game.camera.position.y + this.exitTween.value, this.game.strings.exitGamePrompt.get(), GameScreen.brownColor, Align.center, 2, 2, 0.0F, false, com.badlogic.gdx.graphics.Color.TAN, true);
            this.noExitButton.setX(this.textLayout.x / this.game.camera.viewportWidth);
            this.noExitButton.setY((this.textLayout.y - this.game.camera.position.y) / this.game.camera.viewportHeight + 0.5F);
            this.yesExitButton.setX((this.textLayout.x + this.textLayout.width) / this.game.camera.viewportWidth);
            this.yesExitButton.setY((this.textLayout.y - this.game.camera.position.y) / this.game.camera.viewportHeight + 0.5F);
            this.noExitButton.draw(true);
            this.yesExitButton.draw(true);
        }
    }

    /**
     * Draws the unlock popup: a description, the unlock all button with its countdown, and a
     * purchase description with its button. Both buttons are updated and clicked here in render,
     * so they respond only while the panel is drawn.
     */
    private void drawUnlockPanel(float frameDelta) {
        if (this.showUnlock) {
            this.game.font.getData().setScale(96.0F / this.game.tileSize, 96.0F / this.game.tileSize);
            this.textLayout = this.game.textFrame.drawLabel(this.game.camera.position.x, this.game.camera.position.y + this.game.camera.viewportHeight * 0.4F + this.unlockTween.value, this.game.strings.unlockAllAnimals.get(), GameScreen.brownColor, Align.center, 2, 2, 0.0F, false, com.badlogic.gdx.graphics.Color.TAN, true);
            this.panelBounds.set(this.game.camera.position.x - this.game.camera.viewportWidth * 0.25F, this.textLayout.y - this.game.camera.viewportHeight * 0.7F, this.game.camera.viewportWidth * 0.5F, this.game.camera.viewportHeight * 0.7F);
            this.game.textFrame.drawBox(this.panelBounds.x, this.panelBounds.y, 27.0F, this.panelBounds.width, this.panelBounds.height, 30.0F, GameScreen.brownColor, com.badlogic.gdx.graphics.Color.WHITE, true);
            this.game.textFrame.flush();
            this.game.font.getData().setScale(60.0F / this.game.tileSize, 60.0F / this.game.tileSize);
            this.textBuilder.delete(0, this.textBuilder.length());
            this.game.glyphLayout.setText(this.game.font, this.textBuilder.append(this.game.strings.unlockAllDescription.get()), com.badlogic.gdx.graphics.Color.TAN, this.game.camera.viewportWidth * 0.46F, Align.left, true);
            this.game.font.draw(this.game.batch, this.game.glyphLayout, this.game.camera.position.x - this.game.camera.viewportWidth * 0.23F, this.textLayout.y - this.game.camera.viewportHeight * 0.05F, true);
            // unlockAll sits 1/1.6 of the box height above the box's bottom.
            this.unlockAllButton.setY((this.panelBounds.y + this.panelBounds.height / 1.6F - (this.game.camera.position.y - this.game.camera.viewportHeight / 2.0F)) / this.game.camera.viewportHeight);
            // Enabled once more than offerMinutes of play time, 900,000 ms, have passed since
            // lastUnlockTrialTime.
            this.unlockAllButton.enabled = this.game.gameData.playTimeMs.value.longValue() - this.game.gameData.lastUnlockTrialTime.value.longValue() > this.offerMinutes * 60 * 1000;
            this.unlockAllButton.update(frameDelta);
            // A click starts the trial and closes the popup; the next setActive(true) ends it,
            // records lastUnlockTrialTime and lowers five power-up levels by one.
            if (this.unlockAllButton.isClicked()) {
                this.game.session.trialActive = true;
                this.unlockTween.setReversed(true);
            }

            this.unlockAllButton.draw(true);
            // Seconds left of the 900 s wait: with 125,000 ms elapsed it is 900 - 125 = 775, shown
            // as 12m55s. At zero or below, the ready text pulses between 1 and 16/14 of its scale.
            long secondsLeft = this.offerMinutes * 60 - (this.game.gameData.playTimeMs.value.longValue() - this.game.gameData.lastUnlockTrialTime.value.longValue()) / 1000L;
            String timerText;
            if (secondsLeft > 0L) {
                this.game.font.getData().setScale(60.0F / this.game.tileSize, 60.0F / this.game.tileSize);
                timerText = secondsLeft / 60L + "m" + secondsLeft % 60L + "s";
            } else {
                float fontSize = 60.0F / this.game.tileSize;
                float pulseScale = (MathUtils.cos(this.game.gameData.playTimeMs.value.longValue() / 1000.0F * MathUtils.PI) + 15.0F) * fontSize / 14.0F;
                this.game.font.getData().setScale(pulseScale, pulseScale);
                timerText = this.game.strings.readyButton.get();
            }

            // Fraction to world: (x - 0.5) times viewport width plus camera x, plus half the
            // button width, centres the label over the button at the button's y.
            this.game.textFrame.drawLabel((this.unlockAllButton.x - 0.5F) * this.game.camera.viewportWidth + this.game.camera.position.x + this.unlockAllButton.width / 2.0F, (this.unlockAllButton.y - 0.5F) * this.game.camera.viewportHeight + this.game.camera.position.y, timerText, com.badlogic.gdx.graphics.Color.CYAN, Align.center, 2, 1, 0.0F, false, com.badlogic.gdx.graphics.Color.WHITE, true);
            this.game.font.getData().setScale(60.0F / this.game.tileSize, 60.0F / this.game.tileSize);
            this.textBuilder.delete(0, this.textBuilder.length());
            this.game.glyphLayout.setText(this.game.font, this.textBuilder.append(this.game.strings.purchaseAllDescription.get()), com.badlogic.gdx.graphics.Color.TAN, this.game.camera.viewportWidth * 0.46F, Align.left, true);
            this.game.font.draw(this.game.batch, this.game.glyphLayout, this.game.camera.position.x - this.game.camera.viewportWidth * 0.23F, this.panelBounds.y + this.panelBounds.height / 2.2F, true);
            this.purchaseAllButton.setY((this.panelBounds.y + this.purchaseAllButton.height - (this.game.camera.position.y - this.game.camera.viewportHeight / 2.0F)) / this.game.camera.viewportHeight);
            // Enabled while Animal.animalCount is below 9, the same test that gates unlockButton.
            this.purchaseAllButton.enabled = Animal.animalCount < 9;
            this.purchaseAllButton.update(frameDelta);
            if (this.purchaseAllButton.isClicked()) {
                // Passes the id all_animals to platform.translator(), as noAds does with
                // remove_ads.
                this.game.platform.translator().add("all_animals");
            }

            this.purchaseAllButton.draw(true);
        }
    }

    /**
     * Registers a listener through Gdx.input while a popup is open. Taps outside panelBounds close the
     * boxed popups. Reward and milestone popups close on any tap once their opening tween has
     * finished. Every callback returns false.
     */
    private void registerInput() {
        // Installs a new GestureDetector as the input processor; a later call replaces it. The
        // listener does not check which popup opened it, so one listener serves them all through
        // the flags and tweens.
        Gdx.input.setInputProcessor(new com.badlogic.gdx.input.GestureDetector(new com.badlogic.gdx.input.GestureDetector.GestureListener() {
            @Override
            public final boolean fling(float velocityX, float velocityY, int button) {
                return false;
            }

            @Override
            public final boolean touchDown(float x, float y, int pointer, int button) {
                return false;
            }

            @Override
            public final boolean tap(float x, float y, int count, int button) {
                // Pixel to world: x / Gdx.graphics.getWidth() is recentred on 0.5 and scaled by camera.viewportWidth around
                // camera.position.x, and y is flipped with 1 - fraction first. At three quarters across,
                // worldX is camera.position.x + 0.25 * camera.viewportWidth.
                float relX = x / Gdx.graphics.getWidth();
                float worldX = (relX - 0.5F) * MainMenu.this.game.camera.viewportWidth + MainMenu.this.game.camera.position.x;
                float relY = 1.0F - y / Gdx.graphics.getHeight();
                float worldY = (relY - 0.5F) * MainMenu.this.game.camera.viewportHeight + MainMenu.this.game.camera.position.y;
                Rectangle bounds = MainMenu.this.panelBounds;
                // Edges count as inside the panel.
                boolean insidePanel = bounds.x <= worldX && bounds.x + bounds.width >= worldX && bounds.y <= worldY && bounds.y + bounds.height >= worldY;
                if (!insidePanel) {
                    MainMenu.this.statsTween.setReversed(true);
                    MainMenu.this.aboutTween.setReversed(true);
                    MainMenu.this.helpTween.setReversed(true);
                    MainMenu.this.unlockTween.setReversed(true);
                }

                // While a reward or milestone popup is still sliding in, taps leave it open.
                if (MainMenu.this.rewardTween.isFinished()) {
                    MainMenu.this.rewardTween.setReversed(true);
                }

                if (MainMenu.this.milestoneTween.isFinished()) {
                    MainMenu.this.milestoneTween.setReversed(true);
                }

                return false;
            }

            @Override
            public final boolean pan(float x, float y, float deltaX, float deltaY) {
                // Only the open panel scrolls, stats first. The y delta is scaled by camera.viewportHeight /
                // Gdx.graphics.getHeight(), and limits come from clampPositive when the panel is drawn.
                if (MainMenu.this.showStats) {
                    // A 50 pixel drag down on a 1000 pixel tall screen with viewportHeight 1920
                    // lowers statsScroll by 96, moving the text down.
                    MainMenu.this.statsScroll = MainMenu.this.statsScroll - deltaY / Gdx.graphics.getHeight() * MainMenu.this.game.camera.viewportHeight;
                } else if (MainMenu.this.showHelp) {
                    MainMenu.this.helpScroll = MainMenu.this.helpScroll - deltaY / Gdx.graphics.getHeight() * MainMenu.this.game.camera.viewportHeight;
                }

                return false;
            }

            @Override
            public final boolean longPress(float x, float y) {
                return false;
            }

            @Override
            public final boolean panStop(float x, float y, int pointer, int button) {
                return false;
            }

            @Override
            public final boolean zoom(float initialDistance, float distance) {
                return false;
            }

            @Override
            public final boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
                return false;
            }

            @Override
            public final void pinchStop() {
            }
        }));
    }

    /**
     * Runs once per frame before render. While the shop is active only the shop updates; otherwise
     * it recomputes popup flags from their tweens, lays out and updates the menu buttons when no
     * popup blocks them, advances the popup tweens, finishes any pending screen change, then
     * handles clicks, keyboard, exit prompt, close button and back key in that order.
     */
    public final void update(float frameDelta) {
        if (this.shopPanel.active) {
            this.shopPanel.update(frameDelta);
        } else {
            // A popup counts as shown while its tween is running in either direction or is set
            // forward; it disappears only once a reversed tween finishes, so closing animations
            // are drawn to the end.
            this.exitPromptShown = !this.exitTween.isFinished() || !this.exitTween.reversed;
            this.typingFeedback = !this.keyboardTween.isFinished() || !this.keyboardTween.reversed;
            this.showStats = !this.statsTween.isFinished() || !this.statsTween.reversed;
            this.showAbout = !this.aboutTween.isFinished() || !this.aboutTween.reversed;
            this.showHelp = !this.helpTween.isFinished() || !this.helpTween.reversed;
            this.showReward = !this.rewardTween.isFinished() || !this.rewardTween.reversed;
            this.showUnlock = !this.unlockTween.isFinished() || !this.unlockTween.reversed;
            this.showMilestone = !this.milestoneTween.isFinished() || !this.milestoneTween.reversed;
            // Shown while typing, or once launchCount has reached feedbackSession while
            // askFeedback is true. Setting feedbackSession to launchCount + 3, as the second No
            // and a SEND from the prompt do, hides it for three more launches.
            this.feedbackVisible = this.typingFeedback || this.game.gameData.launchCount.value.intValue() >= this.game.gameData.feedbackSession.value.intValue() && this.game.gameData.askFeedback.value.booleanValue();
            this.game.statsSaver.updateOverlay(frameDelta, null);
            // This blocked test appears again before the click handling and as inputEnabled in
            // render; the three copies must stay identical.
            if (!this.exitPromptShown && !this.typingFeedback && !this.game.statsSaver.busy && !this.showStats && !this.showAbout && !this.showHelp && !this.showReward && !this.showUnlock && !this.showMilestone) {
                this.game.platform.nativeUi().setVisible(true, true);
                // Entry and dropdown tweens advance only in this branch, so menu animations pause
                // while a popup is open.
                for (Tween tween : this.tweens) {
                    tween.update(frameDelta);
                }

                this.feedbackTween.update(frameDelta);
                if (this.game.debugMode) {
                    // tweens[0] runs from 0.3 × viewportHeight to 0, so the debug button starts
                    // that far above its resting y, 100 units below the top, and drops into place.
                    this.resetDebugButton.setY(1.0F - (100.0F - this.tweens.get(0).value) / this.game.camera.viewportHeight);
                    this.resetDebugButton.update(frameDelta);
                }

                // The idle state and PLAY pass the same pair, and SHOP passes it swapped.
                // entryTweenIndex.x and entryTweenIndex.y are cast to int and used as indices into
                // tweens, so they must stay within 0..2.
                if (this.pendingScreen.equals("")) {
                    this.entryTweenIndex.set(1.0F, 2.0F);
                }

                if (this.pendingScreen.equals("PLAY")) {
                    this.entryTweenIndex.set(1.0F, 2.0F);
                }

                if (this.pendingScreen.equals("SHOP")) {
                    this.entryTweenIndex.set(2.0F, 1.0F);
                }

                // Play, its arrows and shop ride on the entry tweens. Tween values are divided by
                // camera.viewportWidth to get button x units, and 0.85 is their resting x.
                this.playButton.setX(this.tweens.get((int) this.entryTweenIndex.x).value / this.game.camera.viewportWidth + 0.85F);
                this.playButton.update(frameDelta);
                // The arrows take the same tween offset as play: at an offset of 0.5 ×
                // viewportWidth play sits at x 1.35 instead of 0.85, past the right edge, and both
                // arrows shift by the same 0.5.
                this.prevButton.setX(this.tweens.get((int) this.entryTweenIndex.x).value / this.game.camera.viewportWidth + this.prevArrowOffset);
                this.prevButton.update(frameDelta);
                this.nextButton.setX(this.tweens.get((int) this.entryTweenIndex.x).value / this.game.camera.viewportWidth + this.nextArrowOffset);
                this.nextButton.update(frameDelta);
                this.unlockButton.setX(this.playButton.x - this.unlockButton.width * 1.5F / this.game.camera.viewportWidth);
                // Green while a trial is active, when its clicks are ignored.
                this.unlockButton.color = this.game.session.trialActive ? com.badlogic.gdx.graphics.Color.GREEN : com.badlogic.gdx.graphics.Color.TAN;
                this.unlockButton.enabled = Animal.animalCount < 9;
                this.unlockButton.update(frameDelta);
                this.shopButton.setX(this.tweens.get((int) this.entryTweenIndex.y).value / this.game.camera.viewportWidth + 0.85F);
                this.shopButton.update(frameDelta);
                this.milestoneButton.setX(this.shopButton.x - this.milestoneButton.width * 1.5F / this.game.camera.viewportWidth);
                // If the milestone index claimedMilestone / milestoneStep is found in
                // shopPanel.activeSlots, claimedMilestone moves up one step. This runs each frame
                // in this branch, so it repeats until the index is no longer in activeSlots.
                if (this.shopPanel.activeSlots.indexOf(Integer.valueOf(this.game.gameData.claimedMilestone.value.intValue() / this.game.milestoneStep), false) != -1) {
                    this.game.gameData.claimedMilestone.add(Integer.valueOf(this.game.milestoneStep));
                }

                // Six claimed steps end the milestones: the button then keeps its last icon, stays
                // disabled and render stops drawing it. Before that, it shows the icon at index +
                // 3 in AnimalAssets.icons.
                boolean allClaimed = this.game.gameData.claimedMilestone.value.intValue() / this.game.milestoneStep >= 6;
                if (!allClaimed) {
                    this.milestoneButton.setIcon(AnimalAssets.icons.get(this.game.gameData.claimedMilestone.value.intValue() / this.game.milestoneStep + 3));
                }

                // Enabled when bestDistance has passed the next step: if milestoneStep were 500,
                // with 1000 claimed and a best of 1600, 1600 / 500 = 3 is above 1000 / 500 = 2.
                this.milestoneButton.enabled = !allClaimed && this.game.gameData.bestDistance.value.intValue() / this.game.milestoneStep > this.game.gameData.claimedMilestone.value.intValue() / this.game.milestoneStep;
                this.milestoneButton.update(frameDelta);
                float slide;
                // slide is tweens[2]'s progress as is while reversed and 1 - progress otherwise;
                // the top-row buttons subtract slide³ from their x, so slide 0.5 moves them left
                // by 0.125 of the screen.
                if (this.tweens.get(2).reversed) {
                    slide = this.tweens.get(2).progress();
                } else {
                    slide = 1.0F - this.tweens.get(2).progress();
                }

                this.googleGamesButton.setX(0.2F * baseSize / this.game.camera.viewportWidth - slide * slide * slide);
                this.googleGamesButton.update(frameDelta);
                // Sub-buttons grow with gamesTween. They sit max(k × 1.1 size, 0.5 baseSize) right
                // of the games button for k = 1 to 3, so at size 0 all three hide at 0.5 baseSize
                // and open they are 1.1, 2.2 and 3.3 baseSize out. Their y keeps their centres 0.7
                // baseSize below the top while they grow.
                float gamesSize = this.gamesTween.value * baseSize;
                this.achievementsButton.setSize(gamesSize, gamesSize);
                this.achievementsButton.setX(this.googleGamesButton.x + Math.max(1.1F * gamesSize, baseSize * 0.5F) / this.game.camera.viewportWidth);
                this.achievementsButton.setY(1.0F - (baseSize * 0.7F + gamesSize * 0.5F) / this.game.camera.viewportHeight);
                // Usable only when signed in and the row is open.
                this.achievementsButton.enabled = this.game.platform.gameServices().isSignedIn() && this.gamesOpen;
                this.achievementsButton.update(frameDelta);
                this.leaderboardsButton.setSize(gamesSize, gamesSize);
                this.leaderboardsButton.setX(this.googleGamesButton.x + Math.max(2.2F * gamesSize, baseSize * 0.5F) / this.game.camera.viewportWidth);
                this.leaderboardsButton.setY(1.0F - (baseSize * 0.7F + gamesSize * 0.5F) / this.game.camera.viewportHeight);
                this.leaderboardsButton.enabled = this.game.platform.gameServices().isSignedIn() && this.gamesOpen;
                this.leaderboardsButton.update(frameDelta);
                this.signOutButton.setSize(gamesSize, gamesSize);
                this.signOutButton.setX(this.googleGamesButton.x + Math.max(3.3F * gamesSize, baseSize * 0.5F) / this.game.camera.viewportWidth);
                this.signOutButton.setY(1.0F - (gamesSize * 0.5F + baseSize * 0.7F) / this.game.camera.viewportHeight);
                this.signOutButton.enabled = this.game.platform.gameServices().isSignedIn() && this.gamesOpen;
                this.signOutButton.update(frameDelta);
                this.gamesTween.update(frameDelta);
                this.settingsButton.color = this.settingsOpen ? com.badlogic.gdx.graphics.Color.WHITE : com.badlogic.gdx.graphics.Color.TAN;
                // Settings sits 1.5 button widths right of whichever is further right, the games
                // button or sign out. Closed, the games button wins at 1.5 baseSize; open, sign
                // out wins at 3.3 + 1.5 = 4.8 baseSize.
                this.settingsButton.setX(Math.max(this.googleGamesButton.x + this.googleGamesButton.width * 1.5F / this.game.camera.viewportWidth, this.signOutButton.x + this.signOutButton.width * 1.5F / this.game.camera.viewportWidth) - slide * slide * slide);
                this.settingsButton.update(frameDelta);
                // The settings row works like the games row, with four sub-buttons from 1.1 to 4.4
                // baseSize out.
                float settingsSize = this.settingsPanelTween.value * baseSize;
                this.soundButton.setSize(settingsSize, settingsSize);
                this.soundButton.setX(this.settingsButton.x + Math.max(1.1F * settingsSize, baseSize * 0.5F) / this.game.camera.viewportWidth);
                this.soundButton.setY(1.0F - (baseSize * 0.7F + settingsSize * 0.5F) / this.game.camera.viewportHeight);
                this.soundButton.enabled = this.settingsOpen;
                this.soundButton.update(frameDelta);
                // doubleDraw follows the stored setting, true while sound is off; musicButton does
                // the same for music.
                this.soundButton.doubleDraw = !this.game.gameData.soundOn.value.booleanValue();
                this.musicButton.setSize(settingsSize, settingsSize);
                this.musicButton.setX(this.settingsButton.x + Math.max(2.2F * settingsSize, baseSize * 0.5F) / this.game.camera.viewportWidth);
                this.musicButton.setY(1.0F - (baseSize * 0.7F + settingsSize * 0.5F) / this.game.camera.viewportHeight);
                this.musicButton.enabled = this.settingsOpen;
                this.musicButton.update(frameDelta);
                this.musicButton.doubleDraw = !this.game.gameData.musicOn.value.booleanValue();
                this.statsButton.setSize(settingsSize, settingsSize);
                this.statsButton.setX(this.settingsButton.x + Math.max(3.3F * settingsSize, baseSize * 0.5F) / this.game.camera.viewportWidth);
                this.statsButton.setY(1.0F - (baseSize * 0.7F + settingsSize * 0.5F) / this.game.camera.viewportHeight);
                this.statsButton.enabled = this.settingsOpen;
                this.statsButton.update(frameDelta);
                this.feedbackButton.setSize(settingsSize, settingsSize);
                this.feedbackButton.setX(this.settingsButton.x + Math.max(4.4F * settingsSize, baseSize * 0.5F) / this.game.camera.viewportWidth);
                this.feedbackButton.setY(1.0F - (settingsSize * 0.5F + baseSize * 0.7F) / this.game.camera.viewportHeight);
                this.feedbackButton.enabled = this.settingsOpen;
                this.feedbackButton.update(frameDelta);
                this.settingsPanelTween.update(frameDelta);
                this.moreButton.color = this.moreOpen ? com.badlogic.gdx.graphics.Color.WHITE : com.badlogic.gdx.graphics.Color.TAN;
                // The more button uses the same rule against settings and the feedback button.
                this.moreButton.setX(Math.max(this.settingsButton.x + this.settingsButton.width * 1.5F / this.game.camera.viewportWidth, this.feedbackButton.x + this.feedbackButton.width * 1.5F / this.game.camera.viewportWidth) - slide * (slide * slide));
                this.moreButton.update(frameDelta);
                float moreSize = baseSize * this.moreTween.value;
                this.aboutButton.setSize(moreSize, moreSize);
                this.aboutButton.setX(this.moreButton.x + Math.max(1.1F * moreSize, baseSize * 0.5F) / this.game.camera.viewportWidth);
                this.aboutButton.setY(1.0F - (baseSize * 0.7F + moreSize * 0.5F) / this.game.camera.viewportHeight);
                this.aboutButton.enabled = this.moreOpen;
                this.aboutButton.update(frameDelta);
                this.helpButton.setSize(moreSize, moreSize);
                this.helpButton.setX(this.moreButton.x + Math.max(2.2F * moreSize, baseSize * 0.5F) / this.game.camera.viewportWidth);
                this.helpButton.setY(1.0F - (moreSize * 0.5F + baseSize * 0.7F) / this.game.camera.viewportHeight);
                this.helpButton.enabled = this.moreOpen;
                this.helpButton.update(frameDelta);
                this.moreTween.update(frameDelta);
                this.noAdsButton.setX(this.playButton.x + 0.1F * baseSize / this.game.camera.viewportWidth);
                this.noAdsButton.enabled = this.game.gameData.adsEnabled.value.booleanValue();
                this.noAdsButton.update(frameDelta);
                this.rewardButton.setX(this.unlockButton.x);
                // Enabled once more than rewardMinutes of play time, 300,000 ms, have passed since
                // lastRewardTime.
                this.rewardButton.enabled = this.game.gameData.playTimeMs.value.longValue() - this.game.gameData.lastRewardTime.value.longValue() > this.rewardMinutes * 60 * 1000;
                this.rewardButton.update(frameDelta);
                // The feedback buttons are updated only while the prompt is visible.
                if (this.feedbackVisible) {
                    this.feedbackYesButton.update(frameDelta);
                    this.feedbackNoButton.update(frameDelta);
                }
            }

            // Popup tweens advance every frame outside the blocked branch, so they open and close
            // while the rest of the menu is frozen.
            this.exitTween.update(frameDelta);
            this.noExitButton.update(frameDelta);
            this.yesExitButton.update(frameDelta);
            this.keyboardTween.update(frameDelta);
            this.statsTween.update(frameDelta);
            this.aboutTween.update(frameDelta);
            this.helpTween.update(frameDelta);
            this.rewardTween.update(frameDelta);
            this.unlockTween.update(frameDelta);
            this.milestoneTween.update(frameDelta);
            // When the slowest entry tween finishes during a PLAY or SHOP transition, PLAY
            // deactivates the menu and SHOP activates the shop panel; the entry tweens are set
            // forward so they run forward again on later updates.
            if (this.tweens.peek().isFinished() && !this.pendingScreen.equals("")) {
                if (this.pendingScreen.equals("PLAY")) {
                    this.setActive(false);
                }

                if (this.pendingScreen.equals("SHOP")) {
                    this.shopPanel.setActive(true);
                }

                for (Tween tween : this.tweens) {
                    tween.setReversed(false);
                }

                this.pendingScreen = "";
            }

            if (!this.exitPromptShown && !this.typingFeedback && !this.game.statsSaver.busy && !this.showStats && !this.showAbout && !this.showHelp && !this.showReward && !this.showUnlock && !this.showMilestone) {
                // Starting with a chosen animal needs 5 diamonds. With fewer, statsSaver's popup
                // opens, the choice falls back to random and no game starts; a random start is
                // free.
                if (this.playButton.isClicked()) {
                    if (this.selectedAnimal != this.game.animals.size && this.game.gameData.diamonds.value.intValue() < 5) {
                        this.game.statsSaver.popup.setReversed(false);
                        this.selectedAnimal = this.game.animals.size;
                        this.game.platform.nativeUi().setVisible(true, false);
                    } else {
                        this.pendingScreen = "PLAY";
                        for (Tween tween : this.tweens) {
                            tween.setReversed(true);
                        }

                        if (this.selectedAnimal != this.game.animals.size) {
                            // The 5 diamonds come off here, matching the 5 drawn under the preview
                            // in render.
                            this.game.gameData.diamonds.add(Integer.valueOf(-5));
                            this.game.platform.setLabel("start_game_choosing_animal_" + this.selectedAnimal);
                        }

                        ((GameScreen) this.game.getScreen()).startGame(this.selectedAnimal == this.game.animals.size ? -1 : this.selectedAnimal, true);
                        this.game.gameData.gameSessions.add(Integer.valueOf(1));
                        this.game.platform.setLabel("game_session");
                        // Leaving closes all three dropdown rows.
                        this.gamesOpen = false;
                        this.gamesTween.setReversed(true);
                        this.settingsOpen = false;
                        this.settingsPanelTween.setReversed(true);
                        this.moreOpen = false;
                        this.moreTween.setReversed(true);
                    }
                }

                // the index one past the last animal stands for a random starter
                if (this.prevButton.isClicked()) {
                    // Steps back with wrap-around over animals.size + 1 entries, skipping locked
                    // animals. With animals.size = 4, going back from 0 gives (0 - 1 + 5) % 5 = 4,
                    // the random entry. The random entry always ends the loop, so it terminates
                    // even if every animal is locked.
                    do {
                        // The loop stops on the random entry or on an animal whose special flag is
                        // true, so animals with special false are never selected.
                        this.selectedAnimal--;
                        // Adding animals.size + 1 before the modulo keeps the index non-negative,
                        // since Java's % keeps the sign of the left operand: -1 % 5 alone stays
                        // -1.
                        this.selectedAnimal += this.game.animals.size + 1;
                        this.selectedAnimal %= this.game.animals.size + 1;
                    } while (this.selectedAnimal != this.game.animals.size && !this.game.animals.get(this.selectedAnimal).special);
                }

                // Forward from animals.size - 1 lands on animals.size, the random entry, and from there
                // wraps to 0.
                if (this.nextButton.isClicked()) {
                    do {
                        this.selectedAnimal++;
                        this.selectedAnimal %= this.game.animals.size + 1;
                    } while (this.selectedAnimal != this.game.animals.size && !this.game.animals.get(this.selectedAnimal).special);
                }

                // Ignored while a trial runs; opening installs the gesture listener so a tap
                // outside the box closes it.
                if (this.unlockButton.isClicked() && !this.game.session.trialActive) {
                    this.unlockTween.setReversed(false);
                    this.game.platform.nativeUi().setVisible(true, false);
                    this.registerInput();
                }

                // The claim happens on click: claimedMilestone moves up one step and
                // shopPanel.applyItem gets the new index minus one, so the first claim applies
                // item 0.
                if (this.milestoneButton.isClicked()) {
                    this.milestoneTween.setReversed(false);
                    this.game.platform.nativeUi().setVisible(true, false);
                    this.registerInput();
                    this.game.gameData.claimedMilestone.add(Integer.valueOf(this.game.milestoneStep));
                    this.shopPanel.applyItem(this.game.gameData.claimedMilestone.value.intValue() / this.game.milestoneStep - 1, true);
                }

                // Same exit as PLAY but with SHOP pending; the screen switch happens in the
                // transition check once tweens.peek() finishes.
                if (this.shopButton.isClicked()) {
                    this.pendingScreen = "SHOP";
                    for (Tween tween : this.tweens) {
                        tween.setReversed(true);
                    }

                    this.gamesOpen = false;
                    this.gamesTween.setReversed(true);
                    this.settingsOpen = false;
                    this.settingsPanelTween.setReversed(true);
                    this.moreOpen = false;
                    this.moreTween.setReversed(true);
                }

                // Reachable only when debugMode, the only case in which the button exists. It
                // returns every stat to its default, resets billing and rebuilds the game screen.
                if (this.game.debugMode && this.resetDebugButton.isClicked()) {
                    this.feedbackYesButton.setText("YES");
                    this.feedbackNoButton.setText("NO");
                    // Each stat is set back to its defaultValue.
                    for (PlayerStats.PlayerStat stat : this.game.gameData.stats) {
                        stat.value = stat.defaultValue;
                    }

                    this.game.missionManager.reset();
                    this.shopPanel.unequipAll();
                    this.game.platform.translator().clear();
                    this.game.platform.translator().setEnabled(true);
                    this.game.platform.translator().flush();
                    this.game.setScreen(new GameScreen(this.game, (byte) 0));
                    this.game.platform.nativeUi().refresh();
                }

                if (this.googleGamesButton.isClicked()) {
                    // When signed out, a click signs in and opens the row; when signed in, it
                    // toggles the row. Flipping the tween's reversed flag keeps it in step with
                    // gamesOpen, since setActive closes both together.
                    if (!this.game.platform.gameServices().isSignedIn()) {
                        this.game.platform.gameServices().setSignedIn(true);
                        this.gamesOpen = true;
                        this.gamesTween.setReversed(false);
                    } else {
                        this.gamesOpen = !this.gamesOpen;
                        this.gamesTween.setReversed(!this.gamesTween.reversed);
                        if (this.gamesOpen) {
                            this.settingsOpen = false;
                            this.settingsPanelTween.setReversed(true);
                            this.moreOpen = false;
                            this.moreTween.setReversed(true);
                        }
                    }
                }

                if (this.gamesOpen) {
                    if (this.achievementsButton.isClicked()) {
                        this.game.platform.gameServices().showAchievements();
                    }

                    if (this.leaderboardsButton.isClicked()) {
                        this.game.platform.gameServices().showLeaderboards();
                    }

                    if (this.signOutButton.isClicked()) {
                        // Signing out leaves gamesOpen set, but the sub-buttons disable and render
                        // stops drawing the row while not signed in.
                        this.game.platform.gameServices().setSignedIn(false);
                    }
                }

                if (this.settingsButton.isClicked()) {
                    // Settings toggles the same way, closing the other rows when it opens.
                    this.settingsOpen = !this.settingsOpen;
                    this.settingsPanelTween.setReversed(!this.settingsPanelTween.reversed);
                    if (this.settingsOpen) {
                        this.gamesOpen = false;
                        this.gamesTween.setReversed(true);
                        this.moreOpen = false;
                        this.moreTween.setReversed(true);
                    }
                }

                if (this.settingsOpen) {
                    if (this.soundButton.isClicked()) {
                        // Sound only flips the stored flag; music also pauses or resumes playback.
                        this.game.gameData.soundOn.value = !this.game.gameData.soundOn.value.booleanValue();
                    }

                    // setPaused receives the negated musicOn here, as in setActive; both calls
                    // must change together.
                    if (this.musicButton.isClicked()) {
                        this.game.gameData.musicOn.value = !this.game.gameData.musicOn.value.booleanValue();
                        this.game.platform.music().setPaused(!this.game.gameData.musicOn.value.booleanValue());
                    }

                    if (this.statsButton.isClicked()) {
                        // Stats installs the gesture listener for scrolling and outside taps.
                        this.statsTween.setReversed(false);
                        this.registerInput();
                        this.game.platform.nativeUi().setVisible(true, false);
                    }

                    if (this.feedbackButton.isClicked()) {
                        // Opening from settings marks the keyboard so SEND leaves the prompt
                        // schedule alone; no gesture listener is installed, since the keys are
                        // buttons.
                        this.feedbackFromSettings = true;
                        this.keyboardTween.setReversed(false);
                        this.game.platform.nativeUi().setVisible(true, false);
                    }
                }

                if (this.moreButton.isClicked()) {
                    this.moreOpen = !this.moreOpen;
                    this.moreTween.setReversed(!this.moreTween.reversed);
                    if (this.moreOpen) {
                        this.gamesOpen = false;
                        this.gamesTween.setReversed(true);
                        this.settingsOpen = false;
                        this.settingsPanelTween.setReversed(true);
                    }
                }

                if (this.moreOpen) {
                    // About and help open like stats.
                    if (this.aboutButton.isClicked()) {
                        this.aboutTween.setReversed(false);
                        this.registerInput();
                        this.game.platform.nativeUi().setVisible(true, false);
                    }

                    if (this.helpButton.isClicked()) {
                        this.helpTween.setReversed(false);
                        this.registerInput();
                        this.game.platform.nativeUi().setVisible(true, false);
                    }
                }

                if (this.noAdsButton.isClicked()) {
                    this.game.platform.translator().add("remove_ads");
                }

                if (this.rewardButton.isClicked()) {
                    // With ads enabled, ad 2 is shown first; the reward timer restarts from the
                    // current play time either way.
                    if (this.game.gameData.adsEnabled.value.booleanValue()) {
                        this.game.platform.ads().show(2);
                    }

                    this.game.gameData.lastRewardTime.value = this.game.gameData.playTimeMs.value;
                    this.rewardTween.setReversed(false);
                    // The two reward items are drawn independently and can be the same index. Both
                    // are unlocked through statsSaver.
                    this.rewardItemA = (int) (Math.random() * GameScreen.upgradeButtons.size);
                    this.rewardItemB = (int) (Math.random() * GameScreen.upgradeButtons.size);
                    // The indices come from GameScreen.upgradeButtons.size but index
                    // statsSaver.items here and upgradeButtons in drawRewardPanel, so both lists
                    // must match entry for entry.
                    this.game.statsSaver.applyItem(this.game.statsSaver.items.get(this.rewardItemA).id, true);
                    this.game.statsSaver.applyItem(this.game.statsSaver.items.get(this.rewardItemB).id, true);
                    // (int)(random × 9) is 0 to 8, giving 100, 150 up to 500 coins; 350 coins also
                    // grants 3 diamonds.
                    this.rewardAmount = (int) (Math.random() * 9.0) * 50 + 100;
                    this.game.gameData.coins.add(Integer.valueOf(this.rewardAmount));
                    this.game.gameData.coinsEverCollected.add(Integer.valueOf(this.rewardAmount));
                    this.game.gameData.diamonds.add(Integer.valueOf(this.rewardAmount / 100));
                    this.game.gameData.diamondsEverCollected.add(Integer.valueOf(this.rewardAmount / 100));
                    this.registerInput();
                    this.game.platform.nativeUi().setVisible(true, false);
                    this.game.gameData.rewardsClaimed.add(Integer.valueOf(1));
                }

                // The prompt is a small state machine on the button texts: YES/NO first; yes leads
                // to SURE/NOT NOW, and SURE opens the store page and stops asking; no leads to
                // OK/NEVER, and OK opens the keyboard.
                if (this.feedbackYesButton.isClicked()) {
                    if (this.feedbackYesButton.text.equals(this.game.strings.yesButton.get())) {
                        this.feedbackYesButton.setText(this.game.strings.sureButton.get());
                        this.feedbackNoButton.setText(this.game.strings.notNowButton.get());
                    } else if (this.feedbackYesButton.text.equals(this.game.strings.sureButton.get())) {
                        this.game.platform.openStorePage();
                        this.game.gameData.askFeedback.value = false;
                        this.game.platform.nativeUi().refresh();
                    } else {
                        this.feedbackFromSettings = false;
                        this.keyboardTween.setReversed(false);
                        this.game.platform.nativeUi().setVisible(true, false);
                    }
                }

                if (this.feedbackNoButton.isClicked()) {
                    // NO switches to OK/NEVER; any other no text, NOT NOW or NEVER, moves the next
                    // prompt three launches later.
                    if (this.feedbackNoButton.text.equals(this.game.strings.noButton.get())) {
                        this.feedbackYesButton.setText(this.game.strings.okButton.get());
                        this.feedbackNoButton.setText(this.game.strings.neverButton.get());
                    } else {
                        this.game.gameData.feedbackSession.value = this.game.gameData.launchCount.value.intValue() + 3;
                        this.game.platform.nativeUi().refresh();
                    }
                }
            }

            if (this.typingFeedback) {
                // Keys are updated only while the keyboard is up.
                for (MenuButton key : this.keyboardKeys) {
                    key.update(frameDelta);
                }

                for (int i = 0; i < this.keyboardKeys.size; i++) {
                    if (this.keyboardKeys.get(i).isClicked()) {
                        // keys up to 30 type a character, then DEL, SEND, CLR and CANCEL
                        if (i <= 30) {
                            // Character keys append up to 200 characters; further taps are
                            // ignored.
                            if (this.feedbackText.length() < 200) {
                                this.feedbackText = this.feedbackText + this.keyboardChars.charAt(i);
                            }
                        } else if (this.feedbackText.length() > 0) {
                            // DEL, SEND and CLR act only on non-empty text, so an empty message is
                            // never sent.
                            if (i == 31) {
                                this.feedbackText = this.feedbackText.substring(0, this.feedbackText.length() - 1);
                            } else if (i == 32) {
                                // SEND closes the keyboard; when it was opened from the prompt it
                                // also delays the next prompt by three launches.
                                this.game.platform.sendFeedback(this.feedbackText);
                                this.keyboardTween.setReversed(true);
                                if (!this.feedbackFromSettings) {
                                    this.game.gameData.feedbackSession.value = this.game.gameData.launchCount.value.intValue() + 3;
                                }
                            } else if (i == 33) {
                                this.feedbackText = "";
                            }
                        }

                        // CANCEL is outside the non-empty check, so it closes the keyboard even
                        // with no text.
                        if (i == 34) {
                            this.keyboardTween.setReversed(true);
                        }
                    }
                }
            }

            if (this.exitPromptShown) {
                // When ads are enabled an ad is shown before game.paused is set and Gdx.app.exit() is
                // called.
                if (this.yesExitButton.isClicked()) {
                    // With ads enabled, ad 0 is requested before exiting.
                    if (this.game.gameData.adsEnabled.value.booleanValue()) {
                        this.game.platform.ads().show(0);
                    }

                    this.game.platform.log("yesButton pressed, exiting");
                    this.game.paused = true;
                    Gdx.app.exit();
                }

                if (this.noExitButton.isClicked()) {
                    this.exitTween.setReversed(true);
                }
            }

            // Scroll offsets reset while no scrolling panel is open, so each opens at the top.
            if (!this.showStats && !this.showAbout && !this.showHelp) {
                this.statsScroll = 0.0F;
                this.helpScroll = 0.0F;
            } else {
                // The shared close button is updated only while stats, about or help is shown, and
                // a click reverses all three tweens; the reward, unlock and milestone popups are
                // not closed by it.
                this.closeButton.update(frameDelta);
                if (this.closeButton.isClicked()) {
                    this.statsTween.setReversed(true);
                    this.aboutTween.setReversed(true);
                    this.helpTween.setReversed(true);
                }
            }

            // Debug branch: the up and down keys scroll the stats by 5 and move bestDistance by ±100
            // on each frame their check passes.
            if (this.game.debugMode) {
                if (Gdx.input.isKeyPressed(Input.Keys.UP)) {
                    this.statsScroll += 5.0F;
                    this.game.gameData.bestDistance.add(Integer.valueOf(100));
                } else if (Gdx.input.isKeyPressed(Input.Keys.DOWN)) {
                    this.statsScroll -= 5.0F;
                    this.game.gameData.bestDistance.add(Integer.valueOf(-100));
                }
            }

            // isKeyPressed reports a held key, so this runs every frame the key stays down. It
            // closes the keyboard first; otherwise, unless statsSaver is busy, it closes the first
            // open popup in the order stats, about, help, reward, unlock, milestone, and with none
            // open it opens the exit prompt.
            if (Gdx.input.isKeyPressed(Input.Keys.B) || Gdx.input.isKeyPressed(Input.Keys.BACK)) {
                if (this.typingFeedback) {
                    this.keyboardTween.setReversed(true);
                } else if (!this.game.statsSaver.busy) {
                    if (this.showStats) {
                        this.statsTween.setReversed(true);
                    } else if (this.showAbout) {
                        this.aboutTween.setReversed(true);
                    } else if (this.showHelp) {
                        this.helpTween.setReversed(true);
                    } else if (this.showReward) {
                        this.rewardTween.setReversed(true);
                    } else if (this.showUnlock) {
                        this.unlockTween.setReversed(true);
                    } else if (this.showMilestone) {
                        this.milestoneTween.setReversed(true);
                    } else {
                        this.exitTween.setReversed(false);
                        this.game.platform.nativeUi().setVisible(true, false);
                    }
                }
            }
        }
    }

    /**
     * Shows or hides the menu. Both cases set banner and native UI visibility. Activating also
     * ends a running unlock trial, restarts music per the stored setting, reloads ads, refreshes
     * shop prices and missions, resets the starter choice, scrolls and fusion count, publishes
     * stats to game services and user properties, and snaps the three dropdown rows shut.
     */
    public final void setActive(boolean active) {
        this.active = active;
        this.game.platform.log("main menu set active: " + active);
        // The banner shows only when active and ads are enabled.
        this.game.platform.ads().setBannerVisible(active && this.game.gameData.adsEnabled.value.booleanValue());
        this.game.platform.nativeUi().setVisible(active, true);
        if (active) {
            // Ending a trial records when it ended, which starts the 15 minute wait shown in
            // drawUnlockPanel and render, and lowers the first five power-up levels by one; levels
            // must hold at least five entries.
            if (this.game.session.trialActive) {
                this.game.session.trialActive = false;
                this.game.gameData.lastUnlockTrialTime.value = this.game.gameData.playTimeMs.value;
                for (int i = 0; i < 5; i++) {
                    this.game.session.powerUp.levels[i]--;
                }
            }

            this.game.platform.music().setPaused(!this.game.gameData.musicOn.value.booleanValue());
            this.game.platform.music().play(0);
            this.game.platform.nativeUi().reset();
            this.game.platform.translator().setEnabled(true);
            this.game.platform.ads().load();
            this.game.platform.ads().loadBannerAndInterstitial();
            this.shopPanel.updatePrices();
            this.shopPanel.refreshMissions();
            this.game.platform.gameServices().flush();
            this.feedbackTween.reset();
            this.selectedAnimal = this.game.animals.size;
            this.statsScroll = 0.0F;
            this.helpScroll = 0.0F;
            // Zero makes drawStatsPanel recount fusionCount from animalFusions on its next draw.
            this.fusionCount = 0;
            this.game.platform.gameServices().submitScore(2, this.game.missionManager.level);
            this.game.platform.setUserProperty("coins_ever_collected", "" + String.valueOf(this.game.gameData.coinsEverCollected.value));
            this.game.platform.setUserProperty("diamonds_ever_collected", "" + String.valueOf(this.game.gameData.diamondsEverCollected.value));
            this.game.platform.setUserProperty("mission_level", "" + this.game.missionManager.level);
            this.game.platform.setUserProperty("missions_completed", "" + this.game.missionManager.getMissionTotal());
            this.gamesOpen = false;
            this.gamesTween.setReversed(true);
            // Updating by 1000 s after reversing finishes each row tween at once, so the rows
            // appear closed without animating.
            this.gamesTween.update(1000.0F);
            this.settingsOpen = false;
            this.settingsPanelTween.setReversed(true);
            this.settingsPanelTween.update(1000.0F);
            this.moreOpen = false;
            this.moreTween.setReversed(true);
            this.moreTween.update(1000.0F);
        }
    }

    public final boolean isActive() {
        return this.active;
    }

    /**
     * Draws the frame. While the shop is active it draws the shop inline from shopPanel's fields;
     * otherwise it draws the menu buttons, dropdown boxes, timers, starter preview, logo and
     * native rows, then the popups, the exit prompt and statsSaver's overlay, later ones on top.
     * It reads flags update set earlier in the frame and sets inputEnabled, menuX and menuY for
     * drawFeedback.
     */
    public final void render(float frameDelta) {
        if (this.shopPanel.active) {
            ShopPanel shop = this.shopPanel;
            // World coordinates of the screen's bottom-left corner; shop layout adds viewport
            // fractions to these.
            float left = shop.game.camera.position.x - shop.game.camera.viewportWidth / 2.0F;
            float bottom = shop.game.camera.position.y - shop.game.camera.viewportHeight / 2.0F;
            shop.menuButton.draw(!shop.busy && !shop.popupOpen);
            shop.moneyLabel.draw(!shop.busy && !shop.popupOpen);
            shop.game.font.getData().setScale(shop.moneyLabel.textSize, shop.moneyLabel.textSize);
            shop.game.glyphLayout.setText(shop.game.font, "0");
            float digitHeight = shop.game.glyphLayout.height;
            // Icons are scaled to the height of a 0 in the money label's text, times the label's
            // own scale.
            shop.coinIcon.setScale(digitHeight / shop.coinIcon.height * shop.moneyLabel.getScaleX(), digitHeight / shop.coinIcon.height * shop.moneyLabel.getScaleY());
            shop.diamondIcon.setScale(digitHeight / shop.diamondIcon.height * shop.moneyLabel.getScaleX(), digitHeight / shop.diamondIcon.height * shop.moneyLabel.getScaleY());
            // While the label is pressed the icons draw dark gray; both are set back to white
            // after drawing, since the sprites belong to the shop.
            if (shop.moneyLabel.pressed) {
                shop.coinIcon.setColor(com.badlogic.gdx.graphics.Color.DARK_GRAY);
                shop.diamondIcon.setColor(com.badlogic.gdx.graphics.Color.DARK_GRAY);
            }

            // The coin goes top right inside the label's padding, the diamond bottom right.
            shop.coinIcon.setCenter(shop.moneyLabel.normalArea.getX() + shop.moneyLabel.innerWidth - (shop.moneyLabel.padding + 0.5F * digitHeight) * shop.moneyLabel.getScaleX(),
                    shop.moneyLabel.normalArea.getY() + shop.moneyLabel.innerHeight - (shop.moneyLabel.padding + 0.5F * digitHeight) * shop.moneyLabel.getScaleY());
            shop.coinIcon.draw(shop.game.batch, !shop.busy && !shop.popupOpen, false);
            float diamondX = shop.moneyLabel.normalArea.getX() + shop.moneyLabel.innerWidth - (shop.moneyLabel.padding + 0.5F * digitHeight) * shop.moneyLabel.getScaleX();
            shop.diamondIcon.setCenter(diamondX, (digitHeight * 0.5F + shop.moneyLabel.padding) * shop.moneyLabel.getScaleY() + shop.moneyLabel.normalArea.getY());
            shop.diamondIcon.draw(shop.game.batch, !shop.busy && !shop.popupOpen, false);
            shop.coinIcon.setColor(com.badlogic.gdx.graphics.Color.WHITE);
            shop.diamondIcon.setColor(com.badlogic.gdx.graphics.Color.WHITE);
            shop.game.font.getData().setScale(96.0F / shop.game.tileSize, 96.0F / shop.game.tileSize);
            shop.game.font.setColor(com.badlogic.gdx.graphics.Color.WHITE);
            shop.game.textFrame.drawLabel(0.5F * shop.game.camera.viewportWidth + left + shop.itemSlide.value, 0.9F * shop.game.camera.viewportHeight + bottom, shop.shopData.shopTitle.get(), GameScreen.brownColor, Align.center, 2, 0, 0.0F, false, com.badlogic.gdx.graphics.Color.TAN, !shop.busy && !shop.popupOpen);
            shop.game.font.getData().setScale(72.0F / shop.game.tileSize, 72.0F / shop.game.tileSize);
            shop.game.textFrame.drawLabel(shop.game.camera.viewportWidth / 6.0F + left + shop.categorySlide.value, 0.75F * shop.game.camera.viewportHeight + bottom, shop.shopData.step1Category.get(), GameScreen.brownColor, Align.center, 2, 2, 0.0F, false, com.badlogic.gdx.graphics.Color.TAN, !shop.busy && !shop.popupOpen);
            // selectedWheel and selectedSlot are each read from angleOrder.peek() right after
            // their own drawWheel call, so the two calls and reads must stay in this order.
            shop.drawWheel(shop.categories, shop.spinAngle, shop.categorySlide.value + (0.11666667F * shop.game.camera.viewportWidth + left), bottom + 0.4F * shop.game.camera.viewportHeight, 1.0F);
            shop.selectedWheel = shop.angleOrder.peek().intValue();
            shop.game.font.getData().setScale(72.0F / shop.game.tileSize, 72.0F / shop.game.tileSize);
            shop.game.textFrame.drawLabel(shop.game.camera.viewportWidth / 2.0F + left + shop.itemSlide.value, 0.75F * shop.game.camera.viewportHeight + bottom, shop.shopData.step2Item.get(), GameScreen.brownColor, Align.center, 2, 2, 0.0F, false, com.badlogic.gdx.graphics.Color.TAN, !shop.busy && !shop.popupOpen);
            float itemsX = shop.itemSlide.value + (0.45F * shop.game.camera.viewportWidth + left);
            shop.drawWheel(shop.categories.get(shop.selectedWheel).items, shop.tiltAngle, itemsX, bottom + 0.4F * shop.game.camera.viewportHeight, 1.0F - shop.sortedFractions.peek().floatValue() * shop.categories.size);
            shop.selectedSlot = shop.angleOrder.peek().intValue();
            // A click sound plays whenever the selected item or category differs from the last
            // frame; lastSlot and lastWheel are updated right after.
            if (shop.selectedSlot != shop.lastSlot || shop.selectedWheel != shop.lastWheel) {
                shop.game.assets.soundManager.play(SoundManager.SoundEffect.BUTTON_CLICK, 0.1F);
            }

            shop.lastSlot = shop.selectedSlot;
            shop.lastWheel = shop.selectedWheel;
            shop.game.font.getData().setScale(72.0F / shop.game.tileSize, 72.0F / shop.game.tileSize);
            shop.game.textFrame.drawLabel(5.0F * shop.game.camera.viewportWidth / 6.0F + left + shop.checkoutSlide.value, 0.75F * shop.game.camera.viewportHeight + bottom, shop.shopData.step3Checkout.get(), GameScreen.brownColor, Align.center, 2, 2, 0.0F, false, com.badlogic.gdx.graphics.Color.TAN, !shop.busy && !shop.popupOpen);
            shop.game.textFrame.drawBox(0.67777777F * shop.game.camera.viewportWidth + left + shop.checkoutSlide.value, 0.15F * shop.game.camera.viewportHeight + bottom, 54.0F, 0.31111112F * shop.game.camera.viewportWidth,
                    0.5F * shop.game.camera.viewportHeight, 30.0F, GameScreen.brownColor, com.badlogic.gdx.graphics.Color.WHITE, !shop.busy && !shop.popupOpen);
            shop.game.font.getData().setScale(60.0F / shop.game.tileSize, 60.0F / shop.game.tileSize);
            shop.selectedItem = shop.categories.get(shop.selectedWheel).items.get(shop.selectedSlot);
            shop.textBuffer.delete(0, shop.textBuffer.length());
            // Items priced in '$' show their spec text; others show the price with thousands
            // separators and no decimals, forced to English so 12500 reads 12,500 on any device.
            shop.textBuffer.append(shop.shopData.priceLabel.get())
                    .append(shop.selectedItem.currency == '$' ? shop.selectedItem.spec
                    : String.format(Locale.ENGLISH, "%,.0f", Float.valueOf(shop.selectedItem.price.floatValue())));
            shop.game.glyphLayout.setText(shop.game.font, shop.textBuffer);
            float textHeight = shop.game.glyphLayout.height;
            shop.game.font.setColor(com.badlogic.gdx.graphics.Color.TAN);
            float priceX = 0.67777777F * shop.game.camera.viewportWidth + left + textHeight / 2.0F;
            shop.game.font.drawText(shop.textBuffer, shop.checkoutSlide.value + priceX, bottom + 0.35F * shop.game.camera.viewportHeight, !shop.busy && !shop.popupOpen);
            // A coin icon for 'c', a diamond for any other non-dollar currency, placed one text
            // height after the price text.
            if (shop.selectedItem.currency != '$') {
                LayerSprite currencyIcon;
                if (shop.selectedItem.currency == 'c') {
                    currencyIcon = shop.coinIcon;
                } else {
                    currencyIcon = shop.diamondIcon;
                }

                currencyIcon.setScale(textHeight / currencyIcon.height);
                currencyIcon.setCenter(0.67777777F * shop.game.camera.viewportWidth + left + textHeight / 2.0F + shop.game.glyphLayout.width + textHeight + shop.checkoutSlide.value,
                        0.35F * shop.game.camera.viewportHeight + bottom - textHeight / 2.0F);
                currencyIcon.setColor(com.badlogic.gdx.graphics.Color.WHITE);
                currencyIcon.draw(shop.game.batch, !shop.busy && !shop.popupOpen, false);
            }

            shop.textBuffer.delete(0, shop.textBuffer.length());
            // The info text wraps at the box width minus one text height.
            shop.textBuffer.append(shop.shopData.infoLabel.get()).append(shop.selectedItem.describe());
            shop.game.glyphLayout.setText(shop.game.font, shop.textBuffer);
            shop.game.font.draw(shop.textBuffer, 0.67777777F * shop.game.camera.viewportWidth + left + textHeight / 2.0F + shop.checkoutSlide.value, 0.65F * shop.game.camera.viewportHeight + bottom - textHeight,
                    0.31111112F * shop.game.camera.viewportWidth - textHeight, Align.left, true, !shop.busy && !shop.popupOpen);
            shop.game.textFrame.flush();
            shop.actionButton.draw(!shop.busy && !shop.popupOpen);
            shop.draw(shop.selectedItem.currency);
        } else {
            // Same blocked test as update uses.
            this.inputEnabled = !this.exitPromptShown && !this.typingFeedback && !this.game.statsSaver.busy && !this.showStats && !this.showAbout && !this.showHelp && !this.showReward && !this.showUnlock && !this.showMilestone;
            this.playButton.draw(this.inputEnabled);
            this.shopButton.draw(this.inputEnabled);
            if (this.game.debugMode) {
                this.resetDebugButton.draw(this.inputEnabled);
            }

            // The games box is drawn only while signed in. As openness a goes from 0 to 1, its x
            // moves from 0.5 baseSize right of the button's left edge to 0.1 baseSize left of it,
            // its width grows from 0 to 4.5 baseSize and its y moves from 0.7 to 1.35 baseSize
            // below the top. Box widths are 1.2 baseSize plus 1.1 per sub-button: 4.5 here, 5.6
            // for settings, 3.4 for more.
            if (this.game.platform.gameServices().isSignedIn()) {
                float gamesOpenAmount = this.gamesTween.value;
                this.game.textFrame.drawBox(this.game.camera.position.x - this.game.camera.viewportWidth / 2.0F + this.googleGamesButton.x * this.game.camera.viewportWidth - 0.2F * baseSize + lerp(0.7F * baseSize, 0.1F * baseSize, gamesOpenAmount),
                        this.game.camera.viewportHeight / 2.0F + this.game.camera.position.y - lerp(0.7F * baseSize, 1.35F * baseSize, gamesOpenAmount), 10.0F * gamesOpenAmount, lerp(0.0F, 4.5F * baseSize, gamesOpenAmount),
                        lerp(0.0F, 1.0F * baseSize, gamesOpenAmount), gamesOpenAmount * 10.0F, this.gamesOpen ? GameScreen.brownColor : com.badlogic.gdx.graphics.Color.DARK_GRAY,
                        com.badlogic.gdx.graphics.Color.WHITE, this.inputEnabled);
                this.game.textFrame.flush();
                // Sub-buttons draw after the box so they sit on it.
                this.achievementsButton.draw(this.inputEnabled);
                this.leaderboardsButton.draw(this.inputEnabled);
                this.signOutButton.draw(this.inputEnabled);
            }

            this.googleGamesButton.draw(this.inputEnabled);
            float settingsOpenAmount = this.settingsPanelTween.value;
            this.game.textFrame.drawBox(this.game.camera.position.x - this.game.camera.viewportWidth / 2.0F + this.settingsButton.x * this.game.camera.viewportWidth - 0.2F * baseSize + lerp(0.7F * baseSize, 0.1F * baseSize, settingsOpenAmount),
                    this.game.camera.position.y + this.game.camera.viewportHeight / 2.0F - lerp(0.7F * baseSize, 1.35F * baseSize, settingsOpenAmount), 10.0F * settingsOpenAmount, lerp(0.0F, 5.6F * baseSize, settingsOpenAmount),
                    lerp(0.0F, 1.0F * baseSize, settingsOpenAmount), settingsOpenAmount * 10.0F, this.settingsOpen ? GameScreen.brownColor : com.badlogic.gdx.graphics.Color.DARK_GRAY,
                    com.badlogic.gdx.graphics.Color.WHITE, this.inputEnabled);
            this.game.textFrame.flush();
            this.soundButton.draw(this.inputEnabled);
            this.musicButton.draw(this.inputEnabled);
            this.statsButton.draw(this.inputEnabled);
            this.feedbackButton.draw(this.inputEnabled);
            this.settingsButton.draw(this.inputEnabled);
            float moreOpenAmount = this.moreTween.value;
            this.game.textFrame.drawBox(this.game.camera.position.x - this.game.camera.viewportWidth / 2.0F + this.moreButton.x * this.game.camera.viewportWidth - 0.2F * baseSize + lerp(0.7F * baseSize, 0.1F * baseSize, moreOpenAmount),
                    this.game.camera.position.y + this.game.camera.viewportHeight / 2.0F - lerp(0.7F * baseSize, 1.35F * baseSize, moreOpenAmount), 10.0F * moreOpenAmount, lerp(0.0F, 3.4F * baseSize, moreOpenAmount),
                    lerp(0.0F, 1.0F * baseSize, moreOpenAmount), moreOpenAmount * 10.0F, this.moreOpen ? GameScreen.brownColor : com.badlogic.gdx.graphics.Color.DARK_GRAY,
                    com.badlogic.gdx.graphics.Color.WHITE, this.inputEnabled);
            this.game.textFrame.flush();
            this.aboutButton.draw(this.inputEnabled);
            this.helpButton.draw(this.inputEnabled);
            this.moreButton.draw(this.inputEnabled);
            if (this.game.gameData.adsEnabled.value.booleanValue()) {
                this.noAdsButton.draw(this.inputEnabled);
            }

            this.rewardButton.draw(this.inputEnabled);
            // Seconds left of the 300 s reward wait: 61,500 ms elapsed gives 300 - 61 = 239, shown
            // as 3m59s. When ready, the text pulses between 1 and 16/14 of its scale every 2 s,
            // but only while inputEnabled.
            long rewardSecondsLeft = this.rewardMinutes * 60 - (this.game.gameData.playTimeMs.value.longValue() - this.game.gameData.lastRewardTime.value.longValue()) / 1000L;
            String rewardText;
            if (rewardSecondsLeft > 0L) {
                this.game.font.getData().setScale(54.0F / this.game.tileSize, 54.0F / this.game.tileSize);
                rewardText = rewardSecondsLeft / 60L + "m" + rewardSecondsLeft % 60L + "s";
            } else {
                float fontSize = 54.0F / this.game.tileSize;
                float pulseScale = (this.inputEnabled ? (MathUtils.cos(this.game.gameData.playTimeMs.value.longValue() / 1000.0F * MathUtils.PI) + 15.0F) / 14.0F : 1.0F) * fontSize;
                this.game.font.getData().setScale(pulseScale, pulseScale);
                rewardText = this.game.strings.readyLabel.get();
            }

            this.game.textFrame.drawLabel((this.rewardButton.x - 0.5F) * this.game.camera.viewportWidth + this.game.camera.position.x + this.rewardButton.width / 2.0F, (this.rewardButton.y - 0.5F) * this.game.camera.viewportHeight + this.game.camera.position.y, rewardText, com.badlogic.gdx.graphics.Color.CYAN, Align.center, 2, 1, 0.0F, false, com.badlogic.gdx.graphics.Color.WHITE, this.inputEnabled);
            // The unlock button and its timer appear only while fewer than 9 animals exist; the
            // timer is hidden during a trial.
            if (Animal.animalCount < 9) {
                this.unlockButton.draw(this.inputEnabled);
                if (!this.game.session.trialActive) {
                    long unlockSecondsLeft = this.offerMinutes * 60 - (this.game.gameData.playTimeMs.value.longValue() - this.game.gameData.lastUnlockTrialTime.value.longValue()) / 1000L;
                    String unlockText;
                    if (unlockSecondsLeft > 0L) {
                        this.game.font.getData().setScale(54.0F / this.game.tileSize, 54.0F / this.game.tileSize);
                        unlockText = unlockSecondsLeft / 60L + "m" + unlockSecondsLeft % 60L + "s";
                    } else {
                        float fontSize = 54.0F / this.game.tileSize;
                        float pulseScale = (this.inputEnabled ? (MathUtils.cos(this.game.gameData.playTimeMs.value.longValue() / 1000.0F * MathUtils.PI) + 15.0F) / 14.0F : 1.0F)
                                * fontSize;
                        this.game.font.getData().setScale(pulseScale, pulseScale);
                        unlockText = this.game.strings.readyButton.get();
                    }

                    this.game.textFrame.drawLabel((this.unlockButton.x - 0.5F) * this.game.camera.viewportWidth + this.game.camera.position.x + this.unlockButton.width / 2.0F, (this.unlockButton.y - 0.5F) * this.game.camera.viewportHeight + this.game.camera.position.y, unlockText, com.badlogic.gdx.graphics.Color.CYAN, Align.center, 2, 1, 0.0F, false, com.badlogic.gdx.graphics.Color.WHITE, this.inputEnabled);
                }
            }

            // Under six claimed steps, the milestone button shows either the distance still to
            // reach or, once bestDistance has reached the next step, a pulsing claim text. With
            // claimed / step at 2 and best / step at 2, the text asks for 3 × milestoneStep.
            if (this.game.gameData.claimedMilestone.value.intValue() / this.game.milestoneStep < 6) {
                this.milestoneButton.draw(this.inputEnabled);
                int nextMilestone = this.game.gameData.claimedMilestone.value.intValue() / this.game.milestoneStep;
                String milestoneText;
                if (this.game.gameData.bestDistance.value.intValue() / this.game.milestoneStep < nextMilestone + 1) {
                    this.game.font.getData().setScale(54.0F / this.game.tileSize, 54.0F / this.game.tileSize);
                    String prefix = this.game.strings.reachPrefix.get();
                    nextMilestone++;
                    milestoneText = prefix + nextMilestone * this.game.milestoneStep + this.game.strings.milestoneUnlockSuffix.get();
                } else {
                    float fontSize = 54.0F / this.game.tileSize;
                    float pulseScale = (this.inputEnabled ? (MathUtils.cos(this.game.gameData.playTimeMs.value.longValue() / 1000.0F * MathUtils.PI) + 15.0F) / 14.0F : 1.0F) * fontSize;
                    this.game.font.getData().setScale(pulseScale, pulseScale);
                    String prefix = this.game.strings.reachedPrefix.get();
                    nextMilestone++;
                    milestoneText = prefix + nextMilestone * this.game.milestoneStep + this.game.strings.claimPrizeSuffix;
                }

                this.game.textFrame.drawLabel((this.milestoneButton.x - 0.5F) * this.game.camera.viewportWidth + this.game.camera.position.x + this.milestoneButton.width / 2.0F, (this.milestoneButton.y - 0.5F) * this.game.camera.viewportHeight + this.game.camera.position.y, milestoneText, com.badlogic.gdx.graphics.Color.CYAN, Align.center, 2, 1, 0.0F, false, com.badlogic.gdx.graphics.Color.WHITE, this.inputEnabled);
            }

            // The shop button shows the count from statsSaver.countAffordable().
            int pendingCount = this.game.statsSaver.countAffordable();
            this.game.font.getData().setScale(60.0F / this.game.tileSize, 60.0F / this.game.tileSize);
            this.game.textFrame.drawLabel((this.shopButton.x - 0.5F) * this.game.camera.viewportWidth + this.game.camera.position.x + this.shopButton.width / 2.0F, (this.shopButton.y - 0.5F) * this.game.camera.viewportHeight + this.game.camera.position.y, String.valueOf(pendingCount), com.badlogic.gdx.graphics.Color.CYAN, Align.center, 2, 2, 0.0F, false, com.badlogic.gdx.graphics.Color.WHITE, this.inputEnabled);
            this.prevButton.draw(this.inputEnabled);
            this.nextButton.draw(this.inputEnabled);
            // The preview box fills the space between the arrows minus one arrow width. Index
            // animals.size draws "?" for the random starter.
            float previewSize = (this.nextArrowOffset - this.prevArrowOffset) * this.game.camera.viewportWidth - this.prevButton.width;
            // The preview box's left edge is one arrow width right of the back arrow's left, in
            // world units.
            float prevLeft = (this.prevButton.x - 0.5F) * this.game.camera.viewportWidth + this.game.camera.position.x;
            float previewX = this.prevButton.width + prevLeft;
            float previewY = (this.prevButton.y - 0.5F) * this.game.camera.viewportHeight + this.game.camera.position.y + this.prevButton.height / 2.0F - previewSize / 2.0F;
            // The box takes the animal's colour from session.colors, or brown for the random
            // entry.
            this.game.textFrame.drawBox(previewX, previewY, 21.6F, previewSize, previewSize, 10.0F, this.selectedAnimal < this.game.animals.size ? this.game.session.colors[this.selectedAnimal] : GameScreen.brownColor, com.badlogic.gdx.graphics.Color.WHITE, this.inputEnabled);
            if (this.selectedAnimal < this.game.animals.size) {
                LayerSprite preview = AnimalAssets.icons.get(this.selectedAnimal);
                if (preview.width > preview.height) {
                    preview.setScale(previewSize / preview.width, previewSize / preview.width);
                } else {
                    preview.setScale(previewSize / preview.height, previewSize / preview.height);
                }

                preview.setCenter(previewSize / 2.0F + previewX, previewSize / 2.0F + previewY);
                preview.draw(this.game.batch, this.inputEnabled, false);
                this.game.textFrame.flush();
                this.game.font.getData().setScale(72.0F / this.game.tileSize, 72.0F / this.game.tileSize);
                // The cost line is "5" plus blank spaces that the diamond icon fills at its right
                // end.
                this.textLayout = this.game.textFrame.drawLabel(previewX + previewSize / 2.0F, previewY, "5    ", GameScreen.brownColor, Align.center, 2, 1, 0.0F, false, com.badlogic.gdx.graphics.Color.TAN,
                        this.inputEnabled);
                LayerSprite diamondIcon = CoinManager.diamondIconHud;
                diamondIcon.setScale(0.5F * this.textLayout.height / diamondIcon.height);
                diamondIcon.setCenter(this.textLayout.x + this.textLayout.width - diamondIcon.width / 1.7F * diamondIcon.scale, this.textLayout.y + this.textLayout.height / 2.0F);
                diamondIcon.draw(this.game.batch, this.inputEnabled, false);
            } else {
                this.game.font.setColor(com.badlogic.gdx.graphics.Color.TAN);
                // The random entry draws a ? centred in the box, scaled by previewSize over
                // tileSize.
                this.game.font.getData().setScale(previewSize / this.game.tileSize, previewSize / this.game.tileSize);
                this.game.glyphLayout.setText(this.game.font, "?");
                this.game.font.draw(this.game.batch, this.game.glyphLayout, previewX + previewSize / 2.0F - this.game.glyphLayout.width / 2.0F, previewSize / 2.0F + previewY + this.game.glyphLayout.height / 2.0F, this.inputEnabled);
                this.game.textFrame.flush();
            }

            // slide comes from tweens[2] the same way as in update.
            float slide;
            if (this.tweens.get(2).reversed) {
                slide = this.tweens.get(2).progress();
            } else {
                slide = 1.0F - this.tweens.get(2).progress();
            }

            float grow = 1.0F + slide;
            // ease-out shift: (1 + t)^5 mapped back into 0..1
            float shiftFraction = (grow * (grow * grow * grow * grow) - 1.0F) / 31.0F;
            // slide 0 gives shift 0, slide 1 gives (32 - 1) / 31 = 1, and slide 0.5 gives (7.59 -
            // 1) / 31, about 0.21 of the screen width. The logo is a third of the viewport height
            // tall.
            float logoSize = this.game.camera.viewportHeight / 3.0F;
            float logoY = 90.0F + (0.050000012F * this.game.camera.viewportHeight + this.game.camera.position.y);
            this.iconImage.setScale(logoSize / this.iconImage.height);
            // Icon and logo sit side by side, the logo starting one logo height in, both moving
            // left by shiftFraction of the screen width.
            this.iconImage.setCenter(logoSize / 2.0F - this.game.camera.viewportWidth * shiftFraction, logoY);
            this.iconImage.draw(this.game.batch, this.inputEnabled, false);
            this.logoImage.setScale(logoSize / this.logoImage.height);
            this.logoImage.setCenter(logoSize - this.game.camera.viewportWidth * shiftFraction + this.logoImage.width * this.logoImage.scale / 2.0F, logoY);
            this.logoImage.draw(this.game.batch, this.inputEnabled, false);
            this.textBuilder.delete(0, this.textBuilder.length);
            this.game.font.getData().setScale(72.0F / this.game.tileSize, 72.0F / this.game.tileSize);
            // The best distance label sits just under the logo and moves with it; the level name
            // is drawn at the label's right end.
            this.textLayout.set(this.game.textFrame.drawLabel(-shiftFraction * this.game.camera.viewportWidth, logoY - logoSize / 1.95F, this.textBuilder.append(this.game.strings.bestDistanceLabel.get()).append(NumberFormatter.appendNumber(this.textBuilder, this.game.gameData.bestDistance.value.intValue())).append(" m"), GameScreen.brownColor, Align.center, 1, 1, 0.0F, false, com.badlogic.gdx.graphics.Color.TAN, this.inputEnabled));
            this.game.font.getData().setScale(60.0F / this.game.tileSize, 60.0F / this.game.tileSize);
            this.game.textFrame.drawLabel(this.textLayout.x + this.textLayout.width, this.textLayout.y + this.textLayout.height / 2.0F, this.game.missionManager.level + "-" + this.game.missionManager.getLevelName(), GameScreen.brownColor, Align.center, 1, 2, 0.0F, false, com.badlogic.gdx.graphics.Color.TAN, this.inputEnabled);
            // textLayout becomes a zero-sized point at the screen bottom plus the banner height,
            // the base the native rows are stacked from.
            this.textLayout.set(0.0F, this.game.camera.position.y - this.game.camera.viewportHeight / 2.0F + this.game.platform.ads().bannerHeight(), 0.0F, 0.0F);
            if (this.game.showMissions) {
                LayerSprite overlay = this.game.session.missionsOverlay;
                // The missions overlay covers half the viewport each way, centred.
                overlay.setScale(this.game.camera.viewportWidth / 2.0F / overlay.width, this.game.camera.viewportHeight / 2.0F / overlay.height);
                overlay.setCenter(this.game.camera.position.x, this.game.camera.position.y);
                overlay.draw(this.game.batch, true, false);
                this.game.font.getData().setScale(144.0F / this.game.tileSize, 144.0F / this.game.tileSize);
                this.game.textFrame.drawLabel(this.game.camera.position.x, this.game.camera.position.y, "MISSIONS", GameScreen.brownColor, Align.center, 2, 2, 0.0F, false, com.badlogic.gdx.graphics.Color.TAN, true);
            }

            boolean visible = this.inputEnabled;
            // On Android the native UI lays out two rows; the menu draws a box behind each and
            // takes the feedback anchor from them.
            if (Gdx.app.getType().equals(com.badlogic.gdx.Application.ApplicationType.Android)) {
                this.game.font.getData().setScale(60.0F / this.game.tileSize, 60.0F / this.game.tileSize);
                // menuY is set inside this call to 0.6 top-row heights above the base, then
                // lowered by 0.5, ending 0.1 top-row heights above it. x starts at the left edge
                // and moves left by half a screen as slide goes to 1.
                this.textLayout.set(this.game.camera.position.x - this.game.camera.viewportWidth / 2.0F - this.game.camera.viewportWidth * slide / 2.0F, this.menuY = this.textLayout.y + this.game.platform.nativeUi().topRowHeight() * 0.6F, 0.0F,
                        0.0F);
                this.menuY -= this.game.platform.nativeUi().topRowHeight() * 0.5F;
                float rowTop = this.textLayout.y + this.textLayout.height;
                // the native layer measures from the top-left corner of the screen
                this.textLayout.x -= this.game.camera.position.x - this.game.camera.viewportWidth / 2.0F;
                this.textLayout.y -= this.game.camera.position.y - this.game.camera.viewportHeight / 2.0F;
                this.textLayout.y = this.game.camera.viewportHeight - this.textLayout.y;
                // layoutTop takes and returns top-left, y-down coordinates, with the flag true
                // while the entry tweens are mid-slide; the returned y is flipped back to world.
                this.textLayout = this.game.platform.nativeUi().layoutTop(this.textLayout, slide > 0.0F && slide < 1.0F);
                if (this.textLayout != null) {
                    this.textLayout.y = this.game.camera.viewportHeight - this.textLayout.y + (this.game.camera.position.y - this.game.camera.viewportHeight / 2.0F);
                    this.game.textFrame.drawBox(this.textLayout.x, this.textLayout.y, 5.0F, this.textLayout.width, this.textLayout.height, 10.0F, this.bgColor, com.badlogic.gdx.graphics.Color.WHITE,
                            visible);
                    this.game.textFrame.flush();
                    // The feedback prompt starts just right of the top row.
                    this.menuX = this.textLayout.x + this.textLayout.width;
                } else {
                    // Without a top row, the feedback prompt anchors a tenth of camera.viewportWidth left of
                    // camera.position.x.
                    this.menuX = this.game.camera.position.x - this.game.camera.viewportWidth * 0.1F;
                }

                // The bottom row starts 0.6 of bottomRowHeight above the higher of the top row's
                // requested start and the returned row's top edge.
                float rowBottom = Math.max(rowTop, this.textLayout.y + this.textLayout.height);
                this.game.font.getData().setScale(60.0F / this.game.tileSize, 60.0F / this.game.tileSize);
                this.textLayout.set(this.game.camera.position.x - this.game.camera.viewportWidth / 2.0F - this.game.camera.viewportWidth * slide / 2.0F, rowBottom + this.game.platform.nativeUi().bottomRowHeight() * 0.6F, 0.0F, 0.0F);
                this.textLayout.x -= this.game.camera.position.x - this.game.camera.viewportWidth / 2.0F;
                this.textLayout.y -= this.game.camera.position.y - this.game.camera.viewportHeight / 2.0F;
                this.textLayout.y = this.game.camera.viewportHeight - this.textLayout.y;
                this.textLayout = this.game.platform.nativeUi().layoutBottom(this.textLayout, slide > 0.0F && slide < 1.0F);
                if (this.textLayout != null) {
                    this.textLayout.y = this.game.camera.viewportHeight - this.textLayout.y + (this.game.camera.position.y - this.game.camera.viewportHeight / 2.0F);
                    this.game.textFrame.drawBox(this.textLayout.x, this.textLayout.y, 5.0F, this.textLayout.width, this.textLayout.height, 10.0F, this.bgColor, com.badlogic.gdx.graphics.Color.WHITE,
                            visible);
                    this.game.textFrame.flush();
                }
            } else {
                // Without native rows, the prompt's y sits at the screen bottom.
                this.menuY = this.game.camera.position.y - this.game.camera.viewportHeight / 2.0F;
            }

            // Popups draw in this order, later ones over earlier ones: the exit prompt over every
            // panel, and statsSaver's overlay over everything while it is busy or its popup is
            // open.
            this.drawFeedback(this.inputEnabled, slide, frameDelta);
            this.drawStatsPanel();
            this.drawAboutPanel(frameDelta);
            this.drawHelpPanel(frameDelta);
            this.drawRewardPanel();
            this.drawUnlockPanel(frameDelta);
            this.drawMilestonePanel();
            this.drawExitPrompt();
            if (this.game.statsSaver.busy || this.game.statsSaver.popupOpen) {
                this.game.statsSaver.draw('d');
            }
        }
    }
}
