package com.jalnetor.animalfusion.callbacks;

/**
 * Start, stop, pause and polling calls for a controllable component.
 */
public interface Controllable {

	void start();

	void setActive(boolean active);

	void setMode(int mode);

	boolean isReady();

	void stop();

	void pause();

	boolean isDone();

	void reset();

	float getProgress();
}
