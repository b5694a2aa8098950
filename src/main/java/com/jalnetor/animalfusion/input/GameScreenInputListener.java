/*
 * Gesture handler for the game screen, ignoring fling and pan while an overlay is shown or the
 * game is paused. A fast horizontal fling or pan resets the session's power-up, adding 1 to
 * puCanceled only if a power-up was active. A touch while the finished, reversed minigame wheel is
 * spinning stops and respins it, unless the touch lands in the skip-button corner. Every callback
 * returns false, so this listener never consumes a gesture.
 */
package com.jalnetor.animalfusion.input;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;


final class GameScreenInputListener implements com.badlogic.gdx.input.GestureDetector.GestureListener {

	final GameScreen screen;

	GameScreenInputListener(GameScreen gameScreen) {
		screen = gameScreen;
	}

	@Override
	public final boolean fling(float velocityX, float velocityY, int button) {
		if (screen.isOverlayShown || screen.isPaused) {
			return false;
		}
		// The threshold is 1000 camera units per second converted to pixels; for example, a
		// viewport 500 units wide on a 1000-pixel screen needs more than 2000 pixels per second.
		if (Math.abs(velocityX) > (1000.0F / screen.game.camera.viewportWidth) * Gdx.graphics.getWidth()) {
			if (screen.game.session.powerUp.active) {
				screen.game.gameData.puCanceled.add(1);
			}
			screen.game.session.powerUp.reset();
		}
		return false;
	}

	@Override
	public final boolean tap(float x, float y, int count, int button) {
		return false;
	}

	@Override
	public final boolean pan(float x, float y, float deltaX, float deltaY) {
		if (screen.isOverlayShown || screen.isPaused) {
			return false;
		}

		// Same threshold as fling, but deltaX is first divided by clampedDelta.
		if (Math.abs(deltaX / screen.clampedDelta) > (1000.0F / screen.game.camera.viewportWidth) * Gdx.graphics.getWidth()) {
			// active is read before reset() runs, so add(1) depends on the earlier state.
			if (screen.game.session.powerUp.active) {
				screen.game.gameData.puCanceled.add(1);
			}
			screen.game.session.powerUp.reset();
		}

		return false;
	}

	@Override
	public final boolean touchDown(float screenX, float screenY, int pointer, int button) {
		// The touch only counts while the finished minigame panel is reversed, no menu is open and
		// a non-empty wheel is spinning.
		if (!(screen.minigamePanel.isFinished()) || !(screen.minigamePanel.reversed) || screen.isMenuOpen || screen.wheelSegments.size == 0
				|| (screen.wheelSpinSpeed == 0)) {
			return false;
		}

		// Screen coordinates mapped to camera units, measured from the opposite corner
		float x = (1 - screenX / Gdx.graphics.getWidth()) * screen.game.camera.viewportWidth;
		float y = (1 - screenY / Gdx.graphics.getHeight()) * screen.game.camera.viewportHeight;

		// A touch inside the skip button's width and height, measured from the flipped corner, is
		// left to that button.
		if (x < GameScreen.minigameSkipButton.width && y < GameScreen.minigameSkipButton.height) {
			return false;
		}

		// The wheel is stopped before spinWheel() starts the next spin.
		screen.stopWheel();
		screen.spinWheel();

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
}
