package com.jalnetor.animalfusion.callbacks;

/**
 * Entry point to the host's state, audio, storage, settings and input callbacks.
 */
public interface GameHost {

	String getName();

	void setName(String name);

	void setNamePair(String name1, String name2);

	String getTitle();

	void setTitle(String title);

	Controllable getState();

	void setLabel(String title);

	Translator getAudio();

	SaveStore getStorage();

	Stage getSettings();

	void start();

	void save();

	void load();

	Transformable getInput();

	void exit();
}
