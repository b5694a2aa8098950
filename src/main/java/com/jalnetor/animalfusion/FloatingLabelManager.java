package com.jalnetor.animalfusion;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.jalnetor.animalfusion.input.GameScreen;

public final class FloatingLabelManager
{
	public static AnimalFusionGame game;
	
	public Array<FloatingLabel> labels = new Array<FloatingLabel>();
	
	public final void render()
	{
		// render all labels onto current buffer
		for (FloatingLabel label : labels)
		{
			// Skips labels whose alpha is still 0, such as ones not yet updated.
			if (label.alpha > 0)
			{
				FloatingLabel.game.font.getData().setScale(label.alpha, label.alpha);
				FloatingLabel.game.font.setColor(label.tint);
				FloatingLabel.game.font.draw(label.text, label.x, label.y, 0f, Align.center, false,
						(!((GameScreen)FloatingLabel.game.getScreen()).isOverlayShown && !FloatingLabel.game.session.paused) ||
						((GameScreen)FloatingLabel.game.getScreen()).minigameActive);
			}
		}
	}
	
	public final void update(float delta, float globalSpeed, float cameraShift)
	{
		// Walks backward so removing index i does not skip a label.
		for (int i = labels.size - 1; i >= 0; i--)
		{
			// remove labels off the screen or older than a certain amount of time
			if (labels.get(i).x < game.camera.position.x - (game.camera.viewportWidth / 1.5f) || labels.get(i).age > 1.5f)
			{
				labels.removeIndex(i);
				continue;
			}
			
			FloatingLabel label = labels.get(i);
			// Age advances after the removal check, so a label is removed one frame after passing
			// 1.5.
			label.age += delta;
			// Fades in over the first 0.25 of age. After age 1 it loses 2 per unit, reaching 0 at
			// 1.5.
			float alpha = Math.min(1, label.age * 4);
			
			if (label.age < 1)
			{
				// rise more slowly the closer the label gets to the top of the camera,
				// so floating text is more likely to be visible
				float distToCameraTop = Math.min(FloatingLabel.game.camera.position.y + FloatingLabel.game.camera.viewportHeight / 2 - label.y, FloatingLabel.game.camera.viewportHeight / 8);
				
				label.x += cameraShift;
				label.y += distToCameraTop * globalSpeed * delta;
			}
			else
			{
				label.x -= 2 * cameraShift;
				alpha -= (label.age - 1) * 2;
			}
			
			// alpha is also the font scale in render, so the label grows while it fades in.
			label.alpha = alpha * FloatingLabel.textSize * globalSpeed;
		}
	}
	
	public final void add(String text, float x, float y, Color color)
	{
		labels.add(new FloatingLabel(text, x, y, color));
	}
}
