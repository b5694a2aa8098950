/*
 * Checks that loadPreferences takes each stat from the save-file line that begins with that stat's
 * name. It runs a headless libGDX app with its own preferences directory, so the preferences start
 * empty. The GameHost is a dynamic proxy that gives every byte[] call the file, every long call 1
 * and every String call "test". Calls that return an interface get another such proxy, so nested
 * platform parts reach the same file.
 */
package com.jalnetor.animalfusion;

import static org.junit.Assert.*;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.jalnetor.animalfusion.callbacks.GameHost;
import java.lang.reflect.Proxy;
import org.junit.After;
import org.junit.Test;

public class SaveFileTest {

	private HeadlessApplication app;

	@After
	public void stopApp() {
		if (app != null)
			app.exit();
	}

	/**
	 * A platform part whose storage holds the given save file, newer than the (empty) preferences:
	 * a byte[] answer is the file, a long answer its played time, an interface answer another such
	 * part; anything else is null.
	 */
	private static Object platform(Class<?> type, byte[] file) {
		// The handler picks its answer by return type alone. The method name and arguments are
		// never read, so every read method on every nested part returns the same file.
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
			Class<?> answer = method.getReturnType();
			if (answer == byte[].class)
				return file;
			if (answer == long.class || answer == Long.class)
				return 1L;
			if (answer == String.class)
				return "test";
			// Recursing here means chains such as an accessor followed by its read method still
			// end at the file.
			return answer.isInterface() ? platform(answer, file) : null;
		});
	}

	@Test
	public void eachStatIsReadFromTheLineThatStartsWithItsName() {
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		// System.nanoTime() in the path gives each run a directory no earlier run has written to.
		config.preferencesDirectory = ".prefs/SaveFileTest-" + System.nanoTime() + "/";
		app = new HeadlessApplication(new ApplicationAdapter() {}, config);
		// "purchased items:" has nothing after the colon, and the test expects that to load as an
		// empty string rather than null.
		byte[] file = "coins:12\ngame sessions:7\nsessions:3\npurchased items:\nanimal fusions:-dog-\n".getBytes();
		AnimalFusionGame game = new AnimalFusionGame((GameHost) platform(GameHost.class, file));

		game.loadPreferences();

		assertEquals(12, game.gameData.coins.value.intValue());
		assertEquals(7, game.gameData.gameSessions.value.intValue());
		// "sessions:" also occurs inside "game sessions:7", which comes first.
		assertEquals(3, game.gameData.launchCount.value.intValue());
		assertEquals("", game.gameData.purchasedItems.value);
		assertEquals("-dog-", game.gameData.animalFusions.value);
	}
}
