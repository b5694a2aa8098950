package com.jalnetor.animalfusion.callbacks;

import com.badlogic.gdx.math.l;

/**
 * transform() and transformInverse() both take and return an l value.
 */
public interface Transformable {

	l transform(l vec, boolean bool);

	void reset();

	void setFlags(boolean on, boolean off);

	l getPosition();

	l transformInverse(l pos, boolean cond);

	void release();

	float getWidth();

	float getHeight();
}
