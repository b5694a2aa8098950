/*
 * Drives one dog run through the session object and the effect managers by hand, inside a real
 * LWJGL3 window under the desktop host. It checks the band, movement, jump, coin, MAGNET,
 * bodypart, the six death causes and a trail rule. Each group ends by checking the session's
 * meters. Mission checks go through completes, which rebuilds the MissionManager's active list
 * around one condition before asking it to claim.
 */
package com.jalnetor.animalfusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.jalnetor.animalfusion.desktop.DesktopHost;
import com.jalnetor.animalfusion.effects.ArcRect;
import com.jalnetor.animalfusion.effects.CoinManager;
import com.jalnetor.animalfusion.effects.TailRig;
import com.jalnetor.animalfusion.effects.TrailBuffer;
import com.jalnetor.animalfusion.input.GameScreen;

/**
 * Under the desktop host (Xvfb, working directory assets/): once GameScreen is up, a
 * game with the dog is driven through the session directly (GameScreen's own frames are not run):
 * the band, moving and jumping, a coin, the MAGNET power-up, a bodypart, then a death by each
 * cause with a revival in between. The counters, flags and meters are checked as MissionManager
 * and the HUD read them, and missions complete from them.
 */
public class SessionTest {
    /**
     * One frame at 60 fps, used as the time step of every update in this test.
     */
    private static final float DELTA = 1 / 60f;
    private AnimalFusionGame game;
    private Animal2 run;
    /**
     * Set only as the last line of play, so the final assertion also fails when GameScreen was
     * never reached.
     */
    private boolean played;

    @Test(timeout = 600000)
    public void drivesAGameThroughTheSession() {
        game = new AnimalFusionGame(new DesktopHost());
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(1280, 720);
        new Lwjgl3Application(new ApplicationAdapter() {
            @Override public void create() { game.create(); }
            @Override public void resize(int width, int height) { game.resize(width, height); }
            @Override public void dispose() { game.dispose(); }
            // Until GameScreen is current, frames go to the game as usual. On the first GameScreen
            // frame the whole script runs inside that one render call and the app exits, so
            // GameScreen's own render never runs.
            @Override public void render() {
                if (game.getScreen() instanceof GameScreen) {
                    play((GameScreen) game.getScreen());
                    Gdx.app.exit();
                } else {
                    game.render();
                }
            }
        }, config);
        assertTrue("the game reached GameScreen", played);
    }

    private void play(GameScreen screen) {
        run = game.session;
        float height = game.camera.viewportHeight;
        // indexOf with false compares by equals, so this finds the "dog" entry by value.
        int dog = game.assets.animalNames.indexOf("dog", false);
        screen.loadAnimal(dog);
        // No power-up bought: the ones met on the way stay grey and are not taken.
        java.util.Arrays.fill(run.powerUp.levels, 0);
        run.startRun(dog);
        float middle = Animal.offsetForType("dog");
        // The band spans 0.4 of the viewport height on each side of the dog's offset. With a
        // height of 10 and an offset of 2, the floor is at -2 and the top at 6.
        assertEquals("floor of the dog's band", middle - 0.4f * height, run.floorY, 0.01f);
        // The ceiling is the highest posY the player may take, so adding its height gives the
        // band's top edge.
        assertEquals("top of the dog's band", middle + 0.4f * height, run.ceilingY + run.bounds.height, 0.01f);
        assertTrue("a game is on", run.inPlay && !run.inMenu && run.deathCause == -1);

        // Running: the player and the camera move on, the distance grows; a tap makes the dog jump.
        float startX = run.posX, cameraX = game.camera.position.x;
        // At DELTA this is about 12 frames, with the tap flags true as step passes them.
        step(screen, 0.2f, true);
        assertTrue("the dog jumped", run.posY > run.floorY);
        step(screen, 1.5f, false);
        assertTrue("player and camera moved", run.posX > startX && game.camera.position.x > cameraX);
        // A metre is a twentieth of the viewport width. If the viewport is 20 units wide and the
        // player moved 30 units, the meter should read 30, within half a metre.
        assertEquals("distance in metres", (run.posX - startX) / (game.camera.viewportWidth / 20), run.distanceMeterTotal.value, 0.5f);
        assertEquals("back on the floor", run.floorY, run.posY, 0.01f);

        // A coin at the player is collected and, once at the HUD, counted.
        CoinManager coins = game.creatureRenderer.coins;
        // coins0 removes the coins this run has already counted, so after the new coin the saved
        // total must equal coins0 plus the run's meter.
        int coins0 = game.gameData.coins.value.intValue() - Math.round(run.coinMeter.value);
        // Coin words met on the way may lie here; a coin is refused inside their area.
        coins.pulses.clear();
        // Spawned at the player's horizontal middle and a quarter of its height up, so the next
        // single frame overlaps it.
        int coin = coins.spawnCoinAt(run.posX + run.bounds.width / 2, run.posY + run.bounds.height / 4);
        step(screen, DELTA, false);
        assertTrue("coin collected", coins.coins.get(coin).collected);
        // Gives the collected coin 1.5 s to reach the HUD, where it is added to coinMeter.
        step(screen, 1.5f, false);
        assertTrue("coin counted", run.coinMeter.value >= 1);
        assertEquals("coins saved", coins0 + Math.round(run.coinMeter.value), game.gameData.coins.value.intValue());

        // MAGNET at level 1, taken at the player.
        run.powerUp.levels[3] = 1;
        run.powerUp.setType(3);
        run.powerUp.bounds.setPosition(run.posX + run.bounds.width / 2, run.posY);
        step(screen, DELTA, false);
        assertTrue("MAGNET on", run.powerUp.active && run.powerUp.magnetizing);
        assertEquals("power-ups meter", 1, run.powerUpMeter.value, 0);
        assertTrue("mission 8 (get MAGNET)", completes(8));

        // The first bodypart (the head) at the player.
        TailRig walker = game.creatureRenderer.walker;
        placeBodypart(walker, run.posX + run.bounds.width / 2, 30);
        // A bare session update is enough here: the bodypart hit is checked inside the session and
        // needs no effect-manager step.
        run.update(DELTA, false, false);
        assertEquals("bodyparts meter", 1, run.bodypartMeter.value, 0);
        assertTrue("badge of the dog's head", run.badgeIds.contains("dog head", false));
        assertTrue("mission 2 (get a bodypart)", completes(2));

        // A death by each cause, each followed by a revival.
        float view = game.camera.viewportWidth;
        // Indexed by death cause: the mission condition each death should complete, for example
        // cause 3 goes with mission 12.
        int[] missionByCause = {21, 31, 32, 12, 9, 1};
        for (int cause = 0; cause < 6; cause++) {
            // Each pass first parks the bodypart a quarter view ahead of the camera with a live
            // timer. The branches below then change just one thing, so exactly one cause applies.
            placeBodypart(walker, game.camera.position.x + view / 4, 30);
            if (cause == 0)
                run.posX = game.camera.position.x - view;
            else if (cause == 1)
                walker.timer = 0;
            else if (cause == 2)
                placeBodypart(walker, game.camera.position.x + 1.5f * view, 30);
            else if (cause == 3)
                placeBodypart(walker, game.camera.position.x - view, 30);
            else if (cause == 4)
                game.creatureRenderer.spikes.spikes.add(new ArcRect(run.posX + run.bounds.width / 2, run.posY, run.bounds.width, run.bounds.height));
            else
                game.creatureRenderer.spikes.head.set(run.posX + run.bounds.width / 2, run.posY, run.bounds.width, run.bounds.height);
            // One update must both detect the death and set the cause, the stop flags and the
            // deaths meter that are checked next.
            run.update(DELTA, false, false);
            assertEquals("death cause", cause, run.deathCause);
            assertTrue("run stopped", run.stopped && run.isEnding);
            // Every cause launches the head except cause 0, where the player was pushed a full
            // view behind the camera.
            assertEquals("head launched", cause != 0, run.isLaunched);
            assertEquals("deaths meter", cause + 1, run.deathMeter.value, 0);
            assertTrue("mission " + missionByCause[cause], completes(missionByCause[cause]));
            // Spikes from causes 4 and 5 are removed, and the head is moved off the left edge with
            // zero size. Otherwise the revived player would meet them again on the next pass.
            game.creatureRenderer.spikes.spikes.clear();
            game.creatureRenderer.spikes.head.set(-view, 0, 0, 0);
            run.revive();
            assertEquals("alive again", -1, run.deathCause);
            assertEquals("revivals meter", cause + 1, run.reviveMeter.value, 0);
        }
        // Checked after all six deaths and revivals, with the meters at six each.
        assertTrue("mission 42 (die and revive)", completes(42));

        // The bodypart's newest trail point runs out before the older one: the next point follows the older one.
        TrailBuffer trail = walker.trail;
        // The first point gets a lifetime of 1 and the second 0.1, so after 0.2 s only the second
        // has run out. The third point must then link after the first and nothing after it.
        trail.reset();
        trail.addPoint(0, 0, 1, 1);
        trail.addPoint(1, 0, 0.1f, 1);
        trail.update(0.2f);
        trail.addPoint(2, 0, 1, 1);
        TrailBuffer.Segment first = trail.currentSegment();
        assertTrue("trail point added", first.next != null && first.next.posX == 2 && first.next.next == null);
        played = true;
    }

    /** Runs the session and the effect managers for seconds, tapping on the first frame if asked. */
    private void step(GameScreen screen, float seconds, boolean tap) {
        // The loop runs about seconds / DELTA frames. Because time is a float sum, it may run one
        // frame more or fewer than the exact quotient.
        for (float time = 0; time < seconds; time += DELTA) {
            // The second argument holds the tap for the whole call, while the third is true only
            // in the first frame, where time is still 0.
            run.update(DELTA, tap, tap && time == 0);
            game.camera.update();
            // The screen viewport is set to the rectangle the camera shows, because GameScreen's
            // own frames, which would normally do this, do not run here.
            screen.viewport.set(game.camera.position.x - game.camera.viewportWidth / 2, game.camera.position.y - game.camera.viewportHeight / 2,
                    game.camera.viewportWidth, game.camera.viewportHeight);
            game.creatureRenderer.update(DELTA);
        }
    }

    private void placeBodypart(TailRig walker, float x, float time) {
        walker.posX = x;
        walker.timer = time;
        // The hit circle sits at the player's mid-height with half its height as radius, so only x
        // decides whether the bodypart touches the player.
        walker.hitCircle.set(x, run.posY + run.bounds.height / 2, run.bounds.height / 2);
    }

    /** True when the mission with conditionId completes from the session as it is now. */
    private boolean completes(int conditionId) {
        MissionManager missions = game.missionManager;
        // Clears the manager's state and its active and claimed lists, so only missions added here
        // can complete or be claimed.
        missions.reset();
        missions.activeIds.clear();
        missions.claimedIds.clear();
        // A slot left without a mission: the hint passes over it, the check skips it.
        missions.activeIds.add(-1);
        missions.targetIndex = 0;
        // targetIndex 0 points the hint at the -1 slot. updateLabels must move it to 1, which
        // asserts that empty slots are passed over.
        missions.hintTween.value = 1;
        run.hintSuppressed = false;
        missions.updateLabels();
        assertEquals("hint moved past the empty slot", 1, missions.targetIndex);
        // Every mission with this condition is made active, so a claim here means the condition
        // alone completed it.
        for (int i = 0; i < missions.missions.size; i++) {
            if (missions.missions.get(i).conditionId == conditionId)
                missions.activeIds.add(i);
        }
        // A claim of any active mission shows that the condition held.
        missions.updateMissions(0, false);
        return missions.claimedIds.size > 0;
    }
}
