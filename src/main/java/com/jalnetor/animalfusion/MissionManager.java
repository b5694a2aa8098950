/*
 * Runs a mission system over a fixed catalogue of missions: up to three are on show, their
 * conditions are tested against the running session, and the stars they award fly into a level
 * ring that pays coins and diamonds when it fills. The constructor builds the missions in rows,
 * interleaves them into one pick order with star values, and restores state through loadSave.
 * updateMissions detects completions, updateLabels draws the hint and completion banners, and
 * update drains claimed missions' stars, draws the list through drawMissionList and runs the ring
 * and rewards in updateStarField. The id arrays hold positions in missions, while save strings
 * hold condition ids mapped back through sortedOrder.
 */
package com.jalnetor.animalfusion;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.StringBuilder;
import com.jalnetor.animalfusion.effects.CreatureRenderer;
import com.jalnetor.animalfusion.effects.CoinManager;
import com.jalnetor.animalfusion.font.BitmapFont;
import com.jalnetor.animalfusion.input.GameScreen;

public final class MissionManager {
    /**
     * Set from the menu state in update and forced on by reset; while false, updateMissions tests
     * no conditions, though banner timers still count down.
     */
    private boolean missionsEnabled;
    /**
     * Scratch array that loadSave reuses for each comma-split section of the save string.
     */
    private String[] savedIds;
    /**
     * Rank titles, one per shown level within a rank; its size sets how often titles repeat with a
     * suffix of I's.
     */
    public final Array<String> names;
    /**
     * Shared scratch text for the hint, the banners and the mission list; each use clears it
     * first.
     */
    private StringBuilder starText = new StringBuilder();
    /**
     * Mission stars that have reached the ring, including whole past rounds; loadSave derives
     * level from it.
     */
    private int totalStars;
    /**
     * Coins still to pay for the coming level-up, set to (level + 1) * 1000 and counted down by
     * one per icon launched.
     */
    private int pendingStars;
    /**
     * Diamonds still to pay, level + 1, paid after the coins.
     */
    private int pendingTokens;
    /**
     * Mission indices whose stars have all reached the ring; pickNextMission and refreshActive
     * skip them.
     */
    public Array<Integer> completedIds;
    /**
     * Mission indices in the visible slots, at most three; a slot holds -1 once pickNextMission
     * finds nothing left.
     */
    public Array<Integer> activeIds;
    Array<Integer> activeProgress;
    /**
     * Missions whose completion banner is showing, in step with timers.
     */
    public Array<Integer> finishedIds;
    /**
     * Missions completed in play whose stars have not all moved to the ring yet; they keep their
     * slot until update drains it.
     */
    public Array<Integer> claimedIds;
    LocalizedStrings strings;
    /**
     * Zero-based; the ring shows level + 1 and needs (level + 1) * 2 + 1 stars to fill.
     */
    public int level;
    private CreatureRenderer creatureRenderer;
    public AnimalFusionGame game;
    /**
     * Seconds left on each banner, same index as finishedIds, starting at 3.
     */
    private Array<Float> timers;
    /**
     * Stars each slot still has to launch, same index as activeIds; starts at the mission's star
     * value and falls to 0 as update sends them.
     */
    public Array<Integer> activeCounts;
    /**
     * Running landing effects; finished ones move to particlePool, so a new effect is loaded from
     * file only when the pool is empty.
     */
    private Array<ParticleInstance> activeParticles;
    private Array<ParticleInstance> particlePool;
    private MenuButton restartButton;
    private Color currentColor;
    /**
     * Screen viewport, refreshed from GameScreen at the start of update, updateLabels and
     * drawMissionList.
     */
    private Rectangle layout;
    /**
     * Bounds of the latest label; later labels and icons are placed from it, and null means none
     * has been drawn yet in the current pass.
     */
    private Rectangle lastLabel;
    public LayerSprite coinIcon;
    public LayerSprite diamondIcon;
    /**
     * Sprite being placed; updateStarField reads its position after the reward labels, so the
     * order of assignments to it matters.
     */
    private LayerSprite currentLayer;
    /**
     * Vertical cursor for the mission list; each label moves it up by the label's height plus 20
     * units.
     */
    private float textY;
    StringBuilder textBuilder = new StringBuilder();
    /**
     * Shared output of TimedMission.getDescription; each call overwrites it, so callers copy it
     * before the next call.
     */
    StringBuilder labelBuilder = new StringBuilder();
    /**
     * Fractional count of mission stars waiting to launch; grows by 3 per second of draining.
     */
    private float starAccum;
    /**
     * accum builds reward units at the reward rate; every 0.2 s, measured by timer, it is added to
     * spawnAccum, whose whole part is how many icons launch.
     */
    private float accum;
    private float spawnAccum;
    private float timer;
    private float angle;
    /**
     * Missions grouped into rows of indices; a mission's depth in its row sets its base star value
     * through the interleave.
     */
    private final Array<Array<Integer>> rows;
    /**
     * A mission's index in this array is the id every id list uses.
     */
    public final Array<Mission> missions;
    /**
     * Pick order: the first mission of every row, then the second of every row, and so on.
     */
    private Array<Integer> order;
    /**
     * sortedOrder.get(c) is the index of the mission whose conditionId is c; loadSave maps saved
     * condition ids back through it.
     */
    private Array<Integer> sortedOrder;
    /**
     * Slot counter for drawMissionList, advanced for empty slots too so it matches activeIds.
     */
    private int index;
    public LayerSprite starSprite;
    /**
     * Result of the condition switch for the mission being tested.
     */
    boolean completed;
    /**
     * Put before the description of claimed missions in the list and banners.
     */
    String prefix = "";
    /**
     * Lowest y of the hint or banners drawn this frame, or the top of the layout when none was
     * drawn.
     */
    public float labelBottom;
    /**
     * Scales the hint text; runs forward to show it and reversed to hide it, and each finished
     * reverse moves targetIndex to the next slot.
     */
    public Tween hintTween = new Tween(0.0F, 1.0F, 1.5F, Tween.CurveType.OVERSHOOT);
    public MenuButton continueButton;
    /**
     * Slot whose mission the hint shows; 999, or any value at or past activeIds.size, hides it and
     * halts the cycle.
     */
    public int targetIndex = 999;
    /**
     * One color per rank title, indexed like names, so it must hold at least names.size entries.
     */
    public final Array<Color> colors;
    private Color tmpColor = new Color();
    private String spacer = "      ";
    /**
     * Remembers that rewards were still in flight, so the continue button is re-enabled once, on
     * the first frame after everything is paid.
     */
    private boolean wasActive = false;

    /**
     * Mutable value shared by reference between the session and each TimedMission reading it.
     */
    public static final class Stat {
        public float value;
    }

    /**
     * Mission stars flying from a slot's star row to hitPos in the ring.
     */
    private Array<Vector2> travellingStars = new Array<>();
    /**
     * Reward coins or diamonds flying from the reward label to the HUD icon.
     */
    private Array<Vector2> flyingStars = new Array<>();
    /**
     * Launch point of each slot's stars, the last star drawn in its row, same index as activeIds.
     */
    private Array<Vector2> starTargets = new Array<>();
    /**
     * Launch point of reward icons, taken from the icon beside the reward numbers.
     */
    private Vector2 startPos = new Vector2();
    /**
     * Position of the first unfilled ring star; update points cursor at it so mission stars land
     * there.
     */
    private Vector2 hitPos = new Vector2();
    /**
     * Current target of whatever is flying: hitPos for mission stars, a HUD icon for rewards.
     */
    private Vector2 cursor = new Vector2();
    private Vector2 starPos = new Vector2();
    private Vector2 velocity = new Vector2();
    /**
     * Added to the number and title shown by the ring when the up and down keys are pressed; level
     * itself is unchanged.
     */
    private int rankOffset = 0;
    private int scrollOffset = 0;
    /**
     * True while coins are being paid, false once they are done and diamonds follow; set back to
     * true on each level-up and by reset.
     */
    private boolean useLevelStars = true;
    /**
     * Seconds the ring has been full; 0 means not full, and it drives the spin, size pulse and
     * glow of the ring stars.
     */
    private float pulse = 0.0F;
    private Color highlight = new Color();

    /**
     * Draws the rank badge with its ring of (level + 1) * 2 + 1 stars, earnedStars of them gold,
     * pays the level-up rewards as icons flying to the HUD, and handles the continue button that
     * advances level. earnedStars and remainingStars come from update. Rewards keep moving while
     * the page is hidden, but the ring and flying icons are drawn only while it shows. It returns
     * true only when allDone was passed in and the fade panel has finished running in reverse.
     */
    private boolean updateStarField(boolean allDone, float delta, int earnedStars, int remainingStars) {
        Tween fadePanel = ((GameScreen) game.getScreen()).fadePanel;
        // The page counts as hidden only once the fade panel has finished running in reverse;
        // while it fades out it is still drawn.
        boolean pageVisible = fadePanel.reversed && fadePanel.isFinished() ? false : true;
        // Screen pixels per camera unit across, used to scale fonts and buttons.
        float unit = layout.width / game.camera.viewportWidth;
        int nameIndex;
        float ringDiameter;
        if (pageVisible) {
            // The gap between the thresholds (L + 1)^2 - 1 that loadSave uses is 2L + 3, so level
            // 0 needs 3 stars and level 4 needs 11.
            int expectedStars = (level + 1) * 2 + 1;
            BitmapFont.Brush brush = game.font.getData();
            // A text size of 96 plus scrollOffset in tile units, converted to screen pixels.
            float levelFontScale = (scrollOffset + 96.0F) / game.tileSize * unit;
            brush.setScale(levelFontScale, levelFontScale);
            game.glyphLayout.setText(game.font, "" + (level + 1));
            // A string of as many zeros as level + 1 has digits sizes the ring by digit count
            // rather than by which digits are shown: 12 gives "00".
            int levelForWidth = level + 1;
            String levelWidthString = "";
            while (levelForWidth != 0) {
                levelWidthString += "0";
                levelForWidth /= 10;
            }
            int shownLevel = level + 1 + rankOffset;
            game.glyphLayout.setText(game.font, levelWidthString);
            // Star height becomes 0.75 of the digit height: half the text height times 1.5.
            starSprite.setScale(game.glyphLayout.height / 2.0F / starSprite.height * 1.5F);
            // The ring spans 1.5 times the larger side of the number plus three star widths.
            float maxRadius = 1.5F * Math.max(game.glyphLayout.width, game.glyphLayout.height) + 3.0F * starSprite.width * starSprite.scale;
            Array<Float> orbitRadii = new Array<>();
            Array<Integer> orbitCounts = new Array<>();
            // Half that span less 0.75 of a star width, so the inner ring clears the number.
            orbitRadii.add(maxRadius / 2.0F - 1.5F * starSprite.width / 2.0F * starSprite.scale);
            // A ring holds as many stars as fit side by side on its circumference, but never more
            // than the level needs.
            orbitCounts.add(Math.min(expectedStars, (int) (orbitRadii.first() * MathUtils.PI2 / (starSprite.width * starSprite.scale))));
            // Add outer rings until every star of this level has a place.
            for (int addedStars = orbitCounts.first(); addedStars < expectedStars; addedStars += orbitCounts.peek()) {
                // Each further ring sits one star width further out.
                orbitRadii.add(orbitRadii.peek() + starSprite.width * starSprite.scale);
                // Holds only the stars still unplaced: with 3 left and room for 10, this ring gets
                // 3.
                orbitCounts.add(Math.min((int) (orbitRadii.peek() * MathUtils.PI2 / (starSprite.width * starSprite.scale)), expectedStars - addedStars));
            }
            // Works out to the first radius minus half a star width; the loop below pulls every
            // ring toward it.
            float targetRadius = (orbitRadii.first() * 2.0F + starSprite.width * starSprite.scale) / 2.0F - starSprite.width * starSprite.scale;
            // For each ring past the first, stars shrink by 10% and every radius moves 10% closer
            // to targetRadius, so extra rings pack the badge instead of widening it; three rings
            // run this twice, leaving stars at 81% size.
            for (int orbitIndex = 1; orbitIndex < orbitCounts.size; orbitIndex++) {
                starSprite.scaleBy(0.9F);
                for (int radiusIndex = 0; radiusIndex < orbitRadii.size; radiusIndex++) {
                    orbitRadii.set(radiusIndex, (orbitRadii.get(radiusIndex) - targetRadius) * 0.9F + targetRadius);
                }
            }
            // Outer diameter of the whole ring, used to size the badge and to place the title
            // above it and the reward numbers below it.
            ringDiameter = orbitRadii.peek() * 2.0F + starSprite.width * starSprite.scale;
            // The shown level is level + 1 + rankOffset. Titles repeat every names.size levels with a
            // suffix of rank I's, so 34 gives names[0] + " II".
            int rank = (shownLevel - 1) / names.size + 1;
            nameIndex = (shownLevel - 1) % names.size;
            String romanSuffix;
            // Rank 1 has no suffix; rank n above 1 gets a space and n letters I.
            if (rank > 1) {
                romanSuffix = " ";
                for (int tier = 0; tier < rank; tier++) {
                    romanSuffix += "I";
                }
            } else {
                romanSuffix = "";
            }
            // The title sits above the badge by half the ring plus a twentieth of the layout
            // height, and moves with fadePanel.value like the rest of the group.
            game.textFrame.drawLabel(layout.x + 3.0F * layout.width / 4.0F, layout.y + layout.height / 2.0F + ringDiameter / 2.0F + layout.height / 20.0F + fadePanel.value, names.get(nameIndex) + romanSuffix, colors.get(nameIndex), Align.center, 2, 0, 0.0F, false, Color.WHITE, true);
            LayerSprite rankBadge = game.session.rankBadge;
            // The badge is centered three quarters across the layout.
            rankBadge.setCenter(layout.x + 3.0F * layout.width / 4.0F, layout.y + layout.height / 2.0F + fadePanel.value);
            // Drawn twice: a larger copy in the title color times gray behind, then a smaller copy
            // in the plain color, giving a darker rim.
            rankBadge.setScale(1.1F * ringDiameter / rankBadge.width);
            rankBadge.setColor(highlight.set(colors.get(nameIndex)).mul(Color.GRAY));
            rankBadge.draw(game.batch, true, false);
            rankBadge.setScale(0.9F * ringDiameter / rankBadge.width);
            rankBadge.setColor(colors.get(nameIndex));
            rankBadge.draw(game.batch, true, false);
            // The number drawn includes rankOffset, while the font scale was set from the digit
            // count of level + 1.
            game.glyphLayout.setText(game.font, String.valueOf(shownLevel));
            game.font.draw(game.batch, game.glyphLayout, layout.x + 3.0F * layout.width / 4.0F - game.glyphLayout.width / 2.0F, layout.y + layout.height / 2.0F + game.glyphLayout.height / 2.0F + fadePanel.value, true);
            float centerX = layout.x + 3.0F * layout.width / 4.0F;
            float centerY = layout.y + layout.height / 2.0F + fadePanel.value;
            int starIndex = 0;
            float baseStarScale = starSprite.scale;
            // The factor 1 + 0.3 * (1 - cos(4 * pulse)) swings between 1 and 1.6, and stays 1
            // while pulse is 0.
            starSprite.setScale(baseStarScale * (1.0F + 0.3F * (-MathUtils.cos(4.0F * pulse) + 1.0F)));
            for (int orbitIndex = 0; orbitIndex < orbitRadii.size; orbitIndex++) {
                for (int angleIndex = 0; angleIndex < orbitCounts.get(orbitIndex); angleIndex++) {
                    // Stars start at the top, 90 degrees, and step clockwise by 360 / count; once
                    // pulse runs, ring i turns at 45 * i + 90 degrees per second of pulse.
                    float starAngle = 90.0F - 360.0F / orbitCounts.get(orbitIndex) * angleIndex - pulse * (orbitIndex * 45 + 90);
                    starSprite.setRotation(9.0F + starAngle - 90.0F);
                    float starX = centerX + orbitRadii.get(orbitIndex) * MathUtils.cosDeg(starAngle);
                    float starY = orbitRadii.get(orbitIndex) * MathUtils.sinDeg(starAngle) + centerY;
                    starSprite.setCenter(starX, starY);
                    // Each star is drawn 1.5 times larger first as an outline, then scaled back
                    // for the fill.
                    starSprite.scaleBy(1.5F);
                    // Outline is black until the ring is full, then a shade between black and
                    // (255, 215, 0) that follows a sine of the star's angle.
                    if (pulse == 0.0F) {
                        starSprite.setColor(Color.BLACK);
                    } else {
                        float pulseLevel = (MathUtils.sinDeg(starAngle / 90.0F * 4.0F / MathUtils.PI * 180.0F) + 1.0F) / 2.0F;
                        starSprite.setColor(pulseLevel, 215.0F * pulseLevel / 255.0F, 0.0F, 1.0F);
                    }
                    starSprite.draw(game.batch, true, false);
                    starSprite.scaleBy(0.6666667F);
                    // Gold for slots already earned, dark gray for the rest.
                    if (starIndex < earnedStars) {
                        starSprite.setColor(Color.GOLD);
                    } else {
                        starSprite.setColor(Color.DARK_GRAY);
                    }
                    starSprite.draw(game.batch, true, false);
                    // The first unearned slot records where incoming mission stars should land;
                    // with every slot earned, hitPos keeps its previous value.
                    if (starIndex == earnedStars) {
                        hitPos.set(starSprite.x, starSprite.y);
                    }
                    starIndex++;
                }
            }
            // The continue button's y is a fraction of the viewport height and follows
            // fadePanel.value like the badge.
            continueButton.setY(0.5F + (fadePanel.value - 0.5F * GameScreen.buttonSize) / game.camera.viewportHeight);
            continueButton.setSize(GameScreen.buttonSize * unit, GameScreen.buttonSize * unit);
            continueButton.update(delta, layout);
            continueButton.visible = true;
        } else {
            // Values for a hidden page only keep the variables assigned; the label block that
            // reads them runs only while the page shows.
            nameIndex = 0;
            ringDiameter = 0.0F;
        }
        boolean levelUpStarted = false;
        // Once every reward is paid and landed: re-enable continue once, fade the page out on
        // click, and when the fade has finished bring it back with level raised and new rewards
        // queued; from level 0 that means level 1, 2000 coins and 2 diamonds.
        if (pendingStars == 0 && pendingTokens == 0 && flyingStars.size == 0) {
            if (wasActive) {
                continueButton.enabled = true;
                wasActive = false;
            }
            if (continueButton.isClicked()) {
                fadePanel.setReversed(true);
                continueButton.enabled = false;
            }
            if (fadePanel.reversed && fadePanel.isFinished()) {
                fadePanel.setReversed(false);
                level++;
                pendingStars = (level + 1) * 1000;
                pendingTokens = level + 1;
                // remainingStars was computed for the old level, so this flag keeps the payment
                // block below from starting in the frame the level changes.
                levelUpStarted = true;
                useLevelStars = true;
            }
        } else {
            wasActive = true;
        }
        // Up and down keys shift the displayed rank.
        if (Gdx.input.isKeyJustPressed(Input.Keys.UP)) {
            rankOffset++;
        } else if (Gdx.input.isKeyJustPressed(Input.Keys.DOWN)) {
            rankOffset--;
        }
        // Rewards move only while the ring is full, that is while remainingStars is 0.
        if (remainingStars == 0 && !levelUpStarted) {
            // Switches to diamonds for good once all coins are launched and landed; it turns back
            // to coins only on a level-up or reset.
            useLevelStars = useLevelStars && (pendingStars != 0 || flyingStars.size != 0);
            if (useLevelStars) {
                cursor.set(CoinManager.coinIconHud.x, CoinManager.coinIconHud.y);
            } else {
                cursor.set(CoinManager.diamondIconHud.x, CoinManager.diamondIconHud.y);
            }
            int spawnRateRef;
            if (useLevelStars) {
                spawnRateRef = (level + 1) * 1000;
            } else {
                spawnRateRef = level + 1;
            }
            // A backlog larger than 1.5 seconds' worth is dropped.
            if (accum > spawnRateRef * 1.5F) {
                accum = 0.0F;
            }
            // accum grows at spawnRateRef per second and moves into spawnAccum every 0.2 s, so at
            // level 0, rate 1000, about 200 coins launch in each burst, five bursts a second.
            accum = spawnRateRef * delta + accum;
            timer += delta;
            if (timer > 0.2F) {
                spawnAccum += accum;
                timer = 0.0F;
            }
            int spawnCount = (int) spawnAccum;
            accum -= spawnCount;
            boolean spawned = false;
            for (int spawnIndex = 0; spawnIndex < spawnCount; spawnIndex++) {
                if (useLevelStars) {
                    if (pendingStars > 0) {
                        flyingStars.add(new Vector2(startPos.x, startPos.y));
                        spawnAccum -= 1.0F;
                        pendingStars--;
                        spawned = true;
                    }
                } else if (pendingTokens > 0) {
                    flyingStars.add(new Vector2(startPos.x, startPos.y));
                    spawnAccum -= 1.0F;
                    pendingTokens--;
                    spawned = true;
                }
            }
            // Collection callbacks run once per frame with launches, not once per icon.
            if (spawned) {
                if (useLevelStars) {
                    game.creatureRenderer.coins.onCoinCollected();
                } else {
                    game.creatureRenderer.coins.onDiamondCollected();
                }
            } else {
                // With nothing launched the backlog is dropped, so units left after the pending
                // count reaches 0 do not carry over.
                spawnAccum = 0.0F;
            }
            // Walks backward so removeIndex leaves the indices still to visit in place.
            for (int flyCursor = flyingStars.size - 1; flyCursor >= 0; flyCursor--) {
                starPos.set(flyingStars.get(flyCursor).x, flyingStars.get(flyCursor).y);
                // Landing follows the same one-frame rule as in update. Level stars go to
                // addCoin and tokens to addDiamond, one diamond each. The matching icon pops
                // to 5% of the layout height.
                if (cursor.dst(starPos) < 3000.0F * delta) {
                    flyingStars.removeIndex(flyCursor);
                    if (useLevelStars) {
                        game.session.addCoin(false);
                        CoinManager.coinIconHud.setScale(0.05F * layout.height / CoinManager.coinIconHud.height);
                    } else {
                        game.session.addDiamond(false);
                        CoinManager.diamondIconHud.setScale(0.05F * layout.height / CoinManager.diamondIconHud.height);
                    }
                } else {
                    // Otherwise the icon steps 3000 units per second straight at the target, with
                    // the heading recomputed from its current position every frame.
                    angle = MathUtils.atan2(cursor.y - starPos.y, cursor.x - starPos.x);
                    velocity.set(3000.0F * MathUtils.cos(angle), 3000.0F * MathUtils.sin(angle));
                    flyingStars.get(flyCursor).x += velocity.x * delta;
                    flyingStars.get(flyCursor).y += velocity.y * delta;
                }
            }
        }
        // Reward numbers show below the ring while either count is still above 0.
        if (pageVisible && (pendingStars != 0 || pendingTokens != 0)) {
            BitmapFont.Brush brush = game.font.getData();
            float labelFontScale = 60.0F / game.tileSize * unit;
            brush.setScale(labelFontScale, labelFontScale);
            // Height and width of one digit size and place the icons next to the numbers.
            game.glyphLayout.setText(game.font, "0");
            lastLabel = game.textFrame.drawLabel(layout.x + 3.0F * layout.width / 4.0F, layout.y + layout.height / 2.0F - ringDiameter / 2.0F - layout.height / 20.0F + fadePanel.value, pendingStars + spacer, colors.get(nameIndex), Align.center, 2, 1, 0.0F, false, Color.WHITE, true);
            currentLayer = coinIcon;
            currentLayer.setScale(game.glyphLayout.height / currentLayer.height);
            // The icon is scaled to the digit height and placed from lastLabel.x; its position
            // becomes the coin launch point.
            currentLayer.setCenter(lastLabel.x + game.glyphLayout.height / 4.0F + game.glyphLayout.width - currentLayer.width * currentLayer.scale / 2.0F, lastLabel.y + lastLabel.height / 2.0F);
            currentLayer.draw(game.batch, true, false);
            startPos.set(currentLayer.x, currentLayer.y);
            lastLabel = game.textFrame.drawLabel(layout.x + 3.0F * layout.width / 4.0F, lastLabel.y, pendingTokens + spacer, colors.get(nameIndex), Align.center, 2, 1, 0.0F, false, Color.WHITE, true);
            currentLayer = diamondIcon;
            currentLayer.setScale(game.glyphLayout.height / currentLayer.height);
            // The diamond icon sits a further eighth of a digit height to the right.
            currentLayer.setCenter(lastLabel.x + game.glyphLayout.height / 4.0F + game.glyphLayout.width - currentLayer.width * currentLayer.scale / 2.0F + game.glyphLayout.height / 8.0F, lastLabel.y + lastLabel.height / 2.0F);
            currentLayer.draw(game.batch, true, false);
        }
        // Once the coins are gone, launches start from currentLayer, which the label block above
        // leaves on the diamond icon.
        if (pendingStars == 0) {
            startPos.set(currentLayer.x, currentLayer.y);
        }
        // With nothing left for update to drain, the continue button also works here, fading the
        // page out.
        if (allDone) {
            continueButton.enabled = true;
            if (continueButton.isClicked()) {
                fadePanel.setReversed(true);
                continueButton.enabled = false;
            }
        }
        // Done is reported only after the fade-out has fully finished.
        allDone = allDone && fadePanel.isFinished() && fadePanel.reversed;
        // cache holds the last drawn position, so icons stacked on one spot, such as a burst just
        // launched from startPos, are drawn once.
        Vector2 cache = new Vector2(0.0F, 0.0F);
        if (pageVisible) {
            // Flying icons use the icon of the reward now being paid.
            if (useLevelStars) {
                currentLayer = coinIcon;
            } else {
                currentLayer = diamondIcon;
            }
            for (int i = 0; i < flyingStars.size; i++) {
                if (!cache.epsilonEquals(flyingStars.get(i))) {
                    cache.set(flyingStars.get(i));
                    currentLayer.setPosition(flyingStars.get(i).x, flyingStars.get(i).y);
                    currentLayer.draw(game.batch, true, false);
                }
            }
        }
        // Finished landing effects return to the pool; i-- revisits the index that the removal
        // refilled.
        for (int i = 0; i < activeParticles.size; i++) {
            if (!activeParticles.get(i).isComplete()) {
                activeParticles.get(i).draw(game.batch, delta);
            } else {
                particlePool.add(activeParticles.removeIndex(i--));
            }
        }
        return allDone;
    }

    /**
     * Base mission: a condition id, its localized description, and a star value of carried, set by
     * the interleave from 1 to 10, plus count, one more per completed round.
     */
    public class Mission {
        public int conditionId;
        private int carried;
        int count = 0;
        String text;

        Mission(int conditionId) {
            // The description is fetched once, when the mission is built.
            text = strings.missionDescriptions.get(conditionId).get();
            this.conditionId = conditionId;
        }

        /**
         * A mission carried at 3 after two completed rounds is worth 5.
         */
        public final int getStarCount() {
            return carried + count;
        }

        public CharSequence getDescription() {
            return text;
        }
    }

    /**
     * Mission whose progress adds up the change in a shared Stat while isComplete is polled,
     * capped at target, and whose description gains a remaining-amount suffix.
     */
    public final class TimedMission extends Mission {
        /**
         * Saved and restored by loadSave as a whole number.
         */
        public float progress;
        /**
         * When the suffix was last rebuilt, in milliseconds.
         */
        private long lastTime;
        private StringBuilder suffixBuilder = new StringBuilder();
        /**
         * When set, the next isComplete takes the current stat value as its base without counting
         * the change, so a reset of the stat is not counted as progress.
         */
        public boolean restarted = false;
        private Stat stat;
        /**
         * Stat value at the previous poll.
         */
        public float lastValue;
        public float target;
        private String suffix;

        TimedMission(int conditionId, float target, Stat stat, String suffix) {
            super(conditionId);
            this.stat = stat;
            this.lastValue = stat.value;
            this.target = target;
            this.suffix = suffix;
        }

        /**
         * Returns the shared labelBuilder holding the text plus the current suffix; the next call
         * on any timed mission overwrites it, so callers append it at once.
         */
        @Override
        public final CharSequence getDescription() {
            labelBuilder.delete(0, labelBuilder.length());
            StringBuilder builder = labelBuilder;
            builder.append(text);
            StringBuilder suffixText = suffixBuilder;
            if (suffixText == null) {
                builder.append((StringBuilder) null);
            } else {
                builder.append(suffixText.chars, 0, suffixText.length);
            }
            return labelBuilder;
        }

        /**
         * Adds stat.value - lastValue to progress, clamps it at target and reports whether target
         * is reached; progress changes only while this is polled, which updateMissions does for
         * active, unclaimed missions.
         */
        public final boolean isComplete() {
            if (restarted) {
                lastValue = stat.value;
                restarted = false;
            }
            // At target nothing is recomputed and the suffix keeps its last state.
            if (progress < target) {
                // With target 2000, progress 1500 and the stat going from 300 to 700, progress
                // becomes 1900 and the suffix shows 100 to go.
                progress = stat.value - lastValue + progress;
                progress = Math.min(progress, target);
                lastValue = stat.value;
                // The suffix is rebuilt at most every 500 ms, except on the poll that reaches
                // target, which clears it.
                if (progress >= target || System.currentTimeMillis() - lastTime > 500L) {
                    lastTime = System.currentTimeMillis();
                    suffixBuilder.delete(0, suffixBuilder.length());
                    // No suffix before any progress or at the target.
                    if (progress > 0.0F && progress < target) {
                        StringBuilder builder = suffixBuilder;
                        builder.append(". ");
                        StringBuilder withNumber = builder.append(NumberFormatter.appendNumber(suffixBuilder, MathUtils.round(target - progress)));
                        withNumber.append(suffix);
                        withNumber.append(strings.toGoText.get());
                    }
                }
            }
            return progress >= target;
        }
    }

    /**
     * One color per rank title, in the same order as names.
     */
    private final Color[] palette = {
        Color.MAROON, Color.BLUE, Color.BROWN, Color.CHARTREUSE,
        Color.CORAL, Color.CYAN, Color.DARK_GRAY, Color.FIREBRICK,
        Color.FOREST, Color.GOLD, Color.GOLDENROD, Color.GRAY,
        Color.GREEN, Color.LIGHT_GRAY, Color.LIME, Color.MAGENTA,
        Color.MAROON, Color.NAVY, Color.OLIVE, Color.ORANGE,
        Color.PINK, Color.PURPLE, Color.RED, Color.ROYAL,
        Color.SALMON, Color.SCARLET, Color.SKY, Color.SLATE,
        Color.TAN, Color.TEAL, Color.VIOLET, Color.WHITE,
        Color.YELLOW
    };

    /**
     * Builds the buttons and the catalogue, derives the pick order and star values, loads titles
     * and colors, then restores state from the saved mission string; game.session, strings and the
     * camera are read here, so they must be ready first.
     */
    public MissionManager(AnimalFusionGame game) {
        this.game = game;
        strings = game.strings;
        creatureRenderer = game.creatureRenderer;
        completedIds = new Array<Integer>();
        activeIds = new Array<Integer>();
        activeProgress = new Array<Integer>();
        activeCounts = new Array<Integer>();
        finishedIds = new Array<Integer>();
        claimedIds = new Array<Integer>();
        timers = new Array<Float>();
        activeParticles = new Array<ParticleInstance>();
        particlePool = new Array<ParticleInstance>();
        restartButton = new MenuButton(strings.restartMissions.get(), Color.TAN, 60.0F / game.tileSize, -1.0F, -1.0F, Align.center, "restart missions");
        // Placed at 92% across, moved left by half the button width.
        continueButton = new MenuButton(null, 0.92F - 0.5F * GameScreen.buttonSize / game.camera.viewportWidth, 0.5F, 1.0F * GameScreen.buttonSize, 1.0F * GameScreen.buttonSize, "continue missions");
        rows = new Array<Array<Integer>>();
        missions = new Array<Mission>();
        // Each row opens with rows.add, and every rows.peek().add(k) records the index of the
        // mission added just before it, so k must equal missions.size - 1; a mission left out of
        // every row keeps the interleave loop below from ending.
        rows.add(new Array<Integer>());
        missions.add(new Mission(49));
        rows.peek().add(0);
        missions.add(new Mission(86));
        rows.peek().add(1);
        missions.add(new Mission(50));
        rows.peek().add(2);
        missions.add(new Mission(85));
        rows.peek().add(3);
        missions.add(new Mission(51));
        rows.peek().add(4);
        missions.add(new Mission(52));
        rows.peek().add(5);
        missions.add(new Mission(53));
        rows.peek().add(6);
        missions.add(new Mission(54));
        rows.peek().add(7);
        missions.add(new Mission(55));
        rows.peek().add(8);
        missions.add(new Mission(56));
        rows.peek().add(9);
        missions.add(new Mission(57));
        rows.peek().add(10);
        rows.add(new Array<Integer>());
        missions.add(new Mission(0));
        rows.peek().add(11);
        missions.add(new Mission(89));
        rows.peek().add(12);
        missions.add(new Mission(79));
        rows.peek().add(13);
        missions.add(new Mission(10));
        rows.peek().add(14);
        missions.add(new Mission(63));
        rows.peek().add(15);
        missions.add(new Mission(64));
        rows.peek().add(16);
        missions.add(new Mission(90));
        rows.peek().add(17);
        missions.add(new Mission(116));
        rows.peek().add(18);
        missions.add(new Mission(23));
        rows.peek().add(19);
        missions.add(new Mission(80));
        rows.peek().add(20);
        missions.add(new Mission(81));
        rows.peek().add(21);
        missions.add(new Mission(117));
        rows.peek().add(22);
        missions.add(new Mission(118));
        rows.peek().add(23);
        missions.add(new Mission(82));
        rows.peek().add(24);
        rows.add(new Array<Integer>());
        // Timed missions take a target, the session meter they watch and a unit shown after the
        // remaining amount, such as m for distance.
        missions.add(new TimedMission(125, 2000.0F, game.session.coinMeter, ""));
        rows.peek().add(25);
        missions.add(new TimedMission(128, 3000.0F, game.session.distanceMeterTotal, "m"));
        rows.peek().add(26);
        missions.add(new TimedMission(137, 15.0F, game.session.diamondMeter, ""));
        rows.peek().add(27);
        missions.add(new TimedMission(158, 50.0F, game.session.coinGroupMeter, ""));
        rows.peek().add(28);
        missions.add(new TimedMission(126, 4000.0F, game.session.coinMeter, ""));
        rows.peek().add(29);
        missions.add(new TimedMission(129, 6000.0F, game.session.distanceMeterTotal, "m"));
        rows.peek().add(30);
        missions.add(new TimedMission(138, 30.0F, game.session.diamondMeter, ""));
        rows.peek().add(31);
        missions.add(new TimedMission(159, 100.0F, game.session.coinGroupMeter, ""));
        rows.peek().add(32);
        missions.add(new TimedMission(127, 8000.0F, game.session.coinMeter, ""));
        rows.peek().add(33);
        missions.add(new TimedMission(130, 15000.0F, game.session.distanceMeterTotal, "m"));
        rows.peek().add(34);
        missions.add(new TimedMission(139, 60.0F, game.session.diamondMeter, ""));
        rows.peek().add(35);
        missions.add(new TimedMission(160, 200.0F, game.session.coinGroupMeter, ""));
        rows.peek().add(36);
        rows.add(new Array<Integer>());
        missions.add(new Mission(2));
        rows.peek().add(37);
        missions.add(new Mission(6));
        rows.peek().add(38);
        missions.add(new Mission(43));
        rows.peek().add(39);
        missions.add(new Mission(78));
        rows.peek().add(40);
        missions.add(new Mission(26));
        rows.peek().add(41);
        missions.add(new Mission(14));
        rows.peek().add(42);
        missions.add(new Mission(36));
        rows.peek().add(43);
        missions.add(new Mission(24));
        rows.peek().add(44);
        missions.add(new Mission(106));
        rows.peek().add(45);
        missions.add(new Mission(37));
        rows.peek().add(46);
        missions.add(new Mission(107));
        rows.peek().add(47);
        missions.add(new Mission(161));
        rows.peek().add(48);
        rows.add(new Array<Integer>());
        missions.add(new Mission(3));
        rows.peek().add(49);
        missions.add(new Mission(47));
        rows.peek().add(50);
        missions.add(new Mission(13));
        rows.peek().add(51);
        missions.add(new Mission(18));
        rows.peek().add(52);
        missions.add(new Mission(77));
        rows.peek().add(53);
        missions.add(new Mission(45));
        rows.peek().add(54);
        missions.add(new Mission(75));
        rows.peek().add(55);
        missions.add(new Mission(46));
        rows.peek().add(56);
        missions.add(new Mission(109));
        rows.peek().add(57);
        rows.add(new Array<Integer>());
        missions.add(new Mission(29));
        rows.peek().add(58);
        missions.add(new Mission(98));
        rows.peek().add(59);
        missions.add(new Mission(99));
        rows.peek().add(60);
        missions.add(new Mission(100));
        rows.peek().add(61);
        missions.add(new Mission(101));
        rows.peek().add(62);
        missions.add(new Mission(102));
        rows.peek().add(63);
        missions.add(new Mission(103));
        rows.peek().add(64);
        missions.add(new Mission(104));
        rows.peek().add(65);
        missions.add(new Mission(105));
        rows.peek().add(66);
        rows.add(new Array<Integer>());
        missions.add(new Mission(4));
        rows.peek().add(67);
        missions.add(new Mission(11));
        rows.peek().add(68);
        missions.add(new Mission(25));
        rows.peek().add(69);
        missions.add(new Mission(71));
        rows.peek().add(70);
        missions.add(new Mission(115));
        rows.peek().add(71);
        missions.add(new Mission(72));
        rows.peek().add(72);
        missions.add(new Mission(73));
        rows.peek().add(73);
        missions.add(new Mission(76));
        rows.peek().add(74);
        missions.add(new Mission(74));
        rows.peek().add(75);
        rows.add(new Array<Integer>());
        missions.add(new TimedMission(131, 20.0F, game.session.bodypartMeter, ""));
        rows.peek().add(76);
        missions.add(new TimedMission(134, 10.0F, game.session.transformationMeter, ""));
        rows.peek().add(77);
        missions.add(new TimedMission(149, 3.0F, game.session.bonusAnimalMeter, ""));
        rows.peek().add(78);
        missions.add(new TimedMission(146, 5.0F, game.session.enhancementMeter, ""));
        rows.peek().add(79);
        missions.add(new TimedMission(132, 50.0F, game.session.bodypartMeter, ""));
        rows.peek().add(80);
        missions.add(new TimedMission(135, 20.0F, game.session.transformationMeter, ""));
        rows.peek().add(81);
        missions.add(new TimedMission(150, 6.0F, game.session.bonusAnimalMeter, ""));
        rows.peek().add(82);
        missions.add(new TimedMission(147, 10.0F, game.session.enhancementMeter, ""));
        rows.peek().add(83);
        missions.add(new TimedMission(133, 100.0F, game.session.bodypartMeter, ""));
        rows.peek().add(84);
        missions.add(new TimedMission(136, 50.0F, game.session.transformationMeter, ""));
        rows.peek().add(85);
        missions.add(new TimedMission(151, 15.0F, game.session.bonusAnimalMeter, ""));
        rows.peek().add(86);
        missions.add(new TimedMission(148, 20.0F, game.session.enhancementMeter, ""));
        rows.peek().add(87);
        rows.add(new Array<Integer>());
        missions.add(new Mission(7));
        rows.peek().add(88);
        missions.add(new Mission(88));
        rows.peek().add(89);
        missions.add(new Mission(87));
        rows.peek().add(90);
        missions.add(new Mission(83));
        rows.peek().add(91);
        missions.add(new Mission(62));
        rows.peek().add(92);
        missions.add(new Mission(22));
        rows.peek().add(93);
        missions.add(new Mission(41));
        rows.peek().add(94);
        missions.add(new Mission(40));
        rows.peek().add(95);
        missions.add(new Mission(61));
        rows.peek().add(96);
        missions.add(new Mission(48));
        rows.peek().add(97);
        missions.add(new Mission(110));
        rows.peek().add(98);
        rows.add(new Array<Integer>());
        missions.add(new Mission(9));
        rows.peek().add(99);
        missions.add(new Mission(21));
        rows.peek().add(100);
        missions.add(new Mission(91));
        rows.peek().add(101);
        missions.add(new Mission(1));
        rows.peek().add(102);
        missions.add(new Mission(31));
        rows.peek().add(103);
        missions.add(new Mission(42));
        rows.peek().add(104);
        missions.add(new Mission(84));
        rows.peek().add(105);
        missions.add(new Mission(44));
        rows.peek().add(106);
        missions.add(new Mission(59));
        rows.peek().add(107);
        missions.add(new Mission(28));
        rows.peek().add(108);
        missions.add(new Mission(12));
        rows.peek().add(109);
        missions.add(new Mission(35));
        rows.peek().add(110);
        missions.add(new Mission(32));
        rows.peek().add(111);
        rows.add(new Array<Integer>());
        missions.add(new Mission(108));
        rows.peek().add(112);
        missions.add(new Mission(92));
        rows.peek().add(113);
        missions.add(new Mission(111));
        rows.peek().add(114);
        missions.add(new Mission(93));
        rows.peek().add(115);
        missions.add(new Mission(112));
        rows.peek().add(116);
        missions.add(new Mission(94));
        rows.peek().add(117);
        missions.add(new Mission(95));
        rows.peek().add(118);
        missions.add(new Mission(113));
        rows.peek().add(119);
        missions.add(new Mission(96));
        rows.peek().add(120);
        missions.add(new Mission(97));
        rows.peek().add(121);
        missions.add(new Mission(114));
        rows.peek().add(122);
        rows.add(new Array<Integer>());
        missions.add(new Mission(38));
        rows.peek().add(123);
        missions.add(new Mission(27));
        rows.peek().add(124);
        missions.add(new Mission(30));
        rows.peek().add(125);
        missions.add(new Mission(39));
        rows.peek().add(126);
        missions.add(new Mission(68));
        rows.peek().add(127);
        missions.add(new Mission(67));
        rows.peek().add(128);
        missions.add(new Mission(69));
        rows.peek().add(129);
        missions.add(new Mission(58));
        rows.peek().add(130);
        missions.add(new Mission(66));
        rows.peek().add(131);
        missions.add(new Mission(162));
        rows.peek().add(132);
        missions.add(new Mission(163));
        rows.peek().add(133);
        rows.add(new Array<Integer>());
        missions.add(new TimedMission(152, 3.0F, game.session.deathMeter, ""));
        rows.peek().add(134);
        missions.add(new TimedMission(155, 2.0F, game.session.minigameMeter, ""));
        rows.peek().add(135);
        missions.add(new TimedMission(140, 2.0F, game.session.reviveMeter, ""));
        rows.peek().add(136);
        missions.add(new TimedMission(143, 20.0F, game.session.powerUpMeter, ""));
        rows.peek().add(137);
        missions.add(new TimedMission(153, 6.0F, game.session.deathMeter, ""));
        rows.peek().add(138);
        missions.add(new TimedMission(156, 5.0F, game.session.minigameMeter, ""));
        rows.peek().add(139);
        missions.add(new TimedMission(141, 4.0F, game.session.reviveMeter, ""));
        rows.peek().add(140);
        missions.add(new TimedMission(144, 50.0F, game.session.powerUpMeter, ""));
        rows.peek().add(141);
        missions.add(new TimedMission(154, 15.0F, game.session.deathMeter, ""));
        rows.peek().add(142);
        missions.add(new TimedMission(157, 10.0F, game.session.minigameMeter, ""));
        rows.peek().add(143);
        missions.add(new TimedMission(142, 8.0F, game.session.reviveMeter, ""));
        rows.peek().add(144);
        missions.add(new TimedMission(145, 100.0F, game.session.powerUpMeter, ""));
        rows.peek().add(145);
        rows.add(new Array<Integer>());
        missions.add(new Mission(119));
        rows.peek().add(146);
        missions.add(new Mission(120));
        rows.peek().add(147);
        missions.add(new Mission(123));
        rows.peek().add(148);
        missions.add(new Mission(124));
        rows.peek().add(149);
        missions.add(new Mission(121));
        rows.peek().add(150);
        missions.add(new Mission(122));
        rows.peek().add(151);
        missions.add(new Mission(164));
        rows.peek().add(152);
        rows.add(new Array<Integer>());
        missions.add(new Mission(70));
        rows.peek().add(153);
        missions.add(new Mission(16));
        rows.peek().add(154);
        missions.add(new Mission(15));
        rows.peek().add(155);
        missions.add(new Mission(19));
        rows.peek().add(156);
        missions.add(new Mission(65));
        rows.peek().add(157);
        missions.add(new Mission(20));
        rows.peek().add(158);
        missions.add(new Mission(8));
        rows.peek().add(159);
        missions.add(new Mission(34));
        rows.peek().add(160);
        missions.add(new Mission(33));
        rows.peek().add(161);
        missions.add(new Mission(5));
        rows.peek().add(162);
        missions.add(new Mission(17));
        rows.peek().add(163);
        missions.add(new Mission(60));
        rows.peek().add(164);
        Array<Integer> rowIndexes = new Array<Integer>();
        order = new Array<Integer>();
        int conditionSum = 0;
        int rowIndex = 0;
        int depth = 0;
        int totalCarried = 0;
        // Interleave the rows: each pass takes the next mission of every row.
        while (order.size < missions.size) {
            if (rowIndex < rows.size) {
                if (rows.get(rowIndex).size > depth) {
                    order.add(rows.get(rowIndex).get(depth));
                    // Base star value is depth + 1 capped at 10: the first mission of each row
                    // carries 1 star, the tenth and later ones 10.
                    totalCarried += missions.get(order.peek()).carried = Math.min(depth + 1, 10);
                    rowIndexes.add(rowIndex);
                    conditionSum += missions.get(order.peek()).conditionId;
                }
                rowIndex++;
            } else {
                // Past the last row, wrap to row 0 one step deeper.
                rowIndex %= rows.size;
                depth++;
            }
        }
        if (game.debugMode) {
            // This printed check runs only when game.debugMode is set. It compares 0 + 1 + ... +
            // (missions.size - 1) with conditionSum, and the two match when the condition ids are
            // exactly that range. The lines after it print the total base stars and values derived
            // from them with the level formula used in loadSave.
            int maxConditionId = missions.size - 1;
            // Triangular number of the largest index set against the sum of condition ids.
            System.out.println(maxConditionId * (maxConditionId + 1) / 2 + " = " + conditionSum);
            System.out.println(totalCarried);
            // Level reached with every base star, by the same formula as loadSave, and the
            // triangular number of that level.
            double cap = Math.sqrt(totalCarried + 1) - 0.9999;
            System.out.println(cap);
            int maxLevel = MathUtils.floor((float) cap);
            System.out.println(maxLevel * (maxLevel + 1) / 2);
        }
        sortedOrder = new Array<Integer>();
        int conditionId = 0;
        // For condition id 0, 1, 2 and so on, the first mission using it is recorded; the loop
        // stops when as many entries as missions are found.
        while (sortedOrder.size < order.size) {
            for (int i = 0; i < missions.size; i++) {
                if (missions.get(i).conditionId == conditionId) {
                    sortedOrder.add(i);
                    break;
                }
            }
            conditionId++;
        }
        names = new Array<String>();
        // 33 titles, matching the 33 palette colors used with them.
        for (int i = 0; i < 33; i++) {
            names.add(strings.rankTitles.get(i).get());
        }
        colors = new Array<Color>();
        for (Color c : palette) {
            colors.add(c);
        }
        loadSave(game.gameData.completedMissions.getValue());
    }

    /**
     * Returns the first mission in pick order that is neither completed nor on show, claimed ones
     * included since they keep their slot, or -1 when none is left, which leaves a slot empty.
     */
    private int pickNextMission() {
        for (int i = 0; i < missions.size; i++) {
            int n = order.get(i);
            if (completedIds.indexOf(n, false) == -1 && activeIds.indexOf(n, false) == -1) {
                return n;
            }
        }
        return -1;
    }

    /**
     * Draws the hint for slot targetIndex at the top of the layout and a green banner for each
     * finished mission, then sets labelBottom to the lowest of them.
     */
    public final void updateLabels() {
        layout = ((GameScreen) game.getScreen()).viewport;
        // Screen pixels per camera unit vertically.
        float unit = layout.height / game.camera.viewportHeight;
        GameScreen gameScreen = (GameScreen) game.getScreen();
        // With option 0 or 2 selected the hint raise follows the menu panel, 1 - progress while
        // not reversed and progress while reversed; other options give 0.
        float hintRaise = gameScreen.selectedOption != 0 ? gameScreen.selectedOption != 2 ? 0.0F : (!gameScreen.menuPanel.reversed ? 1.0F - gameScreen.menuPanel.progress() : gameScreen.menuPanel.progress()) : (!gameScreen.menuPanel.reversed ? 1.0F - gameScreen.menuPanel.progress() : gameScreen.menuPanel.progress());
        lastLabel = null;
        // Nothing is drawn when no valid slot is targeted, the session suppresses hints, or the
        // tween is at or below 0.
        if (targetIndex < 0 || targetIndex >= activeIds.size || game.session.hintSuppressed || hintTween.value <= 0.0F) {
        } else {
            BitmapFont.Brush brush = game.font.getData();
            // Text size and wrap width both grow with hintTween.value.
            float scale = 60.0F / game.tileSize * unit * hintTween.value;
            brush.setScale(scale, scale);
            starText.delete(0, starText.length());
            // A hint whose mission is already claimed, or a slot of -1 with no mission, is skipped
            // by moving on to the next slot, and nothing is drawn this frame.
            if (activeIds.get(targetIndex) != -1 && claimedIds.indexOf(activeIds.get(targetIndex), false) == -1) {
                starText.append(missions.get(activeIds.get(targetIndex)).getDescription());
                currentColor = GameScreen.brownColor;
                // y is the layout's top edge plus a quarter of the viewport height per unit of
                // hintRaise.
                lastLabel = game.textFrame.drawLabel(layout.x + layout.width / 2.0F, hintRaise * game.camera.viewportHeight / 4.0F + (layout.y + layout.height), starText, currentColor, Align.center, 2, 1, layout.width / 1.5F * hintTween.value, false, Color.TAN, false);
            } else {
                targetIndex++;
            }
        }
        // Falls back to the top of the layout when the hint was not drawn.
        labelBottom = lastLabel != null ? lastLabel.y : layout.y + layout.height;
        lastLabel = null;
        if (finishedIds.size <= 0) {
        } else {
            BitmapFont.Brush brush = game.font.getData();
            float scale = 60.0F / game.tileSize * unit;
            brush.setScale(scale, scale);
            for (Integer missionId : finishedIds) {
                starText.delete(0, starText.length());
                starText.append(prefix);
                starText.append(missions.get(missionId).getDescription());
                game.glyphLayout.setText(game.font, starText);
                // timers shares each banner's index in finishedIds.
                float timeLeft = timers.get(finishedIds.indexOf(missionId, true));
                // Over 3 s a banner is offset by 150 units at 3.0 s left, eases to 0 by 2.7 s,
                // stays put, then moves out again, 100 units at 0.1 s left.
                float raise = Math.max(0.0F, (timeLeft - 2.7F) * 500.0F * unit);
                float labelY = Math.max(0.0F, (0.3F - timeLeft) * 500.0F * unit) + raise + layout.y + layout.height;
                lastLabel = game.textFrame.drawLabel(layout.x + layout.width / 2.0F, labelY, starText, Color.GREEN, Align.center, 2, 1, layout.width / 1.5F, false, Color.WHITE, true);
            }
            // Font scale goes back to 48 / tileSize, without the screen factor.
            brush = game.font.getData();
            scale = 48.0F / game.tileSize;
            brush.setScale(scale, scale);
        }
        if (lastLabel != null) {
            labelBottom = Math.min(labelBottom, lastLabel.y);
        }
    }

    /**
     * Counts down banner timers, then, while missions are enabled, tests each active, unclaimed
     * mission's condition against the session and claims those met; last it advances the hint
     * cycle.
     */
    public final void updateMissions(float delta, boolean drainingActive) {
        // Walks backward so both parallel arrays can drop the same index in step.
        for (int i = finishedIds.size - 1; i >= 0; i--) {
            timers.set(i, timers.get(i) - delta);
            if (timers.get(i) <= 0.0F) {
                finishedIds.removeIndex(i);
                timers.removeIndex(i);
            }
        }
        if (missionsEnabled) {
            for (Integer missionId : activeIds) {
                // Only unclaimed missions are tested, so each completion fires its event, sound
                // and banner only once. A slot of -1 holds no mission.
                if (missionId != -1 && claimedIds.indexOf(missionId, false) == -1) {
                    completed = false;
                    // Switches on the condition id, not the mission index; rounded meters count
                    // 2.6 as 3.
                    switch (missions.get(missionId).conditionId) {
                        case 0: completed = game.session.coinMeter.value >= 50.0F; break;
                        case 1: completed = game.session.hitMovingSpike; break;
                        case 2: completed = MathUtils.round(game.session.bodypartMeter.value) > 0; break;
                        case 3: completed = MathUtils.round(game.session.transformationMeter.value) > 0; break;
                        case 4: completed = game.session.obstaclesBroken > 0; break;
                        case 5: completed = game.session.powerUp.midasTouch; break;
                        case 6: completed = MathUtils.round(game.session.bodypartMeter.value) >= 3; break;
                        case 7: completed = game.session.distanceMeterTotal.value >= 500.0F; break;
                        case 8: completed = game.session.powerUp.magnetizing; break;
                        case 9: completed = game.session.hitSpike; break;
                        case 10: completed = game.session.coinMeter.value >= 500.0F; break;
                        case 11: completed = game.session.obstaclesBroken >= 10; break;
                        case 12: completed = game.session.deathCause == 3; break;
                        case 13: completed = MathUtils.round(game.session.transformationMeter.value) >= 2; break;
                        // Met while between 0 and 1 second of body-part time is left.
                        case 14: completed = game.session.bodypartTimeLeft <= 1.0F && game.session.bodypartTimeLeft > 0.0F; break;
                        case 15: completed = game.session.powerUp.wasActive; break;
                        case 16: completed = game.session.powerUp.dashing; break;
                        case 17: completed = game.session.midasMovingSpike; break;
                        case 18: {
                            int playedAnimals = 0;
                            for (Integer plays : game.session.animalPlays) {
                                playedAnimals = plays.intValue() > 0 ? playedAnimals + 1 : playedAnimals;
                            }
                            completed = playedAnimals >= 3;
                            break;
                        }
                        case 19: completed = game.session.powerUp.freezing; break;
                        case 20: completed = game.session.powerUp.ghosting; break;
                        case 21: completed = game.session.deathCause == 0; break;
                        case 22: completed = game.session.distanceMeterTotal.value >= 2000.0F; break;
                        case 23: completed = game.session.coinMeter.value >= 1000.0F; break;
                        case 24: completed = game.session.frozenBodypart; break;
                        case 25: completed = game.session.obstaclesPassedInRow >= 10; break;
                        case 26: completed = game.session.dashBodyparts >= 2; break;
                        case 27: completed = game.session.dogAirTime >= 5.0F; break;
                        case 28: completed = game.session.hitFrozenMovingSpike; break;
                        case 29: completed = game.session.hasPart("cockatiel", "head", "dolphin"); break;
                        case 30: completed = game.session.dolphinJumpedObstacle; break;
                        case 31: completed = game.session.deathCause == 1; break;
                        case 32: completed = game.session.deathCause == 2; break;
                        case 33: completed = game.session.magnetOnChange; break;
                        case 34: completed = game.session.ghostEndedInObstacle; break;
                        case 35: completed = game.session.nearMissMovingSpike; break;
                        case 36: completed = game.session.bodypartFromFarAhead; break;
                        case 37: completed = game.session.bodypartTimeLeft >= 20.0F; break;
                        case 38: completed = game.session.dolphinCeilingSpike; break;
                        case 39: completed = game.session.dolphinAirTime >= 10.0F; break;
                        case 40: completed = game.session.metresSinceTransformation >= 1000.0F; break;
                        case 41: completed = game.session.metresSinceCoin >= 100.0F; break;
                        case 42: completed = MathUtils.round(game.session.reviveMeter.value) > 0; break;
                        case 43: completed = game.session.posX > creatureRenderer.walker.posX + creatureRenderer.walker.hitCircle.radius && creatureRenderer.walker.spikeIndex != -1; break;
                        case 44: completed = game.session.deathCause == 0 && game.session.posX > creatureRenderer.walker.posX + creatureRenderer.walker.hitCircle.radius; break;
                        case 45: completed = MathUtils.round(game.session.transformationMeter.value) >= 5; break;
                        case 46: completed = MathUtils.round(game.session.transformationMeter.value) >= 10; break;
                        case 47: completed = game.session.animalPlays.indexOf(2, false) != -1; break;
                        case 48: completed = game.session.distanceMeterTotal.value >= 3000.0F; break;
                        // Cases 49 to 57 hold while the animal at game.level has the given type.
                        case 49: completed = game.animals.get(game.level).type.equals("cockatiel"); break;
                        case 50: completed = game.animals.get(game.level).type.equals("dog"); break;
                        case 51: completed = game.animals.get(game.level).type.equals("dolphin"); break;
                        case 52: completed = game.animals.get(game.level).type.equals("giraffe"); break;
                        case 53: completed = game.animals.get(game.level).type.equals("hippopotamus"); break;
                        case 54: completed = game.animals.get(game.level).type.equals("bat"); break;
                        case 55: completed = game.animals.get(game.level).type.equals("chameleon"); break;
                        case 56: completed = game.animals.get(game.level).type.equals("fish"); break;
                        case 57: completed = game.animals.get(game.level).type.equals("sheep"); break;
                        case 58: completed = game.session.chameleonHopCount >= 30; break;
                        // Death distance must lie between 1500 and 1600 inclusive.
                        case 59: completed = game.session.deathDistance >= 1500.0F && game.session.deathDistance <= 1600.0F; break;
                        // Every one of the five hit counters must be above 0; case 61 needs all
                        // five at 0 over 1000 distance.
                        case 60: completed = game.session.powerUp.hitCounts[0] > 0 && game.session.powerUp.hitCounts[1] > 0 && game.session.powerUp.hitCounts[2] > 0 && game.session.powerUp.hitCounts[3] > 0
                                && game.session.powerUp.hitCounts[4] > 0; break;
                        case 61: completed = game.session.distanceMeterTotal.value >= 1000.0F && game.session.powerUp.hitCounts[0] == 0 && game.session.powerUp.hitCounts[1] == 0 && game.session.powerUp.hitCounts[2] == 0
                                && game.session.powerUp.hitCounts[3] == 0 && game.session.powerUp.hitCounts[4] == 0; break;
                        case 62: completed = game.session.distanceMeterTotal.value >= 300.0F && game.session.obstaclesBroken == 0; break;
                        case 63: completed = game.session.hadDoubleCoin; break;
                        case 64: completed = game.session.hadDoubleDiamond; break;
                        case 65: completed = game.session.dashDistance >= 300.0F; break;
                        case 66: completed = game.session.sheepJumpCount >= 20; break;
                        case 67: completed = game.session.hippoAirTime >= 30.0F; break;
                        case 68: completed = game.session.giraffeCleanDistance >= 100.0F && game.animals.get(game.level).type.equals("giraffe"); break;
                        case 69: completed = game.session.batCeilingTouches >= 30; break;
                        // With fewer than three rounded diamonds, case 79 runs on into case 70 and
                        // ends false; moving either case changes that.
                        case 79:
                            if (MathUtils.round(game.session.diamondMeter.value) >= 3) {
                                completed = true;
                                break;
                            }
                        case 70: completed = false; break;
                        case 71: completed = game.session.obstaclesBroken >= 20; break;
                        case 72: completed = game.session.dashObstaclesBroken >= 20; break;
                        case 73: completed = game.session.obstaclesTouched >= 50; break;
                        case 74: completed = game.session.midasObstacles >= 10; break;
                        case 75: completed = game.session.animalPlays.indexOf(3, false) != -1; break;
                        case 76: completed = game.session.breakerAnimals.size >= 5; break;
                        case 77: completed = game.session.sameAltitudeChange; break;
                        // Needs exactly 20, not at least 20.
                        case 78: completed = game.session.bodyPartCount == 20; break;
                        case 80: completed = MathUtils.round(game.session.diamondMeter.value) >= 5; break;
                        case 81: completed = game.session.coinMeter.value >= 2000.0F; break;
                        case 82: completed = game.session.coinMeter.value >= 4000.0F; break;
                        case 83: completed = game.session.distanceMeterTotal.value >= 1000.0F; break;
                        case 84: completed = game.session.deathCause != -1 && MathUtils.round(game.session.bodypartMeter.value) == 0; break;
                        case 85: completed = game.session.isBonusRun; break;
                        case 86: completed = game.session.lastAnimalReached; break;
                        case 87: completed = game.session.metresSinceBodypart >= 200.0F; break;
                        case 88: completed = game.session.headDistance >= 50.0F; break;
                        case 89: completed = MathUtils.round(game.session.coinGroupMeter.value) > 0; break;
                        case 90: completed = MathUtils.round(game.session.coinGroupMeter.value) >= 10; break;
                        case 91: completed = game.session.deathCause != -1 && game.session.deathDistance < 100.0F; break;
                        // Cases 92 to 97 need inPlay as well as the enhancement flags.
                        case 92: completed = game.session.inPlay && game.session.enhancementsUsed[0]; break;
                        case 93: completed = game.session.inPlay && game.session.enhancementsUsed[1]; break;
                        case 94: completed = game.session.inPlay && game.session.enhancementsUsed[2]; break;
                        case 95: completed = game.session.inPlay && game.session.enhancementsUsed[3]; break;
                        case 96: {
                            int flaggedCount = 0;
                            for (boolean flag : game.session.enhancementsUsed) {
                                if (flag) {
                                    flaggedCount++;
                                }
                            }
                            completed = game.session.inPlay && flaggedCount >= 2;
                            break;
                        }
                        case 97: {
                            int flaggedCount = 0;
                            for (boolean flag : game.session.enhancementsUsed) {
                                if (flag) {
                                    flaggedCount++;
                                }
                            }
                            completed = game.session.inPlay && flaggedCount >= 4;
                            break;
                        }
                        case 98: completed = game.session.hasPart("dolphin", "head", "dog"); break;
                        case 99: completed = game.session.hasPart("dog", "head", "cockatiel"); break;
                        case 100: completed = game.session.hasHeadOrTail("giraffe", "head"); break;
                        case 101: completed = game.session.hasHeadOrTail("hippopotamus", "head"); break;
                        case 102: completed = game.session.hasHeadOrTail("bat", "head"); break;
                        case 103: completed = game.session.hasHeadOrTail("chameleon", "head"); break;
                        case 104: completed = game.session.hasHeadOrTail("fish", "head"); break;
                        case 105: completed = game.session.hasHeadOrTail("sheep", "head"); break;
                        case 106: completed = game.session.badgeIds.size >= 15; break;
                        case 107: completed = game.session.badgeIds.size >= 30; break;
                        case 108: {
                            GameScreen gs = (GameScreen) game.getScreen();
                            // Wheel cases need the segment index to have reached the end of
                            // wheelSegments and a score of at least 50, 100, 200 or 300.
                            completed = gs.wheelSegmentIndex == gs.wheelSegments.size && gs.score >= 50;
                            break;
                        }
                        case 109: completed = MathUtils.round(game.session.transformationMeter.value) >= 20; break;
                        case 110: completed = game.session.distanceMeterTotal.value >= 5000.0F; break;
                        case 111: completed = ((GameScreen) game.getScreen()).multiplier == 5; break;
                        case 112: {
                            GameScreen gs = (GameScreen) game.getScreen();
                            completed = gs.wheelSegmentIndex == gs.wheelSegments.size && gs.score >= 100;
                            break;
                        }
                        case 113: {
                            GameScreen gs = (GameScreen) game.getScreen();
                            completed = gs.wheelSegmentIndex == gs.wheelSegments.size && gs.score >= 200;
                            break;
                        }
                        case 114: {
                            GameScreen gs = (GameScreen) game.getScreen();
                            completed = gs.wheelSegmentIndex == gs.wheelSegments.size && gs.score >= 300;
                            break;
                        }
                        case 115: completed = game.session.obstaclesBroken >= 10 && game.session.boosting; break;
                        case 116: completed = game.session.headCoins >= 30; break;
                        case 117: completed = game.session.coinGroupBonus >= 100; break;
                        case 118: completed = MathUtils.round(game.session.diamondMeter.value) >= 15; break;
                        case 119: completed = game.session.sectionsSurvived > 0; break;
                        case 120: completed = game.session.sectionsSurvived >= 2; break;
                        case 121: completed = game.session.sectionsSurvived >= 3; break;
                        case 122: completed = game.session.sectionsSurvived >= 4; break;
                        case 123: completed = game.session.inPrecisionSection && game.session.deathCause == 0; break;
                        case 124: completed = game.session.allSectionCoins; break;
                        // Every mission built with ids 125 to 160 is a TimedMission, so the cast
                        // holds; isComplete also advances progress, so timed progress builds only
                        // while its mission is active, unclaimed and missions are enabled.
                        case 125:
                        case 126:
                        case 127:
                        case 128:
                        case 129:
                        case 130:
                        case 131:
                        case 132:
                        case 133:
                        case 134:
                        case 135:
                        case 136:
                        case 137:
                        case 138:
                        case 139:
                        case 140:
                        case 141:
                        case 142:
                        case 143:
                        case 144:
                        case 145:
                        case 146:
                        case 147:
                        case 148:
                        case 149:
                        case 150:
                        case 151:
                        case 152:
                        case 153:
                        case 154:
                        case 155:
                        case 156:
                        case 157:
                        case 158:
                        case 159:
                        case 160:
                            completed = ((TimedMission) missions.get(missionId)).isComplete();
                            break;
                        case 161: completed = game.session.dashBodyparts >= 4; break;
                        case 162: completed = game.session.chameleonCoinGroups >= 10; break;
                        case 163: completed = game.session.dogCeilingTouch; break;
                        case 164: completed = game.session.cleanSection; break;
                        default:
                            break;
                    }
                    // A completion sets the platform label, plays a sound, opens a 3 s banner and
                    // claims the mission, which ends its testing.
                    if (completed) {
                        int completedId = missionId;
                        game.platform.setLabel("mission_completed");
                        game.assets.soundManager.playRandom(SoundManager.SoundEffect.MISSION_COMPLETE);
                        finishedIds.add(completedId);
                        timers.add(3.0F);
                        claimedIds.add(completedId);
                    }
                }
            }
        }
        // The hint cycle pauses while a drain is active or any banner shows, and stops once
        // targetIndex has passed the last slot.
        if (drainingActive || finishedIds.size != 0 || targetIndex >= activeIds.size) {
            return;
        }
        hintTween.update(delta);
        // A finished forward run starts the fade-out; a finished fade-out moves to the next slot
        // and fades in again, so each slot shows once per cycle.
        if (hintTween.isFinished()) {
            if (hintTween.reversed) {
                targetIndex++;
                hintTween.setReversed(false);
            } else {
                hintTween.setReversed(true);
            }
        }
    }

    /**
     * Draws each active mission's description, stacked upward from near the bottom of the layout,
     * with a box of its remaining stars to the right, then the title above; with no mission on
     * show it draws the restart button instead. progress holds two tweens per slot, label slide
     * then star-box slide, and its last tween places the title and restart button.
     */
    public final void drawMissionList(Array<Tween> progress) {
        layout = ((GameScreen) game.getScreen()).viewport;
        float unit = layout.height / game.camera.viewportHeight;
        BitmapFont.Brush brush = game.font.getData();
        float scale = 60.0F / game.tileSize * unit;
        brush.setScale(scale, scale);
        lastLabel = null;
        index = 0;
        boolean anyActive = false;
        for (Integer id : activeIds) {
            if (id.intValue() != -1) {
                starText.delete(0, starText.length());
                boolean complete;
                if (claimedIds.indexOf(id, false) == -1) {
                    starText.append(missions.get(id).getDescription());
                    complete = false;
                } else {
                    starText.append(prefix);
                    starText.append(missions.get(id).getDescription());
                    complete = true;
                }
                if (!complete) {
                    currentColor = GameScreen.brownColor;
                } else {
                    currentColor = Color.GREEN;
                }
                // The first label starts 100 units above the layout bottom.
                if (lastLabel == null) {
                    textY = layout.y + 100.0F * unit;
                }
                lastLabel = game.textFrame.drawLabel(progress.get(index * 2).value * unit + layout.x + 50.0F * unit, textY, starText, currentColor, Align.center, 1, 0, layout.width / 3.0F, true, complete ? Color.WHITE : Color.TAN, true);
                // The next label goes 20 units above this one.
                textY = lastLabel.y + lastLabel.height + 20.0F * unit;
                // Stars still in the slot; the row shrinks as update launches them.
                int starCount = activeCounts.get(index);
                if (starCount > 0) {
                    game.glyphLayout.setText(game.font, "0");
                    float padding = game.glyphLayout.height / 4.0F;
                    starSprite.setScale(game.glyphLayout.height / starSprite.height);
                    float starWidth = starSprite.width * starSprite.scale;
                    // Works out to starCount star widths side by side.
                    float rowWidth = starWidth + (starCount - 1) * starWidth;
                    // Room from the label's end to the layout center, less padding, but never
                    // under a twelfth of the layout width.
                    float available = Math.max(layout.x + layout.width / 2.0F - (lastLabel.x + lastLabel.width) - 2.0F * padding, layout.width / 12.0F);
                    float spacing;
                    // Too wide a row is squeezed: 5 stars 20 wide in 60 of room get a spacing of
                    // (60 - 20) / 4 = 10, so they overlap.
                    if (starCount > 1 && rowWidth > available) {
                        spacing = (available - starWidth) / (starCount - 1);
                    } else {
                        available = rowWidth;
                        spacing = starWidth;
                    }
                    // The box is filled with gray at the brightest channel of the text color.
                    float brightness = Math.max(Math.max(currentColor.r, currentColor.g), currentColor.b);
                    tmpColor.set(brightness, brightness, brightness, 1.0F);
                    game.textFrame.drawBox(progress.get(index * 2 + 1).value * unit + lastLabel.x + lastLabel.width, lastLabel.y + lastLabel.height / 2.0F - 3.0F * padding, 4.0F * padding / 5.0F * 2.0F,
                            available + 2.0F * padding, 6.0F * padding, 4.0F * padding / 3.0F, currentColor, tmpColor, true);
                    for (int k = 0; k < starCount; k++) {
                        starSprite.setRotation(18.0F);
                        starSprite.setColor(tmpColor.set(Color.GRAY).lerp(Color.GOLD, (k + 1.0F) / starCount));
                        starSprite.setCenter(progress.get(index * 2 + 1).value * unit + lastLabel.x + lastLabel.width + padding + starWidth / 2.0F + k * spacing, lastLabel.y + lastLabel.height / 2.0F);
                        // Each star is drawn twice: first 1.5 times larger in Color.BLACK as an
                        // outline, then scaled back by 1/1.5 in the fill color on top.
                        starSprite.scaleBy(1.5F);
                        starSprite.setColor(Color.BLACK);
                        starSprite.draw(game.batch, true, false);
                        starSprite.scaleBy(0.6666667F);
                        starSprite.setColor(Color.GOLD);
                        // Depth differs per star by its place in the row.
                        starSprite.setDepth(0.0F, 0.0F, -2.0F * ((k + 1.0F) / starCount), 0.0F);
                        starSprite.draw(game.batch, true, false);
                    }
                    // The last star drawn becomes the launch point for this slot's stars.
                    starTargets.get(index).set(starSprite.x, starSprite.y);
                    game.textFrame.flush();
                }
                anyActive = true;
            }
            index++;
        }
        // With no label drawn the title goes to the middle of the layout.
        if (lastLabel == null) {
            textY = layout.y + layout.height / 2.0F;
        }
        // With all slots empty, restart begins a new round: roundsCompleted goes up, every mission
        // is worth one more star and completed ones are cleared; reset refills the slots while
        // missionsEnabled keeps its value.
        if (!anyActive) {
            restartButton.setY(0.33333334F);
            restartButton.setX((progress.peek().value + 50.0F) / game.camera.viewportWidth + 0.16666667F);
            restartButton.update(Gdx.graphics.getDeltaTime(), layout);
            restartButton.visible = true;
            if (restartButton.isClicked()) {
                game.gameData.roundsCompleted.add(1);
                for (Mission m : missions) {
                    m.count++;
                }
                completedIds.clear();
                boolean wasEnabled = missionsEnabled;
                reset();
                missionsEnabled = wasEnabled;
            }
            // The title goes above the restart button.
            textY = restartButton.y * layout.height + layout.y + (restartButton.height + 20.0F) * unit;
        }
        brush = game.font.getData();
        scale = 60.0F / game.tileSize * unit;
        brush.setScale(scale, scale);
        game.font.setColor(Color.WHITE);
        starText.delete(0, starText.length());
        if (anyActive) {
            starText.append(strings.missionsTitle.get());
        } else {
            starText.append(strings.allMissionsCompleted.get());
        }
        game.glyphLayout.setText(game.font, starText);
        lastLabel = game.textFrame.drawLabel(progress.peek().value * unit + layout.x + 50.0F * unit, textY, starText, Color.BROWN, Align.center, 1, 0, layout.width / 3.0F, true, Color.TAN, true);
        brush = game.font.getData();
        scale = 48.0F / game.tileSize;
        brush.setScale(scale, scale);
    }

    /**
     * Rebuilds progress from the saved string, which the parsing reads as completed ids, then -,
     * then claimed ids, then |, then pairs of id and timed progress, all comma separated and all
     * condition ids. Mission counts must be 0 on entry, since each completed round adds one to
     * every count here.
     */
    public final void loadSave(String txt) {
        totalStars = 0;
        // Each finished round adds every mission's star value and then raises it, so a mission
        // carried at 2 adds 2 and then 3 over two rounds, ending with count 2.
        for (int i = 0; i < game.gameData.roundsCompleted.value; i++) {
            for (Mission m : missions) {
                totalStars += m.getStarCount();
                m.count++;
            }
        }
        // An empty string becomes "-|": no completed, claimed or timed entries.
        if (txt.length() == 0) {
            txt = "-|";
        }
        claimedIds.clear();
        // Claimed ids sit between - and |; their stars are left out of totalStars, as they still
        // have to fly to the ring.
        savedIds = txt.substring(txt.indexOf("-") + 1, txt.indexOf("|")).split(",");
        for (String s : savedIds) {
            if (!s.isEmpty()) {
                try {
                    claimedIds.add(sortedOrder.get(Integer.parseInt(s)));
                } catch (NumberFormatException err) {
                    // A malformed entry is printed and skipped.
                    err.printStackTrace();
                }
            }
        }
        completedIds.clear();
        // Completed ids come before -, and their star values are added to totalStars.
        savedIds = txt.substring(0, txt.indexOf("-")).split(",");
        for (String s : savedIds) {
            if (!s.isEmpty()) {
                try {
                    int id = sortedOrder.get(Integer.parseInt(s));
                    completedIds.add(id);
                    totalStars = missions.get(id).getStarCount() + totalStars;
                } catch (NumberFormatException err) {
                    err.printStackTrace();
                }
            }
        }
        if (game.isLoading) {
            // Forces 48 stars, which gives level 6.
            totalStars = 48;
        }
        // Level L is reached at (L + 1)^2 - 1 stars: 0 stars give floor(0.0001) = 0, 3 give 1, 7
        // give floor(1.83) = 1, 8 give 2.
        level = (int) Math.floor(Math.sqrt(totalStars + 1) - 0.9999);
        pendingStars = (level + 1) * 1000;
        pendingTokens = level + 1;
        // Slots are refilled before the timed pairs are read, since progress is applied only to
        // missions now on show.
        refreshActive();
        savedIds = txt.substring(txt.indexOf("|") + 1).split(",");
        // Even entries are condition ids and odd entries that timed mission's progress.
        for (int i = 0; i < savedIds.length; i += 2) {
            String s = savedIds[i];
            if (!s.isEmpty()) {
                try {
                    int id = sortedOrder.get(Integer.parseInt(s));
                    if (activeIds.indexOf(id, false) != -1) {
                        ((TimedMission) missions.get(id)).progress = Integer.parseInt(savedIds[i + 1]);
                    }
                } catch (NumberFormatException err) {
                    err.printStackTrace();
                }
            }
        }
    }

    /**
     * Per-frame driver: once every slide tween has settled, moves stars from the first claimed
     * slot to the ring at 3 a second, retires the slot when empty and refills it, then draws the
     * list, the ring and the travelling stars. Returns the result of updateStarField.
     */
    public final boolean update(Array<Tween> progress, float delta) {
        boolean allDone = true;
        // Missions are tested only while the menu is closed.
        missionsEnabled = !((GameScreen) game.getScreen()).isMenuOpen;
        layout = ((GameScreen) game.getScreen()).viewport;
        CoinManager bank = game.creatureRenderer.coins;
        // HUD icons shrink 2% a frame back down to 4% of the layout height after a landing pops
        // them to 5%.
        CoinManager.diamondIconHud.setScale(Math.max(0.04F * layout.height / CoinManager.diamondIconHud.height, CoinManager.diamondIconHud.scale * 0.98F));
        CoinManager.coinIconHud.setScale(Math.max(0.04F * layout.height / CoinManager.coinIconHud.height, CoinManager.coinIconHud.scale * 0.98F));
        // While any mission is claimed, draining waits until all slide tweens have finished.
        if (claimedIds.size > 0) {
            for (Tween t : progress) {
                if (!t.isFinished()) {
                    allDone = false;
                }
            }
        }
        // Stars still needed for the next level, packed together with the stars already earned in this one.
        int neededStars = (level + 2) * (level + 2) - 1 - totalStars;
        // Level 1 with 5 stars: needed 8 - 5 = 3 of 5, so packed is 3 + 2 * 1000 = 2003, giving
        // remaining 3 and earned 2.
        int packedStars = neededStars + ((level + 1) * 2 + 1 - neededStars) * 1000;
        int remainingStars = packedStars % 1000;
        int earnedStars = packedStars / 1000;
        if (allDone) {
            for (int i = 0; i < activeIds.size; i++) {
                // A full ring stops the draining and starts the pulse; updateStarField then pays
                // rewards.
                if (remainingStars == 0) {
                    pulse += delta;
                    allDone = false;
                    break;
                }
                pulse = 0.0F;
                if (claimedIds.indexOf(activeIds.get(i), false) != -1) {
                    // Stars head for the first unfilled ring star.
                    cursor.set(hitPos);
                    starAccum += 3.0F * delta;
                    int spawnCount = (int) starAccum;
                    for (int j = 0; j < spawnCount; j++) {
                        // Launches stop once the slot has no stars left.
                        if (activeCounts.get(i) > 0) {
                            travellingStars.add(new Vector2(starTargets.get(i).x, starTargets.get(i).y));
                            starAccum -= 1.0F;
                            activeCounts.set(i, activeCounts.get(i) - 1);
                            game.creatureRenderer.coins.onCoinCollected();
                        }
                    }
                    boolean landedThisFrame = false;
                    for (int j = travellingStars.size - 1; j >= 0; j--) {
                        starPos.set(travellingStars.get(j).x, travellingStars.get(j).y);
                        // A star lands when it is within one frame's step of 3000 units per
                        // second.
                        if (cursor.dst(starPos) < 3000.0F * delta) {
                            travellingStars.removeIndex(j);
                            // Each landing fills a ring star, which raises earnedStars and moves
                            // hitPos on the next frame.
                            totalStars++;
                            game.assets.soundManager.playRandom(SoundManager.SoundEffect.STAR_LANDING);
                            // cursor is the sprite corner taken from hitPos, so half the star size
                            // centers the effect.
                            float effectX = cursor.x + starSprite.width / 2.0F * starSprite.scale;
                            float effectY = cursor.y + starSprite.height / 2.0F * starSprite.scaleY;
                            if (particlePool.size > 0) {
                                activeParticles.add(particlePool.pop());
                                activeParticles.peek().setPosition(effectX, effectY);
                                activeParticles.peek().getEmitters().first().setSprites(Array.with(new Sprite(starSprite)));
                                activeParticles.peek().start();
                            } else {
                                activeParticles.add(new ParticleInstance());
                                activeParticles.peek().load(Gdx.files.internal(game.platform.getAssetPrefix()
                                        + "GameScreen/particle effects/mission star landing/mission star landing.p"),
                                        game.assets.animalAtlases.get(game.assets.animalAtlases.size - 2));
                                activeParticles.peek().getEmitters().first().setSprites(Array.with(new Sprite(starSprite)));
                                activeParticles.peek().setPosition(effectX, effectY);
                                activeParticles.peek().start();
                            }
                            ((GameScreen) game.getScreen()).resetTimer = 0.0F;
                            landedThisFrame = true;
                        } else {
                            angle = MathUtils.atan2(cursor.y - starPos.y, cursor.x - starPos.x);
                            velocity.set(3000.0F * MathUtils.cos(angle), 3000.0F * MathUtils.sin(angle));
                            travellingStars.get(j).x += velocity.x * delta;
                            travellingStars.get(j).y += velocity.y * delta;
                        }
                    }
                    // The slot retires only after all its stars are launched and landed and none
                    // landed this frame: both tweens run back, and once the star-box tween
                    // finishes the mission is completed, unclaimed and replaced by the next pick
                    // with its star value, and the tweens run forward again.
                    if (!landedThisFrame && activeCounts.get(i) <= 0 && travellingStars.size == 0) {
                        progress.get(i * 2).setReversed(true);
                        progress.get(i * 2 + 1).setReversed(true);
                        if (progress.get(i * 2 + 1).isFinished()) {
                            completedIds.add(activeIds.get(i));
                            claimedIds.removeValue(activeIds.get(i), false);
                            activeIds.set(i, pickNextMission());
                            if (activeIds.get(i) != -1) {
                                activeCounts.set(i, missions.get(activeIds.get(i)).getStarCount());
                            }
                            progress.get(i * 2).setReversed(false);
                            progress.get(i * 2 + 1).setReversed(false);
                            starAccum = 0.0F;
                            // The coin sound pitch restarts from the last entry of pitchSteps.
                            bank.pitchIndex = bank.pitchSteps.length - 1;
                            allDone = false;
                            break;
                        }
                    }
                    // Only the first claimed slot is served each frame.
                    allDone = false;
                    break;
                }
            }
        }
        // The list sets starTargets and the ring sets hitPos here; the next frame's draining reads
        // both.
        drawMissionList(progress);
        boolean fieldDone = updateStarField(allDone, delta, earnedStars, remainingStars);
        currentLayer = starSprite;
        starSprite.setColor(Color.GOLD);
        // Travelling stars are drawn last, in gold, over the list and ring.
        for (int i = 0; i < travellingStars.size; i++) {
            currentLayer.setPosition(travellingStars.get(i).x, travellingStars.get(i).y);
            currentLayer.draw(game.batch, true, false);
        }
        return fieldDone;
    }

    /**
     * Resets the panel for a new run: banners cleared, hint off, payment back to coins, slots
     * refilled, continue disabled; completed, claimed and star totals are kept.
     */
    public final void reset() {
        accum = 0.0F;
        useLevelStars = true;
        targetIndex = 999;
        missionsEnabled = true;
        finishedIds.clear();
        timers.clear();
        refreshActive();
        continueButton.enabled = false;
    }

    /**
     * Fills up to three slots in pick order with missions neither completed nor already taken,
     * plus any claimed mission since && binds before ||, so a claimed mission not yet drained gets
     * its slot back.
     */
    public final void refreshActive() {
        activeIds.clear();
        activeProgress.clear();
        activeCounts.clear();
        starTargets.clear();
        for (int i = 0; activeIds.size < 3 && i < missions.size; i++) {
            int n = order.get(i);
            if (completedIds.indexOf(n, false) == -1 && activeIds.indexOf(n, false) == -1
                    || claimedIds.indexOf(n, false) != -1) {
                activeIds.add(n);
                activeCounts.add(missions.get(n).getStarCount());
                starTargets.add(new Vector2());
                if (missions.get(n) instanceof TimedMission) {
                    // activeProgress holds a timed mission's progress at fill time, or -1 for a
                    // plain mission.
                    activeProgress.add(MathUtils.round(((TimedMission) missions.get(n)).progress));
                } else {
                    activeProgress.add(-1);
                }
            }
        }
    }

    /**
     * Every mission per finished round plus those completed and claimed in this round: 1 round, 10
     * completed and 2 claimed give 165 + 12 = 177.
     */
    public final int getMissionTotal() {
        return game.gameData.roundsCompleted.value * missions.size + completedIds.size + claimedIds.size;
    }

    /**
     * Unlike the ring, which shows level + 1, this names level itself: 0 is the beginner rank, 1
     * gives names[0], 34 gives names[0] + " II"; line breaks in titles become spaces.
     */
    public final String getLevelName() {
        String levelName;
        if (level > 0) {
            int rank = (level - 1) / names.size + 1;
            int nameIndex = (level - 1) % names.size;
            String romanSuffix;
            if (rank > 1) {
                romanSuffix = " ";
                for (int tier = 0; tier < rank; tier++) {
                    romanSuffix += "I";
                }
            } else {
                romanSuffix = "";
            }
            levelName = names.get(nameIndex).replace('\n', ' ') + romanSuffix;
        } else {
            levelName = strings.beginnerRank.get();
        }
        return levelName;
    }

    /**
     * Wipes all mission progress back to level 0 with rewards queued for the first level-up;
     * roundsCompleted in gameData is not touched.
     */
    public final void clearProgress() {
        for (Mission m : missions) {
            m.count = 0;
            if (m instanceof TimedMission) {
                ((TimedMission) m).progress = 0.0F;
            }
        }
        totalStars = 0;
        level = 0;
        pendingStars = (level + 1) * 1000;
        pendingTokens = level + 1;
        completedIds.clear();
        claimedIds.clear();
        refreshActive();
    }
}
