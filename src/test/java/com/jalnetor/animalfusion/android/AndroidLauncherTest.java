/*
 * Runs AndroidLauncher under Robolectric and checks what its AndroidResolver does. It covers the
 * game-helper sign-in on start, the order of activity results between billing and sign-in, unpaid
 * purchases, cloud saves, the main menu on a no-op GL, music disposal and ad requests. The tests
 * observe results through Robolectric's shadow dialogs and logs. Most tests build their own
 * activity, but mainMenuRunsOverEmptyNativeRows also sets the static AndroidResolver.game and the
 * Gdx.gl fields itself.
 */
package com.jalnetor.animalfusion.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaFormat;

import com.android.vending.billing.IabHelper;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.jalnetor.animalfusion.AnimalFusionGame;
import com.jalnetor.animalfusion.callbacks.GameHost;
import com.jalnetor.animalfusion.callbacks.Stage;
import com.jalnetor.animalfusion.desktop.DesktopHost;
import com.jalnetor.animalfusion.input.GameScreen;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

/** The Android start under Robolectric: AndroidLauncher with its AndroidResolver. */
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

	private static String lastDialog() {
		// Reads the message of the newest alert dialog Robolectric has recorded.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static boolean logged(String tag, String message) {
		// True when any log entry under tag has exactly this message.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(message));
	}

	/** Starts the launcher with the helper's flags signedOut and connecting set as given; true if onStart connected. */
	private static boolean connectsOnStart(boolean signedOut, boolean connecting) {
		// The flags are set after create but before start, so the connection attempt in onStart
		// sees them.
		ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).create();
		AndroidResolver.GameHelper helper = controller.get().resolver.gameHelper;
		helper.signedOut = signedOut;
		helper.connecting = connecting;
		controller.start().resume();
		// Read after resume, then stop must leave the helper signed out, whatever happened on
		// start.
		boolean connected = helper.isSignedIn();
		controller.stop();
		assertFalse(helper.isSignedIn());
		return connected;
	}

	@Test
	public void startsAndConnectsOnlyWhenTheHelperAllows() {
		// Runs the whole lifecycle once. The game that the launcher made is the static one the
		// resolver holds, and its platform is the launcher's resolver.
		AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).create().start().resume().stop().get();
		assertSame(launcher.game, AndroidResolver.game);
		assertSame(launcher.resolver, launcher.game.platform);
		assertTrue(connectsOnStart(false, false));
		assertFalse(connectsOnStart(true, false));
		assertFalse(connectsOnStart(false, true));
	}

	@Test
	public void signInResultsAfterTheBillingHelper() {
		AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).create().get();
		AndroidResolver.GameHelper helper = launcher.resolver.gameHelper;
		int[] seen = new int[1];
		// Replaces the billing helper with one that counts every result handed to it. Returning
		// true does not stop the sign-in handling, as the dialogs below show.
		launcher.resolver.billing.helper = new IabHelper(launcher) {
			@Override
			public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
				// Only the first result is checked: billing must see it while the sign-in flags
				// are still set and before any dialog is shown.
				if (seen[0]++ == 0) {
					// first: the sign-in branch has not run yet
					assertTrue(helper.signInClicked);
					assertNull(ShadowAlertDialog.getLatestAlertDialog());
				}
				return true;
			}
		};

		helper.signInClicked = helper.expectingResolution = true;
		// Request 9001 with result codes 10002, 10003 and 10004 each leaves a different dialog
		// message, and the first also clears both flags.
		launcher.onActivityResult(9001, 10002, null);
		assertFalse(helper.signInClicked || helper.expectingResolution);
		assertEquals(launcher.getString(com.jalnetor.animalfusion.R.string.sign_in_failed), lastDialog());
		launcher.onActivityResult(9001, 10003, null);
		assertEquals("License check failed.", lastDialog());
		launcher.onActivityResult(9001, 10004, null);
		assertEquals(launcher.getString(com.jalnetor.animalfusion.R.string.app_misconfigured), lastDialog());
		// Play services has no dialog of its own here
		launcher.onActivityResult(9001, Activity.RESULT_CANCELED, null);
		assertEquals("Unable to sign in.", lastDialog());

		assertFalse(helper.isSignedIn());
		// RESULT_OK after the failures still signs in, so earlier failures leave no lock behind.
		launcher.onActivityResult(9001, Activity.RESULT_OK, null);
		assertTrue(helper.isSignedIn());
		// All five results reached the billing helper.
		assertEquals(5, seen[0]);
	}

	@Test
	public void purchasesEndUnpaidAndAdsStayOn() {
		AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).create().start().resume().get();
		GameHost platform = launcher.game.platform;
		// Two item ids go into translator() while it is enabled. Running the launcher's queued
		// runnables by hand then settles them, each logged as unpaid.
		platform.translator().setEnabled(true);
		platform.translator().add("remove_ads");
		platform.translator().add("all_animals");
		// The posted runnables are run here directly, so the result handling is complete before
		// the assertions.
		for (Runnable runnable : launcher.getRunnables()) {
			runnable.run();
		}
		assertTrue(logged("AnimalFusion", "purchase remove_ads unpaid"));
		assertTrue(logged("AnimalFusion", "purchase all_animals unpaid"));
		assertTrue(launcher.resolver.ads.enabled);
		assertTrue(launcher.game.gameData.adsEnabled.value);
	}

	@Test
	public void newerCloudCopyReplacesThePreferences() {
		AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).create().start().resume().get();
		GameHost platform = launcher.game.platform;
		// A copy stored with 0 as its last argument is not loaded, and the coins stay at 0.
		platform.gameServices().store("coins:900\nplayed time:60000\n".getBytes(), "0 animals | 900 coins | 0 diamonds", 0L);
		launcher.game.loadPreferences();
		assertEquals(0, launcher.game.gameData.coins.value.intValue());

		// The same copy stored with 60000 is loaded, and its coins and played time replace the
		// preferences.
		platform.gameServices().store("coins:900\nplayed time:60000\n".getBytes(), "0 animals | 900 coins | 0 diamonds", 60000L);
		launcher.game.loadPreferences();
		assertEquals(900, launcher.game.gameData.coins.value.intValue());
		assertEquals(60000L, launcher.game.gameData.playTimeMs.value.longValue());
	}

	/**
	 * The real game, headless and drawing nothing, with the app type answering Android and the
	 * Android host (its music left out): the main menu lays out the native rows, which hold no ad.
	 */
	@Test
	public void mainMenuRunsOverEmptyNativeRows() {
		AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).create().start().resume().get();
		// The headless app reports itself as Android, so the game takes its Android paths, and it
		// reads preferences from the activity.
		HeadlessApplication app = new HeadlessApplication(new ApplicationAdapter() {}) {
			@Override
			public ApplicationType getType() {
				return ApplicationType.Android;
			}

			@Override
			public Preferences getPreferences(String name) {
				return launcher.getPreferences(name);
			}
		};
		// a GL that compiles and links every shader, completes every frame buffer and draws nothing
		Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (proxy, method, args) -> {
			String name = method.getName();
			if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
				((IntBuffer) args[2]).put(0, (Integer) args[1] == GL20.GL_COMPILE_STATUS || (Integer) args[1] == GL20.GL_LINK_STATUS ? 1 : 0);
			if (method.getReturnType() == int.class) return name.equals("glCheckFramebufferStatus") ? GL20.GL_FRAMEBUFFER_COMPLETE : 1;
			return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
		});
		GameHost desktop = new DesktopHost();
		// Routes music() to the desktop host and every other GameHost call to the launcher's
		// resolver. The game is stored in AndroidResolver.game as well, so the resolver works with
		// this game.
		AnimalFusionGame game = AndroidResolver.game = new AnimalFusionGame((GameHost) Proxy.newProxyInstance(GameHost.class.getClassLoader(),
				new Class<?>[] {GameHost.class}, (proxy, method, args) -> method.invoke(method.getName().equals("music") ? desktop : launcher.resolver, args)));
		game.create();
		// the loading, then a second of the main menu
		for (int frame = 0, menu = 0; menu < 60; frame++) {
			assertTrue("loading did not finish", frame < 20000);
			menu += game.getScreen() instanceof GameScreen ? 1 : 0;
			game.getScreen().render(1 / 60f);
		}
		app.exit();
	}

	@Test
	public void musicDisposedWhilePlaying() {
		AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).create().start().resume().get();
		// every music file reads as one second of silent 16-bit stereo
		DataSource.setFileDescriptorTransform((descriptor, offset) -> "music");
		// 44100 samples × 2 channels × 2 bytes = 176400 bytes, one second of audio.
		ShadowMediaExtractor.addTrack(DataSource.toDataSource("music"), MediaFormat.createAudioFormat("audio/raw", 44100, 2), new byte[176400]);
		// Leaves a single music file, so track 0 is the one played.
		Stage.musicFiles.clear();
		Stage.musicFiles.add(Gdx.files.internal("music/menu intro.ogg"));
		AndroidResolver.AudioStreamer music = launcher.resolver.music;
		music.init();
		music.play(0);
		// One update after play starts the write loop that the next assertion expects.
		music.update(0);
		assertTrue("the write loop runs", music.writing);
		// the track goes only after the loop has ended, so the loop never reads it released
		music.dispose();
		assertFalse(music.writing);
	}

	/**
	 * The shop calls load() every frame while the rewarded ad is not ready; the menu's return asks
	 * for the banner and the interstitial.
	 */
	@Test
	public void repeatedLoadsRequestEachAdOnce() {
		AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).create().start().resume().get();
		// Ten calls in a row stand for ten shop frames. Only one interstitial request is logged,
		// and no banner.
		for (int frame = 0; frame < 10; frame++) {
			launcher.game.platform.ads().load();
		}
		assertEquals(0, ShadowLog.getLogsForTag("AdView").size());
		assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
		// This call adds exactly one banner request and one more interstitial request.
		launcher.game.platform.ads().loadBannerAndInterstitial();
		assertEquals(1, ShadowLog.getLogsForTag("AdView").size());
		assertEquals(2, ShadowLog.getLogsForTag("InterstitialAd").size());
	}
}
