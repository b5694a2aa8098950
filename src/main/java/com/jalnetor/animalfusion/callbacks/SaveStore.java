package com.jalnetor.animalfusion.callbacks;

/**
 * store() takes raw bytes together with a description and the played time.
 */
public interface SaveStore {

	void submitScore(int leaderboard, long score);

	void setSignedIn(boolean signedIn);

	void store(byte[] data, String description, long playedTime);

	byte[] readBytes();

	boolean isSignedIn();

	void showAchievements();

	void showLeaderboards();

	void flush();

	long getTimestamp();
}
