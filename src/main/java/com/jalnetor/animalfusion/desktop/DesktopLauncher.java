/*
 * Configures an LWJGL3 window with the game's title and a windowed size, then runs
 * AnimalFusionGame with a DesktopHost; the Lwjgl3Application constructor runs the main loop until
 * the window closes.
 */
package com.jalnetor.animalfusion.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.jalnetor.animalfusion.AnimalFusionGame;

/**
 * The desktop start: the game's 1920x1080 world scaled into a 1280x720 window.
 */
public final class DesktopLauncher {

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Animal Fusion");
		config.setWindowedMode(1280, 720);
		// The host is created here and handed to the game, which reaches every platform service
		// through it.
		new Lwjgl3Application(new AnimalFusionGame(new DesktopHost()), config);
	}
}
