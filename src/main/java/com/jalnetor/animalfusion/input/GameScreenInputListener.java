package com.jalnetor.animalfusion.input;

import com.badlogic.gdx.f_2;


final class GameScreenInputListener implements com.badlogic.gdx.d.a_2.a_3 {

	final GameScreen screen;

	GameScreenInputListener(GameScreen gameScreen) {
		screen = gameScreen;
	}

	@Override
	public final boolean a(float velocity) {
		// Flings are ignored while an overlay is shown or the game is paused.
		if (screen.isOverlayShown || screen.isPaused) {
			return false;
		}
		// Threshold example: 1000 / 500 * 800 = 1600.
		if (Math.abs(velocity) > (1000.0F / screen.game.camera.j) * f_2.b.a()) {
			if (screen.game.session.l.d) {
				screen.game.gameData.o.a(1);
			}
			screen.game.session.l.e();
		}
		return false;
	}

	@Override
	public final boolean b(float deltaX, float deltaY) {
		return false;
	}

	@Override
	public final boolean c(float velocityX, float velocityY) {
		if (screen.isOverlayShown || screen.isPaused) {
			return false;
		}

		// Same threshold as a(float), but velocityX is first divided by clampedDelta.
		if (Math.abs(velocityX / screen.clampedDelta) > (1000.0F / screen.game.camera.j) * f_2.b.a()) {
			// d is read before e() runs, so a(1) depends on the earlier state.
			if (screen.game.session.l.d) {
				screen.game.gameData.o.a(1);
			}
			screen.game.session.l.e();
		}

		return false;
	}

	@Override
	public final boolean a(float deltaX, float deltaY) {
		// Reacts only when the wheel has segments and a nonzero spin speed.
		if (!(screen.minigamePanel.c()) || !(screen.minigamePanel.c) || screen.isMenuOpen || screen.wheelSegments.b == 0
				|| (screen.wheelSpinSpeed == 0)) {
			return false;
		}

		// Screen coordinates mapped to camera units, measured from the opposite corner
		float x = (1 - deltaX / f_2.b.a()) * screen.game.camera.j;
		float y = (1 - deltaY / f_2.b.b()) * screen.game.camera.k;

		// Taps inside the skip button's corner area are left to the button.
		if (x < GameScreen.minigameSkipButton.m && y < GameScreen.minigameSkipButton.o) {
			return false;
		}

		// Stops before spinning again.
		screen.stopWheel();
		screen.spinWheel();

		return false;
	}
}
