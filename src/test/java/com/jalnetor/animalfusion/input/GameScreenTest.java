package com.jalnetor.animalfusion.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import org.junit.Test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.jalnetor.animalfusion.AnimalFusionGame;
import com.jalnetor.animalfusion.MenuButton;
import com.jalnetor.animalfusion.desktop.DesktopHost;

/**
 * Under the desktop host (Xvfb; assets on the class path): loading hands over to GameScreen,
 * PLAY starts a run, pause and resume hold and release it, the animal dies, the revive
 * offer, the missions page and the minigame lead to the game-over panel with the statistics and
 * the mission checks updated, and retry starts again. Clicks go through a Gdx.input stand-in that
 * the buttons poll. Before that, a chosen starter without diamonds shows the diamonds popup, which
 * its X closes; three missions are claimed so that the missions page fills the ring and pays out.
 */
public class GameScreenTest {
    private AnimalFusionGame game;
    private GameScreen screen;
    /**
     * step is the script position, and wait is the frames left before advance may run. touchFrames
     * counts down a simulated touch. lastStage and lastTutorial are the last stage and tutorial
     * seen.
     */
    private int step, wait, touchFrames, lastStage, lastTutorial = -1;
    private float touchX, touchY, cameraX;
    /**
     * Captured in step 0 so that the final assertions compare against the state before PLAY.
     */
    private int deaths, sessions, distance, level, unspent;
    private boolean resumedMoving, missionChecked;

    @Test(timeout = 600000)
    public void playsFromPlayToGameOverAndRetries() {
        game = new AnimalFusionGame(new DesktopHost());
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(1280, 720);
        new Lwjgl3Application(new ApplicationAdapter() {
            @Override public void create() { game.create(); }
            @Override public void resize(int width, int height) { game.resize(width, height); }
            @Override public void dispose() { game.dispose(); }
            @Override public void render() {
                Input input = Gdx.input;
                // isTouched is true while touchFrames is above 1, which is 3 frames, and
                // justTouched only in the first of them. getX and getY give the touch point. The
                // args == null checks let the overloads that take a pointer go to the real input,
                // as does every other call.
                Gdx.input = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class<?>[] {Input.class}, (proxy, method, args) ->
                        method.getName().equals("isTouched") && args == null ? touchFrames > 1
                        : method.getName().equals("justTouched") ? touchFrames == 4
                        : method.getName().equals("getX") && args == null ? (int) touchX
                        : method.getName().equals("getY") && args == null ? (int) touchY : method.invoke(input, args));
                game.render();
                Gdx.input = input;
                touchFrames = Math.max(0, touchFrames - 1);
                // --wait runs every frame, even while a touch is in progress, and advance waits
                // until wait is below 0 and the touch is over.
                if (--wait < 0 && touchFrames == 0) {
                    advance();
                }
            }
        }, config);
        // Step 10 is set only when stage 0 is seen again after retry.
        assertEquals("reached step", 10, step);
        assertTrue("the run moves again after resume", resumedMoving);
        assertTrue("mission 49 (play with the cockatiel) checked", missionChecked);
        assertTrue("the full ring levelled up", game.missionManager.level > level);
        // unspent is minus the diamonds ever collected, taken while diamonds were 0. If 40 were
        // collected and a mission pays 15, diamonds become 15 and collected 55, and 15 - 55 is
        // still -40.
        assertEquals("each diamond paid is also counted as collected", unspent,
                game.gameData.diamonds.value - game.gameData.diamondsEverCollected.value);
        assertEquals("PLAY and retry each count a game session", sessions + 2, game.gameData.gameSessions.value.intValue());
    }

    /**
     * One step of the script per call; wait holds the next call back by that many frames. A new
     * stage or tutorial pop-up is given 90 frames to slide in before its buttons are pressed.
     */
    private void advance() {
        // A new stage or tutorial pop-up only resets the wait. No step is taken in that call.
        if (screen != null && (screen.stage != lastStage || screen.tutorialIndex != lastTutorial)) {
            lastStage = screen.stage;
            lastTutorial = screen.tutorialIndex;
            wait = 90;
            return;
        }
        // While a tutorial is up, its button is pressed before any scripted step.
        if (screen != null && screen.tutorialIndex != -1) {
            press(screen.gotItButton, 0);
            return;
        }
        switch (step) {
            case 0:
                if (game.getScreen() instanceof GameScreen) {
                    screen = (GameScreen) game.getScreen();
                    lastStage = screen.stage;
                    deaths = game.gameData.totalDeaths.value.intValue();
                    sessions = game.gameData.gameSessions.value.intValue();
                    distance = game.gameData.totalDistance.value.intValue();
                    // The random starter can then only be the cockatiel.
                    game.animals.get(1).special = false;
                    game.animals.get(2).special = false;
                    // DASH bought to its fifth stage, then the saved purchases loaded again: it is
                    // on sale once more.
                    game.gameData.diamonds.value = 100;
                    // The count is taken with 100 diamonds, and diamonds go back to 0 afterwards,
                    // so the later PLAY finds too few diamonds.
                    int affordable = game.statsSaver.countAffordable();
                    game.statsSaver.loadPurchases("100,100,100,100,100");
                    game.statsSaver.loadPurchases(game.gameData.purchasedItems.value);
                    assertEquals("items on sale", affordable, game.statsSaver.countAffordable());
                    game.gameData.diamonds.value = 0;
                    unspent = -game.gameData.diamondsEverCollected.value;
                    level = game.missionManager.level;
                    // Marks every active mission as claimed.
                    game.missionManager.claimedIds.addAll(game.missionManager.activeIds);
                    wait = 90;
                    step++;
                }
                break;
            case 1:
                // nextButton is reached by reflection through field.
                press(field(game.mainMenu, "nextButton"), 0);
                step++;
                break;
            case 2:
                press(game.mainMenu.playButton, 60);
                step++;
                break;
            case 3:
                assertTrue("PLAY without 5 diamonds opens the popup", game.statsSaver.popupOpen);
                press(field(game.statsSaver, "closeButton"), 60);
                step++;
                break;
            case 4:
                assertTrue("X closes the popup", !game.statsSaver.popupOpen);
                press(game.mainMenu.playButton, 0);
                step++;
                break;
            case 5:
                // Waits until the run is on, with stage 0, option 1 chosen and the main menu gone,
                // before pausing.
                if (screen.stage == 0 && screen.selectedOption == 1 && !game.mainMenu.active) {
                    press(screen.pauseButton, 60);
                    step++;
                }
                break;
            case 6:
                assertTrue("pause holds the run", screen.isPaused && game.session.paused);
                // The camera position is saved before resume, and step 7 compares against it after
                // the 60 extra frames.
                cameraX = game.camera.position.x;
                press(screen.resumeButton, 60);
                step++;
                break;
            case 7:
                resumedMoving = !screen.isPaused && game.camera.position.x != cameraX;
                step++;
                break;
            case 8:
                // Until the game is over: the revive offer is declined, the missions page goes on
                // once its rewards are paid, the minigame is skipped.
                if (screen.stage == 1) {
                    assertEquals("the death is counted", deaths + 1, game.gameData.totalDeaths.value.intValue());
                    press(screen.continueButton, 30);
                } else if (screen.stage == 2 && game.missionManager.continueButton.enabled) {
                    press(game.missionManager.continueButton, 30);
                } else if (screen.stage == 3 && screen.wheelSegmentIndex < screen.wheelSegments.size) {
                    press(GameScreen.minigameSkipButton, 30);
                } else if (screen.stage == 3) {
                    press(screen.continueButton, 30);
                } else if (screen.stage == 4) {
                    // The run's distance is rounded, as totalDistance is compared in whole units.
                    int run = Math.round(game.session.distanceMeterTotal.value);
                    assertEquals("the distance is added up", distance + run, game.gameData.totalDistance.value.intValue());
                    assertTrue("the best distance is kept", game.gameData.bestDistance.value.intValue() >= run);
                    // Mission 49 counts as checked whether it is now completed or already claimed.
                    for (Integer id : game.missionManager.completedIds) {
                        missionChecked |= game.missionManager.missions.get(id).conditionId == 49;
                    }
                    for (Integer id : game.missionManager.claimedIds) {
                        missionChecked |= game.missionManager.missions.get(id).conditionId == 49;
                    }
                    press(screen.retryButton, 30);
                    step++;
                }
                break;
            case 9:
                if (screen.stage == 0) {
                    step++;
                    Gdx.app.exit();
                }
                break;
            default:
                break;
        }
    }

    private static MenuButton field(Object owner, String name) {
        try {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            // The field must hold a MenuButton. A missing field or failed access ends the test
            // with an AssertionError.
            return (MenuButton) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Touches the middle of button for three frames, lets go in the fourth, then waits extra frames. */
    private void press(MenuButton button, int extra) {
        // Turns the button centre into window pixels. With x 0.4, width 128, viewport width 1280
        // and window width 1280, this gives (0.4 + 0.05) × 1280 = 576.
        touchX = (button.x + button.width / 2.0F / game.camera.viewportWidth) * Gdx.graphics.getWidth();
        // The window's y grows downward, so the fraction is taken from 1.
        touchY = (1.0F - button.y - button.height / 2.0F / game.camera.viewportHeight) * Gdx.graphics.getHeight();
        // A player can only touch what shows in the window.
        assertTrue("button in the window", touchX >= 0 && touchX < Gdx.graphics.getWidth() && touchY >= 0 && touchY < Gdx.graphics.getHeight());
        // Four frames: three with the touch down, the first also justTouched, then one released.
        touchFrames = 4;
        // wait also drops during these four frames, so after release about extra - 1 more frames
        // pass before the next step.
        wait = extra + 2;
    }
}
