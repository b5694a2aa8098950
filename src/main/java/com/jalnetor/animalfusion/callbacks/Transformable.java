package com.jalnetor.animalfusion.callbacks;

import com.badlogic.gdx.math.Rectangle;

/**
 * transform() and transformInverse() both take and return a Rectangle value.
 */
public interface Transformable {

	Rectangle transform(Rectangle vec, boolean bool);

	void reset();

	void setFlags(boolean on, boolean off);

	Rectangle getPosition();

	Rectangle transformInverse(Rectangle pos, boolean cond);

	void release();

	float getWidth();

	float getHeight();
}
