package com.jalnetor.animalfusion.callbacks;

public interface Stage {

	/**
	 * Interface fields are static and final, so every implementation shares these lists.
	 */
	com.badlogic.gdx.utils.Array<String> strings = new com.badlogic.gdx.utils.Array<>();
	com.badlogic.gdx.utils.Array<com.badlogic.gdx.files.FileHandle> values = new com.badlogic.gdx.utils.Array<>();

	void init();

	void setSpeed(float speed);

	void setLevel(int level);

	void setPaused(boolean value);

	void show();

	void hide();

	void dispose();
}
