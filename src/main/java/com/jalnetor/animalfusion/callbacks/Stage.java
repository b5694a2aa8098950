package com.jalnetor.animalfusion.callbacks;

public interface Stage {

	/**
	 * Interface fields are static and final, so every implementation shares these lists.
	 */
	com.badlogic.gdx.utils.a_2<String> strings = new com.badlogic.gdx.utils.a_2<>();
	com.badlogic.gdx.utils.a_2<com.badlogic.gdx.c.a_2> values = new com.badlogic.gdx.utils.a_2<>();

	void init();

	void setSpeed(float speed);

	void setLevel(int level);

	void setPaused(boolean value);

	void show();

	void hide();

	void dispose();
}
