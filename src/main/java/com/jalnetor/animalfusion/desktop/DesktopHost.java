/*
 * Implements GameHost for the desktop with small anonymous objects, one for each platform service.
 * Each accessor always returns the same instance. The ad, game-service and native-row objects do
 * nothing and return false, 0 or null. The billing object logs each purchase and reports it as
 * unpaid on the render thread. The music object keeps one looping Music at a time. Two separate
 * flags, the player's music setting and the app's lifecycle pause, must both be clear before that
 * track sounds.
 */
package com.jalnetor.animalfusion.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.math.Rectangle;
import com.jalnetor.animalfusion.callbacks.Controllable;
import com.jalnetor.animalfusion.callbacks.GameHost;
import com.jalnetor.animalfusion.callbacks.SaveStore;
import com.jalnetor.animalfusion.callbacks.Stage;
import com.jalnetor.animalfusion.callbacks.Transformable;
import com.jalnetor.animalfusion.callbacks.Translator;

/**
 * The desktop GameHost: assets from the asset folder, logging to standard output and music
 * through libGDX's audio. What only Android has answers as absent: no ad is ready, purchases end
 * unpaid, nobody is signed in, there is no cloud copy and there are no native rows.
 */
public final class DesktopHost implements GameHost {

	private final Controllable ads = new Controllable() {
		public void show() {}
		public void setBannerVisible(boolean visible) {}
		public void show(int mode) {}
		public boolean isReady() { return false; }
		public void load() {}
		public void loadBannerAndInterstitial() {}
		public void setEnabled(boolean enabled) {}
		public void reset() {}
		public float bannerHeight() { return 0; }
	};

	/** No store here: every purchase ends unpaid. */
	private final Translator billing = new Translator() {
		public void clear() {}
		public void add(String sku) {
			log("purchase " + sku + " unpaid");
			// postRunnable delivers the failed result on the render thread in a later frame, not
			// inside add(), so the caller sees it only after add has returned.
			Gdx.app.postRunnable(() -> com.external.lib.core.GameReference.game.statsSaver.onPurchaseResult(false));
		}
		public void setEnabled(boolean enabled) {}
		/** No store, so no price; Item.setPrice needs a text that is not empty. */
		public String translate(String sku) { return "-"; }
		public void flush() {}
	};

	private final SaveStore services = new SaveStore() {
		public void submitScore(int leaderboard, long score) {}
		public void setSignedIn(boolean signedIn) {}
		public void store(byte[] data, String description, long playedTime) {}
		public byte[] readBytes() { return null; }
		public boolean isSignedIn() { return false; }
		public void showAchievements() {}
		public void showLeaderboards() {}
		public void flush() {}
		public long getTimestamp() { return 0; }
	};

	/** The files of Stage.musicFiles, one at a time, looping. */
	private final Stage music = new Stage() {
		// current is the one open Music, playing is its index into Stage.musicFiles (-1 when
		// none), musicOff is the setting passed to setPaused, and paused is the lifecycle state
		// from pause()/resume().
		Music current;
		int playing = -1;
		boolean musicOff, paused;

		public void init() {}
		public void update(float delta) {}
		public void play(int index) {
			// Asking for the track that is already loaded changes nothing, so that track keeps
			// playing without restarting from the start.
			if (index == playing) {
				return;
			}
			// dispose() frees the previous track and resets playing to -1 before the new one is
			// opened, so at most one Music is held at a time.
			dispose();
			current = Gdx.audio.newMusic(Stage.musicFiles.get(index));
			current.setLooping(true);
			playing = index;
			// A track chosen while music is off or the app is paused is loaded and set to loop but
			// stays silent until both flags clear.
			if (!musicOff && !paused) {
				current.play();
			}
		}
		public void setPaused(boolean musicOff) {
			this.musicOff = musicOff;
			if (current == null) {
				return;
			}
			if (musicOff) {
				// stop() rather than pause(), so turning music back on starts the track from the
				// beginning.
				current.stop();
			} else if (!paused) {
				current.play();
			}
		}
		public void pause() {
			paused = true;
			if (current != null) {
				current.pause();
			}
		}
		public void resume() {
			paused = false;
			// Coming back from the background plays again only if the player has not switched
			// music off.
			if (current != null && !musicOff) {
				current.play();
			}
		}
		public void dispose() {
			if (current != null) {
				current.dispose();
				current = null;
			}
			playing = -1;
		}
	};

	private final Transformable rows = new Transformable() {
		public Rectangle layoutTop(Rectangle area, boolean sliding) { return null; }
		public void reset() {}
		public void setVisible(boolean visible, boolean allowed) {}
		public Rectangle layoutBottom(Rectangle area, boolean sliding) { return null; }
		public void refresh() {}
		public float topRowHeight() { return 0; }
		public float bottomRowHeight() { return 0; }
	};

	/**
	 * The empty prefix means asset paths are used exactly as they are given.
	 */
	public String getAssetPrefix() { return ""; }
	public void sendFeedback(String text) { log("feedback: " + text); }
	public void setUserProperty(String name, String value) { log(name + " = " + value); }
	public String getPlatformName() { return "Desktop"; }
	public void log(String message) { System.out.println(message); }
	public Controllable ads() { return ads; }
	public void setLabel(String event) { log("event: " + event); }
	public Translator translator() { return billing; }
	public SaveStore gameServices() { return services; }
	public Stage music() { return music; }
	public void dispose() {}
	public void openStorePage() {}
	public void openPrivacyPolicy() {}
	public Transformable nativeUi() { return rows; }
	public void onShadersCompiled() {}
}
