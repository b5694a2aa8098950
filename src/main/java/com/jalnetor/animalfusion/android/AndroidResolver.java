/*
 * Connects the game's host callbacks to Android services: each GameHost getter returns one of the
 * inner objects built in the constructor, and these share the launcher, its layout and the static
 * game reference. Calls arrive on the game's thread. Anything that touches views or starts an
 * activity is posted to the UI thread with runOnUiThread, and results for the game are posted back
 * with Gdx.app.postRunnable. The music streamer decodes whole files into memory and leaves the
 * writing to a separate thread, which it coordinates with through volatile fields.
 */
package com.jalnetor.animalfusion.android;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.vending.billing.IabHelper;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidFileHandle;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ShortArray;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.GoogleApiClient;
import com.jalnetor.animalfusion.AnimalFusionGame;
import com.jalnetor.animalfusion.callbacks.Controllable;
import com.jalnetor.animalfusion.callbacks.GameHost;
import com.jalnetor.animalfusion.callbacks.SaveStore;
import com.jalnetor.animalfusion.callbacks.Stage;
import com.jalnetor.animalfusion.callbacks.Transformable;
import com.jalnetor.animalfusion.callbacks.Translator;
import com.jalnetor.animalfusion.items.ShopPanel;

import java.io.IOException;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * The Android GameHost: ads, billing, Play Games sign-in with the cloud copy, the music stream and
 * the native rows over the game view. AndroidLauncher builds it in onCreate.
 */
public class AndroidResolver implements GameHost {

    static final int REQUEST_PURCHASE = 10001;
    static final int REQUEST_GAMES_SCREEN = 5001;
    /** ShopPanel's id of the remove-ads item. */
    static final int REMOVE_ADS = 209;

    /**
     * Read by Billing.deliver, the rewarded-ad listener and worldPerPixel, so it must be set
     * before any of them runs.
     */
    public static AnimalFusionGame game;

    final AndroidLauncher launcher;
    public final Billing billing;
    public final GameHelper gameHelper;
    final Ads ads;
    final NativeRows rows;
    /**
     * A static nested class that holds no launcher and touches no views.
     */
    final AudioStreamer music = new AudioStreamer();

    /**
     * Ads and NativeRows post their views to launcher.layout, so the layout must exist before this
     * constructor runs.
     */
    public AndroidResolver(AndroidLauncher launcher) {
        this.launcher = launcher;
        billing = new Billing();
        gameHelper = new GameHelper();
        ads = new Ads();
        rows = new NativeRows();
    }

    @Override
    public String getAssetPrefix() {
        return "";
    }

    @Override
    public void sendFeedback(String text) {
        // Posted because the activity must be started on the UI thread; the chooser has no title.
        launcher.runOnUiThread(() -> {
            Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
            launcher.startActivity(Intent.createChooser(intent, null));
        });
    }

    @Override
    public void setUserProperty(String name, String value) {
        launcher.analytics.setUserProperty(name, value);
    }

    @Override
    public String getPlatformName() {
        return "Android";
    }

    @Override
    public void log(String message) {
        Log.d("AnimalFusion", message);
    }

    @Override
    public Controllable ads() {
        return ads;
    }

    @Override
    public void setLabel(String event) {
        launcher.analytics.logEvent(event, null);
    }

    @Override
    public Translator translator() {
        // Billing serves as the Translator: translate gives prices and add starts purchases.
        return billing;
    }

    @Override
    public SaveStore gameServices() {
        return gameHelper;
    }

    @Override
    public Stage music() {
        return music;
    }

    /** The game's last call, after it has released everything of its own: billing goes too. */
    @Override
    public void dispose() {
        // Only the billing helper is released here; the music has its own dispose through Stage.
        billing.helper.dispose();
    }

    @Override
    public void openStorePage() {
        view("market://details?id=" + launcher.getPackageName());
    }

    /** The policy is linked from the game's store listing. */
    @Override
    public void openPrivacyPolicy() {
        view("https://play.google.com/store/apps/details?id=" + launcher.getPackageName());
    }

    /**
     * Both store links go through here, as a view intent started on the UI thread.
     */
    private void view(String uri) {
        launcher.runOnUiThread(() -> {
            launcher.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        });
    }

    @Override
    public Transformable nativeUi() {
        return rows;
    }

    @Override
    public void onShadersCompiled() {
        log("shaders compiled");
    }

    /** Game-view height in pixels to world units. */
    static float worldPerPixel() {
        // The camera's world height divided by the screen's pixel height: a viewport 800 high on a
        // 1600-pixel screen gives 0.5. It reads the static game, so it is valid only once game and
        // its camera exist.
        return game.camera.viewportHeight / Gdx.graphics.getHeight();
    }

    /** In-app purchases: product keys go to the billing helper, results back to the shop. */
    public final class Billing implements Translator {

        public IabHelper helper = new IabHelper(launcher);
        /** Purchases start only while billing is on (the game turns it on once it has loaded). */
        boolean enabled;

        @Override
        public void clear() {
            // Every product key the helper reports as owned is consumed.
            for (String sku : helper.queryPurchases()) {
                helper.consume(sku);
            }
        }

        @Override
        public void add(String sku) {
            // A call while billing is off is dropped, not queued, so the game must ask again after
            // turning billing on.
            if (!enabled) {
                return;
            }
            // The flow starts on the UI thread, and its result is moved to the game's thread
            // before deliver, which touches the shop.
            launcher.runOnUiThread(() -> helper.launchPurchaseFlow(launcher, sku, REQUEST_PURCHASE,
                    (bought, paid) -> Gdx.app.postRunnable(() -> deliver(bought, paid))));
        }

        @Override
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public String translate(String sku) {
            String price = helper.getPrice(sku);
            // The shop shows a dash for any product the helper has no price for.
            return price == null ? "-" : price;
        }

        /** Owned remove-ads is applied again; the other products are used up when bought. */
        @Override
        public void flush() {
            if (helper.queryPurchases().contains("remove_ads")) {
                // Posted to the game's thread like a purchase result, so deliver always runs
                // there.
                Gdx.app.postRunnable(() -> deliver("remove_ads", true));
            }
        }

        /** On the game's thread. */
        void deliver(String sku, boolean paid) {
            log("purchase " + sku + (paid ? " paid" : " unpaid"));
            ShopPanel shop = game.statsSaver;
            // With no shop yet, the result is dropped.
            if (shop == null) {
                return;
            }
            // remove_ads is never consumed, so it stays owned and flush can apply it again. Any
            // other paid product is consumed after the shop has been told, so it can be bought
            // again. An unpaid result reaches the shop as a failure.
            if (paid && sku.equals("remove_ads")) {
                shop.applyItem(REMOVE_ADS, true);
            } else {
                shop.onPurchaseResult(paid);
                if (paid) {
                    helper.consume(sku);
                }
            }
        }
    }

    /** Play Games: sign-in, scores, achievements, leaderboards and the cloud copy. */
    public final class GameHelper implements SaveStore {

        /** Sign-in screens of a failed connection are open (request 9001). */
        public boolean expectingResolution;
        /** The player started the sign-in. */
        public boolean signInClicked;
        /** The player signed out: no connection on start. */
        public boolean signedOut;
        /** A connection this helper asked for is under way. */
        public boolean connecting;
        /** The Play Games client. */
        public final GoogleApiClient apiClient = new GoogleApiClient(() -> {
            // Runs when the client connects: it clears the flag set by setSignedIn and sends the
            // scores kept while signed out.
            connecting = false;
            flush();
        });
        /** Best scores per leaderboard kept while signed out. */
        final IntMap<Long> pendingScores = new IntMap<Long>();

        @Override
        public void submitScore(int leaderboard, long score) {
            if (apiClient.isConnected()) {
                apiClient.submitScore(leaderboard, score);
            } else if (score > pendingScores.get(leaderboard, Long.MIN_VALUE)) {
                pendingScores.put(leaderboard, score);
            }
        }

        @Override
        public void setSignedIn(boolean signedIn) {
            // Follows the player's choice even if the connection later fails.
            signedOut = !signedIn;
            if (signedIn) {
                signInClicked = true;
                connecting = true;
                apiClient.connect();
            } else {
                apiClient.disconnect();
            }
        }

        @Override
        public void store(byte[] data, String description, long playedTime) {
            // While signed out the save is dropped, not kept like scores.
            if (apiClient.isConnected()) {
                apiClient.saveSnapshot(data, description, playedTime);
            }
        }

        @Override
        public byte[] readBytes() {
            // null while signed out.
            return apiClient.isConnected() ? apiClient.loadSnapshot() : null;
        }

        @Override
        public boolean isSignedIn() {
            return apiClient.isConnected();
        }

        @Override
        public void showAchievements() {
            show(apiClient.getAchievementsIntent());
        }

        @Override
        public void showLeaderboards() {
            show(apiClient.getLeaderboardsIntent());
        }

        private void show(Intent screen) {
            launcher.runOnUiThread(() -> {
                // Both screens are opened for a result under the same request code.
                launcher.startActivityForResult(screen, REQUEST_GAMES_SCREEN);
            });
        }

        /** Sends the scores kept while signed out. */
        @Override
        public void flush() {
            if (!apiClient.isConnected()) {
                return;
            }
            // Each kept score is sent once and the map is cleared, so a later connection does not
            // send it again.
            for (IntMap.Entry<Long> entry : pendingScores.entries()) {
                apiClient.submitScore(entry.key, entry.value);
            }
            pendingScores.clear();
        }

        @Override
        public long getTimestamp() {
            // 0 while signed out.
            return apiClient.isConnected() ? apiClient.snapshotPlayedTime() : 0;
        }
    }

    /** The ads: a banner at the bottom, an interstitial and a rewarded ad. */
    final class Ads implements Controllable {

        final AdView banner = new AdView(launcher);
        final InterstitialAd interstitial = new InterstitialAd(launcher);
        /**
         * The rewarded ad uses the interstitial type as well; only its reward listener sets it
         * apart.
         */
        final InterstitialAd rewarded = new InterstitialAd(launcher);
        /** False once ads are removed. */
        boolean enabled = true;
        /**
         * The game's last request, kept so that setEnabled can apply it again; the banner shows
         * only while this and enabled are both true.
         */
        boolean bannerWanted;
        /** Asked for and not failed: loading or loaded; the interstitial's and the rewarded's end when shown. */
        boolean bannerRequested, interstitialRequested, rewardedRequested;

        Ads() {
            // A watched rewarded ad pays like a purchase of the shop's selected item.
            rewarded.setRewardListener(() -> Gdx.app.postRunnable(() -> {
                // With no shop yet, the reward is dropped.
                if (game.statsSaver != null) {
                    game.statsSaver.onPurchaseResult(true);
                }
            }));
            // A failed load clears its flag so the next load call asks again; a success leaves the
            // flag set, which blocks repeated requests.
            banner.setFailureListener(() -> bannerRequested = false);
            interstitial.setFailureListener(() -> interstitialRequested = false);
            rewarded.setFailureListener(() -> rewardedRequested = false);
            // Anchors the banner at the bottom centre of the layout, at its own size.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Stays hidden, even once loaded, until setBannerVisible shows it.
            banner.setVisibility(View.GONE);
            // posted, so that it lies over the game view, which the launcher adds after this
            launcher.layout.post(() -> launcher.layout.addView(banner, params));
        }

        @Override
        public void show() {
            launcher.runOnUiThread(() -> {
                // Shows only an ad that is already loaded, and enabled plays no part, so the
                // rewarded ad remains after ads are removed. Clearing the flag lets load fetch the
                // next one.
                if (rewarded.isLoaded()) {
                    rewarded.show();
                    rewardedRequested = false;
                }
            });
        }

        @Override
        public void setBannerVisible(boolean visible) {
            bannerWanted = visible;
            launcher.runOnUiThread(() -> {
                // Reads bannerWanted and enabled when the post runs, so if calls pile up the
                // latest values win.
                banner.setVisibility(bannerWanted && enabled ? View.VISIBLE : View.GONE);
            });
        }

        /** Every placement shows the interstitial. */
        @Override
        public void show(int placement) {
            launcher.runOnUiThread(() -> {
                // Does nothing while ads are removed or while no interstitial is loaded.
                if (enabled && interstitial.isLoaded()) {
                    interstitial.show();
                    interstitialRequested = false;
                }
            });
        }

        @Override
        public boolean isReady() {
            return rewarded.isLoaded();
        }

        @Override
        public void load() {
            launcher.runOnUiThread(() -> {
                // The flag stops a second request while one is loading; show and a failure clear
                // it.
                if (!rewardedRequested) {
                    rewardedRequested = true;
                    rewarded.loadAd();
                }
            });
        }

        @Override
        public void loadBannerAndInterstitial() {
            launcher.runOnUiThread(() -> {
                // Nothing is requested once ads are removed; the rewarded ad is loaded only by
                // load.
                if (enabled) {
                    if (!bannerRequested) {
                        bannerRequested = true;
                        banner.loadAd();
                    }
                    if (!interstitialRequested) {
                        interstitialRequested = true;
                        interstitial.loadAd();
                    }
                }
            });
        }

        @Override
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
            // Applying the kept request again hides the banner as soon as ads are removed and
            // shows it again if they come back while it is wanted.
            setBannerVisible(bannerWanted);
        }

        /** The activity was resumed. */
        @Override
        public void reset() {
            // Only the banner is resumed; the row views are not.
            banner.resume();
        }

        @Override
        public float bannerHeight() {
            // Pixel height in world units, and 0 while hidden: 100 pixels at 0.5 world units per
            // pixel gives 50.
            return banner.getVisibility() == View.VISIBLE ? banner.getHeight() * worldPerPixel() : 0;
        }
    }

    /** Two native ad rows over the main menu, placed where the menu lays them out. */
    final class NativeRows implements Transformable {

        final AdView top = new AdView(launcher);
        final AdView bottom = new AdView(launcher);
        /**
         * The game's request combined with its permission; place shows a row only while this is
         * true and the menu is not sliding.
         */
        boolean visible;

        NativeRows() {
            top.setVisibility(View.INVISIBLE);
            bottom.setVisibility(View.INVISIBLE);
            launcher.layout.post(() -> {
                launcher.layout.addView(top);
                launcher.layout.addView(bottom);
            });
        }

        @Override
        public Rectangle layoutTop(Rectangle area, boolean sliding) {
            return place(top, area, sliding);
        }

        @Override
        public Rectangle layoutBottom(Rectangle area, boolean sliding) {
            return place(bottom, area, sliding);
        }

        /**
         * Puts the row with its bottom left corner at the area's corner (world units, y measured
         * from the top of the screen) and gives the area the row's size; while the row holds no ad
         * the area comes back with no size. A sliding menu hides the row.
         */
        private Rectangle place(AdView row, Rectangle area, boolean sliding) {
            // A row with no height has not been laid out with an ad, so it is not moved and the
            // menu reserves no space for it.
            if (row.getHeight() == 0) {
                return area.setSize(0, 0);
            }
            float scale = worldPerPixel();
            final float x = area.x / scale;
            // Subtracting the row height moves the row up so that its bottom meets the area's
            // corner: area y 300 at 0.5 world units per pixel is 600 pixels, and a 100-pixel row
            // gets 500.
            final float y = area.y / scale - row.getHeight();
            // The view changes are posted, but the returned size is read at once from the row's
            // current size.
            launcher.runOnUiThread(() -> {
                row.setTranslationX(x);
                row.setTranslationY(y);
                row.setVisibility(visible && !sliding ? View.VISIBLE : View.INVISIBLE);
            });
            // Returns the caller's own Rectangle with x and y unchanged, so the caller reads the
            // row's world size from its area.
            return area.setSize(row.getWidth() * scale, row.getHeight() * scale);
        }

        /** Both rows hidden and back in the corner until they are laid out again. */
        @Override
        public void reset() {
            // Cleared at once, so a place call before the next setVisible keeps the rows hidden.
            visible = false;
            launcher.runOnUiThread(() -> {
                for (AdView row : new AdView[] {top, bottom}) {
                    row.setTranslationX(0);
                    row.setTranslationY(0);
                    row.setVisibility(View.INVISIBLE);
                }
            });
        }

        /** The rows show only while both are true. */
        @Override
        public void setVisible(boolean visible, boolean allowed) {
            // Nothing happens when the combined value is unchanged. Becoming visible only sets the
            // flag; the rows appear at their next place call.
            if (this.visible == (visible && allowed)) {
                return;
            }
            this.visible = visible && allowed;
            if (!this.visible) {
                launcher.runOnUiThread(() -> {
                    top.setVisibility(View.INVISIBLE);
                    bottom.setVisibility(View.INVISIBLE);
                });
            }
        }

        /** New ads for both rows. */
        @Override
        public void refresh() {
            launcher.runOnUiThread(() -> {
                top.loadAd();
                bottom.loadAd();
            });
        }

        @Override
        public float topRowHeight() {
            // In world units, and 0 until the row has a size.
            return top.getHeight() * worldPerPixel();
        }

        @Override
        public float bottomRowHeight() {
            return bottom.getHeight() * worldPerPixel();
        }
    }

    /**
     * The music: the file of Stage.musicFiles chosen by play(index) is decoded to 16-bit PCM and
     * looped through one AudioTrack by AudioWriteLoop. Two buffers: the next music is decoded into
     * the one not playing, then bufferIndex switches to it.
     */
    static final class AudioStreamer implements Stage {

        /**
         * update starts a write loop only while this is false, and dispose waits for it to become
         * false before it releases the track.
         */
        volatile boolean writing;
        AudioTrack track;
        /** Bytes of the track's buffer. */
        int bufferSize;
        /**
         * The playing buffer is buffers[bufferIndex % 2], because play fills (bufferIndex + 1) % 2
         * and then increments the index.
         */
        final short[][] buffers = new short[2][];
        volatile int bufferIndex;
        /**
         * Reset by play before bufferIndex moves, so the new music is read from its start.
         */
        volatile int writeOffset;
        /** Index in Stage.musicFiles of the music in the current buffer, -1 for none. */
        int playing = -1;
        /**
         * musicOff is the player's setting and paused follows the app's lifecycle; the track plays
         * only while both are false.
         */
        boolean musicOff, paused;

        /** Opens the stream in the format of the music files (that of the first one). */
        @Override
        public void init() {
            MediaExtractor extractor = open(Stage.musicFiles.first());
            MediaFormat format = extractor.getTrackFormat(0);
            extractor.release();
            // A mono file gets a mono track; any other channel count is set up as stereo.
            int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
            int rate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            bufferSize = AudioTrack.getMinBufferSize(rate, channels, AudioFormat.ENCODING_PCM_16BIT);
            // Created in streaming mode, so samples must be written to it continually by the write
            // loop.
            track = new AudioTrack(AudioManager.STREAM_MUSIC, rate, channels, AudioFormat.ENCODING_PCM_16BIT, bufferSize,
                    AudioTrack.MODE_STREAM);
        }

        /** The write loop ends whenever the track stops playing; it is started again here. */
        @Override
        public void update(float delta) {
            // Checked every frame. writing is set before the thread starts, so the next frame does
            // not start a second loop.
            if (!writing && track != null && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                writing = true;
                new Thread(new AudioWriteLoop(this)).start();
            }
        }

        /** The music already playing goes on. */
        @Override
        public void play(int index) {
            if (track == null || index == playing) {
                return;
            }
            // The whole file is decoded on the calling thread into the buffer not in use, so the
            // current buffer stays intact until the switch.
            buffers[(bufferIndex + 1) % 2] = decode(Stage.musicFiles.get(index));
            writeOffset = 0;
            // Incremented after the buffer and offset are stored, so a reader that sees the new
            // index also sees that buffer.
            bufferIndex++;
            playing = index;
            // With the music off or the app paused, the new music is only made ready; setPaused or
            // resume starts it.
            if (!musicOff && !paused) {
                track.play();
            }
        }

        /** Stopped music starts from the beginning when it is switched on again. */
        @Override
        public void setPaused(boolean musicOff) {
            // Kept even before init or any music, so that the first play follows it.
            this.musicOff = musicOff;
            if (track == null || playing < 0) {
                return;
            }
            if (musicOff) {
                // stop rather than pause, which ends the write loop; update starts a new one once
                // the track plays again.
                track.stop();
            } else if (!paused) {
                track.play();
            }
        }

        @Override
        public void pause() {
            paused = true;
            if (track != null && playing >= 0) {
                track.pause();
            }
        }

        @Override
        public void resume() {
            paused = false;
            // Not resumed while the player has the music off.
            if (track != null && playing >= 0 && !musicOff) {
                track.play();
            }
        }

        /** The stopped track is released once the write loop has seen the stop and ended. */
        @Override
        public void dispose() {
            if (track != null) {
                track.stop();
                // Spins until the write loop has ended, so the track is not released while the
                // loop is still using it.
                while (writing) {
                    Thread.yield();
                }
                track.release();
                track = null;
            }
            // With -1, the next play decodes again even if it asks for the same index.
            playing = -1;
        }

        private static MediaExtractor open(FileHandle file) {
            MediaExtractor extractor = new MediaExtractor();
            try {
                AssetFileDescriptor descriptor = ((AndroidFileHandle) file).getAssetFileDescriptor();
                // Only an Android file handle survives the cast; the extractor reads the asset's
                // byte range, and the descriptor is closed once the extractor has it.
                extractor.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                descriptor.close();
            } catch (IOException e) {
                // An IOException is turned into an unchecked exception that names the file.
                throw new GdxRuntimeException("Couldn't open music " + file, e);
            }
            return extractor;
        }

        private static short[] decode(FileHandle file) {
            MediaExtractor extractor = open(file);
            try {
                MediaFormat format = extractor.getTrackFormat(0);
                // Track 0 is taken as the audio track.
                extractor.selectTrack(0);
                MediaCodec codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
                codec.configure(format, null, null, 0);
                codec.start();
                ShortArray pcm = new ShortArray();
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                boolean inputDone = false;
                // Loops until the decoder marks an output buffer as the end of the stream; input
                // and output take turns, each waiting up to 10 ms.
                while ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) {
                    if (!inputDone) {
                        int in = codec.dequeueInputBuffer(10000);
                        if (in >= 0) {
                            int size = extractor.readSampleData(codec.getInputBuffer(in), 0);
                            // readSampleData gives a negative size at the end, and an empty buffer
                            // carrying the end flag is then queued so that the decoder can finish.
                            inputDone = size < 0;
                            codec.queueInputBuffer(in, 0, Math.max(size, 0), extractor.getSampleTime(),
                                    inputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                            extractor.advance();
                        }
                    }
                    int out = codec.dequeueOutputBuffer(info, 10000);
                    if (out >= 0) {
                        // Output is read as 16-bit samples in native byte order and appended;
                        // negative out values, such as a format change or try-again, are skipped.
                        ShortBuffer samples = codec.getOutputBuffer(out).order(ByteOrder.nativeOrder()).asShortBuffer();
                        while (samples.hasRemaining()) {
                            pcm.add(samples.get());
                        }
                        codec.releaseOutputBuffer(out, false);
                    }
                }
                codec.stop();
                codec.release();
                // The whole decoded file is held in memory as one short array.
                return pcm.toArray();
            } catch (IOException e) {
                throw new GdxRuntimeException("Couldn't decode music " + file, e);
            } finally {
                // The extractor is released whether decoding succeeds or throws.
                extractor.release();
            }
        }
    }
}
