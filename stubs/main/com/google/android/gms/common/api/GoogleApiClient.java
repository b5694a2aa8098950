package com.google.android.gms.common.api;

import android.content.Intent;

/**
 * Stand-in for Play Games behind the sign-in: the GoogleApiClient with the Games API, its
 * achievements and leaderboards screens, and the cloud copy (Games.Snapshots). There is no Play
 * Games service here: connecting succeeds on this device alone, scores go nowhere, and the cloud
 * copy keeps what was saved last, with its played time, for as long as the client lives.
 */
public class GoogleApiClient {

    private final Runnable onConnected;
    private boolean connected;
    private byte[] snapshot;
    private long snapshotPlayedTime;

    /** onConnected runs each time a connection is made. */
    public GoogleApiClient(Runnable onConnected) {
        this.onConnected = onConnected;
    }

    /**
     * Connects at once and runs onConnected before returning, even when already connected. The
     * real client connects asynchronously and reports later through its callbacks.
     */
    public void connect() {
        connected = true;
        onConnected.run();
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public void submitScore(int leaderboard, long score) {
    }

    /** The intent of the Play Games achievements screen (only a device with Play Games has it). */
    public Intent getAchievementsIntent() {
        return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
    }

    /** The intent of the Play Games leaderboards screen (only a device with Play Games has it). */
    public Intent getLeaderboardsIntent() {
        return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
    }

    public void saveSnapshot(byte[] data, String description, long playedTime) {
        // The array is kept, not copied, so later changes to it show in loadSnapshot. The
        // description is dropped, whereas Play Games stores it with the snapshot.
        snapshot = data;
        snapshotPlayedTime = playedTime;
    }

    /** The saved data, or null when nothing was saved. */
    public byte[] loadSnapshot() {
        return snapshot;
    }

    public long snapshotPlayedTime() {
        return snapshotPlayedTime;
    }
}
