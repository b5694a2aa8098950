package com.jalnetor.animalfusion.callbacks;

import com.badlogic.gdx.math.Rectangle;

/**
 * layoutTop() and layoutBottom() both take and return a Rectangle value.
 */
public interface Transformable {

	Rectangle layoutTop(Rectangle area, boolean sliding);

	void reset();

	void setVisible(boolean visible, boolean allowed);

	Rectangle layoutBottom(Rectangle area, boolean sliding);

	void refresh();

	float topRowHeight();

	float bottomRowHeight();
}
