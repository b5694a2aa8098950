/*
 * Music playback contract whose two interface fields are implicitly static and final, so both
 * lists are shared by every implementation.
 */
package com.jalnetor.animalfusion.callbacks;

public interface Stage {

	com.badlogic.gdx.utils.Array<String> musicPaths = new com.badlogic.gdx.utils.Array<>();
	com.badlogic.gdx.utils.Array<com.badlogic.gdx.files.FileHandle> musicFiles = new com.badlogic.gdx.utils.Array<>();

	void init();

	void update(float delta);

	void play(int index);

	void setPaused(boolean musicOff);

	void pause();

	void resume();

	void dispose();
}
