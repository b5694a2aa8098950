/*
 * Holds the text, position, tint, age and draw alpha of one floating label, which
 * FloatingLabelManager moves, fades, draws and removes.
 */
package com.jalnetor.animalfusion;

import com.badlogic.gdx.graphics.Color;

public final class FloatingLabel
{
	public static float textSize;
	
	public static AnimalFusionGame game;
	
	float alpha;
	final String text;
	public float x;
	float y;
	Color tint;
	public float age;
	
	public FloatingLabel(String text, float x, float y, Color color)
	{
		this.text = text;
		this.x = x;
		this.y = y;
		// Copies the color so the label's tint stays independent of the caller's Color instance.
		this.tint = new Color(color);
		this.age = 0;
	}
}
